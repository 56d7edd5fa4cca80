/*
 * Generates source code for a job or a lone transformation step, shows it in the tab's editor, and
 * submits it to an application server through a shared WsServerRequest. moveDataToView and
 * submitCode call generateCode, which builds a CodegenRequest, runs it behind a progress UI and
 * waits for it before filling the editor. submitCodeToAppServer starts the submission. Status
 * changes come back as "jobstatus" property events. On a final status, the listener queues
 * cSubmitFinishRunnable on the event thread, and submitFinished restores the actions, reports
 * failures and appends log and output text. The request, the current server and the
 * pending-regeneration flag are state that all these paths read and reset.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.editor.LogListHolder;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.metadata.Util;
import com.ralnoro.wadmin.visuals.WAPFDEditorOMAView;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsJobSubmissionManager;
import com.ralnoro.workspace.WsServerRequest;
import com.ralnoro.workspace.visuals.WsEditorOMAView;
import com.ralnoro.workspace.visuals.WsEditorPropertyTab;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Tab object that does codegen.
 */

public class PFDCodegenEditorPropertyTab extends WsEditorPropertyTab {
    /**
     * The resource bundle that is used by this instance.
     */

    private static WAdminResource bundle = new WAdminResource(PFDCodegenEditorPropertyTab.class);

    /**
     * Object being edited
     */
    protected Job m_oJob;
    /**
     * Set only by the step constructor; the job constructor leaves it null. Methods that must
     * choose between the two test m_oJob first.
     */
    protected TransformationStep m_oTS;

    /** Codegen runtime */
    protected CodegenRequest m_CodegenRequest;

    /** Server where code is submitted. */
    protected WsAppServer m_WsAppServer;

    /** Maintain status. */
    protected WsServerRequest m_WsServerRequest;

    /** If true, code will be generated in the appropriate environment. */
    protected boolean m_bGenerateCode;

    /**
     * If true, property sheet was opened from generate action.
     */
    private boolean m_bFromGenerateAction;

    /** True if the last code generation failed. */
    protected boolean m_codegenFailed = false;

    /**
     * Panel of the owning view, captured in submitCodeToAppServer so that submitFinished can
     * restore its actions; it stays null when the owning view is not a WAPFDEditorOMAView.
     */
    protected PFDPanel m_PFDPanel;
    /**
     * Status listener the job constructor registers on the server request; it drives title updates
     * and the finish step after a submission.
     */
    protected PropertyChangeListener m_lstnrServerRequest;
    /**
     * Terminate and kill are enabled only while a submission is in progress; submit is enabled in
     * the opposite state.
     */
    protected WsAbstractAction m_actTerminate;
    protected WsAbstractAction m_actKill;

    // CONSTRUCTORS
    public PFDCodegenEditorPropertyTab(final Job oJob) {
        // The request is looked up by the job's FQID first, so a tab opened for a job whose
        // submission is still held by the manager sees that submission's status.
        m_oJob = oJob;

        if (m_oJob != null) {
            // get the existing WsServerRequest for this job or make a new one
            m_WsServerRequest = WsJobSubmissionManager.getInstance()
                .getWsServerRequest(m_oJob.getFQID());
            if (m_WsServerRequest == null) {
                m_WsServerRequest = WsJobSubmissionManager.getInstance()
                    .makeWsServerRequest(m_oJob);
            }

        }

        // Initial codegen will occur at moveDataToView()
        m_bGenerateCode = true;

        // Only job tabs register this listener here; the step constructor registers none, so step
        // submissions get no status-driven title updates or finish handling from it.
        m_lstnrServerRequest = createServerRequestDataChangedListener();
        m_WsServerRequest.addPropertyChangeListener(m_lstnrServerRequest);

        // createActions must run before updateActions, because updateActions reads m_actTerminate
        // and m_actKill.
        createActions();
        updateActions();
    }

