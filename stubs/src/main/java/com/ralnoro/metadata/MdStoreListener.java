/* Stand-in for the metadata client library: hears which objects of a store were added, changed
   or removed (when the store is saved, or a child store flushes into it). */
package com.ralnoro.metadata;

import java.util.List;

/**
 * Listener for the objects of a store; the lists hold FQIDs.
 */
public interface MdStoreListener {

    void MdObjectsAdded(MdEvent event, List ids);

    void MdObjectsRemoved(MdEvent event, List ids);

    void MdObjectsModified(MdEvent event, List ids);
}
