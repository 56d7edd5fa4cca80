/*
 * Table column of Integer values with a default value and an inclusive range. Cells are edited in
 * an integer text field and drawn right-aligned. validateValue checks a value against the range
 * and shows an error message whenever it refuses one.
 */
package com.ralnoro.workspace;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

/**
 * Column of whole numbers between a minimum and a maximum.
 */
public class WsIntegerTableColumn extends WsAbstractTableColumn
{
    private static WAdminResource bundle = new WAdminResource(WsIntegerTableColumn.class);

    protected int m_iMin = Integer.MIN_VALUE;
    protected int m_iMax = Integer.MAX_VALUE;

    public WsIntegerTableColumn(int iModelIndex, String sHeader, int iWidth)
    {
        this(iModelIndex, sHeader, iWidth, 0);
    }

    public WsIntegerTableColumn(int iModelIndex, String sHeader, int iWidth, int iDefault)
    {
        // Without bounds the range is the whole int range, so only text that is not a number is
        // refused.
        this(iModelIndex, sHeader, iWidth, iDefault, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public WsIntegerTableColumn(int iModelIndex, String sHeader, int iWidth, int iDefault, int iMin, int iMax)
    {
        super(iModelIndex, sHeader, iWidth);
        // The default is kept as an Integer, matching getColumnClass.
        m_oDefaultValue = Integer.valueOf(iDefault);
        m_iMin = iMin;
        m_iMax = iMax;
        // The field is told whether the minimum is below zero, that is, whether negative values
        // can be in range.
        WAIntTextField text = new WAIntTextField(iMin < 0);
        text.setBorder(BorderFactory.createEmptyBorder());
        setCellEditor(new WsDefaultCellEditor(text));
        WsDefaultTableCellRenderer renderer = new WsDefaultTableCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.RIGHT);
        setCellRenderer(renderer);
    }

    public Class getColumnClass()
    {
        return Integer.class;
    }

    public int getMinimum()
    {
        return m_iMin;
    }

    public int getMaximum()
    {
        return m_iMax;
    }

    /** Accepts whole numbers between the minimum and the maximum. */
    public boolean validateValue(Object value, WsAbstractTableModel model, int iRow)
    {
        // A null value, an empty cell, is accepted.
        if (value == null)
            return true;
        int i;
        try
        {
            // A Number is cut to an int by intValue, so 3.9 gives 3. Any other value is parsed
            // from its trimmed text, so " 42 " passes while "4.2" or "abc" gets the not-a-number
            // message.
            i = (value instanceof Number) ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
        }
        catch (NumberFormatException e)
        {
            MessageUtil.displayMessage(bundle.messageString("WsIntegerTableColumn.NotANumber.fmt", value), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Both bounds are inclusive: with min 1 and max 10, 1 and 10 pass while 0 and 11 fail. The
        // message names both bounds.
        if (i < m_iMin || i > m_iMax)
        {
            MessageUtil.displayMessage(bundle.messageString("WsIntegerTableColumn.OutOfRange.fmt",
                Integer.valueOf(m_iMin), Integer.valueOf(m_iMax)), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }
}
