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
 * ({@link #setEditorAt(int, DefaultCellEditor)}); other rows use the table's default editor
 * for the column's class, or a text field.
 */
public class TableCellEditorManager implements TableCellEditor
{
    protected JTable m_table;
    protected Map m_editors = new HashMap();
    protected TableCellEditor m_defaultEditor;

    /** The editor used for the current edit. */
    protected TableCellEditor m_currentEditor;

    public TableCellEditorManager(JTable table)
    {
        m_table = table;
        m_defaultEditor = new DefaultCellEditor(new JTextField());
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

    /** Sets the editor of the rows that have none of their own. */
    public void setDefaultEditor(TableCellEditor editor)
    {
        m_defaultEditor = editor;
    }

    protected TableCellEditor editorFor(JTable table, int viewRow, int viewColumn)
    {
        int row = viewRow;
        if (table != null && viewRow >= 0 && viewRow < table.getRowCount())
            row = table.convertRowIndexToModel(viewRow);
        TableCellEditor editor = (TableCellEditor) m_editors.get(new Integer(row));
        if (editor != null)
            return editor;
        if (m_defaultEditor != null)
            return m_defaultEditor;
        return table.getDefaultEditor(table.getColumnClass(viewColumn));
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                 int row, int column)
    {
        m_currentEditor = editorFor(table, row, column);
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
                m_currentEditor = editorFor(m_table, row, col);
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
