/*
 * Turns columns and tables referenced in a merge expression into SQL text. It adds a "short name"
 * flag, stored in OMR and defaulting to false, that changes how columns of the merge's data target
 * are qualified on some databases. Target-table columns are written bare, and a short-named data
 * target is also written bare on Teradata or SQL Server. The same data target is schema-prefixed
 * on DB2, and other columns are fully qualified. Tables become their qualified or plain name, or a
 * quoted name literal for external tables.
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
import com.ralnoro.etl.models.job.transforms.sql.impl.SQLTextExpression;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.transforms.sql.merge.SQLMergeTransformModel;

import java.rmi.RemoteException;

public class MergeTextExpression extends SQLTextExpression {

	// OMR Keys
	private static final String USE_SHORT_NAME = "UseShortName";

	/**
	 * The query decides which table counts as "target", and the merge model supplies the data
	 * target; both are read on each substitution.
	 */
	private IQuery m_query;
	private SQLMergeTransformModel m_merge;
	private boolean m_bShortName;

	public MergeTextExpression(String sID, IModel source, IQuery query,
			SQLMergeTransformModel merge, boolean bShortName) {
		super(sID, source, query);
		m_query = query;
		m_merge = merge;
		m_bShortName = bShortName;
	}

	@Override
	public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
		super.loadFromOMR(omr);
		// Missing option in OMR leaves the flag false.
		m_bShortName = loadBooleanOptionFromOMR(omr, USE_SHORT_NAME, false);
	}

	@Override
	public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
		// Unchanged objects are not written; clearing the changed flag afterwards makes a second
		// save a no-op.
		if (!isChanged())
			return;
		super.saveToOMR(omr);
		saveBooleanOptionToOMR(omr, USE_SHORT_NAME, m_bShortName);
		setChanged(false);
	}

	/**
	 * Returns "" for null and for any object that is neither a column nor a table, for example a
	 * table that is neither physical nor external.
	 */
	protected String getSubstitutionText(IServer currentServer, Object obj,
			boolean bUseQuotes, boolean bUsePassThru) {
		// a null object gives blank text
		String sRet = "";

		if (obj != null) {
			if (obj instanceof IColumn) {
				IColumn col = (IColumn) obj;

				if (isUseSQLSyntax()) {
					// alias columns know how to qualify themselves
					if (col instanceof IAliasColumn) {
						sRet = ((IAliasColumn) col).getFullColumnName(bUseQuotes,
								bUsePassThru, null);
					}
					else {
						ITable colsTable = col.getTable();

						// The data target is used only by the short-name tests below, which also
						// require the table to be physical.
						IDataObject dataTarget = m_merge.getDataTarget();

						// the query's target table, or the short-named data target on
						// Teradata or SQL Server, uses the bare column name
						if (m_query.getTargetTable() == colsTable
								|| (m_bShortName
										&& colsTable == dataTarget
										&& colsTable instanceof IPhysicalTable &&
										(((IPhysicalTable) colsTable)
												.getDBMSType() instanceof TERADATAType || ((IPhysicalTable) colsTable)
												.getDBMSType() instanceof SQLSVRType))) {

							// Covers both the query's own target table and the short-named
							// Teradata or SQL Server data target.
							sRet = col.getColumnName(bUseQuotes, bUsePassThru);
						}

						// otherwise fully qualify it
						else {

							// the short-named data target on DB2 is qualified with its
							// schema name
							if (m_query.getTargetTable() != colsTable
									&& (m_bShortName
											&& colsTable == dataTarget
											&& colsTable instanceof IPhysicalTable
											&& (((IPhysicalTable) colsTable)
													.getDBMSType() instanceof DB2UNXPCType || ((IPhysicalTable) colsTable)
													.getDBMSType() instanceof DB2OS390Type))) {

								// For example, with schema name S the result becomes "S." plus the
								// full column name; if the table is not a BasePhysicalTable, only
								// the full column name is used.
								sRet = col.getFullColumnName(bUseQuotes, bUsePassThru);
								if (colsTable instanceof BasePhysicalTable) {
									BasePhysicalTable table = (BasePhysicalTable) colsTable;

									String owner = table.getDatabaseSchema()
											.getSchemaName();
									// With both pass-thru and quotes the quoting also takes the
									// table into account; with quotes only it does not; without
									// quotes the schema name is used as is.
									if (bUsePassThru && bUseQuotes) {
										owner = DBMSNamesUtil.getQuotedString(owner,
												table, bUsePassThru);
									}
									else if (bUseQuotes) {
										owner = DBMSNamesUtil.getQuotedString(owner,
												bUsePassThru);
									}

									// prefix the schema name
									sRet = owner + "." + sRet;

								}

							}
							else {
								// Every other column, including those of the data target when the
								// short-name flag is off.
								sRet = col.getFullColumnName(bUseQuotes, bUsePassThru);
							}
						}
					}
				}
				// just use the column name
				else
					sRet = col.getColumnName(bUseQuotes, bUsePassThru);
			}

			else if (obj instanceof ITable) {
				ITable table = (ITable) obj;

				if (table instanceof IPhysicalTable) {
					if (isUseSQLSyntax()) {
						try {
							// If the library definition is bad, the error is logged and the plain
							// table name is used instead of failing.
							sRet = table.getFullNameQuotedAsNeeded(
									currentServer, bUseQuotes, bUsePassThru);
						} catch (BadLibraryDefinitionException e) {
							ModelLogger.getDefaultLogger().error(
									"BadlibraryDefinitionException", e);
							sRet = ((IPhysicalTable) table).getTableName(bUseQuotes,
									bUsePassThru);
						}
					}

					else {
						sRet = ((IPhysicalTable) table).getTableName(bUseQuotes,
								bUsePassThru);
					}
				}

				else if (table instanceof IExternalTable) {
					// For example, an external table named orders becomes orders without quotes
					// and "orders"n with quotes.
					String sName = table.getName();

					if (!bUseQuotes)
						sRet = sName;
					else {
						// SAS name literal
						sRet = "\"" + sName + "\"n";
					}
				}

			}
		}

		return (sRet);

	}

}
