package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.TransformationStep;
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

public class TransformationSourceColumnsTableModel extends WsAbstractTableModel 
{
  /* FIELDS */
    
  private static WAdminResource bundle = 
  new WAdminResource(TransformationSourceColumnsTableModel.class );
          
  private static final boolean g_bGotoServer = true;

  public static final int COLUMNNAME_COLUMN = 0;
  public static final int COLUMNDESCR_COLUMN = 1;
  public static final int TABLENAME_COLUMN = 2;
  public static final int TABLEDESCR_COLUMN = 3;
  public static final int TYPE_COLUMN = 4;
  public static final int LENGTH_COLUMN = 5;	
  public static final int COLUMN_COLUMN = 6;
  
  public static final int TABLENAME_WIDTH = 100;
  public static final int TABLEDESCR_WIDTH = 110;
  public static final int COLUMNNAME_WIDTH = 100;
  public static final int COLUMNDESCR_WIDTH = 110;
  public static final int TYPE_WIDTH = 75;
  public static final int LENGTH_WIDTH = 50;
  
      
  /**
   * getColumnCount reports only the 6 visible columns. The 7th slot, COLUMN_COLUMN, holds the
   * Column metadata object and is never shown.
   */
  protected static final int VISIBLE_COLUMNS = 6;			// visible columns
  protected static final int HIDDEN_COLUMNS = 1;			  // hidden metadata
    
  /** selected transformationstep object */
  protected TransformationStep m_oTS;
  
  /** data tables list */
  protected List m_lDataTables;
  /** columns list */
  protected List m_lDataColumns;
  
  /** mapping between visible rows and full list of rows */
  protected int[] m_aRowMappings;
  
  /**
   *  
   * creates the table model.
   * 
   */
  public TransformationSourceColumnsTableModel ()
  {
    super();
    
    createColumnDefinitions();
    
    m_lDataTables = new ArrayList();
    m_lDataColumns = new ArrayList();
  } // end constructor
  
  /**
   * createColumnDefinitions
   * 
   * Create the column definitions for the table model
   */
  protected void createColumnDefinitions()
  {
    // get the list of all available view types
    String[] asViewTypes = WsColumnMetadataUtil.getViewTypes();
    
    
    // create the visible columns
    m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
    
    // The array is sized visible plus hidden, 6 + 1 = 7, so index 6 for the hidden column fits.
    // Each index must match the column constants above.
    m_aColumns[TransformationSourceColumnsTableModel.COLUMNNAME_COLUMN] = new WsUniqueNameTableColumn(this, COLUMNNAME_COLUMN, 
    	bundle.getString("TransformationSourceColumnsTableModel.Column.txt"), COLUMNNAME_WIDTH, 32);
    m_aColumns[COLUMNDESCR_COLUMN] = new WsStringTableColumn(COLUMNDESCR_COLUMN, 
    	bundle.getString("TransformationSourceColumnsTableModel.ColumnDescr.txt"), COLUMNDESCR_WIDTH, 200);
    m_aColumns[TABLENAME_COLUMN] = new WsEnumeratedTableColumn(TABLENAME_COLUMN,
    	bundle.getString("TransformationSourceColumnsTableModel.Table.txt"), TABLENAME_WIDTH);
    m_aColumns[TABLEDESCR_COLUMN] = new WsStringTableColumn(TABLEDESCR_COLUMN,
    	bundle.getString("TransformationSourceColumnsTableModel.TableDescr.txt"), TABLEDESCR_WIDTH);
    m_aColumns[TYPE_COLUMN] = new WsEnumeratedTableColumn(TYPE_COLUMN, 
    	bundle.getString("TransformationSourceColumnsTableModel.Type.txt"), TYPE_WIDTH, asViewTypes);
    m_aColumns[LENGTH_COLUMN] = new WsIntegerTableColumn(LENGTH_COLUMN, 
    	bundle.getString("TransformationSourceColumnsTableModel.Length.txt"), LENGTH_WIDTH, 8, 1, 32767);
    
    // hidden columns
    m_aColumns[COLUMN_COLUMN] = new WsMetadataTableColumn();
    
  } // end createColumnDefinitions
  
  /**
   * setTransformationStep
   * 
   * Set the selected transformationstep object
   * 
   * @param t transformationstep 
   */
  public void setTransformationStep(TransformationStep t)
  {
    m_oTS = t;
  } // end setTransformationStep
  
  /**
   * getTransformationStep
   * 
   * Get the selected transformationstep object
   * 
   * @return transformationstep
   */
  public TransformationStep getTransformationStep()
  {
    return m_oTS;
  } // end getTransformationStep
  
  /**
   * setRowMappings
   * 
   * Set the datatable/datacolumn/row mappings array
   * 
   * @param aRowMappings array of row mappings
   */
  public void setRowMappings (int[] aRowMappings)
  {
    m_aRowMappings = aRowMappings;
  } // end setRowMappings
  
  /**
   * getRowMappings
   * 
   * Get the datatable/datacolumn/row mappings array
   * 
   * @return array of row mappings
   */
  public int[] getRowMappings ()
  {
    return m_aRowMappings;
  } // end getRowMappings
  
