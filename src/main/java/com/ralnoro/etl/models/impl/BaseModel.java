package com.ralnoro.etl.models.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.workspace.WsUndoManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * A model: listeners, an undo manager (edits made between startCompoundUndoable and
 * endCompoundUndoable become one edit), an object factory and new ids.
 */
public class BaseModel implements IModel
{
    private static long s_lastID = System.currentTimeMillis() / 1000;

    private List m_lListeners = new ArrayList();
    private boolean m_bEventsEnabled = true;
    private UndoManager m_undoManager;
    private boolean m_bUndoSupported = true;
    private CompoundEdit m_compound;
    private int m_nCompoundDepth;
    private ObjectFactory m_factory;

    public BaseModel()
    {
        m_undoManager = new WsUndoManager();
        m_factory = new ObjectFactory(this);
    }

    public void addModelListener(IModelListener lsnr)
    {
        if (lsnr != null && !m_lListeners.contains(lsnr))
            m_lListeners.add(lsnr);
    }

    public void removeModelListener(IModelListener lsnr)
    {
        m_lListeners.remove(lsnr);
    }

    /** Sends the event to every listener unless events are turned off. */
    public void fireModelChangedEvent(ModelEvent ev)
    {
        if (!m_bEventsEnabled)
            return;
        IModelListener[] aListeners = (IModelListener[])m_lListeners.toArray(new IModelListener[m_lListeners.size()]);
        for (int i = 0; i < aListeners.length; i++)
            aListeners[i].modelChanged(ev);
    }

    /** Type of the event fired when events are turned back on: anything may have changed. */
    public static final String UNKNOWN_CHANGES = "ModelController:UnknownChanges";

    /** Turning events back on fires one UNKNOWN_CHANGES event for what changed meanwhile. */
    public void setModelEventsEnabled(boolean bEnabled)
    {
        boolean bWasOff = !m_bEventsEnabled;
        m_bEventsEnabled = bEnabled;
        if (bEnabled && bWasOff)
            fireModelChangedEvent(new ModelEvent(null, UNKNOWN_CHANGES, null));
    }

    public boolean isModelEventsEnabled()
    {
        return m_bEventsEnabled;
    }

    public UndoManager getUndoManager()
    {
        return m_undoManager;
    }

    public void setUndoManager(UndoManager mgr)
    {
        m_undoManager = mgr;
    }

    public boolean isUndoSupported()
    {
        return m_bUndoSupported && m_undoManager != null && !isUndoing();
    }

    /** Turns recording of undoable edits on or off. */
    public void setUndoSupported(boolean bSupported)
    {
        m_bUndoSupported = bSupported;
    }

    /** True while an edit is being undone or redone. */
    public boolean isUndoing()
    {
        return s_undoingModel.get() != null;
    }

    private static final ThreadLocal s_undoingModel = new ThreadLocal();

    /** Records the edit, in the open compound edit when there is one. */
    public void undoableEditHappened(UndoableEdit edit)
    {
        if (edit == null || m_undoManager == null || isUndoing())
            return;
        if (m_compound != null)
            m_compound.addEdit(new GuardedEdit(edit));
        else
            m_undoManager.addEdit(new GuardedEdit(edit));
    }

    public void startCompoundUndoable()
    {
        if (m_nCompoundDepth++ == 0)
            m_compound = new CompoundEdit();
    }

    public void endCompoundUndoable()
    {
        if (m_nCompoundDepth == 0)
            return;
        if (--m_nCompoundDepth == 0)
        {
            CompoundEdit edit = m_compound;
            m_compound = null;
            edit.end();
            if (edit.isSignificant() && m_undoManager != null)
                m_undoManager.addEdit(edit);
        }
    }

    public ObjectFactory getObjectFactory()
    {
        return m_factory;
    }

    /**
     * A new id in the repository of the parent: the parent's repository part, a dot and eight new
     * characters.
     */
    public String createIDForNewObject(String sParentID)
    {
        String sRepos = "A0000001";
        if (sParentID != null && sParentID.length() > 0)
        {
            int iDot = sParentID.indexOf('.');
            sRepos = iDot > 0 ? sParentID.substring(0, iDot) : sParentID;
        }
        return sRepos + "." + nextObjectPart();
    }

    private static synchronized String nextObjectPart()
    {
        String s = Long.toString(++s_lastID, 36).toUpperCase();
        while (s.length() < 8)
            s = "0" + s;
        return s.substring(s.length() - 8);
    }

    public void dispose()
    {
        m_lListeners.clear();
    }

    /**
     * Wraps an edit so that the setters it calls while undoing or redoing do not record new edits.
     */
    private class GuardedEdit extends javax.swing.undo.AbstractUndoableEdit
    {
        private UndoableEdit m_edit;

        GuardedEdit(UndoableEdit edit)
        {
            m_edit = edit;
        }

        public void undo()
        {
            super.undo();
            Object old = s_undoingModel.get();
            s_undoingModel.set(BaseModel.this);
            try
            {
                m_edit.undo();
            }
            finally
            {
                s_undoingModel.set(old);
            }
        }

        public void redo()
        {
            super.redo();
            Object old = s_undoingModel.get();
            s_undoingModel.set(BaseModel.this);
            try
            {
                m_edit.redo();
            }
            finally
            {
                s_undoingModel.set(old);
            }
        }

        public String getPresentationName()
        {
            return m_edit.getPresentationName();
        }
    }
}
