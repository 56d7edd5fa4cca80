/*
 * Swing table model for impact analysis rows with five columns: name, action, table or process,
 * job, and a last column that holds a WAPFDNode. addRow appends a row list to the inherited data
 * list and fires an insert event. The getters read rows back by the column index constants. No
 * cell is ever editable.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.wadmin.pfd.WAPFDNode;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;

/**
 * WATableModel implementation that holds impact analysis rows.
 */
public class ImpactTableModel
    extends WATableModel
{

    boolean columnIsEditable[] = { false, false, false, false, false};

    DataTable m_oTable;

    static WAdminResource bundle;
    static {
        bundle = new WAdminResource(ImpactTableModel.class);
    }
    protected int numRows = 0;

    /**
     * These indexes match the order in which addRow stores values in each row list.
     */
    public static final int NAME_COL = 0;
    public static final int ACTION_COL = 1;
    public static final int TABLEPROCESS_COL = 2;
    public static final int JOB_COL = 3;
    public static final int ACTUAL_COL = 4;

    boolean fRewriteAll = false;

    /**
     * Each mask is one bit per column, 1 shifted left by the column index. For example, JOB_COL 3
     * gives 8.
     */
    public static final int NAME_MASK = 1;
    public static final int ACTION_MASK = 2;
    public static final int TABLEPROCESS_MASK = 4;
    public static final int JOB_MASK = 8;
    public static final int ACTUAL_MASK = 16;

    final static int TOTAL_COLS = 5;

    
    public ImpactTableModel()
    {
        super();
	
        columnNames.add(bundle.getString("ImpactTableModel.name.txt"));
        columnNames.add(bundle.getString("ImpactTableModel.action.txt"));
        columnNames.add(bundle.getString("ImpactTableModel.tableprocess.txt"));
        columnNames.add(bundle.getString("ImpactTableModel.job.txt"));
        // The last header is empty because that column holds the node object rather than text.
        columnNames.add("");
    }

    /**
     * Appends a row to the end of this model.
     * 
     */
    public synchronized void addRow(
        String sName, 
        String sAction, 
        String sTableProcess, 
        String sJob, 
        WAPFDNode oNode)
    {
		// Values are added in column order, so NAME_COL through ACTUAL_COL index straight into
		// this list.
		ArrayList row = new ArrayList();
		row.add(sName);
		row.add(sAction);
		row.add(sTableProcess);
		row.add(sJob);
		row.add(oNode);
		
		data.add(row);
		// Only the new last row is reported. For example, a third row fires inserted rows 2 to 2.
		fireTableRowsInserted(data.size() - 1, data.size() - 1);
    }

    public ArrayList getDataVector()
    {
        return data;
    }
	
    /**
     * Gets the row object.
     */
    public Object getRowValue(int row)
    {
        return data.get(row);
    }

    // ---------------------------------------------------------
    // AbstractTableModel support.
    // ---------------------------------------------------------
	
    public int getColumnCount()
    {
        return (TOTAL_COLS);
    }

    /**
     * The ACTUAL column reports WAPFDNode, so a table can choose its renderer by class. All other
     * columns report String.
     */
    public Class getColumnClass(int col)
    {
	    switch (col)
	    {
	        case ACTUAL_COL:
	            return WAPFDNode.class;
	        default:
	            return String.class;
	    }
    }

    public boolean isCellEditable(int rowIndex, int colIndex)
    {
        return false;
    }

    public String getRowName(int row)
    {
        // Row labels are 1-based, so row 0 is shown as "1".
        return String.valueOf(row+1);
    }

    /**
     * This one-argument form returns only the name cell of the row.
     */
    public Object getValueAt(int row)
    {
        ArrayList value = (ArrayList)(data.get(row));
        if (value != null)
            return value.get(NAME_COL);
        return null;
    }

    public Column getColumn(int row)
    {
        ArrayList value = (ArrayList)(data.get(row));
        // Returns the name cell only when it holds a Column object, and null otherwise. addRow
        // stores names as Strings.
        if (value != null && value.get(NAME_COL) instanceof Column)
            return (Column)value.get(NAME_COL);
        return null;
    }		
}
