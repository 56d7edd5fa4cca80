package com.ralnoro.wadmin.pfd;

import java.util.EventListener;

import javax.swing.event.ChangeEvent;

/**
 * Listener told about process objects before the process designer deletes them; the
 * {@link ProcessEventListener} hears of the deletion afterwards.
 */
public interface ProcessDetailEventListener extends EventListener {

    /**
     * Called before objects are deleted from a process flow diagram.
     *
     * @param event its source is the list (ArrayList) of the metadata objects to be deleted
     */
    public void onBeforeDelete(ChangeEvent event);
}
