package com.ralnoro.etl.models.impl;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * An undoable change of a model object: undo puts the state before the change back, redo the
 * state after it. Subclasses say how a state is applied.
 */
public abstract class StateUndoable extends AbstractUndoableEdit
{
    private final Object m_old;
    private final Object m_new;

    /**
     * @param oldState the state before the change
     * @param newState the state after the change
     */
    protected StateUndoable(Object oldState, Object newState)
    {
        m_old = oldState;
        m_new = newState;
    }

    public void undo()
    {
        super.undo();
        apply(m_old);
    }

    public void redo()
    {
        super.redo();
        apply(m_new);
    }

    /** Puts the object in the given state (one of those given to the constructor). */
    protected abstract void apply(Object state);
}
