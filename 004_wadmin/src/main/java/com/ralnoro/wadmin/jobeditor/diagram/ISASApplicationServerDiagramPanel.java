package com.ralnoro.wadmin.jobeditor.diagram;

import com.ralnoro.wadmin.run.RunModel;
import com.ralnoro.wadmin.validate.ValidateModel;

import javax.swing.JToolBar;

/**
 * A diagram of a job that runs its job on an application server: it holds the run and the
 * validation it shows, and a tool bar its host may place above it.
 */
public interface ISASApplicationServerDiagramPanel {

    /** @param mdlRun the run the diagram shows, or null */
    void setRunModel(RunModel mdlRun);

    /** @return the run the diagram shows, or null */
    RunModel getRunModel();

    /** @param mdlValidate the validation the diagram shows, or null */
    void setValidateModel(ValidateModel mdlValidate);

    /** @return the validation the diagram shows, or null */
    ValidateModel getValidateModel();

    /** @param tools the tool bar placed above the diagram, or null for none */
    void setToolBar(JToolBar tools);

    /** @return the tool bar placed above the diagram, or null */
    JToolBar getToolBar();

    /** @return true if the tool bar is shown */
    boolean isToolBarVisible();
}
