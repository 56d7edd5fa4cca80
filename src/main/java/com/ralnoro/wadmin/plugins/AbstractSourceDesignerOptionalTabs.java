package com.ralnoro.wadmin.plugins;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the Source Designer plug-ins whose tabs are optional. It keeps which tabs are created,
 * their order, the first tab and the plug-in's own transition list; subclasses name the tabs
 * through {@link #getTabNameForConstant(int)} and create them in
 * {@link #initializeWizard(com.ralnoro.workspace.WAWizardDialog, com.ralnoro.workspace.WATransitionWizardModel)}.
 */
public abstract class AbstractSourceDesignerOptionalTabs implements SourceDesignerOptionalTabsInterface {

    /** Tab constant of the application server tab. */
    public static final int APP_SERVER_TAB = 0;
    /** Tab constant of the library tab. */
    public static final int LIBRARY_TAB_CONSTANT = 1;
    /** Tab constant of the tables tab. */
    public static final int TABLES_TAB_CONSTANT = 2;
    /** Tab constant of the group tab. */
    public static final int GROUP_TAB_CONSTANT = 3;
    /** Tab constant of the finish tab. */
    public static final int FINISH_TAB_CONSTANT = 4;

    /** The plug-in's transitions, rows of (from tab, button, to tab); used when no tab order is set. */
    protected String[][] m_transitionList;

    /** The tab order set by the host, or null for the plug-in's own transition list. */
    protected int[] m_tabOrder;

    /** The tab constant to start on, or -1 for the plug-in's own choice. */
    protected int m_firstTab = -1;

    /** Whether the application server tab is created. */
    protected boolean m_createAppTab = true;
    /** Whether the library tab is created. */
    protected boolean m_createLibraryTab = true;
    /** Whether the tables tab is created. */
    protected boolean m_createTablesTab = true;
    /** Whether the group tab is created. */
    protected boolean m_createGroupTab = true;
    /** Whether the finish tab is created. */
    protected boolean m_createFinishTab = true;

    /** Needed by the plug-in loader. */
    public AbstractSourceDesignerOptionalTabs() {
    }

    /** {@inheritDoc} */
    public void setCreateTab(int iTab, boolean bCreate) {
        switch (iTab) {
            case APP_SERVER_TAB:
                m_createAppTab = bCreate;
                break;
            case LIBRARY_TAB_CONSTANT:
                m_createLibraryTab = bCreate;
                break;
            case TABLES_TAB_CONSTANT:
                m_createTablesTab = bCreate;
                break;
            case GROUP_TAB_CONSTANT:
                m_createGroupTab = bCreate;
                break;
            case FINISH_TAB_CONSTANT:
                m_createFinishTab = bCreate;
                break;
            default:
                break;
        }
    }

    /** {@inheritDoc} */
    public void setTabOrder(int[] aTabOrder) {
        m_tabOrder = aTabOrder;
    }

    /** {@inheritDoc} */
    public void setInitialTab(int iTab) {
        m_firstTab = iTab;
    }

    /**
     * The transitions to add to the wizard: with a tab order, each tab leads by NEXT to the one
     * after it; without one, the plug-in's own transition list.
     *
     * @return rows of (from tab, button, to tab)
     */
    public String[][] getTransitions() {
        if (m_tabOrder == null)
            return m_transitionList;

        List lRows = new ArrayList();
        for (int i = 0; i + 1 < m_tabOrder.length; i++) {
            String sFrom = getTabNameForConstant(m_tabOrder[i]);
            String sTo = getTabNameForConstant(m_tabOrder[i + 1]);
            if (sFrom != null && sTo != null)
                lRows.add(new String[] {sFrom, "NEXT", sTo});
        }
        return (String[][]) lRows.toArray(new String[lRows.size()][]);
    }

    /**
     * @param iTab a tab constant
     * @return the name of the plug-in's tab for it, or null
     */
    public abstract String getTabNameForConstant(int iTab);

    /** @return true once the plug-in's tabs have been added to a wizard */
    public abstract boolean isAppServerPanelIntialized();
}
