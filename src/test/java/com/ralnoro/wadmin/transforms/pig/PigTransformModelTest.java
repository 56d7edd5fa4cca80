/*
 * Tests the Pig step inside a Hadoop container of a new job. The first test sets the parameters
 * fileref twice, to equal text held in different String objects. A model listener counts the
 * PARAMETERS_FILEREF_VALUE_CHANGED events, and the test expects exactly one. It also expects the
 * value in the PIG_PARAMETER_FILE_REF option. The second test adds two UDF jars, saves the job and
 * loads it into a new model by its job ID. It expects the jars back in the order they were added.
 */
package com.ralnoro.wadmin.transforms.pig;

import static org.junit.Assert.assertEquals;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IFile;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.wadmin.transforms.hadoop.HadoopTestSupport;
import com.ralnoro.wadmin.transforms.hadoop.HadoopTransformModel;
import com.ralnoro.workspace.Workspace;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The Pig step's parameters fileref: its own change event, which its option follows, and no
 * change for an equal name. Its UDF jars keep their order when the job is reopened.
 */
public class PigTransformModelTest extends HadoopTestSupport {

    @Test
    public void parametersFileRefChangeReachesItsOptionOnce() throws Exception {
        DesignTimeJobModel model = openNewJob();
        PigTransformModel pig = newPigStep(model);
        IPromptModel options = pig.getAdvancedOptionModel();
        final List<String> lTypes = new ArrayList<String>();
        // The listener is added after the step is made, so only events from the setter calls below
        // are counted.
        model.addModelListener(new IModelListener() {
            public void modelChanged(ModelEvent ev) {
                lTypes.add(ev.getType());
            }
        });

        pig.setParametersFileRef("PIGPARMS");
        // This is equal text in a new String object. Counting one event means the step compares
        // the name by content, not by identity.
        pig.setParametersFileRef(new String("PIGPARMS"));

        assertEquals("PIGPARMS", options.getOptionValue("PIG_PARAMETER_FILE_REF"));
        int nChanges = 0;
        for (String sType : lTypes)
            if (PigTransformModel.PARAMETERS_FILEREF_VALUE_CHANGED.equals(sType))
                nChanges++;
        // The full list of event types is the failure text, so a second change event or a missing
        // one shows up with everything else that fired.
        assertEquals(lTypes.toString(), 1, nChanges);
    }

    @Test
    public void udfJarsKeepTheirOrderWhenTheJobIsReopened() throws Exception {
        DesignTimeJobModel model = openNewJob();
        PigTransformModel pig = newPigStep(model);
        pig.addUdfJar(pig.createFileObject("/opt/jars/piggybank.jar"));
        pig.addUdfJar(pig.createFileObject("/opt/jars/sales-udf.jar"));
        // Reopening reads only what was saved, so the jars must be written here for the new model
        // to load them.
        model.saveToOMR(Workspace.getMdFactory());

        DesignTimeJobModel reopened = DesignTimeJobModel.createModelForExistingJob(model.getJobID());
        reopened.loadFromOMR(Workspace.getMdFactory());
        // In the reloaded job the container is expected as the first transform and the Pig step as
        // its first Hadoop step.
        HadoopTransformModel hadoop2 = (HadoopTransformModel) reopened.getJob().getTransforms()[0];
        IFile[] aJars = ((PigTransformModel) hadoop2.getHadoopSteps()[0]).getUdfJars();
        assertEquals(2, aJars.length);
        assertEquals("/opt/jars/piggybank.jar", aJars[0].getFileName());
        assertEquals("/opt/jars/sales-udf.jar", aJars[1].getFileName());
    }

    /** A new Pig step in a new Hadoop container of the job. */
    private static PigTransformModel newPigStep(DesignTimeJobModel model) throws Exception {
        HadoopTransformModel hadoop = (HadoopTransformModel) addTransform(model.getJob(), "Hadoop");
        // The Pig step is made with the container's ID as its owner and added to the container,
        // not to the job itself.
        PigTransformModel pig = (PigTransformModel) model.getObjectFactory().createNewTransform("Pig", hadoop.getID());
        hadoop.addHadoopStep(pig);
        return pig;
    }
}
