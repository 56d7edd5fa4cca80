/* Stand-in for the metadata client library: the base of the views (windows) that show a
   metadata object; a view adds itself to the object's view list. */
package com.ralnoro.metadata;

/**
 * A view of a metadata object.
 */
public class OMAView {

    /** The object the view shows. */
    public CMetadata m_metadata;

    public OMAView() {
    }
}
