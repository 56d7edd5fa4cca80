package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.AnalyticColumn;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MiningResult;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsEnumeratedTableColumn;
import com.ralnoro.workspace.WsIntegerTableColumn;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsUniqueNameTableColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * This class serves as a table model for the columns of a
 * data table used by a mining model. 
 */
public class MiningModelColumnsTableModel extends WsAbstractTableModel {

	/**
	 * Used for national language support
	 */
	private static WAdminResource bundle = new WAdminResource(MiningModelColumnsTableModel.class);

	/**
	 * index for the column name
	 */
	public static final int COLUMNNAME_COLUMN = 0;

	/**
	 * index for the column description
	 */
	public static final int COLUMNDESCR_COLUMN = 1;

	/**
	 * index for the column type
	 */
	public static final int TYPE_COLUMN = 2;
	
	/**
	 * index for  the column length
	 */
	public static final int LENGTH_COLUMN = 3;
	
	/**
	 * index for  the column level
	 */
	public static final int LEVEL_COLUMN = 4;

	/**
	 * the index for the column metadata object
	 */
	public static final int COLUMN_COLUMN = 5;
	
	/**
	 * initial width for the name column
	 */
	public static final int COLUMNNAME_WIDTH = 100;

	/**
	 * initial width for the description column
	 */
	public static final int COLUMNDESCR_WIDTH = 110;

	/**
	 * initial width for the type column
	 */
	public static final int TYPE_WIDTH = 75;

	/**
	 * initial width for the length column
	 */

	public static final int LENGTH_WIDTH = 50;

	/**
	 * initial width for the level column
	 */

	public static final int LEVEL_WIDTH = 75;
	
	/**
	 * the number of columns displayed in the table
	 */
	protected static final int VISIBLE_COLUMNS = 5;

	/**
	 * number of hidden columns -  the column object
	 */
	protected static final int HIDDEN_COLUMNS = 1;

	/**
	 * the mining results of the column
	 */
	protected MiningResult m_result = null;

	/**
	 * the data table whose columns we represent
	 */
	protected DataTable   m_dataTable;

	/**
	 * the input column list
	 */
	protected List m_inputColumnList;
		
	/**
	 * the data value of the character column type, determined at runtime
	 */
	protected static String g_sDataCharacterType =
		WsColumnMetadataUtil.getDataCharacterType();

	/**
	 * convient member to hold the viewCharacterType at runtime
	 */
	protected static String g_sViewCharacterType =
		WsColumnMetadataUtil.getViewCharacterType();

	/**
	 * convenient member to hold the viewNumericType at runtime
	 */
	protected static String g_sViewNumericType =
		WsColumnMetadataUtil.getViewNumericType();

	/**
	 * The Constructor
	 */
	public MiningModelColumnsTableModel() {

		// create the column meta data
		createColumnDefinitions();			
		m_inputColumnList = new ArrayList();
	}

	/**
	 * create all the column meta data for each column in the table.
	 */
	protected void createColumnDefinitions() {
			
		// set the choices for the Type column
		String[] asTypeValues = loadTypeValues();
		
		// create the columns array given the number of columns
		m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];

		// The array has 5 visible plus 1 hidden, or 6, slots. The index constants 0 to 5 must stay
		// within getColumnCount() + getHiddenColumnCount().
		m_aColumns[COLUMNNAME_COLUMN] = new WsUniqueNameTableColumn(this,
											COLUMNNAME_COLUMN,
											bundle.getString("MiningModelColumnsTableModel.Column.txt"),
											COLUMNNAME_WIDTH,
											32);

		m_aColumns[COLUMNDESCR_COLUMN] = new WsStringTableColumn(COLUMNDESCR_COLUMN,
											bundle.getString("MiningModelColumnsTableModel.ColumnDescr.txt"),
											COLUMNDESCR_WIDTH,
											200);
		
		// The type column offers only the two view types from loadTypeValues().
		m_aColumns[TYPE_COLUMN] = new WsEnumeratedTableColumn(TYPE_COLUMN, bundle.getString("MiningModelColumnsTableModel.Type.txt"), TYPE_WIDTH, asTypeValues);

