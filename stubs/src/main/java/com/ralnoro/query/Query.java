/* Stand-in for the maker's query (expression builder) library: a query on a data source (its
 * tables, selected columns and condition), written as SQL by the data source's SqlLogic. */
package com.ralnoro.query;

import com.ralnoro.query.datasources.DataSource;
import com.ralnoro.query.datasources.DataSourceTable;
import com.ralnoro.query.models.Table;
import com.ralnoro.query.models.UnparsedExpression;

import java.util.ArrayList;
import java.util.List;

/**
 * A query: {@code new Query(dataSource)}, then {@link #addTable(String)} for each table.
 */
public class Query {

    private final DataSource m_dataSource;
    private final List m_tables = new ArrayList();
    private final List m_columns = new ArrayList();
    private final UnparsedExpression m_where = new UnparsedExpression();

    /**
     * Creates an empty query on a data source.
     *
     * @param dataSource the data source
     */
    public Query(DataSource dataSource) {
        m_dataSource = dataSource;
    }

    /**
     * Returns the data source.
     *
     * @return the data source
     */
    public DataSource getDataSource() {
        return m_dataSource;
    }

    /**
     * Adds the data source's table with that identifier; an unknown one is reported to the data
     * source's message handler.
     *
     * @param id the table's identifier in the data source
     */
    public void addTable(String id) {
        DataSourceTable table = m_dataSource.getTable(id);
        if (table == null) {
            m_dataSource.getMessageHandler().addError("Table not found: " + id);
            return;
        }
        m_tables.add(new Table(table));
    }

    /**
     * Returns the query's tables.
     *
     * @return the tables (Table)
     */
    public List getTables() {
        return m_tables;
    }

    /**
     * Returns the selected columns (empty: all columns).
     *
     * @return the columns (com.ralnoro.query.models.Column)
     */
    public List getSelectedColumns() {
        return m_columns;
    }

    /**
     * Returns the query's condition.
     *
     * @return the condition
     */
    public UnparsedExpression getWhereExpression() {
        return m_where;
    }

    /**
     * Returns the query as SQL.
     *
     * @return the SQL text
     */
    public String getSql() {
        return m_dataSource.getSqlLogic(this).genSql();
    }
}
