/* Stand-in for the application server's JDBC-like SQL client: the column descriptions of an
 * MVAResultSet (name, label, type, length). */
package com.ralnoro.rio;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Describes the columns of an {@link MVAResultSet}. Character columns are VARCHAR, numeric
 * columns DOUBLE, as the server has only these two types.
 */
public class MVAResultSetMetaData implements ResultSetMetaData {

    private final MVAColumn[] m_columns;

    MVAResultSetMetaData(MVAColumn[] columns) {
        m_columns = columns;
    }

    private MVAColumn column(int column) throws SQLException {
        if (column < 1 || column > m_columns.length) {
            throw new SQLException("Column index " + column + " is out of range.");
        }
        return m_columns[column - 1];
    }

    public int getColumnCount() throws SQLException {
        return m_columns.length;
    }

    public boolean isAutoIncrement(int column) throws SQLException {
        column(column);
        return false;
    }

    public boolean isCaseSensitive(int column) throws SQLException {
        return !column(column).isNumeric();
    }

    public boolean isSearchable(int column) throws SQLException {
        column(column);
        return true;
    }

    public boolean isCurrency(int column) throws SQLException {
        column(column);
        return false;
    }

    public int isNullable(int column) throws SQLException {
        column(column);
        return columnNullable;
    }

    public boolean isSigned(int column) throws SQLException {
        return column(column).isNumeric();
    }

    public int getColumnDisplaySize(int column) throws SQLException {
        return column(column).getLength();
    }

    public String getColumnLabel(int column) throws SQLException {
        MVAColumn c = column(column);
        return c.getLabel() != null && c.getLabel().length() > 0 ? c.getLabel() : c.getName();
    }

    public String getColumnName(int column) throws SQLException {
        return column(column).getName();
    }

    public String getSchemaName(int column) throws SQLException {
        column(column);
        return "";
    }

    public int getPrecision(int column) throws SQLException {
        return column(column).getLength();
    }

    public int getScale(int column) throws SQLException {
        column(column);
        return 0;
    }

    public String getTableName(int column) throws SQLException {
        column(column);
        return "";
    }

    public String getCatalogName(int column) throws SQLException {
        column(column);
        return "";
    }

    public int getColumnType(int column) throws SQLException {
        return column(column).isNumeric() ? Types.DOUBLE : Types.VARCHAR;
    }

    public String getColumnTypeName(int column) throws SQLException {
        return column(column).isNumeric() ? "num" : "char";
    }

    public boolean isReadOnly(int column) throws SQLException {
        column(column);
        return true;
    }

    public boolean isWritable(int column) throws SQLException {
        column(column);
        return false;
    }

    public boolean isDefinitelyWritable(int column) throws SQLException {
        column(column);
        return false;
    }

    public String getColumnClassName(int column) throws SQLException {
        return column(column).isNumeric() ? Double.class.getName() : String.class.getName();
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
}
