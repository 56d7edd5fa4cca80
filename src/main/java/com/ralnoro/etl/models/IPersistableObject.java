package com.ralnoro.etl.models;

import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * A model object that is loaded from and saved to the metadata repository through an
 * {@link OMRAdapter}.
 */
public interface IPersistableObject extends IObject
{
    /** The repository type of the object, e.g. "TransformationStep". */
    String getOMRType();

    void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException;

    void saveToOMR(OMRAdapter omr) throws MdException, RemoteException;

    void deleteFromOMR(OMRAdapter omr) throws MdException, RemoteException;

    /** Replaces ids found as keys of the map with their values. */
    void updateIDs(Map mapIDs);
}
