package com.ralnoro.wadmin.transforms.sql.update.model;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.INotifyListener;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.IBooleanExpression;
import com.ralnoro.etl.models.job.IBooleanExpressionContainer;
import com.ralnoro.etl.models.job.transforms.sql.ISubquery;
import com.ralnoro.etl.models.job.transforms.sql.impl.SQLTextExpression;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the parts of an SQL step that hold SQL expressions ({@link SQLUpdateWhere}'s
 * conditions, {@link SetStatement}'s values). In the repository a part is a ClassifierMap with
 * its TransformRole among the step map's transformation sources; each expression is a TextStore
 * in the map's SourceCode.
 */
public abstract class AbstractSQLExpressionPart extends AbstractPersistableObject
    implements IBooleanExpressionContainer, INotifyListener
{
    private final String m_sRole;

    /**
     * @param sID the id
     * @param model the job model
     * @param sRole the TransformRole the part is told apart by in its step's map
     */
    protected AbstractSQLExpressionPart(String sID, IModel model, String sRole)
    {
        super(sID, model);
        m_sRole = sRole;
        initName(sRole);
    }

    /** @return why the part is incomplete while it holds no expression */
    protected abstract String getEmptyReason();

    /**
     * @param i the index of an expression in {@link #getBooleanExpressions()}
     * @return the TextRole the expression is saved with
     */
    protected abstract String getTextRole(int i);

    public String getOMRType()
    {
        return "ClassifierMap";
    }

    /** Complete with at least one expression, each complete. */
    public List getReasonsIncomplete()
    {
        List l = super.getReasonsIncomplete();
        IBooleanExpression[] a = getBooleanExpressions();
        if (a.length == 0)
            l.add(getEmptyReason());
        for (int i = 0; i < a.length; i++)
            l.addAll(a[i].getReasonsIncomplete());
        return l;
    }

    public boolean isChanged()
    {
        if (super.isChanged())
            return true;
        IBooleanExpression[] a = getBooleanExpressions();
        for (int i = 0; i < a.length; i++)
            if (a[i].isChanged())
                return true;
        return false;
    }

    /** @return the subqueries the expressions refer to */
    public ISubquery[] getSubqueries()
    {
        List l = new ArrayList();
        IBooleanExpression[] a = getBooleanExpressions();
        for (int i = 0; i < a.length; i++)
        {
            if (!(a[i] instanceof SQLTextExpression))
                continue;
            List lParts = ((SQLTextExpression)a[i]).getParts();
            for (int p = 0; p < lParts.size(); p++)
                if (lParts.get(p) instanceof ISubquery && !l.contains(lParts.get(p)))
                    l.add(lParts.get(p));
        }
        return (ISubquery[])l.toArray(new ISubquery[l.size()]);
    }

    public List getSubquerySourceTables()
    {
        List l = new ArrayList();
        ISubquery[] a = getSubqueries();
        for (int i = 0; i < a.length; i++)
            l.addAll(Arrays.asList(a[i].getQuerySourceTables()));
        return l;
    }

    /** Stops listening to an expression taken out; a saved one is deleted with the next save. */
    protected void dropExpression(IBooleanExpression expr)
    {
        expr.removeNotifyListener(this);
        if (!expr.isNew())
            addToDeletedObjects(expr);
    }

    /** Saves the part, its TransformRole and its expressions, each with its TextRole. */
    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.saveToOMR(omr);
        Root mdo = omr.acquireOMRObject(this);
        mdo.setAttribute("TransformRole", m_sRole);
        AssociationList lTexts = mdo.getAssociation("SourceCode");
        lTexts.clear();
        IBooleanExpression[] a = getBooleanExpressions();
        for (int i = 0; i < a.length; i++)
        {
            SQLTextExpression expr = (SQLTextExpression)a[i];
            expr.saveToOMR(omr);
            Root text = omr.acquireOMRObject(expr);
            text.setAttribute("TextRole", getTextRole(i));
            lTexts.add(text);
        }
        setChanged(false);
    }

    /** Stops listening to the expressions before they are read again. */
    protected void releaseExpressions()
    {
        IBooleanExpression[] a = getBooleanExpressions();
        for (int i = 0; i < a.length; i++)
            a[i].removeNotifyListener(this);
    }

    /** Reads an expression from its TextStore and listens to it. */
    protected SQLTextExpression loadExpression(OMRAdapter omr, Root text) throws MdException, RemoteException
    {
        SQLTextExpression expr = new SQLTextExpression(text.getFQID(), getModel(), null);
        omr.registerObject(expr, text);
        expr.loadFromOMR(omr);
        expr.addNotifyListener(this);
        return expr;
    }
}
