package com.ralnoro.wadmin.transforms.sql.delete;

import com.ralnoro.wadmin.transforms.sql.PhysicalTableSQLTransformAdapter;

import java.util.List;

/**
 * Diagram adapter of the SQL Delete transform: physical tables in (the tables its condition
 * reads) and the one physical table it deletes from out; its own tab chooses what to delete.
 */
public class SQLDeleteTransformAdapter extends PhysicalTableSQLTransformAdapter
{
    private final SQLDeleteTransformModel m_transform;

    public SQLDeleteTransformAdapter(SQLDeleteTransformModel transform)
    {
        super(transform, "options_tab_sql_delete");
        m_transform = transform;
    }

    /** The Delete tab: delete type, truncate options and WHERE. */
    protected void addTransformTabs(List lTabs)
    {
        lTabs.add(new SQLDeletePropertyTab(m_transform));
    }
}
