package com.ralnoro.wadmin.efi2;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStoreUtil;
import com.ralnoro.wadmin.model.ColumnsTableModel2;
import com.ralnoro.wadmin.visuals.TableColumnsPanel2;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAUndoManager;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.WsSplittableTabbedPane2;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.visuals.WsEditorPropertyTab;
import com.ralnoro.workspace.visuals.WsLogPropertyTab;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Allows users to add and edit the columns in a data file
 */
public class ColumnDefinitionsPanel extends WsDescriptionWizardTab {
  private static final WAdminResource bundle = new WAdminResource(ColumnDefinitionsPanel.class);

  // Parent panel
  private ExternalTableDataModel m_mdlTable;

  // Child panels
  private cTableColumnsPanel m_pnlColumns;
  private JSplitPane m_pnlSplit;
  private WsSplittableTabbedPane2 m_pnlTabs;

  private RawDataPanel m_pnlRawData;
  private WsEditorPropertyTab m_editorTab;
  private WsLogPropertyTab m_logTab;
  private ProcessedDataPanel m_processedTab;

  // Is this the first time in here?
  private boolean m_bFirstTime;

  // If we've entered this panel before (e.g. through Wizard Back button),
  // do we preserve the view or rebuild it?
  private boolean m_preserveView;

  // Used to guess column types/sizes
  private GuessingRowsModel m_guessingModel;

  /**
   * Creates a panel with the given data model, which must be fully created at
   * this point
   */
  public ColumnDefinitionsPanel(ExternalTableDataModel mdlTable) {
    super(bundle.getString("ColumnDefinitionsPanel.Description.txt"));

    m_mdlTable = mdlTable;

    m_guessingModel = new GuessingRowsModel(m_mdlTable);

    m_preserveView = false;

    setHelpProduct("shared");
    setHelpTopic("columns_tab");

    // Initialize
    initialize();
  }

  /**
   * Called from constructor to create panels and layout
   */
  protected void initialize() {
    // The columns panel and the raw data panel are combined into a
    // split pane, with the columns panel initially on top
    m_bFirstTime = true;
    CompoundBorder border = BorderFactory.createCompoundBorder(
        BorderFactory.createBevelBorder(BevelBorder.LOWERED),
        BorderFactory.createEmptyBorder(2, 2, 2, 2));

    // Add controls for definition of columns
    m_pnlColumns = new cTableColumnsPanel(this, m_mdlTable.getExternalTable());
    m_pnlColumns.setBorder(border);
    m_pnlColumns.setWAUndoManager(getWAUndoManager());
    listenForDataChangesTo(m_pnlColumns);

    // Add our raw data panel for fixed width columns
    m_pnlRawData = new RawDataPanel(m_mdlTable, 4);
    // The header stays read-only until a fixed-width file enables it on the first entry.
    m_pnlRawData.getTextColumnHeader().setEditable(false);

    m_editorTab = new WsEditorPropertyTab();
    m_editorTab.setEditable(false);
    m_logTab = new WsLogPropertyTab(1);
    m_processedTab = new ProcessedDataPanel(m_mdlTable, this);

    // Set the preferred sizes of our tabs to match the RawDataPanel
    Dimension dim = m_pnlRawData.getPreferredSize();

    // All tabs share the raw data panel's preferred size so the split pane does not resize when
    // tabs are switched.
    m_editorTab.setPreferredSize(dim);
    m_logTab.setPreferredSize(dim);
    m_processedTab.setPreferredSize(dim);

    // The processed data panel writes its generated source and its log into these two tabs.
    m_processedTab.setLogTab(m_logTab);
    m_processedTab.setSourceTab(m_editorTab);

    // Put them in a split pane from the start
    m_pnlSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
    m_pnlSplit.setTopComponent(m_pnlColumns);

    // If this is a new external file, we are not only editing columns, we are
    // also creating a new external file, so we'll put the processed data panel
    // and editor panel in a tab below the columns list
    if (m_mdlTable.getExternalTable().isNewObject()) {
      // Make help context sensitive
      setHelpProduct("wdb");
      setHelpTopic("column_definitions_external");

      m_pnlTabs = new WsSplittableTabbedPane2(3);
      m_pnlTabs.addTab(bundle.getString("RawDataPanel.Label.Tab.txt"), m_pnlRawData);
      m_pnlTabs.addTab(bundle.getString("ProcessedDataPanel.Label.Tab.txt"), m_processedTab);
      m_pnlTabs.addTab(bundle.getString("SourcePanel.Label.Tab.txt"), m_editorTab);
      m_pnlTabs.addTab(bundle.getString("LogPanel.Label.Tab.txt"), m_logTab);
      m_pnlTabs.setBorder(border);
      m_pnlSplit.setBottomComponent(m_pnlTabs);
    } else {
      m_pnlRawData.setBorder(border);
      m_pnlSplit.setBottomComponent(m_pnlRawData);
    }

    // Add the split view
    setLayout(new BorderLayout());
    add(m_pnlSplit, BorderLayout.CENTER);
  }

