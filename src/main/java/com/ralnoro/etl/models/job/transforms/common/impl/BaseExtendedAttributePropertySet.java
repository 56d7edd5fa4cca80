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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Name and value pairs kept as the properties of a PropertySet of the repository.
 */
public class BaseExtendedAttributePropertySet extends AbstractPersistableObject implements IExtendedAttributesPropertySet
{
    public static final String ATTRIBUTES_CHANGED = "ExtendedAttributes:Changed";

    private Map m_mapValues = new LinkedHashMap();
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
        List l = new ArrayList();
        for (Iterator it = m_mapValues.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry)it.next();
            l.add(new BaseExtendedAttribute((String)e.getKey(), (String)e.getValue()));
        }
        return (IExtendedAttribute[])l.toArray(new IExtendedAttribute[l.size()]);
    }

    public void setExtendedAttribute(String sName, String sValue)
    {
        if (sName == null)
            return;
        Object old = m_mapValues.put(sName, sValue == null ? "" : sValue);
        if (old == null || !old.equals(sValue))
            fireModelChangedEvent(ATTRIBUTES_CHANGED, sName);
    }

    public void removeExtendedAttribute(String sName)
    {
        if (m_mapValues.remove(sName) != null)
            fireModelChangedEvent(ATTRIBUTES_CHANGED, sName);
    }

    /** Replaces all pairs. */
    public void setExtendedAttributes(IExtendedAttribute[] aAttributes)
    {
        m_mapValues.clear();
        for (int i = 0; aAttributes != null && i < aAttributes.length; i++)
            m_mapValues.put(aAttributes[i].getName(), aAttributes[i].getValue());
        fireModelChangedEvent(ATTRIBUTES_CHANGED, null);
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
        m_mapValues = omr.getPropertyValues(set);
        setChanged(false);
    }

    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.saveToOMR(omr);
        PropertySet set = (PropertySet)omr.acquireOMRObject(this);
        set.setPropertySetName(m_sPropertySetName);
        set.setSetRole(m_sSetRole);
        AssociationList lProps = set.getSetProperties();
        for (int i = lProps.size() - 1; i >= 0; i--)
        {
            Property prop = (Property)lProps.get(i);
            if (!m_mapValues.containsKey(prop.getPropertyName()))
                lProps.remove(i);
        }
        for (Iterator it = m_mapValues.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry)it.next();
            Property prop = omr.findProperty(set, (String)e.getKey());
            if (prop == null)
            {
                prop = (Property)omr.createOMRObject((String)e.getKey(), "Property", set);
                prop.setPropertyName((String)e.getKey());
                lProps.add(prop);
            }
            prop.setDefaultValue((String)e.getValue());
        }
        setChanged(false);
    }
}
