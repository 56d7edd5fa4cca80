/* Stand-in for the metadata services library: the metadata server as the services see it, on the
 * metadata repository stand-in (browse entries by key or type, look folders and objects up by
 * path, list application server contexts). No connection is made. */
package com.ralnoro.services.information;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.Folder;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.RepositoryObjects;
import com.ralnoro.services.information.metadata.ServerContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * The metadata server: {@code new OMIServer()}. Paths walk the folder tree (Tree objects, from
 * the trees without a parent); the last name is a folder when the type is Folder (or Tree) and
 * otherwise an object of that type (compared without case) in the folder's members.
 */
public class OMIServer implements ServerInterface {

    /**
     * Opens the server on the repository stand-in.
     */
    public OMIServer() {
    }

    private static MdObjectStore store() throws ServiceException, RemoteException {
        try {
            return RepositoryObjects.newStore();
        } catch (Exception e) {
            throw new ServiceException("The metadata repository cannot be read: " + e.getMessage(), e);
        }
    }

    public BrowseMetadataInterface browseFetch(String key, Filter filter) throws ServiceException, RemoteException {
        if (key == null) {
            return null;
        }
        int slash = key.lastIndexOf('/');
        String id = slash < 0 ? key : key.substring(0, slash);
        String type = slash < 0 ? (filter == null ? null : filter.getType()) : key.substring(slash + 1);
        CMetadata object = RepositoryObjects.load(store(), type, id);
        return object == null ? null : new BrowseEntry(object);
    }

    public List browseSearch(Filter filter) throws ServiceException, RemoteException {
        List result = new ArrayList();
        try {
            String type = filter == null || filter.getType() == null ? "Tree" : filter.getType();
            List objects = RepositoryObjects.getObjects(store(), type);
            for (int i = 0; i < objects.size(); i++) {
                result.add(new BrowseEntry((CMetadata) objects.get(i)));
            }
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new ServiceException("The metadata repository cannot be searched: " + e.getMessage(), e);
        }
        return result;
    }

    public MetadataInterface getObjectByPath(PathUrl url) throws ServiceException, RemoteException {
        String path = url.getDisplayPath();
        String[] names = path.length() <= 1 ? new String[0] : path.substring(1).split("/");
        String type = url.getType();
        boolean wantFolder = type == null || type.equalsIgnoreCase("Folder") || type.equalsIgnoreCase("Tree");
        MetadataInterface current = new Folder(null, store());
        for (int i = 0; i < names.length; i++) {
            boolean last = i == names.length - 1;
            List children = ((Folder) current).getChildren();
            MetadataInterface next = null;
            for (int c = 0; c < children.size() && next == null; c++) {
                MetadataInterface child = (MetadataInterface) children.get(c);
                if (!child.getName().equals(names[i])) {
                    continue;
                }
                boolean isFolder = child instanceof Folder;
                if (!last || wantFolder) {
                    if (isFolder) {
                        next = child;
                    }
                } else if (!isFolder && typeMatches(child, type)) {
                    next = child;
                }
            }
            if (next == null) {
                return null;
            }
            current = next;
        }
        return current;
    }

    private static boolean typeMatches(MetadataInterface child, String type) {
        try {
            return ((CMetadata) child.getRepositoryEntity()).getCMetadataType().equalsIgnoreCase(type);
        } catch (Exception e) {
            return false;
        }
    }

    public ServerContextInterface[] getServerContexts() throws ServiceException, RemoteException {
        try {
            List contexts = RepositoryObjects.getObjects(store(), "ServerContext");
            ServerContextInterface[] result = new ServerContextInterface[contexts.size()];
            for (int i = 0; i < result.length; i++) {
                final CMetadata context = (CMetadata) contexts.get(i);
                final String name = context.getName();
                final String id = context.getFQID();
                result[i] = new ServerContextInterface() {
                    public String getName() {
                        return name;
                    }

                    public String getIdentifier() {
                        return id;
                    }

                    public String toString() {
                        return name;
                    }
                };
            }
            return result;
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new ServiceException("The server contexts cannot be read: " + e.getMessage(), e);
        }
    }
}
