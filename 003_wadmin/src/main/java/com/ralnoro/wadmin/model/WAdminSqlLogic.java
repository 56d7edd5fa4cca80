/*
 * Builds SQL name text for query columns and tables whose data source tables wrap metadata
 * DataTable objects. genColumnName adds a table qualifier only when m_fMultipleTables is set,
 * using the correlation name or, if that is empty, the DataTable's table name. genSQLForTable adds
 * the parent container's name when the data source has multiple layers, and appends an AS clause
 * when there is a correlation name. Every name part goes through genIdentifier.
 */
package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.DataTable;
import com.ralnoro.query.Query;
import com.ralnoro.query.datasources.DataSource;
import com.ralnoro.query.datasources.DataSourceContainer;
import com.ralnoro.query.datasources.DataSourceTable;
import com.ralnoro.query.datasources.SqlLogic;
import com.ralnoro.query.datasources.SqlProperties;
import com.ralnoro.query.models.Column;
import com.ralnoro.query.models.Table;

import java.util.Hashtable;

public class WAdminSqlLogic extends SqlLogic {

   /**
    * Creates a SqlLogic
    */
   public WAdminSqlLogic() {
      super();
   }
   
   /**
    * creates a SqlLogic
    */
   public WAdminSqlLogic( Query query, Hashtable passwordList ) {
      super( query, passwordList );
   }
   
   /**
    * creates a SqlLogic
    */
   public WAdminSqlLogic( SqlProperties sqlProps ) {
      super( sqlProps );
   }
   
   /**
    * (see SqlLogic)
    */   
   public String genColumnName( Column c ) {
      // the table name comes from the underlying metadata DataTable
      String name = "";
      
      // A qualifier is added only when several tables are in play; for example, correlation name
      // "a" and column "X" give genIdentifier("a") + "." + genIdentifier("X").
      if ( m_fMultipleTables ) {
         String s = c.getParent().getCorrelationName();
         if ( s == null 
                  || s.length() == 0 ) {
            // With no correlation name, the underlying DataTable's table name is used instead; the
            // cast relies on getUnderlyingTable returning a DataTable.
            s = ((DataTable)c.getParent().getDataSourceTable().getUnderlyingTable()).getTableName();
         }
         name += genIdentifier( s );
         
         // qualifier separator
         name += ".";
      }
      // column name
      name += genIdentifier( c.getName() );
      
      return name;      
   }
   
   /**
   * Generates the SQL string for the specified table, prepending the parent
   * name when the data source has multiple layers.
   */
   protected String genSQLForTable( Table t ) {
      String name = "";
      // A null table gives an empty string rather than an exception.
      if ( t == null )
         return name;
      
      DataSourceTable oDST = t.getDataSourceTable();
      DataSource oDS = oDST.getDataSource();
      if ( oDS.getHasMultipleLayers() ) {
         String parentName = null;
         
         DataSourceContainer oParent = oDST.getParent();
         if ( oParent != null )
            parentName = oParent.getName();
      
         // A null or empty parent name adds neither a prefix nor a dot.
         if ( parentName != null
                  && parentName.length() > 0 ) {
            name += genIdentifier( parentName );
            name += ".";
         }
      }
      
      name += genIdentifier( ((DataTable)oDST.getUnderlyingTable()).getTableName() );
      String s = t.getCorrelationName();
      // For example, table T with correlation name t gives the identifier for T, then " AS ", then
      // the identifier for t.
      if ( s != null && s.length() > 0 )
         name += " AS " + genIdentifier(s);
   
      return name;
   }
}
