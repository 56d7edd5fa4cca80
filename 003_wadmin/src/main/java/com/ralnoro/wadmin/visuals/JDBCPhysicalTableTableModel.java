/*
 * Shows the rows of a physical table in a Swing table model. It builds an SQL SELECT from metadata
 * and runs it on an application server found for the table's library. A helper object holds the
 * current metadata mode. The SAS helper lists columns from stored column metadata, with their
 * formats. The JDBC helper selects every column and rebuilds the column set from the result set
 * metadata. Each helper creates a DataManager that resolves the app server, keeps one reusable
 * statement and builds the query. Fetching runs through a runnable that reports success or failure
 * to listeners. If the app server fails in SAS mode, the user may switch the model to the JDBC
 * helper, after which queries use SELECT *.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.Util;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.rio.MVAStatement;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.DBMSNamesUtil;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OptionsPropertyHandler;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;
import com.ralnoro.workspace.WsStringTableColumn;

import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Table model that reads the data of a physical table through an SQL
 * connection to the application server. Column information comes from
 * SAS metadata, or from the JDBC result set when the metadata is out of sync.
 */
public class JDBCPhysicalTableTableModel extends JDBCTableModel {
    
    /**
     * Metadata modes checked by getQuery. SAS mode names each column from stored metadata; JDBC
     * mode selects * and takes columns from the result set.
     */
    private static final int MODE_SASMETADATA = 1;
    private static final int MODE_JDBCMETADATA = 2;
    /**
     * Shared resource bundle for the error texts and the out-of-sync prompt used below.
     */
    private static WAdminResource bundle = new WAdminResource(JDBCPhysicalTableTableModel.class);

    /**
     * Starts in SAS mode and changes only through setMetadataMode, from reconstructModel or the
     * fallback in DataFetchRunnable.
     */
    private int m_metadataMode = MODE_SASMETADATA;
    /**
     * Replaced whenever the mode changes, so each call that delegates to the helper follows the
     * current mode.
     */
    private MetadataTypeHelper m_mdTypeHelper = new SASMetadataTypeHelper();


    public JDBCPhysicalTableTableModel(PhysicalTable ptable) {
        this(ptable, false);
    }

    public JDBCPhysicalTableTableModel(PhysicalTable ptable, boolean inherit) {
    	super(ptable,inherit);
    }

    /**
     * Runs the base reset first, then closes the helper's open result set and clears it.
     */
    protected void resetData() {
    	super.resetData();
        m_mdTypeHelper.resetData();
    }

    /**
     * The result set is closed before the helper closes, because closing the helper disposes the
     * app server and the statement.
     */
    public void close() {
    	resetData();
    	super.close();
    	if (m_mdTypeHelper != null)
    		m_mdTypeHelper.close();
    	
    }
    
    /**
     * Discards the current type helper and rebuilds the model
     * from SAS metadata.
     */
    public void reconstructModel() throws JDBCTableModelException {
    	// Closing the old helper disposes its DataManager's app server and statement before a
    	// fresh SAS helper takes over.
    	m_mdTypeHelper.close();
    	setMetadataMode(MODE_SASMETADATA);
		m_mdTypeHelper = new SASMetadataTypeHelper();

		try {

			// Creates the new DataManager and resolves the app server before the base class
			// rebuilds the model. Checked errors are wrapped, including a JDBCTableModelException,
			// which is wrapped again.
			m_mdTypeHelper.init();
		} catch (MdException e) {
			throw new JDBCTableModelException(this, e);
		} catch (JDBCTableModelException e) {
			throw new JDBCTableModelException(this, e);
		} catch (WsAppServerFailException e) {
			throw new JDBCTableModelException(this, e);
		} catch (WsAppServerCodeException e) {
			throw new JDBCTableModelException(this, e);
		} catch (WsAppServerLibraryException e) {
			throw new JDBCTableModelException(this, e);
		}
		// The base rebuild runs only after the helper is ready; if init fails, the exception is
		// thrown first and this line is not reached.
		super.reconstructModel();
    }

