/* Stand-in for the application server's JDBC-like SQL client: a statement that sends SELECT
 * queries to the server stand-in, which answers them from the metadata repository. */
package com.ralnoro.rio;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;

/**
 * A statement of an {@link MVAConnection}. Queries are read-only SELECTs (see {@link MVAQuery}
 * for what they may say); updates are not supported.
 */
public class MVAStatement implements java.sql.Statement {

    private final MVAConnection m_connection;
    private final int m_type;
    private final int m_concurrency;
    private MVAResultSet m_result;
    private boolean m_closed;
    private int m_fetchSize;
    private int m_maxRows;
    private boolean m_closeOnCompletion;

    MVAStatement(MVAConnection connection, int type, int concurrency) {
        m_connection = connection;
        m_type = type;
        m_concurrency = concurrency;
    }

    private static SQLException unsupported(String what) {
        return new SQLFeatureNotSupportedException(what + " is not supported by this statement.");
    }

    private void checkOpen() throws SQLException {
        if (m_closed) {
            throw new SQLException("The statement is closed.");
        }
    }

    public ResultSet executeQuery(String sql) throws SQLException {
        checkOpen();
        if (m_result != null) {
            m_result.close();
        }
        MVAQuery.Table table = MVAQuery.run(sql, m_connection.getTables());
        java.util.List rows = table.m_rows;
        if (m_maxRows > 0 && rows.size() > m_maxRows) {
            rows = new java.util.ArrayList(rows.subList(0, m_maxRows));
        }
        m_result = new MVAResultSet(this, table.m_columns, rows);
        m_result.setFetchSize(m_fetchSize);
        return m_result;
    }

    public boolean execute(String sql) throws SQLException {
        executeQuery(sql);
        return true;
    }

    public ResultSet getResultSet() throws SQLException {
        return m_result;
    }

    public int getUpdateCount() throws SQLException {
        return -1;
    }

    public boolean getMoreResults() throws SQLException {
        if (m_result != null) {
            m_result.close();
            m_result = null;
        }
        return false;
    }

    public void close() throws SQLException {
        if (m_result != null) {
            m_result.close();
        }
        m_closed = true;
    }

    public boolean isClosed() throws SQLException {
        return m_closed;
    }

    public Connection getConnection() throws SQLException {
        return m_connection;
    }

    public int getResultSetType() throws SQLException {
        return m_type;
    }

    public int getResultSetConcurrency() throws SQLException {
        return m_concurrency;
    }

    public int getResultSetHoldability() throws SQLException {
        return ResultSet.HOLD_CURSORS_OVER_COMMIT;
    }

    public int getFetchSize() throws SQLException {
        return m_fetchSize;
    }

    public void setFetchSize(int rows) throws SQLException {
        m_fetchSize = rows;
    }

    public int getFetchDirection() throws SQLException {
        return ResultSet.FETCH_FORWARD;
    }

    public void setFetchDirection(int direction) throws SQLException {
        // rows are held in memory
    }

    public int getMaxRows() throws SQLException {
        return m_maxRows;
    }

    public void setMaxRows(int max) throws SQLException {
        m_maxRows = max;
    }

    public int getMaxFieldSize() throws SQLException {
        return 0;
    }

    public void setMaxFieldSize(int max) throws SQLException {
        // values are never cut
    }

    public int getQueryTimeout() throws SQLException {
        return 0;
    }

    public void setQueryTimeout(int seconds) throws SQLException {
        // queries answer at once
    }

    public void cancel() throws SQLException {
        // nothing runs in the background
    }

    public void setEscapeProcessing(boolean enable) throws SQLException {
        // no escapes are used
    }

    public SQLWarning getWarnings() throws SQLException {
        return null;
    }

    public void clearWarnings() throws SQLException {
        // no warnings are kept
    }

    public boolean isPoolable() throws SQLException {
        return false;
    }

    public void setPoolable(boolean poolable) throws SQLException {
        // statements are not pooled
    }

    public void closeOnCompletion() throws SQLException {
        m_closeOnCompletion = true;
    }

    public boolean isCloseOnCompletion() throws SQLException {
        return m_closeOnCompletion;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw new SQLException("Not a wrapper for " + iface.getName());
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    public void addBatch(String p0) throws SQLException {
        throw unsupported("addBatch");
    }

    public void clearBatch() throws SQLException {
        throw unsupported("clearBatch");
    }

    public boolean execute(String p0, int[] p1) throws SQLException {
        throw unsupported("execute");
    }

    public boolean execute(String p0, String[] p1) throws SQLException {
        throw unsupported("execute");
    }

    public boolean execute(String p0, int p1) throws SQLException {
        throw unsupported("execute");
    }

    public int[] executeBatch() throws SQLException {
        throw unsupported("executeBatch");
    }

    public int executeUpdate(String p0, int[] p1) throws SQLException {
        throw unsupported("executeUpdate");
    }

    public int executeUpdate(String p0, String[] p1) throws SQLException {
        throw unsupported("executeUpdate");
    }

    public int executeUpdate(String p0, int p1) throws SQLException {
        throw unsupported("executeUpdate");
    }

    public int executeUpdate(String p0) throws SQLException {
        throw unsupported("executeUpdate");
    }

    public ResultSet getGeneratedKeys() throws SQLException {
        throw unsupported("getGeneratedKeys");
    }

    public boolean getMoreResults(int p0) throws SQLException {
        throw unsupported("getMoreResults");
    }

    public void setCursorName(String p0) throws SQLException {
        throw unsupported("setCursorName");
    }

}
