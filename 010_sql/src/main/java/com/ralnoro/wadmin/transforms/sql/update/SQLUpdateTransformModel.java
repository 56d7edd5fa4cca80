/*
 * Models an SQL update step: it holds a set statement and a where statement, saves them and its
 * options to the metadata repository, and generates macro code that runs a proc sql update against
 * the first target table. Adding or removing sources or targets, and change notices from the set
 * or where object, re-run the pass-through checks. Those checks move subquery source tables into
 * upload libraries, compare deployed components, move the tables back, and then enable
 * pass-through and choose the DBMS type. The set and where objects are created lazily by their
 * getters, and this model listens to them. An inner prompt model keeps the pass-through, SQL
 * options and debug settings in step with this model in both directions, and the setters record
 * undoable edits.
 */
package com.ralnoro.wadmin.transforms.sql.update;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.NotifyEvent;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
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
import com.ralnoro.wadmin.transforms.sql.update.model.ISQLSetContainer;
import com.ralnoro.wadmin.transforms.sql.update.model.SQLUpdateWhere;
import com.ralnoro.wadmin.transforms.sql.update.model.SetStatement;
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

public class SQLUpdateTransformModel extends AbstractSQLTransform  implements ISQLTransform, ISQLSetContainer{

	/**
	 * Returned by getTransformClass and getTransformTypeID. The role constant below holds the same
	 * string.
	 */
	public static final String TRANSFORMATION_CLASS = "com.ralnoro.wadmin.transforms.sql.update.SQLUpdate";

	public static final String TRANSFORMATION_ROLE = "com.ralnoro.wadmin.transforms.sql.update.SQLUpdate";

	/**
	 * Same text that saveToOMR writes as the classifier map's transform role.
	 */
	public static final String TRANSFORMATION_ROLE_NAME = "SQL Update";
	
	/**
	 * Returned by getAbsoluteName.
	 */
	private static final String ARM_DISPLAY_NAME = "SqlUpdate";
	
	// Property keys - MUST NOT CHANGE, only add new values
	
	private static final String PROPERTY_NAME_PASSTHRU = "PASSTHRU";

	/**
	 * These keys name the stored options in saveToOMR and loadFromOMR. The pass-through, SQL
	 * options and debug keys double as prompt option names in the inner option model.
	 */
	private static final String PROPERTY_NAME_SQL_OPTIONS = "ADDITIONALSQLOPTIONS";

	private static final String PROPERTY_NAME_DEBUG = "DEBUG";
	
	/**
	 * Stored and loaded only. No prompt option carries this flag.
	 */
	private static final String IS_ALL_ROW = "IS_ALL_ROW";

	// Possible option values - MUST NOT CHANGE, only add new values
	
	private static final String OPTIONS_TRUE = "YES";

	private static final String OPTIONS_FALSE = "NO";
	
	// Change notification keys. MUST NOT CHANGE, only add new values.
	
	private static final String PASS_THRU_CHANGED = "SQLUpdateTransform:PassThroughChanged";		

	private static final String SQL_OPTIONS_CHANGED = "SQLUpdateTransform:SqlOptionsChanged";

	private static final String DEBUG_CHANGED = "SQLUpdateTransform:DebugChanged";
	
	/**
	 * UPDATE_SET_CHANGED and UPDATE_WHERE_CHANGED are fired from notify after the set or where
	 * object reports a change.
	 */
	public static final String QUERY_CHANGED = "SQLUpdateTransform:QueryChanged";	
	
	public static final String UPDATE_SET_CHANGED = "SQLUpdateTransform:UpdateSetChanged";

	public static final String UPDATE_WHERE_CHANGED = "SQLUpdateTransform:UpdateWhereChanged";	
	
	public static final String PROPERTY_NAME_AUTO_JOIN_ENABLED = "AUTO_JOIN_ENABLED";

	/**
	 * Application-defaults key. It gives the auto-join default, true when the key is absent, both
	 * in the constructor and when loadFromOMR finds no stored value.
	 */
	private static final String AUTOMATICALLY_JOIN_KEY = "DiagramPanel.AutomaticallyJoin";
	
	private static WAdminResource bundle = WAdminResource.getBundle(SQLUpdateTransformPlugin.class);
	
	/**
	 * Appended after proc sql on its own line only when it is not blank after trimming. It starts
	 * as an empty string.
	 */
	private String m_sSQLOptions;

	/**
	 * When true, getGeneratedCode saves and restores trace options and adds _method to proc sql.
	 */
	private boolean m_bIsDebug;
	
	/**
	 * Whether the transform should automatically try to detect the join between two sources as they are added
	 */
	private boolean m_bAutoJoin;
	
	/**
	 * Always holds a SQLUpdateWhere here, whether created by getWhereObject or loaded, which is
	 * why the code casts it. It stays null until one of those runs.
	 */
	private IBooleanExpressionContainer m_whereStatement;
	
	/**
	 * Null until getSetStatementObject creates it or loadFromOMR loads it.
	 */
	private SetStatement m_setStatement;
	
	/**
	 * True only while loadFromOMR runs. It is reset in a finally block so a failed load cannot
	 * leave it set.
	 */
	private boolean m_bIsLoading;

	/**
	 * When true, the where statement is neither generated nor required for completeness, so every
	 * row of the target is updated.
	 */
	private boolean m_isAllRows = true;

	public static final String OPTION_NAME_ORHINTS = "ORHINTS";

	
	/**
	 * New transforms get their set and where objects straight away and are registered as their
	 * listener. Loaded transforms do this in loadFromOMR after the stored objects are read, so the
	 * listener attaches to those objects rather than to fresh ones.
	 */
	public SQLUpdateTransformModel(String sID, IModel model){
		super(sID, model);
		m_sSQLOptions="";
		m_bIsLoading = false;
		m_bAutoJoin = Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(AUTOMATICALLY_JOIN_KEY, true);
		if (isNew()){
			getSetStatementObject().addNotifyListener(this);
			getWhereObject().addNotifyListener(this);
			// Matches the NO default that the option model gives the GenerateIndexesOnTargets
			// prompt.
			setGenerateIndexesOnTargetTables(false);
		}
	}
		
