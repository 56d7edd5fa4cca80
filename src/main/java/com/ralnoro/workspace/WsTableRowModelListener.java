package com.ralnoro.workspace;

import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;

import java.util.EventListener;

import javax.swing.event.ChangeEvent;

/**
 * Listens to the order and visibility of a table's rows ({@link WsDefaultTableRowModel}).
 */
public interface WsTableRowModelListener extends EventListener
{
    /** The user dragged a row to another place. */
    void rowDragged(TableRowModelEvent event);

    /** Rows were hidden. */
    void rowsHidden(WsTableRowModelEvent event);

    /** Hidden rows were shown again. */
    void rowsShown(WsTableRowModelEvent event);

    /** The order of the rows changed (moved, sorted or reset). */
    void rowsRemapped(ChangeEvent event);
}
