package com.ralnoro.workspace.metadata;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * Generated transformations: the transformations users define themselves (macro plug-ins). Each
 * is a Prototype whose MetadataType is {@link #GENERATED_METADATA_TYPE} and which holds the
 * transformation's template in a property named "GetXML". Where it shows in the process library
 * is kept in an Extension of the prototype named {@link #TREE_PATH_EXTENSION}: a dotted path of
 * folder names ("Folder.Subfolder"), empty for the top level.
 */
public final class GeneratedTransformationUtilities
{
    /** The MetadataType of a generated transformation's prototype. */
    public static final String GENERATED_METADATA_TYPE = "TransformationStep2";

    /** The property that holds a generated transformation's template. */
    public static final String TEMPLATE_PROPERTY = "GetXML";

    /** The name of the extension that holds the process library path. */
    public static final String TREE_PATH_EXTENSION = "ProcessTreePath";

    private GeneratedTransformationUtilities()
    {
    }

    /**
     * Tells whether an object is the prototype of a generated transformation.
     * @param object the object
     * @return true for such a prototype
     */
    public static boolean isGeneratedTransformation(Root object)
    {
        if (object == null || !"Prototype".equalsIgnoreCase(object.getCMetadataType()))
            return false;
        if (GENERATED_METADATA_TYPE.equalsIgnoreCase(object.getAttribute("MetadataType")))
            return true;
        return findTemplateProperty(object) != null;
    }

    /**
     * Tells whether an object is the extension that holds a generated transformation's
     * process library path.
     * @param object the object
     * @return true for such an extension
     */
    public static boolean isTreePathExtension(Root object)
    {
        return object != null && "Extension".equalsIgnoreCase(object.getCMetadataType())
               && TREE_PATH_EXTENSION.equalsIgnoreCase(object.getName());
    }

    /**
     * Reads a generated transformation's prototype with what describes it (its properties and
     * their stored templates, its extensions) from the repository.
     * @param prototype the prototype
     */
    public static void populateGeneratedTransformation(Prototype prototype)
    {
        if (prototype == null)
            return;
        MetadataUtil.getMetadataAllDepths(prototype, null, null, null, 0);
        AssociationList properties = prototype.getProperties();
        for (int i = 0; properties != null && i < properties.size(); i++)
        {
            Object o = properties.get(i);
            if (o instanceof Property)
                ((Property) o).getStoredConfiguration();
        }
        prototype.getExtensions();
    }

    /**
     * Returns where a generated transformation shows in the process library.
     * @param prototype the prototype
     * @return the dotted folder path, null when none is kept
     */
    public static String getProcessTreePath(Prototype prototype)
    {
        Extension extension = findTreePathExtension(prototype);
        return extension == null ? null : extension.getValue();
    }

    /**
     * Sets where a generated transformation shows in the process library.
     * @param prototype the prototype
     * @param path the dotted folder path; null or empty for the top level
     */
    public static void setProcessTreePath(Prototype prototype, String path)
    {
        if (prototype == null)
            return;
        String value = path == null ? "" : path;
        Extension extension = findTreePathExtension(prototype);
        if (extension == null)
        {
            MdStore store = prototype.getObjectStore();
            extension = (Extension) MdObjectFactory.createComplexMetadataObject(store, TREE_PATH_EXTENSION, "Extension",
                                                                               prototype.getRepositoryID());
            extension.setAttribute("ExtensionType", "VARCHAR");
            extension.setValue(value);
            prototype.getExtensions().add(extension);
        }
        else if (!value.equals(extension.getValue()))
        {
            extension.setValue(value);
        }
    }

    /**
     * Reads the generated transformations of a repository.
     * @param repository the repository (its object)
     * @param store the store to read them into
     * @return the prototypes, populated
     */
    public static List loadGeneratedTransformations(CMetadata repository, MdObjectStore store)
    {
        List out = new ArrayList();
        if (repository == null)
            return out;
        List prototypes = MetadataUtil.getMetadataObjectsSubset(store, repository.getFQID(), "Prototype", 0, null);
        for (int i = 0; i < prototypes.size(); i++)
        {
            Object o = prototypes.get(i);
            if (o instanceof Prototype && isGeneratedTransformation((Prototype) o))
            {
                populateGeneratedTransformation((Prototype) o);
                out.add(o);
            }
        }
        return out;
    }

    private static Extension findTreePathExtension(Root object)
    {
        if (object == null)
            return null;
        AssociationList extensions = object.getExtensions();
        for (int i = 0; extensions != null && i < extensions.size(); i++)
        {
            Object o = extensions.get(i);
            if (o instanceof Extension && TREE_PATH_EXTENSION.equalsIgnoreCase(((Extension) o).getName()))
                return (Extension) o;
        }
        return null;
    }

    private static Property findTemplateProperty(Root object)
    {
        AssociationList properties = object.getProperties();
        for (int i = 0; properties != null && i < properties.size(); i++)
        {
            Object o = properties.get(i);
            if (o instanceof Property && TEMPLATE_PROPERTY.equalsIgnoreCase(((Property) o).getPropertyName()))
                return (Property) o;
        }
        return null;
    }
}