	protected String getTransformClass(){
		return TRANSFORMATION_CLASS;
	}
	
	protected String getTransformRole(){
		return TRANSFORMATION_ROLE;
	}
	
	public String getAbsoluteName() {
		return ARM_DISPLAY_NAME;
	}
	
	public static String getTransformTypeID() {
		return TRANSFORMATION_CLASS;
	}
	
	public String getDisplayType() {
		return bundle.getString("SQLUpdate.Name.txt");
	}

	protected String getDefaultName() {
		//using same resource bundle key as display type
		return bundle.getString("SQLUpdate.Name.txt");
	}
		
	public boolean isAllRows() {
		return m_isAllRows;
		}

	/**
	 * Only marks the model changed. Unlike the other setters, it records no undoable edit and
	 * fires no event.
	 */
	public void setIsAllRows(boolean isAllRows) {
		if (m_isAllRows != isAllRows) {
			m_isAllRows = isAllRows;
			setChanged(true);
		}
	}
	
	public void addDefaultSettings() throws MdException, RemoteException {
		super.addDefaultSettings();
		// Runs after the base defaults have been added.
		loadConditionActionSetTemplatesFromOMR();
	}
	
	/**
	 * Calling the getters creates the set and where objects if they are missing, so this check
	 * never meets null.
	 */
	public boolean isChanged(){
		if(super.isChanged() || getSetStatementObject().isChanged() || getWhereObject().isChanged())
			return true;
		else 
			return false;		
	}
	

	/**
	 * Does nothing when nothing has changed. Otherwise the base data is written first, then the
	 * classifier map's transformation sources are cleared and refilled with the set and where
	 * maps, so maps saved earlier do not linger.
	 */
	public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
		if(!isChanged())
			return;
		super.saveToOMR(omr);
		ClassifierMap mdoCM = getClassifierMapObject(omr);
		mdoCM.setTransformRole("SQL Update");
		
		AssociationList tranSrcs = mdoCM.getTransformationSources(false);
		tranSrcs.clear();

		if(m_setStatement !=null){
			m_setStatement.saveToOMR(omr);
			// Each child is saved before its repository object is linked. loadFromOMR later tells
			// the two apart by transform role, not by their order in the list.
			tranSrcs.add(omr.acquireOMRObject(m_setStatement));
		}
		if(m_whereStatement !=null){
			((SQLUpdateWhere) m_whereStatement).saveToOMR(omr);
			tranSrcs.add(omr.acquireOMRObject((SQLUpdateWhere) m_whereStatement));
		}
		
		saveBooleanOptionToOMR(omr, PROPERTY_NAME_PASSTHRU, isPassThru());
		saveStringOptionToOMR(omr, PROPERTY_NAME_SQL_OPTIONS, getSQLOptions());
		saveBooleanOptionToOMR(omr, PROPERTY_NAME_DEBUG, isDebug());
		saveBooleanOptionToOMR(omr, IS_ALL_ROW, isAllRows());
		saveBooleanOptionToOMR(omr, PROPERTY_NAME_AUTO_JOIN_ENABLED, m_bAutoJoin);
	
