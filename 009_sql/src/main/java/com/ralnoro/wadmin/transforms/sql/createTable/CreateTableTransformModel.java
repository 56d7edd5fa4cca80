/*
 * Models an SQL create-table transform built on the SQL join model. It keeps a bulk-load flag,
 * bulk-load options and four statement/table option strings next to the inherited query settings,
 * and saves and loads them in OMR. A nested prompt model mirrors every setting in an options
 * dialog. Its model listener copies model change events into prompt values, and its value-changed
 * listener writes edited prompts back through the setters. Those setters record undoable edits and
 * fire the events, which closes the loop. getGeneratedCode emits a proc sql step that either
 * creates the target or, under target pass-through, prepares the target in a macro and inserts
 * into it.
 */
package com.ralnoro.wadmin.transforms.sql.createTable;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.dbmstypes.HADOOPType;
import com.ralnoro.etl.models.data.dbmstypes.IDBMSType;
import com.ralnoro.etl.models.data.dbmstypes.SASHDATType;
import com.ralnoro.etl.models.data.dbmstypes.SASIOIMPType;
import com.ralnoro.etl.models.data.dbmstypes.SASIOLAType;
import com.ralnoro.etl.models.data.impl.PhysicalTablePromptModelCollection;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.IBooleanExpression;
import com.ralnoro.etl.models.job.IBooleanExpressionContainer;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.ITransformTableOptions;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.common.ISortColumn;
import com.ralnoro.etl.models.job.transforms.sql.IJoin;
import com.ralnoro.etl.models.job.transforms.sql.ISQLSource;
import com.ralnoro.etl.models.job.transforms.sql.ISourceTable;
import com.ralnoro.etl.models.job.transforms.sql.impl.SQLJoinTransformModel;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.prompts.IPromptDefinitionValue;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.IPromptValueChangeListener;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformModelListener;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformPromptModel;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformValueChangedListener;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.prompts.PromptValueChangeEventInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.workspace.WAdminResource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Only the bulk-load and statement/table option values live in this class. Debug, inobs, outobs,
 * buffer size, threads, SQL and SPDS options and both pass-through flags come from the base class
 * getters and setters, which the prompt listeners below also call.
 */
public class CreateTableTransformModel extends SQLJoinTransformModel {

	/**
	 * Class and role share one string, returned by getTransformClass, getTransformRole and
	 * getTransformTypeID. saveToOMR writes the separate role name below to the classifier map.
	 */
	public static final String TRANSFORMATION_CLASS = "com.ralnoro.wadmin.transforms.sql.createTable.CreateTable";
	public static final String TRANSFORMATION_ROLE = "com.ralnoro.wadmin.transforms.sql.createTable.CreateTable";
	public static final String TRANSFORMATION_ROLE_NAME = "SQL Create Table";
	private static final String ARM_DISPLAY_NAME = "SQLCreateTable";

	/**
	 * These names serve three roles: OMR option keys in saveToOMR and loadFromOMR, prompt names in
	 * the option model, and names the value listener compares against. Renaming one breaks the
	 * round trip between stored value, dialog and model.
	 */
	private static final String PROPERTY_NAME_BULKLOAD = "BULKLOAD";
	private static final String PROPERTY_NAME_ADDITIONAL_BULKLOAD_OPTIONS = "BULKLOAD_OPTIONS";

	private static final String PRE_STMT_OPTS_PROPERTY_NAME = "PRESTMTOPTS";
	private static final String PRE_TABLE_OPTS_PROPERTY_NAME = "PRETABLEOPTS";
	private static final String POST_TABLE_OPTS_PROPERTY_NAME = "POSTTABLEOPTS";
	private static final String POST_STMT_OPTS_PROPERTY_NAME = "POSTSTMTOPTS";

	/**
	 * Prompt name of a diagnostics option that createOptionModel hides when the prompt definition
	 * exists.
	 */
	private static final String COLLECT_DIAGNOSTICS = "ETLS_DIAGNOSTICS";

	/**
	 * Event types fired by the setters below. cCreateTableModelChangeListener compares incoming
	 * event types against these exact strings to decide which prompt to refresh.
	 */
	protected static final String BULK_LOAD_CHANGED = "CreateTableTransformModel:BulkLoadChanged";
	protected static final String BULK_LOAD_OPTIONS_CHANGED = "CreateTableTransformModel:BulkLoadOptionssChanged";
	protected static final String PRE_STMT_OPTS_CHANGED = "CreateTableTransformModel:PreStmtOptsChanged";
	protected static final String PRE_TABLE_OPTS_CHANGED = "CreateTableTransformModel:PreTableOptsChanged";
	protected static final String POST_TABLE_OPTS_CHANGED = "CreateTableTransformModel:PostTableOptsChanged";
	protected static final String POST_STMT_OPTS_CHANGED = "CreateTableTransformModel:PostStmtOptsChanged";
	/**
	 * Bundle loaded through the plugin class; it supplies the display name and the incomplete-join
	 * reason text.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(CreateTableTransformPlugin.class);

	/**
	 * The string fields start empty, not null, because each setter calls equals on the current
	 * value before changing it. loadFromOMR overrides these defaults with stored values, or with
	 * false and empty strings when nothing is stored.
	 */
	private boolean m_bBulkLoad = false;
	private String m_sBulkLoadOptions = "";
	private String m_sPreStmtOpts = "";
	private String m_sPreTableOpts = "";
	private String m_sPostTableOpts = "";
	private String m_sPostStmtOpts = "";

	public CreateTableTransformModel(String sid, IModel model){
		super(sid, model);
	}

	protected String getTransformClass(){
		return TRANSFORMATION_CLASS;
	}

	protected String getTransformRole(){
		return TRANSFORMATION_ROLE;
	}

	public String getAbsoluteName(){
		return ARM_DISPLAY_NAME;
	}

	public static String getTransformTypeID(){
		return TRANSFORMATION_CLASS;
	}

	/**
	 * Display type and default name both read the same bundle key, so they always show the same
	 * text.
	 */
	public String getDisplayType(){
		return bundle.getString("CreateTable.Name.txt");
	}

	protected String getDefaultName(){
		return bundle.getString("CreateTable.Name.txt");
	}

	/**
	 * Save the current values to the OMR. Does nothing if the model hasn't changed.
	 *
	 * @param omr The OMR adapter
	 * @exception MdException
	 * @exception RemoteException
	 */
	@Override
	public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException{
		// The early return skips the base class save and the role write as well. Callers must mark
		// the model changed for anything here to reach OMR.
		if(!isChanged()){
			return;
		}
		// Base state is written first. The classifier map role and this transform's six options
		// follow.
		super.saveToOMR(omr);
		ClassifierMap mdoCM = getClassifierMapObject(omr);
		mdoCM.setTransformRole(TRANSFORMATION_ROLE_NAME);
		saveBooleanOptionToOMR(omr, PROPERTY_NAME_BULKLOAD, isBulkload());
		saveStringOptionToOMR(omr, PROPERTY_NAME_ADDITIONAL_BULKLOAD_OPTIONS, getBulkLoadOptions());
		saveStringOptionToOMR(omr, PRE_STMT_OPTS_PROPERTY_NAME, getPreStmtOpts());
		saveStringOptionToOMR(omr, PRE_TABLE_OPTS_PROPERTY_NAME, getPreTableOpts());
		saveStringOptionToOMR(omr, POST_TABLE_OPTS_PROPERTY_NAME, getPostTableOpts());
		saveStringOptionToOMR(omr, POST_STMT_OPTS_PROPERTY_NAME, getPostStmtOpts());
		// The dirty flag is cleared only after every option has been written. An exception thrown
		// midway propagates before this line, leaving the model marked changed.
		setChanged(false);
	}

