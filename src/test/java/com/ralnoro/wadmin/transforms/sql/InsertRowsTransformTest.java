/*
 * Tests the SQL Insert Rows step. In the first test a source linked on the diagram is inserted
 * into an existing table that replaces the step's default target. The code must name the target's
 * columns, select the mapped source columns and hold exactly one status check. The second test
 * puts an Oracle hint in the target's table options and expects it between insert and into, with
 * its slash and star characters each wrapped in %str.
 */
package com.ralnoro.wadmin.transforms.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.transforms.sql.insert.InsertRowsTransformModel;

import org.junit.Test;

/**
 * SQL Insert Rows: a step made by its plug-in, reading a source into an existing table; and where
 * Oracle hints go.
 */
public class InsertRowsTransformTest
{
    @Test
    public void insertsTheSelectedRowsIntoTheTargetColumns() throws Exception
    {
        SqlJobFixture fx = new SqlJobFixture();
        Root lib = fx.library("Warehouse", "dwh", "BASE");
        Root customers = fx.table(lib, "CUSTOMERS", new String[] { "CUST_ID:N", "CUST_NAME:C" });
        Root dim = fx.table(lib, "CUST_DIM", new String[] { "CUST_ID:N", "CUST_NAME:C" });
        DesignTimeJobModel model = fx.job("Load customers");
        InsertRowsTransformModel step =
            (InsertRowsTransformModel)SqlJobFixture.step(model, InsertRowsTransformModel.TRANSFORMATION_CLASS);
        // The source is linked to the step's input as on the diagram, and the call must report
        // success.
        assertTrue(SqlJobFixture.adapter(step).connectToInput(SqlJobFixture.table(model, customers), 1));
        // CUST_DIM replaces the default target, and mapColumns pairs its columns with the source's
        // equal names CUST_ID and CUST_NAME.
        step.replaceTargetTable((ITable)step.getDataTargets()[0], SqlJobFixture.table(model, dim), null);
        step.mapColumns();

        String code = SqlJobFixture.code(step);
        assertTrue(code, code.matches("(?s).*insert into dwh\\.CUST_DIM \\(CUST_ID, CUST_NAME\\)\\s+select\\s+"
            + "CUSTOMERS\\.CUST_ID as CUST_ID,\\s+CUSTOMERS\\.CUST_NAME as CUST_NAME.*from\\s+dwh\\.CUSTOMERS;.*"));
        // split yields one more piece than there are matches, so length minus one counts the
        // checks. For example, one match gives two pieces and a count of 1.
        assertEquals("one status check", 1, code.split("%if \\(&syscc gt 4\\)").length - 1);
    }

    /** Oracle hints stand between INSERT and INTO. */
    @Test
    public void hintsFollowInsert() throws Exception
    {
        SqlJobFixture fx = new SqlJobFixture();
        Root lib = fx.library("Oracle", "ORA", "ORACLE");
        Root sales = fx.table(lib, "SALES", new String[] { "ID:N", "AMOUNT:N" });
        Root hist = fx.table(lib, "SALES_HIST", new String[] { "ID:N", "AMOUNT:N" });
        DesignTimeJobModel model = fx.job("Archive sales");
        InsertRowsTransformModel step =
            (InsertRowsTransformModel)SqlJobFixture.step(model, InsertRowsTransformModel.TRANSFORMATION_CLASS);
        step.addDataSource(SqlJobFixture.table(model, sales));
        IPhysicalTable target = (IPhysicalTable)SqlJobFixture.table(model, hist);
        step.replaceTargetTable((ITable)step.getDataTargets()[0], target, null);
        step.mapColumns();
        step.setPassThru(true);
        // The hint is set on the table options of the target that replaceTargetTable put in place,
        // under the ORHINTS option.
        step.getTableOptionObject(target, false).getOptionModel().setOptionValue("ORHINTS", "/*+ APPEND */");

        String code = SqlJobFixture.code(step);
        // In the expected code each / and * of the hint is wrapped in %str, while + and APPEND
        // stay as they are, and into is followed by the bare table name.
        assertTrue(code, code.contains("insert %str(/)%str(*)+ APPEND %str(*)%str(/) into SALES_HIST"));
    }
}
