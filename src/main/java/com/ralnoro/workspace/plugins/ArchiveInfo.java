package com.ralnoro.workspace.plugins;

import com.ralnoro.services.information.metadata.PathUrl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One archive of a version control system: a package of exported metadata objects committed
 * with a name, description, user, date and version.
 */
public class ArchiveInfo
{
    private String m_sName;
    private String m_sDescription;
    private String m_sUserID;
    private Date m_date;
    private String m_sVersion;
    private List<PathUrl> m_lContainedObjects = new ArrayList<PathUrl>();

    /**
     * Creates an empty archive description.
     */
    public ArchiveInfo()
    {
    }

    /**
     * Creates an archive description.
     * @param name the name
     * @param description the description
     * @param userID the user who committed it
     * @param date when it was committed
     * @param version the version, null before it is committed
     * @param containedObjects the paths of the objects in the archive
     */
    public ArchiveInfo(String name, String description, String userID, Date date, String version,
                       List<PathUrl> containedObjects)
    {
        m_sName = name;
        m_sDescription = description;
        m_sUserID = userID;
        m_date = date;
        m_sVersion = version;
        setContainedObjects(containedObjects);
    }

    public String getName()
    {
        return m_sName;
    }

    public void setName(String name)
    {
        m_sName = name;
    }

    public String getDescription()
    {
        return m_sDescription;
    }

    public void setDescription(String description)
    {
        m_sDescription = description;
    }

    public String getUserID()
    {
        return m_sUserID;
    }

    public void setUserID(String userID)
    {
        m_sUserID = userID;
    }

    public Date getDate()
    {
        return m_date;
    }

    public void setDate(Date date)
    {
        m_date = date;
    }

    public String getVersion()
    {
        return m_sVersion;
    }

    public void setVersion(String version)
    {
        m_sVersion = version;
    }

    public List<PathUrl> getContainedObjects()
    {
        return m_lContainedObjects;
    }

    public void setContainedObjects(List<PathUrl> containedObjects)
    {
        m_lContainedObjects = containedObjects == null ? new ArrayList<PathUrl>() : containedObjects;
    }

    /**
     * Returns the archive's name.
     * @return the name
     */
    public String toString()
    {
        return m_sName;
    }
}
