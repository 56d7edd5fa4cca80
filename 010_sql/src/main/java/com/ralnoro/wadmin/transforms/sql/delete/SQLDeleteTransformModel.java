/*
 * Models an SQL delete step in a job. It holds the delete type (all rows, truncate or condition),
 * the truncate text, extra SQL options, debug and auto-join flags, and a where-clause container.
 * It saves these as options on a metadata ClassifierMap and generates a SAS macro that runs PROC
 * SQL delete or truncate against the first target table. Setters record undoable edits and fire
 * model-change events, which the nested prompt model uses to refresh its option values; prompt
 * edits flow back through the same setters. Source, target and where-container changes recompute
 * pass-through eligibility first and the DBMS type second, because the DBMS choice reads the
 * pass-through flags.
 */
package com.ralnoro.wadmin.transforms.sql.delete;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.INotifyListener;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.NotifyEvent;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.data.dbmstypes.DBMSTypeFactory;
import com.ralnoro.etl.models.data.dbmstypes.HADOOPType;
import com.ralnoro.etl.models.data.dbmstypes.IDBMSType;
import com.ralnoro.etl.models.data.dbmstypes.ORACLEType;
import com.ralnoro.etl.models.data.dbmstypes.SASHDATType;
import com.ralnoro.etl.models.data.dbmstypes.SASIOHWQType;
import com.ralnoro.etl.models.data.dbmstypes.SASIOIMPType;
import com.ralnoro.etl.models.data.dbmstypes.SASIOLAType;
import com.ralnoro.etl.models.data.dbmstypes.SASIOPIType;
import com.ralnoro.etl.models.data.dbmstypes.SPARKType;
import com.ralnoro.etl.models.data.dbmstypes.TERADATAType;
import com.ralnoro.etl.models.data.impl.TableUtil;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.IBooleanExpressionContainer;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.ITransformTableOptions;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.sql.IClause;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISQLSource;
import com.ralnoro.etl.models.job.transforms.sql.ISQLTransform;
import com.ralnoro.etl.models.job.transforms.sql.ISourceTable;
import com.ralnoro.etl.models.job.transforms.sql.ISubquery;
import com.ralnoro.etl.models.job.transforms.sql.impl.AbstractSQLTransform;
import com.ralnoro.etl.models.job.transforms.sql.impl.ClauseType;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.prompts.IPromptDefinitionValue;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.IPromptValueChangeListener;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformModelListener;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformPromptModel;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformValueChangedListener;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.prompts.PromptValueChangeEventInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.transforms.sql.delete.model.SQLDeleteWhere;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * A SQL Delete transform.
 * 
 */
