/* Stand-in for the metadata client library: metadata queries and XML helpers, answered by the
   in-process repository (com.ralnoro.metadata.impl.MdRepository). Queries honour the type, the
   include-subtypes flag (16) and the XMLSELECT search of the options; GetMetadata templates are
   honoured when an object is written out as XML. Objects are fetched lazily, so the "all depths"
   fetches return the object itself, refreshed from the repository when it is unchanged. */
package com.ralnoro.metadata;

import com.ralnoro.metadata.impl.CMetadataImpl;
import com.ralnoro.metadata.impl.ChangeManagement;
import com.ralnoro.metadata.impl.MdRepository;
import com.ralnoro.metadata.impl.MdTypes;
import com.ralnoro.metadata.impl.XMLSelect;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Metadata queries and XML helpers.
 */
public final class MetadataUtil {

    private static final int OMI_INCLUDE_SUBTYPES = 16;

    /** Type names getTypes lists (the package types first). */
    private static final String[] PACKAGE_TYPES = {"DeployedDataPackage", "RelationalSchema", "SASLibrary",
        "DatabaseSchema", "SASCatalog"};
    private static final String[] OTHER_TYPES = {"AbstractTransformation", "AnalyticColumn", "AssociationProperty",
        "AttributeProperty", "Change", "Classifier", "ClassifierMap", "Column", "Cube", "DataTable",
        "DeployedComponent", "Dimension", "Directory", "Document", "Event", "Extension", "ExternalTable", "Feature",
        "FeatureMap", "File", "ForeignKey", "Group", "GroupByClause", "Identity", "Index", "JFJob", "Job", "Join",
        "Key", "KeyAssociation", "Level", "LogicalServer", "Login", "Measure", "MiningResult", "OLAPProperty",
        "OrderByClause", "Person", "PhysicalTable", "Property", "PropertySet", "PropertyType", "Prototype",
        "PrototypeProperty", "RelationalTable", "Report", "ResponsibleParty", "Role", "RowSelector",
        "SASCatalogEntry", "SASClientConnection", "Select", "ServerComponent", "ServerContext", "ServiceComponent",
        "ServiceType", "SoftwareComponent", "StepPrecedence", "SyncStep", "TCPIPConnection", "Text", "TextStore",
        "Transformation", "TransformationActivity", "TransformationStep", "Tree", "UniqueKey", "Variable",
        "WorkTable"};

    public MetadataUtil() {
    }

    // ------------------------------------------------------------------ fetching

    /**
     * Fetches the object with the associations the template names. Associations are read on
     * first use here, so this returns the object itself (refreshed from the repository when it
     * has no unsaved changes).
     */
    public static CMetadata getMetadataAllDepths(CMetadata object, Object root, List associations, String template,
        int flags) {
        refresh(object);
        return object;
    }

    /** As getMetadataAllDepths(object, root, associations, template, flags). */
    public static CMetadata getMetadataAllDepths(CMetadata object, Object root, List associations, String template,
        int flags, boolean fetch) {
        return getMetadataAllDepths(object, root, associations, template, flags);
    }

    /**
     * Reads the object of that type and FQID into the store (see the other forms) and returns
     * it.
     *
     * @throws MdException when there is no such object
     */
    public static CMetadata getMetadataAllDepths(MdStore store, String type, String id, Object root,
        List associations, String template, int flags) {
        MdStore s = store != null ? store : MdObjectFactory.getStore();
        CMetadata o = s.getObject(id);
        if (o == null) {
            throw new MdException("No " + type + " object with id " + id);
        }
        refresh(o);
        return o;
    }

    private static void refresh(Object object) {
        if (object instanceof CMetadataImpl) {
            ((CMetadataImpl) object).refreshIfUnchanged();
        }
    }

