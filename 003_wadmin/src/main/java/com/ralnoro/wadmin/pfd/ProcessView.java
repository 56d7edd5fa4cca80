package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.OMAView;
import com.ralnoro.workspace.WAdminResource;

public class ProcessView extends OMAView {
    static WAdminResource bundle = (new WAdminResource(ProcessView.class
    ));
    
    /** The PFD panel shown by this view.
     */
    protected PFDPanel m_PFDFrame = null;
    
    /** The job metadata this view belongs to.
     */
    protected CMetadata m_job = null;
    
    /** Constructor.
     */
    public ProcessView(CMetadata job) {
        super();
        
        m_job = job;
        // Registers this view with the job, so this constructor needs a non-null job.
        job.getViewList().add(this);
    }
    
    /**
     * Leaves m_job null and registers with no job's view list.
     */
    public ProcessView(){

    }
}
