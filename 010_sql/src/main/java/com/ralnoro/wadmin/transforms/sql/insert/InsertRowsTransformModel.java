/*
 * Models an insert-rows transform that builds on the SQL join model. It adds a bulk-load flag and
 * bulk-load options, stores them through OMRAdapter, and generates a macro program around a PROC
 * SQL "insert into ... select" step. getGeneratedCode reads the first target and first source
 * table, the pass-through, debug, SPDS and ORHINTS settings, and the query to decide which
 * statements to emit. The nested option model keeps prompts and transform state in step. Model
 * events copy values into prompts while listening is off, and prompt edits call the transform
 * setters inside a compound undoable. setBulkLoad and setPassThru keep bulk load and pass-through
 * from being on together, and the undoable edits replay old or new values through those same
 * setters.
 */
package com.ralnoro.wadmin.transforms.sql.insert;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.dbmstypes.DBMSNamesUtil;
import com.ralnoro.etl.models.data.dbmstypes.HADOOPType;
import com.ralnoro.etl.models.data.dbmstypes.IDBMSType;
import com.ralnoro.etl.models.data.dbmstypes.ORACLEType;
import com.ralnoro.etl.models.data.dbmstypes.SASHDATType;
import com.ralnoro.etl.models.data.dbmstypes.SASIOHWQType;
import com.ralnoro.etl.models.data.dbmstypes.SASIOIMPType;
import com.ralnoro.etl.models.data.dbmstypes.SASIOLAType;
import com.ralnoro.etl.models.data.dbmstypes.SASIOPIType;
import com.ralnoro.etl.models.data.dbmstypes.SPARKType;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.ITransformTableOptions;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISelectResultsContainer;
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
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;

import javax.swing.undo.AbstractUndoableEdit;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The first element of getDataTargets() is cast to IPhysicalTable and used as the insert target,
 * and the first element of getDataSources() is used as the source. Code generation and the ORHINTS
 * helpers rely on at least one target and one source being present.
 */
public class InsertRowsTransformModel extends SQLJoinTransformModel {
  /**
   * Class and role share one identifier string. The human-readable TRANSFORMATION_ROLE_NAME is the
   * value written to the classifier map on save.
   */
  public static final String TRANSFORMATION_CLASS =
      "com.ralnoro.wadmin.transforms.sql.insert.InsertRows";
  public static final String TRANSFORMATION_ROLE =
      "com.ralnoro.wadmin.transforms.sql.insert.InsertRows";
  public static final String TRANSFORMATION_ROLE_NAME = "SQL Insert Rows";

  private static final String ARM_DISPLAY_NAME = "SQLInsertRows";

  /**
   * Both keys name the repository options for the bulk-load settings and are also the prompt names
   * that the option model reads and writes.
   */
  private static final String PROPERTY_NAME_BULKLOAD = "BULKLOAD";
  private static final String PROPERTY_NAME_ADDITIONAL_BULKLOAD_OPTIONS = "BULKLOAD_OPTIONS";
  public static final String InsertRows_COLUMN_MAP_CHANGED = "InsertRowsTransform:ColumnMapChanged";
  public static final String SELECT_SQL_CHANGED = "InsertRowsTransform:SelectSqlChanged";

  /**
   * Fired by setBulkLoad and setBulkLoadOptions and matched by the option model's listener, which
   * then refreshes the matching prompt.
   */
  protected static final String BULK_LOAD_CHANGED = "SQLInsertRowsTransformModel:BulkLoadChanged";
  protected static final String BULK_LOAD_OPTIONS_CHANGED =
      "SQLInsertRowsTransformModel:BulkLoadOptionssChanged";
  /**
   * Fired by updateMapping with a three-element payload, and by ChangeMappingUndoable with a null
   * payload.
   */
  public static final String COLUMN_MAPPING_CHANGED =
      "SQLInsertRowsTransformModel:ColumnMappingChanged";
  /**
   * Fired only when the edit recorded after a mapping change is undone, so listeners can skip that
   * intermediate step.
   */
  public static final String IGNORE_MAPPING_EVENT =
      "SQLInsertRowsTransformModel:IgnoreMappingEvent";

  /**
   * Both start at their off or empty defaults; loadFromOMR falls back to the same defaults when
   * the options are absent.
   */
  private boolean m_bBulkLoad = false;
  /**
   * setBulkLoadOptions calls equals on this field, so it has to stay non-null; it starts as an
   * empty string for that reason.
   */
  private String m_sBulkLoadOptions = "";
  /**
   * Name of the option looked up in the target table's option model by isUseOrhints and
   * getOrhints.
   */
  public static final String OPTION_NAME_ORHINTS = "ORHINTS";

  /** The resource bundle which helps with internationalization */
  private static WAdminResource bundle = WAdminResource.getBundle(InsertRowsTransformPlugin.class);

  /**
   * Constructor
   * 
   * @param sid the id of this transform
   * @param model the parent model of this transform
   */
  public InsertRowsTransformModel(String sid, IModel model) {
    super(sid, model);

    // Only a newly created transform has index generation switched off; a transform loaded from
    // the repository keeps its stored setting.
    if (isNew()) {
      setGenerateIndexesOnTargetTables(false);
    }
  }

  protected String getTransformClass() {
    return TRANSFORMATION_CLASS;
  }

  protected String getTransformRole() {
    return TRANSFORMATION_ROLE;
  }

  public String getAbsoluteName() {
    return ARM_DISPLAY_NAME;
  }

  public static String getTransformTypeID() {
    return TRANSFORMATION_CLASS;
  }

  public String getDisplayType() {
    return bundle.getString("InsertRows.Name.txt");
  }

  protected String getDefaultName() {
    return bundle.getString("InsertRows.Name.txt");
  }

