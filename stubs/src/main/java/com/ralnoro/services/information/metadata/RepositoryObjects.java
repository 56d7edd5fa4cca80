/* Stand-in for the metadata services library: the access the server stand-ins (SQL dictionary,
 * IOMI, browse by path, scheduling) have to the metadata repository stand-in, through its client
 * API. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdObjectStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Small helpers over the repository stand-in: fresh object stores, repositories, objects by type
 * or id, creating, deleting and saving objects, and attribute and association reads that answer
 * "" or an empty list when unset.
 */
public class RepositoryObjects {

    private RepositoryObjects() {
    }

    /**
     * Returns a new object store on the repository (it sees what was saved last).
     *
     * @return the store
     * @throws Exception when the repository cannot be read
     */
    public static MdObjectStore newStore() throws Exception {
        return MdObjectFactory.createObjectStore();
    }

    /**
     * Returns the repositories (CMetadata).
     *
     * @return the repositories
     * @throws Exception when the repository cannot be read
     */
    public static List getRepositories() throws Exception {
        List list = MetadataUtil.getRepositories();
        return list == null ? Collections.EMPTY_LIST : list;
    }

    /**
     * Returns the objects of a type in one repository.
     *
     * @param store        the store to load them into
     * @param repositoryId the repository's 8-character id (or FQID); null for all repositories
     * @param type         the metadata type
     * @return the objects (CMetadata)
     * @throws Exception when the repository cannot be read
     */
    public static List getObjects(MdObjectStore store, String repositoryId, String type) throws Exception {
        List list = store.getObjectsByType(shortId(repositoryId), type);
        return list == null ? Collections.EMPTY_LIST : list;
    }

    /**
     * Returns the repository part of an id: "A0000001.B1234567" gives "B1234567" for a
     * repository FQID (prefix A0000001), the part before the dot otherwise.
     *
     * @param id an FQID or a repository id
     * @return the 8-character repository id, or null for null
     */
    public static String shortId(String id) {
        if (id == null) {
            return null;
        }
        int dot = id.indexOf('.');
        if (dot < 0) {
            return id;
        }
        return id.startsWith("A0000001.") ? id.substring(dot + 1) : id.substring(0, dot);
    }

    /**
     * Loads the object with the given FQID into store, or answers null when there is none.
     *
     * @param store the store
     * @param type  the object's metadata type
     * @param fqid  the object's FQID
     * @return the object
     */
    public static CMetadata load(MdObjectStore store, String type, String fqid) {
        try {
            return fqid == null || fqid.length() == 0 ? null : store.getObject(fqid);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Creates a new object in a repository (written by {@link #save}).
     *
     * @param store        the store
     * @param name         the object's name
     * @param type         the metadata type
     * @param repositoryId the repository's 8-character id (or FQID)
     * @return the object
     * @throws Exception when the object cannot be made
     */
    public static CMetadata create(MdObjectStore store, String name, String type, String repositoryId)
            throws Exception {
        return MdObjectFactory.createComplexMetadataObject((MdStore) store, name, type, shortId(repositoryId));
    }

    /**
     * Deletes an object (written by {@link #save}).
     *
     * @param store  the store
     * @param object the object
     * @throws Exception when the object cannot be deleted
     */
    public static void delete(MdObjectStore store, CMetadata object) throws Exception {
        store.deleteObject(object);
    }

    /**
     * Writes the new and changed objects of store to the repository.
     *
     * @param store the store
     * @throws Exception when the repository cannot be written
     */
    public static void save(MdObjectStore store) throws Exception {
        store.updatedMetadataAll();
    }

    /**
     * Returns the objects of a type in all repositories.
     *
     * @param store the store to load them into
     * @param type  the metadata type, e.g. "SASLibrary"
     * @return the objects (CMetadata)
     * @throws Exception when the repository cannot be read
     */
    public static List getObjects(MdObjectStore store, String type) throws Exception {
        return getObjects(store, null, type);
    }

    /**
     * Returns an attribute's value, or "" when it is unset.
     *
     * @param object the object
     * @param name   the attribute
     * @return the value
     * @throws Exception when the object cannot be read
     */
    public static String attribute(CMetadata object, String name) throws Exception {
        String value = object.getAttribute(name);
        return value == null ? "" : value;
    }

    /**
     * Returns the first non-empty of the named attributes, or "".
     *
     * @param object the object
     * @param names  the attributes, in order of preference
     * @return the value
     * @throws Exception when the object cannot be read
     */
    public static String firstAttribute(CMetadata object, String[] names) throws Exception {
        for (int i = 0; i < names.length; i++) {
            String value = attribute(object, names[i]);
            if (value.length() > 0) {
                return value;
            }
        }
        return "";
    }

    /**
     * Returns a copy of the objects associated under name (empty when none).
     *
     * @param object the object
     * @param name   the association
     * @return the associated objects (CMetadata)
     * @throws Exception when the object cannot be read
     */
    public static List association(CMetadata object, String name) throws Exception {
        List list = object.getAssociation(name);
        return list == null ? new ArrayList() : new ArrayList(list);
    }

    /**
     * Returns the first object associated under name, or null.
     *
     * @param object the object
     * @param name   the association
     * @return the associated object
     * @throws Exception when the object cannot be read
     */
    public static CMetadata first(CMetadata object, String name) throws Exception {
        List list = object.getAssociation(name);
        return list == null || list.isEmpty() ? null : (CMetadata) list.get(0);
    }

    /**
     * Whether list holds an object with the FQID of object.
     *
     * @param list   objects (CMetadata)
     * @param object the object
     * @return true when it is in the list
     * @throws Exception when an object cannot be read
     */
    public static boolean contains(List list, CMetadata object) throws Exception {
        String id = object.getFQID();
        for (int i = 0; i < list.size(); i++) {
            if (id.equals(((CMetadata) list.get(i)).getFQID())) {
                return true;
            }
        }
        return false;
    }
}
