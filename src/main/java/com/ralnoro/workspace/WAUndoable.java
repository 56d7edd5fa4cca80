package com.ralnoro.workspace;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * An undoable change of the property views; subclasses undo and redo it (calling super first)
 * and are kept by a {@link WAUndoManager}.
 */
public class WAUndoable extends AbstractUndoableEdit
{
    private final String m_sName;

    /**
     * Creates an edit without name.
     */
    public WAUndoable()
    {
        this(null);
    }

    /**
     * Creates an edit.
     * @param sName the presentation name, shown in Undo and Redo menu items
     */
    public WAUndoable(String sName)
    {
        m_sName = sName;
    }

    /**
     * Returns the presentation name.
     * @return the name, empty when none was given
     */
    public String getPresentationName()
    {
        return m_sName == null ? "" : m_sName;
    }
}
