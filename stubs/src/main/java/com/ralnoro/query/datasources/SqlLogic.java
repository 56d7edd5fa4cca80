/* Stand-in for the maker's query (expression builder) library: generates the SQL text of a query
 * (data sources refine how tables and columns are named). */
package com.ralnoro.query.datasources;

import com.ralnoro.query.Query;
import com.ralnoro.query.models.Column;
import com.ralnoro.query.models.Table;

import java.util.Hashtable;
import java.util.List;

/**
 * Writes a query as SQL: {@code SELECT columns (or *) FROM tables [WHERE condition]}.
 */
public class SqlLogic {

    /** The query written. */
    protected Query m_query;
    /** Passwords of protected tables, by table name. */
    protected Hashtable m_passwordList;
    /** The dialect. */
    protected SqlProperties m_properties;
    /** Whether the query reads more than one table (columns then name their table). */
    protected boolean m_fMultipleTables;

    /**
     * Creates a generator with no query.
     */
    public SqlLogic() {
        m_passwordList = new Hashtable();
    }

    /**
     * Creates a generator for a query.
     *
     * @param query        the query
     * @param passwordList passwords of protected tables
     */
    public SqlLogic(Query query, Hashtable passwordList) {
        m_query = query;
        m_passwordList = passwordList == null ? new Hashtable() : passwordList;
        if (query != null && query.getDataSource() != null) {
            m_properties = query.getDataSource().getProperties();
        }
        m_fMultipleTables = query != null && query.getTables().size() > 1;
    }

    /**
     * Creates a generator for a dialect.
     *
     * @param properties the dialect
     */
    public SqlLogic(SqlProperties properties) {
        this();
        m_properties = properties;
    }

    /**
     * Writes a name as the dialect needs it.
     *
     * @param name the name
     * @return the name, or a name literal
     */
    public String genIdentifier(String name) {
        boolean regular = m_properties != null ? m_properties.isRegularIdentifier(name)
                : name != null && name.matches(SqlProperties.REGULAR_IDENTIFIER);
        if (regular) {
            return name;
        }
        return "'" + (name == null ? "" : name.replace("'", "''")) + "'n";
    }

    /**
     * Writes a column's name (after its table's name when the query reads several tables).
     *
     * @param c the column
     * @return the SQL text
     */
    public String genColumnName(Column c) {
        String name = "";
        if (m_fMultipleTables) {
            String table = c.getParent().getCorrelationName();
            if (table == null || table.length() == 0) {
                table = c.getParent().getDataSourceTable().getName();
            }
            name = genIdentifier(table) + ".";
        }
        return name + genIdentifier(c.getName());
    }

    /**
     * Writes a table's name with its correlation name.
     *
     * @param t the table
     * @return the SQL text
     */
    protected String genSQLForTable(Table t) {
        if (t == null) {
            return "";
        }
        String name = genIdentifier(t.getDataSourceTable().getName());
        String correlation = t.getCorrelationName();
        if (correlation != null && correlation.length() > 0) {
            name += " AS " + genIdentifier(correlation);
        }
        return name;
    }

    /**
     * Writes the whole query.
     *
     * @return the SQL text ("" for a query without tables)
     */
    public String genSql() {
        if (m_query == null || m_query.getTables().isEmpty()) {
            return "";
        }
        List tables = m_query.getTables();
        m_fMultipleTables = tables.size() > 1;
        StringBuffer sql = new StringBuffer("SELECT ");
        List columns = m_query.getSelectedColumns();
        if (columns.isEmpty()) {
            sql.append('*');
        }
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(genColumnName((Column) columns.get(i)));
        }
        sql.append(" FROM ");
        for (int i = 0; i < tables.size(); i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(genSQLForTable((Table) tables.get(i)));
        }
        String where = m_query.getWhereExpression().getText();
        if (where.trim().length() > 0) {
            sql.append(" WHERE ").append(where.trim());
        }
        return sql.toString();
    }
}
