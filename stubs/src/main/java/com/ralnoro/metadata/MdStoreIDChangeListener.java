/* Stand-in for the metadata client library: hears the final ids new objects get when their
   store is saved. */
package com.ralnoro.metadata;

import java.util.List;

/**
 * Store listener that also hears id changes; oldIDs.get(i) became newIDs.get(i).
 */
public interface MdStoreIDChangeListener extends MdStoreListener {

    void MdStoreIDChange(MdEvent event, List oldIDs, List newIDs);
}