public class SQLDeleteTransformModel extends AbstractSQLTransform
									 implements ISQLTransform, INotifyListener
{
	/** Transformation plugin ID. */
	public static final String TRANSFORMATION_CLASS =   "com.ralnoro.wadmin.transforms.sql.delete.SQLDelete";

	/** Metadata value for the transformation role. */
	public static final String TRANSFORMATION_ROLE = 	"com.ralnoro.wadmin.transforms.sql.delete.SQLDelete";
	/** User display name for the transformation role. */
	public static final String TRANSFORMATION_ROLE_NAME = 	"SQL Delete";

	/** Application default key for automatic joining. */
	private static final String AUTOMATICALLY_JOIN_KEY = "DiagramPanel.AutomaticallyJoin";
	/**
	 * Returned by getAbsoluteName as the fixed name for this transform type, independent of the
	 * instance name.
	 */
	private static final String ARM_DISPLAY_NAME = "SqlDelete";
	/** Transformation option keys. */
	private static final String PROPERTY_NAME_PASSTHRU = "PASSTHRU";
	/**
	 * Also used as the prompt name that both option-model listeners match on, so the saved option
	 * key and the prompt definition must stay identical.
	 */
	private static final String PROPERTY_NAME_SQL_OPTIONS = "ADDITIONALSQLOPTIONS";
	/** a boolean option which indicates whether debug options are generated. */
	private static final String PROPERTY_NAME_DEBUG = "DEBUG";
	/** delete type and its options */
	private static final String DELETE_TYPE = "DELETE_TYPE";
	/**
	 * Key for the free text that getGeneratedCode appends after the table name in the truncate
	 * statement.
	 */
	private static final String TRUNCATE_OPTION = "TRUNCATE_OPTION";
	/** option values */
	private static final String OPTIONS_TRUE      = "YES";
	/**
	 * Booleans are exchanged with the prompt model as these strings; the value-changed listener
	 * treats any value other than OPTIONS_TRUE, including an empty value, as false.
	 */
	private static final String OPTIONS_FALSE	  = "NO";
	
	/** delete type value */
	public static final String DELETE_TYPE_ALLROW = "AllRow";
	/**
	 * Truncate makes code generation emit truncate table instead of delete from, and the where
	 * clause is then skipped.
	 */
	public static final String DELETE_TYPE_TRUNCATE="Truncate";
	/**
	 * Only with Condition does code generation add the where clause and completeness checks
	 * require a complete where container; AllRow deletes without a condition.
	 */
	public static final String DELETE_TYPE_CONDITION = "Condition";
	/**
	 * Saved by saveToOMR and read back by loadFromOMR; when absent, loading falls back to the
	 * application default for automatic joining.
	 */
	public static final String PROPERTY_NAME_AUTO_JOIN_ENABLED = "AUTO_JOIN_ENABLED";
	
	/** Model change event types. */
	private static final String PASS_THRU_CHANGED =		"SQLDeleteTransform:PassThroughChanged";
	private static final String SQL_OPTIONS_CHANGED =			"SQLDeleteTransform:SqlOptionsChanged";
	private static final String DEBUG_CHANGED =			"SQLDeleteTransform:DebugChanged";
	public static final String QUERY_CHANGED =				"SQLDeleteTransform:QueryChanged";
	/**
	 * Fired from notify after the where container reports a change and pass-through and DBMS
	 * settings have been recomputed.
	 */
	public static final String Delete_WHERE_CHANGED =	"SQLDeleteTransform:UpdateWhereChanged"; //$NON-NLS-1$
	private static final String DELETE_TYPE_CHANGED  = "SQLDeleteTransform:DeleteTypeChanged";
	private static final String TRUNCATE_OPTIONS_CHANGED = "SQLDeleteTransform:TruncateOptionsChanged";
	/**
	 * Fired by the undo and redo of delete-type and truncate-option edits, after the setter's own
	 * change event, so listeners can tell an undo or redo from a direct edit.
	 */
	public static final String UNDO_REDO_DELETE_TYPE = "SQLDeleteTransform:UnodRedoDeleteType";
	public static final String UNDO_REDO_TRUNCATE_OPTION = "SQLDeleteTransform:UnodRedoTruncateOption";
	
	/** translation helper bundle. */
	private static WAdminResource bundle = WAdminResource.getBundle( SQLDeleteTransformPlugin.class );

	/**
	 * Starts empty rather than null because setSQLOptions calls equals on it and code generation
	 * calls trim on it.
	 */
	private String  m_sSQLOptions = "";
	/**
	 * When true, code generation saves and sets trace options before PROC SQL, adds _method and
	 * restores the saved options afterwards.
	 */
	private boolean m_bIsDebug;
	/**
	 * Seeded in the constructor from the application defaults, with true when the key is absent.
	 */
	private boolean	m_bAutoJoin;
	/**
	 * Created lazily by getWhereObject or replaced by loadFromOMR; several methods use the field
	 * directly, so they rely on getWhereObject having run in the constructor for new models or on
	 * loadFromOMR having run for loaded ones.
	 */
	private IBooleanExpressionContainer m_whereStatement;
	private String		m_delete_type = DELETE_TYPE_ALLROW;
	/**
	 * Starts empty so setTruncateOption can compare with equals and truncate code can concatenate
	 * it safely.
	 */
	private String      m_truncate_option="";
	/**
	 * True only while loadFromOMR runs, enforced by a finally block; preAddDataSource checks it to
	 * return early during loading.
	 */
	private boolean m_bIsLoading = false;
	public static final String OPTION_NAME_ORHINTS = "ORHINTS";
	
	/**
	 * Constructs the model.
	 * 
	 * @param id unique identifier of this model
	 * @param parent the parent job
	 */
	public SQLDeleteTransformModel( String id, IModel parent )
	{
		super( id, parent );
		
		// Auto join uses the application default only as the starting value; a loaded model
		// replaces it with the stored option.
		m_bAutoJoin = Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean ( AUTOMATICALLY_JOIN_KEY, true);
		
		// Only new models create and subscribe to the where container here; loaded models
		// subscribe in loadFromOMR after the container may have been replaced, so the listener
		// ends up on the object actually used.
		if(isNew())
		{
			getWhereObject().addNotifyListener(this);
			// Matches the NO default that the prompt group sets for GenerateIndexesOnTargets.
			setGenerateIndexesOnTargetTables(false);
		}                                 
	}
	
	/**
	 * @return A string describing this transform's class 
	 */
	@Override
	protected String getTransformClass()
	{
		return TRANSFORMATION_CLASS;
	}

	/**
	 * @return A string describing this transform's role 
	 */
	@Override
	protected String getTransformRole()
	{
		return TRANSFORMATION_ROLE;
	}
	
	/**
	 * Returns the unique absolute name.  This is used API registration and
	 * creating the metadata arm.
	 * 
	 * @return the unique absolute name
	 */
	public String getAbsoluteName()
	{
		return ARM_DISPLAY_NAME;
	}
	
	/**
	 * Returns the unique name for this transform type.  This is a identifier
	 * for the type - it does not describe the specific instance of the transform.
	 * 
	 * @return a unique name for this type of transform
	 */
	public static String getTransformTypeID()
	{
		return TRANSFORMATION_CLASS;
	}
	
	/**
	 * Localized user representation of this type of transform.
	 * 
	 * @return localized user type description
	 */
	@Override
	public String getDisplayType()
	{
		// The same bundle key serves as both the type label and the default instance name.
		return bundle.getString("SQLDelete.Name.txt");
	}

	/**
	 * Returns the default name to be used for new or replaced transformations.
	 * 
	 * @return the default name to be used
	 */
	@Override
	protected String getDefaultName()
	{
		return bundle.getString("SQLDelete.Name.txt");
	}
	

	/**delete type*/	
public String deleteType() {
		
		return m_delete_type;
	}

	public void setDeleteType(String deleteType) {
		// An unchanged value returns before any undo entry or event, so repeating the current type
		// is a no-op.
		if (m_delete_type.equals(deleteType))
			return;
		
		if (isUndoSupported()) 
		{
			// The old value is captured before the field is assigned, giving the edit both ends of
			// the change.
			undoableEditHappened(new SetDeleteTypeUndoable(m_delete_type, deleteType));
		}
		
		m_delete_type = deleteType;
		
		// This event reaches listeners even while undoing, because SetDeleteTypeUndoable restores
		// values through this setter.
		fireModelChangedEvent(DELETE_TYPE_CHANGED, null);
	}

	

	/**
	 * Undo and redo replay the change through setDeleteType so DELETE_TYPE_CHANGED fires, then add
	 * UNDO_REDO_DELETE_TYPE as a second notification.
	 */
	private class SetDeleteTypeUndoable extends AbstractUndoableEdit 
	{
		private String m_oldDeleteType;
		private String m_newDeleteType;
		
		public SetDeleteTypeUndoable(String oldType, String newType) {
			
			m_oldDeleteType = oldType;
			m_newDeleteType = newType;
		}
		
		public void undo()
		{
			super.undo();
			setDeleteType(m_oldDeleteType);
			fireModelChangedEvent(SQLDeleteTransformModel.UNDO_REDO_DELETE_TYPE, null);
		}
		public void redo()
		{
			super.redo();
			setDeleteType(m_newDeleteType);
			fireModelChangedEvent(SQLDeleteTransformModel.UNDO_REDO_DELETE_TYPE, null);
		}
	}
	
	
	public String truncateOption() {
		return m_truncate_option;
	}

	public void setTruncateOption(String truncateOption) {
		// Follows the same pattern as setDeleteType: unchanged values return early, otherwise the
		// undoable edit is recorded before assignment and TRUNCATE_OPTIONS_CHANGED fires
		// afterwards.
		if (m_truncate_option.equals(truncateOption))
			return;
		
		if (isUndoSupported()) 
		{
			undoableEditHappened(new SetTruncateOptionUndoable(m_truncate_option, truncateOption));
		}
		
		m_truncate_option = truncateOption;
		
		fireModelChangedEvent(TRUNCATE_OPTIONS_CHANGED, null);
	}
	
	/**
	 * Replays truncate-option changes through setTruncateOption and then fires
	 * UNDO_REDO_TRUNCATE_OPTION.
	 */
	private class SetTruncateOptionUndoable extends AbstractUndoableEdit 
	{
		private String m_oldOption;
		private String m_newOption;
		
		public SetTruncateOptionUndoable(String oldOption, String newOption) {
			
			m_oldOption = oldOption;
			m_newOption = newOption;
		}
		
		public void undo()
		{
			super.undo();
			setTruncateOption(m_oldOption);
			fireModelChangedEvent(SQLDeleteTransformModel.UNDO_REDO_TRUNCATE_OPTION, null);
		}
		public void redo()
		{
			super.redo();
			setTruncateOption(m_newOption);
			fireModelChangedEvent(SQLDeleteTransformModel.UNDO_REDO_TRUNCATE_OPTION, null);
		}
	}
	/**
	 * Tells the current model to add in any important default settings.
	 * 
	 * @throws MdException
	 * @throws RemoteException
	 */
	@Override
	public void addDefaultSettings() throws MdException, RemoteException
	{
		super.addDefaultSettings();
		// Runs after the superclass defaults, so the templates are loaded on top of the base
		// settings.
		loadConditionActionSetTemplatesFromOMR();
	}
	
	public boolean isTruncateSupported()
	{
		// Only the first target table is asked. With no targets, or a first target that is not a
		// physical table, the result is false.
		if(getDataTargets().length > 0)
		{
			IDataObject target = getDataTargets()[0];
			if( target instanceof IPhysicalTable && ((IPhysicalTable)target).getDBMSType().isTruncateSupported() ) { return true; }
		}
		return false;
	}
	public boolean isDeleteAllRowsSupported()
	{
		if(getDataTargets().length > 0)
		{
			IDataObject target = getDataTargets()[0];
			// Same first-target rule as isTruncateSupported, asking the DBMS type about deleting
			// all rows.
			if( target instanceof IPhysicalTable && ((IPhysicalTable)target).getDBMSType().isDeleteAllRowsSupported() ) { return true; }
		}
		return false;
	}
	
	/** 
	 * Tells whether the DBMS type of the first target table supports deleting the table.
	*/
	public boolean isDeleteTableSupported()
	{
		if(getDataTargets().length > 0)
		{
			IDataObject target = getDataTargets()[0];
			if( target instanceof IPhysicalTable && ((IPhysicalTable)target).getDBMSType().isDeleteTableSupported() ) { return true; }
		}
		return false;
	}
	
	/**
	 * Is it dirty and needing to be saved?
	 * 
	 * @return true if this node has been modified since created or last save
	 */
	@Override
	public boolean isChanged()
	{
		// The model is dirty when either the superclass state or the where container has changed;
		// calling getWhereObject creates the container if it is still missing.
		if( !super.isChanged() && getWhereObject().isChanged() == false) { return false; }

		return true;
	}


	/**
	 * Save the transformation to the OMR.
	 * 
	 * @param omr the OMR to save in
	 * 
	 * @exception MdException thrown when there is a problem with the operation.
	 * @exception RemoteException thrown when there is a problem with the operation.
	 */
	@Override
	public void saveToOMR( OMRAdapter omr ) throws MdException, RemoteException
	{
		// An unchanged model writes nothing, not even the superclass state.
		if(!isChanged()){return;}
		
		super.saveToOMR( omr );

		ClassifierMap mdoCM = getClassifierMapObject( omr );
		// The role stored in metadata is the display name, not the TRANSFORMATION_ROLE constant
		// returned by getTransformRole.
		mdoCM.setTransformRole( TRANSFORMATION_ROLE_NAME );

		//Save Delete Where
		AssociationList tranSrcs = mdoCM.getTransformationSources( false );
		// After clearing, this method adds back at most the where container, so its stored
		// association always matches the current object.
		tranSrcs.clear();//drop old components
		
		if(m_whereStatement != null)
		{
			((SQLDeleteWhere)m_whereStatement).saveToOMR(omr);
			tranSrcs.add( omr.acquireOMRObject( (SQLDeleteWhere)m_whereStatement ) );
		}
		
		// Each option is written under the key that loadFromOMR reads back; load defaults are
		// false, empty, AllRow, empty and the application auto-join default.
		saveBooleanOptionToOMR				(omr, PROPERTY_NAME_PASSTHRU, 	   isPassThru());
		saveStringOptionToOMR			(omr, PROPERTY_NAME_SQL_OPTIONS,	getSQLOptions());
		saveBooleanOptionToOMR				(omr, PROPERTY_NAME_DEBUG,    	   isDebug());
		saveStringOptionToOMR              (omr, DELETE_TYPE,                  deleteType());
		saveStringOptionToOMR			(omr, TRUNCATE_OPTION,	    truncateOption());
		saveBooleanOptionToOMR				(omr, PROPERTY_NAME_AUTO_JOIN_ENABLED, m_bAutoJoin);

		// Clears the dirty flag only after the superclass, the where container and all options
		// have been written.
		setChanged( false );
	}
	/**
	 * Called before a data source is added.
	 * 
	 * @param source object being added
	 */
	@Override
	protected void preAddDataSource( IDataObject source )
	{
		super.preAddDataSource( source );

		// During loading no extra source handling runs after the superclass call.
		if( m_bIsLoading ) { return; }

		
	}
	/**
	 * Removes the table from every where subquery that references it, taking the first matching
	 * source entry in each; only when no subquery references it is it removed as a data source.
	 * For example, a table used in two subqueries leaves both of them but stays a data source. The
	 * argument is cast to IPhysicalTable and ITable.
	 */
	public void removeQuerySourceTable(IDataObject source){
		boolean isFind=false;
		ISubquery[] expressions =((SQLDeleteWhere)m_whereStatement).getSubqueries();
		int count = expressions.length;
		for (int i = 0; i < count; ++i) {
			if(expressions[i].containedInQuerySourceTables((IPhysicalTable) source)){
				ISourceTable[] srcTables = expressions[i].findInAllQuerySourceTables((ITable) source);
				expressions[i].removeQuerySourceTable(srcTables[0]);
				isFind= true;
			}
		}
		if(!isFind){
			removeDataSource(source);
		}
	}
	
	/**
	 * Replaces a source table and updates the where statement columns.
	 * 
	 * @param oldTable old table in the source
	 * @param newTable new table
	 * @param columnMap map columns of oldTable to corresponding columns in newTable
	 */
	@Override
	public void replaceSourceTable(ITable oldTable, ITable newTable, Map columnMap) {
		
		// Groups the superclass replacement and the where-column rewrite into one undo step; the
		// finally block closes the group even if either call throws.
		this.startCompoundUndoable();
		
		try {
		
			super.replaceSourceTable(oldTable, newTable, columnMap);
			
			// Columns in the where expressions that point at the old table are rewritten to the
			// new one.
			m_whereStatement.replaceTableColumns(oldTable, newTable);
		}
		finally
		{
			this.endCompoundUndoable();
		}
	}
	
	/**
	 * Replaces a target table and updates the where statement columns.
	 * 
	 * @param oldTable old table in the target
	 * @param newTable new table
	 * @param columnMap map columns of oldTable to corresponding columns in newTable
	 */
	@Override
	public void replaceTargetTable(ITable oldTable, ITable newTable, Map columnMap) {
		// Same single-undo-step grouping as replaceSourceTable, applied to target tables.
		this.startCompoundUndoable();
		
		try {
			super.replaceTargetTable(oldTable, newTable, columnMap);
		
			m_whereStatement.replaceTableColumns(oldTable, newTable);
		}
		finally
		{
			this.endCompoundUndoable();
		}
		
		
	    
	}
	
	@Override
	protected void postRemoveDataSource( IDataObject source )
	{
		this.startCompoundUndoable();
		
		try {
			super.postRemoveDataSource( source );
			if( source instanceof ITable ) {
				// Passing null as the new table rewrites where columns that referenced the removed
				// source table.
				m_whereStatement.replaceTableColumns((ITable)source, null);
			}
		}
		finally
		{
			this.endCompoundUndoable();
		}
	}

	/**
	   * We override this method to set passthru enabled and default the DBMS type correctly
	*/
	@Override
	protected void postAddDataSource( IDataObject source )
	{
		// The order matters: source attributes first, then target pass-through, then the DBMS
		// type, which reads the pass-through flags set in the previous step.
		super.postAddDataSource( source );
		updateSourceTableTypesAttributes();
		updateTargetTableTypesAttributes();
		updateDBMSType();
	}

	/**
	 * We override this method to set passthru enabled and default the DBMS
	 * type correctly.
	 * 
	 * @param target data object being added
	 */
	@Override
	protected void postAddDataTarget( IDataObject target )
	{
		super.postAddDataTarget( target );
		updateTargetTableTypesAttributes();
		// Runs after updateTargetTableTypesAttributes so the DBMS type sees the new pass-through
		// state.
		updateDBMSType();
	}
	
	/**
	 * We override this method to set pass-through enabled and default the DBMS type
	 * correctly.
	 * 
	 * @param target data object being removed
	 */
	@Override
	protected void postRemoveDataTarget( IDataObject target )
	{
		this.startCompoundUndoable();
		try
		{
		    super.postRemoveDataTarget( target );

		    if( target instanceof ITable )
		    {
			// Where columns of the removed target are rewritten to null inside the same undo group
			// as the removal.
			m_whereStatement.replaceTableColumns((ITable)target, null );
		    }

		    //must be done after the where statement has been corrected
		    updateTargetTableTypesAttributes();
		    updateDBMSType();
		}
		finally
		{
		    this.endCompoundUndoable();
		}

	}
	/*
	 * Tells whether the query source tables support pass-through -- does NOT check the 
	 * target table.
	 */
	protected boolean isSourceTablesPassthruSupported() {
		// Tables flagged for the upload library are moved before checking and restored by
		// fixMovedTables in the finally block, so the model is left unchanged even when an
		// exception is thrown.
		try
		{

			ISourceTable[] sourceTables = getAllQuerySourceTables();
			
			// Do any moves necessary to sync all the physical libraries
			for (int i = 0; i < sourceTables.length; i++) {
				ISourceTable table = sourceTables[i];
				if (table.isMoveTableToUploadLibrary())
					table.moveTable();
			}

			IPhysicalTable[] srcTables = new IPhysicalTable[sourceTables.length];
			
			// Any source table without pass-through support makes the result false. With no source
			// tables the loops do nothing and the result is true.
			boolean passthru = true;
			for (int i = 0; i < sourceTables.length; i++) {
				ISourceTable table = sourceTables[i];
				
				if (!table.isPassThruSupported())
					passthru = false;
				else
					srcTables[i] = (IPhysicalTable)table.getAliasedTable();
			}

			if (passthru && null != sourceTables && (sourceTables.length>0))
			{
				try
				{
					// When every table supports pass-through, the result of
					// TableUtil.hasEqualDeployedComponents for the execution server and the
					// aliased tables replaces the flag.
					passthru = TableUtil.hasEqualDeployedComponents(getExecutionServer(), srcTables);
				}
				catch (BadLibraryDefinitionException e)
				{
				    // A library definition error is only logged at debug level, and the flag stays
				    // true.
				    ModelLogger.getDefaultLogger().debug("BadLibraryDefinitionException", e);
				}

			}
			return passthru;
		}
		finally
		{
			fixMovedTables();
		}
	}
	/*
	 * Resets the attributes of the query source tables that were moved.
	 */
	protected void fixMovedTables()
	{
		// Tables moved by the pass-through checks have their attributes reset, so each check
		// leaves the source tables as it found them.
		ISourceTable[] srcs = getAllQuerySourceTables();

		for (int i = 0; i < srcs.length; i++) {
			ISourceTable table = srcs[i];
			if (table.isMoved())
				table.resetAttributes();
		}
		

	}
	/*
	 * Sets pass-through enabled based on the source tables and the first target table.
	 */
	@Override
	protected void updateTargetTableTypesAttributes()
	{
		// Source eligibility is computed first and passed in; the overload then adds the
		// target-side checks.
		updateTargetTableTypesAttributes( isSourceTablesPassthruSupported() );
	}
	
	/**
	 * Pass-through stays enabled only when the sources allow it, the first target is a physical
	 * table whose DBMS type supports pass-through, and all tables share deployed components. For
	 * example, supported sources with a non-physical target give false, and a missing target also
	 * gives false.
	 */
	protected void updateTargetTableTypesAttributes(boolean sourceTablesSupportPassthru)
	{
		IDataObject[] targets = getDataTargets();
		
		boolean targetPassThru = sourceTablesSupportPassthru;
		
		if( targetPassThru )
		{
		    if( targets.length > 0 && targets[0] instanceof IPhysicalTable)
		    {
		    		try
		    		{
				    IPhysicalTable targetTable = (IPhysicalTable) targets[0];
				    
				    targetPassThru = (targetPassThru && targetTable.getDBMSType().isPassThroughSupported());
				    
				    if (targetPassThru)
				    {
				    		
				    		// Do any moves necessary to sync all the physical components of all the tables
				    		ISourceTable[] sourceTables = getAllQuerySourceTables();
						for (int i = 0; i < sourceTables.length; i++) {
							ISourceTable table = sourceTables[i];
							if (table.isMoveTableToUploadLibrary())
								table.moveTable();
						}

				    		// The array has one slot per source plus one per target. Sources fill
				    		// the leading slots and the first target goes into the last one, so 2
				    		// sources and 1 target give indices 0 and 1 for sources and 2 for the
				    		// target.
				    		IPhysicalTable[] allTables = new IPhysicalTable[sourceTables.length+targets.length];

					    for (int i = 0; i < sourceTables.length; i++) {
							ISourceTable table = sourceTables[i];
							allTables[i] = (IPhysicalTable)table.getAliasedTable();
						}

					    allTables[allTables.length-1] = targetTable;
					    
						try
						{
							targetPassThru = TableUtil.hasEqualDeployedComponents(getExecutionServer(), allTables );
						}
						catch (BadLibraryDefinitionException e)
						{
							// As in the source check, a library definition error is logged and the
							// flag keeps its previous true value.
							ModelLogger.getDefaultLogger().debug("BadLibraryDefinitionException", e);
						    
						}
				    }
		    		}
		    		finally
		    		{
		    			// Restores moved tables whether or not pass-through checking succeeded.
		    			fixMovedTables();
		    		}
		        
		    }
			else
			{
			    targetPassThru = false;
			}
		}
		
		// The computed value only enables or disables pass-through; whether it is switched on
		// remains the separate isPassThru setting.
		setPassThruEnabled(targetPassThru);
	}
	
	
	/* 
	   * Uses the DBMS type of the first target table when pass-through is enabled and on,
	   * otherwise the default DBMS type.
	 */
	protected void updateDBMSType()
	{
		// Pass-through must be both enabled by eligibility and switched on. For example, enabled
		// but off gives the default type; with both true and a physical first target, the target's
		// type is used.
		if( isPassThruEnabled() && isPassThru() )
		{
			ITable[] targets = getTargetTables();
			if(targets.length > 0){
				if(targets[0] instanceof IPhysicalTable){
					setDBMSType(((IPhysicalTable)targets[0]).getDBMSType());
				}
				else{
				    // A first target that is not physical, like having no target at all, falls
				    // back to the factory default type.
				    setDBMSType(DBMSTypeFactory.getDefaultType());
				}
				
			}
			else{
				setDBMSType( DBMSTypeFactory.getDefaultType() );
			}
		}
		else
		{
			setDBMSType( DBMSTypeFactory.getDefaultType() );
		}		
	}


	/**
	 * Tells whether a work table can be added.
	 * 
	 * @return false, work tables cannot be added
	 */
	public boolean isAddWorkTableAvailable( )
	{
	    // Returning false stops the user from adding work tables to this transform.
	    return false;
	}

	/**
	   * Tell whether the target table is valid using this transformation
	   * -- it's a physical table that is not a work table and not of a disallowed DBMS type.
	*/
	public boolean isValidAsTargetTable(IDataObject target){
		// Non-physical objects are rejected before getDBMSType is called, since only physical
		// tables expose a DBMS type.
		if (!(target instanceof IPhysicalTable)) { return false; }
		IDBMSType dbmsType = ((IPhysicalTable)target).getDBMSType();
		// Targets reject seven DBMS types; sources reject five of them, so two of these types are
		// allowed as sources but not as targets.
		boolean isDisallowedType = dbmsType instanceof HADOOPType      ||
								   dbmsType instanceof SASHDATType     ||
			                       dbmsType instanceof SASIOIMPType    ||
			                       dbmsType instanceof SASIOLAType     ||
			                       dbmsType instanceof SASIOHWQType    ||
			                       dbmsType instanceof SPARKType       ||
			                       dbmsType instanceof SASIOPIType;
		// Work tables are also rejected as targets, even when their DBMS type is allowed.
		return  (target instanceof IPhysicalTable)&&(!(target instanceof IWorkTable))
			&& !isDisallowedType;
	}
	
	/**
	   * Tell whether the source table is valid using this transformation
	   * -- a physical table not of a disallowed DBMS type.
	*/
	public boolean isValidAsSourceTable(IDataObject source){
		if (!(source instanceof IPhysicalTable)) { return false; }
		IDBMSType dbmsType = ((IPhysicalTable)source).getDBMSType();
		boolean isDisallowedType = dbmsType instanceof HADOOPType      ||
			                       dbmsType instanceof SASHDATType     ||
			                       dbmsType instanceof SASIOIMPType    ||
				                   dbmsType instanceof SPARKType       ||
				                   dbmsType instanceof SASIOLAType;
		// Unlike targets, work tables are acceptable as sources as long as their DBMS type is
		// allowed.
		return (source instanceof IPhysicalTable ) && !isDisallowedType;
	}


	/**
	   * Called when models that this transformation is listening for change.
	*/
	public void notify( NotifyEvent ev ) {
		  Object obj = ev.getSource();
		  // Only events from the where container trigger recalculation; a changed subquery can add
		  // or drop query source tables, which affects pass-through.
		  if( obj == m_whereStatement )
		  {
			updateSourceTableTypesAttributes();
			updateTargetTableTypesAttributes();
			updateDBMSType();
			// Fired after the recalculation so listeners see the updated pass-through and DBMS
			// type.
			this.fireModelChangedEvent(Delete_WHERE_CHANGED, null);
			
			   
		   }	

		// Every event, including where-container events, is still passed on to the superclass.
		super.notify( ev );
	}

	/**
	 * Disposes the transformation and stops listening to the where statement.
	 *
	 */
	@Override
	public void dispose()
	{
		super.dispose();
		// Uses the field directly, relying on the container created in the constructor or by
		// loadFromOMR.
		m_whereStatement.removeNotifyListener(this);
	}

	@Override
	public boolean isComplete()
	{
		if(!super.isComplete())
		{
			return false;
		}
		
		// User-written code makes the transform complete once the superclass agrees, without
		// checking the delete type or the where clause.
		if(isUsingUserWrittenCode())
		{
			return true;
		}
		
		// Requires a non-empty delete type, and for Condition also a complete where container. For
		// example, AllRow with an empty where gives true, and Condition with an incomplete where
		// gives false.
		return m_delete_type != null &&m_delete_type.length()>0 &&
		!(deleteType().equals(DELETE_TYPE_CONDITION)&&!m_whereStatement.isComplete());
	}
	
	  public List getReasonsIncomplete()
	  {
	      // Adds reasons that mirror the checks in isComplete to the superclass list, so the two
	      // methods must stay in step.
	      List lReasons = super.getReasonsIncomplete();
	      
	      if(!isUsingUserWrittenCode() )
	      { 
	    	  if(m_delete_type ==null||m_delete_type.length() ==0)
	  	      { lReasons.add(bundle.getString("SQLDeleteTransformModel.ReasonsIncomplete.UndifineDeletionType.txt") ); }
	    	  
	    	  // The where container contributes its own reasons only when the type is Condition
	    	  // and it reports itself incomplete.
	    	  if(!isUsingUserWrittenCode() && deleteType().equals(DELETE_TYPE_CONDITION)&&!getWhereObject().isComplete())
		      {
		    	  lReasons.addAll(m_whereStatement.getReasonsIncomplete());
		      }
	      }

	      return lReasons;
	  } 
	  
	  
	   /**
	     * Generates the code of this transformation into the code segment.
	     * 
	     * @param codeSegment existing code segment with most settings filled in
	     * @param validateCode a flag indicating whether the code is only validated (if true)
	     * or executed (if false)
	     * @return the code segment used for code generation
	     */
	@Override
	public ICodeSegment getGeneratedCode(ICodeSegment codeSegment,boolean validateCode) throws CodegenException,
	MdException, RemoteException, BadServerDefinitionException,BadLibraryDefinitionException, ServerException {
		
		// Pass-through code needs both the user setting and the computed eligibility; the Oracle
		// hint text is read once up front.
		boolean passthru = isPassThru() && isPassThruEnabled();
		boolean useOrhints = isUseOrhints();
		String orhints = "";
		
		if(useOrhints) {orhints = getOrhints();
		}
		
		// The superclass output is written before the macro definition begins.
		super.getGeneratedCode(codeSegment, validateCode);

		// All delete code is wrapped in the etls_sql_delete macro, which is defined here and
		// invoked at the end.
		codeSegment.addSourceCode("%macro etls_sql_delete;");
		codeSegment.newLine(2);

		codeSegment.indent();

		// The current sastrace, fullstimer and sql_ip_trace values are saved in macro variables so
		// that the options statement after quit can restore them.
		if (m_bIsDebug) 
	    {            
	        codeSegment.addCommentLine("Option Debug=YES - set debug options");
	        codeSegment.addSourceCode("%let etls_sasTrace = %sysfunc(getoption(sastrace));");
	        codeSegment.newLine();
	        codeSegment.addSourceCode("%let etls_fullSTimer = %sysfunc(getoption(fullstimer));");
	        codeSegment.newLine();
	        codeSegment.addSourceCode("%let etls_sqlIpTrace = %sysfunc(getoption(sql_ip_trace));");
	        codeSegment.newLine();
	        codeSegment.genDebugOptionCode(); 	          
	    } 
	  
		// create target table if does not exist
		IPhysicalTable targetTable = (IPhysicalTable)getDataTargets()[0];
		
		// Emits the target existence check and create call; the target is the first data target
		// cast to IPhysicalTable.
		targetTable.genTableExist(codeSegment);
		targetTable.getDBMSType().create(codeSegment, targetTable, true, true, false, true, null, this);

        // check if source table exists
        List datasetNames = new ArrayList();
        
        // For each source, emits an existence check into the dbxrc return code and a condition
        // check for a missing table, and collects the table name with any table options appended.
        IDataObject[] sourceTables = getDataSources();
        
        for (int i = 0; i < sourceTables.length; i++) 
        {        	
        	IPhysicalTable sourceTable = (IPhysicalTable)sourceTables[i];

        	ITransformTableOptions sourceTableOptions = this.getTableOptionObject(sourceTable, true);
           	
        	String sourceTableName = sourceTable.getFullNameQuotedAsNeeded(codeSegment);
            
            codeSegment.genTableExist(sourceTableName, "dbxrc");
            
            sourceTable.getDBMSType().genCodeConditionCheck(codeSegment, "DIS_CTABLEDOESNOTEXIST", this, sourceTable);
            
            // Empty table options give the bare name; otherwise the options text for the current
            // server is appended directly after the name.
            if(sourceTableOptions.getTableOptions(codeSegment.getCurrentServer()).length() == 0)
            {
            	datasetNames.add(sourceTableName);
                
            }
            else
            {
            	StringBuffer fullSourceTableName = new StringBuffer();
            	fullSourceTableName.append(sourceTableName);
                fullSourceTableName.append(sourceTableOptions.getTableOptions(true,codeSegment.getCurrentServer()));
                datasetNames.add(fullSourceTableName.toString());
            	
            }
			
        }
      
        codeSegment.addSectionComment("Delete the target table");
        // The target name is quoted for pass-through or for SAS, depending on the flag computed at
        // the start.
        String targetTableName = targetTable.getFullNameQuotedAsNeeded(codeSegment, passthru);
        
        codeSegment.addSourceCode("proc sql");
       
	    // Validation runs add noexec, so PROC SQL checks syntax without deleting anything.
	    if( validateCode )
		    codeSegment.addSourceCode(" noexec"); //add noexec to syntax check only
		   
	    if (m_bIsDebug)	{   codeSegment.addSourceCode( " _method" ); }
	    
		//Get additional SQL options
	    if( m_sSQLOptions.trim().length() > 0 )
		    {   codeSegment.newLine().indent().addSourceCode(m_sSQLOptions).newLine().indent();  }
	   
	    codeSegment.addSourceCode( ";" ); 
	    codeSegment.newLine();
	    codeSegment.indent();
        
      
       	// Pass-through opens a DBMS connection and execute block; when Oracle hints are present,
       	// the comment-preserving variants are used so the hint comment reaches the database.
       	if (passthru){
       		
       		
       		//Consider the ORACLE Hints in this case.
       		if(useOrhints){
       			
       			targetTable.getDBMSType().genConnectPreserveComments(codeSegment,targetTable);
       			
       			targetTable.getDBMSType().genExecuteBeginPreserveComments(codeSegment, targetTable);
       		}
       		else{
       			// DBMS pass-through connection & begin
       			targetTable.getDBMSType().genConnect(codeSegment, targetTable);
       			targetTable.getDBMSType().genExecuteBegin(codeSegment, targetTable,"");
       		}

       	}
       	
       	// Any type other than Truncate emits delete from; Truncate emits truncate table followed
       	// by a space and the truncate option, even when that option is empty.
       	if(!m_delete_type.equals(DELETE_TYPE_TRUNCATE)){
       		if(passthru){
       			if(useOrhints){
       				// The hint text sits between delete and from, already escaped by getOrhints.
       				codeSegment.addSourceCode("delete "+ orhints +" from " + targetTableName);
       			}
       			else{
       				codeSegment.addSourceCode("delete from " + targetTableName);
       			}
           	}
           	else{
           		// Outside pass-through, the target's SAS table options are appended directly to
           		// the table name when they are not empty.
           		String targetTableOptions = getTableOptionObject(targetTable, false).
    					getTableOptions(true,null,null,codeSegment.getCurrentServer());
    			if (null != targetTableOptions && targetTableOptions.length()>0)
    				codeSegment.addSourceCode("delete from " + targetTableName+targetTableOptions );
    			else
    				codeSegment.addSourceCode("delete from " + targetTableName);
           	}
       		}
       	else{
       		codeSegment.addSourceCode("truncate table "+ targetTableName + " "+truncateOption());
       	}
       	
       	codeSegment.newLine();
       	
       	// The where clause is generated only for Condition and is told whether it runs in
       	// pass-through mode.
       	if(m_whereStatement != null && m_delete_type.equals(DELETE_TYPE_CONDITION))
       	{
       		m_whereStatement.getGeneratedCode(codeSegment,passthru);
       		
       	}
       
       	if (passthru){
       		if(useOrhints){
       		
       			targetTable.getDBMSType().genExecuteEndPreserveComments(codeSegment, targetTable);
       			
       		}  
       		else{
       		
       			// Closes the execute block opened above, matching the comment-preserving variant
       			// when hints were used.
       			targetTable.getDBMSType().genExecuteEnd(codeSegment, targetTable,"");
       		}
       	        // Teradata targets get an explicit commit before the connection is closed.
       	        if ( targetTable.getDBMSType() instanceof TERADATAType )
		        {
		            targetTable.getDBMSType().genExecuteCommit(codeSegment, targetTable, "");
		        }
       		targetTable.getDBMSType().genDisconnect(codeSegment, targetTable);
		        
         }
       	else{
       		// Outside pass-through, the delete statement itself still needs its closing semicolon.
       		codeSegment.unIndent();
			codeSegment.addSourceCode(";");
       	}
       
		codeSegment.unIndent();
        codeSegment.addSourceCode("quit;");
        codeSegment.newLine(2);
        
        // Sets the job return code from the SAS &syscc value after PROC SQL finishes.
        codeSegment.genRCSetCall( "&syscc" );

		if( m_bIsDebug )
		{ 
		    // Restores the option values saved at the start of the debug block.
		    codeSegment.addSourceCode( "options sql_ip_trace = &etls_sqlIpTrace sastrace = \"&etls_sasTrace\" &etls_fullSTimer ;").newLine(2);
		}
		

		codeSegment.unIndent();
		// Ends the macro definition, then calls it once so the delete runs.
		codeSegment.addSourceCode("%mend etls_sql_delete;").newLine(2);
		codeSegment.addCommentLine("execute etls_sql_delete");
		codeSegment.addSourceCode("%etls_sql_delete").newLine(2);
		
		return codeSegment;
		
		
	}

	@Override
	public void loadFromOMR(OMRAdapter omr) throws MdException,
			RemoteException {
		
		// The flag is reset in the finally block so a failed load does not leave source handling
		// suppressed.
		m_bIsLoading = true;
		try 
		{
			super.loadFromOMR(omr);

			// Extract properties from OMR
			TransformationStep mdoStep = (TransformationStep) omr.acquireOMRObject(this);
			AssociationList lTransforms = mdoStep.getTransformations();

			ClassifierMap mdoCM = null;
			// Only the first transformation's classifier map is searched for sources whose role is
			// SQLDeleteWhere; a match replaces the where container, is loaded and is linked back
			// to this model.
			if (!lTransforms.isEmpty()) {
				mdoCM = (ClassifierMap) lTransforms.get(0);

				AssociationList lTranSrcs = mdoCM.getTransformationSources();

				if (!lTranSrcs.isEmpty()) {
					for (int i = 0; i < lTranSrcs.size(); i++) {
						ClassifierMap setCM = (ClassifierMap) lTranSrcs.get(i);
						if(setCM.getTransformRole().equals("SQLDeleteWhere")){
							IPersistableObject object = (IPersistableObject) omr.acquireObject(setCM);
							m_whereStatement = (SQLDeleteWhere)object;
							object.loadFromOMR(omr);
							((SQLDeleteWhere)m_whereStatement).setTransformModel(this);
						}
					}
				}
			}

			//Initialize where object after the super method call
			getWhereObject().addNotifyListener(this);

			//Load properties
			setPassThru (loadBooleanOptionFromOMR(omr, PROPERTY_NAME_PASSTHRU,		false));
			// Each option is read with the same default as its field initializer, and is applied
			// through its setter, which fires a change event when the value differs.
			setSQLOptions (loadStringOptionFromOMR(omr, PROPERTY_NAME_SQL_OPTIONS,	""));
			setIsDebug (loadBooleanOptionFromOMR(omr, PROPERTY_NAME_DEBUG, 		 		false));
			setDeleteType(loadStringOptionFromOMR(omr, DELETE_TYPE, DELETE_TYPE_ALLROW));
			setTruncateOption(loadStringOptionFromOMR(omr, TRUNCATE_OPTION, ""));
			// A model saved without the auto-join option takes the current application default,
			// with true when that default is absent.
			setAutoJoinEnabled(loadBooleanOptionFromOMR(omr,PROPERTY_NAME_AUTO_JOIN_ENABLED,
														Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean ( AUTOMATICALLY_JOIN_KEY, true)));
			
			// Cleared after all setters have run, so the loaded model starts clean apart from the
			// where container's own dirty state.
			setChanged( false );
		}
		finally 
		{
			m_bIsLoading = false;
		}

	}
	@Override
	protected boolean doesNoSourcesMeanIncomplete(){
		// A transform with no data sources is not reported as incomplete.
		return false;
	}
	
	@Override
	protected boolean doesNoMappingsMeanIncomplete(){
		// Missing column mappings do not make this transform incomplete.
		return false;
	}
	@Override
	protected String getDefaultDBIDirectExecValue()
	{
		// Used as the default value of the DBI direct-exec prompt, which the option model also
		// makes visible.
		return "DBIDIRECTEXEC";
	}
	/**
	 * Returns the maximum allowable source count.
	 * 
	 * @return the maximum allowable source count
	 */
	@Override
	protected int getMaximumDataSourceCount()
	{
		// Any number of sources may be connected.
		return Integer.MAX_VALUE;
	}
	/**
	 * Notification that a connection has been made for a particular data
	 * object at a given index.
	 * 
	 * @param table data object added
	 * @param iPortIndex index of connection made
	 */
    public void connectDataSource( IDataObject table, int iPortIndex )
    {
    }
    /**
     * Connecting and disconnecting ports need no extra work here.
     */
    public void disconnectDataSource( IDataObject table, int iPortIndex )
    {
    }
    
    public boolean isUseOrhints(){
		
    	// Requires at least one data target. Hints apply only when the first target is an Oracle
    	// table whose ORHINTS option has a non-empty value.
    	IPhysicalTable targetTable = (IPhysicalTable)getDataTargets()[0];
    	
		if(targetTable.getDBMSType()instanceof ORACLEType){
			
			ITransformTableOptions targetTableOptions = getTableOptionObject(targetTable, false);
			  
			if (null != targetTableOptions)
			{
				Object orahints = targetTableOptions.getOptionModel().findDefinition("ORHINTS").getValue();
				String orhintsOption = "";
	          
				// A null option value leaves the text empty, so the method returns false.
				if(orahints != null) {
					orhintsOption = targetTableOptions.getOptionModel().findDefinition("ORHINTS").getValue().toString();
				}
          
				if (null != orhintsOption && orhintsOption.length() > 0)
				{
					return true;
				}
			}
		}
		return false;
	}
    public String getOrhints(){
    	
    	 String orhints ="";
    	 
    	 // Unlike isUseOrhints, this does not check the DBMS type; getGeneratedCode calls it only
    	 // after isUseOrhints returned true.
    	 IPhysicalTable targetTable = (IPhysicalTable)getDataTargets()[0];
    	 
    	 
    	 ITransformTableOptions targetTableOptions = getTableOptionObject(targetTable, false);
    	 
		 if (null != targetTableOptions)
		 {
		    orhints = targetTableOptions.getOptionModel().findDefinition("ORHINTS").getValue().toString();
		    
		    orhints = orhints.replace("/","%str(/)");
		    
		    orhints = orhints.replace("*","%str(*)");
		    
		 }
		 
		return orhints;
	}
	/** Return the localized prompt model for this transformation. */
	@Override
	protected IPromptModel createOptionModel() throws IOException, ParserConfigurationException, SAXException, FileNotFoundException,
		  ServerConnectionException, ServiceException, MdException
	{  

		// The prompt model holds a reference to this transform so its listeners can read and set
		// the transform's values.
		IPromptModel model = new cSQLDeleteOptionModel(this);
		
		return model;
	}

	/**
	 * Returns the where object for this transformation, creating it if needed.
	 * 
	 * @return the where object for this transformation
	 */
	public IBooleanExpressionContainer getWhereObject()
	{
		// Creates the container once, with an ID derived from this transform's ID; later calls
		// return the same object until loadFromOMR replaces it.
		if (m_whereStatement == null) {
			m_whereStatement = new SQLDeleteWhere( getModel().createIDForNewObject(getID()),getModel());	
		}
		
		return m_whereStatement;
	}
	public String getSQLOptions() { return m_sSQLOptions; }
	public boolean isDebug() {	return m_bIsDebug;}
	
	/**
	 * Tells the model it is ok to support validations.
	 */
	public boolean isValidateAvailable(){	return true; }
		
	public void setIsDebug( boolean bDebug )
	{
		// Same change pattern as the other setters: no-op when unchanged, undo entry before
		// assignment, and DEBUG_CHANGED afterwards.
		if( m_bIsDebug == bDebug )
	    { return; }
	    
	    if( isUndoSupported() )
	    { undoableEditHappened(new SetDebugUndoable(m_bIsDebug, bDebug)); }

	    m_bIsDebug = bDebug;
	
	    fireModelChangedEvent(DEBUG_CHANGED, null);
	}
	 public void setSQLOptions( String sOptions )
	{
		// A null argument is compared as different, stored and then passed to listeners.
		if (m_sSQLOptions.equals(sOptions)){ return; }
		
		if (isUndoSupported())	{  undoableEditHappened(new SetSQLOptionsUndoable(m_sSQLOptions, sOptions));  }

		m_sSQLOptions = sOptions;
		
		fireModelChangedEvent(SQL_OPTIONS_CHANGED, null);	
	}

	/**
	 * Makes the DBI direct-exec prompt visible and seeds its default from
	 * getDefaultDBIDirectExecValue, when the prompt definition exists.
	 */
	protected class cSQLDeleteOptionModel extends BaseDataTransformPromptModel
	{
		public cSQLDeleteOptionModel(SQLDeleteTransformModel model ) throws IOException, ParserConfigurationException, SAXException,
	   FileNotFoundException, ServerConnectionException, ServiceException, MdException
		{
			super(model.getModel(), model);
			IPromptDefinitionValue dbiDefinition = getPromptDefinitionValue("OPTION_DBI_DIRECT_EXEC");
			if(dbiDefinition != null) {
				dbiDefinition.setHidden(false);
				dbiDefinition.setDefaultValue(SQLDeleteTransformModel.this.getDefaultDBIDirectExecValue());

			}
			}
		   
		   protected PromptGroupInterface getPromptGroup() throws IOException, ParserConfigurationException, SAXException, FileNotFoundException
			{
			   PromptGroupInterface grp = super.getPromptGroup();
			   // GenerateIndexesOnTargets defaults to NO, matching the constructor's setting; the
			   // template XML group is then merged with the base group.
			   TextDefinition td = (TextDefinition)grp.getPromptDefinition("GenerateIndexesOnTargets", true);
				td.setDefaultValue("NO");
				PromptGroupInterface templateGroup = createPromptGroup(SQLDeleteTransformPlugin.class.getResource("res/Options_SQLDeleteTransform_Template.xml"));
				return combinePromptGroups(templateGroup, grp);
			}
		 
		  
		 
		  protected void setValuesFromModel()throws RemoteException, MdException, ServiceException,
		ServerConnectionException{
			 
				  super.setValuesFromModel();  
		
				  SQLDeleteTransformModel transform = (SQLDeleteTransformModel)this.getOwner();

				  // Copies the pass-through, SQL options and debug values into the prompts,
				  // converting booleans to YES or NO.
				  setOptionValue(PROPERTY_NAME_PASSTHRU, transform.isPassThru()?OPTIONS_TRUE:OPTIONS_FALSE);
		     
				  setOptionValue(PROPERTY_NAME_SQL_OPTIONS, transform.getSQLOptions());
				 
				  setOptionValue(PROPERTY_NAME_DEBUG, transform.isDebug()?OPTIONS_TRUE:OPTIONS_FALSE);

		  }
		 
		  protected IModelListener createModelListener()
		  {
				return new cSetOperatorsModelChangeListener();
			}

		  public IPromptValueChangeListener createChangeListener()
		  {
			  return new SetSQLDeleteTransformValueChangedListener((SQLDeleteTransformModel)this.getOwner(),this);
		  }
		  
		  private class cSetOperatorsModelChangeListener extends BaseDataTransformModelListener
		  {
				public cSetOperatorsModelChangeListener()
				{
					super(cSQLDeleteOptionModel.this.getOwner(), cSQLDeleteOptionModel.this);
				}

				public void modelChanged( ModelEvent ev )
				{					
					// Ignores events from other model objects.
					if( ev.getModelObject() != getModelObject() )
					{ return;}
		           
					super.modelChanged(ev);
		        
					// Prompt change listening is off while prompt values are set from the model,
					// so the value-changed listener does not write them back and record more
					// edits; the finally block turns it back on.
					getPromptModel().setListeningForChanges(false);
					String type = ev.getType();

					try
					{
						if( type.equals(  PASS_THRU_CHANGED ))
						{ 
							cSQLDeleteOptionModel.this.setOptionValue(PROPERTY_NAME_PASSTHRU,  (SQLDeleteTransformModel.this.isPassThru()) ? OPTIONS_TRUE : OPTIONS_FALSE); 
						}
						else if ( type.equals(SQL_OPTIONS_CHANGED ) )
						{ 
							cSQLDeleteOptionModel.this.setOptionValue(PROPERTY_NAME_SQL_OPTIONS,  SQLDeleteTransformModel.this.getSQLOptions()); 
						}
						else if( type.equals( DEBUG_CHANGED ))
						{ 
							cSQLDeleteOptionModel.this.setOptionValue(PROPERTY_NAME_DEBUG,  (SQLDeleteTransformModel.this.isDebug()) ? OPTIONS_TRUE : OPTIONS_FALSE); 
						}
							
					}
					catch( RemoteException exc )
					{   ModelLogger.getDefaultLogger().error("RemoteException", exc);                 
					return; }
					catch( MdException exc )
					{   ModelLogger.getDefaultLogger().error("MdException", exc);    
					return; }
					catch( ServerConnectionException exc )
					{   ModelLogger.getDefaultLogger().error("ServerConnectionException", exc);                 
					return; }
					catch( ServiceException exc )
					{   ModelLogger.getDefaultLogger().error("ServiceException", exc);                 
					return; }
					
					finally
					{  getPromptModel().setListeningForChanges(true); }
				} 
			}
		  private class SetSQLDeleteTransformValueChangedListener extends BaseDataTransformValueChangedListener
		   {
			   public SetSQLDeleteTransformValueChangedListener(SQLDeleteTransformModel transformModel, IPromptModel promptModel)
			   { super(transformModel, promptModel); }

			   public void promptValueChanged( PromptValueChangeEventInterface event )
			   {
				   // Skips events raised while the model-change listener is updating the prompts.
				   if(!isListeningForChanges()){return;}

				   // All setter calls from one prompt edit form a single undo step, closed in the
				   // finally block.
				   getOwner().getModel().startCompoundUndoable();
				   try
				   {
					   super.promptValueChanged( event );
					   
					   PromptDefinitionInterface def = event.getPromptDefinition();
					   String optionName = def.getPromptName();
					   Object value = m_model.getOptionValue(def.getPromptName());
					   
					   // A missing value becomes empty, which gives false for the boolean options
					   // and an empty SQL options string.
					   if( value == null ){value = "";}
			
					   if( optionName.equals( PROPERTY_NAME_PASSTHRU  ) ) {	
						   SQLDeleteTransformModel.this.setPassThru( value.equals(OPTIONS_TRUE)); 
					   }
					   else if( optionName.equals( PROPERTY_NAME_SQL_OPTIONS  ) ) {
						   SQLDeleteTransformModel.this.setSQLOptions(value.toString()); 
					   }
					   else if( optionName.equals( PROPERTY_NAME_DEBUG) ) { 
						   SQLDeleteTransformModel.this.setIsDebug(value.equals(OPTIONS_TRUE)); 
					   }	   	
				   }
				   finally 
				   { 
					   getOwner().getModel().endCompoundUndoable();
					   // Listening is turned back on and the prompt model is marked changed even
					   // if an update throws.
					   SQLDeleteTransformModel.this.getPromptModel().setListeningForChanges(true);
					   cSQLDeleteOptionModel.this.setChanged(true);
				   }
			   }
		  }		  			
		  
	}

	/**
	 * Undo and redo go through setIsDebug, so DEBUG_CHANGED fires and the prompt value follows; no
	 * separate undo event is sent.
	 */
	private class SetDebugUndoable extends AbstractUndoableEdit 
	{
		private boolean m_oldDebug;
		private boolean m_newDebug;
		
		public SetDebugUndoable(boolean oldDebug, boolean newDebug) 
		{
			m_oldDebug = oldDebug;
			m_newDebug = newDebug;
		}

		public void undo(){        super.undo();        setIsDebug(m_oldDebug);   }
	  
		public void redo(){        super.redo();        setIsDebug(m_newDebug);   }
	}

	private class SetSQLOptionsUndoable extends AbstractUndoableEdit
	{
		private String m_oldSQLOptions;
		private String m_newSQLOptions;
		
		public SetSQLOptionsUndoable(String oldSQLOptions, String newSQLOptions) 
		{
			m_oldSQLOptions = oldSQLOptions;
			m_newSQLOptions = newSQLOptions;
		}
		
		/**
		 * Restores the SQL options through the setter so SQL_OPTIONS_CHANGED updates the prompt.
		 */
		public void undo(){        super.undo();        setSQLOptions(m_oldSQLOptions);   }
	  
		public void redo(){        super.redo();        setSQLOptions(m_newSQLOptions);   }
	}
	/**
	 * These settings are not implemented for this transformation.
	 */
	public void setSPDSOptions(String sSPDSOptions) {		}
	public String getSPDSOptions() { return null; }
	
	public void setBufferSize( String sBufferSize ) {	}
	public String getBufferSize() { return null; }
	
	public void setMaxInputRows(String sMaxInputRows ) {	}
	public String getMaxInputRows() { return null; }
	
	public void setMaxOutputRows( String sMaxOutputRows ){}
	public String getMaxOutputRows() { return null; }
	
	public void setSPDSParallelJoin( String sSPDSParallelJoin ) {	}
	public String getSPDSParallelJoin() { return null; }
	
	public void setThreads(String sThreads) {	}
	public String getThreads() { return null; }
	public void setTargetPassThru(boolean bTargetPassThru) {	}
	/**
	 * This target pass-through setting always reads false; pass-through here is handled by
	 * setPassThruEnabled and isPassThru.
	 */
	public boolean isTargetPassThru() { return false; }
	
	public void setSuggestSortMergeJoin( boolean bSuggestSortMerge ) {		}
	public boolean isSuggestSortMergeJoin() { return false; }
	  
	public void setCreateDescription( String sCreateDescripion ) { }
	public String getCreateDescription() { return null; }
	
	public void setPreTargetPassThruAction ( String sPreTargetPassThruAction ){}
	public String getPreTargetPassThruAction() { return null; }
	public boolean isSPDSQuery(){return false;}
	public boolean isTargetPassThruEnabled(){return false;}
	
	
	  public boolean isAutoJoinEnabled(){
	    	 return this.m_bAutoJoin;
	    }
	  
	/**
	 * Follows the setter pattern above; the change event type is the literal
	 * SQLJoinTransformModel:AutoJoinChanged string.
	 */
	public void setAutoJoinEnabled(boolean bAutoJoin){
		   if (m_bAutoJoin == bAutoJoin)
			   return;
		   
		   if( isUndoSupported() )
		   { undoableEditHappened(new SetAutoJoinUndoable(m_bAutoJoin, bAutoJoin)); }

		   m_bAutoJoin = bAutoJoin;

		   fireModelChangedEvent("SQLJoinTransformModel:AutoJoinChanged", null);
	   }

	private class SetAutoJoinUndoable extends AbstractUndoableEdit
	{
		private boolean m_oldAutoJoin;
		private boolean m_newAutoJoin;
		
		public SetAutoJoinUndoable(boolean oldAutoJoin, boolean newAutoJoin) 
		{
			m_oldAutoJoin = oldAutoJoin;
			m_newAutoJoin = newAutoJoin;
		}
		
		/**
		 * Restores the previous auto-join value through setAutoJoinEnabled so its change event
		 * fires.
		 */
		public void undo(){        super.undo();        setAutoJoinEnabled(m_oldAutoJoin);   }
	  
		public void redo(){        super.redo();        setAutoJoinEnabled(m_newAutoJoin);   }
	}

	/**
	 * Returns the where container's subquery source tables, or an empty array when there is no
	 * container yet; the pass-through checks rely on this never being null.
	 */
	public ISourceTable[] getAllQuerySourceTables() {
	List sources = new ArrayList();

	if (null != m_whereStatement) {
		sources.addAll(m_whereStatement.getSubquerySourceTables());
	}
	return (ISourceTable[]) sources.toArray(new ISourceTable[0]);
	}
	
	// Empty implementations of the query and clause methods
	
	public ClauseType getClauseType() {
		// Query and clause methods return null or do nothing, so callers get no clauses, queries
		// or parent query from this transform.
		return null;
	}

	public IQuery getParentQuery() {
		return null;
	}

	public void setParentQuery(IQuery parentsQuery) {

	}

	public IClause addClause(ClauseType clauseType) {
		return null;
	}

	public IClause[] getClauses() {
		return null;
	}

	public IClause getClause(ClauseType clauseType) {
		return null;
	}

	public void removeClause(IClause clause) {

	}

	public void addSQLSource(ISQLSource sqlSource) {

	}

	public void removeSQLSource(ISQLSource sqlSource) {

	}

	public IQuery getQuery() {
		return null;
	}

	/**
	 * Returns null; code in this class reads targets through getDataTargets instead.
	 */
	public IDataObject getDataTarget() {
		return null;
	}
	  
}
