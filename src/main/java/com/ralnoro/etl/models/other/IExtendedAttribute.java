package com.ralnoro.etl.models.other;

/**
 * A name and value pair (a property of a property set).
 */
public interface IExtendedAttribute
{
    String getName();

    void setName(String sName);

    String getValue();

    void setValue(String sValue);
}
