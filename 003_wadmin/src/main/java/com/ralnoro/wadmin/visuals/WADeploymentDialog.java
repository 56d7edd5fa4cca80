/*
 * Property dialog whose title includes the job's name; it sets the job as its metadata object and
 * shows one WADeploymentTab as its main panel.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.Job;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

public class WADeploymentDialog extends WAPropertyDialog {
	
    public WADeploymentDialog(Job job) {
    	super(Workspace.getWorkspace(),  bundle.messageString("WADeploymentDialog.title.txt", job.getName()), true);
        setMetadataObject( job );
        setMainPanel(new WADeploymentTab(job));
    }	
    
	protected static WAdminResource bundle = new WAdminResource(WADeploymentDialog.class);
}