    /**
     * The objects of the type in the repository (a repository FQID "A0000001.xxxxxxxx" or id),
     * subtypes included when flag 16 is set, that match the XMLSELECT search of the options (if
     * any); they are read into the store. Unsaved new objects of the store that match are
     * included.
     */
    public static Vector getMetadataObjectsSubset(MdStore store, String reposFQID, String type, int flags,
        String options) {
        MdObjectStore s = store != null ? (MdObjectStore) store : MdObjectFactory.getStore();
        String repos = MdRepository.repositoryIdFromFQID(reposFQID);
        boolean subtypes = (flags & OMI_INCLUDE_SUBTYPES) != 0;
        XMLSelect select = XMLSelect.fromOptions(options);
        Vector out = new Vector();
        for (MdRepository.Record r : MdRepository.get().getRecords(repos)) {
            if (!typeMatches(r.type, type, subtypes)) {
                continue;
            }
            CMetadata o = s.getObject(r.id);
            if (o == null) {
                continue;
            }
            refresh(o);
            if (select == null || select.matches(o)) {
                out.add(o);
            }
        }
        for (Iterator it = s.getNewObjects().iterator(); it.hasNext();) {
            CMetadata o = (CMetadata) it.next();
            if (!out.contains(o) && typeMatches(o.getCMetadataType(), type, subtypes)
                && (repos == null || repos.equals(o.getRepositoryID())) && (select == null || select.matches(o))) {
                out.add(o);
            }
        }
        return out;
    }

    /**
     * As getMetadataObjectsSubset(store, reposFQID, type, flags, options), asked through the
     * server's XML interface (the stand-in reads the repository itself, so omi may be null). A
     * search that starts with a type name ("PhysicalTable" or "PhysicalTable[...]") picks that
     * subtype among the objects of the type asked. bFetchAll is taken and kept for callers: the
     * objects answered are always complete.
     */
    public static Vector getMetadataObjectsSubset(com.ralnoro.meta.SASOMI.IOMI omi, MdStore store, String reposFQID,
        String type, int flags, String options, boolean bFetchAll) {
        XMLSelect select = XMLSelect.fromOptions(options);
        if (select != null && select.hasTypeTest()) {
            flags |= OMI_INCLUDE_SUBTYPES;
        }
        return getMetadataObjectsSubset(store, reposFQID, type, flags, options);
    }

    private static boolean typeMatches(String actual, String wanted, boolean subtypes) {
        if (wanted == null || wanted.length() == 0 || "*".equals(wanted)) {
            return true;
        }
        return subtypes ? MdTypes.isA(actual, wanted) : actual.equalsIgnoreCase(wanted);
    }

    /** As getMetadataObjectsSubset, read into the shared store. */
    public static List getMetadataObjects(String reposId, String type, int flags, String options) {
        return getMetadataObjectsSubset(MdObjectFactory.getStore(), reposId, type, flags, options);
    }

    /**
     * Reads the objects the request names (elements such as &lt;Person Id="..."/&gt;) into the
     * store, refreshed from the repository.
     *
     * @throws MdException when an object is not in the repository
     */
    public static List getMetadataObjects(MdStore store, String request, String namespace, int flags) {
        MdObjectStore s = store != null ? (MdObjectStore) store : MdObjectFactory.getStore();
        Document doc = parseXML("<Request>" + request + "</Request>");
        List out = new Vector();
        for (Element e : elements(doc.getDocumentElement())) {
            String id = e.getAttribute("Id");
            if (MdRepository.get().getRecord(id) == null) {
                throw new MdException("No " + e.getNodeName() + " object with id " + id);
            }
            CMetadata o = s.getObject(id);
            refresh(o);
            out.add(o);
        }
        return out;
    }

    /** The repositories, as objects of the shared store (FQID "A0000001.&lt;id&gt;"). */
    public static List getRepositories() {
        List out = new ArrayList();
        for (MdRepository.RepositoryInfo info : MdRepository.get().getRepositories()) {
            CMetadata o = MdObjectFactory.getStore().getObject(info.getFQID());
            if (o != null) {
                out.add(o);
            }
        }
        return out;
    }

