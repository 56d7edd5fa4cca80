package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsBooleanTableColumn;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsEnumeratedTableColumn;
import com.ralnoro.workspace.WsIntegerTableColumn;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsUniqueNameTableColumn;

import java.util.ArrayList;
import java.util.List;
import javax.swing.JOptionPane;

/**
 * This class is an implementation of the <code>WsAbstractTableModel</code>.
 * It links information in the underlying metadata object model with the rows and columns displayed in the GUI.
 * <p>
 * The metadata associated with this class is the <code>Column</code> object.
 *
 * @see WsAbstractTableModel
 * @see Column
 *
 */
public class ColumnsTableModel2 extends WsAbstractTableModel {

    /**
     * The <code>WAdminResource</code> used for the bundled translated text.
     */
    private static WAdminResource bundle = new WAdminResource(ColumnsTableModel2.class);

    /**
     * Constant for the Name column.
     */
    public static final int NAME_COL = 0;

    /**
     * Constant for the Description column.
     */
    public static final int DESC_COL = 1;

    /**
     * Constant for the Length column.
     */
    public static final int LENGTH_COL = 2;

    /**
     * Constant for the Type column.
     */
    public static final int TYPE_COL = 3;

    /**
     * Constant for the Role column.
     */
    public static final int ROLE_COL = 4;

    /**
     * Constant for the Sort column.
     */
    public static final int SORT_COL = 5;

    /**
     * Constant for the Informat column.
     */
    public static final int INFORMAT_COL = 6;

    /**
     * Constant for the Format column.
     */
    public static final int FORMAT_COL = 7;

    /**
     * Constant for the Nullable column.
     */
    public static final int NULL_COL = 8;

    /**
     * Constant for the Begin Position column.
     */
    public static final int BEGINPOS_COL = 9;

    /**
     * Constant for the End Position column.
     */
    public static final int ENDPOS_COL = 10;

    /**
     * Constant for the position of the "Key?" value populated as a hidden column.
     */
    public static final int KEY_COL = 11;

    /**
     * Constant for the position of the "Notes?" value populated as a hidden column.
     */
    public static final int NOTES_COL = 12;

    /**
     * Constant for the position of the "Extended Attrs?" value populated as a hidden column.
     */
    public static final int EXTATTR_COL = 13;

    /**
     * Constant for the position of the actual <code>Column</code> object populated in a hidden column.
     */
    public static final int ACTUAL_COL = 14;

    /**
     * Constant for the width of the Name column.
     */
    protected static final int W_NAME_COL = 175;

    /**
     * Constant for the width of the Description column.
     */
    protected static final int W_DESC_COL = 225;

    /**
     * Constant for the width of the Length column.
     */
    protected static final int W_LENGTH_COL = 50;

    /**
     * Constant for the width of the Type column.
     */
    protected static final int W_TYPE_COL = 75;

    /**
     * Constant for the width of the Role column.
     */
    protected static final int W_ROLE_COL = 100;

    /**
     * Constant for the width of the Sort column.
     */
    protected static final int W_SORT_COL = 100;

    /**
     * Constant for the width of the Informat column.
     */
    protected static final int W_INFORMAT_COL = 100;

    /**
     * Constant for the width of the Format column.
     */
    protected static final int W_FORMAT_COL = 100;

    /**
     * Constant for the width of the Nullable column.
     */
    protected static final int W_NULLABLE_COL = 100;

    /**
     * Constant for the width of the Begin Position column.
     */
    protected static final int W_BEGINPOS_COL = 50;

    /**
     * Constant for the width of the End Position column.
     */
    protected static final int W_ENDPOS_COL = 50;

    /**
     * Constant for the number of columns displayed in the table.
     */
    protected static final int TOTAL_COLS = 11;

    /**
     * Constant for the number of hidden columns used to store model data not displayed in the table.
     */
    protected static final int TOTAL_HIDDEN_COLS = 4;

    /**
     * The <code>DataTable</code> with which this model is associated.
     */
    protected DataTable m_oTable;
 
    /**
     * The <code>AssociationList</code> of columns for the table.
     */
    protected AssociationList m_alColumns;

    /**
     * A mapping from the position of a row in the table to the row used internally
     * by the model. If null, it is assumed that there is a 1:1 mapping.
     */
    protected int[] m_aRowMappings;