	@Override
	public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException{
		// Base state, including the pass-through flag, is loaded before bulk load. Values go
		// through the setters rather than direct field writes, so change events reach the dialog.
		// If the stored bulk load is true, setBulkLoad turns pass-through off again.
		super.loadFromOMR(omr);
		setBulkLoad(loadBooleanOptionFromOMR(omr, PROPERTY_NAME_BULKLOAD, false));
		setBulkLoadOptions(loadStringOptionFromOMR(omr, PROPERTY_NAME_ADDITIONAL_BULKLOAD_OPTIONS, ""));
		setPreStmtOpts(loadStringOptionFromOMR(omr, PRE_STMT_OPTS_PROPERTY_NAME, ""));
		setPreTableOpts(loadStringOptionFromOMR(omr, PRE_TABLE_OPTS_PROPERTY_NAME, ""));
		setPostTableOpts(loadStringOptionFromOMR(omr, POST_TABLE_OPTS_PROPERTY_NAME, ""));
		setPostStmtOpts(loadStringOptionFromOMR(omr, POST_STMT_OPTS_PROPERTY_NAME, ""));
		// The freshly loaded values are marked unchanged, so a save straight after a load does
		// nothing.
		setChanged(false);
	}

	protected IPromptModel createOptionModel()
			throws IOException, ParserConfigurationException, SAXException, FileNotFoundException, ServerConnectionException, ServiceException, MdException{
		// The prompt model is rebuilt here from this transform. Its constructor reads the owner's
		// DBI default before the diagnostics prompt is looked up.
		IPromptModel model = new cCreateTableOptionModel(this);
		IPromptDefinitionValue collDefinition = model.getPromptDefinitionValue(COLLECT_DIAGNOSTICS);
		if(collDefinition != null){
			collDefinition.setHidden(true);
		}

		return model;
	}

	/**
	 * Prompt model behind the options dialog. setValuesFromModel fills it from the owner, and it
	 * creates one listener for each direction of sync between dialog and model.
	 */
	protected class cCreateTableOptionModel extends BaseDataTransformPromptModel{

		public cCreateTableOptionModel(CreateTableTransformModel transformModel)
				throws IOException, ParserConfigurationException, SAXException, FileNotFoundException, ServerConnectionException, ServiceException,
				MdException{
			super(transformModel.getModel(), transformModel);
			// The DBI direct exec prompt, when defined, is made visible. Its default comes from
			// getDefaultDBIDirectExecValue, which a subclass can override.
			IPromptDefinitionValue dbiDefinition = getPromptDefinitionValue("OPTION_DBI_DIRECT_EXEC");
			if(dbiDefinition != null){
				dbiDefinition.setHidden(false);
				dbiDefinition.setDefaultValue(CreateTableTransformModel.this.getDefaultDBIDirectExecValue());
			}
		}

		@Override
		protected PromptGroupInterface getPromptGroup() throws IOException, ParserConfigurationException, SAXException, FileNotFoundException{
			// The group loaded from the res/Options_CreateTable_Template.xml resource is combined
			// with the base group, and the template is passed as the first argument.
			PromptGroupInterface grp = super.getPromptGroup();
			PromptGroupInterface templateGroup = createPromptGroup(
					CreateTableTransformPlugin.class.getResource("res/Options_CreateTable_Template.xml"));
			return combinePromptGroups(templateGroup, grp);
		}

		@Override
		protected void setValuesFromModel() throws RemoteException, MdException, ServiceException, ServerConnectionException{
			super.setValuesFromModel();
			CreateTableTransformModel transform = (CreateTableTransformModel)(getOwner());
			// Booleans appear in the dialog as "YES" or "NO". The value listener maps them back by
			// comparing with "YES", so any other value reads as false.
			setOptionValue(PROPERTY_NAME_BULKLOAD, transform.isBulkload() ? "YES" : "NO");
			setOptionValue(PROPERTY_NAME_ADDITIONAL_BULKLOAD_OPTIONS, transform.getBulkLoadOptions());
			setOptionValue("DEBUG", transform.isDebug() ? "YES" : "NO");
			setOptionValue("inobs", transform.getMaxInputRows());
			setOptionValue("outobs", transform.getMaxOutputRows());
			setOptionValue("buffersize", transform.getBufferSize());
			setOptionValue("threads", transform.getThreads());
			setOptionValue("ADDITIONALSQLOPTIONS", transform.getSQLOptions());
			setOptionValue("AdditionalSPDSOptions", transform.getSPDSOptions());
			setOptionValue("PASSTHRU", transform.isPassThru() ? "YES" : "NO");
			setOptionValue("TARGETPASSTHRU", transform.isTargetPassThru() ? "YES" : "NO");
			setOptionValue("preTargetPassthruAction", transform.getPreTargetPassThruAction());
			setOptionValue(PRE_STMT_OPTS_PROPERTY_NAME, transform.getPreStmtOpts());
			setOptionValue(PRE_TABLE_OPTS_PROPERTY_NAME, transform.getPreTableOpts());
			setOptionValue(POST_TABLE_OPTS_PROPERTY_NAME, transform.getPostTableOpts());
			setOptionValue(POST_STMT_OPTS_PROPERTY_NAME, transform.getPostStmtOpts());
			// The four statement/table option prompts are toggled only while target pass-through
			// is on. They are hidden unless isDBTable reports an Oracle or Teradata target with a
			// physical first source. Otherwise their hidden state is left as it was.
			if(transform.isTargetPassThru()){
				setPromptDefinitionHidden(getPromptDefinitionValue(PRE_STMT_OPTS_PROPERTY_NAME), !CreateTableTransformModel.this.isDBTable());
				setPromptDefinitionHidden(getPromptDefinitionValue(PRE_TABLE_OPTS_PROPERTY_NAME), !CreateTableTransformModel.this.isDBTable());
				setPromptDefinitionHidden(getPromptDefinitionValue(POST_TABLE_OPTS_PROPERTY_NAME), !CreateTableTransformModel.this.isDBTable());
				setPromptDefinitionHidden(getPromptDefinitionValue(POST_STMT_OPTS_PROPERTY_NAME), !CreateTableTransformModel.this.isDBTable());
			}
		}

		/**
		 * Listener that copies model change events into the matching prompt values.
		 */
		protected IModelListener createModelListener(){
			return new cCreateTableModelChangeListener();
		}

