/*
 * Table column of boolean cells, edited with a centred check box and drawn by the boolean
 * renderer, with a default value of false unless one is given.
 */
package com.ralnoro.workspace;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**
 * Column of check boxes.
 */
public class WsBooleanTableColumn extends WsAbstractTableColumn
{
    public WsBooleanTableColumn(int iModelIndex, String sHeader, int iWidth)
    {
        this(iModelIndex, sHeader, iWidth, false);
    }

    public WsBooleanTableColumn(int iModelIndex, String sHeader, int iWidth, boolean bDefault)
    {
        super(iModelIndex, sHeader, iWidth);
        // Boxed as a Boolean, the same class that getColumnClass reports for the column.
        m_oDefaultValue = Boolean.valueOf(bDefault);
        JCheckBox check = new JCheckBox();
        check.setHorizontalAlignment(SwingConstants.CENTER);
        setCellEditor(new DefaultCellEditor(check));
        setCellRenderer(new WsDefaultTableCellRenderer.cBooleanRenderer());
    }

    public Class getColumnClass()
    {
        // Boolean.class is the type of the column's cell values.
        return Boolean.class;
    }
}
