/*
 * Holds the settings of a SQL transform that fills a target table or view from a query, and
 * generates its SAS macro and PROC SQL code. It adds a bulk-load flag, bulk-load options and four
 * DBMS statement option strings to the inherited join settings. loadFromOMR and saveToOMR move
 * these between metadata and fields. Setters record undoable edits and fire model events, which
 * the option model's listener copies into prompts; the prompt value listener copies user edits
 * back through the same setters. Bulk load and pass-through exclude each other, and
 * getGeneratedCode overrides the pass-through flags for one run and restores them afterwards.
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
import com.ralnoro.etl.models.data.dbmstypes.ORACLEType;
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
import com.ralnoro.workspace.Workspace;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * A create-table transform built on the SQL join model: the target is the first data target and
 * must be an IPhysicalTable, and generation, hint lookup and index creation all read it from
 * getDataTargets()[0].
 */
public class CreateTableTransformModel extends SQLJoinTransformModel
{
	/*! transformation class */
	public static final String TRANSFORMATION_CLASS = "com.ralnoro.wadmin.transforms.sql.createTable.CreateTable";  //$NON-NLS-1$
	/**
	 * The same string as the class name; getTransformRole and the static getTransformTypeID both
	 * return it, while saveToOMR writes TRANSFORMATION_ROLE_NAME to the classifier map instead.
	 */
	public static final String TRANSFORMATION_ROLE = "com.ralnoro.wadmin.transforms.sql.createTable.CreateTable"; //$NON-NLS-1$
	
	/**
	 * The role text saveToOMR stores on the classifier map each time the model is saved with
	 * changes.
	 */
	public static final String TRANSFORMATION_ROLE_NAME = "SQL Create Table";

	private static final String ARM_DISPLAY_NAME = "SQLCreateTable"; //$NON-NLS-1$

	/**
	 * Metadata property names for the bulk-load flag and its options; the prompt model uses the
	 * literals "BULKLOAD" and "BULKLOAD_OPTIONS", which have the same values, so renaming one side
	 * breaks the link between prompt and metadata.
	 */
	private static final String PROPERTY_NAME_BULKLOAD = "BULKLOAD"; //$NON-NLS-1$
	private static final String PROPERTY_NAME_ADDITIONAL_BULKLOAD_OPTIONS = "BULKLOAD_OPTIONS"; //$NON-NLS-1$

	/**
	 * Each of these four names is both the metadata option name in saveToOMR and loadFromOMR and
	 * the prompt name in the option model, so one rename changes both.
	 */
	private static final String PRE_STMT_OPTS_PROPERTY_NAME = "PRESTMTOPTS";
	private static final String PRE_TABLE_OPTS_PROPERTY_NAME = "PRETABLEOPTS";
	private static final String POST_TABLE_OPTS_PROPERTY_NAME = "POSTTABLEOPTS";
	private static final String POST_STMT_OPTS_PROPERTY_NAME = "POSTSTMTOPTS";
	

	/**
	 * Prompt name that createOptionModel hides in the options dialog when the template defines it.
	 */
	private static final String COLLECT_DIAGNOSTICS = "ETLS_DIAGNOSTICS";

	/**
	 * Event types fired by this class's setters and matched in cCreateTableModelChangeListener; a
	 * new setting needs a constant here, a fire in its setter and a branch in that listener.
	 */
	protected static final String BULK_LOAD_CHANGED = "CreateTableTransformModel:BulkLoadChanged";	//$NON-NLS-1$
	protected static final String BULK_LOAD_OPTIONS_CHANGED = "CreateTableTransformModel:BulkLoadOptionssChanged";	//$NON-NLS-1$
	protected static final String PRE_STMT_OPTS_CHANGED = "CreateTableTransformModel:PreStmtOptsChanged";	//$NON-NLS-1$
	protected static final String PRE_TABLE_OPTS_CHANGED = "CreateTableTransformModel:PreTableOptsChanged";	//$NON-NLS-1$
	protected static final String POST_TABLE_OPTS_CHANGED = "CreateTableTransformModel:PostTableOptsChanged";	//$NON-NLS-1$
	protected static final String POST_STMT_OPTS_CHANGED = "CreateTableTransformModel:PostStmtOptsChanged";	//$NON-NLS-1$
	
	
	/**
	 * Resource bundle for the display name and for the incomplete-join message in
	 * getReasonsIncomplete.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(CreateTableTransformPlugin.class);

	
	// private fields
	
	private boolean m_bBulkLoad = false;
	/**
	 * The setters compare with equals on the current value, so these fields start as empty strings
	 * rather than null.
	 */
	private String m_sBulkLoadOptions = ""; //$NON-NLS-1$

	/**
	 * Passed unchanged, in this order, to the DBMS type's create call when getGeneratedCode writes
	 * the target preparation macro.
	 */
	private String m_sPreStmtOpts = "";
	private String m_sPreTableOpts = "";
	private String m_sPostTableOpts = "";
	private String m_sPostStmtOpts = "";
	
	/**
	 * Prompt name looked up in the target table's option model; a non-empty value on an Oracle
	 * target switches generation to the hint-preserving statements.
	 */
	public static final String OPTION_NAME_ORHINTS = "ORHINTS";
	
	public CreateTableTransformModel(String sid, IModel model )
	{
		super( sid, model );
	}

	protected String getTransformClass()
	{
		return TRANSFORMATION_CLASS;
	}
	
	protected String getTransformRole()
	{
		return TRANSFORMATION_ROLE;
	}

	/**
	 * A fixed, untranslated display name, unlike getDisplayType, which reads the localized name
	 * from the bundle.
	 */
	public String getAbsoluteName()
	{
		return ARM_DISPLAY_NAME;
	}
	
	/**
	 * Static so callers can match the transform type without an instance; it returns the role
	 * string.
	 */
	public static String getTransformTypeID()
	{
		return TRANSFORMATION_ROLE;
	}
	
	public String getDisplayType()
	{
		return bundle.getString("CreateTable.Name.txt"); 
	}

	protected String getDefaultName()
	{
		return bundle.getString("CreateTable.Name.txt"); 
	}

	/**
	 * Does nothing when the model is unchanged. Otherwise the superclass saves the inherited join
	 * settings first, then the role name and the six options of this transform are written. Last,
	 * the changed flag is cleared, so a second save is a no-op until the model is marked changed
	 * again.
	 */
	public void saveToOMR(OMRAdapter omr)
		throws MdException, RemoteException 
	{

		if ( !isChanged() )
			return;
		
		super.saveToOMR(omr);

		// The classifier map gets the readable role name, not the class-style TRANSFORMATION_ROLE.
		ClassifierMap mdoCM = getClassifierMapObject(omr);
		mdoCM.setTransformRole(TRANSFORMATION_ROLE_NAME);

		// 
		// Save bulk load
		//
		saveBooleanOptionToOMR(omr, PROPERTY_NAME_BULKLOAD, isBulkload() );

		
		saveStringOptionToOMR(omr, PROPERTY_NAME_ADDITIONAL_BULKLOAD_OPTIONS, getBulkLoadOptions() );

		saveStringOptionToOMR(omr,PRE_STMT_OPTS_PROPERTY_NAME,getPreStmtOpts());
		
		saveStringOptionToOMR(omr,PRE_TABLE_OPTS_PROPERTY_NAME,getPreTableOpts());

		saveStringOptionToOMR(omr,POST_TABLE_OPTS_PROPERTY_NAME,getPostTableOpts());

		saveStringOptionToOMR(omr,POST_STMT_OPTS_PROPERTY_NAME,getPostStmtOpts());

		// Cleared only after every option is written; if a write throws, the model stays marked
		// changed.
		setChanged(false);
	}

