package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.other.IServer;

/**
 * What code generation runs in: the job, the server the code is generated for, whether names are
 * quoted, and the work table name counter.
 */
public interface ICodeGenerationEnvironment
{
    IJob getJob();

    IServer getDefaultServer();

    boolean isQuoting();

    void setQuoting(boolean bQuoting);

    /** True when statistics collection is to be left out of the generated code. */
    boolean isDisablePerformanceStatistics();

    void setDisablePerformanceStatistics(boolean bDisable);

    String getUniqueWorkTableName();

    /** A new top-level code segment. */
    ICodeSegment createCodeSegment(Object owner);
}
