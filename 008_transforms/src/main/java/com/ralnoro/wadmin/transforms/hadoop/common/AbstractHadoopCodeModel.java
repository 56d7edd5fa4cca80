/*
 * Implements the code generator interface with fixed answers and keeps one piece of state, the job
 * set through setJob. The code-producing methods return null, and the header and footer methods
 * give back the segment they were given, unchanged. The status, identity, property and user-code
 * getters return null or false, and every setter except setJob ignores its argument. Callers
 * therefore get no code, no name and no completeness from this class unless a subclass overrides
 * these methods.
 */
package com.ralnoro.wadmin.transforms.hadoop.common;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.INotifyListener;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.ICodeGenerator;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.ICodeSource;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAdminResource;

import java.io.PrintStream;
import java.rmi.RemoteException;
import java.util.List;

public class AbstractHadoopCodeModel implements ICodeGenerator {

    /* the resource bundle for this class */
    private static WAdminResource bundle =
            WAdminResource.getBundle(AbstractHadoopCodeModel.class);
    
    // The private data members
    private IJob m_job;

    
    /**
     * Returns null for any environment, so callers must handle a missing body.
     */
    public ICodeSegment getBodyCode(ICodeGenerationEnvironment environment)
            throws CodegenException, RemoteException, MdException,
            BadServerDefinitionException, BadLibraryDefinitionException,
            ServerException {
        return null;
    }

    /**
     * Returns null rather than an empty array.
     */
    public ICodeSegment[] getCodeSegments(ICodeGenerationEnvironment environment)
            throws MdException, RemoteException, BadLibraryDefinitionException,
            BadServerDefinitionException, ServerException, CodegenException {
        return null;
    }

    /**
     * Both getCompleteCode overloads return null whatever they receive.
     */
    public ICodeSegment getCompleteCode(ICodeSegment codeSegment)
            throws CodegenException, MdException, RemoteException,
            BadServerDefinitionException, BadLibraryDefinitionException,
            ServerException {
        return null;
    }

    public ICodeSegment getCompleteCode(
            ICodeGenerationEnvironment environment) throws CodegenException,
            MdException, RemoteException, BadServerDefinitionException,
            BadLibraryDefinitionException, ServerException {
        return null;
    }

    /**
     * No server is stored, so this is null even after setExecutionServer is called.
     */
    public IServer getExecutionServer() {
        return null;
    }

    /**
     * The footer step adds nothing; the incoming segment, or null if null was passed, comes
     * straight back.
     */
    public ICodeSegment getGeneratedCodeFooter(ICodeSegment codeSegment,
            IServer defaultServer, boolean allowContainerBlocks,
            boolean insertJobBlock) throws CodegenException, MdException,
            RemoteException, BadServerDefinitionException,
            BadLibraryDefinitionException, ServerException {
        return codeSegment;
    }

    /**
     * Same pass-through as the footer: the segment is returned untouched.
     */
    public ICodeSegment getGeneratedCodeHeader(ICodeSegment codeSegment,
            IServer defaultServer, boolean allowContainerBlocks,
            boolean insertJobBlock) throws CodegenException, MdException,
            RemoteException, BadServerDefinitionException,
            BadLibraryDefinitionException, ServerException {
        return codeSegment;
    }

    /**
     * Returns whatever was last given to setJob, or null if it was never called.
     */
    public IJob getJob() {
        return m_job;
    }

    public void setJob(IJob j) {
        m_job = j;
    }

    /**
     * Ignores defaultServer and returns null instead of falling back to it.
     */
    public IServer getServerForStep(IServer defaultServer)
            throws BadServerDefinitionException,
            BadLibraryDefinitionException {
        return null;
    }

	@Override
	public boolean isComplete() {
		// Always reports incomplete, yet getReasonsIncomplete below gives null, not a list of
		// reasons.
		return false;
	}

	@Override
	public boolean hasWarnings() {
		return false;
	}

	@Override
	public List getReasonsIncomplete() {
		return null;
	}

	@Override
	public List getWarnings() {
		// Null, not an empty list, even though hasWarnings is false.
		return null;
	}

	@Override
	public boolean isNew() {
		return false;
	}

	@Override
	public boolean isChanged() {
		// Always false, so setChanged(true) cannot be seen through this method.
		return false;
	}

	@Override
	public void setChanged(boolean isChanged) {
	}

	/**
	 * Listeners are not recorded, so no change notifications reach them.
	 */
	@Override
	public void addNotifyListener(INotifyListener lsnr) {
	}

	@Override
	public void removeNotifyListener(INotifyListener lsnr) {
	}

	@Override
	public void dump(PrintStream strm) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public IModel getModel() {
		// No owning model is held here.
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public void setDescription(String p_Description) {
	}

	@Override
	public String getName() {
		// Name and ID stay null because setName keeps nothing and no ID is ever assigned.
		return null;
	}

	@Override
	public void setName(String p_name) {
	}

	@Override
	public String getID() {
		return null;
	}

	@Override
	public String getUserProperty(String name) {
		// Properties set through setUserProperty are not stored, so every lookup returns null.
		return null;
	}

	@Override
	public void setUserProperty(String name, String value) {
	}

	@Override
	public void removeUserProperty(String name) {
	}

	@Override
	public IUserWrittenCodeContainer getUserWrittenCode() {
		return null;
	}

	@Override
	public boolean isCodeGenerationEnabled() {
		// Code generation reports disabled whatever setCodeGenerationEnabled was given.
		return false;
	}

	@Override
	public boolean isGenerateDISHeaderAndFooters() {
		return false;
	}

	@Override
	public boolean isUsingUserWrittenCode() {
		// User-written code is never reported as in use, and getUserWrittenCode returns null.
		return false;
	}

	@Override
	public void setCodeGenerationEnabled(boolean isEnabled) {
	}

	@Override
	public void setExecutionServer(IServer server) {
	}

	@Override
	public void setGenerateDISHeaderAndFooters(boolean generateHeaderFooters) {
	}

	@Override
	public void setUseUserWrittenCode(boolean isUse) {
	}

	/**
	 * The code source passed in is discarded.
	 */
	@Override
	public void setUserWrittenCode(ICodeSource codeSource) {
	}
	
    
    
    
}
