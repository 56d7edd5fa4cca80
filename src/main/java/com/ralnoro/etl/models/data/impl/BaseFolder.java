/*
 * Models a repository Tree folder and its parent folder, which is taken from the first ParentTree
 * association. getPathUrl follows the parent links up to a folder without a parent and returns the
 * path from that root down to this folder.
 */
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.FolderPath;
import com.ralnoro.etl.models.data.IFolder;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * A folder (a Tree of the repository) and its parent folders.
 */
public class BaseFolder extends AbstractPersistableObject implements IFolder
{
    private IFolder m_parent;

    public BaseFolder(String sID, IModel model)
    {
        super(sID, model);
    }

    public String getOMRType()
    {
        return "Tree";
    }

    public IFolder getParentFolder()
    {
        return m_parent;
    }

    public FolderPath getPathUrl()
    {
        List l = new ArrayList();
        // Inserting at index 0 reverses the upward walk. For folder C under B under A, the list
        // grows C, then B C, then A B C.
        for (IFolder f = this; f != null; f = f.getParentFolder())
            l.add(0, f.getName());
        return new FolderPath((String[])l.toArray(new String[l.size()]));
    }

    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.loadFromOMR(omr);
        AssociationList lParents = omr.acquireOMRObject(this).getAssociation("ParentTree");
        // Reset so that a folder with no usable ParentTree entry counts as a root.
        m_parent = null;
        if (!lParents.isEmpty())
        {
            IPersistableObject parent = omr.acquireObject((Root)lParents.get(0));
            // A folder that names itself as its parent is treated as a root, so the walk in
            // getPathUrl does not revisit it.
            if (parent instanceof IFolder && parent != this)
                m_parent = (IFolder)parent;
        }
        setChanged(false);
    }
}
