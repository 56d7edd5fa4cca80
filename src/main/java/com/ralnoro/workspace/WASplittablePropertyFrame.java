package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;

import javax.swing.JTabbedPane;

/**
 * Property frame whose tabs are shown in a {@link WsSplittableTabbedPane2} that remembers the
 * tab last selected for the kind of view shown.
 */
public class WASplittablePropertyFrame extends WAPropertyFrame
{
    public WASplittablePropertyFrame()
    {
        super();
    }

    public WASplittablePropertyFrame(CMetadata metadata, String title)
    {
        super(metadata, title);
    }

    public JTabbedPane createTabbedPane()
    {
        return new WsSplittableTabbedPane2(JTabbedPane.TOP, false);
    }

    /** Shows the view with the tab selected that was selected when such a view last closed. */
    public void attachView(WsAbstractView view)
    {
        super.attachView(view);
        WsSplittableTabbedPane2 pane = getSplittablePane();
        if (pane != null)
            pane.restoreState(view.getDefaultsPrefix());
    }

    public void saveSettingsAndCleanUp()
    {
        WsSplittableTabbedPane2 pane = getSplittablePane();
        if (pane != null && m_view != null)
            pane.saveState(m_view.getDefaultsPrefix());
        super.saveSettingsAndCleanUp();
    }

    private WsSplittableTabbedPane2 getSplittablePane()
    {
        WsOMAView view = getOMAView();
        if (view == null || view.getTabGroup() == null)
            return null;
        JTabbedPane pane = view.getTabGroup().getTabbedPane();
        return (pane instanceof WsSplittableTabbedPane2) ? (WsSplittableTabbedPane2) pane : null;
    }
}
