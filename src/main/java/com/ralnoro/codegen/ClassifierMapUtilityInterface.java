package com.ralnoro.codegen;

import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdException;

import java.rmi.RemoteException;

/**
 * A transform that generates the code of one classifier map of its steps. Transforms written
 * against the local metadata API implement the first method, those written against the remote
 * API the second; each default hands the call to the other form (a local classifier map is also
 * a remote one), so an implementation overrides one of them.
 */
public interface ClassifierMapUtilityInterface
{
    /**
     * Appends the code of the classifier map to the request.
     */
    public default void executeUtility(CodegenRequest request, ClassifierMap map) throws MdException, RemoteException
    {
        executeUtility(request, (com.ralnoro.metadata.remote.ClassifierMap) map);
    }

    /**
     * Appends the code of the classifier map, seen through the remote metadata API, to the
     * request.
     */
    public default void executeUtility(CodegenRequest request, com.ralnoro.metadata.remote.ClassifierMap map)
        throws MdException, RemoteException
    {
        executeUtility(request, (ClassifierMap) map);
    }
}
