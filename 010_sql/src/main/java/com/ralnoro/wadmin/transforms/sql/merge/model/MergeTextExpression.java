/*
 * Turns the columns and tables referenced in a merge's SQL text expression into the text
 * substituted for them. It also saves and loads one extra short-name flag beside the inherited
 * expression state. How a column is qualified depends on three things: whether SQL syntax is on,
 * whether its table is the query's target table or the merge's data target (compared by
 * reference), and that table's DBMS type. Tables become full, plain or external names.
 */
package com.ralnoro.wadmin.transforms.sql.merge.model;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.dbmstypes.DB2OS390Type;
import com.ralnoro.etl.models.data.dbmstypes.DB2UNXPCType;
import com.ralnoro.etl.models.data.dbmstypes.DBMSNamesUtil;
import com.ralnoro.etl.models.data.dbmstypes.SQLSVRType;
import com.ralnoro.etl.models.data.dbmstypes.TERADATAType;
import com.ralnoro.etl.models.data.impl.BasePhysicalTable;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.transforms.sql.IAliasColumn;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.impl.AliasTable;
import com.ralnoro.etl.models.job.transforms.sql.impl.SQLTextExpression;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.transforms.sql.merge.SQLMergeTransformModel;

import java.rmi.RemoteException;

public class MergeTextExpression extends SQLTextExpression {

	private static final String USE_SHORT_NAME = "UseShortName";
	/**
	 * The same query given to the superclass; its target table is compared by identity with each
	 * column's table.
	 */
	private IQuery m_query;
	private SQLMergeTransformModel m_merge;
	/**
	 * When true, columns of a physical Teradata or SQL Server merge data target are written as
	 * bare column names.
	 */
	private boolean m_bShortName;
	
	
	public MergeTextExpression(String sID, IModel model, IQuery query, SQLMergeTransformModel merge, boolean bShortName)
	{
		super(sID, model, query);
		m_query = query;
		m_merge = merge;
		m_bShortName = bShortName;
	}


