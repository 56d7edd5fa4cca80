/* Stand-in for the metadata client library: an object store. It holds the client-side copies of
   metadata objects (fetched on demand from its parent store or from the in-process repository of
   com.ralnoro.metadata.impl.MdRepository), tracks new, changed and deleted objects, writes them
   to the repository on updatedMetadataAll and hands them to its parent on
   flushUpdatesToParentStore. */
package com.ralnoro.metadata;

import com.ralnoro.metadata.impl.CMetadataImpl;
import com.ralnoro.metadata.impl.MdRepository;
import com.ralnoro.metadata.impl.MdTypes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A store of metadata objects: the unit of fetching, editing and saving.
 */
public class MdObjectStore implements MdStore {

    private static int s_iTempId;
    /** Listeners told of the objects every store writes to or drops from the repository. */
    private static final List<MdStoreListener> s_repositoryListeners = new ArrayList<MdStoreListener>();
    private static final List<WeakReference<MdObjectStore>> s_stores = new ArrayList<WeakReference<MdObjectStore>>();

    private final MdObjectStore m_parent;
    private final String m_strName;
    private final Map<String, CMetadataImpl> m_objects = new LinkedHashMap<String, CMetadataImpl>();
    /** Source object (of another store) to its copy here. */
    private final Map<Object, CMetadataImpl> m_copies = new IdentityHashMap<Object, CMetadataImpl>();
    private final List<CMetadataImpl> m_changeList = new ArrayList<CMetadataImpl>();
    private final List<CMetadataImpl> m_deleted = new ArrayList<CMetadataImpl>();
    private final List<MdStoreListener> m_storeListeners = new ArrayList<MdStoreListener>();
    private final List<MdStoreIDChangeListener> m_idListeners = new ArrayList<MdStoreIDChangeListener>();
    private final List<VetoableChangeListener> m_vetoListeners = new ArrayList<VetoableChangeListener>();
    private boolean m_bGoToServer;
    private boolean m_bCopyFromParent = true;
    private boolean m_bDisposed;

    /** A store whose objects come from the parent store (null: from the repository). */
    public MdObjectStore(MdStore parent, String name) {
        m_parent = (MdObjectStore) parent;
        m_strName = name == null ? "" : name;
        synchronized (s_stores) {
            s_stores.add(new WeakReference<MdObjectStore>(this));
        }
    }

    /** A store whose objects come from the parent store (null: from the repository). */
    public MdObjectStore(MdStore parent, MdObjectFactory factory) {
        this(parent, (String) null);
    }

    public String toString() {
        return "MdObjectStore[" + m_strName + "]";
    }

    /** 1: an object store. */
    public int getStoreType() {
        return 1;
    }

    /** The parent store, or null. */
    public MdObjectStore getOwningStore() {
        return m_parent;
    }

    public boolean getIsGoToServerForMetadata() {
        return m_bGoToServer;
    }

    /** When set, objects not in the store are read from the repository, not the parent store. */
    public void setIsGotToServerForMetadata(boolean goToServer) {
        m_bGoToServer = goToServer;
    }

    public void setIsObjectCopiedFromParentOnCreation(boolean copied) {
        m_bCopyFromParent = copied;
    }

    // ------------------------------------------------------------------ lookup

    /** The store's object with that FQID, fetched from the parent store or repository if needed. */
    public CMetadata getObject(String id) {
        if (id == null || id.length() == 0) {
            return null;
        }
        CMetadataImpl o = m_objects.get(id);
        if (o != null) {
            return o.isDeleted() ? null : o;
        }
        if (m_parent != null && !m_bGoToServer) {
            CMetadata p = m_parent.getObject(id);
            if (p != null) {
                return importObject(p);
            }
        }
        MdRepository.Record r = MdRepository.get().getRecord(id);
        if (r != null) {
            CMetadataImpl n = MdTypes.newInstance(r.type);
            n.loadRecord(r);
            put(n);
            return n;
        }
        if (m_parent != null && m_bGoToServer) {
            CMetadata p = m_parent.getObject(id);
            if (p != null) {
                return importObject(p);
            }
        }
        return null;
    }

    /** As getObject(id); the flag is accepted for compatibility. */
    public CMetadata getObject(String id, boolean fetch) {
        return getObject(id);
    }

