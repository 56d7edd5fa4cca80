/*
 * Property dialog, owned by the workspace window, whose title is formatted from the job's name and
 * whose main panel is a WADeployToStoredProcessTab for the same job, which is also set as the
 * dialog's metadata object.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.Job;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

public class WADeployToStoredProcessDialog extends WAPropertyDialog
{
   protected static WAdminResource bundle = new WAdminResource(WADeployToStoredProcessDialog.class);

   public WADeployToStoredProcessDialog(Job job)
   {
      super(Workspace.getWorkspace(), bundle.messageString("WADeployToStoredProcessDialog.title.txt", job.getName()), true);
      setMetadataObject(job);
      setMainPanel( new WADeployToStoredProcessTab(job) );
   }
}
