/*
 * A join node in a query's FROM tree: it reuses the where-clause container to hold its ON
 * conditions, counts as incomplete until it has at least one, and writes its left source, the join
 * keyword, its right source and an on line, in that order.
 */
package com.ralnoro.etl.models.job.transforms.sql.impl;

import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.sql.IJoin;
import com.ralnoro.etl.models.job.transforms.sql.ISQLSource;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * A join of two sources: left [type] join right on conditions.
 */
public class Join extends WhereClause implements IJoin
{
    private ISQLSource m_left;
    private ISQLSource m_right;
    private String m_sType;

    public Join(ISQLSource left, ISQLSource right, String sType)
    {
        super(ClauseType.WHERE);
        m_left = left;
        m_right = right;
        // A null join type becomes "inner". The WHERE kind goes to the superclass, but
        // getGeneratedCode writes the conditions after "on" through getConditionText, not as a
        // where clause.
        m_sType = sType == null ? "inner" : sType;
    }

    public ISQLSource getLeftSide()
    {
        return m_left;
    }

    public ISQLSource getRightSide()
    {
        return m_right;
    }

    public String getJoinType()
    {
        return m_sType;
    }

    public boolean isComplete()
    {
        // Short-circuits, so with no conditions the join is incomplete whatever the superclass
        // reports.
        return getBooleanExpressions().length > 0 && super.isComplete();
    }

    public java.util.List getReasonsIncomplete()
    {
        java.util.List l = super.getReasonsIncomplete();
        // The superclass's list is extended in place, so its reasons come first and this one is
        // last.
        if (getBooleanExpressions().length == 0)
            l.add("A join has no condition");
        return l;
    }

    public ICodeSegment getGeneratedCode(ICodeSegment seg, boolean bPassThru) throws CodegenException, MdException,
        RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException
    {
        m_left.getGeneratedCode(seg, bPassThru);
        // The indent started here is closed by the unIndent below. Example: left a t1, right b t2
        // and condition t1.id = t2.id give the left code, then "inner join " and the right code,
        // then "on t1.id = t2.id".
        seg.newLine().indent().addSourceCode(m_sType + " join ");
        m_right.getGeneratedCode(seg, bPassThru);
        String sOn = getConditionText(seg, bPassThru);
        // An empty condition text writes no on line at all.
        if (sOn.length() > 0)
            seg.newLine().addSourceCode("on " + sOn);
        seg.unIndent();
        return seg;
    }
}
