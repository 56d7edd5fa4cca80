/*
 * Builds Hadoop jobs in a DesignTimeJobModel step by step, as the job editor would, using the
 * helpers of HadoopTestSupport, and checks the fragments of the generated code. The container's
 * steps are made the way its New Step menu makes them: the type is looked up in TransformManager,
 * the transform is created by the model's object factory with the container's ID as parent, and
 * the result is registered with addHadoopStep. One test builds a container with a Pig step and a
 * MapReduce step, followed by a separate transfer. Another saves such a job, reopens it and
 * generates code from the copy. A third checks that a read-only MapReduce tab leaves no check box
 * enabled.
 */
package com.ralnoro.wadmin.transforms.hadoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.wadmin.transforms.hadoop.common.IHadoopStatementTransform;
import com.ralnoro.wadmin.transforms.hadoop.filesystem.TransferToHadoopTransformModel;
import com.ralnoro.wadmin.transforms.mapreduce.MapReduceTransformModel;
import com.ralnoro.wadmin.transforms.mapreduce.visuals.MapReducePropertyTab;
import com.ralnoro.wadmin.transforms.pig.PigTransformModel;
import com.ralnoro.wadmin.visuals.TransformManager;
import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.JCheckBox;

import org.junit.Test;

/**
 * A job with a Hadoop container that holds a Pig step and a MapReduce step, then a transfer of a
 * local file to Hadoop, as a new user builds it in the job editor.
 */
public class HadoopContainerTest extends HadoopTestSupport {

    @Test
    public void containerWithPigAndMapReduceThenTransferToHadoop() throws Exception {
        DesignTimeJobModel model = openNewJob();
        IJob job = model.getJob();
        IDataObject raw = table(model, s_rawTable, "ExternalTable");
        IDataObject clean = table(model, s_cleanTable, "ExternalTable");
        IDataObject totals = table(model, s_totalsTable, "ExternalTable");

        // the container, its tables and server (Hadoop Options tab)
        HadoopTransformModel hadoop = (HadoopTransformModel) addTransform(job, "Hadoop");
        // raw is the container's source, and clean and totals are its targets. The expected code
        // deletes both target paths with hdfs delete before the Pig statement.
        hadoop.addDataSource(raw);
        hadoop.addDataTarget(clean);
        hadoop.addDataTarget(totals);
        hadoop.setHadoopServer(server(model));
        // openTabs returns the class names of the tabs it opened. The container must show its run
        // tab and its configuration options tab.
        List<String> lTabs = openTabs(hadoop);
        assertTrue(lTabs.toString(), lTabs.contains("HadoopRunPropertyTab") && lTabs.contains("ConfigOptionsPropertyTab"));

        // the Pig step (New Step menu of the Hadoop Steps tab)
        PigTransformModel pig = (PigTransformModel) addStep(hadoop, "Pig");
        pig.addDataSource(raw);
        pig.addDataTarget(clean);
        // Only the first line of this Pig code is checked. Inside the generated put string each
        // single quote is doubled, so '/user/etl/sales_raw.csv' becomes
        // ''/user/etl/sales_raw.csv'' and PigStorage(',') becomes PigStorage('','').
        pig.getPigCodeContainer().setUserWrittenCode(
            "raw = LOAD '/user/etl/sales_raw.csv' USING PigStorage(',');\nSTORE raw INTO '/user/etl/sales_clean';");
        // A registered UDF jar is expected in the pig statement as
        // registerjar="/opt/jars/piggybank.jar".
        pig.addUdfJar(pig.createFileObject("/opt/jars/piggybank.jar"));
        lTabs = openTabs(pig);
        assertTrue(lTabs.toString(), lTabs.contains("PigCodePropertyTab"));

        // the MapReduce step
        MapReduceTransformModel mr = (MapReduceTransformModel) addStep(hadoop, "MapReduce");
        mr.addDataSource(clean);
        mr.addDataTarget(totals);
        mr.addJarToList(mr.createFileObject("/opt/jars/sales.jar"));
        // Each class name is set together with its flag. The expected mapreduce statement carries
        // both map= and reduce= with these names.
        mr.setIsMapper(true);
        mr.setMapperClass("org.example.SalesMapper");
        mr.setIsReducer(true);
        mr.setReducerClass("org.example.SalesReducer");
        lTabs = openTabs(mr);
        assertTrue(lTabs.toString(), lTabs.contains("MapReducePropertyTab"));

        // then the transfer of a local file to Hadoop
        TransferToHadoopTransformModel transfer = (TransferToHadoopTransformModel) addTransform(job, "TransferToHadoop");
        // The expected transfer code first deletes the target path /user/etl/sales_raw.csv. It
        // then copies /data/sales.csv from local to that same path as out=.
        transfer.addDataSource(table(model, s_localSales, "ExternalTable"));
        transfer.addDataTarget(raw);
        // The tabs are opened only so they get the chance to load; the list of names is not
        // checked here.
        openTabs(transfer);

        String sCode = generate(job);
        // The fragments are listed in the order the code must hold them. "proc hadoop", ";" and
        // "run;" each appear twice, once for the container and once for the transfer.
        assertInOrder(sCode,
            // the container: the server's configuration, the Pig code file, PROC HADOOP with the login
            "<name>fs.defaultFS</name>", "filename " + pig.getPigFileRef() + " temp;",
            "put 'raw = LOAD ''/user/etl/sales_raw.csv'' USING PigStorage('','');';",
            "proc hadoop", "options = " + hadoop.getConfigFileRef(), "username=\"etluser\" password=\"secret\";",
            "hdfs delete=\"/user/etl/sales_clean\";", "hdfs delete=\"/user/etl/sales_totals\";",
            "pig code=" + pig.getPigFileRef(), "registerjar=\"/opt/jars/piggybank.jar\"", ";",
            "mapreduce", "input=\"/user/etl/sales_clean\"", "output=\"/user/etl/sales_totals\"",
            "jar=\"/opt/jars/sales.jar\"", "map=\"org.example.SalesMapper\"", "reduce=\"org.example.SalesReducer\"",
            ";", "run;",
            // the transfer: its own PROC HADOOP on the target's server
            "proc hadoop", "username=\"etluser\"", "hdfs delete=\"/user/etl/sales_raw.csv\";",
            "hdfs copyFromLocal=\"/data/sales.csv\"", "out=\"/user/etl/sales_raw.csv\"", ";", "run;");
    }

