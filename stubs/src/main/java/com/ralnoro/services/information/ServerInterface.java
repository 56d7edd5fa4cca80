/* Stand-in for the metadata services library: a metadata server as the services see it (browse
 * entries, look objects up by path, list application server contexts). OMIServer is the
 * implementation on the repository stand-in. */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.ServerContextInterface;

import java.rmi.RemoteException;
import java.util.List;

/**
 * A metadata server.
 */
public interface ServerInterface {

    /**
     * Fetches one entry by its key.
     *
     * @param key    "&lt;FQID&gt;/&lt;type&gt;"
     * @param filter the filter (may be null)
     * @return the entry, or null when there is no such object
     * @throws ServiceException when the repository cannot be read
     * @throws RemoteException  never by the stand-in
     */
    BrowseMetadataInterface browseFetch(String key, Filter filter) throws ServiceException, RemoteException;

    /**
     * Lists the entries the filter selects (all objects of its type).
     *
     * @param filter the filter
     * @return the entries (BrowseMetadataInterface)
     * @throws ServiceException when the repository cannot be read
     * @throws RemoteException  never by the stand-in
     */
    List browseSearch(Filter filter) throws ServiceException, RemoteException;

    /**
     * Looks up the folder or object a path names.
     *
     * @param url the path, e.g. SBIP://METASERVER/Shared Data/Load(Job)
     * @return the folder or object, or null when the path names nothing
     * @throws ServiceException when the repository cannot be read
     * @throws RemoteException  never by the stand-in
     */
    MetadataInterface getObjectByPath(PathUrl url) throws ServiceException, RemoteException;

    /**
     * Lists the application server contexts registered in the repository.
     *
     * @return the server contexts
     * @throws ServiceException when the repository cannot be read
     * @throws RemoteException  never by the stand-in
     */
    ServerContextInterface[] getServerContexts() throws ServiceException, RemoteException;
}
