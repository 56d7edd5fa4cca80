package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.OMAView;
import com.ralnoro.workspace.WAdminResource;

public class ProcessView extends OMAView {
    static Class processViewClass;
    /**
     * Resolved once at class load through the cached class lookup.
     */
    static WAdminResource bundle = (new WAdminResource(processViewClass==null? (processViewClass=classForName("com.ralnoro.wadmin.pfd.ProcessView"))
    :processViewClass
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
    
    static Class classForName(String s) {
        Class c;
        try {
            c = Class.forName(s);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
        return(c);
    }
}
