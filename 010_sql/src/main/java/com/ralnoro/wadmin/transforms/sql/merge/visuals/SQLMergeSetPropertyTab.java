package com.ralnoro.wadmin.transforms.sql.merge.visuals;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.job.IBooleanExpressionContainer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.transforms.sql.merge.SQLMergeTransformModel;
import com.ralnoro.wadmin.transforms.sql.update.model.SetStatement;
import com.ralnoro.wadmin.transforms.sql.update.visuals.SQLUpdateSetPropertyTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;

import java.io.IOException;
import java.util.List;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * A SET tab of the SQL Merge transform (its Update and its Insert tab). The update part may not
 * set a column the rows are matched on.
 */
public class SQLMergeSetPropertyTab extends SQLUpdateSetPropertyTab
{
    private static final WAdminResource bundle = WAdminResource.getBundle(SQLMergeSetPropertyTab.class);

    private final SQLMergeTransformModel m_merge;

    /**
     * @param merge the merge
     * @param set its update or insert statement
     * @param where a WHERE clause, or null (the merge has none)
     * @throws ServiceException, ServerConnectionException, MdException, IOException,
     *         ParserConfigurationException, SAXException: the failures of building a tab that the
     *         merge's adapter reports to the user (declared for it; this tab reads only the model)
     */
    public SQLMergeSetPropertyTab(SQLMergeTransformModel merge, SetStatement set, IBooleanExpressionContainer where)
        throws ServiceException, ServerConnectionException, MdException, IOException, ParserConfigurationException,
        SAXException
    {
        super(merge, set, where);
        m_merge = merge;
    }

    /** Refuses an update of a match column. */
    public boolean validateData()
    {
        if (getSetStatement() == m_merge.getUpdateSetStatementObject())
        {
            List l = getColumnValues();
            for (int i = 0; i < l.size(); i++)
            {
                Object[] a = (Object[])l.get(i);
                IColumn column = (IColumn)a[0];
                if (((String)a[1]).length() > 0 && m_merge.getMatchedSourceColumn(column) != null)
                {
                    MessageUtil.displayMessage(bundle.formatString("SQLMergeSetPropertyTab.MatchColumn.fmt",
                        column.getName()), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
        }
        return super.validateData();
    }
}
