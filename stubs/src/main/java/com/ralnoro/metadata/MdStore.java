/* Stand-in for the metadata client library: the store type metadata objects report as their
   owner (CMetadata.getObjectStore()); MdObjectStore is the one implementation. */
package com.ralnoro.metadata;

import java.util.List;

/**
 * A store of metadata objects, as the local API sees it.
 */
public interface MdStore extends com.ralnoro.metadata.remote.MdObjectStore {

    /** 1 for an object store. */
    int getStoreType();

    CMetadata getObject(String id);

    List getObjectsByType(String repositoryId, String type);

    void deleteObject(com.ralnoro.metadata.remote.CMetadata object);

    void updatedMetadataAll();

    void dispose();

    boolean getIsGoToServerForMetadata();

    /** When set, objects not in the store are read from the repository, not the parent store. */
    void setIsGotToServerForMetadata(boolean goToServer);
}
