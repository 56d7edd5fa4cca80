/* Stand-in for the metadata client library: the generic metadata object. It keeps the identity,
   the attribute values (by name) and the associations (named AssociationLists, resolved on first
   use from the object's store); every typed object extends it and its typed getters and setters
   are one-liners over this storage. */
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectListener;
import com.ralnoro.metadata.MdObjectStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A metadata object: id, name, description, type, attribute values and associations.
 */
public class CMetadataImpl implements CMetadata {

    /** The FQID: repository id, '.', object id (a '$' marks an id not yet saved). */
    protected String m_strId = "";
    protected String m_strName = "";
    protected String m_strDesc = "";
    /** The metadata type name; null means the class's own type. */
    String m_strType;
    /** Repository id for ids that do not carry one. */
    String m_strRepositoryId;
    MdObjectStore m_store;
    private final Map<String, String> m_attributes = new LinkedHashMap<String, String>();
    private final Map<String, AssociationList> m_associations = new LinkedHashMap<String, AssociationList>();
    /** Associations not resolved yet: FQIDs (String) or objects of another store. */
    private final Map<String, List<Object>> m_pending = new LinkedHashMap<String, List<Object>>();
    boolean m_bNew;
    boolean m_bModified;
    boolean m_bDeleted;
    private List<MdObjectListener> m_listeners;
    private final ArrayList m_viewList = new ArrayList();

    public CMetadataImpl() {
    }

    public CMetadataImpl(String id, String name) {
        m_strId = id == null ? "" : id;
        m_strName = name == null ? "" : name;
    }

    public CMetadataImpl(String type, String id, String name) {
        this(id, name);
        m_strType = type;
    }

    // ---------------------------------------------------------------- identity

    public String getFQID() {
        return m_strId;
    }

    public String getId() {
        return m_strId;
    }

    /** Gives the object another id (its store is re-keyed). */
    public void setId(String id) {
        String old = m_strId;
        m_strId = id == null ? "" : id;
        if (m_store != null && !m_strId.equals(old)) {
            m_store.changeHashKey(old, m_strId);
        }
    }

    public String getName() {
        return m_strName;
    }

    public void setName(String name) {
        String v = name == null ? "" : name;
        if (!v.equals(m_strName)) {
            m_strName = v;
            markChanged();
        }
    }

    public String getDesc() {
        return m_strDesc;
    }

    public void setDesc(String desc) {
        String v = desc == null ? "" : desc;
        if (!v.equals(m_strDesc)) {
            m_strDesc = v;
            markChanged();
        }
    }

    public String getCMetadataType() {
        return m_strType != null ? m_strType : MdTypes.typeOf(getClass());
    }

    public String getRepositoryID() {
        int dot = m_strId.indexOf('.');
        if (dot > 0) {
            return m_strId.substring(0, dot);
        }
        return m_strRepositoryId != null ? m_strRepositoryId : m_strId;
    }

    public void setRepositoryID(String reposId) {
        if (reposId == null || reposId.equals(getRepositoryID())) {
            return;
        }
        m_strRepositoryId = reposId;
        int dot = m_strId.indexOf('.');
        if (dot > 0) {
            setId(reposId + m_strId.substring(dot));
        }
        markChanged();
    }

    public MdObjectStore getObjectStore() {
        return m_store;
    }

    public boolean isNewObject() {
        return m_bNew;
    }

    public String getMetadataCreated() {
        return attr("MetadataCreated");
    }

    public String getMetadataUpdated() {
        return attr("MetadataUpdated");
    }

    public String toString() {
        return m_strName;
    }

    // ---------------------------------------------------------------- attributes

    public String getAttribute(String name) {
        if ("Name".equals(name)) {
            return m_strName;
        }
        if ("Desc".equals(name)) {
            return m_strDesc;
        }
        if ("Id".equals(name)) {
            return m_strId;
        }
        return m_attributes.get(name);
    }

    public void setAttribute(String name, String value) {
        if ("Name".equals(name)) {
            setName(value);
        } else if ("Desc".equals(name)) {
            setDesc(value);
        } else if ("Id".equals(name)) {
            setId(value);
        } else {
            String v = value == null ? "" : value;
            if (!v.equals(m_attributes.get(name))) {
                m_attributes.put(name, v);
                markChanged();
            }
        }
    }

    /** The attribute's value, "" when unset. */
    protected String attr(String name) {
        String v = getAttribute(name);
        return v == null ? "" : v;
    }

