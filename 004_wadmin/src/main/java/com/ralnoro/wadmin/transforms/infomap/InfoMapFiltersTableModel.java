package com.ralnoro.wadmin.transforms.infomap;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.PropertyType;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsUniqueNameTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The InfoMapFiltersTableModel is a table model implementation that manages the data for Filters.
 * Filters are stored in PropertySets in metadata, with a SetRole of "filter"; underneath 
 * the PropertySets are Properties which return the columns used to render each Filter in 
 * the table.</p> 
 * <br> 
 */
public class InfoMapFiltersTableModel extends WsAbstractTableModel {

	private static WAdminResource bundle = new WAdminResource(InfoMapFiltersTableModel.class);
	
    /** The ordinal number of the column that contains the InfoMapFilter name. */
	public static final int NAME_COLUMN = 0;
	/** The ordinal number of the column that contains the InfoMapFilter value. */
	public static final int VALUE_COLUMN = 1;
    /** The ordinal number of the column that contains the InfoMapFilter description. */
	public static final int DESCR_COLUMN = 2;
	/** The ordinal number of the column that contains the metadate object managed by the model. */
	public static final int EXTENSION_COLUMN = 3;
	/** The ordinal number of the column that contains the InfoMapFilter expression. */
	public static final int EXPRESSION_COLUMN = VALUE_COLUMN;
    
    /** The width of the Name column. */
	protected static final int NAME_WIDTH = 100;
	/** The width of the Value column. */
	protected static final int VALUE_WIDTH = 100;
    /** The width of the Description column. */
    protected static final int DESCR_WIDTH = 200;
		
	/** The total number of columns managed by the model. */
	protected static final int TOTAL_COLS = 3;
	/** The total number of hidden columns managed by the model. */
	protected static final int TOTAL_HIDDEN_COLS = 1;
		
    /** The metadata object whose filters are managed by this table model. */
	protected Root m_metadata;
    /**
     * When non-null, entry iRow gives the model row that validateFilterExpressions and
     * moveDataToStore read at position iRow. It must therefore hold an entry for every row. Null
     * means rows are read in model order.
     */
    protected int[] m_aRowMappings;
	
	/**
	 * Constructs an empty InfoMapFiltersTableModel.<p>  Column
	 * definitions are established here.
	 */
	public InfoMapFiltersTableModel() {
		createColumnDefinitions();		
	}
	
	/**
	 * Establishes the default set of column definitions:<p>  
	 * Column 0 = "Name,"  which contains the name of the InfoMapFilter.<br>
	 * Column 1 = "Value,"  which contains the value of the InfoMapFilter.<br> 
	 * Column 2 = "Description,"  which contains the description of the InfoMapFilter.<br>
	 * Column 3 = The metadata object (a Property) used to populate the row (hidden).<br>  
     */
	protected void createColumnDefinitions() {
		// The array holds 3 visible columns plus 1 hidden, giving slots 0 to 3. The hidden
		// EXTENSION_COLUMN sits after the visible ones, and EXPRESSION_COLUMN shares the
		// VALUE_COLUMN slot.
		m_aColumns = new WsAbstractTableColumn[(getColumnCount() + getHiddenColumnCount())];
		
		m_aColumns[NAME_COLUMN] = new WsUniqueNameTableColumn(this, NAME_COLUMN, 
				bundle.getString("InfoMapFiltersTableModel.Name.txt"), 
				NAME_WIDTH, 60);
		
		m_aColumns[VALUE_COLUMN] = new WsStringTableColumn(VALUE_COLUMN,
				bundle.getString("InfoMapFiltersTableModel.Value.txt"),
				VALUE_WIDTH, 1024);		
		
		m_aColumns[DESCR_COLUMN] = new WsStringTableColumn(DESCR_COLUMN,
                bundle.getString("InfoMapFiltersTableModel.Description.txt"),
                DESCR_WIDTH, 200);
        	
		// The hidden column holds the Property behind each row, or null for a row not yet saved.
		m_aColumns[EXTENSION_COLUMN] = new WsMetadataTableColumn();
        
	}
		
