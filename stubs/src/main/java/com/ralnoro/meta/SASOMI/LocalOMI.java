/* Stand-in for the metadata server's XML interface (OMI): answers the XML calls from the metadata
 * repository stand-in (list objects of a type, get attributes and associations, add, update and
 * delete objects). */
package com.ralnoro.meta.SASOMI;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.impl.XMLSelect;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.services.information.metadata.RepositoryObjects;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.omg.CORBA.StringHolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The XML metadata interface on the repository stand-in: {@code new LocalOMI()}. An object
 * answers Id, Name and Desc, the attributes a request or template names, and (OMI_ALL or
 * OMI_ALL_SIMPLE) MetadataCreated and MetadataUpdated; an association element in a request or
 * template answers the associated objects. XMLSELECT searches are those of
 * {@link XMLSelect}.
 */
public class LocalOMI implements IOMI {

    private static final String REPOSITORY_MANAGER = "A0000001.A0000001";
    private static final int OMI_ALL = 1;
    private static final int OMI_TEMPLATE = 4;
    private static final int OMI_ALL_SIMPLE = 8;
    private static final int OMI_XMLSELECT = 128;
    private static final int MAX_DEPTH = 4;

    /**
     * Opens the interface on the repository stand-in (no connection is needed).
     */
    public LocalOMI() {
    }

    /**
     * The ns argument is never read here, so SAS and REPOS requests answer alike, unlike the
     * metadata server, where the name space decides which types a call sees. The OMI_GET_METADATA
     * flag (256) is not tested either: each listed object answers through describe, so it carries
     * Desc, and MetadataCreated and MetadataUpdated under OMI_ALL or OMI_ALL_SIMPLE. The metadata
     * server answers only Id and Name unless that flag is set.
     */
    public int GetMetadataObjects(String repositoryId, String type, StringHolder objects, String ns, int flags,
            String options) throws GenericError {
        try {
            MdObjectStore store = RepositoryObjects.newStore();
            Document out = newDocument();
            Element root = out.createElement("Objects");
            out.appendChild(root);
            Element options1 = parseOptional(options);
            XMLSelect select = (flags & OMI_XMLSELECT) != 0 ? XMLSelect.fromOptions(options) : null;
            Element templates = (flags & OMI_TEMPLATE) != 0 ? find(options1, "Templates") : null;
            List candidates = new ArrayList();
            if (REPOSITORY_MANAGER.equals(repositoryId) || "RepositoryBase".equalsIgnoreCase(type)) {
                candidates.addAll(RepositoryObjects.getRepositories());
            } else {
                candidates.addAll(RepositoryObjects.getObjects(store, repositoryId, type));
            }
            for (int i = 0; i < candidates.size(); i++) {
                CMetadata object = (CMetadata) candidates.get(i);
                if (select != null && !select.matches((com.ralnoro.metadata.CMetadata) object)) {
                    continue;
                }
                Element e = describe(out, object, type, null, templates, flags, 0, new HashSet());
                root.appendChild(e);
            }
            objects.value = write(out);
            return 0;
        } catch (GenericError e) {
            throw e;
        } catch (Exception e) {
            throw new GenericError("ERROR: " + e.getMessage());
        }
    }

    /**
     * As in GetMetadataObjects, ns is ignored, and options are read only for Templates when
     * OMI_TEMPLATE is set.
     */
    public int GetMetadata(String inMetadata, StringHolder outMetadata, String ns, int flags, String options)
            throws GenericError {
        try {
            MdObjectStore store = RepositoryObjects.newStore();
            Element templates = (flags & OMI_TEMPLATE) != 0 ? find(parseOptional(options), "Templates") : null;
            List requests = requests(inMetadata);
            Document out = newDocument();
            Element holder = out.createElement("Metadata");
            for (int i = 0; i < requests.size(); i++) {
                Element request = (Element) requests.get(i);
                CMetadata object = load(store, request);
                holder.appendChild(describe(out, object, request.getTagName(), request, templates, flags, 0,
                        new HashSet()));
            }
            outMetadata.value = answer(out, holder, requests.size());
            return 0;
        } catch (GenericError e) {
            throw e;
        } catch (Exception e) {
            throw new GenericError("ERROR: " + e.getMessage());
        }
    }