    /** The objects of a type (subtypes included) in a repository (null: all repositories). */
    public List getObjectsByType(String repositoryId, String type) {
        List out = new ArrayList();
        String repos = MdRepository.repositoryIdFromFQID(repositoryId);
        for (MdRepository.Record r : MdRepository.get().getRecords(repos)) {
            if (MdTypes.isA(r.type, type)) {
                CMetadata o = getObject(r.id);
                if (o != null) {
                    out.add(o);
                }
            }
        }
        for (CMetadataImpl o : new ArrayList<CMetadataImpl>(m_objects.values())) {
            if (o.isNewObject() && !o.isDeleted() && !out.contains(o) && MdTypes.isA(o.getCMetadataType(), type)
                && (repos == null || repos.equals(o.getRepositoryID()))) {
                out.add(o);
            }
        }
        return out;
    }

    /** The store's copy of an object of another store (made on first use). */
    public CMetadataImpl importObject(CMetadata src) {
        if (src == null) {
            return null;
        }
        if (src instanceof CMetadataImpl && ((CMetadataImpl) src).getObjectStore() == this) {
            return (CMetadataImpl) src;
        }
        CMetadataImpl o = m_copies.get(src);
        if (o != null) {
            return o;
        }
        o = m_objects.get(src.getFQID());
        if (o != null) {
            m_copies.put(src, o);
            return o;
        }
        o = CMetadataImpl.copyOf(src);
        boolean isNew = src instanceof CMetadataImpl && src.isNewObject();
        o.setState(isNew, isNew, false);
        put(o);
        m_copies.put(src, o);
        if (o.isNewObject()) {
            addElementToChangeList(o);
        }
        return o;
    }

    private void put(CMetadataImpl o) {
        o.attach(this);
        m_objects.put(o.getFQID(), o);
    }

    /**
     * A new object of the type. An id naming a stored object fetches that object instead; an
     * 8-character repository id makes a new object in that repository, with a temporary id
     * (containing '$') unless finalId is set; a full "repository.object" id is used as given.
     */
    public CMetadataImpl createObject(String name, String type, String id, boolean finalId) {
        if (id != null && id.indexOf('.') > 0) {
            CMetadata existing = getObject(id);
            if (existing != null) {
                return (CMetadataImpl) existing;
            }
        }
        String repos = MdRepository.repositoryIdFromFQID(id);
        if (repos == null) {
            repos = MdRepository.get().getDefaultRepository().id;
        }
        String fqid;
        if (id != null && id.indexOf('.') > 0 && !id.startsWith(MdRepository.MANAGER_ID + ".")) {
            fqid = id;
        } else if (finalId) {
            fqid = MdRepository.get().newObjectId(repos);
        } else {
            synchronized (MdObjectStore.class) {
                fqid = repos + ".$" + (++s_iTempId);
            }
        }
        CMetadataImpl o = MdTypes.newInstance(type);
        o.setId(fqid);
        o.setRepositoryId(repos);
        o.setName(name);
        o.setState(true, true, false);
        put(o);
        addElementToChangeList(o);
        return o;
    }

    /** Every object of the store by FQID (deleted ones excluded). */
    public Map getDetailObjectMap() {
        Map m = new LinkedHashMap();
        for (Map.Entry<String, CMetadataImpl> e : m_objects.entrySet()) {
            if (!e.getValue().isDeleted()) {
                m.put(e.getKey(), e.getValue());
            }
        }
        return m;
    }

    /** The live map of the store's objects by FQID (for the factory's cache view). */
    Map objectMap() {
        return m_objects;
    }

    /** The objects made in this store and not written yet. */
    public List getNewObjects() {
        List out = new ArrayList();
        for (CMetadataImpl o : m_objects.values()) {
            if (o.isNewObject() && !o.isDeleted()) {
                out.add(o);
            }
        }
        return out;
    }

    /** Gives the object stored under oldId the id newId. */
    public void changeHashKey(String oldId, String newId) {
        CMetadataImpl o = m_objects.remove(oldId);
        if (o == null) {
            return;
        }
        if (!newId.equals(o.getFQID())) {
            m_objects.put(newId, o);
            o.attach(null);
            o.setId(newId);
            o.attach(this);
        } else {
            m_objects.put(newId, o);
        }
    }

