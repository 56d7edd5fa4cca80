/* Stand-in for the metadata server: the change-management requests (check out, fetch, check in,
   undo check-out) between a foundation repository and a project repository. A checked-out
   object is copied into the project repository (ChangeState "Checkout: <original id>") and the
   copy and the original are locked (LockedBy the id of the connected user's Person; the original's
   ChangeState "Checked-out to <project id>"); check-in writes the copy back, records a Change and
   removes the copy. */
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Runs CheckoutLogical, FetchLogical, CheckinLogical and UndoCheckoutLogical requests.
 */
public final class ChangeManagement {

    private static final String CHECKOUT = "Checkout: ";
    private static final String CHECKED_OUT_TO = "Checked-out to ";
    private static final String FETCH = "Fetch: ";
    private static final String NEW = "New:";

    private final MdRepository m_repo = MdRepository.get();
    private final Element m_created;
    private final Element m_updated;
    private final Element m_deleted;
    private final List<String> m_changedIds = new ArrayList<String>();

    private ChangeManagement(Element request) {
        Document doc = request.getOwnerDocument();
        Element result = doc.createElement("Result");
        m_created = doc.createElement("Created");
        m_updated = doc.createElement("Updated");
        m_deleted = doc.createElement("Deleted");
        result.appendChild(m_created);
        result.appendChild(m_updated);
        result.appendChild(m_deleted);
        request.appendChild(result);
    }

    /** True for the request kinds this class runs. */
    public static boolean handles(String kind) {
        return "CheckoutLogical".equalsIgnoreCase(kind) || "FetchLogical".equalsIgnoreCase(kind)
            || "CheckinLogical".equalsIgnoreCase(kind) || "UndoCheckoutLogical".equalsIgnoreCase(kind);
    }

    /**
     * Runs the request, adds its Result element, saves the repository and returns the ids of
     * the objects written or removed.
     */
    public static List<String> run(Element request) {
        ChangeManagement cm = new ChangeManagement(request);
        String kind = request.getNodeName();
        String project = MdRepository.repositoryIdFromFQID(text(request, "ProjectReposid"));
        Element metadata = MetadataUtil.child(request, "Metadata");
        List<Element> objects = metadata == null ? new ArrayList<Element>() : MetadataUtil.elements(metadata);
        if ("CheckoutLogical".equalsIgnoreCase(kind) || "FetchLogical".equalsIgnoreCase(kind)) {
            if (project == null || cm.m_repo.getRepository(project) == null) {
                throw new MdException("No project repository " + project);
            }
            for (Element e : objects) {
                cm.checkOut(id(e), project, "FetchLogical".equalsIgnoreCase(kind));
            }
        } else if ("CheckinLogical".equalsIgnoreCase(kind)) {
            for (Element e : objects) {
                cm.checkIn(id(e), text(request, "ChangeName"), text(request, "ChangeDesc"));
            }
        } else if (objects.isEmpty()) {
            for (MdRepository.Record r : cm.m_repo.getRecords(project)) {
                if (cm.m_repo.getRecord(r.id) != null) {
                    cm.undo(r.id);
                }
            }
        } else {
            for (Element e : objects) {
                if (id(e).length() > 0) {
                    cm.undo(id(e));
                } else {
                    cm.unlockByChangeState(project, e.getAttribute("ChangeState"));
                }
            }
        }
        cm.m_repo.save();
        return cm.m_changedIds;
    }

    private static String id(Element e) {
        String id = e.getAttribute("ID");
        return id.length() > 0 ? id : e.getAttribute("Id");
    }

    private static String text(Element parent, String name) {
        Element e = MetadataUtil.child(parent, name);
        return e == null ? null : e.getTextContent().trim();
    }

    private MdRepository.Record record(String id) {
        MdRepository.Record r = m_repo.getRecord(id);
        if (r == null) {
            throw new MdException("No object with id " + id);
        }
        return r;
    }

    private void report(Element list, MdRepository.Record r, String source) {
        Element o = list.getOwnerDocument().createElement("Object");
        o.setAttribute("Type", r.type);
        o.setAttribute("Id", r.id);
        String name = r.attributes.get("Name");
        o.setAttribute("Name", name == null ? "" : name);
        if (source != null) {
            o.setAttribute("Source", source);
        }
        list.appendChild(o);
        m_changedIds.add(r.id);
    }

    private void checkOut(String id, String project, boolean fetch) {
        MdRepository.Record orig = record(id);
        String lockedBy = orig.attributes.get("LockedBy");
        if (!fetch && lockedBy != null && lockedBy.length() > 0) {
            throw new MdException(orig.attributes.get("Name") + " is already checked out by " + lockedBy);
        }
        String owner = fetch ? null : person(MdRepository.repositoryOf(orig.id));
        MdRepository.Record copy = orig.copy();
        copy.id = m_repo.newObjectId(project);
        copy.attributes.remove("LockedBy");
        if (!fetch) {
            copy.attributes.put("LockedBy", owner);
        }
        copy.attributes.remove("MetadataCreated");
        copy.attributes.put("ChangeState", (fetch ? FETCH : CHECKOUT) + id);
        m_repo.putRecord(copy);
        report(m_created, copy, id);
        if (!fetch) {
            orig.attributes.put("LockedBy", owner);
            orig.attributes.put("ChangeState", CHECKED_OUT_TO + project);
            m_repo.putRecord(orig);
            report(m_updated, orig, null);
        }
    }

