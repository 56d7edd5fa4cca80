/*
 * Wraps a column of an aliased table. Name, type, length, formats and column name come from the
 * wrapped column, while the owning table is the AliasTable, so the full name is built from the
 * alias.
 */
package com.ralnoro.etl.models.job.transforms.sql.impl;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.impl.BaseColumn;
import com.ralnoro.etl.models.job.transforms.sql.IAliasColumn;

/**
 * A column as seen through a table alias: alias.column.
 */
public class AliasColumn extends BaseColumn implements IAliasColumn
{
    /**
     * The wrapped column, whose ID and model this column reuses.
     */
    private IColumn m_column;

    public AliasColumn(AliasTable table, IColumn column)
    {
        super(column.getID(), column.getModel());
        m_column = column;
        setTable(table);
    }

    public String getName()
    {
        return m_column.getName();
    }

    public int getType()
    {
        return m_column.getType();
    }

    public int getLength()
    {
        return m_column.getLength();
    }

    public String getFormat()
    {
        return m_column.getFormat();
    }

    public String getInformat()
    {
        return m_column.getInformat();
    }

    public String getColumnName(boolean bQuote, boolean bPassThru)
    {
        return m_column.getColumnName(bQuote, bPassThru);
    }

    public String getFullColumnName(boolean bQuote, boolean bPassThru)
    {
        return getFullColumnName(bQuote, bPassThru, null);
    }

    public String getFullColumnName(boolean bQuote, boolean bPassThru, Object server)
    {
        String sAlias = ((AliasTable)getTable()).getAliasName();
        String sCol = m_column.getColumnName(bQuote, bPassThru);
        // With an empty or null alias, the wrapped column's own full name is used; otherwise alias
        // t and column x give t.x.
        if (sAlias == null || sAlias.length() == 0)
            return m_column.getFullColumnName(bQuote, bPassThru);
        return sAlias + "." + sCol;
    }
}