  public void addDefaultSettings() throws MdException, RemoteException {
    // The workspace default "DiagramPanel.AutomaticPassThru" decides the initial pass-through
    // state and is false when the property is missing.
    boolean bPassThru =
        Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean("DiagramPanel.AutomaticPassThru", false);

    // Goes through the overridden setPassThru, so turning pass-through on here also forces bulk
    // load off.
    setPassThru(bPassThru);

    // The input port is added first and then a new work table as the target, before the
    // condition-action templates are loaded.
    addInput();
    addNewWorkTable();
    
    loadConditionActionSetTemplatesFromOMR();
  }

  public String getSelectSql() {
    String sql = null;

    try {
      // The select text comes from the query, with pass-through syntax only when pass-through is
      // both enabled and selected. Any exception is printed and null is returned.
      sql = m_query.getText(null, isQuotingNeeded(), isPassThruEnabled() && isPassThru());
    } catch (Exception e) {
      e.printStackTrace();
    }

    return sql;
  }

  @Override
  public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
    // Returns without writing when nothing changed. The flag is cleared only after every write
    // succeeds, so a failed save leaves the transform marked as changed.
    if (!isChanged()) {
      return;
    }

    super.saveToOMR(omr);

    // The role name is stored on the classifier map after the base class has written its own
    // metadata.
    ClassifierMap mdoCM = getClassifierMapObject(omr);
    mdoCM.setTransformRole(TRANSFORMATION_ROLE_NAME);

    // Bulk-load settings go last so they are written alongside the base options under their own
    // keys.
    saveBooleanOptionToOMR(omr, PROPERTY_NAME_BULKLOAD, isBulkload());

    saveStringOptionToOMR(omr, PROPERTY_NAME_ADDITIONAL_BULKLOAD_OPTIONS, getBulkLoadOptions());

