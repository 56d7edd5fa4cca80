/*
 * Shows the columns of a DataTable as rows of an editable, sortable Swing table and writes those
 * rows back into the table's metadata. Each model row holds the visible cells and also hidden
 * cells: the backing Column object (or a plain name string when no object exists yet), plus lists
 * of notes, documents and extensions. doDataExchange(false) fills the model from m_oTable.
 * doDataExchange(true) empties the column association, rebuilds it row by row through createColumn
 * and updateColumn, and removes from the store any column no row still refers to. Inserts, deletes
 * and committed cell edits go to the inherited waum as undoable edits, and the notes and extension
 * dialogs write their results into the hidden cells that the save reads.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.Document;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStore;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.visuals.util.XMLCommandListener;
import com.ralnoro.wadmin.model.IndexColumnTableModel;
import com.ralnoro.workspace.IndexTableSorter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.PluginUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WATableCellRenderer;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAUndoable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WorkspaceMenuSupport;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsColumnMetadataUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.DefaultCaret;
import javax.swing.undo.CompoundEdit;

/**
 * Editor tab for one DataTable's columns. Call initialize before layoutWidgets, and call
 * doDataExchange(false) before any save so the model holds the table's rows.
 */
public class TableColumnsPanel extends WAPanel {

    /**
     * Supplies every label, tooltip and message here. updateColumn also compares cell text against
     * the localized "TableColumnsTab.none.txt" and "Common.No.txt" strings, so those strings
     * double as markers in the data.
     */
    private static WAdminResource bundle = new WAdminResource(TableColumnsPanel.class);

    /**
     * Table whose column association doDataExchange reads and rebuilds; replacing it through
     * setMetadata does not reload the model.
     */
    protected DataTable m_oTable;
    /**
     * Row store for the grid; besides display cells it keeps the hidden ACTUAL, NOTES_ACTUAL,
     * DOC_ACTUAL and EXTATTR_ACTUAL cells that the save path reads.
     */
    protected IndexColumnTableModel m_mdlColumns;
    /**
     * Sorted view over m_mdlColumns, so view and model row indices can differ and are converted
     * with convertRowIndexToModel/convertRowIndexToView.
     */
    protected WATable m_tblColumns;

    protected JScrollPane m_scrColumns;
    protected JButton m_btnNew;
    protected JButton m_btnDelete;
    protected JPanel m_pnlButtons;

    // Control variable for whether to add column button controls to the tab
    protected boolean m_bShowButtons;
    
    /**
     * tcm listens on the table body and the scroll pane; tcm2 is flagged as the row-header menu
     * and set as the table's row mouse listener.
     */
    TableColumnsMenu tcm = null;
    TableColumnsMenu tcm2 = null;
    /**
     * Set by the reorder prompt in doDataExchange and kept between saves; when that prompt returns
     * neither YES nor NO, the previous value stays in force.
     */
    boolean preserveSort = false;
    
    /**
     * Application defaults file; initialize reads the shown-columns mask from it and each save
     * writes the mask back, so it must be set before initialize runs.
     */
    WorkspaceFile wadef = null;
    
    /**
     * Command listener for standard "New", "Delete", "Cut", "Copy" and "Paste".
     */
    protected TableColumnsCommandListener m_lsnrCommands;

    /**
     * Variable used to send messages arround when the bad name has been changed
     * (needed by popup dialog)
     */
    public static final String BADEDIT_CHANGED_PROPERTY = "BadEditChanged";

    /**
     * Shows the buttons and lets the main constructor create an empty model.
     */
    public TableColumnsPanel(DataTable oTable) {
        this(oTable, null, true);
    }

    /**
     * Uses the caller's model, or a new one when model is null, and shows the buttons.
     */
    public TableColumnsPanel(DataTable oTable, IndexColumnTableModel model) {
        this(oTable, model, true);
    }

    /**
     * Create a new column tab for a table meta data object.
     * 
     * @param oTable
     * Meta data object of table hosting columns.
     * @param bShowButtons
     * Flag indicating whether this panel should display column control buttons (eg.
     * "New", "Delete").
     */
    public TableColumnsPanel(DataTable oTable, boolean bShowButtons) {
        this(oTable, null, bShowButtons);
    }

    /**
     * Order matters: the model and wadef must exist before initialize builds the grid from them,
     * and initialize must create the widgets that layoutWidgets then places.
     */
    public TableColumnsPanel(DataTable oTable, IndexColumnTableModel model, boolean bShowButtons) {
        m_bShowButtons = bShowButtons;
        m_oTable = oTable;
        // A null model argument gets a fresh, empty IndexColumnTableModel.
        m_mdlColumns = (model != null) ? model : new IndexColumnTableModel();
        wadef = Workspace.getWorkspace().getAppDefaultsFile();
        initialize();
        layoutWidgets();

        // listen for BadName changes (used by popup dialog)
        addPropertyChangeListener(new BadEditListener(m_tblColumns));

        setHelpTopic("columns_tab");
    }

    /**
     * Only swaps the reference; the grid keeps its current rows until doDataExchange(false) runs
     * again.
     */
    public void setMetadata(DataTable oTable) {
        m_oTable = oTable;
    }

    public DataTable getMetadata() {
        return m_oTable;
    }

    public WATable getTable() {
        return m_tblColumns;
    }
    
    public IndexColumnTableModel getTableModel() {
        return m_mdlColumns;
    }