    /**
     * The ns, flags and options arguments are ignored, so no flag changes what is added or what
     * comes back. The answer is the request echoed with its new Id rather than an answer built
     * from the stored object.
     */
    public int AddMetadata(String inMetadata, String repositoryId, StringHolder outMetadata, String ns, int flags,
            String options) throws GenericError {
        try {
            MdObjectStore store = RepositoryObjects.newStore();
            List requests = requests(inMetadata);
            Document out = newDocument();
            Element holder = out.createElement("Metadata");
            for (int i = 0; i < requests.size(); i++) {
                Element request = (Element) requests.get(i);
                CMetadata object = RepositoryObjects.create(store, request.getAttribute("Name"),
                        request.getTagName(), repositoryId);
                setAttributes(object, request);
                Element answer = (Element) out.importNode(request, true);
                holder.appendChild(answer);
                answer.setAttribute("Id", object.getFQID());
            }
            RepositoryObjects.save(store);
            outMetadata.value = answer(out, holder, requests.size());
            return 0;
        } catch (Exception e) {
            throw new GenericError("ERROR: " + e.getMessage());
        }
    }

    public int UpdateMetadata(String inMetadata, StringHolder outMetadata, String ns, int flags, String options)
            throws GenericError {
        try {
            MdObjectStore store = RepositoryObjects.newStore();
            List requests = requests(inMetadata);
            Document out = newDocument();
            Element holder = out.createElement("Metadata");
            for (int i = 0; i < requests.size(); i++) {
                Element request = (Element) requests.get(i);
                setAttributes(load(store, request), request);
                holder.appendChild(out.importNode(request, true));
            }
            RepositoryObjects.save(store);
            outMetadata.value = answer(out, holder, requests.size());
            return 0;
        } catch (GenericError e) {
            throw e;
        } catch (Exception e) {
            throw new GenericError("ERROR: " + e.getMessage());
        }
    }

    public int DeleteMetadata(String inMetadata, StringHolder outMetadata, String ns, int flags, String options)
            throws GenericError {
        try {
            MdObjectStore store = RepositoryObjects.newStore();
            List requests = requests(inMetadata);
            Document out = newDocument();
            Element holder = out.createElement("Metadata");
            for (int i = 0; i < requests.size(); i++) {
                Element request = (Element) requests.get(i);
                CMetadata object = RepositoryObjects.load(store, request.getTagName(), request.getAttribute("Id"));
                if (object == null) {
                    outMetadata.value = "";
                    return 1;
                }
                RepositoryObjects.delete(store, object);
                holder.appendChild(out.importNode(request, true));
            }
            RepositoryObjects.save(store);
            outMetadata.value = answer(out, holder, requests.size());
            return 0;
        } catch (Exception e) {
            throw new GenericError("ERROR: " + e.getMessage());
        }
    }

    // ------------------------------------------------------------------ objects

    private static CMetadata load(MdObjectStore store, Element request) throws GenericError {
        String id = request.getAttribute("Id");
        CMetadata object = RepositoryObjects.load(store, request.getTagName(), id);
        if (object == null) {
            throw new GenericError("ERROR: The object " + request.getTagName() + " " + id + " was not found.");
        }
        return object;
    }

