package com.ralnoro.workspace;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.workspace.changemanagement.CMEvent;
import com.ralnoro.workspace.changemanagement.CMListenerManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Change management of repository objects between the primary repository and a project
 * repository: check out, fetch, undo check-out (requests to the metadata server) and copying
 * objects into a repository.
 */
public class ProjectUtil
{
    /** Flags of the check-out, fetch and undo requests. */
    private static final int FLAGS = 1032;

    private ProjectUtil()
    {
    }

    /**
     * Tells whether objects of a metadata type are under change management.
     * @param sType the metadata type
     * @return true when they can be checked out
     */
    public static boolean isCheckoutableObject(String sType)
    {
        TypeInterface[] types = Factory.getInstance().getTypesSupported();
        for (int i = 0; i < types.length; i++)
        {
            if (types[i].getMetadataType().equals(sType))
                return true;
        }
        return false;
    }

    /**
     * Checks objects out into a project repository: they are copied there and locked.
     * @param objects the objects (CMetadata) of the primary repository
     * @param projectRepository the project repository
     */
    public static void checkOut(List objects, CMetadata projectRepository)
    {
        send(request("CheckoutLogical", objects, projectRepository), "CHECKOUT");
    }

    /**
     * Fetches objects into a project repository: they are copied there without being locked.
     * @param objects the objects (CMetadata) of the primary repository
     * @param projectRepository the project repository
     */
    public static void fetch(List objects, CMetadata projectRepository)
    {
        send(request("FetchLogical", objects, projectRepository), "FETCH");
    }

    /**
     * Undoes the check-out of objects: their copies are removed from the project repository and
     * the originals unlocked.
     * @param objects the copies (CMetadata) in the project repository
     * @param projectRepository the project repository
     */
    public static void undoCheckout(List objects, CMetadata projectRepository)
    {
        send(request("UndoCheckoutLogical", objects, projectRepository), "UNDOCHECKOUT");
    }

    /**
     * Checks in objects of a project repository (copies checked out, or new objects): each
     * original takes the copy's values and records a Change with the name and description, and
     * the copies are removed.
     * @param objects the objects (CMetadata) of the project repository
     * @param projectRepository the project repository
     * @param changeName the name of the change
     * @param changeDesc the description of the change
     */
    public static void checkIn(List objects, CMetadata projectRepository, String changeName, String changeDesc)
    {
        String xml = request("CheckinLogical", objects, projectRepository);
        xml = xml.replace("<Options/>", "<ChangeName>" + MetadataUtil.cleanStringForXML(changeName) + "</ChangeName><ChangeDesc>"
            + MetadataUtil.cleanStringForXML(changeDesc) + "</ChangeDesc><Options/>");
        send(xml, "CHECKIN");
    }

    /**
     * Copies objects into a repository: each copy has the original's attributes and is put in
     * the original's folders.
     * @param objects the objects (CMetadata)
     * @param repository the repository the copies go to
     */
    public static void copyObjects(List objects, CMetadata repository)
    {
        String reposId = Workspace.repositoryId(repository);
        MdObjectStore store = MdObjectFactory.createObjectStore();
        try
        {
            for (Iterator it = objects.iterator(); it.hasNext();)
            {
                CMetadata original = (CMetadata) it.next();
                CMetadata copy = MdObjectFactory.createComplexMetadataObject(store, original.getName(),
                                                                             original.getCMetadataType(), reposId);
                Map attributes = original.getAttrs();
                for (Iterator a = attributes.entrySet().iterator(); a.hasNext();)
                {
                    Map.Entry e = (Map.Entry) a.next();
                    String name = String.valueOf(e.getKey());
                    if (isOwnAttribute(name) && e.getValue() != null)
                        copy.setAttribute(name, String.valueOf(e.getValue()));
                }
                AssociationList trees = original.getAssociation("Trees");
                if (trees != null)
                    copy.getAssociation("Trees").addAll(trees);
            }
            store.updatedMetadataAll();
        }
        finally
        {
            store.dispose();
        }
    }

    /** Attributes a copy takes over (not those that identify or track the original). */
    private static boolean isOwnAttribute(String name)
    {
        return !("Id".equals(name) || "ID".equals(name) || "LockedBy".equals(name) || "ChangeState".equals(name)
            || "MetadataCreated".equals(name) || "MetadataUpdated".equals(name));
    }

    /** Sends a change-management request and tells the change-management listeners of it. */
    private static void send(String xml, String operation)
    {
        CMListenerManager.getInstance().fireCMObjectsUpdated(new CMEvent(MetadataUtil.DoRequest(xml, false), null, null, operation));
    }

    private static String request(String kind, List objects, CMetadata projectRepository)
    {
        StringBuffer sb = new StringBuffer();
        sb.append('<').append(kind).append("><Metadata>");
        for (Iterator it = objects.iterator(); it.hasNext();)
        {
            CMetadata object = (CMetadata) it.next();
            sb.append('<').append(object.getCMetadataType()).append(" ID=\"").append(object.getFQID()).append("\"/>");
        }
        sb.append("</Metadata>");
        sb.append("<ProjectReposid>").append(projectRepository == null ? "" : projectRepository.getFQID()).append("</ProjectReposid>");
        sb.append("<Ns>SAS</Ns><Flags>").append(FLAGS).append("</Flags><Options/>");
        sb.append("</").append(kind).append('>');
        return sb.toString();
    }
}
