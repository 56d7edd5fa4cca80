/*
 * Holds the common fields of a job-documentation metadata object (repository id, name, id,
 * description, created and updated stamps, tree, note and responsible-party links) and derives a
 * localized type label from the concrete subclass. Constructors fill the core fields. Callers
 * attach tree, note and responsible-party ids through the underscore setters, and later attach
 * resolved note and party lists. The static collectIds helper fills those id setters by reflection
 * from an AssociationList. getRepository resolves the stored repository id through the ETLObjects
 * registry.
 */
package com.ralnoro.wadmin.reports.jobdoc.md;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.wadmin.reports.jobdoc.JobDoc;
import com.ralnoro.wadmin.reports.jobdoc.PluginLogger;
import com.ralnoro.workspace.WAdminResource;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * BaseMetadata is a base class for defining base attributes of metadata and base behaviour
 * <P>
 * 
 */
public class BaseMetadata {
    
    /**
     * Shared by all instances; type labels are read from the JobDoc resource bundle, not one for
     * this class.
     */
    private static WAdminResource bundle = new WAdminResource(JobDoc.class);

    protected ArrayList notes = null;

    protected ArrayList responsibleparties = null;

    protected String repos = null;

    protected String name = null;

    protected String id = null;

    protected String desc = null;

    protected String metadatacreated = null;

    protected String metadataupdated = null;

    protected String tree = null;

    protected String _treeid = null;

    protected String[] noteids = null;

    private String[] responsiblePartyids = null;

    protected String type = null;

    /**
     * Create an instance of BaseMetadata and set its type text from the concrete subclass.
     * 
     * @param repos
     * @param name
     * @param id
     * @param desc
     * @param mdcreated
     * @param mdupdated
     */
    public BaseMetadata(String repos, String name, String id, String desc, String mdcreated, String mdupdated) {
        // A repository id without a dot gets the fixed prefix and dot prepended, so "abc" becomes
        // "A0000001.abc", while "x.abc" is kept as is; getRepository and _getReposId see the
        // prefixed form.
        this.repos = (repos.indexOf(".") == -1 ? "A0000001." : "") + repos;
        this.name = name;
        this.id = id;
        this.desc = desc;
        this.metadatacreated = mdcreated;
        this.metadataupdated = mdupdated;

        // The label comes from the first matching instanceof test, checked top to bottom; a
        // subclass not listed here leaves type null.
        if (this instanceof TableMetadata)
            type = bundle.getString("JobDoc.types.table.txt");
        else if (this instanceof LibraryMetadata)
            type = bundle.getString("JobDoc.types.library.txt");
        else if (this instanceof ColumnMetadata)
            type = bundle.getString("JobDoc.types.column.txt");
        else if (this instanceof JobMetadata)
            type = bundle.getString("JobDoc.types.job.txt");
        else if (this instanceof RepositoryMetadata)
            type = bundle.getString("JobDoc.types.repository.txt");
        else if (this instanceof CubeMetadata)
            type = bundle.getString("JobDoc.types.cube.txt");
        else if (this instanceof InformationMapMetadata)
            type = bundle.getString("JobDoc.types.informationmap.txt");
        else if (this instanceof NoteMetadata)
            type = bundle.getString("JobDoc.types.note.txt");
        else if (this instanceof ResponsiblePartyMetadata)
            type = bundle.getString("JobDoc.types.responsibleparty.txt");
    }

    /**
     * Both names must be non-null, because compareToIgnoreCase is called on this name with the
     * other as argument.
     */
    public int compareByNameIgnoreCase(BaseMetadata bm) {
        return this.getName().compareToIgnoreCase(bm.getName());
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public String getTree() {
        return tree;
    }

    public void setTree(String tree) {
        this.tree = tree;
    }

    public String _getTreeId() {
        return _treeid;
    }

    /**
     * Keeps only the first id; a null or empty array leaves the previous tree id unchanged.
     */
    public void _setTreeId(String[] ids) {
        if (ids != null && ids.length > 0) {
            _treeid = ids[0];
        }
    }

    public String _getReposId() {
        return repos;
    }

    public RepositoryMetadata getRepository() {
        // The lookup key is the possibly prefixed repository id set in the constructor.
        return (RepositoryMetadata) ETLObjects.instance().locate(RepositoryMetadata.class, repos);
    }

    public String getMetadatacreated() {
        return metadatacreated;
    }

    public String getMetadataupdated() {
        return metadataupdated;
    }

    public void _setNoteIds(String[] notes) {
        noteids = notes;
    }

    public String[] _getNoteIds() {
        return noteids;
    }

    public String[] _getResponsiblePartyIds() {
        return responsiblePartyids;
    }

    public void _setResponsiblePartyIds(String[] responsibleParties) {
        responsiblePartyids = responsibleParties;
    }

    public void setNotes(ArrayList notes) {
        this.notes = notes;
    }

    public ArrayList getNotes() {
        return notes;
    }

    public ArrayList getResponsibleparties() {
        return responsibleparties;
    }

    public void setResponsibleParties(ArrayList responsibleparties) {
        this.responsibleparties = responsibleparties;
    }

    // Looks up the named method on the store by reflection and passes it the
    // FQIDs of the associated objects
    protected static void collectIds(AssociationList list, Object store, String store_meth) {
        try {
            Class clazz = store.getClass();
            // getMethods returns public methods only, inherited ones included, so the target
            // setter must be public.
            Method[] methods = clazz.getMethods();
            for (int i = 0; i < methods.length; i++) {
                // The first method with this name wins, whatever its parameter types; overloads
                // are not told apart.
                if (methods[i].getName().equals(store_meth)) {
                    // A null or empty list still counts as found: nothing is invoked and the
                    // method returns without logging.
                    if (list != null && list.size() > 0) {
                        String[] ids = new String[list.size()];
                        int j = 0;
                        Iterator it = list.iterator();
                        while (it.hasNext()) {
                            CMetadata cm = (CMetadata) it.next();
                            // Ids are stored in list order, e.g. two associations give a String[2]
                            // holding their two FQIDs.
                            ids[j++] = cm.getFQID();
                        }
                        // The array is wrapped in an Object[] so it reaches the method as its
                        // single String[] argument, matching setters such as _setNoteIds.
                        methods[i].invoke(store, new Object[] { ids });
                    }
                    return;
                }
            }
            PluginLogger.log("***** BaseMetadata.collectIds(): method " + store_meth + " not found");
        } catch (Exception e) {
            // Any failure, such as a non-CMetadata element or a wrong parameter type, is logged
            // and swallowed, so the caller keeps going with the ids unset.
            PluginLogger.log("##### BaseMetadata.collectIds(): error: " + PluginLogger.getStackTrace(e));
        }
    }

}
