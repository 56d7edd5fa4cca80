package com.ralnoro.codegen;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertySet;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SASLibrary;

import java.util.List;

/**
 * Code of a generated transform with an entity (a described set of typed options): like
 * {@link Macro}, with a %LET for each entity attribute, and the prototype's code given by the
 * caller. Also finds the entity container of a prototype and looks up tables and libraries by
 * their SAS names for the transforms' options.
 */
public class Macro2 extends Macro
{
    /** Property role of the property that holds a prototype's entity. */
    public static final String ENTITY_CONTAINER_ROLE = "EntityContainer";

    /** Search flags: include subtypes. */
    static final int SEARCH_FLAGS = 16;

    private Macro2()
    {
    }

    /**
     * Appends the entity transform's code for the classifier map; the entity container of the
     * transform's definition, when the caller has it, serves when the step reaches none.
     */
    public static void executeUtility(CodegenRequest request, ClassifierMap map, StringBuffer sourceCode,
                                      Property definitionEntity)
        throws MdException
    {
        if (sourceCode == null || sourceCode.toString().trim().length() == 0)
            request.fail("The transform " + map.getName() + " has no source code.");
        request.addComment("Generated transform " + map.getName());
        addTableMacros(request, map);
        List seen = new java.util.ArrayList();
        addOptionMacros(request, request.getCurrentStep(), seen);
        Property entity = findEntityContainer(request.getCurrentStep());
        if (entity == null)
            entity = definitionEntity;
        if (entity == null && map.getUsingPrototype() instanceof Prototype)
            entity = getEntityContainerFromPrototype((Prototype) map.getUsingPrototype());
        if (entity != null)
            addDefaultMacros(request, entity.getProperties(), seen);
        request.addCodeLines(sourceCode.toString());
    }

    /**
     * %LET statements for the defaults of the entity's options ("OPTION.name" attributes) the
     * step sets no value of.
     */
    static void addDefaultMacros(CodegenRequest request, AssociationList props, List seen)
    {
        for (int i = 0; props != null && i < props.size(); i++)
        {
            if (!(props.get(i) instanceof Property))
                continue;
            Property p = (Property) props.get(i);
            String name = p.getPropertyName() == null ? "" : p.getPropertyName().trim();
            if (!name.startsWith("OPTION."))
                continue;
            addLet(request, name.substring("OPTION.".length()), p.getDefaultValue(), seen);
        }
    }

    /**
     * The property holding the prototype's entity (role EntityContainer) among its properties
     * and the properties of its property sets, or null when the transform has no entity.
     */
    public static Property getEntityContainerFromPrototype(Prototype prototype) throws MdException
    {
        return findEntityContainer(prototype);
    }

    static Property findEntityContainer(Root owner)
    {
        if (owner == null)
            return null;
        Property p = findContainer(owner.getProperties());
        if (p != null)
            return p;
        AssociationList sets = owner.getPropertySets();
        for (int i = 0; sets != null && i < sets.size(); i++)
        {
            if (!(sets.get(i) instanceof PropertySet))
                continue;
            PropertySet set = (PropertySet) sets.get(i);
            p = findContainer(set.getProperties());
            if (p == null)
                p = findContainer(set.getSetProperties());
            if (p != null)
                return p;
        }
        return null;
    }

    private static Property findContainer(AssociationList props)
    {
        for (int i = 0; props != null && i < props.size(); i++)
        {
            if (props.get(i) instanceof Property
                && ENTITY_CONTAINER_ROLE.equalsIgnoreCase(((Property) props.get(i)).getPropertyRole()))
                return (Property) props.get(i);
        }
        return null;
    }

    /**
     * Appends the XMLSELECT search of a physical table by its library's libref, the library's
     * engine (may be null) and its SAS table name.
     */
    public static void generateXMLTableSelect(String libraryName, String engineName, String tableName, StringBuffer sb)
        throws MdException
    {
        sb.append("PhysicalTable[@SASTableName='").append(MetadataUtil.cleanStringForXML(tableName)).append("'");
        sb.append(" and TablePackage/SASLibrary[@Libref='").append(MetadataUtil.cleanStringForXML(libraryName)).append("'");
        if (engineName != null && engineName.length() > 0)
            sb.append(" and @Engine='").append(MetadataUtil.cleanStringForXML(engineName)).append("'");
        sb.append("]]");
    }

    /**
     * The physical table named LIBREF.TABLE (or LIBREF.ENGINE.TABLE) in any repository, read into
     * the store, or null.
     */
    public static PhysicalTable findTable(String[] names, MdObjectStore store) throws MdException
    {
        if (names == null || names.length < 2)
            return null;
        String engine = names.length >= 3 ? names[1] : null;
        StringBuffer sb = new StringBuffer("<XMLSELECT search=\"");
        generateXMLTableSelect(names[0], engine, names[names.length - 1], sb);
        sb.append("\"/>");
        Object o = search(store, "PhysicalTable", sb.toString());
        return o instanceof PhysicalTable ? (PhysicalTable) o : null;
    }

    /** The library with the libref (or, failing that, the name) in any repository, or null. */
    public static SASLibrary findLibrary(String name, MdObjectStore store) throws MdException
    {
        if (name == null || name.trim().length() == 0)
            return null;
        String clean = MetadataUtil.cleanStringForXML(name.trim());
        Object o = search(store, "SASLibrary", "<XMLSELECT search=\"SASLibrary[@Libref='" + clean + "']\"/>");
        if (o == null)
            o = search(store, "SASLibrary", "<XMLSELECT search=\"SASLibrary[@Name='" + clean + "']\"/>");
        return o instanceof SASLibrary ? (SASLibrary) o : null;
    }

    private static Object search(MdObjectStore store, String type, String select)
    {
        List repositories = MetadataUtil.getRepositories();
        for (int i = 0; repositories != null && i < repositories.size(); i++)
        {
            String fqid = ((CMetadata) repositories.get(i)).getFQID();
            List found = MetadataUtil.getMetadataObjectsSubset(store, fqid, type, SEARCH_FLAGS, select);
            if (found != null && !found.isEmpty())
                return found.get(0);
        }
        return null;
    }
}
