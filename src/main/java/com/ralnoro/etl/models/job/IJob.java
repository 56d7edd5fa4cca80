package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.data.IFolder;

import java.util.List;

/**
 * A job: its steps in the order they run, and the job's settings.
 */
public interface IJob extends ICodeGenerator, com.ralnoro.etl.models.IComplexPersistableObject
{
    /** The steps in order. */
    ITransform[] getTransforms();

    void addTransform(ITransform transform);

    void addTransform(int iIndex, ITransform transform);

    void removeTransform(ITransform transform);

    IFolder getFolder();

    boolean isCollectingDiagnostics();

    void setCollectDiagnostics(boolean bCollect);

    boolean isCollectingStatistics();

    void setCollectStatistics(boolean bCollect);

    boolean isCollectingTableStatistics();

    void setCollectTableStatistics(boolean bCollect);

    boolean isMappingAutomatically();

    void setMapAutomatically(boolean bMap);

    boolean isPropagatingAutomatically();

    void setPropagateAutomatically(boolean bPropagate);

    /** 0: from sources to targets, 1: from targets to sources. */
    int getAutomaticPropagationDirection();

    void setAutomaticPropagationDirection(int iDirection);

    boolean isDisableCheckpoints();

    void setDisableCheckpoints(boolean bDisable);

    /** The library restarted jobs keep their temporary tables in (a library model), or null. */
    Object getAlternateTemporaryLibrary();

    void setAlternateTemporaryLibrary(Object library);

    /** The library the checkpoint state is kept in, or null. */
    Object getCheckpointStateLibrary();

    void setCheckpointStateLibrary(Object library);

    Double getDISVersion();

    /** Names of the steps that could not be loaded. */
    List getInvalidTransformationStepsList();
}
