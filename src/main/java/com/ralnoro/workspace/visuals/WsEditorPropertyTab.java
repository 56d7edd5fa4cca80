package com.ralnoro.workspace.visuals;

import com.ralnoro.editor.CodeEditor;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.text.JTextComponent;

/**
 * The code editor tab of an editor view ({@link WsEditorOMAView}). Submit sends the code to
 * the default application server and appends the log and the listing the server gives back to
 * the view's Log and Output tabs.
 */
public class WsEditorPropertyTab extends WsAbstractEditorPropertyTab
{
    private static WAdminResource bundle = new WAdminResource(WsEditorPropertyTab.class);

    /** The view the tab belongs to. */
    protected WsEditorOMAView m_view;

    /** The editor and its text pane. */
    protected CodeEditor m_cmpEditor;
    protected JEditorPane m_txtEditor;

    /** The view's log and output tabs, where submitted code's results go. */
    protected WsLogPropertyTab m_tabLog;
    protected WsLogPropertyTab m_tabOutput;

    protected WsAbstractAction m_actSubmit;
    protected WsAbstractAction m_actCut;
    protected WsAbstractAction m_actCopy;
    protected WsAbstractAction m_actPaste;
    protected WsAbstractAction m_actOpen;
    protected WsAbstractAction m_actSave;

    protected boolean m_bSubmitActionVisible = true;

    /** While true, the tab follows changes of the default application server. */
    protected boolean m_bListeningForDefaultAppServerChanges = true;

    protected JToolBar m_toolBar;

    public WsEditorPropertyTab()
    {
        super();
        setLayout(new BorderLayout());
        setName(bundle.getString("WsEditorPropertyTab.Title.txt"));
        m_cmpEditor = new CodeEditor(Workspace.getWorkspace(), Workspace.getWorkspace().getCodeEditorDefaults());
        m_txtEditor = m_cmpEditor.getEditorPane();
        listenForDataChangesTo(m_txtEditor);
        createActions();
        m_toolBar = WsUIUtilities.createToolBar();
        m_toolBar.add(WsUIUtilities.createFlatTextIconButton(m_actSubmit));
        add(m_toolBar, BorderLayout.NORTH);
        add(m_cmpEditor, BorderLayout.CENTER);
        updateActions();
        setHelpProduct("shared");
        setHelpTopic("editor_tab");
    }

    protected JTextComponent getTextComponent()
    {
        return m_txtEditor;
    }

    /** Makes the Submit, Cut, Copy, Paste, Open and Save actions. */
    protected void createActions()
    {
        m_actSubmit = new cSubmitAction(this);
        m_actCut = new cCutAction();
        m_actCopy = new cCopyAction();
        m_actPaste = new cPasteAction();
        m_actOpen = new WsAbstractAction(bundle, "WsEditorPropertyTab.Open", true)
        {
            public void actionPerformed(ActionEvent e)
            {
                openFile();
            }
        };
        m_actOpen.setMenuSupportId("open");
        m_actSave = new WsAbstractAction(bundle, "WsEditorPropertyTab.Save", true)
        {
            public void actionPerformed(ActionEvent e)
            {
                saveFile();
            }
        };
        m_actSave.setMenuSupportId("save");
    }

    /** Enables the actions for the tab's state. */
    protected void updateActions()
    {
        m_actSubmit.setEnabled(m_bSubmitActionVisible);
    }

    public void updateWorkspaceUIComponents(boolean bActive)
    {
        m_actSubmit.setActive(bActive && m_bSubmitActionVisible);
        m_actCut.setActive(bActive);
        m_actCopy.setActive(bActive);
        m_actPaste.setActive(bActive);
        // File > Open and Save read and write a code file only in the editor view of no object
        // (Tools > Code Editor); an object's editor saves its object.
        boolean bFile = bActive && m_view != null && m_view.getDocument() == null;
        m_actOpen.setActive(bFile);
        m_actSave.setActive(bFile);
    }

