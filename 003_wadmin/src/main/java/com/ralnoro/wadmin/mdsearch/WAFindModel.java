/*
 * Central state for a metadata search: known types keyed by ID, a list of repositories, the
 * current filters and the last results. populateTypes must run before the per-type methods have
 * any effect. Each of those methods looks the type up in the map, and when the type is missing it
 * does nothing or returns 0, false or null. Repository and type entries are WAFindInfo objects
 * whose used flags choose what refreshResults searches. It asks the WAFindAccessCMR for each
 * combination and gathers every returned object into one vector.
 */
package com.ralnoro.wadmin.mdsearch;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class WAFindModel {

    /**
     * Source of types, attributes and search results; every data fetch in this class goes through
     * it.
     */
    WAFindAccessCMR m_WAFindAccessCMR;
    /**
     * Type ID to WAFindInfo, filled by populateTypes.
     */
    private HashMap m_mapTypes = new HashMap(151);
    /**
     * Null until refreshResults runs; each run replaces it.
     */
    private Vector m_vResults;
    /**
     * Null until setFilters is called; passed unchanged to every access call in refreshResults.
     */
    private Vector m_vFilters;
    private Vector m_vRepositories = new Vector();

    public WAFindModel(WAFindAccessCMR cmr) {
        m_WAFindAccessCMR = cmr;
    }

    public Vector getAttributesForType(String strType) {
        return m_WAFindAccessCMR.getAttributes(strType);
    }

    public WAFindTypesTreeModel getTypesTree() {
        return m_WAFindAccessCMR.getTypesTree();
    }

    public Vector getTypesVector() {
        return m_WAFindAccessCMR.getTypesVector();
    }

    /**
     * Does not clear the map first. An ID seen again overwrites its old entry, and types absent
     * from the new vector stay in the map. Two types that share an ID keep only the later one.
     */
    public void populateTypes() {
        //get all CMR types from WAFindAccessCMR and populate them into a map keyed by ID
        Enumeration e = m_WAFindAccessCMR.getTypesVector().elements();
        while (e.hasMoreElements()) {
            WAFindInfo wsas = (WAFindInfo) e.nextElement();
            m_mapTypes.put(wsas.getID(), wsas);
        }
    }

    //marks all CMR types as not used
    public void deselectTypes() {
        // Each setUsed call notifies that type's listeners, so this sends one notice per type.
        for (Iterator iter = m_mapTypes.values().iterator(); iter.hasNext();)
            ((WAFindInfo) iter.next()).setUsed(false);
    }

    /**
     * Like deselectTypes, this fires one change notice per type.
     */
    public void selectTypes() {
        for (Iterator iter = m_mapTypes.values().iterator(); iter.hasNext();)
            ((WAFindInfo) iter.next()).setUsed(true);
    }

    /**
     * Returns 0 both for an unknown type ID and for a type with no filter entries.
     */
    public int getSelectCount(String strType) {
        WAFindInfo obj = (WAFindInfo) m_mapTypes.get(strType);
        int cnt = 0;
        if (obj != null)
            cnt = obj.getSelectCount();
        return cnt;
    }

    /**
     * Returns null for an unknown type. For a known type, an index outside the list throws from
     * Vector.get.
     */
    public WAFindSelectInfo getWAFindSelectInfo(String strType, int index) {
        WAFindInfo obj = (WAFindInfo) m_mapTypes.get(strType);
        WAFindSelectInfo ret = null;
        if (obj != null)
            ret = obj.getWAFindSelectInfo(index);
        return ret;
    }

    public void addWAFindSelectInfo(String strType, WAFindSelectInfo info) {
        WAFindInfo obj = (WAFindInfo) m_mapTypes.get(strType);
        if (obj != null)
            obj.addWAFindSelectInfo(info);
    }

    public void setWAFindSelectInfo(String strType, int index,
                                    WAFindSelectInfo info) {
        //set the select info at the given position for the given type
        WAFindInfo obj = (WAFindInfo) m_mapTypes.get(strType);
        // An index past the end appends, as in WAFindInfo.setWAFindSelectInfo.
        if (obj != null)
            obj.setWAFindSelectInfo(index, info);
    }

    public void removeWAFindSelectInfo(String strType, int index) {
        WAFindInfo obj = (WAFindInfo) m_mapTypes.get(strType);
        if (obj != null)
            obj.removeSelect(index);
    }

    /**
     * Keeps the type in the map and only empties its filter list.
     */
    public void removeAllWAFindSelectInfo(String strType) {
        WAFindInfo obj = (WAFindInfo) m_mapTypes.get(strType);
        if (obj != null)
            obj.clearWAFindSelectInfo();
    }

    /**
     * Returns the same WAFindInfo the map holds, so changes made through it show in later
     * searches; null for an unknown ID.
     */
    public WAFindInfo getFindObject(String strType) {
        return (WAFindInfo) m_mapTypes.get(strType);
    }

    /**
     * Checks every type without stopping early; an empty map gives false.
     */
    public boolean anyTypesUsed() {
        boolean bUsed = false;
        for (Iterator iter = m_mapTypes.values().iterator(); iter.hasNext();) {
            WAFindInfo findObj = (WAFindInfo) iter.next();
            bUsed |= findObj.getUsed();
        }
        return bUsed;
    }

    public boolean getTypeUsed(String strType) {
        boolean bUsed = false;
        WAFindInfo obj = (WAFindInfo) m_mapTypes.get(strType);
        if (obj != null) {
            bUsed = obj.getUsed();
        }
        return bUsed;
    }

    public void setTypeUsed(String strType, boolean bUsed) {
        WAFindInfo obj = (WAFindInfo) m_mapTypes.get(strType);
        if (obj != null)
            obj.setUsed(bUsed);
    }

    public Vector getFilters() {
        return m_vFilters;
    }

    public void setFilters(Vector vFilters) {
        m_vFilters = vFilters;
    }

    public boolean getUseSelect(String strType) {
        boolean bUsed = false;
        WAFindInfo obj = (WAFindInfo) m_mapTypes.get(strType);
        if (obj != null)
            bUsed = obj.getUseSelect();
        return bUsed;
    }

    public void setUseSelect(String strType, boolean bUsed) {
        WAFindInfo obj = (WAFindInfo) m_mapTypes.get(strType);
        if (obj != null)
            obj.setUseSelect(bUsed);
    }

    /**
     * Null for an unknown type ID.
     */
    public String getTypeName(String strType) {
        String strTest = null;
        WAFindInfo obj = (WAFindInfo) m_mapTypes.get(strType);
        if (obj != null)
            strTest = obj.getName();
        return strTest;
    }

    public String getTypeDesc(String strType) {
        String strTest = null;
        WAFindInfo obj = (WAFindInfo) m_mapTypes.get(strType);
        if (obj != null)
            strTest = obj.getDesc();
        return strTest;
    }

    //---------------------------------------------------------
    //Implementation of Multi-Repository Object methods
    //---------------------------------------------------------
    public int getRepositoryCount() {
        return m_vRepositories.size();
    }

    public void clearRepositories() {
        m_vRepositories.clear();
    }

    /**
     * Keeps the caller's vector itself, so a later clearRepositories empties that same vector.
     */
    public void setRepositories(Vector vRepositories) {
        m_vRepositories = vRepositories;
    }

    public Vector getRepositories() {
        return m_vRepositories;
    }

    /**
     * ORs the used flags of all repositories. An empty list gives false, and refreshResults then
     * returns an empty vector.
     */
    public boolean anyRepositoriesUsed() {
        boolean bUsed = false;

        for (int index = 0; index < m_vRepositories.size(); index++) {
            WAFindInfo findObj = (WAFindInfo) m_vRepositories.get(index);
            boolean bTemp = findObj.getUsed();
            bUsed |= bTemp;
        }
        return bUsed;
    }

    public boolean getRespositoryUsed(int index) {
        boolean bUsed = false;
        // An index past the end gives false instead of an exception.
        if (index < m_vRepositories.size()) {
            WAFindInfo findObj = (WAFindInfo) m_vRepositories.get(index);
            bUsed = findObj.getUsed();
        }
        return bUsed;
    }

    public void setRepositoryUsed(int index, boolean bUsed) {
        // Indexes past the end are ignored.
        if (index < m_vRepositories.size()) {
            WAFindInfo obj = (WAFindInfo) m_vRepositories.get(index);
            obj.setUsed(bUsed);
        }
    }

    public void deselectRepositories() {
        for (int index = 0; index < m_vRepositories.size(); index++) {
            WAFindInfo obj = (WAFindInfo) m_vRepositories.get(index);
            obj.setUsed(false);
        }
    }

    /**
     * Null past the end. Repository names are what getRepositoryIDWhenGivenRepositoryName matches
     * against.
     */
    public String getRepositoryName(int index) {
        String strTest = null;
        if (index < m_vRepositories.size()) {
            WAFindInfo obj = (WAFindInfo) m_vRepositories.get(index);
            strTest = obj.getName();
        }
        return strTest;
    }

    public String getRepositoryID(int index) {
        String strTest = null;
        if (index < m_vRepositories.size()) {
            WAFindInfo obj = (WAFindInfo) m_vRepositories.get(index);
            strTest = obj.getID();
        }
        return strTest;
    }

    /*
    Returns the ID of the repository with the given name, an empty string if
    no repository has that name, or null if there are no repositories.
    */
    public String getRepositoryIDWhenGivenRepositoryName(String strTest) {
        String Id = "";
        int numberRepos = getRepositoryCount();
        if (numberRepos > 0) {
            // Scans all repositories without stopping, so when two share the name the later one's
            // ID wins. With repositories A:1 and B:2, the name B gives 2.
            for (int index = 0; index < numberRepos; index++) {
                String toCompare = ((WAFindInfo) m_vRepositories.get(index)).getName();
                if (strTest.equals(toCompare)) {
                    Id = ((WAFindInfo) m_vRepositories.get(index)).getID();
                }
            }
        } else
            Id = null;

        return Id;
    }

    public String getRepositoryDesc(int index) {
        String strTest = null;
        if (index < m_vRepositories.size()) {
            WAFindInfo obj = (WAFindInfo) m_vRepositories.get(index);
            strTest = obj.getDesc();
        }
        return strTest;
    }

    /**
     * Makes one access call for each used repository paired with each used type, or one per select
     * entry when select filters are on; 2 used repositories and 3 used types without select
     * entries make 6 calls. Types are visited in HashMap order, not insertion order.
     */
    public Vector refreshResults() {
        // A fresh vector each run, so results never carry over between refreshes.
        m_vResults = new Vector();
        try {
            for (Enumeration e = m_vRepositories.elements(); e.hasMoreElements();) {
                //for each repository potentially do the search
                WAFindInfo obj = (WAFindInfo) e.nextElement();
                // Repository entries are WAFindInfo objects too; their ID and name are passed to
                // the access call.
                if (obj.getUsed()) { //if checkbox for repository is checked
                    // If a WAFindInfo is used, do its find and collect the results

                    for (Iterator iter = m_mapTypes.values().iterator();
                            iter.hasNext();) {
                        WAFindInfo findObj = (WAFindInfo) iter.next();
                        // Types whose used flag is off are skipped for every repository.
                        if (findObj.getUsed()) {
                            String str = "";
                            int iFlag = 0;
                            // Select entries count only when the type's use-select flag is on;
                            // otherwise iCount is 0.
                            int iCount = findObj.getUseSelect() ? findObj.getSelectCount() : 0;
                            // Runs at least once. With iCount 0 the single pass keeps str empty
                            // and iFlag 0, giving an unfiltered search for the type. With iCount 3
                            // it makes three passes, one per select entry.
                            for (int index = 0; index == 0 || index < iCount; index++) {
                                if (index < iCount) {
                                    str = findObj.getSelectString(index);
                                    iFlag = findObj.getSelectFlags(index);
                                }

                                // Arguments are the repository ID and name, the type ID, the
                                // select string, the flags and the shared filter vector. A null
                                // return adds nothing.
                                Vector vResults = m_WAFindAccessCMR.getMetadataObjects(obj.getID(),
                                                                                       obj.getName(),
                                                                                       findObj.getID(),
                                                                                       str,
                                                                                       iFlag,
                                                                                       m_vFilters);
                                if (vResults != null) {
                                    m_vResults.addAll(vResults);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception stops the remaining searches, but the results gathered before it are
            // still returned.
            e.printStackTrace();
        }

        return m_vResults;
    }

    /**
     * Empties the repository list and clears every type's used flag, but keeps the types and their
     * filter entries in the map.
     */
    public void reInit() {
        clearRepositories();
        deselectTypes();
    }
}