    public void populateStore() throws MdException {
        // Returns early so the metadata request is made only once per store.
        if (isStorePopulated()) {
            return;
        }
        
        // Requests the table's columns and table package, plus its library's deployed components
        // and using packages, in one call.
        String templates = "<TEMPLATES>"
        			+ "<PhysicalTable>"
        			+   "<Columns/>"
        			+   "<TablePackage/>"
        			+ "</PhysicalTable>"
        			+ "<SASLibrary>"
        			+   "<DeployedComponents/>"
        			+   "<UsingPackages/>"
        			+ "</SASLibrary>"
        			+ "</TEMPLATES>";
        
		// Loads the objects named in the templates at all depths, starting from the data table.
		MetadataUtil.getMetadataAllDepths(
		getDataTable(),
		null,
		null,
		templates, 
		24972);

        super.populateStore();
    }

    protected Runnable getDataFetchRunnable() throws JDBCTableModelException {

		try {
			// Initialising again is harmless: each helper's init returns at once when it already
			// has a DataManager.
			m_mdTypeHelper.init();
		} catch (MdException e) {
			throw new JDBCTableModelException(this, e);
		} catch (WsAppServerFailException e) {
			throw new JDBCTableModelException(this, e);
		} catch (WsAppServerCodeException e) {
			throw new JDBCTableModelException(this, e);
		} catch (WsAppServerLibraryException e) {
			throw new JDBCTableModelException(this, e);
		}

		// This is the outer DataFetchRunnable, which fetches through whichever helper is current
		// when it runs.
		return new DataFetchRunnable();
    }
    

    
	protected String getColumnDisplayName(int column) {
		// Delegates so that display names come from stored metadata in SAS mode and from the
		// result set labels in JDBC mode.
		return m_mdTypeHelper.getColumnDisplayName(column);
	}

	public String getColumnType(int column) {
		return m_mdTypeHelper.getColumnType(column);
	}

	public String getTableDisplayName() {	
		// Unquoted SAS table name, used as the visible title and in the out-of-sync prompt.
		return ((PhysicalTable) getDataTable()).getSASTableName();
	}

    private String getSQLTableName() throws MdException {
        // The same name quoted by the table's DBMS naming rules, for use inside SQL text.
        return DBMSNamesUtil.getQuotedString(((PhysicalTable) getDataTable()).getSASTableName(), getDataTable() );
    }
    
    
    
    private void setMetadataMode(int metadataMode) {
    	this.m_metadataMode = metadataMode;
    }


    
    // =======================================
    // MetadataTypeHelper
    // =======================================
    private abstract class MetadataTypeHelper {
    	/**
    	 * Created by init and released by close; a non-null value marks the helper as initialised.
    	 */
    	private DataManager m_dataManager;
    	protected abstract void init() 
    					throws JDBCTableModelException, 
    					MdException, WsAppServerFailException, 
    					WsAppServerCodeException, WsAppServerLibraryException;
    	
    	protected abstract String getColumnDisplayName(int column);
    	protected abstract String getSQLColumnName(int column) throws MdException;
    	protected abstract String getColumnType(int column);
    	
    	protected abstract void fetchDataPreemptive()
    					throws SQLException, 
    					WsAppServerFailException, 
    					WsAppServerCodeException,
    					MdException, 
    					JDBCTableModelException;
    	
    	protected abstract void close();
    	
    	/**
    	 * Shared by both helpers: clears the model's result set. A failed close is only logged,
    	 * and the reference is cleared anyway.
    	 */
    	protected void resetData() {
            if (getResultSet() != null) {
                try {                        
                    getResultSet().close();
                } catch (SQLException sqle) {
                    Util.printLogln(sqle.getMessage());
                }
                setResultSet(null);    
            }
    	}
    	
    	protected DataManager getDataManager() {
    		return this.m_dataManager;
    	}
    	
    	protected void setDataManager(DataManager dm) {
    		this.m_dataManager = dm;	
    	}
    }

    // =======================================
    // SASMetadataTypeHelper
    // =======================================
    private class SASMetadataTypeHelper extends MetadataTypeHelper {

    	protected void init()
    		throws JDBCTableModelException, MdException, 
    		WsAppServerFailException, WsAppServerCodeException, 
    		WsAppServerLibraryException {
    		
    		// Already initialised: keeps the existing app server and statement.
    		if (getDataManager() != null)
    			return;
    		
    		DataManager dm = new DataManager();
    		dm.init();
    		setDataManager(dm);
    	}
    	
