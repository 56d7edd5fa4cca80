package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.query.datasources.DataSourceColumnList;
import com.ralnoro.query.datasources.DataSourceContainer;
import com.ralnoro.query.datasources.DataSourceContainerList;
import com.ralnoro.query.datasources.DataSourceTable;
import com.ralnoro.query.datasources.RelationshipList;

import java.io.Serializable;
import java.util.List;

/**
 * The WAdminDataSourceTable is the class that represents a metadata 
 * table held in the WAdmin system.
 *
 */
class WAdminDataSourceTable extends DataSourceTable implements Serializable {
   /*
    * Handle to the WAdminDataSource that this 
    * DataSourceTable object is a part of
    */
   protected WAdminDataSource m_parent;

   /*
    * Handle to the Workspace Table. Used to read the columns
    * of the table.
    */
   protected DataTable m_wTable;
   
   /*
    * Used for lazy initialization. A handle to all of the columns
    * contained within the table.
    */
   protected DataSourceColumnList m_columns;   
   
   /**
    * Construct a WAdminDataSourceTable
    */
   public WAdminDataSourceTable( WAdminDataSource parent, DataTable oWTable ) {
      // Columns are not read here. The first getColumnCount or getColumns call builds them.
      m_parent = parent;
      m_wTable = oWTable;
      m_columns = null;
   }
   
   /**
    * Implemented by superclass, but not needed.
    */
   public void initialize() {
   }
   
   /**
    * (see WAdminDataSource)
    */
   public String getName() {
      return m_wTable.getName();
   }
   
   /**
    * (see WAdminDataSource)
    */
   public String getQualifiedName() {
      // WAdminDataSource.getTable recovers the FQID from between the parentheses, so this format
      // and that parsing must change together.
      return new StringBuffer()
                  .append( m_wTable.getTableName() )
                  .append( " (" )
                  .append( m_wTable.getFQID() )
                  .append( ")" )
                  .toString();
   }
   
   /**
    * (see WAdminDataSource)
    * @return this object's handle to its parent
    */
   public DataSourceContainer getParent() {
      return m_parent;
   }
   
   /**
    * (see WAdminDataSource)
    */
   public RelationshipList getRelationships() {
      return null;
   }
   
   /**
    * (see WAdminDataSource)
    */
   public Object getUnderlyingTable() {
      return m_wTable;
   }
   
   /**
    * (see WAdminDataSource)
    */
   public int getItemCount() {
      // A table holds columns but no nested containers, so item queries report none.
      return 0;
   }
   
   /**
    * (see WAdminDataSource)
    */
   public String[] getItemNames() {
      return null;
   }
   
   /**
    * (see WAdminDataSource)
    */
   public DataSourceContainerList getItems() {
      return null;
   }
   
   /**
    * (see WsDataSourceTable)
    */
   public int getColumnCount() {
      if( m_columns == null )
         _readColumnInfo();
     
      return m_columns.size();
   }
   
   /**
    * (see WsDataSourceTable)
    */
   public DataSourceColumnList getColumns() {
      if( m_columns == null )
         _readColumnInfo();
      
      return m_columns;
   }
   
   /**
    * Constructs the list of columns that are part of this table.
    */
   protected void _readColumnInfo() {
      // On any exception the trace is printed, m_columns is reset to null and the error is
      // rethrown, so a later call reads the columns again.
      try {
         m_columns = new DataSourceColumnList();
         List metaColumns = m_wTable.getColumns();
      
         for( int i = 0; i < metaColumns.size(); i++ ) {
            Column currentColumn = (Column)metaColumns.get(i);
            WAdminDataSourceColumn dsColumn = new WAdminDataSourceColumn(this, currentColumn);
            m_columns.addElement( dsColumn );
         }
      }
      catch( Exception e ) {
         e.printStackTrace();
         m_columns = null;
         throw new RuntimeException( e );
      }
   }   

   
}