    public void setOwningView(WsEditorOMAView view)
    {
        m_view = view;
    }

    public WsEditorOMAView getOwningView()
    {
        return m_view;
    }

    /** Shows or hides the Submit action. */
    public void setSubmitActionVisible(boolean bVisible)
    {
        m_bSubmitActionVisible = bVisible;
        if (m_toolBar != null)
            m_toolBar.setVisible(bVisible);
        updateActions();
    }

    public boolean isSubmitActionVisible()
    {
        return m_bSubmitActionVisible;
    }

    /** The name of the kind of tab, for messages. */
    public String getTabTypeName()
    {
        return bundle.getString("WsEditorPropertyTab.ViewName.txt");
    }

    /** The code in the editor. */
    public String getSASCode()
    {
        return m_cmpEditor.getText();
    }

    public void setText(String sCode)
    {
        m_cmpEditor.setText(sCode);
        m_txtEditor.setCaretPosition(0);
    }

    /** Empties the editor. */
    public void clear()
    {
        m_cmpEditor.setText("");
    }

    /** Submits the code to the default application server and shows its log and listing. */
    public void submitCode()
    {
        String sCode = getSASCode();
        if (sCode == null || sCode.trim().length() == 0)
            return;
        WsAppServer server = WsAppServer.createDefaultAppServer(true);
        if (server == null)
            return;
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try
        {
            server.submitSASCode(sCode);
            if (m_tabLog != null)
                m_tabLog.appendText(server.getLog());
            if (m_tabOutput != null)
                m_tabOutput.appendText(server.getOutput());
            if (m_view != null)
                m_view.showLogTab();
        }
        catch (RuntimeException e)
        {
            MessageUtil.displayChainedExceptionMessage(e, getTabTypeName(), JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            server.dispose();
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /** Reads a code file the user picks into the editor (File > Open). */
    public void openFile()
    {
        try
        {
            m_cmpEditor.dlgOpen(this);
        }
        catch (IOException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage(), getTabTypeName(), JOptionPane.ERROR_MESSAGE);
        }
        if (!m_cmpEditor.canSave())
            setDataChanged(false);
    }

    /**
     * Writes the code to a file the user picks (File > Save).
     * @return true when the code was written
     */
    public boolean saveFile()
    {
        try
        {
            m_cmpEditor.dlgSaveAs(this);
        }
        catch (IOException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage(), getTabTypeName(), JOptionPane.ERROR_MESSAGE);
        }
        if (!m_cmpEditor.canSave())
            setDataChanged(false);
        return !m_cmpEditor.canSave();
    }

    /**
     * Offers to save changed code to a file.
     * @return 0 saved, 1 not saved (or nothing to save), 2 cancelled
     */
    public int promptedSave()
    {
        if (!hasDataChanged())
            return 1;
        int answer = JOptionPane.showConfirmDialog(this, bundle.getString("WsEditorPropertyTab.SavePrompt.txt"),
            getTabTypeName(), JOptionPane.YES_NO_CANCEL_OPTION);
        if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
            return 2;
        if (answer == JOptionPane.NO_OPTION)
            return 1;
        return saveFile() ? 0 : 2;
    }

    /** A listener for the frame's data changes; the plain editor only refreshes its actions. */
    public PropertyChangeListener createDataChangedListener()
    {
        return new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent event)
            {
                updateActions();
            }
        };
    }

    /** Submits the editor's code. */
    protected static class cSubmitAction extends WsAbstractAction
    {
        private final WsEditorPropertyTab m_tab;

        public cSubmitAction(WsEditorPropertyTab tab)
        {
            super(bundle, "WsEditorPropertyTab.Submit", true);
            m_tab = tab;
            setMenuSupportId("_submit_");
        }

        public void actionPerformed(ActionEvent e)
        {
            m_tab.submitCode();
        }
    }
}
