/*
 * Holds one piece of user-written code, with its name, description and active flag, plus a changed
 * flag. It moves these to and from a repository text object reached through the container's
 * "SourceCode" association and picked by its TextRole. loadFromOMR reads the values and clears the
 * changed flag. saveToOMR creates the text object if none has the role, writes every value and
 * clears the flag, and deleteFromOMR detaches and deletes it. The container ID and type must be
 * set before any repository call, and updateIds remaps the ID when IDs change.
 */
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * User-written code kept in a TextStore of the repository, attached to its container's
 * "SourceCode" and marked with the container role (TextRole).
 */
public class UserWrittenCodeContainer implements IUserWrittenCodeContainer
{
    private IModel m_model;
    private String m_sContainerID;
    private String m_sContainerType;
    /**
     * The role is what tells this code apart from other text objects on the same container,
     * because findText matches it against TextRole.
     */
    private String m_sRole = "UserWrittenCode";
    private String m_sTextType = "SAS";
    private String m_sName = "";
    private String m_sDescription = "";
    private String m_sCode = "";
    private boolean m_bActive = true;
    private int m_iActiveFlagLocation;
    private boolean m_bSourceAttributes;
    /**
     * setUserWrittenCode sets this only when the code differs, while setName and setDescription
     * set it on every call. Load and save clear it.
     */
    private boolean m_bChanged;

    public UserWrittenCodeContainer(IModel model, String sContainerID, String sContainerType)
    {
        m_model = model;
        m_sContainerID = sContainerID;
        m_sContainerType = sContainerType;
    }

    public String getCode()
    {
        return m_sCode;
    }

    public void setUserWrittenCode(String sCode)
    {
        // Null is stored as "". Setting the same code again leaves the changed flag as it was.
        if (sCode == null)
            sCode = "";
        if (!sCode.equals(m_sCode))
        {
            m_sCode = sCode;
            m_bChanged = true;
        }
    }

    public String getName()
    {
        return m_sName;
    }

    public void setName(String sName)
    {
        m_sName = sName == null ? "" : sName;
        m_bChanged = true;
    }

    public String getDescription()
    {
        return m_sDescription;
    }

    public void setDescription(String sDescription)
    {
        m_sDescription = sDescription == null ? "" : sDescription;
        m_bChanged = true;
    }

    public void setContainerId(String sID)
    {
        m_sContainerID = sID;
    }

    public void setContainerOMRType(String sType)
    {
        m_sContainerType = sType;
    }

    public void setContainerRole(String sRole)
    {
        m_sRole = sRole;
    }

    public void setTextType(String sTextType)
    {
        m_sTextType = sTextType;
    }

    public void setIsActive(boolean bActive)
    {
        m_bActive = bActive;
    }

    public boolean isActive()
    {
        return m_bActive;
    }

    public void setActiveFlagLocation(int iLocation)
    {
        m_iActiveFlagLocation = iLocation;
    }

    public void setSourceAttributes(boolean bSource)
    {
        m_bSourceAttributes = bSource;
    }

    public boolean isChanged()
    {
        return m_bChanged;
    }

    public void setChanged(boolean bChanged)
    {
        m_bChanged = bChanged;
    }

    /** The text object of the container with this role, or null. */
    private Root findText(OMRAdapter omr) throws MdException, RemoteException
    {
        // Without a container ID there is nothing to look up, so a load keeps the current values.
        if (m_sContainerID == null)
            return null;
        Root container = omr.acquireOMRObjectByID(m_sContainerID, m_sContainerType);
        AssociationList lTexts = container.getAssociation("SourceCode");
        for (int i = 0; i < lTexts.size(); i++)
        {
            Root text = (Root)lTexts.get(i);
            // The first text object with an equal TextRole is returned, and any later one with the
            // same role is ignored.
            if (m_sRole.equals(text.getAttribute("TextRole")))
                return text;
        }
        return null;
    }

    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        Root text = findText(omr);
        if (text != null)
        {
            m_sCode = text.getAttribute("StoredText") == null ? "" : text.getAttribute("StoredText");
            m_sName = text.getName() == null ? "" : text.getName();
            m_sDescription = text.getDesc() == null ? "" : text.getDesc();
            // Only "0" means inactive, so a missing IsActive attribute (null) loads as active.
            m_bActive = !"0".equals(text.getAttribute("IsActive"));
        }
        // The flag is cleared even when no text object exists, so a container with no stored code
        // counts as unchanged.
        m_bChanged = false;
    }

    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        Root container = omr.acquireOMRObjectByID(m_sContainerID, m_sContainerType);
        Root text = findText(omr);
        if (text == null)
        {
            // A new TextStore gets the current name and is added to SourceCode. Its TextRole is
            // set below, so the next findText finds it by role.
            text = omr.createOMRObject(m_sName, "TextStore", container);
            container.getAssociation("SourceCode").add(text);
        }
        text.setName(m_sName);
        text.setDesc(m_sDescription);
        text.setAttribute("TextRole", m_sRole);
        text.setAttribute("TextType", m_sTextType);
        text.setAttribute("StoredText", m_sCode);
        // Written as "1" or "0", which loadFromOMR reads back under its "only 0 is inactive" rule.
        text.setAttribute("IsActive", m_bActive ? "1" : "0");
        m_bChanged = false;
    }

    public void deleteFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        Root text = findText(omr);
        if (text != null)
        {
            // The text object is removed from the container's association before the object itself
            // is deleted.
            omr.acquireOMRObjectByID(m_sContainerID, m_sContainerType).getAssociation("SourceCode").remove(text);
            omr.getObjectStore().deleteObject(text);
        }
    }

    public void updateIds(Map mapIDs)
    {
        // The map goes from old ID to new ID. A null map, or an ID that is not a key, leaves the
        // container ID as it is.
        if (mapIDs != null && mapIDs.containsKey(m_sContainerID))
            m_sContainerID = (String)mapIDs.get(m_sContainerID);
    }

    public void dispose()
    {
    }

    public IModel getModel()
    {
        return m_model;
    }
}
