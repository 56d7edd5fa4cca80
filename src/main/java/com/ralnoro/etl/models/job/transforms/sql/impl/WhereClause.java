/*
 * Holds the conditions of a WHERE or HAVING clause and writes them joined by "and" after the
 * clause keyword. It keeps a list of notify listeners so that conditions added later are hooked up
 * too. Completeness, change state and reasons are combined over all the conditions.
 */
package com.ralnoro.etl.models.job.transforms.sql.impl;

import com.ralnoro.etl.models.INotifyListener;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;
import java.rmi.RemoteException;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.IBooleanExpression;
import com.ralnoro.etl.models.job.IBooleanExpressionContainer;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.transforms.sql.IClause;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A WHERE or HAVING clause: its conditions joined by AND.
 */
public class WhereClause implements IClause, IBooleanExpressionContainer
{
    private ClauseType m_type;
    private List m_lExpressions = new ArrayList();
    /**
     * Remembered so that addBooleanExpression can attach every listener to conditions added after
     * the listener was.
     */
    private List m_lListeners = new ArrayList();
    private boolean m_bChanged;

    public WhereClause(ClauseType type)
    {
        m_type = type;
    }

    public IBooleanExpression[] getBooleanExpressions()
    {
        return (IBooleanExpression[])m_lExpressions.toArray(new IBooleanExpression[m_lExpressions.size()]);
    }

    public void addBooleanExpression(IBooleanExpression expr)
    {
        // Each existing listener is attached to the new condition at once, so it hears that
        // condition's changes.
        m_lExpressions.add(expr);
        for (Iterator it = m_lListeners.iterator(); it.hasNext();)
            expr.addNotifyListener((INotifyListener)it.next());
        m_bChanged = true;
    }

    public boolean isComplete()
    {
        // An empty clause counts as complete.
        for (Iterator it = m_lExpressions.iterator(); it.hasNext();)
            if (!((IBooleanExpression)it.next()).isComplete())
                return false;
        return true;
    }

    public List getReasonsIncomplete()
    {
        List l = new ArrayList();
        for (Iterator it = m_lExpressions.iterator(); it.hasNext();)
            l.addAll(((IBooleanExpression)it.next()).getReasonsIncomplete());
        return l;
    }

    public boolean isChanged()
    {
        // The clause counts as changed once a condition was added, or when any condition reports a
        // change.
        if (m_bChanged)
            return true;
        for (Iterator it = m_lExpressions.iterator(); it.hasNext();)
            if (((IBooleanExpression)it.next()).isChanged())
                return true;
        return false;
    }

    public void addNotifyListener(INotifyListener lsnr)
    {
        // The clause keeps a listener only once, but it is passed to each current condition every
        // time this is called.
        if (!m_lListeners.contains(lsnr))
            m_lListeners.add(lsnr);
        for (Iterator it = m_lExpressions.iterator(); it.hasNext();)
            ((IBooleanExpression)it.next()).addNotifyListener(lsnr);
    }

    public void removeNotifyListener(INotifyListener lsnr)
    {
        m_lListeners.remove(lsnr);
        for (Iterator it = m_lExpressions.iterator(); it.hasNext();)
            ((IBooleanExpression)it.next()).removeNotifyListener(lsnr);
    }

    /** This clause has no subqueries of its own. */
    public List getSubquerySourceTables()
    {
        return new ArrayList();
    }

    public void replaceTableColumns(ITable oldTable, ITable newTable)
    {
        for (Iterator it = m_lExpressions.iterator(); it.hasNext();)
        {
            Object o = it.next();
            // Only SQL text conditions hold table columns to replace; other conditions are left as
            // they are.
            if (o instanceof SQLTextExpression)
                ((SQLTextExpression)o).replaceTableColumns(oldTable, newTable);
        }
    }

    /** The conditions, each in parentheses, joined by AND (no keyword). */
    public String getConditionText(ICodeSegment seg, boolean bPassThru)
    {
        return getConditionText(m_lExpressions, seg, bPassThru);
    }

    /** The conditions of the list (boolean expressions), each in parentheses, joined by AND. */
    public static String getConditionText(List lExpressions, ICodeSegment seg, boolean bPassThru)
    {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = lExpressions.iterator(); it.hasNext();)
        {
            Object o = it.next();
            // SQL text conditions are rendered for the segment's current server, with quoting
            // forced in pass-thru. Other conditions give their plain text.
            String s = o instanceof SQLTextExpression
                ? ((SQLTextExpression)o).getText(seg.getCurrentServer(), seg.isQuoting() || bPassThru, bPassThru)
                : ((IBooleanExpression)o).getExpressionText();
            // Blank conditions are dropped, so ["a = 1", " ", "b > 2"] gives "(a = 1) and (b >
            // 2)". With only blanks, the result is "".
            if (s.trim().length() == 0)
                continue;
            if (sb.length() > 0)
                sb.append(" and ");
            sb.append('(').append(s.trim()).append(')');
        }
        return sb.toString();
    }

    public ICodeSegment getGeneratedCode(ICodeSegment seg, boolean bPassThru) throws CodegenException, MdException,
        RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException
    {
        String s = getConditionText(seg, bPassThru);
        // With no non-blank condition, no line is written, so no keyword appears alone.
        if (s.length() > 0)
            seg.newLine().addSourceCode(m_type.getKeyword() + " " + s);
        return seg;
    }
}
