/* Stand-in for the metadata client library: the logical-object factory. It knows the logical
   types (the user-facing kinds of metadata object) and wraps metadata objects as logical
   objects. */
package com.ralnoro.metadata.logical;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.promotion.ExportItemInterface;

import java.rmi.RemoteException;

/**
 * Logical types and objects.
 */
public class Factory {

    private static final String[][] TYPES = {
        {"Job", "Job"}, {"PhysicalTable", "Table"}, {"ExternalTable", "ExternalFile"}, {"Tree", "Folder"},
        {"Document", "Document"}, {"TextStore", "Note"}, {"Report", "Report"}, {"SASLibrary", "Library"},
        {"Prototype", "Transformation"}, {"Cube", "Cube"}, {"MiningResult", "MiningResult"}};

    private static Factory s_instance;
    private final TypeInterface[] m_types;

    protected Factory() {
        m_types = new TypeInterface[TYPES.length];
        for (int i = 0; i < TYPES.length; i++) {
            m_types[i] = new Type(TYPES[i][0], TYPES[i][1]);
        }
    }

    public static synchronized Factory getInstance() {
        if (s_instance == null) {
            s_instance = new Factory();
        }
        return s_instance;
    }

    /** The logical types. */
    public TypeInterface[] getTypesSupported() {
        return m_types.clone();
    }

    private TypeInterface getTypeForMetadataType(String metadataType) {
        for (TypeInterface t : m_types) {
            if (t.getMetadataType().equals(metadataType)) {
                return t;
            }
        }
        return null;
    }

    /**
     * The object with that FQID as a logical object (a FolderInterface for a Tree), or null when
     * its type has no logical form.
     *
     * @throws LogicalTypeException when there is no such object
     */
    public LogicalObjectInterface getLogicalObject(String sID, String sMetadataType) throws RemoteException {
        TypeInterface type = getTypeForMetadataType(sMetadataType);
        if (type == null) {
            return null;
        }
        CMetadata object = MdObjectFactory.getStore().getObject(sID);
        if (!(object instanceof com.ralnoro.metadata.Root)) {
            throw new LogicalTypeException("No " + sMetadataType + " object with id " + sID);
        }
        return new LogicalObject((com.ralnoro.metadata.Root) object, type);
    }

    /** A logical type. */
    private static final class Type implements TypeInterface {
        private final String m_strMetadataType;
        private final String m_strPublicType;

        Type(String metadataType, String publicType) {
            m_strMetadataType = metadataType;
            m_strPublicType = publicType;
        }

        public String getMetadataType() {
            return m_strMetadataType;
        }

        public String getPublicType() {
            return m_strPublicType;
        }

        public String toString() {
            return m_strPublicType;
        }
    }

    /** A metadata object as a logical object, folder and export item. */
    private static final class LogicalObject implements FolderInterface, ExportItemInterface {
        private final com.ralnoro.metadata.Root m_object;
        private final TypeInterface m_type;

        LogicalObject(com.ralnoro.metadata.Root object, TypeInterface type) {
            m_object = object;
            m_type = type;
        }

        public String getID() {
            return m_object.getFQID();
        }

        public String getName() {
            return m_object.getName();
        }

        public TypeInterface getTypeInterface() {
            return m_type;
        }

        public boolean ischeckOutAllowed() {
            return !m_object.isLocked() && !m_object.isCheckedOut();
        }

        public javax.swing.Icon getIcon() {
            return javax.swing.UIManager.getIcon(m_object instanceof com.ralnoro.metadata.Tree ? "Tree.closedIcon"
                : "Tree.leafIcon");
        }

        public boolean isContentMapped() {
            String v = m_object.getAttribute("IsContentMapped");
            return v != null && v.trim().equals("1");
        }

        public boolean isTopLevel() {
            return !(m_object instanceof com.ralnoro.metadata.Tree)
                || ((com.ralnoro.metadata.Tree) m_object).getParentTree() == null;
        }

        public String toString() {
            return getName();
        }
    }
}
