package com.ralnoro.wadmin.transforms.sql.update.model;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.NotifyEvent;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.IBooleanExpression;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.sql.ISQLTransform;
import com.ralnoro.etl.models.job.transforms.sql.impl.SQLTextExpression;
import com.ralnoro.etl.models.job.transforms.sql.impl.WhereClause;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The WHERE clause of an SQL update step: conditions (SQL expressions that may refer to columns)
 * joined by AND, saved under the TransformRole {@value #WHERE_TRANSFORM_ROLE}.
 */
public class SQLUpdateWhere extends AbstractSQLExpressionPart
{
    private static final WAdminResource bundle = WAdminResource.getBundle(SQLUpdateWhere.class);

    public static final String WHERE_TRANSFORM_ROLE = "SQLUpdateWhere";
    /** Fired when a condition is added, removed or edited. */
    public static final String WHERE_CHANGED = "SQLWhere:ConditionsChanged";
    private static final String CONDITION_ROLE = "SQLWhereCondition";

    private ISQLTransform m_transform;
    private List m_lConditions = new ArrayList();

    public SQLUpdateWhere(String sID, IModel model)
    {
        this(sID, model, WHERE_TRANSFORM_ROLE);
    }

    /**
     * @param sID the id
     * @param model the job model
     * @param sRole the TransformRole the clause is told apart by in its step's map
     */
    protected SQLUpdateWhere(String sID, IModel model, String sRole)
    {
        super(sID, model, sRole);
    }

    public ISQLTransform getTransformModel()
    {
        return m_transform;
    }

    /** @param transform the step the clause belongs to */
    public void setTransformModel(ISQLTransform transform)
    {
        m_transform = transform;
    }

    public IBooleanExpression[] getBooleanExpressions()
    {
        return (IBooleanExpression[])m_lConditions.toArray(new IBooleanExpression[m_lConditions.size()]);
    }

    /**
     * Adds a condition.
     *
     * @param lParts its text (Strings) and the columns and tables it refers to
     * @return the new condition
     */
    public SQLTextExpression addCondition(List lParts)
    {
        SQLTextExpression expr = new SQLTextExpression(getModel().createIDForNewObject(getID()), getModel(), null);
        expr.setParts(lParts);
        expr.addNotifyListener(this);
        m_lConditions.add(expr);
        fireModelChangedEvent(WHERE_CHANGED, expr);
        return expr;
    }

    public void removeCondition(IBooleanExpression condition)
    {
        if (!m_lConditions.remove(condition))
            return;
        dropExpression(condition);
        fireModelChangedEvent(WHERE_CHANGED, condition);
    }

    /** @return the conditions as the user reads them: their texts joined by AND */
    public String getConditionText()
    {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = m_lConditions.iterator(); it.hasNext();)
        {
            String s = ((IBooleanExpression)it.next()).getExpressionText().trim();
            if (s.length() == 0)
                continue;
            if (sb.length() > 0)
                sb.append(" and ");
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Replaces the conditions by one typed as text; nothing happens when the text is the one shown.
     *
     * @param sText the condition, or "" for none
     */
    public void setConditionText(String sText)
    {
        sText = sText == null ? "" : sText.trim();
        if (sText.equals(getConditionText()))
            return;
        IBooleanExpression[] a = getBooleanExpressions();
        for (int i = 0; i < a.length; i++)
            removeCondition(a[i]);
        if (sText.length() > 0)
            addCondition(Arrays.asList(new Object[] { sText }));
    }

    /** Passes the edits of a condition on as a change of the clause. */
    public void notify(NotifyEvent ev)
    {
        if (m_lConditions.contains(ev.getSource()))
            fireModelChangedEvent(WHERE_CHANGED, ev.getSource());
    }

    /** A clause without conditions is incomplete. */
    protected String getEmptyReason()
    {
        return bundle.formatString("SQLUpdateWhere.NoCondition.fmt", m_transform == null ? "" : m_transform.getName());
    }

    public void replaceTableColumns(ITable oldTable, ITable newTable)
    {
        for (Iterator it = m_lConditions.iterator(); it.hasNext();)
        {
            Object expr = it.next();
            if (expr instanceof SQLTextExpression)
                ((SQLTextExpression)expr).replaceTableColumns(oldTable, newTable);
        }
    }

    /** "where (condition) and (condition)" on a line of its own; nothing without conditions. */
    public ICodeSegment getGeneratedCode(ICodeSegment seg, boolean bPassThru) throws CodegenException, MdException,
        RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException
    {
        String s = WhereClause.getConditionText(m_lConditions, seg, bPassThru);
        if (s.length() > 0)
            seg.addSourceCode("where " + s).newLine();
        return seg;
    }

    protected String getTextRole(int i)
    {
        return CONDITION_ROLE;
    }

    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.loadFromOMR(omr);
        releaseExpressions();
        m_lConditions.clear();
        AssociationList lTexts = omr.acquireOMRObject(this).getAssociation("SourceCode");
        for (int i = 0; i < lTexts.size(); i++)
        {
            Root text = (Root)lTexts.get(i);
            if (!CONDITION_ROLE.equals(text.getAttribute("TextRole")))
                continue;
            m_lConditions.add(loadExpression(omr, text));
        }
        setChanged(false);
    }
}
