package com.ralnoro.workspace.models.impl;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.workspace.models.SimpleBrowseObject;

/**
 * A repository object made from a browse entry of the metadata services. The entry's key is
 * "&lt;FQID&gt;/&lt;metadata type&gt;"; its change state is the attribute ChangeState.
 */
public class SimpleBrowseObjectImpl extends SimpleObjectImpl implements SimpleBrowseObject
{
    private final BrowseMetadataInterface m_entry;

    /**
     * Creates the object of a browse entry.
     * @param entry the entry
     */
    public SimpleBrowseObjectImpl(BrowseMetadataInterface entry)
    {
        m_entry = entry;
        String key = entry.getISEntityKey();
        String id = key;
        String type = null;
        int slash = key == null ? -1 : key.lastIndexOf('/');
        if (slash >= 0)
        {
            id = key.substring(0, slash);
            type = key.substring(slash + 1);
        }
        if (type == null || type.length() == 0)
            type = text(entry.get("MetadataType"));
        set(entry.getName(), id, type, publicType(type));
    }

    public String getChangeState()
    {
        return text(m_entry.get("ChangeState"));
    }

    public BrowseMetadataInterface getBrowseObject()
    {
        return m_entry;
    }

    private static String text(Object value)
    {
        return value instanceof String ? (String) value : null;
    }

    /** The public type of a metadata type, as the logical types name it. */
    private static String publicType(String metadataType)
    {
        TypeInterface[] types = Factory.getInstance().getTypesSupported();
        for (int i = 0; i < types.length; i++)
        {
            if (types[i].getMetadataType().equals(metadataType))
                return types[i].getPublicType();
        }
        return metadataType;
    }
}
