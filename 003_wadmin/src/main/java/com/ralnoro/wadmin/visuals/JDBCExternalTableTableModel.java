/*
 * Supplies rows for a table model backed by an external table. A generated SAS step first builds a
 * work table on the application server, and then an SQL SELECT over that table runs through a
 * reusable statement. The Runnable from getDataFetchRunnable calls createWorkTable, which does its
 * work only while m_workTableCreated is false, closes any previous result set and asks the inner
 * DataManager for a new one. The outer model and DataManager share m_quotingRequired, the app
 * server and the column and sort settings. reconstructModel clears the created flag so the table
 * is rebuilt, and close releases the server and the statement.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Util;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.rio.MVAStatement;
import com.ralnoro.workspace.DBMSNamesUtil;
import com.ralnoro.workspace.OptionsPropertyHandler;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.metadata.EFIDataModel;

import java.sql.SQLException;
import java.util.Iterator;

public class JDBCExternalTableTableModel extends JDBCTableModel
{
	private static WAdminResource bundle = new WAdminResource(JDBCExternalTableTableModel.class);
	private DataManager m_dataManager;
	/**
	 * Set only after the SAS step is submitted without error, so a failed submission is retried on
	 * the next fetch; reconstructModel sets it back to false.
	 */
	private boolean m_workTableCreated = false;
	/**
	 * True when case-sensitive or special-character column names are enabled; it decides both the
	 * quoting of names in the query and whether VALIDVARNAME=ANY is sent first.
	 */
	private boolean m_quotingRequired = false;
	private EFIDataModel efiModel;

	public JDBCExternalTableTableModel(ExternalTable table)
	{
		this(table, false);
	}

	public JDBCExternalTableTableModel(ExternalTable table, boolean bInSASDev)
	{
		super(table, bInSASDev);
	}

	protected void resetData()
	{
		super.resetData();
		// A failure to close is only logged, and the result set is cleared either way, so the next
		// fetch starts from null.
		if (getResultSet() != null)
		{
			try
			{
				getResultSet().close();
			}
			catch (SQLException e)
			{
				Util.printLogln(e.getMessage());
			}
			setResultSet(null);
		}
	}

	public void close()
	{
		super.close();
		if (this.m_dataManager != null)
		{
			this.m_dataManager.close();
		}
	}

	public void reconstructModel()
		throws JDBCTableModel.JDBCTableModelException
	{
		super.reconstructModel();
		this.m_workTableCreated = false;
	}

	protected Runnable getDataFetchRunnable()
		throws JDBCTableModel.JDBCTableModelException
	{
		return new Runnable()
		{
			public void run()
			{
				try
				{
					// Each checked failure from building the table or fetching rows goes to
					// fireDataFetchError; success is fired only after the new result set has been
					// stored.
					JDBCExternalTableTableModel.this.fetchDataPreemptive();
					JDBCExternalTableTableModel.this.fireDataFetchSuccess();
				}
				catch (SQLException se)
				{
					JDBCExternalTableTableModel.this.fireDataFetchError(se);
				}
				catch (WsAppServerFailException wafe)
				{
					JDBCExternalTableTableModel.this.fireDataFetchError(wafe);
				}
				catch (WsAppServerCodeException wace)
				{
					JDBCExternalTableTableModel.this.fireDataFetchError(wace);
				}
				catch (MdException mde)
				{
					JDBCExternalTableTableModel.this.fireDataFetchError(mde);
				}
				catch (JDBCTableModel.JDBCTableModelException tme)
				{
					JDBCExternalTableTableModel.this.fireDataFetchError(tme);
				}
			}
		};
	}

	private void fetchDataPreemptive()
		throws SQLException, WsAppServerFailException, WsAppServerCodeException, MdException, JDBCTableModel.JDBCTableModelException
	{
		createWorkTable();
		// Called after createWorkTable, so any result set left from an earlier fetch is closed
		// before its replacement is stored.
		resetData();
		setResultSet(this.m_dataManager.fetchResultSet());
	}

	private void createWorkTable()
		throws WsAppServerFailException, WsAppServerCodeException, MdException, JDBCTableModel.JDBCTableModelException
	{
		if (this.m_workTableCreated)
		{
			return;
		}
		this.efiModel = new EFIDataModel();
		this.efiModel.setExternalTable((ExternalTable)getDataTable());
		this.efiModel.populateStore();
		// Computed before the legacy check, so a rejected legacy table still updates this flag
		// while the work table stays marked as not created.
		this.m_quotingRequired = ((this.efiModel.isCaseSensitiveColumnNamesEnabled()) || (this.efiModel.isSpecialCharactersInColumnNamesEnabled()));
		if (EFIDataModel.isLegacyEFIObject(this.efiModel.getExternalTable()))
		{
			throw new JDBCTableModel.JDBCTableModelException(this, bundle.getString("JDBCExternalTableTableModel.legacyefierror.txt"));
		}
		StringBuffer dataStep = this.efiModel.getDataStep("");
		String stepText = dataStep.toString();
		// The DataManager and the app server are set up only once, so later rebuilds of the work
		// table reuse the server chosen the first time.
		if (this.m_dataManager == null)
		{
			this.m_dataManager = new DataManager();
			setAppServer(this.efiModel.getAppServer());
		}
		resetData();
		this.m_dataManager.submitSASCode(stepText);
		this.m_workTableCreated = true;
	}

	public String getTableDisplayName()
	{
		return getDataTable().getName();
	}

	private String getSQLColumnName(Column column)
		throws MdException
	{
		if (this.m_quotingRequired)
		{
			return DBMSNamesUtil.getQuotedString(column.getSASColumnName(), false);
		}
		return column.getSASColumnName();
	}

	private String getSQLTableName()
	{
		// User-written tables are read through the &SYSLAST reference; all others are read from
		// the fixed work table name.
		return this.efiModel.isUserWritten() ? "&SYSLAST" : "work.etls_EFITable";
	}

	private class DataManager
	{
		private MVAStatement m_statement;

		private DataManager()
		{
		}

		private MVAResultSet fetchResultSet()
			throws MdException, SQLException, WsAppServerFailException, WsAppServerCodeException, JDBCTableModel.JDBCTableModelException
		{
			MVAResultSet rs = null;
			String query = getQuery();
			if (query == null)
			{
				return null;
			}
			// When quoting is on, the option is submitted before every query so that the quoted
			// column names in it are accepted.
			if (JDBCExternalTableTableModel.this.m_quotingRequired)
			{
				String sasCode = "options VALIDVARNAME=ANY;";
				submitSASCode(sasCode);
			}
			// The statement is created on the first fetch and reused for later queries until
			// close.
			if (this.m_statement == null)
			{
				this.m_statement = ((MVAStatement)JDBCExternalTableTableModel.this.getAppServer().openSQLConnection().createStatement(1004, 1007));
			}
			rs = JDBCExternalTableTableModel.this.getAppServer().submitSQLStatement(query, this.m_statement, getFetchSize());
			// A null result set from the server becomes a model exception that carries a generic
			// error text.
			if (rs == null)
			{
				Util.printLogln("Unable to fetch resultset.");
				throw new JDBCTableModel.JDBCTableModelException(JDBCExternalTableTableModel.this, new Exception(JDBCExternalTableTableModel.bundle.getString("JDBCExternalTableTableModel.UnknownAppServerError.txt")));
			}
			return rs;
		}

		private void submitSASCode(String sasCode)
			throws WsAppServerFailException, WsAppServerCodeException
		{
			JDBCExternalTableTableModel.this.getAppServer().submitSASCode(sasCode);
		}

		private String getQuery()
			throws MdException
		{
			StringBuffer buffer = new StringBuffer("SELECT ");
			appendColumnsClause(buffer);
			appendTableClause(buffer);
			appendOrderByClause(buffer);
			Util.printOutputln(buffer.toString());
			return buffer.toString();
		}

		private void appendColumnsClause(StringBuffer buffer)
			throws MdException
		{
			Iterator iter = JDBCExternalTableTableModel.this.getColumnMetadata().iterator();
			for (; iter.hasNext(); )
			{
				Column column = (Column)iter.next();
				buffer.append(JDBCExternalTableTableModel.this.getSQLColumnName(column));
				// A format without a period gets one added: a column NAME with format $20 becomes
				// NAME FORMAT=$20., while DATE9. is kept as it is. Columns are separated by
				// commas, with none after the last.
				String format = column.getSASFormat();
				if (format != null && format.length() > 0)
				{
					buffer.append(" FORMAT=").append(format);
					if (format.indexOf(".") == -1)
					{
						buffer.append(".");
					}
				}
				if (iter.hasNext())
				{
					buffer.append(",");
				}
			}
		}

		private void appendTableClause(StringBuffer buffer)
			throws MdException
		{
			buffer.append(" FROM ").append(JDBCExternalTableTableModel.this.getSQLTableName());
			appendTableOptions(buffer);
		}

		private void appendTableOptions(StringBuffer buffer)
			throws MdException
		{
			OptionsPropertyHandler propHandler = new OptionsPropertyHandler(JDBCExternalTableTableModel.this.getDataTable(), false);
			String options = propHandler.getOptionsString();
			// Options that are not blank follow the table name in parentheses with a space on each
			// side; null or blank options add nothing.
			if ((options != null) && (!options.trim().equals("")))
			{
				buffer.append(" (").append(options).append(") ");
			}
		}

		private void appendOrderByClause(StringBuffer buffer)
			throws MdException
		{
			int[] sortedColumns = JDBCExternalTableTableModel.this.getSortedColumns();
			if ((sortedColumns == null) || (sortedColumns.length == 0))
			{
				return;
			}
			buffer.append(" ORDER BY ");
			int length = sortedColumns.length;
			for (int i = 0; i < length; i++)
			{
				buffer.append(JDBCExternalTableTableModel.this.getSQLColumnName(JDBCExternalTableTableModel.this.getColumnMetadata(sortedColumns[i])));
				// getSortedColumnOrder is read in step with getSortedColumns, and -1 means
				// descending: columns {2,0} with orders {-1,1} give ORDER BY <name of column 2>
				// DESC,<name of column 0>.
				if (JDBCExternalTableTableModel.this.getSortedColumnOrder()[i] == -1)
				{
					buffer.append(" ").append("DESC");
				}
				if (i < length - 1)
				{
					buffer.append(",");
				}
			}
		}

		public void close()
		{
			// The app server is disposed and cleared before the statement is closed. A failure to
			// close the statement is only logged, and the model's order-by clauses are removed
			// last.
			if (JDBCExternalTableTableModel.this.getAppServer() != null)
			{
				JDBCExternalTableTableModel.this.getAppServer().dispose();
				JDBCExternalTableTableModel.this.setAppServer(null);
			}
			try
			{
				if (this.m_statement != null)
				{
					this.m_statement.close();
				}
			}
			catch (SQLException e)
			{
				Util.printLogln(e.getMessage());
			}
			JDBCExternalTableTableModel.this.removeOrderByClauses();
		}
	}
}
