package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.Document;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.Key;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStoreUtil;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.wadmin.model.ColumnsTableModel2;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WASplittablePropertyFrame;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAUndoManager;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsDefaultCellEditor;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsUniqueNameTableColumn;
import com.ralnoro.workspace.WsViewFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

/**
 * The <code>TableColumnsPanel2</code> class enables the user to
 * create and modify columns used by a Table.  It is made up of a WsTable and
 * a set of buttons.  The table allows the user to create
 * and modify Column names, types, lengths, and a description of the column.
 * The buttons allow the user to create and delete the row representing the
 * column.  To use this panel in a dialog, simply create an instance of this
 * class, and use the setMetadataTable(DataTable) method to set the
 * Table that should be used.
 */

public class TableColumnsPanel2 extends WAPanel
{
    /** Private WAdmin Resource bundle */
    private static WAdminResource bundle = 
    	new WAdminResource(TableColumnsPanel2.class);

    /** The Table for whom columns are being collected. */
    protected DataTable m_oTable;

    /** The tabular model for Columns. */
    protected ColumnsTableModel2 m_mdlColumns;

    /** The tabular view for Columns. */
    protected WsTable m_tblColumns;

    /** The scroll pane which holds the table. */
    protected JScrollPane m_scrColumns;

    /** The button to create a new Column. */
    protected JButton m_btnNew;

    /** The button to import Columns. */
    protected JButton m_btnImport;

    /** The button to delete selected Columns. */
    protected JButton m_btnDelete;

    /** The button to move the selected Column up in the tabular view. */
    protected JButton m_btnMoveUp;

    /** The button to move the selected Column down in the tabular view. */
    protected JButton m_btnMoveDown;

    /** The button bar. */
    protected JPanel m_pnlButtons;

    /** The action that creates a new Column. */
    protected WsAbstractAction m_actNew;

    /** 
     * The action that imports Columns from another Metadata hierarchy.
     */
    protected WsAbstractAction m_actImport;

    /** The action that deletes the currently selected Columns. */
    protected WsAbstractAction m_actDelete;

    /** The action that edits the notes for the currently selected Column. */
    protected WsAbstractAction m_actNotes;

    /** 
     * The action that edits the extended attributes for the
     * currently selected Column.
     */
    protected WsAbstractAction m_actExtAttrs;

    /** The action that moves the currently selected Columns up. */
    protected WsAbstractAction m_actMoveUp;

    /** The action that moves the currently selected Columns down. */
    protected WsAbstractAction m_actMoveDown;

    /** The action that does impact analysis. */
    protected WsAbstractAction m_actImpactAnalysis;

    /** The action that does reverse impact analysis. */
    protected WsAbstractAction m_actReverseImpactAnalysis;

    /** Whether or not to show buttons on the panel. */
    protected boolean m_bShowButtons;

    /** Whether or not the order of the columns has changed. */
    protected boolean m_bOrderChanged;

    /** 
     * Whether or not the columns are allowed to be reordered
     * manually in the table.
     */
    protected boolean m_bRowsReorderable;
    
    /**
     * Whether or not the sort listener should be ignored.
     */
    protected boolean m_bSortIgnore;

    /**
     * The prefix used to store column sizes and positions in the preferences.
     * This will be null if settings should not be saved between
     * sessions.
     */
    protected String m_sSettingsPrefix;

    /**
     * Constructs an instance of the <code>TableColumnsPanel2</code> class.
     */
    public TableColumnsPanel2() 
    {
        this(null, null, true);
    }

    /**
     * Constructs an instance of the <code>TableColumnsPanel2</code> class.
     * This constructor initializes this panel to have the Columns of a
     * particular Table.
     * @param oTable The Table for whom columns are being collected.
     */
    public TableColumnsPanel2(DataTable oTable) 
    {
        this(oTable, null, true);
    }

    /**
     * Constructs an instance of the <code>TableColumnsPanel2</code> class.
     * This constructor initializes this panel to use a special Columns
     * model to allow for simpler data conversions.
     * @param oTable The object to populate to hold Column data.
     */
    public TableColumnsPanel2(DataTable oTable, ColumnsTableModel2 oModel) 
    {
        this(oTable, oModel, true);
    }

    /**
     * Constructs an instance of the <code>TableColumnsPanel2</code> class.
     * This constructor initializes this panel to have the Columns of a
     * particular Table.
     * @param oTable The Table for whom columns are being collected.
     * @param bShowButtons Whether or not to include the buttons at the
     * bottom of this panel.
     */
    public TableColumnsPanel2(DataTable oTable, boolean bShowButtons)
    {
        this(oTable, null, bShowButtons);
    }

    /**
     * Constructs an instance of the <code>TableColumnsPanel2</code> class.
     * This constructor initializes this panel to use a special Columns
     * model to allow for simpler data conversions.
     * @param oTable The object to populate to hold Column data.
     * @param oModel The special model for Columns.
     * @param bShowButtons Whether not to show the buttons at the
     * bottom of this panel.
     */
    public TableColumnsPanel2(DataTable oTable, ColumnsTableModel2 oModel, 
        boolean bShowButtons)
    {
        super();

        m_oTable = oTable;
        // A null model means the default ColumnsTableModel2.
        m_mdlColumns = (oModel != null) ? oModel : new ColumnsTableModel2();
        m_bShowButtons = bShowButtons;
        m_bRowsReorderable = true;
        m_bSortIgnore = false;
        
        // The model is given the table before initialize builds the view from it.
        m_mdlColumns.setMetadataTable(oTable);

        // initialize and layoutWidgets call overridable methods such as createActions,
        // removeUnwantedColumns, initializeSettingsPrefix, createButtonsPanel and the listener
        // factories. Overrides run from here, before a subclass's own field initializers and
        // constructor body have run.
        initialize();
        layoutWidgets();

        setHelpTopic("columns_tab");
    }

