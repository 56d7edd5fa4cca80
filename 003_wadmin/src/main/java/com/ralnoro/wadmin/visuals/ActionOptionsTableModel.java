package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.util.ArrayList;

/*
 * Two column table model (name and value) of the parameter properties,
 * with a hidden column that holds the property itself.
 */
public class ActionOptionsTableModel extends WsAbstractTableModel {
	private static WAdminResource bundle =
		new WAdminResource(ActionOptionsTableModel.class);

	public final static int NAME_COL = 0;
	public final static int VALUE_COL = 1;
	/**
	 * Hidden column holding the Property itself.
	 */
	public final static int PROPERTY_COL = 2;

	protected final static int W_NAME_COL = 220; // pxl
	protected final static int W_VALUE_COL = 250; // pxl

	protected final static int TOTAL_COLS = 2;
	protected final static int TOTAL_HIDDEN_COLS = 1;

	protected Property m_Metadata;
	protected String m_Event;
	protected Property m_Property;
	protected AssociationList m_alProperties; // properties of m_Metadata


	public ActionOptionsTableModel(Property in, String Event) { 
		m_Metadata = in; 
		m_Event = Event;
		createColumnDefinitions();
	}

	protected void createColumnDefinitions() {

		// Sized 2 visible + 1 hidden = 3, so PROPERTY_COL (2) fits after the visible columns.
		m_aColumns = new WsAbstractTableColumn[getColumnCount()+ getHiddenColumnCount()];

		m_aColumns[NAME_COL] = new WsStringTableColumn(
				NAME_COL, bundle.getString("ActionOptionsTableModel.Name.txt"), W_NAME_COL,
				W_NAME_COL - 20);
		m_aColumns[VALUE_COL] = new WsStringTableColumn(
				VALUE_COL, bundle.getString("ActionOptionsTableModel.Value.txt"), W_VALUE_COL, 
				W_NAME_COL - 20);
		m_aColumns[PROPERTY_COL] = new WsMetadataTableColumn(); 
		((WsStringTableColumn)m_aColumns[NAME_COL]).setEditable(false);
	}

	public void setProperty(Property in) { m_Property = in;}
	public Property getProperty() { return m_Property;}
	
	public int getColumnCount() { return TOTAL_COLS; }
	public int getHiddenColumnCount() { return TOTAL_HIDDEN_COLS; }


	public void populateStore() throws MdException {
	        // Runs once; later calls return before touching the metadata.
	        if (isStorePopulated()) {
	            return;
	        }
        	
	        // Only objects flagged as new go through getMetadataAllDepths; existing ones are just
	        // marked populated.
	        if (m_Metadata.isNewObject()) {
	            MetadataUtil.getMetadataAllDepths(m_Metadata, null, null, "",
	                                              8);

	        }

	        setStorePopulated(true);
	}

	public void moveDataToModel() throws MdException {
	    // Old rows are cleared and reported deleted before rebuilding, so listeners never see row
	    // indices from the previous load.
	    int nOldRows = m_lData.size();
	    if (nOldRows > 0) {
	        m_lData.clear();
	        fireTableRowsDeleted(0, nOldRows - 1);
	    }

	    // insert the rows
	    int nRows = 0;
	    m_alProperties = m_Metadata.getProperties();
	    for (int p = 0; p < m_alProperties.size(); p++) {
	    	Property prop = (Property) m_alProperties.get(p);
	        // Only properties whose role is "parameter" become rows, each holding name, value and
	        // the Property.
	        if (prop.getPropertyRole().equals("parameter")) {
	  		  ArrayList aVals = new ArrayList(getColumnCount()+ getHiddenColumnCount());
	  		  aVals.add(prop.getName());
	  		  // An empty "Message" default shows the event code given to the constructor; with
	  		  // event "X" the row reads Message / X.
	  		  if (prop.getDefaultValue().equals("") && prop.getName().equals("Message"))
	  		   aVals.add(m_Event);
	  		  else
	  		   aVals.add(prop.getDefaultValue());
	  		  aVals.add(prop);
	  		  m_lData.add(aVals);
	  		  nRows++;
	        }
	    }

	    if (nRows > 0) {
	        fireTableRowsInserted(0, nRows - 1);
	    }
	    // Equals the number of parameter rows just added.
	    m_nRowInstances = nRows;	   
	}

	/**
	 * Requires moveDataToModel to have run, since m_alProperties is set there. The list is rebuilt
	 * from the table rows in row order, followed by the properties whose role is not parameter.
	 */
	public void moveDataToStore() throws MdException {
		Workspace.getWorkspace().getMdObjectFactory();
		int rows = 0;
		int props = m_alProperties.size();
		ArrayList properties = new ArrayList(props);
		// add all properties
		for (int i = 0; i < props; i++ ) {
			properties.add(m_alProperties.get(i));
		}
		// remove all from the current set of properties;
		m_alProperties.removeAllElements();
		// add back the properties to the set
		rows = m_lData.size();
		for (int i = 0; i < rows; i++ ) {
			Property p = (Property) getValueAt(i,PROPERTY_COL);
			String newName = (String) getValueAt(i,NAME_COL);
			String newDef = (String) getValueAt(i,VALUE_COL);
			// see if the name of the property has changed
			if (!p.getName().equals(newName)) {
				// reset the name 
				p.setName(newName);
				// A rename sets Name, PropertyName and Desc to the same text.
				p.setPropertyName(newName);
				p.setDesc(newName);
			}
			// see if the default value has changed
			if (!p.getDefaultValue().equals(newDef)) {
				// reset the default value
				p.setDefaultValue(newDef);
			}
			// now add back
			m_alProperties.add(p);
			if (properties.contains(p)) {
				properties.remove(p);
			}
		}
		// add back the properties that are not parameters
		for (int i = 0; i < properties.size(); i++ ) {
			Property q = (Property) properties.get(i);
			if (!q.getPropertyRole().equals("parameter")) {
				m_alProperties.add(q);
			}
		}
	}

	/**
	 * Returns the first row whose hidden property equals p, or -1 if none does.
	 */
	public int findActionRow(Property p) {
		int row = -1;
		int rows = getRowCount();
		
		for (int i = 0; i < rows; i++) {
			if ( p.equals(getValueAt(i,PROPERTY_COL)) ) {
				row = i;
				break;
			}
		}
		return row;
	}

	/**
	 * Removes the row's property from its object store; the row itself stays in m_lData.
	 */
	public void deleteRowMetadata(int row) throws MdException {
		Property p = (Property) getValueAt(row,PROPERTY_COL);
		MdObjectStore store = (MdObjectStore) p.getObjectStore();
		// remove the  property from the system
		store.removeObjectFromStore(p, "");
	}

}
