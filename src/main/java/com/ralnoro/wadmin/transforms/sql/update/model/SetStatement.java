package com.ralnoro.wadmin.transforms.sql.update.model;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.NotifyEvent;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.IBooleanExpression;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.sql.impl.SQLTextExpression;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The columns an SQL statement sets and the value of each: "set column = value, ..." of an update,
 * or "(column, ...) values (value, ...)" of a merge's insert. A value is an SQL expression that
 * may refer to columns; it is saved with a TextRole that names the column it sets.
 */
public class SetStatement extends AbstractSQLExpressionPart
{
    private static final WAdminResource bundle = WAdminResource.getBundle(SetStatement.class);

    public static final String SET_STATEMENT_TRANSFORM_ROLE = "SQLSetStatement";
    /** Fired when a column's value is set, changed or removed. */
    public static final String SET_CHANGED = "SQLSet:ValuesChanged";
    private static final String VALUE_ROLE = "SQLSetValue:";

    private ISQLSetContainer m_transform;
    /** target column -> its value (SQLTextExpression), in the order the columns were set */
    private Map m_mapValues = new LinkedHashMap();

    public SetStatement(String sID, IModel model)
    {
        this(sID, model, SET_STATEMENT_TRANSFORM_ROLE);
    }

    /**
     * @param sID the id
     * @param model the job model
     * @param sRole the TransformRole the statement is told apart by in its step's map
     */
    public SetStatement(String sID, IModel model, String sRole)
    {
        super(sID, model, sRole);
    }

    /** @param transform the step the statement belongs to */
    public void setTransformModel(ISQLSetContainer transform)
    {
        m_transform = transform;
    }

    /** @return the columns that are set, in the order they were set */
    public IColumn[] getColumns()
    {
        return (IColumn[])m_mapValues.keySet().toArray(new IColumn[m_mapValues.size()]);
    }

    /** @return the value of the column, or null when the statement does not set it */
    public SQLTextExpression getValue(IColumn column)
    {
        return (SQLTextExpression)m_mapValues.get(column);
    }

    /**
     * Sets a column.
     *
     * @param column a column of the target table
     * @param lParts the value's text (Strings) and the columns and tables it refers to
     * @return the value
     */
    public SQLTextExpression setValue(IColumn column, List lParts)
    {
        SQLTextExpression expr = getValue(column);
        if (expr == null)
        {
            expr = new SQLTextExpression(getModel().createIDForNewObject(getID()), getModel(), null);
            expr.addNotifyListener(this);
            m_mapValues.put(column, expr);
        }
        expr.setParts(lParts);
        fireModelChangedEvent(SET_CHANGED, column);
        return expr;
    }

    /**
     * Sets a column to a value typed as text; "" stops setting it. Nothing happens when the text
     * is the value shown.
     *
     * @param column a column of the target table
     * @param sText the value
     */
    public void setValueText(IColumn column, String sText)
    {
        sText = sText == null ? "" : sText.trim();
        SQLTextExpression expr = getValue(column);
        if (sText.length() == 0)
            removeValue(column);
        else if (expr == null || !sText.equals(expr.getExpressionText().trim()))
            setValue(column, Arrays.asList(new Object[] { sText }));
    }

    /** Stops setting the column. */
    public void removeValue(IColumn column)
    {
        SQLTextExpression expr = (SQLTextExpression)m_mapValues.remove(column);
        if (expr == null)
            return;
        dropExpression(expr);
        fireModelChangedEvent(SET_CHANGED, column);
    }

    /** @return the values */
    public IBooleanExpression[] getBooleanExpressions()
    {
        return (IBooleanExpression[])m_mapValues.values().toArray(new IBooleanExpression[m_mapValues.size()]);
    }

    /** Passes the edits of a value on as a change of the statement. */
    public void notify(NotifyEvent ev)
    {
        if (m_mapValues.containsValue(ev.getSource()))
            fireModelChangedEvent(SET_CHANGED, ev.getSource());
    }

    /** A statement that sets no column is incomplete. */
    protected String getEmptyReason()
    {
        return bundle.formatString("SetStatement.NoColumn.fmt", m_transform == null ? "" : m_transform.getName());
    }

    /** Sets the new table's column of the same name instead of the old table's (none: not set). */
    public void replaceTableColumns(ITable oldTable, ITable newTable)
    {
        Map map = new LinkedHashMap();
        for (Iterator it = m_mapValues.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry)it.next();
            IColumn column = (IColumn)e.getKey();
            SQLTextExpression expr = (SQLTextExpression)e.getValue();
            expr.replaceTableColumns(oldTable, newTable);
            if (column.getTable() == oldTable)
                column = newTable == null ? null : newTable.getColumnWithMatchingName(column.getName());
            if (column != null)
                map.put(column, expr);
            else if (!expr.isNew())
                addToDeletedObjects(expr);
        }
        m_mapValues = map;
        setChanged(true);
    }

    /** "set column = value," one column a line; nothing when no column is set. */
    public ICodeSegment getGeneratedCode(ICodeSegment seg, boolean bPassThru) throws CodegenException, MdException,
        RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException
    {
        boolean bQuote = seg.isQuoting() || bPassThru;
        IColumn[] aColumns = getColumns();
        for (int i = 0; i < aColumns.length; i++)
        {
            seg.addSourceCode(i == 0 ? "set " : "    ");
            seg.addSourceCode(aColumns[i].getColumnName(bQuote, bPassThru) + " = " + valueText(seg, aColumns[i], bPassThru));
            seg.addSourceCode(i < aColumns.length - 1 ? "," : "").newLine();
        }
        return seg;
    }

    /** "(column, ...)" and "values (value, ...)", each on a line. */
    public ICodeSegment getInsertCode(ICodeSegment seg, boolean bPassThru)
    {
        boolean bQuote = seg.isQuoting() || bPassThru;
        IColumn[] aColumns = getColumns();
        StringBuffer sbColumns = new StringBuffer();
        StringBuffer sbValues = new StringBuffer();
        for (int i = 0; i < aColumns.length; i++)
        {
            if (i > 0)
            {
                sbColumns.append(", ");
                sbValues.append(", ");
            }
            sbColumns.append(aColumns[i].getColumnName(bQuote, bPassThru));
            sbValues.append(valueText(seg, aColumns[i], bPassThru));
        }
        seg.addSourceCode("(" + sbColumns + ")").newLine();
        seg.addSourceCode("values (" + sbValues + ")").newLine();
        return seg;
    }

    private String valueText(ICodeSegment seg, IColumn column, boolean bPassThru)
    {
        return getValue(column).getText(seg.getCurrentServer(), seg.isQuoting() || bPassThru, bPassThru).trim();
    }

    /** The value of the i-th column set names that column. */
    protected String getTextRole(int i)
    {
        return VALUE_ROLE + getColumns()[i].getID();
    }

    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.loadFromOMR(omr);
        releaseExpressions();
        m_mapValues.clear();
        AssociationList lTexts = omr.acquireOMRObject(this).getAssociation("SourceCode");
        for (int i = 0; i < lTexts.size(); i++)
        {
            Root text = (Root)lTexts.get(i);
            String sRole = text.getAttribute("TextRole");
            if (sRole == null || !sRole.startsWith(VALUE_ROLE))
                continue;
            IPersistableObject column = omr.acquireObject(sRole.substring(VALUE_ROLE.length()));
            if (!(column instanceof IColumn))
                continue;
            m_mapValues.put(column, loadExpression(omr, text));
        }
        setChanged(false);
    }
}
