package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.other.IExtendedAttribute;

/**
 * A name and value pair.
 */
public class BaseExtendedAttribute implements IExtendedAttribute
{
    private String m_sName;
    private String m_sValue;

    public BaseExtendedAttribute(String sName, String sValue)
    {
        m_sName = sName;
        m_sValue = sValue;
    }

    public String getName()
    {
        return m_sName;
    }

    public void setName(String sName)
    {
        m_sName = sName;
    }

    public String getValue()
    {
        return m_sValue;
    }

    public void setValue(String sValue)
    {
        m_sValue = sValue;
    }
}
