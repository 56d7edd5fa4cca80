package com.ralnoro.workspace.visuals;

import com.ralnoro.editor.CodeEditor;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.WAInternalFrame;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsSplittableTabbedPane2;

import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The source window: an editor tab for code, and Log and Output tabs that show what the
 * application server gave back when the code was submitted ({@link WsExecutionWaitThread}).
 * Subclasses set up menus and tool bars around it and choose the tabs in {@link #setupTabs()}.
 */
public class WsEditorFrame extends WAInternalFrame
{
    private static WAdminResource bundle = new WAdminResource(WsEditorFrame.class);

    /** Tab selected: 1 editor, 2 log, 4 output, 0 other. */
    protected int focus_component = 1;

    protected CodeEditor editorView;
    protected CodeEditor logView;
    protected CodeEditor outputView;
    protected JPanel editorPanel;
    protected JPanel logPanel;
    protected JPanel outputPanel;
    protected WsSplittableTabbedPane2 tpane;

    /** The editor's actions by name ("undo", "redo", ...). */
    protected Hashtable editorActionMap = new Hashtable();

    protected WorkspaceFile m_appDefaults;
    protected Workspace workspace;
    protected AppServer appserver;
    protected ChangeListener wstcl;

    private boolean m_bViewSetUp = false;

    /**
     * @param bSetupView builds the window now; false lets a subclass build it later with
     *        {@link #setupView()}
     */
    public WsEditorFrame(boolean bSetupView)
    {
        this(null, bSetupView);
    }

    public WsEditorFrame(AppServer server, boolean bSetupView)
    {
        super(bundle.getString("WsEditorFrame.Title.txt"), true, true, true, true);
        workspace = Workspace.getWorkspace();
        m_appDefaults = workspace.getAppDefaultsFile();
        appserver = server;
        editorView = new CodeEditor(workspace, workspace.getCodeEditorDefaults());
        logView = new CodeEditor(workspace, workspace.getCodeEditorDefaults());
        logView.SetReadOnly(true);
        outputView = new CodeEditor(workspace, workspace.getCodeEditorDefaults());
        outputView.SetReadOnly(true);
        Action[] actions = editorView.getEditorPane().getActions();
        for (int i = 0; i < actions.length; i++)
        {
            Object name = actions[i].getValue(Action.NAME);
            if (name != null)
                editorActionMap.put(name, actions[i]);
        }
        setDefaultsName(WsEditorFrame.class.getName());
        if (bSetupView)
            setupView();
    }

    /** Lays the tabs out in the window; runs once. */
    public void setupView()
    {
        if (m_bViewSetUp)
            return;
        m_bViewSetUp = true;
        editorPanel = new JPanel(new BorderLayout());
        editorPanel.add(editorView, BorderLayout.CENTER);
        logPanel = new JPanel(new BorderLayout());
        logPanel.add(logView, BorderLayout.CENTER);
        outputPanel = new JPanel(new BorderLayout());
        outputPanel.add(outputView, BorderLayout.CENTER);
        tpane = new WsSplittableTabbedPane2(JTabbedPane.BOTTOM, false);
        if (wstcl == null)
            wstcl = new WsSplitTabChangeListener(this);
        tpane.addChangeListener(wstcl);
        setupTabs();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tpane, BorderLayout.CENTER);
        setSize(600, 450);
        useDefaultSize(true);
    }

    /** Adds the editor, log and output tabs. */
    protected void setupTabs()
    {
        tpane.addTab(bundle.getString("WsEditorFrame.Editor.txt"), editorPanel);
        tpane.addTab(bundle.getString("WsEditorFrame.Log.txt"), logPanel);
        tpane.addTab(bundle.getString("WsEditorFrame.Output.txt"), outputPanel);
        tpane.setSelectedTab(editorPanel);
        focus_component = 1;
    }

    /** The name shown in the title, and whether the editor holds unsaved changes. */
    private String m_sTitleName;
    private boolean m_bTitleModified;

    /** Shows the name (e.g. of the file edited) in the window title. */
    public void setWindowTitle(String sName)
    {
        m_sTitleName = sName;
        updateWindowTitle();
    }

    /** Marks the title with an asterisk while the editor holds unsaved changes. */
    public void setEditorTitleModified(boolean bModified)
    {
        if (m_bTitleModified == bModified)
            return;
        m_bTitleModified = bModified;
        updateWindowTitle();
    }

    private void updateWindowTitle()
    {
        String title = bundle.getString("WsEditorFrame.Title.txt");
        if (m_sTitleName != null && m_sTitleName.length() > 0)
            title += " - " + m_sTitleName;
        setTitle(m_bTitleModified ? title + " *" : title);
    }

    public void saveSettingsAndCleanUp()
    {
        super.saveSettingsAndCleanUp();
        if (tpane != null && wstcl != null)
            tpane.removeChangeListener(wstcl);
    }

    /**
     * Keeps which tab is selected (1 editor, 2 log, 4 output, 0 other) in the frame's
     * <code>focus_component</code>.
     */
    public static class WsSplitTabChangeListener implements ChangeListener
    {
        private final WsEditorFrame m_frame;

        public WsSplitTabChangeListener(WsEditorFrame frame)
        {
            m_frame = frame;
        }

        public void stateChanged(ChangeEvent e)
        {
            java.awt.Component c = m_frame.tpane.getSelectedTab();
            if (c == m_frame.editorPanel)
                m_frame.focus_component = 1;
            else if (c == m_frame.logPanel)
                m_frame.focus_component = 2;
            else if (c == m_frame.outputPanel)
                m_frame.focus_component = 4;
            else
                m_frame.focus_component = 0;
        }
    }

    /**
     * Submits the editor's code to the frame's application server in the background, then
     * appends the log (and, for a workspace server, the listing) to the Log and Output tabs and
     * shows the log.
     */
    public static class WsExecutionWaitThread extends Thread
    {
        private final WsEditorFrame m_frame;

        public WsExecutionWaitThread(WsEditorFrame frame)
        {
            super("WsExecutionWaitThread");
            m_frame = frame;
        }

        public void run()
        {
            final AppServer server = m_frame.appserver;
            if (server == null)
                return;
            final String code = m_frame.editorView.getText();
            server.submitSrc(code);
            final String log = server.getLogText();
            final String output = server instanceof WsAppServer && ((WsAppServer) server).getOutput() != null
                                  ? ((WsAppServer) server).getOutput().getText() : null;
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    if (log != null)
                        m_frame.logView.setText(m_frame.logView.getText() + log);
                    if (output != null)
                        m_frame.outputView.setText(m_frame.outputView.getText() + output);
                    if (m_frame.tpane != null && m_frame.logPanel != null)
                        m_frame.tpane.setSelectedTab(m_frame.logPanel);
                }
            });
        }
    }
}