    setChanged(false);
  }

  /**
   * Determine if input is a valid target if this ARM is to be a target of a different ARM.
   * 
   * @param target
   * @return boolean: true if input is valid to be connected to this ARM. false if input is not valid to be connected to
   *         this ARM.
   */

  public boolean isValidAsTargetTable(IDataObject target) {
    // Anything that is not a physical table is rejected before its DBMS type is read.
    if (!(target instanceof IPhysicalTable)) {
      return false;
    }
    IDBMSType dbmsType = ((IPhysicalTable) target).getDBMSType();
    // Targets whose DBMS type is any of these seven are refused as insert targets; every other
    // physical table is accepted.
    final boolean isDisallowedType = (dbmsType instanceof HADOOPType)
        || ((dbmsType instanceof SASHDATType) || (dbmsType instanceof SASIOIMPType)
            || (dbmsType instanceof SASIOLAType) || (dbmsType instanceof SASIOHWQType)
            || (dbmsType instanceof SPARKType) || (dbmsType instanceof SASIOPIType));
    return (target instanceof IPhysicalTable) && !isDisallowedType;
  }

  /**
   * Determine if input is a valid source if this ARM is to be a target of a different ARM.
   * 
   * @param source
   * @return boolean: true if input is valid to be connected to this ARM. false if input is not valid to be connected to
   *         this ARM.
   */

  public boolean isValidAsSourceTable(IDataObject source) {
    // Any physical table is accepted as a source, with no DBMS type check.
    return source instanceof IPhysicalTable;
  }

  public ICodeSegment getGeneratedCode(ICodeSegment codeSegment, boolean validateCode)
      throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException {
    // The hints are read before any code is written because the same flag later picks the connect,
    // execute-begin, insert and execute-end variants, and these have to match.
    boolean useOrhints = isUseOrhints();
    String orhints = "";
    if (useOrhints) {
      orhints = getOrhints();
    }
    // The base class output comes first; everything below is appended after it in the same
    // segment.
    getSuperGeneratedCode(codeSegment, validateCode);

    // The insert logic is wrapped in the macro etls_sql_insert_rows, which is defined here and
    // called once the definition ends.
    codeSegment.addSourceCode("%macro etls_sql_insert_rows;");
    codeSegment.indent();
    codeSegment.newLine(2);

    // In debug mode the current trace and timer option values are saved in macro variables, and
    // the options statement after quit restores them.
    if (isDebug()) {
      codeSegment.addCommentLine("Option Debug=YES - set debug options");

      codeSegment.addSourceCode("%let etls_sasTrace = %sysfunc(getoption(sastrace));");
      codeSegment.newLine();

      codeSegment.addSourceCode("%let etls_fullSTimer = %sysfunc(getoption(fullstimer));");
      codeSegment.newLine();

      codeSegment.addSourceCode("%let etls_sqlIpTrace = %sysfunc(getoption(sql_ip_trace));");
      codeSegment.newLine();

      codeSegment.genDebugOptionCode();
    }

    // Any of the following conditions require that
    // the SPDS query macro var ("spdssqlr") should be created
    boolean passThru = (isPassThru() && isPassThruEnabled());
    // The parallel-join setting counts as set unless it is "systemdefault" in any letter case.
    boolean isSPDSParallelJoin = !"systemdefault".equalsIgnoreCase(getSPDSParallelJoin());
    // Any one of debug, a non-default parallel join, SPDS options, or an input or output row limit
    // makes the SPDS option string needed.
    boolean hasSPDSOptions = (isDebug() || isSPDSParallelJoin || !"".equals(getSPDSOptions())
        || !"".equals(getMaxInputRows()) || !"".equals(getMaxOutputRows()));

    // The spdssqlr variable is only set up for final runs, not for validation.
    if (!validateCode) {
      // Generate query option map variable if all of the following conditions become true
      if (!passThru && isSPDSQuery() && hasSPDSOptions) {
        codeSegment.addSourceCode("%let spdssqlr = ");
        if (isDebug()) {
          codeSegment.addSourceCode(" _method");
        }
        if (isSPDSParallelJoin) {
          codeSegment.addSourceCode(" ");
          codeSegment.addSourceCode(getSPDSParallelJoin());
        }
        if (!"".equals(getMaxInputRows())) {
          codeSegment.addSourceCode(" inobs = ");
          codeSegment.addSourceCode(getMaxInputRows());
        }
        if (!"".equals(getMaxOutputRows())) {
          codeSegment.addSourceCode(" outobs = ");
          codeSegment.addSourceCode(getMaxOutputRows());
        }
        if (!"".equals(getSPDSOptions())) {
          codeSegment.newLine();
          codeSegment.indent();
          codeSegment.addSourceCode(getSPDSOptions());
          codeSegment.newLine();
          codeSegment.unIndent();
        }
        codeSegment.addSourceCode(";");
        codeSegment.newLine(2);
      } else if (!passThru && isSPDSQuery() && !hasSPDSOptions) {
        codeSegment.addSourceCode("%let spdssqlr = ;");
        codeSegment.newLine(2);
      }

    }
    
     // The target table is checked for existence and its DBMS type emits the create step before
     // the insert runs.
     IPhysicalTable targetTable = (IPhysicalTable) getDataTargets()[0];
     targetTable.genTableExist(codeSegment);
     targetTable.getDBMSType().create(codeSegment, targetTable, true, true, false, true, null, this);

    codeSegment.addSectionComment("Insert rows into target table");
    // The PROC SQL statement options follow. noexec during validation keeps the step from running,
    // and _method is added in debug mode.
    codeSegment.addSourceCode("proc sql");
    if (validateCode) {
      codeSegment.addSourceCode(" noexec");
    }
    if (isDebug()) {
      codeSegment.addSourceCode(" _method");
    }

    // Add procedure options
    if (!"".equals(getMaxInputRows().trim())) {
      codeSegment.newLine();
      codeSegment.indent();
      codeSegment.addSourceCode("inobs = ");
      codeSegment.addSourceCode(getMaxInputRows());
      codeSegment.unIndent();
    }
    if (!"".equals(getMaxOutputRows().trim())) {
      codeSegment.newLine();
      codeSegment.indent();
      codeSegment.addSourceCode("outobs = ");
      codeSegment.addSourceCode(getMaxOutputRows());
      codeSegment.unIndent();
    }
    if (!"".equals(getBufferSize().trim())) {
      codeSegment.newLine();
      codeSegment.indent();
      codeSegment.addSourceCode("buffersize = ");
      codeSegment.addSourceCode(getBufferSize());
      codeSegment.unIndent();
    }
    // The threads value is written exactly as stored unless it is "systemdefault".
    if (!"systemdefault".equalsIgnoreCase(getThreads())) {
      codeSegment.newLine();
      codeSegment.indent();
      codeSegment.addSourceCode(getThreads());
      codeSegment.unIndent();
    }
    // Add additional SQL options
    if (getSQLOptions().trim().length() > 0) {
      codeSegment.newLine();
      codeSegment.indent();
      codeSegment.addSourceCode(getSQLOptions());
      codeSegment.unIndent();
    }

    // This semicolon ends the PROC SQL statement; the insert statement starts on the next line.
    codeSegment.addSourceCode(";");
    codeSegment.newLine();
    codeSegment.indent();
    // With pass-through, a connection to the target is opened first. The preserve-comments variant
    // is used when hints are in use, and the same choice is made again for execute begin and end.
    if (passThru) {
      if (useOrhints) {
        targetTable.getDBMSType().genConnectPreserveComments(codeSegment, targetTable);
      } else {
        targetTable.getDBMSType().genConnect(codeSegment, targetTable);
      }
    }
    IPhysicalTable sourceTable = (IPhysicalTable) getDataSources()[0];
    
    // In pass-through mode the SPDS options are sent as a reset command inside their own execute
    // block against the source's DBMS type, instead of through spdssqlr.
    if (sourceTable != null && passThru && isSPDSQuery() && hasSPDSOptions) {
      // Set up the query map option with beginning execute statement
      sourceTable.getDBMSType().genExecuteBegin(codeSegment, sourceTable, "");

      // send reset command
      codeSegment.addSourceCode("reset");
      codeSegment.newLine();
      codeSegment.indent();

      if (isDebug()) {
        codeSegment.addSourceCode(" _method");
        codeSegment.newLine();
      }
      if (isSPDSParallelJoin) {
        codeSegment.addSourceCode(" ");
        codeSegment.addSourceCode(getSPDSParallelJoin());
        codeSegment.newLine();
      }
      if (!"".equals(getMaxInputRows())) {
        codeSegment.addSourceCode(" inobs = ");
        codeSegment.addSourceCode(getMaxInputRows());
        codeSegment.newLine();
      }
      if (!"".equals(getMaxOutputRows())) {
        codeSegment.addSourceCode(" outobs = ");
        codeSegment.addSourceCode(getMaxOutputRows());
        codeSegment.newLine();
      }
      if (!"".equals(getSPDSOptions())) {
        codeSegment.addSourceCode(" ");
        codeSegment.addSourceCode(getSPDSOptions());
        codeSegment.newLine();
      }
      codeSegment.unIndent();

      // send the ending execute command
      sourceTable.getDBMSType().genExecuteEnd(codeSegment, sourceTable, "");
    }
    // Opens the execute block that will hold the insert statement for the target's DBMS.
    if (passThru) {
      if (useOrhints) {
        targetTable.getDBMSType().genExecuteBeginPreserveComments(codeSegment, targetTable);
      } else {
        targetTable.getDBMSType().genExecuteBegin(codeSegment, targetTable, "");
      }
    }

    // Set up the target columns for the insert statement
    StringBuffer sbTargetColumns = new StringBuffer();
    if (targetTable != null) {
      IColumn columns[] = targetTable.getColumns();
      for (int i = 0; i < columns.length; i++) {
        String columnName = columns[i].getName();
        // Names are quoted only when the segment has quoting on; pass-through quoting also needs
        // target pass-through to be enabled.
        if (codeSegment.isQuoting()) {
          columnName =
              DBMSNamesUtil.getQuotedName(columnName, targetTable, codeSegment.isQuoting(),
                  passThru && isTargetPassThruEnabled());
        }
        if (sbTargetColumns.length() > 0) {
          sbTargetColumns.append(", ");
        }
        sbTargetColumns.append(columnName);
      }
    }

    // Add the insert into clause
    String targetTableName = null;
    // During validation the name is the target's libref plus a unique work table name rather than
    // the target's full name.
    if (validateCode) {
      targetTableName =
          targetTable.getLibref(codeSegment.getCurrentServer()) + "."
              + codeSegment.getUniqueWorkTableName();
    } else {
      targetTableName =
          targetTable.getFullNameQuotedAsNeeded(codeSegment, passThru
              && isTargetPassThruEnabled());
    }
    // The target's dataset options are fetched once here and reused in both of the insert shapes
    // below.
    String targetTableOptions =
        getTableOptionObject(targetTable, false).getTableOptions(false, null, null,
            codeSegment.getCurrentServer());
    /**
     * If passThru is on, the options on the target table are not used.
     */
    /**
     * In case of oracle if pass through is on and the ORHINTS option is not empty, the hints are placed inside the
     * insert statement.
     */

    if (passThru && useOrhints) {
      // With pass-through and Oracle hints, the hint sits between "insert" and "into", for
      // example "insert <masked hint> into lib.T".
      codeSegment.addSourceCode("insert " + orhints + " into " + targetTableName);
    } else {
      // Without pass-through hints the plain insert keyword is used, even for an ORACLEType
      // target.
      codeSegment.addSourceCode("insert into " + targetTableName);
    }
    
    // A view, or bulk load being off, gets an explicit column list. A non-view with bulk load on
    // gets a dataset-option list instead, and no column names are written.
    if (targetTable.isView() == true || isBulkload() == false){
    	
    	// In pass-through mode the table options are dropped and only the column list is written.
    	if (passThru){
    		codeSegment.addSourceCode(" (" + sbTargetColumns.toString() + ")");
    	} else if (targetTableOptions == null || targetTableOptions.length() <= 0){
    		codeSegment.addSourceCode(" (" + sbTargetColumns.toString() + ")");
    	} else {
    		codeSegment.addSourceCode(" (");
			codeSegment.indent();
			codeSegment.newLine();
			codeSegment.addSourceCode(targetTableOptions + ", ");
			codeSegment.newLine();
			codeSegment.addSourceCode(sbTargetColumns.toString());
			codeSegment.newLine();
			codeSegment.unIndent();
			codeSegment.addSourceCode(")");
		}
    } else {
    	// Bulk-load branch: "bulkload = yes" is always written, and bl_options only when the
    	// trimmed options are non-empty.
    	codeSegment.newLine();
    	codeSegment.addSourceCode("(");
    	codeSegment.indent();
    	codeSegment.newLine();
    	codeSegment.addSourceCode("bulkload = " + "yes");
    	if (getBulkLoadOptions().trim().length() > 0) {
    		codeSegment.newLine();
    		codeSegment.addSourceCode("bl_options = " + getBulkLoadOptions().trim());
    	}
    	// Target table options are appended only outside pass-through, the same rule as in the
    	// column-list branch.
    	if (!passThru){
	    	if (targetTableOptions != null && targetTableOptions.length() > 0){
	    		codeSegment.newLine();
	    		codeSegment.addSourceCode(targetTableOptions);
			}
    	}
    	codeSegment.newLine();
    	codeSegment.unIndent();
    	codeSegment.addSourceCode(")");
    }
    codeSegment.newLine();
          
    // Add in the select sql
    getQuery().getGeneratedCode(codeSegment, passThru);

    // Pass-through closes the execute block, commits and disconnects. Otherwise a semicolon ends
    // the insert statement.
    if (passThru) {
      if (useOrhints) {
        targetTable.getDBMSType().genExecuteEndPreserveComments(codeSegment, targetTable);
      } else {
        targetTable.getDBMSType().genExecuteEnd(codeSegment, targetTable, "");
      }
      targetTable.getDBMSType().genExecuteCommit(codeSegment, targetTable, "");
      targetTable.getDBMSType().genDisconnect(codeSegment, targetTable);
    } else {
      codeSegment.addSourceCode(";");
      codeSegment.newLine();
    }

    codeSegment.unIndent();
    codeSegment.addSourceCode("quit;");
    codeSegment.newLine(2);

    // Emitted after quit and before the debug options are restored, still inside the macro body.
    codeSegment.genPushDownMacroCode();

    // Puts back the trace and timer options saved at the start of the macro.
    if (isDebug()) {
      codeSegment
          .addSourceCode("options sql_ip_trace = &etls_sqlIpTrace sastrace = \"&etls_sasTrace\" &etls_fullSTimer ;");
      codeSegment.newLine(2);
    }

    // The step's return code is taken from the &sqlrc macro variable.
    codeSegment.genRCSetCall("&sqlrc");

    codeSegment.unIndent();
    codeSegment.addSourceCode("%mend etls_sql_insert_rows;");
    codeSegment.newLine(2);

    // call macro
    codeSegment.addCommentLine("execute etls_sql_insert_rows");
    // The macro is called right after its definition, so the insert runs at this point in the
    // program.
    codeSegment.addSourceCode("%etls_sql_insert_rows;");
    codeSegment.newLine(2);

    // Only call on "final runs"
    if (!validateCode) {
      genCodeConditionCheck(codeSegment);
    }

    return codeSegment;
  }

  @Override
  public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
    // The base class loads first, so a loaded bulk-load value of true then forces pass-through off
    // through setBulkLoad.
    super.loadFromOMR(omr);

    setBulkLoad(loadBooleanOptionFromOMR(omr, PROPERTY_NAME_BULKLOAD, false));
    setBulkLoadOptions(loadStringOptionFromOMR(omr, PROPERTY_NAME_ADDITIONAL_BULKLOAD_OPTIONS, ""));

    // Cleared after the setters run, so a freshly loaded transform reports as unchanged and
    // saveToOMR returns early until it is edited.
    setChanged(false);
  }

  /** Check whether an Oracle target table has a non-empty ORHINTS option. */
  public boolean isUseOrhints() {
    // Only an ORACLEType target with an option model can return true, and only when the ORHINTS
    // value's string form is non-empty. A null value counts as empty.
    IPhysicalTable targetTable = (IPhysicalTable) getDataTargets()[0];
    String orhintsOption = "";
    if (targetTable.getDBMSType() instanceof ORACLEType) {
      ITransformTableOptions targetTableOptions = getTableOptionObject(targetTable, false);
      if (targetTableOptions != null) {
        Object orahints =
            targetTableOptions.getOptionModel().findDefinition(OPTION_NAME_ORHINTS).getValue();
        orhintsOption = "";
        if (orahints != null) {
          orhintsOption =
              targetTableOptions.getOptionModel().findDefinition(OPTION_NAME_ORHINTS).getValue().toString();
        }

        if (orhintsOption != null) {
          if (orhintsOption.length() > 0) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /** In case of ORHINTS option return the orhints string. */

  public String getOrhints() {
    // Unlike isUseOrhints this does not check the DBMS type. getGeneratedCode calls it only after
    // isUseOrhints has returned true.
    String orhints = "";
    IPhysicalTable targetTable = (IPhysicalTable) getDataTargets()[0];
    ITransformTableOptions targetTableOptions = getTableOptionObject(targetTable, false);
    if (targetTableOptions != null) {
      orhints =
          targetTableOptions.getOptionModel().findDefinition(OPTION_NAME_ORHINTS).getValue().toString();
      // Slashes and asterisks are wrapped in %str() so the macro processor reads them as text. For
      // example, "a/b*c" becomes "a%str(/)b%str(*)c".
      orhints = orhints.replace("/", "%str(/)");
      orhints = orhints.replace("*", "%str(*)");
    }
    return orhints;
  }

  /**
   * Create and return the option model.
   */
  protected IPromptModel createOptionModel() throws IOException, ParserConfigurationException,
      SAXException, FileNotFoundException, ServerConnectionException, ServiceException, MdException {
    // The nested option model is bound to this transform, and its listeners read and write this
    // instance.
    IPromptModel model = new cInsertRowsOptionModel(this);

    return model;
  }

  /*********************************************************************************
   * 
   * cInsertRowsOptionModel.
   * 
   *********************************************************************************/

  protected class cInsertRowsOptionModel extends BaseDataTransformPromptModel {
    /**
     * Constructor
     * 
     * @param transformModel the owning transform
     */
    public cInsertRowsOptionModel(InsertRowsTransformModel transformModel) throws IOException,
        ParserConfigurationException, SAXException, FileNotFoundException,
        ServerConnectionException, ServiceException, MdException {
      // After the base prompts are built, the DBI direct-exec prompt, if present, is made visible.
      // Its default comes from the outer transform, which subclasses may override.
      super(transformModel.getModel(), transformModel);

      // make DBIDIRECTEXEC visible
      IPromptDefinitionValue dbiDefinition = getPromptDefinitionValue("OPTION_DBI_DIRECT_EXEC");
      if (dbiDefinition != null) {
        dbiDefinition.setHidden(false);
        dbiDefinition.setDefaultValue( InsertRowsTransformModel.this.getDefaultDBIDirectExecValue() );
      }          

    }

    @Override
    protected PromptGroupInterface getPromptGroup() throws IOException, ParserConfigurationException, SAXException, FileNotFoundException {
      // The base group's GenerateIndexesOnTargets default is set to NO, the same setting the
      // constructor applies to new transforms. The group is then combined with a template group
      // read from the plugin's resource XML.
      PromptGroupInterface grp = super.getPromptGroup();
      TextDefinition td = (TextDefinition) grp.getPromptDefinition("GenerateIndexesOnTargets", true);
      td.setDefaultValue("NO");
      PromptGroupInterface templateGroup =
          createPromptGroup(InsertRowsTransformPlugin.class.getResource("res/Options_SQLInsertTransform_Template.xml"));
      return combinePromptGroups(templateGroup, grp);
    }
    /**
     * Load the model's values and set them into the UI.
     */
    @Override
    protected void setValuesFromModel() throws RemoteException, MdException, ServiceException,
        ServerConnectionException {
      // Copies every transform setting into its prompt, with booleans written as "YES" or "NO" to
      // match how the value listener parses them.
      super.setValuesFromModel();

      InsertRowsTransformModel transform = (InsertRowsTransformModel) getOwner();

      setOptionValue(PROPERTY_NAME_BULKLOAD, transform.isBulkload() ? "YES" : "NO");
      setOptionValue(PROPERTY_NAME_ADDITIONAL_BULKLOAD_OPTIONS, transform.getBulkLoadOptions());
      setOptionValue("PASSTHRU", transform.isPassThru() ? "YES" : "NO");
      setOptionValue("ADDITIONALSQLOPTIONS", transform.getSQLOptions());
      setOptionValue("DEBUG", transform.isDebug() ? "YES" : "NO");

      setOptionValue("inobs", transform.getMaxInputRows());
      setOptionValue("outobs", transform.getMaxOutputRows());
      setOptionValue("buffersize", transform.getBufferSize());

      setOptionValue("threads", transform.getThreads());
      setOptionValue("ADDITIONALSQLOPTIONS", transform.getSQLOptions());
      setOptionValue("AdditionalSPDSOptions", transform.getSPDSOptions());

    }

    /**
     * Listener that copies transform changes into prompts.
     */
    protected IModelListener createModelListener() {
      return new cSetOperatorsModelChangeListener();
    }

    /**
     * Listener that copies prompt edits into the transform.
     */
    public IPromptValueChangeListener createChangeListener() {
      return new SetInsertRowsTransformValueChangedListener(
          (InsertRowsTransformModel) getOwner(), this);
    }

    /*****************************************************************************
     * cInsertRowsOptionModel.cSetOperatorsModelChangeListener.
     ****************************************************************************/

    private class cSetOperatorsModelChangeListener extends BaseDataTransformModelListener {
      public cSetOperatorsModelChangeListener() {
        super(cInsertRowsOptionModel.this.getOwner(), cInsertRowsOptionModel.this);
      }

      /**
       * Called when a data model's content is changed.
       * 
       * @param ev the model event
       */

      @Override
      public void modelChanged(ModelEvent ev) {
        // Sanity check
        if (ev.getModelObject() != getModelObject()) {
          // Events from other model objects are ignored.
          return;
        }

        super.modelChanged(ev);

        // Listening is switched off so that each setOptionValue below does not echo back into the
        // transform through the value listener. The finally block switches it on again even if a
        // setter throws.
        getPromptModel().setListeningForChanges(false);

        String type = ev.getType();

        // The event type picks one prompt to refresh; types not listed here change nothing.
        try {
          if (type.equals(InsertRowsTransformModel.BULK_LOAD_CHANGED)) {
            cInsertRowsOptionModel.this.setOptionValue(PROPERTY_NAME_BULKLOAD,
                InsertRowsTransformModel.this.isBulkload() ? "YES" : "NO");
          } else if (type.equals(InsertRowsTransformModel.BULK_LOAD_OPTIONS_CHANGED)) {
            cInsertRowsOptionModel.this.setOptionValue(PROPERTY_NAME_ADDITIONAL_BULKLOAD_OPTIONS,
                InsertRowsTransformModel.this.getBulkLoadOptions());
          } else if (type.equals("SQLJoinTransformModel:PassThroughChanged")) {
            cInsertRowsOptionModel.this.setOptionValue("PASSTHRU",
                InsertRowsTransformModel.this.isPassThru() ? "YES" : "NO");
          } else if (type.equals("SQLJoinTransformModel:SqlOptionsChanged")) {
            cInsertRowsOptionModel.this.setOptionValue("ADDITIONALSQLOPTIONS",
                InsertRowsTransformModel.this.getSQLOptions());
          } else if (type.equals("SQLJoinTransformModel:DebugChanged")) {
            cInsertRowsOptionModel.this.setOptionValue("DEBUG",
                InsertRowsTransformModel.this.isDebug() ? "YES" : "NO");
          } else if (type.equals("SQLJoinTransformModel:InObsChanged")) {
            cInsertRowsOptionModel.this.setOptionValue("inobs",
                InsertRowsTransformModel.this.getMaxInputRows());
          } else if (type.equals("SQLJoinTransformModel:OutobsChanged")) {
            cInsertRowsOptionModel.this.setOptionValue("outobs",
                InsertRowsTransformModel.this.getMaxOutputRows());
          } else if (type.equals("SQLJoinTransformModel:BufferSizeChanged")) {
            cInsertRowsOptionModel.this.setOptionValue("buffersize",
                InsertRowsTransformModel.this.getBufferSize());
          } else if (type.equals("SQLJoinTransformModel:ThreadsChanged")) {
            cInsertRowsOptionModel.this.setOptionValue("threads",
                InsertRowsTransformModel.this.getThreads());
          } else if (type.equals("SQLJoinTransformModel:AdditionalSpdsOptionsChanged")) {
            cInsertRowsOptionModel.this.setOptionValue("AdditionalSPDSOptions",
                InsertRowsTransformModel.this.getSPDSOptions());
          }

        } catch (RemoteException exc) {
          // Each failure is only logged, and the remaining prompts stay as they were.
          ModelLogger.getDefaultLogger().error("RemoteException", exc);
        } catch (MdException exc) {
          ModelLogger.getDefaultLogger().error("MdException", exc);
        } catch (ServerConnectionException exc) {
          ModelLogger.getDefaultLogger().error("ServerConnectionException", exc);
        } catch (ServiceException exc) {
          ModelLogger.getDefaultLogger().error("ServiceException", exc);
        } finally {
          getPromptModel().setListeningForChanges(true);
        }
      }
    }

    /*****************************************************************************
     * cInsertRowsOptionModel.SetInsertRowsTransformValueChangedListener.
     ****************************************************************************/
    private class SetInsertRowsTransformValueChangedListener extends
        BaseDataTransformValueChangedListener {
      /**
       * Constructor
       * 
       * @param transformModel
       * @param promptModel
       */
      public SetInsertRowsTransformValueChangedListener(InsertRowsTransformModel transformModel,
          IPromptModel promptModel) {
        super(transformModel, promptModel);
      }

      /**
       * Called when a prompt's value is changed.
       */
      @Override
      public void promptValueChanged(PromptValueChangeEventInterface event) {
        // Skips edits while the model listener is writing prompts, so transform values are not set
        // back onto themselves.
        if (!isListeningForChanges()) {
          return;
        }

        // The base handling and the setter calls below are grouped into one compound undoable, so
        // a single prompt edit undoes as one step.
        getOwner().getModel().startCompoundUndoable();

        try {
          // Process common collections changes
          super.promptValueChanged(event);

          PromptDefinitionInterface def = event.getPromptDefinition();
          String optionName = def.getPromptName();
          // The current value is read from the prompt model, and null becomes "" so the equals and
          // toString calls below cannot fail.
          Object value = m_model.getOptionValue(def.getPromptName());

          if (value == null) {
            value = "";
          }

          if (optionName.equals(PROPERTY_NAME_BULKLOAD)) {
            // Only the exact string "YES" turns bulk load on; any other value, including "", turns
            // it off.
            InsertRowsTransformModel.this.setBulkLoad(value.equals("YES"));
          } else if (optionName.equals(PROPERTY_NAME_ADDITIONAL_BULKLOAD_OPTIONS)) {
            InsertRowsTransformModel.this.setBulkLoadOptions(value.toString());
          } else if (optionName.equals("PASSTHRU")) {
            InsertRowsTransformModel.this.setPassThru(value.equals("YES"));
          } else if (optionName.equals("ADDITIONALSQLOPTIONS")) {
            InsertRowsTransformModel.this.setSQLOptions(value.toString());
          } else if (optionName.equals("DEBUG")) {
            InsertRowsTransformModel.this.setIsDebug(value.equals("YES"));
          } else if (optionName.equals("inobs")) {
            InsertRowsTransformModel.this.setMaxInputRows(value.toString());
          } else if (optionName.equals("outobs")) {
            InsertRowsTransformModel.this.setMaxOutputRows(value.toString());
          } else if (optionName.equals("buffersize")) {
            InsertRowsTransformModel.this.setBufferSize(value.toString());
          } else if (optionName.equals("threads")) {
            InsertRowsTransformModel.this.setThreads(value.toString());
          } else if (optionName.equals("AdditionalSPDSOptions")) {
            InsertRowsTransformModel.this.setSPDSOptions(value.toString());
          }
        } finally {
          getOwner().getModel().endCompoundUndoable();

          InsertRowsTransformModel.this.getPromptModel().setListeningForChanges(true);

          cInsertRowsOptionModel.this.setChanged(true);
        }
      }
    }
  }

  /**
   * The InsertRowsTransformModel.SetBulkLoadUndoable class encapsulates bulkLoad options to the InsertRowsTransformModel
   */
  private class SetBulkLoadUndoable extends AbstractUndoableEdit {
    /** The old bulkLoad setting */
    private boolean m_oldBulkLoad;
    /** The new bulkLoad setting */
    private boolean m_newBulkLoad;

    /**
     * Import constructor
     * 
     * @param oldBulkLoad the old bulkLoad setting
     * @param newBulkLoad the new bulkLoad setting
     */
    public SetBulkLoadUndoable(boolean oldBulkLoad, boolean newBulkLoad) {
      // Keeps both values so undo and redo can each reapply one of them.
      m_oldBulkLoad = oldBulkLoad;
      m_newBulkLoad = newBulkLoad;
    }

    /**
     * Reinserts the old bulkLoad.
     */
    @Override
    public void undo() {
      super.undo();
      // Goes through setBulkLoad, so undo fires the change event and, when restoring true,
      // switches pass-through off again.
      setBulkLoad(m_oldBulkLoad);
    }

    /**
     * Reinserts the new bulkLoad.
     */
    @Override
    public void redo() {
      super.redo();
      setBulkLoad(m_newBulkLoad);
    }
  }

  /**
   * The InsertRowsTransformModel.SetBulkLoadOptionsUndoable class encapsulates the old and new bulk load options.
   */
  private class SetBulkLoadOptionsUndoable extends AbstractUndoableEdit {
    /** The old BulkLoadOptions setting */
    private String m_oldBulkLoadOptions;
    /** The new BulkLoadOptions setting */
    private String m_newBulkLoadOptions;

    /**
     * Import constructor
     * 
     * @param oldBulkLoadOptions the old bulkLoadOptions setting
     * @param newBulkLoadOptions the new bulkLoadOptions setting
     */
    public SetBulkLoadOptionsUndoable(String oldBulkLoadOptions, String newBulkLoadOptions) {
      m_oldBulkLoadOptions = oldBulkLoadOptions;
      m_newBulkLoadOptions = newBulkLoadOptions;
    }

    /**
     * Reinserts the old BulkLoadOptions.
     */
    @Override
    public void undo() {
      super.undo();
      // Goes through setBulkLoadOptions, so the change event fires and the prompt is refreshed.
      setBulkLoadOptions(m_oldBulkLoadOptions);
    }

    /**
     * Reinserts the new BulkLoadOptions.
     */
    @Override
    public void redo() {
      super.redo();
      setBulkLoadOptions(m_newBulkLoadOptions);
    }
  }

  public void setBulkLoad(boolean bBulkLoad) {
    // Does nothing when the value is unchanged. This also ends the mutual calls with setPassThru.
    if (m_bBulkLoad != bBulkLoad) {
      if (isUndoSupported()) {
        // The undo record is made before the field changes, so it captures the previous value.
        undoableEditHappened(new SetBulkLoadUndoable(m_bBulkLoad, bBulkLoad));
      }
      m_bBulkLoad = bBulkLoad;
      fireModelChangedEvent(BULK_LOAD_CHANGED, null);
      // Turning bulk load on forces pass-through off. For example, with pass-through on,
      // setBulkLoad(true) leads to setPassThru(false), which does not call back because
      // pass-through is then false.
      if (m_bBulkLoad) {
        setPassThru(false);
      }
    }
  }

  @Override
  public void setPassThru(boolean bPassThru) {
    // Turning pass-through on forces bulk load off. The equality guards in both setters stop the
    // calls after one round.
    if (isPassThru() != bPassThru) {
      super.setPassThru(bPassThru);
      if (isPassThru()) {
        setBulkLoad(false);
      }
    }
  }

  public void setBulkLoadOptions(String sBulkLoadOptions) {

    // Compares with equals on the current value, which is why the field must stay non-null. An
    // equal string records no undo and fires no event.
    if (!m_sBulkLoadOptions.equals(sBulkLoadOptions)) {
      if (isUndoSupported()) {
        undoableEditHappened(new SetBulkLoadOptionsUndoable(m_sBulkLoadOptions, sBulkLoadOptions));
      }
      m_sBulkLoadOptions = sBulkLoadOptions;
      fireModelChangedEvent(BULK_LOAD_OPTIONS_CHANGED, null);
    }
  }

  public boolean isBulkload() {
    return m_bBulkLoad;
  }

  public String getBulkLoadOptions() {
    return m_sBulkLoadOptions;
  }

  /**
   * Default value given to the DBI direct-exec prompt; subclasses can return a different one.
   */
  protected String getDefaultDBIDirectExecValue() {
    return("DBIDIRECTEXEC");
  }
  
  public IDBMSType getDBMSType() {
    // Returns null when there is no target table or the first target is not a physical table.
    ITable targetTables[] = getTargetTables();
    if (targetTables.length > 0) {
      ITable table = targetTables[0];
      if (table instanceof IPhysicalTable) {
        return ((IPhysicalTable) table).getDBMSType();
      }
    }
    return null;
  }

  @Override
  protected void updateTargetTableTypesAttributes(boolean sourceTablesSupportPassthru) {
    super.updateTargetTableTypesAttributes(sourceTablesSupportPassthru);

    // Pass-through availability follows only the target side, whatever is passed in for the
    // sources.
    setPassThruEnabled(isTargetPassThruEnabled());
  }

  /**
   * Moves sourceC from the mapping of the target column named removedCN to the one named newCN. If
   * newCN has no mapping yet, a new mapping is created.
   */
  public void updateMapping(Object data, IColumn sourceC, String removedCN, String newCN) {
    Boolean toBeRefreshed = false;
    IQuery query = getQuery();
    // Two ChangeMappingUndoable records, with indexes -1 and 1, bracket the mapping edits inside
    // one compound undoable.
    startCompoundUndoable();

    IMapping currentMap = null;
    IMapping targetMap = null;
    ChangeMappingUndoable cmu = null;

    try {
      if (isUndoSupported()) {
        cmu = new ChangeMappingUndoable(data, -1);
        undoableEditHappened(cmu);
      }
      ISelectResultsContainer select = query.getSelectResults();

      IColumn oldMapping = query.getTargetTable().getColumnWithMatchingName(removedCN);
      IColumn newMapping = query.getTargetTable().getColumnWithMatchingName(newCN);
      currentMap = select.getOrdinaryMappingsForTargetColumn(oldMapping);
      targetMap = select.getOrdinaryMappingsForTargetColumn(newMapping);

      // If the old target column has no ordinary mapping, there is nothing to remove.
      if (currentMap != null) {
        currentMap.removeSource(sourceC);
      }
      // Sources are compared by ID. If the column is already a source of the new mapping, it is
      // not added twice and the event asks for a refresh instead.
      if (targetMap != null) {
        // Only add the source to the new mapping if
        // it's not already mapped to it
        Boolean existed = false;
        IColumn[] columns = targetMap.getSources();
        for (int i = 0; i < columns.length; i++) {
          if (columns[i].getID().equals(sourceC.getID())) {
            existed = true;
            break;
          }
        }
        if (!existed) {
          targetMap.addSource(sourceC);
        } else {
          toBeRefreshed = true;
        }
      } else {
        // The target column is looked up in the select's first target table to build a new
        // one-to-one mapping.
        IColumn targetC = select.getTargetTables()[0].getColumnWithMatchingName(newCN);
        targetMap =
            select.addMapping(new IColumn[] { sourceC }, new IColumn[] { targetC });
      }

      if (isUndoSupported()) {
        cmu = new ChangeMappingUndoable(data, 1);
        undoableEditHappened(cmu);
      }
    } finally {
      // The compound edit is closed even if a step throws, and the event below fires only after it
      // is closed.
      endCompoundUndoable();
    }
    // Payload layout: data, the resulting target mapping, and whether a refresh is needed because
    // nothing was added.
    Object result[] = new Object[3];
    result[0] = data;
    result[1] = targetMap;
    result[2] = toBeRefreshed;
    fireModelChangedEvent(COLUMN_MAPPING_CHANGED, result);
  }

  /*********************************************************************************************************
   * ChangeMappingUndoable
   ********************************************************************************************************/
  class ChangeMappingUndoable extends AbstractUndoableEdit {
    /**
     * Caller-supplied object kept on the edit; -1 marks the record made before the change and 1
     * the record made after it.
     */
    private Object m_dataObject;
    private int m_index = 0;

    public Object getDataObject() {
      return m_dataObject;
    }

    public int getIndex() {
      return m_index;
    }

    /**
     * Import constructor
     */
    public ChangeMappingUndoable(Object dataObject, int index) {
      m_dataObject = dataObject;
      m_index = index;
    }

    /**
     * Fires the mapping event matching this edit's position in the compound edit.
     */
    @Override
    public void undo() {
      // A compound edit undoes in reverse order. The index-1 record fires the ignore event first,
      // and the -1 record fires the real change event after the inner mapping edits have been
      // reverted.
      super.undo();

      // the edit recorded before the change fires the mapping change event,
      // the one recorded after it fires the ignore event
      if (m_index == -1) {
        fireModelChangedEvent(COLUMN_MAPPING_CHANGED, null);
      } else {
        fireModelChangedEvent(IGNORE_MAPPING_EVENT, null);
      }
    }

    @Override
    public void redo() {
      // Redo runs forward, so only the index-1 record fires the change event, after the mapping
      // edits have been reapplied.
      super.redo();

      if (m_index == 1) {
        fireModelChangedEvent(COLUMN_MAPPING_CHANGED, null);
      }
    }
  }
  
}
