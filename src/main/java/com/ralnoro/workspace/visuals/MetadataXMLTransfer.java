package com.ralnoro.workspace.visuals;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.workspace.RepositoryUtil;

/**
 * Writes repository objects to an XML file and reads them back into a repository, for
 * {@link MetadataExporter} and {@link MetadataImporter}.
 * <p>
 * File format: <code>&lt;MetadataExport Repository="name"&gt;</code> holding one element per
 * exported object, named by its metadata type, with its attributes and its Id. The parts an
 * object owns (a table's columns, a library's folders, property sets and their properties, a
 * job's activities, steps, transformations, mappings, step templates and precedences, and the
 * work tables its steps write) are nested inside an element named by the association, in full;
 * any other object it refers to (a step's source and target tables, their columns) is written as
 * a reference: an element with Id, Name (and a column's Table name) and Ref="true" only.
 * <p>
 * Import makes new objects in the target repository for every object written in full; a
 * reference is resolved to the object with that Id when the repository has it with the
 * reference's type and name (a column's table's too), else to an object of that type and name
 * in the target repository, else dropped.
 */
class MetadataXMLTransfer
{
    /** The types the user can export. */
    static final String[] EXPORT_TYPES = {"PhysicalTable", "ExternalTable", "SASLibrary", "DatabaseSchema",
                                          "Document", "TextStore", "Tree", "Job"};

    /** The associations whose objects an object owns (exported in full), by type. */
    static final String[][] OWNED = {{"DataTable", "Columns", "Indexes", "UniqueKeys", "ForeignKeys", "PropertySets", "Notes"},
                                     {"Column", "PropertySets"},
                                     {"DeployedDataPackage", "UsingPackages", "PropertySets", "Notes"},
                                     {"PropertySet", "SetProperties", "Extensions"},
                                     {"Property", "OwningType"},
                                     {"Job", "JobActivities", "TransformationSources", "TransformationTargets", "PropertySets", "Notes"},
                                     {"TransformationActivity", "Steps"},
                                     {"TransformationStep", "Transformations", "UsingPrototype", "Properties", "PredecessorDependencies",
                                      "SuccessorDependencies", "TransformationSources", "TransformationTargets", "SourceCode",
                                      "TriggeredEvents", "PropertySets", "Notes"},
                                     {"ClassifierMap", "FeatureMaps", "OrderByForSelect", "GroupByForSelect", "AssociatedRowSelector",
                                      "TransformationSources", "SourceCode", "PropertySets"},
                                     {"Prototype", "PrototypeProperties"},
                                     {"AbstractTransformation", "SourceCode", "PropertySets", "Notes"},
                                     {"RowSelector", "SourceCode"},
                                     {"Root", "PropertySets", "Notes"}};

    /** The associations of objects written by reference, by type. */
    static final String[][] REFERENCED = {{"DataTable", "TablePackage", "Trees"},
                                          {"DeployedDataPackage", "DeployedComponents", "Trees"},
                                          {"Tree", "ParentTree", "Members"},
                                          {"TransformationActivity", "TransformationTargets"},
                                          {"ClassifierMap", "ClassifierSources", "ClassifierTargets", "TransformationTargets"},
                                          {"FeatureMap", "FeatureSources", "FeatureTargets"},
                                          {"RowSelector", "Columns"},
                                          {"AssociationProperty", "UsingPrototype"},
                                          {"Root", "Trees"}};

    private MetadataXMLTransfer()
    {
    }

    private static List associationsOf(String[][] table, CMetadata o)
    {
        List result = new ArrayList();
        for (int i = 0; i < table.length; i++)
        {
            if (isA(o, table[i][0]))
            {
                for (int j = 1; j < table[i].length; j++)
                    if (!result.contains(table[i][j]))
                        result.add(table[i][j]);
            }
        }
        return result;
    }

    private static boolean isA(CMetadata o, String type)
    {
        if ("Root".equals(type))
            return true;
        try
        {
            Class cls = Class.forName("com.ralnoro.metadata." + type);
            return cls.isInstance(o);
        }
        catch (ClassNotFoundException e)
        {
            return type.equals(o.getCMetadataType());
        }
    }

    // ------------------------------------------------------------------ export