    /**
     * Initialize widgets
     */
    protected void initialize() {
        // Set up editor for columns integers
        WAIntTextField wa_itxt = new WAIntTextField();
        wa_itxt.setBorder(new LineBorder(Color.black));
        // Default editor for Integer-class cells; a click count of 1 starts editing on the first
        // click instead of a double click.
        DefaultCellEditor columnsIntEditor = new DefaultCellEditor(wa_itxt);
        columnsIntEditor.setClickCountToStart(1);

        // Set up editor for columns name
        WATextField wa_ntxt = new WATextField();
        wa_ntxt.setBorder(new LineBorder(Color.black));
        // NameCaret moves the first click after focus gain by calculateNameOffset pixels before
        // placing the caret.
        wa_ntxt.setCaret(new NameCaret(this));
        // The name editor is given 32 as its maximum character count and the description editor
        // below 200.
        wa_ntxt.setMaxCharacters(32);
        DefaultCellEditor columnsNameEditor = new DefaultCellEditor(wa_ntxt);
        columnsNameEditor.setClickCountToStart(1);

        // Set up editor for columns desc
        WATextField wa_dtxt = new WATextField();
        wa_dtxt.setBorder(new LineBorder(Color.black));
        wa_dtxt.setMaxCharacters(200);
        DefaultCellEditor columnsDescEditor = new DefaultCellEditor(wa_dtxt);
        columnsDescEditor.setClickCountToStart(1);

        // Create table widget
        int mask = wadef.getPropertyInt("ColumnsTab.Shown", 511);
        // The column indices used from here on are positions in the column model as first created
        // from the model, before any column is hidden.
        m_tblColumns = new WATable(m_mdlColumns, true);
        m_tblColumns.setToolTipText(bundle.getString("TableColumnsPanel.TableToolTip"));
        m_tblColumns.setDefaultEditor(Integer.class, columnsIntEditor);
        m_tblColumns.setCellSelectionEnabled(true);
        // Two menu instances share the table: one serves clicks on the cells, the other, marked as
        // row header, serves clicks on the row header.
        tcm = new TableColumnsMenu(m_tblColumns);
        tcm2 = new TableColumnsMenu(m_tblColumns);
        tcm2.setTab(this);
        tcm2.setRowHeader(true);
        tcm.setTab(this);
        m_tblColumns.setRowMouseListener(tcm2);
        m_tblColumns.enableHeaderMenu(true);
        m_tblColumns.addMouseListener(tcm);
        m_tblColumns.setAutoCreateColumnsFromModel(true);
        // Registered before the ModelListener instances that doDataExchange(false) adds, so it is
        // notified after them.
        m_mdlColumns.addTableModelListener(new UndoSelectionListener());

        TableColumn col = m_tblColumns.getColumnModel().getColumn(0);
        col.setPreferredWidth(175);
        col.setCellEditor(columnsNameEditor);

        col = m_tblColumns.getColumnModel().getColumn(1);
        col.setPreferredWidth(225);
        col.setCellEditor(columnsDescEditor);

        m_tblColumns.getColumnModel().getColumn(2).setPreferredWidth(50);
        m_tblColumns.getColumnModel().getColumn(4).setPreferredWidth(100);
        m_tblColumns.getColumnModel().getColumn(10).setPreferredWidth(100);
        m_tblColumns.getColumnModel().getColumn(5).setPreferredWidth(100);

        // Columns 7 and 6 get editable combo editors so free text can be typed as well as picked;
        // the instanceof check leaves other editor components untouched.
        TableColumn tc = m_tblColumns.getColumnModel().getColumn(7);
        tc.setPreferredWidth(100);
        Component wa_col = ((DefaultCellEditor)tc.getCellEditor()).getComponent();
        if (wa_col instanceof WAComboBox) {
            ((WAComboBox)wa_col).setEditable(true);
        }

        tc = m_tblColumns.getColumnModel().getColumn(6);
        tc.setPreferredWidth(100);
        wa_col = ((DefaultCellEditor)tc.getCellEditor()).getComponent();
        if (wa_col instanceof WAComboBox) {
            ((WAComboBox)wa_col).setEditable(true);
        }

        m_tblColumns.getColumnModel().getColumn(8).setPreferredWidth(100);

        // With auto-resize off the preferred widths above are kept and the table scrolls
        // horizontally instead of squeezing columns.
        m_tblColumns.setAutoResizeMode(WATable.AUTO_RESIZE_OFF);

        // By default, don't use the hidden columns for now.
        m_tblColumns.hideColumn(16);
        m_tblColumns.hideColumn(9);
        m_tblColumns.hideColumn(10);
        m_tblColumns.hideColumn(11);
        m_tblColumns.hideColumn(12);
        m_tblColumns.hideColumn(13);
        m_tblColumns.hideColumn(14);
        m_tblColumns.hideColumn(15);

        // Make it easier to access the key icon.
        m_tblColumns.parseColumnsMask(mask);
        // Renderer for the name column, which draws key, notes and extension-attribute icons
        // beside the name.
        IndexTableCellRenderer cellRenderer = new IndexTableCellRenderer();
        cellRenderer.showKeyIcon(true);
        cellRenderer.showNotesIcon(true);
        cellRenderer.showExtAttrsIcon(true);
        m_tblColumns.getColumnModel().getColumn(0).setCellRenderer (cellRenderer);
        
        TableEditListener editListener = new TableEditListener();

        // Reaches each view column's editor through row 0 and adds the undo-recording listener;
        // every editor is cast to DefaultCellEditor.
        for (int i=0; i<m_tblColumns.getColumnCount(); i++) {
            DefaultCellEditor col_ed = (DefaultCellEditor)m_tblColumns.getCellEditor(0,i);
            col_ed.addCellEditorListener(editListener);
        }
        
        // The name editor gets a second listener. Its listener list notifies the last added first,
        // so TableEditListener2 runs before TableEditListener, while the model's undo flags are
        // still set.
        TableEditListener2 editListener2 = new TableEditListener2();
        DefaultCellEditor nameEditor = ((DefaultCellEditor)m_tblColumns.getCellEditor(0,0));
        nameEditor.addCellEditorListener(editListener2);
        
        // Enables or disables the Delete button and menu item as the selection changes.
        m_tblColumns.getSelectionModel().addListSelectionListener(new TCListener());

        // Delete key removes the selected rows
        AbstractAction innerAA = new AbstractAction("deleteRow") {
            public void actionPerformed(ActionEvent e) {
                // false keeps keyboard focus on the table after Delete is pressed.
                deleteAction(e, false);
            }
        };

        // The same action is bound in the main table maps and in the row-table maps, so the Delete
        // key works whether focus is on the cells or on the row header.
        m_tblColumns.getActionMap().put(innerAA.getValue(Action.NAME), innerAA);
        m_tblColumns.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), innerAA.getValue(Action.NAME));
        m_tblColumns.getRowTableActionMap().put(innerAA.getValue(Action.NAME), innerAA);
        m_tblColumns.getRowTableInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), innerAA.getValue(Action.NAME));

        // Create panel to hold buttons
        m_pnlButtons = new JPanel();

        // Create default button
        m_btnNew = new JButton(bundle.getString("Common.New2.txt"));
        // The mnemonic is the first character of the localized mnemonic string, which must not be
        // empty.
        m_btnNew.setMnemonic(bundle.getString("Common.New2.mnem").charAt(0));
        m_btnNew.setToolTipText(bundle.getString("TableColumnsPanel.NewToolTip"));
        m_btnNew.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                insertAction(e);
            }
        });

        m_btnDelete = new JButton(bundle.getString("Common.Delete.txt"));
        m_btnDelete.setMnemonic(bundle.getString("Common.Delete.mnem").charAt(0));
        m_btnDelete.setToolTipText(bundle.getString("TableColumnsPanel.DeleteToolTip"));
        // Starts disabled; TCListener enables it once a row is selected.
        m_btnDelete.setEnabled(false);
        m_btnDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteAction(e, true);
            }
        });

        // Create command listener
        m_lsnrCommands = new TableColumnsCommandListener();
    }

    // Description Inherited
    public boolean validateData() {
        // Stop any in-cell editing
        CellEditor ce = m_tblColumns.getCellEditor();
        if (ce != null)
            ce.stopCellEditing();
        if (m_tblColumns.isEditing()) {
            return false;
        }
        Column oMetadata = null;
        // Each data-vector entry is the ArrayList for one row; any row whose first cell is an
        // empty name makes validation return false.
        ArrayList vColumns = m_mdlColumns.getDataVector();
        int count = vColumns.size();
        for (int i = 0; i < count; i++) {
            if (((ArrayList)vColumns.get(i)).get(16) instanceof String) {
                System.out.println("TableColumnsPanel: corrupt code logic err-A");
            }
            String colName = (String)((ArrayList)vColumns.get(i)).get(0);
            if (colName.length() == 0) {
                System.out.println("TableColumnsPanel: corrupt code logic err-B");
                return false;
            }
        }
        return true;
    }

    /**
     * bSaveData true writes the grid into m_oTable and false loads the grid from it. Any exception
     * is printed and turned into a false return instead of being thrown.
     */
    public boolean doDataExchange(boolean bSaveData) throws MdException {
        try {
            if (bSaveData) {
                
                // Save which columns are shown.
                int mask = m_tblColumns.buildColumnsMask();
                wadef.setPropertyInt("ColumnsTab.Shown", mask);

                // When the user has re-sorted the grid, asks whether the saved column order should
                // follow the display. YES marks the panel dirty and makes the loop below walk view
                // order.
                if (m_tblColumns.orderChanged()) {
                    int ret = JOptionPane.showConfirmDialog(null, 
                            bundle.getString("TableColumnsTab.sortPrompt.txt"), 
                            bundle.getString("TableColumnsTab.sortTitle.txt"), 
                            JOptionPane.YES_NO_OPTION);
    
                    if (ret == JOptionPane.YES_OPTION) {
                        setDataChanged(true);
                        preserveSort = true;
                    } else if (ret == JOptionPane.NO_OPTION) {
                        preserveSort = false;
                    }
                }

                // Stop any in-cell editing
                CellEditor ce = m_tblColumns.getCellEditor();
                if (ce != null)
                    ce.stopCellEditing();

                AssociationList assoc = m_oTable.getColumns( false );
                
                Column md = null;
                int count = m_mdlColumns.getDataVector().size();
                boolean recalcId = false;
                int actionCount = 0;
                
                // Nothing to save when the table has no columns and the grid has no rows.
                if (assoc.size() == 0 && count <= 0)
                    return true;
                
                int rows = m_mdlColumns.getRowCount();
                // Remember the ids of the columns currently on the table.
                ArrayList oldIdsList = new ArrayList(assoc.size());
                Iterator it = assoc.getObjectIDs().iterator();
                String strId;
                while (it.hasNext()) 
                    oldIdsList.add((String)it.next());

                // Clear out all the columns in the table.
                assoc.removeAllElements();
                assoc.setState(16);
                // Dirty and reorder flags are cleared before the rebuild because the rebuild
                // itself writes into the model.
                setDataChanged(false);
                m_tblColumns.setOrderChanged(false);
                
                int mdIndex = 0;
                for (int i=0; i < rows; i++) {
                    recalcId = false;
                    int idx = i;
                    
                    // With preserveSort, i counts view rows and idx is the model row shown there.
                    // Example: if the sorted view shows model rows 2, 0, 1, columns are appended
                    // in the order 2, 0, 1.
                    if (preserveSort) {
                        idx = m_tblColumns.convertRowIndexToModel(i);
                        recalcId = true;
                    }

                    String strName = (String)m_mdlColumns.getValueAt(idx, IndexColumnTableModel.NAME_COL);
                    // Rows with a null or empty name are skipped; any column they held is not
                    // added back and its id stays in oldIdsList for removal.
                    if (strName != null && strName.length() != 0) {
                        Object o = m_mdlColumns.getValueAt(idx, IndexColumnTableModel.ACTUAL_COL);

                        // A String in the actual cell means the row has no Column yet; one is
                        // created with the row's name and stored back in the cell so later saves
                        // reuse it.
                        if (o instanceof String) {
                            md = createColumn((String)m_mdlColumns.getValueAt(idx, IndexColumnTableModel.NAME_COL));
                            m_mdlColumns.setValueAt(md, idx, IndexColumnTableModel.ACTUAL_COL);
                            recalcId = true;
                        } else {
                            // For an existing Column, a name that differs from the SAS column name
                            // updates both names, with null on either side compared as "".
                            md = (Column)o;
                            String s1 = (String)m_mdlColumns.getValueAt(idx, IndexColumnTableModel.NAME_COL);
                            if (s1 == null) s1 = "";
                            String s2 = md.getSASColumnName();
                            if (s2 == null) s2 = "";
                            if (!(s2.equals(s1))) {
                                md.setSASColumnName(s1, 1);
                                md.setName(s1, 1);
                            }
                        }

                        // updateColumn copies every editable cell of row idx into md, calling a
                        // setter only for values that differ.
                        if (recalcId)
                            updateColumn(md, idx);
                        else
                            updateColumn(md, idx);

                        // Update column notes.
                        AssociationList notes = md.getNotes(false);
                        if ( notes.size() > 0 ) {
                            notes.removeAllElements();
                        }

                        ArrayList noteList = (ArrayList)m_mdlColumns.getValueAt(idx, IndexColumnTableModel.NOTES_ACTUAL_COL);
                        
                        for (int j=0;j<noteList.size();j++) {
                            notes.add((TextStore)noteList.get(j));
                        }
                        
                        // Update column documents.
                        AssociationList docs = md.getDocuments( false );
                        if ( docs.size() > 0 ) {
                            docs.removeAllElements();
                        }

                        ArrayList docList = (ArrayList)m_mdlColumns.getValueAt(idx, IndexColumnTableModel.DOC_ACTUAL_COL);
                        for (int j=0;j<docList.size();j++) {
                            docs.add((Document)docList.get(j));
                        }
                        
                        // Update column external attributes.
                        AssociationList ext = md.getExtensions( false );
                        if ( ext.size() > 0 ) {
                            ext.removeAllElements();
                        }

                        ArrayList extList = (ArrayList)m_mdlColumns.getValueAt(idx, IndexColumnTableModel.EXTATTR_ACTUAL_COL);
                        
                        for (int j=0;j<extList.size();j++) {
                            ext.add((Extension)extList.get(j));
                        }

                        assoc.add(md);
                        strId = md.getId();

                        // Columns still on the table are not removed afterwards.
                        if (oldIdsList.contains(strId))
                            oldIdsList.remove(strId);
                    }
                }
                
                // After a save in view order, the model rows are rearranged to match: the data
                // vector goes through the sorter's syncModel and the result is loaded with sync.
                if (preserveSort) {
                    Object[] oData = m_mdlColumns.getDataVector().toArray();
                    IndexTableSorter it2 = (IndexTableSorter)m_tblColumns.getSorter();
                    Object[] newOData = it2.syncModel(oData);
                    m_mdlColumns.sync(newOData);
                }
                
                // Are they any old ids still floating around ?
                MdStore store = m_oTable.getObjectStore();
                CMetadata obj;
                
                it = oldIdsList.iterator();
                while (it.hasNext()) {
                    obj = ((MdObjectStore)store).getObject((String)it.next(), false);
                    if (obj != null)
                        PluginUtil.doRemoveFromChildStore((MdObjectStore)store, "<Column><Extensions/><SourceFeatureMaps/><TargetFeatureMaps/></Column>", obj, true);
                }
                
            } else {
                // Read table data
                m_mdlColumns.setupModel(m_oTable);
                // Listen for modifications to table in order to set dirty flag
                m_mdlColumns.addTableModelListener(new ModelListener());
                m_tblColumns.getSorter().addTableModelListener(new ModelListener());
            }
        } catch(Exception me) {
            me.printStackTrace();
            return false;
        }
        return true;
    }

    // Description Inherited
    public void layoutWidgets() {
        // Add columns table
        m_scrColumns = new JScrollPane(m_tblColumns);
        m_scrColumns.addMouseListener(tcm);

        // Layout panel
        setLayout(new BorderLayout(0, 5));  // Y gap between table/buttons
        add(m_scrColumns, BorderLayout.CENTER);

        // Add buttons
        if (m_bShowButtons) {
        	m_pnlButtons.setLayout(new WsButtonsLayout(0, 4));      // X/Y gap between buttons, leading margin
        	m_pnlButtons.add(m_btnNew);
        	m_pnlButtons.add(m_btnDelete);

        	add(m_pnlButtons, BorderLayout.SOUTH);                  // South
        }
    }

    // Description Inherited
    public void updateWorkspaceUIComponents(boolean bActive) {
        // Update base class
        super.updateWorkspaceUIComponents(bActive);

        // While active, the global New and Delete menu items follow the buttons' enabled state and
        // commands are routed to this panel; on deactivation the listener is removed so another
        // panel can take them.
        WorkspaceMenuSupport wms = WorkspaceMenuSupport.getWorkspaceMenuSupport();
        if (m_bShowButtons) {
            wms.setItemsState("new", bActive && m_btnNew.isEnabled());
            wms.setItemsState("delete", bActive && m_btnDelete.isEnabled());
            if (bActive) {
            	wms.addCommandListener(m_lsnrCommands);
            } else {
            	wms.removeCommandListener(m_lsnrCommands);
            }
        }

    }

    public void setEditable(boolean editable) {
        // Passes the flag to the grid so cell editing follows the panel's editable state.
        super.setEditable(editable);
        m_tblColumns.setEditable(editable);
    }

    /**
     * Inserts a new column row after the current selection.
     */
    public void insertAction(ActionEvent e) {
        // Stop any in-cell editing
        CellEditor ce = m_tblColumns.getCellEditor();
        // Commits any open edit. If an editor is still installed afterwards, the current name was
        // rejected and no row is inserted.
        if (ce != null)
            ce.stopCellEditing();

        // If a cell is still in editing (there was already an invalid name..)
        // return
        if (m_tblColumns.getCellEditor() != null)
            return;

        // Get index of current selection
        int[] irows = m_tblColumns.getSelectedRows();
        // After sorting, the last element is the highest selected row, which decides where the new
        // row goes.
        java.util.Arrays.sort(irows);

        // Insert a new row after the current selection
        IndexColumnTableModel model = (IndexColumnTableModel)m_tblColumns.getModel();
        Column col = null;
        int rows = model.getRowCount();
        WAUndoable undo = null;

        // With no selection the blank row is appended at index rows, the old row count. Example:
        // with 5 rows the new row is index 5, whose name seeds a new Column stored in its actual
        // cell, and editing starts on its name.
        if (irows.length == 0) {
            undo = model.undoableInsertBlankRow(rows);
            waum.addEdit(undo);
            col = createColumn((String)m_mdlColumns.getValueAt(rows, IndexColumnTableModel.NAME_COL));
            col.setTable(m_oTable);
            
            col.setSASColumnName(col.getName(), 1);

            m_mdlColumns.setValueAt(col, rows, IndexColumnTableModel.ACTUAL_COL);

            // Put cell into editor
            m_tblColumns.editCellAt(rows, m_tblColumns.convertColumnIndexToView(0));
        } else {
            // idx is the view position of the last selected row, taken before the insert. Example:
            // in an unsorted grid with rows {1,3} selected, the blank row is inserted for row 3
            // and the Column is set on row 4.
            int idx =  m_tblColumns.convertRowIndexToView(irows[irows.length - 1]);

            undo = model.undoableInsertBlankRow(irows[irows.length - 1]);
            waum.addEdit(undo);

            idx++;
            col = createColumn((String)m_mdlColumns.getValueAt(idx, IndexColumnTableModel.NAME_COL));
            col.setTable(m_oTable);
            
            col.setSASColumnName(col.getName(), 1);

            m_mdlColumns.setValueAt(col, idx, IndexColumnTableModel.ACTUAL_COL);

            // Put cell into editor
            m_tblColumns.editCellAt(idx, m_tblColumns.convertColumnIndexToView(0));
        }
        
        // Marks the panel dirty so the new row is written by the next save.
        setDataChanged(true);
    }

    public void copyAction(ActionEvent e) {
        if (m_tblColumns.getSelectedRow() < 0)
            return;
    }

    public void pasteAction(ActionEvent e) {
    }

    /**
     * bSetFocus is true only from the Delete button, which keeps focus when rows remain; the
     * Delete key and menu pass false.
     */
    public void deleteAction(ActionEvent e, boolean bSetFocus) {
        // Stop any in-cell editing
        CellEditor ce = m_tblColumns.getCellEditor();
        if (ce != null)
            ce.stopCellEditing();

        // Does nothing when no row is selected.
        int[] irows = m_tblColumns.getSelectedRows();
        if (irows == null || irows.length == 0)
            return;
        
        // Rows are deleted from the highest index down, so earlier deletions never shift rows
        // still waiting. Example: {1,4} deletes 4 and then 1. The CompoundEdit makes the whole
        // deletion one undo step.
        java.util.Arrays.sort(irows);

        // Delete the selected rows as one undoable edit
        CompoundEdit cpy = new CompoundEdit();
        IndexColumnTableModel model = (IndexColumnTableModel)m_tblColumns.getModel();
        for (int i=irows.length - 1;i>=0;i--)
            cpy.addEdit(model.undoableDeleteRow(irows[i]));

        cpy.end();
        waum.addEdit(cpy);
        setDataChanged(true);

        if (m_tblColumns.getRowCount() > 0 && bSetFocus)
            m_btnDelete.requestFocus();

    }

    /**
     * Marks the panel dirty before the dialog opens, so cancelling still leaves it dirty. Needs at
     * least one selected row, of which only the first is used. The modal dialog's onOK writes the
     * notes and document lists back into that row.
     */
    public void columnNotesAction() {
        setDataChanged(true);
        int[] irows = m_tblColumns.getSelectedRows();
        Column md = (Column)m_tblColumns.getModel().getValueAt(irows[0], IndexColumnTableModel.ACTUAL_COL);
        WAColumnNotesPropertyTab pt = new WAColumnNotesPropertyTab(md);
        WADPropertyDialog dlg = new WADPropertyDialog(this, Workspace.getWorkspace(), md.getName(), irows[0], pt);
        dlg.setModal(true);
        dlg.setEditable(isEditable());
        dlg.setMainPanel(pt);
        dlg.show();
    }

    public void columnExtAttrAction() {

        // Uses only the first selected row and reads its Column and name from the model.
        int[] irows = m_tblColumns.getSelectedRows();
        IndexColumnTableModel ctm = m_mdlColumns;
        Column md = (Column)ctm.getValueAt(irows[0], IndexColumnTableModel.ACTUAL_COL);
        String name = (String)ctm.getValueAt(irows[0], IndexColumnTableModel.NAME_COL);
        
        // Edit a copy of the column held in a separate store
        MdObjectStore oStore = (MdObjectStore)md.getObjectStore();
        // The dialog edits a copy of the column in a cloned store, so cancelling leaves the real
        // column unchanged.
        MdObjectStore clonedColStore = MdObjectFactory.createObjectStore(oStore);
        Column newColumn = (Column)MdObjectFactory.createComplexMetadataObject(clonedColStore, md);
        
        Frame f = Workspace.getWorkspace();
        WAPropertyDialog dlg = new WAPropertyDialog(f, name, true);
        dlg.setEditable(isEditable());
        dlg.setMainPanel(new WAExtAttrPropertyTab(newColumn));
        dlg.show();
        // Only on OK is the real column changed.
        if (dlg.getReturnValue() == WAStandardDialog.OK) {
            try {

                // On OK the real extensions are cleared and each edited extension is recreated in
                // the original store with its name, description and value copied over.
                AssociationList a = md.getExtensions();
                a.removeAllElements();
                
                AssociationList clonedExt = newColumn.getExtensions();
                int newSize = clonedExt.size();
                for (int i=0; i < newSize; i++) {
                    Extension ext = (Extension)clonedExt.get(i);
                    Extension realExt = (Extension)MdObjectFactory.createComplexMetadataObject(oStore, ext);
                    realExt.setName(ext.getName());
                    realExt.setDesc(ext.getDesc());
                    realExt.setValue(ext.getValue());
                    a.add(realExt);
                }
                
                // The marker cell becomes PRIMARY when at least one extension remains and NONE
                // otherwise; the hidden list is refilled in place so a later save rebuilds the
                // same extensions.
                if (newSize > 0)
                    m_mdlColumns.setValueAt(IndexColumnTableModel.PRIMARY, irows[0], IndexColumnTableModel.EXTATTR_COL);
                else
                    m_mdlColumns.setValueAt(IndexColumnTableModel.NONE, irows[0], IndexColumnTableModel.EXTATTR_COL);

                List extAttrList = (List)m_mdlColumns.getValueAt(irows[0], IndexColumnTableModel.EXTATTR_ACTUAL_COL);
                extAttrList.clear();
                extAttrList.addAll(a);              
                
            } catch(MdException e) {
                // A metadata failure is reported to the user, and the panel is marked dirty either
                // way.
                MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
            }
            setDataChanged(true);

        }

    }
    
    /**
     * Do any validity checking of md object.
     */
    protected void validateColumn(Column md, int row) {
        if (md == null)
            return;
    }

    /**
     * Builds a modal dialog listing the format choices of model column 7 in a one-column table;
     * choices that are blank after trimming are left out.
     */
    public void formatAction(ActionEvent e) {
        WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), true);
        final WAPanel panel = new WAPanel();
        
        JButton addButton = new JButton(bundle.getString("Common.Add.txt"));
        addButton.setMnemonic(bundle.getString("Common.Add.mnem").charAt(0));
        Insets margin = addButton.getMargin();
        JButton renameButton = new JButton(bundle.getString("Common.Rename.txt"));
        renameButton.setMnemonic(bundle.getString("Common.Rename.mnem").charAt(0));
        // The Rename button keeps the Add button's top and bottom margins, with a 2-pixel left
        // margin and no right margin.
        renameButton.setMargin(new Insets(margin.top, 2, margin.bottom, 0));
        final JButton deleteButton = new JButton(bundle.getString("Common.Delete.txt"));
        deleteButton.setMnemonic(bundle.getString("Common.Delete.mnem").charAt(0));
        
        String[] formats = m_mdlColumns.getColumnChoices(7);
        DefaultTableModel tm = new DefaultTableModel(new Object[] {"Formats"}, 0);
        
        for (int i=0;i<formats.length;i++) {
            if (formats[i].trim().length() != 0)
                tm.addRow(new Object[] {formats[i]});
        }
        
        final DefaultTableModel dtm = tm;
        
        final JTable formatTbl = new JTable(tm);
        formatTbl.setCellSelectionEnabled(true);
        formatTbl.setDefaultRenderer(Object.class, new WATableCellRenderer());
        
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                int idx = formatTbl.getSelectedRow();
                // The default name counts the current rows: with 3 rows it is "untitled3".
                String value = "untitled" + formatTbl.getRowCount();
                // With a selection, the new row is inserted at the selected index, pushing the
                // selected row down, and is then selected and opened for editing; without one it
                // is appended.
                if (idx >= 0) {
                    dtm.insertRow(idx, new Object[] {value});
                    formatTbl.setRowSelectionInterval(idx, idx);
                    formatTbl.editCellAt(idx, 0);
                } else {
                    dtm.addRow(new Object[] {value});
                    formatTbl.setRowSelectionInterval(dtm.getRowCount() - 1, 
                            dtm.getRowCount() - 1);
                    formatTbl.editCellAt(dtm.getRowCount() - 1, 0);
                }
            }
        });
        
        formatTbl.setShowGrid(false);
        formatTbl.getColumnModel().getColumn(0).setPreferredWidth(100);        
        
        JScrollPane sp = new JScrollPane(formatTbl);
        sp.setPreferredSize(new Dimension(100, 100));
        
        GridBagLayout lm = new GridBagLayout();
        GridBagConstraints cs = new GridBagConstraints();
        
        panel.setLayout(lm);
        
        cs.insets = new Insets(0, 0, 5, 0);
        cs.gridx = 0;
        cs.gridy = 0;
        cs.anchor = GridBagConstraints.NORTHWEST;
        cs.fill = GridBagConstraints.BOTH;
        // gridheight 0 is GridBagConstraints.REMAINDER, so the list spans every row of the button
        // column.
        cs.gridheight = 0;
        cs.weightx = 0.5d;
        cs.weighty = 0.5d;
        lm.setConstraints(sp, cs);
        panel.add(sp);

        // The Add, Rename and Delete buttons stack in grid column 1, rows 0 to 2, at natural size.
        cs = new GridBagConstraints();
        cs.insets = new Insets(0, 5, 5, 5);
        cs.gridx = 1;
        cs.gridy = 0;
        cs.anchor = GridBagConstraints.EAST;
        cs.fill = GridBagConstraints.NONE;
        cs.weightx = 0.0d;
        cs.weighty = 0.0d;
        lm.setConstraints(addButton, cs);
        panel.add(addButton);
        
        cs = new GridBagConstraints();
        cs.insets = new Insets(0, 5, 0, 5);
        cs.gridx = 1;
        cs.gridy = 1;
        cs.weightx = 0.0d;
        cs.weighty = 0.0d;
        cs.anchor = GridBagConstraints.EAST;
        cs.fill = GridBagConstraints.NONE;
        lm.setConstraints(renameButton, cs);
        panel.add(renameButton);
        
        cs = new GridBagConstraints();
        cs.insets = new Insets(0, 5, 10, 5);
        cs.gridx = 1;
        cs.gridy = 2;
        cs.weightx = 0.0d;
        cs.weighty = 0.0d;
        cs.anchor = GridBagConstraints.EAST;
        cs.fill = GridBagConstraints.NONE;
        lm.setConstraints(deleteButton, cs);
        panel.add(deleteButton);
        
        dlg.setMainPanel(panel);
        dlg.show();
    }

    /**
     * 
     * @param md the column object to update.
     * @param row the model row supplying the values.
     * @return true if at least one value was changed.
     */
    protected boolean updateColumn(Column md, int row) {

        // Compares each cell of the row with the Column and calls the setter only on a difference,
        // so bDirty reports whether anything changed.
        Object o = null;
        boolean bDirty = false;
        String newValue;
        
        // Name column
        newValue = (String)m_mdlColumns.getValueAt(row, IndexColumnTableModel.NAME_COL);
        // A name change updates both the SAS column name and the plain name.
        if (!(md.getSASColumnName().equals(newValue))) {
            md.setSASColumnName(newValue, 1);
            md.setName(newValue, 1);
            bDirty = true;
        }
        //Description column
        newValue = (String)m_mdlColumns.getValueAt(row, IndexColumnTableModel.DESC_COL);
        // A null description is first stored as "", so null and an empty cell do not count as a
        // change.
        if (md.getDesc() == null) md.setDesc("");
        if (!(md.getDesc().equals(newValue))) {
            md.setDesc(newValue, 1);
            bDirty = true;
        }
        // Basic Type column
        newValue = (String)m_mdlColumns.getValueAt(row, IndexColumnTableModel.TYPE_COL);
        // The type cell holds display text: only the view character type maps to the data
        // character type, and any other text maps to numeric.
        String newDataType = "";
        if (WsColumnMetadataUtil.getViewCharacterType().equals(newValue))
            newDataType = WsColumnMetadataUtil.getDataCharacterType();
        else
            newDataType = WsColumnMetadataUtil.getDataNumericType();
        
        if (md.getSASColumnType() == null || (md.getSASColumnType().compareTo(newDataType) != 0)) {
            md.setSASColumnType(newDataType, 1);
            bDirty = true;
        }
        // Role column
        newValue = (String)m_mdlColumns.getValueAt(row, IndexColumnTableModel.ROLE_COL);
        // The localized "none" text is stored as "" in the metadata; sort, format and informat
        // below follow the same rule.
        if (newValue.equals(bundle.getString("TableColumnsTab.none.txt")))
            newValue = "";
        if (md.getSummaryRole() == null || !(md.getSummaryRole().equals(newValue))) {
            md.setSummaryRole(newValue, 1);
            bDirty = true;
        }
        // Sort column
        newValue = (String)m_mdlColumns.getValueAt(row, IndexColumnTableModel.SORT_COL);
        if (newValue.equals(bundle.getString("TableColumnsTab.none.txt")))
            newValue = "";
        if (md.getSortOrder() == null || !(md.getSortOrder().equals(newValue))) {
            md.setSortOrder(newValue, 1);
            bDirty = true;
        }

        // Format column
        newValue = (String)m_mdlColumns.getValueAt(row, IndexColumnTableModel.FORMAT_COL);
        if (newValue.equals(bundle.getString("TableColumnsTab.none.txt")))
            newValue = "";
        if (md.getSASFormat() == null || !(md.getSASFormat().equals(newValue))) {
            md.setSASFormat(newValue, 1);
            bDirty = true;
        }
        // Informat column
        newValue = (String)m_mdlColumns.getValueAt(row, IndexColumnTableModel.INFORMAT_COL);
        if (newValue.equals(bundle.getString("TableColumnsTab.none.txt")))
            newValue = "";
        if (md.getSASInformat() == null || !(md.getSASInformat().equals(newValue))) {
            md.setSASInformat(newValue, 1);
            bDirty = true;
        }
        // Length column
        Object length = m_mdlColumns.getValueAt(row, IndexColumnTableModel.LENGTH_COL);

        // Length is trimmed text, with a blank cell meaning "8", and it is compared as a string.
        // Example: " 12 " against a stored 8 sets length 12. Non-numeric text makes parseInt
        // throw, which doDataExchange turns into a false return.
        o = length.toString().trim();
        if (o.equals(""))
            o = "8";
        if (!String.valueOf(md.getSASColumnLength()).equals(o)) {
            md.setSASColumnLength(Integer.parseInt((String)o), 1);
            bDirty = true;
        }

        // Nullable column
        o = m_mdlColumns.getValueAt(row, IndexColumnTableModel.NULL_COL);
        if (o.equals(bundle.getString("TableColumnsTab.none.txt")))
            o = "Y";

        boolean bval = true;
        if (o.equals(bundle.getString("Common.No.txt")))
            bval = false;

        int newval = 1;
        if (!bval)
            newval = 0;
        if (md.getIsNullable() != newval) {
            md.setIsNullable(newval);
            bDirty = true;
        }

        return bDirty;
    }

    /**
     * Returns 68 pixels for every row; NameCaret subtracts it from the first click's x position.
     */
    public int calculateNameOffset(int row) {
        return 18 + 25 + 25;
    }

    /**
     * Creates an unsaved Column of type "Column" in the table's own object store, under the
     * table's repository id and with the given name.
     */
    protected Column createColumn(String name) {
        MdObjectFactory factory = Workspace.getWorkspace().getMdObjectFactory();
        Column newcol = (Column)MdObjectFactory.createComplexMetadataObject(
                (MdStore)m_oTable.getObjectStore(),
                (MdStore)null,
                name,
                "Column",
                m_oTable.getRepositoryID(),
                (String)null);        
        return newcol;
    }

    /**
     * Listens for changes to model in order to set dirty flag.
     */
    class ModelListener implements TableModelListener {
        public void tableChanged(TableModelEvent e) {
            setDataChanged(true);
        }
    }

    /**
     * Caret for the name editor that adjusts only the first mouse placement after each focus gain.
     */
    static class NameCaret extends DefaultCaret {
        private final TableColumnsPanel owner;
        boolean first;

        public NameCaret(TableColumnsPanel wcc) {
            owner = wcc;
            first = false;
            setBlinkRate(500);
        }

        public void focusGained(FocusEvent e) {
            first = true;
            super.focusGained(e);
        }

        /**
         * The first click after focus gain is moved left by the owner's offset before the caret is
         * placed, and first is reset so later clicks land unchanged.
         */
        protected void positionCaret(MouseEvent e) {
            if (first) {
                int offset = owner.calculateNameOffset(owner.m_tblColumns.rowAtPoint(e.getPoint()));
                e.translatePoint(-offset, 0);
                first = false;
            }
            super.positionCaret(e);
        }
    }

    /**
     * One-column table model headed "Formats".
     */
    static class FormatTableModel extends WATableModel {

        private final TableColumnsPanel owner;

        public FormatTableModel(TableColumnsPanel wcc) {
            owner = wcc;
            columnNames.add("Formats");
        }
    }
    
    /**
     * Dialog for a column's notes and documents that copies the edited lists into the owner's
     * model row when OK is pressed.
     */
    static class WADPropertyDialog extends WAStandardDialog {
        
        private final TableColumnsPanel owner;
        int row = 0;
        WAColumnNotesPropertyTab wacnpt = null;
        
        public WADPropertyDialog(TableColumnsPanel wcc, java.awt.Frame p, String title, int row,  WAColumnNotesPropertyTab wacnpt) {
            super(p, title);
            owner = wcc;
            this.row = row;
            this.wacnpt = wacnpt;
        }
        
        /**
         * validateData and doDataExchange here are the dialog's own. The marker cell becomes
         * PRIMARY when notes or documents exist; both hidden lists are refilled in place and set
         * back, so the model reports the change. Returning false keeps the dialog open.
         */
        protected boolean onOK() {
            if (validateData()) {
                doDataExchange(true);
                m_eReturnValue = OK;

                ArrayList notes = wacnpt.getNotes();
                ArrayList docs = wacnpt.getDocuments();

                if (notes.size() > 0 || docs.size() > 0)
                    owner.m_mdlColumns.setValueAt(IndexColumnTableModel.PRIMARY, row, IndexColumnTableModel.NOTES_COL);
                else
                    owner.m_mdlColumns.setValueAt(IndexColumnTableModel.NONE, row, IndexColumnTableModel.NOTES_COL);
                
                ArrayList noteList = (ArrayList)owner.m_mdlColumns.getValueAt(row, IndexColumnTableModel.NOTES_ACTUAL_COL);
                noteList.clear();
                for (int i=0;i<notes.size();i++) {
                    noteList.add(notes.get(i));
                }

                owner.m_mdlColumns.setValueAt(noteList, row, IndexColumnTableModel.NOTES_ACTUAL_COL);
                
                ArrayList docList = (ArrayList)owner.m_mdlColumns.getValueAt(row, IndexColumnTableModel.DOC_ACTUAL_COL);
                docList.clear();
                for (int i=0;i<docs.size();i++) {
                    docList.add(docs.get(i));
                }

                owner.m_mdlColumns.setValueAt(docList, row, IndexColumnTableModel.DOC_ACTUAL_COL);
                owner.m_tblColumns.revalidate();

                return true;
            }
            else
                return false;
        }
        
    }
    
    /**
     * Counterpart of WADPropertyDialog for extension attributes, writing into the EXTATTR marker
     * and list cells of the given row.
     */
    static class WADEPropertyDialog extends WAStandardDialog {
        
        private final TableColumnsPanel owner;
        int row = 0;
        WAColExtAttrPropertyTab waceapt = null;
        
        public WADEPropertyDialog(TableColumnsPanel wcc, java.awt.Frame p, String title, int row,  WAColExtAttrPropertyTab wacnpt) {
            super(p, title);
            owner = wcc;
            this.row = row;
            this.waceapt = wacnpt;
        }
        
        /**
         * Refills the row's hidden extension list in place and marks the row PRIMARY when it is
         * non-empty or NONE when it is empty; returns false to keep the dialog open when
         * validation fails.
         */
        protected boolean onOK() {
            if (validateData()) {
                doDataExchange(true);
                m_eReturnValue = OK;

                ArrayList eAttrs = waceapt.getExtAttrs();

                if (eAttrs.size() > 0)
                    owner.m_mdlColumns.setValueAt(IndexColumnTableModel.PRIMARY, row, IndexColumnTableModel.EXTATTR_COL);
                else
                    owner.m_mdlColumns.setValueAt(IndexColumnTableModel.NONE, row, IndexColumnTableModel.EXTATTR_COL);
                
                ArrayList extList = (ArrayList)owner.m_mdlColumns.getValueAt(row, IndexColumnTableModel.EXTATTR_ACTUAL_COL);
                extList.clear();
                for (int i=0;i<eAttrs.size();i++) {
                    extList.add(eAttrs.get(i));
                }

                owner.m_mdlColumns.setValueAt(extList, row, IndexColumnTableModel.EXTATTR_ACTUAL_COL);
                owner.m_tblColumns.revalidate();

                return true;
            }
            else
                return false;
        }
        
    }
    
    /**
     * Listener for standard "New", "Cut", "Copy", "Paste" commands
     */
    class TableColumnsCommandListener implements XMLCommandListener {
        /**
         * Maps workspace menu command strings to this panel's actions; delete passes false so
         * focus is not moved to the button.
         */
        public void processCommand(XMLCommandEvent evt) {
            String sACmd = evt.getActionCommand();
            if (sACmd.equals("_cut_")) {} else if (sACmd.equals("_copy_")) {
                copyAction(evt);
            } else if (sACmd.equals("_paste_")) {
                pasteAction(evt);
            } else if (sACmd.equals("_new_")) {
                insertAction(evt);
            } else if (sACmd.equals("_delete_")) {
                deleteAction(evt, false);
            }
        }
    }
    
    class TCListener implements ListSelectionListener {
        /**
         * In a read-only panel selection changes are ignored, so Delete stays disabled; otherwise
         * the button and the global "delete" item are enabled exactly when a row is selected.
         */
        public void valueChanged(ListSelectionEvent e) {
            if (!isEditable())
                return;
            
            boolean enable = false;
            int[] irows = m_tblColumns.getSelectedRows();
            
            if (irows.length > 0)
                enable = true;
            
            m_btnDelete.setEnabled(enable);
            WorkspaceMenuSupport.getWorkspaceMenuSupport().setItemsState("delete", enable);
        }
    }
    
    class TableEditListener implements CellEditorListener {

        /**
         * Shared reset flag; set back to true on every cancel and after each recorded edit.
         */
        boolean postDlg = true;
        
        public void editingCanceled(ChangeEvent e) {
            postDlg = true;
        }

        /**
         * Runs after TableEditListener2 on the name column. When the model recorded an undoable
         * set, the edit goes to waum only if its old and new values differ, then both undo markers
         * are reset for the next edit; with no persisted undo the flags are left alone.
         */
        public void editingStopped(ChangeEvent e) {
            if (!m_mdlColumns.getUndoableSet())
                return;

            WAUndoable undo = m_mdlColumns.getPersistedUndo();
            if (undo != null) {
                if (undo instanceof WATableModel.UndoableSet && !((WATableModel.UndoableSet)undo).getOldValue().equals(((WATableModel.UndoableSet)undo).getNewValue())) {
                    waum.addEdit(undo);
                }
                m_mdlColumns.resetUndoableSet();
                m_mdlColumns.resetPersistedUndo();
                postDlg = true;
            }
        }
    }
    
    class TableEditListener2 implements CellEditorListener {

        boolean postDlg = true;
        
        public void editingCanceled(ChangeEvent e) {
            postDlg = true;
        }

        /**
         * An undoable-set flag with no persisted undo means the model rejected the name. postDlg
         * makes sure that the message and restart happen once even if restarting the edit raises
         * another stop event. A blank name gets the empty-name message and any other name the
         * general name error.
         */
        public void editingStopped(ChangeEvent e) {
            if (!m_mdlColumns.getUndoableSet())
                return;

            WAUndoable undo = m_mdlColumns.getPersistedUndo();
            if (undo != null) {
                return;
            }

            // The name edit was rejected: report it and restart editing
            if (postDlg) {
                postDlg = false;
                int row = m_tblColumns.getSelectedRow();
                int col = m_tblColumns.getSelectedColumn();
                CellEditor ce = m_tblColumns.getCellEditor(row, col);
                String name = null;
                if (ce != null) {
                    name = (String)ce.getCellEditorValue();
                    if (name != null && name.trim().length() == 0) {
                        JOptionPane.showMessageDialog(TableColumnsPanel.this, bundle.getString("TableColumnsPanel.nameerror.txt"), bundle.getString("TableColumnsTab.nameErrorTitle.txt"), JOptionPane.ERROR_MESSAGE);
                    } else {
                        JOptionPane.showMessageDialog(TableColumnsPanel.this, bundle.getString("TableColumnsTab.columnNameError.txt"), bundle.getString("TableColumnsTab.nameErrorTitle.txt"), JOptionPane.ERROR_MESSAGE);
                    }
                } else {
                    JOptionPane.showMessageDialog(TableColumnsPanel.this, bundle.getString("TableColumnsTab.columnNameError.txt"), bundle.getString("TableColumnsTab.nameErrorTitle.txt"), JOptionPane.ERROR_MESSAGE);
                }
                // Clearing the editor before editCellAt lets the same cell be reopened, so the
                // user must fix the name before moving on.
                int vRow = m_tblColumns.convertRowIndexToView(row);
                m_tblColumns.setCellEditor(null);
                m_tblColumns.editCellAt(vRow, col);
            }
            
            postDlg = true;
        }
    }
    
    /**
     * Resets the model's undo flag after an undo has changed the table.
     */
    class UndoSelectionListener implements TableModelListener {
        /**
         * After an undo has changed the model, clears its just-undid flag on the next table change
         * event.
         */
        public void tableChanged(TableModelEvent e) {
            IndexColumnTableModel ltm = (IndexColumnTableModel)m_tblColumns.getModel();
            if (ltm.justUndid()) {
                ltm.resetUndo();
            }
        }
    }

    /**
     * Listen to when the bad edit change event is fired and restart editing
     * of the selected cell.
     */
    protected class BadEditListener implements PropertyChangeListener {
        WATable table = null;
        public BadEditListener(WATable table) {
            this.table = table;
        }

        public void propertyChange(PropertyChangeEvent e) {
            String prop = e.getPropertyName();
            if (prop.equals(TableColumnsPanel.BADEDIT_CHANGED_PROPERTY)) {
                // Uses the current selection, so a cell must be selected for editing to restart
                // there.
                int row = table.getSelectedRow();
                int col = table.getSelectedColumn();
                table.editCellAt(row, col);
            }
        }
    }
}
