package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectStore;

/**
 * Helpers for the metadata work of the plug-in transformations.
 */
public class PluginUtil
{
    private PluginUtil()
    {
    }

    /**
     * Removes an object, and the objects a template names under it, from a (child) store: they
     * are deleted when the store is saved.
     * @param store the store
     * @param template the objects to remove with it, e.g. "&lt;Column&gt;&lt;Extensions/&gt;&lt;/Column&gt;"
     * @param object the object
     */
    public static void doRemoveFromChildStore(MdObjectStore store, String template, CMetadata object)
    {
        doRemoveFromChildStore(store, template, object, false);
    }

    /**
     * Removes an object, and the objects a template names under it, from a (child) store.
     * @param store the store
     * @param template the objects to remove with it
     * @param object the object
     * @param bToParent true to pass the removal on to the parent store at once
     */
    public static void doRemoveFromChildStore(MdObjectStore store, String template, CMetadata object, boolean bToParent)
    {
        if (store == null || object == null)
            return;
        store.removeObjectFromStore(object, template);
        if (bToParent && store.getOwningStore() != null)
            store.flushUpdatesToParentStore();
    }
}
