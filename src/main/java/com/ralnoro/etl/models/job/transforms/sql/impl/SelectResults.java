/*
 * Builds the select list of a query and keeps the mappings behind it. A main query (one without a
 * parent query) reads and adds mappings through its transform. A subquery keeps its own list.
 * getSelectItems turns those mappings into "expression as column" strings, using expressionOf for
 * each expression. When the query has a target table, each of its columns is matched to a mapping
 * with no type.
 */
package com.ralnoro.etl.models.job.transforms.sql.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.transforms.sql.ISelectResultsContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The select list of a query: the mappings of its transform (main query) or its own (subquery).
 */
public class SelectResults implements ISelectResultsContainer
{
    private Query m_query;
    /**
     * Used only when the query has a parent query; for a main query, mappings go to the transform
     * and this list stays empty.
     */
    private List m_lOwnMappings = new ArrayList();

    public SelectResults(Query query)
    {
        m_query = query;
    }

    private IDataTransform getTransform()
    {
        // A null result means "subquery", and every caller then falls back to m_lOwnMappings.
        return m_query.getParentQuery() == null ? m_query.getTransformModel() : null;
    }

    public ITable[] getTargetTables()
    {
        ITable target = m_query.getTargetTable();
        return target == null ? new ITable[0] : new ITable[] { target };
    }

    public IMapping[] getMappings()
    {
        IDataTransform t = getTransform();
        if (t != null)
            return t.getMappings();
        return (IMapping[])m_lOwnMappings.toArray(new IMapping[m_lOwnMappings.size()]);
    }

    public IMapping getOrdinaryMappingsForTargetColumn(IColumn column)
    {
        if (column == null)
            return null;
        IMapping[] a = getMappings();
        for (int i = 0; i < a.length; i++)
        {
            // Only mappings whose type is null or empty count here, and the first one listing the
            // column among its targets wins.
            if ((a[i].getType() == null || a[i].getType().length() == 0) && Arrays.asList(a[i].getTargets()).contains(column))
                return a[i];
        }
        return null;
    }

    public IMapping addMapping(IColumn[] aSources, IColumn[] aTargets)
    {
        IModel model = m_query.getModel();
        // The mapping is created under the query's ID, so mappings of a subquery and of its parent
        // stay apart.
        IMapping mapping = model.getObjectFactory().createNewMapping(m_query.getID());
        // A null source or target array adds nothing rather than failing, so addMapping(null,
        // null) gives an empty mapping.
        for (int i = 0; aSources != null && i < aSources.length; i++)
            mapping.addSource(aSources[i]);
        for (int i = 0; aTargets != null && i < aTargets.length; i++)
            mapping.addTarget(aTargets[i]);
        IDataTransform t = getTransform();
        if (t != null)
            t.addMapping(mapping);
        else
            m_lOwnMappings.add(mapping);
        return mapping;
    }

    /** The select items: "expression as column" for each target column (null when unmapped). */
    public List getSelectItems(boolean bQuote, boolean bPassThru)
    {
        List l = new ArrayList();
        ITable target = m_query.getTargetTable();
        if (target == null)
        {
            // With no target table, each mapping gives one item, named after its first target
            // column when it has one.
            IMapping[] a = getMappings();
            for (int i = 0; i < a.length; i++)
            {
                String s = expressionOf(a[i], bQuote, bPassThru);
                IColumn[] aT = a[i].getTargets();
                l.add(aT.length > 0 ? s + " as " + aT[0].getColumnName(bQuote, bPassThru) : s);
            }
            if (l.isEmpty())
                l.add("*");
            return l;
        }
        IColumn[] aCols = target.getColumns();
        for (int i = 0; i < aCols.length; i++)
        {
            IMapping m = getOrdinaryMappingsForTargetColumn(aCols[i]);
            String sExpr = m == null ? null : expressionOf(m, bQuote, bPassThru);
            if (sExpr == null || sExpr.length() == 0)
                sExpr = bPassThru ? "null" : ((aCols[i].getType() == IColumn.CHARACTER) ? "''" : ".");
            String sName = aCols[i].getColumnName(bQuote, bPassThru);
            StringBuffer sb = new StringBuffer(sExpr).append(" as ").append(sName);
            // Format, informat and length options are written only outside pass-thru. For example,
            // a character column of length 8 with no mapping and no formats gives "'' as <name>
            // length = 8".
            if (!bPassThru)
            {
                if (aCols[i].getFormat() != null && aCols[i].getFormat().length() > 0)
                    sb.append(" format = ").append(aCols[i].getFormat());
                if (aCols[i].getInformat() != null && aCols[i].getInformat().length() > 0)
                    sb.append(" informat = ").append(aCols[i].getInformat());
                if (aCols[i].getType() == IColumn.CHARACTER)
                    sb.append(" length = ").append(aCols[i].getLength());
            }
            l.add(sb.toString());
        }
        return l;
    }

    private static String expressionOf(IMapping m, boolean bQuote, boolean bPassThru)
    {
        // A non-blank expression wins over the sources and is trimmed. Otherwise the first source
        // column's full name is used, and null means there is nothing to select.
        if (m.getExpression() != null && m.getExpression().trim().length() > 0)
            return m.getExpression().trim();
        IColumn[] aS = m.getSources();
        if (aS.length == 0)
            return null;
        return aS[0].getFullColumnName(bQuote, bPassThru);
    }
}