    /** Fills the lists with the metadata type names and the package (library, schema) types. */
    public static void getTypes(Vector types, Vector packageTypes) {
        for (String t : PACKAGE_TYPES) {
            if (types != null) {
                types.add(t);
            }
            if (packageTypes != null) {
                packageTypes.add(t);
            }
        }
        if (types != null) {
            for (String t : OTHER_TYPES) {
                types.add(t);
            }
        }
    }

    /**
     * The object the request names (&lt;Type Id="..."/&gt;) as XML: the document's first child is
     * the object's element with its attributes, holding an element per association the template
     * names for its type, which holds the associated objects in turn.
     */
    public static Document getMetadata(String request, String template, int flags) {
        Element req = parseXML(request).getDocumentElement();
        String id = req.getAttribute("Id");
        CMetadata o = MdObjectFactory.getStore().getObject(id);
        if (o == null) {
            throw new MdException("No " + req.getNodeName() + " object with id " + id);
        }
        refresh(o);
        Map<String, List<String>> templates = parseTemplates(template);
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.appendChild(toElement(doc, o, templates, new IdentityHashMap<Object, Object>()));
            return doc;
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            throw new MdException(e.getMessage(), e);
        }
    }

    private static Map<String, List<String>> parseTemplates(String template) {
        Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
        if (template == null || template.trim().length() == 0) {
            return map;
        }
        Element root = parseXML(template).getDocumentElement();
        List<Element> types = root.getNodeName().equalsIgnoreCase("Templates") ? elements(root) : list(root);
        for (Element t : types) {
            List<String> assocs = new ArrayList<String>();
            for (Element a : elements(t)) {
                assocs.add(a.getNodeName());
            }
            map.put(t.getNodeName(), assocs);
        }
        return map;
    }

    private static List<Element> list(Element e) {
        List<Element> l = new ArrayList<Element>();
        l.add(e);
        return l;
    }

    private static Element toElement(Document doc, CMetadata o, Map<String, List<String>> templates,
        Map<Object, Object> done) {
        Element e = doc.createElement(o.getCMetadataType());
        e.setAttribute("Id", o.getFQID());
        if (done.containsKey(o)) {
            e.setAttribute("Name", o.getName());
            return e;
        }
        done.put(o, o);
        Map attrs = o.getAttrs();
        for (Iterator it = attrs.entrySet().iterator(); it.hasNext();) {
            Map.Entry a = (Map.Entry) it.next();
            e.setAttribute((String) a.getKey(), (String) a.getValue());
        }
        for (Map.Entry<String, List<String>> t : templates.entrySet()) {
            if (!MdTypes.isA(o.getCMetadataType(), t.getKey())) {
                continue;
            }
            for (String assoc : t.getValue()) {
                Element ae = doc.createElement(assoc);
                for (Object m : new ArrayList(o.getAssociation(assoc))) {
                    ae.appendChild(toElement(doc, (CMetadata) m, templates, done));
                }
                e.appendChild(ae);
            }
        }
        return e;
    }

    /**
     * Copies the element's attribute values onto the object where the object has none yet
     * (the object already holds the repository's values; its unsaved changes are kept).
     */
    public static void populateObject(CMetadata object, NamedNodeMap attributes, NodeList children) {
        if (object == null || attributes == null) {
            return;
        }
        for (int i = 0; i < attributes.getLength(); i++) {
            Node a = attributes.item(i);
            String n = a.getNodeName();
            if ("Id".equals(n) || "ObjRef".equals(n)) {
                continue;
            }
            if (object.getAttribute(n) == null && a.getNodeValue().length() > 0) {
                object.setAttribute(n, a.getNodeValue());
            }
        }
    }

    // ------------------------------------------------------------------ requests

    /**
     * Runs a metadata request given as XML: AddMetadata (new objects, nested or referring to
     * each other and to stored objects through ObjRef), UpdateMetadata, DeleteMetadata,
     * GetMetadata, the change-management requests (CheckoutLogical, FetchLogical,
     * CheckinLogical, UndoCheckoutLogical; see impl.ChangeManagement), AddRepository (Name, Desc,
     * Type attributes), or several in a Multiple_Requests element. Returns the reply: the request
     * document, its object elements carrying the ids of the objects made (AddMetadata) and a
     * GetMetadata's Metadata element holding the objects read.
     */
    public static Document DoRequest(String request, boolean unused) {
        Document doc = parseXML(request);
        Element root = doc.getDocumentElement();
        if ("Multiple_Requests".equalsIgnoreCase(root.getNodeName())) {
            for (Element r : elements(root)) {
                doRequest(r);
            }
        } else {
            doRequest(root);
        }
        return doc;
    }

    private static void doRequest(Element req) {
        String kind = req.getNodeName();
        if (ChangeManagement.handles(kind)) {
            MdObjectStore.announce(null, ChangeManagement.run(req));
            return;
        }
        if ("AddRepository".equalsIgnoreCase(kind)) {
            req.setAttribute("Id", MdRepository.get().addRepository(req.getAttribute("Name"), req.getAttribute("Desc"),
                req.getAttribute("Type")).id);
            return;
        }
        Element metadata = child(req, "Metadata");
        if (metadata == null) {
            throw new MdException(kind + " request without Metadata");
        }
        if ("GetMetadata".equalsIgnoreCase(kind)) {
            Element options = child(req, "Options");
            Element templates = options == null ? null : child(options, "Templates");
            for (Element e : elements(metadata)) {
                Element found = getMetadata(toString(e), templates == null ? null : toString(templates), 0)
                    .getDocumentElement();
                metadata.replaceChild(req.getOwnerDocument().importNode(found, true), e);
            }
            return;
        }
        MdObjectStore store = MdObjectFactory.createObjectStore();
        try {
            if ("AddMetadata".equalsIgnoreCase(kind)) {
                Element reposElem = child(req, "Reposid");
                String repos = reposElem == null ? null
                    : MdRepository.repositoryIdFromFQID(reposElem.getTextContent().trim());
                if (repos == null || MdRepository.get().getRepository(repos) == null) {
                    repos = MdRepository.get().getDefaultRepository().id;
                }
                Map<String, CMetadata> made = new HashMap<String, CMetadata>();
                Map<Element, CMetadata> byElement = new IdentityHashMap<Element, CMetadata>();
                for (Element e : elements(metadata)) {
                    create(store, e, repos, made, byElement);
                }
                for (Element e : elements(metadata)) {
                    link(store, e, made, byElement);
                }
                store.updatedMetadataAll();
                for (Map.Entry<Element, CMetadata> e : byElement.entrySet()) {
                    e.getKey().setAttribute("Id", e.getValue().getFQID());
                }
            } else if ("UpdateMetadata".equalsIgnoreCase(kind)) {
                Map<String, CMetadata> made = new HashMap<String, CMetadata>();
                Map<Element, CMetadata> byElement = new IdentityHashMap<Element, CMetadata>();
                for (Element e : elements(metadata)) {
                    CMetadata o = store.getObject(e.getAttribute("Id"));
                    if (o == null) {
                        throw new MdException("No object with id " + e.getAttribute("Id"));
                    }
                    byElement.put(e, o);
                    setAttributes(o, e);
                }
                for (Element e : elements(metadata)) {
                    link(store, e, made, byElement);
                }
                store.updatedMetadataAll();
            } else if ("DeleteMetadata".equalsIgnoreCase(kind)) {
                for (Element e : elements(metadata)) {
                    store.deleteObjectFromStore(e.getAttribute("Id"));
                }
                store.updatedMetadataAll();
            } else {
                throw new MdException("Unsupported metadata request " + kind);
            }
        } finally {
            store.dispose();
        }
    }

    /** Pass 1 of AddMetadata: makes the objects the elements define (not the ObjRef ones). */
    private static void create(MdObjectStore store, Element e, String repos, Map<String, CMetadata> made,
        Map<Element, CMetadata> byElement) {
        if (e.getAttribute("ObjRef").length() == 0) {
            CMetadata o = store.createObject(e.getAttribute("Name"), e.getNodeName(), repos, false);
            setAttributes(o, e);
            String id = e.getAttribute("Id");
            if (id.length() > 0) {
                made.put(id, o);
            }
            byElement.put(e, o);
        }
        for (Element assoc : elements(e)) {
            for (Element m : elements(assoc)) {
                create(store, m, repos, made, byElement);
            }
        }
    }

    /** Pass 2: fills each defined object's associations from its child elements. */
    private static void link(MdObjectStore store, Element e, Map<String, CMetadata> made,
        Map<Element, CMetadata> byElement) {
        CMetadata o = byElement.get(e);
        if (o == null) {
            return;
        }
        for (Element assoc : elements(e)) {
            AssociationList l = o.getAssociation(assoc.getNodeName());
            for (Element m : elements(assoc)) {
                CMetadata member = byElement.get(m);
                if (member == null) {
                    String ref = m.getAttribute("ObjRef");
                    member = made.containsKey(ref) ? made.get(ref) : store.getObject(ref);
                }
                if (member != null && !l.containsIdentity(member)) {
                    l.add(member);
                }
                link(store, m, made, byElement);
            }
        }
    }

    private static void setAttributes(CMetadata o, Element e) {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            String n = attrs.item(i).getNodeName();
            if (!"Id".equals(n) && !"ObjRef".equals(n)) {
                o.setAttribute(n, attrs.item(i).getNodeValue());
            }
        }
    }

    // ------------------------------------------------------------------ XML helpers

    /** Parses the XML text. */
    public static Document parseXML(String xml) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new MdException("Cannot parse XML: " + e.getMessage(), e);
        }
    }

    /** The text with the XML special characters (and line breaks) written as references. */
    public static String cleanStringForXML(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder b = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    b.append("&amp;");
                    break;
                case '<':
                    b.append("&lt;");
                    break;
                case '>':
                    b.append("&gt;");
                    break;
                case '"':
                    b.append("&quot;");
                    break;
                case '\'':
                    b.append("&apos;");
                    break;
                case '\n':
                    b.append("&#10;");
                    break;
                case '\r':
                    b.append("&#13;");
                    break;
                case '\t':
                    b.append("&#9;");
                    break;
                default:
                    b.append(c);
            }
        }
        return b.toString();
    }

    /**
     * The XML text indented: one element or a sequence of them, as {@link MdObjectStore#createXMLforStore()}
     * writes a store's objects; text that does not parse comes back unchanged.
     */
    public static String formatXML(String xml) {
        try {
            Element root = parseXML("<Metadata>" + xml + "</Metadata>").getDocumentElement();
            dropBlankText(root);
            StringBuilder b = new StringBuilder();
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                b.append(toString(n));
            }
            return b.toString();
        } catch (MdException e) {
            return xml;
        }
    }

    private static void dropBlankText(Node n) {
        NodeList nl = n.getChildNodes();
        for (int i = nl.getLength() - 1; i >= 0; i--) {
            Node c = nl.item(i);
            if (c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().trim().length() == 0) {
                n.removeChild(c);
            } else {
                dropBlankText(c);
            }
        }
    }

    private static String toString(Node n) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            StringWriter w = new StringWriter();
            t.transform(new DOMSource(n), new StreamResult(w));
            return w.toString();
        } catch (Exception e) {
            throw new MdException(e.getMessage(), e);
        }
    }

    /** The child elements of the element. */
    public static List<Element> elements(Element parent) {
        List<Element> out = new ArrayList<Element>();
        NodeList nl = parent.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            if (nl.item(i) instanceof Element) {
                out.add((Element) nl.item(i));
            }
        }
        return out;
    }

    /** The first child element with that name (case ignored), or null. */
    public static Element child(Element parent, String name) {
        for (Element e : elements(parent)) {
            if (e.getNodeName().equalsIgnoreCase(name)) {
                return e;
            }
        }
        return null;
    }
}
