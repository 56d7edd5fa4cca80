/*
 * Adds to a table the structured external file it lives in, kept in the repository's OwningFile
 * association. Loading takes only the first associated object, and only when it is an
 * IStructuredExternalFile. Saving writes the file first when it is new or changed and then links
 * it. The table counts as changed while its file is changed.
 */
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.externalfile.IStructuredExternalFile;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;

/**
 * A table kept in an external file (OwningFile in the repository).
 */
public class BaseExternalTable extends BaseTable implements IExternalTable
{
    private IStructuredExternalFile m_file;

    public BaseExternalTable(String sID, IModel model)
    {
        super(sID, model);
    }

    public String getOMRType()
    {
        return "ExternalTable";
    }

    public IStructuredExternalFile getFile()
    {
        return m_file;
    }

    /**
     * Has no effect for this table type.
     */
    public void setIsImporting(boolean bImporting)
    {
    }

    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.loadFromOMR(omr);
        Root mdo = omr.acquireOMRObject(this);
        AssociationList lFiles = mdo.getAssociation("OwningFile");
        // Reset first, so that an empty association or an object of another kind leaves the table
        // with no file.
        m_file = null;
        if (!lFiles.isEmpty())
        {
            IPersistableObject obj = omr.acquireObject((Root)lFiles.get(0));
            if (obj instanceof IStructuredExternalFile)
                m_file = (IStructuredExternalFile)obj;
        }
        setChanged(false);
    }

    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.saveToOMR(omr);
        Root mdo = omr.acquireOMRObject(this);
        AssociationList lFiles = mdo.getAssociation("OwningFile");
        // The association is rebuilt on each save, so it holds at most one file, and none when
        // m_file is null.
        lFiles.clear();
        if (m_file != null)
        {
            // The file is written only when new or changed, and before the link to it is added.
            if (m_file.isNew() || m_file.isChanged())
                m_file.saveToOMR(omr);
            lFiles.add(omr.acquireOMRObject(m_file));
        }
        setChanged(false);
    }

    public boolean isChanged()
    {
        return super.isChanged() || (m_file != null && m_file.isChanged());
    }
}
