/*
 * Checks the merge transform from plug-in discovery to generated code. The workspace plug-in
 * loader must list the merge plug-in among the visuals-factory plug-ins. A step made with
 * SqlJobFixture is linked from a source table to a target table through its diagram adapter, using
 * the shared link helper. It is then given match columns and update and insert values, and must
 * produce one MERGE statement. The adapter kept from linking also supplies the property tabs,
 * whose order and names are checked.
 */
package com.ralnoro.wadmin.transforms.sql.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface;
import com.ralnoro.wadmin.transforms.sql.SqlJobFixture;
import com.ralnoro.wadmin.transforms.sql.merge.visuals.MatchTab;
import com.ralnoro.wadmin.transforms.sql.merge.visuals.SQLMergeOptionsTab;
import com.ralnoro.wadmin.transforms.sql.merge.visuals.SQLMergeSetPropertyTab;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * SQL Merge: found by the plug-in loader, a step made by its plug-in, linked on the diagram to a source and a target, matched
 * on a key, updating one column and inserting two; its adapter's tabs.
 */
public class SQLMergeTransformTest
{
    @Test
    public void mergesTheSourceIntoTheTargetOnTheKey() throws Exception
    {
        // The loader returns the plug-ins registered for the visuals-factory interface, in no
        // position this test relies on.
        List lPlugins = Workspace.getWorkspace().getPluginLoader()
            .getPlugins(TransformationVisualsFactoryPluginInterface.class.getName());
        // The flag is ORed over every entry, so the merge plug-in may stand anywhere in the list.
        boolean bFound = false;
        for (int i = 0; i < lPlugins.size(); i++)
            bFound |= lPlugins.get(i) instanceof SQLMergeTransformPlugin;
        assertTrue(lPlugins.toString(), bFound);

        SqlJobFixture fx = new SqlJobFixture();
        Root lib = fx.library("Warehouse", "dwh", "BASE");
        Root customers = fx.table(lib, "CUSTOMERS", new String[] { "CUST_ID:N", "CUST_NAME:C" });
        // Source and target have the same column names, so each target column can be paired by
        // name with a source column.
        Root dim = fx.table(lib, "CUST_DIM", new String[] { "CUST_ID:N", "CUST_NAME:C" });
        DesignTimeJobModel model = fx.job("Merge customers");
        SQLMergeTransformModel step =
            (SQLMergeTransformModel)SqlJobFixture.step(model, SQLMergeTransformModel.TRANSFORMATION_CLASS);
        ITable source = SqlJobFixture.table(model, customers);
        ITable target = SqlJobFixture.table(model, dim);
        // The adapter is kept because its property tabs are checked after the code.
        SQLMergeTransformAdapter adapter = link(step, source, target);

        // Columns come from the job model's target table, looked up by name; the key column is
        // used both for matching and as an insert column.
        IColumn key = target.getColumnWithMatchingName("CUST_ID");
        IColumn name = target.getColumnWithMatchingName("CUST_NAME");
        // Target and source arrays pair by position: target CUST_ID with source CUST_ID gives on
        // (CUST_DIM.CUST_ID = CUSTOMERS.CUST_ID).
        step.setMatchColumns(new IColumn[] { key }, new IColumn[] { source.getColumnWithMatchingName("CUST_ID") });
        // Only CUST_NAME is in the update list, so the matched branch sets one column and leaves
        // the key as it is.
        step.getUpdateSetStatementObject().setValueText(name, "CUSTOMERS.CUST_NAME");
        // Insert values are set per target column; these two calls give the column list (CUST_ID,
        // CUST_NAME) and the values list in the same order.
        step.getInsertSetStatementObject().setValueText(key, "CUSTOMERS.CUST_ID");
        step.getInsertSetStatementObject().setValueText(name, "CUSTOMERS.CUST_NAME");

        String code = SqlJobFixture.code(step);
        // The source is read through a subquery aliased by the source table's name, CUSTOMERS,
        // which is why the value texts and the ON condition refer to CUSTOMERS columns.
        assertTrue(code, code.matches("(?s).*merge into dwh\\.CUST_DIM\\s+using \\(\\s*select\\s+\\*\\s+from\\s+dwh\\.CUSTOMERS\\s*\\) as CUSTOMERS\\s+"
            + "on \\(CUST_DIM\\.CUST_ID = CUSTOMERS\\.CUST_ID\\)\\s+"
            + "when matched then update\\s+set CUST_NAME = CUSTOMERS\\.CUST_NAME\\s+"
            + "when not matched then insert\\s+\\(CUST_ID, CUST_NAME\\)\\s+values \\(CUSTOMERS\\.CUST_ID, CUSTOMERS\\.CUST_NAME\\)\\s*;.*"));

        // Tabs are checked by position: General, Match, two set-property tabs, then Options.
        WAPropertyTab[] aTabs = adapter.getPropertyTabs();
        assertTrue(Arrays.asList(aTabs).toString(), aTabs[0] instanceof GeneralTab && aTabs[1] instanceof MatchTab
            && aTabs[2] instanceof SQLMergeSetPropertyTab && aTabs[3] instanceof SQLMergeSetPropertyTab
            && aTabs[4] instanceof SQLMergeOptionsTab);
        // The two SQLMergeSetPropertyTab instances share a class, so only their names tell them
        // apart: Update at index 2 and Insert at index 3.
        assertEquals("Update", aTabs[2].getName());
        assertEquals("Insert", aTabs[3].getName());
    }

