package com.ralnoro.wadmin.mdsearch;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;

/**
 * A mouse event on the find results table, with the result object of the row under the mouse
 * (null when there is none).
 */
public class WAFindResultsMouseClick extends EventObject {

    private final MouseEvent m_evtMouse;
    private final JTable m_table;
    private final WAFindMetadata m_findObject;

    public WAFindResultsMouseClick(Object source, JTable table, MouseEvent evt, WAFindMetadata findObject) {
        super(source);
        m_table = table;
        m_evtMouse = evt;
        m_findObject = findObject;
    }

    public MouseEvent getMouseEvent() {
        return m_evtMouse;
    }

    public JTable getTable() {
        return m_table;
    }

    public WAFindMetadata getFindObject() {
        return m_findObject;
    }
}
