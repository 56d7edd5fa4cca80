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

    public ResultSet getResultSet() {
        return m_result;
    }

    public int getUpdateCount() {
        return -1;
    }

    public boolean getMoreResults() {
        if (m_result != null) {
            m_result.close();
            m_result = null;
        }
        return false;
    }

    public void close() {
        if (m_result != null) {
            m_result.close();
        }
        m_closed = true;
    }

    public boolean isClosed() {
        return m_closed;
    }

    public Connection getConnection() {
        return m_connection;
    }

    public int getResultSetType() {
        return m_type;
    }

    public int getResultSetConcurrency() {
        return m_concurrency;
    }

    public int getResultSetHoldability() {
        return ResultSet.HOLD_CURSORS_OVER_COMMIT;
    }

    public int getFetchSize() {
        return m_fetchSize;
    }

    public void setFetchSize(int rows) {
        m_fetchSize = rows;
    }

    public int getFetchDirection() {
        return ResultSet.FETCH_FORWARD;
    }

    public void setFetchDirection(int direction) {
        // rows are held in memory
    }

    public int getMaxRows() {
        return m_maxRows;
    }

    public void setMaxRows(int max) {
        m_maxRows = max;
    }

    public int getMaxFieldSize() {
        return 0;
    }

    public void setMaxFieldSize(int max) {
        // values are never cut
    }

    public int getQueryTimeout() {
        return 0;
    }

    public void setQueryTimeout(int seconds) {
        // queries answer at once
    }

    public void cancel() {
        // nothing runs in the background
    }

    public void setEscapeProcessing(boolean enable) {
        // no escapes are used
    }

    public SQLWarning getWarnings() {
        return null;
    }

    public void clearWarnings() {
        // no warnings are kept
    }

    public boolean isPoolable() {
        return false;
    }

    public void setPoolable(boolean poolable) {
        // statements are not pooled
    }

    public void closeOnCompletion() {
        m_closeOnCompletion = true;
    }

    public boolean isCloseOnCompletion() {
        return m_closeOnCompletion;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw new SQLException("Not a wrapper for " + iface.getName());
    }

    public boolean isWrapperFor(Class<?> iface) {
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
