/*
 * Checks three rules of the Hadoop container and its steps. Changing the post code must fire only
 * the post-code event type. Undo and redo of a step's statement options must leave its PROC
 * options as they are. The default of the configuration fileref option must match the container's
 * own fileref at one character. EventTypes records each event's type through the model's listener
 * interface, so the first test can see which events setHadoopPostCode fires.
 */
package com.ralnoro.wadmin.transforms.hadoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.wadmin.transforms.hadoop.common.HadoopOptionModel;
import com.ralnoro.wadmin.transforms.hadoop.common.HadoopStatementOptionModel;
import com.ralnoro.wadmin.transforms.hadoop.common.IHadoopTransform;
import com.ralnoro.wadmin.transforms.mapreduce.MapReduceTransformModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Rules of the Hadoop container and its steps that the options tabs and undo rely on.
 */
public class HadoopStepRulesTest extends HadoopTestSupport {

    /** Records the types of the model's events. */
    static class EventTypes implements IModelListener {
        /**
         * Types are kept in the order they arrive, and duplicates are kept too.
         */
        final List<String> m_lTypes = new ArrayList<String>();

        public void modelChanged(ModelEvent ev) {
            m_lTypes.add(ev.getType());
        }
    }

    @Test
    public void postCodeChangeIsReportedAsPostCode() throws Exception {
        DesignTimeJobModel model = openNewJob();
        HadoopTransformModel hadoop = (HadoopTransformModel) addTransform(model.getJob(), "Hadoop");
        EventTypes events = new EventTypes();
        // The listener is registered after the container is added, so events fired while creating
        // it are not recorded.
        model.addModelListener(events);

        hadoop.setHadoopPostCode("hdfs mkdir='/user/etl/archive';");

        assertTrue(events.m_lTypes.toString(), events.m_lTypes.contains(IHadoopTransform.HADOOP_POST_CODE_CHANGED));
        assertFalse(events.m_lTypes.toString(), events.m_lTypes.contains(IHadoopTransform.HADOOP_PRE_CODE_CHANGED));
    }

    @Test
    public void undoOfStatementOptionsLeavesProcOptions() throws Exception {
        DesignTimeJobModel model = openNewJob();
        IJob job = model.getJob();
        HadoopTransformModel hadoop = (HadoopTransformModel) addTransform(job, "Hadoop");
        // This step is made directly by the object factory, with the container's ID as parent, and
        // is not looked up through TransformManager.
        MapReduceTransformModel mr = (MapReduceTransformModel) model.getObjectFactory()
            .createNewTransform("MapReduce", hadoop.getID());
        hadoop.addHadoopStep(mr);
        // The PROC option is set before the prompt edit. The single undo below is expected to
        // revert only the prompt edit and to leave this value in place.
        mr.setAdditionalOptions("procopt");

        // the statement options prompt of the step's advanced options, edited by the user
        IPromptModel options = mr.getAdvancedMapReduceOptionModel();
        // The edit goes through the step's prompt model, and the step's statement options must
        // reflect it right away.
        options.changeOptionValue(HadoopStatementOptionModel.PROMPT_NAME_STATEMENT_OPTIONS, "stmtopt");
        assertEquals("stmtopt", mr.getAdditionalStatementOptions());

        // One undo clears the statement options, and one redo restores them. The PROC options keep
        // "procopt" after both.
        model.getUndoManager().undo();
        assertNull(mr.getAdditionalStatementOptions());
        assertEquals("procopt", mr.getAdditionalOptions());
        model.getUndoManager().redo();
        assertEquals("stmtopt", mr.getAdditionalStatementOptions());
        assertEquals("procopt", mr.getAdditionalOptions());

        // the configuration file's fileref: the option's default has the index of the step's own
        IPromptModel procOptions = hadoop.getOptionModel();
        // The default value is cast to String, which throws if the definition holds another type.
        String sDefault = (String) procOptions.findDefinition(HadoopOptionModel.PROMPT_NAME_CONFIG_FILE_REF).getDefaultValue();
        // Compares only the character at index 7 of the two filerefs. charAt throws if either
        // string is shorter than eight characters.
        assertEquals(hadoop.getConfigFileRef().charAt(7), sDefault.charAt(7));
    }
}
