/* Stand-in for the metadata services library: a folder of the repository's folder tree (a Tree
 * object), whose children are its sub-trees and its member objects. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.services.ServiceException;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder. The root folder (no repository object) holds the trees that have no parent tree.
 */
public class Folder implements FolderInterface {

    private final CMetadata m_tree;
    private final MdObjectStore m_store;

    /**
     * Wraps a Tree object; null with the store makes the root folder.
     *
     * @param tree  the Tree object, or null for the root
     * @param store the store the objects are read into
     */
    public Folder(CMetadata tree, MdObjectStore store) {
        m_tree = tree;
        m_store = store;
    }

    public String getName() {
        try {
            return m_tree == null ? "" : m_tree.getName();
        } catch (Exception e) {
            return "";
        }
    }

    public Object getRepositoryEntity() {
        return m_tree;
    }

    public List getChildren() throws ServiceException {
        try {
            List children = new ArrayList();
            if (m_tree == null) {
                List trees = RepositoryObjects.getObjects(m_store, "Tree");
                for (int i = 0; i < trees.size(); i++) {
                    CMetadata tree = (CMetadata) trees.get(i);
                    if (RepositoryObjects.association(tree, "ParentTree").isEmpty()) {
                        children.add(new Folder(tree, m_store));
                    }
                }
                return children;
            }
            List subTrees = RepositoryObjects.association(m_tree, "SubTrees");
            for (int i = 0; i < subTrees.size(); i++) {
                children.add(new Folder((CMetadata) subTrees.get(i), m_store));
            }
            List members = RepositoryObjects.association(m_tree, "Members");
            for (int i = 0; i < members.size(); i++) {
                CMetadata member = (CMetadata) members.get(i);
                if ("Tree".equals(member.getCMetadataType())) {
                    if (!RepositoryObjects.contains(subTrees, member)) {
                        children.add(new Folder(member, m_store));
                    }
                } else {
                    children.add(new Metadata(member));
                }
            }
            return children;
        } catch (Exception e) {
            throw new ServiceException("The folder " + getName() + " cannot be read: " + e.getMessage(), e);
        }
    }
}
