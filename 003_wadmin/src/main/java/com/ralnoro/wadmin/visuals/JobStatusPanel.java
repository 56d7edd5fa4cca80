package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsJobSubmissionManager;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsServerRequest;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.WsEditorOMAView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel containing a table to manage running jobs.
 * <br>This class extends com.ralnoro.workspace.WAPanel.
 *
 */
public class JobStatusPanel extends WAPanel
{

    // Class level attributes.
    protected static WAdminResource bundle =
        new WAdminResource(JobStatusPanel.class);

    // Main model and view components.
    protected JobStatusTableModel m_mdlJobStatus = new JobStatusTableModel();
    protected MdObjectStore m_objectStore;
    protected WsTable m_tblJobStatus;
    protected JScrollPane m_scrJobStatus;

    // Command buttons.
    protected JButton m_btnClearAll;
    protected JButton m_btnHelp;
    protected JPanel m_pnlButtons;

    // Actions.
    protected WsAbstractAction m_actManagerMenu;
    protected WsAbstractAction m_actClearAll;
    protected WsAbstractAction m_actHelp;
    protected WsAbstractAction m_actClear;
    protected WsAbstractAction m_actViewJob;
    protected WsAbstractAction m_actTerminateJob;
    protected WsAbstractAction m_actKillJob;
    protected WsAbstractAction m_actResubmitJob;

    // Listeners.
    protected cDataChangedListener m_chgListener;

    // Control attributes.
    protected boolean m_bShowButtons;

    /**
     * Constructor.
     *
     * @param bShowButtons true if the command buttons are to be displayed, false otherwise
     */
    public JobStatusPanel(boolean bShowButtons)
    {
        // Initialize control attributes.
        m_bShowButtons = bShowButtons;

        // initialize must run first, because layoutWidgets adds the scroll pane and buttons panel
        // it creates. The buttons panel is built even when it is not shown.
        initialize();     // Create widgets.
        layoutWidgets();  // Layout widgets.
    }

    /**
     * Initialize model and view components.
     */
    protected void initialize()
    {
        // Initialize actions.
        createActions();

        // Initialize view.
        m_tblJobStatus = new WsTable(m_mdlJobStatus);
        m_tblJobStatus.setToolTipText(bundle.getString("JobStatusPanel.Table.ToolTip.txt"));
        m_tblJobStatus.setRowsReorderable(false);
        m_tblJobStatus.setRowHoldingEnabled(false);
        m_tblJobStatus.setColumnsReorderable(false);
        m_tblJobStatus.setColumnHoldingEnabled(false);
        m_tblJobStatus.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        m_tblJobStatus.setNonEditableCellBackground(UIManager.getColor("TextField.inactiveBackground"));
        m_tblJobStatus.setUndoManager(waum);
        // The selection listener calls updateActions, which relies on the actions that
        // createActions built before the table.
        m_tblJobStatus.getSelectionModel().addListSelectionListener(createTableSelectionListener());
        m_tblJobStatus.setRowHeaderPopupMenuRequestListener(createTablePopupMenuRequestListener());
        // The row header, table and viewport each get a separate listener instance, but all three
        // build the same menu.
        m_tblJobStatus.setTablePopupMenuRequestListener(createTablePopupMenuRequestListener());
    m_tblJobStatus.setViewportPopupMenuRequestListener(createViewportPopupMenuRequestListener());

    // Initialize listeners.
        m_chgListener = createDataChangedListener();
        // The manager is a singleton that holds this listener, and the listener is an inner class
        // that reaches the panel. saveSettingsAndCleanUp removes it; skipping that keeps the panel
        // reachable and still updating.
        WsJobSubmissionManager.getInstance().addPropertyChangeListener(m_chgListener);

        // Initialize scroll pane.
        m_scrJobStatus = new JScrollPane(m_tblJobStatus);

        // Create control buttons panel.
        createButtonsPanel();
    }

