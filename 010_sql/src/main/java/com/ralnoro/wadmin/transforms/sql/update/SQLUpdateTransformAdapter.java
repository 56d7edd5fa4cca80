package com.ralnoro.wadmin.transforms.sql.update;

import com.ralnoro.wadmin.transforms.sql.PhysicalTableSQLTransformAdapter;
import com.ralnoro.wadmin.transforms.sql.update.visuals.SQLUpdateSetPropertyTab;

import java.util.List;

/**
 * Diagram adapter of the SQL Update transform: physical tables in (the tables its expressions
 * read) and the one physical table it updates out; its own tab sets the columns and the WHERE
 * clause.
 */
public class SQLUpdateTransformAdapter extends PhysicalTableSQLTransformAdapter
{
    private final SQLUpdateTransformModel m_transform;

    public SQLUpdateTransformAdapter(SQLUpdateTransformModel transform)
    {
        super(transform, "options_tab_sql_update");
        m_transform = transform;
    }

    /** The Update tab: SET and WHERE. */
    protected void addTransformTabs(List lTabs)
    {
        lTabs.add(new SQLUpdateSetPropertyTab(m_transform, m_transform.getSetStatementObject(),
            m_transform.getWhereObject()));
    }
}
