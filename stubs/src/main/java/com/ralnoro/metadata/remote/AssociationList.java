/* Stand-in for the metadata client library: the remote view of an association list (the
   objects one metadata object is associated with under one association name). */
package com.ralnoro.metadata.remote;

import java.util.List;

/**
 * A live list of associated objects; changes reach the owning object.
 */
public interface AssociationList extends List {

    Object elementAt(int index);

    void removeAllElements();
}