	/**
	 * Loads the superclass settings, then each option of this transform with a default of false or
	 * "", so a property missing from metadata resets the field rather than keeping an old value.
	 * Values go through the setters, so each one that differs fires its change event and, when
	 * undo is supported, records an edit.
	 */
	public void loadFromOMR(OMRAdapter omr)
		throws MdException, RemoteException 
	{
		super.loadFromOMR(omr);
		// 
		// Load bulk load
		//
		setBulkLoad(loadBooleanOptionFromOMR(omr, PROPERTY_NAME_BULKLOAD, false) );

		//
		// Load bulk load options
		//
		String sValue = loadStringOptionFromOMR(omr, PROPERTY_NAME_ADDITIONAL_BULKLOAD_OPTIONS, "" ); //$NON-NLS-1$
		setBulkLoadOptions(sValue);


		setPreStmtOpts(loadStringOptionFromOMR(omr,PRE_STMT_OPTS_PROPERTY_NAME,""));

		setPreTableOpts(loadStringOptionFromOMR(omr,PRE_TABLE_OPTS_PROPERTY_NAME,""));

		setPostTableOpts(loadStringOptionFromOMR(omr,POST_TABLE_OPTS_PROPERTY_NAME,""));

		setPostStmtOpts(loadStringOptionFromOMR(omr,POST_STMT_OPTS_PROPERTY_NAME,""));



		
		// The fields now match metadata, so the change marks made by the setters above are
		// cleared.
		setChanged(false);
	}

	/**
	 * Builds the option model and hides the diagnostics prompt; the null check covers a prompt
	 * group without that definition.
	 */
	protected IPromptModel createOptionModel()
		throws
			IOException,
			ParserConfigurationException,
			SAXException,
			FileNotFoundException,
			ServerConnectionException,
			ServiceException,
			MdException

	{
		IPromptModel model = new cCreateTableOptionModel(this);
		IPromptDefinitionValue collDefinition = model.getPromptDefinitionValue(COLLECT_DIAGNOSTICS);
		if (collDefinition != null)
		{		
			collDefinition.setHidden(true);
		}
		return model;
	}
	
	//
	// option model for the create table transform
	//
	protected class cCreateTableOptionModel extends BaseDataTransformPromptModel
	{

		/**
		 * After the base prompt model is built, the direct-execution prompt is made visible and
		 * defaulted from getDefaultDBIDirectExecValue, which a subclass can override; nothing
		 * happens when the group lacks that prompt.
		 */
		public cCreateTableOptionModel(CreateTableTransformModel transformModel)
			throws
				IOException,
				ParserConfigurationException,
				SAXException,
				FileNotFoundException,
				ServerConnectionException,
				ServiceException,
				MdException
		{
			super(transformModel.getModel(),transformModel);
			
			IPromptDefinitionValue dbiDefinition = getPromptDefinitionValue("OPTION_DBI_DIRECT_EXEC");
			if (dbiDefinition != null)
			{
				dbiDefinition.setHidden(false);
				dbiDefinition.setDefaultValue(CreateTableTransformModel.this.getDefaultDBIDirectExecValue());
			}
		}

		/**
		 * Loads the create-table template from the plugin's resources and merges it with the
		 * inherited prompt group, passing the template group first.
		 */
		protected PromptGroupInterface getPromptGroup() throws IOException, ParserConfigurationException, SAXException, FileNotFoundException
		{
			PromptGroupInterface grp = super.getPromptGroup();
			PromptGroupInterface templateGroup = createPromptGroup(CreateTableTransformPlugin.class.getResource("res/Options_CreateTable_Template.xml")); //$NON-NLS-1$
			return combinePromptGroups(templateGroup,grp);
		}

		/**
		 * Pushes every model value into its prompt. Booleans become "YES" or "NO", which the value
		 * listener turns back into booleans by comparing with "YES". When target pass-through is
		 * on, the four DBMS option prompts are hidden unless isDBTable is true; when it is off,
		 * their visibility is left as it was.
		 */
		protected void setValuesFromModel()
			throws RemoteException, MdException, ServiceException, ServerConnectionException
		{
			super.setValuesFromModel();
			CreateTableTransformModel transform = (CreateTableTransformModel)getOwner();

			setOptionValue("BULKLOAD",transform.isBulkload() ? "YES" : "NO");
			setOptionValue("BULKLOAD_OPTIONS",transform.getBulkLoadOptions());
			
			setOptionValue("DEBUG", transform.isDebug() ? "YES" : "NO");
			setOptionValue("inobs", transform.getMaxInputRows());
			setOptionValue("outobs", transform.getMaxOutputRows() );
			setOptionValue("buffersize", transform.getBufferSize() );
			setOptionValue("threads", transform.getThreads() );
			setOptionValue("ADDITIONALSQLOPTIONS", transform.getSQLOptions() );
			setOptionValue("AdditionalSPDSOptions", transform.getSPDSOptions());
			setOptionValue("PASSTHRU", transform.isPassThru() ? "YES" : "NO"); //$NON-NLS-1$
			setOptionValue("TARGETPASSTHRU", transform.isTargetPassThru() ? "YES" : "NO"); //$NON-NLS-1$
			setOptionValue("preTargetPassthruAction", transform.getPreTargetPassThruAction()); //$NON-NLS-1$
			setOptionValue("USETARGETLIBRARYINFO", transform.isUseTargetForConnect() ? "YES" : "NO" ); //$NON-NLS-1$
			setOptionValue(PRE_STMT_OPTS_PROPERTY_NAME,transform.getPreStmtOpts());
			setOptionValue(PRE_TABLE_OPTS_PROPERTY_NAME,transform.getPreTableOpts());
			setOptionValue(POST_TABLE_OPTS_PROPERTY_NAME,transform.getPostTableOpts());
			setOptionValue(POST_STMT_OPTS_PROPERTY_NAME,transform.getPostStmtOpts());

			// For example, an Oracle target with a physical first source shows the four prompts,
			// while a target of any other DBMS type hides them.
			if ( transform.isTargetPassThru() )
			{
				setPromptDefinitionHidden( getPromptDefinitionValue(PRE_STMT_OPTS_PROPERTY_NAME), !CreateTableTransformModel.this.isDBTable() );
				setPromptDefinitionHidden( getPromptDefinitionValue(PRE_TABLE_OPTS_PROPERTY_NAME), !CreateTableTransformModel.this.isDBTable() );
				setPromptDefinitionHidden( getPromptDefinitionValue(POST_TABLE_OPTS_PROPERTY_NAME), !CreateTableTransformModel.this.isDBTable() );
				setPromptDefinitionHidden( getPromptDefinitionValue(POST_STMT_OPTS_PROPERTY_NAME), !CreateTableTransformModel.this.isDBTable() );
			}
		
		}

		/**
		 * The model listener keeps prompts in step with model changes, and the change listener
		 * below does the reverse.
		 */
		protected IModelListener createModelListener()
		{
			return new cCreateTableModelChangeListener();
		}
		
		public IPromptValueChangeListener createChangeListener()
		{
			return new SetCreateTableTransfomrValueChangedListener((CreateTableTransformModel)getOwner(),this);
		}

		private class cCreateTableModelChangeListener extends BaseDataTransformModelListener
		{

			/**
			 * Bound to the transform that owns this option model and to the option model itself.
			 */
			public cCreateTableModelChangeListener()
			{
				super(cCreateTableOptionModel.this.getOwner(),cCreateTableOptionModel.this);
			}
			
