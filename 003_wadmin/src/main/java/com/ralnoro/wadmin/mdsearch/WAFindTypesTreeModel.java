package com.ralnoro.wadmin.mdsearch;

import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;

/**
 * The searchable metadata types as a tree of check nodes: one node per type (its WAFindInfo as
 * user object) under a root node.
 */
public class WAFindTypesTreeModel extends DefaultTreeModel {

    public WAFindTypesTreeModel(String strRootName, Vector vTypes) {
        super(new WAFindCheckNode(strRootName));
        WAFindCheckNode root = (WAFindCheckNode) getRoot();
        root.setSelectionMode(WAFindCheckNode.DIG_IN_SELECTION);
        for (int i = 0; i < vTypes.size(); i++) {
            WAFindInfo info = (WAFindInfo) vTypes.get(i);
            WAFindCheckNode node = new WAFindCheckNode(info, false, info.getUsed());
            info.setNode(node);
            root.add(node);
        }
    }
}
