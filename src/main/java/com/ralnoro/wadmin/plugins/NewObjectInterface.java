package com.ralnoro.wadmin.plugins;

import com.ralnoro.plugins.PluginInterface;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;

/**
 * A plug-in of the New Object wizard: it adds its own tabs to the wizard and creates the new object when the wizard finishes.
 */
public interface NewObjectInterface extends PluginInterface {

    /** @return the dot-separated folder path of the plug-in's node in the wizard's tree */
    String getCategory();

    /**
     * Add the plug-in's tabs and their transitions to the wizard.
     *
     * @param wizardDialog the wizard
     * @param wizardModel the wizard's transition model
     * @return false if the wizard cannot go on
     */
    boolean initializeWizard(WAWizardDialog wizardDialog, WATransitionWizardModel wizardModel);

    /** @return the name of the first of the plug-in's tabs */
    String getInitialTabName();
}
