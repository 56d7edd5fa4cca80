package com.ralnoro.wadmin.model;

import com.ralnoro.wadmin.visuals.DFMatchTransform;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
    Table model listing DataFlux Match transforms.

*/
public class WADFMatchTableModel extends WATableModel {

    protected Vector m_data;
    /**
     * There is one flag per heading (three columns), so a column index above 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    protected static boolean[] m_columnIsEditable = {false, false, false};
    protected static boolean[] m_columnIsChoice = {false, false, false};

    static WAdminResource bundle = new WAdminResource(WADFMatchTableModel.class);

    /**
        Construct an empty WADFMatchTableModel with its column headings.
    */
    public WADFMatchTableModel() {
        columnNames.add(bundle.getString("WADFMatchTableModel.Column.txt"));
        columnNames.add(bundle.getString("WADFMatchTableModel.FieldType.txt"));
        columnNames.add(bundle.getString("WADFMatchTableModel.Sensitivity.txt"));

    }

    /**
        Construct a WADFMatchTableModel holding the list of
        DataFlux Match definitions.
    */
    public WADFMatchTableModel(Vector transforms) {
        this();
        setFromTransformList(transforms);
    }

    /**
        Set this table to hold one row for each entry in the list of
        DataFlux Match Transform definitions.
    */

    public void setFromTransformList(Vector transforms) {
        List row = null;

        // Rows are appended to any existing data, not substituted for it. Each row holds only the
        // transform object in its first cell.
        for (int i=0; i<transforms.size(); i++) {
            row = new ArrayList();
            row.add(transforms.get(i));
            data.add(row);
        }
        // A structure change is fired rather than a row insert, so listeners rebuild their column
        // layout as well as their rows.
        fireTableStructureChanged();
    }

    public boolean isCellEditable(int row, int column) {
       return m_columnIsEditable[column];
    }

    public String getRowName(int row) {
       //rows are named by their 1-based position
       return String.valueOf(row+1);

    }

    public Object getValueAt(int row, int column) throws IndexOutOfBoundsException {
        Object value = super.getValueAt(row, column);
        Object defaultValue = null;

        if (value != null) {
             return value;
        }

        return defaultValue;
    }


    /**
     * The row value is the same 1-based label that getRowName returns, for example "3" for row 2.
     */
    public Object getRowValue(int row) {
        return String.valueOf(row+1);
    }

    public DFMatchTransform findTransform(String transformName) {

        DFMatchTransform DFMatch = null;

        return DFMatch;
    }

    /*
        Not implemented; always returns -1.
    */
    public int getTransformRow(DFMatchTransform transform) {
      int index = -1;
                    
      return index;
    }

    /*
        Not implemented; always returns -1.
    */
    public int getTransformRow(String valName) {

       int index = -1;
       return index;
    }

   
    public void addTransform(DFMatchTransform transform) {

    }

    public void removeTransform(DFMatchTransform transform) {
    
    }


    public void updateTransform(DFMatchTransform transform, String Fno, String fType, boolean isActive, int Senst, boolean isRemoved, int position) {

	}

}
