/* Stand-in for the metadata server: an in-process repository (repositories, objects, their
   attributes and associations) kept in one XML file. The file's path is the system property
   "wadmin.repository" (default ${user.home}/.wadmin/repository.xml); it is created with one
   repository named "Foundation" when absent and written back on every save, so the desktop,
   the batch tools and the tests share what was saved. No socket is ever opened. */
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.MdException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The repository server stand-in. One instance serves the file named by the system property
 * {@link #FILE_PROPERTY}; {@link #get()} opens it on first use (and again when the property
 * names another file).
 */
public final class MdRepository {

    /** System property naming the repository file. */
    public static final String FILE_PROPERTY = "wadmin.repository";

    /** Id of the repository manager; a repository's FQID is MANAGER_ID + "." + its id. */
    public static final String MANAGER_ID = "A0000001";

    /** Metadata type of the objects that stand for repositories. */
    public static final String REPOSITORY_TYPE = "RepositoryBase";

    /** One stored object: its FQID, type, attribute values and associations (lists of FQIDs). */
    public static final class Record {
        public String id;
        public String type;
        public final Map<String, String> attributes = new LinkedHashMap<String, String>();
        public final Map<String, List<String>> associations = new LinkedHashMap<String, List<String>>();

        public Record(String id, String type) {
            this.id = id;
            this.type = type;
        }

        Record copy() {
            Record r = new Record(id, type);
            r.attributes.putAll(attributes);
            for (Map.Entry<String, List<String>> e : associations.entrySet()) {
                r.associations.put(e.getKey(), new ArrayList<String>(e.getValue()));
            }
            return r;
        }
    }

    /** A repository: its 8-character id, name, description and type (FOUNDATION, PROJECT, ...). */
    public static final class RepositoryInfo {
        public final String id;
        public String name;
        public String desc;
        public String type;

        RepositoryInfo(String id, String name, String desc, String type) {
            this.id = id;
            this.name = name;
            this.desc = desc;
            this.type = type == null || type.length() == 0 ? "FOUNDATION" : type;
        }

        public String getFQID() {
            return MANAGER_ID + "." + id;
        }
    }

    private static MdRepository s_instance;
    private static String s_user;

    private final File m_file;
    private final Map<String, RepositoryInfo> m_repositories = new LinkedHashMap<String, RepositoryInfo>();
    private final Map<String, Record> m_records = new LinkedHashMap<String, Record>();
    private long m_nextId = 1;

    private MdRepository(File file) {
        m_file = file;
    }

    /** The path the system property names now. */
    public static File configuredFile() {
        String path = System.getProperty(FILE_PROPERTY);
        if (path == null || path.trim().length() == 0) {
            path = System.getProperty("user.home") + File.separator + ".wadmin" + File.separator
                + "repository.xml";
        }
        return new File(path).getAbsoluteFile();
    }

    /** The repository of the configured file, loaded (or created) on first use. */
    public static synchronized MdRepository get() {
        File f = configuredFile();
        if (s_instance == null || !s_instance.m_file.equals(f)) {
            MdRepository r = new MdRepository(f);
            r.load();
            s_instance = r;
        }
        return s_instance;
    }

    public File getFile() {
        return m_file;
    }