	/**
	 * Sets the Root (metadata object) used by the model.
	 */
	public void setMetadataObject(Root oData) {
		m_metadata = oData;
	}
	/**
	 * Gets the Root (metadata object) used by the model.
	 */
	public Root getMetadataObject() {
		return m_metadata;
	}
    /**
     * Sets the row mapping.  
     */
    public void setRowMappings(int[] aRowMappings) {
        m_aRowMappings = aRowMappings;
    }
    /**
     * Gets the row mapping.  
     */
    public int[] getRowMappings() {
        return m_aRowMappings;
    }
	
	/**
	 * Returns the total number of columns in the model as an integer.<p>  
	 */
	public int getColumnCount() {
		return TOTAL_COLS;
	}
	
	/**
	 * Returns the total number of hidden columns in the model as an integer.  Hidden columns
	 * hold data that is not intended for display.<p>  
	 */
	public int getHiddenColumnCount() {
		return TOTAL_HIDDEN_COLS;
	}
	
	/**
	 * Returns null if all the rows have valid expressions.  Otherwise, returns a string 
	 * of the filter name with the first invalid expression.
	 */
	public String validateFilterExpressions() {
	
		String filterName = null;
		int nRows = m_lData.size();
		for (int iRow = 0; iRow < nRows; iRow++) {
            // If using row mappings, use the mapped row index.
            int iProperty = m_aRowMappings != null ? m_aRowMappings[iRow] : iRow;
            String sName = (String)getValueAt(iProperty, NAME_COLUMN);
            String vName = (String)getValueAt(iProperty, VALUE_COLUMN);
			// A value that is empty after trimming marks the filter invalid. The first such row,
			// in mapped order, decides which name is returned.
			if ((vName.trim()).length() <= 0) {
				filterName = sName;
				break;
			} 
		}
		return filterName;
	}
			
//	----------------------------------
//	-------- AbstractTableModel Methods -------------------------------------------
//	----------------------------------
		
	/**
	 * Populates the data store with the PropertySets of the metadata object.
	 */
	public void populateStore() throws MdException, RemoteException {		
        List lAssociations = new Vector();
        lAssociations.add("PropertySets");
        Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(m_metadata, 
                null, lAssociations, null, 8, true);
	}
	
