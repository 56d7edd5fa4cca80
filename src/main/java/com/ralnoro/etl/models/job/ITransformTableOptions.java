package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.impl.PhysicalTablePromptModelCollection;
import com.ralnoro.etl.models.other.IServer;

/**
 * The options a step sets on one of its tables (data set options).
 */
public interface ITransformTableOptions
{
    IPhysicalTable getTable();

    PhysicalTablePromptModelCollection getOptionModel();

    /** The table options as text (for a target). */
    String getTableOptions(IServer server);

    /** The table options as text: "name=value" pairs. */
    String getTableOptions(boolean bSource, IServer server);

    /** The options with the extra text added. */
    String getTableOptions(boolean bSource, String sPrefix, String sAdditional, IServer server);
}
