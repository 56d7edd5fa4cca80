/*
 * Options tab for the SQL merge transform that rejects an unsuitable Oracle error log table chosen
 * in the prompt model. validateData runs a fixed sequence of checks on that option and stops at
 * the first failure. Each failure shows a localized message under the invalid-error-log-table
 * title and returns false.
 */
package com.ralnoro.wadmin.transforms.sql.merge.visuals;

import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.impl.TableUtil;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.wadmin.transforms.sql.merge.SQLMergeTransformModel;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;

import org.apache.commons.lang.ArrayUtils;

/**
 * The Options tab for the SQL Merge transform.  Validates the Oracle error log table option.
 */
public class SQLMergeOptionsTab extends OptionsTab {
	
    /** The resource bundle for this class */
    private static WAdminResource    bundle = WAdminResource.getBundle(SQLMergeOptionsTab.class);
	
    
	private SQLMergeTransformModel m_merge;
	private IPromptModel m_mdlPrompt;
	
	public SQLMergeOptionsTab(SQLMergeTransformModel merge, IPromptModel newModel, String helpMapID, boolean showRequiredCheckbox) {
		super(newModel, helpMapID, showRequiredCheckbox);
		m_merge = merge;
		m_mdlPrompt = newModel;
	}

	public boolean validateData() {
		Object obj = m_mdlPrompt.getOptionValue("OracleErrorTable");
		// Anything other than a physical table, including no selection, passes validation.
		if (obj != null && obj instanceof IPhysicalTable) {
			IPhysicalTable table = (IPhysicalTable) obj;
			// The DBMS type name must be exactly Oracle, and this check runs before the server
			// check, so non-Oracle tables never reach TableUtil.
			if (!"Oracle".equals(table.getDBMSType().getDBMSTypeName())) {
				MessageUtil.displayMessage(bundle.getString("SQLMergeOptionsTab.InvalidOracleErrorLogTable.NotOracle.txt"), 
												bundle.getString("SQLMergeOptionsTab.InvalidOracleErrorLogTable.title.txt"));
				return false;
			}
			try {
				// The error table is appended to an array of the merge's source and target tables,
				// so all of them are checked together against the execution server.
				if (!TableUtil.hasEqualDeployedComponents(m_merge.getExecutionServer(), 
														  (IPhysicalTable[])ArrayUtils.add(m_merge.getSourceTargetTables(), table))) {
					MessageUtil.displayMessage(bundle.getString("SQLMergeOptionsTab.InvalidOracleErrorLogTable.NotSameServer.txt"), 
												bundle.getString("SQLMergeOptionsTab.InvalidOracleErrorLogTable.title.txt"));
					return false;
				}
			} catch (BadLibraryDefinitionException e) {
				// A bad library definition fails validation silently: it is only logged at debug
				// level and no message is shown.
				ModelLogger.getDefaultLogger().debug("BadLibraryDefinitionException", e);
				return false;
			}
			// The error table must not also be one of the merge's data sources or data targets.
			if (m_merge.containsInDataSources(table)) {
				MessageUtil.displayMessage(bundle.getString("SQLMergeOptionsTab.InvalidOracleErrorLogTable.NotSource.txt"), 
											bundle.getString("SQLMergeOptionsTab.InvalidOracleErrorLogTable.title.txt"));
				return false;
			}
			if (m_merge.containsInDataTargets(table)) {
				MessageUtil.displayMessage(bundle.getString("SQLMergeOptionsTab.InvalidOracleErrorLogTable.NotTarget.txt"), 
											bundle.getString("SQLMergeOptionsTab.InvalidOracleErrorLogTable.title.txt"));
				return false;
			}
			return true;
		}
		return true;
	}
	
}