  /**
   * Exchanges data between the panel and the data store
   *
   * @param bSaveAndValidate
   *            <code>true</code> if we should retrieve data from the panel and
   *            validate it; <code>false</code> otherwise.
   * @see #moveDataToView
   * @see #moveDataToStore
   * @exception MdException
   */
  public boolean doDataExchange(boolean bSaveAndValidate) throws MdException {
    if (!bSaveAndValidate) {
      // If data exchange is from the store back to the panel, populate the
      // store before showing its contents
      populateStore();
      moveDataToView();
    } else
      moveDataToStore();

    return true;
  }

  /**
   * Global module calls this when Next is clicked.
   */
  public void onNext() {
    try {
      moveDataToStore();
    } catch (MdException me) {
      MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
    }
  }

  /**
   * Global module calls this when Back is clicked.
   */
  public void onBack() {
    // Preserve the view when we come back here
    m_preserveView = true;

    // Let the model know that no new file has been selected since we were
    // last here
    m_mdlTable.setSelectedNewFile(false);
  }

  /**
   * Populates the data store
   *
   * @exception MdException
   */
  public void populateStore() throws MdException {
    // Populate the columns collection of the external file object
    m_pnlColumns.populateStore();

    // Populate the model
    m_mdlTable.populateStore();
  }

  /**
   * Retrieves data from the data store and displays it on the panel
   *
   * @see #populateStore
   * @see #moveDataToStore
   * @exception MdException
   */
  public void moveDataToView() throws MdException {
    // Returning to these tabs updates their GUI, since we may have changed
    // data that they depend on
    m_pnlRawData.updateComponents();
    m_processedTab.updateComponents();
    m_pnlColumns.updateComponents();

    // Unless a new file has been selected, don't rebuild a preserved view
    if (m_preserveView && !m_mdlTable.hasSelectedNewFile())
      return;

    // Change listening is suspended while the view is filled from the store and turned back on at
    // the end.
    setListeningForChanges(false);

    // If this is the first time into here, populate the view with the contents
    // of the data store
    if (m_bFirstTime) {
      // 'Columns' view
      if (m_mdlTable.isFixedWidth()) {
        // Link up the column lists for fixed width files
        m_pnlRawData.getTextColumnHeader().setEditable(isEditable());
        // The adapters are attached only on the first entry. Later entries skip this block, so
        // listeners are never added twice.
        cColumnModelAdapter adapter = new cColumnModelAdapter();

        m_pnlRawData.getTextColumnHeader().getModel().addModelListener(adapter);
        m_pnlColumns.getTableModel().addTableModelListener(adapter);

        cColumnSelectionAdapter selAdapter = new cColumnSelectionAdapter();

        m_pnlRawData.getTextColumnHeader().getSelectionModel().addListSelectionListener(selAdapter);
        m_pnlColumns.getTable().getSelectionModel().addListSelectionListener(selAdapter);
      } else if (!m_mdlTable.getExternalTable().isNewObject()) {
        // We don't need a splitter.
        remove(m_pnlSplit);
        add(m_pnlColumns);
      }

      // Make sure to uncheck the flag!
      m_bFirstTime = false;
    } else {
      // Reset or clear
      m_pnlRawData.clear();
      m_processedTab.clear();
      m_logTab.clear();
      m_editorTab.clear();
    }

    // Show the columns
    m_pnlColumns.moveDataToView();

    // Start listening again
    setListeningForChanges(true);
  }

  /**
   * Gathers properties from the panel and places them in the data store.
   *
   * @exception MdException
   * @see #moveDataToView
   * @see #populateStore
   */
  public void moveDataToStore() throws MdException {
    // Because we have just left this tab moving forward, we don't want to
    // preserve the view any longer
    m_preserveView = false;

    // Move data to the store
    m_pnlColumns.moveDataToStore();
  }

  /**
   * Validates the data and returns the validity
   *
   * @return <code>true</code> if validation succeeded; <code>false</code>
   *         otherwise.
   */
  public boolean validateData() {
    return m_pnlColumns.validateData();
  }

  /**
   * Enables or disables editing on this panel
   *
   * @param bEditable
   *            A boolean representing either whether we can or cannot edit this
   *            panel.
   */
  public void setEditable(boolean bEditable) {
    super.setEditable(bEditable);
    m_pnlColumns.setEditable(bEditable);
    m_pnlRawData.setEditable(bEditable);
  }

  /**
   * Saves panel settings and frees any resources used by this panel
   */
  public void saveSettingsAndCleanUp() {
    super.saveSettingsAndCleanUp();
    m_editorTab.saveSettingsAndCleanUp();
    m_logTab.saveSettingsAndCleanUp();
    m_pnlColumns.saveSettingsAndCleanUp();
    m_processedTab.saveSettingsAndCleanUp();
    m_pnlRawData.saveSettingsAndCleanUp();

    // Now dispose the data model
    m_mdlTable.dispose();
  }

  /**
   * Does this panel allow closure?
   *
   * @return <code>true</code> if this panel allows closure; <code>false</code>
   *         otherwise.
   */
  public boolean canClose() {
    return m_processedTab.canClose();
  }