    // ------------------------------------------------------------------ change list

    /** Marks the object changed, so updatedMetadataAll writes it. */
    public void addElementToChangeList(CMetadata object) {
        if (object instanceof CMetadataImpl && !m_changeList.contains(object)) {
            m_changeList.add((CMetadataImpl) object);
        }
    }

    public void removeElementFromChangeList(CMetadata object) {
        m_changeList.remove(object);
    }

    /** The objects changed since the store was last saved or flushed. */
    public List getChangeList() {
        return new ArrayList(m_changeList);
    }

    // ------------------------------------------------------------------ deleting

    /** Marks the object deleted; the repository drops it when the store is saved. */
    public void deleteObject(com.ralnoro.metadata.remote.CMetadata object) {
        if (!(object instanceof CMetadataImpl)) {
            return;
        }
        CMetadataImpl o = (CMetadataImpl) object;
        if (o.getObjectStore() != this) {
            CMetadata mine = m_objects.get(o.getFQID());
            if (mine == null) {
                o.delete();
                return;
            }
            o = (CMetadataImpl) mine;
        }
        if (o.isDeleted()) {
            return;
        }
        o.setState(o.isNewObject(), false, true);
        m_changeList.remove(o);
        if (!m_deleted.contains(o)) {
            m_deleted.add(o);
        }
        for (CMetadataImpl other : new ArrayList<CMetadataImpl>(m_objects.values())) {
            if (other != o) {
                other.forget(o);
            }
        }
    }

    /** Marks the object with that FQID deleted. */
    public void deleteObjectFromStore(String id) {
        CMetadata o = getObject(id);
        if (o != null) {
            deleteObject(o);
        }
    }

    /**
     * Marks the object deleted, with the objects the template names: a template such as
     * "&lt;Event&gt;&lt;PropertySets&gt;&lt;SetProperties/&gt;&lt;/PropertySets&gt;&lt;/Event&gt;"
     * deletes the event's property sets and their set properties too.
     */
    public void removeObjectFromStore(CMetadata object, String template) {
        if (object == null) {
            return;
        }
        if (template != null && template.trim().length() > 0) {
            try {
                Node root = MetadataUtil.parseXML(template).getDocumentElement();
                deleteByTemplate(object, root);
            } catch (MdException e) {
                Util.printStackTrace(e);
            }
        }
        deleteObject(object);
    }

    private void deleteByTemplate(CMetadata object, Node typeNode) {
        NodeList assocs = typeNode.getChildNodes();
        for (int i = 0; i < assocs.getLength(); i++) {
            if (!(assocs.item(i) instanceof Element)) {
                continue;
            }
            Element assoc = (Element) assocs.item(i);
            List members = new ArrayList(object.getAssociation(assoc.getNodeName()));
            for (Iterator it = members.iterator(); it.hasNext();) {
                CMetadata m = (CMetadata) it.next();
                deleteByTemplate(m, assoc);
                deleteObject(m);
            }
        }
    }

    /** Marks every object of the list deleted. */
    public void removeObjectsFromStore(List objects) {
        if (objects == null) {
            return;
        }
        for (Object o : new ArrayList(objects)) {
            if (o instanceof CMetadata) {
                deleteObject((CMetadata) o);
            }
        }
    }

    // ------------------------------------------------------------------ saving