		public IPromptValueChangeListener createChangeListener(){
			return new SetCreateTableTransfomrValueChangedListener((CreateTableTransformModel)(getOwner()), this);
		}

		private class cCreateTableModelChangeListener extends BaseDataTransformModelListener{

			public cCreateTableModelChangeListener(){
				super(cCreateTableOptionModel.this.getOwner(), cCreateTableOptionModel.this);
			}

			@Override
			public void modelChanged(ModelEvent ev){
				// Events from any other model object are ignored, so changes elsewhere never
				// rewrite this dialog.
				if(ev.getModelObject() != getModelObject()){
					return;
				}
				super.modelChanged(ev);
				// Listening is switched off while prompt values are written, so the value-changed
				// listener does not send each write back to the model. The finally block switches
				// it on again even when a write throws.
				getPromptModel().setListeningForChanges(false);
				// Each event type refreshes at most one prompt, and unmatched types get only the
				// base handling. The SQLJoinTransformModel literals must equal the event types
				// fired by the base class setters.
				String type = ev.getType();
				try{
					if(type.equals(BULK_LOAD_CHANGED)){
						cCreateTableOptionModel.this.setOptionValue(PROPERTY_NAME_BULKLOAD, CreateTableTransformModel.this.isBulkload() ? "YES" : "NO");
					}else if(type.equals(BULK_LOAD_OPTIONS_CHANGED)){
						cCreateTableOptionModel.this.setOptionValue(PROPERTY_NAME_ADDITIONAL_BULKLOAD_OPTIONS, CreateTableTransformModel.this.getBulkLoadOptions());
					}else if(type.equals("SQLJoinTransformModel:DebugChanged")){
						cCreateTableOptionModel.this.setOptionValue("DEBUG", CreateTableTransformModel.this.isDebug() ? "YES" : "NO");
					}else if(type.equals("SQLJoinTransformModel:InObsChanged")){
						cCreateTableOptionModel.this.setOptionValue("inobs", CreateTableTransformModel.this.getMaxInputRows());
					}else if(type.equals("SQLJoinTransformModel:OutobsChanged")){
						cCreateTableOptionModel.this.setOptionValue("outobs", CreateTableTransformModel.this.getMaxOutputRows());
					}else if(type.equals("SQLJoinTransformModel:BufferSizeChanged")){
						cCreateTableOptionModel.this.setOptionValue("buffersize", CreateTableTransformModel.this.getBufferSize());
					}else if(type.equals("SQLJoinTransformModel:ThreadsChanged")){
						cCreateTableOptionModel.this.setOptionValue("threads", CreateTableTransformModel.this.getThreads());
					}else if(type.equals("SQLJoinTransformModel:SqlOptionsChanged")){
						cCreateTableOptionModel.this.setOptionValue("ADDITIONALSQLOPTIONS", CreateTableTransformModel.this.getSQLOptions());
					}else if(type.equals("SQLJoinTransformModel:AdditionalSpdsOptionsChanged")){
						cCreateTableOptionModel.this.setOptionValue("AdditionalSPDSOptions", CreateTableTransformModel.this.getSPDSOptions());
					}else if(type.equals("SQLJoinTransformModel:PassThroughChanged")){
						cCreateTableOptionModel.this.setOptionValue("PASSTHRU", CreateTableTransformModel.this.isPassThru() ? "YES" : "NO");
					}else if(type.equals("SQLJoinTransformModel:TargetPassThroughChanged")){
						cCreateTableOptionModel.this.setOptionValue("TARGETPASSTHRU", CreateTableTransformModel.this.isTargetPassThru() ? "YES" : "NO");
					}else if(type.equals("SQLJoinTransformModel:TargetPassThroughActionChanged")){
						cCreateTableOptionModel.this.setOptionValue("preTargetPassthruAction", CreateTableTransformModel.this.getPreTargetPassThruAction());
					}else if(type.equals(PRE_STMT_OPTS_CHANGED)){
						cCreateTableOptionModel.this.setOptionValue(PRE_STMT_OPTS_PROPERTY_NAME, CreateTableTransformModel.this.getPreStmtOpts());
					}else if(type.equals(PRE_TABLE_OPTS_CHANGED)){
						cCreateTableOptionModel.this.setOptionValue(PRE_TABLE_OPTS_PROPERTY_NAME, CreateTableTransformModel.this.getPreTableOpts());
					}else if(type.equals(POST_TABLE_OPTS_CHANGED)){
						cCreateTableOptionModel.this.setOptionValue(POST_TABLE_OPTS_PROPERTY_NAME, CreateTableTransformModel.this.getPostTableOpts());
					}else if(type.equals(POST_STMT_OPTS_CHANGED)){
						cCreateTableOptionModel.this.setOptionValue(POST_STMT_OPTS_PROPERTY_NAME, CreateTableTransformModel.this.getPostStmtOpts());
					}
				}catch(RemoteException exc){
					ModelLogger.getDefaultLogger().error("RemoteException", exc);
				}catch(MdException exc){
					ModelLogger.getDefaultLogger().error("MdException", exc);
				}catch(ServerConnectionException exc){
					ModelLogger.getDefaultLogger().error("ServerConnectionException", exc);
				}catch(ServiceException exc){
					ModelLogger.getDefaultLogger().error("ServiceException", exc);
				}finally{
					getPromptModel().setListeningForChanges(true);
				}
			}
		}

		/**
		 * Listener that carries prompt edits from the dialog into the transform through its
		 * setters.
		 */
		private class SetCreateTableTransfomrValueChangedListener extends BaseDataTransformValueChangedListener{

			public SetCreateTableTransfomrValueChangedListener(CreateTableTransformModel transformModel, IPromptModel promptModel){
				super(transformModel, promptModel);
			}

