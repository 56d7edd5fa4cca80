package com.ralnoro.wadmin.visuals;

/**
 * One match criterion of a DataFlux match step: a column matched by a field type at a
 * sensitivity. A row of {@link com.ralnoro.wadmin.model.WADFMatchTableModel} holds one; the table
 * shows it by its column name.
 */
public class DFMatchTransform {

    protected String m_name;
    protected String m_fieldType;
    protected int m_sensitivity;
    protected boolean m_active;

    /**
     * @param name the matched column
     * @param fieldType the match definition's field type
     * @param sensitivity the match sensitivity
     * @param active whether the criterion is used
     */
    public DFMatchTransform(String name, String fieldType, int sensitivity, boolean active) {
        m_name = name;
        m_fieldType = fieldType;
        m_sensitivity = sensitivity;
        m_active = active;
    }

    /** @return the matched column's name */
    public String toString() {
        return m_name;
    }
}