    /**
     * Writes the store's new and changed objects to the repository (new objects get their final
     * ids) and drops its deleted ones, then saves the repository file. A store made from another
     * store hands them to that store instead ({@link #flushUpdatesToParentStore()}).
     */
    public void updatedMetadataAll() {
        if (m_parent != null) {
            // a store made from another store commits into that store, which writes to the
            // repository when it is saved itself (property windows of process
            // designer steps and wizards' additional-properties dialogs edit such copies)
            flushUpdatesToParentStore();
            return;
        }
        MdRepository repo = MdRepository.get();
        List<CMetadataImpl> save = new ArrayList<CMetadataImpl>();
        for (CMetadataImpl o : new ArrayList<CMetadataImpl>(m_changeList)) {
            collect(o, save);
        }
        List oldIds = new ArrayList();
        List newIds = new ArrayList();
        List added = new ArrayList();
        for (CMetadataImpl o : save) {
            if (o.isNewObject() && o.getFQID().indexOf('$') >= 0) {
                String old = o.getFQID();
                String repos = o.getRepositoryID();
                if (repos.indexOf('$') >= 0 || repo.getRepository(repos) == null) {
                    repos = repo.getDefaultRepository().id;
                }
                String fresh = repo.newObjectId(repos);
                o.setId(fresh);
                oldIds.add(old);
                newIds.add(fresh);
            }
        }
        List modified = new ArrayList();
        List<String> partners = new ArrayList<String>();
        java.util.Set<CMetadataImpl> saving = java.util.Collections.newSetFromMap(
            new IdentityHashMap<CMetadataImpl, Boolean>());
        saving.addAll(save);
        for (CMetadataImpl o : save) {
            if (o.isNewObject()) {
                added.add(o.getFQID());
            } else {
                modified.add(o.getFQID());
            }
            MdRepository.Record r = o.toRecord(saving);
            partners.addAll(updatePartners(repo, o, repo.getRecord(r.id), r));
            repo.putRecord(r);
            o.stamp(r);
            o.setState(false, false, false);
        }
        List removed = new ArrayList();
        for (CMetadataImpl o : m_deleted) {
            if (!o.isNewObject()) {
                repo.removeRecord(o.getFQID());
                removed.add(o.getFQID());
            }
            m_objects.remove(o.getFQID());
        }
        m_deleted.clear();
        m_changeList.clear();
        repo.save();

        MdEvent ev = new MdEvent(this, this);
        if (!oldIds.isEmpty()) {
            for (MdStoreIDChangeListener l : new ArrayList<MdStoreIDChangeListener>(m_idListeners)) {
                l.MdStoreIDChange(ev, oldIds, newIds);
            }
        }
        if (!added.isEmpty()) {
            for (MdStoreListener l : new ArrayList<MdStoreListener>(m_storeListeners)) {
                l.MdObjectsAdded(ev, added);
            }
        }
        if (!modified.isEmpty()) {
            fireMdObjectsModified(ev, modified);
        }
        if (!removed.isEmpty()) {
            for (MdStoreListener l : new ArrayList<MdStoreListener>(m_storeListeners)) {
                l.MdObjectsRemoved(ev, removed);
            }
        }
        ArrayList all = new ArrayList(modified);
        all.addAll(added);
        all.addAll(removed);
        for (String id : partners) {
            if (!all.contains(id)) {
                all.add(id);
            }
        }
        if (!all.isEmpty()) {
            announce(this, all);
        }
        List<MdStoreListener> listeners;
        synchronized (s_repositoryListeners) {
            listeners = new ArrayList<MdStoreListener>(s_repositoryListeners);
        }
        for (MdStoreListener l : listeners) {
            if (!added.isEmpty()) {
                l.MdObjectsAdded(ev, added);
            }
            if (!modified.isEmpty()) {
                l.MdObjectsModified(ev, modified);
            }
            if (!removed.isEmpty()) {
                l.MdObjectsRemoved(ev, removed);
            }
        }
    }

    /**
     * Adds a listener told, after any store has written to the repository, of the FQIDs of the
     * objects it added, changed and removed (the Process Library follows generated
     * transformations made, changed and imported anywhere).
     */
    public static void addRepositoryListener(MdStoreListener listener) {
        synchronized (s_repositoryListeners) {
            if (!s_repositoryListeners.contains(listener)) {
                s_repositoryListeners.add(listener);
            }
        }
    }

    /** Removes a listener added with {@link #addRepositoryListener(MdStoreListener)}. */
    public static void removeRepositoryListener(MdStoreListener listener) {
        synchronized (s_repositoryListeners) {
            s_repositoryListeners.remove(listener);
        }
    }

