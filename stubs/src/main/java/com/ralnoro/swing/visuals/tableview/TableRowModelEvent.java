/* Stand-in for the maker's Swing table library: the notice that a table row was dragged from one
 * position to another. */
package com.ralnoro.swing.visuals.tableview;

import java.util.EventObject;

/**
 * A row moved from one index to another.
 */
public class TableRowModelEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final int m_fromIndex;
    private final int m_toIndex;

    /**
     * Creates the event.
     *
     * @param source    the row model
     * @param fromIndex the row's old index
     * @param toIndex   the row's new index
     */
    public TableRowModelEvent(Object source, int fromIndex, int toIndex) {
        super(source);
        m_fromIndex = fromIndex;
        m_toIndex = toIndex;
    }

    /**
     * Returns the row's old index.
     *
     * @return the index
     */
    public int getFromIndex() {
        return m_fromIndex;
    }

    /**
     * Returns the row's new index.
     *
     * @return the index
     */
    public int getToIndex() {
        return m_toIndex;
    }
}
