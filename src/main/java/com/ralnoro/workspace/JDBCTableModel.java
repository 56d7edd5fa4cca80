package com.ralnoro.workspace;

import com.ralnoro.rio.MVAResultSet;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * A read-only table model over the rows of an open result set (the rows of a table an
 * application server opened). The column descriptions are read when the model is made; the rows
 * are read by a background thread, at most a given number of them, and show up in the model as
 * they arrive. {@link #getDoneWithRead()} tells when the reading has ended, {@link #isErrorOnRead()}
 * whether the result set could not be read at all.
 * <p>
 * This is the result-set model of the data viewer; the paged model of a registered table that
 * reads its rows on its own is com.ralnoro.wadmin.visuals.JDBCTableModel.
 */
public class JDBCTableModel extends AbstractTableModel
{
    /** Rows read when no limit is given. */
    public static final int DEFAULT_MAX_ROWS = 5000;

    /** Rows handed to the model at once while reading. */
    private static final int CHUNK = 100;

    private final MVAResultSet m_rs;
    private final boolean m_bAllowRename;
    private final int m_iMaxRows;

    private String[] m_columnNames = new String[0];
    private String[] m_columnLabels = new String[0];
    private Class[] m_columnClasses = new Class[0];

    /** The rows the model shows (changed on the event thread only). */
    private final List m_rows = new ArrayList();

    /** Rows read but not yet handed to the model. */
    private final List m_pending = new ArrayList();

    private volatile boolean m_bDone;
    private volatile boolean m_bErrorOnRead;
    private volatile boolean m_bClosed;
    private Thread m_reader;

    /**
     * Reads the rows of a result set, at most {@link #DEFAULT_MAX_ROWS} of them.
     * @param rs the open result set
     * @param allowRename true to head the columns with their labels (when they have one), false
     *        to head them with the column names
     */
    public JDBCTableModel(MVAResultSet rs, boolean allowRename)
    {
        this(rs, allowRename, DEFAULT_MAX_ROWS);
    }

    /**
     * Reads the rows of a result set.
     * @param rs the open result set
     * @param allowRename true to head the columns with their labels (when they have one), false
     *        to head them with the column names
     * @param maxRows the most rows to read; 0 or less reads {@link #DEFAULT_MAX_ROWS}
     */
    public JDBCTableModel(MVAResultSet rs, boolean allowRename, int maxRows)
    {
        m_rs = rs;
        m_bAllowRename = allowRename;
        m_iMaxRows = maxRows <= 0 ? DEFAULT_MAX_ROWS : maxRows;
        if (rs == null)
        {
            m_bErrorOnRead = true;
            m_bDone = true;
            return;
        }
        try
        {
            readColumns(rs.getMetaData());
        }
        catch (SQLException e)
        {
            m_bErrorOnRead = true;
            m_bDone = true;
            return;
        }
        m_reader = new Thread(new Runnable()
        {
            public void run()
            {
                readRows();
            }
        }, "JDBCTableModel reader");
        m_reader.setDaemon(true);
        m_reader.start();
    }

    private void readColumns(ResultSetMetaData md) throws SQLException
    {
        int n = md.getColumnCount();
        m_columnNames = new String[n];
        m_columnLabels = new String[n];
        m_columnClasses = new Class[n];
        for (int i = 0; i < n; i++)
        {
            m_columnNames[i] = md.getColumnName(i + 1);
            String label = md.getColumnLabel(i + 1);
            m_columnLabels[i] = label == null || label.trim().length() == 0 ? m_columnNames[i] : label;
            m_columnClasses[i] = classOf(md.getColumnType(i + 1));
        }
    }

    private static Class classOf(int sqlType)
    {
        switch (sqlType)
        {
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.SMALLINT:
            case Types.TINYINT:
                return Double.class;
            default:
                return String.class;
        }
    }

    /** The background reading: rows are passed to the model in chunks on the event thread. */
    private void readRows()
    {
        int count = 0;
        try
        {
            int n = m_columnClasses.length;
            while (!m_bClosed && count < m_iMaxRows && m_rs.next())
            {
                Object[] row = new Object[n];
                for (int i = 0; i < n; i++)
                    row[i] = readValue(i);
                count++;
                boolean flush;
                synchronized (m_pending)
                {
                    m_pending.add(row);
                    flush = m_pending.size() >= CHUNK;
                }
                if (flush)
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            flushPending(false);
                        }
                    });
            }
        }
        catch (SQLException e)
        {
            if (!m_bClosed && count == 0)
                m_bErrorOnRead = true;
        }
        catch (RuntimeException e)
        {
            // the rows read so far stay
            if (!m_bClosed && count == 0)
                m_bErrorOnRead = true;
        }
        finally
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    flushPending(true);
                }
            });
        }
    }

    private Object readValue(int i) throws SQLException
    {
        if (m_columnClasses[i] == Double.class)
        {
            double d = m_rs.getDouble(i + 1);
            return m_rs.wasNull() ? null : new Double(d);
        }
        Object o = m_rs.getObject(i + 1);
        return o == null ? null : o.toString();
    }

    private void flushPending(boolean bLast)
    {
        List rows;
        synchronized (m_pending)
        {
            rows = new ArrayList(m_pending);
            m_pending.clear();
        }
        if (!rows.isEmpty() && !m_bClosed)
        {
            int first = m_rows.size();
            m_rows.addAll(rows);
            fireTableRowsInserted(first, m_rows.size() - 1);
        }
        if (bLast)
            m_bDone = true;
    }

    /**
     * Tells whether the result set could not be read (its columns, or no row at all because of
     * an error).
     * @return true after a read error
     */
    public boolean isErrorOnRead()
    {
        return m_bErrorOnRead;
    }

    /**
     * Tells whether the reading has ended (all rows read, the limit reached, an error, or
     * the model closed).
     * @return true when no more rows will come
     */
    public boolean getDoneWithRead()
    {
        return m_bDone;
    }

    /** Stops the reading and closes the result set. */
    public void close()
    {
        m_bClosed = true;
        if (m_rs != null)
        {
            try
            {
                m_rs.close();
            }
            catch (Exception e)
            {
                // already closed
            }
        }
        if (m_reader == null)
            m_bDone = true;
    }

    public int getRowCount()
    {
        return m_rows.size();
    }

    public int getColumnCount()
    {
        return m_columnNames.length;
    }

    public String getColumnName(int column)
    {
        return m_bAllowRename ? m_columnLabels[column] : m_columnNames[column];
    }

    public Class getColumnClass(int column)
    {
        return m_columnClasses[column];
    }

    public Object getValueAt(int row, int column)
    {
        if (row < 0 || row >= m_rows.size())
            return null;
        return ((Object[]) m_rows.get(row))[column];
    }

    public boolean isCellEditable(int row, int column)
    {
        return false;
    }
}