	@Override
	public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
		super.loadFromOMR(omr);
		m_bShortName = loadBooleanOptionFromOMR(omr, USE_SHORT_NAME, false);
	}

	@Override
	public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
		// Unchanged expressions skip the write. The flag is cleared only after both the inherited
		// state and the option are saved, so an exception leaves the object marked changed.
		if (!this.isChanged())
			return;
		
		super.saveToOMR(omr);
		
		saveBooleanOptionToOMR(omr, USE_SHORT_NAME, m_bShortName);	

		setChanged(false);	
	}


	protected String getSubstitutionText(IServer currentServer, Object object, boolean useQuotes, boolean usePassthru) {
		String text = "";
		if (object != null) {
			if (object instanceof IColumn) {
				IColumn col = (IColumn) object;
				
				if (this.isUseSQLSyntax()) {
					// Alias columns use their full alias name. If the table behind an AliasTable
					// wrapper is a physical DB2 (UNIX/PC or OS/390) table, the schema is prefixed;
					// for example, schema SCH and name X give SCH.X.
					if (col instanceof IAliasColumn) {
						text =  ((IAliasColumn) col).getFullColumnName(useQuotes, usePassthru, null); 	
						ITable table = col.getTable();
						if (table instanceof AliasTable) {
							AliasTable aliasTable = (AliasTable) table;
							table = aliasTable.getAliasedTable();
						}
						if (table instanceof IPhysicalTable &&
							(((IPhysicalTable) table).getDBMSType() instanceof DB2UNXPCType 
							|| ((IPhysicalTable) table).getDBMSType() instanceof DB2OS390Type)) {				
							if (table instanceof BasePhysicalTable) {
								BasePhysicalTable basePhysicalTable = (BasePhysicalTable)table;
								String schemaName = basePhysicalTable.getDatabaseSchema().getSchemaName();
								// With pass-through and quotes the schema gets table-aware
								// quoting, with quotes alone the generic quoting, otherwise it is
								// left as is.
								if (usePassthru && useQuotes)
									schemaName = DBMSNamesUtil.getQuotedString(schemaName, (BasePhysicalTable)table, usePassthru);
								else if (useQuotes)
									schemaName = DBMSNamesUtil.getQuotedString(schemaName, usePassthru);
								text = schemaName + "." + text;
							}      
						} 					
					}
					else {
						ITable table = col.getTable();
						IDataObject tblTarget = m_merge.getDataTarget();
						// Falls to the bare column name when the column belongs to the query's
						// target table, or when short names are on and it belongs to a physical
						// Teradata or SQL Server merge target. Because && binds tighter than ||,
						// the last two tests mean neither Teradata nor SQL Server.
						if ((m_query.getTargetTable() != table) && (!m_bShortName || (table != tblTarget) 
							|| !(table instanceof IPhysicalTable) || !(((IPhysicalTable) table).getDBMSType() instanceof TERADATAType) && !(((IPhysicalTable) table).getDBMSType() instanceof SQLSVRType)))
						{
							
							// Fails only for a short-name DB2 merge target, which the else branch
							// schema-qualifies. Reaching the inner check with a DB2 target
							// therefore means short names are off, so a DB2 merge target gets the
							// schema prefix either way.
							if ((m_query.getTargetTable() != table) && (!m_bShortName || (table != tblTarget)
									|| !(table instanceof IPhysicalTable) || !(((IPhysicalTable) table).getDBMSType() instanceof DB2UNXPCType) && !(((IPhysicalTable) table).getDBMSType() instanceof DB2OS390Type)))
							{
								if (table == tblTarget
								&& table instanceof IPhysicalTable
								&& (((IPhysicalTable) table).getDBMSType() instanceof DB2UNXPCType
								|| ((IPhysicalTable) table).getDBMSType() instanceof DB2OS390Type)) {
									text =  col.getFullColumnName(useQuotes, usePassthru);
									if (table instanceof BasePhysicalTable) {
										BasePhysicalTable basePhysicalTable = (BasePhysicalTable)table;
										String schemaName = basePhysicalTable.getDatabaseSchema().getSchemaName();
										if (usePassthru && useQuotes)
											schemaName = DBMSNamesUtil.getQuotedString(schemaName, (BasePhysicalTable)table, usePassthru);
										else if (useQuotes)
											schemaName = DBMSNamesUtil.getQuotedString(schemaName, usePassthru);
										text = schemaName + "." + text;
									}
								}
								else {
									text =  col.getFullColumnName(useQuotes, usePassthru);
								} 
							}
							else {
								text =  col.getFullColumnName(useQuotes, usePassthru);      
								if (table instanceof BasePhysicalTable) {
									BasePhysicalTable basePhysicalTable = (BasePhysicalTable)table;
									String schemaName = basePhysicalTable.getDatabaseSchema().getSchemaName();
									if (usePassthru && useQuotes)
										schemaName = DBMSNamesUtil.getQuotedString(schemaName, (BasePhysicalTable)table, usePassthru);
									else if (useQuotes)
										schemaName = DBMSNamesUtil.getQuotedString(schemaName, usePassthru);
									text = schemaName + "." + text;
								}
							} 							
						}
						else {
							text =  col.getColumnName(useQuotes, usePassthru);      
						}
						
						
					}
				}
				else {
					text =  col.getColumnName(useQuotes, usePassthru);  					
				}
				
			}
			else if (object instanceof ITable) {
				ITable table = (ITable) object;
				
				if (table instanceof IPhysicalTable) {
					if (this.isUseSQLSyntax()) {
						// On a bad library definition the error is logged and the text stays
						// empty.
						try {
							text = table.getFullNameQuotedAsNeeded(currentServer, useQuotes, usePassthru);
						} catch (BadLibraryDefinitionException e) {
							ModelLogger.getDefaultLogger().error("BadlibraryDefinitionException", e); //$NON-NLS-1$
						}
					} else {
						text = ((IPhysicalTable)table).getTableName(useQuotes, usePassthru);
					}
				}
				else if (table instanceof IExternalTable) {
					String extName = table.getName();
					// With quoting requested, an external table becomes a quoted name with an n
					// suffix; for example, my tab becomes "my tab"n.
					if (!useQuotes)
						text = extName;
					else 
						text = "\"" + extName + "\"n";
				}
			}
		}
		// Null objects, and objects that are neither columns nor tables, yield the empty string.
		return text;
	}

 

}
