/*
 * Holds an expression as an ordered list of parts, either literal strings or referenced objects.
 * getText joins the parts, writing each reference through getSubstitutionText for a given server,
 * quoting mode and pass-through mode. loadFromOMR splits the stored text at [[id]] markers and
 * resolves each id to an object, and saveToOMR turns persistable parts back into markers, so a
 * load followed by a save keeps the references. replaceTableColumns moves references from one
 * table to another.
 */
package com.ralnoro.etl.models.job.transforms.sql.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.IBooleanExpression;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An SQL expression: text with references to columns and tables, which are written as their
 * (quoted, qualified) names when the code is generated. Kept in the repository as a TextStore
 * whose text marks the references as [[id]].
 */
public class SQLTextExpression extends AbstractPersistableObject implements IBooleanExpression
{
    public static final String EXPRESSION_CHANGED = "SQLTextExpression:Changed";
    /**
     * Matches "[[", then one or more characters other than "]", then "]]"; group 1 is the id.
     * Example: in "a = [[X1]]", group 1 is X1.
     */
    private static final Pattern REFERENCE = Pattern.compile("\\[\\[([^\\]]+)\\]\\]");

    private IQuery m_query;
    /** parts: String text, or IColumn / ITable references */
    private List m_lParts = new ArrayList();
    /**
     * Starts true, and no method here changes it, so columns are written qualified.
     */
    private boolean m_bUseSQLSyntax = true;

    public SQLTextExpression(String sID, IModel model, IQuery query)
    {
        super(sID, model);
        m_query = query;
    }

    public String getOMRType()
    {
        return "TextStore";
    }

    public IQuery getQuery()
    {
        return m_query;
    }

    /** True when references are written qualified (table.column), as SQL needs. */
    public boolean isUseSQLSyntax()
    {
        return m_bUseSQLSyntax;
    }

    /** The parts: text (String) and references (columns, tables). */
    public List getParts()
    {
        // Returns the list itself, so editing it skips the change event that setParts fires.
        return m_lParts;
    }

    public void setParts(List lParts)
    {
        // Copies the list, so later changes to the caller's list do not reach this expression.
        m_lParts = new ArrayList(lParts);
        fireModelChangedEvent(EXPRESSION_CHANGED, null);
    }

    public String getExpressionText()
    {
        return getText(null, false, false);
    }

    public boolean isComplete()
    {
        // Uses the text with no server and no quoting; text that is only whitespace counts as
        // empty.
        return getText(null, false, false).trim().length() > 0;
    }

    public List getReasonsIncomplete()
    {
        List l = super.getReasonsIncomplete();
        if (!isComplete())
            l.add("The expression " + getName() + " is empty");
        return l;
    }

    /** The text with the references written for the server. */
    public String getText(IServer server, boolean bQuote, boolean bPassThru)
    {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = m_lParts.iterator(); it.hasNext();)
        {
            Object part = it.next();
            if (part instanceof String)
                sb.append(part);
            else
                sb.append(getSubstitutionText(server, part, bQuote, bPassThru));
        }
        return sb.toString();
    }

    /** How a reference is written: table.column for columns, the full name for tables. */
    protected String getSubstitutionText(IServer currentServer, Object object, boolean useQuotes, boolean usePassthru)
    {
        if (object instanceof IColumn)
        {
            IColumn col = (IColumn)object;
            // A column is written qualified when SQL syntax is on, otherwise by its name alone.
            return isUseSQLSyntax() ? col.getFullColumnName(useQuotes, usePassthru) : col.getColumnName(useQuotes, usePassthru);
        }
        if (object instanceof ITable)
        {
            try
            {
                return ((ITable)object).getFullNameQuotedAsNeeded(currentServer, useQuotes, usePassthru);
            }
            catch (BadLibraryDefinitionException e)
            {
                // If the library cannot be resolved, the error is logged and the plain table name
                // is returned, so generation continues.
                ModelLogger.getDefaultLogger().error("BadLibraryDefinitionException", e);
                return ((ITable)object).getName();
            }
        }
        // Any other object is written with toString, and null gives an empty string.
        return object == null ? "" : object.toString();
    }

    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.loadFromOMR(omr);
        Root mdo = omr.acquireOMRObject(this);
        String sText = mdo.getAttribute("StoredText");
        m_lParts.clear();
        if (sText != null)
        {
            Matcher m = REFERENCE.matcher(sText);
            int iLast = 0;
            while (m.find())
            {
                // Text before each marker is kept only when it is non-empty. Example: "a = [[X1]]
                // + 1" gives "a = ", the object for X1, and " + 1".
                if (m.start() > iLast)
                    m_lParts.add(sText.substring(iLast, m.start()));
                IPersistableObject obj = omr.acquireObject(m.group(1));
                // An id the adapter cannot resolve keeps its whole marker as a string, so saving
                // writes it back unchanged.
                m_lParts.add(obj != null ? obj : m.group(0));
                iLast = m.end();
            }
            if (iLast < sText.length())
                m_lParts.add(sText.substring(iLast));
        }
        setChanged(false);
    }

    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.saveToOMR(omr);
        StringBuffer sb = new StringBuffer();
        for (Iterator it = m_lParts.iterator(); it.hasNext();)
        {
            Object part = it.next();
            // Only persistable objects become markers; strings, including markers kept as text,
            // are written as they stand.
            if (part instanceof IPersistableObject)
                sb.append("[[").append(((IPersistableObject)part).getID()).append("]]");
            else
                sb.append(part);
        }
        Root mdo = omr.acquireOMRObject(this);
        mdo.setAttribute("StoredText", sb.toString());
        // SQLJoinTransformModel.saveExpression replaces this role after the call.
        mdo.setAttribute("TextRole", "SQLExpression");
        setChanged(false);
    }

    /** Makes references to columns of the old table refer to the new table's columns of the same name. */
    public void replaceTableColumns(ITable oldTable, ITable newTable)
    {
        for (int i = 0; i < m_lParts.size(); i++)
        {
            Object part = m_lParts.get(i);
            // The table itself is replaced by the new table, or by its old name as text when no
            // new table is given.
            if (part == oldTable)
                m_lParts.set(i, newTable != null ? newTable : oldTable.getName());
            else if (part instanceof IColumn && ((IColumn)part).getTable() == oldTable)
            {
                // Columns are matched by name. When the new table is null or has no column of that
                // name, the column's name is kept as text. Example: column id of the old table
                // becomes the new table's id column, or the string "id".
                IColumn replacement = newTable == null ? null : newTable.getColumnWithMatchingName(((IColumn)part).getName());
                m_lParts.set(i, replacement != null ? replacement : ((IColumn)part).getName());
            }
        }
        // The expression is marked changed even when nothing was replaced.
        setChanged(true);
    }
}
