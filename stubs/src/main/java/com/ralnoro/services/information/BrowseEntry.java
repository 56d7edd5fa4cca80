/* Stand-in for the metadata services library: one browse entry made from a repository object
 * (name, key, description, folder flag, dates, parent folders, attributes). */
package com.ralnoro.services.information;

import com.ralnoro.metadata.impl.MdRepository;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.RepositoryObjects;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A browse entry on a repository object. Its key is "&lt;FQID&gt;/&lt;type&gt;"; a Tree is a
 * folder; the parents are the folders that hold it (the parent tree of a folder, the trees of
 * any other object); {@link #get(String)} reads an attribute, or an association as a list of
 * entries.
 */
public class BrowseEntry implements BrowseMetadataInterface {

    private final CMetadata m_object;

    /**
     * Makes the entry of a repository object.
     *
     * @param object the object
     */
    public BrowseEntry(CMetadata object) {
        m_object = object;
    }

    public String getName() {
        try {
            return m_object.getName();
        } catch (Exception e) {
            return "";
        }
    }

    public String getISEntityKey() {
        try {
            return m_object.getFQID() + "/" + m_object.getCMetadataType();
        } catch (Exception e) {
            return "";
        }
    }

    public String getDescription() {
        try {
            return m_object.getDesc();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isAFolder() {
        try {
            return "Tree".equals(m_object.getCMetadataType());
        } catch (Exception e) {
            return false;
        }
    }

    public long getModifyDate() {
        try {
            return parseDate(m_object.getMetadataUpdated());
        } catch (Exception e) {
            return 0;
        }
    }

    public long getCreateDate() {
        try {
            return parseDate(m_object.getMetadataCreated());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Reads a repository time stamp (a SAS datetime as the repository writes it); 0 when unset. */
    static long parseDate(String text) {
        if (text == null || text.trim().length() == 0) {
            return 0;
        }
        try {
            return MdRepository.sasDateTimeMillis(Double.parseDouble(text.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public List getParents() {
        List parents = new ArrayList();
        try {
            List trees = RepositoryObjects.association(m_object, isAFolder() ? "ParentTree" : "Trees");
            for (int i = 0; i < trees.size(); i++) {
                parents.add(new BrowseEntry((CMetadata) trees.get(i)));
            }
        } catch (Exception e) {
            // an unreadable object has no known parents
        }
        return parents;
    }

    public Object get(String name) {
        try {
            if ("Name".equals(name)) {
                return m_object.getName();
            } else if ("Id".equals(name)) {
                return m_object.getFQID();
            } else if ("Desc".equals(name)) {
                return m_object.getDesc();
            }
            String value = m_object.getAttribute(name);
            if (value != null) {
                return value;
            }
            List associated = m_object.getAssociation(name);
            if (associated != null && !associated.isEmpty()) {
                List entries = new ArrayList();
                for (int i = 0; i < associated.size(); i++) {
                    entries.add(new BrowseEntry((CMetadata) associated.get(i)));
                }
                return entries;
            }
        } catch (Exception e) {
            // an unreadable value is absent
        }
        return null;
    }

    public Map getRawData() {
        Map data = new LinkedHashMap();
        try {
            data.put("Id", m_object.getFQID());
            data.put("Name", m_object.getName());
            data.put("Desc", m_object.getDesc());
            data.put("MetadataType", m_object.getCMetadataType());
            data.put("MetadataCreated", m_object.getMetadataCreated());
            data.put("MetadataUpdated", m_object.getMetadataUpdated());
        } catch (Exception e) {
            // what was read so far
        }
        return data;
    }

    public String toString() {
        return getName();
    }
}