		// Cleared only after every option is written, so an exception part way through leaves the
		// model marked changed.
		setChanged(false);
		
	}
	
	protected void preAddDataSource(IDataObject source) {
		super.preAddDataSource(source);
		if (m_bIsLoading) return;

	}

	/**
	 * Order matters: updateDBMSType reads the pass-through enabled flag that the target update has
	 * just set.
	 */
	protected void postAddDataSource(IDataObject source) {
		super.postAddDataSource(source);
		updateSourceTableTypesAttributes();
		updateTargetTableTypesAttributes();
		updateDBMSType();
	}

	protected void postAddDataTarget(IDataObject target) {
		super.postAddDataTarget(target);
		updateTargetTableTypesAttributes();
		updateDBMSType();
	}
	
	protected void postRemoveDataTarget(IDataObject target) {
		super.postRemoveDataTarget(target);
		updateTargetTableTypesAttributes();
		updateDBMSType();
	}
	
	/**
	 * Ignored. Connecting ports or adding or removing SQL sources through these calls has no
	 * effect on this transform.
	 */
	public void connectDataSource(IDataObject table, int portIndex) {
		return;
	}

	public void disconnectDataSource(IDataObject table, int portIndex) {
		return;
	}

	public void addSQLSource(ISQLSource source) {
		return;
	}

	public void removeSQLSource(ISQLSource source) {
		return;
	}

	/**
	 * Removes the table from every subquery that uses it, or from the data
	 * sources when no subquery uses it.
	 * 
	 * @param source IDataObject
	 */
	public void removeQuerySourceTable(IDataObject source) {
		// Each where subquery and each set subquery that contains the table loses its first
		// matching source table. Only when no subquery held it is the table removed from the data
		// sources. For example, a table used by one where subquery and one set subquery is dropped
		// from both and stays a data source. Both the set and the where object must already exist.
		boolean isFind = false;

		ISubquery[] expressions = ((SQLUpdateWhere) m_whereStatement).getSubqueries();

		// Search the where subqueries
		int count = expressions.length;
		for (int i = 0; i < count; i++) {
			// Remove the table from the subquery if it is one of its query source tables
			if (expressions[i].containedInQuerySourceTables((IPhysicalTable) source)) {
				ISourceTable[] srcTables = expressions[i].findInAllQuerySourceTables((ITable) source);
				expressions[i].removeQuerySourceTable(srcTables[0]);
				isFind = true;
			}
		}

		// Search the set subqueries
		expressions = m_setStatement.getSubqueries();
		count = expressions.length;
		for (int i = 0; i < count; i++) {
			// Remove the table from the subquery if it is one of its query source tables
			if (expressions[i].containedInQuerySourceTables((IPhysicalTable) source)) {
				ISourceTable[] srcTables = expressions[i].findInAllQuerySourceTables((ITable) source);
				expressions[i].removeQuerySourceTable(srcTables[0]);
				isFind = true;
			}
		}

		if (!isFind) {
			removeDataSource(source);
		}
	}
	
	/**
	 * Returns true when every subquery source table supports pass-through and the tables share
	 * deployed components on the execution server. With no source tables it returns true. For
	 * example, with three tables where the second does not support pass-through, the result is
	 * false and the component check is skipped. If the component check throws
	 * BadLibraryDefinitionException, the error is logged and the result stays true.
	 */
	protected boolean isSourceTablesPassthruSupported(){
		boolean passthru;
		try{
		// Move any subquery source tables that belong in an upload
		// library before running the tests.
		ISourceTable[] sourceTables = getAllQuerySourceTables();
		for (int i = 0; i < sourceTables.length; i++) {
			ISourceTable table = sourceTables[i];
				if (table.isMoveTableToUploadLibrary()) {
					table.moveTable();
				}
		}		
		
		// Slots for tables that fail the pass-through test stay null, but those cases never reach
		// the component check.
		IPhysicalTable[] srcTables = new IPhysicalTable[sourceTables.length];
		passthru = true;
		for(int i=0;i<sourceTables.length;i++){
			ISourceTable table = sourceTables[i];
			if(!table.isPassThruSupported()){
				passthru = false;
			}else{
				//if using alias table options for this table.
				srcTables[i] = (IPhysicalTable) table.getAliasedTable();
			}
		}

		if (passthru && null != sourceTables && sourceTables.length > 0) {
			try {
				passthru = TableUtil.hasEqualDeployedComponents(this.getExecutionServer(), srcTables); 
			} catch (BadLibraryDefinitionException e) {
				ModelLogger.getDefaultLogger().debug("BadLibraryDefinitionException", e);
			}			
		}		
		}finally{
			//Move tables back from Upload Libraries
			fixMovedTables();
		}
		return passthru;
	}
	
	/**
	 * Resets the attributes of every table that moveTable relocated. Both pass-through checks call
	 * it from finally blocks, so tables are restored even when a check throws.
	 */
	protected void fixMovedTables(){
		ISourceTable[] srcs = getAllQuerySourceTables();
		for(int i=0;i<srcs.length;i++){
			ISourceTable table = srcs[i];
			if(table.isMoved()){
				table.resetAttributes();
			}
		}
	}
	
	protected void updateTargetTableTypesAttributes() {
		updateTargetTableTypesAttributes(isSourceTablesPassthruSupported());
	}
	
	/**
	 * Target pass-through is false when the sources fail or when there is no target or the first
	 * target is not a physical table. Otherwise it follows the first target's DBMS type and then a
	 * component comparison across the aliased sources plus the target. For example, sources that
	 * pass with an Oracle target whose components differ give false. The result always goes to
	 * setPassThruEnabled.
	 */
	protected void updateTargetTableTypesAttributes(boolean sourceTablesSupportPassthru) {
		// Assume that target tables are either all passthru-enabled or not.
		// Therefore checking the first table is sufficient.
		boolean targetPassThru;
		IDataObject targets[] = (IDataObject[]) getDataTargets();
		targetPassThru = sourceTablesSupportPassthru;
		if(targetPassThru){
			if(targets.length>0 && targets[0] instanceof IPhysicalTable){
				try{
					IPhysicalTable targetTable = (IPhysicalTable) targets[0];
					targetPassThru = targetPassThru && targetTable.getDBMSType().isPassThroughSupported();
					if(targetPassThru){
						// Move any subquery source tables that belong in an upload
						// library before running the tests.
						ISourceTable[] sourceTables = getAllQuerySourceTables();
						for (int i = 0; i < sourceTables.length; i++) {
							ISourceTable table = sourceTables[i];
								if (table.isMoveTableToUploadLibrary()) {
									table.moveTable();
								}						
						}	
						
						// One slot per source table plus one per target. The sources fill the
						// leading slots and the target goes into the last slot.
						IPhysicalTable[] allTables = new IPhysicalTable[sourceTables.length+targets.length];						
						for(int i=0;i<sourceTables.length;i++){
							ISourceTable table = sourceTables[i];
							allTables[i] = (IPhysicalTable) table.getAliasedTable();
						}
						//include the target table in the comparison
						allTables[allTables.length-1] = targetTable;
						
						try {
							//Check components for source and target tables.
							targetPassThru = TableUtil.hasEqualDeployedComponents(this.getExecutionServer(), allTables); 
						} catch (BadLibraryDefinitionException e) {
							ModelLogger.getDefaultLogger().debug("BadLibraryDefinitionException", e);							
						}												
					}					
				}finally{
					//Move tables back from Upload Libraries
					fixMovedTables();
				}
			}else{
				targetPassThru = false;
			}
		}
		setPassThruEnabled(targetPassThru);
	}

	/**
	 * The first target's DBMS type is used only when pass-through is both enabled by the checks
	 * and chosen by the user, and that target is a physical table. Every other case, including no
	 * targets, falls back to the factory default.
	 */
	protected void updateDBMSType(){
		if(isPassThruEnabled() && isPassThru()){
			ITable targets[] = (ITable[]) getTargetTables();
			if (targets.length>0){
				if(targets[0] instanceof IPhysicalTable)
					setDBMSType(((IPhysicalTable)targets[0]).getDBMSType());
				else
					setDBMSType(DBMSTypeFactory.getDefaultType());
			}else{
				setDBMSType(DBMSTypeFactory.getDefaultType());
			}
		}else{
			setDBMSType(DBMSTypeFactory.getDefaultType());
		}
	}

	public boolean isAddWorkTableAvailable() {
		return false;
	}

	/**
	 * Accepts only physical tables whose DBMS type is none of the seven listed types.
	 */
	public boolean isValidAsTargetTable(IDataObject target) {
		if(!(target instanceof IPhysicalTable))
			return false;
		IDBMSType dbmsType = ((IPhysicalTable)target).getDBMSType();
		boolean isDisallowedType = dbmsType instanceof HADOOPType 
					|| dbmsType instanceof SASHDATType
					  || dbmsType instanceof SASIOIMPType
					  || dbmsType instanceof SASIOPIType
					  || dbmsType instanceof SASIOHWQType
					  || dbmsType instanceof SPARKType
					  || dbmsType instanceof SASIOLAType;
		return target instanceof IPhysicalTable && !isDisallowedType;
	}

	/**
	 * Any physical table may be a source. The number of sources is unlimited, per
	 * getMaximumDataSourceCount.
	 */
	public boolean isValidAsSourceTable(IDataObject source) {
		return (source instanceof IPhysicalTable);
	}

	/**
	 * Changes from the set or where object repeat the attribute, pass-through and DBMS
	 * recalculation done when a source is added, then fire the matching event. Every event,
	 * including those from other sources, is still passed to the base class.
	 */
	public void notify(NotifyEvent ev) {
		Object obj = ev.getSource();
		if(obj == m_setStatement){
			updateSourceTableTypesAttributes();
			updateTargetTableTypesAttributes();
			updateDBMSType();
			fireModelChangedEvent(UPDATE_SET_CHANGED, null);
		}else if(obj == m_whereStatement){
			updateSourceTableTypesAttributes();
			updateTargetTableTypesAttributes();
			updateDBMSType();
			fireModelChangedEvent(UPDATE_WHERE_CHANGED, null);
		}
		
		super.notify(ev);
	}

	/**
	 * Both statement objects must exist here. Creation in the constructor or in loadFromOMR
	 * ensures that.
	 */
	public void dispose() {
		super.dispose();

		m_whereStatement.removeNotifyListener(this);
		m_setStatement.removeNotifyListener(this);
	}
	
	/**
	 * The where statement counts only when not all rows are updated. For example, with all rows
	 * chosen, a complete set statement alone is enough.
	 */
	public boolean isComplete(){
		if(!super.isComplete())
			return false;
		
		if (isUsingUserWrittenCode())
			return true; // user-written code needs no set or where clause
		
		return m_setStatement.isComplete() && (isAllRows() || m_whereStatement.isComplete());
	}
	
	public List getReasonsIncomplete() {
		List lReasons = super.getReasonsIncomplete();
		if (!isUsingUserWrittenCode()){
			if (!getSetStatementObject().isComplete()){
				lReasons.addAll(m_setStatement.getReasonsIncomplete());
			}	 
			// Reasons for the where object are added only under the same all-rows rule that
			// isComplete uses.
			if (!isUsingUserWrittenCode() && !isAllRows() && !getWhereObject().isComplete()) {
				lReasons.addAll(m_whereStatement.getReasonsIncomplete());
			} 
		}
		return lReasons;
	}
	
	/**
	 * Emits one macro, etls_sql_update, that holds proc sql with a single update statement, then
	 * calls it. The first data target must be a physical table. Pass-through wraps the update in
	 * the DBMS connect, execute and disconnect code of that target.
	 */
	public ICodeSegment getGeneratedCode(ICodeSegment codeSegment, boolean validateCode) throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException {
		super.getGeneratedCode(codeSegment, validateCode);

		IPhysicalTable targetTable = (IPhysicalTable) this.getDataTargets()[0];
		codeSegment.addSourceCode("%macro etls_sql_update;");
		codeSegment.newLine(2);
		
		// Pass-through code is generated only when the user chose it and the checks enabled it.
		boolean isPassThru = isPassThru() && isPassThruEnabled();
		// use orhints preserve comments if option specified and passthru enabled
		boolean useOrhints = isUseOrhints();
		String orhints = "";
		if(useOrhints){
			orhints = getOrhints();
		}
		
		boolean isDebug = isDebug();
		// Current option values are saved into macro variables so they can be restored after quit.
		if (isDebug) {
			codeSegment.addCommentLine("Option Debug=YES - set debug options");

			codeSegment.addSourceCode("%let etls_sasTrace = %sysfunc(getoption(sastrace));");
			codeSegment.newLine();
			codeSegment.addSourceCode("%let etls_fullSTimer = %sysfunc(getoption(fullstimer));");
			codeSegment.newLine();
			codeSegment.addSourceCode("%let etls_sqlIpTrace = %sysfunc(getoption(sql_ip_trace));");
			codeSegment.newLine(2);

			codeSegment.genDebugOptionCode();
		}

		// Generate code for creating the table if needed
		targetTable.genTableExist(codeSegment);
		targetTable.getDBMSType().create(
										 codeSegment,
										 targetTable,
										 true,
										 true,
										 false,
										 true, null, this);

		
		// Collect the source dataset names
		List datasetNames = new ArrayList();
		IDataObject[] sourceTables = getDataSources();
		for (int i = 0; i < sourceTables.length; i++) {
			IPhysicalTable sourceTable = (IPhysicalTable) sourceTables[i];
			ITransformTableOptions sourceTableOptions = this.getTableOptionObject(sourceTable, true);
			String sourceTableName = sourceTable.getFullNameQuotedAsNeeded(codeSegment);
			if (sourceTableOptions.getTableOptions(codeSegment.getCurrentServer()).length() == 0) {
				datasetNames.add(sourceTableName);
			} else {
				StringBuffer fullSourceTableName = new StringBuffer();
				fullSourceTableName.append(sourceTableName);
				fullSourceTableName.append(sourceTableOptions.getTableOptions(true, codeSegment.getCurrentServer()));
				datasetNames.add(fullSourceTableName.toString());
			}
		}

		codeSegment.addSectionComment("Update the target table");

		// Generate SQL update code
		String targetTableName = targetTable.getFullNameQuotedAsNeeded(codeSegment, isPassThru);
		codeSegment.addSourceCode("proc sql");
		// noexec lets validation check the SQL without running it.
		if (validateCode) {
			codeSegment.addSourceCode(" noexec");
		}

		if (isDebug) {
			codeSegment.addSourceCode(" _method");
		}

		if (m_sSQLOptions.trim().length() > 0) {
			codeSegment.newLine();
			codeSegment.indent();
			codeSegment.addSourceCode(m_sSQLOptions);
			codeSegment.newLine();
			codeSegment.indent();
		}

		codeSegment.addSourceCode(";");
		codeSegment.newLine();
		codeSegment.indent();

		// The preserve-comments variants are used with hints so the hint comments reach the
		// database.
		if (isPassThru) {
			if(useOrhints){
				targetTable.getDBMSType().genConnectPreserveComments(
											  codeSegment,
											  targetTable);		
				targetTable.getDBMSType().genExecuteBeginPreserveComments(codeSegment, targetTable);
			}else{
				targetTable.getDBMSType().genConnect(codeSegment,
											  targetTable);
				targetTable.getDBMSType().genExecuteBegin(codeSegment, targetTable, "");				
			}
		}

		// The target's table options are applied only in the non-pass-through update line.
		String targetTableOptions = this.getTableOptionObject(
					targetTable,
					false).getTableOptions(
					true,
					null,
					null,
					codeSegment.getCurrentServer());
		// Three forms are possible: update plus hints plus name under pass-through, name followed
		// directly by table options with no space, or the bare name.
		if (isPassThru) {
			if(useOrhints){
				codeSegment.addSourceCode("update "+ orhints + " "+targetTableName);					
			}else{
				codeSegment.addSourceCode("update "
					+	targetTableName);				
			}
			codeSegment.newLine();
			codeSegment.indent();
		}else if(targetTableOptions!=null && targetTableOptions.length()>0){
			codeSegment.addSourceCode("update "
					+	targetTableName+targetTableOptions);
			codeSegment.newLine();
			codeSegment.indent();
		}else{
			codeSegment.addSourceCode("update "
					+	targetTableName);
			codeSegment.newLine();
			codeSegment.indent();
		}

		// The set clause is written only when it has at least one expression.
		if (m_setStatement != null && m_setStatement.getBooleanExpressions().length > 0){
			m_setStatement.getGeneratedCode(codeSegment, isPassThru);
		}
		
		if (m_whereStatement != null && !m_isAllRows ) {
			m_whereStatement.getGeneratedCode(codeSegment, isPassThru);
		}

		// Teradata targets get an explicit commit before disconnect. Without pass-through, a
		// semicolon closes the update statement instead.
		if (isPassThru) {
			codeSegment.unIndent();
			if(useOrhints){
				targetTable.getDBMSType().genExecuteEndPreserveComments(codeSegment, targetTable);	
			}else{
				targetTable.getDBMSType().genExecuteEnd(codeSegment, targetTable, "");
			}
			if(targetTable.getDBMSType() instanceof TERADATAType)
				targetTable.getDBMSType().genExecuteCommit(codeSegment, targetTable, "");
			targetTable.getDBMSType().genDisconnect(codeSegment, targetTable);

		   codeSegment.unIndent();
		}else if (!isPassThru){
			codeSegment.unIndent();
			codeSegment.addSourceCode(";");
			codeSegment.unIndent(4);
			codeSegment.newLine();
		}
		codeSegment.addSourceCode("quit;");
		codeSegment.newLine(2);

		// Records the return code held in &syscc after the step.
		codeSegment.genRCSetCall("&syscc");
		if (isDebug) {
			codeSegment.addSourceCode(
			    "options sql_ip_trace = &etls_sqlIpTrace sastrace = \"&etls_sasTrace\" &etls_fullSTimer ;");
			codeSegment.newLine(2);
		}

		codeSegment.addSourceCode("%mend etls_sql_update;");
		codeSegment.newLine(2);
		codeSegment.addCommentLine("execute etls_sql_update");
		codeSegment.addSourceCode("%etls_sql_update;");
		codeSegment.newLine(2);

		return codeSegment;
	}
	
	/**
	 * Reads the first transformation's classifier map and picks out the set and where maps by
	 * transform role, ignoring others. If either is absent, its getter creates a fresh object
	 * before the listeners attach. The options are then loaded with defaults of no pass-through,
	 * empty SQL options, no debug, all rows, and the application-default auto-join.
	 */
	public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
		m_bIsLoading = true;
		try{
    	super.loadFromOMR(omr);
    	
        // Load the set and where statements
		TransformationStep mdoStep = (TransformationStep) omr.acquireOMRObject(this);
		AssociationList lTransforms = mdoStep.getTransformations();
		ClassifierMap mdoCM = null;
		if (!lTransforms.isEmpty()) {
			mdoCM = (ClassifierMap) lTransforms.get(0);

			AssociationList lTranSrcs = mdoCM.getTransformationSources();
			if (!lTranSrcs.isEmpty()) {
				for (int i = 0; i < lTranSrcs.size(); i++) {
					ClassifierMap setCM = (ClassifierMap) lTranSrcs.get(i);
					if(setCM.getTransformRole().equals(SetStatement.SET_STATEMENT_TRANSFORM_ROLE)){
						IPersistableObject object = (IPersistableObject) omr.acquireObject(setCM);
						m_setStatement = (SetStatement) object;
						object.loadFromOMR(omr);
						m_setStatement.setTransformModel(this);
					}else if(setCM.getTransformRole().equals("SQLUpdateWhere")){
						IPersistableObject object = (IPersistableObject) omr.acquireObject(setCM);
						m_whereStatement = (SQLUpdateWhere) object;
						object.loadFromOMR(omr);
						((SQLUpdateWhere) m_whereStatement).setTransformModel(this);
					}
				}
			}
		}
		getSetStatementObject().addNotifyListener(this);
		getWhereObject().addNotifyListener(this);
		
		setPassThru(loadBooleanOptionFromOMR(omr, PROPERTY_NAME_PASSTHRU, false));
		setSQLOptions(loadStringOptionFromOMR(omr, PROPERTY_NAME_SQL_OPTIONS, ""));
		setIsDebug(loadBooleanOptionFromOMR(omr, PROPERTY_NAME_DEBUG, false));
		setIsAllRows(loadBooleanOptionFromOMR(omr, IS_ALL_ROW, true));
		
		setAutoJoinEnabled(loadBooleanOptionFromOMR(omr, PROPERTY_NAME_AUTO_JOIN_ENABLED, Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(AUTOMATICALLY_JOIN_KEY, true)));

		// The setters above may mark the model changed. A freshly loaded model starts unchanged.
		setChanged(false);
		}finally{
			m_bIsLoading = false;
		}		
	}
	
	/**
	 * Becomes the default value of the OPTION_DBI_DIRECT_EXEC prompt in the option model.
	 */
	protected String getDefaultDBIDirectExecValue() { return "DBIDIRECTEXEC"; }
	
	protected int getMaximumDataSourceCount() {
		return Integer.MAX_VALUE;
	}
	
	/**
	 * True only for an Oracle first target whose ORHINTS table option holds a non-empty value. A
	 * null value is treated as an empty string, so it gives false. Any non-empty text, even a
	 * single space, gives true.
	 */
	public boolean isUseOrhints(){
		IPhysicalTable targetTable = (IPhysicalTable) this.getDataTargets()[0];
		if (targetTable.getDBMSType() instanceof ORACLEType){
			ITransformTableOptions targetTableOptions = this.getTableOptionObject(targetTable, false);
			if (targetTableOptions != null){
			   // A missing ORHINTS value means no hints are used
		       Object orahints = targetTableOptions.getOptionModel().findDefinition("ORHINTS").getValue();
			   String orhintsOption = "";
			   if (orahints != null) 
			      orhintsOption = targetTableOptions.getOptionModel().findDefinition("ORHINTS").getValue().toString();
		       if (orhintsOption != null &&!orhintsOption.equals("") && orhintsOption.length()>0)
		    	  return true;
			}
		}
	    return false;			
	}
	
	public String getOrhints(){
		String orhints = "";
		IPhysicalTable targetTable = (IPhysicalTable) this.getDataTargets()[0];
		ITransformTableOptions targetTableOptions = this.getTableOptionObject(targetTable, false);
		if (targetTableOptions != null){
		orhints = targetTableOptions.getOptionModel().findDefinition("ORHINTS").getValue().toString();
        orhints = orhints.replace("/", "%str(/)");
        orhints = orhints.replace("*", "%str(*)");
		}
        return orhints;
	}
	
	/**
	 * An update with no sources or mappings is not reported as incomplete for those reasons.
	 */
	protected boolean doesNoSourcesMeanIncomplete() {
		return false;
	}

	protected boolean doesNoMappingsMeanIncomplete() {
		return false;
	}
	
	protected IPromptModel createOptionModel() throws IOException, ParserConfigurationException, SAXException, FileNotFoundException, ServerConnectionException, ServiceException, MdException {
    	return new cSQLUpdateOptionModel(this);
    }
	
	/**
	 * Creates the object on first use with an ID derived from this transform's ID. Registration as
	 * listener happens in the constructor or in loadFromOMR, not here.
	 */
	public SetStatement getSetStatementObject() {
		if (m_setStatement == null) {
			m_setStatement = new SetStatement(getModel().createIDForNewObject(getID()), getModel());
		}
		return m_setStatement;
	}
	
	/**
	 * Same lazy creation as the set object, always as a SQLUpdateWhere.
	 */
	public IBooleanExpressionContainer getWhereObject() {
		if (m_whereStatement == null) {
			m_whereStatement = new SQLUpdateWhere(getModel().createIDForNewObject(getID()), getModel());
		}
		return m_whereStatement;
	}
	
	public String getSQLOptions() {
		return m_sSQLOptions;
	}

	public boolean isDebug() {
		return m_bIsDebug;
	}

	public boolean isValidateAvailable() {
		return true;
	}

	/**
	 * Setting the current value again does nothing. The undoable edit is recorded before the field
	 * changes so it captures the old value, and the event lets the prompt model refresh.
	 */
	public void setIsDebug(boolean bDebug) {
		if (m_bIsDebug == bDebug) {
			return;
		}
		if (isUndoSupported()) {             
			undoableEditHappened(new SetDebugUndoable(m_bIsDebug, bDebug));
		}
		m_bIsDebug = bDebug;
		fireModelChangedEvent(DEBUG_CHANGED, null);
	}
	
	/**
	 * Same pattern as setIsDebug: equal text is a no-op, then the undo record, the assignment and
	 * the change event, in that order.
	 */
	public void setSQLOptions(String sOptions) {
		if (m_sSQLOptions.equals(sOptions)) {
			return;
		}
		if (isUndoSupported()) {
			undoableEditHappened(new SetSQLOptionsUndoable(m_sSQLOptions, sOptions));
		}
		m_sSQLOptions = sOptions;
		fireModelChangedEvent(SQL_OPTIONS_CHANGED, null);
	}
	
	/**
	 * Makes the OPTION_DBI_DIRECT_EXEC prompt visible and defaults it from
	 * getDefaultDBIDirectExecValue, when the base definitions include that prompt.
	 */
	protected class cSQLUpdateOptionModel extends BaseDataTransformPromptModel{
		public cSQLUpdateOptionModel(SQLUpdateTransformModel model)  throws IOException, ParserConfigurationException, SAXException, FileNotFoundException, ServerConnectionException, ServiceException, MdException {
			super(model.getModel(), model);

	        IPromptDefinitionValue dbiDefinition = this.getPromptDefinitionValue("OPTION_DBI_DIRECT_EXEC");
	        if(dbiDefinition!=null){
	            dbiDefinition.setHidden(false);
	            dbiDefinition.setDefaultValue(SQLUpdateTransformModel.this.getDefaultDBIDirectExecValue());
	        }
		}       
	    /**
	     * Gives GenerateIndexesOnTargets a NO default and merges the update template prompts from
	     * the plugin resource with the base group.
	     */
	    protected PromptGroupInterface getPromptGroup() throws IOException, ParserConfigurationException, SAXException, FileNotFoundException {
			PromptGroupInterface grp = super.getPromptGroup();
		
			TextDefinition td = (TextDefinition) grp.getPromptDefinition("GenerateIndexesOnTargets", true);
			td.setDefaultValue("NO");
			
			PromptGroupInterface templateGroup = createPromptGroup(
					SQLUpdateTransformPlugin.class.getResource("res/Options_SQLUpdateTransform_Template.xml"));
			
			return combinePromptGroups(templateGroup, grp);
		}
		
		/**
		 * Booleans are written as YES or NO so the prompts show the same texts that
		 * promptValueChanged reads back.
		 */
		protected void setValuesFromModel() throws RemoteException, MdException, ServiceException, ServerConnectionException {
			super.setValuesFromModel();
			SQLUpdateTransformModel transform = (SQLUpdateTransformModel) this.getOwner();
			this.setOptionValue(PROPERTY_NAME_PASSTHRU, transform.isPassThru() ? OPTIONS_TRUE : OPTIONS_FALSE);
			this.setOptionValue(PROPERTY_NAME_SQL_OPTIONS, transform.getSQLOptions());
			this.setOptionValue(PROPERTY_NAME_DEBUG, transform.isDebug() ? OPTIONS_TRUE : OPTIONS_FALSE);
		}
		
		protected IModelListener createModelListener() {
			return new cSetOperatorsModelChangeListener();
		}
		
		public IPromptValueChangeListener createChangeListener() {
			return new SetSQLUpdateTransformValueChangedListener((SQLUpdateTransformModel) getOwner(), this);
		}
		
		private class cSetOperatorsModelChangeListener extends BaseDataTransformModelListener{
			public cSetOperatorsModelChangeListener() {
				super(cSQLUpdateOptionModel.this.getOwner(), cSQLUpdateOptionModel.this);
			}

			/**
			 * Ignores events from other model objects. Listening is switched off while option
			 * values are set so those writes do not loop back into the transform setters. It is
			 * switched on again in the finally block, even after the logged errors.
			 */
			public void modelChanged(ModelEvent ev) {
				if (ev.getModelObject() != this.getModelObject()) {
					return;
				}
				
				super.modelChanged(ev);
				
				this.getPromptModel().setListeningForChanges(false);
				
				String type = ev.getType();
				
				try {
					if(type.equals(PASS_THRU_CHANGED)) {
						cSQLUpdateOptionModel.this.setOptionValue(PROPERTY_NAME_PASSTHRU, 
								SQLUpdateTransformModel.this.isPassThru() ? OPTIONS_TRUE : OPTIONS_FALSE);
					} else if (type.equals(SQL_OPTIONS_CHANGED)) {
						cSQLUpdateOptionModel.this.setOptionValue(PROPERTY_NAME_SQL_OPTIONS, 
								SQLUpdateTransformModel.this.getSQLOptions());
					} else if (type.equals(DEBUG_CHANGED)) {
						cSQLUpdateOptionModel.this.setOptionValue(PROPERTY_NAME_DEBUG, 
								SQLUpdateTransformModel.this.isDebug() ? OPTIONS_TRUE : OPTIONS_FALSE);
					}
				} catch (RemoteException exc) {
					ModelLogger.getDefaultLogger().error("RemoteException", exc);
				} catch (MdException exc) {
					ModelLogger.getDefaultLogger().error("MdException", exc);
				} catch (ServerConnectionException exc) {
					ModelLogger.getDefaultLogger().error("ServerConnectionException", exc);
				} catch (ServiceException exc) {
					ModelLogger.getDefaultLogger().error("ServiceException", exc);
				} finally {
					this.getPromptModel().setListeningForChanges(true);
				}
			}
		}
		private class SetSQLUpdateTransformValueChangedListener extends BaseDataTransformValueChangedListener {
			public SetSQLUpdateTransformValueChangedListener(SQLUpdateTransformModel transformModel, IPromptModel promptModel) {
				super(transformModel, promptModel);
			}

			/**
			 * Does nothing while listening is off. All edits made by the base handling and by the
			 * setters below fall inside one compound undoable, so one undo reverts them together.
			 * A null option value becomes an empty string, so the equals checks cannot fail on
			 * null, and anything other than YES means false.
			 */
			public void promptValueChanged(PromptValueChangeEventInterface event) {
				if (!isListeningForChanges()) return;
				
				getOwner().getModel().startCompoundUndoable();
				
				try {
					super.promptValueChanged(event);
					
					PromptDefinitionInterface def = event.getPromptDefinition();
					String optionName = def.getPromptName();
					
					Object value = m_model.getOptionValue(def.getPromptName());
					if (value == null) {
						value = "";
					}

					if(optionName.equals(PROPERTY_NAME_PASSTHRU)){
						SQLUpdateTransformModel.this.setPassThru(value.equals(OPTIONS_TRUE));
					}else if(optionName.equals(PROPERTY_NAME_SQL_OPTIONS)) {
						SQLUpdateTransformModel.this.setSQLOptions(value.toString());
					} else if(optionName.equals(PROPERTY_NAME_DEBUG)) {
						SQLUpdateTransformModel.this.setIsDebug(value.equals(OPTIONS_TRUE));
					}
				} finally {				
					// The compound edit is always closed, listening restored and the prompt model
					// marked changed, even if a setter throws.
					getOwner().getModel().endCompoundUndoable();
					SQLUpdateTransformModel.this.getPromptModel().setListeningForChanges(true);
					cSQLUpdateOptionModel.this.setChanged(true);
				}
				
			}				
		}											
	}										

	/**
	 * Holds both debug values. Undo and redo go through setIsDebug, so the change event fires and
	 * the prompts refresh.
	 */
	private class SetDebugUndoable extends AbstractUndoableEdit {
		private boolean m_oldDebug;
		private boolean m_newDebug;
		
		public SetDebugUndoable(boolean oldDebug, boolean newDebug) {
			m_oldDebug = oldDebug;
			m_newDebug = newDebug;
		}
		
		public void undo() {
			super.undo();
			SQLUpdateTransformModel.this.setIsDebug(m_oldDebug);
		}

		public void redo() {
			super.redo();
			SQLUpdateTransformModel.this.setIsDebug(m_newDebug);
		}
	}
	
	/**
	 * Same scheme as SetDebugUndoable for the SQL options text.
	 */
	private class SetSQLOptionsUndoable extends AbstractUndoableEdit {
		private String m_oldSQLOptions;
		private String m_newSQLOptions;
		
		public SetSQLOptionsUndoable(String oldSQLOptions, String newSQLOptions) {
			m_oldSQLOptions = oldSQLOptions;
			m_newSQLOptions = newSQLOptions;
		}
		
		public void undo() {
			super.undo();
			SQLUpdateTransformModel.this.setSQLOptions(m_oldSQLOptions);
		}

		public void redo() {
			super.redo();
			SQLUpdateTransformModel.this.setSQLOptions(m_newSQLOptions);
		}
	}

	/**
	 * Collects the set statement's subquery source tables first, then the where statement's.
	 * Missing objects are skipped, not created, so the result can be an empty array.
	 */
	public ISourceTable[] getAllQuerySourceTables() {
		List sources = new ArrayList();
		if(null != m_setStatement)
			sources.addAll(m_setStatement.getSubquerySourceTables());
		if(null != m_whereStatement)
			sources.addAll(m_whereStatement.getSubquerySourceTables());
		return (ISourceTable[]) sources.toArray(new ISourceTable[0]);
	}

	/**
	 * These query, clause, SPDS and threads members return null or false and ignore their
	 * arguments. The update's content lives in the set and where statement objects instead.
	 */
	public ClauseType getClauseType() {
		
		return null;
	}

	public IQuery getQuery() {
		
		return null;
	}

	public IDataObject getDataTarget() {
		
		return null;
	}

	public IClause getClause(ClauseType clauseType) {
		
		return null;
	}

	public void removeClause(IClause clause) {
		return;
	}

	public IClause[] getClauses() {
		
		return null;
	}

	public IQuery getParentQuery() {
		
		return null;
	}

	public void setParentQuery(IQuery query) {
		return;
	}

	public boolean isSPDSQuery() {
		
		return false;
	}
	
	public void setSPDSOptions(String options) {
		return;
	}

	public String getSPDSOptions(){
		
		return null;
	}

	public void setSPDSParallelJoin(String parallelJoin) {
		return;
	}

	public String getSPDSParallelJoin(){
		
		return null;
	}

	public void setThreads(String threads) {
		return;
	}

	public String getThreads(){
		
		return null;
	}

	public IClause addClause(ClauseType clauseType) {
		
		return null;
	}

	public boolean isAutoJoinEnabled() {
		return m_bAutoJoin;
	}

	/**
	 * Same undo and event pattern as the other setters, but the event type text differs from this
	 * class's own change keys.
	 */
	public void setAutoJoinEnabled(boolean autoJoin) {
		if (m_bAutoJoin == autoJoin) {
			return;
		}
		if (isUndoSupported()) {
			undoableEditHappened(new SetAutoJoinUndoable(m_bAutoJoin, autoJoin));
		}
		m_bAutoJoin = autoJoin;

		fireModelChangedEvent("SQLJoinTransformModel:AutoJoinChanged", null);
	}

	/**
	 * Undo and redo go through setAutoJoinEnabled, so the change event fires again.
	 */
	private class SetAutoJoinUndoable extends AbstractUndoableEdit {
		private boolean m_oldAutoJoin;
		private boolean m_newAutoJoin;
		
		public SetAutoJoinUndoable(boolean oldAutoJoin, boolean newAutoJoin) {
			m_oldAutoJoin = oldAutoJoin;
			m_newAutoJoin = newAutoJoin;
		}
		
		public void undo() {
			super.undo();
			SQLUpdateTransformModel.this.setAutoJoinEnabled(m_oldAutoJoin);
		}

		public void redo() {
			super.redo();
			SQLUpdateTransformModel.this.setAutoJoinEnabled(m_newAutoJoin);
		}
	}

	/**
	 * The remaining members ignore their arguments and return null or false, so these settings
	 * never affect this transform or its generated code.
	 */
	public void setCreateDescription(String createDescripion) {
		return;		
	}

	public String getCreateDescription() {
		return null;
	}

	public void setPreTargetPassThruAction(String preTargetPassThruAction) {
		return;
	}

	public String getPreTargetPassThruAction() {
		return null;
	}

	public void setBufferSize(String bufferSize) {
		return;		
	}

	public String getBufferSize() {
		return null;
	}

	public void setMaxInputRows(String maxInputRows) {
		return;
	}

	public String getMaxInputRows() {
		return null;
	}

	public void setMaxOutputRows(String maxOutputRows) {
		return;
	}

	public String getMaxOutputRows() {
		return null;
	}

	public void setSuggestSortMergeJoin(boolean suggestSortMerge) {
		return;
	}

	public boolean isSuggestSortMergeJoin() {
		return false;
	}

	public void setTargetPassThru(boolean targetPassThru) {
		return;
	}

	public boolean isTargetPassThru() {
		return false;
	}

	public boolean isTargetPassThruEnabled() {
		return false;
	}
}