    /**
     * Keeps the stored partners of two-way associations in step with a record about to be
     * written: a partner that gained (lost) the object gains (loses) it in its inverse list.
     */
    private static List<String> updatePartners(MdRepository repo, CMetadataImpl o, MdRepository.Record old,
        MdRepository.Record now) {
        List<String> touched = new ArrayList<String>();
        for (Map.Entry<String, List<String>> e : now.associations.entrySet()) {
            String inv = MdTypes.inverse(o, e.getKey());
            if (inv == null) {
                continue;
            }
            List<String> before = old == null || old.associations.get(e.getKey()) == null ? new ArrayList<String>()
                : old.associations.get(e.getKey());
            for (String id : e.getValue()) {
                if (before.contains(id)) {
                    continue;
                }
                MdRepository.Record p = repo.getRecord(id);
                if (p == null) {
                    continue;
                }
                List<String> back = p.associations.get(inv);
                if (back == null) {
                    back = new ArrayList<String>();
                    p.associations.put(inv, back);
                }
                if (!back.contains(now.id)) {
                    if (MdTypes.isSingle(p.type, inv)) {
                        back.clear();
                    }
                    back.add(now.id);
                    repo.putRecord(p);
                    touched.add(p.id);
                }
            }
            for (String id : before) {
                if (e.getValue().contains(id)) {
                    continue;
                }
                MdRepository.Record p = repo.getRecord(id);
                if (p != null && p.associations.get(inv) != null && p.associations.get(inv).remove(now.id)) {
                    repo.putRecord(p);
                    touched.add(p.id);
                }
            }
        }
        return touched;
    }

    /** The object and, recursively, the unsaved objects of this store it is associated with. */
    private void collect(CMetadataImpl o, List<CMetadataImpl> out) {
        if (o.isDeleted() || out.contains(o)) {
            return;
        }
        out.add(o);
        for (CMetadataImpl p : o.newPartners()) {
            if (p.getObjectStore() == this || p.getObjectStore() == null) {
                collect(p, out);
            }
        }
    }

