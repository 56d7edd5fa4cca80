package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.DataTable;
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

import java.io.Serializable;
import java.sql.Types;

/**
 * Data source whose tables are metadata DataTables added through addTable. execute does nothing.
 */
public class WAdminDataSource extends DataSource implements Serializable {

   /**
    * List of all tables currently in the DataSource
    */
   protected DataSourceContainerList m_tables;
   
   /**
    * Transient, so it is null after deserialization until getProperties assigns it again.
    */
   protected transient SqlProperties m_properties;
   
   /**
    * Resource Bundle for localized strings.
    */
   protected static QueryResource bundle = new QueryResource(WAdminDataSource.class);
   
   /**
    * Resource Bundle for localized strings.
    */
   private static WAdminResource waBundle =
      new WAdminResource(WAdminDataSource.class);

   /**
    * Construct an empty DataSource
    */
   public WAdminDataSource() throws QueryException {
      super(new MessageHandler());
      
      m_tables = new DataSourceContainerList();
      m_properties = new SqlProperties(this);
   }
   
   /**
    * Close the DataSource and clean up resources
    */
   public void close() {
      // After close, getItemCount, getItems, and the table lookups read a null m_tables.
      m_tables = null;
      m_properties = null;
   }
   
   /**
    * Does nothing.
    */
   public void initialize() {
   }
   /**
    * (see WsDataSource)
    */
   public String getQualifiedName() {
      return getName();
   }

   /**
    * (see WsDataSource)
    */   
   public DataSourceContainer getParent() {
      return null;
   }
   
   /**
    * (see WsDataSource)
    */
   public String getName() {
      return waBundle.getString("WAdminDataSource.name.txt");
   }
   
   /**
    * (see WsDataSource)
    */
   public SqlLogic getSqlLogic(Query query) {
      return new WAdminSqlLogic(query, m_passwordList);
   }
   
   /**
    * (see WsDataSource)
    */
   public SqlProperties getProperties() {
      if (m_properties == null)
         m_properties = new SqlProperties(this);
      return m_properties;
   }
   
    /**
     * (see DataSource.java).  The implementation of execute has been left empty.
     */
   public void execute( String sQuery ) {
   }
   
    /**
     * (see WsDataSource)
     * @param fqid for the table
     * @returns handle to DataSourceTable
     */
   public DataSourceTable getTable(String fqid) {
      DataSourceContainerList lTables = getItems();
      
      for( int i = 0; i < lTables.size(); i++ ) {
         String qName = lTables.elementAt(i).getQualifiedName();
         // Qualified table names take the form "TableName (FQID)", as built by
         // WAdminDataSourceTable. The FQID is the text between the first "(" and the first ")", so
         // "SALES (A5X.B1)" yields "A5X.B1".
         String tableFqid = qName.substring(qName.indexOf("(") + 1, qName.indexOf(")"));
         
         if(tableFqid.equals(fqid))
            return (DataSourceTable)lTables.elementAt(i);
      }
      
      return null;
   }

   public DataSourceColumn getColumn(String qualifiedName) {
      // Everything before the last catalog separator is handed to getTable, so it must be a table
      // FQID. The rest is matched exactly and case-sensitively against column names.
      int index = qualifiedName.lastIndexOf(getProperties().getCatalogSeparator());
      
      if(index == -1)
         return null;
         
      String qualTable = qualifiedName.substring(0, index);
      DataSourceTable currentTable = getTable(qualTable);
      
      if(currentTable == null)
         return null;
      
      String qualColumn = qualifiedName.substring(index + 1);
      DataSourceColumnList lColumns = currentTable.getColumns();
      
      for( int i = 0; i < lColumns.size(); i++ ) {
         DataSourceColumn column = lColumns.elementAt(i);
         
         if( column.getName().equals(qualColumn) ) {
            return column;
         }
      }
      
      return null;
   }
   
   /**
    * (see WsDataSource)
    */
   public int getItemCount() {
      return m_tables.size();
   }
   
   /**
    * (see WsDataSource)
    */
   public String[] getItemNames() {
      String[] tableNames = new String[m_tables.size()];   
      for( int i = 0; i < m_tables.size(); i++ )
         tableNames[i] = ((WAdminDataSourceTable) m_tables.elementAt( i )).getName();
   
      return tableNames;
   }
   
   /**
    * (see WsDataSource)
    */
   public DataSourceContainerList getItems() {
      return m_tables;
   }
   
   public void addTable( DataTable oWTable ) {
      // When _tableForName returns a table, an error is queued in m_messages and nothing is added.
      if( _tableForName( new WAdminDataSourceTable( this, oWTable ).getQualifiedName() ) != null ) {
         m_messages.addError( bundle.messageString( "Message.DataSource.tableExists.fmt.txt",
                                                     oWTable.getName() ) );
         return;
      }
      
      WAdminDataSourceTable oTable = new WAdminDataSourceTable(this, oWTable);
      m_tables.addElement( oTable );
   }
   
   /**
    * Convert a SAS column type and format to a JDBC SQL data type. You can find SQL
    * data type identifiers in the <code>java.sql.Types</code> class.
    *
    * @param sSASType SAS logical data type - numeric or character (C or N)
    * @param sSASFormat The SAS format of the column, to be parsed
    * @return JDBC SQL data type
    */
   public static int mapSasToSqlType( String sSASType, String sSASFormat ) {
      // The type letter is compared ignoring case. N derives the type from the format, C always
      // maps to CHAR, and any other letter gives Types.OTHER.
      int nSqlDataType = Types.OTHER;
      
      if ( sSASType.equalsIgnoreCase("N") ) {
         nSqlDataType = SasFormatUtil.getNumericSqlType(sSASFormat);
      }
      else if ( sSASType.equalsIgnoreCase("C") ) {
         nSqlDataType = Types.CHAR;
      }

      return nSqlDataType;
   }
   
   /**
    * Returns a Table object given its name.
    *
    * @param sName the name of the table
    * @return the Table object, or null
    */
   protected WAdminDataSourceTable _tableForName( String sName ) {
      // Linear search with an exact, case-sensitive match on the full qualified name.
      WAdminDataSourceTable t = null;
      for ( int i = 0; i < m_tables.size(); i++ ) {
         t = (WAdminDataSourceTable) m_tables.elementAt( i );
         if ( sName.equals(t.getQualifiedName()) ) {
            return t;
         }
      }
      
      return null;
   }

}
