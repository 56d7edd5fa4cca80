/*
 * Edits a table cell through a text field with a "..." button beside it. The button passes the
 * cell's table, row, column and current text to a pluggable dialog and puts the dialog's answer
 * back in the field. getTableCellEditorComponent must run before the button is used, because it
 * records the cell the dialog receives. The value the table reads back is always the field's text.
 */
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Cell editor made of a text field and a "..." button that opens a dialog
 * ({@link WsDialogTableCellEditorInterface}) to edit the value, e.g. an expression builder.
 */
public class WsDialogTableCellEditor extends AbstractCellEditor implements TableCellEditor
{
    protected WsDialogTableCellEditorInterface m_dialog;
    /**
     * False by default, so after the dialog closes the user stays in the field and can adjust the
     * value before committing.
     */
    protected boolean m_bStopEditingOnDialogClose = false;
    protected JPanel m_pnlEditor;
    protected WATextField m_txtValue;
    protected JButton m_btnDialog;

    /**
     * Set on each getTableCellEditorComponent call and passed to the dialog; null until the editor
     * is first installed.
     */
    private JTable m_table;
    private int m_iRow;
    private int m_iColumn;

    public WsDialogTableCellEditor()
    {
        m_txtValue = new WATextField();
        m_txtValue.setBorder(BorderFactory.createEmptyBorder());
        // Pressing Enter in the field commits the edit.
        m_txtValue.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { stopCellEditing(); }
        });
        m_btnDialog = new JButton("...");
        m_btnDialog.setMargin(new java.awt.Insets(0, 2, 0, 2));
        m_btnDialog.setPreferredSize(new Dimension(22, 16));
        m_btnDialog.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { openDialog(); }
        });
        m_pnlEditor = new JPanel(new BorderLayout());
        m_pnlEditor.add(m_txtValue, BorderLayout.CENTER);
        m_pnlEditor.add(m_btnDialog, BorderLayout.EAST);
    }

    public void setDialog(WsDialogTableCellEditorInterface dialog)
    {
        m_dialog = dialog;
    }

    /** With true, editing ends as soon as the dialog gives a new value. */
    public void setStopEditingOnDialogClose(boolean b)
    {
        m_bStopEditingOnDialogClose = b;
    }

    private void openDialog()
    {
        // With no dialog set, the button does nothing.
        if (m_dialog == null)
            return;
        String result = m_dialog.showDialog(m_table, m_iRow, m_iColumn, m_txtValue.getText());
        // Null means the user cancelled: the field keeps its text and editing goes on.
        if (result == null)
            return;
        m_txtValue.setText(result);
        if (m_bStopEditingOnDialogClose)
            stopCellEditing();
        else
            m_txtValue.requestFocusInWindow();
    }

    /**
     * A mouse starts editing only on a double click or more; keyboard and other events start it at
     * once.
     */
    public boolean isCellEditable(EventObject e)
    {
        if (e instanceof java.awt.event.MouseEvent)
            return ((java.awt.event.MouseEvent) e).getClickCount() >= 2;
        return true;
    }

    public Object getCellEditorValue()
    {
        return m_txtValue.getText();
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                 int row, int column)
    {
        m_table = table;
        m_iRow = row;
        m_iColumn = column;
        // A null cell shows as an empty field, so getCellEditorValue then returns "" and not null.
        m_txtValue.setText(value == null ? "" : value.toString());
        return m_pnlEditor;
    }
}