    /**
     * Initializes the subcomponents of this panel.
     */
    protected void initialize()
    {
        // Actions must exist before the buttons, the Delete key binding and any updateActions call
        // use them.
        createActions();

        m_tblColumns = new WsTable(m_mdlColumns);
        m_tblColumns.setToolTipText( 
              bundle.getString("TableColumnsPanel2.Table.ToolTip.txt"));
        // waum is the inherited undo manager field; setWAUndoManager later gives the table any
        // replacement.
        m_tblColumns.setUndoManager(waum);

        //use a special column name cell renderer that shows the key image 
        //if the column is part of any key(s)
        //and also shows notes/ext attrs icons

        ColumnsTableNameCellRenderer renderer
                            = new ColumnsTableNameCellRenderer();

        renderer.showKeyIcon(true);
        renderer.showNotesIcon(true);
        renderer.showExtAttrsIcon(true);


        //the name column
        TableColumn tc = m_tblColumns.getColumnModel().getColumn(0);
        // View column 0 is read before saved positions are restored, while it is still the first
        // model column, the name.
        tc.setCellRenderer(renderer);

        //and use that same renderer's caret for the name editor
        WATextField editor = (WATextField)
                        ((WsDefaultCellEditor)tc.getCellEditor()).getComponent();
        // The casts require the name column's editor to be a WsDefaultCellEditor wrapping a
        // WATextField; any other editor fails here with a ClassCastException.
        editor.setCaret(renderer.getCaretForEditor());

        // Unwanted columns are taken out before saved sizes and positions are restored, so
        // restoring works on the final set of visible columns.
        removeUnwantedColumns();

        initializeSettingsPrefix();
        // A null prefix, set by an override of initializeSettingsPrefix, turns off both the
        // restore here and the save in saveSettingsAndCleanUp.
        if (m_sSettingsPrefix != null) {
            //restore column sizes and positions from preferences
            m_tblColumns.restoreSettings(m_sSettingsPrefix);
        }

        m_tblColumns.setRowHeaderPopupMenuRequestListener(
              createRowHeaderPopupMenuRequestListener());
        m_tblColumns.setTablePopupMenuRequestListener(
              createTablePopupMenuRequestListener());
        m_tblColumns.setViewportPopupMenuRequestListener(
              createViewportPopupMenuRequestListener());

        m_tblColumns.getSelectionModel().addListSelectionListener(
              createTableSelectionListener());
        m_mdlColumns.addTableModelListener(
              createTableModelListener());
        ((WsDefaultTableRowModel)m_tblColumns.getRowModel()).addRowModelListener(
              createTableRowModelListener());

        // The action object is its own key in both maps, so the Delete key with no modifiers runs
        // the same delete action as the button and menus.
        m_tblColumns.getActionMap().put(m_actDelete, m_actDelete);
        m_tblColumns.getInputMap().put(
              KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), m_actDelete);