		m_aColumns[LENGTH_COLUMN] = new WsIntegerTableColumn(LENGTH_COLUMN,
											bundle.getString("MiningModelColumnsTableModel.Length.txt"),
											LENGTH_WIDTH,
											8,
											1,
											32767);

		// Add the level column
		m_aColumns[LEVEL_COLUMN] = new WsStringTableColumn(LEVEL_COLUMN, bundle.getString("MiningModelColumnsTableModel.Level.txt"), LEVEL_WIDTH, 32);
		
		// now add a hidden column that holds the column metadata object
		m_aColumns[COLUMN_COLUMN] = new WsMetadataTableColumn();
	}

	/**
	 * load the choice values of the Type column
	 * 
	 * @return array containing the table columns's type value choices. 
	 */
	protected String[] loadTypeValues() {
		
		// Names for 'Type' column
		String[] asTypeValues = new String[2];
		// Character comes first and numeric second; moveDataToModel() shows only these two values.
		asTypeValues[0] = g_sViewCharacterType;
		asTypeValues[1] = g_sViewNumericType;

		return asTypeValues;
	}

	/**
	 * @see com.ralnoro.workspace.WsAbstractTableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return VISIBLE_COLUMNS; 
	}

	/**
	 * @see com.ralnoro.workspace.WsAbstractTableModel#getHiddenColumnCount()
	 */
	public int getHiddenColumnCount() {
		return HIDDEN_COLUMNS;
	}

	/**
	 * @see com.ralnoro.workspace.WsAbstractTableModel#populateStore()
	 */
	public void populateStore() throws MdException {
		// Nothing is written to the store; this only marks it as populated once.
		if (isStorePopulated()) {
			return;
		}

		setStorePopulated(true);
	}
	
	/**
	 * set the data table whose columns are shown
	 * 
	 * @param dataTable the data table
	 */
	public void setDataTable(DataTable dataTable) {
		m_dataTable = dataTable;
	}

	
	/**
	 * @see com.ralnoro.workspace.WsAbstractTableModel#moveDataToModel()
	 */
	public void moveDataToModel() throws MdException {
		// The rows and m_inputColumnList are cleared before the null check, so a null table leaves
		// an empty model.
		clear();
		m_inputColumnList.clear();
		
		// With no data table the method returns without firing fireTableModelPopulated().
		if (m_dataTable == null) {
			return;
		}
	
		// loop through the columns...
		AssociationList inputList = m_dataTable.getColumns();
		for (int i = 0; i < inputList.size(); i++) {
		
			// Retrieve each column
			Column column = (Column)inputList.get(i);
			
			// retrieve the associated column name, label, and type
			String sColumnName = column.getSASColumnName();
			String sLabel = column.getDesc();
			String sType = column.getSASColumnType();
			
			// retrieve the column length
			int length = column.getSASColumnLength();
			
			String sLevel = "";
		
			// retrieve the column's level
			AssociationList listAnalytic = column.getAnalyticColumns();
			// Only the first analytic column's level is used; a column with none shows an empty
			// string.
			if (!listAnalytic.isEmpty()) {
				sLevel = ((AnalyticColumn)listAnalytic.get(0)).getLevel();
			}
			
			// now compose the column row
			List row = new ArrayList(getColumnCount() + this.getHiddenColumnCount());
			row.add(sColumnName); row.add(sLabel); 
			// Any stored type other than the data character type is shown as numeric.
			if(sType.equals(g_sDataCharacterType)){
				row.add(g_sViewCharacterType);
			}else{
				row.add(g_sViewNumericType);
			}
			row.add(new Integer(length)); 
			row.add(sLevel); 
			row.add(column); 
			// m_inputColumnList holds the same Column objects as the hidden column, in row order.
			m_inputColumnList.add(column);
			m_lData.add(row);
			}			
			// This fires even when the table has no columns.
			fireTableModelPopulated();
	}

	/**
	 * Nothing is written back to the store.
	 */
	public void moveDataToStore() throws MdException {}
}
