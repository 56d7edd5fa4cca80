/* Stand-in for the maker's query (expression builder) library: the SQL dialect of a data source
 * (name separator and what makes a plain name). */
package com.ralnoro.query.datasources;

/**
 * The server's SQL dialect: names join with ".", a plain name is letters, digits and
 * underscores (not starting with a digit, at most 32 characters); other names are written as
 * name literals ('name'n).
 */
public class SqlProperties {

    /** The pattern of a plain name (also what SqlLogic uses without a dialect). */
    static final String REGULAR_IDENTIFIER = "[A-Za-z_][A-Za-z0-9_]{0,31}";

    private final DataSource m_dataSource;

    /**
     * Creates the properties of a data source.
     *
     * @param dataSource the data source
     */
    public SqlProperties(DataSource dataSource) {
        m_dataSource = dataSource;
    }

    /**
     * Returns the data source the properties belong to.
     *
     * @return the data source
     */
    public DataSource getDataSource() {
        return m_dataSource;
    }

    /**
     * Returns the text between a table's and a column's name.
     *
     * @return "."
     */
    public String getCatalogSeparator() {
        return ".";
    }

    /**
     * Whether a name can be written as it is.
     *
     * @param name the name
     * @return true for a plain name
     */
    public boolean isRegularIdentifier(String name) {
        return name != null && name.matches(REGULAR_IDENTIFIER);
    }
}
