package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WorkspaceOMAView;

import javax.swing.Icon;

/**
 * View with a code editor tab and the Log and Output tabs where submitted code's results show.
 * Which tabs show comes from the application defaults
 * <code>&lt;defaults prefix&gt;.ShowEditor</code>, <code>.ShowLog</code> and
 * <code>.ShowOutput</code>, falling back to <code>is...ShownByDefault()</code>. The frame title
 * names the default application server and the status of the last submission.
 */
public class WsEditorOMAView extends WorkspaceOMAView
{
    private static WAdminResource bundle = new WAdminResource(WsEditorOMAView.class);

    protected WsEditorPropertyTab m_tabEditor;
    protected WsLogPropertyTab m_tabLog;
    protected WsLogPropertyTab m_tabOutput;
    protected boolean m_bEditorPresent;
    protected boolean m_bLogPresent;
    protected boolean m_bOutputPresent;

    /** Status of the last submission, shown in the title; null for none. */
    protected String m_sStatus;

    /** Name of the submitted object and server shown in the title, null for the default ones. */
    protected String m_sStatusObjectName;
    protected String m_sStatusAppServerName;

    /** While true, the title follows changes of the default application server. */
    protected boolean m_bListenForDefaultAppServerChanges = true;

    public WsEditorOMAView()
    {
        super();
        WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
        String prefix = getDefaultsPrefix();
        m_bEditorPresent = defaults == null ? isEditorShownByDefault()
                           : defaults.getPropertyBoolean(prefix + ".ShowEditor", isEditorShownByDefault());
        m_bLogPresent = defaults == null ? isLogShownByDefault()
                        : defaults.getPropertyBoolean(prefix + ".ShowLog", isLogShownByDefault());
        m_bOutputPresent = defaults == null ? isOutputShownByDefault()
                           : defaults.getPropertyBoolean(prefix + ".ShowOutput", isOutputShownByDefault());
    }

    public boolean isEditorShownByDefault()
    {
        return true;
    }

    protected boolean isLogShownByDefault()
    {
        return true;
    }

    protected boolean isOutputShownByDefault()
    {
        return false;
    }

    /** Makes the tabs, then the group of those shown. */
    public WAPropertyTabGroup createView()
    {
        createTabs();
        return createTabGroup();
    }

    /** Makes the editor, log and output tabs and links them. */
    protected void createTabs()
    {
        m_tabEditor = createEditorPropertyTab();
        m_tabLog = new WsLogPropertyTab(WsLogPropertyTab.LOG);
        m_tabOutput = new WsLogPropertyTab(WsLogPropertyTab.LISTING);
        m_tabEditor.m_tabLog = m_tabLog;
        m_tabEditor.m_tabOutput = m_tabOutput;
        if (m_tabEditor.getOwningView() == null)
            m_tabEditor.setOwningView(this);
    }

    /** Puts the tabs shown into a group. */
    protected WAPropertyTabGroup createTabGroup()
    {
        WAPropertyTabGroup tabs = new WAPropertyTabGroup();
        if (m_bEditorPresent)
            tabs.addTab(m_tabEditor.getName(), m_tabEditor);
        if (m_bLogPresent)
            tabs.addTab(m_tabLog.getName(), m_tabLog);
        if (m_bOutputPresent)
            tabs.addTab(m_tabOutput.getName(), m_tabOutput);
        return tabs;
    }

    /** Makes the editor tab. */
    protected WsEditorPropertyTab createEditorPropertyTab()
    {
        return new WsEditorPropertyTab();
    }

    public WsEditorPropertyTab getEditorTab()
    {
        return m_tabEditor;
    }

    /**
     * Applying the editor of no object (Tools &gt; Code Editor: OK, Apply, Yes on close) writes
     * its changed code to a file; false when it was not written.
     */
    public boolean applyChanges()
    {
        if (getDocument() == null && m_tabEditor.hasDataChanged() && !m_tabEditor.saveFile())
            return false;
        return super.applyChanges();
    }

    public boolean isLogTabPresent()
    {
        return m_bLogPresent;
    }

    public boolean isOutputTabPresent()
    {
        return m_bOutputPresent;
    }

    /** Brings the editor tab to the front. */
    public void showEditorTab()
    {
        if (getTabGroup() != null && m_bEditorPresent)
            getTabGroup().setSelectedTab(m_tabEditor);
    }

    /** Brings the log tab to the front. */
    public void showLogTab()
    {
        if (getTabGroup() != null && m_bLogPresent)
            getTabGroup().setSelectedTab(m_tabLog);
    }

    protected String getFrameTitle()
    {
        String name = m_sStatusObjectName != null && m_sStatusObjectName.length() > 0
                      ? m_sStatusObjectName : bundle.getString("WsEditorOMAView.Title.txt");
        String server = m_sStatusAppServerName != null && m_sStatusAppServerName.length() > 0
                        ? m_sStatusAppServerName : Workspace.getAppServerName();
        String title = name + " : " + server;
        if (m_sStatus != null && m_sStatus.length() > 0)
            title += ": " + m_sStatus;
        return title;
    }

    protected Icon getFrameIcon()
    {
        return bundle.getImageIcon("WsEditorOMAView.icon.image");
    }

    public void setListenForDefaultAppServerChanges(boolean b)
    {
        m_bListenForDefaultAppServerChanges = b;
    }

    /** Shows the current default application server in the title. */
    public void updateTitleWithDefaultAppServerChanges() throws MdException
    {
        updateFrameTitle();
    }

    /** Shows the status of the last submission in the title. */
    public void updateTitleWithStatusChanges(Object status)
    {
        m_sStatus = status == null ? null : status.toString();
        updateFrameTitle();
    }

    /** Shows the status of the submission of an object on a server in the title. */
    public void updateTitleWithStatusChanges(String status, String objectName, String appServerName)
    {
        m_sStatusObjectName = objectName;
        m_sStatusAppServerName = appServerName;
        updateTitleWithStatusChanges(status);
    }
}
