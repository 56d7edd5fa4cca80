package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.CMetadata;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener notified when process objects are added or deleted.
 */
public interface ProcessEventListener extends ChangeListener {
  /**
   * Called with the event and the affected metadata when a process object is deleted.
   */
  public void onDelete(ChangeEvent e, CMetadata tree);
  public void onAdd(ChangeEvent e);
}
