package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.externalfile.IFixedWidthExternalFile;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.wadmin.app.AppViewFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractIconFactory;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsUndoManager;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectsSelectorPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;

public class ColumnsTab
            extends WAPropertyTab
{
// ========================================================================================
// ========================================================================================
// ===
// === Inner Classes
// ===
// ========================================================================================
// ========================================================================================
    /**
     * Listener for the model.  It updates the table when certain excternal things happen
     * such as an overlap between fixed-width columns.
     */
    private class ModelListener implements IModelListener
    {
    // ====================================================================================
    // ====================================================================================
    // ===
    // === Part 1:  Public Methods
    // ===
    // ====================================================================================
    // ====================================================================================
        /**
         * Called when the model changes.
         * @param ev The event describing the change.
         */
        public void modelChanged(ModelEvent ev)
        {
            // Cancel any edits that are in progress
            m_tblColumns.cancelCellEditing();

            // If the change is an overlap change, update the checkbox and the
            // underlying model that renders the table.
            if (ev.getType().equals("ExternalTable:OverlapChanged"))
            {
                // These casts assume an external table with a fixed-width file. They run only for
                // the overlap-changed event type.
                IFixedWidthExternalFile fixedFile = ((IFixedWidthExternalFile)(((IExternalTable)m_table).getFile()));
                boolean bOverlap = fixedFile.isOverlapEnabled();
                m_ckbOverlap.setSelected(bOverlap);
                m_mdlColumns.setOverlappingColumnsAllowed(bOverlap);
            }

        }
    }

    /**
     * Listener for changes in the undo stack.
     */
    private class UndoManagerListener implements ChangeListener
    {
        public void stateChanged(ChangeEvent ev)
        {
            // Action state is read fresh from the undo manager on every change, so it cannot drift
            // from the stack.
            UndoManager mgrUndo = ((IModel)m_table.getModel()).getUndoManager();
            m_actUndo.setEnabled(mgrUndo.canUndo());
            m_actRedo.setEnabled(mgrUndo.canRedo());
        }
    }

    /**
     * Listener for changes in the state of ths list selection.
     */
    private class TableSelectionListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent ev)
        {
            updateActions();
        }
    }

    /**
     * Listener for popup mouse events.
     */
    private class TablePopupMenuListener implements WsPopupMenuRequestListener
    {
        public void popupMenuRequested(MouseEvent ev)
        {
            // Display the popup adjacent to where the mouse was pressed
            m_mnuTablePopup.show((Component)ev.getSource(), ev.getX(), ev.getY());
        }
    }


    /**
     * Listener for popup mouse events.
     */
    private class RowHeaderPopupMenuListener implements WsPopupMenuRequestListener
    {
        public void popupMenuRequested(MouseEvent ev)
        {
            // Display the popup adjacent to where the mouse was pressed
            m_mnuRowHeaderPopup.show((Component)ev.getSource(), ev.getX(), ev.getY());
        }
    }

    /**
     * Listener for popup mouse events.
     */
    private class ViewportPopupMenuListener implements WsPopupMenuRequestListener
    {
        public void popupMenuRequested(MouseEvent ev)
        {
            // Display the popup adjacent to where the mouse was pressed
            m_mnuViewportPopup.show((Component)ev.getSource(), ev.getX(), ev.getY());
        }
    }

    /**
     * Listener for moved rows.
     */
    private class RowModelListener implements WsTableRowModelListener
    {
        public void rowDragged(TableRowModelEvent ev)
        {
            // Clear the moves prior to moving the column so that the display
            // does not get out of sync with the model
            WsDefaultTableRowModel mdlRows = (WsDefaultTableRowModel)(m_tblColumns.getRowModel());
            mdlRows.clearRowMoves();
            moveColumn(ev.getFromIndex(), ev.getToIndex());
        }

        public void rowsShown(WsTableRowModelEvent ev) { }
        public void rowsHidden(WsTableRowModelEvent ev) { }
        /**
         * A remap can change the sort state, and the enabled actions depend on it.
         */
        public void rowsRemapped(ChangeEvent ev)
        {
            updateActions();
        }
    }

    /**
     * Action to create a new column.
     */
    private class NewColumnAction extends WsAbstractAction
    {
        public NewColumnAction()
        {
            super(bundle, "ColumnsTab.Action.NewColumn", 0);
            setIcon(WsAbstractIconFactory.getInstance().getIconForAction("Common:NewColumn"));
        }

        public void actionPerformed(ActionEvent ev)
        {
            createNewColumn();
        }

    }

    /**
     * Action to import columns.
     */
    private class ImportColumnsAction extends WsAbstractAction
    {
        public ImportColumnsAction()
        {
            super(bundle, "ColumnsTab.Action.ImportColumns", 0);
            setIcon(WsAbstractIconFactory.getInstance().getIconForAction("Common:ImportColumns"));
        }

        public void actionPerformed(ActionEvent ev)
        {
            importColumns();
        }
    }

    /**
     * Action to move columns up.
     */
    private class MoveUpAction extends WsAbstractAction
    {
        public MoveUpAction()
        {
            super(bundle, "ColumnsTab.Action.MoveUp", 0);
            setIcon(WsAbstractIconFactory.getInstance().getIconForAction("Common:MoveUp"));
        }

        public void actionPerformed(ActionEvent ev)
        {
            moveSelectedColumns(UP);
        }
    }

    /**
     * Action to move columns down.
     */
    private class MoveDownAction extends WsAbstractAction
    {
        public MoveDownAction()
        {
            super(bundle, "ColumnsTab.Action.MoveDown", 0);
            setIcon(WsAbstractIconFactory.getInstance().getIconForAction("Common:MoveDown"));
        }

        public void actionPerformed(ActionEvent ev)
        {
            moveSelectedColumns(DOWN);
        }
    }

    /**
     * Action to show the properties of the selected column.
     */
    private class PropertiesAction extends WsAbstractAction
    {
        public PropertiesAction()
        {
            super(bundle, "ColumnsTab.Action.Properties", 0);
            setIcon(WsAbstractIconFactory.getInstance().getIconForAction("Common:Properties"));
        }

        public void actionPerformed(ActionEvent ev)
        {
            showPropertiesForSelectedColumn();
        }
    }

    /**
     * Action to show the analysis of the selected column.
     */
    private class AnalyzeAction extends WsAbstractAction
    {
        public AnalyzeAction()
        {
            super(bundle, "ColumnsTab.Action.Analyze", 0);
            setIcon(WsAbstractIconFactory.getInstance().getIconForAction("Common:Analyze"));
        }

        public void actionPerformed(ActionEvent ev)
        {
            showColumnAnalysis();
        }
    }

    /**
     * Action to undo an edit.
     */
    private class UndoAction extends WsAbstractAction
    {
        public UndoAction()
        {
            setIcon(WsAbstractIconFactory.getInstance().getIconForAction("Common:Undo"));
            setToolTipText(bundle.getString("ColumnsTab.Action.Undo.tip"));
        }

        public void actionPerformed(ActionEvent ev)
        {
            ((IModel)(m_table.getModel())).getUndoManager().undo();
        }
    }

    /**
     * Action to redo an edit.
     */
    private class RedoAction extends WsAbstractAction
    {
        public RedoAction()
        {
            setIcon(WsAbstractIconFactory.getInstance().getIconForAction("Common:Redo"));
            setToolTipText(bundle.getString("ColumnsTab.Action.Redo.tip"));
        }

        public void actionPerformed(ActionEvent ev)
        {
            ((IModel)(m_table.getModel())).getUndoManager().redo();
        }
    }

    /**
     * Action to select all columns in the table.
     */
    private class SelectAllColumnsAction extends WsAbstractAction
    {
        public SelectAllColumnsAction()
        {
            super(bundle, "ColumnsTab.Action.SelectAll", 257);
        }

        public void actionPerformed(ActionEvent ev)
        {
            selectAllColumns();
        }
    }

    /**
     * Action to delete all selected columns in the table.
     */
    private class DeleteColumnsAction extends WsAbstractAction
    {
        public DeleteColumnsAction()
        {
            super(bundle, "ColumnsTab.Action.Delete", 0);
            setIcon(WsAbstractIconFactory.getInstance().getIconForAction("Common:Delete"));
        }

        public void actionPerformed(ActionEvent ev)
        {
            deleteSelectedColumns();
        }
    }


    /**
     * Action to (toggle) overlap of fixed-width columns
     */
    private class OverlapAction extends WsAbstractToggleAction
    {
        public OverlapAction()
        {
            super(bundle, "ColumnsTab.CheckBox.Overlap", 0);
        }
        public void actionPerformed(ActionEvent ev)
        {
            setOverlapped(isSelected());
        }
    }

    /**
     * Action to save the current column order as the order in which columns physically
     * appear in the table.
     */
    private class SaveCurrentColumnOrderAction extends WsAbstractAction
    {
        public SaveCurrentColumnOrderAction()
        {
            super(bundle, "ColumnsTab.Action.SaveCurrentColumnOrder", 257);
        }
        public void actionPerformed(ActionEvent ev)
        {
            saveCurrentColumnOrder();
        }
    }


    /**
     * Implementation of an undoable edit that conditionally selects columns on undo
     * and redo.  This is used to primarily to keep the selection in the correct
     * state during compound undo/redos
     */
    private class SelectColumnsUndoable extends AbstractUndoableEdit
    {
    // ====================================================================================
    // ====================================================================================
    // ===
    // === Part 1:  Instance Variables
    // ===
    // ====================================================================================
    // ====================================================================================

        private IColumn[] m_aColumns;                       // The columns we alter the selection for
        private boolean m_bOnUndo;                          // Change selection on undo?
        private boolean m_bOnRedo;                          // Change selection on redo?


    // ====================================================================================
    // ====================================================================================
    // ===
    // === Part 2:  Constructor
    // ===
    // ====================================================================================
    // ====================================================================================

        /**
         * Constructor for the class.
         * @param column The columns we alter the selection for
         * @param bOnUndo Change the selection on undo?
         * @param bOnRedo Change the selection on redo?
         */
        public SelectColumnsUndoable(IColumn column, boolean bOnUndo, boolean bOnRedo)
        {
            // A single column is wrapped in a one-element array, so undo and redo share one path.
            this(new IColumn[] {column}, bOnUndo, bOnRedo);
        }

        /**
         * Constructor for the class.
         * @param aColumns The columns we alter the selection for
         * @param bOnUndo Change the selection on undo?
         * @param bOnRedo Change the selection on redo?
         */
        public SelectColumnsUndoable(IColumn[] aColumns, boolean bOnUndo, boolean bOnRedo)
        {
            m_aColumns = aColumns;
            m_bOnUndo = bOnUndo;
            m_bOnRedo = bOnRedo;
        }

    // ====================================================================================
    // ====================================================================================
    // ===
    // === Part 3:  Protected Methods
    // ===
    // ====================================================================================
    // ====================================================================================
        /**
         * Undo the edit.  This simply restores the selection
         */
        public void undo()
        {
            super.undo();
            // With m_bOnUndo false, undo changes only the edit's own state and leaves the table
            // selection alone. The same holds for redo.
            if (m_bOnUndo)
                ColumnsTab.this.selectColumns(m_aColumns);
        }

        /**
         * Redo the edit.  This simply restores the selection
         */
        public void redo()
        {
            super.redo();
            if (m_bOnRedo)
                ColumnsTab.this.selectColumns(m_aColumns);
        }

        /**
         * Cleanup.
         */
        public void die()
        {
            super.die();
            // Drops the column references once the edit can no longer be undone or redone.
            java.util.Arrays.fill(m_aColumns, null);
            m_aColumns = null;
        }
    }