    private static void setAttributes(CMetadata object, Element request) throws Exception {
        NamedNodeMap attributes = request.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node a = attributes.item(i);
            String name = a.getNodeName();
            if (name.equals("Id")) {
                continue;
            }
            if (name.equals("Name")) {
                object.setName(a.getNodeValue());
            } else if (name.equals("Desc")) {
                object.setDesc(a.getNodeValue());
            } else {
                object.setAttribute(name, a.getNodeValue());
            }
        }
    }

    /**
     * Writes one object as an element: its type, Id, Name, Desc, the attributes named by the
     * request element or the type's template, and the associations they name.
     */
    private static Element describe(Document out, CMetadata object, String type, Element request, Element templates,
            int flags, int depth, Set visited) throws Exception {
        String objectType = object.getCMetadataType();
        if (objectType == null || objectType.length() == 0) {
            objectType = type;
        }
        Element e = out.createElement(objectType);
        e.setAttribute("Id", object.getFQID());
        e.setAttribute("Name", nonNull(object.getName()));
        if (depth > 0 && (flags & (OMI_ALL | OMI_ALL_SIMPLE)) == 0) {
            // associated objects answer their identity unless a template asks for more
            Element template = template(templates, objectType);
            if (template != null) {
                fill(out, e, object, template, templates, flags, depth, visited);
            }
            return e;
        }
        String desc = object.getDesc();
        if (desc != null && desc.length() > 0) {
            e.setAttribute("Desc", desc);
        }
        if ((flags & (OMI_ALL | OMI_ALL_SIMPLE)) != 0) {
            e.setAttribute("MetadataCreated", nonNull(object.getMetadataCreated()));
            e.setAttribute("MetadataUpdated", nonNull(object.getMetadataUpdated()));
            if ("RepositoryBase".equals(objectType) || object.getFQID().startsWith("A0000001.")) {
                e.setAttribute("RepositoryType", RepositoryObjects.attribute(object, "RepositoryType"));
                e.setAttribute("Path", RepositoryObjects.attribute(object, "Path"));
            }
        }
        if (request != null) {
            fill(out, e, object, request, templates, flags, depth, visited);
        }
        Element template = template(templates, objectType);
        if (template != null) {
            fill(out, e, object, template, templates, flags, depth, visited);
        }
        return e;
    }

    /** Adds the attributes and associations that a request or template element names. */
    private static void fill(Document out, Element e, CMetadata object, Element names, Element templates, int flags,
            int depth, Set visited) throws Exception {
        NamedNodeMap attributes = names.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            String name = attributes.item(i).getNodeName();
            if (name.equals("Id") || name.equals("Name")) {
                continue;
            }
            if (name.equals("Desc")) {
                e.setAttribute(name, nonNull(object.getDesc()));
            } else {
                e.setAttribute(name, RepositoryObjects.attribute(object, name));
            }
        }
        if (depth >= MAX_DEPTH || !visited.add(object.getFQID() + "@" + depth)) {
            return;
        }
        NodeList children = names.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            String association = ((Element) children.item(i)).getTagName();
            if (find(e, association) != null) {
                continue;
            }
            Element list = out.createElement(association);
            e.appendChild(list);
            List associated = RepositoryObjects.association(object, association);
            for (int k = 0; k < associated.size(); k++) {
                CMetadata other = (CMetadata) associated.get(k);
                list.appendChild(describe(out, other, other.getCMetadataType(), null, templates,
                        flags & ~(OMI_ALL | OMI_ALL_SIMPLE), depth + 1, visited));
            }
        }
    }

    private static Element template(Element templates, String type) {
        if (templates == null) {
            return null;
        }
        NodeList children = templates.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE && ((Element) n).getTagName().equalsIgnoreCase(type)) {
                return (Element) n;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ XML

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static Document newDocument() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    private static Element parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    /** Parses options (which may hold several top elements), or answers null when empty. */
    private static Element parseOptional(String xml) throws Exception {
        if (xml == null || xml.trim().length() == 0) {
            return null;
        }
        return parse("<Options>" + xml + "</Options>");
    }

    /** The object elements of a request: the root, or the children of a Metadata root. */
    private static List requests(String xml) throws Exception {
        if (xml == null || xml.trim().length() == 0) {
            throw new GenericError("ERROR: No metadata was given.");
        }
        Element root = parse("<Metadata>" + xml + "</Metadata>");
        List result = new ArrayList();
        collect(root, result);
        return result;
    }

    private static void collect(Element holder, List result) {
        NodeList children = holder.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                Element e = (Element) n;
                if (e.getTagName().equals("Metadata")) {
                    collect(e, result);
                } else {
                    result.add(e);
                }
            }
        }
    }

    private static Element find(Element parent, String name) {
        if (parent == null) {
            return null;
        }
        if (parent.getTagName().equalsIgnoreCase(name)) {
            return parent;
        }
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE && ((Element) n).getTagName().equalsIgnoreCase(name)) {
                return (Element) n;
            }
        }
        return null;
    }

    /** One object answers as itself, several inside Metadata. */
    private static String answer(Document out, Element holder, int count) throws Exception {
        if (count == 1 && holder.getFirstChild() != null) {
            out.appendChild(holder.getFirstChild());
        } else {
            out.appendChild(holder);
        }
        return write(out);
    }

    private static String write(Document document) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(document), new StreamResult(w));
        return w.toString();
    }
}