  /**
   * getDataTables
   * 
   * Get the datatables list
   * 
   * @return datatables list
   */
  public java.util.List getDataTables()
  {
    return m_lDataTables;
  } // end getDataTables
  
  
  /**
   * getDataColumns
   * 
   * Get the data columns list
   * 
   * @return data columns list
   */
  public java.util.List getDataColumns()
  {
    return m_lDataColumns;
  } // end getDataColumns
  
  
  /*------------------------------------------------------------
	 * TableModel methods
	 * -----------------------------------------------------------
	 */
  
  /**
   * getColumnCount
   * 
   * return number of columns in this table
   * 
   * @return number of visible columns
   */	
  public int getColumnCount() 
  {
    return VISIBLE_COLUMNS;
  } // end getColumnCount
  
  /**
   * getHiddenColumnCount
   * 
   * return number of hidden columns in this table
   * 
   * @return number of hidden columns
   */
  public int getHiddenColumnCount () 
  {
    // no. of hidden colums
    return HIDDEN_COLUMNS;
  } // end getHiddenColumnCount

  /*------------------------------------------------------------
 * AsyncTableModel methods
 * -----------------------------------------------------------
 */  
  
  /**
   * populateStore
   * 
   * Marks the store associated with the table model as populated.
   * 
   * @exception MdException
   *                Throw an <code>MdException </code> if an error occurs.
   *  
   */
  public void populateStore() throws MdException
  {
    // Nothing is fetched here. The flag only marks the store as ready, and moveDataToModel reads
    // straight from the transformation step.
    if (isStorePopulated())
      return;
    
    setStorePopulated(true);      
    
  } // end populateStore
  
  /**
   * moveDataToModel
   * 
   * Move data from storage to the model.
   * 
   * @exception MdException
   *                Throw an <code>MdException </code> if an error occurs.
   * 
   */
  public void moveDataToModel() throws MdException
  {
    // Old rows are removed and reported before rebuilding. The event is skipped when the model is
    // empty, since the range would be 0 to -1.
    int nRows = m_lData.size();
    
    // clear the model
    if (nRows > 0)
    {
      m_lData.clear();
      fireTableRowsDeleted(0, nRows-1);
    }
    
    // clear the model sidecar objects (data tables, data columns)
    m_lDataTables.clear();
    m_lDataColumns.clear();
    
    // process the transformation sources
    AssociationList alTransformations = m_oTS.getTransformations();
    int nTransformations = alTransformations.size();
    
    for (int i = 0; i < nTransformations; i++)
    {
      ClassifierMap ts = (ClassifierMap) alTransformations.get(i);
      AssociationList alSources = ts.getClassifierSources();
      int nSources = alSources.size();
      
      for (int j = 0; j < nSources; j++)
      {
        // Every source of a ClassifierMap is cast to DataTable. Any other source type throws
        // ClassCastException.
        DataTable dst = (DataTable) alSources.get(j);
        
        // A table that feeds several transformations, or appears twice in one source list, adds
        // its columns only once. The check relies on List.contains, so on equals.
        if (!m_lDataTables.contains(dst))
        {
          // add the table to the set of tables
          m_lDataTables.add(dst);
          
          // add the table columns to the set of columns
          AssociationList dscs = dst.getColumns();
          int nColumns = dscs.size();
          
          for (int k = 0; k < nColumns; k++)
          {
            Column dsc = (com.ralnoro.metadata.Column) dscs.get(k);
            String strDataTableDisplayName = TransformationTargetColumnsTableModel.getDataTableDisplayName(dst);
            
            // Values are added in column-constant order, 0 to 6. Reordering them without changing
            // the constants puts values under the wrong headers.
            ArrayList alData = new ArrayList(getColumnCount() + getHiddenColumnCount());
            alData.add(dsc.getSASColumnName());							// col name
            alData.add(dsc.getDesc());											// col desc
            alData.add(strDataTableDisplayName);						// table
            alData.add(dst.getDesc());											// table desc
            alData.add(WsColumnMetadataUtil.getColumnViewTypeString(dsc));	// type
            alData.add(new Integer(dsc.getSASColumnLength()));		// length
            alData.add(dsc);																// metadata
            
            // m_lDataColumns stays parallel to m_lData: the same index refers to the same column
            // in both.
            m_lDataColumns.add(dsc);
            m_lData.add(alData);
          }
        }
      }
    }
    
    nRows = m_lData.size();
    if (nRows > 0)
    {
      fireTableRowsInserted(0, nRows-1);
    }
    // Tracks the rebuilt row count, which is 0 when there are no sources.
    m_nRowInstances = nRows;
    
  } // end moveDataToModel
  
  /**
   * moveDataToStore
   * 
   * Move data from the model back into the associated store. Does nothing
   * for this model.
   * 
   * @exception MdException
   *                Throw an <code>MdException </code> if an error occurs.
   * 
   */
  public void moveDataToStore() throws MdException
  {
    // Edits made in the table are not written back anywhere.
    return;
  } // end moveDataToStore
  
}
