package com.ralnoro.workspace;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * Tabbed pane that addresses tabs by their component and keeps the selected tab in the
 * application defaults ({@link #saveState(String)}, {@link #restoreState(String)}).
 */
public class WsSplittableTabbedPane2 extends JTabbedPane
{
    public WsSplittableTabbedPane2(int tabPlacement)
    {
        super(tabPlacement);
    }

    /** The pane is never split: every caller passes false for bSplittable. */
    public WsSplittableTabbedPane2(int tabPlacement, boolean bSplittable)
    {
        super(tabPlacement);
    }

    /** Adds a tab: title, component, icon and tool tip, in that order. */
    public void addTab(String sTitle, Component component, Icon icon, String sToolTip)
    {
        addTab(sTitle, icon, component, sToolTip);
    }

    /** Inserts a tab with a title at the index. */
    public void insertTab(String sTitle, Component component, int index)
    {
        insertTab(sTitle, null, component, null, index);
    }

    /** The component of the selected tab. */
    public Component getSelectedTab()
    {
        return getSelectedComponent();
    }

    /** Selects the tab showing the component. */
    public void setSelectedTab(Component component)
    {
        if (indexOfComponent(component) >= 0)
            setSelectedComponent(component);
    }

    /** Removes the tab showing the component. */
    public void removeTab(Component component)
    {
        int index = indexOfComponent(component);
        if (index >= 0)
            removeTabAt(index);
    }

    /** Keeps the title of the selected tab under <code>&lt;name&gt;.SelectedTab</code>. */
    public void saveState(String sName)
    {
        WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
        int index = getSelectedIndex();
        if (defaults != null && index >= 0)
            defaults.setPropertyString(sName + ".SelectedTab", getTitleAt(index));
    }

    /**
     * Selects the tab whose title was kept by {@link #saveState(String)}; the first tab when none
     * was kept (or it is gone).
     */
    public void restoreState(String sName)
    {
        WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
        String sTitle = defaults == null ? null : defaults.getPropertyString(sName + ".SelectedTab", null);
        int index = sTitle == null ? -1 : indexOfTab(sTitle);
        if (index < 0 && getTabCount() > 0)
            index = 0;
        if (index >= 0)
            setSelectedIndex(index);
    }
}
