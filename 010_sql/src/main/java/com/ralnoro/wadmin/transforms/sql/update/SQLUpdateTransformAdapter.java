package com.ralnoro.wadmin.transforms.sql.update;

import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.transforms.sql.SQLTransformAdapter;
import com.ralnoro.wadmin.transforms.sql.update.visuals.SQLUpdateSetPropertyTab;
import com.ralnoro.workspace.WAPropertyTab;

import java.util.List;

/**
 * Diagram adapter of the SQL Update transform: physical tables in (the tables its expressions
 * read) and the one physical table it updates out; its own tab sets the columns and the WHERE
 * clause.
 */
public class SQLUpdateTransformAdapter extends SQLTransformAdapter
{
    private static final IPortDescription[] INPUT_PORTS = createPhysicalTablePorts(true);
    private static final IPortDescription[] OUTPUT_PORTS = createPhysicalTablePorts(false);

    private final SQLUpdateTransformModel m_transform;

    public SQLUpdateTransformAdapter(SQLUpdateTransformModel transform)
    {
        super(transform, "options_tab_sql_update");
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

    /** The update maps no columns: it has no mappings panel. */
    public WAPropertyTab getNodeDetailsPanel()
    {
        return null;
    }

    /** The Update tab: SET and WHERE. */
    protected void addTransformTabs(List lTabs)
    {
        lTabs.add(new SQLUpdateSetPropertyTab(m_transform, m_transform.getSetStatementObject(),
            m_transform.getWhereObject()));
    }
}
