package com.ralnoro.wadmin.transforms.pig;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.IFile;
import com.ralnoro.etl.models.data.externalfile.IStructuredExternalFile;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.ModelList;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.impl.ObjectComparator;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.etl.models.job.impl.CodeGenerationEnvironment;
import com.ralnoro.etl.models.job.impl.CodeSegment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.common.IExtendedAttributesPropertySet;
import com.ralnoro.etl.models.job.transforms.common.impl.BaseExtendedAttributePropertySet;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IExtendedAttribute;
import com.ralnoro.etl.models.other.IHadoopServer;
import com.ralnoro.etl.models.prompts.IPromptDefinitionValue;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.IPromptValueChangeListener;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.prompts.PromptValueChangeEventInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.transforms.hadoop.common.AbstractHadoopStatementTransform;
import com.ralnoro.wadmin.transforms.hadoop.common.HadoopStatementOptionModel;
import com.ralnoro.wadmin.transforms.hadoop.common.HadoopStatementOptionsModelListener;
import com.ralnoro.wadmin.transforms.hadoop.common.HadoopStatementOptionsValueChangeListener;
import com.ralnoro.wadmin.transforms.hadoop.common.IHadoopStatementTransform;
import com.ralnoro.workspace.WAdminResource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * PigTransformModel contains attributes and methods that support the definition
 * of the Pig Transform.
 */
