/* Stand-in for the metadata services library: a folder found by path. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * A folder: its children are folders and objects.
 */
public interface FolderInterface extends MetadataInterface {

    /**
     * Returns the sub-folders ({@link Folder}) and the objects ({@link Metadata}) in the folder.
     *
     * @return the children
     * @throws ServiceException when the repository cannot be read
     * @throws RemoteException  never by the stand-in
     */
    List getChildren() throws ServiceException, RemoteException;
}
