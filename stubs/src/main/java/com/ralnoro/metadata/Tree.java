/* Stand-in for the metadata client library: the Tree metadata type. Its getters and setters are
   one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A folder (tree) of objects.
 */
public class Tree extends Root implements com.ralnoro.metadata.remote.Tree {

    public Tree() {
    }

    public String getTreeType() {
        return attr("TreeType");
    }

    public void setTreeType(String v) {
        setAttr("TreeType", v);
    }

    public AssociationList getMembers() {
        return getAssociation("Members");
    }

    public AssociationList getSubTrees() {
        return getAssociation("SubTrees");
    }

    public Tree getParentTree() {
        return (Tree) getSingle("ParentTree");
    }

    public void setParentTree(Tree v) {
        setSingle("ParentTree", v);
    }

    public void setParentTree(com.ralnoro.metadata.remote.Tree v) {
        setSingle("ParentTree", v);
    }

    public AssociationList getParentTrees() {
        return getAssociation("ParentTree");
    }

    public AssociationList getSoftwareComponents() {
        return getAssociation("SoftwareComponents");
    }
}
