package com.ralnoro.wadmin.jobeditor.diagram.adapters;

import com.ralnoro.wadmin.drill.DrillComponent;
import com.ralnoro.wadmin.run.RunModel;

/**
 * An adapter whose object the user can open in place, for example a job used as a step of the
 * job being edited.
 */
public interface IDrillableAdapter extends IDiagramNodeAdapter {

    /**
     * @param mdlRun the run of the outer job, or null
     * @return the component that shows the object
     */
    DrillComponent getDrillComponent(RunModel mdlRun);
}