			@Override
			public void promptValueChanged(PromptValueChangeEventInterface event){
				// Returns at once while the model listener is writing prompt values, which stops
				// changes from echoing back and forth.
				if(!isListeningForChanges()){
					return;
				}
				// Everything one prompt edit triggers falls into a single compound edit, so one
				// undo reverts it all. This includes the base handling and any cascade such as
				// setBulkLoad turning pass-through off.
				getOwner().getModel().startCompoundUndoable();
				try{
					super.promptValueChanged(event);
					PromptDefinitionInterface def = event.getPromptDefinition();
					String optionName = def.getPromptName();
					// The value is read back from the prompt model by name. A null becomes an
					// empty string, so string setters never receive null and boolean checks read
					// false.
					Object value = m_model.getOptionValue(def.getPromptName());
					if(value == null){
						value = "";
					}
					// Example: the user sets BULKLOAD to YES. setBulkLoad(true) records an edit,
					// fires BULK_LOAD_CHANGED and calls setPassThru(false), and the resulting
					// events refresh the BULKLOAD and PASSTHRU prompts.
					if(optionName.equals(PROPERTY_NAME_BULKLOAD)){
						CreateTableTransformModel.this.setBulkLoad(value.equals("YES"));
					}else if(optionName.equals(PROPERTY_NAME_ADDITIONAL_BULKLOAD_OPTIONS)){
						CreateTableTransformModel.this.setBulkLoadOptions(value.toString());
					}else if(optionName.equals("DEBUG")){
						CreateTableTransformModel.this.setIsDebug(value.equals("YES"));
					}else if(optionName.equals("inobs")){
						CreateTableTransformModel.this.setMaxInputRows(value.toString());
					}else if(optionName.equals("outobs")){
						CreateTableTransformModel.this.setMaxOutputRows(value.toString());
					}else if(optionName.equals("buffersize")){
						CreateTableTransformModel.this.setBufferSize(value.toString());
					}else if(optionName.equals("threads")){
						CreateTableTransformModel.this.setThreads(value.toString());
					}else if(optionName.equals("ADDITIONALSQLOPTIONS")){
						CreateTableTransformModel.this.setSQLOptions(value.toString());
					}else if(optionName.equals("AdditionalSPDSOptions")){
						CreateTableTransformModel.this.setSPDSOptions(value.toString());
					}else if(optionName.equals("PASSTHRU")){
						CreateTableTransformModel.this.setPassThru(value.equals("YES"));
					}else if(optionName.equals("TARGETPASSTHRU")){
						CreateTableTransformModel.this.setTargetPassThru(value.equals("YES"));
					}else if(optionName.equals("preTargetPassthruAction")){
						CreateTableTransformModel.this.setPreTargetPassThruAction(value.toString());
					}else if(optionName.equals(PRE_STMT_OPTS_PROPERTY_NAME)){
						CreateTableTransformModel.this.setPreStmtOpts(value.toString());
					}else if(optionName.equals(PRE_TABLE_OPTS_PROPERTY_NAME)){
						CreateTableTransformModel.this.setPreTableOpts(value.toString());
					}else if(optionName.equals(POST_TABLE_OPTS_PROPERTY_NAME)){
						CreateTableTransformModel.this.setPostTableOpts(value.toString());
					}else if(optionName.equals(POST_STMT_OPTS_PROPERTY_NAME)){
						CreateTableTransformModel.this.setPostStmtOpts(value.toString());
					}
				}finally{
					// In the finally block the compound edit is closed, listening is resumed and
					// the prompt model is marked changed, even if a setter threw.
					getOwner().getModel().endCompoundUndoable();
					CreateTableTransformModel.this.getPromptModel().setListeningForChanges(true);
					cCreateTableOptionModel.this.setChanged(true);
				}
			}
		}
	}

	/**
	 * Undo record for the pre-statement options. undo and redo go back through the public setter,
	 * so the same change event refreshes the dialog.
	 */
	private class SetPreStmtOptsUndoable extends AbstractUndoableEdit{
		private String m_oldPreStmtOpts;
		private String m_newPreStmtOpts;

		public SetPreStmtOptsUndoable(String oldPreStmtOpts, String newPreStmtOpts){
			m_oldPreStmtOpts = oldPreStmtOpts;
			m_newPreStmtOpts = newPreStmtOpts;
		}

		@Override
		public void undo(){
			super.undo();
			setPreStmtOpts(m_oldPreStmtOpts);
		}

		@Override
		public void redo(){
			super.redo();
			setPreStmtOpts(m_newPreStmtOpts);
		}
	}

	/**
	 * Undo record for the pre-table options. It works the same way as the pre-statement record,
	 * through setPreTableOpts.
	 */
	private class SetPreTableOptsUndoable extends AbstractUndoableEdit{
		private String m_oldPreTableOpts;
		private String m_newPreTableOpts;

		public SetPreTableOptsUndoable(String oldPreTableOpts, String newPreTableOpts){
			m_oldPreTableOpts = oldPreTableOpts;
			m_newPreTableOpts = newPreTableOpts;
		}

		@Override
		public void undo(){
			super.undo();
			setPreTableOpts(m_oldPreTableOpts);
		}

		@Override
		public void redo(){
			super.redo();
			setPreTableOpts(m_newPreTableOpts);
		}
	}

	/**
	 * Undo record for the post-table options, replayed through setPostTableOpts.
	 */
	private class SetPostTableOptsUndoable extends AbstractUndoableEdit{
		private String m_oldPostTableOpts;
		private String m_newPostTableOpts;

		public SetPostTableOptsUndoable(String oldPostTableOpts, String newPostTableOpts){
			m_oldPostTableOpts = oldPostTableOpts;
			m_newPostTableOpts = newPostTableOpts;
		}

		@Override
		public void undo(){
			super.undo();
			setPostTableOpts(m_oldPostTableOpts);
		}

		@Override
		public void redo(){
			super.redo();
			setPostTableOpts(m_newPostTableOpts);
		}
	}

	/**
	 * Undo record for the post-statement options, replayed through setPostStmtOpts.
	 */
	private class SetPostStmtOptsUndoable extends AbstractUndoableEdit{
		private String m_oldPostStmtOpts;
		private String m_newPostStmtOpts;

		public SetPostStmtOptsUndoable(String oldPostStmtOpts, String newPostStmtOpts){
			m_oldPostStmtOpts = oldPostStmtOpts;
			m_newPostStmtOpts = newPostStmtOpts;
		}

		@Override
		public void undo(){
			super.undo();
			setPostStmtOpts(m_oldPostStmtOpts);
		}

		@Override
		public void redo(){
			super.redo();
			setPostStmtOpts(m_newPostStmtOpts);
		}
	}

	/**
	 * Undo record for the bulk-load flag. Restoring true through setBulkLoad also turns
	 * pass-through off again, as the setter does on every change to true.
	 */
	private class SetBulkLoadUndoable extends AbstractUndoableEdit{
		private boolean m_oldBulkLoad;
		private boolean m_newBulkLoad;

		public SetBulkLoadUndoable(boolean oldBulkLoad, boolean newBulkLoad){
			m_oldBulkLoad = oldBulkLoad;
			m_newBulkLoad = newBulkLoad;
		}

		@Override
		public void undo(){
			super.undo();
			setBulkLoad(m_oldBulkLoad);
		}

		@Override
		public void redo(){
			super.redo();
			setBulkLoad(m_newBulkLoad);
		}
	}

	/**
	 * Undo record for the bulk-load options string, replayed through setBulkLoadOptions.
	 */
	private class SetBulkLoadOptionsUndoable extends AbstractUndoableEdit{
		private String m_oldBulkLoadOptions;
		private String m_newBulkLoadOptions;

		public SetBulkLoadOptionsUndoable(String oldBulkLoadOptions, String newBulkLoadOptions){
			m_oldBulkLoadOptions = oldBulkLoadOptions;
			m_newBulkLoadOptions = newBulkLoadOptions;
		}

		@Override
		public void undo(){
			super.undo();
			setBulkLoadOptions(m_oldBulkLoadOptions);
		}

		@Override
		public void redo(){
			super.redo();
			setBulkLoadOptions(m_newBulkLoadOptions);
		}
	}

