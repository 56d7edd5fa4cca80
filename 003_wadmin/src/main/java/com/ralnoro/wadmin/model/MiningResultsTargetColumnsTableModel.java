package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.FeatureMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MiningResult;
import com.ralnoro.metadata.RelationalTable;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.ExpressionParser;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsEnumeratedTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * This class serves as a table model for the columns of the input
 * tables of the mining results used by a transformation. 
 */
public class MiningResultsTargetColumnsTableModel extends TransformationTargetColumnsTableModel{

 	/**
	 * Whether or not to shuttle the data to the server for processing
	 */
	private static final boolean g_bGotoServer = true;

/*	 List containing the required input tables
	 * of the mining results of the transformation. */
	protected List m_lRequiredInputs;

	/*  The current required input table 
	 * (A DataTable is the generic parent of all Columns. A 
	 * RelationalTable is the most common form.) */
	protected DataTable           m_oRequiredInputTable;

	/**
	 * @see com.ralnoro.workspace.WsAbstractTableModel#populateStore()
	 */
	public void populateStore() throws MdException {
		if (isStorePopulated()) {
			return;
		}

		setStorePopulated(true);
	}

	/**
	 * @see com.ralnoro.workspace.WsAbstractTableModel#moveDataToModel()
	 */
	public void moveDataToModel() throws MdException {
		// first clear all existing rows since we can't be sure which rows were removed.
		int cRows = m_lData.size();
		// The delete event is fired only when rows existed, because a range from 0 to -1 is not
		// valid.
		if (cRows > 0) {
			m_lData.clear();
			fireTableRowsDeleted(0, cRows - 1);
		}

		// now clear the list of tables so we can build it up
		m_lDataTables.clear();
					
		// obtain the list of classifier maps
		AssociationList listCMaps = m_oTS.getTransformations();
		
		int cCMaps = listCMaps.size();
		for (int i = 0; i < cCMaps; i++) {
			ClassifierMap cmapNext =
				(ClassifierMap) listCMaps.get(i);

			// get the feature maps of the classifier map
			AssociationList listFMaps =
				cmapNext.getFeatureMaps();
				
			// see if the table name needs to be quoted  
			boolean bQuoteTableName = false;
			// Quoting is decided per classifier map: if any of its source tables needs quotes,
			// every derived expression in that map is detokenized with quoting.
			AssociationList listCivVars = cmapNext.getClassifierSources();
			int cActualVariables = listCivVars.size();
			for (int j = 0; j < cActualVariables; j++) {
				DataTable table= (DataTable) listCivVars.get(j);
				if(DBMSNamesPropertyHandler.needQuotes(table)) {
					bQuoteTableName = true;
					break;	
				}
			}
			//getting the source specifications
			m_lRequiredInputs = new ArrayList();
			AssociationList listSourceSpecs = cmapNext.getSourceSpecifications();
			int cSourceSpecs = listSourceSpecs.size();
			for (int j = 0; j < cSourceSpecs; j++) {
			//now get the sourceSpec
			Root sourceSpec = (Root)listSourceSpecs.get(j);
            // Source specifications that are not mining results are skipped.
            if(sourceSpec instanceof MiningResult ){
            	MiningResult miningResults = (MiningResult)sourceSpec;
				//Now, we need to get the transformation sources of the MiningResult
            	AssociationList listSources = miningResults.getTransformationSources();       
            //Only the first transformation source is used
				if(!listSources.isEmpty()){
					// m_oRequiredInputTable is left holding the last table processed.
					m_oRequiredInputTable = (DataTable) listSources.get(0);
			
						// The table is added before the duplicate check, so this list can hold the
						// same table more than once while m_lDataTables cannot.
						m_lRequiredInputs.add(m_oRequiredInputTable);
                           // process each input table only once
						if (m_lDataTables.contains(m_oRequiredInputTable)) {
							// A table shared by several mining results or classifier maps
							// contributes rows only once, using the feature maps of the classifier
							// map where it is first seen.
							continue;
						} else {
							m_lDataTables.add(m_oRequiredInputTable);
						}

						AssociationList listInputCols = m_oRequiredInputTable.getColumns();
						int cInputCols = listInputCols.size();
						for (int k = 0; k < cInputCols; k++) {
							Column column = (Column) listInputCols.get(k);

							String sTableName = getDataTableDisplayName(m_oRequiredInputTable);
							String sSourceCode = "";
						   int nMappingType = 0;
						   // find the feature map for the column, if any
						   FeatureMap cfv = findFeatureMapForColumn(listFMaps,
																	column);
						   
						   // Mapping types are 0 for none, 1 for one-to-one with feature sources,
						   // 2 for derived and 3 for many-to-one. Roles are matched
						   // case-insensitively, and any other role keeps 0 while still storing
						   // the feature map in the row.
						   if (cfv != null) {
							  //a one to one mapping without feature sources is
							  //treated as no mapping.
							String sTransformRole = cfv.getTransformRole();
							if(sTransformRole.equalsIgnoreCase("ONETOONE")) {
								AssociationList alSourceCodes = cfv.getFeatureSources();
								int iSource = alSourceCodes.size();
								// A one-to-one map without feature sources counts as no mapping,
								// so the row's hidden feature map slot becomes null.
								if(iSource == 0) //no source code, so cfv = null
									cfv = null;
								else  			//it has source code
									nMappingType = 1;
							} else if(sTransformRole.equalsIgnoreCase("Derived")) {
								nMappingType = 2;
								TextStore tsSourceCode = (TextStore) cfv.getSourceCode();
								if (tsSourceCode != null) {
									// Source code is shown only for derived mappings that have a
									// text store; otherwise it stays empty.
									sSourceCode = ExpressionParser.detokenizeString(tsSourceCode.getStoredText(), cfv, bQuoteTableName);
								}
							} else if(sTransformRole.equalsIgnoreCase("MANYTOONE")) {
								nMappingType = 3;	
							}
						   }
							
						   // Row positions must match the column layout. Position 3 (table name)
						   // and position 4 (table description) are the values used by the columns
						   // configured at m_aColumns[3] and m_aColumns[4] below.
						   List row = new ArrayList(getColumnCount() + this.getHiddenColumnCount());
						   row.add(column.getSASColumnName());
						   row.add(sSourceCode);
						   row.add(column.getDesc());
						   row.add(sTableName);
						   row.add(m_oRequiredInputTable.getDesc());
						   row.add(new Boolean(false));
						   row.add(getViewMappingTypeString(nMappingType));
						   row.add(WsColumnMetadataUtil.getColumnViewTypeString(column));
						   row.add(new Integer(column.getSASColumnLength()));
						   row.add(column);
						   row.add(cfv);
						   m_lData.add(row);
					   }
				   }
			}
			}
		}

		// an array of table source names for the source table name column
		String asTableNames[] = new String[m_lDataTables.size()];
		for (int i = 0; i < asTableNames.length; i++) {
			// get table at i and its friendly name
			DataTable tableNext = (DataTable) m_lDataTables.get(i);
			asTableNames[i] = getDataTableDisplayName(tableNext);
		}
				
		// set the loaded list of tables as the possible set of enumerated
		// for the grid's table lookup column
		WsEnumeratedTableColumn etcSourceTN = (WsEnumeratedTableColumn) m_aColumns[3];
		if (asTableNames != null) {
			etcSourceTN.setPossibleValues(asTableNames);
		}

		// The first table in m_lDataTables, which is the first one encountered, supplies the
		// default source table description.
		if (asTableNames.length > 0) {
			// the first table's description is the default for the source table label (desc) column
			DataTable tableFirst = (DataTable) m_lDataTables.get(0);
			WsStringTableColumn stcSourceTL = (WsStringTableColumn) m_aColumns[4];
			stcSourceTL.setDefaultValue(tableFirst.getDesc());
		}
		
		// now notify views
		cRows = m_lData.size();
		// The insert event is fired only when rows exist, for the same range reason as the delete
		// event.
		if (cRows > 0) {
			fireTableRowsInserted(0, cRows - 1);
		}

		// save away the number of rows shown
		m_nRowInstances = cRows;
	}

	/**
	 * Nothing is written back to the store.
	 */
	public void moveDataToStore() throws MdException {}
	
	
	/**
	 * Utility method to retrieve the name of the specified table as
	 * appropriate for display. For a relational table this
	 * is the table name; for all others it is the metadata name.
	 * 
	 * @param tableSource the source table to retrieve a name for
	 * @return the table name as appropriate for display
	 */
	public static String getDataTableDisplayName(DataTable tableSource) {
		// A relational table shows its table name; any other data table shows its metadata name.
		if (tableSource instanceof RelationalTable) {
			return ((RelationalTable) tableSource).getTableName();
		}
		return tableSource.getName();
	}
}