    /**
     * Constructor: this constructor designed for use when the transformation is
     * not associated with any job:
     * 
     * @param oTS
     *        the transformation step to be processed.
     */
    public PFDCodegenEditorPropertyTab(final TransformationStep oTS) {
        // A step request is created directly and not registered with the submission manager;
        // saveSettingsAndCleanUp terminates it itself for that reason.
        m_oTS = oTS;

        if (m_oTS != null) {
            m_WsServerRequest = new WsServerRequest(m_oTS);
        }

        // Initial codegen will occur at moveDataToView()
        m_bGenerateCode = true;

        createActions();
        updateActions();
    }

    /**
     * Regeneration is forced when the default app server no longer matches the server in use. This
     * check is skipped once, right after the tab was opened from the generate action. Then, if
     * regeneration is pending, generateCode runs with prompting allowed.
     */
    public void moveDataToView() throws MdException {
        /* If the default appserver is different, then force a prompt. */
        String sFQID = WsAppServer.getDefaultAppServerFQID();
        if (!m_bFromGenerateAction) {
            // Before any server has been resolved, m_WsAppServer is null and the check is skipped;
            // the constructors already leave regeneration pending in that state.
            if (sFQID != "" && m_WsAppServer != null) {
                if (!sFQID.equals(m_WsAppServer.getServerContext().getId())) {
                    setGenerateCode(true);
                }
            }
        } else {
            // The from-generate flag is consumed here, so the next call checks the default server
            // again.
            setFromGenerateAction(false);
        }

        if (m_bGenerateCode) {
            generateCode(false, true);
        }
    }

