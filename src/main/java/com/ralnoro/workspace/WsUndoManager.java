package com.ralnoro.workspace;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * The undo history of a model of the newer editors; listeners are told whenever it changes (an
 * edit added, undone, redone or discarded), so Undo and Redo actions can follow canUndo/canRedo.
 */
public class WsUndoManager extends UndoManager
{
    private final EventListenerList m_listeners = new EventListenerList();

    /**
     * Creates an empty history.
     */
    public WsUndoManager()
    {
        super();
    }

    /**
     * Adds an edit and tells the listeners.
     * @param edit the edit
     * @return true when added
     */
    public synchronized boolean addEdit(UndoableEdit edit)
    {
        boolean bAdded = super.addEdit(edit);
        fireStateChanged();
        return bAdded;
    }

    /**
     * Undoes the last edit and tells the listeners.
     * @throws CannotUndoException when nothing can be undone
     */
    public synchronized void undo() throws CannotUndoException
    {
        try
        {
            super.undo();
        }
        finally
        {
            fireStateChanged();
        }
    }

    /**
     * Redoes the last undone edit and tells the listeners.
     * @throws CannotRedoException when nothing can be redone
     */
    public synchronized void redo() throws CannotRedoException
    {
        try
        {
            super.redo();
        }
        finally
        {
            fireStateChanged();
        }
    }

    /**
     * Empties the history and tells the listeners.
     */
    public synchronized void discardAllEdits()
    {
        super.discardAllEdits();
        fireStateChanged();
    }

    /**
     * Adds a listener told of every change of the history.
     * @param listener the listener
     */
    public void addChangeListener(ChangeListener listener)
    {
        m_listeners.add(ChangeListener.class, listener);
    }

    /**
     * Removes a listener.
     * @param listener the listener
     */
    public void removeChangeListener(ChangeListener listener)
    {
        m_listeners.remove(ChangeListener.class, listener);
    }

    /**
     * Tells the listeners that the history changed.
     */
    protected void fireStateChanged()
    {
        ChangeListener[] listeners = m_listeners.getListeners(ChangeListener.class);
        if (listeners.length == 0)
            return;
        ChangeEvent event = new ChangeEvent(this);
        for (int i = 0; i < listeners.length; i++)
            listeners[i].stateChanged(event);
    }
}
