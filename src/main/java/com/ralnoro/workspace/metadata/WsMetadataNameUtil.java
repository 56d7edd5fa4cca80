package com.ralnoro.workspace.metadata;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.workspace.Workspace;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Names of new repository objects: unique default names and checks that a name is not taken.
 * Names are compared without regard to case, within the default repository.
 */
public final class WsMetadataNameUtil
{
    /** Query flag: include the subtypes of the type. */
    private static final int INCLUDE_SUBTYPES = 16;

    /** Type names used by callers that differ from the metadata type they mean. */
    private static final Map ALIASES = new HashMap();
    static
    {
        ALIASES.put("externalfile", "ExternalTable");
        ALIASES.put("folder", "Tree");
        ALIASES.put("group", "Tree");
        ALIASES.put("note", "TextStore");
    }

    /** The next number tried for each type and base name. */
    private static final Map s_next = new HashMap();

    private WsMetadataNameUtil()
    {
    }

    /**
     * Makes a name for a new object that no object of the type in the default repository has:
     * the base name itself, else the base name followed by a number. Every call answers a name
     * the calls before did not, so a caller whose own (unsaved) objects take a name can ask
     * again.
     * @param type the metadata type
     * @param baseName the name to start from
     * @return the name
     */
    public static synchronized String getUniqueNameForType(String type, String baseName)
    {
        String base = baseName == null ? "" : baseName.trim();
        String key = type + "\u0000" + base.toLowerCase();
        Integer next = (Integer) s_next.get(key);
        int n = next == null ? 0 : next.intValue();
        List names = namesOfType(type);
        String name;
        while (true)
        {
            name = n == 0 ? base : (base.length() == 0 ? String.valueOf(n) : base + " " + n);
            if (name.length() > 0 && !containsIgnoreCase(names, name))
                break;
            n++;
        }
        s_next.put(key, Integer.valueOf(n + 1));
        return name;
    }

    /**
     * Tells whether no object of a type in the default repository has a name.
     * @param type the metadata type
     * @param name the name
     * @return true when the name is free
     */
    public static boolean isNameUnique(String type, String name)
    {
        return !containsIgnoreCase(namesOfType(type), name);
    }

    /**
     * Tells whether no other object of an object's type (in its repository) has a name. Used
     * for notes (TextStore) and documents.
     * @param object the object to be named
     * @param name the name
     * @return true when the name is free
     */
    public static boolean isNameUnique(CMetadata object, String name)
    {
        if (object == null)
            return true;
        String repos = object.getRepositoryID();
        List objects = objectsOfType(object.getCMetadataType(), repos);
        for (int i = 0; i < objects.size(); i++)
        {
            CMetadata other = (CMetadata) objects.get(i);
            if (other == object || sameId(other, object))
                continue;
            if (name != null && name.equalsIgnoreCase(other.getName()))
                return false;
        }
        return true;
    }

    /**
     * Tells whether no saved object of a type in a folder has a name (the new objects a wizard
     * put in the folder, the named one among them, do not count).
     * @param name the name
     * @param folder the folder
     * @param type the metadata type (or a public name of it, e.g. "ExternalFile")
     * @return true when the name is free in the folder
     */
    public static boolean isNameUniqueInFolder(String name, com.ralnoro.metadata.remote.Tree folder, String type)
    {
        if (folder == null || name == null)
            return true;
        List members;
        try
        {
            members = folder.getMembers();
        }
        catch (java.rmi.RemoteException e)
        {
            throw new com.ralnoro.metadata.MdException(e.getMessage(), e);
        }
        for (int i = 0; members != null && i < members.size(); i++)
        {
            Object o = members.get(i);
            if (!(o instanceof CMetadata))
                continue;
            CMetadata member = (CMetadata) o;
            if (member.isNewObject() || !isOfType(member, type))
                continue;
            if (name.equalsIgnoreCase(member.getName()))
                return false;
        }
        return true;
    }

    /**
     * Tells whether an object is of a type (or a subtype of it); also accepts the public names
     * some callers use.
     */
    static boolean isOfType(CMetadata object, String type)
    {
        if (type == null || type.length() == 0 || "*".equals(type))
            return true;
        String actual = object.getCMetadataType();
        if (type.equalsIgnoreCase(actual) || type.equalsIgnoreCase(object.getAttribute("PublicType")))
            return true;
        String alias = (String) ALIASES.get(type.toLowerCase());
        String wanted = alias == null ? type : alias;
        if (wanted.equalsIgnoreCase(actual))
            return true;
        // A subtype: the object is an instance of the type's class of the metadata client.
        try
        {
            Class c = Class.forName("com.ralnoro.metadata." + wanted);
            return c.isInstance(object);
        }
        catch (ClassNotFoundException e)
        {
            return false;
        }
        catch (LinkageError e)
        {
            return false;
        }
    }

    private static boolean sameId(CMetadata a, CMetadata b)
    {
        String ia = a.getFQID();
        return ia != null && ia.length() > 0 && ia.equals(b.getFQID());
    }

    private static String defaultRepositoryId()
    {
        CMetadata repos = Workspace.getWorkspace().getDefaultRepository();
        return repos == null ? null : repos.getFQID();
    }

    private static List objectsOfType(String type, String reposId)
    {
        String alias = type == null ? null : (String) ALIASES.get(type.toLowerCase());
        MdObjectStore store = MdObjectFactory.getStore();
        return MetadataUtil.getMetadataObjectsSubset(store, reposId, alias == null ? type : alias, INCLUDE_SUBTYPES, null);
    }

    private static List namesOfType(String type)
    {
        List objects = objectsOfType(type, defaultRepositoryId());
        List names = new java.util.ArrayList(objects.size());
        for (int i = 0; i < objects.size(); i++)
            names.add(((CMetadata) objects.get(i)).getName());
        return names;
    }

    private static boolean containsIgnoreCase(List names, String name)
    {
        if (name == null)
            return false;
        for (int i = 0; i < names.size(); i++)
        {
            String s = (String) names.get(i);
            if (s != null && s.equalsIgnoreCase(name))
                return true;
        }
        return false;
    }
}
