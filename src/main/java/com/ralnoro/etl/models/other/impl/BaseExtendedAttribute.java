/*
 * Holds one name and value pair inside a property set and tells that set about every real change
 * to it. The value is never null: null becomes "". A null set is allowed; changes are then only
 * stored.
 */
package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.job.transforms.common.impl.BaseExtendedAttributePropertySet;
import com.ralnoro.etl.models.other.IExtendedAttribute;

/**
 * A name and value pair of a property set.
 */
public class BaseExtendedAttribute implements IExtendedAttribute
{
    private BaseExtendedAttributePropertySet m_set;
    private String m_sName;
    private String m_sValue;

    public BaseExtendedAttribute(BaseExtendedAttributePropertySet set, String sName, String sValue)
    {
        m_set = set;
        m_sName = sName;
        // Null is stored as "", so getValue never returns null.
        m_sValue = sValue == null ? "" : sValue;
    }

    public String getName()
    {
        return m_sName;
    }

    /** Renames the pair and tells the set. */
    public void setName(String sName)
    {
        // A null or identical name is ignored, so the set is told only of real renames.
        if (sName == null || sName.equals(m_sName))
            return;
        m_sName = sName;
        if (m_set != null)
            m_set.attributeChanged(this);
    }

    public String getValue()
    {
        return m_sValue;
    }

    /** Sets the value and tells the set. */
    public void setValue(String sValue)
    {
        sValue = sValue == null ? "" : sValue;
        // Null and "" compare equal once null becomes "", so setting null on an empty value does
        // not notify the set.
        if (sValue.equals(m_sValue))
            return;
        m_sValue = sValue;
        if (m_set != null)
            m_set.attributeChanged(this);
    }
}
