package com.ralnoro.workspace;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Cell editor of the workspace tables: a text field (or a number field, whose value is given
 * back as an Integer), a combo box or a check box. Text fields start editing on a double click,
 * combo boxes and check boxes on a single click.
 */
public class WsDefaultCellEditor extends DefaultCellEditor
{
    public WsDefaultCellEditor(JTextField text)
    {
        super(text);
        setClickCountToStart(2);
    }

    public WsDefaultCellEditor(JComboBox combo)
    {
        super(combo);
        setClickCountToStart(1);
    }

    public WsDefaultCellEditor(JCheckBox check)
    {
        super(check);
        setClickCountToStart(1);
    }

    /** The edited value; a whole-number field gives an Integer (null when empty). */
    public Object getCellEditorValue()
    {
        if (getComponent() instanceof WAIntTextField)
        {
            String s = ((WAIntTextField) getComponent()).getText().trim();
            if (s.length() == 0)
                return null;
            try
            {
                return Integer.valueOf(s);
            }
            catch (NumberFormatException e)
            {
                return s;
            }
        }
        if (getComponent() instanceof JComboBox && ((JComboBox) getComponent()).isEditable())
        {
            Object item = ((JComboBox) getComponent()).getEditor().getItem();
            return item == null ? null : item.toString();
        }
        return super.getCellEditorValue();
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                 int row, int column)
    {
        Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        if (c instanceof JTextField)
            ((JTextField) c).selectAll();
        return c;
    }
}
