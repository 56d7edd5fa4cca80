package com.ralnoro.workspace.metadata;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.File;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.workspace.Workspace;

import java.util.ArrayList;
import java.util.List;

/**
 * The external format files of external tables, as kept in the repository. A format file is a
 * File object whose TextRole tells its kind and whose Objects are the external tables it
 * describes:
 * <ul>
 * <li>{@link #EFF_ROLE}: an external format file a table's columns were imported from (one
 * table's own);</li>
 * <li>{@link #COBOL_ROLE}: the column description (a comma delimited file, FileName its path on
 * the application server) made from a COBOL copybook; shared by the tables whose columns were
 * imported from it. Its Objects also hold the File of the copybook it was made from (TextRole
 * {@link #COPYBOOK_ROLE}), its DeployedComponents the server the files are on.</li>
 * </ul>
 */
public class ExternalFormatFileUtil
{
    /** TextRole of an external format file. */
    public static final String EFF_ROLE = "EFF";

    /** TextRole of the column description made from a COBOL copybook. */
    public static final String COBOL_ROLE = "COBEFF";

    /** TextRole of a COBOL copybook the column descriptions were made from. */
    public static final String COPYBOOK_ROLE = "COBOLCOPYBOOK";

    private MdObjectStore m_store;
    private String m_sReposId;
    private String m_sFQID;

    /** A helper working in the shared store on the default repository. */
    public ExternalFormatFileUtil()
    {
    }

    /**
     * A helper working in a store on a repository.
     * @param store the store new and read objects go to
     * @param reposId the repository (its 8-character id or its FQID)
     */
    public ExternalFormatFileUtil(MdObjectStore store, String reposId)
    {
        m_store = store;
        m_sReposId = reposId;
    }

    /**
     * Sets the store new and read objects go to.
     * @param store the store
     */
    public void setStore(MdObjectStore store)
    {
        m_store = store;
    }

    /**
     * Sets the object (an external table) worked for: its repository is the one searched.
     * @param fqid the object's FQID
     */
    public void setFQID(String fqid)
    {
        m_sFQID = fqid;
    }

    /**
     * The column descriptions made from COBOL copybooks in the repository.
     * @return the File objects (TextRole {@link #COBOL_ROLE}), by name
     */
    public List getCobolFormatFiles()
    {
        List files = filesWithRole(COBOL_ROLE);
        java.util.Collections.sort(files, new java.util.Comparator()
        {
            public int compare(Object a, Object b)
            {
                return String.valueOf(((File) a).getName()).compareToIgnoreCase(String.valueOf(((File) b).getName()));
            }
        });
        return files;
    }

    /**
     * The format file of a kind that describes an external table.
     * @param role the kind: {@link #EFF_ROLE} or {@link #COBOL_ROLE}
     * @param table the table
     * @return the File, null when the table has none of that kind
     */
    public File getAssociatedFormatFile(String role, ExternalTable table)
    {
        if (table == null)
            return null;
        List files = filesWithRole(role);
        for (int i = 0; i < files.size(); i++)
        {
            File file = (File) files.get(i);
            if (describes(file, table))
                return file;
        }
        return null;
    }

    /**
     * Records the column description made from a COBOL copybook.
     * @param existingFile the description made just before from the same copybook (its copybook
     *        object is shared), or null
     * @param csvPath the path of the column description (a comma delimited file) on the server
     * @param sourceName the path of the copybook
     * @param server the server the files are on, or null
     * @return the new File (TextRole {@link #COBOL_ROLE}), in the helper's store
     */
    public File buildCobolFormatFileMd(File existingFile, String csvPath, String sourceName, ServerContext server)
    {
        MdObjectStore store = store();
        String repos = repositoryId();

        File copybook = existingFile == null ? null : findCopybook(existingFile);
        if (copybook == null)
        {
            copybook = (File) MdObjectFactory.createComplexMetadataObject(store, baseName(sourceName), "File", repos);
            copybook.setFileName(sourceName);
            copybook.setTextRole(COPYBOOK_ROLE);
            if (server != null)
                copybook.getDeployedComponents().add(server);
        }

        File csv = (File) MdObjectFactory.createComplexMetadataObject(store, baseName(csvPath), "File", repos);
        csv.setFileName(csvPath);
        csv.setTextRole(COBOL_ROLE);
        csv.setDesc(sourceName);
        csv.getObjects().add(copybook);
        if (server != null)
            csv.getDeployedComponents().add(server);
        return csv;
    }

    /**
     * Tells whether a format file describes a table.
     * @param file the format file
     * @param table the table
     * @return true when the table is among the file's Objects
     */
    public static boolean describes(File file, CMetadata table)
    {
        AssociationList objects = file.getObjects();
        for (int i = 0; objects != null && i < objects.size(); i++)
        {
            Object o = objects.get(i);
            if (o == table)
                return true;
            if (o instanceof CMetadata && table.getFQID() != null && table.getFQID().equals(((CMetadata) o).getFQID()))
                return true;
        }
        return false;
    }

    private File findCopybook(File csv)
    {
        AssociationList objects = csv.getObjects();
        for (int i = 0; objects != null && i < objects.size(); i++)
        {
            Object o = objects.get(i);
            if (o instanceof File && COPYBOOK_ROLE.equalsIgnoreCase(((File) o).getTextRole()))
                return (File) o;
        }
        return null;
    }

    private List filesWithRole(String role)
    {
        List all = MetadataUtil.getMetadataObjectsSubset(store(), repositoryId(), "File", 0, null);
        List out = new ArrayList();
        for (int i = 0; i < all.size(); i++)
        {
            Object o = all.get(i);
            if (o instanceof File && role != null && role.equalsIgnoreCase(((File) o).getTextRole()))
                out.add(o);
        }
        return out;
    }

    private MdObjectStore store()
    {
        return m_store != null ? m_store : MdObjectFactory.getStore();
    }

    /** The repository searched and written: the given one, the object's, or the default. */
    private String repositoryId()
    {
        if (m_sReposId != null && m_sReposId.length() > 0)
            return m_sReposId.indexOf('.') > 0 ? m_sReposId.substring(m_sReposId.indexOf('.') + 1) : m_sReposId;
        if (m_sFQID != null && m_sFQID.indexOf('.') > 0)
            return m_sFQID.substring(0, m_sFQID.indexOf('.'));
        return Workspace.getWorkspace().getDefaultRepositoryId();
    }

    /** The last part of a path (after its last slash or backslash), trimmed; empty for null. */
    static String baseName(String path)
    {
        if (path == null)
            return "";
        String p = path.trim();
        int i = Math.max(p.lastIndexOf('/'), p.lastIndexOf('\\'));
        return i >= 0 ? p.substring(i + 1) : p;
    }
}