    	protected String getColumnDisplayName(int column) {
    		// Calls the base class version directly; going through the outer model's override
    		// would call this helper again and never return.
    		return JDBCPhysicalTableTableModel.super.getColumnDisplayName(column);
    	}
    	protected String getSQLColumnName(int column) throws MdException {
            // Produces a qualified name, for example quotedTable.quotedColumn, so the same form
            // serves both the column list and ORDER BY.
            return getSQLTableName() + "." + 
                    DBMSNamesUtil.getQuotedString(getColumnMetadata(column).getSASColumnName(), getDataTable());
    	}
    	protected String getColumnType(int column){
    		return getColumnMetadata(column).getSASColumnType();
    	}
    	
    	protected void fetchDataPreemptive()
    	throws SQLException, 
		WsAppServerFailException, 
		WsAppServerCodeException,
		MdException, 
		JDBCTableModelException {
    		// Closes any previous result set before the new one replaces it.
    		resetData();
            // Uses the no-properties overload, so the statement is opened without the APPLYFORMATS
            // setting the JDBC helper passes.
            MVAResultSet rs = getDataManager().fetchResultSet();
            setResultSet(rs);
    	}
    	
    	protected void close() {
    		if (getDataManager() != null)
    			getDataManager().close();
    	}
    }// End of SASMetadataTypeHelper
    
    
    // =======================================
    // JDBCMetadataTypeHelper
    // =======================================
    private class JDBCMetadataTypeHelper extends MetadataTypeHelper {
    	/**
    	 * Parallel arrays indexed from 0 by model column. They stay null until the first fetch
    	 * fills them, which fetchDataPreemptive uses to tell a first fetch from a refetch.
    	 */
    	private String[] m_aColNames;
    	private String[] m_aColDisplayNames;
    	private String[] m_aColDataTypes;
    	
    	protected void init()
    		throws JDBCTableModelException, MdException, 
    		WsAppServerFailException, WsAppServerCodeException, 
    		WsAppServerLibraryException {
    		
    		if (getDataManager() != null)
    			return;
    		
    		DataManager dm = new DataManager();
    		dm.init();
    		setDataManager(dm);
    	}
    	
    	protected String getColumnDisplayName(int column) {
    		return m_aColDisplayNames[column];
    	}
    	protected String getSQLColumnName(int column) throws MdException {
            return DBMSNamesUtil.getQuotedString(m_aColNames[column], getDataTable());
    	}
    	protected String getColumnType(int column){
    		return m_aColDataTypes[column];
    	}
    	
    	protected void fetchDataPreemptive()
    	throws SQLException, 
		WsAppServerFailException, 
		WsAppServerCodeException,
		MdException, 
		JDBCTableModelException {
    		// First fetch: the result set must be read before any column exists. The inner
    		// runnable runs on the Swing event thread, and the caller blocks until it ends.
    		if (m_aColNames == null) {
    			try {
    	    		DataFetchRunnable r = new DataFetchRunnable();
    				SwingUtilities.invokeAndWait(r);
    				// Exceptions from the event thread are stored in the runnable and rethrown
    				// here with their original type, so callers handle them as if thrown directly.
    				Throwable t = r.getException();
    				
	    			if (t == null)
	    				return;
	    			
	    			if (t instanceof SQLException)
	    				throw (SQLException) t;
	    			else if (t instanceof WsAppServerCodeException )
	    				throw (WsAppServerCodeException) t;
	    			else if (t instanceof WsAppServerFailException )
	    				throw (WsAppServerFailException) t;
	    			else if (t instanceof MdException )
	    				throw (MdException) t;
	    			else if (t instanceof JDBCTableModelException )
	    				throw (JDBCTableModelException) t;
	    			
    			} catch (InterruptedException e) {
    				Util.printStackTrace(e);
    				throw new JDBCTableModelException(JDBCPhysicalTableTableModel.this, e);
    			} catch (InvocationTargetException e) {
    				Util.printStackTrace(e);
    				throw new JDBCTableModelException(JDBCPhysicalTableTableModel.this, e);
    			}
    		} else {
    			// Columns are already known, so only a fresh result set is needed.
    			fetchResultSet();
    		}
    	}
    	
		/**
		 * Kept inside this helper, so it refers to this helper's fetchResultSet and column arrays,
		 * not to the outer model's runnable.
		 */
		private class DataFetchRunnable implements Runnable {
			
			private Throwable t;
			
