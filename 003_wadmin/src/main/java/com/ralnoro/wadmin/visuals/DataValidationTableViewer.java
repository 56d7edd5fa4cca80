/*
 * Shows the data-validation rules of one type as an editable table, with New, Edit and Delete
 * buttons, a popup menu and the Delete key all driving the same three actions. setupViewer must
 * run first: it stores the rule type, the table model and its handler, then builds the table, its
 * listeners and the layout. Each action opens a modal dialog holding the edit panel that
 * getEditPanel picks for the rule type and, on OK, writes the row back into the model. Model
 * edits, row drags and remaps set the panel's changed flag, and moveDataToStore only pushes the
 * model to the store while that flag is set.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.DataValidationMetadataHandler;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.undo.UndoManager;

public class DataValidationTableViewer extends WAPanel {
    /**
     * Resource bundle tied to this class.
     */
    private static WAdminResource bundle = new WAdminResource(DataValidationTableViewer.class);
    protected WsTable m_table;
    protected DataValidationTableModel m_tableModel;
    protected JScrollPane m_tableScrollPane;
    protected JButton m_buttonNew;
    protected JButton m_buttonEdit;
    protected JButton m_buttonDelete;
    protected JPanel m_buttonPanel;
    protected WsAbstractAction m_actNew;
    protected WsAbstractAction m_actEdit;
    protected WsAbstractAction m_actDelete;
    /**
     * These listener objects are created with the viewer but are only attached to the table and
     * model in initialize.
     */
    protected cTableModelListener m_tableModelListener = new cTableModelListener();
    protected cTablePopupMenuRequestListener m_tablePopupListener = new cTablePopupMenuRequestListener();
    /**
     * The same listener class serves both the rows and the empty viewport area, so both offer the
     * same menu.
     */
    protected cTablePopupMenuRequestListener m_viewportPopupListener = new cTablePopupMenuRequestListener();
    protected cTableSelectionListener m_tableSelectionListener = new cTableSelectionListener();
    protected cTableRowModelListener m_tableRowModelListener = new cTableRowModelListener();
    protected ClassifierMap m_classifierMap;
    /**
     * Rule type string such as Missing, Duplicate, Invalid, Custom, TRUE or FALSE; it picks the
     * edit panel and forms the resource keys for the tooltip and the dialog title.
     */
    protected String m_validationType;
    protected DataValidationMetadataHandler m_handler;

    public DataValidationTableViewer() {
    }

    /**
     * Must run once before the viewer is used, since initialize builds everything from the type
     * and model set here; the handler is taken from the model and is what edit panels receive.
     */
    public void setupViewer(String p_strType, DataValidationTableModel p_tableModel) {
        m_validationType = p_strType;
        m_tableModel = p_tableModel;
        m_handler = m_tableModel.getHandler();

        initialize();
    }

    public void initialize() {
        m_table = new WsTable(m_tableModel);
        // The tooltip key is built from the type, so Missing reads
        // DataValidationTableViewer.Table.Missing.Tooltip.txt.
        m_table.setToolTipText(bundle.getString(new StringBuffer().append("DataValidationTableViewer.Table.").append(m_validationType).append(".Tooltip.txt").toString()));
        m_table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
        m_table.setTablePopupMenuRequestListener(m_tablePopupListener);
        m_table.setViewportPopupMenuRequestListener(m_viewportPopupListener);
        // Model events reach cTableModelListener, which marks data changed only while listening;
        // the row model listener added next reports drags and remaps.
        m_tableModel.addTableModelListener(m_tableModelListener);
        ((WsDefaultTableRowModel) m_table.getRowModel()).addRowModelListener(m_tableRowModelListener);

        UndoManager undoManager = new UndoManager();
        m_table.setUndoManager(undoManager);

        m_tableScrollPane = new JScrollPane(m_table);

        m_table.getSelectionModel().addListSelectionListener(m_tableSelectionListener);

        // Buttons
        m_buttonPanel = new JPanel(new WsButtonsLayout());

        m_actNew = new cNewAction(this);
        m_buttonNew = WsUIUtilities.createTextButton(m_actNew);

        m_actEdit = new cEditAction(this);
        m_buttonEdit = WsUIUtilities.createTextButton(m_actEdit);

        m_actDelete = new cDeleteAction(this);
        m_buttonDelete = WsUIUtilities.createTextButton(m_actDelete);
        // The Delete key runs the same action as the button, so doDeleteAction checks the button's
        // state itself.
        m_table.setDeleteKeyAction(m_actDelete);

        setLayout(new GridBagLayout());

        m_buttonPanel.add(m_buttonNew);
        m_buttonPanel.add(m_buttonEdit);
        m_buttonPanel.add(m_buttonDelete);

        // The scroll pane takes all spare space (weights 1 and 1, fill BOTH); the button row below
        // takes none and sits at the right with a 5-pixel gap above it.
        add(m_tableScrollPane, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(m_buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    }

    /**
     * Button states depend on isEditable, so they are refreshed whenever editability changes.
     */
    public void setEditable(boolean p_editable) {
        super.setEditable(p_editable);
        enableButtons();
    }

    public boolean validateData() {
        // No mandatory data in this component.
        return true;
    }

    public void moveDataToView() throws MdException {
        // Listening is off while the model reloads, so events fired by moveDataToModel do not mark
        // freshly loaded data as changed; if an MdException is thrown, listening stays off.
        setListeningForChanges(false);

        m_tableModel.moveDataToModel();

        enableButtons();
        m_table.clearSelection();
        setListeningForChanges(true);
    }

    public void moveDataToStore() throws MdException {
        // Nothing is written unless a model edit, row drag or remap set the changed flag.
        if (!hasDataChanged())
            return;

        WsDefaultTableRowModel rowModel = (WsDefaultTableRowModel) m_table.getRowModel();
        // The row model holds the on-screen order, including rows the user dragged, and its
        // mappings are passed to the table model before storing.
        m_tableModel.setRowMappings(rowModel.getRowMappings());
        m_tableModel.moveDataToStore();

        // The flag is cleared only after the store succeeds; a thrown MdException leaves it set.
        setDataChanged(false);
    }

    public void updateWorkspaceUIComponents(boolean p_beingDisplayed) {
        super.updateWorkspaceUIComponents(p_beingDisplayed);

        // The actions exist only after initialize, so a call before setupViewer is ignored.
        if (m_actNew == null)
            return;

        // Only New and Delete are toggled here; Edit keeps its state.
        m_actNew.setActive(p_beingDisplayed);
        m_actDelete.setActive(p_beingDisplayed);
    }

    /*
     * Row helper methods.
     */
    public void insertRow(List p_row) {
        // The row goes in at one below the current count; with 4 rows it is inserted at index 3.
        m_tableModel.insertRow(m_tableModel.getRowCount() - 1, p_row);
    }

    public void setRowValues(List p_newRowValues, int modelRowIdx) {
        // Every visible and hidden column is written, so the list needs at least getColumnCount()
        // + getHiddenColumnCount() entries or List.get throws; with 3 visible and 2 hidden
        // columns, entries 0 to 4 go to the model row.
        for (int i = 0; i < (m_tableModel.getColumnCount() + m_tableModel.getHiddenColumnCount()); i++)
            m_tableModel.setValueAt(p_newRowValues.get(i), modelRowIdx, i);
    }

    /*
     * Helper methods.
     */
    public DataValidationTableModel getModel() {
        return m_tableModel;
    }

    public WsDefaultTableRowModel getRowModel() {
        return (WsDefaultTableRowModel) m_table.getRowModel();
    }

    public void enableButtons() {
        // Same guard as in updateWorkspaceUIComponents, for calls made before initialize.
        if (m_actNew == null)
            return;

        m_actNew.setEnabled(isEditable());
        // Delete needs at least one row with a selected cell and Edit exactly one; with two rows
        // selected, only New and Delete are enabled.
        m_actDelete.setEnabled(m_table.getSelectedRowsFromSelectedCells().length > 0 && isEditable());
        m_actEdit.setEnabled(m_table.getSelectedRowsFromSelectedCells().length == 1 && isEditable());
    }

    public void setNewButtonMnemonic(char p_mnemonic) {
        m_buttonNew.setMnemonic(p_mnemonic);
    }

    public void setEditButtonMnemonic(char p_mnemonic) {
        m_buttonEdit.setMnemonic(p_mnemonic);
    }

    public void setDeleteButtonMnemonic(char p_mnemonic) {
        m_buttonDelete.setMnemonic(p_mnemonic);
    }

    public DataValidationEditPanel getEditPanel(List p_row) {
        DataValidationEditPanel ret = null;
        // Matching ignores case; TRUE and FALSE share the custom-assign panel, Custom gets the
        // classifier map and table model in place of the handler, and any other type yields null.
        if (m_validationType.equalsIgnoreCase("Missing"))
            ret = new DataValidationMissingEditPanel(m_handler, p_row);
        else if (m_validationType.equalsIgnoreCase("Duplicate"))
            ret = new DataValidationDuplicatesEditPanel(m_handler, p_row);
        else if (m_validationType.equalsIgnoreCase("Invalid"))
            ret = new DataValidationInvalidEditPanel(m_handler, p_row);
        else if (m_validationType.equalsIgnoreCase("Custom"))
            ret = new DataValidationCustomEditPanel(m_handler.getClassifierMap(), m_tableModel, p_row);
        else if (m_validationType.equalsIgnoreCase("TRUE") || m_validationType.equalsIgnoreCase("FALSE"))
            ret = new DataValidationCustomAssignEditPanel(m_handler, p_row);
        return ret;
    }

    public void doNewAction() {
        // The button's enabled state, kept by enableButtons, gates this action.
        if (!m_buttonNew.isEnabled())
            return;

        // The edit panel starts from the row returned by newRow.
        DataValidationEditPanel editPanel = getEditPanel(m_tableModel.newRow());

        // The title key comes from the type, e.g. DataValidation.MissingTab.title.txt; the dialog
        // is modal, so show blocks until it closes.
        WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(), bundle.getString(new StringBuffer().append("DataValidation.").append(m_validationType).append("Tab.title.txt").toString()), true, editPanel);
        dialog.setResizable(true);
        dialog.show();

        // A return value of 1 is the OK case; any other close leaves the model untouched.
        if (dialog.getReturnValue() == 1)
            insertRow(editPanel.getRow());

        dialog.dispose();
        // The last row index is selected whether or not a row was added.
        m_table.selectRow(m_tableModel.getRowCount() - 1);
    }

    public void doEditAction() {
        if (!m_buttonEdit.isEnabled())
            return;

        WsDefaultTableRowModel rowModel = (WsDefaultTableRowModel) m_table.getRowModel();
        // Mappings are refreshed first so getOrderedRow turns the selected view row into the right
        // model row even after rows were dragged.
        m_tableModel.setRowMappings(rowModel.getRowMappings());

        int[] selectedRows = m_table.getSelectedRowsFromSelectedCells();
        if (selectedRows.length != 1)
            return;

        int viewRow = selectedRows[0];
        int modelRow = m_tableModel.getOrderedRow(viewRow);

        // Values are read by view row, while the write-back below uses the mapped model row.
        DataValidationEditPanel editPanel = getEditPanel(m_tableModel.getRowValues(viewRow));

        WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(), bundle.getString(new StringBuffer().append("DataValidation.").append(m_validationType).append("Tab.title.txt").toString()), true, editPanel);
        dialog.setResizable(true);
        dialog.show();

        // If OK button pressed.
        if (dialog.getReturnValue() == 1) {
            setRowValues(editPanel.getRow(), modelRow);
        }

        dialog.dispose();

        // The same view row is selected again, whether or not the row was changed.
        m_table.selectRow(viewRow);
    }

    public void doDeleteAction() {
        if (!m_buttonDelete.isEnabled())
            return;

        WsDefaultTableRowModel rowModel = (WsDefaultTableRowModel) m_table.getRowModel();
        // Refreshed for the same reason as in doEditAction, before view rows are mapped.
        m_tableModel.setRowMappings(rowModel.getRowMappings());

        int[] selectedRows = m_table.getSelectedRowsFromSelectedCells();
        int viewRowToSelect = -1;

        // Walks the selection from its last entry back so earlier deletions do not shift the rows
        // still to go: with rows 0 to 4 and 1 and 3 selected, deleting row 3 sets the target to 3,
        // deleting row 1 moves it to 2, which is the old row 4.
        for (int i = selectedRows.length - 1; i >= 0; i--) {
            int row = m_tableModel.getOrderedRow(selectedRows[i]);
            m_tableModel.deleteRow(row);

            // The first pass clamps the target to the new last row; later passes shift it down by
            // one for each deleted row.
            if (viewRowToSelect != -1 && viewRowToSelect != selectedRows[i])
                viewRowToSelect--;
            else
                viewRowToSelect = (selectedRows[i] > m_tableModel.getRowCount() - 1 ? m_tableModel.getRowCount() - 1 : selectedRows[i]);
        }
        // Stays -1 when nothing was selected or every row was removed; deleting both rows of a
        // two-row table ends at -1.
        if (viewRowToSelect > -1)
            m_table.selectRow(viewRowToSelect);

    }

    protected class cTablePopupMenuRequestListener implements WsPopupMenuRequestListener {
        protected cTablePopupMenuRequestListener() {
        }

        /**
         * A fresh menu is built for each request and shown at the mouse point, measured against
         * m_table, listing the three actions with their current enabled states.
         */
        public void popupMenuRequested(MouseEvent p_e) {
            JPopupMenu popup = new JPopupMenu();
            popup.add(m_actNew);
            popup.add(m_actEdit);
            popup.add(m_actDelete);
            popup.show(m_table, p_e.getX(), p_e.getY());
        }
    }


    protected class cTableModelListener implements TableModelListener {
        protected cTableModelListener() {
        }

        public void tableChanged(TableModelEvent p_e) {
            // Changes made while listening is off, as during moveDataToView, are not counted.
            if (isListeningForChanges())
                setDataChanged(true);
        }
    }


    protected class cTableRowModelListener implements WsTableRowModelListener {
        protected cTableRowModelListener() {
        }

        /**
         * Drags and remaps mark the data changed even while listening is off; hiding or showing
         * rows does not.
         */
        public void rowDragged(TableRowModelEvent p_e) {
            setDataChanged(true);
        }
        public void rowsHidden(WsTableRowModelEvent p_e) {
        }
        public void rowsShown(WsTableRowModelEvent p_e) {
        }
        public void rowsRemapped(ChangeEvent p_e) {
            setDataChanged(true);
        }
    }


    protected class cTableSelectionListener implements ListSelectionListener {

        protected cTableSelectionListener() {
        }

        public void valueChanged(ListSelectionEvent p_e) {
            // Button states follow the selection, since Edit and Delete depend on how many rows
            // are selected.
            enableButtons();
        }
    }


    protected static class cNewAction extends WsAbstractAction {
        /**
         * The static action classes reach the viewer through this reference.
         */
        private final DataValidationTableViewer owner;

        public cNewAction(DataValidationTableViewer owner) {
            super(bundle, "DataValidationTableViewer.NewButton", true);

            this.owner = owner;
            setMenuSupportId("new");
        }

        public void actionPerformed(ActionEvent e) {
            owner.doNewAction();
        }
    }


    protected static class cEditAction extends WsAbstractAction {
        private final DataValidationTableViewer owner;

        public cEditAction(DataValidationTableViewer owner) {
            // New and Delete pass true to the superclass and set menu support ids; Edit passes
            // false and sets none.
            super(bundle, "DataValidationTableViewer.EditButton", false);

            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            owner.doEditAction();
        }
    }


    protected static class cDeleteAction extends WsAbstractAction {
        private final DataValidationTableViewer owner;

        public cDeleteAction(DataValidationTableViewer owner) {
            super(bundle, "DataValidationTableViewer.DeleteButton", true);

            this.owner = owner;
            setMenuSupportId("delete");
        }

        public void actionPerformed(ActionEvent e) {
            owner.doDeleteAction();
        }
    }
}
