package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * A step that reads data objects (sources) and writes data objects (targets), with column
 * mappings between them and options.
 */
public interface IDataTransform extends ITransform
{
    IDataObject[] getDataSources();

    List getDataSourceList();

    int getDataSourcesCount();

    void addDataSource(IDataObject source);

    void addDataSource(int iIndex, IDataObject source);

    void removeDataSource(IDataObject source);

    boolean containsInDataSources(IDataObject source);

    boolean containsInDataTargets(IDataObject target);

    IDataObject[] getDataTargets();

    List getDataTargetList();

    int getDataTargetsCount();

    void addDataTarget(IDataObject target);

    void removeDataTarget(IDataObject target);

    /** The first target, or null. */
    IDataObject getDataTarget();

    ITable[] getSourceTables();

    ITable[] getTargetTables();

    int getMaxDataSourcesCount();

    int getMaxDataTargetsCount();

    boolean isValidAsSourceTable(IDataObject source);

    boolean isValidAsTargetTable(IDataObject target);

    boolean isAddInputAvailable();

    boolean isDeleteInputAvailable();

    boolean isAddOutputAvailable();

    boolean isDeleteOutputAvailable();

    boolean isAddWorkTableAvailable();

    /** Adds an input port (an empty source place). */
    void addInput();

    void deleteInput();

    void addOutput();

    void deleteOutput();

    /** Adds a new work table as target and returns it. */
    IWorkTable addNewWorkTable();

    IMapping[] getMappings();

    void addMapping(IMapping mapping);

    void removeMapping(IMapping mapping);

    /** Maps the target columns to the source columns of the same name. */
    void mapColumns();

    boolean isIncludedInMapping();

    void setIncludedInMapping(boolean bIncluded);

    boolean isIncludedInPropagation();

    void setIncludedInPropagation(boolean bIncluded);

    /**
     * The step's options. The exceptions are those of reading the options' template and the
     * servers its choices come from.
     */
    IPromptModel getOptionModel() throws java.io.FileNotFoundException, java.io.IOException,
        javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException,
        com.ralnoro.storage.exception.ServerConnectionException, com.ralnoro.services.ServiceException,
        com.ralnoro.metadata.remote.MdException;

    /** The options the step sets on one of its tables; made and kept when missing, as every caller uses them. */
    ITransformTableOptions getTableOptionObject(IPhysicalTable table, boolean bCreate);

    /** The step's own code (without header and footer). */
    ICodeSegment getGeneratedCode(ICodeSegment codeSegment, boolean validate) throws CodegenException, MdException,
        RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException;
}
