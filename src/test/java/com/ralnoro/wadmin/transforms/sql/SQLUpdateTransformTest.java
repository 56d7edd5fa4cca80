package com.ralnoro.wadmin.transforms.sql;

import static org.junit.Assert.assertTrue;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.transforms.sql.update.SQLUpdateTransformModel;
import com.ralnoro.wadmin.transforms.sql.update.model.SQLUpdateWhere;
import com.ralnoro.workspace.Workspace;

import org.junit.Test;

/**
 * SQL Update: a step made by its plug-in that sets a column of the rows of its target that meet a
 * condition, also once saved and read back.
 */
public class SQLUpdateTransformTest
{
    /**
     * The SET statement and WHERE clause make the code, and are read back with the saved step
     * (parts kept as classifier maps).
     */
    @Test
    public void setsTheColumnOfTheRowsThatMeetTheConditionAlsoOnceSaved() throws Exception
    {
        SQLUpdateTransformModel step = closeCustomers("Close customers");
        String code = SqlJobFixture.code(step);
        assertTrue(code, code.matches(UPDATE_CODE));

        DesignTimeJobModel model = (DesignTimeJobModel)step.getModel();
        model.saveToOMR(Workspace.getMdFactory());
        DesignTimeJobModel reopened = DesignTimeJobModel.createModelForExistingJob(model.getJobID());
        reopened.loadFromOMR(Workspace.getMdFactory());
        code = SqlJobFixture.code(reopened.getJob().getTransforms()[0]);
        assertTrue(code, code.matches(UPDATE_CODE));

        // the job's code as View Source in the Inventory tree generates it
        CodegenRequest request = new CodegenRequest(MdObjectFactory.createObjectStore().getObject(model.getJobID()), null,
                                                    CodegenRequest.SCOPE_JOB, true);
        request.doCodegen();
        assertTrue(request.getErrorMessage() + request.getSource(), request.getSource().matches(UPDATE_CODE));
    }

    /** Turning on all rows alone is kept once the reopened step is saved again. */
    @Test
    public void allRowsAloneIsSaved() throws Exception
    {
        DesignTimeJobModel model = (DesignTimeJobModel)closeCustomers("Close all customers").getModel();
        model.saveToOMR(Workspace.getMdFactory());
        DesignTimeJobModel reopened = DesignTimeJobModel.createModelForExistingJob(model.getJobID());
        reopened.loadFromOMR(Workspace.getMdFactory());
        ((SQLUpdateTransformModel)reopened.getJob().getTransforms()[0]).setIsAllRows(true);
        reopened.saveToOMR(Workspace.getMdFactory());

        DesignTimeJobModel again = DesignTimeJobModel.createModelForExistingJob(model.getJobID());
        again.loadFromOMR(Workspace.getMdFactory());
        String code = SqlJobFixture.code(again.getJob().getTransforms()[0]);
        assertTrue(code, code.matches("(?s).*set STATUS = 'closed'\\s*;\\s*quit;.*"));
    }

    private static final String UPDATE_CODE = "(?s).*proc sql;\\s+update dwh\\.CUST_DIM\\s+set STATUS = 'closed'\\s+"
        + "where \\(CUST_ID > 10\\)\\s*;\\s*quit;.*";

    /** An update step that closes the customers with an id above 10. */
    private static SQLUpdateTransformModel closeCustomers(String sJob) throws Exception
    {
        SqlJobFixture fx = new SqlJobFixture();
        Root dim = fx.table(fx.library("Warehouse", "dwh", "BASE"), "CUST_DIM",
            new String[] { "CUST_ID:N", "STATUS:C" });
        DesignTimeJobModel model = fx.job(sJob);
        SQLUpdateTransformModel step =
            (SQLUpdateTransformModel)SqlJobFixture.step(model, SQLUpdateTransformModel.TRANSFORMATION_CLASS);
        ITable target = SqlJobFixture.table(model, dim);
        assertTrue(SqlJobFixture.adapter(step).connectToOutput(target, 1));
        step.getSetStatementObject().setValueText(target.getColumnWithMatchingName("STATUS"), "'closed'");
        step.setIsAllRows(false);
        ((SQLUpdateWhere)step.getWhereObject()).setConditionText("CUST_ID > 10");
        return step;
    }
}