  /**
   * Sets the undo manager on this panel.
   */
  public void setWAUndoManager(WAUndoManager mgr) {
    super.setWAUndoManager(mgr);
    // Column edits are recorded with the same undo manager as the panel.
    m_pnlColumns.setWAUndoManager(mgr);
  }

  /**
   * Loads the guessing rows panel model, to get Guess Columns results
   *
   * @throws GuessingRowsModel.StartValueTooLargeException
   */
  public void loadGuessingRows(int numOfRowsDesiredToSkip, int numOfRowsDesiredToLoad)
      throws GuessingRowsModel.StartValueTooLargeException {
    m_guessingModel.loadRows(numOfRowsDesiredToSkip, numOfRowsDesiredToLoad);
  }

  /**
   * Guesses column types based on the model guesses just loaded.
   */
  public void guessColumnTypes() {
    WsTable table = m_pnlColumns.getTable();
    table.stopCellEditing(); // We can't do anything while editing

    // If it's fixed width, we need to update our model to reflect the notion of
    // intervals
    if (m_mdlTable.isFixedWidth() && m_pnlColumns.getTableModel().getRowCount() > 0) {
      // Update the intervals of the guessing model
      FixedWidthRecordTokenizer.Interval intervals[] =
          new FixedWidthRecordTokenizer.Interval[m_pnlColumns.getTableModel().getRowCount()];

      for (int i = 0; i < m_pnlColumns.getTableModel().getRowCount(); ++i) {
        int nBeginPosition = m_pnlColumns.getTableModel().getBeginPosition(i);
        int nEndPosition = m_pnlColumns.getTableModel().getEndPosition(i);

        intervals[i] = new FixedWidthRecordTokenizer.Interval(nBeginPosition, nEndPosition);
      }

      m_guessingModel.setIntervals(intervals);
    }

    try {
      GuessingColumnModel colsModel = m_guessingModel.getColumns();
      List rowValues = null;

      // Delimited columns are replaced completely by the guessed ones. Fixed-width rows are edited
      // in place.
      if (m_mdlTable.isDelimited())
        m_pnlColumns.getTableModel().clear();

      // Iterate over columns and set column type and len according to calc'ed
      // values
      for (int i = 0; i < colsModel.getColumnCount(); ++i) {
        GuessingColumnModel.GuessingColumn guessCol = colsModel.getColumn(i);

        // For fixed, modify, rather than insert rows.
        if (m_mdlTable.isDelimited()) {
          rowValues = m_pnlColumns.getTableModel().createDefaultRowValues();
          rowValues.set(0, guessCol.getName());
          rowValues.set(2, new Integer(guessCol.getLength()));
          rowValues.set(7, guessCol.getFormat());
          rowValues.set(6, guessCol.getInformat());
          rowValues.set(3, guessCol.getType());
          // Create the column metadata object for the new row
          MdObjectFactory factory = Workspace.getWorkspace().getMdObjectFactory();
          String sColumnName = (String)rowValues.get(0);
          ExternalTable external = m_mdlTable.getExternalTable();
          Column column = (Column)factory.createComplexMetadataObject((MdObjectStore)external.getObjectStore(), sColumnName, "Column", external.getRepositoryID());

          column.setTable(external);
          column.setSASColumnName(sColumnName);
          column.setSASColumnLength(guessCol.getLength());
          column.setSASColumnType(guessCol.getSASType());
          rowValues.set(14, column);
          // Add the row (index-1 since we're adding after the guessed column row
          // index);
          table.undoableInsertRow(i - 1, rowValues);
        } else {
          // Only existing rows are updated. Guessed columns beyond the current row count are
          // ignored, and names and positions are left untouched.
          if (m_mdlTable.isFixedWidth() && i < m_pnlColumns.getTableModel().getRowCount()) {
            rowValues = m_pnlColumns.getTableModel().getRowValues(i);
            rowValues.set(2, new Integer(guessCol.getLength()));
            rowValues.set(7, guessCol.getFormat());
            rowValues.set(6, guessCol.getInformat());
            rowValues.set(3, guessCol.getType());
            // Row values are read by model index but written through the view, so the index is
            // converted first.
            table.undoableSetRowValues(table.convertRowIndexToView(i), rowValues);
          }
        }
      }
    } catch (WsAppServerFailException e) {
      // Rows already inserted or changed before a failure are kept.
      MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
    } catch (GenericError e) {
      MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Returns the number of rows in the columns table
   *
   * @return int
   */
  public int getColumnCount() {
    return m_pnlColumns.getTable().getRowCount();
  }

  /**
   * Class that links both tables if file is fixed width
   */
  private class cColumnModelAdapter implements TableModelListener, TextColumnModelListener {
    /** Our table */
    private WsTable m_tblColumns;

    /** We need to know the table model so we can access metadata */
    private ColumnsTableModel2 m_mdlColumns;

    /** The text column header's model */
    private TextColumnModel m_mdlTextColumns;

    /**
     * This flag is true while an update between the models is in progress
     */
    private boolean m_bAdjusting;

    /**Creates an adapter for the WsTable with the
     * given data model, which must be fully created at
     * this point
     */
    public cColumnModelAdapter() {
      // Get table component
      m_tblColumns = m_pnlColumns.getTable();

      // Get data model
      m_mdlColumns = m_pnlColumns.getTableModel();

      // Get text column data model
      m_mdlTextColumns = m_pnlRawData.getTextColumnHeader().getModel();
    }

    /**Called by our table model when tableChanged fires
     * @param e An object representing the table model event
     */
    public void tableChanged(TableModelEvent e) {
      // A flag so we know not to continuously update each other
      if (isAdjusting())
        return;

      try {
        setAdjusting(true);

        // Call is from table. We go through all the intermediary columns
        //	and set them to what they are in the table, or delete the column,
        // or add a column
        int nType = e.getType();

        if (nType == TableModelEvent.UPDATE) {
          int firstRow = e.getFirstRow();
          int column = e.getColumn();

          // Is one of the two textual columns?
          if (column == 9 || column == 10) {
            int nBegin = m_mdlColumns.getBeginPosition(firstRow);
            int nEnd = m_mdlColumns.getEndPosition(firstRow);

            updateLength(firstRow, nBegin, nEnd);
            m_mdlTextColumns.updateColumn(firstRow, nBegin, nEnd);
          }
        } else if (nType == TableModelEvent.DELETE) {
          // Every deleted row is removed at index getFirstRow(), because each removal shifts the
          // later text columns down one place. Deleting rows 2 to 4 calls deleteColumn(2) three
          // times.
          for (int firstRow = e.getFirstRow(); firstRow <= e.getLastRow(); ++firstRow)
            m_mdlTextColumns.deleteColumn(e.getFirstRow());
          return;
        } else if (nType == TableModelEvent.INSERT) {
          // The first inserted row starts one past the end of the row above it, or at position 1
          // when it is inserted at the top. Every row from there to the end is then repositioned
          // so the columns stay in order and do not overlap.
          int nBegin = 1; // Default

          int firstRow = e.getFirstRow();

          // Get last real column end as first column begin
          if (firstRow != 0)
            nBegin = m_mdlColumns.getEndPosition(firstRow - 1) + 1;

          // Now update all columns until the end
          for (int row = e.getFirstRow(); row < m_mdlColumns.getRowCount(); row++) {
            int nRealBegin = m_mdlColumns.getBeginPosition(row);
            int nRealEnd = m_mdlColumns.getEndPosition(row);
            int nEnd;

            // If this column has been pushed off, preserve its length
            if (nRealBegin > 0 && nRealEnd >= nRealBegin) {
              int nLength = nRealEnd - nRealBegin;

              nBegin = Math.max(nRealBegin, nBegin);
              nEnd = nBegin + nLength;

              updateLength(row, nBegin, nEnd);
            } else {
              // Otherwise start from the generated begin, and proceed to
              // an end given by the column's length
              nEnd = (nBegin + m_mdlColumns.getLength(row)) - 1;
            }

            // Update table with values
            m_mdlColumns.setBeginPosition(row, nBegin);
            m_mdlColumns.setEndPosition(row, nEnd);

            // Update Text data model. If it's a new row, insert model
            if (row <= e.getLastRow())
              m_mdlTextColumns.insertColumn(row, nBegin, nEnd);
            else
              m_mdlTextColumns.updateColumn(row, nBegin, nEnd);

            // The next row starts right after this one, so any shift carries through to all later
            // rows.
            nBegin = nEnd + 1;
          }

          return;
        }
      } finally {
        setAdjusting(false);
      }
    }

    /**
     * Called by text column model when it is altered
     *
     * @param e
     *            An object representing the event
     */
    public void textColumnInserted(TextColumnModelEvent e) {
      // A flag so we know not to continuously update each other
      if (isAdjusting())
        return;

      try {
        setAdjusting(true);

        int column = e.getColumn();
        int nBegin = e.getBegin();
        int nEnd = e.getEnd();
        List rowValues = m_mdlColumns.createDefaultRowValues();

        rowValues.set(9, new Integer(nBegin));
        rowValues.set(10, new Integer(nEnd));

        // Create the column metadata object for the new row
        MdObjectFactory factory = Workspace.getWorkspace().getMdObjectFactory();
        // The new metadata column is named from the default row values at index 0 and is stored at
        // index 14, so the row carries its own metadata object.
        String sColumnName = (String)rowValues.get(0);
        ExternalTable external = m_mdlTable.getExternalTable();
        Column col = (Column)factory.createComplexMetadataObject((MdObjectStore)external.getObjectStore(), sColumnName, "Column", external.getRepositoryID());

        col.setTable(external);
        col.setSASColumnName(sColumnName);
        rowValues.set(14, col);

        // Add it to the columns table
        m_pnlColumns.getTable().undoableInsertRow(column - 1, rowValues);
        updateLength(column, nBegin, nEnd);
      } finally {
        setAdjusting(false);
      }
    }

    /**
     * Called by text column model when it is altered
     *
     * @param e
     *            An object representing the event
     */
    public void textColumnUpdated(TextColumnModelEvent e) {
      // A flag so we know not to continuously update each other
      if (isAdjusting())
        return;

      try {
        setAdjusting(true);

        // Get old and new begins and ends
        int column = e.getColumn();
        int nOldBegin = e.getOldBegin();
        int nOldEnd = e.getOldEnd();
        int nNewBegin = e.getNewBegin();
        int nNewEnd = e.getNewEnd();
        // The event carries a model index. The table may show rows in another order, so the index
        // is converted before writing cells.
        int nTableRow = m_tblColumns.convertRowIndexToView(column);

        // Only the begin or end cells that actually changed are written and selected, so the user
        // sees which bound moved.
        m_tblColumns.clearSelection();

        // Update begin / end columns
        if (nOldBegin != nNewBegin) {
          int nTableCol = m_tblColumns.convertColumnIndexToView(9);

          m_tblColumns.undoableSetValueAt(new Integer(nNewBegin), nTableRow, nTableCol);
          m_tblColumns.addCellToSelection(nTableRow, nTableCol);
        }

        if (nOldEnd != nNewEnd) {
          int nTableCol = m_tblColumns.convertColumnIndexToView(10);

          m_tblColumns.undoableSetValueAt(new Integer(nNewEnd), nTableRow, nTableCol);
          m_tblColumns.addCellToSelection(nTableRow, nTableCol);
        }

        // The table update fired by the cell edits is ignored while adjusting, so the length has
        // to be recalculated here.
        updateLength(column, nNewBegin, nNewEnd);
      } finally {
        setAdjusting(false);
      }
    }

    /**
     * Called by text column model when it is altered
     *
     * @param e
     *            An object representing the event
     */
    public void textColumnDeleted(TextColumnModelEvent e) {
      if (isAdjusting())
        return;

      try {
        setAdjusting(true);

        int column = e.getColumn();

        // Delete the row after the text column if there is one, otherwise the
        // row itself
        if (column + 1 < m_mdlColumns.getRowCount())
          m_pnlColumns.getTable().undoableDeleteRow(column + 1);
        else
          m_pnlColumns.getTable().undoableDeleteRow(column);
      } finally {
        setAdjusting(false);
      }
    }

    /**
     * Accesses the adjusting state
     *
     * @param bAdjusting
     *            A Boolean to set the adjusting state to.
     */
    private void setAdjusting(boolean bAdjusting) {
      m_bAdjusting = bAdjusting;
    }

    /**
     * Accesses the adjusting state
     *
     * @return A Boolean indicating the adjusting status.
     */
    private boolean isAdjusting() {
      return m_bAdjusting;
    }

    /**
     * Calculates the length of a column and updates the row's length value
     *
     * @param nRow
     *            An integer representing the number of the row to update length
     *            for.
     * @param nBegin
     *            An integer representing the number of the column to begin
     *            reading the column's value at.
     * @param nEnd
     *            An integer representing the number of the column to stop
     *            reading the column's value at.
     */
    private void updateLength(int nRow, int nBegin, int nEnd) {
      // The length is inclusive of both ends, so a span of 11..15 gives 5. Only character columns
      // take their length from the span. Other types keep the length already set.
      if (WsColumnMetadataUtil.isColumnViewTypeCharacter((String)m_mdlColumns.getValueAt(nRow, ColumnsTableModel2.TYPE_COL)))
        m_mdlColumns.setValueAt(new Integer(nEnd - nBegin + 1), nRow, ColumnsTableModel2.LENGTH_COL);
    }

  }

  /**
   * Inner class that links the selections of both column lists
   */
  private class cColumnSelectionAdapter implements ListSelectionListener {
    /** Our table */
    private WsTable m_tblColumns;

    private ListSelectionModel m_mdlColumns;

    private ListSelectionModel m_mdlTextColumns;

    private boolean m_bAdjusting;

    /**Creates an adapter for the WsTable with the
     * given data model, which must be fully created at
     * this point
     */
    public cColumnSelectionAdapter() {
      // Get table component
      m_tblColumns = m_pnlColumns.getTable();

      // Get data model
      m_mdlColumns = m_tblColumns.getSelectionModel();

      // Get text column data model
      m_mdlTextColumns = m_pnlRawData.getTextColumnHeader().getSelectionModel();
    }

    /**
     * Called when table selection changes
     *
     * @param e
     *            An object representing the list selection event.
     */
    public void valueChanged(ListSelectionEvent e) {
      if (isAdjusting())
        return;

      // Intermediate events while the user is still dragging a selection are ignored. Only the
      // final selection is mirrored.
      if (e.getValueIsAdjusting())
        return;

      try {
        setAdjusting(true);

        // Call is from table. We go through all the intermediary columns
        //	and select them.
        if (e.getSource() == m_mdlColumns) {
          // First clear and continue
          try {
            // Clearing the selection and adding each row are grouped under one adjusting period on
            // the target model. Its other listeners then see one settled change rather than one
            // per row.
            m_mdlTextColumns.setValueIsAdjusting(true);
            m_mdlTextColumns.clearSelection();

            // Get all visible rows from the selected cells of the row view
            int selectedRows[] = m_tblColumns.getSelectedRowsFromSelectedCells();

            // Convert rows into model row indexes
            m_tblColumns.convertRowIndexesToModel(selectedRows);

            // Now select each column
            for (int i = 0; i < selectedRows.length; i++)
              m_mdlTextColumns.addSelectionInterval(selectedRows[i], selectedRows[i]);
          }
          finally {
            m_mdlTextColumns.setValueIsAdjusting(false);
          }
        } else {
          try {
            m_mdlColumns.setValueIsAdjusting(true);
            m_mdlColumns.clearSelection();

            // The selection may have gaps, so every index between min and max is tested before its
            // row is selected.
            for (int i = m_mdlTextColumns.getMinSelectionIndex(); i <= m_mdlTextColumns.getMaxSelectionIndex(); ++i) {
              if (m_mdlTextColumns.isSelectedIndex(i))
                m_tblColumns.addRowToSelection(m_tblColumns.convertRowIndexToView(i));
            }
          }
          finally {
            m_mdlColumns.setValueIsAdjusting(false);
          }
        }
      } finally {
        setAdjusting(false);
      }
    }

    /**
     * Accesses the adjusting state
     *
     * @param bAdjusting
     *            A Boolean to set the adjusting state to.
     */
    private void setAdjusting(boolean bAdjusting) {
      m_bAdjusting = bAdjusting;
    }

    /**
     * Accesses the adjusting state
     *
     * @return A Boolean indicating the adjusting status.
     */
    private boolean isAdjusting() {
      return m_bAdjusting;
    }

  }

  /**
   * Descendant of TableColumnsPanel2 used to edit the columns of the
   * external file
   */
  private static class cTableColumnsPanel extends TableColumnsPanel2 {
    private final ColumnDefinitionsPanel owner;

    private cAutoColumnsAction               m_actAutoColumn;

    /**
     * Creates a panel for the given table
     *
     * @param owner
     *            The panel that contains this panel.
     * @param oTable
     *            The table whose columns are shown.
     */
    public cTableColumnsPanel(ColumnDefinitionsPanel owner, DataTable oTable) {
      super(oTable);

      this.owner = owner;

      Dimension dimView = m_scrColumns.getViewport().getPreferredSize();
      // Show four rows in the view
      dimView.height = m_tblColumns.getRowHeight() * 4;
      m_scrColumns.getViewport().setPreferredSize(dimView);

      // If this is a new file, add auto columns
      if (owner.m_mdlTable.getExternalTable().isNewObject()) {
        // The auto columns action exists only for new files. Otherwise it stays null, which
        // updateComponents checks.
        m_actAutoColumn = createAutoColumnsAction();

        // Add auto columns button to the left of our panel
        JPanel pnlAutoColumn = new JPanel(new WsButtonsLayout(0, 2));

        pnlAutoColumn.add(new JButton(m_actAutoColumn));
        // Index 0 puts the button first in the button panel.
        m_pnlButtons.add(pnlAutoColumn, 0);
      }
    }

    /**
     * Removes unwanted columns for comparative viewing/editing
     */
    protected void removeUnwantedColumns() {
      // Remove columns that can't be modified in wizard
      removeColumn(4);
      removeColumn(5);
      removeColumn(8);
    }

    protected void initializeSettingsPrefix() {
      m_sSettingsPrefix = null;
    }

    /**
     * Moves properties from metadata repository to GUI screen.
     *
     * @exception MdException
     *                An object representing the metadata exception
     */
    public void moveDataToView() throws MdException {
      // Remove begin and end unless fixed width
      if (!owner.m_mdlTable.isFixedWidth()) {
        // Begin and end positions only apply to fixed-width files.
        removeColumn(9);
        removeColumn(10);
      }

      // Show data
      setSortIgnore(owner.m_mdlTable.isFixedWidth()); // When fixed, we should not reorder

      setRowsReorderable(!owner.m_mdlTable.isFixedWidth());

      super.moveDataToView();
    }

    /**
     * Validate input data
     *
     * @return boolean
     */
    public boolean validateData() {
      // A cell that cannot finish editing fails validation before any other check.
      if (!m_tblColumns.stopCellEditing())
        return false;

      // Warn if no columns in table
      if (m_tblColumns.getRowCount() == 0) {
        // With no columns, the result depends on the user's answer. The panel is valid only if the
        // first option is chosen.
        return MessageUtil.displayMessage(bundle.getString("ColumnDefinitionsPanel.Warning.NoColumns.txt"),
            JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
      } else
        return super.validateData();
    }

    /**
     * Gets our table
     */
    public WsTable getTable() {
      return m_tblColumns;
    }

    /**
     * Creates an auto columns action object
     *
     * @return An object representing the auto column action.
     */
    public cAutoColumnsAction createAutoColumnsAction() {
      return new cAutoColumnsAction(this);
    }

    /**
     * Creates an import action object
     *
     * @return An object representing the import action.
     */
    protected WsAbstractAction createImportAction() {
      return new cImportAction(this);
    }

    /**
     * Updates GUI components based on whether or not data has been modified.
     */
    public void updateComponents() {
      super.updateComponents();

      if (m_actAutoColumn != null)
        m_actAutoColumn.setEnabled(!owner.m_mdlTable.isUserWritten() && !owner.m_mdlTable.isInfileOverriden()
            && !owner.m_mdlTable.isFtpAccessMethod() && !owner.m_mdlTable.isHttpAccessMethod());
    }

    /**
     * Action that imports columns or column names from another source.
     */
    protected static class cImportAction extends WsAbstractAction {
      private final cTableColumnsPanel tablePanel;

      public cImportAction(cTableColumnsPanel pnl) {
        super(bundle, "ColumnDefinitionsPanel.Action.Import", true, false);

        tablePanel = pnl;
      }

      /**
       * Do the work of taking columns from the existing panel and adding
       * selected columns
       *
       * @param e
       *            An object representing the action event.
       */
      public void actionPerformed(ActionEvent e) {
        // If we can't stop editing, we can't import
        if (!tablePanel.m_tblColumns.stopCellEditing())
          return;

        // Otherwise skip to the store stage for this panel!
        try {
          // Current edits are stored before the dialog opens. A metadata error is reported, but
          // the import still goes ahead.
          tablePanel.owner.m_pnlColumns.moveDataToStore();
        } catch (MdException ex) {
          MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
        }

        // Show import columns dialog box
        MdObjectStore clone = MdObjectFactory.createObjectStore();

        try {
          ImportColumnsPanel pnl = new ImportColumnsPanel(tablePanel.owner.m_mdlTable);

          pnl.setObjectStore(clone);

          // Create the dialog box
          String sTitle = bundle.getString("ColumnDefinitionsPanel.Dialog.ImportColumns.Title.txt");
          WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sTitle, true, pnl);

          dlg.setResizable(true);
          dlg.setHelpProduct("wdb");
          dlg.setHelpTopic("import_column_win");
          dlg.show();

          // If returned OK
          if (dlg.getReturnValue() == WAStandardDialog.OK) {
            // If the panel returned columns, use those. Otherwise use the
            // returned names.
            List columns = pnl.getColumns();

            // A null column list means the dialog returned names only.
            if (columns == null)
              updateNames(pnl.getNames());
            else
              addColumns(columns);

            // Update processed data
            tablePanel.owner.m_processedTab.moveDataToView();
          }
        } catch (MdException ex) {
          MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
        } finally {
          // The clone store is disposed on every path, including cancel and errors.
          clone.dispose();
        }
      }

      /**
       * Adds new columns from column names selected
       *
       * @param columns
       *            A List of column objects that will be used.
       * @exception MdException
       *                An object representing the metadata exception.
       */
      private void addColumns(List columns) throws MdException {
        MdObjectStore store = (MdObjectStore)tablePanel.m_oTable.getObjectStore();
        // When names need quoting, duplicates are compared case-sensitively. Otherwise case is
        // ignored.
        boolean quoteNames = DBMSNamesPropertyHandler.needQuotes(tablePanel.m_oTable);

        int nColumns = columns.size();
        List duplicateColumns = new ArrayList();
        List listToReturn = new ArrayList(nColumns);

        for (int i = 0; i < nColumns; i++) {
          Column col = (Column)columns.get(i);

          // Skip duplicate column names
          if (isNameDuplicate(col.getName(), quoteNames))
            duplicateColumns.add(col.getName());
          else {
            // Create a new column object in this table's store and copy the
            // attributes of the imported column into it
            MdObjectFactory factory = Workspace.getWorkspace().getMdObjectFactory();

            // A fresh column is created in this table's store and the imported attributes are
            // copied into it. The source object remains in the dialog's store.
            col = (Column)factory.createComplexMetadataObject(store, col.getName(), col.getCMetadataType(), tablePanel.owner.m_mdlTable.getExternalTable().getRepositoryID());
            MdStoreUtil.copyObjectAttributes((Column)columns.get(i), col, 1);
            col.setTable(tablePanel.m_oTable);

            // Build table column
            listToReturn.add(tablePanel.m_mdlColumns.getRowValuesForColumn(col));
          }
        }

        // Add column to the table
        if (!listToReturn.isEmpty())
          tablePanel.m_tblColumns.undoableInsertRowsAfterLastSelectedRow(listToReturn);

        // Warn if duplicate names
        if (duplicateColumns.size() > 0)
          MessageUtil.displayListMessage(bundle.getString("ColumnDefinitionsPanel.Warning.DuplicateColumnsRemoved.txt"), duplicateColumns);
      }

      /**
       * Alters names of existing columns or adds new columns from names in a
       * list
       *
       * @param names
       *            A List of column names to be used.
       * @exception MdException
       *                An object representing the metadata exception.
       */
      private void updateNames(List names) throws MdException {
        // Clears any selections so updates will show
        tablePanel.m_tblColumns.clearSelection();

        MdObjectStore store = (MdObjectStore)tablePanel.m_oTable.getObjectStore();
        boolean quoteNames = DBMSNamesPropertyHandler.needQuotes(tablePanel.m_oTable);
        List duplicateColumns = new ArrayList();

        // First update any existing columns with the new names
        int nUpdate = Math.min(names.size(), tablePanel.m_mdlColumns.getRowCount()); // num. columns to update
        boolean bUpdate[] = new boolean[nUpdate]; // Flags for updated cells

        for (int i = 0; i < nUpdate; i++) {
          String sName = (String)names.get(i);

          // Create new name if no name specified
          if (sName.length() == 0) {
            String sPattern = bundle.getString("ColumnDefinitionsPanel.DefaultColumnName.fmt.txt");

            sName = MessageFormat.format(sPattern, new Object[] { new Integer(i + 1) });
          }

          // A row whose name is unchanged is skipped, so it is never reported as a duplicate of
          // itself.
          if (!sName.equals(tablePanel.m_mdlColumns.getValueAt(i, ColumnsTableModel2.NAME_COL))) {
            // Skip duplicate column names
            if (isNameDuplicate(sName, quoteNames))
              duplicateColumns.add(sName);
            else {
              // Update row with a new name
              tablePanel.m_mdlColumns.setValueAt(sName, i, ColumnsTableModel2.NAME_COL);
              bUpdate[i] = true; // Flag updated columns
            }
          }
        }

        // Add any new columns
        // Build table column
        List listToReturn = new ArrayList();

        for (int i = nUpdate; i < names.size(); i++) {
          String sName = (String)names.get(i);

          // Create new name if no name specified
          if (sName.length() == 0) {
            String sPattern = bundle.getString("ColumnDefinitionsPanel.DefaultColumnName.fmt.txt");

            sName = MessageFormat.format(sPattern, new Object[] { new Integer(i + 1) });
          }

          // Skip duplicate column names
          if (isNameDuplicate(sName, quoteNames))
            duplicateColumns.add(sName);
          else {
            Column col = (Column)MdObjectFactory.createComplexMetadataObject(store, sName, "Column", tablePanel.m_oTable.getRepositoryID());

            col.setTable(tablePanel.m_oTable);
            col.setSASColumnName(sName);

            // Length must be the same as the name's
            col.setSASColumnLength(sName.length());

            // Set type to char
            col.setSASColumnType(WsColumnMetadataUtil.getDataCharacterType());

            // Build table column
            listToReturn.add(tablePanel.m_mdlColumns.getRowValuesForColumn(col));
          }
        }

        // Add all columns at once
        if (listToReturn.size() > 0)
          tablePanel.m_tblColumns.undoableInsertRows(tablePanel.m_mdlColumns.getRowCount() - 1, listToReturn);

        // Warn if duplicate names
        if (duplicateColumns.size() > 0)
          MessageUtil.displayListMessage(bundle.getString("ColumnDefinitionsPanel.Warning.DuplicateColumnsRemoved.txt"), duplicateColumns);

        int i = nUpdate - 1;

        // Renamed cells are reselected after the inserts. bUpdate holds model indexes, so each one
        // is converted to view coordinates.
        for (; i >= 0; i--) {
          if (bUpdate[i])
            tablePanel.m_tblColumns.addCellToSelection(tablePanel.m_tblColumns.convertRowIndexToView(i), tablePanel.m_tblColumns.convertColumnIndexToView(0));
        }
      }

      /**
       * Checks for case-sensitive or case-insensitive duplicate column names
       *
       * @param sName
       *            A String with the name to be compared.
       * @param caseSensitive
       *            A boolean indicating whether the comparison is case
       *            sensitive.
       * @return boolean
       */
      private boolean isNameDuplicate(String sName, boolean caseSensitive) {
        for (int i = 0; i < tablePanel.m_mdlColumns.getRowCount(); i++) {
          String sNameOfCurrentRow = (String)tablePanel.m_mdlColumns.getValueAt(i, ColumnsTableModel2.NAME_COL);

          if (caseSensitive ? sName.equals(sNameOfCurrentRow) : sName.equalsIgnoreCase(sNameOfCurrentRow))
            return true;
        }

        return false;
      }

    }

    /**
     * Action that shows the auto columns dialog.
     *
     */
    protected static class cAutoColumnsAction extends WsAbstractAction {
      private final cTableColumnsPanel tablePanel;

      public cAutoColumnsAction(cTableColumnsPanel pnl) {
        super(bundle, "ColumnDefinitionsPanel.Action.AutoColumns", false, false);

        tablePanel = pnl;
      }

      public void actionPerformed(ActionEvent e) {
        // Edge case : no columns in fixed width datafile
        if (tablePanel.getTableModel().getRowCount() == 0 && tablePanel.owner.m_mdlTable.isFixedWidth()) {
          MessageUtil.displayMessage(bundle.getString("AutoColumnsPanel.Error.NoColumns.txt"), JOptionPane.ERROR_MESSAGE);

          return;
        }

        // Show the auto columns dialog
        AutoColumnsPanel pnlAutoColumns = new AutoColumnsPanel(tablePanel.owner.m_mdlTable, tablePanel.owner);

        // Create the dialog box
        String sTitle = bundle.getString("ColumnDefinitionsPanel.Dialog.AutoColumns.Title.txt");
        WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sTitle, true, pnlAutoColumns);

        dlg.setResizable(true);
        // Set context sensitive help
        dlg.setHelpProduct("wdb");
        dlg.setHelpTopic("auto_columns");
        dlg.show();
      }

    }

  }
}
