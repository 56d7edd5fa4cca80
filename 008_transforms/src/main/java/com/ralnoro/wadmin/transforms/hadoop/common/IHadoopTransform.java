package com.ralnoro.wadmin.transforms.hadoop.common;

import com.ralnoro.etl.models.ILogParsingObject;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.common.IExtendedAttributesPropertySet;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IHadoopServer;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.List;

/**The interface for Hadoop Container Transformation in common*/
public interface IHadoopTransform extends IDataTransform, ILogParsingObject {

	/**
	 * text constants used in this transform.
	 */
	public static final String PROMPT_NAME_VERBOSE = "Verbose";
	/**
	 * Change names for this transform's properties all share the "HadoopModel:" prefix, and every
	 * value must be distinct so one change cannot be taken for another. Each name lines up with
	 * the setter of the same property below, for example setVerbose here.
	 */
	public static final String VERBOSE_VALUE_CHANGED = "HadoopModel:VerboseValueChanged";
	/**
	 * Pairs with setConfigFileRef.
	 */
	public static final String CONFIG_FILEREF_VALUE_CHANGED = "HadoopModel:ConfigFileRefValueChanged";
	/**
	 * Pairs with setAdditionalOptions.
	 */
	public static final String ADDITIONAL_OPTIONS_CHANGED = "HadoopModel:AdditionalOptionsValueChanged";
	/**
	 * Pairs with setHadoopServer.
	 */
	public static final String HADOOP_SERVER_VALUE_CHANGED = "HadoopModel:ServerValueChanged";

	/**
	 * No setter in this interface matches this name, so whatever raises it lives in an
	 * implementing or extending type. Keep the value distinct from HADOOP_SERVER_VALUE_CHANGED,
	 * because the two differ only in their last word.
	 */
	public static final String HADOOP_SERVER_REQUIRED_CHANGED = "HadoopModel:ServerRequiredChanged";
	/**
	 * Like the server-required name, this has no matching member here. It is the one change name
	 * in the group that does not name a property of this interface.
	 */
	public static final String CHILD_STEP_CHANGED = "HadoopModel:ChildStepChanged";
	/**
	 * Pairs with setHadoopPreCode. It is kept apart from HADOOP_POST_CODE_CHANGED so the pre and
	 * post code blocks can be told apart.
	 */
	public static final String HADOOP_PRE_CODE_CHANGED = "HadoopModel:PreCodeChanged";
	/**
	 * Pairs with setHadoopPostCode.
	 */
	public static final String HADOOP_POST_CODE_CHANGED = "HadoopModel:PostCodeChanged";
	/**
	 * The value drops the "Changed" ending that its siblings carry. Any code that matches on the
	 * string rather than on this constant must use "HadoopModel:DeleteOutputs" exactly, so
	 * renaming the value breaks that match. It pairs with setDeleteOutputs.
	 */
	public static final String DELETE_OUTPUTS_CHANGED = "HadoopModel:DeleteOutputs";

	/**
	 * return the properties set
	 * 
	 * @return configuration overrides set
	 */
	public IExtendedAttributesPropertySet getConfigurationOverrides();

	/**
	 * return the hadoop server
	 * 
	 * @return the hadoop server used
	 */
	public IHadoopServer getHadoopServer();

	/**
	 * set the hadoop server
	 * 
	 * @param value
	 *            the value to set
	 */
	public void setHadoopServer(IHadoopServer value);

	/**
	 * return if outputs should be deleted
	 * 
	 * @return delete outputs
	 */
	public boolean isDeleteOutputs();

	/**
	 * set if outputs should be deleted
	 * 
	 * @param value
	 *            the value to set
	 */
	public void setDeleteOutputs(boolean value);
	
	/**
	 * set the config fileref name
	 * 
	 * @param value
	 *            the value to set
	 */
	public void setConfigFileRef(String value);