	/**
	 * Appends SAS code to the segment in this order: base code, an optional target-preparation
	 * macro, and a target delete. Then come saved debug options, the spdssqlr macro variable, the
	 * proc sql statement with its options, and pass-through connect and reset. The create or
	 * insert statement and the query follow, then execute end, commit and disconnect, quit,
	 * push-down code, debug option restore, the return code call and an optional index macro. With
	 * validateCode the step runs noexec against a unique work table name, and preparation,
	 * deletion and index creation are skipped.
	 */
	public ICodeSegment getGeneratedCode(ICodeSegment codeSegment, boolean validateCode)
			throws RemoteException, CodegenException, MdException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException{
		getSuperGeneratedCode(codeSegment, validateCode);
		// The first data target and first data source are cast to IPhysicalTable, so at least one
		// of each must exist.
		IPhysicalTable targetTable = (IPhysicalTable)(getDataTargets()[0]);
		boolean targetIsView = targetTable.isView();
		boolean isDebug = isDebug();
		// Parallel join counts as set for any value other than "systemdefault", compared ignoring
		// case.
		boolean isSPDSParallelJoin = !"systemdefault".equalsIgnoreCase(getSPDSParallelJoin()) ? true : false;
		boolean passthru = isPassThru();
		boolean targetTableIsPassthru = isTargetPassThru();
		// SPDS options are present when debug or parallel join is set, or when SPDS options, inobs
		// or outobs is non-empty. Example: debug off, parallel join "systemdefault" and all three
		// strings empty gives false.
		boolean hasSPDSOptions = (isDebug || isSPDSParallelJoin || !"".equals(getSPDSOptions()) || !"".equals(getMaxInputRows()) || !""
				.equals(getMaxOutputRows())) ? true : false;
		String preStmtOpts = getPreStmtOpts();
		String preTableOpts = getPreTableOpts();
		String postTableOpts = getPostTableOpts();
		String postStmtOpts = getPostStmtOpts();
		try{
			// The requested flags are narrowed to what is enabled. Pass-through stays on only if
			// isPassThruEnabled, and target pass-through additionally needs pass-through. The
			// values saved above are restored in the finally block.
			if(passthru){
				setPassThru(isPassThruEnabled());
			}
			if(targetTableIsPassthru){
				setTargetPassThru(isPassThru() && isTargetPassThruEnabled());
			}
			// Prepare the target table for pass-through; skipped when only validating the code.
			if(!validateCode && isTargetPassThru() && !targetIsView){
				// The preparation macro runs only for a target that is not a view. With action
				// "delete", the table is deleted and created afresh, and etls_tableExist is set to
				// 0. Otherwise an existence check feeds a conditional create, and the %else branch
				// deletes all rows of an existing table.
				codeSegment.addSourceCode("%macro etls_prepare_target();");
				codeSegment.newLine();
				codeSegment.indent();
				if("delete".equals(getPreTargetPassThruAction())){
					genTableDelete(codeSegment, targetTable);
					targetTable.getDBMSType().create(codeSegment, targetTable, false, false, false, false, "", null, "", preStmtOpts, preTableOpts, postTableOpts,
							postStmtOpts);
					codeSegment.addSourceCode("%let etls_tableExist = 0;");
					codeSegment.newLine(2);
				}else{
					targetTable.genTableExist(codeSegment, "etls_tableExist");
					targetTable.getDBMSType().create(codeSegment, targetTable, true, false, false, false, "", this, "etls_tableExist", preStmtOpts, preTableOpts,
							postTableOpts, postStmtOpts);
					codeSegment.addSourceCode("%else;");
					codeSegment.newLine();
					codeSegment.addSourceCode("%do;");
					codeSegment.newLine();
					codeSegment.indent();
					targetTable.getDBMSType().deleteAllRows(codeSegment, targetTable, true);
					codeSegment.unIndent();
					codeSegment.addSourceCode("%end;");
					codeSegment.newLine(2);
				}
				codeSegment.unIndent();
				codeSegment.addSourceCode("%mend etls_prepare_target;");
				codeSegment.newLine();
				codeSegment.addSourceCode("%etls_prepare_target;");
				codeSegment.newLine(2);
			}
			// Without target pass-through, or for a view, the target is deleted up front so the
			// create statement below can build it. Validation runs leave the target alone.
			if(((!isTargetPassThru()) || (targetIsView)) && !validateCode){
				genTableDelete(codeSegment, targetTable);
			}
			if(isDebug){
				// The current sastrace, fullstimer and sql_ip_trace settings are saved into macro
				// variables. The options line written after quit uses them to restore the session.
				codeSegment.addSourceCode("%let etls_sasTrace = %sysfunc(getoption(sastrace));");
				codeSegment.newLine();
				codeSegment.addSourceCode("%let etls_fullSTimer = %sysfunc(getoption(fullstimer));");
				codeSegment.newLine();
				codeSegment.addSourceCode("%let etls_sqlIpTrace = %sysfunc(getoption(sql_ip_trace));");
				codeSegment.newLine();
				codeSegment.genDebugOptionCode();
			}
			if(!validateCode){
				// For SPDS queries outside pass-through, spdssqlr collects debug, parallel join,
				// inobs, outobs and extra SPDS options. When none apply it is set empty. Example:
				// debug on, parallel join "systemdefault", inobs "10" and the rest empty gives
				// "%let spdssqlr =  _method inobs = 10;".
				if(!isPassThru() && (isSPDSQuery()) && (hasSPDSOptions)){
					codeSegment.addSourceCode("%let spdssqlr = ");
					if(isDebug){
						codeSegment.addSourceCode(" _method");
					}
					if(isSPDSParallelJoin){
						codeSegment.addSourceCode(" ");
						codeSegment.addSourceCode(getSPDSParallelJoin());
					}
					if(!"".equals(getMaxInputRows())){
						codeSegment.addSourceCode(" inobs = ");
						codeSegment.addSourceCode(getMaxInputRows());
					}
					if(!"".equals(getMaxOutputRows())){
						codeSegment.addSourceCode(" outobs = ");
						codeSegment.addSourceCode(getMaxOutputRows());
					}
					if(!"".equals(getSPDSOptions())){
						codeSegment.newLine();
						codeSegment.indent();
						codeSegment.addSourceCode(getSPDSOptions());
						codeSegment.newLine();
						codeSegment.unIndent();
					}
					codeSegment.addSourceCode(";");
					codeSegment.newLine(2);
				}else if(!isPassThru() && (isSPDSQuery()) && (!hasSPDSOptions)){
					codeSegment.addSourceCode("%let spdssqlr = ;");
					codeSegment.newLine(2);
				}
			}
			// Each proc sql option goes on its own indented line. noexec is written only when
			// validating, and inobs, outobs and buffersize only when their trimmed values are
			// non-empty.
			codeSegment.addSourceCode("proc sql");
			if(validateCode){
				codeSegment.newLine();
				codeSegment.indent();
				codeSegment.addSourceCode("noexec");
				codeSegment.unIndent();
			}
			if(isDebug){
				codeSegment.newLine();
				codeSegment.indent();
				codeSegment.addSourceCode("_method");
				codeSegment.unIndent();
			}
			if(!"".equals(getMaxInputRows().trim())){
				codeSegment.newLine();
				codeSegment.indent();
				codeSegment.addSourceCode("inobs = ");
				codeSegment.addSourceCode(getMaxInputRows());
				codeSegment.unIndent();
			}
			if(!"".equals(getMaxOutputRows().trim())){
				codeSegment.newLine();
				codeSegment.indent();
				codeSegment.addSourceCode("outobs = ");
				codeSegment.addSourceCode(getMaxOutputRows());
				codeSegment.unIndent();
			}
			if(!"".equals(getBufferSize().trim())){
				codeSegment.newLine();
				codeSegment.indent();
				codeSegment.addSourceCode("buffersize = ");
				codeSegment.addSourceCode(getBufferSize());
				codeSegment.unIndent();
			}
			// The threads value is written as it stands, with no key prefix like the one inobs
			// gets, so it must already be complete option text.
			if(!"systemdefault".equalsIgnoreCase(getThreads())){
				codeSegment.newLine();
				codeSegment.indent();
				codeSegment.addSourceCode(getThreads());
				codeSegment.unIndent();
			}
			// Extra SQL options are copied verbatim when they hold more than whitespace.
			if(getSQLOptions().trim().length() > 0){ // extra SQL options
				codeSegment.newLine();
				codeSegment.indent();
				codeSegment.addSourceCode(getSQLOptions());
				codeSegment.unIndent();
			}
			codeSegment.newLine();
			codeSegment.addSourceCode(";");
			codeSegment.newLine();
			IPhysicalTable sourceTable = (IPhysicalTable)(getDataSources()[0]);
			// In pass-through, a connection is opened through the source table's DBMS type. SPDS
			// settings then go to it as a reset statement wrapped in an execute block.
			if(isPassThru() && (sourceTable != null)){
				sourceTable.getDBMSType().genConnect(codeSegment, sourceTable);
			}
			if((sourceTable != null) && isPassThru() && (isSPDSQuery()) && (hasSPDSOptions)){
				sourceTable.getDBMSType().genExecuteBegin(codeSegment, sourceTable, "");
				codeSegment.addSourceCode("reset");
				codeSegment.newLine();
				codeSegment.indent();
				if(isDebug){
					codeSegment.addSourceCode(" _method");
					codeSegment.newLine();
				}
				if(isSPDSParallelJoin){
					codeSegment.addSourceCode(" ");
					codeSegment.addSourceCode(getSPDSParallelJoin());
					codeSegment.newLine();
				}
				if(!"".equals(getMaxInputRows())){
					codeSegment.addSourceCode(" inobs = ");
					codeSegment.addSourceCode(getMaxInputRows());
					codeSegment.newLine();
				}
				if(!"".equals(getMaxOutputRows())){
					codeSegment.addSourceCode(" outobs = ");
					codeSegment.addSourceCode(getMaxOutputRows());
					codeSegment.newLine();
				}
				if(!"".equals(getSPDSOptions())){
					codeSegment.addSourceCode(" ");
					codeSegment.addSourceCode(getSPDSOptions());
					codeSegment.newLine();
				}
				codeSegment.unIndent();
				sourceTable.getDBMSType().genExecuteEnd(codeSegment, sourceTable, "");
			}
			// A create statement is used without target pass-through or for a view. Otherwise rows
			// are inserted into the prepared target, with "insert into table" for HADOOPType,
			// SASHDATType and SASIOIMPType targets.
			boolean useCreateSyntax = ((!isTargetPassThru()) || (targetTable.isView()));
			if(isTargetPassThru()){
				// Under target pass-through the whole statement sits in the source's execute
				// block, which is closed after the query code.
				sourceTable.getDBMSType().genExecuteBegin(codeSegment, sourceTable, "");
			}
			if(useCreateSyntax){
				codeSegment.addSourceCode("create");
				codeSegment.addSourceCode(targetIsView ? " view " : " table ");
			}else{
				if(targetTable.getDBMSType() instanceof HADOOPType ||
					targetTable.getDBMSType() instanceof SASHDATType ||
					targetTable.getDBMSType() instanceof SASIOIMPType){
					codeSegment.addSourceCode("insert into table ");
				}else{
					codeSegment.addSourceCode("insert into ");
				}
			}
			// Validation names the target as its libref plus a unique work table name, so the real
			// table is never referenced. Otherwise the full name is used, quoted as needed for
			// pass-through.
			String targetName = !validateCode ?
					targetTable.getFullNameQuotedAsNeeded(codeSegment, isTargetPassThru()) :
					targetTable.getLibref(codeSegment.getCurrentServer()) + "." + codeSegment.getUniqueWorkTableName();
			codeSegment.addSourceCode(targetName);
			String sBulkLoad = "";
			String sBulkLoadOptions = "";
			// Bulk load is added only for a created table that is not a view, whose DBMS type
			// supports it. Example: options " X=1 " are trimmed and give "bulkload = yes" and
			// "bl_options = X=1" on separate lines.
			if(useCreateSyntax && !targetTable.isView() && isBulkload() && targetTable.getDBMSType().isBulkloadSupported()){
				sBulkLoad = "bulkload = yes\n";
				if(getBulkLoadOptions().trim().length() > 0){
					sBulkLoadOptions = "bl_options = " + getBulkLoadOptions().trim() + "\n";
				}
			}
			StringBuffer targetOptions = m_query.getTargetTableOptions();
			ITransformTableOptions targetOptionModel = getTableOptionObject(targetTable, false);
			// The bulk-load lines are placed in front of the table options that the option object
			// builds from the query's target table options.
			String targetDataOptions = sBulkLoad + sBulkLoadOptions + targetOptionModel.getTableOptions(false, "", targetOptions.toString(), codeSegment.getCurrentServer());
			// Outside target pass-through, non-empty options go in parentheses after the target
			// name. Under target pass-through only the AdditionalOptions prompt of the target's
			// option model is written. Its connection and service failures are rethrown as
			// ServerException.
			if(!isTargetPassThru() && targetOptions != null && targetDataOptions.length() > 0){
				codeSegment.newLine();
				codeSegment.addSourceCode("(");
				codeSegment.indent();
				codeSegment.newLine();
				codeSegment.addSourceCode(targetDataOptions);
				codeSegment.unIndent();
				codeSegment.newLine();
				codeSegment.addSourceCode(")");
			}else if(isTargetPassThru()){
				PhysicalTablePromptModelCollection optionModel = targetOptionModel.getOptionModel();
				if(optionModel != null){
					IPromptDefinitionValue definition = optionModel.findDefinition("AdditionalOptions");
					if(definition != null){
						try{
							codeSegment.addSourceCode(
									optionModel.getOptionsString(new IPromptDefinitionValue[]{definition}, null, null));
						}catch(ServerConnectionException e){
							throw new ServerException(e);
						}catch(ServiceException e){
							throw new ServerException(e);
						}
					}
				}
			}
			if(useCreateSyntax){
				// " as" joins the create clause to the query code that follows.
				codeSegment.addSourceCode(" as");
			}
			codeSegment.newLine();

			// serialize the query object
			getQuery().getGeneratedCode(codeSegment, isPassThru());
			// The execute block opened for target pass-through is closed only when pass-through is
			// also on and a source exists. Commit and disconnect then close the connection opened
			// before the create or insert.
			if(isPassThru() && isTargetPassThru() && (sourceTable != null)){
				codeSegment.newLine();
				sourceTable.getDBMSType().genExecuteEnd(codeSegment, sourceTable, "");
			}
			if(isPassThru() && (sourceTable != null)){
				sourceTable.getDBMSType().genExecuteCommit(codeSegment, sourceTable, "");
				sourceTable.getDBMSType().genDisconnect(codeSegment, sourceTable);
			}
			//end it
			if(!isPassThru()){
				// The closing semicolon of the create or insert statement is written only when
				// pass-through is off.
				codeSegment.addSourceCode(";");
				codeSegment.newLine();
			}
			codeSegment.unIndent();
			codeSegment.addSourceCode("quit;");
			codeSegment.newLine(2);
			codeSegment.genPushDownMacroCode();
			if(isDebug){
				// Restores the trace and timer options saved before the step from the matching
				// macro variables.
				codeSegment.addSourceCode(
						"options sql_ip_trace = &etls_sqlIpTrace sastrace = \"&etls_sasTrace\" &etls_fullSTimer ;");
				codeSegment.newLine(2);
			}
			codeSegment.genRCSetCall("&sqlrc");
			// Indexes are rebuilt in an etls_complete_target macro only under all these
			// conditions: index generation is on, the run is not validation, the action is
			// "delete", the target is not a view and its DBMS type reports indexes.
			if(isGenerateIndexesOnTargetTables() && (!validateCode)){
				IDBMSType targetType = targetTable.getDBMSType();
				if("delete".equals(getPreTargetPassThruAction()) && !targetIsView){
					if(targetType.hasIndexes(targetTable)){
						codeSegment.addSourceCode("%macro etls_complete_target();");
						codeSegment.newLine();
						codeSegment.indent();
						targetType.createIndexes2(codeSegment, targetTable, null, "");
						codeSegment.unIndent();
						codeSegment.addSourceCode("%mend etls_complete_target;");
						codeSegment.newLine();
						codeSegment.addSourceCode("%etls_complete_target;");
						codeSegment.newLine(2);
					}
				}
			}
		}finally{
			// Restore the pass-through settings changed for code generation.
			setPassThru(passthru);
			setTargetPassThru(targetTableIsPassthru);
			// Runs together with the flag restore, so it happens even when generation throws.
			fixMovedTables();
		}
		return codeSegment;
	}