		    public void run() {
		    	try {
		       		fetchResultSet();	
		       		// Column arrays must be filled before the table columns are rebuilt, because
		       		// the rebuild reads the display names from them.
		       		setColumnMetadata(getResultSet());
		       		reConstructColumnMetadataFromJDBC();
				} catch (SQLException e) {
					t = e;
				} catch (WsAppServerFailException e) {
					t = e;
				} catch (WsAppServerCodeException e) {
					t = e;
				} catch (MdException e) {
					t = e;
				} catch (JDBCTableModelException e) {
					t = e;
				}
		    }
		    
		    public Throwable getException() {
		    	return t;
		    }
		}
		
		
    	protected void close() {
    		if (getDataManager() != null)
    			getDataManager().close();
    	}
    	
    	/**
    	 * Fetch SAS column metadata from ResultSet.  This
    	 * information will be used to reconstruct column metadata
    	 * later.
    	 */
        private void setColumnMetadata(ResultSet srcResultSet) throws SQLException {
    		// JDBC metadata counts columns from 1 while the arrays count from 0, so each array
    		// index col reads position col + 1.
    		ResultSetMetaData rsmd = srcResultSet.getMetaData();
    		int ncols = rsmd.getColumnCount();
    		
    		m_aColNames = new String[ncols];
    		m_aColDisplayNames = new String[ncols];
    		m_aColDataTypes = new String[ncols];
    		
    		for (int col=0; col < ncols; col++) {
    			m_aColNames[col] = rsmd.getColumnName(col + 1);
    			m_aColDisplayNames[col] = fetchColumnDisplayName(rsmd, col);
    			m_aColDataTypes[col] = getSASColumnTypeForSQLType(rsmd, col);
    		}
		}
    	
        /**
         * Reconstruct the table columns only, from the JDBC column names.
         * The ColumnMetadata is left untouched.
         */
        private void reConstructColumnMetadataFromJDBC() {
    	
        	// Each column in the result set gets one table column, in result set order.
        	int ncols = m_aColNames.length;
        	
    		// Replaces the model's inherited column array; the stored SAS column metadata is not
    		// touched.
    		m_aColumns = new WsAbstractTableColumn[ncols];
    		
    		for (int col=0; col<ncols; col++) {
    			String displayName = getColumnDisplayName(col);
    			// Every column is shown as a string column, 150 wide, whatever its JDBC type.
    			m_aColumns[col] = new WsStringTableColumn(col, displayName, 150);
    		}
    		
    		// Tells attached views that the column set changed, so they rebuild their headers.
    		fireTableStructureChanged();
    	}

        
    	/**
    	 * Fetch the resultset from AppServer for preLoading,
    	 * without applying formats.
    	 * 
    	 * The returned MVAResultSet should be
    	 * closed with call of resetData.
    	 */
    	private void fetchResultSet()
	        throws SQLException, 
	        WsAppServerFailException,
	        WsAppServerCodeException,
	        MdException, 
	        JDBCTableModelException {
    		
	        // Closes any result set still open before the new one is stored.
	        resetData();
	        Properties props = new Properties();
	        // Passed only when the statement is first opened, because the DataManager reuses its
	        // statement on later fetches.
	        props.put("APPLYFORMATS", "false"); 
	        MVAResultSet rs = getDataManager().fetchResultSet(props);
	        setResultSet(rs);
		}
    	
    	/**
    	 * The display name is the label for the column or
    	 * the name, tried in that order.
    	 */
    	private String fetchColumnDisplayName(ResultSetMetaData rsmd, int col) {

    		try {
    			// JDBC columns are 1-based. A label made only of blanks, such as "  ", is treated
    			// as missing, and the column name is used instead.
    			String displayName = rsmd.getColumnLabel(col+1);
	    		if (displayName == null || "".equals(displayName.trim())) {
	    			displayName = rsmd.getColumnName(col+1);
	    		}
    			return displayName;
    		} catch (SQLException e) {
    			Util.printStackTrace(e);
    		}
    		
    		// Reached only when the metadata call threw; the column then has a null display name.
    		return null;
    	}
    	
    	
    	/**
    	 * Map the JDBC Type to the SAS column Type
    	 */
    	private String getSASColumnTypeForSQLType(ResultSetMetaData rsmd, int col) {
    		
    		// Defaults to character. If the type cannot be read, the type stays OTHER and the
    		// column also maps to C.
    		String asSASType = "C";		
    		int jdbcType = Types.OTHER;
    		
    		try {
    			if (rsmd != null)
    				jdbcType = rsmd.getColumnType(col + 1);
    		} catch (SQLException e) {
    			Util.printStackTrace(e);
    		}
    		
    		// Only the five listed numeric JDBC types give N. Any other type, for example VARCHAR,
    		// stays C.
    		switch (jdbcType) {
	    		case Types.NUMERIC : 
	    		case Types.DECIMAL : 
	    		case Types.INTEGER : 
	    		case Types.FLOAT : 
	    		case Types.DOUBLE : 
		    			asSASType = "N";
		    			break;

		    	default: 
		    			break;
    		}
    		
    		return asSASType;
    	}
    }// End of JDBCMetadataTypeHelper
    	
