/*
 * Contract of a Hadoop statement transform as used by the details panel and the options prompt
 * model. It produces generated code in three segments, the statement and the code before and after
 * it, each built for a caller-supplied context segment, and holds a free-form string of additional
 * options. Its limits and filters on data sources and targets decide which tables the details
 * panel offers and whether adding a table replaces or appends.
 */
package com.ralnoro.wadmin.transforms.hadoop.common;

import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

public interface IHadoopStatementTransform extends IHadoopTransform
{
	
	/**
	 * Event type that HadoopStatementOptionsModelListener matches before copying the event data
	 * into the options prompt.
	 */
	public static final String ADDITIONAL_STATEMENT_OPTIONS_CHANGED = "stmt options changed";

   /**
    * All three generators declare the same checked exceptions for code generation, metadata,
    * remote, server and library definition failures.
    */
   public abstract ICodeSegment getGeneratedHadoopStatement( ICodeSegment context )
                                                                                    throws CodegenException,
                                                                                    MdException,
                                                                                    RemoteException,
                                                                                    BadServerDefinitionException,
                                                                                    BadLibraryDefinitionException,
                                                                                    ServerException;

   public abstract ICodeSegment getGeneratedPostHadoopCode( ICodeSegment context )
                                                                                  throws CodegenException,
                                                                                  MdException,
                                                                                  RemoteException,
                                                                                  BadServerDefinitionException,
                                                                                  BadLibraryDefinitionException,
                                                                                  ServerException;

   public abstract ICodeSegment getGeneratedPreHadoopCode( ICodeSegment context )
                                                                                 throws CodegenException,
                                                                                 MdException,
                                                                                 RemoteException,
                                                                                 BadServerDefinitionException,
                                                                                 BadLibraryDefinitionException,
                                                                                 ServerException;

   /**
    * Value shown in the ADDITIONAL_STATEMENT_OPTIONS prompt of HadoopStatementOptionModel.
    */
   public String getAdditionalStatementOptions();
   
   public void setAdditionalStatementOptions(String options);

   /**
    * When this is 1, the details panel clears the existing sources before adding; the panel's
    * getState also takes this value to pick the input panel's state.
    */
   public int getMaxDataSourcesCount();

   /**
    * When this is 1, the details panel clears the existing targets before adding; it also sets the
    * output panel's state.
    */
   public int getMaxDataTargetsCount();

   void setIsHadoopServerRequired( boolean value );

   /**
    * The details panel offers only the container tables that this accepts as inputs, and those
    * that isFileSupportedAsTarget accepts as outputs.
    */
   boolean isFileSupportedAsSource( IExternalTable file );

   boolean isFileSupportedAsTarget( IExternalTable file );
}
