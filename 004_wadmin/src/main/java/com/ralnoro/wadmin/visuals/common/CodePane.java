package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.visuals.WsAbstractEditorPropertyTab;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.JTextComponent;

/**
 * A code view: shows code in an editor under a tool bar (open a local file or a file of the
 * application server, save the code to a local file, regenerate, cut, copy, paste, delete, go to
 * the top or bottom). The code is either the user-written code of a code container, which the user
 * edits and {@link #save()} writes back, surrounded (when asked) by the header and footer the step
 * generates, or the code a step generates, shown read-only.
 */
public class CodePane extends WsAbstractEditorPropertyTab {

    private static final WAdminResource bundle = WAdminResource.getBundle(CodePane.class);

    /** The component placed in the pane's centre: the editor in its scroll pane. */
    protected JComponent m_cmpEditor;
    /** The editor. */
    protected JTextArea m_txtEditor;

    protected WsAbstractAction m_actCut;
    protected WsAbstractAction m_actCopy;
    protected WsAbstractAction m_actPaste;
    protected WsAbstractAction m_actDelete;
    protected WsAbstractAction m_actScrollTop;
    protected WsAbstractAction m_actScrollBottom;

    private IUserWrittenCodeContainer m_codeSource;
    private CodeGenerationController m_controller;
    private final String m_sCodeType;
    private String m_sDefaultFileName = "code.sas";
    private String m_sDefaultMetadataName;
    private String m_sDefaultMetadataDesc;
    private String m_sHeader = "";
    private String m_sFooter = "";
    private JToolBar m_toolbar;

    /**
     * @param codeSource the user-written code shown, or null
     * @param controller generates the code around it (or the whole code when there is no code
     *        source), or null
     * @param sCodeType the language of the code, e.g. "SAS", "PIG", "HIVE"
     */
    public CodePane(IUserWrittenCodeContainer codeSource, CodeGenerationController controller, String sCodeType) {
        m_codeSource = codeSource;
        m_controller = controller;
        m_sCodeType = sCodeType;
        setName(bundle.getString("CodePane.Title.txt"));
        setHelpProduct("wdb");
        setHelpTopic("code_tab");
        m_txtEditor = new JTextArea();
        m_txtEditor.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        m_cmpEditor = new JScrollPane(m_txtEditor);
        m_toolbar = createToolbar();
        layoutWidgets();
        listenForDataChangesTo(m_txtEditor);
    }

    /**
     * The Code tab of a step: the code the step generates, or its user-written code (editable)
     * with the generated header and footer around it.
     *
     * @param transform the step
     * @return the tab
     */
    public static CodePane createGeneratedCodeTab(final ITransform transform) {
        CodePane pane = new CodePane(null, new CodeGenerationController(transform), "SAS") {
            public void moveDataToView() {
                if (transform.isUsingUserWrittenCode() && transform.getUserWrittenCode() != null)
                    setCodeSource(getController(), transform.getUserWrittenCode(), true,
                        transform.isGenerateDISHeaderAndFooters());
                else
                    super.moveDataToView();
            }
        };
        pane.setDefaultFileName(transform.getName().replaceAll("[^A-Za-z0-9_]", "_") + ".sas");
        return pane;
    }

    /** @return the generator of the code around the user-written code, or null */
    protected CodeGenerationController getController() {
        return m_controller;
    }

    /** The text component the inherited cut, copy and paste actions work on. */
    protected JTextComponent getTextComponent() {
        return m_txtEditor;
    }

    /** @param sFileName the file name offered when the code is saved to a file */
    public void setDefaultFileName(String sFileName) {
        m_sDefaultFileName = sFileName;
    }

    /** @param sName the name a code container without one gets when the code is saved */
    public void setDefaultMetadataName(String sName) {
        m_sDefaultMetadataName = sName;
    }

    /** @param sDesc the description a code container without one gets when the code is saved */
    public void setDefaultMetadataDesc(String sDesc) {
        m_sDefaultMetadataDesc = sDesc;
    }

    /**
     * The tool bar: open, open from the server, save to a file, regenerate, then cut, copy,
     * paste, delete, top and bottom.
     *
     * @return the tool bar
     */
    protected JToolBar createToolbar() {
        m_actCut = new cCutAction();
        m_actCopy = new cCopyAction();
        m_actPaste = new cPasteAction();
        m_actDelete = new cDeleteAction();
        m_actScrollTop = new cScrollTopAction();
        m_actScrollBottom = new cScrollBottomAction();

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(new JButton(new cOpenAction()));
        toolbar.add(new JButton(new cOpenRemoteAction()));
        toolbar.add(new JButton(new cSaveAsAction()));
        toolbar.add(new JButton(new cRefreshAction()));
        toolbar.addSeparator();
        toolbar.add(new JButton(m_actCut));
        toolbar.add(new JButton(m_actCopy));
        toolbar.add(new JButton(m_actPaste));
        toolbar.add(new JButton(m_actDelete));
        toolbar.addSeparator();
        toolbar.add(new JButton(m_actScrollTop));
        toolbar.add(new JButton(m_actScrollBottom));
        return toolbar;
    }