		// ====================== DataManager ======================
		private class DataManager {
			/**
			 * Client library whose libref qualifies the table in the FROM clause; set once by
			 * fetchAppServer.
			 */
			private SASLibrary m_library;
			/**
			 * Opened on the first fetch and reused by every later fetch until close.
			 */
			private MVAStatement m_statement;
		    
			public DataManager() {
			}
			
			public void init() 
				throws JDBCTableModelException, 
				MdException, WsAppServerFailException, 
				WsAppServerCodeException, WsAppServerLibraryException {
				// Resolves the application server the queries run on; fetchResultSet needs it to
				// be set.
				fetchAppServer();
			}
			
		    private void fetchAppServer() 
		    	throws JDBCTableModelException, 
		    	MdException, WsAppServerFailException, 
		    	WsAppServerCodeException, WsAppServerLibraryException {
		      
		    	WsAppServer defaultAppServer = null;
		        // The default server is created from the table's object store and used to find the
		        // library and access path.
		        defaultAppServer = WsAppServer.createDefaultAppServer((MdObjectStore) getDataTable().getObjectStore());

		        if (defaultAppServer == null) {
		            throw new JDBCTableModelException(JDBCPhysicalTableTableModel.this, 
		                    bundle.getString("JDBCPhysicalTableTableModel.DefAppServerCreationFailed.txt"));
		        }

		        try {	
			        ServerContext sc = defaultAppServer.getServerContext();
			        SASLibrary lib = LibraryUtil.getLibrary(getDataTable(), sc);
			        
			        if (lib == null) {
			            throw new JDBCTableModelException(JDBCPhysicalTableTableModel.this, 
			                    bundle.getString("JDBCPhysicalTableTableModel.LibraryFetchFail.txt"));
			        }
			
			        // Resolve the client library for the server context.
			        m_library =LibraryUtil.getClientLibrary(lib,sc);
			        
			        // May return the default server or another one; only the returned server is
			        // kept as the model's app server.
			        WsAppServer appServer = LibraryUtil.interactiveAccessPath(m_library, defaultAppServer);
			
			        if (appServer == null) {
			        	Util.printLogln("Couldnot fetch appserver.");
			            throw new JDBCTableModelException(JDBCPhysicalTableTableModel.this, 
			                    bundle.getString("JDBCPhysicalTableTableModel.AppServerFetchFail.txt"));
			        }
			        
			        setAppServer(appServer);
		        } finally {
		            // Keeps the default server only if it became the model's app server. When
		            // another server was chosen, or a step failed, the default server is disposed.
		            if (getAppServer() != defaultAppServer) {
		                defaultAppServer.dispose();
		            }
		        }
		    }
		    
		    public MVAResultSet fetchResultSet()
		        throws SQLException, 
		        WsAppServerFailException,
		        WsAppServerCodeException,
		        MdException, 
		        JDBCTableModelException {
		    	// Convenience overload with no connection properties.
		    	return fetchResultSet(null);
		    }