    /**
     * Layout control buttons in a buttons panel.
     */
    protected void createButtonsPanel()
    {
        // Create buttons.
        m_btnClearAll = WsUIUtilities.createTextButton(m_actClearAll);
        m_btnHelp = WsUIUtilities.createTextButton(m_actHelp);

        // Create button panel.
        JPanel pnlCommandButtons = new JPanel(new WsButtonsLayout());
        pnlCommandButtons.add(m_btnClearAll);
        pnlCommandButtons.add(m_btnHelp);

        // Create main buttons panel.
        m_pnlButtons = new JPanel(new BorderLayout(0, 0));
        // The command buttons are right-aligned by placing their panel at the east edge.
        m_pnlButtons.add(pnlCommandButtons, BorderLayout.EAST);
    }

    /**
     * Layout widgets.
     */
    protected void layoutWidgets()
    {
        // Set layout manager for panel.
        setLayout(new BorderLayout(0, 5));

        // Add scroll pane to panel.
        add(m_scrJobStatus, BorderLayout.CENTER);

        // Add buttons panel if necessary.
        if (m_bShowButtons)
            add(m_pnlButtons, BorderLayout.SOUTH);
    }


    /**
     * Validate panel's data.
     * JobStatusPanel doesn't use this feature.
     *
     * @return always true.
     */
    public boolean validateData()
    {
        // The panel has no user-entered data to check, so validation always succeeds.
        boolean bValid = true;

        return bValid;
    }

    /**
     * Save persistent settings or state, and clean up resources.
     */
    public void saveSettingsAndCleanUp()
    {
        // Remove listeners.
        WsJobSubmissionManager.getInstance().removePropertyChangeListener(m_chgListener);
    }

    /**
     * Set the editable state.
     *
     * @param bIsEditable the editable state
     */
    public void setEditable(boolean bIsEditable)
    {
        // Set editable state at top most level.
        super.setEditable(bIsEditable);

        // Set editable state on components.
        m_tblJobStatus.setEditable(bIsEditable);

        // Update actions.
        m_actClearAll.setEnabled(bIsEditable && m_mdlJobStatus.getRowCount() > 0);
        m_actHelp.setEnabled(bIsEditable);
    }

    /**
     * Populate the in-memory structures from the content of the value object.
     *
     * @throws MdException
     */
    public void populateStore()
        throws MdException
    {
        // Loading the store is delegated entirely to the table model.
        m_mdlJobStatus.populateStore();
    }

    /**
     * Move data from model to view.
     *
     * @throws MdException
     */
    public void moveDataToView()
        throws MdException
    {
        // Remove listeners to optimize population.
        setListeningForChanges(false);

        // Set job list in model.
        m_mdlJobStatus.moveDataToModel();

        // Select the status of the first job.
        if (m_mdlJobStatus.getRowCount() > 0)
            m_tblJobStatus.selectCell(0, 0);

        // Update actions.
        updateActions();

        // Reset job status bar icon.
        JobStatusBarIcon.getInstance().resetJobStatusBarIcon();
    }

    /**
     * Move data from model to store.
     *
     * @throws MdException
     */
    public void moveDataToStore()
        throws MdException
    {
        // Remove listeners to optimize population.
        setListeningForChanges(false);

        // Move model data to value object members.
        m_mdlJobStatus.moveDataToStore();

        // Set dataChanged flag.
        setDataChanged(false);
    }

    /**
     * Show the Process View panel.
     * @param nRow row number.
     * @return the Process View panel.
     */
    protected WsEditorOMAView showProcessView(int nRow)
    {
        Workspace wksp = Workspace.getWorkspace();
        // The wait cursor is set on the whole workspace before the view is opened.
        wksp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        WsEditorOMAView pview = null;

        // Only rows backed by a Job open a Process View. Any other metadata leaves the result
        // null.
        CMetadata cmd = m_mdlJobStatus.getRowMetadataObject(nRow);
        if (cmd instanceof Job)
            pview = JobTreeNode.showProcessView((Job)cmd);

        return pview;
    }