    private void checkIn(String id, String changeName, String changeDesc) {
        MdRepository.Record copy = record(id);
        String state = copy.attributes.get("ChangeState");
        if (state == null) {
            state = "";
        }
        MdRepository.Record target;
        if (state.startsWith(CHECKOUT)) {
            target = record(state.substring(CHECKOUT.length()).trim());
            target.attributes.clear();
            target.associations.clear();
            String created = m_repo.getRecord(target.id).attributes.get("MetadataCreated");
            target.attributes.putAll(copy.attributes);
            target.associations.putAll(copy.associations);
            target.attributes.put("MetadataCreated", created == null ? "" : created);
        } else if (state.startsWith(NEW)) {
            String repos = state.substring(NEW.length()).trim();
            if (m_repo.getRepository(repos) == null) {
                repos = m_repo.getDefaultRepository().id;
            }
            target = copy.copy();
            target.id = m_repo.newObjectId(repos);
            target.attributes.remove("MetadataCreated");
            renameReferences(copy.id, target.id);
        } else {
            m_repo.removeRecord(copy.id);
            report(m_deleted, copy, null);
            return;
        }
        target.attributes.remove("LockedBy");
        target.attributes.remove("ChangeState");
        MdRepository.Record change = new MdRepository.Record(m_repo.newObjectId(MdRepository.repositoryOf(target.id)),
            "Change");
        change.attributes.put("Name", changeName == null ? "" : changeName);
        change.attributes.put("Desc", changeDesc == null ? "" : changeDesc);
        change.associations.put("ChangeIdentity", single(person(MdRepository.repositoryOf(target.id))));
        change.associations.put("ChangedObjects", single(target.id));
        m_repo.putRecord(change);
        List<String> changes = target.associations.get("Changes");
        if (changes == null) {
            changes = new ArrayList<String>();
            target.associations.put("Changes", changes);
        }
        changes.add(change.id);
        m_repo.putRecord(target);
        m_repo.removeRecord(copy.id);
        report(m_updated, target, copy.id);
        report(m_deleted, copy, null);
    }

    private static List<String> single(String id) {
        List<String> l = new ArrayList<String>();
        l.add(id);
        return l;
    }

    /** Replaces references to one id by another in every stored object. */
    private void renameReferences(String oldId, String newId) {
        for (MdRepository.Record r : m_repo.getRecords(null)) {
            boolean changed = false;
            for (Map.Entry<String, List<String>> e : r.associations.entrySet()) {
                List<String> ids = e.getValue();
                for (int i = 0; i < ids.size(); i++) {
                    if (ids.get(i).equals(oldId)) {
                        ids.set(i, newId);
                        changed = true;
                    }
                }
            }
            if (changed) {
                m_repo.putRecord(r);
            }
        }
    }

    /** The id of the Person named after the connected user (made when missing). */
    private String person(String repos) {
        String user = MdRepository.getUser();
        for (MdRepository.Record r : m_repo.getRecords(null)) {
            if ("Person".equals(r.type) && user.equals(r.attributes.get("Name"))) {
                return r.id;
            }
        }
        MdRepository.Record p = new MdRepository.Record(m_repo.newObjectId(repos), "Person");
        p.attributes.put("Name", user);
        p.attributes.put("Desc", "");
        m_repo.putRecord(p);
        return p.id;
    }

    private void undo(String id) {
        MdRepository.Record copy = record(id);
        String state = copy.attributes.get("ChangeState");
        if (state != null && state.startsWith(CHECKOUT)) {
            MdRepository.Record orig = m_repo.getRecord(state.substring(CHECKOUT.length()).trim());
            if (orig != null) {
                orig.attributes.remove("LockedBy");
                orig.attributes.remove("ChangeState");
                m_repo.putRecord(orig);
                report(m_updated, orig, null);
            }
        }
        m_repo.removeRecord(copy.id);
        report(m_deleted, copy, null);
    }

    /** Unlocks the repository's objects whose ChangeState mentions the text (a lost project). */
    private void unlockByChangeState(String repos, String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        for (MdRepository.Record r : m_repo.getRecords(repos)) {
            String state = r.attributes.get("ChangeState");
            if (state != null && state.indexOf(text) >= 0) {
                r.attributes.remove("LockedBy");
                r.attributes.remove("ChangeState");
                m_repo.putRecord(r);
                report(m_updated, r, null);
            }
        }
    }
}
