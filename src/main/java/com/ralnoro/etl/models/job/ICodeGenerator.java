/*
 * Declares what a code-generating object offers: its id, name and description, change and
 * completeness state with listeners, named user properties, the server it runs on, switches for
 * code generation and for user-written code, and the calls that produce its code. IJob and
 * ITransform both extend it, so jobs and steps share these calls. Code is built as an
 * ICodeSegment. Header and footer are written into a segment the caller passes. getCompleteCode
 * joins header, body and footer, either into a new segment taken from an environment or into a
 * given one. GenerateSource.genSource builds a job's code through the environment overload and
 * reads the text with getCode.
 */
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * An object that generates code: a job or a step of a job.
 */
public interface ICodeGenerator
{
    String getID();

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    com.ralnoro.etl.models.IModel getModel();

    boolean isNew();

    boolean isChanged();

    void setChanged(boolean bChanged);

    boolean isComplete();

    java.util.List getReasonsIncomplete();

    boolean hasWarnings();

    java.util.List getWarnings();

    void addNotifyListener(com.ralnoro.etl.models.INotifyListener lsnr);

    void removeNotifyListener(com.ralnoro.etl.models.INotifyListener lsnr);

    String getUserProperty(String name);

    void setUserProperty(String name, String value);

    void removeUserProperty(String name);

    void dump(java.io.PrintStream strm);

    void dispose();

    /**
     * IJob and ITransform both extend this interface, so this pair is how a generator is tied to a
     * job.
     */
    IJob getJob();

    void setJob(IJob job);

    IServer getExecutionServer();

    void setExecutionServer(IServer server);

    boolean isCodeGenerationEnabled();

    void setCodeGenerationEnabled(boolean bEnabled);

    boolean isGenerateDISHeaderAndFooters();

    void setGenerateDISHeaderAndFooters(boolean bGenerate);

    boolean isUsingUserWrittenCode();

    void setUseUserWrittenCode(boolean bUse);

    IUserWrittenCodeContainer getUserWrittenCode();

    /**
     * Declares ServerException because ICodeSource.getCode throws it when the code is kept on a
     * server that cannot be read.
     */
    void setUserWrittenCode(ICodeSource codeSource) throws com.ralnoro.etl.models.ServerException;

    ICodeSegment getGeneratedCodeHeader(ICodeSegment codeSegment, IServer defaultServer, boolean allowContainerBlocks,
        boolean insertJobBlock) throws CodegenException, MdException, RemoteException, BadServerDefinitionException,
        BadLibraryDefinitionException, ServerException;

    ICodeSegment getGeneratedCodeFooter(ICodeSegment codeSegment, IServer defaultServer, boolean allowContainerBlocks,
        boolean insertJobBlock) throws CodegenException, MdException, RemoteException, BadServerDefinitionException,
        BadLibraryDefinitionException, ServerException;

    /** Header, body and footer in a new segment of the environment. */
    ICodeSegment getCompleteCode(ICodeGenerationEnvironment environment) throws CodegenException, MdException,
        RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException;

    /** Header, body and footer appended to the segment. */
    ICodeSegment getCompleteCode(ICodeSegment codeSegment) throws CodegenException, MdException, RemoteException,
        BadServerDefinitionException, BadLibraryDefinitionException, ServerException;
}
