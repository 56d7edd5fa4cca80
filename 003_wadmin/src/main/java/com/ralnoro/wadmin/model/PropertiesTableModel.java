package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.table.AbstractTableModel;

public class PropertiesTableModel extends AbstractTableModel 
{
	String[] m_headers = new String [2];
	
	/**
	 * Three fixed rows (name, type, ID) by two columns: the label in column 0 and the object's
	 * value in column 1.
	 */
	String[][] m_data = new String[3][2];

        /* FIELDS */
      static WAdminResource bundle =         
            new WAdminResource(PropertiesTableModel.class);

	
	public PropertiesTableModel()
	{
		
		// Obtain the names of the columns.
		m_headers[0] = bundle.getString("TableModelCol1");
		m_headers[1] = bundle.getString("TableModelCol2");
		
		// Set up the Table data
		
		// Column One of data is the "Name" of the "Property".
		m_data[0][0] = bundle.getString("MetadataSimplePropertyName");
		
		// Column One of data is the "Type" of the "Property".
		m_data[1][0] = bundle.getString("MetadataSimplePropertyType");
		
		// Column One of data is the "ID" of the "Property".
		m_data[2][0] = bundle.getString("MetadataSimplePropertyID");
		
	}
	
	/**
	 * Fills only column 1; before the first call those cells are null. A null cmd throws
	 * NullPointerException.
	 */
	public void UpdateMetadata(CMetadata cmd)
	{
		
		// Column Two of data is the Name of the selected metadata
		m_data[0][1] = cmd.getName();
		// Column Two of data is the Type of the selected metadata
		m_data[1][1] = cmd.getCMetadataType();
		// Column Two of data is the ID of the selected metadata
		m_data[2][1] = cmd.getFQID();
                
                fireTableDataChanged();
		
		
	}
	
	/**
	 * Always three rows, whatever metadata is shown.
	 */
	public int getRowCount() { return m_data.length; }
  public int getColumnCount() { return m_headers.length; } 
  public Object getValueAt(int row, int col) { return m_data[row][col]; }
  public String getColumnName(int col) { return m_headers[col]; }
}
