/*
 * Tests the SQL Create Table step built with SqlJobFixture. Each test makes library and table
 * metadata, a job model and a step made by its plug-in, and then links a source. Most tests check
 * the code generated for the step with regular expressions. In the first pass-through test the
 * target's library is used for the connection, and the expected connect, execute, commit and
 * disconnect name the target's libref SPTGT and never end on the source's. In the second, an
 * Oracle source, the test expects the connection query closed by a semicolon before the commit.
 * The last test checks that a pre-target action reaches the preTargetPassthruAction option.
 */
package com.ralnoro.wadmin.transforms.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.transforms.sql.createTable.CreateTableTransformModel;

import org.junit.Test;

/**
 * SQL Create Table: a step made by its plug-in in a job, its source linked on the diagram, its
 * target columns propagated from the source; and the rules of its pass-through code.
 */
public class CreateTableTransformTest
{
    @Test
    public void createsTheTargetAsSelectOfTheSourceColumns() throws Exception
    {
        SqlJobFixture fx = new SqlJobFixture();
        Root customers = fx.table(fx.library("Warehouse", "dwh", "BASE"), "CUSTOMERS",
            new String[] { "CUST_ID:N", "CUST_NAME:C" });
        DesignTimeJobModel model = fx.job("Copy customers");
        CreateTableTransformModel step =
            (CreateTableTransformModel)SqlJobFixture.step(model, CreateTableTransformModel.TRANSFORMATION_CLASS);
        IDiagramNodeAdapter adapter = SqlJobFixture.adapter(step);
        // The table is linked to the step's input as the diagram would link it, and the call must
        // report success.
        assertTrue(adapter.connectToInput(SqlJobFixture.table(model, customers), 1));
        // Propagation gives the target the source's columns, which the expected select list maps
        // by name: CUSTOMERS.CUST_ID as CUST_ID and so on.
        model.propagateFromSourcesToTargets(step);

        String code = SqlJobFixture.code(step);
        // The default target keeps the name the step gave it, so the name is read here and put
        // into the expected pattern.
        String target = ((ITable)step.getDataTargets()[0]).getTableName(false, false);
        assertTrue(code, code.matches("(?s).*proc sql\\s*;\\s*create table \\w+\\." + target + " as\\s+select\\s+"
            + "CUSTOMERS\\.CUST_ID as CUST_ID,\\s+CUSTOMERS\\.CUST_NAME as CUST_NAME.*\\s+from\\s+dwh\\.CUSTOMERS;\\s+quit;.*"));
    }

    /** The connection opened on the target's library (RESET, INSERT) is ended, committed and closed on it. */
    @Test
    public void passThroughEndsOnTheConnectionItOpened() throws Exception
    {
        SqlJobFixture fx = new SqlJobFixture();
        Root orders = fx.table(fx.library("SPD source", "SPSRC", "SASSPDS"), "ORDERS", new String[] { "ID:N", "AMOUNT:N" });
        Root copy = fx.table(fx.library("SPD target", "SPTGT", "SASSPDS"), "ORDERS_COPY", new String[] { "ID:N", "AMOUNT:N" });
        DesignTimeJobModel model = fx.job("Copy orders");
        CreateTableTransformModel step =
            (CreateTableTransformModel)SqlJobFixture.step(model, CreateTableTransformModel.TRANSFORMATION_CLASS);
        step.addDataSource(SqlJobFixture.table(model, orders));
        // The step's default target is replaced by ORDERS_COPY. mapColumns then maps the equal
        // names ID and AMOUNT.
        step.replaceTargetTable((ITable)step.getDataTargets()[0], SqlJobFixture.table(model, copy), null);
        step.mapColumns();
        step.setPassThru(true);
        step.setTargetPassThru(true);
        // Both libraries use the SASSPDS engine. With the target used for the connection, the
        // expected code connects as SPTGT and runs reset _method right after.
        step.setUseTargetForConnect(true);
        step.setIsDebug(true);

        String code = SqlJobFixture.code(step);
        assertTrue(code, code.matches("(?s).*connect to sasspds as SPTGT;\\s*execute\\s*\\(\\s*reset\\s+_method\\s*\\) by SPTGT;.*"));
        assertTrue(code, code.contains("execute (commit) by SPTGT;") && code.contains("disconnect from SPTGT;"));
        // No statement may end on the source's libref, which shows the connection opened on the
        // target is the one ended, committed and closed.
        assertFalse(code, code.contains("SPSRC;"));
    }

    /** Pass-through into a SAS table ends the CREATE statement before the commit. */
    @Test
    public void passThroughQueryEndsItsStatement() throws Exception
    {
        SqlJobFixture fx = new SqlJobFixture();
        Root orders = fx.table(fx.library("Oracle", "ora", "ORACLE"), "ORDERS", new String[] { "ID:N" });
        DesignTimeJobModel model = fx.job("Copy orders");
        CreateTableTransformModel step =
            (CreateTableTransformModel)SqlJobFixture.step(model, CreateTableTransformModel.TRANSFORMATION_CLASS);
        step.addDataSource(SqlJobFixture.table(model, orders));
        model.propagateFromSourcesToTargets(step);
        // Only pass-through is set, so the connection is made on the source library ora, with the
        // query in parentheses.
        step.setPassThru(true);

        String code = SqlJobFixture.code(step);
        // After the query's closing parenthesis there must be a semicolon before execute (commit)
        // by ora, or the pattern fails.
        assertTrue(code, code.matches("(?s).*connection to ora\\s*\\(.*\\)\\s*;\\s*execute \\(commit\\) by ora;.*"));
    }

    /** A change of the pre-target action reaches its option, not an option named after the event. */
    @Test
    public void targetActionChangeReachesItsOption() throws Exception
    {
        DesignTimeJobModel model = new SqlJobFixture().job("Action");
        CreateTableTransformModel step =
            (CreateTableTransformModel)SqlJobFixture.step(model, CreateTableTransformModel.TRANSFORMATION_CLASS);
        // The option model is fetched before the setter, so the change must reach an option model
        // that already exists.
        step.getOptionModel();
        step.setPreTargetPassThruAction("truncate");
        // The value is read under the option's own name, preTargetPassthruAction.
        assertEquals("truncate", step.getOptionModel().getOptionValue("preTargetPassthruAction"));
    }
}
