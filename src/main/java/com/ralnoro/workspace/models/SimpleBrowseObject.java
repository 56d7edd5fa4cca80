package com.ralnoro.workspace.models;

import com.ralnoro.services.information.browse.BrowseMetadataInterface;

/**
 * A repository object found by browsing the metadata services.
 */
public interface SimpleBrowseObject extends SimpleObject
{
    /**
     * Returns the object's change state, e.g. "Checkout: &lt;id&gt;".
     * @return the state, null when the object is not under change management
     */
    String getChangeState();

    /**
     * Returns the browse entry the object was made from.
     * @return the entry
     */
    BrowseMetadataInterface getBrowseObject();
}
