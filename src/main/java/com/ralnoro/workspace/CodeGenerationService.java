package com.ralnoro.workspace;

import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Root;

/**
 * Generates the code of a metadata object (e.g. a job) for the server that runs a logical server.
 */
public interface CodeGenerationService
{
    /**
     * Generates the code of an object.
     * @param root the object
     * @param server the logical server the code is meant for
     * @return the code
     * @throws MdException when the object cannot be read or its code not generated
     */
    String generateCode(Root root, LogicalServer server) throws MdException;
}
