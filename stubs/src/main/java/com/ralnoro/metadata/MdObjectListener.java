/* Stand-in for the metadata client library: hears that an object was changed from elsewhere
   (a child store flushed changes into it). */
package com.ralnoro.metadata;

/**
 * Listener for one metadata object.
 */
public interface MdObjectListener {

    void MdObjectModified(MdEvent event);
}