// ========================================================================================
// ========================================================================================
// ===
// === Part 1:  Definitions
// ===
// ========================================================================================
// ========================================================================================
    public static class Configuration
    {
        /**
         * Model column indexes removed from the view when the table is created.
         */
        private int[] m_aPermanentlyHiddenColumns = {9, 10};
        private String m_sSettingsPrefix = "ColumnsTab";
        private boolean m_bExtraImportOptions = false;
        private boolean m_bColumnReorderingEnabled = true;
        /**
         * By default Analyze and Overlap are hidden. Showing Overlap requires the table to be an
         * IExternalTable with a fixed-width file, because several paths cast to both.
         */
        private int[] m_aHiddenActions = {ANALYZE_ACTION,OVERLAP_ACTION};

        public void setPermanentlyHiddenColumns(int[] aColumnIndexes) { m_aPermanentlyHiddenColumns = aColumnIndexes; }
        public int[] getPermanentlyHiddenColumns() { return m_aPermanentlyHiddenColumns; }

        public void setSettingsPrefix(String sPrefix) { m_sSettingsPrefix = sPrefix; }
        public String getSettingsPrefix() { return m_sSettingsPrefix; }

        public void setHiddenActions(int[] aHiddenActions) { m_aHiddenActions = aHiddenActions; }
        public int[] getHiddenActions() { return m_aHiddenActions; }
        /**
         * Linear scan of the hidden list. An empty array hides nothing, and the array must not be
         * null.
         */
        public boolean isActionHidden(int eAction)
        {
            for(int iAction = 0; iAction < m_aHiddenActions.length; iAction++)
                if (m_aHiddenActions[iAction] == eAction)
                    return true;
            return false;
        }

        public void setExtraImportOptions(boolean bExtraImportOptions) { m_bExtraImportOptions = bExtraImportOptions; }
        public boolean isExtraImportOptions() { return m_bExtraImportOptions; }

        public void setColumnReorderingEnabled(boolean bColumnReorderingEnabled) { m_bColumnReorderingEnabled = bColumnReorderingEnabled; }
        public boolean isColumnReorderingEnabled() { return m_bColumnReorderingEnabled; }
    }

// ========================================================================================
// ========================================================================================
// ===
// === Part 2:  Constants
// ===
// ========================================================================================
// ========================================================================================
    /**
     * The resource bundle for this package
     */
    private static final WAdminResource bundle = WAdminResource.getBundle(ColumnsTab.class);

    /**
     * Move direction constants
     */
    private static final int UP = 0;
    private static final int DOWN = 1;

    // ---------------------------------------------------------------------------------------
    // W Part 2.1:  Actions
    // ---------------------------------------------------------------------------------------
    public static final int NEW_COLUMN_ACTION = 0;
    public static final int IMPORT_ACTION = 1;
    public static final int PROPERTIES_ACTION = 2;
    public static final int ANALYZE_ACTION = 3;
    public static final int MOVE_UP_ACTION = 4;
    public static final int MOVE_DOWN_ACTION = 5;
    public static final int UNDO_ACTION = 6;
    public static final int REDO_ACTION = 7;
    public static final int SELECT_ALL_ACTION = 8;
    public static final int DELETE_ACTION = 9;
    public static final int OVERLAP_ACTION = 10;
    public static final int SAVE_CURRENT_COLUMN_ORDER_ACTION = 11;

// ========================================================================================
// ========================================================================================
// ===
// === Part 3:  Instance Variables
// ===
// ========================================================================================
// ========================================================================================
    /**
     * The configuration object
     */
    private Configuration m_configuration;

    /**
     * The table we render in the panel.
     */
    private ITable m_table;

    /**
     * The columns table model.
     */
    private ColumnsTableModel m_mdlColumns;

    /**
     *
     * The columns table.  It renders the columns model.
     */
    private WsTable m_tblColumns;

    /**
     * The scroll pane that renders the columns table.
     */
    private JScrollPane m_scrColumns;

    /**
     * The tool bar that holds the buttons.
     */
    private JToolBar m_barTools;

    /**
     * The check box to select overlapping fixed-width column generation.
     */
    private JCheckBox m_ckbOverlap;

    /**
     * The popup menu for on the table (viewport).
     */
    private JPopupMenu m_mnuTablePopup;

    /**
     * The popup menu for row headers on the table.
     */
    private JPopupMenu m_mnuRowHeaderPopup;

    /**
     * The popup menu for the viewport (only) of the table.
     */
    private JPopupMenu m_mnuViewportPopup;

    /**
     * Actions
     */
    private WsAbstractAction m_actNewColumn;
    private WsAbstractAction m_actImport;
    private WsAbstractAction m_actProperties;
    private WsAbstractAction m_actAnalyze;
    private WsAbstractAction m_actMoveUp;
    private WsAbstractAction m_actMoveDown;
    private WsAbstractAction m_actUndo;
    private WsAbstractAction m_actRedo;
    private WsAbstractAction m_actSelectAll;
    private WsAbstractAction m_actDelete;
    private WsAbstractToggleAction m_actOverlap;
    private WsAbstractAction m_actSaveCurrentColumnOrder;

    /**
     * The listeners.
     */
    private ChangeListener m_lsnrUndo;
    private IModelListener m_lsnrModel;