    /**
     * Refuses to close while the job is running or a cancel is in progress, and tells the user
     * which of the two applies. With no request, or any other status, closing is allowed.
     */
    public boolean canClose() {
        if (m_WsServerRequest != null
            && (m_WsServerRequest.getPropertyString("jobstatus")
                    .equals(WsServerRequest.JOBCANCELINPROGRESS) || m_WsServerRequest.getPropertyString(
                    "jobstatus").equals(WsServerRequest.JOBRUNNING))) {
            final String sMessage, sTitle;
            if (m_oJob != null) {
                sTitle =
                    m_oJob.getName()
                            + ": "
                            + bundle.getString("PFDCodegenEditorPropertyTab.CanNotCloseTitle.txt");
            } else {
                sTitle = bundle.getString("PFDCodegenEditorPropertyTab.CanNotCloseTitle.txt");
            }
            if (m_WsServerRequest.getPropertyString("jobstatus")
                .equals(WsServerRequest.JOBCANCELINPROGRESS)) {
                sMessage =
                    bundle.getString("PFDCodegenEditorPropertyTab.CanNotCloseCancellingMessage.txt");
            } else {
                sMessage =
                    bundle.getString("PFDCodegenEditorPropertyTab.CanNotCloseRunningMessage.txt");
            }
            MessageUtil.displayMessage(sMessage, sTitle, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
            return false;
        }
        return true;
    }

    /**
     * Sets generate code.
     * 
     * @param genCode
     *        The genCode to set
     */
    public void setGenerateCode(boolean genCode) {
        m_bGenerateCode = genCode;
    }

    /**
     * Sets flag indicating whether property sheet was opened from generate
     * action.
     */
    public void setFromGenerateAction(boolean generateAction) {
        m_bFromGenerateAction = generateAction;
    }

    /**
     * Returns true if code was generated or will be generated again.
     * 
     * @return The genCode
     */
    public boolean willGenerateCode() {
        return m_bGenerateCode;
    }

    /**
     * Returns true if last code generation failed.
     * 
     * @return The genCodeFailed
     */
    public boolean generationFailed() {
        return m_codegenFailed;
    }

    /** Invokes codegen in a progress monitor. */
    public int generateCode(boolean defRegenerate, boolean bPrompt) {
        // Returns 0 on success and 2 when generation is refused or fails. The cases for 2 are: a
        // running job, neither job nor step, a save cancelled in promptedSave, or a codegen result
        // of -1. A nonzero answer from shouldRegenerate is passed back unchanged, and the editor
        // keeps its text.
        if (m_WsServerRequest != null && m_WsServerRequest.getPropertyString("jobstatus").equalsIgnoreCase(WsServerRequest.JOBRUNNING)) {
            return 2;
        }

        int iRet = 0;
        String sFQID;

        // The first call resolves the server through createServers. Later calls compare the
        // request's default server id with the current server and switch only on a Yes answer.
        if (m_WsAppServer == null) {
            createServers();
        } else {
            sFQID = m_WsServerRequest.getDefaultWsAppServerId();
            if (sFQID != "") {
                if (!sFQID.equals(m_WsAppServer.getServerContext().getId())) {
                    // A Yes answer confirms the switch. Note that refreshAppServer can itself
                    // call generateCode when the tab is visible and regeneration is pending.
                    if (MessageUtil.displayMessage(

                    bundle.getString("PFDCodegenEditorPropertyTab.ChangeAppServerMessage.txt"),
                        bundle.getString("PFDCodegenEditorPropertyTab.ChangeAppServerTitle.txt"),
                        JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        try {
                            m_view.updateTitleWithDefaultAppServerChanges();
                        } catch (MdException me) {
                            MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
                        }
                        refreshAppServer();
                    }

                }
            }
        }

        // A fresh request is built on every call, for the job when there is one and otherwise for
        // the step, always using the current m_WsAppServer.
        if (m_oJob != null) {
            m_CodegenRequest = new CodegenRequest(m_oJob, m_WsAppServer, 1, true);
        } else {
            if (m_oTS == null) {
                return 2;
            }
            m_CodegenRequest =
                new CodegenRequest(m_oTS, m_WsAppServer, 0, true);
        }

        // The user is asked only when the editor text was edited and prompting is allowed. For
        // example, an unedited tab goes straight to generation with no dialog.
        if (hasDataChanged() && bPrompt) {
            iRet = shouldRegenerate(defRegenerate);
            if (iRet != 0) {
                return iRet;
            }

            iRet = promptedSave();
            if (iRet == 2) {
                return iRet;
            }
        }

        // Listening is switched off while the editor is cleared and refilled, so those text
        // changes are not taken as user edits that would mark regeneration pending again.
        setListeningForChanges(false);
        m_cmpEditor.setText("");

        // The runnable runs generation under a progress UI whose cancel dialog appears after a
        // delay of 300. waitForCompletion blocks until generation ends, so the source read below
        // is complete.
        OpRequestUI requestUI = new OpRequestUI(this,
            bundle.getString("PFDCodegenEditorPropertyTab.GeneratingCode.txt"), getName());
        requestUI.setDelayBeforeProgressCancelDialog(300);
        requestUI.setProgressShownOnStatusBar(false);
        requestUI.execute(createCodegenRunnable());
        m_CodegenRequest.waitForCompletion();

        m_txtEditor.setText(m_CodegenRequest.getSource());
        // The caret is moved to 0 so the view opens at the top of the generated text.
        m_txtEditor.setCaretPosition(0);
        // A successful or failed run both clear the pending and edited flags. A failure is
        // remembered only in m_codegenFailed.
        m_bGenerateCode = false;
        setDataChanged(false);
        setListeningForChanges(true);

        // A return code of -1 is the only failure case. Both branches clean up and drop the
        // request, so m_CodegenRequest is null between generations.
        m_codegenFailed = (m_CodegenRequest.getRC() == -1);

        if (m_CodegenRequest.getRC() == -1) {
            final String sTitle;
            if (m_oJob != null) {
                sTitle =
                    m_oJob.getName()
                            + ": "
                            + bundle.getString("PFDCodegenEditorPropertyTab.CodegenError.title.txt");
            } else {
                sTitle = bundle.getString("PFDCodegenEditorPropertyTab.CodegenError.title.txt");
            }
            MessageUtil.displayMessage(m_CodegenRequest.getErrorMessage(),
                sTitle, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
            m_CodegenRequest.cleanupCodeGen();
            m_CodegenRequest = null;
            iRet = 2;
        } else {
            m_CodegenRequest.cleanupCodeGen();
            m_CodegenRequest = null;
            iRet = 0;
        }
        return iRet;
    }

    /**
     * Regenerates first when regeneration is pending, or when the last generation failed and the
     * text has not been edited since. For example, after a failure the user edits the text, so
     * hasDataChanged is true and the edited text is submitted as is. Any 2 from generation stops
     * the submission.
     */
    public void submitCode() {
        boolean bOK = true;
        String sFQID;

        if (willGenerateCode() || (generationFailed() && !hasDataChanged())) {
            bOK = (generateCode(true, true) != 2);
        }

        if (!bOK) {
            return;
        }

        if (m_WsAppServer == null) {
            createServers();
        } else {
            sFQID = m_WsServerRequest.getDefaultWsAppServerId();
            if (sFQID != "") {
                if (!sFQID.equals(m_WsAppServer.getServerContext().getId())) {
                    if (MessageUtil.displayMessage(

                    bundle.getString("PFDCodegenEditorPropertyTab.ChangeAppServerMessage.txt"),
                        bundle.getString("PFDCodegenEditorPropertyTab.ChangeAppServerTitle.txt"),
                        JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        try {
                            m_view.updateTitleWithDefaultAppServerChanges();
                        } catch (MdException me) {
                            MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
                        }
                        refreshAppServer();
                        // Unlike in generateCode, a Yes to the server switch here also
                        // regenerates, so the code submitted matches the newly chosen server.
                        generateCode(true, true); // we need to rebuild
                    }
                }
            }
        }

        // With no server resolved, nothing is submitted.
        if (m_WsAppServer == null) {
            return;
        }

        submitCodeToAppServer(getSASCode());
    }

    /**
     * Echoes the code to the output, hands the code and server to the request, and flips submit
     * off and terminate and kill on for the tab and the owning panel. It then starts the
     * submission and always returns true; submitFinished reverses the action states.
     */
    protected boolean submitCodeToAppServer(String sCode) {
        // Display the SAS code that will be submitted for processing
        Util.printOutputln("----- Submitting -----");
        Util.printOutputln(sCode);
        Util.printOutputln("----------------------");

        // Set up to submit the code, then launch the code
        m_WsServerRequest.setCodeToSubmit(sCode);
        m_WsServerRequest.setWsAppServer(m_WsAppServer);
        m_actSubmit.setEnabled(false);
        m_actTerminate.setEnabled(true);
        m_actKill.setEnabled(true);

        // Mirror the action states on the owning PFD panel
        WsEditorOMAView wsView = this.getOwningView();
        if (wsView instanceof WAPFDEditorOMAView) {
            m_PFDPanel = ((WAPFDEditorOMAView) wsView).getPFDPanel();
            if (m_PFDPanel != null) {
                m_PFDPanel.m_actSubmit.setEnabled(false);
                m_PFDPanel.m_actTerminate.setEnabled(true);
                m_PFDPanel.m_actKill.setEnabled(true);
            }
        }

        // Default app server change tracking is turned off before the submission starts.
        m_bListeningForDefaultAppServerChanges = false;
        m_WsServerRequest.startCodeSubmit();

        return true;
    }

    /**
     * Ensures a server request exists, reusing or creating the job's request or creating a step
     * request, then takes the server from it. Only the job path adds a status listener. Nothing is
     * done once a server is already held.
     */
    protected void createServers() {
        if (m_WsAppServer == null) {
            if (m_WsServerRequest == null) {
                if (m_oJob != null) {
                    m_WsServerRequest = WsJobSubmissionManager.getInstance()
                        .getWsServerRequest(m_oJob.getFQID());
                    if (m_WsServerRequest == null) {
                        m_WsServerRequest = WsJobSubmissionManager.getInstance()
                            .makeWsServerRequest(m_oJob);
                    }
                    m_WsServerRequest.addPropertyChangeListener(createServerRequestDataChangedListener());
                } else if (m_oTS != null) {
                    m_WsServerRequest = new WsServerRequest(m_oTS);
                }
            }

            m_view.setListenForDefaultAppServerChanges(false);
            // Clears the pending flag, so a later moveDataToView regenerates only if the default
            // server differs or data changes.
            setGenerateCode(false);
            m_WsAppServer = m_WsServerRequest.getAppServer();
        }
    }

    /**
     * Replaces the held server with the request's refreshed one. If the tab is visible and
     * regeneration is pending, it regenerates at once; otherwise it marks regeneration pending,
     * for example when the tab is hidden or the flag was already false. The title is updated
     * either way.
     */
    protected void refreshAppServer() {
        if (m_WsAppServer != null) {
            m_WsAppServer = null;
        }

        m_WsAppServer = m_WsServerRequest.refreshWsAppServer();
        if (this.isVisible() && m_bGenerateCode) {
            generateCode(false, true);
        } else {
            setGenerateCode(true);
        }
        try {
            m_view.updateTitleWithDefaultAppServerChanges();
        } catch (MdException me) {
            MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
        }
    }

    /**
     * A job request is cleared from the manager by its FQID, while a step request, which the
     * manager never held, is terminated directly. Both references are dropped before the base
     * class cleans up.
     */
    public void saveSettingsAndCleanUp() {
        if (m_WsServerRequest != null) {
            if (m_oJob != null) {
                // Clear the server request held for this job.
                WsJobSubmissionManager.getInstance().clearServerRequest(
                    m_WsServerRequest.getMetadataFQID());
            } else {
                m_WsServerRequest.termWsServerRequest();
            }
            m_WsServerRequest = null;
            m_WsAppServer = null;
        }
        super.saveSettingsAndCleanUp();
    }

    /**
     * Runs on the event thread after a final job status. It restores the submit, terminate and
     * kill states and reports a nonzero status as a failure, unless the job was cancelled. It then
     * appends the server's log and output to the tabs that are present and clears the status text.
     */
    protected void submitFinished(String status) {
        LogListHolder log;
        final String msg;
        final Workspace m_workspace;
        m_workspace = Workspace.getWorkspace();

        m_actSubmit.setEnabled(true);
        m_actTerminate.setEnabled(false);
        m_actKill.setEnabled(false);

        if (m_PFDPanel != null) {
            m_PFDPanel.m_actSubmit.setEnabled(true);
            m_PFDPanel.m_actTerminate.setEnabled(false);
            m_PFDPanel.m_actKill.setEnabled(false);
        }

        // A cancelled job skips failure reporting whatever its status value is.
        if (!status.equals(WsServerRequest.JOBCANCELLED)) {
            int iStatus = m_WsServerRequest.getPropertyInt("status");
            if (iStatus != 0) {
                msg =
                    bundle.getString("PFDCodegenEditorPropertyTab.Msg.SubFail.txt") + " "
                            + m_WsServerRequest.getMessage();

                Util.printLogln(msg);
                m_workspace.setStatusText(msg);
                m_workspace.getMessagesWindow().addMessage(msg);

                if (m_oJob != null) {
                    MessageUtil.displayMessage(msg, m_oJob.getName() + ": "
                        + bundle.getString("Common.Error.txt"), JOptionPane.ERROR_MESSAGE);
                } else {
                    MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
                }
            }
        }

        try {
            if (m_tabLog != null && m_view.isLogTabPresent()) {
                log = m_WsServerRequest.getLogText();
                if (log != null) {
                    m_tabLog.appendText(log);
                }
            }

            if (m_tabOutput != null && m_view.isOutputTabPresent()) {
                log = m_WsServerRequest.getOutputText();
                if (log != null) {
                    m_tabOutput.appendText(log);
                }
            }
        } catch (WsAppServerFailException e) {
            // Reading log or output from a server the user killed is expected to fail, so the
            // error is shown only when the server was not killed.
            if (!m_WsAppServer.isKilled()) {
                String sTitle;
                if (m_oJob != null) {
                    sTitle =
                        m_oJob.getName() + ": " + bundle.getString("Common.Error.txt");
                    MessageUtil.displayMessage(e.getMessage(), sTitle, JOptionPane.ERROR_MESSAGE);
                } else {
                    MessageUtil.displayMessage(e.getMessage(), JOptionPane.ERROR_MESSAGE);
                }
            }
        }

        m_workspace.clearStatusText();
    }

    public void terminateRunningCode() {
        // Uses the job's FQID, so this and killAppServer rely on the tab having been built for a
        // job.
        WsJobSubmissionManager.getInstance().termWsServerRequestCode(m_oJob.getFQID());
    }

    public void killAppServer() {
        WsJobSubmissionManager.getInstance().killAppServer(m_oJob.getFQID());
    }

    protected Runnable createCodegenRunnable() {
        return new cCodegenRunnable();
    }

    public String getTabTypeName() {
        return bundle.getString("PFDCodegenEditorPropertyTab.ViewName.txt"); //$NON-NLS-1$
    }

    protected void createActions() {
        // Base actions are created first; updateActions then reads m_actSubmit from the base class
        // together with the two created here.
        super.createActions();
        m_actTerminate = createTerminateAction();
        m_actKill = createKillAction();
    }

    protected void updateActions() {
        super.updateActions();
        // When submit is enabled, no submission is running, so terminate and kill are disabled;
        // when submit is disabled, they are left as they are.
        if (m_actSubmit.isEnabled()) {
            m_actTerminate.setEnabled(false);
            m_actKill.setEnabled(false);

        }
    }

    // /////////
    // ACTIONS
    // /////////

    public void updateWorkspaceUIComponents(boolean bResync) {
        super.updateWorkspaceUIComponents(bResync);

        // Terminate and kill follow the resync flag only while the submit action is visible.
        // Submit state again decides whether they may be enabled.
        if (isSubmitActionVisible()) {
            m_actTerminate.setActive(bResync);
            m_actKill.setActive(bResync);

            if (m_actSubmit.isEnabled()) {
                m_actTerminate.setEnabled(false);
                m_actKill.setEnabled(false);
            }
        }
    }

    protected WsAbstractAction createKillAction() {
        return new cKillAction(this);
    }

    protected WsAbstractAction createTerminateAction() {
        return new cTerminateAction(this);
    }

    public int shouldRegenerate(boolean defRegenerate) {
        // The message names the job, or the step when there is no job. defRegenerate selects 1 or
        // 0 as the last argument to the dialog. generateCode treats only a returned 0 as
        // permission to regenerate.
        String sMessage = bundle.messageString("PFDCodegenEditorPropertyTab.RegenerateCode.txt",
            m_oJob != null ? m_oJob.getName() : m_oTS.getName());

        int iRet = MessageUtil.displayMessage(sMessage, getName(),
            JOptionPane.INFORMATION_MESSAGE, defRegenerate ? 1 : 0);
        return iRet;
    }

    public PropertyChangeListener createDataChangedListener() {
        return new cDataChangedListener();
    }

    public PropertyChangeListener createServerRequestDataChangedListener() {
        return new cServerRequestDataChangedListener();
    }

    // ///////////////////////////////////////////////////////
    // PROTECTED CLASSES
    // ///////////////////////////////////////////////////////

    protected class cDataChangedListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent event) {
            // Any "DataChanged" event, matched without regard to case, marks regeneration pending
            // for the next view or submit.
            if (event.getPropertyName().equalsIgnoreCase("DataChanged")) {
                setGenerateCode(true);
            }
        }

    }

    protected class cServerRequestDataChangedListener implements PropertyChangeListener {
        /**
         * A disposed request drops both references. A "jobstatus" event puts the new status, the
         * job name and the server name (or "" when unknown) in the title; a final status also
         * queues the finish step. The title update reads m_oJob, which matches this listener being
         * registered only for job tabs.
         */
        public void propertyChange(PropertyChangeEvent event) {

            // if WsServerRequest is disposed, let's clean up
            if (event.getPropertyName().equalsIgnoreCase(WsServerRequest.DISPOSED)) {
                m_WsServerRequest = null;
                m_WsAppServer = null;
            } else if (event.getPropertyName().equalsIgnoreCase("jobstatus")) {
                try {
                    String sAppServName = null;
                    if (m_WsServerRequest != null) {
                        sAppServName = m_WsServerRequest.getWsAppServerName();
                    }
                    if (sAppServName == null) {
                        sAppServName = "";
                    }
                    m_view.updateTitleWithStatusChanges(event.getNewValue().toString(),
                        m_oJob.getName(), sAppServName);
                    // Once the job reaches a final state, finish the
                    // submission on the event thread.
                    if (event.getNewValue().equals(WsServerRequest.JOBABORTED)
                        || event.getNewValue().equals(WsServerRequest.JOBERRORED)
                        || event.getNewValue().equals(WsServerRequest.JOBKILLED)
                        || event.getNewValue().equals(WsServerRequest.JOBTERMINATED)
                        || event.getNewValue().equals(WsServerRequest.JOBSUCCESSFUL)
                        || event.getNewValue().equals(WsServerRequest.JOBCANCELLED)) {
                        // Queued with invokeLater so submitFinished, which touches Swing actions
                        // and dialogs, runs on the event dispatch thread whatever thread fired the
                        // event.
                        SwingUtilities.invokeLater(new cSubmitFinishRunnable(
                            (String) event.getNewValue()));
                    }

                } catch (MdException me) {
                    MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
                }
            }
        }
    }

    /**
     * A static class that reaches the tab through the owner passed in, since it has no implicit
     * outer instance.
     */
    protected static class cKillAction extends WsAbstractAction {
        private final PFDCodegenEditorPropertyTab owner;

        public cKillAction(PFDCodegenEditorPropertyTab owner) {
            super(bundle, "PFDPanel.Kill", true);
            this.owner = owner;
            setMenuSupportId("killjob");
            setHidable(true);
        }

        public void actionPerformed(ActionEvent e) {
            int iRet = MessageUtil.displayMessage(

            bundle.getString("PFDCodegenEditorPropertyTab.ConfirmKillMessage.txt"),
                bundle.getString("PFDCodegenEditorPropertyTab.ConfirmKillTitle.txt"),
                JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
            // A No answer cancels the kill, and the server is killed only if it is not already
            // killed.
            if (iRet == JOptionPane.NO_OPTION) {
                return;
            }
            if (!owner.m_WsAppServer.isKilled()) {
                owner.killAppServer();
            }
        }
    }

    /**
     * Confirms with the user, then asks the manager to terminate the running code of the owner's
     * job.
     */
    protected static class cTerminateAction extends WsAbstractAction {
        private final PFDCodegenEditorPropertyTab owner;

        public cTerminateAction(PFDCodegenEditorPropertyTab owner) {
            super(bundle, "PFDPanel.Terminate", true);
            this.owner = owner;
            setMenuSupportId("terminatejob");
            setHidable(true);
        }

        public void actionPerformed(ActionEvent e) {
            int iRet = MessageUtil.displayMessage(

            bundle.getString("PFDCodegenEditorPropertyTab.ConfirmCancelMessage.txt"),
                bundle.getString("PFDCodegenEditorPropertyTab.ConfirmCancelTitle.txt"),
                JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
            // A No answer keeps the job running.
            if (iRet == JOptionPane.NO_OPTION) {
                return;
            }
            owner.terminateRunningCode();
        }
    }

    protected class cCodegenRunnable implements Runnable {
        /**
         * Invoke the code generator
         */
        public void run() {
            // Runs generation on the thread OpRequestUI chooses; generateCode waits for it through
            // waitForCompletion.
            m_CodegenRequest.doCodegen();
        }
    }

    protected class cSubmitFinishRunnable implements Runnable {
        /**
         * The status is captured when the event fires, so submitFinished sees that value even if
         * later events change the request's status.
         */
        private String m_sJobStatus;

        public cSubmitFinishRunnable(String sJobStatus) {
            this.m_sJobStatus = sJobStatus;
        }

        public void run() {
            submitFinished(m_sJobStatus);
        }
    }
}
