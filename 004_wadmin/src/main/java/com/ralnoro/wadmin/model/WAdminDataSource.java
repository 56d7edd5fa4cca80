package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.query.Query;
import com.ralnoro.query.QueryException;
import com.ralnoro.query.datasources.DataSource;
import com.ralnoro.query.datasources.DataSourceColumn;
import com.ralnoro.query.datasources.DataSourceColumnList;
import com.ralnoro.query.datasources.DataSourceContainer;
import com.ralnoro.query.datasources.DataSourceContainerList;
import com.ralnoro.query.datasources.DataSourceTable;
import com.ralnoro.query.datasources.SasFormatUtil;
import com.ralnoro.query.datasources.SqlLogic;
import com.ralnoro.query.datasources.SqlProperties;
import com.ralnoro.query.models.MessageHandler;
import com.ralnoro.query.visuals.QueryResource;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.Types;

/**
 * Data source whose tables are WAdminDataSourceTable wrappers around metadata DataTable objects,
 * held in an in-memory list that every lookup scans linearly.
 */
public class WAdminDataSource extends DataSource implements Serializable {

    protected DataSourceContainerList m_tables = new DataSourceContainerList();

    /**
     * Because the field is transient, it is null after deserialization, and the initializer does
     * not run again.
     */
    protected transient SqlProperties m_properties = new SqlProperties(this);

    // Resource bundle for messages and strings
    protected static QueryResource bundle = new QueryResource(
            WAdminDataSource.class);

    // Resource bundle for messages and strings
    private static WAdminResource waBundle = WAdminResource.getBundle(WAdminDataSource.class);

    /**
     * Constructs a new data source.
     */
    public WAdminDataSource() throws QueryException {
        super(new MessageHandler());
    }

    /**
     * Releases the table list and the SQL properties.
     */
    public void close() {
        // The data source must not be used after close, because getItemCount, getItemNames,
        // getTable and addTable all dereference m_tables.
        m_tables = null;
        m_properties = null;
    }

    /**
     * Initializes the data source.
     */
    public void initialize() {

        // Nothing to initialize!
    }

    /**
     * Returns the qualified name of the data source.
     */
    public String getQualifiedName() {
        return getName();
    }

    /**
     * Returns the parent of the data source.
     */
    public DataSourceContainer getParent() {
        return (null);
    }

    /**
     * Returns the displayed name of the data source.
     */
    public String getName() {
        return waBundle.getString("WAdminDataSource.name.txt");
    }

    /**
     * A new SqlLogic is built on every call and is handed the inherited password list.
     */
    public SqlLogic getSqlLogic(Query query) {
        return (new WAdminSqlLogic(query, m_passwordList));
    }

    /**
     * Returns the SQL properties of the data source.
     * @see SqlProperties
     */
    public SqlProperties getProperties() {
        if (m_properties == null) {
            m_properties = new SqlProperties(this);
        }
        return (m_properties);
    }

    // implement DataSource abstract methods
    public void execute(String executeStr) {
    }

    /**
     * Returns the SQL table with the specified SQL name.
     *
     * @param strQualifiedTableName the SQL qualified table name
     */
    public DataSourceTable getTable(String strQualifiedTableName) {

        // Loop through all of the SQL tables
        DataSourceContainerList tableList = getItems();
        for (int index = 0; index < tableList.size(); index++) {

            String strQualifiedName = tableList.elementAt(index).getQualifiedName();
            // Only the text between the first "(" and the first ")" is compared, so "name (x.y)"
            // matches "x.y"; each table's qualified name must contain both parentheses or
            // substring throws.
            strQualifiedName = strQualifiedName.substring(strQualifiedName.indexOf("(") + 1, strQualifiedName.indexOf(")"));

            // Check if the table name matches the one you're looking for
            if (strQualifiedName.equals(strQualifiedTableName)) {
                return ((DataSourceTable) tableList.elementAt(index));
            }
        }

        return (null);
    }

    /* (non-Javadoc)
       * @see com.ralnoro.query.datasources.DataSource#getColumn(java.lang.String)
       */
    public DataSourceColumn getColumn(String strQualifiedColumnName) {

        String separatorString = getProperties().getCatalogSeparator();

        // Find the separator between the table name and the column name
        int pos = strQualifiedColumnName.lastIndexOf(separatorString);
        if (pos == -1)
            return (null);

        // Get the column's table
        DataSourceTable table = getTable(strQualifiedColumnName.substring(0, pos));
        if (table == null)
            return (null);

        // Get the column name from the qualified column name
        String strColumnName = strQualifiedColumnName.substring(pos + 1);

        // Loop through all of the columns of the table
        DataSourceColumnList columnList = table.getColumns();
        for (int index = 0; index < columnList.size(); index++) {

            // Check for the desired column
            DataSourceColumn column = columnList.elementAt(index);
            if (column.getName().equals(strColumnName)) {
                return (column);
            }
        }

        return (null);
    }

    // Methods for DataSourceContainer
    public int getItemCount() {
        return (m_tables.size());
    }

    /**
    * Returns a list of item names.
    *
    * @returns an array of SAS table names
    */
    public String[] getItemNames() {
        String[] names = new String[m_tables.size()];

        // Add all the children names to the list
        for (int index = 0; index < m_tables.size(); index++) {
            WAdminDataSourceTable table = (WAdminDataSourceTable) m_tables.elementAt(index);
            names[index] = table.getName();
        }

        return (names);
    }
    // Data manipulation
    public DataSourceContainerList getItems() {
        return (m_tables);
    }

    /**
     * Adds a table to this WAdminDataSource.
     *
     * @param wTable the table
     */
    public void addTable(DataTable wTable) {
        try {

            // Check if the table already exists
            WAdminDataSourceTable table = _tableForName(wTable.getFQID());
            if (table != null) {
                m_messages.addError(bundle.messageString("Message.DataSource.tableExists.fmt.txt", wTable.getName()));
            } else {
                // Add the table to the table list
                m_tables.addElement(new WAdminDataSourceTable(this, wTable));
            }
        } catch (RemoteException ex) {
            // A remote failure leaves the table list unchanged.
            Workspace.handleRemoteException(ex);
        }
    }

    /**
     * Maps a SAS variable type and format to an SQL type.
     */
    public static int mapSasToSqlType(String strType, String strFormat) {

        // Determine the SQL type of the variable

        // numeric variables
        int retType = 0;
        // The type code is matched case-insensitively; only numeric types consult the format, and
        // unknown codes map to Types.OTHER.
        if (strType.equalsIgnoreCase("N")) {
            retType = SasFormatUtil.getNumericSqlType(strFormat);
        } else if (strType.equalsIgnoreCase("C")) {
            retType = Types.CHAR;
        } else {
            retType = Types.OTHER;
        }

        return (retType);
    }

    /**
     * Returns the SQL table object with the specified qualified name.
     *
     *@param tableName the qualified name.
     */
    protected WAdminDataSourceTable _tableForName(String tableName) {
        WAdminDataSourceTable table;

        for (int index = 0; index < m_tables.size(); index++) {
            table = (WAdminDataSourceTable) m_tables.elementAt(index);
            if (tableName.equals(table.getQualifiedName())) {
                return (table);
            }
        }

        return (null);

    }
}
