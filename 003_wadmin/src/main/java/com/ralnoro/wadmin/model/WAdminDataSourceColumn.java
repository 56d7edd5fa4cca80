package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.Column;
import com.ralnoro.query.datasources.DataSourceColumn;
import com.ralnoro.query.datasources.DataSourceTable;

import java.io.Serializable;

/**
 * Represents a metadata column to the WAdminDataSource.
 * 
 */
class WAdminDataSourceColumn extends DataSourceColumn implements Serializable {
   
   /*
    * handle to parent DataSourceTable
    */
   protected WAdminDataSourceTable m_parent;
   
   /*
    * Column Object for the metadata column specified 
    * by this object
    */
   protected Column m_wColumn;
   
   /*
    * The SQL type for the for this column. Derived from m_wColumn.
    */
   protected int m_type;

   /**
    * Constructor
    */
   public WAdminDataSourceColumn( WAdminDataSourceTable owner, Column col ) {
      m_parent = owner;
      m_wColumn = col;
      
      // The SQL type is computed once here, so later changes to the column's SAS type or format do
      // not change getSqlType.
      m_type = WAdminDataSource.mapSasToSqlType( m_wColumn.getSASColumnType(), 
                                                 m_wColumn.getSASFormat() );
   }

   /**
    * (see WsDataSourceColumn)
    */
   public Object getUnderlyingColumn() {
      return m_wColumn;
   }
   
   /**
    * (see WsDataSourceColumn)
    */
   public String getQualifiedName() {
      // For example, table "SALES (A5X.B1)" and column AMOUNT give "SALES (A5X.B1).AMOUNT". The
      // separator is always a literal ".".
      return new StringBuffer().append( getParent().getQualifiedName() )
             .append(".")
             .append( getName() )
             .toString();
   }
   
   /**
    * (see WsDataSourceColumn)
    */
   public DataSourceTable getParent() {
      return m_parent;
   }
   
   /**
    * (see WsDataSourceColumn)
    */
   public int getLength() {
      return m_wColumn.getColumnLength();
   }
   
   /**
    * (see WsDataSourceColumn)
    */
   public String getName() {
      return m_wColumn.getName();
   }
   
   /**
    * (see WsDataSourceColumn)
    */
   public int getSqlType() {
      return m_type;
   }
   
   /**
    * (see WsDataSourceColumn)
    * @return null because the WAdminDataSourceColumn does not maintain a label
    */
   public String getLabel() {
      return null;
   }
   
   /**
    * (see WsDataSourceColumn)
    * @return the metadata sas format specified for the column
    */
   public String getFormat() {
      return m_wColumn.getSASFormat();
   }
   
   /**
    * (see WsDataSourceColumn)
    * @return the metadata sas informat specified for the column
    */
   public String getInformat() {
      return m_wColumn.getSASInformat();
   }
   
   /*
    * (see WsDataSourceColumn)
    * @return true iff the metadata column's nullable flag is 1
    */
   public boolean isNullable() {
      // Any value other than 1, including 0, counts as not nullable.
      return m_wColumn.getIsNullable() == 1;
   }
   
}