// ========================================================================================
// ========================================================================================
// ===
// === Part 5:  Constructors
// ===
// ========================================================================================
// ========================================================================================
    /**
     * Constructor for the class.
     * @param table The table that's rendered in the panel.
     */
    public ColumnsTab(ITable table) { this(table, new Configuration()); }

    /**
     * Constructor for the class.
     * @param table The table that's rendered in the panel.
     * @param configuration The configuration
     */
    public ColumnsTab(ITable table, Configuration configuration)
    {
        super();

        // Set the table and configuration object
        m_table = table;
        // The configuration must be set before initialize, which reads it throughout.
        m_configuration = configuration;

        // Create the components for the panel
        initialize();

        // Define the display attributes of the component for printing
        setName(bundle.getString("ColumnsTab.Name.txt"));
        setHelpTopic("columns_tab");
        setHelpProduct("shared");
    }

// ========================================================================================
// ========================================================================================
// ===
// === Part 4:  Initialization Methods
// ===
// ========================================================================================
// ========================================================================================
    /**
     * Initialize the object.
     */
    protected void initialize()
    {
        // Create the objects
        createActions();
        // createModel is called from the constructor, so an override runs before any subclass
        // field initializers. The model must exist before createTable wraps it.
        m_mdlColumns = createModel(m_table);
        // The table is created before the row header popup, which adds the table's own row header
        // items.
        createTable();
        createToolBar();
        createTablePopupMenu();
        createRowHeaderPopupMenu();
        createViewportPopupMenu();
        createOverlapCheckBox();

        // Layout the components to create the user interface
        layoutComponents();

        // Hook all needed listeners
        m_lsnrModel = new ModelListener();
        // The model listener is hooked last, once every component it updates exists.
        m_table.getModel().addModelListener(m_lsnrModel);
    }

    /**
     * Creates the actions for the panel.
     */
    private void createActions()
    {
        // Actions come first, because the table's delete key, the tool bar, the menus and the
        // checkbox all refer to them.
        m_actNewColumn = new NewColumnAction();
        m_actImport = new ImportColumnsAction();
        m_actMoveUp = new MoveUpAction();
        m_actMoveDown = new MoveDownAction();
        m_actProperties = new PropertiesAction();
        m_actAnalyze = new AnalyzeAction();
        m_actUndo = new UndoAction();
        m_actRedo = new RedoAction();
        m_actSelectAll = new SelectAllColumnsAction();
        m_actDelete = new DeleteColumnsAction();
        m_actOverlap = new OverlapAction();
        m_actSaveCurrentColumnOrder = new SaveCurrentColumnOrderAction();
    }

    /**
     * Creates the table model for the panel.
     * @param table The table for which we're creating a table model without original order
     * @return The columns table model for the panel.
     */
    protected ColumnsTableModel createModel(ITable table)
    {
        return new ColumnsTableModel(m_table);
    }

    /**
     * Returns the columns table model for the panel.
     * @return The columns table model for the panel.
     */
    protected ColumnsTableModel getModel()
    {
        return m_mdlColumns;
    }

    /**
     * Creates the table for the panel.
     */
    private void createTable()
    {
        // Create the table and add listeners as needed
        m_tblColumns = new WsTable(m_mdlColumns);
        m_scrColumns = new JScrollPane(m_tblColumns);
        m_tblColumns.setKeepSortedEnabled(true);
        m_tblColumns.setTablePopupMenuRequestListener(new TablePopupMenuListener());
        m_tblColumns.setRowHeaderPopupMenuRequestListener(new RowHeaderPopupMenuListener());
        m_tblColumns.setViewportPopupMenuRequestListener(new ViewportPopupMenuListener());
        m_tblColumns.getSelectionModel().addListSelectionListener(new TableSelectionListener());
        ((WsDefaultTableRowModel)(m_tblColumns.getRowModel())).addRowModelListener(new RowModelListener());

        // The Delete key is bound only when the delete action is visible.
        if (!m_configuration.isActionHidden(DELETE_ACTION))
            m_tblColumns.setDeleteKeyAction(m_actDelete);

        // Hide the permanently hidden columns
        int[] aHiddenColumns = m_configuration.getPermanentlyHiddenColumns();
        // Permanently hidden columns are removed before the saved table settings are restored.
        for(int iColumn = 0; iColumn < aHiddenColumns.length; iColumn++)
            m_tblColumns.removeColumn(aHiddenColumns[iColumn]);


        // Restore the table settings.
        m_tblColumns.restoreSettings(m_configuration.getSettingsPrefix() + ".Table");
    }


    /**
     * Creates the tool bar for the panel.
     */
    private void createToolBar()
    {
        // Create the tool bar and add the actions to it.
        m_barTools = WsUIUtilities.createToolBar();
        boolean bAddSeparator = addFlatToolButton(NEW_COLUMN_ACTION, m_actNewColumn);
        // The non-short-circuit |= always calls addFlatToolButton. With ||, the second button of a
        // group would be skipped whenever the first was added.
        bAddSeparator |= addFlatToolButton(IMPORT_ACTION, m_actImport);
        if (bAddSeparator)
            m_barTools.addSeparator();

        bAddSeparator = addFlatToolButton(PROPERTIES_ACTION, m_actProperties);
        bAddSeparator |= addFlatToolButton(ANALYZE_ACTION, m_actAnalyze);
        if (bAddSeparator)
            m_barTools.addSeparator();

        bAddSeparator = addFlatToolButton(MOVE_UP_ACTION, m_actMoveUp);
        bAddSeparator |= addFlatToolButton(MOVE_DOWN_ACTION, m_actMoveDown);
        if (bAddSeparator)
            m_barTools.addSeparator();

        bAddSeparator = addFlatToolButton(UNDO_ACTION, m_actUndo);
        bAddSeparator |= addFlatToolButton(REDO_ACTION, m_actRedo);
        if (bAddSeparator)
            m_barTools.addSeparator();

        bAddSeparator = addFlatToolButton(DELETE_ACTION, m_actDelete);

        // A group adds a trailing separator only if it added a button. When Delete is hidden, the
        // last remaining separator closes the toolbar and is removed here.
        if (!bAddSeparator)
            removeLastSeparator(m_barTools);
    }

    /**
     * Adds the action to the toolbar if it's not hidden in the configuration object.
     * @param eAction The action constant
     * @param action The action itself
     */
    private boolean addFlatToolButton(int eAction, WsAbstractAction action)
    {
        if (m_configuration.isActionHidden(eAction))
            return false;

        m_barTools.add(WsUIUtilities.createFlatToolButton(action));
        return true;
    }

    /**
     * Create the popup menu for the table and it's row headers.
     */
    private void createTablePopupMenu()
    {
        m_mnuTablePopup = new JPopupMenu();
        boolean bAddSeparator = addMenuItem(m_mnuTablePopup, NEW_COLUMN_ACTION, m_actNewColumn);
        bAddSeparator |= addMenuItem(m_mnuTablePopup, IMPORT_ACTION, m_actImport);
        if (bAddSeparator)
            m_mnuTablePopup.addSeparator();

        bAddSeparator = addMenuItem(m_mnuTablePopup, PROPERTIES_ACTION, m_actProperties);
        bAddSeparator |= addMenuItem(m_mnuTablePopup, ANALYZE_ACTION, m_actAnalyze);
        if (bAddSeparator)
            m_mnuTablePopup.addSeparator();

        bAddSeparator = addMenuItem(m_mnuTablePopup, MOVE_UP_ACTION, m_actMoveUp);
        bAddSeparator |= addMenuItem(m_mnuTablePopup, MOVE_DOWN_ACTION, m_actMoveDown);
        if (bAddSeparator)
            m_mnuTablePopup.addSeparator();

        bAddSeparator = addMenuItem(m_mnuTablePopup, DELETE_ACTION, m_actDelete);
        bAddSeparator |= addMenuItem(m_mnuTablePopup, SELECT_ALL_ACTION, m_actSelectAll);
        if (bAddSeparator)
            m_mnuTablePopup.addSeparator();

        bAddSeparator = addMenuItem(m_mnuTablePopup, SAVE_CURRENT_COLUMN_ORDER_ACTION, m_actSaveCurrentColumnOrder);

        // Same group and separator rule as the tool bar; a trailing separator is removed when the
        // final group is hidden.
        if (!bAddSeparator)
            removeLastSeparator(m_mnuTablePopup);
    }

    /**
     * Creates the row header popup menu for the table.
     */
    private void createRowHeaderPopupMenu()
    {
        // Create the popup menu and add the actions to it.
        m_mnuRowHeaderPopup = new JPopupMenu();
        boolean bAddSeparator = addMenuItem(m_mnuRowHeaderPopup, NEW_COLUMN_ACTION, m_actNewColumn);
        bAddSeparator |= addMenuItem(m_mnuRowHeaderPopup, IMPORT_ACTION, m_actImport);
        if (bAddSeparator)
            m_mnuRowHeaderPopup.addSeparator();

        bAddSeparator = addMenuItem(m_mnuRowHeaderPopup, PROPERTIES_ACTION, m_actProperties);
        bAddSeparator |= addMenuItem(m_mnuRowHeaderPopup, ANALYZE_ACTION, m_actAnalyze);
        if (bAddSeparator)
            m_mnuRowHeaderPopup.addSeparator();

        bAddSeparator = addMenuItem(m_mnuRowHeaderPopup, MOVE_UP_ACTION, m_actMoveUp);
        bAddSeparator |= addMenuItem(m_mnuRowHeaderPopup, MOVE_DOWN_ACTION, m_actMoveDown);
        if (bAddSeparator)
            m_mnuRowHeaderPopup.addSeparator();

        bAddSeparator = addMenuItem(m_mnuRowHeaderPopup, DELETE_ACTION, m_actDelete);
        bAddSeparator |= addMenuItem(m_mnuRowHeaderPopup, SELECT_ALL_ACTION, m_actSelectAll);
        if (bAddSeparator)
            m_mnuRowHeaderPopup.addSeparator();

        bAddSeparator = addMenuItem(m_mnuRowHeaderPopup, SAVE_CURRENT_COLUMN_ORDER_ACTION, m_actSaveCurrentColumnOrder);

        // The trailing separator is removed before the table's own row header items are appended.
        if (!bAddSeparator)
            removeLastSeparator(m_mnuRowHeaderPopup);

        // Add the table's own row header menu items
        m_tblColumns.addRowHeaderMenuItems(m_mnuRowHeaderPopup);

        WsUIUtilities.addSpaceIconToPopupMenu(m_mnuRowHeaderPopup);
    }

    /**
     * Create the popup menu for the (primary) viewport and it's row headers.
     */
    private void createViewportPopupMenu()
    {
        m_mnuViewportPopup = new JPopupMenu();
        boolean bAddSeparator = addMenuItem(m_mnuViewportPopup, NEW_COLUMN_ACTION, m_actNewColumn);
        bAddSeparator |= addMenuItem(m_mnuViewportPopup, IMPORT_ACTION, m_actImport);
        if (bAddSeparator)
            m_mnuViewportPopup.addSeparator();

        bAddSeparator = addMenuItem(m_mnuViewportPopup, SELECT_ALL_ACTION, m_actSelectAll);
        if (bAddSeparator)
            m_mnuViewportPopup.addSeparator();

        bAddSeparator = addMenuItem(m_mnuViewportPopup, SAVE_CURRENT_COLUMN_ORDER_ACTION, m_actSaveCurrentColumnOrder);

        // Same trailing separator rule for the viewport menu.
        if (!bAddSeparator)
            removeLastSeparator(m_mnuViewportPopup);
    }

    /**
     * Adds the action as a menu item to the JPopupMenu if the action is not hidden in he configuration object.
     * @return true if the item was added, false if not.
     */
    private boolean addMenuItem(JPopupMenu mnuPopup, int eAction, WsAbstractAction action)
    {
        if (m_configuration.isActionHidden(eAction))
            return false;

        mnuPopup.add(WsUIUtilities.createMenuItem(action));
        return true;
    }

    /**
     * If the last item in the component is a separator, remove it and return true
     * @return true if a separator was removed
     */
    private boolean removeLastSeparator(JComponent cmp)
    {
        int nComponents = cmp.getComponentCount();
        // An empty component has no separator to remove.
        if (nComponents == 0)
            return false;
        Component cmpLast =  cmp.getComponent(nComponents - 1);
        if (cmpLast instanceof JSeparator)
        {
            cmp.remove(cmpLast);
            return true;
        }
        return false;
    }

    /**
     * Creates the "Overlap Fixed-Width Columns" check box for the panel
     */
    private void createOverlapCheckBox()
    {
        m_ckbOverlap = WsUIUtilities.createCheckBox(m_actOverlap);
        // Hide the check box if it is hidden in the configuration.
        m_ckbOverlap.setVisible(!m_configuration.isActionHidden(OVERLAP_ACTION));
    }

    /**
     * Initialize the undo manager for the table.
     */
    private void initializeUndo()
    {
        // Already initialized...
        if (m_lsnrUndo != null)
            return;

        // The null check above lets moveDataToView run more than once without adding the change
        // listener twice.
        WsUndoManager mgrUndo = (WsUndoManager)((IModel)m_table.getModel()).getUndoManager();
        m_lsnrUndo = new UndoManagerListener();
        mgrUndo.addChangeListener(m_lsnrUndo);
        // The initial state is set here, because the listener only fires on later changes.
        m_actUndo.setEnabled(mgrUndo.canUndo());
        m_actRedo.setEnabled(mgrUndo.canRedo());
    }

    /**
     * Layout the components of the panel.
     */
    private void layoutComponents()
    {
        setLayout(new java.awt.BorderLayout());
        add(m_barTools, java.awt.BorderLayout.NORTH);
        add(m_scrColumns, java.awt.BorderLayout.CENTER);
        add(m_ckbOverlap, java.awt.BorderLayout.SOUTH);
    }




