/*
 * Table column whose string value is picked from a combo box of possible values, drawn with the
 * default renderer, with a string default value. The combo box is made once, and setPossibleValues
 * refills it, so later calls change the choices the same editor offers.
 */
package com.ralnoro.workspace;

/**
 * Column whose value is chosen from a list of possible values with a combo box.
 */
public class WsEnumeratedTableColumn extends WsAbstractTableColumn
{
    protected String[] m_asValues = new String[0];
    protected WAComboBox m_cmbEditor;

    public WsEnumeratedTableColumn(int iModelIndex, String sHeader, int iWidth)
    {
        this(iModelIndex, sHeader, iWidth, new String[0], null);
    }

    public WsEnumeratedTableColumn(int iModelIndex, String sHeader, int iWidth, String[] asValues)
    {
        // When no default is given, the first value becomes the default: {"Yes", "No"} gives
        // "Yes", while a null or empty array gives null.
        this(iModelIndex, sHeader, iWidth, asValues,
             asValues != null && asValues.length > 0 ? asValues[0] : null);
    }

    public WsEnumeratedTableColumn(int iModelIndex, String sHeader, int iWidth, String[] asValues,
                                   String sDefault)
    {
        super(iModelIndex, sHeader, iWidth);
        // The combo must exist before createEditor and setPossibleValues run, since both use it.
        m_cmbEditor = new WAComboBox();
        setCellEditor(createEditor());
        setCellRenderer(new WsDefaultTableCellRenderer());
        setPossibleValues(asValues);
        m_oDefaultValue = sDefault;
    }

    /** Makes the editor: a combo box of the possible values. */
    protected WsDefaultCellEditor createEditor()
    {
        return new WsDefaultCellEditor(m_cmbEditor);
    }

    public Class getColumnClass()
    {
        return String.class;
    }

    /** Replaces the values offered. */
    public void setPossibleValues(String[] asValues)
    {
        // Null becomes an empty array, so m_asValues is never null. The combo is cleared first, so
        // values from an earlier list do not remain.
        m_asValues = asValues == null ? new String[0] : asValues;
        m_cmbEditor.removeAllItems();
        for (int i = 0; i < m_asValues.length; i++)
            m_cmbEditor.addItem(m_asValues[i]);
    }

    public String getDefaultValue()
    {
        return (String) m_oDefaultValue;
    }

    public void setDefaultValue(String sValue)
    {
        m_oDefaultValue = sValue;
    }
}