        createButtonsPanel();
    }

    /**
     * Creates the button bar panel. 
     *
     * Can be overridden to filter the actions that appear on the button bar.
     */
    protected void createButtonsPanel()
    {
        // Without buttons, every button field and m_pnlButtons stay null; layoutWidgets and
        // updateComponents check m_bShowButtons before using them.
        if (!m_bShowButtons) {
            return;
        }

        m_btnNew = createTextButton(m_actNew);
        m_btnImport = createTextButton(m_actImport);
        m_btnDelete = createTextButton(m_actDelete);
        m_btnMoveUp = createToolButton(m_actMoveUp);
        m_btnMoveDown = createToolButton(m_actMoveDown);
        
        JPanel  pnlUpDown = new JPanel(new WsButtonsLayout());
        JPanel  pnlActions = new JPanel(new WsButtonsLayout());

        pnlUpDown.add(m_btnMoveUp);
        pnlUpDown.add(m_btnMoveDown);

        pnlActions.add(m_btnNew);
        pnlActions.add(m_btnImport);
        pnlActions.add(m_btnDelete);

        // Move buttons sit on the left, and create, import and delete on the right, with 10 pixels
        // between the groups.
        m_pnlButtons = new JPanel(new BorderLayout(10, 0));
        m_pnlButtons.add(pnlUpDown, BorderLayout.WEST);
        m_pnlButtons.add(pnlActions, BorderLayout.EAST);
    }

    /**
     * Creates a button model using the modelAction as a template.  
     * The returned button will have its icon removed. 
     * @param modelAction The action to use to create the button model.
     * @return a text-only <code>JButton</code>.
     */
    protected JButton createTextButton(WsAbstractAction modelAction)
    {
        JButton btn = new JButton(modelAction);
        // The button still takes its text and enabled state from the action; only the icon is
        // dropped.
        btn.setIcon(null);
        return btn;
    }

    /**
     * Creates a text-less button model using the modelAction as a template.  
     * The left and right margins are set to the top and bottom margins.
     * @param modelAction The action to use to create the button model.
     * @return an icon-only <code>JButton</code>.
     */
    protected JButton createToolButton(WsAbstractAction modelAction)
    {
        JButton btn = new JButton(modelAction);
        btn.setText(null);
        Insets insets = btn.getMargin();
        // Horizontal padding is made equal to vertical padding for an icon-only button. For
        // example, a margin of top 2, left 14, bottom 2, right 14 becomes 2 on every side.
        insets.left = insets.top;
        insets.right = insets.bottom;
        btn.setMargin(insets);
        return btn;
    }

    /**
     * Layout the widgets of this panel using the
     * <code>BorderLayout</code> class.
     */
    protected void layoutWidgets()
    {
        // The table sits in a scroll pane so its header shows; the buttons go below it with a 5
        // pixel gap.
        m_scrColumns = new JScrollPane(m_tblColumns);

        setLayout(new BorderLayout(0, 5));

        add(m_scrColumns, BorderLayout.CENTER);
        if (m_bShowButtons) {
            add(m_pnlButtons, BorderLayout.SOUTH);
        }
    }

    /**
     * Initialize the prefix used for storing column sizes
     * and positions in the preferences. Can be overridden by subclasses to
     * customize location of column widths and positions
     * in the preferences, or disabled by setting to null if should not
     * be stored in preferences.
     */
    protected void initializeSettingsPrefix() {
        m_sSettingsPrefix = "TableColumnsPanel2";
    }

    /**
     * Removes columns from view that do not apply to tables. Can be overridden
     * by subclasses to filter the columns that appear in the table.
     */
    protected void removeUnwantedColumns()
    {
        // These are model indices; removeColumn converts each one to its current view index, so
        // removing 9 first does not shift 10.
        removeColumn(9);
        removeColumn(10);
    }

    /**
     * Removes a column from the displayed view of columns in the table.
     * @param colIndex the (model) index of the column to remove from view.
     */
    protected void removeColumn(int colIndex) {
        // -1 means the column is not in view, for example because it was already removed, so a
        // repeated call for the same index does nothing.
        int viewIndex = m_tblColumns.convertColumnIndexToView(colIndex);

        if (viewIndex == -1) {
            return;
        }

        m_tblColumns.removeColumn( 
              m_tblColumns.getColumnModel().getColumn(viewIndex));
    }

    /** Updates the Table for this panel.
     * @param oDataTable The Table that should be used.  */
    public void setMetadataTable(DataTable oDataTable)
    {
        m_oTable = oDataTable;
        // The panel field and the model are kept pointing at the same table.
        m_mdlColumns.setMetadataTable(oDataTable);
    }

    /**
     * Returns the Table that this panel holds Columns for
     * @return the Table that this panel uses.
     */
    public DataTable getMetadataTable()
    {
        return m_oTable;
    }

    /**
     * Gets the model which this panel holds.
     * @return the ColumnsTableModel2 that this panel uses.
     */
    public ColumnsTableModel2 getTableModel()
    {
        return m_mdlColumns;
    }

    /**
     * Validates the contents of the panel.
     * @return true whether the panel contains valid data or not.
     */
    public boolean validateData()
    {
        //stop any editing on the table.
        if (!m_tblColumns.stopCellEditing()) {
            return false;
        }

        //if the order changed, but the table is no longer in the original
        //order. prompt the user to confirm or change
        if (m_bOrderChanged && !m_tblColumns.isOriginalOrder()) {

            int result = MessageUtil.displayMessage( 
                   bundle.getString("TableColumnsPanel2.SaveOrderMessage.txt"),
                   bundle.getString("TableColumnsPanel2.SaveOrderTitle.txt"), 
                   JOptionPane.WARNING_MESSAGE, 
                   JOptionPane.YES_NO_CANCEL_OPTION);

            // Only YES falls through to hand the new row order to the model. NO accepts the panel
            // without passing the current order on. CANCEL, or any other result such as a closed
            // dialog, keeps the user on the panel.
            switch (result) {

            case JOptionPane.CANCEL_OPTION:
                return false;
            case JOptionPane.YES_OPTION:
                break;
            case JOptionPane.NO_OPTION:
                return true;
            default:
                return false;
            }
        }

        //still here??  tell the model to save off the current row order, 
        //unless we're ignoring sort
        if (!m_bSortIgnore) {
            WsDefaultTableRowModel oRowModel = (WsDefaultTableRowModel)
                                                m_tblColumns.getRowModel();
            m_mdlColumns.setRowMappings(oRowModel.getRowMappings());
        }

        return true;
    }

    /**
     * Changes the "storePopulated" flag for this panel. If
     * false (ie. the model has been reloaded from metadata), informs m_mdlColumns
     * that its data is out of date.
     * @param bPopulated  Whether or not the store has been populated
     */
    public void setStorePopulated(boolean bPopulated)
    {
        super.setStorePopulated(bPopulated);
        // Only a false value is passed on, telling the model its data is stale; true is kept by
        // the panel alone.
        if (!bPopulated) {
            m_mdlColumns.setStorePopulated(bPopulated);
        }
    }

    /**
     * Populates the storage object (populates the metadata Column hierarchy
     * with data from the model).
     * @throws MdException if there are problems accessing metadata.
     */
    public void populateStore() throws MdException
    {
        // Populating runs at most once until setStorePopulated(false) is called.
        if (isStorePopulated()) {
            return;
        }
        m_mdlColumns.populateStore();
        setStorePopulated(true);
    }

    /**
     * Moves data from the storage object to the view.
     * @throws MdException if there are problems accessing metadata.
     */
    public void moveDataToView() throws MdException
    {
        // Change tracking is off while the model reloads and the first cell is selected, so
        // loading does not mark the panel changed.
        setListeningForChanges(false);

        m_mdlColumns.moveDataToModel();

        // Selecting a cell fires the selection listener, which calls updateActions. An empty table
        // fires no selection event, so the actions are updated directly.
        if (m_mdlColumns.getRowCount() > 0) {
            m_tblColumns.selectCell(0, 0);
        }
        else {
            updateActions();
        }
        
        //does database need quotes?  for the name column, set 
        //case-sensitivity based on whether database needs quotes
        ((WsUniqueNameTableColumn)m_mdlColumns.getColumn(0))
        	.setCaseSensitive(DBMSNamesPropertyHandler.needQuotes(m_oTable));

        setListeningForChanges(true);
    }

    /**
     * Moves data from the view to the storage object.
     * @throws MdException if there are problems accessing metadata.
     */
    public void moveDataToStore() throws MdException
    {
        // Nothing is written, and no flag is reset, when the data has not changed.
        if (!hasDataChanged()) {
            return;
        }

        m_mdlColumns.moveDataToStore();

        //reset the rowMappings after moving to store
        m_mdlColumns.setRowMappings(null);

        setDataChanged(false);
        m_bOrderChanged = false;
    }

    /**
     * Performs a data exchange between the view and the storage object.
     * @param bToStore True to move data to the storage object.
     * @return true if the data exchange is successful.
     * @throws MdException if there are problems accessing metadata.
     */
    public boolean doDataExchange(boolean bToStore) throws MdException 
    {
        // Loading fills the store first (skipped if already populated) and then the view; saving
        // only moves view data into the store. The result is always true; metadata errors
        // propagate as MdException.
        if (!bToStore) {
            populateStore();
            moveDataToView();
        }
        else {
            moveDataToStore();
        }

        return true;
    }
    
    
    /** 
     * Overridden to also update the activeness of this panel's actions.
     */
    public void updateWorkspaceUIComponents(boolean enabled)
    {
        super.updateWorkspaceUIComponents(enabled);
        // Only new, import, delete and both impact analysis actions follow the workspace state
        // here; notes, extended attributes and move actions are left to updateActions.
        m_actNew.setActive(enabled);
        m_actImport.setActive(enabled);
        m_actDelete.setActive(enabled);
        m_actImpactAnalysis.setActive(enabled);
        m_actReverseImpactAnalysis.setActive(enabled);
    }

    //////////////
    // Overrides
    //////////////

    /**
	 * Set the editable state of this WAPanel.
	 * <P>
	 * Use this instead of setEnabled(false), so that subcomponents (and
	 * listeners) remain active.
	 * <P>
	 * This implementation shuts off the ability to edit the table entries.
	 * @param editable boolean
	 * 		true to enable the editing, false to display field contents as disabled.
	 * @see javax.swing.table.AbstractTableModel#isCellEditable(int,int)
	 * @see WAPanel#setEditable(boolean)
	 */
    public void setEditable(boolean editable)
    {
        super.setEditable(editable);
        m_tblColumns.setEditable(editable);
        // Manual reordering needs both the editable state and the reorderable option; sorting
        // follows the editable state alone.
        m_tblColumns.setRowsReorderable( editable && m_bRowsReorderable );
        m_tblColumns.setSortingEnabled(editable);
        // Refreshes enabled states, since most actions also depend on isEditable.
        updateActions();
    }

    ///////////////////////////////////////////////////////////////////////
    // Reorderable Option
    ///////////////////////////////////////////////////////////////////////

    /**
     * Changes whether or not columns can be reordered manually while the
     * panel is in the editable state
     * @param rowsReorderable if true, the column ordering in the table can be
     * changed by the user.
     */
    public void setRowsReorderable(boolean rowsReorderable)
    {
        // Applied to the table even while the panel is not editable; setEditable later combines it
        // with the editable state.
        m_tblColumns.setRowsReorderable(rowsReorderable);
        m_bRowsReorderable = rowsReorderable;
        updateActions();
        updateComponents();
    }
    
    /** Change whether or not the column model sortListener is ignored.
     * @param ignore true if the sortListener should be ignored.
     */
    public void setSortIgnore(boolean ignore) {
        m_bSortIgnore = ignore;
    }

    /**
     * Updates the view of this panel based on possibly changed options
     * (for example, the visibility of the move buttons based on the
     * reorderable option)
     */
    public void updateComponents()
    {
        //no buttons were created
        if (!m_bShowButtons) {
            return;
        }
        // The move buttons are only hidden; updateActions also disables the move actions while
        // reordering is off.
        m_btnMoveDown.setVisible(m_bRowsReorderable);
        m_btnMoveUp.setVisible(m_bRowsReorderable);
    }

    /**
     * Called to save any settings and clean up resources this panel is using.
     * should be called when this panel will no longer be used.
     * This implementation saves column sizes and position in the preferences.
     */
    public void saveSettingsAndCleanUp()
    {
        // Skipped when the prefix is null, matching the restore in initialize.
        if (m_sSettingsPrefix != null) {
            //saves column sizes and positions in the preferences
            m_tblColumns.saveSettings(m_sSettingsPrefix);
        }
    }

    /** Overridden to add the undo manager to the table. */
    public void setWAUndoManager(WAUndoManager oUndoManager)
    {
        super.setWAUndoManager(oUndoManager);
        m_tblColumns.setUndoManager(oUndoManager);
    }

    ///////////////////////////////////////////////////////////////////////
    // Action Helpers
    ///////////////////////////////////////////////////////////////////////

    /**
     * Creates a new, empty Column. This method is called when the new
     * action is performed or when the "New..." item from the popup menu
     * is selected.
     */
    protected void createNewRow()
    {
        // The new row goes after the last selected row and can be undone through the table.
        m_tblColumns.undoableInsertNewRowAfterLastSelectedRow();

        //select first of newly inserted rows

        int newSelIndex = m_tblColumns.convertRowIndexToModel(
              m_tblColumns.getSelectedRowsFromSelectedCells()[0]);

        //manually create a column metadata object using this table as parent
        //and the name the model gave the new row

        Workspace.getWorkspace().getMdObjectFactory();

        String sColumnName = (String)m_mdlColumns.getValueAt( newSelIndex, 0);

        // The metadata object is created in the table's own store and repository and named after
        // the name the model generated for the new row, so the row and the object start with the
        // same name.
        Column oColumn = (Column)MdObjectFactory.createComplexMetadataObject(
              (MdObjectStore)m_oTable.getObjectStore(), 
              sColumnName, 
              "Column", 
              m_oTable.getRepositoryID());

        //set up model and handle the table.
        oColumn.setTable(m_oTable);
        oColumn.setSASColumnName(sColumnName);

        // Model column 14 holds the row's Column object; the delete, notes, extended attributes
        // and impact analysis code read it back from there.
        m_mdlColumns.setValueAt(oColumn, newSelIndex, 14);
    }

    /**
     * Shows a dialog to edit the notes and documents associated with the 
     * selected Column.
     */
    protected void showNotesDialog()
    {
        //make sure any cell editor values are committed.
        if (!m_tblColumns.stopCellEditing()) {
            return;
        }
        
        // The notes action is enabled only with exactly one row selected, so index 0 is that row;
        // it is a view index and is converted before the model is read.
        int[] selIndices = m_tblColumns.getSelectedRowsFromSelectedCells();
        int nNotesRow = m_tblColumns.convertRowIndexToModel(selIndices[0]);
        Column oOriginal = (Column)m_mdlColumns.getValueAt(nNotesRow, 14);
        String sColumnName = (String)m_mdlColumns.getValueAt( nNotesRow, 0);

        //the notes and docs are edited in a copy held in a temporary private 
        //object store, so we have to transfer the info from the temp notes
        //and docs to the real notes and docs

        MdObjectStore oTargetStore = (MdObjectStore)oOriginal.getObjectStore();
        // Edits go to a copy in a separate store created from the target store, so a cancelled
        // dialog leaves the original's notes and documents untouched.
        MdObjectStore oStore = MdObjectFactory.createObjectStore(oTargetStore);
        Column oEdit = (Column)MdObjectFactory.createComplexMetadataObject(
              oStore, oOriginal);

        String sTitle = bundle.messageString( 
                          "TableColumnsPanel2.NotesDialogTitle.fmt",  sColumnName);

        WAPropertyDialog dlgNotes = new WAPropertyDialog(Workspace.getWorkspace(), 
                                                      sTitle, 
                                                      true);

        dlgNotes.setEditable(isEditable());
        dlgNotes.setMainPanel(new WANotesPropertyTab(oEdit));
        // getReturnValue is read right after show(), so the dialog has to block until it is
        // closed.
        dlgNotes.show();

        //if the users OKed
        if (dlgNotes.getReturnValue() == WAStandardDialog.OK) {
            try {
                //clean up all the notes from the real object and move ones from the edit one over
                AssociationList oActualNotes = oOriginal.getNotes();
                // Notes are replaced, not merged. All existing notes are removed, and every note
                // of the edited copy is recreated in the original's store with its name, role,
                // type and text.
                oActualNotes.removeAllElements();

                AssociationList oNotes = oEdit.getNotes();
                int size = oNotes.size();

                for (int i = 0; i < size; i++) {
                    TextStore oText = (TextStore)oNotes.get(i);
                    TextStore oCopy = (TextStore)MdObjectFactory.createComplexMetadataObject(
                                            oTargetStore, oText);
                    oCopy.setName(oText.getName());
                    oCopy.setTextRole(oText.getTextRole());
                    oCopy.setTextType(oText.getTextType());
                    oCopy.setStoredText(oText.getStoredText());
                    oActualNotes.add(oCopy);
                }

                //clean up all the docs from the real object and move ones from the edit one over
                AssociationList oActualDocs = oOriginal.getDocuments();
                // Documents are replaced the same way, copying name and URI.
                oActualDocs.removeAllElements();

                AssociationList oDocs = oEdit.getDocuments();
                int i, iSize = oDocs.size();

                for (i = 0; i < iSize; i++) {
                    Document oDoc = (Document)oDocs.get(i);
                    Document oCopy = (Document)MdObjectFactory.createComplexMetadataObject(
                                          oTargetStore, oDoc);
                    oCopy.setName(oDoc.getName());
                    oCopy.setURI(oDoc.getURI());
                    oActualDocs.add(oCopy);
                }

                //update the table's HasNotesAndOrDocs column
                Boolean oHasNotesAndOrDocs = (size > 0 || iSize > 0)
                                             ? Boolean.TRUE : Boolean.FALSE;
                m_mdlColumns.setValueAt(oHasNotesAndOrDocs, nNotesRow, 12);
            }
            catch (MdException ex) {
                MessageUtil.displayMetadataExceptionMessage(
                       ex, "Accessing");
            }

            // Reselects the row the dialog was opened for, by its view index, and marks the panel
            // changed whether or not anything differs.
            m_tblColumns.selectRow(selIndices[0]);
            setDataChanged(true);
        }
    }

    /**
     * Shows a dialog to edit the extended attributes associated with the 
     * selected Column.
     */
    protected void showExtAttrsDialog()
    {
        //make sure any cell editor values are committed.
        if (!m_tblColumns.stopCellEditing()) {
            return;
        }

        int[] selIndices = m_tblColumns.getSelectedRowsFromSelectedCells();
        // Same single-row precondition and view-to-model conversion as in showNotesDialog.
        int nExtAttrsRow = m_tblColumns.convertRowIndexToModel(selIndices[0]);
        Column oOriginal = (Column)m_mdlColumns.getValueAt(nExtAttrsRow, 14);
        String sColumnName = (String)m_mdlColumns.getValueAt( nExtAttrsRow, 0);

        //the edits are made in a copy held in a temporary private 
        //object store, so we have to transfer the info from the temp ext
        //attributes to the real ext attributes
        MdObjectStore oTargetStore = (MdObjectStore)oOriginal.getObjectStore();
        MdObjectStore oStore = MdObjectFactory.createObjectStore(oTargetStore);
        Column oEdit = (Column)MdObjectFactory.createComplexMetadataObject(
              oStore, oOriginal);

        String sTitle = bundle.messageString( 
                          "TableColumnsPanel2.ExtAttrsDialogTitle.fmt",  sColumnName);

        WAPropertyDialog dlgExtAttrs = 
            new WAPropertyDialog(Workspace.getWorkspace(), sTitle, true);

        dlgExtAttrs.setEditable(isEditable());
        dlgExtAttrs.setMainPanel(new WAExtAttrPropertyTab(oEdit));
        dlgExtAttrs.show();

        //if the users OKed
        if (dlgExtAttrs.getReturnValue() == WAStandardDialog.OK) {
            try {
                //clean up original's ext attrs and move ones from the edit one over
                AssociationList oActualExtensions = oOriginal.getExtensions();
                // Extended attributes are replaced, not merged, copying name, description and
                // value into the original's store.
                oActualExtensions.removeAllElements();

                AssociationList oExtensions = oEdit.getExtensions();
                int i, iSize = oExtensions.size();
                for (i = 0; i < iSize; i++) {
                    Extension oExtension = (Extension)oExtensions.get(i);
                    Extension oCopy = (Extension)MdObjectFactory.createComplexMetadataObject(
                                          oTargetStore, oExtension);
                    oCopy.setName(oExtension.getName());
                    oCopy.setDesc(oExtension.getDesc());
                    oCopy.setValue(oExtension.getValue());
                    oActualExtensions.add(oCopy);
                }

                //update the table's HasExtendedAttributes column
                Boolean oHasExtAttrs = (iSize > 0) ? Boolean.TRUE : Boolean.FALSE;
                m_mdlColumns.setValueAt(oHasExtAttrs, nExtAttrsRow, 13);
            }
            catch (MdException ex) {
                MessageUtil.displayMetadataExceptionMessage(
                       ex, "Accessing");
            }

            m_tblColumns.selectRow(selIndices[0]);
            setDataChanged(true);
        }
    }

    /** Launches the impact analysis view.
      * @param bForward Whether to show a forward impact analysis view
      *                 (as opposed to a reverse one). */
    protected void showImpactAnalysis(boolean bForward)
    {
        //leave wait cursor up until view is actually shown.
        Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try {
            int[] selIndices = m_tblColumns.getSelectedRowsFromSelectedCells();
            int nOMARow = m_tblColumns.convertRowIndexToModel(selIndices[0]);
            Column oOriginal = (Column)m_mdlColumns.getValueAt( nOMARow, 14);


            // An open view for the same column and direction is brought forward instead of opening
            // a second one.
            ImpactAnalysisOMAView oView = findImpactAnalysisView(oOriginal, bForward);

            if (oView != null) {
                WsViewFactory.showExistingView(oView);
            }
            else {
                //copy the column into a new object store for the view.
                Workspace.getWorkspace().getMdObjectFactory();
                // A new view works on a copy in a fresh store with the attributes copied over, not
                // on the object held by the table's store.
                MdObjectStore oStore = MdObjectFactory.createObjectStore();
                Column oCopyMto = (Column)MdObjectFactory.createComplexMetadataObject(oStore, oOriginal);
                MdStoreUtil.copyObjectAttributes(oOriginal, oCopyMto);

                String sTitle = "";

                WsViewFactory.attachViewToFrame( oCopyMto, 
                                                  new ImpactAnalysisOMAView(oCopyMto, bForward), 
                                                  new WASplittablePropertyFrame(oCopyMto, sTitle));
            }
        }
        finally {
            // Runs even when the lookup or view creation throws, so the wait cursor is always
            // cleared.
            Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
      * Get impact analysis view corresponding to selected column.
      * The view can be forward or reverse impact analysis view.
      * @param oOriginal The Column selected.
      * @param bForward Whether to get forward impact analysis view.
      */
    private ImpactAnalysisOMAView findImpactAnalysisView(Column oOriginal, boolean bForward)
    {
        // The class comparison is exact, so views of a subclass of ImpactAnalysisOMAView never
        // match. The first matching view is returned, or null if none matches.
        List vView = oOriginal.getViewList();
        int iSize = vView.size();
        for (int i = 0; i < iSize; i++)
        {
            Object oTemp = vView.get(i);
            if (oTemp.getClass().equals(ImpactAnalysisOMAView.class))
            {
                 ImpactAnalysisOMAView oView = (ImpactAnalysisOMAView)vView.get(i);
                 if (oView.isForward() == bForward)
                    return oView;
            }
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////////////
    // Widget Listeners
    ///////////////////////////////////////////////////////////////////////

    /** Listens for changes in the table's selection and updates
      * the enable/disable state of actions accordingly */
    protected ListSelectionListener createTableSelectionListener()
    {
        return new cTableSelectionListener();
    }

    /** Listens for changes in the row model (dragged, hidden, remapped). */
    protected WsTableRowModelListener createTableRowModelListener()
    {
        return new cTableRowModelListener();
    }

    /** Listens for changes in the table's model and marks
      * the data as changed accordingly */
    protected TableModelListener createTableModelListener()
    {
        return new cTableModelListener();
    }

    /** Gets a listener to listen for requests for popup menus in the
      * table's row header. */
    protected WsPopupMenuRequestListener createRowHeaderPopupMenuRequestListener()
    {
        return new cRowHeaderPopupMenuRequestListener();
    }

    /** Gets a listener to listen for requests for popup menus in the
      * table. */
    protected WsPopupMenuRequestListener createTablePopupMenuRequestListener()
    {
        return new cTablePopupMenuRequestListener();
    }

    /** Gets a listener to listen for requests for popup menus in the
      * empty space in the table. */
    protected WsPopupMenuRequestListener createViewportPopupMenuRequestListener()
    {
        // The empty area of the viewport gets the same menu as the table cells.
        return new cTablePopupMenuRequestListener();
    }

    ///////////////////////////////////////////////////////////////////////
    // Action Stuff
    ///////////////////////////////////////////////////////////////////////

    /**
     * Creates and initializes this panel's actions.
     * Subclasses can override this to change which action are used.
     */
    protected void createActions()
    {
        m_actNew = createNewAction();
        m_actImport = createImportAction();
        m_actDelete = createDeleteAction();
        m_actNotes = createNotesAction();
        m_actExtAttrs = createExtAttrsAction();
        m_actMoveUp = createMoveUpAction();
        m_actMoveDown = createMoveDownAction();
        m_actImpactAnalysis = createImpactAnalysisAction();
        m_actReverseImpactAnalysis = createReverseImpactAnalysisAction();
    }

    /**
     * Updates the activeness of the table's actions based on what's selected.
     * This method should be called when the selected row is changed or when
     * the table becomes editable or non-editable.
     */
    protected void updateActions()
    {
        // These are view indices, so top and bottom refer to the displayed order.
        int[] nSelectedRows = m_tblColumns.getSelectedRowsFromSelectedCells();
        boolean bEditable = isEditable();
        boolean bCanDelete = (nSelectedRows.length > 0);
        boolean bCanUseNotes = (nSelectedRows.length == 1);
        boolean bCanMoveUp = bCanDelete;
        boolean bCanMoveDown = bCanDelete;

        // If any of the selected rows is at the top of the table, a row move
        // up is not acceptable; a similar statement holds for moving rows down 
        // with respect to the last row in the table.
        int nLastRow = m_tblColumns.getRowCount() - 1;
        for (int i = 0, n = nSelectedRows.length; i < n; i++) {
            if (nSelectedRows[i] == 0) {
                bCanMoveUp = false;
            }
            if (nSelectedRows[i] == nLastRow) {
                bCanMoveDown = false;
            }
        }
        
        m_actNew.setEnabled(bEditable);
        m_actImport.setEnabled(bEditable); 
        m_actDelete.setEnabled(bEditable && bCanDelete); 
        m_actNotes.setEnabled(bEditable && bCanUseNotes);
        m_actExtAttrs.setEnabled(bEditable && bCanUseNotes);
        m_actMoveUp.setEnabled(bEditable && bCanMoveUp && m_bRowsReorderable);
        m_actMoveDown.setEnabled(bEditable && bCanMoveDown && m_bRowsReorderable);
        // Impact analysis ignores the editable state and needs exactly one selected row.
        m_actImpactAnalysis.setEnabled(bCanUseNotes);
        m_actReverseImpactAnalysis.setEnabled(bCanUseNotes);
    }

    /** Constructs the create a new column action.
      * @return The action to create a new, empty Column. */
    protected WsAbstractAction createNewAction()
    {
        return new cNewAction(this);
    }

    /** Constructs the import columns action.
      * @return The action to import Columns from another metadata object. */
    protected WsAbstractAction createImportAction()
    {
        return new cImportAction(this);
    }

    /** Constructs the delete action.
      * @return The action to delete selected Columns. */
    protected WsAbstractAction createDeleteAction()
    {
        return new cDeleteAction(this);
    }

    /** Constructs an action to be used to alter the notes and
      * documents associated with a Column.
      * @return The <code>Action</code> to edit notes for a Column. */
    protected WsAbstractAction createNotesAction()
    {
        return new cNotesAction(this);
    }

    /** Constructs an action to be used to alter the extended attributes
      *  associated with a Column.
      * @return The <code>Action</code> to edit extended attributes 
      *         for a Column. */
    protected WsAbstractAction createExtAttrsAction()
    {
        return new cExtAttrsAction(this);
    }

    /** Constructs the action to move the selected Column up in the
      * tabular view. */
    protected WsAbstractAction createMoveUpAction()
    {
        return new cMoveUpAction(this);
    }

    /** Constructs the action to move the selected Column down in the
      * tabular view. */
    protected WsAbstractAction createMoveDownAction()
    {
        return new cMoveDownAction(this);
    }

    /** Constructs the action to do impact analysis. */
    protected WsAbstractAction createImpactAnalysisAction()
    {
        return new cImpactAnalysisAction(this);
    }

    /** Constructs the action to do reverse impact analysis. */
    protected WsAbstractAction createReverseImpactAnalysisAction()
    {
        return new cReverseImpactAnalysisAction(this);
    }

    ///////////////////////////////////////////////////////////////////////
    // Inner Classes
    ///////////////////////////////////////////////////////////////////////

    /**
     *  This action creates a new Column.  m_btnNew calls it.
     */
    protected static class cNewAction extends WsAbstractAction
    {
        private final TableColumnsPanel2 owner;

        public cNewAction(TableColumnsPanel2 owner)
        {
            super(bundle, "TableColumnsPanel2.New", true);
            this.owner = owner;
            setMenuSupportId("new");
        }

        public void actionPerformed(ActionEvent oEvent)
        {
            owner.createNewRow();
        }
    }

    /**
     *  This action imports a Column from another metadata hierarchy.  m_btnImport
     *  calls it.
     */
    protected static class cImportAction extends WsAbstractAction
    {
        private final TableColumnsPanel2 owner;

        public cImportAction(TableColumnsPanel2 owner)
        {
            super(bundle, "TableColumnsPanel2.Import", true);
            this.owner = owner;
            setMenuSupportId("importcolumns");
            setHidable(true);
        }

        public void actionPerformed(ActionEvent oEvent)
        {
            //make sure any cell editor values are committed.
            if (!owner.m_tblColumns.stopCellEditing()) {
                return;
            }
            // Selected columns come back as new objects in a temporary store, not as the
            // originals; that store is disposed after the dialog whether or not it was OKed.
            MdObjectStore oTargetStore = 
                (MdObjectStore)owner.m_oTable.getObjectStore();
            MdObjectStore oStore = MdObjectFactory.createObjectStore(
                                                        oTargetStore);
            ObjectsSelectorPanel oSelector = new ObjectsSelectorPanel("Column");
            oSelector.setReturnedObjectsStore(oStore);
            oSelector.setReturnExistingObjects(false);
            oSelector.setTreesToShow(255);
            oSelector.setTypesToShow(new String[] { "PhysicalTable", 
                  "ExternalTable", "MiningResult", "RelationalTable", "Column"});
            oSelector.setErrorMessagePluralType(bundle.getString("TableColumnsPanel2.PluralColumns.txt"));
            String sTitle = 
                bundle.getString("TableColumnsPanel2.ImportColumnsDialogTitle.txt");
            WAStandardDialog dlgSelector = 
                new WAStandardDialog(Workspace.getWorkspace(), sTitle, true, oSelector);
            dlgSelector.setResizable(true);
            dlgSelector.setHelpProduct("wdb");
            dlgSelector.setHelpTopic("import_column_win");
            dlgSelector.show();

            //if the users OKed
            if (dlgSelector.getReturnValue() == WAStandardDialog.OK) {
                try {
                    // When quotes are needed, names must match exactly; otherwise "Amount" and
                    // "AMOUNT" count as the same name.
                    boolean blwrCaseSensitive = DBMSNamesPropertyHandler.needQuotes(owner.m_oTable);

                    List vSelected = oSelector.getSelectedObjects();
                    int i, iCount = vSelected.size();
                    List vImported = new ArrayList(iCount);
                    Column oColumn;
                    int iCheck;
                    String sName;
                    List vDuplicates = new ArrayList();
                    
                    for (i = 0; i < iCount; i++) {
                        oColumn = (Column)vSelected.get(i);
                        sName = oColumn.getName();
                        
                        //don't allow duplicate names
                        boolean bDuplicate = false;
                        // Each name is checked against the rows already in the model; a duplicate
                        // is skipped and its name collected for the warning.
                        for (iCheck = 0; iCheck < owner.m_mdlColumns.getRowCount(); iCheck++) {
                            String sNameCheck = (String)owner.m_mdlColumns.getValueAt(
                                iCheck, 0);
                            if (blwrCaseSensitive ? sNameCheck.equals(sName) :
                                sNameCheck.equalsIgnoreCase(sName)) {
                                vDuplicates.add(sName); //this one exists - a duplicate
                                bDuplicate = true;
                                break;
                            }
                        }

                        //OK, it wasn't a duplicate, insert the row
                        if (!bDuplicate) {           
                            //copy the column into the table's object store
                            Column oCopy = WsColumnMetadataUtil.createMetadataColumnCopy(
                                oColumn, oTargetStore, owner.m_oTable.getRepositoryID());
                            oCopy.setTable(owner.m_oTable);
                            vImported.add(owner.m_mdlColumns.getRowValuesForColumn(
                                oCopy));
                        }
                    }

                    // All accepted rows go in as one undoable insert after the last selected row;
                    // an empty list inserts nothing.
                    if (!vImported.isEmpty()) {
                        owner.m_tblColumns.undoableInsertRowsAfterLastSelectedRow(
                            vImported);
                    }

                    //did we lose any duplicates? If so, warn user with message
                    if (vDuplicates.size() > 0) {
                        MessageUtil.displayListMessage(
                           bundle.getString("TableColumnsPanel2.DuplicateColumnsRemovedWarning.txt"), 
                           vDuplicates);
                    }
                }
                catch (MdException ex) {
                    MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
                }

            }
            oStore.dispose();
        }
    }

    /**
     *  This action deletes a Column.  When you click on it, it tries to delete
     *  the Columns that are selected in m_tblColumns.
     */
    protected static class cDeleteAction extends WsAbstractAction
    {
        private final TableColumnsPanel2 owner;

        public cDeleteAction(TableColumnsPanel2 owner)
        {
            super(bundle, "TableColumnsPanel2.Delete", true);
            this.owner = owner;
            setMenuSupportId("delete");
        }

        public void actionPerformed(ActionEvent oEvent)
        {

            //first, check with user about removing columns b/c of index and key constraints

            int[] selRows = owner.m_tblColumns.getSelectedRowsFromSelectedCells();
            Column oDeleteColumn;

            // Every selected row is checked before anything is removed. One column with an index,
            // or with a unique or foreign key, stops the whole deletion. A cancel on the
            // confirmation for any column with other keys stops it too. Each view row is converted
            // to a model row because the view may be sorted or reordered.
            for (int i=0; i<selRows.length; i++) {
                int row = owner.m_tblColumns.convertRowIndexToModel(selRows[i]);
                oDeleteColumn = (Column)owner.m_mdlColumns.getValueAt(row , 14);
                String sColumnName = (String)owner.m_mdlColumns.getValueAt(row, 0);
                try {
                    //is there an index on it?
                    List oIndexes = oDeleteColumn.getIndexes();

                    if (!oIndexes.isEmpty()) {

                        MessageUtil.displayMessage(
                               bundle.messageString( 
                                    "TableColumnsPanel2.NoDeleteIndexMessage.txt", sColumnName), 
                               JOptionPane.WARNING_MESSAGE); 

                        return;

                    }
                    else {

                        //is there any key on it?
                        List oKeys = oDeleteColumn.getKeys();

                        if (!oKeys.isEmpty()) {

                            //if any type is a ForeignKey or UniqueKey, you can't delete column
                            for(int keyChk = 0; keyChk < oKeys.size(); keyChk++) {

                                Key oKey = (Key)oKeys.get(keyChk);

                                if (  oKey.getCMetadataType().equals("UniqueKey") ||
                                      oKey.getCMetadataType().equals("ForeignKey")) {

                                    MessageUtil.displayMessage(
                                           bundle.messageString( 
                                             "TableColumnsPanel2.NoDeleteKeyMessage.txt", sColumnName), 
                                           JOptionPane.WARNING_MESSAGE); 

                                    return;
                                }
                            }

                            //other keys only, ask whether it is okay to delete
                            int result = MessageUtil.displayMessage(
                                   bundle.messageString( 
                                     "TableColumnsPanel2.DeleteOtherKeyWarningMessage.fmt.txt", sColumnName),
                                   JOptionPane.WARNING_MESSAGE,
                                   JOptionPane.OK_CANCEL_OPTION); 

                            switch (result) {

                                case JOptionPane.OK_OPTION:
                                    break;

                                case JOptionPane.CANCEL_OPTION:
                                default:
                                    return;
                            }
                        }
                    }

                } catch (MdException ex) {
                    // A metadata error while checking one column is reported, and the whole
                    // deletion stops.
                    MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
                    return;
                }
            }

            // Reached only when no check returned early; the rows are removed through the table so
            // the deletion can be undone.
            owner.m_tblColumns.undoableDeleteSelectedRows();
        }
    }

    /** 
     *  The action that displays a Properties dialog containing
     *  notes and documents associated with the Column.
     */
    protected static class cNotesAction extends WsAbstractAction
    {
        private final TableColumnsPanel2 owner;

        public cNotesAction(TableColumnsPanel2 owner)
        {
            super(bundle, "TableColumnsPanel2.Notes", true);
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent oEvent)
        {
            owner.showNotesDialog();
        }
    }

    /** 
     *  The action that displays a Properties dialog containing
     *  extended attributes associated with the Column.
     */
    protected static class cExtAttrsAction extends WsAbstractAction
    {
        private final TableColumnsPanel2 owner;

        public cExtAttrsAction(TableColumnsPanel2 owner)
        {
            super(bundle, "TableColumnsPanel2.ExtAttrs", true);
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent oEvent)
        {
            owner.showExtAttrsDialog();
        }
    }

    /**
     * The action to move the selected Columns up in the tabular view.
     */
    protected static class cMoveUpAction extends WsAbstractAction
    {
        private final TableColumnsPanel2 owner;

        public cMoveUpAction(TableColumnsPanel2 owner)
        {
            super(bundle, "TableColumnsPanel2.MoveUp", true);
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent evt)
        {
            // -1 moves the selection up one row. The order flag makes validateData ask whether to
            // keep the new order.
            owner.m_tblColumns.undoableMoveSelectedRows(-1);
            owner.setDataChanged(true);
            owner.m_bOrderChanged = true;
        }
    }

    /**
     * The action to move the selected Columns down in the tabular view.
     */
    protected static class cMoveDownAction extends WsAbstractAction
    {
        private final TableColumnsPanel2 owner;

        public cMoveDownAction(TableColumnsPanel2 owner)
        {
            super(bundle, "TableColumnsPanel2.MoveDown", true);
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent evt)
        {
            // 1 moves the selection down one row, with the same flags as moving up.
            owner.m_tblColumns.undoableMoveSelectedRows(1);
            owner.setDataChanged(true);
            owner.m_bOrderChanged = true;
        }
    }

    /**
     * The action to do impact analysis.
     */
    protected static class cImpactAnalysisAction extends WsAbstractAction
    {
        private final TableColumnsPanel2 owner;

        public cImpactAnalysisAction(TableColumnsPanel2 owner)
        {
            super(bundle, "TableColumnsPanel2.ImpactAnalysis");
            this.owner = owner;
            setMenuSupportId("impactanalysis");
            setHidable(true);
        }

        public void actionPerformed(ActionEvent evt)
        {
            owner.showImpactAnalysis(true);
        }
    }

    /**
     * The action to do reverse impact analysis.
     */
    protected static class cReverseImpactAnalysisAction extends WsAbstractAction
    {
        private final TableColumnsPanel2 owner;

        public cReverseImpactAnalysisAction(TableColumnsPanel2 owner)
        {
            super(bundle, "TableColumnsPanel2.ReverseImpactAnalysis");
            this.owner = owner;
            setMenuSupportId("reverseimpactanalysis");
            setHidable(true);
        }

        public void actionPerformed(ActionEvent evt)
        {
            owner.showImpactAnalysis(false);
        }
    }

    /**
     * Listens for changes in the table's selection and updates
     * the enable/disable state of actions accordingly.
     */
    protected class cTableSelectionListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent evt)
        {
            updateActions();
        }
    }

    /**
     * Listens for changes in the Column table and sets
     * dataChanged flag to true, if necessary.
     */
    protected class cTableModelListener implements TableModelListener
    {
        public void tableChanged(TableModelEvent evt)
        {
            // Ignored while moveDataToView reloads the model.
            if (isListeningForChanges()) {
                setDataChanged(true);
            }
        }
    }

    /**
     * Listens for changes in the table's row model (drag, hide, remap rows).
     */
    protected class cTableRowModelListener implements WsTableRowModelListener
    {
        /**
         * Called when row(s) have been dragged. 
         * @param evt the event.
         */
        public void rowDragged(TableRowModelEvent evt) {
            // A drag always counts as an order change, even if the rows end up where they started;
            // validateData sorts that out with isOriginalOrder.
            setDataChanged(true);
            m_bOrderChanged = true;
        }

        /**
         * Called when row(s) hidden. This implementation does nothing.
         * @param evt the event.
         */
        public void rowsHidden(WsTableRowModelEvent evt) {           
        }

        /**
         * Called when row(s) shown. This implementation does nothing.
         * @param evt the event.
         */
        public void rowsShown(WsTableRowModelEvent evt) {
        }

        /**
         * Called when the rows in the table model are remapped. This
         * can occur when the rows in the model are sorted. If the rows
         * were remapped, assume the order has changed. 
         * @param evt the event.
         */
        public void rowsRemapped(ChangeEvent evt) {
            // Sorting remaps rows; with sorting ignored, a remap changes neither flag.
            if (!m_bSortIgnore) {
                setDataChanged(true); 
                m_bOrderChanged = true;
            }
        }
    }

    public class cTablePopupMenuRequestListener
      implements WsPopupMenuRequestListener
    {
        public void popupMenuRequested(MouseEvent oEvent)
        {
            // A new menu is built on every request from the shared actions, whose enabled states
            // updateActions keeps current.
            JPopupMenu oMenu = new JPopupMenu();

            oMenu.add(new JMenuItem(m_actNew));
            oMenu.add(new JMenuItem(m_actImport));
            oMenu.add(new JMenuItem(m_actDelete));
            oMenu.addSeparator();
            oMenu.add(new JMenuItem(m_actNotes));
            oMenu.add(new JMenuItem(m_actExtAttrs));
            oMenu.addSeparator();
            oMenu.add(new JMenuItem(m_actImpactAnalysis));
            oMenu.add(new JMenuItem(m_actReverseImpactAnalysis));

            oMenu.show( (Component) oEvent.getSource(), 
                         oEvent.getX(), 
                         oEvent.getY() );
        }
    }

    public class cRowHeaderPopupMenuRequestListener
      implements WsPopupMenuRequestListener
    {
        public void popupMenuRequested(MouseEvent oEvent)
        {
            JPopupMenu oMenu = m_tblColumns.createRowHeaderPopupMenu();
            WsUIUtilities.addSpaceIconToPopupMenu(oMenu);

            // A separator is added only when the table supplied row header items of its own.
            if (oMenu.getComponentCount() != 0) {
                oMenu.addSeparator();
            }

            oMenu.add(new JMenuItem(m_actNew));
            oMenu.add(new JMenuItem(m_actImport));
            oMenu.add(new JMenuItem(m_actDelete));
            oMenu.addSeparator();
            oMenu.add(new JMenuItem(m_actNotes));
            oMenu.add(new JMenuItem(m_actExtAttrs));
            oMenu.addSeparator();
            oMenu.add(new JMenuItem(m_actImpactAnalysis));
            oMenu.add(new JMenuItem(m_actReverseImpactAnalysis));
            oMenu.show( (Component) oEvent.getSource(),
                         oEvent.getX(),
                         oEvent.getY() );
        }
    }
}