			/**
			 * Ignores events from other model objects. Prompt listening is off while values are
			 * written, so setOptionValue does not echo back through the value listener into the
			 * setters. Each event type updates only its own prompt, and unmatched types change no
			 * prompt. The literal "SQLJoinTransformModel:" types must equal those the superclass
			 * fires, or those prompts go stale.
			 */
			public void modelChanged(ModelEvent ev)
			{
				if (ev.getModelObject() != getModelObject() )
					return;
				
				super.modelChanged(ev);

				getPromptModel().setListeningForChanges(false);

				String type = ev.getType();

				
				try
				{
					if ( type.equals(CreateTableTransformModel.BULK_LOAD_CHANGED) )
					{
					    setOptionValue("BULKLOAD", isBulkload() ? "YES" : "NO");
					}
					else if ( type.equals(CreateTableTransformModel.BULK_LOAD_OPTIONS_CHANGED) )
					{
					    setOptionValue("BULKLOAD_OPTIONS", getBulkLoadOptions() );
					}
					else if ( type.equals("SQLJoinTransformModel:DebugChanged") )
					{
						setOptionValue("DEBUG", isDebug() ? "YES" : "NO");
					}
					else if ( type.equals("SQLJoinTransformModel:InObsChanged") )
					{
						setOptionValue("inobs", getMaxInputRows());
					}
					else if ( type.equals("SQLJoinTransformModel:OutobsChanged") )
					{
						setOptionValue("outobs", getMaxOutputRows());
					}
					else if ( type.equals("SQLJoinTransformModel:BufferSizeChanged") )
					{
						setOptionValue("buffersize", getBufferSize());
					}
					else if ( type.equals("SQLJoinTransformModel:ThreadsChanged") )
					{
						setOptionValue("threads", getThreads());
					}
					else if ( type.equals("SQLJoinTransformModel:SqlOptionsChanged") )
					{
						setOptionValue("ADDITIONALSQLOPTIONS", getSQLOptions());
					}
					else if ( type.equals("SQLJoinTransformModel:AdditionalSpdsOptionsChanged") )
					{
						setOptionValue("AdditionalSPDSOptions", getSPDSOptions());
					}
					else if ( type.equals("SQLJoinTransformModel:PassThroughChanged") )
					{
						setOptionValue("PASSTHRU", isPassThru() ? "YES" : "NO"); //$NON-NLS-1$
					}
					else if ( type.equals("SQLJoinTransformModel:TargetPassThroughChanged") )
					{
						setOptionValue("TARGETPASSTHRU", isTargetPassThru() ? "YES" : "NO"); //$NON-NLS-1$
					}
					else if ( type.equals("SQLJoinTransformModel:TargetPassThroughActionChanged") )
					{
						setOptionValue("preTargetPassthruAction", getPreTargetPassThruAction()); //$NON-NLS-1$
					}
					else if ( type.equals(PRE_STMT_OPTS_CHANGED) )
					{
						setOptionValue(PRE_STMT_OPTS_PROPERTY_NAME, getPreStmtOpts());
					}
					else if ( type.equals(PRE_TABLE_OPTS_CHANGED) )
					{
						setOptionValue(PRE_TABLE_OPTS_PROPERTY_NAME, getPreTableOpts());
					}
					else if ( type.equals(POST_TABLE_OPTS_CHANGED) )
					{
						setOptionValue(POST_TABLE_OPTS_PROPERTY_NAME, getPostTableOpts());
					}
					else if ( type.equals(POST_STMT_OPTS_CHANGED) )
					{
						setOptionValue(POST_STMT_OPTS_PROPERTY_NAME, getPostStmtOpts());
					}
					else if ( type.equals("SQLJoinTransformModel:UseTargetConnectChanged") )
					{
					   setOptionValue("USETARGETLIBRARYINFO", isUseTargetForConnect() ? "YES" : "NO" ); //$NON-NLS-1$
					}

				}
				catch (RemoteException exc)
				{
					ModelLogger.getDefaultLogger().error("RemoteException", exc); //$NON-NLS-1$
				}
				catch (MdException exc)
				{
					ModelLogger.getDefaultLogger().error("MdException", exc); //$NON-NLS-1$
				}
				catch (ServerConnectionException exc)
				{
					ModelLogger.getDefaultLogger().error("ServerConnectionException", exc); //$NON-NLS-1$
				}
				catch (ServiceException exc)
				{
					ModelLogger.getDefaultLogger().error("ServiceException", exc); //$NON-NLS-1$
				}
				finally
				{
					// Re-enabled in finally so an exception cannot leave the prompt model deaf to
					// user edits.
					getPromptModel().setListeningForChanges(true);
				}
				
			}
		}

		/**
		 * Copies prompt edits back into the transform through its setters, so every dialog change
		 * becomes an undoable model change.
		 */
		private class SetCreateTableTransfomrValueChangedListener
				extends BaseDataTransformValueChangedListener
			{
				
				public SetCreateTableTransfomrValueChangedListener(CreateTableTransformModel transformModel,IPromptModel promptModel)
				{
					super(transformModel,promptModel);
				}

				/**
				 * Returns at once while the model listener is writing prompts. Otherwise the
				 * superclass handling and the setter call are grouped into one compound undoable,
				 * so one dialog edit undoes as a single step, including the pass-through switch
				 * that setBulkLoad(true) can trigger. The finally block closes the compound edit,
				 * turns listening back on and marks the option model changed, even when no option
				 * name matched.
				 */
				public void promptValueChanged(PromptValueChangeEventInterface event)
				{
					if ( !isListeningForChanges() )
						return;
						
					getOwner().getModel().startCompoundUndoable();
					try
					{
						super.promptValueChanged(event);
						
						PromptDefinitionInterface def = event.getPromptDefinition();
						String optionName = def.getPromptName();

						Object value;
						// Read from the prompt model by name rather than from the event, so the
						// value is the one the prompt now holds.
						value = m_model.getOptionValue(def.getPromptName());

						// A missing value becomes "", so toString works and the boolean options
						// read as false.
						if ( value == null)
							value = "";
						if ( optionName.equals("BULKLOAD") ) //$NON-NLS-1$
						{
							// Only the exact value "YES" means true; "yes", "Y" or "" all give
							// false.
							setBulkLoad(value.equals("YES")); //$NON-NLS-1$
						}
						else if ( optionName.equals("BULKLOAD_OPTIONS") ) //$NON-NLS-1$
						{
							setBulkLoadOptions(value.toString());
						}
						else if ( optionName.equals("DEBUG") )
						{
							setIsDebug(value.equals("YES"));
						}
						else if ( optionName.equals("inobs") )
						{
							setMaxInputRows(value.toString());
						}
						else if ( optionName.equals("outobs") )
						{
							setMaxOutputRows(value.toString());
						}
						else if ( optionName.equals("buffersize") )
						{
							setBufferSize(value.toString());
						}
						else if ( optionName.equals("threads") )
						{
							setThreads(value.toString());
						}
						else if ( optionName.equals("ADDITIONALSQLOPTIONS") )
						{
							setSQLOptions(value.toString());
						}
						else if ( optionName.equals("AdditionalSPDSOptions") )
						{
							setSPDSOptions(value.toString());
						}
						else if ( optionName.equals("PASSTHRU") )
						{
							setPassThru(value.equals("YES"));
						}
						else if ( optionName.equals("TARGETPASSTHRU") )
						{
							setTargetPassThru(value.equals("YES"));
						}
						else if ( optionName.equals("preTargetPassthruAction"))
						{
							setPreTargetPassThruAction(value.toString());
						}
						else if ( optionName.equals(PRE_STMT_OPTS_PROPERTY_NAME) )
						{
							setPreStmtOpts(value.toString());
						}
						else if ( optionName.equals(PRE_TABLE_OPTS_PROPERTY_NAME) )
						{
							setPreTableOpts(value.toString());
						}
						else if ( optionName.equals(POST_TABLE_OPTS_PROPERTY_NAME) )
						{
							setPostTableOpts(value.toString());
						}
						else if ( optionName.equals(POST_STMT_OPTS_PROPERTY_NAME) )
						{
							setPostStmtOpts(value.toString());
						}
						else if ( optionName.equals("USETARGETLIBRARYINFO") )
						{
						   setUseTargetForConnect(value.equals("YES") ); //$NON-NLS-1$
						}

					}
					finally
					{
						// The compound edit ends here even when a setter throws, so later edits
						// are not folded into it.
						getOwner().getModel().endCompoundUndoable();	
						CreateTableTransformModel.this.getPromptModel().setListeningForChanges(true);
						cCreateTableOptionModel.this.setChanged(true);
					}
					
				}
		}
		
	}
	
	/**
	 * Undo and redo reapply the stored value through the setter, so the change event fires and the
	 * prompt refreshes. super.undo() and super.redo() come first because AbstractUndoableEdit
	 * throws CannotUndoException or CannotRedoException there, before any field changes, when the
	 * edit is not in the right state.
	 */
	private class SetPreStmtOptsUndoable extends AbstractUndoableEdit
	{
		private String m_oldPreStmtOpts;
		private String m_newPreStmtOpts;
		
