/*
 * Base model for a job step that runs on a Hadoop server. It holds the step's settings: server,
 * configuration file reference, extra procedure options, verbose and delete-outputs flags, pre and
 * post code, and a configuration-overrides property set. Each setter records an undoable edit when
 * undo is supported and fires a model-changed event. Scalar settings persist in the HADOOP_OPTIONS
 * property set, the overrides as their own property set and the server as a compute location of
 * the step. getGeneratedCode writes the program in a fixed order: configuration file code, the pre
 * hook, the procedure header, the subclass statement, the procedure ending, then the post hook.
 * Lines tagged HDP_JOB_ID in a log become job links.
 */
package com.ralnoro.wadmin.transforms.hadoop.common;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.IFile;
import com.ralnoro.etl.models.data.dbmstypes.DBMSTypeFactory;
import com.ralnoro.etl.models.data.externalfile.IStructuredExternalFile;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.impl.ObjectComparator;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.impl.CodeGenerationEnvironment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.common.IExtendedAttributesPropertySet;
import com.ralnoro.etl.models.job.transforms.common.impl.BaseExtendedAttributePropertySet;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IHadoopServer;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.configuration.ConfigurationException;
import org.xml.sax.SAXException;

/**
 * Abstract class for all Hadoop transformation models
 */
