package com.ralnoro.workspace;

import com.ralnoro.metadata.MdException;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The ordered set of property tabs of a view or property dialog, shown in one tabbed pane.
 * <p>
 * The group drives its tabs: a tab's data is loaded the first time the tab is selected
 * ({@link #loadTab(WAPropertyTab)}); {@link #validateData()} checks every loaded tab and
 * selects the first one that refuses; {@link #saveData()} saves every loaded tab. Tabs never
 * shown are neither validated nor saved.
 */
public class WAPropertyTabGroup
{
    protected List m_tabs = new ArrayList();
    protected List m_titles = new ArrayList();
    protected List m_icons = new ArrayList();
    protected JTabbedPane m_tabbedPane;

    private final Set m_loadedTabs = new HashSet();
    private boolean m_bEditable = true;
    private boolean m_bPaneReady = false;

    public WAPropertyTabGroup()
    {
    }

    /** Adds a tab at the end of the group. */
    public void addTab(String sTitle, WAPropertyTab tab)
    {
        addTab(sTitle, null, tab);
    }

    /** Adds a tab with an icon at the end of the group. */
    public void addTab(String sTitle, Icon icon, WAPropertyTab tab)
    {
        if (tab == null)
            return;
        m_tabs.add(tab);
        m_titles.add(sTitle);
        m_icons.add(icon);
        if (tab.getName() == null)
            tab.setName(sTitle);
        if (m_bPaneReady)
            m_tabbedPane.addTab(sTitle, icon, tab);
    }

    public int getTabCount()
    {
        return m_tabs.size();
    }

    public WAPropertyTab getTab(int index)
    {
        return (WAPropertyTab) m_tabs.get(index);
    }

    public String getTitle(int index)
    {
        return (String) m_titles.get(index);
    }

    /** The tabs in display order. */
    public List getTabs()
    {
        return new ArrayList(m_tabs);
    }

    /**
     * Makes the group show its tabs in the given pane instead of a plain tabbed pane; only
     * before {@link #getTabbedPane()} was first called.
     */
    public void setTabbedPane(JTabbedPane pane)
    {
        if (!m_bPaneReady)
            m_tabbedPane = pane;
    }

    /**
     * The tabbed pane showing the tabs, created on first call. Selecting a tab loads its data.
     */
    public JTabbedPane getTabbedPane()
    {
        if (!m_bPaneReady)
        {
            m_bPaneReady = true;
            if (m_tabbedPane == null)
                m_tabbedPane = new JTabbedPane();
            for (int i = 0; i < m_tabs.size(); i++)
                m_tabbedPane.addTab(getTitle(i), (Icon) m_icons.get(i), getTab(i));
            m_tabbedPane.addChangeListener(new ChangeListener()
            {
                private WAPropertyTab m_left = getSelectedTab();

                public void stateChanged(ChangeEvent e)
                {
                    WAPropertyTab tab = getSelectedTab();
                    // a tab shown the first time may read what the tab left holds (a shared model)
                    if (tab != null && !isTabLoaded(tab) && m_left != null && isTabLoaded(m_left))
                        storeTab(m_left);
                    m_left = tab;
                    if (tab != null)
                        loadTab(tab);
                }
            });
        }
        return m_tabbedPane;
    }

    /** The tab shown in the tabbed pane, or the first tab before the pane exists. */
    public WAPropertyTab getSelectedTab()
    {
        if (m_bPaneReady)
            return (WAPropertyTab) m_tabbedPane.getSelectedComponent();
        return m_tabs.isEmpty() ? null : getTab(0);
    }

    public void setSelectedTab(WAPropertyTab tab)
    {
        getTabbedPane().setSelectedComponent(tab);
    }

    /** True when the tab's data has been loaded. */
    public boolean isTabLoaded(WAPropertyTab tab)
    {
        return m_loadedTabs.contains(tab);
    }

    /**
     * Loads the tab's data unless already loaded: fills its store the first time, then shows it;
     * errors are shown to the user.
     * @return false when loading failed
     */
    public boolean loadTab(WAPropertyTab tab)
    {
        if (m_loadedTabs.contains(tab))
            return true;
        m_loadedTabs.add(tab);
        // tabs may share a model: none notices the load as an edit
        for (int i = 0; i < m_tabs.size(); i++)
            getTab(i).setListeningForChanges(false);
        try
        {
            if (!m_bEditable)
                tab.setEditable(false);
            if (!tab.isStorePopulated())
            {
                tab.populateStore();
                tab.setStorePopulated(true);
            }
            boolean bOk = tab.doDataExchange(false);
            tab.setDataChanged(false);
            return bOk;
        }
        catch (MdException e)
        {
            m_loadedTabs.remove(tab);
            MessageUtil.displayMetadataExceptionMessage(e, "Reading");
            return false;
        }
        catch (java.rmi.RemoteException e)
        {
            m_loadedTabs.remove(tab);
            MessageUtil.displayMetadataExceptionMessage(new MdException(e), "Reading");
            return false;
        }
        finally
        {
            for (int i = 0; i < m_tabs.size(); i++)
                getTab(i).setListeningForChanges(true);
        }
    }

    /** Moves the tab's data into its store; the tab stays marked changed until saved. */
    private void storeTab(WAPropertyTab tab)
    {
        boolean bChanged = tab.hasDataChanged();
        try
        {
            tab.doDataExchange(true);
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Writing");
        }
        tab.setDataChanged(bChanged);
    }

    /** Loads the tab on display, which is the first one before the user selects another. */
    public boolean loadSelectedTab()
    {
        WAPropertyTab tab = getSelectedTab();
        return tab == null || loadTab(tab);
    }

    /** Checks each loaded tab; the first one that refuses is selected and false returned. */
    public boolean validateData()
    {
        for (int i = 0; i < m_tabs.size(); i++)
        {
            WAPropertyTab tab = getTab(i);
            if (m_loadedTabs.contains(tab) && !tab.validateData())
            {
                if (m_bPaneReady)
                    m_tabbedPane.setSelectedComponent(tab);
                return false;
            }
        }
        return true;
    }

    /** Saves each loaded tab into its store. */
    public boolean saveData() throws MdException
    {
        for (int i = 0; i < m_tabs.size(); i++)
        {
            WAPropertyTab tab = getTab(i);
            if (m_loadedTabs.contains(tab))
            {
                if (!tab.doDataExchange(true))
                {
                    if (m_bPaneReady)
                        m_tabbedPane.setSelectedComponent(tab);
                    return false;
                }
                tab.setDataChanged(false);
            }
        }
        return true;
    }

    /** True when any tab was changed. */
    public boolean hasDataChanged()
    {
        for (int i = 0; i < m_tabs.size(); i++)
        {
            if (getTab(i).hasDataChanged())
                return true;
        }
        return false;
    }

    /** Clears the changed flag of every tab. */
    public void setDataChanged(boolean bChanged)
    {
        for (int i = 0; i < m_tabs.size(); i++)
            getTab(i).setDataChanged(bChanged);
    }

    /** Asks each tab whether its window may close. */
    public boolean canClose()
    {
        for (int i = 0; i < m_tabs.size(); i++)
        {
            if (!getTab(i).canClose())
                return false;
        }
        return true;
    }

    public boolean isEditable()
    {
        return m_bEditable;
    }

    public void setEditable(boolean bEditable)
    {
        m_bEditable = bEditable;
        for (int i = 0; i < m_tabs.size(); i++)
            getTab(i).setEditable(bEditable);
    }

    public void updateWorkspaceUIComponents(boolean bActive)
    {
        for (int i = 0; i < m_tabs.size(); i++)
            getTab(i).updateWorkspaceUIComponents(bActive);
    }

    /** Registers the listener for the changed flag of every tab. */
    public void addDataChangedListener(PropertyChangeListener l)
    {
        for (int i = 0; i < m_tabs.size(); i++)
            getTab(i).addPropertyChangeListener(WAPanel.DATA_CHANGED_PROPERTY, l);
    }

    /** Lets each tab save its settings and free its resources. */
    public void saveSettingsAndCleanUp()
    {
        for (int i = 0; i < m_tabs.size(); i++)
            getTab(i).saveSettingsAndCleanUp();
    }

    /** Disposes every tab. */
    public void dispose()
    {
        for (int i = 0; i < m_tabs.size(); i++)
            getTab(i).dispose();
    }
}
