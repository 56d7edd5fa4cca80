package com.ralnoro.etl.models.other;

/**
 * A name and value pair of a property set; changing the value changes the set.
 */
public interface IExtendedAttribute
{
    String getName();

    void setName(String sName);

    String getValue();

    void setValue(String sValue);
}