    /**
     * Update the panel as a function of its activated state.
     *
     * @param bIsActivated true if activated, false if disabled
     */
    public void updateWorkspaceUIComponents(boolean bIsActivated)
    {
        // Update actions.
        super.updateWorkspaceUIComponents(bIsActivated);

        // Activation is toggled on every action, then updateActions recomputes which ones are
        // enabled.
        m_actManagerMenu.setActive(bIsActivated);
        m_actClearAll.setActive(bIsActivated);
        m_actHelp.setActive(bIsActivated);
        m_actClear.setActive(bIsActivated);
        m_actViewJob.setActive(bIsActivated);
        m_actTerminateJob.setActive(bIsActivated);
        m_actKillJob.setActive(bIsActivated);
        m_actResubmitJob.setActive(bIsActivated);
        updateActions();
    }

    /**
     * Create table selection change listener.
     *
     * @return the table selection listener
     */
    protected ListSelectionListener createTableSelectionListener()
    {
        return new cTableSelectionListener();
    }

    /**
    * Create table panel popup menu request listener.
     *
     * @return the panel popup menu request listener
     */
    protected WsPopupMenuRequestListener createTablePopupMenuRequestListener()
    {
        return new cTablePopupMenuRequestListener();
    }


    /**
    * Create table panel viewport popup menu request listener.
     *
     * @return the viewport popup menu request listener
     */
    protected WsPopupMenuRequestListener createViewportPopupMenuRequestListener()
    {
        return new cTablePopupMenuRequestListener();
    }

    /**
     * Create data changed listener.
     *
     * @return the data changed listener
     */
    protected cDataChangedListener createDataChangedListener()
    {
        return new cDataChangedListener();
    }

    /**
     * Create panel actions.
     */
    protected void createActions()
    {
        m_actManagerMenu = createManagerMenuAction();
        m_actClearAll = createClearAllAction();
        m_actClear = createClearAction();
        m_actHelp = createHelpAction();
        m_actViewJob = createViewJobAction();
        m_actTerminateJob = createTerminateJobAction();
        m_actKillJob = createKillJobAction();
        m_actResubmitJob = createResubmitJobAction();
    }

    /**
     * Update actions state.
     */
    protected void updateActions()
    {
        // Get selected entries from selected cells.
        int[] nRowsSelected = m_tblJobStatus.getSelectedRowsFromSelectedCells();

        // Convert table row indices to model row indices.
        m_tblJobStatus.convertRowIndexesToModel(nRowsSelected);

        // The editable state gates every action, so a read-only panel disables all of them,
        // including Help.
        boolean bIsEditable = isEditable();
        boolean bIsSelected = nRowsSelected.length > 0;
        boolean bOneSelected = false;
        boolean bFinished = false;

        boolean bIsNotEmpty = false;
        if (m_mdlJobStatus.getRowCount() > 0)
            bIsNotEmpty = true;

        // A single selection is necessary to update completion state actions.
        if (nRowsSelected.length == 1)
        {
            bOneSelected = true;

            // Get the status value of the selected row.
            String strStatusValue = (String)m_mdlJobStatus.getValueAt(nRowsSelected[0], JobStatusTableModel.STATUS_COL);
            // Only running and cancel-in-progress count as unfinished; any other status, including
            // unknown ones, counts as finished.
            if (strStatusValue.equals(WsServerRequest.JOBRUNNING) ||
                 strStatusValue.equals(WsServerRequest.JOBCANCELINPROGRESS))
                bFinished = false;
            else
                bFinished = true;
        }
        // Update actions state.
        m_actTerminateJob.setEnabled(bIsEditable && bOneSelected && !bFinished);
        m_actKillJob.setEnabled(bIsEditable && bOneSelected && !bFinished);
        m_actClear.setEnabled(bIsEditable && bOneSelected && bFinished);
        m_actResubmitJob.setEnabled(bIsEditable && bOneSelected && bFinished);
        // View Job is the only per-row action that accepts a multiple selection.
        m_actViewJob.setEnabled(bIsEditable && bIsSelected);
        // Clear All depends on the table having rows, not on the selection.
        m_actClearAll.setEnabled(bIsEditable && bIsNotEmpty);
        m_actHelp.setEnabled(bIsEditable);
    }

    /**
     * Create Manager Menu action.
     *
     * @return a Manager Menu action
     */
    protected WsAbstractAction createManagerMenuAction()
    {
        return new cManagerMenuAction(this);
    }