    /**
     * Moves all the data from the data store to the model.<p>
     * This method moves all the data from the store to the appropriate columns in the model.<p>  
     */
    public void moveDataToModel() throws MdException, RemoteException {
		
		// Existing rows are removed and announced before reloading, so listeners never see old and
		// new rows together.
		int nRows = m_lData.size();
		if (nRows > 0) {
			m_lData.clear();
			fireTableRowsDeleted(0, nRows - 1);
		}
		AssociationList alPropertySets = m_metadata.getPropertySets();
		AssociationList allProperties = null;
        // Only the first PropertySet whose SetRole matches the filter role, ignoring case, is
        // read. Without one, no rows are added.
        for (int i=0; i<alPropertySets.size(); i++) {
            PropertySet propertySet = (PropertySet) alPropertySets.get(i);
            if (propertySet.getSetRole().equalsIgnoreCase(InfoMapHandler.PROPERTYSET_ROLE_FILTER)) {
                allProperties = propertySet.getProperties();
                break;
            }
        }
		int iRow = 0;
		nRows = 0;
		if (allProperties != null) {
			nRows = allProperties.size();
			for (iRow=0; iRow < nRows; iRow++) {
			    Property oProperty = (Property)allProperties.get(iRow);
			    // Values are added in column order so each lands at its ordinal: name at 0,
			    // default value at 1, description at 2, and the Property at EXTENSION_COLUMN 3.
			    ArrayList alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());
				
			    alRow.add(oProperty.getName());
			    alRow.add(oProperty.getDefaultValue());
			    alRow.add(oProperty.getDesc());
				alRow.add(oProperty);
				m_lData.add(alRow);
			}	
		}
		if (nRows > 0) {
			fireTableRowsInserted(0, nRows - 1);
		}
		m_nRowInstances = nRows;		
    }
	
    /**
     * Moves all the data from the model to the data store.<p>  
     * This method moves all the data from the model to the store using the appropriate 
     * column model implementation.<p> 
     */
    public void moveDataToStore() throws MdException, RemoteException {
    		
        PropertySet filtersPropertySet = null;
		AssociationList allPropertySets = m_metadata.getPropertySets(false);
        // The variable is reset on each miss, so after the loop it is non-null only when a filter
        // set was found.
        for (int i=0; i<allPropertySets.size(); i++) {
            filtersPropertySet = (PropertySet) allPropertySets.get(i);
            if (filtersPropertySet.getSetRole().equalsIgnoreCase(InfoMapHandler.PROPERTYSET_ROLE_FILTER)) {
                break;
            }
            filtersPropertySet = null;
        }
        // Without a filter set, one is created with the filter role as both name and SetRole. It
        // is attached to m_metadata before any Property is written.
        if (filtersPropertySet == null) {
            filtersPropertySet = (PropertySet)Workspace.getMdFactory().createComplexMetadataObject(
                    (MdObjectStore)m_metadata.getObjectStore(), 
                    InfoMapHandler.PROPERTYSET_ROLE_FILTER,
                    "PropertySet", m_metadata.getRepositoryID());
            filtersPropertySet.setSetRole(InfoMapHandler.PROPERTYSET_ROLE_FILTER);
            allPropertySets.add(filtersPropertySet);
            m_metadata.setPropertySets(allPropertySets);
        }
		AssociationList allProperties = filtersPropertySet.getProperties();
		int nProperties = allProperties.size();
		// The old Properties are copied before the list is emptied. Whatever is still in the copy
		// after the loop belongs to rows no longer in the table.
		ArrayList allOldProperties = new ArrayList(nProperties);
		allOldProperties.addAll(allProperties);
		allProperties.removeAllElements();
        
        // Add existing Properties and create new ones.
		int nRows = m_lData.size();
		// Properties are re-added in mapped row order, so that order is what gets saved.
		for (int iRow = 0; iRow < nRows; iRow++) {
            // If using row mappings, use the mapped row index.
            int iProperty = m_aRowMappings != null ? m_aRowMappings[iRow] : iRow;
            String sName = (String)getValueAt(iProperty, NAME_COLUMN);
			Property oProperty = (Property)getValueAt(iProperty, EXTENSION_COLUMN);
			// A null hidden value means the row was added since the last load or save, so a new
			// String-typed Property is created for it.
			if (oProperty == null) {
                oProperty = (Property)Workspace.getMdFactory().createComplexMetadataObject(
                        (MdObjectStore) m_metadata.getObjectStore(), sName, "Property", 
                        m_metadata.getRepositoryID());
				PropertyType oPropertyType = (PropertyType) Workspace.getMdFactory().createComplexMetadataObject(
                        (MdObjectStore) m_metadata.getObjectStore(),
		                "String", "PropertyType", m_metadata.getRepositoryID());
				oPropertyType.setSQLType(12);
				oProperty.setName(sName);
				oProperty.setOwningType(oPropertyType);
				// Storing the new Property in the hidden column makes a later save update it
				// instead of creating another.
				setValueAt(oProperty, iProperty, EXTENSION_COLUMN);
			} else if (!oProperty.getName().equals(sName)) {
				oProperty.setName(sName);
			}
					
			String sValue = (String)getValueAt(iProperty, VALUE_COLUMN);
			if (!oProperty.getDefaultValue().equals(sValue)) {
				oProperty.setDefaultValue(sValue);
			}
            
            String sDescr = (String)getValueAt(iProperty, DESCR_COLUMN);
            if (!oProperty.getDesc().equals(sDescr)) {
                oProperty.setDesc(sDescr);
            }
			
			allProperties.add(oProperty);
			
			// Removing it from the copy keeps a Property that still has a row from being deleted
			// below.
			if (allOldProperties.contains(oProperty)) {
				allOldProperties.remove(oProperty);
			}
		}
		filtersPropertySet.setProperties(allProperties);

		// Delete the Properties whose rows were removed from the table.
		MdObjectStore store = (MdObjectStore)m_metadata.getObjectStore();
		// This runs after setProperties, so the objects deleted here are no longer in the set's
		// list.
		for (int i = 0; i < allOldProperties.size(); i++) {
			Property deleteProperty = (Property)allOldProperties.get(i);
			store.deleteObject(deleteProperty);
		}
        
    }
	
}
