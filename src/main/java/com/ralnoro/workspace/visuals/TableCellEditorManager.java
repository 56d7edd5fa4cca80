package com.ralnoro.workspace.visuals;

import java.awt.Component;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * Cell editor of a column whose rows edit differently: each row can have its own editor
 * ({@link #setEditorAt(int, DefaultCellEditor)}); other rows use a text field.
 */
public class TableCellEditorManager implements TableCellEditor
{
    protected JTable m_table;
    protected Map m_editors = new HashMap();
    protected final TableCellEditor m_defaultEditor = new DefaultCellEditor(new JTextField());

    /** The editor used for the current edit. */
    protected TableCellEditor m_currentEditor;

    public TableCellEditorManager(JTable table)
    {
        m_table = table;
        m_currentEditor = m_defaultEditor;
    }

    /** Uses the editor for the cells of the given model row. */
    public void setEditorAt(int row, DefaultCellEditor editor)
    {
        if (editor == null)
            m_editors.remove(new Integer(row));
        else
            m_editors.put(new Integer(row), editor);
    }

    protected TableCellEditor editorFor(JTable table, int viewRow)
    {
        int row = viewRow;
        if (table != null && viewRow >= 0 && viewRow < table.getRowCount())
            row = table.convertRowIndexToModel(viewRow);
        TableCellEditor editor = (TableCellEditor) m_editors.get(new Integer(row));
        return editor != null ? editor : m_defaultEditor;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                 int row, int column)
    {
        m_currentEditor = editorFor(table, row);
        return m_currentEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    public Object getCellEditorValue()
    {
        return m_currentEditor.getCellEditorValue();
    }

    public boolean isCellEditable(EventObject event)
    {
        if (event instanceof java.awt.event.MouseEvent && m_table != null)
        {
            java.awt.event.MouseEvent me = (java.awt.event.MouseEvent) event;
            int row = m_table.rowAtPoint(me.getPoint());
            int col = m_table.columnAtPoint(me.getPoint());
            if (row >= 0 && col >= 0)
                m_currentEditor = editorFor(m_table, row);
        }
        return m_currentEditor.isCellEditable(event);
    }

    public boolean shouldSelectCell(EventObject event)
    {
        return m_currentEditor.shouldSelectCell(event);
    }

    public boolean stopCellEditing()
    {
        return m_currentEditor.stopCellEditing();
    }

    public void cancelCellEditing()
    {
        m_currentEditor.cancelCellEditing();
    }

    // The table registers its listener after asking for the editor component of the edited
    // cell, so the listener goes to the editor chosen for that row.
    public void addCellEditorListener(CellEditorListener l)
    {
        m_currentEditor.addCellEditorListener(l);
    }

    public void removeCellEditorListener(CellEditorListener l)
    {
        m_currentEditor.removeCellEditorListener(l);
    }
}
