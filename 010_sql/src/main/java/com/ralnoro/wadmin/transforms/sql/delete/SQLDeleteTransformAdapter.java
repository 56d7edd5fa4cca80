package com.ralnoro.wadmin.transforms.sql.delete;

import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.transforms.sql.SQLTransformAdapter;
import com.ralnoro.workspace.WAPropertyTab;

import java.util.List;

/**
 * Diagram adapter of the SQL Delete transform: physical tables in (the tables its condition
 * reads) and the one physical table it deletes from out; its own tab chooses what to delete.
 */
public class SQLDeleteTransformAdapter extends SQLTransformAdapter
{
    private static final IPortDescription[] INPUT_PORTS = createPhysicalTablePorts(true);
    private static final IPortDescription[] OUTPUT_PORTS = createPhysicalTablePorts(false);

    private final SQLDeleteTransformModel m_transform;

    public SQLDeleteTransformAdapter(SQLDeleteTransformModel transform)
    {
        super(transform, "options_tab_sql_delete");
        m_transform = transform;
    }

    public IPortDescription[] getInputPortDescriptions()
    {
        return INPUT_PORTS;
    }

    public IPortDescription[] getOutputPortDescriptions()
    {
        return OUTPUT_PORTS;
    }

    /** The delete maps no columns: it has no mappings panel. */
    public WAPropertyTab getNodeDetailsPanel()
    {
        return null;
    }

    /** The Delete tab: delete type, truncate options and WHERE. */
    protected void addTransformTabs(List lTabs)
    {
        lTabs.add(new SQLDeletePropertyTab(m_transform));
    }
}