		public SetPreStmtOptsUndoable(String oldPreStmtOpts,String newPreStmtOpts)
		{
			m_oldPreStmtOpts = oldPreStmtOpts;
		   m_newPreStmtOpts = newPreStmtOpts;
		}
		
		public void undo()
		{
			super.undo();
			setPreStmtOpts(m_oldPreStmtOpts);
		}
		
		public void redo()
		{
			super.redo();
			setPreStmtOpts(m_newPreStmtOpts);
		}
	}
	
	/**
	 * Same undo pattern as the statement-option edit, for the pre-table option string.
	 */
	private class SetPreTableOptsUndoable extends AbstractUndoableEdit
	{
		private String m_oldPreTableOpts;
		private String m_newPreTableOpts;
		
		public SetPreTableOptsUndoable(String oldPreTableOpts,String newPreTableOpts)
		{
			m_oldPreTableOpts = oldPreTableOpts;
		   m_newPreTableOpts = newPreTableOpts;
		}
		
		public void undo()
		{
			super.undo();
			setPreTableOpts(m_oldPreTableOpts);
		}
		
		public void redo()
		{
			super.redo();
			setPreTableOpts(m_newPreTableOpts);
		}
	}
	
	/**
	 * Same undo pattern, for the post-table option string.
	 */
	private class SetPostTableOptsUndoable extends AbstractUndoableEdit
	{
		private String m_oldPostTableOpts;
		private String m_newPostTableOpts;
		
		public SetPostTableOptsUndoable(String oldPostTableOpts,String newPostTableOpts)
		{
			m_oldPostTableOpts = oldPostTableOpts;
		   m_newPostTableOpts = newPostTableOpts;
		}
		
		public void undo()
		{
			super.undo();
			setPostTableOpts(m_oldPostTableOpts);
		}
		
		public void redo()
		{
			super.redo();
			setPostTableOpts(m_newPostTableOpts);
		}
	}
	
	/**
	 * Same undo pattern, for the post-statement option string.
	 */
	private class SetPostStmtOptsUndoable extends AbstractUndoableEdit
	{
		private String m_oldPostStmtOpts;
		private String m_newPostStmtOpts;
		
		public SetPostStmtOptsUndoable(String oldPostStmtOpts,String newPostStmtOpts)
		{
			m_oldPostStmtOpts = oldPostStmtOpts;
		   m_newPostStmtOpts = newPostStmtOpts;
		}
		
		public void undo()
		{
			super.undo();
			setPostStmtOpts(m_oldPostStmtOpts);
		}
		
		public void redo()
		{
			super.redo();
			setPostStmtOpts(m_newPostStmtOpts);
		}
	}
	
	/**
	 * Undo goes through setBulkLoad, so restoring true switches pass-through off again, just as
	 * the original change did.
	 */
	private class SetBulkLoadUndoable extends AbstractUndoableEdit
	{
		private boolean m_oldBulkLoad;
		private boolean m_newBulkLoad;
		
		public SetBulkLoadUndoable(boolean oldBulkLoad,boolean newBulkLoad)
		{
			m_oldBulkLoad = oldBulkLoad;
		   m_newBulkLoad = newBulkLoad;
		}
		
		public void undo()
		{
			super.undo();
			setBulkLoad(m_oldBulkLoad);
		}
		
		public void redo()
		{
			super.redo();
			setBulkLoad(m_newBulkLoad);
		}
	}

	/**
	 * Same undo pattern, for the bulk-load options string.
	 */
	private class SetBulkLoadOptionsUndoable extends AbstractUndoableEdit
	{
		private String m_oldBulkLoadOptions;
		private String m_newBulkLoadOptions;
		
		public SetBulkLoadOptionsUndoable(String oldBulkLoadOptions,String newBulkLoadOptions)
		{
			m_oldBulkLoadOptions = oldBulkLoadOptions;
		   m_newBulkLoadOptions = newBulkLoadOptions;
		}
		
		public void undo()
		{
			super.undo();
			setBulkLoadOptions(m_oldBulkLoadOptions);
		}
		
		public void redo()
		{
			super.redo();
			setBulkLoadOptions(m_newBulkLoadOptions);
		}
	}

