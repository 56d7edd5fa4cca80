package com.ralnoro.workspace.models.impl;

import com.ralnoro.workspace.models.SimpleObject;

/**
 * A repository object known by its id, name and types.
 */
public class SimpleObjectImpl implements SimpleObject
{
    private String m_sName;

    private String m_sID;

    private String m_sMetadataType;

    private String m_sPublicType;

    /**
     * Creates the object.
     * @param sName the name
     * @param sID the FQID
     * @param sMetadataType the metadata type
     * @param sPublicType the public type
     */
    public SimpleObjectImpl(String sName, String sID, String sMetadataType, String sPublicType)
    {
        m_sName = sName;
        m_sID = sID;
        m_sMetadataType = sMetadataType;
        m_sPublicType = sPublicType;
    }

    /**
     * Creates an object whose fields a subclass sets.
     */
    protected SimpleObjectImpl()
    {
    }

    public String getID()
    {
        return m_sID;
    }

    public String getName()
    {
        return m_sName;
    }

    public String getMetadataType()
    {
        return m_sMetadataType;
    }

    public String getPublicType()
    {
        return m_sPublicType;
    }

    /** Sets the fields of a subclass. */
    protected void set(String sName, String sID, String sMetadataType, String sPublicType)
    {
        m_sName = sName;
        m_sID = sID;
        m_sMetadataType = sMetadataType;
        m_sPublicType = sPublicType;
    }

    /**
     * Two objects are equal when they have the same id.
     * @param o the other object
     * @return true when equal
     */
    public boolean equals(Object o)
    {
        return o instanceof SimpleObjectImpl && m_sID != null && m_sID.equals(((SimpleObjectImpl) o).m_sID);
    }

    /**
     * Returns a hash code consistent with equals.
     * @return the hash code
     */
    public int hashCode()
    {
        return m_sID == null ? 0 : m_sID.hashCode();
    }

    /**
     * Returns the name.
     * @return the name
     */
    public String toString()
    {
        return m_sName;
    }
}
