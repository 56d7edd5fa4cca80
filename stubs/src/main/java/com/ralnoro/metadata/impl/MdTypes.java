/* Stand-in for the metadata client library: the type registry. It maps a metadata type name to
   the class that represents it, answers subtype questions from the class hierarchy, and knows the
   partner (inverse) of each two-way association. */
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.Root;

import java.util.HashMap;
import java.util.Map;

/**
 * Metadata type names, their classes and the inverse associations.
 */
public final class MdTypes {

    private static final String PACKAGE = "com.ralnoro.metadata.";

    /** Types whose objects are instances of an implementation class. */
    private static final Map<String, String> IMPL = new HashMap<String, String>();

    /** "Type.Association" to the partner association on the associated object. */
    private static final Map<String, String> INVERSE = new HashMap<String, String>();

    /** Associations holding at most one object. */
    private static final Map<String, Boolean> SINGLE = new HashMap<String, Boolean>();

    static {
        IMPL.put("PhysicalTable", "com.ralnoro.metadata.impl.PhysicalTableImpl");
        IMPL.put("ExternalTable", "com.ralnoro.metadata.impl.ExternalTableImpl");
        IMPL.put("Job", "com.ralnoro.metadata.remote.impl.JobImpl");
        IMPL.put("Tree", "com.ralnoro.metadata.remote.impl.TreeImpl");

        pair("DataTable.Columns", "Column.Table", false, true);
        pair("PhysicalTable.Indexes", "Index.Table", false, true);
        pair("Index.Columns", "Column.Indexes", false, false);
        pair("DataTable.UniqueKeys", "UniqueKey.Table", false, true);
        pair("DataTable.ForeignKeys", "ForeignKey.Table", false, true);
        pair("Key.KeyedColumns", "Column.Keys", false, false);
        pair("ForeignKey.KeyAssociations", "KeyAssociation.OwningForeignKey", false, true);
        pair("ForeignKey.PartnerUniqueKey", "UniqueKey.ForeignKeys", true, false);
        pair("KeyAssociation.ForeignKeyColumn", "Column.ForeignKeyAssociations", true, false);
        pair("KeyAssociation.UniqueKeyColumn", "Column.UniqueKeyAssociations", true, false);
        pair("RelationalSchema.Tables", "DataTable.TablePackage", false, true);
        pair("DeployedDataPackage.UsingPackages", "DeployedDataPackage.UsedByPackages", false, false);
        pair("DeployedDataPackage.DeployedComponents", "DeployedComponent.DataPackages", false, false);
        pair("Root.Trees", "Tree.Members", false, false);
        pair("Tree.SubTrees", "Tree.ParentTree", false, true);
        pair("Tree.SoftwareComponents", "SoftwareComponent.SoftwareTrees", false, false);
        pair("Root.Notes", "TextStore.Objects", false, false);
        pair("Root.Documents", "Document.Objects", false, false);
        pair("Root.PropertySets", "PropertySet.OwningObject", false, true);
        pair("Root.Properties", "Property.AssociatedObject", false, true);
        pair("PropertySet.SetProperties", "Property.AssociatedPropertySets", false, false);
        pair("Root.Extensions", "Extension.OwningObject", false, true);
        pair("Prototype.PrototypeProperties", "PrototypeProperty.OwningPrototype", false, true);
        pair("Root.UsingPrototype", "Prototype.UsedByPrototypes", true, false); // process designer templates
        pair("Root.SourceTransformations", "AbstractTransformation.TransformationSources", false, false);
        pair("Root.TargetTransformations", "AbstractTransformation.TransformationTargets", false, false);
        pair("Classifier.SourceClassifierMaps", "ClassifierMap.ClassifierSources", false, false);
        pair("Classifier.TargetClassifierMaps", "ClassifierMap.ClassifierTargets", false, false);
        pair("Feature.SourceFeatureMaps", "FeatureMap.FeatureSources", false, false);
        pair("Feature.TargetFeatureMaps", "FeatureMap.FeatureTargets", false, false);
        pair("TransformationStep.PredecessorDependencies", "StepPrecedence.Predecessors", false, false);
        pair("TransformationStep.SuccessorDependencies", "StepPrecedence.Successors", false, false);
        pair("Job.JobActivities", "TransformationActivity.Jobs", false, false);
        pair("TransformationActivity.Steps", "TransformationStep.Activities", false, false);
        pair("ClassifierMap.Steps", "TransformationStep.Transformations", false, false);
        pair("ClassifierMap.FeatureMaps", "FeatureMap.AssociatedClassifierMap", false, true);
        pair("AbstractTransformation.TriggeredEvents", "Event.TriggeringTransforms", false, false);
        pair("Directory.Files", "File.Directories", false, false);
        pair("Dimension.Cubes", "Cube.Dimensions", false, false);
        pair("Dimension.Levels", "Level.OwningDimension", false, true);

        single("UsingPrototype", "SourceCode", "StoredConfiguration", "OwningType", "OwningFile",
            "AssociatedRowSelector", "LibraryConnection", "ChangeIdentity", "PrimaryPropertyGroup");
    }