// ========================================================================================
// ========================================================================================
// ===
// === Part 5:  Public Methods
// ===
// ========================================================================================
// ========================================================================================
    /**
     * First do the actions needed to initialize the view prior to showing the component.
     */
    public void moveDataToView()
    {
        // The model is loaded before updateActions reads the row count and selection.
        m_mdlColumns.moveDataToModel();

        // If the check box exists, then configure the check box
        if (!m_configuration.isActionHidden(OVERLAP_ACTION))
        {
            // The cast is made only when the overlap checkbox is shown.
            IExternalTable extTable = (IExternalTable)m_table;
            boolean bEnabled = ((IFixedWidthExternalFile)(extTable.getFile())).isOverlapEnabled();
            m_ckbOverlap.setSelected(bEnabled);
        }

        // Initialize the undo for the table
        initializeUndo();
        updateActions();
    }

    /**
     * Validate the data in the table, stopping cell editing if necessary.  If one
     * or more values are invalid, the cell will be put into edit mode.
     * @return true if the data is valid
     */
    public boolean validateData()
    {
        // The open edit is committed first, so the value checked is the one just typed. An edit
        // that cannot be stopped makes the data count as invalid.
        if (!m_tblColumns.stopCellEditing())
            return false;

        // Model columns 4 and 5 hold the informat and format, the same indexes read through
        // getValueAt below. The view index is -1 when the column is not displayed. The error is
        // then still shown, but no cell is opened for editing.
        int iViewInformatColumn = m_tblColumns.convertColumnIndexToView(ColumnsTableModel.INFORMAT_COLUMN);
        int iViewFormatColumn = m_tblColumns.convertColumnIndexToView(ColumnsTableModel.FORMAT_COLUMN);

        // Loop through each row of the model and verify the format and informat attributes
        for (int iRow = 0; iRow < m_tblColumns.getRowCount(); iRow++)
        {
            int iModelRow = m_tblColumns.convertRowIndexToModel(iRow);

            // Make sure the informat matches the type
            String sType = (m_mdlColumns.getColumnForRow(iModelRow).getType()==0) ? WsColumnMetadataUtil.getDataCharacterType() : WsColumnMetadataUtil.getDataNumericType();
            String sInformat = (String)m_mdlColumns.getValueAt(iModelRow, ColumnsTableModel.INFORMAT_COLUMN);
            // NONE skips the check. Validation stops at the first invalid cell, so only one error
            // is reported at a time.
            if (!sInformat.equals(WsColumnMetadataUtil.NONE)
                && !WsColumnMetadataUtil.isInformatNameValid(sInformat, sType))
            {
                String sMessage = bundle.getString("ColumnsTab.Error.InvalidInformat.txt");
                MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);

                if (iViewInformatColumn != -1)
                {
                    m_tblColumns.selectCell(iRow, iViewInformatColumn);
                    m_tblColumns.editCellAt(iRow, iViewInformatColumn);
                }
                return false;
            }

            // Make sure the format matches the type
            String sFormat = (String)m_mdlColumns.getValueAt(iModelRow, ColumnsTableModel.FORMAT_COLUMN);
            if (!sFormat.equals(WsColumnMetadataUtil.NONE)
                && !WsColumnMetadataUtil.isFormatNameValid(sFormat, sType))
            {
                String sMessage = bundle.getString("ColumnsTab.Error.InvalidFormat.txt");
                MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);

                if (iViewFormatColumn != -1)
                {
                    m_tblColumns.selectCell(iRow, iViewFormatColumn);
                    m_tblColumns.editCellAt(iRow, iViewFormatColumn);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Perform actions necessary to get data out of the panel, including preservation
     * of any settings and removal of listeners.  This should be called only
     * once before disposing of the panel.
     */
    public void saveSettingsAndCleanUp()
    {
        // Save the changes to the user profile
        m_tblColumns.saveSettings(m_configuration.getSettingsPrefix() + ".Table");

        // Dispose of the rendered model and the tables that sit on top of
        // this panel
        m_mdlColumns.dispose();

        // Remove listeners
        IModel mdl = (IModel)(m_table.getModel());
        ((WsUndoManager)(mdl.getUndoManager())).removeChangeListener(m_lsnrUndo);
        // Listeners are removed so the model does not call back into this disposed panel.
        mdl.removeModelListener(m_lsnrModel);
    }

    /**
     * Override so we can update the table and toggle buttons when
     * the panel enables and disables.
     * @param bEditable Is the model editable?
     */
    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);

        m_tblColumns.setEditable(bEditable);
        m_tblColumns.setRowsReorderable(bEditable && m_configuration.isColumnReorderingEnabled());

        updateActions();
    }

    /**
     * Updates the state of each action and check box (overlapping)
     */
    private void updateActions()
    {
        boolean bEditable = isEditable();

        // Creating, importing and moving use view rows as model rows, so they are enabled only
        // while the table is unsorted.
        boolean bNotSorted = !m_tblColumns.isSorted();
        int[] aRows = m_tblColumns.getSelectedRowsFromSelectedCells();
        boolean bOneSelected = aRows.length == 1;
        boolean bAtLeastOneSelected = aRows.length > 0;
        // The first and last entries of aRows are taken as the lowest and highest selected rows.
        boolean bFirstSelected = bAtLeastOneSelected && aRows[0] == 0;
        boolean bLastSelected = bAtLeastOneSelected && aRows[aRows.length - 1] == m_tblColumns.getRowCount() - 1;
        // A column that has not been saved yet cannot be analyzed.
        boolean bNewColumnSelected = bOneSelected && m_mdlColumns.getColumnForRow(m_tblColumns.convertRowIndexToModel(aRows[0])).isNew();

        m_actNewColumn.setEnabled(bEditable && bNotSorted);
        m_actImport.setEnabled(bEditable && bNotSorted);
        m_actMoveUp.setEnabled(bEditable && bAtLeastOneSelected && bNotSorted && !bFirstSelected);
        m_actMoveDown.setEnabled(bEditable && bAtLeastOneSelected && bNotSorted && !bLastSelected);
        m_actProperties.setEnabled(bOneSelected);
        m_actAnalyze.setEnabled(bOneSelected && !bNewColumnSelected);
        m_actSelectAll.setEnabled(m_tblColumns.getRowCount() > 0);
        m_actDelete.setEnabled(bEditable && bAtLeastOneSelected);
        // Saving the order is offered only while the table is sorted.
        m_actSaveCurrentColumnOrder.setEnabled(bEditable && !bNotSorted);
        // Drag indexes are passed to the model without conversion, so dragging rows is allowed
        // only while unsorted. This call also replaces the value set in setEditable.
        m_tblColumns.setRowsReorderable(bEditable && bNotSorted && m_configuration.isColumnReorderingEnabled());
    }

    /**
     * Creates a new column appended after the last selected column in the table or
     * appended to the end of the model if no columns are selected.
     */
    private void createNewColumn()
    {
        // Stop any edits in progress.  If stopping cell editing fails (invalid data), return.
        if (!m_tblColumns.stopCellEditing())
            return;

        // Creation, naming and the selection changes form one compound edit, so a single undo
        // removes the column and restores the selection.
        m_table.getModel().startCompoundUndoable();
        try
        {
            // Find where to insert the new column and create it.
            int iRow = m_tblColumns.getLastSelectedRow();
            // With nothing selected this is the last column's index, so iColumn + 1 appends at the
            // end. The selected view row is used as a model row; creation is enabled only while
            // the table is unsorted.
            int iColumn = (iRow == -1) ? m_table.getColumnCount() - 1 : m_table.indexOfColumn(m_mdlColumns.getColumnForRow(iRow));
            m_tblColumns.clearSelection();
            m_table.getModel().undoableEditHappened(m_tblColumns.createClearSelectionUndoable(true, false));

            IColumn colNew = ((IModel)m_table.getModel()).getObjectFactory().createNewColumn(m_table.getID());
            colNew.setName(m_mdlColumns.createUniqueNameForNewColumn());

            // Insert the column into the model and select the new cell
            m_table.addColumn(iColumn + 1, colNew);
            m_tblColumns.selectRow(iColumn + 1);
            // Reselects the new column on redo only; on undo the column no longer exists.
            m_table.getModel().undoableEditHappened(new SelectColumnsUndoable(colNew, false, true));

            // Start editing the column
            int iEditColumn = Math.max(m_tblColumns.convertColumnIndexToView(m_mdlColumns.getDefaultEditColumnIndex()), 0);
            m_tblColumns.editCellAt(iColumn + 1, iEditColumn);
        }
        finally
        {
            // The compound edit is ended in finally so a failure never leaves it open.
            m_table.getModel().endCompoundUndoable();
        }
    }

    /**
     * Delete the selected columns.
     */
    private void deleteSelectedColumns()
    {
        // Stop any edits in progress.  If stopping cell editing fails (invalid data), return.
        if (!m_tblColumns.stopCellEditing())
            return;

        int[] aRows = m_tblColumns.getSelectedRowsFromSelectedCells();
        IColumn[] aColumns = new IColumn[aRows.length];
        for(int iRow = 0; iRow < aRows.length; iRow++)
        {
            int iModelRow = m_tblColumns.convertRowIndexToModel(aRows[iRow]);
            aColumns[iRow] = m_mdlColumns.getColumnForRow(iModelRow);
            // Every selected column is checked before the model is touched. One column used in a
            // constraint therefore cancels the whole delete, and nothing is left partly removed.
            if ((m_table instanceof IPhysicalTable) && ((IPhysicalTable)m_table).isColumnUsedInConstraint(aColumns[iRow]))
            {
                String sMessage = bundle.formatString("ColumnsTab.Error.DeleteColumnInConstraint.txt", aColumns[iRow].getName());
                MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // Execute the remove and update selection information.
        m_table.getModel().startCompoundUndoable();
        try
        {
            // This edit is recorded before the removals and acts on undo only. When the compound
            // edit is undone in reverse order of recording, the removed columns are back in the
            // table before they are reselected.
            m_table.getModel().undoableEditHappened(new SelectColumnsUndoable(aColumns, true, false));
            for(int iColumn = 0; iColumn < aColumns.length; iColumn++)
                m_table.removeColumn(aColumns[iColumn]);
            m_table.getModel().undoableEditHappened(m_tblColumns.createClearSelectionUndoable(true, true));
        }
        finally
        {
            m_table.getModel().endCompoundUndoable();
        }

        // Select the row adjacent to the last selected row that still is valid
        int iRow = Math.min(aRows[aRows.length - 1] - (aRows.length - 1), m_tblColumns.getRowCount() - 1);
        if (iRow >= 0)
            m_tblColumns.selectRow(iRow);
    }

    /**
     * Move the selected columns up or down one position.
     */
    private void moveSelectedColumns(int eDir)
    {
        // Check the inputs
        if (eDir != UP && eDir != DOWN)
            throw new IllegalArgumentException("Direction must be UP or DOWN but is: " + eDir);

        // Stop any edits in progress.  If stopping cell editing fails (invalid data), return.
        if (!m_tblColumns.stopCellEditing())
            return;

        // Get the selected rows from the model and change the selection state
        m_table.getModel().startCompoundUndoable();
        try
        {
            // Selected view rows are used as model rows without conversion; the move actions are
            // enabled only while the table is unsorted. Rows are taken to be ascending.
            // updateActions disables Up when row 0 is selected and Down when the last row is, so
            // every target index stays in range.
            int[] aRows = m_tblColumns.getSelectedRowsFromSelectedCells();
            IColumn[] aColumns = new IColumn[aRows.length];
            for(int iRow = 0; iRow < aRows.length; iRow++)
                aColumns[iRow] = m_mdlColumns.getColumnForRow(aRows[iRow]);
            m_table.getModel().undoableEditHappened(new SelectColumnsUndoable(aColumns, true, false));
            // The selection is cleared before the moves. Downward moves start with the last column
            // and upward moves with the first, so no moved column is pushed back by a neighbour's
            // move. For rows 2 and 3 moving down, row 3 goes to 4 and then row 2 goes to 3. In the
            // other order, row 2 going to 3 would push the other column to 2, and its move to 4
            // would then skip a position.
            m_tblColumns.clearSelection();

            // Move down...
            if (eDir == DOWN)
            {
                // Move the columns starting with the last one
                for(int iRow = aRows.length - 1; iRow >= 0; iRow--)
                    m_table.moveColumn(aColumns[iRow], aRows[iRow] + 1);
            }
            else
            {
                // Move the columns starting with the first one
                for(int iRow = 0; iRow < aRows.length; iRow++)
                    m_table.moveColumn(aColumns[iRow], aRows[iRow] - 1);
            }

            // Change the selection
            selectColumns(aColumns);
            // The moved columns are reselected now, and this edit reapplies that selection on
            // redo. The edit recorded at the start of the compound restores it on undo.
            m_table.getModel().undoableEditHappened(new SelectColumnsUndoable(aColumns, false, true));
        }
        finally
        {
            m_table.getModel().endCompoundUndoable();
        }
    }

    /**
     * Move the column from one row to another and preserve the selection.  At this time, this 
     * method is utilized to move the column via a drag and drop, so previous selection is 
     * not a consideration.  If previous selection needs to be preserved, refactor to move 
     * the selection into the invoing method
     */
    private void moveColumn(int iFrom, int iTo)
    {
        // Stop any edits in progress.  If stopping cell editing fails (invalid data), return.
        if (!m_tblColumns.stopCellEditing())
            return;

        m_table.getModel().startCompoundUndoable();
        try
        {
            m_tblColumns.clearSelection();
            IColumn column = m_mdlColumns.getColumnForRow(iFrom);
            m_table.getModel().undoableEditHappened(new SelectColumnsUndoable(column, true, false));
            m_table.moveColumn(column, iTo);
            m_tblColumns.selectRow(iTo);
            m_table.getModel().undoableEditHappened(new SelectColumnsUndoable(column, false, true));
        }
        finally
        {
            m_table.getModel().endCompoundUndoable();
        }
    }

    /**
     * Save the current (sorted) column order as the table's new column order
     */
    private void saveCurrentColumnOrder()
    {
        // Stop any edits in progress.  If stopping cell editing fails (invalid data), return.
        if (!m_tblColumns.stopCellEditing())
            return;

        // All moves form one compound edit, so a single undo restores the previous order. Moving
        // the i-th column of the view order to index i settles positions 0 to i - 1 for good. For
        // view order C, A, B, C goes to 0, then A to 1, then B to 2.
        m_table.getModel().startCompoundUndoable();
        try
        {
            // Get the columns in this (user-defined) order.
            IColumn[] aColumns = new IColumn[m_tblColumns.getRowCount()];
            // The sorted view order must be captured before resetToOriginalOrder, because after
            // the reset the view rows follow the model again.
            for(int iViewRow = 0; iViewRow < m_tblColumns.getRowCount(); iViewRow++)
                aColumns[iViewRow] = m_mdlColumns.getColumnForRow(m_tblColumns.convertRowIndexToModel(iViewRow));

            // Revert the display so it uses the original model
            m_tblColumns.resetToOriginalOrder();

            // Move each of the columns in the table so that the model's order
            // is correct.
            for(int iColumn = 0; iColumn < aColumns.length; iColumn++)
                m_table.moveColumn(aColumns[iColumn], iColumn);
        }
        finally
        {
            m_table.getModel().endCompoundUndoable();
        }
    }

    /**
     * Imports columns into the table.
     */
    private void importColumns()
    {
        // The finally below clears the importing flag on every exit path, including a cancelled
        // dialog, the extra-options branch and errors.
        try
        {
            // Stop any edits in progress.  If stopping cell editing fails (invalid data), return.
            if (!m_tblColumns.stopCellEditing())
                return;

            // Set the importing flag on external tables
            if (m_table instanceof IExternalTable)
                ((IExternalTable)m_table).setIsImporting(true);

            // Check the configuration object
            if (m_configuration.isExtraImportOptions())
            {
                // The extra-options dialog replaces the plain column selection entirely. Returning
                // here still runs the finally that clears the importing flag.
                showExtraImportOptionsDialog();
                return;
            }

            // Show the dialog to select columns
            String[] aIDs = showColumnsSelectionDialog();

            // Was the import canceled?
            if (aIDs == null)
                return;

            // Load the columns and load them --- we load separate from table so
            // we don't put the columns in both tables.
            IModel mdl = new BaseModel();
            try
            {
                IColumn[] aColumns = loadColumns(mdl, aIDs);
                addCopyOfColumns(aColumns);
            }
            finally
            {
                // The temporary model is disposed even if copying fails. The table receives deep
                // copies created by its own object factory.
                mdl.dispose();
            }
        }
        catch (MdException ex)
        {
            MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }
        finally
        {
            // Unset the importing flag on external tables
            if (m_table instanceof IExternalTable)
                ((IExternalTable)m_table).setIsImporting(false);
        }
    }

    /**
     * Shows the extra import options dialog and adds or renames columns as selected.
     */
    private void showExtraImportOptionsDialog() throws RemoteException
    {
        // Create the dialog
        MdObjectStore store = Workspace.getMdFactory().createObjectStore();
        try
        {
            ImportNewColumnsPanel pnl = new ImportNewColumnsPanel((IExternalTable)m_table);
            pnl.setObjectStore(store);
            String sImportDialogTitle = bundle.getString("ColumnsTab.Dialog.ExtraImportColumns.Title.txt");
            WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sImportDialogTitle, true, pnl);
            dlg.setResizable(true);
            dlg.setHelpProduct("shared");
            dlg.setHelpTopic("import_column_win");

            // Show the dialog and wait for use interaction
            m_table.getModel().startCompoundUndoable();
            // The dialog is shown inside the compound edit, so its renames or added columns undo
            // as one step.
            try
            {
                dlg.show();
                // A return value of 1 is taken as accepted, as in showColumnsSelectionDialog. A
                // null column list means only names were chosen. When isColumnsExist is true the
                // list holds metadata Column objects, which are loaded by FQID. Otherwise the list
                // already holds IColumn objects.
                if (dlg.getReturnValue() == WAStandardDialog.OK)
                {
                    List lColumns = pnl.getColumns();
                    if (lColumns == null)
                    {
                        updateNames(pnl.getNames());
                    }
                    else
                    {
                        if (pnl.isColumnsExist())
                        {
                            // Create the ID array
                            String[] aIDs = new String[lColumns.size()];
                            for(int iColumn = 0; iColumn < lColumns.size(); iColumn++)
                            {
                                Column col = (Column)lColumns.get(iColumn);
                                aIDs[iColumn] = col.getFQID();
                            }

                            IModel mdl = new BaseModel();
                            try
                            {
                                IColumn[] aColumns = loadColumns(mdl, aIDs);
                                addCopyOfColumns(aColumns);
                            }
                            finally
                            {
                                mdl.dispose();
                            }
                        }
                        else
                        {
                            IColumn[] aColumns = (IColumn[])lColumns.toArray(new IColumn[0]);
                            addCopyOfColumns(aColumns);
                        }
                    }
                }
             }
            finally
            {
                m_table.getModel().endCompoundUndoable();
            }
        }
        catch (MdException ex)
        {
            MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
        }
        finally
        {
            // The object store is disposed on every path. MdException is reported here, while
            // RemoteException propagates to importColumns.
            store.dispose();
        }
    }

    /**
     * Update the names of the column and/or create columns as appropriate
     * @param lNames The list of names
     */
    private void updateNames(List lNames)
    {
        // Setup
        List lDuplicates = new ArrayList();
        List lAddedCols = new ArrayList();

        // Names are matched to existing rows by position, and names beyond the row count create
        // new columns. With 3 rows and names a, "", c, d, rows 0 to 2 are renamed and d is
        // appended.
        int nUpdates = Math.min(lNames.size(), m_mdlColumns.getRowCount());
        m_tblColumns.clearSelection();

        // Do the update...
        m_table.getModel().startCompoundUndoable();
        try
        {
            for(int iName = 0; iName < nUpdates; iName++)
            {
                String sColumn = (String)lNames.get(iName);
                // An empty name is replaced by a generated unique name rather than rejected.
                if (sColumn.length() == 0)
                    sColumn = m_mdlColumns.createUniqueNameForNewColumn();
                // A row whose name is unchanged is skipped, so it is neither renamed nor reported
                // as a duplicate.
                if (!sColumn.equals(m_mdlColumns.getValueAt(iName, ColumnsTableModel.NAME_COLUMN)))
                {
                    // Check to see if the name is unique
                    if (!isColumnNameUnique(sColumn, m_table.getColumns()))
                        lDuplicates.add(sColumn);
                    else
                    {
                        IColumn col = m_mdlColumns.getColumnForRow(iName);
                        col.setName(sColumn);
                        lAddedCols.add(col);
                    }
                }
            }

            // Add any more we need...
            for(int iName = nUpdates; iName < lNames.size(); iName++)
            {
                // Uniqueness is tested against the table's current columns, including names
                // changed or added earlier in this call. If two new names are equal, only the
                // first is kept and the second is reported.
                String sColumn = (String)lNames.get(iName);
                if (sColumn.length() == 0)
                    sColumn = m_mdlColumns.createUniqueNameForNewColumn();

                if (!isColumnNameUnique(sColumn, m_table.getColumns()))
                    lDuplicates.add(sColumn);
                else
                {
                    IColumn column = ((IModel)m_table.getModel()).getObjectFactory().createNewColumn(m_table.getID());
                    column.setName(sColumn);
                    m_table.addColumn(column);
                    lAddedCols.add(column);
                }
            }


            // Display a list of non-unique column names (if that list has one or more values)
            if (lDuplicates.size() > 0)
            {
                String sMessage = bundle.getString("ColumnsTab.Warning.DuplicateColumnsRemoved.txt");
                MessageUtil.displayListMessage(sMessage, lDuplicates);
            }

            // Select any new cells (if any)
            if (lAddedCols.size() > 0)
            {
                IColumn[] aAddedColumns = (IColumn[])lAddedCols.toArray(new IColumn[0]);
                selectColumns(aAddedColumns);
                m_table.getModel().undoableEditHappened(new SelectColumnsUndoable(aAddedColumns, false, true));
            }
        }
        finally
        {
            m_table.getModel().endCompoundUndoable();
        }

    }

    /**
     * Shows the column selection dialog.  This method blocks until the dialog is closed.
     * @return The array of String values corresponding the FQ IDs of the columns or null if the dialog is canceled.
     */
    private String[] showColumnsSelectionDialog() throws MdException, RemoteException
    {
        // Create the dialog
        MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "ImportColumns");
        try
        {
            ObjectsSelectorPanel pnl = new ObjectsSelectorPanel(Workspace.getWorkspace().getUserContext(), 4);
            String sImportDialogTitle = bundle.getString("ColumnsTab.ImportColumns.Title.txt");
            WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sImportDialogTitle, true, pnl);
            dlg.setResizable(true);
            dlg.setHelpProduct("shared");
            dlg.setHelpTopic("import_column_win");

            // Show the dialog and wait for use interaction
            dlg.show();
            // Any return value other than 1 is treated as cancel and yields null. An empty
            // selection yields an empty array.
            if (dlg.getReturnValue() != WAStandardDialog.OK)
                return null;

            // Create the ID array
            SimpleObject[] aColumns = pnl.getSelectedObjects();
            String[] aIDs = new String[aColumns.length];
            for(int iColumn = 0; iColumn < aColumns.length; iColumn++)
                aIDs[iColumn] = aColumns[iColumn].getID();

            return aIDs;
        }
        finally
        {
            store.dispose();
        }

    }

    /**
     * Load the columns from the OMR
     * @param mdl The model to hold the loaded columns.
     * @param aIDs The array of IDs
     * @return The array of loaded columns
     */
    private IColumn[] loadColumns(IModel mdl, String[] aIDs)
        throws RemoteException, MdException
    {
        // Load the columns into the specified model --- we load separate from table so
        // we don't put the names of the columns in both tables.
        OMRAdapter omr = new OMRAdapter(mdl, Workspace.getMdFactory(), "LoadImportedColumns");
        // One column is created in the given model for each ID, then populated and loaded. The
        // returned array follows the order of aIDs. The adapter is disposed even if loading fails.
        try
        {
            IColumn[] aColumns = new IColumn[aIDs.length];
            for(int iID = 0; iID < aIDs.length; iID++)
            {
                aColumns[iID] = mdl.getObjectFactory().createColumn(aIDs[iID]);
                omr.populateFor(aColumns[iID]);
                aColumns[iID].loadFromOMR(omr);
            }
            return aColumns;
        }
        finally
        {
            omr.dispose();
        }
    }

    /**
     * Add a copy of the columns after the last selected row (or at the end of the table
     * if nothing is selected), except for those columns that already exists (judged by
     * column name).
     * @param aColumns The columns to add (copies of the columns).
     */
    private void addCopyOfColumns(IColumn[] aColumns)
    {
        List lDuplicateColumns = new ArrayList();
        List lAddedColumns = new ArrayList();

        // Get the starting position (based on the current selection)
        int iRow = m_tblColumns.getLastSelectedRow();
        // Copies go right after the last selected row, or at the end when nothing is selected. The
        // selected row is used as a model row; import is enabled only while the table is unsorted.
        int iStart = (iRow == -1) ? m_table.getColumnCount() : m_table.indexOfColumn(m_mdlColumns.getColumnForRow(iRow)) + 1;

        // Create a copy of each of the columns and insert it.
        m_tblColumns.clearSelection();
        m_table.getModel().startCompoundUndoable();
        try
        {
            // iInsert advances only when a column is added, so the copies stay contiguous and in
            // input order. With the selected column at index 2 and imports A, B (duplicate), C, A
            // lands at 3 and C at 4.
            int iInsert = iStart;
            for(int iColumn = 0; iColumn < aColumns.length; iColumn++)
            {
                IColumn column = aColumns[iColumn];
                // Names are compared with the table's current columns, including those added earlier in this import.
                if (!isColumnNameUnique(column.getName(), m_table.getColumns()))
                    lDuplicateColumns.add(column.getName());
                else
                {
                    IColumn columnNew = ((IModel)m_table.getModel()).getObjectFactory().createNewColumn(m_table.getID());
                    // The copy is made into a column created by the table's own factory under the
                    // table's ID, not into the loaded column itself.
                    column.deepCopy(columnNew);
                    m_table.addColumn(iInsert++, columnNew);
                    lAddedColumns.add(columnNew);
                }
            }

            // Select any new cells (if any)
            if (!lAddedColumns.isEmpty())
            {
                IColumn[] aAddedColumns = (IColumn[])lAddedColumns.toArray(new IColumn[lAddedColumns.size()]);
                selectColumns(aAddedColumns);
                m_table.getModel().undoableEditHappened(new SelectColumnsUndoable(aAddedColumns, false, true));
            }

            // Display a list of non-unique column names (if that list has one or more values)
            if (!lDuplicateColumns.isEmpty())
            {
                String sMessage = bundle.getString("ColumnsTab.Warning.DuplicateColumnsRemoved.txt");
                MessageUtil.displayListMessage(sMessage, lDuplicateColumns);
            }

        }
        finally
        {
            m_table.getModel().endCompoundUndoable();
        }
    }

    /**
     * Is the specified column name unique for the specified columns?
     * @param sTestName The name to test
     * @param aColumns The colums
     * @return true if the name is unique, false if not.
     */
    private boolean isColumnNameUnique(String sTestName, IColumn[] aColumns)
    {
        // Case sensitivity follows the table. An empty column array makes any name unique.
        boolean bCaseSensitive = m_table.isCaseSensitive();
        for(int iColumn = 0; iColumn < aColumns.length; iColumn++)
        {
            String sColumnName = aColumns[iColumn].getName();
            boolean bEquals = bCaseSensitive ? sTestName.equals(sColumnName) : sTestName.equalsIgnoreCase(sColumnName);
            if (bEquals)
                return false;
        }
        return true;
    }

    /**
     * Show the properties for the selected column.  This method assumes the selection
     * is size one or greater and it shows properties for the first selected column.
     */
    private void showPropertiesForSelectedColumn()
    {
        int[] aSelectedRows = m_tblColumns.getSelectedRowsFromSelectedCells();
        // Assumes at least one selected row; the Properties action is enabled only when exactly
        // one row is selected.
        int iRow = m_tblColumns.convertRowIndexToModel(aSelectedRows[0]);

        IColumn column = m_mdlColumns.getColumnForRow(iRow);
        WAPropertyTab[] aTabs = new WAPropertyTab[]
        {
            new NotesTab(column),
            new ExtendedAttributesTab(column)
        };

        ModelUIUtilities.showPropertiesDialog(column, aTabs);
    }

    /**
     * Show the column analysis for the selected column.  This method assumes the selection
     * is size one or greater and it shows analysis for the first selected column.
     */
    private void showColumnAnalysis()
    {
        int[] aSelectedRows = m_tblColumns.getSelectedRowsFromSelectedCells();
        // Same assumption as Properties; Analyze is also disabled for columns that are new.
        int iRow = m_tblColumns.convertRowIndexToModel(aSelectedRows[0]);
        AppViewFactory.getInstance().showAnalysisView(m_mdlColumns.getColumnForRow(iRow));
    }

    /**
     * Select all columns in the table.
     */
    private void selectAllColumns()
    {
        m_tblColumns.selectAll();
    }

    /**
     * Selects the specified columns and deselects any currently selected columns
     */
    private void selectColumns(IColumn[] aColumns)
    {
        m_tblColumns.clearSelection();

        for(int iColumn = 0; iColumn < aColumns.length; iColumn++)
        {
            // Columns no longer in the model give -1 and are skipped. The model-to-view conversion
            // keeps the selection correct while the table is sorted.
            int iRow = m_mdlColumns.getRowIndex(aColumns[iColumn]);
            if (iRow != -1)
                m_tblColumns.addRowToSelection(m_tblColumns.convertRowIndexToView(iRow));
        }
    }

    /**
     * Set the overlapping of fixed-width columns.  This method displays a dialog asking
     * for confirmation if it is user is trying to set overlap allowed.  It also reverts the
     * checkbox if they cancel out of the dialog.
     * @param bOverlap Overlap allowed?
     */
    private void setOverlapped(boolean bOverlap)
    {
        // The cast requires an external table with a fixed-width file. The overlap action is
        // hidden by default, and only an enabled checkbox reaches this method.
        IExternalTable extTable = (IExternalTable)m_table;
        // Turning overlap on needs confirmation. Cancelling resets the toggle and leaves the model
        // and the file unchanged.
        if (bOverlap)
        {
            int eAnswer = MessageUtil.displayMessage(bundle.getString("ColumnsTab.Warning.OverlapColumns.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
            if (eAnswer == JOptionPane.OK_OPTION) {
                // Change overlap
                m_mdlColumns.setOverlappingColumnsAllowed(bOverlap);
                ((IFixedWidthExternalFile)(extTable.getFile())).setOverlapEnabled(bOverlap);
            }
            else {
                // Revert checkbox
                m_actOverlap.setSelected(false);
            }
        }
        else
        {
            // Turning overlap off is refused while any overlap remains. The toggle is set back on
            // and the offending column is selected. The index refers to the same getColumns order.
            int overlappingColumn = getFirstOverlappingColumn();
            if (overlappingColumn > -1) {
                // overlap exists, do not toggle
                MessageUtil.displayMessage(bundle.getString("ColumnsTab.Error.RemainingOverlapColumns.txt"),JOptionPane.ERROR_MESSAGE
                        , JOptionPane.DEFAULT_OPTION);
                // Revert checkbox
                m_actOverlap.setSelected(true);
                
                // Select the overlapping column
                selectColumns(new IColumn[]{extTable.getColumns()[overlappingColumn]});
            }
            else {
                // no overlap toggle off
                m_mdlColumns.setOverlappingColumnsAllowed(bOverlap);
                ((IFixedWidthExternalFile)(extTable.getFile())).setOverlapEnabled(bOverlap);
            }
        }
    }
    
    /**
     * Get the index of the (first) overlapping column
     * @return index of overlapping column or -1 if there is none
     */
    private int getFirstOverlappingColumn() {
        // Columns must appear in ascending position order and never share a position: each
        // column's begin must be past the previous column's end. For [1-5], [6-10], [8-12],
        // minBegin becomes 6 and then 11, and 8 < 11 returns index 2. A column placed ahead of a
        // lower-positioned one, such as [6-10] followed by [1-5], is reported too. An empty column
        // list returns -1.
        int minBegin = 0;
        int begin;
        int end;
        IColumn[] aColumns = m_table.getColumns();
        
        for(int iColumn = 0; iColumn < aColumns.length; iColumn++)
        {
            begin = aColumns[iColumn].getBeginPosition();
            end = aColumns[iColumn].getEndPosition();
            if ( minBegin >  begin) {
                return iColumn;
            }
            else {
                minBegin = end + 1;
            }   
        }
        return -1;
    }
// ========================================================================================
// ========================================================================================
// ===
// === Part 6:  Getters and  Setters
// ===
// ========================================================================================
// ========================================================================================
    /**
     * Return the table model used to render the columns of the underlying IExternalTable
     * @return The table model.
     */
    public ColumnsTableModel getTableModel() { return m_mdlColumns; }

    /**
     * Return the table used to render the columns of the underlying IExternalTable
     * @return The table.
     */
    public WsTable getTable() { return m_tblColumns; }
}
