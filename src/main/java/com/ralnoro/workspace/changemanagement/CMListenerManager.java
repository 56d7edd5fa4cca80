package com.ralnoro.workspace.changemanagement;

import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the metadata server's replies to change-management requests: which objects were created,
 * updated and deleted. A reply holds a Result element with Created,
 * Updated and Deleted lists of Object elements (Type, Id, Name, Source = the id the object was
 * copied from). The populate methods sort the reply's objects into the lists of the primary
 * (foundation) and the project repository that the getters return until the next populate.
 * The fire methods have the workspace refresh its trees, so they show what the operation changed.
 */
public class CMListenerManager
{
    private static CMListenerManager s_instance;

    private List m_primaryCreated = new ArrayList();
    private List m_primaryUpdated = new ArrayList();
    private List m_projectCreated = new ArrayList();
    private List m_projectDeleted = new ArrayList();

    private CMListenerManager()
    {
    }

    /**
     * Returns the application's manager.
     * @return the manager
     */
    public static synchronized CMListenerManager getInstance()
    {
        if (s_instance == null)
            s_instance = new CMListenerManager();
        return s_instance;
    }

    // ------------------------------------------------------------------ events

    /**
     * Tells of objects created: the trees are refreshed.
     * @param event the event
     */
    public void fireCMObjectsCreated(CMEvent event)
    {
        refreshTrees();
    }

    /**
     * Tells of objects updated: the trees are refreshed.
     * @param event the event
     */
    public void fireCMObjectsUpdated(CMEvent event)
    {
        refreshTrees();
    }

    /**
     * Tells of objects deleted: the trees are refreshed.
     * @param event the event
     */
    public void fireCMObjectsDeleted(CMEvent event)
    {
        refreshTrees();
    }

    /** Refreshes the workspace's trees on the event thread (operations run on workers). */
    private static void refreshTrees()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                Workspace.getWorkspace().refreshAll();
            }
        });
    }

    // ------------------------------------------------------------------ replies

    /**
     * Reads the reply to a check-out (or fetch): the copies made in the project repository and
     * the originals locked in the primary one.
     * @param reply the reply
     */
    public synchronized void populateCheckOutMaps(Document reply)
    {
        clear();
        m_projectCreated = objects(reply, "Created");
        m_primaryUpdated = objects(reply, "Updated");
    }

    /**
     * Reads the reply to an undo check-out: the copies removed from the project repository and
     * the originals unlocked in the primary one.
     * @param reply the reply
     */
    public synchronized void populateUndoCheckOutMaps(Document reply)
    {
        clear();
        m_projectDeleted = objects(reply, "Deleted");
        m_primaryUpdated = objects(reply, "Updated");
    }

    /**
     * Reads the reply to a clear project of a project repository that no longer exists: the
     * primary objects unlocked.
     * @param reply the reply
     */
    public synchronized void populateClearDeletedProjectMaps(Document reply)
    {
        clear();
        m_primaryUpdated = objects(reply, "Updated");
    }

    /**
     * Reads the reply to a check-in of several objects: the primary objects written back (those
     * whose copy's id is among the checked-out ones were updated, the others created) and the
     * copies removed from the project repository.
     * @param reply the reply
     * @param checkedOutIds the ids of the primary objects that were checked out
     * @param objects the objects checked in
     */
    public synchronized void populateCheckInMaps(Document reply, List checkedOutIds, SimpleObject[] objects)
    {
        clear();
        List written = objects(reply, "Updated");
        for (int i = 0; i < written.size(); i++)
        {
            SimpleObject o = (SimpleObject) written.get(i);
            String id = id(o);
            if (checkedOutIds != null && checkedOutIds.contains(id))
                m_primaryUpdated.add(o);
            else
                m_primaryCreated.add(o);
        }
        m_projectDeleted = objects(reply, "Deleted");
    }

    /**
     * Reads the reply to a check-in of one object.
     * @param reply the reply
     * @param checkedOutIds the ids of the primary objects that were checked out
     * @param sID the id of the object checked in
     * @param sType its metadata type
     */
    public void populateCheckInMaps(Document reply, List checkedOutIds, String sID, String sType)
    {
        populateCheckInMaps(reply, checkedOutIds, new SimpleObject[] { new SimpleObjectImpl(null, sID, sType, null) });
    }

    /**
     * Returns the objects the last operation created in the primary repository.
     * @return the objects
     */
    public synchronized List getPrimaryObjectsCreated()
    {
        return m_primaryCreated;
    }

    /**
     * Returns the objects the last operation updated in the primary repository.
     * @return the objects
     */
    public synchronized List getPrimaryObjectsUpdated()
    {
        return m_primaryUpdated;
    }

    /**
     * Returns the objects the last operation created in the project repository.
     * @return the objects
     */
    public synchronized List getProjectObjectsCreated()
    {
        return m_projectCreated;
    }

    /**
     * Returns the objects the last operation deleted from the project repository.
     * @return the objects
     */
    public synchronized List getProjectObjectsDeleted()
    {
        return m_projectDeleted;
    }

    private void clear()
    {
        m_primaryCreated = new ArrayList();
        m_primaryUpdated = new ArrayList();
        m_projectCreated = new ArrayList();
        m_projectDeleted = new ArrayList();
    }

    private static String id(SimpleObject o)
    {
        try
        {
            return o.getID();
        }
        catch (RemoteException e)
        {
            return null;
        }
    }

    /** The Object elements of a list of the reply's Result element, as simple objects. */
    private static List objects(Document reply, String listName)
    {
        List result = new ArrayList();
        if (reply == null)
            return result;
        NodeList lists = reply.getElementsByTagName(listName);
        for (int l = 0; l < lists.getLength(); l++)
        {
            Node parent = lists.item(l).getParentNode();
            if (parent == null || !"Result".equals(parent.getNodeName()))
                continue;
            NodeList children = lists.item(l).getChildNodes();
            for (int i = 0; i < children.getLength(); i++)
            {
                if (!(children.item(i) instanceof Element))
                    continue;
                Element e = (Element) children.item(i);
                result.add(new SimpleObjectImpl(e.getAttribute("Name"), e.getAttribute("Id"), e.getAttribute("Type"), null));
            }
        }
        return result;
    }
}
