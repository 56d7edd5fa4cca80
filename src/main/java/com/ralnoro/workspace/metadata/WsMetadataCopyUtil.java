package com.ralnoro.workspace.metadata;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.Tree;
import com.ralnoro.metadata.impl.CMetadataImpl;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsTreeNode;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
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
 * Copies repository objects through files (export, import) and the clipboard (copy, paste).
 * <p>
 * The objects travel as an XML document (root element {@value #ROOT_ELEMENT}): the copied
 * objects (&lt;Root Id=".."/&gt;) and every object they own (their properties, property sets,
 * extensions, stored texts, columns, keys, ...), each as an &lt;Object&gt; with its attributes
 * and associations. References to other objects (e.g. the prototype an object uses) are kept
 * when the object exists where the copy is made; links to the objects around it (folders, jobs
 * that use it) are not copied. An import makes new objects in the default repository.
 */
public final class WsMetadataCopyUtil
{
    /** The root element of the transfer document. */
    public static final String ROOT_ELEMENT = "MetadataTransfer";

    private static final WAdminResource bundle = WAdminResource.getBundle(WsMetadataCopyUtil.class);

    /** Associations whose objects belong to the object and are copied with it. */
    private static final Set OWNED = new HashSet(Arrays.asList(new String[] {
        "Properties", "PropertySets", "SetProperties", "Extensions", "PrototypeProperties", "StoredConfiguration",
        "StoredConfigurations", "OwningType", "OwningTypes", "Columns", "Indexes", "UniqueKeys", "ForeignKeys",
        "KeyAssociations", "KeyedColumns", "FeatureMaps", "SourceCode", "OwningFile", "PrimaryPropertyGroup",
        "SubpropertyGroups", "GroupedProperties" }));

    /** Associations with objects that are not copied but referred to when they exist. */
    private static final Set REFERENCES = new HashSet(Arrays.asList(new String[] {
        "UsingPrototype", "UsingPrototypes", "TablePackage", "DeployedComponents", "Directories",
        "LibraryConnection" }));

    /** Associations back to an owner (or between owned objects): kept within the copy only. */
    private static final Set BACKLINKS = new HashSet(Arrays.asList(new String[] {
        "PartnerUniqueKey", "Table", "AssociatedObject", "OwningObject", "OwningPrototype",
        "AssociatedPropertySets", "AssociatedClassifierMap", "OwningForeignKey", "Objects",
        "ForeignKeyColumn", "UniqueKeyColumn" }));

    /** Attributes not copied. */
    private static final Set SKIPPED_ATTRIBUTES = new HashSet(Arrays.asList(new String[] {
        "Id", "MetadataCreated", "MetadataUpdated", "ChangeState", "LockedBy" }));

    /** The clipboard contents when there is no system clipboard. */
    private static String s_clipboard;

    private WsMetadataCopyUtil()
    {
    }

    // ------------------------------------------------------------------ files

    /**
     * Writes a generated transformation (its prototype with what it owns) to a file.
     * @param prototype the prototype
     * @param fileName the file's path
     * @return true when written; false after telling the user what failed
     */
    public static boolean exportObjectToFile(Prototype prototype, String fileName)
    {
        try
        {
            String xml = toXML(new CMetadata[] { prototype });
            OutputStream out = new FileOutputStream(fileName);
            try
            {
                out.write(xml.getBytes(StandardCharsets.UTF_8));
            }
            finally
            {
                out.close();
            }
            return true;
        }
        catch (IOException e)
        {
            MessageUtil.displayMessage(bundle.messageString("WsMetadataCopyUtil.WriteFailed.fmt", fileName, e.getLocalizedMessage()),
                                       JOptionPane.ERROR_MESSAGE);
        }
        catch (RuntimeException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Reading");
        }
        return false;
    }

    /**
     * Makes the objects of a file written by {@link #exportObjectToFile(Prototype, String)} in
     * the default repository.
     * @param fileName the file's path
     * @return true when imported
     */
    public static boolean importObjectsFromFile(String fileName)
    {
        try
        {
            String xml = new String(Files.readAllBytes(Paths.get(fileName)), StandardCharsets.UTF_8);
            return importXML(xml, null) != null;
        }
        catch (IOException e)
        {
            return false;
        }
        catch (RuntimeException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Writing");
            return false;
        }
    }

    // ------------------------------------------------------------------ clipboard

    /**
     * Tells whether the objects of tree nodes can be copied: each node stands for an object, and
     * none is a folder.
     * @param nodes the nodes
     * @return true when all can be copied
     */
    public static boolean isCopySupported(WsTreeNode[] nodes)
    {
        if (nodes == null || nodes.length == 0)
            return false;
        for (int i = 0; i < nodes.length; i++)
        {
            CMetadata object = nodes[i] == null ? null : nodes[i].getMetadata();
            if (object == null || "Tree".equalsIgnoreCase(object.getCMetadataType()))
                return false;
        }
        return true;
    }

    /**
     * Tells whether the clipboard holds copied objects.
     * @return true when there is something to paste
     */
    public static boolean isPasteAvailable()
    {
        return isPasteAvailable(false);
    }

    /**
     * Tells whether the clipboard holds copied objects.
     * @param bTransformationsOnly true to answer true only when all are generated
     *        transformations (what the process library takes)
     * @return true when there is something to paste
     */
    public static boolean isPasteAvailable(boolean bTransformationsOnly)
    {
        String xml = getClipboardText();
        if (xml == null || xml.indexOf("<" + ROOT_ELEMENT) < 0)
            return false;
        if (!bTransformationsOnly)
            return true;
        try
        {
            Document doc = parse(xml);
            Map objects = objectElements(doc);
            List roots = rootIds(doc);
            if (roots.isEmpty())
                return false;
            for (int i = 0; i < roots.size(); i++)
            {
                Element e = (Element) objects.get(roots.get(i));
                if (e == null || !"Prototype".equalsIgnoreCase(e.getAttribute("Type")))
                    return false;
            }
            return true;
        }
        catch (RuntimeException e)
        {
            return false;
        }
    }

    /**
     * Puts objects (with what they own) on the clipboard.
     * @param objects the objects
     */
    public static void copySelectedNodesToClipboard(CMetadata[] objects)
    {
        if (objects == null || objects.length == 0)
            return;
        String xml = toXML(objects);
        s_clipboard = xml;
        Clipboard clipboard = systemClipboard();
        if (clipboard != null)
        {
            try
            {
                clipboard.setContents(new StringSelection(xml), null);
            }
            catch (IllegalStateException e)
            {
                // the clipboard is busy: the copy stays in the application
            }
        }
    }

    /**
     * Makes copies of the objects on the clipboard in the default repository. Generated
     * transformations go to a folder of the process library; other objects to the repository
     * folder of that path, when there is one.
     * @param pathName the dotted path of the folder ("Folder.Subfolder"), empty for the top
     * @return the copies, empty when nothing was pasted
     */
    public static List pasteObjectsFromClipboard(String pathName)
    {
        String xml = getClipboardText();
        if (xml == null || xml.indexOf("<" + ROOT_ELEMENT) < 0)
            return new ArrayList();
        try
        {
            List copies = importXML(xml, pathName == null ? "" : pathName);
            return copies == null ? new ArrayList() : copies;
        }
        catch (RuntimeException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Creating");
            return new ArrayList();
        }
    }

    private static Clipboard systemClipboard()
    {
        if (GraphicsEnvironment.isHeadless())
            return null;
        try
        {
            return Toolkit.getDefaultToolkit().getSystemClipboard();
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }

    private static String getClipboardText()
    {
        Clipboard clipboard = systemClipboard();
        if (clipboard != null)
        {
            try
            {
                if (clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor))
                {
                    String text = (String) clipboard.getData(DataFlavor.stringFlavor);
                    if (text != null && text.indexOf("<" + ROOT_ELEMENT) >= 0)
                        return text;
                    // something else was copied since
                    return null;
                }
            }
            catch (Exception e)
            {
                // fall back to the application's copy
            }
        }
        return s_clipboard;
    }

    // ------------------------------------------------------------------ writing

    /**
     * Writes objects and everything they own as a transfer document.
     * @param objects the objects
     * @return the document's text
     */
    static String toXML(CMetadata[] objects)
    {
        Map closure = new LinkedHashMap();
        for (int i = 0; i < objects.length; i++)
            collect(objects[i], closure);
        try
        {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement(ROOT_ELEMENT);
            root.setAttribute("Version", "1");
            doc.appendChild(root);
            for (int i = 0; i < objects.length; i++)
            {
                if (objects[i] == null)
                    continue;
                Element r = doc.createElement("Root");
                r.setAttribute("Id", objects[i].getFQID());
                root.appendChild(r);
            }
            for (Iterator it = closure.values().iterator(); it.hasNext();)
                root.appendChild(objectElement(doc, (CMetadata) it.next(), closure));
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            StringWriter w = new StringWriter();
            t.transform(new DOMSource(doc), new StreamResult(w));
            return w.toString();
        }
        catch (Exception e)
        {
            throw new MdException(e.getMessage());
        }
    }

    private static void collect(CMetadata object, Map closure)
    {
        if (object == null || closure.containsKey(object.getFQID()))
            return;
        closure.put(object.getFQID(), object);
        for (Iterator it = associationNames(object, OWNED).iterator(); it.hasNext();)
        {
            AssociationList list = object.getAssociation((String) it.next());
            for (int i = 0; list != null && i < list.size(); i++)
            {
                Object o = list.get(i);
                if (o instanceof CMetadata)
                    collect((CMetadata) o, closure);
            }
        }
    }

    /** The names of an object's associations among a set. */
    private static List associationNames(CMetadata object, Set names)
    {
        List out = new ArrayList();
        if (object instanceof CMetadataImpl)
        {
            for (Iterator it = ((CMetadataImpl) object).getAssociationNames().iterator(); it.hasNext();)
            {
                String name = (String) it.next();
                if (names.contains(name))
                    out.add(name);
            }
        }
        else
        {
            out.addAll(names);
        }
        return out;
    }

    private static Element objectElement(Document doc, CMetadata object, Map closure)
    {
        Element e = doc.createElement("Object");
        e.setAttribute("Id", object.getFQID());
        e.setAttribute("Type", object.getCMetadataType());
        Map attrs = object.getAttrs();
        for (Iterator it = attrs.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            String name = (String) entry.getKey();
            if (SKIPPED_ATTRIBUTES.contains(name) || entry.getValue() == null)
                continue;
            Element a = doc.createElement("Attribute");
            a.setAttribute("Name", name);
            a.setAttribute("Value", entry.getValue().toString());
            e.appendChild(a);
        }
        Set all = new HashSet(OWNED);
        all.addAll(REFERENCES);
        all.addAll(BACKLINKS);
        for (Iterator it = associationNames(object, all).iterator(); it.hasNext();)
        {
            String name = (String) it.next();
            AssociationList list = object.getAssociation(name);
            if (list == null || list.isEmpty())
                continue;
            Element a = doc.createElement("Association");
            a.setAttribute("Name", name);
            for (int i = 0; i < list.size(); i++)
            {
                Object o = list.get(i);
                if (!(o instanceof CMetadata))
                    continue;
                CMetadata target = (CMetadata) o;
                // links to objects outside the copy only where they are plain references
                if (!closure.containsKey(target.getFQID()) && !REFERENCES.contains(name))
                    continue;
                Element ref = doc.createElement("Reference");
                ref.setAttribute("Id", target.getFQID());
                ref.setAttribute("Type", target.getCMetadataType());
                a.appendChild(ref);
            }
            if (a.hasChildNodes())
                e.appendChild(a);
        }
        return e;
    }

    // ------------------------------------------------------------------ reading

    /**
     * Makes the objects of a transfer document in the default repository and saves them.
     * @param xml the document
     * @param folderPath where pasted objects go (see {@link #pasteObjectsFromClipboard(String)});
     *        null to keep what the document says (an import)
     * @return the copies of the document's root objects, null when the document holds none
     */
    private static List importXML(String xml, String folderPath)
    {
        Document doc = parse(xml);
        Map elements = objectElements(doc);
        List rootIds = rootIds(doc);
        if (elements.isEmpty() || rootIds.isEmpty())
            return null;

        CMetadata repository = Workspace.getWorkspace().getDefaultRepository();
        String fqid = repository == null ? null : repository.getFQID();
        String reposId = Workspace.getWorkspace().getDefaultRepositoryId();

        MdObjectStore store = MdObjectFactory.createObjectStore(null, "WsMetadataCopyUtil.import");
        try
        {
            // make the objects
            Map copies = new LinkedHashMap();
            for (Iterator it = elements.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry) it.next();
                Element e = (Element) entry.getValue();
                CMetadata copy = MdObjectFactory.createComplexMetadataObject(store, "", e.getAttribute("Type"), reposId);
                copies.put(entry.getKey(), copy);
            }
            // their attributes
            for (Iterator it = elements.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry) it.next();
                CMetadata copy = (CMetadata) copies.get(entry.getKey());
                NodeList attrs = ((Element) entry.getValue()).getElementsByTagName("Attribute");
                for (int i = 0; i < attrs.getLength(); i++)
                {
                    Element a = (Element) attrs.item(i);
                    String name = a.getAttribute("Name");
                    String value = a.getAttribute("Value");
                    if ("Name".equals(name))
                        copy.setName(value);
                    else if ("Desc".equals(name))
                        copy.setDesc(value);
                    else
                        copy.setAttribute(name, value);
                }
            }
            // their associations
            for (Iterator it = elements.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry) it.next();
                CMetadata copy = (CMetadata) copies.get(entry.getKey());
                NodeList assocs = ((Element) entry.getValue()).getElementsByTagName("Association");
                for (int i = 0; i < assocs.getLength(); i++)
                {
                    Element a = (Element) assocs.item(i);
                    AssociationList list = copy.getAssociation(a.getAttribute("Name"));
                    NodeList refs = a.getElementsByTagName("Reference");
                    for (int j = 0; j < refs.getLength(); j++)
                    {
                        String id = ((Element) refs.item(j)).getAttribute("Id");
                        Object target = copies.get(id);
                        if (target == null)
                            target = store.getObject(id);
                        if (target != null && !list.contains(target))
                            list.add(target);
                    }
                }
            }

            List roots = new ArrayList();
            for (int i = 0; i < rootIds.size(); i++)
            {
                CMetadata copy = (CMetadata) copies.get(rootIds.get(i));
                if (copy == null)
                    continue;
                roots.add(copy);
                if (folderPath != null)
                    placeCopy(copy, folderPath, store, fqid);
            }
            store.updatedMetadataAll();
            return roots;
        }
        finally
        {
            store.dispose();
        }
    }

    /** Gives a pasted object a free name and puts it in the folder of the path. */
    private static void placeCopy(CMetadata copy, String folderPath, MdObjectStore store, String reposFQID)
    {
        String name = copy.getName();
        if (!WsMetadataNameUtil.isNameUnique(copy.getCMetadataType(), name))
            copy.setName(WsMetadataNameUtil.getUniqueNameForType(copy.getCMetadataType(), name));
        if (copy instanceof Prototype && GeneratedTransformationUtilities.isGeneratedTransformation((Prototype) copy))
        {
            GeneratedTransformationUtilities.setProcessTreePath((Prototype) copy, folderPath);
            return;
        }
        if (folderPath.length() == 0 || !(copy instanceof Root))
            return;
        Tree folder = findFolder(folderPath, store, reposFQID);
        if (folder != null)
            folder.getMembers().add(copy);
    }

    /** The repository folder of a dotted path of folder names, null when there is none. */
    private static Tree findFolder(String path, MdObjectStore store, String reposFQID)
    {
        String[] names = path.split("\\.");
        List candidates = new ArrayList();
        List trees = MetadataUtil.getMetadataObjectsSubset(store, reposFQID, "Tree", 0, null);
        for (int i = 0; i < trees.size(); i++)
        {
            Tree t = (Tree) trees.get(i);
            if (t.getParentTree() == null)
                candidates.add(t);
        }
        Tree found = null;
        for (int n = 0; n < names.length; n++)
        {
            found = null;
            for (int i = 0; i < candidates.size(); i++)
            {
                Tree t = (Tree) candidates.get(i);
                if (names[n].equals(t.getName()))
                {
                    found = t;
                    break;
                }
            }
            if (found == null)
                return null;
            candidates = new ArrayList(found.getSubTrees());
        }
        return found;
    }

    private static Document parse(String xml)
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setXIncludeAware(false);
            factory.setExpandEntityReferences(false);
            return factory.newDocumentBuilder()
                          .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        }
        catch (Exception e)
        {
            throw new MdException(e.getMessage());
        }
    }

    private static Map objectElements(Document doc)
    {
        Map out = new LinkedHashMap();
        NodeList nodes = doc.getDocumentElement().getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
        {
            Node n = nodes.item(i);
            if (n instanceof Element && "Object".equals(n.getNodeName()))
                out.put(((Element) n).getAttribute("Id"), n);
        }
        return out;
    }

    private static List rootIds(Document doc)
    {
        List out = new ArrayList();
        NodeList nodes = doc.getDocumentElement().getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
        {
            Node n = nodes.item(i);
            if (n instanceof Element && "Root".equals(n.getNodeName()))
                out.add(((Element) n).getAttribute("Id"));
        }
        return out;
    }
}
