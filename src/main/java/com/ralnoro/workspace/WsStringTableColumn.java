package com.ralnoro.workspace;

import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;

/**
 * Column of text. Text can be limited to a number of characters; a column made with a list of
 * values edits with an editable combo box offering them. The cells can show an icon kept in
 * another (usually hidden) column ({@link #setIconColumn(int)}).
 */
public class WsStringTableColumn extends WsAbstractTableColumn
{
    protected int m_iMaxCharacters = -1;
    protected String[] m_asValues;
    protected boolean m_bSorted = false;
    protected int m_iIconColumn = -1;

    /** A column without header, for data kept in a hidden column of the model. */
    public WsStringTableColumn(int iModelIndex)
    {
        this(iModelIndex, "", 0, -1);
    }

    /** A column whose new cells start with the given text. */
    public WsStringTableColumn(int iModelIndex, String sHeader, int iWidth, String sDefaultValue)
    {
        this(iModelIndex, sHeader, iWidth, -1);
        m_oDefaultValue = sDefaultValue == null ? "" : sDefaultValue;
    }

    public WsStringTableColumn(int iModelIndex, String sHeader, int iWidth)
    {
        this(iModelIndex, sHeader, iWidth, -1);
    }

    public WsStringTableColumn(int iModelIndex, String sHeader, int iWidth, int iMaxCharacters)
    {
        super(iModelIndex, sHeader, iWidth);
        m_iMaxCharacters = iMaxCharacters;
        m_oDefaultValue = "";
        createEditorAndRenderer();
    }

    public WsStringTableColumn(int iModelIndex, String sHeader, int iWidth, String[] asValues)
    {
        super(iModelIndex, sHeader, iWidth);
        m_asValues = asValues;
        m_oDefaultValue = "";
        createEditorAndRenderer();
    }

    /** Makes the cell editor (a text field, or an editable combo box of the values). */
    protected void createEditorAndRenderer()
    {
        if (m_asValues != null)
        {
            WAComboBox combo = new WAComboBox(m_bSorted);
            combo.setEditable(true);
            for (int i = 0; i < m_asValues.length; i++)
                combo.addItem(m_asValues[i]);
            setCellEditor(new WsDefaultCellEditor(combo));
        }
        else
        {
            WATextField text = new WATextField();
            text.setBorder(BorderFactory.createEmptyBorder());
            if (m_iMaxCharacters >= 0 && m_iMaxCharacters < Integer.MAX_VALUE)
                text.setMaxCharacters(m_iMaxCharacters);
            setCellEditor(new WsDefaultCellEditor(text));
        }
        WsDefaultTableCellRenderer renderer = new WsDefaultTableCellRenderer();
        renderer.setIconColumn(m_iIconColumn);
        setCellRenderer(renderer);
    }

    public Class getColumnClass()
    {
        return String.class;
    }

    public void setDefaultValue(String sValue)
    {
        m_oDefaultValue = sValue;
    }

    /** Limits the text to the number of characters. */
    public void setMaximumCharacters(int iMax)
    {
        m_iMaxCharacters = iMax;
        createEditorAndRenderer();
    }

    /** Keeps the values offered by the combo box sorted. */
    public void setSorted(boolean bSorted)
    {
        m_bSorted = bSorted;
        if (bSorted && m_asValues != null)
        {
            m_asValues = m_asValues.clone();
            Arrays.sort(m_asValues, String.CASE_INSENSITIVE_ORDER);
        }
        createEditorAndRenderer();
    }

    /** Shows, before the text, the icon kept in the given model column of the row. */
    public void setIconColumn(int iColumn)
    {
        m_iIconColumn = iColumn;
        if (getCellRenderer() instanceof WsDefaultTableCellRenderer)
            ((WsDefaultTableCellRenderer) getCellRenderer()).setIconColumn(iColumn);
    }
}
