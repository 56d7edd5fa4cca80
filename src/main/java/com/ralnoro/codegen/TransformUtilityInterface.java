package com.ralnoro.codegen;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;

import java.rmi.RemoteException;

/**
 * A transform that generates the code of a whole step (such as a synchronisation step, which has
 * no classifier maps).
 */
public interface TransformUtilityInterface
{
    /**
     * Appends the code of the step to the request.
     */
    public void executeUtility(CodegenRequest request, CMetadata transform) throws MdException, RemoteException;
}
