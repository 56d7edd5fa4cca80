/*
 * Builds and formats the options that one step sets on one of its tables. The prompt collection
 * for the table is created on first use and then reused. The option string is read from that
 * collection, and any exception while reading is logged and becomes an empty string. The composed
 * form trims the prefix, the options and the additional text, then joins the non-blank ones with
 * single blanks.
 */
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.impl.PhysicalTablePromptModelCollection;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.ITransformTableOptions;
import com.ralnoro.etl.models.other.IServer;

/**
 * The options one step sets on one of its tables.
 */
public class TransformTableOptions implements ITransformTableOptions
{
    private IDataTransform m_transform;
    private IPhysicalTable m_table;
    private PhysicalTablePromptModelCollection m_options;

    public TransformTableOptions(IDataTransform transform, IPhysicalTable table)
    {
        m_transform = transform;
        m_table = table;
    }

    public IDataTransform getTransform()
    {
        return m_transform;
    }

    public IPhysicalTable getTable()
    {
        return m_table;
    }

    public PhysicalTablePromptModelCollection getOptionModel()
    {
        // The collection is created on the first call and kept, so later calls return the same
        // instance and edits made through it stay with this object.
        if (m_options == null)
            m_options = new PhysicalTablePromptModelCollection(m_table);
        return m_options;
    }

    public String getTableOptions(IServer server)
    {
        return getTableOptions(false, server);
    }

    public String getTableOptions(boolean bSource, IServer server)
    {
        try
        {
            // Any exception from building the string is logged with the table name and turned into
            // "", so the composed form below just leaves the options part out.
            return getOptionModel().getOptionsString(null, server, null);
        }
        catch (Exception e)
        {
            ModelLogger.getDefaultLogger().error("Cannot read the options of " + m_table.getName(), e);
            return "";
        }
    }

    /** The prefix, the table options and the additional text, blank separated, the empty ones left out. */
    public String getTableOptions(boolean bSource, String sPrefix, String sAdditional, IServer server)
    {
        StringBuffer sb = new StringBuffer();
        append(sb, sPrefix);
        append(sb, getTableOptions(bSource, server));
        append(sb, sAdditional);
        return sb.toString();
    }

    private static void append(StringBuffer sb, String s)
    {
        // Null or blank pieces are skipped, and a blank goes in only between kept pieces. For
        // example, prefix " x ", options "" and additional "y" give "x y".
        if (s == null || s.trim().length() == 0)
            return;
        if (sb.length() > 0)
            sb.append(' ');
        sb.append(s.trim());
    }
}