	/**
	 * @return true if there is a physical source table and the target is an Oracle or Teradata table
	 */
	public boolean isDBTable(){
		// Only the first source is examined, and only its type. A missing target returns false.
		// Example: a physical first source with an Oracle target gives true, and a non-physical
		// first source gives false whatever the target is.
		List lSources = getDataSourceList();
		boolean bDBTable = false;

		if(lSources != null && lSources.size() > 0){
			Object table = lSources.get(0);
			if(table instanceof IPhysicalTable){
				if(this.getDataTarget() == null){
					return false;
				}
				if("Oracle".equals(((IPhysicalTable)(this.getDataTarget())).getDBMSType().getDBMSTypeName()) || "Teradata".equals(
						((IPhysicalTable)(this.getDataTarget())).getDBMSType().getDBMSTypeName())){
					bDBTable = true;
				}else{
					bDBTable = false;
				}
			}
		}

		return bDBTable;
	}

	public boolean isBulkload(){
		return m_bBulkLoad;
	}

	public String getBulkLoadOptions(){
		return m_sBulkLoadOptions;
	}

	public String getPreStmtOpts(){
		return m_sPreStmtOpts;
	}

	public String getPreTableOpts(){
		return m_sPreTableOpts;
	}

	public String getPostTableOpts(){
		return m_sPostTableOpts;
	}