    /**
     * Create Clear All action.
     *
     * @return a Clear All action
     */
    protected WsAbstractAction createClearAllAction()
    {
        return new cClearAllAction(this);
    }

    /**
     * Create Help action.
     *
     * @return a Help action
     */
    protected WsAbstractAction createHelpAction()
    {
        return new cHelpAction(this);
    }

    /**
     * Create Clear action.
     *
     * @return a Clear action
     */
    protected WsAbstractAction createClearAction()
    {
        return new cClearAction(this);
    }

    /**
     * Create View Job action.
     *
     * @return a View Job action
     */
    protected WsAbstractAction createViewJobAction()
    {
        return new cViewJobAction(this);
    }

    /**
     * Create Terminate Job action.
     *
     * @return a Terminate Job action
     */
    protected WsAbstractAction createTerminateJobAction()
    {
        return new cTerminateJobAction(this);
    }

    /**
     * Create Kill Job action.
     *
     * @return a Kill Job action
     */
    protected WsAbstractAction createKillJobAction()
    {
        return new cKillJobAction(this);
    }

    /**
     * Create Resubmit Job action.
     *
     * @return a Resubmit Job action
     */
    protected WsAbstractAction createResubmitJobAction()
    {
        return new cResubmitJobAction(this);
    }

    /**
     * Listener to a change in the selection of the main table.
     */
    protected class cTableSelectionListener implements ListSelectionListener
    {
        /**
         * Handle table selection events.
         *
         * @param lse a ListSelectionEvent
         */
        public void valueChanged(ListSelectionEvent lse)
        {
            // Call outer object.
            updateActions();
        }
    }

    /**
     * Handle the PropertyChangeEvent on the data object.
     */
    protected class cDataChangedListener implements PropertyChangeListener
    {
        /*
         * (non-Javadoc)
         * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
         */
        public void propertyChange(PropertyChangeEvent evt)
        {
            // Property changes can arrive on a thread other than the Swing event thread, so the
            // model and table work is deferred to that thread through invokeLater.
            SwingUtilities.invokeLater(new cRunnable(evt));
        }
    }

    /**
     * Runnable object to handle job request state change event.
     */
    protected class cRunnable implements Runnable
    {
        /**
         * The event is captured so the deferred run can read its source and new value on the Swing
         * thread.
         */
        PropertyChangeEvent m_evt = null;

        // Constructor.
        cRunnable(PropertyChangeEvent evt)
        {
            m_evt = evt;
        }

        /*
         * (non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        public void run()
        {
            Object src = m_evt.getSource();
            if (src instanceof WsServerRequest)
            {
                // A DISPOSED request has no row to update, so the whole model is rebuilt from the
                // submission manager instead. Every event from a WsServerRequest is expected to
                // carry a non-null new value, because equals is called on it directly.
                if (!m_evt.getNewValue().equals(WsServerRequest.DISPOSED))
                {
                    WsServerRequest jobreq = (WsServerRequest)src;
                    // After the row update, the selection is reset to the first row's status cell
                    // whenever rows exist. This replaces any selection the user had made.
                    m_mdlJobStatus.updateWsServerRequestRow(jobreq);

                    // Select the status of the first job.
                    if (m_mdlJobStatus.getRowCount() > 0)
                        m_tblJobStatus.selectCell(0, 0);
                }
                else
                {
                    // If the rebuild fails, the error is shown and the table keeps its previous
                    // rows.
                    try { m_mdlJobStatus.moveDataToModel(); }
                    catch (MdException me)
                    { MessageUtil.displayMetadataExceptionMessage(me, "Accessing"); }
                }
            }

            // Action state is computed here from the rows as they stand after this event's row
            // update or rebuild.
            updateActions();
        }
    }


    /**
     * Display the table popup menu.
     */
    public class cTablePopupMenuRequestListener implements WsPopupMenuRequestListener
    {
          public void popupMenuRequested(MouseEvent evt)
        {
          // Update actions.
          updateActions();

            // The menu is rebuilt on every request, and updateActions runs first. Each item
            // follows its Action's enabled state, so the entries match the current selection.
            JPopupMenu popup = new JPopupMenu();

            popup.add(new JMenuItem(m_actClearAll));
            popup.addSeparator();
            popup.add(new JMenuItem(m_actClear));
            popup.add(new JMenuItem(m_actViewJob));
            popup.add(new JMenuItem(m_actTerminateJob));
            popup.add(new JMenuItem(m_actKillJob));
            popup.add(new JMenuItem(m_actResubmitJob));

            // The event source is assumed to be a Component to anchor the menu at the click point.
            popup.show((Component)evt.getSource(), evt.getX(), evt.getY());
        }
    }