    /**
     * Constructs an empty table model and creates its column definitions.
     */
    public ColumnsTableModel2() {
        super();
        // This runs inside the constructor, so an override of createColumnDefinitions or the load
        // methods executes before any subclass field initializers.
        createColumnDefinitions();
    }

    /**
     * Processes the metadata definitions for the table column, and uses them to create the table model columns.
     * <p>
     * Subclasses can override this method to customize the column definitions.
     */
    protected void createColumnDefinitions() {
        String[] strColumnTypes;
        String[] strRoleValues;
        String[] strSortValues;
        String[] strFormatValues;
        String[] strInformatValues;

        strColumnTypes = WsColumnMetadataUtil.getViewTypes();
        strRoleValues = loadRoleValues();
        strSortValues = loadSortValues();
        strFormatValues = loadFormatValues();
        strInformatValues = loadInformatValues();

        // The array holds both visible and hidden columns: 11 + 4 = 15 slots, indices 0 to 14.
        // ACTUAL_COL (14) must stay the last index. Any new column constant needs TOTAL_COLS or
        // TOTAL_HIDDEN_COLS raised to match.
        m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];

        m_aColumns[NAME_COL] = new WsUniqueNameTableColumn(this, NAME_COL,
                                bundle.getString("ColumnsTableModel2.Name.txt"), W_NAME_COL,
                                32);

        m_aColumns[DESC_COL] = new WsStringTableColumn(DESC_COL, bundle.getString("ColumnsTableModel2.Description.txt"),
                               W_DESC_COL, 200);

        m_aColumns[LENGTH_COL] = new WsIntegerTableColumn(LENGTH_COL, bundle.getString("ColumnsTableModel2.Length.txt"),
                                 W_LENGTH_COL, 8, 1, Integer.MAX_VALUE);

        m_aColumns[TYPE_COL] = new WsEnumeratedTableColumn(TYPE_COL, bundle.getString("ColumnsTableModel2.Type.txt"),
                               W_TYPE_COL, strColumnTypes);

        // The default role is index 4, which loadRoleValues fills with None. An override of
        // loadRoleValues must return at least five entries, with None at index 4.
        m_aColumns[ROLE_COL] = new WsEnumeratedTableColumn(ROLE_COL, bundle.getString("ColumnsTableModel2.Role.txt"), W_ROLE_COL,
                               strRoleValues, strRoleValues[4]);

        // The default sort is index 5, which loadSortValues fills with None. An override must keep
        // None at index 5.
        m_aColumns[SORT_COL] = new WsEnumeratedTableColumn(SORT_COL, bundle.getString("ColumnsTableModel2.Sort.txt"), W_SORT_COL,
                               strSortValues, strSortValues[5]);

        m_aColumns[INFORMAT_COL] = new WsStringTableColumn(INFORMAT_COL,
                bundle.getString("ColumnsTableModel2.Informat.txt"), W_INFORMAT_COL, strInformatValues);

        m_aColumns[FORMAT_COL] = new WsStringTableColumn(FORMAT_COL, bundle.getString("ColumnsTableModel2.Format.txt"),
                                 W_FORMAT_COL, strFormatValues);

        m_aColumns[NULL_COL] = new WsBooleanTableColumn(NULL_COL, bundle.getString("ColumnsTableModel2.Nullable.txt"),
                               W_NULLABLE_COL, false);

        m_aColumns[BEGINPOS_COL] = createBeginPositionTableColumn();

        m_aColumns[ENDPOS_COL] = createEndPositionTableColumn();

        // The hidden columns have no header and zero width. Key, Notes and Extended Attributes
        // hold flags that are read back into the Name cell's redraw in setValueAt. ACTUAL_COL
        // holds the Column object itself.
        m_aColumns[KEY_COL] = new WsBooleanTableColumn(KEY_COL,
                              null, 0, false);
        m_aColumns[NOTES_COL] = new WsBooleanTableColumn(NOTES_COL,
                                null, 0, false);

        m_aColumns[EXTATTR_COL] = new WsBooleanTableColumn(EXTATTR_COL,
                                  null, 0, false);

        m_aColumns[ACTUAL_COL] = new WsMetadataTableColumn();

