/* Stand-in for the maker's entities library: the type of an entity attribute (a name and the SQL
 * type it maps to). */
package com.ralnoro.entities;

/**
 * An attribute type.
 */
public class AttributeType {

    private final String m_name;
    private final int m_sqlType;

    /**
     * Creates a type.
     *
     * @param name    the type's name, e.g. "String"
     * @param sqlType the java.sql.Types value it maps to
     */
    public AttributeType(String name, int sqlType) {
        m_name = name;
        m_sqlType = sqlType;
    }

    /**
     * Returns the type's name.
     *
     * @return the name
     */
    public String getName() {
        return m_name;
    }

    /**
     * Returns the SQL type it maps to.
     *
     * @return a java.sql.Types value
     */
    public int getSqlType() {
        return m_sqlType;
    }

    public String toString() {
        return m_name;
    }
}