	/**
	 * return the config fileref
	 * 
	 * @return fileref
	 */
	public String getConfigFileRef();
	
	/**
	 * return if verbose code is generated
	 * 
	 * @return true/false
	 */
	public boolean isVerbose();

	/**
	 * set verbose code to be generated
	 * 
	 * @param value
	 *            the value to set
	 */
	public void setVerbose(boolean value);

	/**
	 * return the Hadoop pre code
	 * 
	 * @return pre code
	 */
	public String getHadoopPreCode();

	/**
	 * set hadoop pre code
	 * 
	 * @param value
	 *            the value to set
	 */
	public void setHadoopPreCode(String value);

	/**
	 * return the Hadoop post code
	 * 
	 * @return post code
	 */
	public String getHadoopPostCode();

	/**
	 * set the hadoop post code
	 * 
	 * @param value
	 *            the value to set
	 */
	public void setHadoopPostCode(String value);

	/**
	 * return the additional options
	 * 
	 * @return additional options
	 */
	public String getAdditionalOptions();

	/**
	 * set the additional options
	 * 
	 * @param value
	 *            the value to set
	 */
	public void setAdditionalOptions(String value);
	
	/**
	 * add a link to the step
	 * 
	 * @param link
	 *            the link to add
	 */
	public void addHadoopJobLink(HadoopJobLink link); 
	
	/**
	 * remove a link from the step
	 * 
	 * @param link
	 *            the link to remove
	 */
	public void removeHadoopJobLink(HadoopJobLink link); 
	
	/**
	 * clear all links from step
	 */
	public void clearHadoopJobLinks();
	
	/**
	 * returns the links on the step
	 * 
	 * @return the links
	 */
	public List<HadoopJobLink> getHadoopJobLinks();

	/**
	 * gets the generated pre-Hadoop code contributed by this transform.
	 * 
	 * @param step
	 *            ICodeSegment that generates the transform code is targeted to.
	 * @return ICodeSegment containing the Hadoop generated code.
	 * @throws CodegenException
	 * the etl code generation exception
	 * @throws MdException
	 * the metadata exception
	 * @throws RemoteException 
	 * the remote exception
	 * @throws BadServerDefinitionException 
	 * the badserverdefinitionexception
	 * @throws BadLibraryDefinitionException
	 * the badlibrarydefinitionexception
	 * @throws ServerException the serverexception
	 */
	public ICodeSegment getGeneratedPreHadoopCode(ICodeSegment step) throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException;

	/**
	 * gets the generated Hadoop code contributed by this transform.
	 * 
	 * @param step
	 *            ICodeSegment that generates the transform code is targeted to.
	 * @return ICodeSegment containing the Hadoop generated code.
	 * @throws CodegenException
	 * the etl code generation exception
	 * @throws MdException
	 * the metadata exception
	 * @throws RemoteException 
	 * the remote exception
	 * @throws BadServerDefinitionException 
	 * the badserverdefinitionexception
	 * @throws BadLibraryDefinitionException
	 * the badlibrarydefinitionexception
	 * @throws ServerException the serverexception
	 */
	public ICodeSegment getGeneratedHadoopStatement(ICodeSegment step) throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException;

	/**
	 * gets the generated post-Hadoop code contributed by this transform.
	 * 
	 * @param step
	 *            ICodeSegment that generates the transform code is targeted to.
	 * @return ICodeSegment containing the Hadoop generated code.   
	 * @throws CodegenException
	 * the etl code generation exception
	 * @throws MdException
	 * the metadata exception
	 * @throws RemoteException 
	 * the remote exception
	 * @throws BadServerDefinitionException 
	 * the badserverdefinitionexception
	 * @throws BadLibraryDefinitionException
	 * the badlibrarydefinitionexception
	 * @throws ServerException the serverexception
	 */
	public ICodeSegment getGeneratedPostHadoopCode(ICodeSegment step) throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException;
}