    /**
     * Terminate the job associated with the selected row.
     */
    protected static class cTerminateJobAction extends WsAbstractAction
    {
        /**
         * The nested action is static, so it reaches the panel's table and model through this
         * explicit reference.
         */
        private final JobStatusPanel panel;

        public cTerminateJobAction(JobStatusPanel panel)
        {
            super(bundle, "JobStatusPanel.TerminateJob", false, false);
            this.panel = panel;
            setMenuSupportId("canceljob");
        }

        /**
         * A result of 1 from the confirmation dialog is treated as cancel, and then nothing is
         * terminated. The loop runs over every selected row, although the action is enabled only
         * for a single selection.
         */
        public void actionPerformed(ActionEvent evt)
        {
            // Ask for confirmation.
            int nResult = MessageUtil.displayMessage(
                bundle.getString("JobStatusPanel.ConfirmCancelMessage.txt"),
                bundle.getString("JobStatusPanel.ConfirmCancelTitle.txt"),
                JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);

            // Cancel confirmation dialog.
            if (nResult == JOptionPane.NO_OPTION)
                return;

            // Get selected entries from selected cells.
            int[] nRowsSelected = panel.m_tblJobStatus.getSelectedRowsFromSelectedCells();
            // The row indexes are used as model indexes after this call, so the conversion has to
            // rewrite the array in place. If it did not, a sorted view would act on the wrong
            // jobs.
            panel.m_tblJobStatus.convertRowIndexesToModel(nRowsSelected);

            // Terminate job for each selected rows.
            for (int i = 0; i < nRowsSelected.length; i++)
                panel.m_mdlJobStatus.terminateSubmittedCodeForRow(nRowsSelected[i]);
        }
    }


    /**
     * Kill the job associated with the selected row.
     */
    protected static class cKillJobAction extends WsAbstractAction
    {
        private final JobStatusPanel panel;

        public cKillJobAction(JobStatusPanel panel)
        {
            super(bundle, "JobStatusPanel.KillJob", false, false);
            this.panel = panel;
            setMenuSupportId("kill");
        }

        /**
         * Same confirmation rule as terminate: a result of 1 aborts. Otherwise the application
         * server is killed for each selected model row.
         */
        public void actionPerformed(ActionEvent evt)
        {
            // Ask for confirmation.
            int nResult = MessageUtil.displayMessage(
                bundle.getString("JobStatusPanel.ConfirmKillMessage.txt"),
                bundle.getString("JobStatusPanel.ConfirmKillTitle.txt"),
                JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);

            // Cancel confirmation dialog.
            if (nResult == JOptionPane.NO_OPTION)
                return;

            // Get selected entries from selected cells.
            int[] nRowsSelected = panel.m_tblJobStatus.getSelectedRowsFromSelectedCells();
            panel.m_tblJobStatus.convertRowIndexesToModel(nRowsSelected);

            // Kill the application server for each selected row.
            for (int i = 0; i < nRowsSelected.length; i++)
                panel.m_mdlJobStatus.killAppServerForRow(nRowsSelected[i]);
        }
    }

    /**
     * Show the Process View panel for each selected job request.
     */
    protected static class cViewJobAction extends WsAbstractAction
    {
        private final JobStatusPanel panel;

        public cViewJobAction(JobStatusPanel panel)
        {
            super(bundle, "JobStatusPanel.ViewJob", false, false);
            this.panel = panel;
            setMenuSupportId("viewpfdjob");
        }

        public void actionPerformed(ActionEvent evt)
        {
            // Get selected entries from selected cells.
            int[] nRowsSelected = panel.m_tblJobStatus.getSelectedRowsFromSelectedCells();
            panel.m_tblJobStatus.convertRowIndexesToModel(nRowsSelected);

            // Open the Process View panel for each selected row.
            for (int i = 0; i < nRowsSelected.length; i++)
                panel.showProcessView(nRowsSelected[i]);
        }
    }