    private MdTypes() {
    }

    private static void pair(String a, String b, boolean aSingle, boolean bSingle) {
        INVERSE.put(a, b.substring(b.indexOf('.') + 1));
        INVERSE.put(b, a.substring(a.indexOf('.') + 1));
        SINGLE.put(a, Boolean.valueOf(aSingle));
        SINGLE.put(b, Boolean.valueOf(bSingle));
    }

    private static void single(String... names) {
        for (String n : names) {
            SINGLE.put("*." + n, Boolean.TRUE);
        }
    }

    /** The class that represents the type, or null when the type has no class of its own. */
    public static Class<?> classFor(String type) {
        if (type == null || type.length() == 0) {
            return null;
        }
        String name = IMPL.get(type);
        if (name == null) {
            name = PACKAGE + type;
        }
        try {
            Class<?> c = Class.forName(name);
            return CMetadataImpl.class.isAssignableFrom(c) ? c : null;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (LinkageError e) {
            return null;
        }
    }

    /** A new, empty object of the type; a type without a class of its own is a generic Root. */
    public static CMetadataImpl newInstance(String type) {
        Class<?> c = classFor(type);
        CMetadataImpl o;
        try {
            o = c != null ? (CMetadataImpl) c.getDeclaredConstructor().newInstance() : new Root();
        } catch (Exception e) {
            o = new Root();
        }
        o.m_strType = type;
        return o;
    }

    /** The type name a class stands for ("PhysicalTableImpl" stands for "PhysicalTable"). */
    public static String typeOf(Class<?> c) {
        String n = c.getSimpleName();
        return n.endsWith("Impl") && !n.equals("CMetadataImpl") ? n.substring(0, n.length() - 4) : n;
    }

    /**
     * True when type is superType or (its class extending superType's class) a subtype of it; a
     * type without a class of its own counts as a Root.
     */
    public static boolean isA(String type, String superType) {
        if (type == null || superType == null) {
            return false;
        }
        if (type.equalsIgnoreCase(superType)) {
            return true;
        }
        Class<?> sup = classFor(superType);
        Class<?> sub = classFor(type);
        return sup != null && sup.isAssignableFrom(sub != null ? sub : Root.class);
    }

    private static String lookup(Map<String, ?> map, Class<?> c, String assoc) {
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            String key = typeOf(c) + "." + assoc;
            if (map.containsKey(key)) {
                return key;
            }
        }
        return null;
    }

    /** The partner association on the associated object, or null when there is none. */
    public static String inverse(CMetadataImpl owner, String assoc) {
        String key = lookup(INVERSE, owner.getClass(), assoc);
        return key == null ? null : INVERSE.get(key);
    }

    /** True when the association holds at most one object. */
    public static boolean isSingle(CMetadataImpl owner, String assoc) {
        return isSingle(owner.getClass(), assoc);
    }

    /** True when the association of an object of the type holds at most one object. */
    public static boolean isSingle(String type, String assoc) {
        Class<?> c = classFor(type);
        return isSingle(c != null ? c : Root.class, assoc);
    }

    private static boolean isSingle(Class<?> cls, String assoc) {
        String key = lookup(SINGLE, cls, assoc);
        if (key != null) {
            return SINGLE.get(key).booleanValue();
        }
        Boolean b = SINGLE.get("*." + assoc);
        return b != null && b.booleanValue();
    }
}
