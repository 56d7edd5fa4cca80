/*
 * Builds a job with one table using SqlJobFixture, adds a delete step through its transformation
 * class, links the table as the step's output and checks the generated code. A second job gets a
 * model listener that records the event types the step fires when its truncate option and its SQL
 * options are set.
 */
package com.ralnoro.wadmin.transforms.sql;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.transforms.sql.delete.SQLDeleteTransformModel;
import com.ralnoro.wadmin.transforms.sql.update.model.SQLUpdateWhere;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * SQL Delete: a step made by its plug-in that deletes the rows of its target that meet a
 * condition; and the event its truncate option fires.
 */
public class SQLDeleteTransformTest
{
    @Test
    public void deletesTheRowsThatMeetTheCondition() throws Exception
    {
        SqlJobFixture fx = new SqlJobFixture();
        Root dim = fx.table(fx.library("Warehouse", "dwh", "BASE"), "CUST_DIM",
            new String[] { "CUST_ID:N", "STATUS:C" });
        DesignTimeJobModel model = fx.job("Purge customers");
        SQLDeleteTransformModel step =
            (SQLDeleteTransformModel)SqlJobFixture.step(model, SQLDeleteTransformModel.TRANSFORMATION_CLASS);
        // Connecting the table as the step's output must report success, because the generated
        // statement takes its target from this link as dwh.CUST_DIM.
        assertTrue(SqlJobFixture.adapter(step).connectToOutput(SqlJobFixture.table(model, dim), 1));
        // The condition delete type makes the code use the WHERE object, which wraps its text in
        // parentheses: STATUS = 'closed' becomes where (STATUS = 'closed').
        step.setDeleteType(SQLDeleteTransformModel.DELETE_TYPE_CONDITION);
        ((SQLUpdateWhere)step.getWhereObject()).setConditionText("STATUS = 'closed'");

        String code = SqlJobFixture.code(step);
        // (?s) lets .* cross line breaks, and \s+ between the clauses accepts whatever line breaks
        // or indentation the generator puts there.
        assertTrue(code, code.matches("(?s).*proc sql;\\s+delete from dwh\\.CUST_DIM\\s+where \\(STATUS = 'closed'\\)\\s*;\\s*quit;.*"));
    }

    /** A change of the truncate option is not announced as a change of the SQL options. */
    @Test
    public void truncateOptionFiresItsOwnEvent() throws Exception
    {
        DesignTimeJobModel model = new SqlJobFixture().job("Truncate");
        final SQLDeleteTransformModel step =
            (SQLDeleteTransformModel)SqlJobFixture.step(model, SQLDeleteTransformModel.TRANSFORMATION_CLASS);
        // Collects event types in the order the listener receives them, so index 0 belongs to the
        // truncate option and index 1 to the SQL options.
        final List lTypes = new ArrayList();
        model.addModelListener(new IModelListener()
        {
            public void modelChanged(ModelEvent ev)
            {
                // Only events whose model object is this step are counted, so other events of the
                // job model cannot change the count of two.
                if (ev.getModelObject() == step)
                    lTypes.add(ev.getType());
            }
        });
        step.setTruncateOption("reuse storage");
        step.setSQLOptions("undo_policy = none");
        // Each setter must fire exactly one event about the step, and the next assertion then
        // needs the two types to differ.
        assertTrue(lTypes.toString(), lTypes.size() == 2);
        assertFalse(lTypes.toString(), lTypes.get(0).equals(lTypes.get(1)));
    }
}
