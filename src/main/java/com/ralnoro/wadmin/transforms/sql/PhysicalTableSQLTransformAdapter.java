package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

/**
 * Diagram adapter of the SQL steps that change one physical table in place (delete, update):
 * physical tables in (the tables their expressions read) and the changed table out. They map
 * no columns, so they have no mappings panel; their own tabs come from
 * {@link #addTransformTabs}.
 */
public abstract class PhysicalTableSQLTransformAdapter extends SQLTransformAdapter
{
    private static final WAdminResource bundle = WAdminResource.getBundle(PhysicalTableSQLTransformAdapter.class);

    /** Ports that take physical tables only. */
    private static final String[] PHYSICAL_TABLE_TYPES = { "PhysicalTable" };

    private static final IPortDescription[] INPUT_PORTS = { DEFAULT_INPUT_CONTROL_PORT,
        PortDescriptionFactory.getInstance().createDataInputPortDescriptionForDataTransform(
            bundle.getString("SQLTransformAdapter.InputDataPort.ToolTip.txt"), -1, PHYSICAL_TABLE_TYPES) };
    private static final IPortDescription[] OUTPUT_PORTS = { DEFAULT_OUTPUT_CONTROL_PORT,
        PortDescriptionFactory.getInstance().createDataOutputPortDescriptionForDataTransform(
            bundle.getString("SQLTransformAdapter.OutputDataPort.ToolTip.txt"), 1, PHYSICAL_TABLE_TYPES) };

    /**
     * @param transform the transform
     * @param sHelpID the help topic of its options tab
     */
    protected PhysicalTableSQLTransformAdapter(IDataTransform transform, String sHelpID)
    {
        super(transform, sHelpID);
    }

    /** The control port, then a data port for physical tables only. */
    public IPortDescription[] getInputPortDescriptions()
    {
        return INPUT_PORTS;
    }

    /** The control port, then a data port for the physical table changed. */
    public IPortDescription[] getOutputPortDescriptions()
    {
        return OUTPUT_PORTS;
    }

    /** The step maps no columns: it has no mappings panel. */
    public WAPropertyTab getNodeDetailsPanel()
    {
        return null;
    }
}
