/*
 * Keeps a list of name and value attributes, unique by name through find, and fires
 * ATTRIBUTES_CHANGED whenever an attribute is added, removed or reports a new value. loadFromOMR
 * replaces the list with the PropertySet's property values. saveToOMR removes properties whose
 * name has no attribute, creates the missing ones, and writes every value as a default value. The
 * set name and role are kept as "" rather than null.
 */
package com.ralnoro.etl.models.job.transforms.common.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.transforms.common.IExtendedAttributesPropertySet;
import com.ralnoro.etl.models.other.IExtendedAttribute;
import com.ralnoro.etl.models.other.impl.BaseExtendedAttribute;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Name and value pairs kept as the properties of a PropertySet of the repository.
 */
public class BaseExtendedAttributePropertySet extends AbstractPersistableObject implements IExtendedAttributesPropertySet
{
    /**
     * The event key for adds, removes and value changes reported through attributeChanged. Name
     * and role changes only set the changed flag.
     */
    public static final String ATTRIBUTES_CHANGED = "ExtendedAttributes:Changed";

    private List m_lAttributes = new ArrayList();
    private String m_sPropertySetName = "";
    private String m_sSetRole = "";

    public BaseExtendedAttributePropertySet(String sID, IModel model)
    {
        super(sID, model);
    }

    public String getOMRType()
    {
        return "PropertySet";
    }

    public IExtendedAttribute[] getExtendedAttributes()
    {
        // A new array on each call, so changing the array does not change the list.
        return (IExtendedAttribute[])m_lAttributes.toArray(new IExtendedAttribute[m_lAttributes.size()]);
    }

    private IExtendedAttribute find(String sName)
    {
        for (Iterator it = m_lAttributes.iterator(); it.hasNext();)
        {
            IExtendedAttribute a = (IExtendedAttribute)it.next();
            // The name match is exact and case-sensitive.
            if (a.getName().equals(sName))
                return a;
        }
        return null;
    }

    public IExtendedAttribute addExtendedAttribute(String sName, String sValue)
    {
        IExtendedAttribute a = find(sName);
        // An existing name only gets its value replaced, with no entry added and no event fired
        // here. For example, adding ("A", "1") then ("A", "2") leaves one attribute A with value
        // "2".
        if (a != null)
        {
            a.setValue(sValue);
            return a;
        }
        a = new BaseExtendedAttribute(this, sName, sValue);
        m_lAttributes.add(a);
        fireModelChangedEvent(ATTRIBUTES_CHANGED, a);
        return a;
    }

    public void removeExtendedAttribute(IExtendedAttribute attribute)
    {
        // The event fires only if the attribute was actually in the list.
        if (m_lAttributes.remove(attribute))
            fireModelChangedEvent(ATTRIBUTES_CHANGED, attribute);
    }

    /** Called by an attribute whose value changed. */
    public void attributeChanged(IExtendedAttribute attribute)
    {
        fireModelChangedEvent(ATTRIBUTES_CHANGED, attribute);
    }

    public String getPropertySetName()
    {
        return m_sPropertySetName;
    }

    public void setPropertySetName(String sName)
    {
        m_sPropertySetName = sName == null ? "" : sName;
        setChanged(true);
    }

    public String getSetRole()
    {
        return m_sSetRole;
    }

    public void setSetRole(String sRole)
    {
        m_sSetRole = sRole == null ? "" : sRole;
        setChanged(true);
    }

    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.loadFromOMR(omr);
        PropertySet set = (PropertySet)omr.acquireOMRObject(this);
        m_sPropertySetName = set.getPropertySetName() == null ? "" : set.getPropertySetName();
        m_sSetRole = set.getSetRole() == null ? "" : set.getSetRole();
        // The list is cleared first so no attribute from before the load remains. New entries
        // follow the map's iteration order.
        m_lAttributes.clear();
        Map values = omr.getPropertyValues(set);
        for (Iterator it = values.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry)it.next();
            m_lAttributes.add(new BaseExtendedAttribute(this, (String)e.getKey(), (String)e.getValue()));
        }
        setChanged(false);
    }

    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.saveToOMR(omr);
        PropertySet set = (PropertySet)omr.acquireOMRObject(this);
        set.setPropertySetName(m_sPropertySetName);
        set.setSetRole(m_sSetRole);
        AssociationList lProps = set.getSetProperties();
        // The loop runs backwards so that removing index i does not shift entries not yet visited.
        // For example, with three properties, removing index 2 leaves indices 1 and 0 valid.
        for (int i = lProps.size() - 1; i >= 0; i--)
        {
            Property prop = (Property)lProps.get(i);
            if (find(prop.getPropertyName()) == null)
                lProps.remove(i);
        }
        for (Iterator it = m_lAttributes.iterator(); it.hasNext();)
        {
            IExtendedAttribute a = (IExtendedAttribute)it.next();
            // A property with this name is reused if found. Otherwise one is created, given the
            // name, and added to the set.
            Property prop = omr.findProperty(set, a.getName());
            if (prop == null)
            {
                prop = (Property)omr.createOMRObject(a.getName(), "Property", set);
                prop.setPropertyName(a.getName());
                lProps.add(prop);
            }
            // Every attribute's value is written again on each save, whether it changed or not.
            prop.setDefaultValue(a.getValue());
        }
        setChanged(false);
    }
}
