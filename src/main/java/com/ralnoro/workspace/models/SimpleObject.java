package com.ralnoro.workspace.models;

import java.rmi.RemoteException;

/**
 * A repository object as the newer editors and change management see it: its id, name,
 * metadata type and public (user-facing) type.
 */
public interface SimpleObject
{
    /**
     * Returns the object's FQID.
     * @return the id
     * @throws RemoteException when the metadata server cannot be reached
     */
    String getID() throws RemoteException;

    /**
     * Returns the object's name.
     * @return the name
     */
    String getName();

    /**
     * Returns the object's metadata type, e.g. "PhysicalTable".
     * @return the type
     */
    String getMetadataType();

    /**
     * Returns the object's public type, e.g. "Table".
     * @return the type
     */
    String getPublicType();
}