	public String getPostStmtOpts(){
		return m_sPostStmtOpts;
	}

	/**
	 * Acts only on a real change. It records old and new values as an undoable edit when undo is
	 * supported, stores the value, then fires the event that the prompt model listener turns into
	 * a prompt update. An equal value fires nothing, which ends echo loops.
	 */
	public void setPreStmtOpts(String sPreStmtOpts){
		if(!m_sPreStmtOpts.equals(sPreStmtOpts)){
			if(isUndoSupported()){
				undoableEditHappened(new SetPreStmtOptsUndoable(m_sPreStmtOpts, sPreStmtOpts));
			}
			m_sPreStmtOpts = sPreStmtOpts;
			fireModelChangedEvent(PRE_STMT_OPTS_CHANGED, null);
		}
	}

	/**
	 * Same change-only pattern as setPreStmtOpts, firing PRE_TABLE_OPTS_CHANGED.
	 */
	public void setPreTableOpts(String sPreTableOpts){
		if(!m_sPreTableOpts.equals(sPreTableOpts)){
			if(isUndoSupported()){
				undoableEditHappened(new SetPreTableOptsUndoable(m_sPreTableOpts, sPreTableOpts));
			}
			m_sPreTableOpts = sPreTableOpts;
			fireModelChangedEvent(PRE_TABLE_OPTS_CHANGED, null);
		}
	}

	/**
	 * Same change-only pattern, firing POST_TABLE_OPTS_CHANGED.
	 */
	public void setPostTableOpts(String sPostTableOpts){
		if(!m_sPostTableOpts.equals(sPostTableOpts)){
			if(isUndoSupported()){
				undoableEditHappened(new SetPostTableOptsUndoable(m_sPostTableOpts, sPostTableOpts));
			}
			m_sPostTableOpts = sPostTableOpts;
			fireModelChangedEvent(POST_TABLE_OPTS_CHANGED, null);
		}
	}

	/**
	 * Same change-only pattern, firing POST_STMT_OPTS_CHANGED.
	 */
	public void setPostStmtOpts(String sPostStmtOpts){
		if(!m_sPostStmtOpts.equals(sPostStmtOpts)){
			if(isUndoSupported()){
				undoableEditHappened(new SetPostStmtOptsUndoable(m_sPostStmtOpts, sPostStmtOpts));
			}
			m_sPostStmtOpts = sPostStmtOpts;
			fireModelChangedEvent(POST_STMT_OPTS_CHANGED, null);
		}
	}

	public void addDefaultSettings() throws MdException, RemoteException{
		// In order, this adds an input, then a new work table, then condition action set templates
		// loaded from OMR.
		addInput();
		addNewWorkTable();
		loadConditionActionSetTemplatesFromOMR();
	}