        // Keep the value lists of the Informat and Format columns sorted
        ((WsStringTableColumn)m_aColumns[INFORMAT_COL]).setSorted(true);
        ((WsStringTableColumn)m_aColumns[FORMAT_COL]).setSorted(true);
    }

    /**
     * Creates an instance of the table column used to display the beginning position for the Column.
     * @return the table column.
     */
    protected WsAbstractTableColumn createBeginPositionTableColumn() {
        // This is a factory method, so subclasses can supply a different Begin Position column.
        return new cBeginPositionTableColumn(this);
    }

    /**
     * Creates an instance of the table column used to display the end position for the Column.
     * @return the table column.
     */
    protected WsAbstractTableColumn createEndPositionTableColumn() {
        // This is a factory method, so subclasses can supply a different End Position column.
        return new cEndPositionTableColumn(this);
    }

    /**
     * Loads the translated values for the Role column.
     * @return a String array of the translated values for the Role column.
     */
    protected String[] loadRoleValues() {
        String[] roleValues = new String[5];

        roleValues[0] = bundle.getString("ColumnsTableModel2.Class.txt");
        roleValues[1] = bundle.getString("ColumnsTableModel2.Id.txt");
        roleValues[2] = bundle.getString("ColumnsTableModel2.Statistic.txt");
        roleValues[3] = bundle.getString("ColumnsTableModel2.Default.txt");
        roleValues[4] = bundle.getString("ColumnsTableModel2.None.txt");

        return roleValues;
    }

    /**
     * Loads the translated values for the Sort column.
     * @return a String array of the translated values for the Sort column.
     */
    protected String[] loadSortValues() {
        String[] sortValues = new String[6];

        sortValues[0] = bundle.getString("CommonTableModel.Ascending.notrans");
        sortValues[1] = bundle.getString("CommonTableModel.Descending.notrans");
        sortValues[2] = bundle.getString("CommonTableModel.AscFormatted.notrans");
        sortValues[3] = bundle.getString("CommonTableModel.DscFormatted.notrans");
        sortValues[4] = bundle.getString("CommonTableModel.DSOrder.notrans");
        sortValues[5] = bundle.getString("CommonTableModel.None.txt");

        return sortValues;
    }

    /**
     * Loads the translated values for the Format column.
     * @return a String array of the translated values for the Format column.
     */
    protected String[] loadFormatValues() {
        String[] formatValues;
        int iNumTotal;

        iNumTotal = bundle.getInt("ColumnsTableModel2.Format.Count.notrans");
        // Slot 0 holds None, so the array is one longer than the count. The lookup keys are
        // 1-based: a count of 3 gives keys .1 to .3 and four entries.
        formatValues = new String[iNumTotal + 1];
        formatValues[0] = bundle.getString("ColumnsTableModel2.None.txt");

        for (int i = 1; i <= iNumTotal; i++) {
            String strLookupKey = "ColumnsTableModel2.Format." + String.valueOf(i) + ".notrans";
            formatValues[i] = bundle.getString(strLookupKey);
        }

        return formatValues;
    }

    /**
     * Loads the translated values for the Informat column.
     * @return a String array of the translated values for the Informat column.
     */
    protected String[] loadInformatValues() {
        String[] informatValues;
        int iNumTotal;

        iNumTotal = bundle.getInt("ColumnsTableModel2.Informat.Count.notrans");
        // Slot 0 holds None, so the array is one longer than the count. The lookup keys are
        // 1-based: a count of 3 gives keys .1 to .3 and four entries.
        informatValues = new String[iNumTotal + 1];
        informatValues[0] = bundle.getString("ColumnsTableModel2.None.txt");

        for (int i = 1; i <= iNumTotal; i++) {
            String strLookupKey = "ColumnsTableModel2.Informat." + String.valueOf(i) + ".notrans";
            informatValues[i] = bundle.getString(strLookupKey);
        }

        return informatValues;
    }

    /**
     * Sets the <code>DataTable</code> metadata object for the model.
     * @param newValue the <code>DataTable</code> object.
     */
    public void setMetadataTable(DataTable newValue) {
        m_oTable = newValue;
    }

    /**
     * Gets the <code>DataTable</code> metadata object for the model.
     * @return the <code>DataTable</code> object.
     */
    public DataTable getMetadataTable() {
        return m_oTable;
    }

    /**
     * Sets the <code>AssociationList</code> of <code>Column</code> objects for the model.
     * @param newValue the <code>AssociationList</code> values.
     */
    public void setColumnsAssociationList(AssociationList newValue) {
        m_alColumns = newValue;
    }

    /**
     * Gets the <code>AssociationList</code> of <code>Column</code> objects for the model.
     * @return the <code>AssociationList</code> values.
     */
    public AssociationList getColumnsAssociationList() {
        return m_alColumns;
    }

    /**
     * Sets the mappings for the model.
     * <p>
     * This mapping identifies how the in-memory rows are mapped to the underlying array of columns.
     * @param newValue the <code>int[]</code> mapping values.
     */
    public void setRowMappings(int[] newValue) {
        m_aRowMappings = newValue;
    }

    /**
     * Gets the mappings for the model.
     * <p>
     * This mapping identifies how the in-memory rows are mapped to the underlying array of columns.
     * @return the <code>int[]</code> mapping values.
     */
    public int[] getRowMappings() {
        return m_aRowMappings;
    }

    /**
     * Returns the number of visible columns for this model.
     * @return the number of visible columns for this model.
     */
    public int getColumnCount() {
        return (TOTAL_COLS);
    }

    /**
     * Returns the number of hidden columns for this model.
     * @return the number of hidden columns for this model.
     */
    public int getHiddenColumnCount() {
        return (TOTAL_HIDDEN_COLS);
    }

    /**
     * Sets the value of the specified cell in the model. This method performs any
     * updates that may be required as a result of the new value.
     * If the value for the Type, Key, Notes or Extended Attributes column was changed,
     * the Name cell of the row is marked as updated by calling
     * <code>fireTableCellUpdated()</code> so that it is redrawn.
     *
     * @param newValue the value of the cell.
     * @param iRow the row number in the table model for the value to change.
     * @param iCol the column number in the table model for the value to change.
     */
     @Override
    public void setValueAt(Object newValue, int iRow, int iCol) {
        super.setValueAt(newValue, iRow, iCol);

        if ((iCol == TYPE_COL) || (iCol == KEY_COL) ||
                (iCol == NOTES_COL) || (iCol == EXTATTR_COL)) {
            // The Name cell is refreshed whenever the type or one of the
            // hidden flags changes.
            fireTableCellUpdated(iRow, NAME_COL);
        }
    }

    /**
     * Retrieves the columns for the DataTable and assigns values
     * to the underlying model.
     * If the table is not new, the column details are first read from the repository.
     */
    public void populateStore() throws MdException {
        StringBuffer sbColsTemplate;
        List alColsTemplates;

        // Repeated calls do nothing once the store is populated. The flag is only set at the end,
        // so if MdException is thrown above, the next call tries again.
        if (isStorePopulated()) {
            return;
        }
		// If the table is new, the columns do not include more detailed templates
		// and we do not need to read this from the repository.		
		if (!m_oTable.isNewObject()) {		
	        sbColsTemplate = new StringBuffer("<Templates>");

	        // Retrieve information for all object and attribute templates
	        alColsTemplates = new ArrayList();
	        alColsTemplates.add("Columns");
	        sbColsTemplate.append(
	            "<Column><Keys/><Notes/><Extensions/><Documents/></Column>");
	        // Only a PhysicalTable also fetches Indexes and TablePackage. Each name added to
	        // alColsTemplates needs its matching element appended to the template string.
	        if (m_oTable.getCMetadataType().equals("PhysicalTable")) {
	            alColsTemplates.add("Indexes");
	            alColsTemplates.add("TablePackage");
	            sbColsTemplate.append(
	                "<Index><Columns/><Options/></Index>" +
	                "<DatabaseSchema><DeployedComponents/></DatabaseSchema>");
	        }
	        sbColsTemplate.append("</Templates>");

	        // 12 are the metadata retrieval flags
	        MetadataUtil.getMetadataAllDepths(m_oTable, null, alColsTemplates,
				sbColsTemplate.toString(),
	            12,
	            true);
		}
        // The list is taken after the repository read, so an existing table's columns carry the
        // keys, notes, extensions and documents that getRowValuesForColumn reads.
        m_alColumns = m_oTable.getColumns();

        setStorePopulated(true);
    }

    /**
     * Retrieves the underlying metadata columns and displays them in the table model.
     */
    public void moveDataToModel() throws MdException {
        int iNumCols;
        List alRowValues;

        // First clean things up
        clear();

        iNumCols = m_alColumns.size();

        for (int i = 0; i < iNumCols; i++) {
            Column oActualCol = (Column)m_alColumns.get(i);
            alRowValues = getRowValuesForColumn(oActualCol);

            m_lData.add(alRowValues);
        }

        // Signal that the model has been populated with data and is ready to go
        fireTableModelPopulated();
        // The row count follows the size of m_alColumns, one row per Column in list order.
        m_nRowInstances = iNumCols;
    }

    /**
     * Updates the underlying metadata with the data from the table model.
     * This method is the Column-specific implementation of the inherited method to move
     * the data to the underlying metadata model.
     * Values used to represent an empty value are:
     * <li>None for the role</li>
     * <li>None for the sort order</li>
     * <li>None for the format</li>
     * <li>None for the informat</li>
     * <p>
     * A property is only set on the metadata object when its value has changed.
     * Columns no longer present in the model are removed from the object store.
     */
     @Override
    public void moveDataToStore() throws MdException {
        int iNumCols;
        int iNumRows;
        int iActualRow;
        MdObjectStore oObjectStore;

        // Retrieve the original set of columns off the table
        iNumCols = m_alColumns.size();
        // The copy is sized to the current column count.
        ArrayList alOriginalCols = new ArrayList(iNumCols);

        for (int i = 0; i < iNumCols; i++) {
            alOriginalCols.add(m_alColumns.get(i));
        }

        // Create a new list and populate it with the columns from the current model
        String strNone = bundle.getString("ColumnsTableModel2.None.txt");
        // The original columns are copied into alOriginalCols before the list is emptied here.
        // Whatever is still in that copy after the loop below is treated as deleted and removed
        // from the object store, so the copy must be taken first.
        m_alColumns.removeAllElements();
        iNumRows = m_lData.size();

        for (int i = 0; i < iNumRows; i++) {
            // The mapping of the row in the model to the underlying column is optional
            if (m_aRowMappings != null) {
                // Model row i is read from row m_aRowMappings[i]. The mapping must hold at least
                // m_lData.size() entries, each a valid row index. For example, {2, 0, 1} writes
                // model row 2 first, and m_alColumns is rebuilt in that order.
                iActualRow = m_aRowMappings[i];
            } else {
                iActualRow = i;
            }

            Column oActualCol = (Column)getValueAt(iActualRow, ACTUAL_COL);
            String strValue = (String)getValueAt(iActualRow, NAME_COL);

            // A renamed column has both its SAS column name and its Name set to the new value.
            if (!strValue.equals(oActualCol.getSASColumnName())) {
                oActualCol.setSASColumnName(strValue);
                oActualCol.setName(strValue);
            }

            strValue = (String)getValueAt(iActualRow, DESC_COL);

            if (!oActualCol.getDesc().equals(strValue)) {
                oActualCol.setDesc(strValue);
            }

            strValue = (String)getValueAt(iActualRow, TYPE_COL);
            // The type is always handed to updateType, without a change check here.
            WsColumnMetadataUtil.updateType(oActualCol, strValue);

            strValue = (String)getValueAt(iActualRow, ROLE_COL);

            // The translated None shown in the table is turned back into an empty string before it
            // is stored. The match ignores case, so a typed "none" in the current locale's
            // spelling is stored as empty too. This reverses the substitution made in
            // getRowValuesForColumn and setRowFromColumn.
            if (strValue.equalsIgnoreCase(strNone)) {
                strValue = "";
            }

            if (!oActualCol.getSummaryRole().equals(strValue)) {
                oActualCol.setSummaryRole(strValue);
            }

            strValue = (String)getValueAt(iActualRow, SORT_COL);

            if (strValue.equalsIgnoreCase(strNone)) {
                strValue = "";
            }

            if (!oActualCol.getSortOrder().equals(strValue)) {
                oActualCol.setSortOrder(strValue);
            }

            strValue = (String)getValueAt(iActualRow, FORMAT_COL);

            if (strValue.equalsIgnoreCase(strNone)) {
                strValue = "";
            }

            if (!oActualCol.getSASFormat().equals(strValue)) {
                oActualCol.setSASFormat(strValue);
            }

            strValue = (String)getValueAt(iActualRow, INFORMAT_COL);

            if (strValue.equalsIgnoreCase(strNone)) {
                strValue = "";
            }

            if (!oActualCol.getSASInformat().equals(strValue)) {
                oActualCol.setSASInformat(strValue);
            }

            Integer intValue = (Integer)getValueAt(iActualRow, LENGTH_COL);

            if (intValue.intValue() != oActualCol.getSASColumnLength()) {
                oActualCol.setSASColumnLength(intValue.intValue());
            }

            Boolean bValue = (Boolean)getValueAt(iActualRow, NULL_COL);
            // Nullable is stored as 1 for true and 0 for false, the same encoding
            // getRowValuesForColumn reads back.
            int bIsNull = bValue.booleanValue() ? 1 : 0;

            if (oActualCol.getIsNullable() != bIsNull) {
                oActualCol.setIsNullable(bIsNull);
            }

            intValue = (Integer)getValueAt(iActualRow, BEGINPOS_COL);

            if (intValue.intValue() != oActualCol.getBeginPosition()) {
                oActualCol.setBeginPosition(intValue);
            }

            intValue = (Integer)getValueAt(iActualRow, ENDPOS_COL);

            if (intValue.intValue() != oActualCol.getEndPosition()) {
                oActualCol.setEndPosition(intValue);
            }

            // Put this column in the list since it is still present
            m_alColumns.add(oActualCol);

            // If this column was previously present, don't process it later
            if (alOriginalCols.contains(oActualCol)) {
                alOriginalCols.remove(oActualCol);
            }
        }

        // Remove the columns that are no longer present from the metadata object store
        oObjectStore = (MdObjectStore)m_oTable.getObjectStore();
        String strRemoveTemplate = "<Column><Extensions/><SourceFeatureMaps/>" +
            "<TargetFeatureMaps/></Column>";

        // Deleted columns are removed with their Extensions and source and target feature maps, as
        // given by strRemoveTemplate.
        for (int i = 0, iRemoveNum = alOriginalCols.size(); i < iRemoveNum; i++) {
            oObjectStore.removeObjectFromStore((Column)alOriginalCols.get(i),
                strRemoveTemplate);
        }
    }

    /**
     * Retrieves the row number for the specified <code>Column</code>.
     * Note that the rows may have been moved so a specific row number cannot be relied upon
     * to find the appropriate column.
     * @param oColumn the <code>Column</code> for which the row position is requested.
     * @return the row number in the model for the specified <code>Column</code>, or -1 if not found.
     */
    public int findColumnsRow(Column oColumn) {
        int iNumRows;

        iNumRows = getRowCount();

        for (int iRow = 0; iRow < iNumRows; iRow++) {
            // Rows may have been moved, so the match uses equals on the Column held in the hidden
            // ACTUAL_COL cell. The result is -1 when no row holds it.
            if (oColumn.equals(getValueAt(iRow, ACTUAL_COL))) {
                return (iRow);
            }
        }

        return (-1);
    }

    /**
     * Populates the row values from the Column metadata.
     * @param oColumn the <code>Column</code> for which the row is to be added.
     * @param iRow the position in the table to update.
     */
    public void setRowFromColumn(Column oColumn, int iRow) {
        String strColumnType;
        String strRole;
        String strSort;
        String strInformat;
        String strFormat;
        String strNone;

        // Empty role, sort, informat and format values are mapped to None here as well. This
        // matches getRowValuesForColumn, so both ways of filling a row agree.
        strNone = bundle.getString("ColumnsTableModel2.None.txt");
        strColumnType = WsColumnMetadataUtil.getColumnViewTypeString(oColumn);
        Integer lengthValue = new Integer(oColumn.getSASColumnLength());
        strRole = oColumn.getSummaryRole();
        strSort = oColumn.getSortOrder();
        strInformat = oColumn.getSASInformat();
        strFormat = oColumn.getSASFormat();
        Boolean isNullOverride = new Boolean(oColumn.getIsNullable() == 1);
        Integer beginPosValue = new Integer(oColumn.getBeginPosition());
        Integer endPosValue = new Integer(oColumn.getEndPosition());

        /////////////////////////////////////////////////////////////////////////////////////
        // Begin null checks on optional values whose empty representation is a zero-length String
        /////////////////////////////////////////////////////////////////////////////////////
        if (strRole.length() == 0) {
            strRole = strNone;
        }

        if (strSort.length() == 0) {
            strSort = strNone;
        }

        if (strInformat.length() == 0) {
            strInformat = strNone;
        }

        if (strFormat.length() == 0) {
            strFormat = strNone;
        }

        /////////////////////////////////////////////////////////////////////////////////////
        // End null checks
        /////////////////////////////////////////////////////////////////////////////////////
        // Set entire row
        setValueAt(oColumn.getSASColumnName(), iRow, NAME_COL);
        setValueAt(oColumn.getDesc(), iRow, DESC_COL);
        setValueAt(strColumnType, iRow, TYPE_COL);
        setValueAt(lengthValue, iRow, LENGTH_COL);
        setValueAt(strRole, iRow, ROLE_COL);
        setValueAt(strSort, iRow, SORT_COL);
        setValueAt(strInformat, iRow, INFORMAT_COL);
        setValueAt(strFormat, iRow, FORMAT_COL);
        setValueAt(isNullOverride, iRow, NULL_COL);
        setValueAt(oColumn, iRow, ACTUAL_COL);
        setValueAt(beginPosValue, iRow, BEGINPOS_COL);
        setValueAt(endPosValue, iRow, ENDPOS_COL);

        // Ensure that the newly added row is tracked in the association list for this table
        m_alColumns.add(oColumn);
    }


    /**
     * Builds a <code>java.util.List</code> for the Column values.
     * This <code>List</code> is used to populate the
     * in-memory representation of the columns.
     *
     * @param oColumn the column for which the row values get calculated.
     * @return a <code>java.util.List</code> for the Column values,
     *   using the translated None value for an empty Format, Informat, Role, and Sort.

     */

    public List getRowValuesForColumn(Column oColumn) throws MdException {
        List alRowValues;
        String strRole;
        String strSort;
        String strInformat;
        String strFormat;
        String strColumnType;
        String strNone;

        strNone = bundle.getString("ColumnsTableModel2.None.txt");
        strColumnType = WsColumnMetadataUtil.getColumnViewTypeString(oColumn);
        strRole = oColumn.getSummaryRole();
        strSort = oColumn.getSortOrder();
        strInformat = oColumn.getSASInformat();
        strFormat = oColumn.getSASFormat();

        // Initialize data entry fields
        boolean bIsNull = (oColumn.getIsNullable() == 1);
        alRowValues = new ArrayList(getColumnCount() +
                getHiddenColumnCount());
        // Values must be added in the same order as the column index constants, 0 to 14. Name,
        // Description, Length and Type come first, then Role to End Position, then the four hidden
        // values.
        alRowValues.add(oColumn.getSASColumnName());
        alRowValues.add(oColumn.getDesc());
        alRowValues.add(new Integer(oColumn.getSASColumnLength()));
        alRowValues.add(strColumnType);

        /////////////////////////////////////////////////////////////////////////////////////
        // Begin null checks on optional values whose empty representation is a zero-length String
        /////////////////////////////////////////////////////////////////////////////////////
        if (strRole.length() == 0) {
            strRole = strNone;
        }

        alRowValues.add(strRole);

        if (strSort.length() == 0) {
            strSort = strNone;
        }

        alRowValues.add(strSort);

        if (strInformat.length() == 0) {
            strInformat = strNone;
        }

        alRowValues.add(strInformat);

        if (strFormat.length() == 0) {
            strFormat = strNone;
        }

        alRowValues.add(strFormat);

        /////////////////////////////////////////////////////////////////////////////////////
        // End null checks
        /////////////////////////////////////////////////////////////////////////////////////
        alRowValues.add(Boolean.valueOf(bIsNull));
        alRowValues.add(new Integer(oColumn.getBeginPosition()));
        alRowValues.add(new Integer(oColumn.getEndPosition()));
        alRowValues.add(Boolean.valueOf(!oColumn.getKeys().isEmpty()));
        // The Notes flag is set when the column has either notes or documents.
        alRowValues.add(Boolean.valueOf(!oColumn.getNotes().isEmpty() ||
                                    !oColumn.getDocuments().isEmpty()));
        alRowValues.add(Boolean.valueOf(!oColumn.getExtensions().isEmpty()));
        alRowValues.add(oColumn);

        return (alRowValues);
    }

    /**
     * Updates the Begin Position for the specified row to the specified value.
     * @param iRow position of the row in the table model.
     * @param iValue value to be assigned to the Begin Position for the specified row.
     */
    public void setBeginPosition(int iRow, int iValue) {
        setValueAt(new Integer(iValue), iRow, BEGINPOS_COL);
    }

    /**
     * Returns the Begin Position for the specified row.
     * @param iRow row number in the table model.
     * @return the Begin Position for the specified row.
     */
    public int getBeginPosition(int iRow) {
        return ( ((Integer)getValueAt(iRow, BEGINPOS_COL)).intValue());
    }

    /**
     * Updates the End Position for the specified row to the specified value.
     * @param iRow position of the row in the table model.
     * @param iValue value to be assigned to the End Position for the specified row.
     */
    public void setEndPosition(int iRow, int iValue) {
        setValueAt(new Integer(iValue), iRow, ENDPOS_COL);
    }

    /**
     * Returns the End Position for the specified row.
     * @param iRow row number in the table model.
     * @return the End Position for the specified row.
     */
    public int getEndPosition(int iRow) {
        return ( ((Integer)getValueAt(iRow, ENDPOS_COL)).intValue());
    }

    /**
     * Updates the Length for the specified row to the specified value.
     * @param iRow position of the row in the table model.
     * @param iValue value to be assigned to the Length for the specified row.
     */
    public void setLength(int iRow, int iValue) {
        setValueAt(new Integer(iValue), iRow, LENGTH_COL);
    }

    /**
     * Returns the Length for the specified row.
     * @param iRow row number in the table model.
     * @return the Length for the specified row.
     */
    public int getLength(int iRow) {
        return ( ((Integer)getValueAt(iRow, LENGTH_COL)).intValue());
    }


    /**
     * Class used by the model to verify that the begin position is updated correctly
     * relative to the end positions.
     */
    protected static class cBeginPositionTableColumn extends WsIntegerTableColumn {

        private final ColumnsTableModel2 tableModel;


        public cBeginPositionTableColumn(ColumnsTableModel2 model) {
            super(BEGINPOS_COL, bundle.getString(
                      "ColumnsTableModel2.BeginPosition.txt"), W_BEGINPOS_COL, 0);
            tableModel = model;
        }

        @Override
        public boolean validateValue(Object value, WsAbstractTableModel tableModel1,
                int row) {
            // This validator checks against the owning model passed to the constructor, not the
            // tableModel1 argument.
            int intValue = ((Integer)value).intValue();

            // The Begin Position must be greater than the previous row's End Position
            if (row != 0) {
                if (intValue <= tableModel.getEndPosition(row - 1)) {
                    MessageUtil.displayMessage(bundle.messageString(
                                                   "ColumnsTableModel2." + "Error.BeginPositionTooSmall.txt"),
                                               JOptionPane.ERROR_MESSAGE);
                    return (false);
                }
            }

            // The Begin Position must be at least 1
            if (intValue < 1) {
                MessageUtil.displayMessage(bundle.messageString(
                                               "ColumnsTableModel2." + "Error.BeginPositionLessThan1.txt"),
                                           JOptionPane.ERROR_MESSAGE);
                return (false);
            }

            // The Begin Position must also be no greater than the current End Position
            if (intValue > tableModel.getEndPosition(row)) {
                MessageUtil.displayMessage(bundle.messageString(
                                               "ColumnsTableModel2." + "Error.BeginPositionTooLarge.txt"),
                                           JOptionPane.ERROR_MESSAGE);
                return (false);
            }

            return (true);
        }
    }

    /**
     * Class used by the model to verify that the end position is updated correctly
     * relative to the begin positions.
     */
    protected static class cEndPositionTableColumn extends WsIntegerTableColumn {

        private final ColumnsTableModel2 tableModel;

        public cEndPositionTableColumn(ColumnsTableModel2 model) {
            super(ENDPOS_COL, bundle.getString(
                      "ColumnsTableModel2.EndPosition.txt"), W_ENDPOS_COL, 0);
            tableModel = model;
        }

        @Override
        public boolean validateValue(Object value, WsAbstractTableModel tableModel1,
                int row) {
            int intValue = ((Integer)value).intValue();

            // The rule for the End Position is that it must be no smaller than the
            // current Begin Position and less than the next Begin Position
            if (intValue < tableModel.getBeginPosition(row)) {
                MessageUtil.displayMessage(bundle.messageString(
                                               "ColumnsTableModel2." + "Error.EndPositionTooSmall.txt"),
                                           JOptionPane.ERROR_MESSAGE);
                return (false);
            }

            // The last row has no following row, so it has no upper bound.
            if (row < (tableModel.getRowCount() - 1)) {
                if (intValue >= tableModel.getBeginPosition(row + 1)) {
                    MessageUtil.displayMessage(bundle.messageString(
                                                   "ColumnsTableModel2." + "Error.EndPositionTooLarge.txt"),
                                               JOptionPane.ERROR_MESSAGE);
                    return (false);
                }
            }

            return (true);
        }
    }
}