    /** The attribute as an int, 0 when unset or not a number. */
    protected int intAttr(String name) {
        String v = attr(name).trim();
        if (v.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    protected void setAttr(String name, String value) {
        setAttribute(name, value);
    }

    protected void setAttr(String name, int value) {
        setAttribute(name, String.valueOf(value));
    }

    public Map getAttrs() {
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("Name", m_strName);
        m.put("Desc", m_strDesc);
        m.putAll(m_attributes);
        return m;
    }

    // ---------------------------------------------------------------- associations

    public AssociationList getAssociation(String name) {
        AssociationList l = m_associations.get(name);
        if (l == null) {
            l = new AssociationList(this, name);
            m_associations.put(name, l);
            List<Object> src = m_pending.remove(name);
            if (src != null) {
                fill(l, src);
            }
        }
        return l;
    }

    /** Adds the members (FQIDs or objects), resolved in this object's store, that the list lacks. */
    private void fill(AssociationList l, List<Object> members) {
        for (Object e : members) {
            CMetadata r = resolve(e);
            if (r != null && !l.containsIdentity(r)) {
                l.rawAdd(r);
            }
        }
    }

    private CMetadata resolve(Object e) {
        MdObjectStore s = store();
        if (e instanceof String) {
            return s.getObject((String) e);
        }
        if (e instanceof CMetadataImpl) {
            CMetadataImpl o = (CMetadataImpl) e;
            if (o.m_bDeleted) {
                return null;
            }
            return o.m_store == s ? o : s.importObject(o);
        }
        return e instanceof CMetadata ? (CMetadata) e : null;
    }

    private MdObjectStore store() {
        return m_store != null ? m_store : MdObjectFactory.getStore();
    }

    /** The single object of an association, or null. */
    protected CMetadata getSingle(String name) {
        AssociationList l = getAssociation(name);
        return l.isEmpty() ? null : (CMetadata) l.get(0);
    }

    /** Makes the object the only member of the association (null empties it). */
    protected void setSingle(String name, Object o) {
        AssociationList l = getAssociation(name);
        if (l.size() == 1 && l.get(0) == o) {
            return;
        }
        l.removeAllElements();
        if (o != null) {
            l.add(o);
        }
    }

    /** Replaces the members of the association by those of the list. */
    protected void setList(String name, List list) {
        AssociationList l = getAssociation(name);
        if (list == l) {
            return;
        }
        List copy = list == null ? new ArrayList() : new ArrayList(list);
        l.removeAllElements();
        l.addAll(copy);
    }

    /** Called by an owned AssociationList: marks the object changed and updates the partner. */
    public void associationAdded(String name, Object o) {
        markChanged();
        if (!(o instanceof CMetadataImpl)) {
            return;
        }
        CMetadataImpl other = (CMetadataImpl) o;
        String inv = MdTypes.inverse(this, name);
        if (inv == null) {
            return;
        }
        AssociationList ol = other.getAssociation(inv);
        if (ol.containsIdentity(this)) {
            return;
        }
        if (MdTypes.isSingle(other, inv)) {
            for (Object prev : new ArrayList(ol)) {
                ol.rawRemove(prev);
                if (prev instanceof CMetadataImpl) {
                    CMetadataImpl p = (CMetadataImpl) prev;
                    if (p.m_associations.containsKey(name) || p.m_pending.containsKey(name)) {
                        p.getAssociation(name).rawRemove(other);
                    }
                    p.markChanged();
                }
            }
        }
        ol.rawAdd(this);
        other.markChanged();
    }

    /** Called by an owned AssociationList: marks the object changed and updates the partner. */
    public void associationRemoved(String name, Object o) {
        markChanged();
        if (!(o instanceof CMetadataImpl)) {
            return;
        }
        CMetadataImpl other = (CMetadataImpl) o;
        String inv = MdTypes.inverse(this, name);
        if (inv != null && other.getAssociation(inv).rawRemove(this)) {
            other.markChanged();
        }
    }

    /** Resolves every association not resolved yet in the object's store. */
    public void resolvePending() {
        for (String name : new ArrayList<String>(m_pending.keySet())) {
            getAssociation(name);
        }
    }

    /** The names of every association the object has (resolved or not). */
    public Set<String> getAssociationNames() {
        Set<String> s = new LinkedHashSet<String>(m_associations.keySet());
        s.addAll(m_pending.keySet());
        return s;
    }

    /** Drops a (deleted) object from every resolved association of this object. */
    public void forget(CMetadata o) {
        for (AssociationList l : m_associations.values()) {
            if (l.rawRemove(o)) {
                markChanged();
            }
        }
    }

    /** Drops this (discarded, never written) object from its partners' lists in other stores. */
    public void unlinkFromOtherStores() {
        for (AssociationList l : m_associations.values()) {
            for (Object p : new ArrayList(l)) {
                if (p instanceof CMetadataImpl && ((CMetadataImpl) p).m_store != m_store) {
                    for (AssociationList pl : ((CMetadataImpl) p).m_associations.values()) {
                        pl.rawRemove(this);
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------- state

    /** Marks the object changed, so saving its store writes it. */
    public void markChanged() {
        m_bModified = true;
        if (m_store != null) {
            m_store.addElementToChangeList(this);
        }
    }

    public boolean isModified() {
        return m_bModified;
    }

    public boolean isDeleted() {
        return m_bDeleted;
    }

    public void delete() {
        if (m_store != null) {
            m_store.deleteObject(this);
        } else {
            m_bDeleted = true;
        }
    }

    public void updateMetadataAll() {
        if (m_store != null) {
            m_store.updatedMetadataAll();
        } else {
            MdObjectStore s = MdObjectFactory.createObjectStore();
            s.importObject(this).markChanged();
            s.updatedMetadataAll();
            m_bNew = false;
            m_bModified = false;
            s.dispose();
        }
    }

    public void addElementToChangeList(CMetadata object) {
        if (object instanceof CMetadataImpl) {
            CMetadataImpl o = (CMetadataImpl) object;
            o.m_bModified = true;
            MdObjectStore s = o.m_store != null ? o.m_store : m_store;
            if (s != null) {
                s.addElementToChangeList(o);
            }
        }
    }

    public void addMdObjectListener(MdObjectListener listener) {
        if (m_listeners == null) {
            m_listeners = new ArrayList<MdObjectListener>();
        }
        if (!m_listeners.contains(listener)) {
            m_listeners.add(listener);
        }
    }

    public void removeMdObjectListener(MdObjectListener listener) {
        if (m_listeners != null) {
            m_listeners.remove(listener);
        }
    }

    /** Tells the object's listeners that it was changed from elsewhere. */
    public void fireMdObjectModified(MdEvent event) {
        if (m_listeners == null) {
            return;
        }
        for (MdObjectListener l : new ArrayList<MdObjectListener>(m_listeners)) {
            l.MdObjectModified(event);
        }
    }

    public ArrayList getViewList() {
        return m_viewList;
    }

    public boolean isCheckedOut() {
        return attr("ChangeState").indexOf("Checkout") >= 0 || attr("ChangeState").startsWith("Checked-out");
    }

    public boolean isLocked() {
        return attr("LockedBy").length() > 0;
    }

    // ---------------------------------------------------------------- store plumbing

    /** Puts the object into a store (used by MdObjectStore). */
    public void attach(MdObjectStore store) {
        m_store = store;
    }

    /** Sets the new/changed/deleted flags (used by MdObjectStore). */
    public void setState(boolean isNew, boolean modified, boolean deleted) {
        m_bNew = isNew;
        m_bModified = modified;
        m_bDeleted = deleted;
    }

    /** Sets the repository id used while the id carries none. */
    public void setRepositoryId(String reposId) {
        m_strRepositoryId = reposId;
    }

    /** Loads the object from a repository record; its associations resolve on first use. */
    public void loadRecord(MdRepository.Record r) {
        m_strId = r.id;
        m_strType = r.type;
        m_attributes.clear();
        for (Map.Entry<String, String> e : r.attributes.entrySet()) {
            if ("Name".equals(e.getKey())) {
                m_strName = e.getValue();
            } else if ("Desc".equals(e.getKey())) {
                m_strDesc = e.getValue();
            } else {
                m_attributes.put(e.getKey(), e.getValue());
            }
        }
        m_associations.clear();
        m_pending.clear();
        for (Map.Entry<String, List<String>> e : r.associations.entrySet()) {
            m_pending.put(e.getKey(), new ArrayList<Object>(e.getValue()));
        }
    }

    /** Takes the creation and update times the repository gave the object. */
    public void stamp(MdRepository.Record r) {
        m_attributes.put("MetadataCreated", r.attributes.get("MetadataCreated"));
        m_attributes.put("MetadataUpdated", r.attributes.get("MetadataUpdated"));
    }

    /** Re-reads the object from its repository record; lists already handed out are updated in place. */
    public void refreshFrom(MdRepository.Record r) {
        String id = m_strId;
        Map<String, AssociationList> resolved = new LinkedHashMap<String, AssociationList>(m_associations);
        loadRecord(r);
        m_strId = id;
        for (Map.Entry<String, AssociationList> e : resolved.entrySet()) {
            List<Object> src = m_pending.remove(e.getKey());
            AssociationList l = e.getValue();
            l.rawClear();
            m_associations.put(e.getKey(), l);
            if (src != null) {
                fill(l, src);
            }
        }
    }

    /**
     * Re-reads the object from the repository when it has no unsaved changes (is neither new,
     * changed nor deleted) and the repository holds it.
     */
    public void refreshIfUnchanged() {
        if (!m_bNew && !m_bModified && !m_bDeleted) {
            MdRepository.Record r = MdRepository.get().getRecord(m_strId);
            if (r != null) {
                refreshFrom(r);
            }
        }
    }

    /**
     * The object as a repository record; associated objects not yet written are left out unless
     * they are written with it (in saving).
     */
    public MdRepository.Record toRecord(java.util.Collection<CMetadataImpl> saving) {
        MdRepository.Record r = new MdRepository.Record(m_strId, getCMetadataType());
        r.attributes.put("Name", m_strName);
        r.attributes.put("Desc", m_strDesc);
        r.attributes.putAll(m_attributes);
        for (String name : getAssociationNames()) {
            List<String> ids = new ArrayList<String>();
            List src = m_associations.containsKey(name) ? m_associations.get(name) : m_pending.get(name);
            for (Object o : src) {
                if (o instanceof String) {
                    if (((String) o).indexOf('$') < 0) {
                        ids.add((String) o);
                    }
                } else if (o instanceof CMetadataImpl) {
                    CMetadataImpl c = (CMetadataImpl) o;
                    if (!c.m_bDeleted && (!c.m_bNew || saving.contains(c))) {
                        ids.add(c.getFQID());
                    }
                }
            }
            r.associations.put(name, ids);
        }
        return r;
    }

    /** The objects (not yet written) this object is associated with. */
    public List<CMetadataImpl> newPartners() {
        List<CMetadataImpl> out = new ArrayList<CMetadataImpl>();
        for (AssociationList l : m_associations.values()) {
            for (Iterator it = l.iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof CMetadataImpl && ((CMetadataImpl) o).m_bNew && !((CMetadataImpl) o).m_bDeleted) {
                    out.add((CMetadataImpl) o);
                }
            }
        }
        return out;
    }

    /**
     * A new object, outside any store, with the source's type, id and repository, holding its
     * state (see copyStateFrom; of a source of another kind, its name and description).
     */
    public static CMetadataImpl copyOf(CMetadata src) {
        CMetadataImpl o = MdTypes.newInstance(src.getCMetadataType());
        o.setId(src.getFQID());
        o.setRepositoryId(src.getRepositoryID());
        if (src instanceof CMetadataImpl) {
            o.copyStateFrom((CMetadataImpl) src);
        } else {
            o.setName(src.getName());
            o.setDesc(src.getDesc());
        }
        return o;
    }

    /**
     * Takes over another object's name, description, attributes and associations (the latter are
     * resolved in this object's store). Lists already handed out are updated in place.
     */
    public void copyStateFrom(CMetadataImpl src) {
        m_strName = src.m_strName;
        m_strDesc = src.m_strDesc;
        m_strType = src.m_strType;
        if (src.m_strRepositoryId != null) {
            m_strRepositoryId = src.m_strRepositoryId;
        }
        m_attributes.clear();
        m_attributes.putAll(src.m_attributes);
        Set<String> names = getAssociationNames();
        names.addAll(src.getAssociationNames());
        for (String name : names) {
            List<Object> members = new ArrayList<Object>();
            if (src.m_associations.containsKey(name)) {
                members.addAll(src.m_associations.get(name));
            } else if (src.m_pending.containsKey(name)) {
                members.addAll(src.m_pending.get(name));
            }
            AssociationList mine = m_associations.get(name);
            if (mine != null) {
                mine.rawClear();
                fill(mine, members);
            } else {
                m_pending.put(name, members);
            }
        }
    }
}
