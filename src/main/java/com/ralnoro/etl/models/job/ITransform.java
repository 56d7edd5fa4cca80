package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IComplexPersistableObject;

/**
 * A step of a job.
 */
public interface ITransform extends IComplexPersistableObject, ICodeGenerator
{
    /** The transform's type id (the plug-in's model type id, e.g. "Pig"). */
    String getType();

    /** The transform's type as shown to the user. */
    String getDisplayType();

    boolean isCheckpointEnabled();

    void setCheckpointEnabled(boolean bEnabled);

    boolean isCollectingDiagnostics();

    void setCollectDiagnostics(boolean bCollect);

    /** Condition ("Warnings", "Errors") to action ("Continue", "Abort"). */
    java.util.Map getConditionActions();

    void setConditionActions(java.util.Map mapActions);

    /** The step's parameters: name to value, set as macro variables before the step runs. */
    java.util.Map getParameters();

    void setParameters(java.util.Map mapParameters);

    /** Code run before the step's code. */
    String getPreProcessCode();

    void setPreProcessCode(String sCode);

    /** Code run after the step's code. */
    String getPostProcessCode();

    void setPostProcessCode(String sCode);

    /** Adds what a newly created step gets (inputs, outputs, default server...). */
    void addDefaultSettings() throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException;
}
