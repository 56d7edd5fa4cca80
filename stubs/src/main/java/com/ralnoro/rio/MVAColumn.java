/* Stand-in for the application server's JDBC-like SQL client: one column of a result (name,
 * label, character or numeric, length). */
package com.ralnoro.rio;

/**
 * A column of an {@link MVAResultSet}.
 */
class MVAColumn {

    private final String m_name;
    private final boolean m_numeric;
    private final int m_length;
    private final String m_label;

    MVAColumn(String name, boolean numeric, int length, String label) {
        m_name = name;
        m_numeric = numeric;
        m_length = length > 0 ? length : (numeric ? 8 : 1);
        m_label = label == null ? "" : label;
    }

    String getName() {
        return m_name;
    }

    boolean isNumeric() {
        return m_numeric;
    }

    int getLength() {
        return m_length;
    }

    String getLabel() {
        return m_label;
    }
}
