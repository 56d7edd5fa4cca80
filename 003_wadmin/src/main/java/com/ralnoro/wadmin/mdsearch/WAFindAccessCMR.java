package com.ralnoro.wadmin.mdsearch;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.workspace.WAdminResource;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Access of the find window to the metadata repository: the searchable types with their
 * attributes, and the objects of a type in a repository that match a search.
 */
public class WAFindAccessCMR {

    private static WAdminResource bundle = new WAdminResource("com.ralnoro.wadmin.mdsearch.PropertyBundle");

    /** Include-subtypes flag of the metadata queries. */
    private static final int OMI_INCLUDE_SUBTYPES = 16;

    /** Searchable types, with the attributes offered for each besides Name and Desc. */
    private static final String[][] TYPES = {
        {"PhysicalTable", "SASTableName", "MemberType", "DBMSType"},
        {"ExternalTable", "SASTableName", "MemberType"},
        {"Column", "SASColumnName", "SASColumnType", "SASColumnLength", "SASFormat", "SASInformat"},
        {"Job"},
        {"TransformationStep", "TransformRole"},
        {"SASLibrary", "Libref", "Engine"},
        {"DatabaseSchema", "SchemaName"},
        {"Tree", "TreeType"},
        {"TextStore", "StoredText"},
        {"Document", "URI"},
        {"Report"},
        {"Index", "IndexName"},
        {"UniqueKey"},
        {"ForeignKey"},
    };

    /** The select option as WAFindSelectInfo writes it: attribute, operator, quote, value. */
    private static final Pattern SELECT = Pattern.compile(
        "\\*\\[@(\\S+) (=|contains) ('|&quot;)(.*)\\3\\]", Pattern.DOTALL);

    private Vector m_vTypes;
    private MdObjectStore m_store;

    public WAFindAccessCMR() {
        m_vTypes = new Vector();
        for (int i = 0; i < TYPES.length; i++) {
            String type = TYPES[i][0];
            String desc = bundle.getString("WAFindAccessCMR.Type." + type + ".txt");
            m_vTypes.add(new WAFindInfo(type, type, desc, false));
        }
    }

    /** The searchable types (WAFindInfo: ID and name the metadata type, description its text). */
    public Vector getTypesVector() {
        return m_vTypes;
    }

    /** The types as a tree of check nodes. */
    public WAFindTypesTreeModel getTypesTree() {
        return new WAFindTypesTreeModel(bundle.getString("WAFindAccessCMR.AllTypes.txt"), m_vTypes);
    }

    /** A new list of the attribute names that can be searched on the type. */
    public Vector getAttributes(String strType) {
        Vector v = new Vector();
        v.add("Name");
        v.add("Desc");
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i][0].equals(strType)) {
                for (int j = 1; j < TYPES[i].length; j++)
                    v.add(TYPES[i][j]);
            }
        }
        return v;
    }

    /** The repositories as WAFindInfo (ID the repository FQID), all marked used. */
    public Vector getRepositories() {
        Vector v = new Vector();
        List repos = MetadataUtil.getRepositories();
        for (Iterator it = repos.iterator(); it.hasNext();) {
            CMetadata r = (CMetadata) it.next();
            v.add(new WAFindInfo(r.getFQID(), r.getName(), r.getDesc(), true));
        }
        return v;
    }

    /**
     * The objects of the type (subtypes included) in the repository that match the XMLSELECT
     * option strSelect ("" for all), as WAFindMetadata carrying the values of the attributes
     * vFilters names ("attribute=value" strings). With FLAG_CASE_SENSITIVE in iFlags the
     * condition's value is compared with case.
     */
    public Vector getMetadataObjects(String strReposID, String strReposName, String strType,
                                     String strSelect, int iFlags, Vector vFilters) {
        if (m_store == null)
            m_store = MdObjectFactory.createObjectStore();
        Vector found = MetadataUtil.getMetadataObjectsSubset(m_store, strReposID, strType,
            OMI_INCLUDE_SUBTYPES | (iFlags & ~WAFindSelectInfo.FLAG_CASE_SENSITIVE), strSelect);
        Matcher m = SELECT.matcher(strSelect == null ? "" : strSelect);
        boolean bCase = (iFlags & WAFindSelectInfo.FLAG_CASE_SENSITIVE) != 0 && m.find();
        Vector out = new Vector();
        for (int i = 0; i < found.size(); i++) {
            CMetadata o = (CMetadata) found.get(i);
            if (bCase && !matchesWithCase(o, m.group(1), m.group(2), unescape(m.group(4))))
                continue;
            Vector pairs = new Vector();
            if (vFilters != null) {
                for (int f = 0; f < vFilters.size(); f++) {
                    String attr = (String) vFilters.get(f);
                    String value = attributeValue(o, attr);
                    String pair = attr + "=" + value;
                    if (value != null && !pairs.contains(pair))
                        pairs.add(pair);
                }
            }
            out.add(new WAFindMetadata(strReposID, strReposName, o.getName(), o.getFQID(),
                                       o.getCMetadataType(), o.getDesc(), pairs));
        }
        return out;
    }

    private static boolean matchesWithCase(CMetadata o, String attr, String op, String value) {
        String v = attributeValue(o, attr);
        if (v == null)
            v = "";
        return "=".equals(op) ? v.equals(value) : v.indexOf(value) >= 0;
    }

    /** The attribute's value (Name, Desc and Id by their accessors), null when unset. */
    static String attributeValue(CMetadata o, String attr) {
        if ("Name".equalsIgnoreCase(attr))
            return o.getName();
        if ("Desc".equalsIgnoreCase(attr))
            return o.getDesc();
        if ("Id".equalsIgnoreCase(attr))
            return o.getFQID();
        return o.getAttribute(attr);
    }

    private static String unescape(String s) {
        return s.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
