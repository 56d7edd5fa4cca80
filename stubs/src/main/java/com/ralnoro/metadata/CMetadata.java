/* Stand-in for the metadata client library: the local view of any metadata object. Every typed
   object (com.ralnoro.metadata.*) is one; com.ralnoro.metadata.impl.CMetadataImpl holds the
   generic storage they share. */
package com.ralnoro.metadata;

import java.util.ArrayList;
import java.util.Map;

/**
 * Any metadata object, as the local API sees it (no RemoteException).
 */
public interface CMetadata extends com.ralnoro.metadata.remote.CMetadata {

    String getFQID();

    String getId();

    String getName();

    void setName(String name);

    String getDesc();

    void setDesc(String desc);

    String getCMetadataType();

    String getRepositoryID();

    /** Moves a new (unsaved) object to another repository (8-character id). */
    void setRepositoryID(String reposId);

    /** The store the object lives in; null for an object made outside any store. */
    MdObjectStore getObjectStore();

    /** True until the object has been written to the repository. */
    boolean isNewObject();

    void updateMetadataAll();

    String getMetadataCreated();

    String getMetadataUpdated();

    String getAttribute(String name);

    void setAttribute(String name, String value);

    AssociationList getAssociation(String name);

    /** Attribute names and values, Name and Desc included. */
    Map getAttrs();

    /** Marks the object deleted in its store; the repository drops it when the store is saved. */
    void delete();

    /** Marks the other object changed, so saving this object's store writes it too. */
    void addElementToChangeList(CMetadata object);

    void addMdObjectListener(MdObjectListener listener);

    void removeMdObjectListener(MdObjectListener listener);

    /** The views (windows) currently showing the object. */
    ArrayList getViewList();

    /** True when the ChangeState attribute records a check-out. */
    boolean isCheckedOut();

    /** True when the LockedBy attribute names someone. */
    boolean isLocked();
}
