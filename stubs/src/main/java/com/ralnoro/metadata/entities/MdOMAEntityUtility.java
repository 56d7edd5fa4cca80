/* Stand-in for the metadata client library: keeps an entity (a generated transform's option
   descriptions) in a metadata property. Each attribute descriptor is one property of the
   container property: Name and PropertyName = the descriptor's name, DefaultValue, Desc, a Label
   attribute, IsRequired/IsVisible/IsUpdateable, an OwningType (Name, SQLType) and, for a
   configuration, a StoredConfiguration text store. */
package com.ralnoro.metadata.entities;

import com.ralnoro.entities.AttributeDescriptor;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeType;
import com.ralnoro.entities.Entity;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertyType;
import com.ralnoro.metadata.TextStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Copies entities to and from metadata properties.
 */
public final class MdOMAEntityUtility {

    private MdOMAEntityUtility() {
    }

    /** Fills the entity with the attribute descriptors the property holds. */
    public static void populateEntityFromOMRProperty(Entity entity, Property container) {
        List<AttributeDescriptorInterface> list = new ArrayList<AttributeDescriptorInterface>();
        for (Iterator it = container.getProperties().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof Property) {
                list.add(toDescriptor((Property) o));
            }
        }
        entity.getAttributeGroup().addAttributeDescriptors(list.toArray(new AttributeDescriptorInterface[list.size()]),
            true);
    }

    /** As populateEntityFromOMRProperty. */
    public static void populateEntityFromOMRObject(Entity entity, Property container) {
        populateEntityFromOMRProperty(entity, container);
    }

    /**
     * Makes the property's sub-properties match the entity's attribute descriptors: existing ones
     * (by name) are updated, missing ones made (in the property's store), others deleted.
     */
    public static void populateOMRPropertyFromEntity(Property container, Entity entity) {
        MdObjectStore store = container.getObjectStore() != null ? container.getObjectStore() : MdObjectFactory.getStore();
        String repos = container.getRepositoryID();
        AssociationList props = container.getProperties();
        Map<String, Property> existing = new HashMap<String, Property>();
        for (Iterator it = props.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof Property) {
                existing.put(((Property) o).getName(), (Property) o);
            }
        }
        AttributeDescriptorInterface[] descriptors = entity.getAttributeDescriptors();
        for (AttributeDescriptorInterface d : descriptors) {
            Property p = existing.remove(d.getName());
            if (p == null) {
                p = (Property) MdObjectFactory.createComplexMetadataObject(store, d.getName(), "Property", repos);
                props.add(p);
            }
            fromDescriptor(p, d, store, repos);
        }
        for (Property stale : existing.values()) {
            store.deleteObject(stale);
        }
    }

    private static AttributeDescriptor toDescriptor(Property p) {
        AttributeDescriptor d = new AttributeDescriptor();
        String name = p.getPropertyName().length() > 0 ? p.getPropertyName() : p.getName();
        d.setName(name);
        String label = p.getAttribute("Label");
        d.setLabel(Locale.getDefault(), label == null || label.length() == 0 ? name : label);
        d.setDescription(Locale.getDefault(), p.getDesc());
        d.setDefault(p.getDefaultValue());
        d.setRequired(p.getAttribute("IsRequired") != null && p.getAttribute("IsRequired").equals("1"));
        d.setVisible(!"0".equals(p.getAttribute("IsVisible")));
        d.setModifiable(!"0".equals(p.getAttribute("IsUpdateable")));
        PropertyType type = p.getOwningType();
        if (type != null) {
            String sql = type.getAttribute("SQLType");
            int sqlType = java.sql.Types.VARCHAR;
            try {
                sqlType = sql == null || sql.length() == 0 ? sqlType : Integer.parseInt(sql.trim());
            } catch (NumberFormatException e) {
                // keep VARCHAR
            }
            d.setType(new AttributeType(type.getName(), sqlType));
        }
        TextStore config = p.getStoredConfiguration();
        if (config != null) {
            d.setConfigurationXML(config.getStoredText());
        }
        return d;
    }

    private static void fromDescriptor(Property p, AttributeDescriptorInterface d, MdObjectStore store,
        String repos) {
        p.setName(d.getName());
        p.setPropertyName(d.getName());
        p.setDefaultValue(d.getDefault() == null ? "" : String.valueOf(d.getDefault()));
        p.setDesc(d.getDescription(Locale.getDefault()));
        p.setAttribute("Label", d.getLabel(Locale.getDefault()));
        p.setIsRequired(d.isRequired() ? 1 : 0);
        p.setIsVisible(d.isVisible() ? 1 : 0);
        p.setIsUpdateable(d.isModifiable() ? 1 : 0);
        AttributeType t = d.getType();
        if (t != null) {
            PropertyType type = p.getOwningType();
            if (type == null) {
                type = (PropertyType) MdObjectFactory.createComplexMetadataObject(store, t.getName(), "PropertyType", repos);
                p.setOwningType(type);
            }
            type.setName(t.getName());
            type.setSQLType(t.getSqlType());
        }
        String xml = d.getConfigurationXML();
        if (xml != null && xml.length() > 0) {
            TextStore config = p.getStoredConfiguration();
            if (config == null) {
                config = (TextStore) MdObjectFactory.createComplexMetadataObject(store, d.getName(), "TextStore", repos);
                p.setStoredConfiguration(config);
            }
            config.setStoredText(xml);
        }
    }
}
