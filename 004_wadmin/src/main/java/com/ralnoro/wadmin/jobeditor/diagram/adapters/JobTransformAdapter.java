package com.ralnoro.wadmin.jobeditor.diagram.adapters;

import com.ralnoro.etl.models.job.transforms.JobTransformModel;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.wadmin.drill.DrillComponent;
import com.ralnoro.wadmin.jobeditor.diagram.DiagramTab;
import com.ralnoro.wadmin.run.RunModel;

/**
 * Adapter of a job used as a step of another job; the user can open the inner job's diagram in
 * place of the outer one.
 */
public class JobTransformAdapter extends DataTransformAdapter implements IDrillableAdapter {

    private final JobTransformModel m_transform;

    /**
     * @param transform the step that runs the inner job
     */
    public JobTransformAdapter(JobTransformModel transform) {
        super(transform);
        m_transform = transform;
    }

    /**
     * The diagram of the inner job, loaded from the repository, running under the outer job's run.
     */
    public DrillComponent getDrillComponent(RunModel mdlRun) {
        DiagramTab tab = new DiagramTab(DesignTimeJobModel.createModelForExistingJob(m_transform.getInnerJob().getID()));
        tab.load();
        tab.setRunModel(mdlRun);
        return tab;
    }
}