public class PigTransformModel extends AbstractHadoopStatementTransform
		implements IHadoopStatementTransform {
	private static WAdminResource bundle = WAdminResource
			.getBundle(PigTransformModel.class);
	private static final String PROPERTY_NAME_UDF_JARS_VALUE = "PigUdfJars"; 
	public static final String TRANSFORMATION_CLASS = "Pig"; 
	public static final String TRANSFORMATION_ROLE = "Pig"; 
	
	private static final String ARM_DISPLAY_NAME = "Hadoop Pig"; 
	
	public static final String PARAMETERS_VALUE_CHANGED = "PigModel:ParametersValueChanged"; 
	public static final String CODE_FILEREF_VALUE_CHANGED = "PigModel:CodeFileRefValueChanged"; 

	public static final String PARAMETERS_FILEREF_VALUE_CHANGED = "PigModel:ParametersFileRefValueChanged"; 

	protected static final String PROPERTYSET_NAME = "HADOOP_OPTIONS"; 
	protected static final String PROPERTY_NAME_HADOOP_VALUE = "HadoopValue"; 
	protected static final String PROPERTY_NAME_CODE_FILEREF = "CodeFileRefValue"; 
	protected static final String PROPERTY_SET_NAME_PIG_PARAMETERS = "PigParameters"; 
	protected static final String PROPERTY_NAME_JARS_VALUE = "JarsValue"; 
	protected static final String PROPERTY_NAME_PARAMETERS_FILEREF_VALUE = "ParametersFilerefValue"; 

	public static final String DEFAULT_PIG_METADATA_NAME = bundle
			.getString("Pig.DefaultPigMetadataName.txt"); 
	public static final String DEFAULT_PIG_METADATA_DESC = bundle
			.getString("Pig.DefaultPigMetadataDesc.txt"); 
	
	public static final String UDF_JAR_REMOVED = "PigJarRemoved";
	public static final String UDF_JAR_ADDED = "PigJarAdded";
	
	private static final String PIG_CODE_ROLE = "PigLatin";

	private IExtendedAttributesPropertySet m_parameters;
	private String m_parametersFileRef;
	private ModelList m_registerJarsList;
	private String m_pigFileRef;
	private IMapping m_pigCodeMapping;
	private IUserWrittenCodeContainer m_pigCodeContainer;
	private IPromptModel m_advancedOptions;

	/**
	 * Pig transformation meta data model.
	 * 
	 * @param sID
	 *            meta data id for transformation.
	 * @param iModel
	 *            the model graph object.
	 */
	public PigTransformModel(String sID, IModel iModel) {
		super(sID, iModel);
		// Work table index 0 is the default Pig code fileref and index 1 the default parameters
		// fileref. loadFromOMR, the prompt defaults and the prompt null fallbacks use the same
		// indices, so change them together.
		setPigFileRef(CodeGenerationEnvironment.createWorkTableName(0));

		m_pigCodeContainer = iModel.getObjectFactory().createUserWrittenHelper(
				this);
		m_pigCodeContainer.setActiveFlagLocation(0);
		m_pigCodeContainer.setContainerRole(PIG_CODE_ROLE);
		m_pigCodeContainer.setIsActive(true);
		m_pigCodeContainer.setSourceAttributes(true);
		m_pigCodeContainer.setTextType(PIG_CODE_ROLE);
		m_pigCodeContainer.setName(DEFAULT_PIG_METADATA_NAME);
		m_pigCodeContainer.setDescription(DEFAULT_PIG_METADATA_DESC);

		// Allow JAR file entries of 1..n
		m_registerJarsList = new ModelList(this, new String[] { UDF_JAR_ADDED,
				UDF_JAR_REMOVED }, 2, IFile.class);
		m_registerJarsList.setOwnerNotified(true);

		IExtendedAttributesPropertySet parameters = new BaseExtendedAttributePropertySet(
				iModel.createIDForNewObject(sID), iModel);
		parameters.setName(PROPERTY_SET_NAME_PIG_PARAMETERS);
		parameters.setPropertySetName(PROPERTY_SET_NAME_PIG_PARAMETERS);
		parameters.setSetRole(PROPERTY_SET_NAME_PIG_PARAMETERS);
		setPigParameters(parameters);
		setParametersFileRef(CodeGenerationEnvironment.createWorkTableName(1));
	}

	/**
	 * Returns parameters for this transformation.
	 * 
	 * @return the parameters
	 */
	public IExtendedAttributesPropertySet getPigParameters() {
		return m_parameters;
	}

	/**
	 * Sets parameters for this transformation.
	 * 
	 * @param parameters
	 *            the parameters to set
	 */
	protected void setPigParameters(IExtendedAttributesPropertySet parameters) {
		if (parameters == m_parameters)
			return;

		// The replaced set is marked deleted so it is removed from the repository on save. The new
		// set is taken off the deleted list in case it was marked earlier, so swapping back
		// restores it.
		if (m_parameters != null)
			addToDeletedObjects(m_parameters);
		m_parameters = parameters;
		if (m_parameters != null)
			removeFromDeletedObjects(m_parameters);
	}

	/**
	 * Returns the Pig code for this transformation.
	 * 
	 * @return IUserWrittenCodeContainer with the Pig code.
	 */
	public IUserWrittenCodeContainer getPigCodeContainer() {
		return m_pigCodeContainer;
	}

	public boolean isComplete() {
		// A step is complete only when the Hadoop server is complete and every input is an
		// external table whose file is accessed through a Hadoop server.
		return isHadoopServerComplete() && getInputsNotHadoopFiles().isEmpty();
	}

	/**
	 * Lists the inputs that are not external tables backed by a Hadoop file.
	 */
	protected List<String> getInputsNotHadoopFiles() {
		// Iterates over a copy of the data source list. An empty list yields no messages, so
		// isComplete then depends only on the Hadoop server.
		List<IDataObject> all = new ArrayList<IDataObject>(getDataSourceList());
		List<String> notHadoops = new ArrayList<String>();

		for (IDataObject d : all) {
			if (d instanceof IExternalTable) {
				IExternalTable e = (IExternalTable) d;
				IStructuredExternalFile file = e.getFile();
				if (file != null) {
					if (!(file.getAccessServer() instanceof IHadoopServer))
						notHadoops.add(d.getName() + " not a Hadoop file");
				} else {
					notHadoops.add(d.getName() + " no file defined");
				}
			} else {
				notHadoops.add(d.getName() + " not an external table");
			}
		}

		return notHadoops;
	}

	/**
	 * Only inputs are checked; any target is accepted, as isValidAsTargetTable allows.
	 */
	protected List<String> getInputsOutputsNotHadoopFiles() {
		return getInputsNotHadoopFiles();
	}

	/**
	 * Overridden to include Pig parameters and code.
	 */
	public boolean isChanged() {
		return super.isChanged() || m_pigCodeContainer.isChanged()
				|| m_parameters.isChanged();
	}

	/**
	 * Returns the string {@link #TRANSFORMATION_ROLE} that is used for the
	 * TransformationRole attribute in the IOM.
	 * 
	 */
	protected String getTransformRole() {
		return TRANSFORMATION_ROLE;
	}

	/**
	 * Returns the string {@link #TRANSFORMATION_CLASS} that is used for the
	 * TransformationClass attribute in the IOM.
	 * 
	 */
	public String getTransformClass() {
		return TRANSFORMATION_CLASS;
	}

	protected String getDefaultName() {
		return bundle.getString("Pig.Name.txt"); 
	}

	public String getAbsoluteName() {
		return ARM_DISPLAY_NAME;
	}

	public String getDisplayType() {
		return bundle.getString("Pig.DisplayType.txt"); 
	}
	
	public boolean isValidAsTargetTable(IDataObject target) {
		// Any target table is allowed for Pig.
		return true;
	}

	/*
	 * Sets the fileref for the parameters of the pig statement.
	 */
	public void setParametersFileRef(String value) {
		if (ObjectComparator.isEqual(m_parametersFileRef, value))
			return;

		// The undo edit records the old value before it is overwritten.
		if (isUndoSupported()) {
			undoableEditHappened(new SetParametersFileRefValueUndoable(
					m_parametersFileRef, value));
		}
		m_parametersFileRef = value;
		fireModelChangedEvent(PARAMETERS_FILEREF_VALUE_CHANGED, null);
	}

	public String getParametersFileRef() {
		return m_parametersFileRef;
	}
	
	/** Return "unlimited" for the data source count.
	 * 
	 * @return Integer max value
	 */
	protected int getMaximumDataSourceCount() {
		return Integer.MAX_VALUE;
	}

	/**
	 * Retrieve the UDF jar files.
	 * 
	 * @return the UDF jar files
	 */
	public IFile[] getUdfJars() {
		return (IFile[]) m_registerJarsList.toArray(new IFile[m_registerJarsList
				.size()]);
	}

	/**
	 * Convert the String list of jar files into a normal string and attempt to
	 * format nicely so it all fits on a line.
	 * 
	 * @return the jar list as a string
	 */
	private String getJarsPrintValue() {
		if (m_registerJarsList == null)
			return ""; 
		StringBuffer newString = new StringBuffer();
		int lineLen = 0;
		int jarLen = 0;
		for (int i = 0; i < m_registerJarsList.size(); i++) {
			String jar = ((IFile) m_registerJarsList.get(i)).getFileName();
			jarLen = jar.trim().length() + 3;
			// Starts a new line before a jar when the running length plus the jar length plus 3
			// (two quotes and a space) exceeds 80. The running length adds only the trimmed name.
			// For example, two 40-character names give 0+43=43, which fits; then 40+43=83, so a
			// newline comes before the second jar and the count restarts at 40.
			if (lineLen + jarLen > 80) {
				newString.append("\n"); 
				lineLen = 0;
			}
			newString.append("\"").append(jar).append("\" "); 
			lineLen = jar.trim().length() + lineLen;
		}

		return newString.toString();
	}

	/**
	 * Sets the fileref associated with management of the code included in
	 * the base mapping.
	 * 
	 * @param value
	 *            the fileref for the Pig code
	 */
	public void setPigFileRef(String value) {
		if (ObjectComparator.isEqual(m_pigFileRef, value))
			return;

		if (isUndoSupported()) {
			undoableEditHappened(new SetCodeFileRefValueUndoable(m_pigFileRef,
					value));
		}
		m_pigFileRef = value;
		fireModelChangedEvent(CODE_FILEREF_VALUE_CHANGED, null);
	}

	public String getPigFileRef() {
		return m_pigFileRef;
	}
	
	public void resetModelDefaults() {
		
	}

	/**
	 * The Undoable class for changes to the specified parameters fileref.
	 */

	private class SetParametersFileRefValueUndoable extends
			AbstractUndoableEdit {
		private String m_oldValue;
		private String m_newValue;

		public SetParametersFileRefValueUndoable(String oldValue, String newValue) {
			m_oldValue = oldValue;
			m_newValue = newValue;
		}

		public void undo() {
			super.undo();
			setParametersFileRef(m_oldValue);
		}

		public void redo() {
			super.redo();
			setParametersFileRef(m_newValue);
		}
	}

	public boolean hasPigParameters() {
		IExtendedAttributesPropertySet pigParameters = getPigParameters();
		return pigParameters != null
				&& pigParameters.getExtendedAttributes().length > 0;
	}

	/**
	 * Insert the pig user code into the fileref
	 * 
	 * @param codeSegment
	 *            the code segment object
	 * @return the Pig user-written code
	 */
	public ICodeSegment getGeneratedPreHadoopCode(ICodeSegment codeSegment)
			throws CodegenException, MdException, RemoteException,
			BadServerDefinitionException, BadLibraryDefinitionException,
			ServerException {

		// The parameters file is written only when at least one parameter exists; the Pig code
		// file is always written.
		if (hasPigParameters()) {
			codeSegment.addCommentLine("pig parameters"); 
			codeSegment
					.addSourceCode(CodeSegment.getTempFilenameAndDSCode(this,
							getParametersFileRef(), getPigParameterCode(), true));
		}
		codeSegment.addSourceCode(CodeSegment.getTempFilenameAndDSCode(this,
				getPigFileRef(), m_pigCodeContainer.getCode(), true));

		return codeSegment;
	}

	/**
	 * Generate code for the Pig statement
	 * 
	 * @param codeSegment
	 *            the code segment object
	 * @return the generated pig code segment
	 * @throws RemoteException
	 */
	public ICodeSegment getGeneratedStatement(ICodeSegment codeSegment)
			throws CodegenException, MdException, RemoteException,
			BadServerDefinitionException, BadLibraryDefinitionException,
			ServerException {

		// Emits "pig code=<fileref>" followed by indented parameters= and registerjar= lines, each
		// ending in a newline.
		codeSegment.addSourceCode("pig code="); 
		codeSegment.addSourceCode(getPigFileRef()).addSourceCode("\n"); 
		codeSegment.indent();

		if (hasPigParameters()) {
			codeSegment
					.addSourceCode("parameters=") 
					.addSourceCode(
							(getParametersFileRef() == null || getParametersFileRef()
									.length() <= 0) ? codeSegment
									.getUniqueWorkTableName()
									: getParametersFileRef())
					.addSourceCode("\n"); 
		}
		if (getJarsPrintValue().length() > 0) {
			codeSegment.addSourceCode("registerjar=").addSourceCode( 
					getJarsPrintValue() != null ? getJarsPrintValue() : ""). 
					addSourceCode("\n");

		}
		codeSegment.unIndent();
		return codeSegment;
	}

	// ==============================================================================
	// Retrieves the parameter code from the code container helper
	// ==============================================================================
	private String getPigParameterCode() {

		StringBuffer code = new StringBuffer();
		IExtendedAttributesPropertySet pigParameters = getPigParameters();
		if (pigParameters != null
				&& pigParameters.getExtendedAttributes().length > 0) {
			// Emits one name=value line per attribute. The trailing newline is removed, so
			// attributes a=1 and b=2 give "a=1\nb=2".
			for (IExtendedAttribute ext : pigParameters
					.getExtendedAttributes()) {
				code.append(ext.getName()).append("=") 
						.append(ext.getValue()).append("\n"); 
			}
			if (code.length() > 0)
				code.deleteCharAt(code.length() - 1);
		}

		return code.toString();
	}

	public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {

		// Nothing is written unless this step, its Pig code or its parameters changed;
		// setChanged(false) at the end makes a repeated save a no-op.
		if (!isChanged())
			return;
		super.saveToOMR(omr);
		
		TransformationStep mdoStep = (TransformationStep) omr.acquireOMRObject(this);

		// Write out the Pig code mapping
		IMapping pigCode = getPigCodeMapping();
		if (pigCode == null) {
			// The first save creates the Pig code mapping; later saves reuse it.
			pigCode = getModel().getObjectFactory().createNewMapping(getID());
			pigCode.setType(PIG_CODE_ROLE);
			pigCode.setName(PIG_CODE_ROLE);
			setPigCodeMapping(pigCode);
		}

		if (pigCode != null) {
			// The container id and type are taken from the mapping before the container is saved,
			// so the stored code is attached to this mapping. The mapping is saved after the
			// container.
			m_pigCodeContainer.setContainerId(pigCode.getID());
			m_pigCodeContainer.setContainerOMRType(pigCode.getOMRType());
			m_pigCodeContainer.saveToOMR(omr);
			pigCode.saveToOMR(omr);
		}

		// Write out the Pig parameter values
		IExtendedAttributesPropertySet parameters = getPigParameters();
		if (parameters != null) {
			// Removes the PigParameters property set found on the step and adds the freshly saved
			// one, so the step keeps one set of that name instead of gaining another on each save.
			PropertySet configPS = findPropertySet(omr, mdoStep, PROPERTY_SET_NAME_PIG_PARAMETERS, 0);
			mdoStep.getPropertySets().remove(configPS);
			parameters.saveToOMR(omr);
			mdoStep.getPropertySets().add(omr.acquireOMRObject(parameters));
		}

		// write out the code imapping to the featureMap portion
		ClassifierMap cm = getClassifierMapObject(omr);
		// Links the Pig code mapping into the classifier map's feature maps, where
		// loadMappingsFromOMR finds it by its PigLatin transform role.
		cm.getFeatureMaps().add(omr.acquireOMRObject(pigCode));
	
		//Stow the fileref names for the parameters & code
		saveStringOptionToOMR(omr, PROPERTYSET_NAME,
				PROPERTY_NAME_CODE_FILEREF, getPigFileRef());
		saveStringOptionToOMR(omr, PROPERTYSET_NAME,
				PROPERTY_NAME_PARAMETERS_FILEREF_VALUE, 
				getParametersFileRef());
		
		// Records "Pig" under HadoopValue in the HADOOP_OPTIONS property set.
		saveStringOptionToOMR(omr, PROPERTYSET_NAME,
				PROPERTY_NAME_HADOOP_VALUE, TRANSFORMATION_ROLE);
		
		//Stow the UDF jar files
		saveObjectListPropertyToOMR(omr, PROPERTYSET_NAME,
				PROPERTY_NAME_UDF_JARS_VALUE, PROPERTY_NAME_UDF_JARS_VALUE,
				PROPERTY_NAME_UDF_JARS_VALUE, 
				(IFile[]) m_registerJarsList.toArray(new IFile[m_registerJarsList.size()]),
				2003, 0, true);
		
		setChanged(false);
		
	}

	/**
	 * Override the default behavior to update the mdo IDs associated with the
	 * feature mapping.
	 */
	public void updateIDs(Map mapIDs) {
		// The base class updates its IDs first; then the Pig code container, the code mapping and
		// the parameters take their new repository IDs.
		super.updateIDs(mapIDs);

		// The Pig code mapping ID...
		m_pigCodeContainer.updateIds(mapIDs);
		IMapping mapping = getPigCodeMapping();
		if (mapping != null) {
			mapping.updateIDs(mapIDs);
		}
		m_parameters.updateIDs(mapIDs);
	}

	// ==========================================================================
	// Find an existing mapping, if present, and return it
	// ==========================================================================

	protected IMapping findTargetMapping(String sTransformRole) {
		List lMappings = new ArrayList(Arrays.asList(getSpecialMappings()));
		for (int iMapping = 0; iMapping < lMappings.size(); iMapping++) {
			IMapping mapping = (IMapping) lMappings.get(iMapping);
			String OMRTransformRole = mapping.getType();
			// Mappings with an empty type never match.
			if (OMRTransformRole.length() > 0
					&& OMRTransformRole.equals(sTransformRole)) {
				return mapping;
			}
		}
		return null;
	}

	/**
	 * Sets the mapping for user-written Pig code. There is only one mapping for
	 * this type of code; a previous mapping is marked deleted and removed.
	 */
	private void setPigCodeMapping(IMapping mapping) {

		// Only one Pig code mapping exists. The previous one is marked deleted and removed, and
		// the new one is always renamed to PigLatin.
		if (m_pigCodeMapping == mapping)
			return;

		if (m_pigCodeMapping != null) {
			addToDeletedObjects(m_pigCodeMapping);
			removeMapping(m_pigCodeMapping);
		}

		m_pigCodeMapping = mapping;

		if (m_pigCodeMapping != null) {
			removeFromDeletedObjects(m_pigCodeMapping);
			m_pigCodeMapping.setName(PIG_CODE_ROLE);
		}

	}

	private IMapping getPigCodeMapping() {

		return m_pigCodeMapping;
	}

	/**
	 * Load the mappings, including the Pig code mapping.
	 * 
	 * @param omr
	 *            the omr adapter object
	 * @throws MdException
	 * @throws RemoteException
	 */
	protected void loadMappingsFromOMR(OMRAdapter omr, ClassifierMap mdoCM)
			throws MdException, RemoteException {

		List lFMs = mdoCM.getFeatureMaps();
		for (int iFM = 0; iFM < lFMs.size(); iFM++) {
			FeatureMap mdoFM = (FeatureMap) lFMs.get(iFM);
			// Feature maps with the PigLatin transform role hold the user-written Pig code. They
			// load into the code container and become the single Pig code mapping rather than
			// ordinary mappings, so they never appear in the regular mapping list.
			if (!PIG_CODE_ROLE.equals(mdoFM.getTransformRole())) {
				IMapping mapping = createMapping(omr, mdoFM);
				// Dead mappings are queued for deletion instead of being added.
				if (mapping.isDead()) {
					addToDeletedObjects(mapping);
				} else {
					addMapping(mapping);
				}
			} else {
				m_pigCodeContainer.setContainerId(mdoFM.getFQID());
				m_pigCodeContainer.setContainerOMRType(mdoFM
						.getCMetadataType());
				m_pigCodeContainer.loadFromOMR(omr);

				IMapping mapping = (IMapping) omr.acquireObject(mdoFM);
				setPigCodeMapping(mapping);

			}

		}
	   
	}

	/**
	 * Load the Pig transformation meta data from the database and set the state
	 * of this model.
	 */
	public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
		super.loadFromOMR(omr);
		
		TransformationStep mdoStep = (TransformationStep) omr.acquireOMRObject(this);	
	
		setPigFileRef(loadStringOptionFromOMR(omr, PROPERTYSET_NAME,
				PROPERTY_NAME_CODE_FILEREF, CodeGenerationEnvironment
						.createWorkTableName(0)));	
		setParametersFileRef(loadStringOptionFromOMR(omr, PROPERTYSET_NAME,
				PROPERTY_NAME_PARAMETERS_FILEREF_VALUE, CodeGenerationEnvironment
						.createWorkTableName(1)));	
	
		// Do the Configuration Overrides
	    PropertySet configoverrides = findPropertySet(omr, mdoStep, PROPERTY_SET_NAME_PIG_PARAMETERS, 0);
	    if(configoverrides!=null)
	    {
			IExtendedAttributesPropertySet parameters = new BaseExtendedAttributePropertySet(
					configoverrides.getFQID(), getModel());
			parameters.loadFromOMR(omr);
			setPigParameters(parameters);
	    }
		
		IPersistableObject[] aObjects = loadObjectListPropertyFromOMR(omr,
				PROPERTYSET_NAME, PROPERTY_NAME_UDF_JARS_VALUE, 0);
		
		// Walks the stored list from its first entry, and addUdfJar appends each jar, so jars keep
		// the stored order. Entries that are not IFile objects, or whose file
		// name is already in the list, are dropped.
		for (int i = 0; i < aObjects.length; i++) {
			if (aObjects[i] instanceof IFile)
				addUdfJar((IFile) aObjects[i]);
		}		
		setChanged(false);

	}


	// ==============================================================================
	// Allow multiple jar entries to be captured during transform
	// add/removal
	// ==============================================================================
	/**
	 * Add a new jar file to the end
	 * 
	 * @param file
	 *            the jar file
	 * @return false if a jar with the same file name is already present
	 */
	public boolean addUdfJar(IFile file) {
		for (int i = 0; i < m_registerJarsList.size(); i++) {
			IFile fl = (IFile) m_registerJarsList.get(i);
			// Duplicates are detected by file name, not by object identity.
			if (fl.getFileName().equals(file.getFileName()))
				return false;
		}
		m_registerJarsList.add(file);
		return true;

	}

	public void removeUdfJar(IFile file) {
		// Removing a jar that is not in the list does nothing.
		if (!m_registerJarsList.contains(file))
			return;
		m_registerJarsList.remove(file);
	}

	/**
	 * Returns the prompt Model for the Advanced Options Dialog. If it has
	 * already been created it returns the existing model, otherwise it
	 * creates a new one.
	 */

	public IPromptModel getAdvancedOptionModel() throws IOException,
			ParserConfigurationException, SAXException,
			FileNotFoundException, ServerConnectionException, ServiceException,
			MdException {
		// The prompt model is created on first use and refreshed from this model on every call.
		if (m_advancedOptions == null) {
			m_advancedOptions = new cPigOptionModel(getModel(), this);
		}
		m_advancedOptions.updateModelValues();
		return m_advancedOptions;
	}

	protected class cPigOptionModel extends HadoopStatementOptionModel implements IPromptModel {
		private static final String PROMPT_NAME_PARAMETER_FILE_REF = "PIG_PARAMETER_FILE_REF"; 
		private static final String PROMPT_NAME_PIG_CODE_FILE_REF = "PIG_CODE_FILE_REF"; 
	
		public cPigOptionModel(IModel model, PigTransformModel transform)
				throws IOException, ParserConfigurationException,
				SAXException, FileNotFoundException,
				ServerConnectionException, ServiceException, MdException {
			super(model, transform);
		}

		protected com.ralnoro.prompts.groups.PromptGroupInterface getPromptGroup()
				throws IOException, ParserConfigurationException,
				SAXException, FileNotFoundException {
			PromptGroupInterface grp = super.getPromptGroup();
			PromptGroupInterface templateGroup;
			templateGroup = createPromptGroup(cPigOptionModel.class
					.getResource("res/Options_Pig_Template.xml")); 
			return combinePromptGroups(templateGroup, grp);
		}

		/**
		 * Set the variable values for the gui
		 */
		protected void setValuesFromModel() throws RemoteException,
				MdException, ServiceException, ServerConnectionException {
			super.setValuesFromModel();
			PigTransformModel transform = (PigTransformModel) getOwner();
			this.setOptionValue(PROMPT_NAME_PARAMETER_FILE_REF,
					transform.getParametersFileRef());
			this.setOptionValue(PROMPT_NAME_PIG_CODE_FILE_REF,
					transform.getPigFileRef());
			IPromptDefinitionValue parameters = this
					.getPromptDefinitionValue(PROMPT_NAME_PARAMETER_FILE_REF);
			// The prompt defaults match the constructor's default filerefs, so resetting a prompt
			// restores them.
			if (parameters != null)
				parameters.setDefaultValue(CodeGenerationEnvironment
						.createWorkTableName(1));
			IPromptDefinitionValue code = this
					.getPromptDefinitionValue(PROMPT_NAME_PIG_CODE_FILE_REF);
			if (code != null)
				code.setDefaultValue(CodeGenerationEnvironment
						.createWorkTableName(0));

		}

		protected IModelListener createModelListener() {
			return new cPigModelChangeListener();
		}

		public IPromptValueChangeListener createChangeListener() {
			return new PigTransformValueChangedListener(
					(IHadoopStatementTransform) getOwner(), this);
		}

		private class cPigModelChangeListener extends HadoopStatementOptionsModelListener {
			public cPigModelChangeListener() {
				super( (IHadoopStatementTransform)cPigOptionModel.this.getOwner(), cPigOptionModel.this );
			}

			/**
			 * Implement the reaction to changes in the model
			 * 
			 * @param ev
			 *            the model change event object
			 */
			public void modelChanged(ModelEvent ev) {
				// Events from other model objects are ignored.
				if (ev.getModelObject() != getModelObject())
					return;

				super.modelChanged(ev);
				// Turns prompt listening off while model values are pushed into the prompts, so
				// PigTransformValueChangedListener returns early instead of writing the same
				// values back into the model. The finally block turns it on again on every path,
				// including the early returns in the catch blocks.
				getPromptModel().setListeningForChanges(false);

				String type = ev.getType();
				try {
					if (PARAMETERS_FILEREF_VALUE_CHANGED.equals(type)) {
						cPigOptionModel.this.setOptionValue(
								PROMPT_NAME_PARAMETER_FILE_REF,
								PigTransformModel.this.getParametersFileRef());
					} else if (CODE_FILEREF_VALUE_CHANGED.equals(type)) {
						cPigOptionModel.this.setOptionValue(
								PROMPT_NAME_PIG_CODE_FILE_REF,
								PigTransformModel.this.getPigFileRef());
					} 

				} catch (RemoteException exc) {
					ModelLogger.getDefaultLogger().error(
							"RemoteException", exc); 
					return;
				} catch (MdException exc) {
					ModelLogger.getDefaultLogger().error(
							"MdException", exc); 
					return;
				} catch (ServerConnectionException exc) {
					ModelLogger.getDefaultLogger().error(
							"ServerConnectionException", exc); 
					return;
				} catch (ServiceException exc) {
					ModelLogger.getDefaultLogger().error(
							"ServiceException", exc); 
					return;
				} finally {
					getPromptModel().setListeningForChanges(true);
				}
			}
		}

		private class PigTransformValueChangedListener extends
				HadoopStatementOptionsValueChangeListener {
			public PigTransformValueChangedListener(
					IHadoopStatementTransform transformModel, IPromptModel promptModel) {
				super(transformModel, promptModel);
			}

			/**
			 * This method is called when one of the controls has been set by
			 * the user.
			 */
			public void promptValueChanged(PromptValueChangeEventInterface event) {
				if (!isListeningForChanges())
					return;
				// Groups the base class edits and the fileref edits below into one undo step.
				// endCompoundUndoable runs in finally so a failure cannot leave the compound edit
				// open.
				getOwner().getModel().startCompoundUndoable();
				try {
					super.promptValueChanged(event);
					PromptDefinitionInterface def = event
							.getPromptDefinition();
					String optionName = def.getPromptName();
					Object value = m_model.getOptionValue(def.getPromptName());
					if (PROMPT_NAME_PARAMETER_FILE_REF.equals(optionName)) {
						// A cleared prompt falls back to the default work table name instead of
						// storing null.
						if (value == null)
							value = CodeGenerationEnvironment
									.createWorkTableName(1);
						PigTransformModel.this.setParametersFileRef(value
								.toString());
					} else if (PROMPT_NAME_PIG_CODE_FILE_REF.equals(optionName)) {
						if (value == null)
							value = CodeGenerationEnvironment
									.createWorkTableName(0);
						PigTransformModel.this.setPigFileRef(value.toString());
					}
					
				} finally {
					getOwner().getModel().endCompoundUndoable();
				}
			}
		}

	}

	/**
	 * The Undoable class for changes to the user Pig codefileref.
	 */

	private class SetCodeFileRefValueUndoable extends AbstractUndoableEdit {
		private String m_oldValue;
		private String m_newValue;

		public SetCodeFileRefValueUndoable(String oldValue, String newValue) {
			m_oldValue = oldValue;
			m_newValue = newValue;
		}

		public void undo() {
			super.undo();
			setPigFileRef(m_oldValue);
		}

		public void redo() {
			super.redo();
			setPigFileRef(m_newValue);
		}
	}

	/**
	 * The Undoable class for adding udf jar files.
	 */

	private class AddUdfJarUndoable extends AbstractUndoableEdit {
		private IFile m_jar;

		public AddUdfJarUndoable(IFile jar) {
			m_jar = jar;
		}

		public void undo() {
			super.undo();
			removeUdfJar(m_jar);
		}

		public void redo() {
			super.redo();
			addUdfJar(m_jar);
		}
	}

	/**
	 * The Undoable class for removing udf jar files.
	 */

	private class RemoveUdfJarUndoable extends AbstractUndoableEdit {
		private IFile m_jar;

		public RemoveUdfJarUndoable(IFile jar) {
			m_jar = jar;
		}

		public void undo() {
			super.undo();
			addUdfJar(m_jar);
		}

		public void redo() {
			super.redo();
			removeUdfJar(m_jar);
		}
	}
	
	/**
	 * Delete from any metadata repository
	 * 
	 * @param omr
	 *            the omr adapter object
	 */
	public void deleteFromOMR(OMRAdapter omr) throws MdException,
			RemoteException {
		// A new step has never been stored, so there is nothing to delete. Otherwise the code
		// container, the mapping and the parameters are deleted before the step itself.
		if (isNew())
			return;
		m_pigCodeContainer.deleteFromOMR(omr);
		IMapping pigCode = getPigCodeMapping();
		if (pigCode != null)
			pigCode.deleteFromOMR(omr);
		m_parameters.deleteFromOMR(omr);

		super.deleteFromOMR(omr);
	}
	
	/**
	 * Missing mappings, sources or targets never make this step incomplete; isComplete decides
	 * instead.
	 */
	protected boolean doesNoMappingsMeanIncomplete() {
		return false;
	}

	protected boolean doesNoSourcesMeanIncomplete() {
		return false;
	}

	protected boolean doesNoTargetsMeanIncomplete() {
		return false;
	}

	public void dispose(){
		super.dispose();
		// The prompt model is disposed only if getAdvancedOptionModel ever created it.
		if (m_advancedOptions!=null){
			m_advancedOptions.dispose();
		}
	}
}
