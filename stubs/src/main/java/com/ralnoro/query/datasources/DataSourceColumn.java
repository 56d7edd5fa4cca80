/* Stand-in for the maker's query (expression builder) library: a column of a data source table. */
package com.ralnoro.query.datasources;

/**
 * A column: its name, SQL type, length, label, format and informat.
 */
public abstract class DataSourceColumn {

    /**
     * Returns the column's name.
     *
     * @return the name
     */
    public abstract String getName();

    /**
     * Returns the name that identifies the column within its data source.
     *
     * @return the qualified name
     */
    public abstract String getQualifiedName();

    /**
     * Returns the table that holds the column.
     *
     * @return the table
     */
    public abstract DataSourceTable getParent();

    /**
     * Returns the column's length.
     *
     * @return the length
     */
    public abstract int getLength();

    /**
     * Returns the column's type (a java.sql.Types value).
     *
     * @return the type
     */
    public abstract int getSqlType();

    /**
     * Returns the column's label, or null.
     *
     * @return the label
     */
    public abstract String getLabel();

    /**
     * Returns the column's format, or null.
     *
     * @return the format
     */
    public abstract String getFormat();

    /**
     * Returns the column's informat, or null.
     *
     * @return the informat
     */
    public abstract String getInformat();

    /**
     * Whether the column may hold missing values.
     *
     * @return true when nullable
     */
    public abstract boolean isNullable();

    /**
     * Returns the object the column stands for (e.g. a metadata column).
     *
     * @return the object
     */
    public abstract Object getUnderlyingColumn();

    public String toString() {
        return getName();
    }
}