    /** The tool bar above the editor. */
    protected void layoutWidgets() {
        setLayout(new BorderLayout());
        add(m_toolbar, BorderLayout.NORTH);
        add(m_cmpEditor, BorderLayout.CENTER);
    }

    /** @return the code shown */
    public String getText() {
        return m_txtEditor.getText();
    }

    /** @param sText the code to show */
    public void setText(String sText) {
        m_txtEditor.setText(sText);
        m_txtEditor.setCaretPosition(0);
    }

    /** @return the user-written code shown, or null */
    public IUserWrittenCodeContainer getCodeSource() {
        return m_codeSource;
    }

    /**
     * Show the user-written code of a container, without header and footer.
     *
     * @param codeSource the container
     */
    public void setCodeSource(IUserWrittenCodeContainer codeSource) {
        m_codeSource = codeSource;
        m_sHeader = "";
        m_sFooter = "";
        setText(codeOf(codeSource));
        setDataChanged(false);
    }

    /**
     * Show the user-written code of a container between the header and footer the step
     * generates.
     *
     * @param controller generates the header and footer
     * @param codeSource the container
     * @param bReloadCode true to read the code from the container again rather than keep what the
     *        editor shows
     * @param bHeadersAndFooters true to show the header and footer
     * @return the length of the header before the user-written code
     */
    public int setCodeSource(CodeGenerationController controller, IUserWrittenCodeContainer codeSource,
                             boolean bReloadCode, boolean bHeadersAndFooters) {
        String sCode = (bReloadCode || m_codeSource != codeSource) ? codeOf(codeSource) : getUserCode();
        m_controller = controller;
        m_codeSource = codeSource;
        m_sHeader = (bHeadersAndFooters && controller != null) ? withNewLine(controller.getHeaderCode()) : "";
        m_sFooter = (bHeadersAndFooters && controller != null) ? withNewLine(controller.getFooterCode()) : "";
        setText(m_sHeader + sCode + (sCode.endsWith("\n") || sCode.length() == 0 ? "" : "\n") + m_sFooter);
        setDataChanged(false);
        return m_sHeader.length();
    }

    /** Shows the code: the container's, or the code the controller generates. */
    public void moveDataToView() {
        if (m_codeSource != null)
            setCodeSource(m_controller, m_codeSource, true, m_sHeader.length() > 0 || m_sFooter.length() > 0);
        else if (m_controller != null)
            setText(m_controller.getCompleteCode());
        setEditable(isEditable());
    }

    /** Writes the edited code back to its container. */
    public void moveDataToStore() {
        save();
    }

    /** Write the code the user edited (without header and footer) to the code container. */
    public void save() {
        if (m_codeSource == null || !isEditable())
            return;
        String sCode = getUserCode();
        if (!sCode.equals(codeOf(m_codeSource)))
            m_codeSource.setUserWrittenCode(sCode);
        if ((m_codeSource.getName() == null || m_codeSource.getName().length() == 0) && m_sDefaultMetadataName != null)
            m_codeSource.setName(m_sDefaultMetadataName);
        if ((m_codeSource.getDescription() == null || m_codeSource.getDescription().length() == 0)
            && m_sDefaultMetadataDesc != null)
            m_codeSource.setDescription(m_sDefaultMetadataDesc);
        setDataChanged(false);
    }

    /** The editor's text without the generated header and footer. */
    private String getUserCode() {
        String sText = getText();
        if (m_sHeader.length() > 0 && sText.startsWith(m_sHeader))
            sText = sText.substring(m_sHeader.length());
        if (m_sFooter.length() > 0 && sText.endsWith(m_sFooter))
            sText = sText.substring(0, sText.length() - m_sFooter.length());
        return sText;
    }

    /** Only user-written code can be edited. */
    public void setEditable(boolean bEditable) {
        super.setEditable(bEditable);
        m_txtEditor.setEditable(bEditable && m_codeSource != null);
    }

    /**
     * @return the filters of the Open dialog: description -> file extension ("*" for all files)
     */
    protected LinkedHashMap getOpenFileTypes() {
        LinkedHashMap mapTypes = new LinkedHashMap();
        mapTypes.put(bundle.formatString("CodePane.OpenPanel.CodeFileTypes.fmt", m_sCodeType), m_sCodeType);
        mapTypes.put(bundle.getString("CodePane.OpenPanel.AllFileTypes.txt"), "*");
        return mapTypes;
    }