    @Test
    public void savedContainerReopensWithItsSteps() throws Exception {
        DesignTimeJobModel model = openNewJob();
        IDataObject clean = table(model, s_cleanTable, "ExternalTable");
        HadoopTransformModel hadoop = (HadoopTransformModel) addTransform(model.getJob(), "Hadoop");
        hadoop.addDataSource(clean);
        hadoop.setHadoopServer(server(model));
        // Post code set on the container is expected after the steps' statements and before run;
        // in the code generated from the reopened job.
        hadoop.setHadoopPostCode("hdfs mkdir='/user/etl/archive';");
        PigTransformModel pig = (PigTransformModel) addStep(hadoop, "Pig");
        pig.addDataSource(clean);
        pig.getPigCodeContainer().setUserWrittenCode("clean = LOAD '/user/etl/sales_clean';\nDUMP clean;");
        // The extra statement option is expected at the end of the pig statement, giving
        // "parameters_override;".
        pig.setAdditionalStatementOptions("parameters_override");
        MapReduceTransformModel mr = (MapReduceTransformModel) addStep(hadoop, "MapReduce");
        mr.addDataSource(clean);
        mr.addDataTarget(table(model, s_totalsTable, "ExternalTable"));
        mr.addJarToList(mr.createFileObject("/opt/jars/sales.jar"));
        mr.setIsMapper(true);
        mr.setMapperClass("org.example.SalesMapper");
        model.saveToOMR(Workspace.getMdFactory());

        // A new model is built from the saved job's ID and loaded from metadata. The checks below
        // therefore see only what was stored, not the objects built above.
        DesignTimeJobModel reopened = DesignTimeJobModel.createModelForExistingJob(model.getJobID());
        reopened.loadFromOMR(Workspace.getMdFactory());
        // The container is the only transform added to the job, so it is the first one.
        HadoopTransformModel hadoop2 = (HadoopTransformModel) reopened.getJob().getTransforms()[0];
        IHadoopStatementTransform[] aSteps = hadoop2.getHadoopSteps();
        // Both steps must come back, in the order they were added: Pig first, then MapReduce.
        assertEquals(2, aSteps.length);
        PigTransformModel pig2 = (PigTransformModel) aSteps[0];

        String sCode = generate(reopened.getJob());
        // The fileref is read from the reopened Pig step, because the filename statement and the
        // pig code= option must use the same name.
        assertInOrder(sCode, "filename " + pig2.getPigFileRef() + " temp;", "put 'clean = LOAD ''/user/etl/sales_clean'';';",
            "proc hadoop", "username=\"etluser\"", "pig code=" + pig2.getPigFileRef(), "parameters_override;",
            "mapreduce", "input=\"/user/etl/sales_clean\"", "output=\"/user/etl/sales_totals\"", "jar=\"/opt/jars/sales.jar\"",
            "map=\"org.example.SalesMapper\"", ";", "hdfs mkdir='/user/etl/archive';", "run;");
    }

    @Test
    public void readOnlyMapReduceStepOffersNoCheckBoxes() throws Exception {
        DesignTimeJobModel model = openNewJob();
        HadoopTransformModel hadoop = (HadoopTransformModel) addTransform(model.getJob(), "Hadoop");
        MapReduceTransformModel mr = (MapReduceTransformModel) addStep(hadoop, "MapReduce");
        // the step's tab in a read-only properties dialog, loaded as its tab group loads it
        MapReducePropertyTab tab = new MapReducePropertyTab(mr);
        WAPropertyTabGroup group = new WAPropertyTabGroup();
        group.addTab(tab.getName(), tab);
        group.setEditable(false);
        group.loadTab(tab);

        assertNull("a check box is enabled in a read-only dialog", enabledCheckBox(tab));
        // Called after the check so that the tab finishes as a dialog would finish it.
        tab.saveSettingsAndCleanUp();
    }

    /**
     * Searches the component tree depth-first and returns the first enabled JCheckBox, or null if
     * there is none. A JCheckBox is itself a Container, so a disabled one is searched through like
     * any other container.
     */
    private static JCheckBox enabledCheckBox(Container parent) {
        for (Component child : parent.getComponents()) {
            if (child instanceof JCheckBox && child.isEnabled())
                return (JCheckBox) child;
            if (child instanceof Container) {
                JCheckBox box = enabledCheckBox((Container) child);
                if (box != null)
                    return box;
            }
        }
        return null;
    }

    /** A new step of the container, as its New Step menu makes it. */
    private static ITransform addStep(HadoopTransformModel hadoop, String sTypeID) throws Exception {
        // Looks up the type by its ID. A missing type fails the test with that ID in the message.
        TransformationType type = TransformManager.getInstance().getTransformationType(sTypeID);
        assertNotNull("no transformation type " + sTypeID, type);
        // The container's ID is passed as the parent. The cast to IHadoopStatementTransform throws
        // if the type does not make a step.
        ITransform step = hadoop.getModel().getObjectFactory().createNewTransform(type.getTypeID(), hadoop.getID());
        hadoop.addHadoopStep((IHadoopStatementTransform) step);
        return step;
    }
}
