/*
 * Holds a file's path, text role, field delimiter, overlap flag for fixed-width columns and the
 * server it is on, and maps them to a repository File object. The setters turn null into "" and
 * fire FILE_CHANGED with the property name. FileName and Overlap fire only on an actual change,
 * while TextRole, Delimiter and AccessServer fire on every call. The server is taken only from the
 * first DeployedComponents entry. Load and save both end by marking the file unchanged.
 */
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.externalfile.IFixedWidthExternalFile;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;

/**
 * A file (also the file of an external table): its path, its role, its record layout (delimiter,
 * overlap of fixed-width columns) and the server it is on (DeployedComponents in the repository).
 */
public class BaseFile extends AbstractPersistableObject implements IFixedWidthExternalFile
{
    public static final String FILE_CHANGED = "File:Changed";

    private String m_sFileName = "";
    private String m_sTextRole = "";
    /**
     * An empty delimiter means fixed-width records, as getDelimiter's contract states.
     */
    private String m_sDelimiter = "";
    private boolean m_bOverlap;
    private IServer m_accessServer;

    public BaseFile(String sID, IModel model)
    {
        super(sID, model);
    }

    public String getOMRType()
    {
        return "File";
    }

    public boolean isEditable()
    {
        return true;
    }

    public String getFileName()
    {
        return m_sFileName;
    }

    public void setFileName(String sFileName)
    {
        if (sFileName == null)
            sFileName = "";
        // After null has become "", an equal value ends the call with no event.
        if (sFileName.equals(m_sFileName))
            return;
        m_sFileName = sFileName;
        fireModelChangedEvent(FILE_CHANGED, "FileName");
    }

    public String getTextRole()
    {
        return m_sTextRole;
    }

    public void setTextRole(String sRole)
    {
        // Fires an event even when the role is unchanged.
        m_sTextRole = sRole == null ? "" : sRole;
        fireModelChangedEvent(FILE_CHANGED, "TextRole");
    }

    public IServer getAccessServer()
    {
        return m_accessServer;
    }

    public void setAccessServer(IServer server)
    {
        m_accessServer = server;
        fireModelChangedEvent(FILE_CHANGED, "AccessServer");
    }

    public String getDelimiter()
    {
        return m_sDelimiter;
    }

    public void setDelimiter(String sDelimiter)
    {
        m_sDelimiter = sDelimiter == null ? "" : sDelimiter;
        fireModelChangedEvent(FILE_CHANGED, "Delimiter");
    }

    public boolean isOverlapEnabled()
    {
        return m_bOverlap;
    }

    public void setOverlapEnabled(boolean bEnabled)
    {
        if (m_bOverlap == bEnabled)
            return;
        m_bOverlap = bEnabled;
        fireModelChangedEvent(FILE_CHANGED, "Overlap");
    }

    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.loadFromOMR(omr);
        Root mdo = omr.acquireOMRObject(this);
        m_sFileName = nvl(mdo.getAttribute("FileName"));
        m_sTextRole = nvl(mdo.getAttribute("TextRole"));
        m_sDelimiter = nvl(mdo.getAttribute("Delimiter"));
        // Overlap is on only for exactly "1"; a missing or other value reads as off. Save writes
        // "1" or "0" to match.
        m_bOverlap = "1".equals(mdo.getAttribute("IsOverlapEnabled"));
        AssociationList lServers = mdo.getAssociation("DeployedComponents");
        // Reset so that an empty association, or a first entry that is not an IServer, leaves no
        // server.
        m_accessServer = null;
        if (!lServers.isEmpty())
        {
            // Only the first entry is examined, and later entries are not tried when it is not a
            // server.
            IPersistableObject server = omr.acquireObject((Root)lServers.get(0));
            if (server instanceof IServer)
                m_accessServer = (IServer)server;
        }
        setChanged(false);
    }

    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.saveToOMR(omr);
        Root mdo = omr.acquireOMRObject(this);
        mdo.setAttribute("FileName", m_sFileName);
        mdo.setAttribute("TextRole", m_sTextRole);
        mdo.setAttribute("Delimiter", m_sDelimiter);
        mdo.setAttribute("IsOverlapEnabled", m_bOverlap ? "1" : "0");
        AssociationList lServers = mdo.getAssociation("DeployedComponents");
        // Cleared and refilled, so at most one server is linked, and a null server removes the
        // link.
        lServers.clear();
        if (m_accessServer != null)
            lServers.add(omr.acquireOMRObject(m_accessServer));
        setChanged(false);
    }
}