    /**
     * Clear the selected job requests.
     */
    protected static class cClearAction extends WsAbstractAction
    {
        private final JobStatusPanel panel;

        public cClearAction(JobStatusPanel panel)
        {
            super(bundle, "JobStatusPanel.Clear", false, false);
            this.panel = panel;
            setMenuSupportId("clear");
        }

        public void actionPerformed(ActionEvent evt)
        {
            // Get selected entries from selected cells.
            int[] nRowsSelected = panel.m_tblJobStatus.getSelectedRowsFromSelectedCells();
            panel.m_tblJobStatus.convertRowIndexesToModel(nRowsSelected);

            // Remove row for each selected row.
            for (int i = 0; i < nRowsSelected.length; i++)
                panel.m_mdlJobStatus.deleteRow(nRowsSelected[i]);
        }
    }

    /**
     * Clear all job requests.
     */
    protected static class cClearAllAction extends WsAbstractAction
    {
        private final JobStatusPanel panel;

        public cClearAllAction(JobStatusPanel panel)
        {
            super(bundle, "JobStatusPanel.ClearAll", false, false);
            this.panel = panel;
            setMenuSupportId("clearall");
        }

        public void actionPerformed(ActionEvent evt)
        {
            // Any metadata error while clearing is reported under the "Reading" context, and the
            // rows are left as the model keeps them.
            try { panel.m_mdlJobStatus.deleteAllRows(); }
            catch (MdException me)
            { MessageUtil.displayMetadataExceptionMessage(me, "Reading"); }
        }
    }

    /**
     * Action that shows the help topic of the job status manager.
     */
    protected static class cHelpAction extends WsAbstractAction
    {
        private final JobStatusPanel panel;

        public cHelpAction(JobStatusPanel panel)
        {
            // Help uses the three-argument constructor, unlike the other actions.
            super(bundle, "JobStatusPanel.Help", false);
            this.panel = panel;
        }

        public void actionPerformed(ActionEvent evt)
        {
            // Help opens the job status manager topic, with the workspace as parent.
            Workspace.getWorkspace().showHelp("wdb", "job_status_manager",
                                              Workspace.getWorkspace());
        }
    }


    /**
     * Hidable manager menu action; performing it does nothing.
     */
    protected static class cManagerMenuAction extends WsAbstractAction
    {
        private final JobStatusPanel panel;

        /**
         * This action is built without the resource bundle and is hidable. Performing it does
         * nothing, and it only takes part in activation.
         */
        public cManagerMenuAction(JobStatusPanel panel)
        {
            this.panel = panel;
            setMenuSupportId("managermenu");
            setHidable(true);
        }

        public void actionPerformed(ActionEvent evt)
        {
        }
    }


    /**
     * Resubmit job associated to selected row.
     */
    protected static class cResubmitJobAction extends WsAbstractAction
    {
        private final JobStatusPanel panel;

        public cResubmitJobAction(JobStatusPanel panel)
        {
            super(bundle, "JobStatusPanel.ResubmitJob", false, false);
            this.panel = panel;
            setMenuSupportId("resubmitjob");
        }
        public void actionPerformed(ActionEvent evt)
        {
            // Get selected entries from selected cells.
            int[] nRowsSelected = panel.m_tblJobStatus.getSelectedRowsFromSelectedCells();
            panel.m_tblJobStatus.convertRowIndexesToModel(nRowsSelected);

            // Resubmit job for each selected row.
            WsEditorOMAView pview = null;
            // The Process View is opened before each resubmission so the job can be edited. pview
            // is null when the row's metadata is not a Job, and it is passed on as is.
            for (int i = 0; i < nRowsSelected.length; i++)
            {
                // Show Process View to allow for editing.
                pview = panel.showProcessView(nRowsSelected[i]);

                // Resubmit the job.
                panel.m_mdlJobStatus.submitWsServerRequestForRow(nRowsSelected[i], pview);
            }
        }
    }
}