	/**
	 * Writes, in order: target preparation or delete code, debug trace saves, the SPDS macro
	 * variable, the proc sql statement, connect and reset, the create or insert statement with
	 * table options, the query body, execute end, commit and disconnect, quit, restore code and an
	 * optional index macro. When validateCode is true, noexec is added, the output goes to a
	 * unique work table, and preparation, SPDS and index code are skipped.
	 */
	public ICodeSegment getGeneratedCode(ICodeSegment codeSegment, boolean validateCode)
		throws RemoteException, CodegenException,MdException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException
	{
		
		// The inherited generation step runs before this method writes anything.
		getSuperGeneratedCode(codeSegment, validateCode);
		// Hints are looked up only when isUseOrhints is true; otherwise orhints stays "" and plain
		// "insert into" is written.
		boolean useOrhints = isUseOrhints();
		String orhints = "";
		
		if(useOrhints)
		{
			orhints = getOrhints();
		}
		
		// cache target physical table
		final IPhysicalTable targetTable = (IPhysicalTable)getDataTargets()[0];
		// The view flag decides between create view and create table, and keeps a view out of the
		// preparation macro.
		final boolean targetIsView = targetTable.isView();
		
		/* 
		 * --------------------------------------------------------
		 * determine if we need to say anything about SPDS options
		 * --------------------------------------------------------
		 * flag whether or not to create
		 * %let spdssqlr = <any spds sql options ;
		 */
		final boolean isDebug = isDebug();
		// Parallel join counts as set unless its value equals "systemdefault", ignoring case.
		final boolean isSPDSParallelJoin = !"systemdefault".equalsIgnoreCase(getSPDSParallelJoin());
		// The caller's two pass-through flags are kept so the finally block can restore them after
		// the run.
		final boolean passthru = isPassThru();
		boolean targetTableIsPassthru = isTargetPassThru();
		// Example: debug off, no parallel join, no SPDS options, inobs "100" and outobs "" gives
		// true, so the SPDS variable carries " inobs = 100".
		final boolean hasSPDSOptions = 
			//  options that can contain SPDS options
			isDebug || isSPDSParallelJoin || !"".equals(getSPDSOptions()) || //$NON-NLS-1$
			!"".equals(getMaxInputRows()) || !"".equals(getMaxOutputRows()); //$NON-NLS-1$ //$NON-NLS-2$ 
		
		
		
		
		
		// Read once and passed to both create calls in the preparation macro.
		String preStmtOpts = getPreStmtOpts();
		String preTableOpts = getPreTableOpts();
		String postTableOpts = getPostTableOpts();
		String postStmtOpts = getPostStmtOpts();
		
		/* -------------------------------
		 * try-finally for code cleanup
		 * -------------------------------
		 */
		try
		{
			// A requested pass-through that cannot be used here is switched off for this run;
			// switching it off never touches bulk load.
			if ( passthru )
				setPassThru(isPassThruEnabled());
			
			// Target pass-through survives only if pass-through, after the step above, is still on
			// and target pass-through is enabled; the field is set directly, not through a setter.
			if ( targetTableIsPassthru )
				m_bTargetIsPassThru = isPassThru() && isTargetPassThruEnabled();
			
			// =========================================================
			// generate target table preparation / deletion code
			// If table is a view, the create view script is
			// generated by the sql query
			// =========================================================
			if ( !validateCode )
			{
				// %macro etls_prepare_target();
				if ( isTargetPassThru() && !targetIsView )
				{

					// The macro etls_prepare_target is written only for a target pass-through
					// table, since a view is created by the query itself.
					codeSegment.addSourceCode("%macro etls_prepare_target();");
					codeSegment.newLine();
					
					codeSegment.indent();
					
				   // With the "delete" action the table is dropped and created without a
				   // condition, and etls_tableExist is set to 0.
				   if ( "delete".equals( getPreTargetPassThruAction() ) )
					{
						genTableDelete(codeSegment, targetTable);
						//	create table
						targetTable.getDBMSType().create(
								codeSegment,
								targetTable,
								false,
								false,
								false,
								false,
								"",
								null,
								"",
								preStmtOpts,preTableOpts,postTableOpts,postStmtOpts);
						
						codeSegment.addSourceCode("%let etls_tableExist = 0;");
						codeSegment.newLine(2);
					}
				   else
				   {
						// Otherwise the existence test writes its result to etls_tableExist, and
						// the create call gets that variable name and this transform, so creation
						// depends on the test.
						targetTable.genTableExist(codeSegment,"etls_tableExist");
						// create table if it doesn't exist
						
						targetTable.getDBMSType().create(
								codeSegment,
								targetTable,
								true,
								false,
								false,
								false,
								"",
								this,
								"etls_tableExist",
								preStmtOpts,preTableOpts,postTableOpts,postStmtOpts);
						// if table exists generate deleteAllrows method
						codeSegment.addSourceCode("%else;");
						codeSegment.newLine();
						// The %else; %do; ... %end; block after the conditional create empties an
						// existing table with deleteAllRows instead of recreating it.
						codeSegment.addSourceCode("%do;");
						codeSegment.newLine();
						codeSegment.indent();
						// delete all rows
						targetTable.getDBMSType().deleteAllRows(codeSegment, targetTable,true);
						
						codeSegment.unIndent();
						codeSegment.addSourceCode("%end;");
						codeSegment.newLine(2);
				   }
					
					codeSegment.unIndent();

					codeSegment.addSourceCode("%mend etls_prepare_target;");
					codeSegment.newLine();
					
					// The macro is called right after its definition, so the target is ready
					// before proc sql runs.
					codeSegment.addSourceCode("%etls_prepare_target;");
					codeSegment.newLine(2);
				}
				

				// Without target pass-through, or for a view, the target is removed up front, so
				// the create statement below can build it fresh.
				if ( (!isTargetPassThru() || targetIsView ) && !validateCode )
					genTableDelete(codeSegment, targetTable);
			}

			// =========================================================
			// if debug option is specified, generate global SQL statement options
			// =========================================================
			if ( isDebug )
			{
				// =======================================
				// save trace options
				// =======================================
				codeSegment.addSourceCode("%let etls_sasTrace = %sysfunc(getoption(sastrace));"); //$NON-NLS-1$
				// These three saved values are what the options statement after quit; restores
				// once genDebugOptionCode has turned tracing on.
				codeSegment.newLine();
				codeSegment.addSourceCode("%let etls_fullSTimer = %sysfunc(getoption(fullstimer));"); //$NON-NLS-1$
				codeSegment.newLine();
				codeSegment.addSourceCode("%let etls_sqlIpTrace = %sysfunc(getoption(sql_ip_trace));");
				codeSegment.newLine();
				// =======================================
				// turn on trace options
				// =======================================
				codeSegment.genDebugOptionCode();
			}
			
			// =========================================================
			// generate SPDS SQL options
			// =========================================================
			if ( !validateCode )
			{
				// =======================================
				// if ultx query and ultx options are specified
				// =======================================
				if ( !isPassThru() && isSPDSQuery() && hasSPDSOptions )
				{
					// Example: debug on, outobs "50", no other options gives "%let spdssqlr =
					// _method outobs = 50;". Extra SPDS options go on their own indented line
					// before the semicolon.
					codeSegment.addSourceCode("%let spdssqlr = "); //$NON-NLS-1$
					if(isDebug)
						codeSegment.addSourceCode(" _method");
					if ( isSPDSParallelJoin )
					{
						codeSegment.addSourceCode(" ");
						codeSegment.addSourceCode(getSPDSParallelJoin());
					}
					if ( !"".equals(getMaxInputRows()) )
					{
						codeSegment.addSourceCode(" inobs = ");
						codeSegment.addSourceCode(getMaxInputRows());
					}
					if ( !"".equals(getMaxOutputRows()) )
					{
						codeSegment.addSourceCode(" outobs = ");
						codeSegment.addSourceCode(getMaxOutputRows());
					}
					if(!"".equals(getSPDSOptions())) //$NON-NLS-1$
					{
						codeSegment.newLine();
						codeSegment.indent();
						codeSegment.addSourceCode(getSPDSOptions());
						codeSegment.newLine();
						codeSegment.unIndent();
					}
					codeSegment.addSourceCode(";");
					codeSegment.newLine(2);
				}
				else if ( !isPassThru() && isSPDSQuery() && !hasSPDSOptions )
				{
					// An SPDS query with nothing to set still gets an empty spdssqlr, so no value
					// held before this step applies to this query.
					codeSegment.addSourceCode("%let spdssqlr = ;"); //$NON-NLS-1$
					codeSegment.newLine(2);
				}
			}
			// =========================================================
			// Start SQL statement generation
			// =========================================================
			codeSegment.addSourceCode("proc sql"); //$NON-NLS-1$
			// =======================================
			// if validate call generate noexec option
			// =======================================
			if ( validateCode )
			{
				// noexec lets the code compile for checks without running it.
				codeSegment.newLine();
				codeSegment.indent();
				codeSegment.addSourceCode("noexec");
				codeSegment.unIndent();
			}
			// =======================================
			// if debug option was specified, then generate _method option
			// =======================================
			if ( isDebug ) //$NON-NLS-1$
			{
				codeSegment.newLine();
				codeSegment.indent();
				codeSegment.addSourceCode("_method");
				codeSegment.unIndent();
			}
			// =======================================
			// if (max num rows on input) specified, then generate inobs= option
			// =======================================
			if ( !"".equals(getMaxInputRows().trim()) )
			{
				codeSegment.newLine();
				codeSegment.indent();
				codeSegment.addSourceCode("inobs = ");
				codeSegment.addSourceCode(getMaxInputRows());
				codeSegment.unIndent();
			}
			// =======================================
			// if (max num rows on output) specified, then generate outobs= option
			// =======================================
			if ( !"".equals(getMaxOutputRows().trim()) )
			{
				codeSegment.newLine();
				codeSegment.indent();
				codeSegment.addSourceCode("outobs = ");
				codeSegment.addSourceCode(getMaxOutputRows());
				codeSegment.unIndent();
			}
			// =======================================
			// if (Buffer size) specified, then generate buffersize= option
			// =======================================
			if ( !"".equals(getBufferSize().trim()) )
			{
				codeSegment.newLine();
				codeSegment.indent();
				codeSegment.addSourceCode("buffersize = ");
				codeSegment.addSourceCode(getBufferSize());
				codeSegment.unIndent();
			}
			// =======================================
			// if (Threads) specified, then generate THREADS/NOTHREADS= option
			// =======================================
			
			if(!"systemdefault".equalsIgnoreCase(getThreads())) //$NON-NLS-1$
			{
				// The threads value is written as it is, unless it equals "systemdefault".
				codeSegment.newLine();
				codeSegment.indent();
				codeSegment.addSourceCode(getThreads());
				codeSegment.unIndent();
			}
			// =======================================
			// if additional sql options specified, then generate them
			// =======================================
			
			if ( getSQLOptions().trim().length() > 0 )
			{
				// Extra SQL options are written as they are, on their own indented line.
				codeSegment.newLine();
				codeSegment.indent();
				codeSegment.addSourceCode(getSQLOptions());
				codeSegment.unIndent();
			}
			// This semicolon ends the proc sql statement; every statement written after it runs
			// inside the procedure.
			codeSegment.newLine();
			codeSegment.addSourceCode(";");
			codeSegment.newLine();
			
			// The first data source must be a physical table. Connect, RESET, execute end, commit
			// and disconnect use connectStatementTable.
			IPhysicalTable sourceTable = (IPhysicalTable)getDataSources()[0];
		    
			// =======================================
			// table used for connecting to the database - the source table,
			// unless the use target library info option is set with target passthru
			// =======================================
			
		    
					
			IPhysicalTable connectStatementTable = isUseTargetForConnect() && isTargetPassThru() ?  targetTable : sourceTable;  
			// =======================================
			// generate connect information
			// =======================================
			if ( isPassThru()  && connectStatementTable!= null )
			{
				// The comment-preserving connect is used whenever Oracle hints are in play, so the
				// hint comments reach the database.
				if (useOrhints)
				{
					connectStatementTable.getDBMSType().genConnectPreserveComments(codeSegment,connectStatementTable);
				}
				else
				{
					connectStatementTable.getDBMSType().genConnect(codeSegment,connectStatementTable);	
				}
			}
			
			
		    
			// =======================================
			// generate RESET statement for ultx optimizations
			// =======================================
			if( connectStatementTable != null && isPassThru() && isSPDSQuery() &&  hasSPDSOptions)
			{
				// For pass-through SPDS queries, the same settings as spdssqlr are sent as a reset
				// statement inside an execute block, each item on its own line.
				connectStatementTable.getDBMSType().genExecuteBegin(codeSegment, connectStatementTable, "");
				codeSegment.addSourceCode("reset"); //$NON-NLS-1$
				codeSegment.newLine();
				codeSegment.indent();
				if(isDebug) //$NON-NLS-1$
				{
					codeSegment.addSourceCode( " _method"); //$NON-NLS-1$
					codeSegment.newLine();
				}
				if ( isSPDSParallelJoin )
				{
					codeSegment.addSourceCode( " "); //$NON-NLS-1$
					codeSegment.addSourceCode(getSPDSParallelJoin());
					codeSegment.newLine();
				}
				if ( !"".equals(getMaxInputRows()) )
				{
					codeSegment.addSourceCode( " inobs = "); //$NON-NLS-1$
					codeSegment.addSourceCode(getMaxInputRows());
					codeSegment.newLine();
				}
				if ( !"".equals(getMaxOutputRows()) )
				{
					codeSegment.addSourceCode( " outobs = "); //$NON-NLS-1$
					codeSegment.addSourceCode(getMaxOutputRows());
					codeSegment.newLine();
				}
				if(!"".equals(getSPDSOptions())) //$NON-NLS-1$
				{
					codeSegment.addSourceCode(" "); //$NON-NLS-1$
					codeSegment.addSourceCode( getSPDSOptions() );
					codeSegment.newLine();				
				}
				codeSegment.unIndent();
				connectStatementTable.getDBMSType().genExecuteEnd(codeSegment, connectStatementTable, "");
			}
			
			// create ... as is used without target pass-through or for a view; otherwise rows are
			// inserted into the table the preparation macro made ready.
			boolean useCreateSyntax = !isTargetPassThru() || targetTable.isView();
			
			// =======================================
			// if we are doing passthru as the target we need to generate
			// an BEGIN_EXEC statement first
			// =======================================
			if ( isTargetPassThru() ) 
			{
				// generate EXECUTE_BEGIN
				if (useOrhints)
				{
					// Target pass-through wraps the insert in an execute block on the connection
					// table, closed by execute end after the query body.
					connectStatementTable.getDBMSType().genExecuteBeginPreserveComments(codeSegment, connectStatementTable);
				}
				else
				{
					connectStatementTable.getDBMSType().genExecuteBegin(codeSegment, connectStatementTable,"");	
				}
			}
			
			// =======================================
			// generate create or insert into statement
			// =======================================
			
			if (useCreateSyntax)
			{
				codeSegment.addSourceCode("create");
				// A view target gives "create view ", and a table target gives "create table ".
				codeSegment.addSourceCode((targetIsView) ? " view " : " table ");
			}
			else if(targetTable.getDBMSType() instanceof HADOOPType || targetTable.getDBMSType() instanceof SASHDATType || targetTable.getDBMSType() instanceof SASIOIMPType) // for HDFS table format
			{
				// Hadoop, SAS HDAT and SASIOIMP targets get "insert into table" instead of the
				// plain insert.
				codeSegment.addSourceCode("insert into table ");	
				
			}
			else
			{
				// The already escaped hint text sits between insert and into, for example "insert
				// %str(/)%str(*)+ X %str(*)%str(/) into ".
				if (useOrhints)
					codeSegment.addSourceCode("insert " + orhints + " into ");	
				else
					codeSegment.addSourceCode("insert into ");					
			}
		
			
			// we need to enclose the table alias in quotes if we are generating the script
			String targetName =  (!validateCode) ? 
					targetTable.getFullNameQuotedAsNeeded(codeSegment,isTargetPassThru() ) :
					(targetTable.getLibref(codeSegment.getCurrentServer()) +"." + codeSegment.getUniqueWorkTableName()) ;
						
			// When validating, the target is libref.uniqueWorkTable, so the noexec check never
			// names the real table.
			codeSegment.addSourceCode(targetName);
			
			// ====================================================
			// generate table options
			// ====================================================
			
			String sBulkLoad;
			// Bulk-load text is added only for a created table (not a view or insert) whose DBMS
			// supports it. Example: options "  X=1 " give "bulkload = yes\nbl_options = X=1\n".
			String sBulkLoadOptions;
			
			sBulkLoad    = ""; //$NON-NLS-1$
			sBulkLoadOptions = ""; //$NON-NLS-1$
			if (useCreateSyntax && !targetTable.isView()  && isBulkload() && targetTable.getDBMSType().isBulkloadSupported() )
			{
				sBulkLoad    = "bulkload = yes\n"; //$NON-NLS-1$
				if ( getBulkLoadOptions().trim().length() > 0 )
				{
					sBulkLoadOptions = "bl_options = " + getBulkLoadOptions().trim() + "\n" ; //$NON-NLS-1$
				}
			}
			// Options the query holds for the target are merged with those from the table's option
			// model, after the bulk-load text.
			StringBuffer targetOptions = m_query.getTargetTableOptions();
			ITransformTableOptions targetOptionModel = getTableOptionObject(targetTable,false);
			String targetDataOptions = sBulkLoad + sBulkLoadOptions + targetOptionModel.getTableOptions(false, "", targetOptions.toString(), codeSegment.getCurrentServer() );
			
			/*
			 * if the target table is not passthru and there are
			 * target data options, generate the target table options
			 */
			if ( !isTargetPassThru() && targetOptions != null  && targetDataOptions.length() > 0 )
			{
				// Without target pass-through, the options follow the table name in parentheses,
				// each part on its own indented line.
				codeSegment.newLine();
				codeSegment.addSourceCode("(");
				codeSegment.indent();
				
				codeSegment.newLine();
				codeSegment.addSourceCode(targetDataOptions);
				
				codeSegment.unIndent();
				codeSegment.newLine();
				codeSegment.addSourceCode(")");
				
			}
			//
			// otherwise generated any additional table options at the users option
			// 
			else if ( isTargetPassThru() )
			{
				// With target pass-through, only the table's AdditionalOptions prompt is written,
				// right after the name. Connection and service failures are rethrown as
				// ServerException.
				PhysicalTablePromptModelCollection optionModel = targetOptionModel.getOptionModel();
				if ( optionModel != null )
				{
					IPromptDefinitionValue definition = optionModel.findDefinition("AdditionalOptions");
					if ( definition != null )
					{
						try
						{
							codeSegment.addSourceCode(optionModel.getOptionsString(new IPromptDefinitionValue[] { definition },null,null));
						}
						catch ( ServerConnectionException e
							)
						{
							throw  new ServerException(e);
						}
						catch ( ServiceException e )
						{
							throw  new ServerException(e);
						}
					}
					
					
				}
			}
			
			
			// " as" belongs only to the create form; the insert form goes straight into the query.
			if (useCreateSyntax)
				codeSegment.addSourceCode(" as");
			
			// The query body is told whether pass-through is on, so it can write SQL for the
			// database or for SAS.
			codeSegment.newLine();
			// =======================================
			// get query body
			// generate the SQL statement
			// =======================================
			getQuery().getGeneratedCode(codeSegment,isPassThru());
			
			// =======================================
			// if we are doing passthru as the target
	 		// we will need to generate EXECUTE_END
			// =======================================
			if ( isPassThru() && isTargetPassThru() && sourceTable != null )
			{
			   // Execute end closes the execute block opened before the insert; it uses the same
			   // hint-preserving choice as execute begin.
			   codeSegment.newLine();	
				if (useOrhints)
					connectStatementTable.getDBMSType().genExecuteEndPreserveComments(codeSegment, connectStatementTable);
				else
					connectStatementTable.getDBMSType().genExecuteEnd(codeSegment, connectStatementTable,"");	
			}
			
			// Unless execute end has closed it (target pass-through), the statement ends with its
			// own semicolon, before any commit and disconnect.
			if ( !isTargetPassThru() )
			{
				// In target pass-through, execute end ends the statement, so the semicolon is
				// written only in the other case.
				codeSegment.addSourceCode(";"); //$NON-NLS-1$
				codeSegment.newLine();
			}
			/*
			 * generate COMMIT and disconnect statements
			 */ 
			if ( isPassThru() && sourceTable != null )
			{
				// Commit and disconnect use the same table as connect, so they act on the same
				// connection.
				connectStatementTable.getDBMSType().genExecuteCommit( codeSegment,connectStatementTable,"");
				connectStatementTable.getDBMSType().genDisconnect( codeSegment,connectStatementTable );
			}
			codeSegment.unIndent();
			// quit; ends the proc sql step that the statement above opened.
			codeSegment.addSourceCode("quit;"); //$NON-NLS-1$
			codeSegment.newLine(2);
			
			// =======================================
			// generate auto push down macro code
			// =======================================
			
			codeSegment.genPushDownMacroCode();
			
			// =======================================
			// if debug option is specified, reset trace options to their previous settings.
			// =======================================
			if ( isDebug )
			{
				// Restores the three trace options saved before tracing was turned on.
				codeSegment.addSourceCode("options sql_ip_trace = &etls_sqlIpTrace sastrace = \"&etls_sasTrace\" &etls_fullSTimer ;"); //$NON-NLS-1$
				codeSegment.newLine(2);
			}
			// The step's return code is taken from the sqlrc macro variable.
			codeSegment.genRCSetCall("&sqlrc"); //$NON-NLS-1$
			
			
			// With the "delete" action the table was dropped and recreated, so its indexes are
			// rebuilt in a second macro, called right after its definition; views and tables
			// without indexes are skipped.
			if(isGenerateIndexesOnTargetTables() && !validateCode)
			{
				IDBMSType targetType = targetTable.getDBMSType();
				
				// generate create indexes after create table was done
				if ( "delete".equals( getPreTargetPassThruAction() ) && !targetIsView && targetType.hasIndexes(targetTable))
				{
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
		finally
		{
			// =========================================================
			// ensure that we reset previous values
			// =========================================================
			setPassThru(passthru);
			// Restored in finally, so the override from the start of the run is undone even when
			// generation throws.
			m_bTargetIsPassThru = targetTableIsPassthru;
			fixMovedTables();
		}
		return codeSegment;
	}

	/**
	 * True only when the first source is an IPhysicalTable and the target's DBMS type name is
	 * exactly "Oracle" or "Teradata". No sources or no target gives false. The option model uses
	 * this to decide whether the four DBMS option prompts are shown.
	 */
	public boolean isDBTable()
	{
		boolean bDBTable = false;
		
		final List lSources = getDataSourceList();
		
		if ( lSources != null && lSources.size() > 0 )
			{
			final Object table = lSources.get(0);
			if ( table instanceof IPhysicalTable )
			{
				if(getDataTarget()==null)
					return false;
				if( "Oracle".equals( ((IPhysicalTable) getDataTarget()).getDBMSType().getDBMSTypeName() )  
						||
				    "Teradata".equals( ((IPhysicalTable) getDataTarget()).getDBMSType().getDBMSTypeName() ) //$NON-NLS-1$ 								
				   )
				{
					bDBTable = true;
				}
				else
				{
					bDBTable = false;
				}
				
			}
		}
		
		return bDBTable;
	}

	
	public boolean isBulkload()
	{
		return m_bBulkLoad;
	}

	public String getBulkLoadOptions()
	{
		return m_sBulkLoadOptions; 
	}
	
	public String getPreStmtOpts() { return m_sPreStmtOpts; }
	
	public String getPreTableOpts() { return m_sPreTableOpts; }
	
	public String getPostTableOpts() { return m_sPostTableOpts; }
	
	public String getPostStmtOpts() { return m_sPostStmtOpts; }
	
	/**
	 * Does nothing when the value is equal. The undo edit keeps the old value before it is
	 * replaced, and the event fires after assignment, so listeners read the new value. The same
	 * pattern holds for the three setters below.
	 */
	public void setPreStmtOpts(String sPreStmtOpts)
	{
		if ( !m_sPreStmtOpts.equals(sPreStmtOpts) )
		{
			if ( isUndoSupported() )
				undoableEditHappened(new SetPreStmtOptsUndoable(m_sPreStmtOpts,sPreStmtOpts));
			m_sPreStmtOpts = sPreStmtOpts;
			fireModelChangedEvent(PRE_STMT_OPTS_CHANGED, null);
		}
	}
	
	/**
	 * Same pattern, for the pre-table options and PRE_TABLE_OPTS_CHANGED.
	 */
	public void setPreTableOpts(String sPreTableOpts)
	{
		if ( !m_sPreTableOpts.equals(sPreTableOpts) )
		{
			if ( isUndoSupported() )
				undoableEditHappened(new SetPreTableOptsUndoable(m_sPreTableOpts,sPreTableOpts));
			m_sPreTableOpts = sPreTableOpts;
			fireModelChangedEvent(PRE_TABLE_OPTS_CHANGED, null);
		}
	}
	
	/**
	 * Same pattern, for the post-table options and POST_TABLE_OPTS_CHANGED.
	 */
	public void setPostTableOpts(String sPostTableOpts)
	{
		if ( !m_sPostTableOpts.equals(sPostTableOpts) )
		{
			if ( isUndoSupported() )
				undoableEditHappened(new SetPostTableOptsUndoable(m_sPostTableOpts,sPostTableOpts));
			m_sPostTableOpts = sPostTableOpts;
			fireModelChangedEvent(POST_TABLE_OPTS_CHANGED, null);
		}
	}
	
	/**
	 * Same pattern, for the post-statement options and POST_STMT_OPTS_CHANGED.
	 */
	public void setPostStmtOpts(String sPostStmtOpts)
	{
		if ( !m_sPostStmtOpts.equals(sPostStmtOpts) )
		{
			if ( isUndoSupported() )
				undoableEditHappened(new SetPostStmtOptsUndoable(m_sPostStmtOpts,sPostStmtOpts));
			m_sPostStmtOpts = sPostStmtOpts;
			fireModelChangedEvent(POST_STMT_OPTS_CHANGED, null);
		}
	}

	
	/**
	 * Pass-through starts from the application defaults key DiagramPanel.AutomaticPassThru (false
	 * when absent). Then an input and a new work table are added and the condition templates are
	 * loaded from metadata.
	 */
	public void addDefaultSettings() throws MdException, RemoteException
	{
		setPassThru(	Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean("DiagramPanel.AutomaticPassThru", false) );
		addInput();
		addNewWorkTable();
		loadConditionActionSetTemplatesFromOMR();
	}


	/**
	 * Turning bulk load on also turns pass-through off, after the bulk-load event has fired. The
	 * recursion stops there, because setPassThru(false) never calls back. Example: with
	 * pass-through on, setBulkLoad(true) records an edit, sets the flag, fires BULK_LOAD_CHANGED
	 * and calls setPassThru(false), which ends there.
	 */
	public void setBulkLoad(boolean bBulkLoad)
	{
		if ( m_bBulkLoad != bBulkLoad )
		{
			if ( isUndoSupported() )
				undoableEditHappened(new SetBulkLoadUndoable(m_bBulkLoad,bBulkLoad));
			m_bBulkLoad = bBulkLoad;
			fireModelChangedEvent(BULK_LOAD_CHANGED, null);
			
			if  (m_bBulkLoad )
			   setPassThru(false);
		}

	}
	/**
	 * Does nothing when unchanged. Turning pass-through on clears bulk load, and
	 * setBulkLoad(false) makes no further pass-through call, so the pair cannot loop.
	 */
	public void setPassThru(boolean bPassThru)
	{
		if ( isPassThru() != bPassThru)
		{
			super.setPassThru(bPassThru);
			if ( isPassThru() )
			    setBulkLoad(false);
		}
	}
	
	/**
	 * Same equality guard, undo record and event order as the other string setters.
	 */
	public void setBulkLoadOptions(String sBulkLoadOptions)
	{
		if (!m_sBulkLoadOptions.equals(sBulkLoadOptions))
		{
		   if ( isUndoSupported() )
				undoableEditHappened(new SetBulkLoadOptionsUndoable(m_sBulkLoadOptions,sBulkLoadOptions));
		   m_sBulkLoadOptions = sBulkLoadOptions;
			fireModelChangedEvent(BULK_LOAD_OPTIONS_CHANGED, null);
		}
		
	}

	/**
	 * The default the option model's constructor gives the direct-execution prompt.
	 */
	protected String getDefaultDBIDirectExecValue()
	{
		return "DBIDIRECTEXEC";
	}
	
	
	/**
	 * After the superclass removal, sort columns whose table is the removed target (compared with
	 * ==) are dropped from the order by and group by clauses. The column array is fetched once
	 * before each loop, and a clause left with no columns is removed.
	 */
	protected void preRemoveDataTarget(IDataObject target)
	{
		super.preRemoveDataTarget(target);
		
		
		// if removing a target remove any sort columns related to it
		if ( m_query.getOrderBy() != null )
		{
			ISortColumn[] aSortCols = m_query.getOrderBy().getSortColumns();
			for ( int i =0; i < aSortCols.length; i++)
			{
				ITable table = aSortCols[i].getColumn().getTable();
				if ( table == target )
					m_query.getOrderBy().removeSortColumn(aSortCols[i]);
			}
			if ( m_query.getOrderBy().getSortColumns().length <= 0 )
				m_query.removeClause(m_query.getOrderBy());
		}
		if ( m_query.getGroupBy() != null )
		{
			ISortColumn[] aSortCols = m_query.getGroupBy().getSortColumns();
			for ( int i =0; i < aSortCols.length; i++)
			{
				ITable table = aSortCols[i].getColumn().getTable();
				if ( table == target )
					m_query.getGroupBy().removeSortColumn(aSortCols[i]);
			}
			if ( m_query.getGroupBy().getSortColumns().length <= 0 )
				m_query.removeClause(m_query.getGroupBy());
		}
		
	}
	
	/**
	 * Builds on getSuperReasonsIncomplete. More reasons are added only when the code is not
	 * user-written and the query is incomplete. For a join source, every join reached by addJoin
	 * plus the top join is checked, and the join-condition message is added at most once, at the
	 * first incomplete expression. The query's own reasons follow.
	 */
	public List getReasonsIncomplete()
	{
		final List lReasons = super.getSuperReasonsIncomplete();
		if ( !isUsingUserWrittenCode() && !m_query.isComplete())
		{
			final ISQLSource source = m_query.getSourceOfFrom();
			if ( source instanceof IJoin )
			{
				final ArrayList expressionsList = new ArrayList();
				IJoin temp = (IJoin)source;
				IJoin expression;
				IBooleanExpression[] boolExpressions;
				addJoin(expressionsList,temp);
				expressionsList.add(temp);
				// report an incomplete join condition only once
				joinLoop:
				for(int index=0; index< expressionsList.size(); index++)
				{
					
					expression = (IJoin)expressionsList.get(index);
					
					boolExpressions = ((IBooleanExpressionContainer)expression).getBooleanExpressions();
					if (boolExpressions != null &&boolExpressions.length > 0 )
					{
						for (int i = 0; i < boolExpressions.length; i++)
						{
							if (!boolExpressions[i].isComplete())
							{
								lReasons.add(bundle.getString("JoinCondition.ReasonIncomplete.txt")); //$NON-NLS-1$
								break joinLoop;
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
	 * Depth-first walk that adds nested joins before their parent. When the right side is a join,
	 * the left side's joins are not followed. Direct source tables with an empty, non-null alias
	 * get their table name as alias. Example: A join (B join C) adds the inner join, fills
	 * aliases, and the caller then adds the top join.
	 */
	private void addJoin(List list,IJoin temp)
	{
		if(temp.getRightSide()!= null && temp.getRightSide() instanceof IJoin )
		{
			IJoin tempJoin = (IJoin) temp.getRightSide();
			addJoin(list,(IJoin)temp.getRightSide());
			
			list.add(tempJoin);
		}
		else
		if(temp.getLeftSide()!= null && temp.getLeftSide() instanceof IJoin )
		{
			IJoin tempJoin = (IJoin) temp.getLeftSide();
			addJoin(list, (IJoin) temp.getLeftSide());

			list.add(tempJoin);
		}
		
		if(temp.getLeftSide()!= null &&  temp.getLeftSide() instanceof ISourceTable) 
		{
			ISourceTable tempSourceTable = (ISourceTable) temp.getLeftSide();
			if(tempSourceTable.getAliasName()!= null && tempSourceTable.getAliasName().length() == 0)
			{
				tempSourceTable.setAliasName(tempSourceTable.getAliasedTable().getTableName(false));
			}
		
		}
		if(temp.getRightSide()!= null && temp.getRightSide() instanceof ISourceTable) 
		{
			ISourceTable tempSourceTable = (ISourceTable) temp.getRightSide();
			if(tempSourceTable.getAliasName()!= null && tempSourceTable.getAliasName().length() == 0)
			{
				tempSourceTable.setAliasName(tempSourceTable.getAliasedTable().getTableName(false));
			}
		
		}
	}

	/**
	 * Only physical tables are accepted as sources, and SAS HDAT and SASIOLA tables are refused.
	 */
	public boolean 
	isValidAsSourceTable( IDataObject source )
	{
		if ( !(source instanceof IPhysicalTable) )
			return false;
		IDBMSType dbmsType = ((IPhysicalTable)source).getDBMSType();
		boolean isDisallowedType =  dbmsType instanceof SASHDATType  || dbmsType instanceof SASIOLAType;
		return source instanceof IPhysicalTable && !isDisallowedType;
	}

	
	/**
	 * True only for an Oracle target whose table options hold a non-empty ORHINTS value; any other
	 * DBMS, missing table options or a null or empty value gives false.
	 */
	public boolean isUseOrhints()
	{
		final IPhysicalTable targetTable = (IPhysicalTable)getDataTargets()[0];

		if(targetTable.getDBMSType() instanceof ORACLEType)
		{
			ITransformTableOptions targetTableOptions = getTableOptionObject(targetTable,false);
			if  (targetTableOptions != null)
			{
				Object orahints = targetTableOptions.getOptionModel().findDefinition(OPTION_NAME_ORHINTS).getValue();
				String orhintsOption = "";
				if (orahints != null)
				{
					orhintsOption = targetTableOptions.getOptionModel().findDefinition(OPTION_NAME_ORHINTS).getValue().toString();
				}

				if (orhintsOption != null && orhintsOption.length() > 0)
					return true;
			}
			
			
			
		}
		return false;
	}
	public String getOrhints()
	{
		
		String orhints = "";
		final IPhysicalTable targetTable = (IPhysicalTable)getDataTargets()[0];

		
			ITransformTableOptions targetTableOptions = getTableOptionObject(targetTable,false);
			if ( targetTableOptions != null)
			{
				orhints = targetTableOptions.getOptionModel().findDefinition(OPTION_NAME_ORHINTS).getValue().toString();
				// quote slash and asterisk characters for the macro processor
				orhints = orhints.replace("/", "%str(/)");
				orhints = orhints.replace("*", "%str(*)"); 
			}
		return orhints;
	}

}
