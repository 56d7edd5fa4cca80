/*
 * Holds the columns of a GROUP BY or ORDER BY clause and writes them as one line of code. The
 * clause type supplies the keyword. The descending flag is honoured only for ORDER BY.
 */
package com.ralnoro.etl.models.job.transforms.sql.impl;

import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.transforms.common.ISortColumn;
import com.ralnoro.etl.models.job.transforms.sql.ISortClause;

import java.util.ArrayList;
import java.util.List;

/**
 * A GROUP BY or ORDER BY clause.
 */
public class SortClause implements ISortClause
{
    private ClauseType m_type;
    private List m_lColumns = new ArrayList();

    public SortClause(ClauseType type)
    {
        m_type = type;
    }

    public ISortColumn[] getSortColumns()
    {
        // Returns a new array, so callers can change it without touching the clause's list.
        return (ISortColumn[])m_lColumns.toArray(new ISortColumn[m_lColumns.size()]);
    }

    public void removeSortColumn(ISortColumn column)
    {
        m_lColumns.remove(column);
    }

    /** Writes "group by a, b" or "order by a desc, b". */
    public void genCode(ICodeSegment seg, boolean bPassThru)
    {
        // An empty clause writes nothing at all, not even the keyword.
        if (m_lColumns.isEmpty())
            return;
        StringBuffer sb = new StringBuffer(m_type.getKeyword()).append(' ');
        for (int i = 0; i < m_lColumns.size(); i++)
        {
            ISortColumn col = (ISortColumn)m_lColumns.get(i);
            if (i > 0)
                sb.append(", ");
            // Names are always quoted in pass-thru, and otherwise only when the segment quotes.
            sb.append(col.getColumn().getFullColumnName(seg.isQuoting() || bPassThru, bPassThru));
            // GROUP BY ignores the descending flag. Columns a (descending) and b give "order by a
            // desc, b" but "group by a, b".
            if (col.isDescending() && m_type == ClauseType.ORDER_BY)
                sb.append(" desc");
        }
        seg.newLine().addSourceCode(sb.toString());
    }
}
