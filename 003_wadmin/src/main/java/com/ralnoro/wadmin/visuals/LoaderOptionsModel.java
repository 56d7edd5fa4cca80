/*
 * Backs a two-column name/value table of loader options for a transformation step. The constructor
 * adds localized column headers, then setupModel fills four fixed option rows, each with a
 * localized "No" value. Each row is an ArrayList of two Strings in the inherited data list.
 * insertRow and undoableInsertRow append rows and fire insert events, and the undoable variant
 * also returns an undo record.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WAUndoable;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;

public class LoaderOptionsModel extends WATableModel
{
	/**
	 * Indexed by column: names are fixed and only values can be edited.
	 */
	boolean[] isColumnEditable = 
	    { false, true };
	
	//For LOCALIZATION
	static WAdminResource bundle = new WAdminResource(LoaderOptionsModel.class);

	/**
	 * Column indices double as positions in each row's ArrayList.
	 */
	public final static int NAME_COL = 0;
	public final static int VALUE_COL = 1;

	static final int TOTAL_COLS = 2;
	
	// Transformation step whose loader options this model shows
	protected TransformationStep m_metadata = null;
	
	private ArrayList orig_data = null;
	private ArrayList hidden_values = new ArrayList();
	private boolean modelPopulated=true;

	public LoaderOptionsModel(TransformationStep metadata) throws MdException {
		// Save the metadata locally
		m_metadata = metadata;

		columnNames.add(bundle.getString("LoaderOptionsModel.column.name.txt"));			
		columnNames.add(bundle.getString("LoaderOptionsModel.column.value.txt"));

		setupModel();
	}
	
	/**
	 * Runs the full constructor first, so setupModel has already filled the rows before
	 * hidden_values is replaced.
	 */
	public LoaderOptionsModel(TransformationStep metadata, ArrayList hidden_values) throws MdException {
		this(metadata);
		this.hidden_values = hidden_values;
	}
	
	public void setupModel() throws MdException{
		
		if((!modelPopulated) ){
			
			if (m_metadata != null && m_metadata.getFQID().indexOf('$')<=-1){
			    MetadataUtil.getMetadataAllDepths ( m_metadata, null, null, "", 8);
			}
			modelPopulated=true;
		}
		
		// Removes any existing rows, counting down from the current row count, so repeated calls
		// rebuild the same four rows instead of appending duplicates.
		for (int rows = getRowCount(); rows > 0; rows--) {
        	deleteRow(rows);
        }	
		// Rows are appended in this order, so the option at each row index is fixed by these four
		// calls.
		insertRow(bundle.getString("LoaderOptionsModel.AddLoadTimeColumn.txt"), bundle.getString("Common.No.txt"));
		insertRow(bundle.getString("LoaderOptionsModel.UnionMultipleInputs.txt"), bundle.getString("Common.No.txt"));
		insertRow(bundle.getString("LoaderOptionsModel.DropIndexesBeforeLoading.txt"), bundle.getString("Common.No.txt"));
		insertRow(bundle.getString("LoaderOptionsModel.TruncateTableInsteadOfDrop.txt"), bundle.getString("Common.No.txt"));
		return;
	}

	public void cleanupModel() {
		return;
	}
	
	public ArrayList getOrigData() {
		return orig_data;
	}
	
	public void setHiddenAttrs(ArrayList vals) {
        this.hidden_values = vals;
    }
	
	
	public int getColumnCount() {
		return TOTAL_COLS;
	}

	public Class getColumnClass(int columnIndex) {
		switch(columnIndex) {
	    	case NAME_COL: return String.class;
			case VALUE_COL: return String.class;
			case TOTAL_COLS: return String.class;			
			case 3: return com.ralnoro.metadata.Document.class;			
			default: return Object.class;
		}
	}

	/**
	 * In a String column, row 0 defaults to the current instanceCount as text (for example "4"
	 * after four inserts), and other rows default to "".
	 */
	protected Object getDefaultObject(Class columnClass, int row) {
		if (columnClass == String.class) {
			if (row == 0)
				return new String(instanceCount + "");
			else
				return new String("");
		}
		else if (columnClass == com.ralnoro.metadata.Document.class) { 
			return new String(" ");
		}

		return super.getDefaultObject(columnClass, row);
	}
	
    /**
     * Returns the value column of the row; the row index must be within data's bounds.
     */
    public Object getRowValue(int row) {
    	ArrayList rowData = (ArrayList) data.get(row);
    	
    	if(rowData != null) {
    		return rowData.get(VALUE_COL);
    	}
    	
    	return null;
    }
    
    public boolean isCellEditable(int row, int col) {
    	// col must be 0 or 1, the length of isColumnEditable; the value column is always editable.
    	boolean editable = isColumnEditable[col];
    	
    	if (editable && col == VALUE_COL){
    		
    		String option_value = (String)getValueAt(row, col-1);
    		if (option_value == null)
    			option_value = "";
    		
    	}
    	
    	return editable;
    }

	/**
	 * Writes to rows past the end are ignored. An ArrayList replaces the whole row, while a String
	 * replaces the cell at the given column. Any other value changes nothing, but the cell-updated
	 * event still fires.
	 */
	public void setValueAt(Object value, int row, int col) {
		if (row < data.size()) {
			if( value instanceof ArrayList)
				data.set(row,value);
			else if( value instanceof String) {
				ArrayList rowData = (ArrayList)data.get(row);
				switch (col) {
		    		case NAME_COL:
		    			rowData.set(0, (String)value);
		    			break;
					case VALUE_COL:
					    rowData.set(1, (String)value);
					    break;
					default:
					    break;
				}
			}
	    	fireTableCellUpdated(row, col);
		}
	}

	public boolean insertRow(String attrVal1, String attrVal2)
	{
	    // Each insert increments instanceCount, which getDefaultObject uses for row 0.
	    instanceCount++;
	    
	    ArrayList rowData = new ArrayList();
	    rowData.add(attrVal1);
	    rowData.add(attrVal2);
	    data.add(rowData);
	    
	    // Notify those who care
	    fireTableRowsInserted(data.size()-1, data.size()-1);
	    
	    return true;
	}
	
	public WAUndoable undoableInsertRow(String attrVal1, String attrVal2) {
		instanceCount++;
		
		ArrayList rowData = new ArrayList();

		String permName = attrVal1;
		String permVal = attrVal2;
		rowData.add(permName);
		rowData.add(permVal);
		data.add(rowData);
	    
	    // Notify those who care
	    fireTableRowsInserted(data.size()-1, data.size()-1);
	    
	    // The undo record holds the row list and its index, which is the last position at insert
	    // time.
	    return new WATableModel.UndoableInsertRow(this, rowData, data.size()-1);
    }
	
}
