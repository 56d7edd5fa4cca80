package com.ralnoro.workspace;

import javax.swing.JTable;

/**
 * The dialog a {@link WsDialogTableCellEditor} opens to edit a cell.
 */
public interface WsDialogTableCellEditorInterface
{
    /**
     * Shows the dialog for the cell (table row and column) holding the value.
     * @return the new value, or null when the user cancelled
     */
    String showDialog(JTable table, int iViewRow, int iViewColumn, String sValue);
}