		    public MVAResultSet fetchResultSet(Properties props)
		        throws SQLException, 
		        WsAppServerFailException,
		        WsAppServerCodeException,
		        MdException, 
		        JDBCTableModelException {
		    	
		    	MVAResultSet rs = null;
				String query = getQuery();
				
				// find out if the table needs VALIDVARNAME=ANY
				String pVal = DBMSNamesPropertyHandler.getSpecCharPropertyValue( getDataTable() );
				if ("Y".equals(pVal)) {
					String sas = "options VALIDVARNAME=ANY;";
					submitSASCode(sas);
				}				

				// Connection properties take effect only here, when the statement is first
				// created; later calls ignore props. The statement is scroll-insensitive and
				// read-only.
				if (m_statement == null) {
					if (props == null)
						m_statement = (MVAStatement) getAppServer().openSQLConnection().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					else
						m_statement = (MVAStatement) getAppServer().openSQLConnection(props).createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				}
				
				int fetchSize = getFetchSize();
				rs = getAppServer().submitSQLStatement(query, m_statement, fetchSize);	               

				// A null result set is turned into a model exception with a generic app server
				// message.
				if (rs == null) {
					Util.printLogln("Unable to fetch resultset.");
					throw new JDBCTableModelException(JDBCPhysicalTableTableModel.this, 
							bundle.getString("JDBCPhysicalTableTableModel.UnknownAppServerError.txt"));
				}
				
				return rs;
	        }
		    
		    public void submitSASCode(String sasCode)
		    throws WsAppServerFailException, WsAppServerCodeException {		
		    	// Runs on the outer model's app server, which fetchAppServer set.
		    	JDBCPhysicalTableTableModel.this.getAppServer().submitSASCode(sasCode);
		    }
		    
		    
			private String getQuery() throws JDBCTableModelException, MdException  {
		        String clientLibref = null;
		        StringBuffer buffer = new StringBuffer();

		        // Without a resolved library there is no libref, and the query cannot name the
		        // table.
		        if (m_library != null) {
		            clientLibref = m_library.getLibref();
		        }

		        //No Libref in which to find the table.
		        if (clientLibref == null) {
		        	Util.printLogln("Error fetching libref. Cannot form query.");
		            throw new JDBCTableModelException(JDBCPhysicalTableTableModel.this, 
		                    bundle.getString("JDBCPhysicalTableTableModel.LibrefFetchFail.txt"));		        	
		        }		        

		        buffer.append("SELECT ");
		        // Example in JDBC mode: SELECT * FROM lib.tab (opts) ORDER BY ... . SAS mode lists
		        // each column instead of *.
		        if (m_metadataMode == MODE_JDBCMETADATA) {
			        buffer.append("* ");
			        appendTableClause(clientLibref,buffer);
		        } else {
			        appendColumnsClause(buffer);
			        appendTableClause(clientLibref,buffer);
		        }
		        appendOrderByClause(buffer);

		        // Every generated query is written to the output log before it is returned.
		        Util.printOutputln(buffer.toString());
		        
		        return buffer.toString();
		    }

		    private void appendColumnsClause(StringBuffer buffer)
		        throws MdException {
		        // The column count comes from the model's current columns, and each index names
		        // the same column in the helper and in the stored column metadata.
		        int columnLength = m_aColumns.length;		        
		        for (int i = 0; i < columnLength; i++) {
		            buffer.append(m_mdTypeHelper.getSQLColumnName(i));
			        String format = getColumnMetadata(i).getSASFormat();
			        if (format != null && format.length() > 0) {
			        	buffer.append(" FORMAT=");
			        	buffer.append(format);
			        	// A format without a period gets one added, so DATE9 becomes
			        	// FORMAT=DATE9.; a format such as 8.2 is left as it is.
			        	if (format.indexOf(".") == -1) {
			        		buffer.append(".");
			        	}
			        }
		            // Commas go between columns only, with no comma after the last one.
		            if (i != (columnLength - 1)) {
		                buffer.append(",");
		            }
		        }
		    }

		    private void appendTableClause(String clientLibref, StringBuffer buffer)
		        throws MdException {
		        // Example: FROM mylib.tab, where tab is the quoted table name from
		        // getSQLTableName.
		        buffer.append(" FROM ").append(clientLibref).append(".").append(getSQLTableName());
		        appendTableOptions(buffer);
		    }
		    
		    private void appendTableOptions(StringBuffer buffer)
		        throws MdException {
		        OptionsPropertyHandler oph = new OptionsPropertyHandler(getDataTable(), false);
		        String options = oph.getOptionsString();

		        // A null or blank options string adds nothing; otherwise the options follow the
		        // table name in parentheses.
		        if (options == null || options.trim().equals("")) {
		            return;
		        }

		        buffer.append(" (").append(options).append(") ");
		    }