    /** Two match conditions stand in one pair of parentheses after ON. */
    @Test
    public void twoMatchConditionsAreOneOnCondition() throws Exception
    {
        SqlJobFixture fx = new SqlJobFixture();
        Root lib = fx.library("Warehouse", "dwh", "BASE");
        Root customers = fx.table(lib, "CUSTOMERS", new String[] { "CUST_ID:N", "REGION:C", "CUST_NAME:C" });
        Root dim = fx.table(lib, "CUST_DIM", new String[] { "CUST_ID:N", "REGION:C", "CUST_NAME:C" });
        DesignTimeJobModel model = fx.job("Merge regional customers");
        SQLMergeTransformModel step =
            (SQLMergeTransformModel)SqlJobFixture.step(model, SQLMergeTransformModel.TRANSFORMATION_CLASS);
        ITable source = SqlJobFixture.table(model, customers);
        ITable target = SqlJobFixture.table(model, dim);
        link(step, source, target);

        // Two pairs, matched by position: CUST_ID with CUST_ID and REGION with REGION. Only an
        // update value is set, since this case checks just the ON clause.
        step.setMatchColumns(new IColumn[] { target.getColumnWithMatchingName("CUST_ID"), target.getColumnWithMatchingName("REGION") },
            new IColumn[] { source.getColumnWithMatchingName("CUST_ID"), source.getColumnWithMatchingName("REGION") });
        step.getUpdateSetStatementObject().setValueText(target.getColumnWithMatchingName("CUST_NAME"), "CUSTOMERS.CUST_NAME");

        String code = SqlJobFixture.code(step);
        // Each pair is parenthesised alone, the pairs are joined by and, and the whole is wrapped
        // once more; the expected text ends with the newline after the ON clause.
        assertTrue(code, code.contains("on ((CUST_DIM.CUST_ID = CUSTOMERS.CUST_ID) and (CUST_DIM.REGION = CUSTOMERS.REGION))\n"));
    }

    /** Links the merge step on the diagram from the source table to the target table. */
    private static SQLMergeTransformAdapter link(SQLMergeTransformModel step, ITable source, ITable target)
    {
        // The cast holds only if the adapter factory makes the merge plug-in's adapter type for a
        // merge step. Both connections must report success, the input before the output.
        SQLMergeTransformAdapter adapter = (SQLMergeTransformAdapter)SqlJobFixture.adapter(step);
        assertTrue(adapter.connectToInput(source, 1));
        assertTrue(adapter.connectToOutput(target, 1));
        return adapter;
    }
}
