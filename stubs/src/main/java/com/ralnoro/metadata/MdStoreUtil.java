/* Stand-in for the metadata client library: helpers that copy objects and attribute values
   between metadata objects and stores. */
package com.ralnoro.metadata;

import java.util.Iterator;
import java.util.Map;

/**
 * Copies metadata objects and attribute values.
 */
public final class MdStoreUtil {

    /** Copy mode that also gives the copy the original's id. */
    private static final int COPY_IDENTITY = 2;

    private MdStoreUtil() {
    }

    /**
     * Copies the attribute values (name and description included; id, timestamps and
     * change-management state excluded) from one object to another.
     */
    public static void copyObjectAttributes(CMetadata from, CMetadata to) {
        copyObjectAttributes(from, to, 1);
    }

    /** As copyObjectAttributes(from, to); mode 2 also gives the copy the original's id. */
    public static void copyObjectAttributes(CMetadata from, CMetadata to, int mode) {
        if (from == null || to == null) {
            return;
        }
        Map attrs = from.getAttrs();
        for (Iterator it = attrs.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String name = (String) e.getKey();
            if (name.startsWith("Metadata") || "ChangeState".equals(name)
                || "LockedBy".equals(name)) {
                continue;
            }
            to.setAttribute(name, (String) e.getValue());
        }
        if (mode == COPY_IDENTITY && to instanceof com.ralnoro.metadata.impl.CMetadataImpl) {
            ((com.ralnoro.metadata.impl.CMetadataImpl) to).setId(from.getFQID());
        }
    }

    /** Copies the values of the named attributes (the keys of attrs) from one object to another. */
    public static void setMetaObjectAttributes(CMetadata to, CMetadata from, Map attrs) {
        if (to == null || from == null || attrs == null) {
            return;
        }
        for (Iterator it = attrs.keySet().iterator(); it.hasNext();) {
            String name = (String) it.next();
            String v = from.getAttribute(name);
            if (v != null && !v.equals(to.getAttribute(name))) {
                to.setAttribute(name, v);
            }
        }
    }

    /** Copies the object with that id from one store into another. */
    public static CMetadata copyMetaObject(MdObjectStore from, MdObjectStore to, String id) {
        CMetadata o = from.getObject(id);
        return o == null ? null : to.importObject(o);
    }
}
