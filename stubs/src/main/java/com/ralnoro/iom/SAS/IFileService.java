/* Stand-in for the application (workspace) server's interfaces: the file service, which names
 * the server's files with filerefs. LocalWorkspace's reads and writes local files. */
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;

import org.omg.CORBA.StringHolder;

/**
 * Assigns filerefs (short names) to files of the server.
 */
public interface IFileService {

    /**
     * Assigns a fileref to a file.
     *
     * @param name         the fileref; empty lets the service choose one
     * @param engine       the access method ("" or DISK for a plain file)
     * @param physicalName the file's path
     * @param options      options such as {@code encoding=UTF-8} (blank separated)
     * @param assignedName filled with the fileref actually assigned
     * @return the fileref
     * @throws GenericError when the engine is unknown or the name is in use
     */
    IFileref AssignFileref(String name, String engine, String physicalName, String options,
            StringHolder assignedName) throws GenericError;

    /**
     * Releases a fileref.
     *
     * @param name the fileref
     * @throws GenericError when no such fileref is assigned
     */
    void DeassignFileref(String name) throws GenericError;
}
