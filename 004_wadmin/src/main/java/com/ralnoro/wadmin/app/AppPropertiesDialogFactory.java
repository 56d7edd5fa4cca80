package com.ralnoro.wadmin.app;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.wadmin.visuals.common.CodeGenerationController;
import com.ralnoro.wadmin.visuals.common.CodePane;
import com.ralnoro.wadmin.visuals.common.ExtendedAttributesTab;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Frame;

/**
 * Shows the properties of a job of the newer job model: its general settings, notes, extended
 * attributes and the code it generates.
 */
public class AppPropertiesDialogFactory {

    private static AppPropertiesDialogFactory s_instance;

    private AppPropertiesDialogFactory() {
    }

    /** @return the factory */
    public static synchronized AppPropertiesDialogFactory getInstance() {
        if (s_instance == null)
            s_instance = new AppPropertiesDialogFactory();
        return s_instance;
    }

    /**
     * Show a job's properties.
     *
     * @param owner the frame the dialog belongs to
     * @param job the job
     */
    public void showPropertiesDialog(Frame owner, IJob job) {
        showPropertiesDialog(owner, job.getModel(), job);
    }

    /**
     * Show the properties of an object of a model; the edits become one undoable change of the
     * model.
     *
     * @param owner the frame the dialog belongs to
     * @param model the model the object belongs to
     * @param obj the object
     */
    public void showPropertiesDialog(Frame owner, IModel model, IObject obj) {
        WAPropertyTab[] aTabs;
        if (obj instanceof IJob)
            aTabs = new WAPropertyTab[] {
                new GeneralTab(obj),
                new NotesTab(obj),
                new ExtendedAttributesTab(obj),
                new CodePane(null, new CodeGenerationController((IJob) obj), "SAS")
            };
        else
            aTabs = new WAPropertyTab[] {new GeneralTab(obj), new NotesTab(obj), new ExtendedAttributesTab(obj)};
        ModelUIUtilities.showPropertiesDialog(obj, aTabs);
    }
}
