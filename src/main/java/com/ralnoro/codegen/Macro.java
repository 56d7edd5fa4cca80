package com.ralnoro.codegen;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertySet;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.TransformationStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Code of a generated (macro) transform: %LET statements that give the transform's code its
 * input and output tables (by the macro names of the prototype's templates, _INPUTn and
 * _OUTPUTn otherwise, plus _INPUT, _OUTPUT and their counts) and its option values, followed by
 * the transform's source code kept with the classifier map's prototype.
 */
public class Macro
{
    /** Property names and roles that describe a transform rather than set one of its options. */
    static final String[] NOT_OPTIONS = {"Class", "GetXML", "VERSION", "TRANSFORMVERSION", "ESMACRO", "Entity",
                                         "EntityContainer"};

    protected Macro()
    {
    }

    /** Appends the generated transform's code for the classifier map. */
    public static void executeUtility(CodegenRequest request, ClassifierMap map) throws MdException
    {
        String code = getPrototypeCode(map);
        if (code == null)
            request.fail("The transform " + map.getName() + " has no source code.");
        request.addComment("Generated transform " + map.getName());
        addTableMacros(request, map);
        addOptionMacros(request, request.getCurrentStep());
        request.addCodeLines(code);
    }

    /** The code kept in the stored configuration of the first property of the map's prototype. */
    static String getPrototypeCode(ClassifierMap map)
    {
        Object proto = map.getUsingPrototype();
        if (!(proto instanceof Prototype))
            return null;
        AssociationList props = ((Prototype) proto).getProperties();
        if (props == null || props.isEmpty() || !(props.get(0) instanceof Property))
            return null;
        Object config = ((Property) props.get(0)).getStoredConfiguration();
        return config instanceof TextStore ? ((TextStore) config).getStoredText() : null;
    }

    /**
     * %LET statements for the map's source and target tables: each under the macro name of the
     * prototype template in its position, and as _INPUTn/_OUTPUTn, _INPUT/_OUTPUT and counts.
     */
    static void addTableMacros(CodegenRequest request, ClassifierMap map)
    {
        TransformationStep step = request.getCurrentStep();
        List inputNames = templateMacroNames(step, "INPUT");
        List outputNames = templateMacroNames(step, "OUTPUT");
        addTables(request, map.getClassifierSources(false), inputNames, "_INPUT");
        addTables(request, map.getClassifierTargets(false), outputNames, "_OUTPUT");
    }

    private static void addTables(CodegenRequest request, AssociationList tables, List names, String base)
    {
        int count = tables == null ? 0 : tables.size();
        request.addLine("%let " + base + "_count = " + count + ";");
        for (int i = 0; i < count; i++)
        {
            String ref = CodeGenUtil.getTableRef(request, tables.get(i));
            if (i == 0)
                request.addLine("%let " + base + " = " + ref + ";");
            request.addLine("%let " + base + i + " = " + ref + ";");
            if (i < names.size())
            {
                String name = (String) names.get(i);
                if (!name.equalsIgnoreCase(base + i) && SasName.valid(name))
                    request.addLine("%let " + name + " = " + ref + ";");
            }
        }
    }

    /** The macro names of the step prototype's templates of the type (default templates aside). */
    static List templateMacroNames(TransformationStep step, String metadataType)
    {
        List names = new ArrayList();
        if (step == null || !(step.getUsingPrototype() instanceof Prototype))
            return names;
        AssociationList props = ((Prototype) step.getUsingPrototype()).getPrototypeProperties();
        for (int i = 0; props != null && i < props.size(); i++)
        {
            if (!(props.get(i) instanceof AssociationProperty))
                continue;
            AssociationProperty ap = (AssociationProperty) props.get(i);
            String partner = ap.getPartnerName();
            if (!metadataType.equalsIgnoreCase(ap.getMetadataType()) || partner == null)
                continue;
            int colon = partner.indexOf(':');
            String name = (colon >= 0 ? partner.substring(0, colon) : partner).trim();
            if (name.length() > 0 && !name.equalsIgnoreCase("DEFAULT"))
                names.add(name);
        }
        return names;
    }

    /**
     * %LET statements for the step's option values: its properties and the properties of its
     * property sets, by property name.
     */
    static void addOptionMacros(CodegenRequest request, Root step)
    {
        addOptionMacros(request, step, new ArrayList());
    }

    /** As {@link #addOptionMacros(CodegenRequest, Root)}, adding the names written to seen. */
    static void addOptionMacros(CodegenRequest request, Root step, List seen)
    {
        if (step == null)
            return;
        addPropertyMacros(request, step.getProperties(), seen);
        AssociationList sets = step.getPropertySets();
        for (int i = 0; sets != null && i < sets.size(); i++)
        {
            if (!(sets.get(i) instanceof PropertySet))
                continue;
            PropertySet set = (PropertySet) sets.get(i);
            addPropertyMacros(request, set.getSetProperties(), seen);
            addPropertyMacros(request, set.getProperties(), seen);
        }
    }

    static void addPropertyMacros(CodegenRequest request, AssociationList props, List seen)
    {
        for (int i = 0; props != null && i < props.size(); i++)
        {
            if (!(props.get(i) instanceof Property))
                continue;
            Property p = (Property) props.get(i);
            if (p.getPropertyName() != null && !isDescriptive(p))
                addLet(request, p.getPropertyName().trim(), p.getDefaultValue(), seen);
        }
    }

    /** A %LET statement for a valid name not yet written (the names written are kept in seen). */
    static void addLet(CodegenRequest request, String name, String value, List seen)
    {
        if (!SasName.valid(name) || seen.contains(name.toUpperCase()))
            return;
        seen.add(name.toUpperCase());
        request.addLine("%let " + name + " = " + (value == null ? "" : value.trim()) + ";");
    }

    private static boolean isDescriptive(Property p)
    {
        for (int i = 0; i < NOT_OPTIONS.length; i++)
        {
            if (NOT_OPTIONS[i].equalsIgnoreCase(p.getPropertyName()) || NOT_OPTIONS[i].equalsIgnoreCase(p.getPropertyRole()))
                return true;
        }
        return false;
    }
}
