/*
 * Builds a job with a Hive step that reads hivelib.ORDERS into ORDER_SUMMARY, gives it two
 * statements and checks the PROC SQL the job generates. The first statement has a target table,
 * and the test expects it as a create table ... as select from connection to hivelib. The second
 * has none, and the test expects it inside an execute ... by hivelib block. Both are expected
 * between one connect to hadoop as hivelib and one disconnect.
 */
package com.ralnoro.wadmin.transforms.hive;

import static org.junit.Assert.assertTrue;

import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.wadmin.transforms.hadoop.HadoopTestSupport;

import java.util.List;

import org.junit.Test;

/**
 * A Hive transform with two HiveQL statements: one that creates the target table from its
 * result, one run as it is.
 */
public class HiveTransformTest extends HadoopTestSupport {

    @Test
    public void twoStatementsInOneProcSql() throws Exception {
        DesignTimeJobModel model = openNewJob();
        HiveTransformModel hive = (HiveTransformModel) addTransform(model.getJob(), HiveTransformModel.TRANSFORMATION_CLASS);
        IPhysicalTable orders = (IPhysicalTable) table(model, s_ordersTable, "PhysicalTable");
        IPhysicalTable summary = (IPhysicalTable) table(model, s_summaryTable, "PhysicalTable");
        hive.addDataSource(orders);
        hive.addDataTarget(summary);

        // the Hive Code tab's New action, twice
        HiveStatement first = newStatement(hive);
        // Only this statement gets a target, and that target is what the expected create table
        // ORDER_SUMMARY as select is tied to.
        first.setTargetTable(summary);
        first.getCodeContainer().setUserWrittenCode("select order_id, sum(amount) as total from orders group by order_id");
        HiveStatement second = newStatement(hive);
        second.getCodeContainer().setUserWrittenCode("drop table if exists orders_staging");
        // Each tab is populated, shown and saved, so the code below is generated after the tabs
        // have written their settings back to the step.
        List<String> lTabs = openTabs(hive);
        assertTrue(lTabs.toString(), lTabs.contains("HiveCodePropertyTab"));

        String sCode = generate(model.getJob());
        assertInOrder(sCode, "proc sql;", "connect to hadoop as hivelib",
            "create table ", "ORDER_SUMMARY", " as select", "from connection to hivelib",
            "select order_id, sum(amount) as total from orders group by order_id", ");",
            "execute", "drop table if exists orders_staging", ") by hivelib;",
            "disconnect from hivelib;", "quit;");
    }

    private static HiveStatement newStatement(HiveTransformModel hive) {
        // The statement's ID comes from the job model, made under the Hive step's ID. Its name is
        // taken before it is added, so each call gets the name the step offers for its next
        // statement.
        HiveStatement statement = new HiveStatement(hive.getModel().createIDForNewObject(hive.getID()), hive.getModel());
        statement.setName(hive.getNewStatementName());
        hive.addHiveStatement(statement);
        return statement;
    }
}
