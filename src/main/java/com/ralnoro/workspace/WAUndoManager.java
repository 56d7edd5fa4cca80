package com.ralnoro.workspace;

import javax.swing.undo.UndoManager;

/**
 * The undo history of a property view or frame; the Edit menu's Undo and Redo act on the one
 * of the selected frame.
 */
public class WAUndoManager extends UndoManager
{
    /**
     * Creates an empty history.
     */
    public WAUndoManager()
    {
        super();
    }
}