    /**
     * Writes the objects to the file.
     * @param objects the objects (CMetadata)
     * @param sRepositoryName the name of their repository, kept in the file
     * @param file the file
     */
    static void export(List objects, String sRepositoryName, File file) throws Exception
    {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("MetadataExport");
        root.setAttribute("Repository", sRepositoryName == null ? "" : sRepositoryName);
        doc.appendChild(root);
        Map done = new HashMap();
        for (int i = 0; i < objects.size(); i++)
            root.appendChild(toElement(doc, (CMetadata) objects.get(i), done));
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(doc), new StreamResult(file));
    }

    private static Element toElement(Document doc, CMetadata o, Map done)
    {
        Element e = doc.createElement(o.getCMetadataType());
        e.setAttribute("Id", o.getFQID());
        if (done.containsKey(o.getFQID()))
        {
            e.setAttribute("Name", String.valueOf(o.getName()));
            e.setAttribute("Ref", "true");
            return e;
        }
        done.put(o.getFQID(), o);
        Map attrs = o.getAttrs();
        for (Iterator it = attrs.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry a = (Map.Entry) it.next();
            if (a.getValue() != null && !"Id".equals(a.getKey()))
                e.setAttribute(String.valueOf(a.getKey()), String.valueOf(a.getValue()));
        }
        if (o.getName() != null)
            e.setAttribute("Name", o.getName());
        List owned = associationsOf(OWNED, o);
        for (int i = 0; i < owned.size(); i++)
        {
            AssociationList list = o.getAssociation((String) owned.get(i));
            if (list == null || list.isEmpty())
                continue;
            Element ae = doc.createElement((String) owned.get(i));
            for (int j = 0; j < list.size(); j++)
                if (list.get(j) instanceof CMetadata)
                    ae.appendChild(toElement(doc, (CMetadata) list.get(j), done));
            e.appendChild(ae);
        }
        List refs = associationsOf(REFERENCED, o);
        for (int i = 0; i < refs.size(); i++)
        {
            AssociationList list = o.getAssociation((String) refs.get(i));
            if (list == null || list.isEmpty())
                continue;
            Element ae = doc.createElement((String) refs.get(i));
            for (int j = 0; j < list.size(); j++)
            {
                if (!(list.get(j) instanceof CMetadata))
                    continue;
                CMetadata r = (CMetadata) list.get(j);
                if (isA(r, "WorkTable")) // the output of a step of the job: written in full
                {
                    ae.appendChild(toElement(doc, r, done));
                    continue;
                }
                Element re = doc.createElement(r.getCMetadataType());
                re.setAttribute("Id", r.getFQID());
                re.setAttribute("Name", String.valueOf(r.getName()));
                AssociationList table = r.getAssociation("Table");
                if (!table.isEmpty()) // a column: its table tells it from same-named ones
                    re.setAttribute("Table", String.valueOf(((CMetadata) table.get(0)).getName()));
                re.setAttribute("Ref", "true");
                ae.appendChild(re);
            }
            e.appendChild(ae);
        }
        return e;
    }

    // ------------------------------------------------------------------ import

    /** Reads an export file; a file that declares a DTD is refused. */
    private static Document parse(File file) throws Exception
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return dbf.newDocumentBuilder().parse(file);
    }

    /**
     * Reads the top-level objects of an export file, without importing them.
     * @return one String[] {type, name} per object
     */
    static List listObjects(File file) throws Exception
    {
        Document doc = parse(file);
        List result = new ArrayList();
        for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element)
                result.add(new String[] {n.getNodeName(), ((Element) n).getAttribute("Name")});
        }
        return result;
    }

    /**
     * Makes the objects of an export file in the repository and writes them.
     * @param file the file
     * @param sRepositoryFQID the target repository
     * @return the top-level objects made
     */
    static List importFile(File file, String sRepositoryFQID) throws Exception
    {
        Document doc = parse(file);
        String reposId = RepositoryUtil.repositoryId(sRepositoryFQID);
        MdObjectStore store = MdObjectFactory.createObjectStore(null, "MetadataImporter");
        try
        {
            Map made = new HashMap();
            List pendingRefs = new ArrayList();
            List result = new ArrayList();
            for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
            {
                if (n instanceof Element)
                    result.add(create((Element) n, store, reposId, made, pendingRefs));
            }
            for (int i = 0; i < pendingRefs.size(); i++)
            {
                Object[] ref = (Object[]) pendingRefs.get(i);
                CMetadata target = resolve((Element) ref[2], store, sRepositoryFQID, made);
                if (target != null)
                    ((CMetadata) ref[0]).getAssociation((String) ref[1]).add(target);
            }
            store.updatedMetadataAll();
            return result;
        }
        finally
        {
            store.dispose();
        }
    }

    private static CMetadata create(Element e, MdObjectStore store, String reposId, Map made, List pendingRefs)
    {
        String type = e.getNodeName();
        CMetadata o = MdObjectFactory.createComplexMetadataObject(store, e.getAttribute("Name"), type, reposId);
        made.put(e.getAttribute("Id"), o);
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++)
        {
            String name = attrs.item(i).getNodeName();
            if (!"Id".equals(name) && !"Ref".equals(name) && !"Name".equals(name)
                && !"MetadataCreated".equals(name) && !"MetadataUpdated".equals(name))
                o.setAttribute(name, attrs.item(i).getNodeValue());
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (!(n instanceof Element))
                continue;
            String assoc = n.getNodeName();
            for (Node m = n.getFirstChild(); m != null; m = m.getNextSibling())
            {
                if (!(m instanceof Element))
                    continue;
                Element me = (Element) m;
                if ("true".equals(me.getAttribute("Ref")))
                    pendingRefs.add(new Object[] {o, assoc, me});
                else
                    o.getAssociation(assoc).add(create(me, store, reposId, made, pendingRefs));
            }
        }
        return o;
    }

    private static CMetadata resolve(Element ref, MdObjectStore store, String sRepositoryFQID, Map made)
    {
        String id = ref.getAttribute("Id");
        if (made.containsKey(id))
            return (CMetadata) made.get(id);
        CMetadata existing = null;
        try
        {
            existing = store.getObject(id);
        }
        catch (MdException e)
        {
            existing = null;
        }
        if (existing != null && ref.getNodeName().equals(existing.getCMetadataType()) && isNamed(existing, ref))
            return existing;
        List candidates = MetadataUtil.getMetadataObjectsSubset(store, sRepositoryFQID, ref.getNodeName(), 0, "");
        for (int i = 0; i < candidates.size(); i++)
        {
            CMetadata c = (CMetadata) candidates.get(i);
            if (isNamed(c, ref))
                return c;
        }
        return null;
    }

    /** True when the object has the reference's name and, for a column, its table's name. */
    private static boolean isNamed(CMetadata o, Element ref)
    {
        AssociationList table = o.getAssociation("Table");
        return ref.getAttribute("Name").equals(o.getName()) && (!ref.hasAttribute("Table") || table.isEmpty()
            || ref.getAttribute("Table").equals(((CMetadata) table.get(0)).getName()));
    }
}
