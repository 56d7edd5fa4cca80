/* Stand-in for the metadata client library: the object factory. It makes object stores and the
   metadata objects in them, backed by the in-process repository of
   com.ralnoro.metadata.impl.MdRepository (opened on first use; no server is dialled). */
package com.ralnoro.metadata;

import com.ralnoro.metadata.impl.CMetadataImpl;
import com.ralnoro.metadata.impl.MdRepository;

import java.util.Iterator;
import java.util.Map;

/**
 * Creates object stores and metadata objects.
 */
public class MdObjectFactory {

    private static MdObjectFactory s_instance;
    private static MdObjectStore s_store;
    private final OMIUtil m_omiUtil = new OMIUtil();

    protected MdObjectFactory() {
    }

    /** The factory; opens the repository file on first use. */
    public static synchronized MdObjectFactory getInstance() {
        if (s_instance == null) {
            MdRepository.get();
            s_instance = new MdObjectFactory();
        }
        return s_instance;
    }

    /** The shared store the application reads into when no other store is at hand. */
    public static synchronized MdObjectStore getStore() {
        if (s_store == null) {
            s_store = new MdObjectStore((MdStore) null, "Global store");
        }
        return s_store;
    }

    /** The shared store's objects by FQID (live: clearing it empties the shared store's cache). */
    public Map getDetailObjectMap() {
        return getStore().objectMap();
    }

    /** Helper that writes metadata request XML. */
    public OMIUtil getOMIUtil() {
        return m_omiUtil;
    }

    // ------------------------------------------------------------------ stores

    /** A new store reading from the repository. */
    public static MdObjectStore createObjectStore() {
        return new MdObjectStore((MdStore) null, (String) null);
    }

    /** A new store reading from (and flushing into) the parent store. */
    public static MdObjectStore createObjectStore(MdStore parent) {
        return new MdObjectStore(parent, (String) null);
    }

    /** A new named store reading from (and flushing into) the parent store (null: repository). */
    public static MdObjectStore createObjectStore(MdStore parent, String name) {
        return new MdObjectStore(parent, name);
    }

    // ------------------------------------------------------------------ objects

    /** The store's copy of an object (of another store, or the repository's). */
    public static CMetadata createComplexMetadataObject(MdStore store, CMetadata source) {
        return ((MdObjectStore) store).importObject(source);
    }

    /** The store's copy of an object; the second argument (a store or owner) is not used. */
    public static CMetadata createComplexMetadataObject(MdStore store, Object parent, CMetadata source) {
        return ((MdObjectStore) store).importObject(source);
    }

    /**
     * A new object of the type in the repository with that id (8 characters, or a repository
     * FQID). Its id holds a '$' until the store is saved. An object's FQID fetches that object.
     */
    public static CMetadata createComplexMetadataObject(MdStore store, String name, String type, String reposId) {
        return ((MdObjectStore) store).createObject(name, type, reposId, false);
    }

    /** As createComplexMetadataObject(store, name, type, id); the second argument is not used. */
    public static CMetadata createComplexMetadataObject(MdStore store, Object parent, String name, String type,
        String id) {
        return ((MdObjectStore) store).createObject(name, type, id, false);
    }

    /** As createComplexMetadataObject(store, name, type, id); the other arguments are not used. */
    public static CMetadata createComplexMetadataObject(MdStore store, Object parent, String name, String type,
        String id, Object unused) {
        return ((MdObjectStore) store).createObject(name, type, id, false);
    }

    /** The object with that id (or a new one of the type) in the shared store. */
    public static CMetadata createComplexMetadataObjectServerStoreOnly(String name, String type, String id) {
        return getStore().createObject(name, type, id, false);
    }

    /** A light copy of the object (id, name, attributes), outside any store. */
    public static CMetadata createSimpleMetadataObject(CMetadata source) {
        if (source == null) {
            return null;
        }
        CMetadataImpl c = CMetadataImpl.copyOf(source);
        c.setState(source.isNewObject(), false, false);
        return c;
    }

    /** Deletes the object from the repository at once. */
    public static void deleteMetadataObject(CMetadata object) {
        deleteMetadataObjects(object, null);
    }

    /** Deletes the object, and the objects the template names (see removeObjectFromStore), at once. */
    public static void deleteMetadataObjects(CMetadata object, String template) {
        if (object == null) {
            return;
        }
        MdObjectStore s = createObjectStore();
        try {
            CMetadata o = s.getObject(object.getFQID());
            if (o != null) {
                s.removeObjectFromStore(o, template);
                s.updatedMetadataAll();
            }
        } finally {
            s.dispose();
        }
        MdStore own = object.getObjectStore();
        if (own != null) {
            own.deleteObject(object);
        }
    }

    /** Prints the shared store's objects (id, type, name). */
    public static void dumpDetailHashMap() {
        Map m = getStore().getDetailObjectMap();
        for (Iterator it = m.values().iterator(); it.hasNext();) {
            CMetadata o = (CMetadata) it.next();
            Util.printOutputln(o.getFQID() + " " + o.getCMetadataType() + " " + o.getName());
        }
    }
}
