package com.ralnoro.etl.models;

import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.ObjectFactory;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * A graph of model objects that share listeners, an undo manager and an object factory.
 */
public interface IModel
{
    void addModelListener(IModelListener lsnr);

    void removeModelListener(IModelListener lsnr);

    void fireModelChangedEvent(ModelEvent ev);

    void setModelEventsEnabled(boolean bEnabled);

    boolean isModelEventsEnabled();

    UndoManager getUndoManager();

    void setUndoManager(UndoManager mgr);

    boolean isUndoSupported();

    boolean isUndoing();

    void undoableEditHappened(UndoableEdit edit);

    void startCompoundUndoable();

    void endCompoundUndoable();

    ObjectFactory getObjectFactory();

    /** A new id for an object created under the object whose id is given. */
    String createIDForNewObject(String sParentID);

    void dispose();
}
