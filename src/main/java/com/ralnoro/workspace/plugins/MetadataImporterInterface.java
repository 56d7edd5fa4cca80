package com.ralnoro.workspace.plugins;

import com.ralnoro.plugins.PluginInterface;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;

/**
 * A plug-in of the target designer that imports metadata: it adds its tabs to the designer's
 * wizard.
 */
public interface MetadataImporterInterface extends PluginInterface
{
    /**
     * Returns the name of the plug-in's first tab.
     * @return the name
     */
    String getInitialTabName();

    /**
     * Adds the plug-in's tabs and their transitions to a wizard.
     * @param wizard the wizard
     * @param model the wizard's transition model
     * @return true when the tabs were added
     */
    boolean initializeWizard(WAWizardDialog wizard, WATransitionWizardModel model);
}