    private void load() {
        if (!m_file.exists()) {
            RepositoryInfo foundation = new RepositoryInfo(newRepositoryId(), "Foundation", "", "FOUNDATION");
            m_repositories.put(foundation.id, foundation);
            save();
            return;
        }
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(m_file);
            Element root = doc.getDocumentElement();
            String next = root.getAttribute("NextId");
            if (next.length() > 0) {
                m_nextId = Long.parseLong(next);
            }
            for (Element re : children(root, "Repository")) {
                RepositoryInfo info = new RepositoryInfo(re.getAttribute("Id"), re.getAttribute("Name"),
                    re.getAttribute("Desc"), re.getAttribute("Type"));
                m_repositories.put(info.id, info);
                for (Element oe : children(re, "Object")) {
                    Record r = new Record(oe.getAttribute("Id"), oe.getAttribute("Type"));
                    for (Element ae : children(oe, "Attribute")) {
                        r.attributes.put(ae.getAttribute("Name"), ae.getTextContent());
                    }
                    for (Element se : children(oe, "Association")) {
                        List<String> ids = new ArrayList<String>();
                        for (Element ref : children(se, "Ref")) {
                            ids.add(ref.getAttribute("Id"));
                        }
                        r.associations.put(se.getAttribute("Name"), ids);
                    }
                    m_records.put(r.id, r);
                }
            }
            if (m_repositories.isEmpty()) {
                RepositoryInfo foundation = new RepositoryInfo(newRepositoryId(), "Foundation", "", "FOUNDATION");
                m_repositories.put(foundation.id, foundation);
            }
        } catch (Exception e) {
            throw new MdException("Cannot read the metadata repository " + m_file + ": " + e.getMessage(), e);
        }
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> out = new ArrayList<Element>();
        NodeList nl = parent.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n instanceof Element && name.equals(n.getNodeName())) {
                out.add((Element) n);
            }
        }
        return out;
    }

    /** Writes every repository and object to the file. */
    public synchronized void save() {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("MetadataRepositories");
            root.setAttribute("NextId", String.valueOf(m_nextId));
            doc.appendChild(root);
            for (RepositoryInfo info : m_repositories.values()) {
                Element re = doc.createElement("Repository");
                re.setAttribute("Id", info.id);
                re.setAttribute("Name", info.name);
                re.setAttribute("Desc", info.desc == null ? "" : info.desc);
                re.setAttribute("Type", info.type);
                root.appendChild(re);
                for (Record r : m_records.values()) {
                    if (!info.id.equals(repositoryOf(r.id))) {
                        continue;
                    }
                    Element oe = doc.createElement("Object");
                    oe.setAttribute("Id", r.id);
                    oe.setAttribute("Type", r.type);
                    for (Map.Entry<String, String> a : r.attributes.entrySet()) {
                        Element ae = doc.createElement("Attribute");
                        ae.setAttribute("Name", a.getKey());
                        ae.setTextContent(a.getValue());
                        oe.appendChild(ae);
                    }
                    for (Map.Entry<String, List<String>> s : r.associations.entrySet()) {
                        if (s.getValue().isEmpty()) {
                            continue;
                        }
                        Element se = doc.createElement("Association");
                        se.setAttribute("Name", s.getKey());
                        for (String id : s.getValue()) {
                            Element ref = doc.createElement("Ref");
                            ref.setAttribute("Id", id);
                            se.appendChild(ref);
                        }
                        oe.appendChild(se);
                    }
                    re.appendChild(oe);
                }
            }
            File dir = m_file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File tmp = new File(m_file.getPath() + ".tmp");
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            t.transform(new DOMSource(doc), new StreamResult(tmp));
            Files.move(tmp.toPath(), m_file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (MdException e) {
            throw e;
        } catch (Exception e) {
            throw new MdException("Cannot write the metadata repository " + m_file + ": " + e.getMessage(), e);
        }
    }

    /** The repository part of an FQID (the text before the first '.'), or the id itself. */
    public static String repositoryOf(String fqid) {
        if (fqid == null) {
            return null;
        }
        int dot = fqid.indexOf('.');
        return dot < 0 ? fqid : fqid.substring(0, dot);
    }

    /**
     * The repository id named by a repository FQID ("A0000001.xxxxxxxx"), a plain repository id,
     * or an object FQID (its repository part).
     */
    public static String repositoryIdFromFQID(String reposFQID) {
        if (reposFQID == null || reposFQID.length() == 0) {
            return null;
        }
        if (reposFQID.startsWith(MANAGER_ID + ".")) {
            return reposFQID.substring(MANAGER_ID.length() + 1);
        }
        return repositoryOf(reposFQID);
    }

    public synchronized List<RepositoryInfo> getRepositories() {
        return new ArrayList<RepositoryInfo>(m_repositories.values());
    }

    public synchronized RepositoryInfo getRepository(String id) {
        return m_repositories.get(id);
    }

    /** The repository with that name (case ignored), or null. */
    public synchronized RepositoryInfo findRepositoryByName(String name) {
        for (RepositoryInfo info : m_repositories.values()) {
            if (info.name.equalsIgnoreCase(name)) {
                return info;
            }
        }
        return null;
    }

    /** Adds a repository (type FOUNDATION, PROJECT or CUSTOM) and saves the file. */
    public synchronized RepositoryInfo addRepository(String name, String desc, String type) {
        RepositoryInfo info = new RepositoryInfo(newRepositoryId(), name, desc, type);
        m_repositories.put(info.id, info);
        save();
        return info;
    }

    /** The user given to the last connection (the system's user name until then). */
    public static synchronized String getUser() {
        return s_user != null && s_user.length() > 0 ? s_user : System.getProperty("user.name");
    }

    /** Keeps the user a client connected as (see MdFactory.makeOMRConnection). */
    public static synchronized void setUser(String user) {
        s_user = user;
    }

    /** The first repository (the foundation repository). */
    public synchronized RepositoryInfo getDefaultRepository() {
        return m_repositories.values().iterator().next();
    }

    /**
     * A copy of the stored object, or null. A repository's FQID yields a record of type
     * RepositoryBase carrying its Name and Desc.
     */
    public synchronized Record getRecord(String fqid) {
        if (fqid == null) {
            return null;
        }
        Record r = m_records.get(fqid);
        if (r != null) {
            return r.copy();
        }
        if (fqid.startsWith(MANAGER_ID + ".")) {
            RepositoryInfo info = m_repositories.get(fqid.substring(MANAGER_ID.length() + 1));
            if (info != null) {
                Record rr = new Record(fqid, REPOSITORY_TYPE);
                rr.attributes.put("Name", info.name);
                rr.attributes.put("Desc", info.desc == null ? "" : info.desc);
                rr.attributes.put("RepositoryType", info.type);
                return rr;
            }
        }
        return null;
    }

    /** Stores (adds or replaces) the object and stamps its creation and update times. */
    public synchronized void putRecord(Record r) {
        String now = sasDateTimeNow();
        Record old = m_records.get(r.id);
        Record copy = r.copy();
        String created = old != null ? old.attributes.get("MetadataCreated") : null;
        if (created == null || created.length() == 0) {
            created = copy.attributes.get("MetadataCreated");
        }
        copy.attributes.put("MetadataCreated", created == null || created.length() == 0 ? now : created);
        copy.attributes.put("MetadataUpdated", now);
        r.attributes.put("MetadataCreated", copy.attributes.get("MetadataCreated"));
        r.attributes.put("MetadataUpdated", now);
        if (!m_repositories.containsKey(repositoryOf(copy.id))) {
            throw new MdException("No repository " + repositoryOf(copy.id) + " for object " + copy.id);
        }
        m_records.put(copy.id, copy);
    }

    /** Deletes the object and drops it from every association that names it. */
    public synchronized void removeRecord(String fqid) {
        if (m_records.remove(fqid) == null) {
            return;
        }
        for (Record r : m_records.values()) {
            for (List<String> ids : r.associations.values()) {
                ids.remove(fqid);
            }
        }
    }

    /** Copies of the objects of a repository (all repositories when reposId is null). */
    public synchronized List<Record> getRecords(String reposId) {
        List<Record> out = new ArrayList<Record>();
        for (Iterator<Record> it = m_records.values().iterator(); it.hasNext();) {
            Record r = it.next();
            if (reposId == null || reposId.equals(repositoryOf(r.id))) {
                out.add(r.copy());
            }
        }
        return out;
    }

    /** A new, never used FQID in the repository. */
    public synchronized String newObjectId(String reposId) {
        String s = Long.toString(m_nextId++, 36).toUpperCase();
        StringBuilder b = new StringBuilder("B");
        for (int i = s.length(); i < 7; i++) {
            b.append('0');
        }
        return reposId + "." + b.append(s).toString();
    }

    private static String newRepositoryId() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        SecureRandom rnd = new SecureRandom();
        StringBuilder b = new StringBuilder("A5");
        for (int i = 0; i < 6; i++) {
            b.append(chars.charAt(rnd.nextInt(chars.length())));
        }
        return b.toString();
    }

    /** The current time as a SAS datetime string: seconds since 1960-01-01 00:00 local time. */
    public static String sasDateTimeNow() {
        long ms = System.currentTimeMillis();
        ms += java.util.TimeZone.getDefault().getOffset(ms);
        java.math.BigDecimal secs = java.math.BigDecimal.valueOf(ms, 3).add(java.math.BigDecimal.valueOf(315619200L));
        return secs.toPlainString();
    }

    /** The Java time (ms) of a SAS datetime as sasDateTimeNow writes it. */
    public static long sasDateTimeMillis(double secs) {
        long ms = Math.round((secs - 315619200.0) * 1000.0);
        return ms - java.util.TimeZone.getDefault().getOffset(ms);
    }
}