public abstract class AbstractHadoopTransformModel 
                        extends AbstractDataTransform 
                        implements IHadoopTransform
{
	/**
	 * Resource bundle for user-facing text; getReasonsIncomplete reads the missing-server message
	 * from it.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(AbstractHadoopTransformModel.class);
	
    /**
     * Additional options
     */
	private String m_additionalOptions;
	
    /**
     * Fileref of the Hadoop configuration file
     */ 
	private String m_configFileRef;

    /**
     * Instance of hadoop server.
     */
	private IHadoopServer m_hadoopServer;

    /**
     * Persisted under the "Verbose" option; when true, getGeneratedHadoopProcedure appends the
     * verbose keyword to the procedure statement.
     */
    private boolean m_isVerbose=false;
    
    /** metadata property */
    private static final String HADOOPFILE_ROLE = "HadoopFile"; //$NON-NLS-1$
    
    /**
     * Property set name under which every scalar option of this step is loaded and saved;
     * protected so subclasses can store their own options in the same set.
     */
    protected static final String PROPERTYSET_NAME = "HADOOP_OPTIONS";
    private static final String PROPERTY_NAME_CONFIG_FILEREF = "ConfigFileRef";
    private static final String PROPERTY_NAME_ADDITIONAL_PROC_OPTIONS = "AdditionalProcOptions";
    private static final String PROPERTY_NAME_HADOOP_PRE_CODE="HadoopPreCode";
    private static final String PROPERTY_NAME_HADOOP_POST_CODE="HadoopPostCode";
    private static final String PROPERTY_NAME_DELETE_OUTPUTS="DeleteOutputs";
    /**
     * Serves as the property set name, set role and object name of the overrides container, and as
     * the name findPropertySet searches for on load and save.
     */
    private static final String PROPERTY_SET_NAME_CONFIG_OVERRIDES = "ConfigurationOverrides";
    /**
     * Owned by this step: it is saved and deleted along with the step, its IDs are remapped in
     * updateIDs, and any change in it makes isChanged report true.
     */
    private IExtendedAttributesPropertySet m_configurationOverrides;

    public boolean m_isHadoopContainerStep = false;

	private boolean m_bDeleteOutputs;
	
	private String m_strHadoopPreCode;
	private String m_strHadoopPostCode;
    /**
     * Filled from log lines by addMatchingTagLine and emptied by clearExistingMatchingLines;
     * duplicates, judged by HadoopJobLink.equals, are not added.
     */
    private List<HadoopJobLink> m_lstHadoopJobLinks = new ArrayList<HadoopJobLink>();
    
    private static final String HADOOP_JOB_ID_TAG = "HDP_JOB_ID";
    
    /**
     * Tags returned by getTags; only lines containing one of these are handled in
     * addMatchingTagLine.
     */
    private static final String [] PARSING_TAGS = {
		HADOOP_JOB_ID_TAG
	};

    public AbstractHadoopTransformModel(String sID, IModel model)
    {
        // The parent constructor runs first so getModel, undo support and event firing are
        // available to the setters called below.
        super(sID, model);
        // m_bDeleteOutputs starts false, so this call really changes it to true and fires an
        // event; loadFromOMR also uses true as the default when no value is stored.
        setDeleteOutputs(true); // default
        // Default configuration file reference; loadFromOMR uses the same call as its fallback, so
        // a step with no stored reference gets a work table name.
        setConfigFileRef(CodeGenerationEnvironment.createWorkTableName(2));

        // A fresh overrides container exists from the start, so getConfigurationOverrides is
        // non-null for a new step; loadFromOMR replaces it when a stored set is found.
        IExtendedAttributesPropertySet config = new BaseExtendedAttributePropertySet(
                model.createIDForNewObject(sID),model);
        config.setPropertySetName(PROPERTY_SET_NAME_CONFIG_OVERRIDES);
        config.setSetRole(PROPERTY_SET_NAME_CONFIG_OVERRIDES);
        config.setName(PROPERTY_SET_NAME_CONFIG_OVERRIDES);
        setConfigurationOverrides(config);
        // Pre and post code start as empty strings; generation checks for both null and empty, so
        // either means no user code is written.
        setHadoopPostCode("");
        setHadoopPreCode("");
    }

    public int getDBMSExecutionType()
    {
        // Reports this step as executing under the HADOOP DBMS type by looking up that type's id
        // in the shared factory.
        return DBMSTypeFactory.getInstance().getDBMSType("HADOOP").getDBMSTypeID();
    }
    
    public void addHadoopJobLink(HadoopJobLink jobLink){
    	// Relies on HadoopJobLink.equals, so a link repeated in the log, with equal id, name and
    	// URL, is stored once.
    	if (m_lstHadoopJobLinks.contains(jobLink)){
    		return; //should already exist . can't add the same link twice
    	}
    	m_lstHadoopJobLinks.add(jobLink);
    	
    }
    
    /**
     * Removes one equal link; the contains check only makes an absent link a quiet no-op.
     */
    public void removeHadoopJobLink(HadoopJobLink jobLink){
    	if (!m_lstHadoopJobLinks.contains(jobLink)){
    		return;
    	}
    	m_lstHadoopJobLinks.remove(jobLink);
    	
    }
    
    public void clearHadoopJobLinks(){
    	m_lstHadoopJobLinks.clear();
    }
    
    /**
     * Returns the internal list itself, so callers see later additions and clears and can change
     * it directly.
     */
    public List<HadoopJobLink> getHadoopJobLinks(){
    	return m_lstHadoopJobLinks;
    }
    
    /**
     * Hadoop steps never offer adding a work table.
     */
    public boolean isAddWorkTableAvailable()
    {
        return false;
    }
    
    @Override
    public void addDefaultSettings() throws MdException, RemoteException 
    {
        // The parent defaults are applied first; the Hadoop server default is then layered on top.
        super.addDefaultSettings();

        
		// The default server is named in the application defaults file; when the property is
		// absent or empty, no server is assigned and the step stays incomplete.
		WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();
		String defaultServer = file.getPropertyString("Workspace.DefaultHadoopServer");
		if (defaultServer != null && defaultServer.length() > 0)
		{
			OMRAdapter omr = new OMRAdapter(getModel(), Workspace.getMdFactory(),
					"loadDefaultServer");
			// Any failure while resolving the default server is only logged at info level, so a
			// stale or unreachable default leaves the server unset without blocking creation.
			try
			{
				Root mdObject = (Root)omr
						.acquireOMRObject(defaultServer, "ServerComponent");
				if (mdObject != null)
				{
					IServer server = (IServer) omr
							.acquireObjectUsingTemplate(mdObject);
					setHadoopServer((IHadoopServer) server);
				}
			}
			catch (Exception e)
			{
				ModelLogger.getDefaultLogger().info(e);
			}
			finally
			{
				// The adapter is disposed in finally so it is released whether or not the lookup
				// succeeded.
				omr.dispose();
			}
		}
    }

    /**
     * Allow sub-classes to override the option model creator.
     * @return
     * @throws IOException
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws FileNotFoundException
     * @throws ServerConnectionException
     * @throws ServiceException
     * @throws MdException
     */
    protected IPromptModel createOptionModel()
        throws IOException,
               ParserConfigurationException,
               SAXException,
               FileNotFoundException,
               ServerConnectionException,
               ServiceException, MdException
    {
        // Default option model for Hadoop transforms; subclasses return their own prompt model to
        // show extra options.
        return new HadoopOptionModel(getModel(), this);
    }

	/**
     * Get the property set that describes the configuration overrides 
     * @return
     */
    public IExtendedAttributesPropertySet getConfigurationOverrides()
    {
        return m_configurationOverrides;
    }
    
    /**
     * Set the configuration overrides property set
     * @param container IExtendedAttributesPropertySet
     */
    private void setConfigurationOverrides(IExtendedAttributesPropertySet container)
    {
        // Same-instance assignment is a no-op, so the current container is not marked deleted and
        // then restored.
        if (container == m_configurationOverrides)
            return;
        
        // The replaced container is queued for deletion, so saving the step removes its stored
        // copy; the new one is taken off that queue in case it was queued earlier.
        if (m_configurationOverrides != null)
            addToDeletedObjects(m_configurationOverrides);

        m_configurationOverrides = container;
        
        if (m_configurationOverrides != null)
        	removeFromDeletedObjects(m_configurationOverrides);
    }

	@Override
	public String getHadoopPreCode()
	{
		return m_strHadoopPreCode;
	}

	@Override
	public void setHadoopPreCode(String preCode)
	{
		// Unchanged values return early, so no undoable edit or event is produced; undo and redo
		// reuse this setter and stop here once the value is already in place.
		if (ObjectComparator.isEqual(m_strHadoopPreCode, preCode))
			return;

		if (isUndoSupported())
			undoableEditHappened(new HadoopPreCodeUndoable(m_strHadoopPreCode, preCode));
		m_strHadoopPreCode = preCode;
		fireModelChangedEvent("HadoopModel:PreCodeChanged", m_strHadoopPreCode);
	}

	@Override
	public String getHadoopPostCode()
	{
		return m_strHadoopPostCode;
	}

	@Override
	public void setHadoopPostCode(String postCode)
	{
		// Mirrors setHadoopPreCode: no-op on equal values, otherwise undo record, assignment and a
		// PostCodeChanged event carrying the new text.
		if (ObjectComparator.isEqual(m_strHadoopPostCode, postCode))
			return;
		
		if (isUndoSupported())
			undoableEditHappened(new HadoopPostCodeUndoable(m_strHadoopPostCode, postCode));
		
		m_strHadoopPostCode = postCode;
		fireModelChangedEvent("HadoopModel:PostCodeChanged", m_strHadoopPostCode);
	}

	/*
	 * @seecom.sas.etl.models.impl.AbstractMetadataObject#deleteFromOMR(com.ralnoro.
	 * etl.models.impl.OMRAdapter)
	 */
	@Override
	public void deleteFromOMR(OMRAdapter omr) throws MdException,
			RemoteException
	{
		// A step never saved has nothing stored, so there is nothing to delete.
		if (isNew())
			return;
		
		// Deletes the owned overrides property set along with the step.
		if (m_configurationOverrides != null)
			m_configurationOverrides.deleteFromOMR(omr);
	}
	
	@Override
	public void updateIDs(Map mapIDs)
	{
		// IDs assigned on save are remapped for the overrides container too, so it keeps matching
		// its stored object.
		super.updateIDs(mapIDs);

		if (m_configurationOverrides != null)
			m_configurationOverrides.updateIDs(mapIDs);
	}
	
	public abstract String getAbsoluteName();
	
	@Override
	public abstract String getDisplayType();
	
	public abstract String getTransformClass();
	
	protected abstract String getTransformRole();
	
	/**
	 * Opens the procedure step and indents twice; getGeneratedHadoopProcedureEnding unindents
	 * twice, so both must change together to keep the indentation balanced.
	 */
	private final ICodeSegment getGeneratedHadoopProcedure(
			ICodeSegment codeSegment) throws BadServerDefinitionException
	{
		codeSegment.addSourceCode("proc hadoop\n");
		codeSegment.indent();
		String configRef = getConfigFileRef();
		// An empty or null reference falls back to a unique work table name from the segment, so
		// the generated options line always names something.
		if (configRef == null || configRef.length() == 0)
	        configRef = codeSegment.getUniqueWorkTableName();
		
        // The generated macro writes nothing when the sysexist check on SAS_HADOOP_CONFIG_PATH
        // succeeds; otherwise it writes the options assignment with the reference, for example
        // options = cfg1 when the reference is cfg1.
        codeSegment.addSourceCode("%macro etls_proc_hadoop_config_file();\n");
        codeSegment.addSourceCode("%if %sysfunc(sysexist(SAS_HADOOP_CONFIG_PATH)) \n%then %do;\n");
        codeSegment.addSourceCode("\n");
        codeSegment.addSourceCode("%end;\n");
        codeSegment.addSourceCode("%else %do;\n");
        codeSegment.addSourceCode("   options = ");
        codeSegment.addSourceCode(configRef);
        codeSegment.addSourceCode(" ");
        codeSegment.addSourceCode("\n");
        codeSegment.addSourceCode("%end;\n");
        codeSegment.addSourceCode("%mend;\n\n");
        codeSegment.addSourceCode("%etls_proc_hadoop_config_file()\n\n");
		
		// Additional procedure options
		String additionalOptions = getAdditionalOptions();
		// Extra options are copied verbatim onto the procedure statement before verbose and
		// credentials.
		if (additionalOptions != null && additionalOptions.length() > 0)
			codeSegment.addSourceCode(additionalOptions);

	    if (isVerbose())
	    {
	    	codeSegment.addSourceCode(" verbose");
	    }

		// Not null-checked here: getGeneratedCode throws earlier when no server is set, and this
		// method is only reached from there.
		IHadoopServer server = getHadoopServer();
		// Credentials go on their own line as username and password options when the server yields
		// any, choosing auth-domain handling from the application setting; an empty string adds
		// nothing.
		String userpass = server.getUserIdPasswordString(LibraryUtil.isApplicationUsingAuthDomainForPasswords(),"username","password");
		
		if(userpass != null && userpass.length() > 0){
			codeSegment.addSourceCode("\n").addSourceCode(userpass);
		}
		
		// The semicolon closes the procedure statement, so everything after it is statements
		// inside the procedure.
		codeSegment.addSourceCode(";\n");
		codeSegment.indent();
		
        // When deletion is on, each target that is an external table with a file on a Hadoop
        // server gets an hdfs delete of that file name; other targets are skipped. A target file
        // /out/part gives hdfs delete="/out/part";
        if (isDeleteOutputs() && getDataTargetsCount() > 0)
        {
        	for (IDataObject d: getDataTargets())
        	{
        		if (d instanceof IExternalTable)
        		{
        			IExternalTable e = (IExternalTable) d;
        			IStructuredExternalFile file = e.getFile();
        			if (file != null && file.getAccessServer() instanceof IHadoopServer)
        			{
        				codeSegment.addSourceCode("hdfs delete=\"").addSourceCode(file.getFileName()).addSourceCode("\";\n");
        			}
        		}
        	}
        }
        
        // User pre code sits after the deletes and before the subclass statement, still inside the
        // procedure.
        String preCode = getHadoopPreCode();
        if (preCode!=null && preCode.length()>0)
        {
        	codeSegment.addSourceCode(preCode).addSourceCode("\n");
        }
    
		return codeSegment;
	}
	
	private final ICodeSegment getGeneratedHadoopProcedureEnding(
			ICodeSegment codeSegment) throws CodegenException, MdException,
			RemoteException, BadServerDefinitionException,
			BadLibraryDefinitionException, ServerException
	{
        // User post code follows the subclass statement and precedes run, so it still runs inside
        // the procedure.
        String postCode = getHadoopPostCode();
        if (postCode!=null && postCode.length()>0)
        {
        	codeSegment.addSourceCode(postCode).addSourceCode("\n");
        }
		codeSegment.unIndent().unIndent();
		// run; closes the procedure block opened by getGeneratedHadoopProcedure.
		codeSegment.addSourceCode("run;\n\n");
		
		return codeSegment;
	}

	@Override
    public final ICodeSegment getGeneratedCode(
			ICodeSegment codeSegment, 
			boolean validate) 
		throws CodegenException, MdException, RemoteException, 
			BadServerDefinitionException, BadLibraryDefinitionException, 
			ServerException
	{
		// Final, so subclasses shape output only through getGeneratedHadoopStatement and the pre
		// and post hooks; the parent's code comes first.
		super.getGeneratedCode(codeSegment, validate);

        IHadoopServer server = getHadoopServer();
        // Generation stops without a server, since the configuration file code and credentials
        // both come from it.
        if (server == null)
            throw new CodegenException("Hadoop Server cannot be null",null);

        try
        {
            // The server writes the code defining the configuration file under the reference name,
            // applying the overrides; a configuration failure is rethrown as a ServerException.
            codeSegment.addSourceCode(server.getGeneratedFileNameDSCode(getConfigFileRef(), getConfigurationOverrides()));
        }
        catch (ConfigurationException e)
        {
            throw new ServerException(e);
        }

        // The configuration file code is part of codeSegment so the preHadoopCode can use it.
        getGeneratedPreHadoopCode(codeSegment);
        
        // The configuration file code is part of codeSegment so the HDFS delete can use it.
        getGeneratedHadoopProcedure(codeSegment);
        // The subclass's own statement goes between the header, with its deletes and pre code, and
        // the ending, with post code and run.
        getGeneratedHadoopStatement(codeSegment);
        getGeneratedHadoopProcedureEnding(codeSegment);

        
		// The post hook runs after run;, outside the procedure.
		getGeneratedPostHadoopCode(codeSegment);
		
		return codeSegment;
	}
	
	@Override
    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
	{
        // The parent state loads first; the step object is then fetched so its property sets and
        // compute locations can be read.
        super.loadFromOMR(omr);

        TransformationStep mdoStep = (TransformationStep)omr.acquireOMRObject(this);
        // Each option falls back to a default when absent: a new work table name for the
        // reference, the current value for additional options, empty strings for pre and post
        // code.
        setConfigFileRef(loadStringOptionFromOMR(omr, PROPERTYSET_NAME, PROPERTY_NAME_CONFIG_FILEREF, CodeGenerationEnvironment.createWorkTableName(2))); 
        setAdditionalOptions(loadStringOptionFromOMR(omr, PROPERTYSET_NAME, PROPERTY_NAME_ADDITIONAL_PROC_OPTIONS, m_additionalOptions));
        
        setHadoopPreCode(loadStringOptionFromOMR(omr,PROPERTYSET_NAME,PROPERTY_NAME_HADOOP_PRE_CODE,""));
        setHadoopPostCode(loadStringOptionFromOMR(omr,PROPERTYSET_NAME,PROPERTY_NAME_HADOOP_POST_CODE,""));
        
        // The overrides container is replaced only when a stored set exists; otherwise the one
        // made in the constructor remains.
        PropertySet configoverrides = findPropertySet(omr, mdoStep, PROPERTY_SET_NAME_CONFIG_OVERRIDES, 0);
        if (configoverrides != null)
        {
            IExtendedAttributesPropertySet config = new BaseExtendedAttributePropertySet(configoverrides.getFQID(),getModel());
            config.loadFromOMR(omr);
            setConfigurationOverrides(config);
        }
        
        setVerbose(loadBooleanOptionFromOMR(omr, PROPERTYSET_NAME, "Verbose", false));
        setDeleteOutputs(loadBooleanOptionFromOMR(omr,PROPERTYSET_NAME,PROPERTY_NAME_DELETE_OUTPUTS,true));
        IHadoopServer hadoopServer = null;
        
        // Of the compute locations, only ServerComponent objects that resolve to a Hadoop server
        // count; with several, the last one wins, and with none the server becomes null.
        for (Object obj: mdoStep.getComputeLocations())
        {
        	Root host = (Root) obj;
        	
        	if ("ServerComponent".equals(host.getCMetadataType()))
        	{
        		IServer server = (IServer) omr.acquireObject(host);
        		if (server instanceof IHadoopServer)
        			hadoopServer = (IHadoopServer) server;
        	}
        }
        
        setHadoopServer(hadoopServer);

        // The setters above mark the step changed; clearing the flag makes a freshly loaded step
        // read as unmodified.
        setChanged(false); //we just discard the change events generated during loadFromOMR
	}
	
    @Override
    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        // Unchanged steps are skipped entirely; isChanged includes the overrides container, so an
        // edited override alone still forces a save.
        if (!isChanged())
        	return;

        super.saveToOMR(omr);
        TransformationStep mdoStep = (TransformationStep)omr.acquireOMRObject(this);
        saveStringOptionToOMR(omr, PROPERTYSET_NAME, PROPERTY_NAME_CONFIG_FILEREF, getConfigFileRef());
        saveStringOptionToOMR(omr, PROPERTYSET_NAME, PROPERTY_NAME_ADDITIONAL_PROC_OPTIONS, getAdditionalOptions());
        saveBooleanOptionToOMR(omr, PROPERTYSET_NAME, "Verbose", isVerbose());
        saveStringOptionToOMR(omr, PROPERTYSET_NAME, PROPERTY_NAME_HADOOP_PRE_CODE, getHadoopPreCode());
        saveStringOptionToOMR(omr, PROPERTYSET_NAME, PROPERTY_NAME_HADOOP_POST_CODE, getHadoopPostCode());        
        saveBooleanOptionToOMR(omr, PROPERTYSET_NAME, PROPERTY_NAME_DELETE_OUTPUTS, isDeleteOutputs());
        
        IExtendedAttributesPropertySet config = getConfigurationOverrides();
        if (config != null)
        {
            // The stored overrides set is removed from the step before the current container is
            // saved and added back, so the step holds one such set.
            PropertySet configPS = findPropertySet(omr, mdoStep, PROPERTY_SET_NAME_CONFIG_OVERRIDES, 0);
            mdoStep.getPropertySets().remove(configPS);

            config.saveToOMR(omr);
            mdoStep.getPropertySets().add(omr.acquireOMRObject(config));
        }
        
        // Save the Hadoop server
        List computeLocations = mdoStep.getComputeLocations();
        // Walks backward so removing an index does not shift entries not yet visited; every
        // compute location whose server product is HADOOP is dropped before the current server is
        // added.
        for (int i = computeLocations.size() - 1; i >= 0; i--)
        {
        	Root s = (Root)computeLocations.get(i);
        	IServer server = (IServer)omr.acquireObject(s);
        	if ("HADOOP".equals(server.getProductName()))
        			computeLocations.remove(i);
        }
        IHadoopServer hadoopServer = getHadoopServer();
        // With no server set, the step is saved with no Hadoop compute location, which loadFromOMR
        // reads back as null.
        if (hadoopServer!=null)
        {
        	computeLocations.add(omr.acquireOMRObject(hadoopServer));
        }
        
        // After a full save the model matches metadata again, so the changed flag is cleared.
        setChanged(false); //zero modifications
    }
    
    /**
     * @param value
     */
    public void setAdditionalOptions(String value) {
        // Equal values return early, avoiding an empty undo entry and a redundant event.
        if (ObjectComparator.isEqual(m_additionalOptions, value))
            return;
        
        if(isUndoSupported())
            undoableEditHappened(new SetAdditionalOptionsUndoable(m_additionalOptions, value));
        
		m_additionalOptions = value;
		fireModelChangedEvent("HadoopModel:AdditionalOptionsValueChanged", m_additionalOptions);
	}

    /**
     * The undoable for setting the additional options.
     */
    private class SetAdditionalOptionsUndoable extends AbstractUndoableEdit {
        private String m_oldValue;
        private String m_newValue;
        
        public SetAdditionalOptionsUndoable(String oldValue, String newValue) {
            m_oldValue = oldValue;
            m_newValue = newValue;
        }
        
        @Override
        public void undo(){
            // super.undo checks that undo is allowed and throws CannotUndoException otherwise,
            // before the old value is restored through the public setter.
            super.undo();
            AbstractHadoopTransformModel.this.setAdditionalOptions(m_oldValue);
        }
        
        @Override
        public void redo(){
            super.redo();
            AbstractHadoopTransformModel.this.setAdditionalOptions(m_newValue);
        }
    }
    
    /**
     * @return the addtional options associated with this Hadoop transformation
     */
    public String getAdditionalOptions(){
        return m_additionalOptions;
    }
    
    /**
     * @param value set the Configuration File Reference name
     */
    public void setConfigFileRef(String value) {
        // Same pattern as the other setters; the event carries null rather than the new value, so
        // listeners must read getConfigFileRef.
        if(ObjectComparator.isEqual(m_configFileRef, value))
            return;
        
        if(isUndoSupported())
            undoableEditHappened(new SetConfigFileRefValueUndoable(m_configFileRef, value));
        m_configFileRef = value;
        
		fireModelChangedEvent("HadoopModel:ConfigFileRefValueChanged", null);
	}

    /**
     * The undoable for setting the configuration file ref.
     * property.
     */
    private class SetConfigFileRefValueUndoable extends AbstractUndoableEdit {
        private String m_oldValue;
        private String m_newValue;
        
        public SetConfigFileRefValueUndoable(String oldValue, String newValue) {
            m_oldValue = oldValue;
            m_newValue = newValue;
        }
        
        @Override
        public void undo(){
            super.undo();
            AbstractHadoopTransformModel.this.setConfigFileRef(m_oldValue);
        }
        
        @Override
        public void redo(){
            super.redo();
            AbstractHadoopTransformModel.this.setConfigFileRef(m_newValue);
        }
    }

    /**
     * @return Configuration File Reference name
     */
    public String getConfigFileRef(){
        return m_configFileRef;
    }
    
    /**
     * @return the Hadoop Server assigned to this transform
     */
	public IHadoopServer getHadoopServer()
	{
		return m_hadoopServer;
	}

	/**
	 * Set the hadoop server
	 */
	public void setHadoopServer(IHadoopServer server)
	{
		// Compares by identity, so a different object for the same server still counts as a
		// change.
		if (m_hadoopServer == server)
			return;
        
        if(isUndoSupported())
            undoableEditHappened(new  SetHadoopServerUndoable(m_hadoopServer, server));
 
        m_hadoopServer = server;
        
		// The event carries the new server, which may be null when the server is cleared.
		fireModelChangedEvent("HadoopModel:ServerValueChanged", server);
	}

    /**
     * The undoable for setting the HadoopServer property.
     */
    private class SetHadoopServerUndoable extends AbstractUndoableEdit 
    {
        private IHadoopServer m_oldValue;
        private IHadoopServer m_newValue;
        
        public SetHadoopServerUndoable(IHadoopServer oldValue, IHadoopServer newValue)
        {
            m_oldValue = oldValue;
            m_newValue = newValue;
        }
        
        @Override
        public void undo()
        {
            super.undo();
			AbstractHadoopTransformModel.this.setHadoopServer(m_oldValue);
        }
        
        @Override
        public void redo()
        {
            super.redo();
			AbstractHadoopTransformModel.this.setHadoopServer(m_newValue);
        }
    }
    
	public List<String> getTags() {
		// Returns a fixed-size list backed by the static tag array; adding or removing throws.
		return Arrays.asList(PARSING_TAGS);
	}
	
	public void addMatchingTagLine(String message) {
		if (message == null || message.length()==0) {
			return;
		}
		if (message.contains(HADOOP_JOB_ID_TAG)) {
			// Fields are comma-separated as tag, job id, job name, URL. For HDP_JOB_ID, job_7,
			// sort the link gets id job_7 and name sort, with no URL; a line without a second
			// field adds nothing.
			String[] sp = message.split(","); // tag, job id, job name, job URL
			if (sp.length > 1 ){
				HadoopJobLink hj = new HadoopJobLink();
				hj.setJobId(sp[1].trim());
				if (sp.length > 2 ){
					hj.setJobName(sp[2].trim());
					if (sp.length > 3 ){
						hj.setJobURL(sp[3].trim());
					}
				}
				addHadoopJobLink(hj);
			} 
		}
		
	}

	/**
	 * Clears all job links, so a new log scan starts from an empty list.
	 */
	public void clearExistingMatchingLines() {
		clearHadoopJobLinks();
		
	}
    /**
     * Hadoop steps offer no separate validation, so getCompleteValidateCode returns the segment
     * untouched.
     */
    public boolean isValidateAvailable()
    {
        return false;
    }
    
    public ICodeSegment getCompleteValidateCode(ICodeSegment codeSegment)
    	throws CodegenException, MdException, RemoteException, 
    		BadServerDefinitionException, BadLibraryDefinitionException, 
    		ServerException
    {
    	// Returns the code without any setup code.
    	return codeSegment;
    }
    
    public boolean isVerbose()
    {
         return m_isVerbose;
    }
    
    public void setVerbose(boolean value)
    {
        // Same-value calls return early, so undo and redo end without recording another edit.
        if(m_isVerbose==value)
          return;
    
        if(isUndoSupported())
          undoableEditHappened(new SetVerboseUndoable(m_isVerbose, value));
    
        m_isVerbose=value;      
        fireModelChangedEvent("HadoopModel:VerboseValueChanged", null);
    }



    /**
     * Undoable edit for specifying the "verbose" property .
     */
    private class SetVerboseUndoable extends AbstractUndoableEdit
    {
        private boolean m_oldValue;
        private boolean m_newValue;
    
        public SetVerboseUndoable(boolean oldValue, boolean newValue)
        {
            m_oldValue = oldValue;
            m_newValue = newValue;
        }
    
        public void undo()
        {
            // Restores the earlier flag through setVerbose, which fires the usual change event.
            super.undo();
            AbstractHadoopTransformModel.this.setVerbose(m_oldValue);
        }
    
        public void redo()
        {
            super.redo();
            AbstractHadoopTransformModel.this.setVerbose(m_newValue);
        }
    }
    
    @Override
    public abstract ICodeSegment getGeneratedHadoopStatement(
        		ICodeSegment segment) throws CodegenException, MdException,
        			RemoteException, BadServerDefinitionException,
        			BadLibraryDefinitionException, ServerException;
        
        
    /**
     * Hook that runs before the procedure but after the configuration file code, so subclass code
     * can use that file; the default adds nothing.
     */
    @Override
    public ICodeSegment getGeneratedPreHadoopCode(ICodeSegment segment)
        throws CodegenException, MdException, RemoteException,
            BadServerDefinitionException, BadLibraryDefinitionException,
            ServerException {
        return segment;
    }

    /**
     * Hook that runs after run; and outside the procedure; the default adds nothing.
     */
    @Override
    public ICodeSegment getGeneratedPostHadoopCode(ICodeSegment segment)
        throws CodegenException, MdException, RemoteException,
            BadServerDefinitionException, BadLibraryDefinitionException,
            ServerException {
        return segment;
    }

	public boolean isDeleteOutputs()
	{
		return m_bDeleteOutputs;
	}

	public void setDeleteOutputs(boolean bDeleteOutputs)
	{
		if (bDeleteOutputs == m_bDeleteOutputs)
			return;
		
		if (isUndoSupported())
			undoableEditHappened(new SetDeleteOutputsUndoable(m_bDeleteOutputs, bDeleteOutputs));
		
		m_bDeleteOutputs = bDeleteOutputs;
		// The event carries the new flag as a Boolean object.
		fireModelChangedEvent("HadoopModel:DeleteOutputs", new Boolean(bDeleteOutputs));
	}

    private class SetDeleteOutputsUndoable extends AbstractUndoableEdit
    {
        boolean m_old;
        boolean m_new;

        public SetDeleteOutputsUndoable(boolean bOld, boolean bNew)
        {
            m_old = bOld;
            m_new = bNew;
        }

        @Override
        public void undo()
        {
            super.undo();
            // Calls the enclosing model's setter, like the other undoable classes.
            setDeleteOutputs(m_old);
        }

        @Override
        public void redo()
        {
            super.redo();
            setDeleteOutputs(m_new);
        }
    }
    
    public IFile createFileObject(String name)
    {
        // The file is created through the model's object factory, keyed to this step's id, with
        // both its name and file name set to the given name and tagged with the HadoopFile role.
        IFile file = getModel().getObjectFactory().createNewFile(getID());
        file.setName(name);
        file.setFileName(name);
        file.setTextRole(HADOOPFILE_ROLE);
        return file;
    }    

    public boolean isComplete() 
    {
    	// Complete only when the parent checks pass, a server is set and no source or target fails
    	// the Hadoop file check.
    	return super.isComplete()
    		&& isHadoopServerComplete()
    		&& getInputsOutputsNotHadoopFiles().isEmpty();
    }
    
	public boolean isHadoopServerComplete()
	{
		return getHadoopServer() != null;
	}

	
    protected List<String> getInputsOutputsNotHadoopFiles()
    {
    	// Sources and targets are checked together; the copy keeps the step's own lists untouched.
    	List<IDataObject> all = new ArrayList<IDataObject>(getDataSourceList());
    	all.addAll(getDataTargetList());

    	List<String> notHadoops = new ArrayList<String>();
    	for (IDataObject d: all)
    	{
    		// Each data object gives at most one message: not an external table, no file defined,
    		// or a file not on a Hadoop server. A plain table named A gives "A not an external
    		// table".
    		if (d instanceof IExternalTable)
    		{
    			IExternalTable e = (IExternalTable) d;
    			IStructuredExternalFile file = e.getFile();
    			if (file != null)
    			{
	    			if (!(file.getAccessServer() instanceof IHadoopServer))
	    			{
	    				notHadoops.add(d.getName() + " not a Hadoop file");
	    			}
    			}
    			else
    			{
    				notHadoops.add(d.getName() + " no file defined");
    			}
    		}
    		else
    		{
    			notHadoops.add(d.getName() + " not an external table");
    		}
    	}
    	
    	return notHadoops;
    }

    // Default: indicate this object has changed if any of the contained objects have changed.
    public boolean isChanged()
    {
    	// The step counts as changed when its own state or its overrides container changed.
    	return super.isChanged()
    		|| m_configurationOverrides.isChanged();
		}
    
	/**
	 * Returns the completness status and reason incompleteness
	 */
	public List getReasonsIncomplete()
	{
		// The parent's reasons come first; then the missing-server message and one message per
		// source or target that is not a Hadoop file.
		List reasons = super.getReasonsIncomplete();
		
		if (!isHadoopServerComplete()
			&& getHadoopServer() == null)
		{
			reasons.add(bundle.getString("AbstractHadoopTransformModel.HadoopServer.IsNotSet.txt")); 
		}
		
		reasons.addAll(getInputsOutputsNotHadoopFiles());
		
		return reasons;
	}


    /**
     * The undoable for setting the hadoop pre code property.
     */
    private class HadoopPreCodeUndoable extends AbstractUndoableEdit {
        private String m_oldValue;
        private String m_newValue;
        
        public HadoopPreCodeUndoable(String oldValue, String newValue) {
            m_oldValue = oldValue;
            m_newValue = newValue;
        }
        
        @Override
        public void undo(){
            super.undo();
            // Restores the earlier pre code through the public setter, which fires PreCodeChanged
            // again.
            AbstractHadoopTransformModel.this.setHadoopPreCode(m_oldValue);
        }
        
        @Override
        public void redo(){
            super.redo();
            AbstractHadoopTransformModel.this.setHadoopPreCode(m_newValue);
        }
    }    

    /**
     * The undoable for setting the hadoop post code property.
     */
    private class HadoopPostCodeUndoable extends AbstractUndoableEdit {
        private String m_oldValue;
        private String m_newValue;
        
        public HadoopPostCodeUndoable(String oldValue, String newValue) {
            m_oldValue = oldValue;
            m_newValue = newValue;
        }
        
        @Override
        public void undo(){
            super.undo();
            // Restores the earlier post code through the public setter, which fires
            // PostCodeChanged again.
            AbstractHadoopTransformModel.this.setHadoopPostCode(m_oldValue);
        }
        
        @Override
        public void redo(){
            super.redo();
            AbstractHadoopTransformModel.this.setHadoopPostCode(m_newValue);
        }
    }          
}