    /**
     * After the repository changed the objects with these FQIDs (written by a store, or by a
     * server request): every other live store re-reads its unchanged copies of them, and the
     * vetoable listeners of those with a parent store hear the list of ids.
     */
    public static void announce(MdObjectStore source, List ids) {
        List<MdObjectStore> stores = new ArrayList<MdObjectStore>();
        synchronized (s_stores) {
            for (Iterator<WeakReference<MdObjectStore>> it = s_stores.iterator(); it.hasNext();) {
                MdObjectStore s = it.next().get();
                if (s == null || s.m_bDisposed) {
                    it.remove();
                } else if (s != source) {
                    stores.add(s);
                }
            }
        }
        for (MdObjectStore s : stores) {
            for (Object id : ids) {
                CMetadataImpl o = s.m_objects.get(id);
                if (o != null) {
                    o.refreshIfUnchanged();
                }
            }
            if (s.m_vetoListeners.isEmpty() || s.m_parent == null) {
                continue;
            }
            PropertyChangeEvent ev = new PropertyChangeEvent(s, "MetadataUpdated", null, new ArrayList(ids));
            for (VetoableChangeListener l : new ArrayList<VetoableChangeListener>(s.m_vetoListeners)) {
                try {
                    l.vetoableChange(ev);
                } catch (PropertyVetoException e) {
                    // A veto only ends this listener's handling.
                } catch (RuntimeException e) {
                    Util.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Hands the store's new, changed and deleted objects to the parent store (which then holds
     * them as its own changes); nothing reaches the parent before this call.
     */
    public void flushUpdatesToParentStore() {
        if (m_parent == null) {
            return;
        }
        List<String> modified = new ArrayList<String>();
        List<CMetadataImpl> changed = new ArrayList<CMetadataImpl>();
        for (CMetadataImpl o : new ArrayList<CMetadataImpl>(m_changeList)) {
            collect(o, changed);
        }
        List<CMetadataImpl> targets = new ArrayList<CMetadataImpl>();
        for (CMetadataImpl o : changed) {
            CMetadataImpl target = m_parent.m_objects.get(o.getFQID());
            if (target == null) {
                target = m_parent.importObject(o);
            } else {
                target.copyStateFrom(o);
                target.setState(target.isNewObject() || o.isNewObject(), true, false);
            }
            target.markChanged();
            modified.add(target.getFQID());
            targets.add(target);
        }
        // the parent's copies refer to the parent's objects before this store goes away (otherwise
        // references still naming this store's new objects would be dropped when the parent saved)
        for (CMetadataImpl target : targets) {
            target.resolvePending();
        }
        for (CMetadataImpl o : changed) {
            o.setState(o.isNewObject(), false, false);
        }
        List<String> removed = new ArrayList<String>();
        for (CMetadataImpl o : m_deleted) {
            CMetadataImpl target = m_parent.m_objects.get(o.getFQID());
            if (target == null) {
                target = m_parent.importObject(o);
            }
            m_parent.deleteObject(target);
            removed.add(o.getFQID());
        }
        m_changeList.clear();
        MdEvent ev = new MdEvent(this, m_parent);
        for (String id : modified) {
            CMetadataImpl target = m_parent.m_objects.get(id);
            if (target != null) {
                target.fireMdObjectModified(new MdEvent(target, m_parent));
            }
        }
        if (!modified.isEmpty()) {
            m_parent.fireMdObjectsModified(ev, modified);
        }
        if (!removed.isEmpty()) {
            for (MdStoreListener l : new ArrayList<MdStoreListener>(m_parent.m_storeListeners)) {
                l.MdObjectsRemoved(ev, removed);
            }
        }
    }

    /** Releases the store; its unsaved changes are dropped. */
    public void dispose() {
        m_bDisposed = true;
        for (CMetadataImpl o : m_objects.values()) {
            if (o.isNewObject()) {
                o.unlinkFromOtherStores();
            }
        }
        m_objects.clear();
        m_copies.clear();
        m_changeList.clear();
        m_deleted.clear();
        m_storeListeners.clear();
        m_idListeners.clear();
        m_vetoListeners.clear();
    }

    // ------------------------------------------------------------------ listeners

    public void addMdStoreListener(MdStoreListener listener) {
        if (!m_storeListeners.contains(listener)) {
            m_storeListeners.add(listener);
        }
    }

    public void removeMdStoreListener(MdStoreListener listener) {
        m_storeListeners.remove(listener);
    }

    public void addMdStoreIDChangeListener(MdStoreIDChangeListener listener) {
        if (!m_idListeners.contains(listener)) {
            m_idListeners.add(listener);
        }
    }

    public void removeMdStoreIDChangeListener(MdStoreIDChangeListener listener) {
        m_idListeners.remove(listener);
    }

    /** The listener hears (and may veto) which objects other stores wrote to the repository. */
    public void addVetoableChangeListener(VetoableChangeListener listener) {
        if (!m_vetoListeners.contains(listener)) {
            m_vetoListeners.add(listener);
        }
    }

    public void removeVetoableChangeListener(VetoableChangeListener listener) {
        m_vetoListeners.remove(listener);
    }

    /** Tells the store listeners that the objects with these FQIDs changed. */
    public void fireMdObjectsModified(MdEvent event, List ids) {
        for (MdStoreListener l : new ArrayList<MdStoreListener>(m_storeListeners)) {
            l.MdObjectsModified(event, ids);
        }
    }

    // ------------------------------------------------------------------ XML

    /**
     * The store's objects as the content of an AddMetadata request: one element per object,
     * named by its type, with its attributes, and its associations as child elements holding
     * ObjRef references.
     */
    public String createXMLforStore() {
        StringBuilder b = new StringBuilder();
        for (CMetadataImpl o : new ArrayList<CMetadataImpl>(m_objects.values())) {
            if (o.isDeleted()) {
                continue;
            }
            String type = o.getCMetadataType();
            b.append('<').append(type).append(" Id=\"").append(MetadataUtil.cleanStringForXML(o.getFQID())).append('"');
            Map attrs = o.getAttrs();
            for (Iterator it = attrs.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                String n = (String) e.getKey();
                if (n.startsWith("Metadata")) {
                    continue;
                }
                b.append(' ').append(n).append("=\"").append(MetadataUtil.cleanStringForXML((String) e.getValue())).append('"');
            }
            b.append('>');
            for (String name : o.getAssociationNames()) {
                AssociationList l = o.getAssociation(name);
                if (l.isEmpty()) {
                    continue;
                }
                b.append('<').append(name).append('>');
                for (Object m : l) {
                    CMetadata c = (CMetadata) m;
                    b.append('<').append(c.getCMetadataType()).append(" ObjRef=\"")
                        .append(MetadataUtil.cleanStringForXML(c.getFQID())).append("\"/>");
                }
                b.append("</").append(name).append('>');
            }
            b.append("</").append(type).append('>');
        }
        return b.toString();
    }
}
