package com.ralnoro.etl.models.job.transforms.common;

import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.other.IExtendedAttribute;

/**
 * A property set of name and value pairs (e.g. configuration overrides, parameters).
 */
public interface IExtendedAttributesPropertySet extends IPersistableObject
{
    IExtendedAttribute[] getExtendedAttributes();

    /** Adds a pair (or sets the value of the pair of that name) and returns it. */
    IExtendedAttribute addExtendedAttribute(String sName, String sValue);

    void removeExtendedAttribute(IExtendedAttribute attribute);

    String getPropertySetName();

    void setPropertySetName(String sName);

    String getSetRole();

    void setSetRole(String sRole);
}