	/**
	 * Turning bulk load on forces pass-through off, and setPassThru below clears bulk load when it
	 * turns pass-through on. The unchanged-value guards stop the two setters from recursing. For
	 * example, setPassThru(true) calls setBulkLoad(false), which stores false and calls nothing
	 * further.
	 */
	public void setBulkLoad(boolean bBulkLoad){
		if(m_bBulkLoad != bBulkLoad){
			if(isUndoSupported()){
				undoableEditHappened(new SetBulkLoadUndoable(m_bBulkLoad, bBulkLoad));
			}
			m_bBulkLoad = bBulkLoad;
			fireModelChangedEvent(BULK_LOAD_CHANGED, null);
			if(m_bBulkLoad){
				setPassThru(false);
			}
		}
	}

	@Override
	public void setPassThru(boolean bPassThru){
		// The override acts only on a real change. After the base setter runs, pass-through being
		// on clears bulk load.
		if(isPassThru() != bPassThru){
			super.setPassThru(bPassThru);
			if(isPassThru()){
				setBulkLoad(false);
			}
		}
	}

	/**
	 * Same change-only pattern as the other string setters, firing BULK_LOAD_OPTIONS_CHANGED.
	 */
	public void setBulkLoadOptions(String sBulkLoadOptions){
		if(!m_sBulkLoadOptions.equals(sBulkLoadOptions)){
			if(isUndoSupported()){
				undoableEditHappened(new SetBulkLoadOptionsUndoable(m_sBulkLoadOptions, sBulkLoadOptions));
			}
			m_sBulkLoadOptions = sBulkLoadOptions;
			fireModelChangedEvent(BULK_LOAD_OPTIONS_CHANGED, null);
		}
	}

	/**
	 * Default value for the DBI direct exec prompt. The option model constructor reads it through
	 * the outer instance.
	 */
	protected String getDefaultDBIDirectExecValue(){
		return "DBIDIRECTEXEC";
	}

	@Override
	protected void preRemoveDataTarget(IDataObject target){
		// Before the target is removed, order by and group by columns that belong to it are
		// dropped, matched by object identity. A clause left with no columns is removed from the
		// query.
		super.preRemoveDataTarget(target);
		// If we have target table in the order, need to remove it.
		if(m_query.getOrderBy() != null){
			ISortColumn[] aSortCols = m_query.getOrderBy().getSortColumns();
			for(int i = 0; i < aSortCols.length; i++){
				ITable table = aSortCols[i].getColumn().getTable();
				if(table == target){
					m_query.getOrderBy().removeSortColumn(aSortCols[i]);
				}
			}
			if(m_query.getOrderBy().getSortColumns().length <= 0){
				m_query.removeClause(m_query.getOrderBy());
			}
		}
		// Remove target columns from the group by; drop the clause if nothing is left.
		if(m_query.getGroupBy() != null){
			ISortColumn[] aSortCols = m_query.getGroupBy().getSortColumns();
			for(int i = 0; i < aSortCols.length; i++){
				ITable table = aSortCols[i].getColumn().getTable();
				if(table == target){
					m_query.getGroupBy().removeSortColumn(aSortCols[i]);
				}
			}
			if(m_query.getGroupBy().getSortColumns().length <= 0){
				m_query.removeClause(m_query.getGroupBy());
			}
		}
	}

	public List getReasonsIncomplete(){
		// Starts from getSuperReasonsIncomplete. Join conditions and the query's own reasons are
		// checked only when the query is not user-written code and is incomplete.
		List lReasons = super.getSuperReasonsIncomplete();

		// Check the join conditions when the query is incomplete
		if(!isUsingUserWrittenCode() && !m_query.isComplete()){
			ISQLSource source = m_query.getSourceOfFrom();
			if(source instanceof IJoin){
				// The list holds nested joins from addJoin, deepest first, then the top join. At
				// most one join-condition reason is added, since the labeled break leaves both
				// loops at the first incomplete expression.
				List expressionsList = new ArrayList();
				IJoin temp = (IJoin)source;
				addJoin(expressionsList, temp);
				expressionsList.add(temp);
				joins:
				for(int index = 0; index < expressionsList.size(); index++){
					IJoin expression = (IJoin)expressionsList.get(index);
					// Each join is cast to IBooleanExpressionContainer, and null or empty
					// expression arrays are skipped.
					IBooleanExpression[] boolExpressions = ((IBooleanExpressionContainer)expression).getBooleanExpressions();
					if(boolExpressions != null && boolExpressions.length > 0){
						for(int i = 0; i < boolExpressions.length; i++){
							if(!boolExpressions[i].isComplete()){
								lReasons.add(bundle.getString("JoinCondition.ReasonIncomplete.txt"));
								break joins;
							}
						}
					}
				}
			}
			lReasons.addAll(m_query.getReasonsIncomplete());
		}
		return lReasons;
	}

	/**
	 * Walks down one branch per level, taking the right side when it is a join and the left side
	 * otherwise, and adds deeper joins before shallower ones. Example: top T whose right side R
	 * has a join L on its left gives [L, R], and the caller then appends T. Empty, non-null
	 * aliases of direct source tables are set to the table name, so this check also changes those
	 * sources.
	 */
	private void addJoin(List list, IJoin temp){
		//Keep going until we get to the deepest IJoin classes
		if(temp.getRightSide() != null && temp.getRightSide() instanceof IJoin){
			IJoin tempJoin = (IJoin)temp.getRightSide();
			addJoin(list, (IJoin)temp.getRightSide());
			list.add(tempJoin);
		}else if(temp.getLeftSide() != null && temp.getLeftSide() instanceof IJoin){
			IJoin tempJoin = (IJoin)temp.getLeftSide();
			addJoin(list, (IJoin)temp.getLeftSide());
			list.add(tempJoin);
		}
		//Check the left and the right hand sides for an ISourceTable object.  
		//Empty alias names are replaced by the table name.
		if(temp.getLeftSide() != null && temp.getLeftSide() instanceof ISourceTable){
			ISourceTable tempSourceTable = (ISourceTable)temp.getLeftSide();
			if(tempSourceTable.getAliasName() != null && tempSourceTable.getAliasName().length() == 0){
				tempSourceTable.setAliasName(tempSourceTable.getAliasedTable().getTableName(false));
			}
		}
		if(temp.getRightSide() != null && temp.getRightSide() instanceof ISourceTable){
			ISourceTable tempSourceTable = (ISourceTable)temp.getRightSide();
			if(tempSourceTable.getAliasName() != null && tempSourceTable.getAliasName().length() == 0){
				tempSourceTable.setAliasName(tempSourceTable.getAliasedTable().getTableName(false));
			}
		}

	}

	/**
	 * Accepts only physical tables whose DBMS type is neither SASHDATType nor SASIOLAType. Any
	 * other data object is rejected before its DBMS type is read.
	 */
	public boolean isValidAsSourceTable(IDataObject source){
		if(!(source instanceof IPhysicalTable)){
			return false;
		}
		IDBMSType dbmsType = ((IPhysicalTable)(source)).getDBMSType();
		boolean isDisallowedType = (dbmsType instanceof SASHDATType || dbmsType instanceof SASIOLAType);
		return (source instanceof IPhysicalTable && !isDisallowedType);
	}

}