		    private void appendOrderByClause(StringBuffer buffer)
		        throws MdException {
		        // Indexes of the sorted model columns; the order array at the same index holds -1
		        // for descending.
		        int[] sortedColumns = getSortedColumns();

		        if (sortedColumns == null || sortedColumns.length == 0) {
		            return;
		        }

		        buffer.append(" ORDER BY ");

		        int sortedCount = sortedColumns.length;

		        for (int i = 0; i < sortedCount; i++) {
		        	// Example: sorted columns {2, 0} with orders {-1, 1} give " ORDER BY col2
		        	// DESC,col0".
		        	buffer.append(m_mdTypeHelper.getSQLColumnName(sortedColumns[i]));

		            if (getSortedColumnOrder()[i] == -1) {
		                buffer.append(" ").append("DESC");
		            }

		            if (i < (sortedCount - 1)) {
		                buffer.append(",");
		            }
		        }
		        return;
		    }
		    
		    
		    public void close() {
		        // Disposes the app server and clears it on the model, so a later init resolves a
		        // new one.
		        if (getAppServer() != null) {
		            getAppServer().dispose();    
		            setAppServer(null);
		        }
		                
		        try {
		            if (m_statement != null) {
		                // A failed close is only logged, so the order-by clauses below are still
		                // removed.
		                m_statement.close();
		            }
		        } catch (SQLException sqle) {
		            Util.printLogln(sqle.getMessage());
		        }
		        
		        removeOrderByClauses();
		    }
		}// End of class DataManager 


    /**
     * Fetches the data and notifies listeners of success or failure.
     * If the SAS metadata no longer matches the table, the user may
     * switch to JDBC metadata.
     */
    private class DataFetchRunnable implements Runnable {

	    /**
	     * Any checked failure is reported to listeners through fireDataFetchError instead of being
	     * thrown from run.
	     */
	    public void run() {
	        try {
	            fetchDataPreemptive();
				fireDataFetchSuccess();
	        } catch ( SQLException se) {
	        	fireDataFetchError(se);
	        } catch (WsAppServerFailException e) {
	        	fireDataFetchError(e);
	        } catch (WsAppServerCodeException e) {
	        	fireDataFetchError(e);
	        } catch (MdException e) {
	        	fireDataFetchError(e);
	        } catch (JDBCTableModelException e) {
	        	fireDataFetchError(e);
	        } catch (WsAppServerLibraryException e) {
	        	fireDataFetchError(e);
	        }
	    }

	    private void fetchDataPreemptive()
	        throws 
	        SQLException, JDBCTableModelException, MdException, WsAppServerFailException,
	        WsAppServerCodeException, WsAppServerLibraryException {
	    	
			try {
		    	// Delegates to the current helper; only an app server failure here can trigger the
		    	// switch to JDBC metadata.
		    	m_mdTypeHelper.fetchDataPreemptive();
			} catch (WsAppServerFailException e) {
				
				// If using JDBC metadata, simply rethrow exception
				if (m_metadataMode == MODE_JDBCMETADATA)
					throw e;
				
				// The prompt names the table and shows the server's error text as details.
				String msg = bundle.messageString("JDBCPhysicalTableTableModel.MetadataOutOfSyncPrompt.txt", getTableDisplayName());					
				int rc = MessageUtil.displayDetailsMessage(msg, 
															JOptionPane.WARNING_MESSAGE, 
															JOptionPane.YES_NO_OPTION, 
															e.getMessage());
				// A return of No keeps SAS metadata and rethrows the failure. Any other return
				// switches this model to JDBC metadata.
				if (rc == JOptionPane.NO_OPTION)
					throw e;
				
				// Tears down the SAS setup before switching: closes its app server and statement
				// and drops the columns built from SAS metadata.
				m_mdTypeHelper.close();
				removeAllColumns();
				// The mode must change before the new fetch, because getQuery reads it to build
				// SELECT * instead of the stored column list.
				setMetadataMode(MODE_JDBCMETADATA);		
				m_mdTypeHelper = new JDBCMetadataTypeHelper();				
				// Creates a new DataManager for the new helper. Its first fetch reads the result
				// set and rebuilds the columns from it.
				m_mdTypeHelper.init();
				m_mdTypeHelper.fetchDataPreemptive();
			}
	    }
    }
}
