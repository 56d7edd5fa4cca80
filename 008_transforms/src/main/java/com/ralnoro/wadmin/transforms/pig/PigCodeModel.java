/*
 * Gives the Pig transformation a code-model object whose only kept state is the owning job, set
 * through setJob and read back through getJob. Each other query answers a fixed null or false, and
 * each setter, listener and disposal method drops its argument, so nothing set on it can be read
 * back. During code generation the body, the segments and the complete code are null. The header
 * and footer calls hand back the body segment they receive unchanged, so wrapping a body with them
 * leaves it as it was.
 */
package com.ralnoro.wadmin.transforms.pig;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.INotifyListener;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.ICodeSource;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.transforms.hadoop.common.AbstractHadoopCodeModel;
import com.ralnoro.workspace.WAdminResource;

import java.io.PrintStream;
import java.rmi.RemoteException;
import java.util.List;

public class PigCodeModel extends AbstractHadoopCodeModel {

    private static WAdminResource bundle = WAdminResource
            .getBundle(PigCodeModel.class);

    /**
     * Owning job, which is null until setJob is called; setJob(null) clears it again.
     */
    private IJob m_job;

    public PigCodeModel() {

    }

    /**
     * Listeners are not stored, so this model sends no change notices to anyone.
     */
    @Override
    public void addNotifyListener(INotifyListener lsnr) {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void dump(PrintStream strm) {

    }

    @Override
    public String getDescription() {

        return null;
    }

    @Override
    public String getID() {

        return null;
    }

    @Override
    public IModel getModel() {

        return null;
    }

    @Override
    public String getName() {

        return null;
    }

    /**
     * Callers get null, not an empty list, for both reasons and warnings, so they must check
     * before iterating.
     */
    @Override
    public List getReasonsIncomplete() {

        return null;
    }

    @Override
    public String getUserProperty(String key) {

        return null;
    }

    @Override
    public List getWarnings() {

        return null;
    }

    /**
     * Reports no warnings, no change, no completeness and not new, whatever setter was called
     * before, because the setters keep nothing.
     */
    @Override
    public boolean hasWarnings() {

        return false;
    }

    @Override
    public boolean isChanged() {

        return false;
    }

    @Override
    public boolean isComplete() {

        return false;
    }

    @Override
    public boolean isNew() {

        return false;
    }

    @Override
    public void removeNotifyListener(INotifyListener lsnr) {

    }

    @Override
    public void removeUserProperty(String key) {

    }

    @Override
    public void setChanged(boolean state) {

    }

    @Override
    public void setDescription(String description) {

    }

    @Override
    public void setName(String name) {

    }

    @Override
    public void setUserProperty(String key, String value) {

    }

    /**
     * User-written code is neither held nor reported in use; setUseUserWrittenCode and
     * setUserWrittenCode below store no value.
     */
    @Override
    public IUserWrittenCodeContainer getUserWrittenCode() {

        return null;

    }

    @Override
    public boolean isUsingUserWrittenCode() {

        return false;
    }

    @Override
    public void setUseUserWrittenCode(boolean state) {

    }

    @Override
    public void setUserWrittenCode(ICodeSource userWrittenCodeSource) {

    }

    /**
     * The environment is not read, and no body code is produced for any input.
     */
    @Override
    public ICodeSegment getBodyCode(ICodeGenerationEnvironment environment)
            throws CodegenException, RemoteException, MdException,
            BadServerDefinitionException, BadLibraryDefinitionException,
            ServerException {

        return null;

    }

    @Override
    public ICodeSegment[] getCodeSegments(
            ICodeGenerationEnvironment environment) throws MdException,
            RemoteException, BadLibraryDefinitionException,
            BadServerDefinitionException, ServerException, CodegenException {

        return null;
    }

    /**
     * Both getCompleteCode overloads give null, whether they are passed a fragment or an
     * environment.
     */
    @Override
    public ICodeSegment getCompleteCode(ICodeSegment codeFragment)
            throws CodegenException, MdException, RemoteException,
            BadServerDefinitionException, BadLibraryDefinitionException,
            ServerException {

        return null;

    }

    @Override
    public ICodeSegment getCompleteCode(ICodeGenerationEnvironment environment)
            throws CodegenException, MdException, RemoteException,
            BadServerDefinitionException, BadLibraryDefinitionException,
            ServerException {

        return null;
    }

    @Override
    public IServer getExecutionServer() {

        return null;
    }

    /**
     * Returns the segment it was given as the same object; the server and the two flags change
     * nothing, so a body passed with generateTrapCode true comes back untouched.
     */
    @Override
    public ICodeSegment getGeneratedCodeFooter(ICodeSegment bodyCode,
            IServer executionServer, boolean userWrittenCodeDevelopmentMode,
            boolean generateTrapCode) throws CodegenException, MdException,
            RemoteException, BadServerDefinitionException,
            BadLibraryDefinitionException, ServerException {

        return bodyCode;
    }

    /**
     * Like the footer, the header adds nothing and returns the body it was passed.
     */
    @Override
    public ICodeSegment getGeneratedCodeHeader(ICodeSegment bodyCode,
            IServer executionServer, boolean userWrittenCodeDevelopmentMode,
            boolean generateTrapCode) throws CodegenException, MdException,
            RemoteException, BadServerDefinitionException,
            BadLibraryDefinitionException, ServerException {

        return bodyCode;

    }

    @Override
    public IJob getJob() {

        return m_job;
    }

    @Override
    public void setJob(IJob owningJob) {
        m_job = owningJob;
    }

    /**
     * The user-specified server is not consulted, and no server is resolved for the step.
     */
    @Override
    public IServer getServerForStep(IServer userSpecifiedExecutionServer)
            throws BadServerDefinitionException, BadLibraryDefinitionException {
        return null;
    }

    /**
     * Code generation reads as disabled even after setCodeGenerationEnabled(true), which stores
     * nothing.
     */
    @Override
    public boolean isCodeGenerationEnabled() {
        return false;
    }

    @Override
    public boolean isGenerateDISHeaderAndFooters() {
        return false;
    }

    @Override
    public void setCodeGenerationEnabled(boolean state) {

    }

    /**
     * Setting an execution server has no effect, and getExecutionServer still gives null
     * afterwards.
     */
    @Override
    public void setExecutionServer(IServer server) {

    }

    @Override
    public void setGenerateDISHeaderAndFooters(boolean state) {

    }

}
