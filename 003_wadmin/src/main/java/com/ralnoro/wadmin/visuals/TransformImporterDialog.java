/*
 * Builds the transform importer dialog: its title comes from this class's resource bundle, its
 * help points at the importer topic, and a TransformImporterTab is installed as its main panel.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

public class TransformImporterDialog extends WAPropertyDialog
{

    //{{RESOURCES
    private static WAdminResource bundle = new WAdminResource(
            TransformImporterDialog.class);
    //}}

    public TransformImporterDialog()
    {
        super(Workspace.getWorkspace(), bundle
                .getString("TransformImporterDialog.title.txt"), true);

        setHelpProduct("wdb");
        setHelpTopic("trans_importer");
        setMainPanel(new TransformImporterTab());
    }

}