    /**
     * Load a local file into the editor.
     *
     * @param sFileName the file's path
     * @return true if it was read
     */
    protected boolean readLocalFile(String sFileName) {
        try {
            setText(new String(Files.readAllBytes(new File(sFileName).toPath()), Charset.defaultCharset()));
            return true;
        } catch (IOException ex) {
            MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Load a file of the application server into the editor.
     *
     * @param sFileName the file's path on the server
     * @return true if it was read
     */
    protected boolean readRemoteFile(String sFileName) {
        WsAppServer appServer = WsAppServer.createDefaultAppServer();
        try {
            setText(appServer.readFile(sFileName));
            return true;
        } catch (GenericError ex) {
            MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        } catch (WsAppServerFailException ex) {
            MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        } finally {
            appServer.dispose();
        }
        return false;
    }

    /** The code of a container; a container whose code cannot be read counts as empty. */
    private static String codeOf(IUserWrittenCodeContainer codeSource) {
        if (codeSource == null)
            return "";
        try {
            return nvl(codeSource.getCode());
        } catch (Exception ex) {
            MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            return "";
        }
    }

    private static String nvl(String s) {
        return (s == null) ? "" : s;
    }

    private static String withNewLine(String s) {
        return (s == null || s.length() == 0 || s.endsWith("\n")) ? nvl(s) : s + "\n";
    }

    // ------------------------------------------------------------------ actions

    /** Deletes the selected text. */
    protected class cDeleteAction extends WsAbstractAction {
        public cDeleteAction() {
            super(bundle, "CodePane.Action.Delete", 0);
            setIcon(AppIconFactory.getInstance().getIconForAction("Common:Delete"));
        }

        public void actionPerformed(ActionEvent e) {
            m_txtEditor.replaceSelection("");
        }
    }

    /** Goes to the top of the code. */
    protected class cScrollTopAction extends WsAbstractAction {
        public cScrollTopAction() {
            super(bundle, "CodePane.Action.ScrollTop", 0);
        }

        public void actionPerformed(ActionEvent e) {
            m_txtEditor.setCaretPosition(0);
        }
    }

    /** Goes to the bottom of the code. */
    protected class cScrollBottomAction extends WsAbstractAction {
        public cScrollBottomAction() {
            super(bundle, "CodePane.Action.ScrollBottom", 0);
        }

        public void actionPerformed(ActionEvent e) {
            m_txtEditor.setCaretPosition(m_txtEditor.getDocument().getLength());
        }
    }

    /** Opens a local file. */
    private class cOpenAction extends WsAbstractAction {
        cOpenAction() {
            super(bundle, "CodePane.Action.Open", 0);
        }

        public void actionPerformed(ActionEvent e) {
            JFileChooser chooser = new JFileChooser();
            Map mapTypes = getOpenFileTypes();
            for (Iterator it = mapTypes.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                if (!"*".equals(entry.getValue()))
                    chooser.addChoosableFileFilter(new FileNameExtensionFilter((String) entry.getKey(),
                        ((String) entry.getValue()).toLowerCase()));
            }
            if (chooser.showOpenDialog(CodePane.this) == JFileChooser.APPROVE_OPTION)
                readLocalFile(chooser.getSelectedFile().getPath());
        }
    }

    /** Opens a file of the application server. */
    private class cOpenRemoteAction extends WsAbstractAction {
        cOpenRemoteAction() {
            super(bundle, "CodePane.Action.OpenRemote", 0);
        }

        public void actionPerformed(ActionEvent e) {
            String sPath = JOptionPane.showInputDialog(CodePane.this, bundle.getString("CodePane.OpenRemote.Path.txt"));
            if (sPath != null && sPath.trim().length() > 0)
                readRemoteFile(sPath.trim());
        }
    }

    /** Saves the shown code to a local file. */
    private class cSaveAsAction extends WsAbstractAction {
        cSaveAsAction() {
            super(bundle, "CodePane.Action.SaveAs", 0);
        }

        public void actionPerformed(ActionEvent e) {
            JFileChooser chooser = new JFileChooser();
            chooser.setSelectedFile(new File(m_sDefaultFileName));
            if (chooser.showSaveDialog(CodePane.this) != JFileChooser.APPROVE_OPTION)
                return;
            try {
                Files.write(chooser.getSelectedFile().toPath(), getText().getBytes(Charset.defaultCharset()));
            } catch (IOException ex) {
                MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /** Generates the code again. */
    private class cRefreshAction extends WsAbstractAction {
        cRefreshAction() {
            super(bundle, "CodePane.Action.Refresh", 0);
        }

        public void actionPerformed(ActionEvent e) {
            moveDataToView();
        }
    }
}
