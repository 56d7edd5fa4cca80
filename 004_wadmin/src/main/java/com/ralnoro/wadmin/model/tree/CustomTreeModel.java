package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;

import java.rmi.RemoteException;

/**
 * Changes to the folders of the repository that the folder trees make.
 */
public final class CustomTreeModel {

    private CustomTreeModel() {
    }

    /**
     * Move an object into a folder of the same repository: a folder becomes a subfolder of it;
     * any other object leaves the folders of that repository it was in and becomes a member.
     * The change is written when the objects' store is written.
     *
     * @param folder the folder
     * @param obj the object, of the folder's store
     * @throws RemoteException when the repository cannot be reached
     */
    public static void moveToFolder(Tree folder, Root obj) throws RemoteException {
        if (obj instanceof Tree) {
            ((Tree) obj).setParentTree(folder);
            return;
        }
        String sRepository = folder.getFQID().substring(0, 8);
        AssociationList lTrees = obj.getTrees();
        for (int i = lTrees.size() - 1; i >= 0; i--) {
            Root tree = (Root) lTrees.get(i);
            if (tree.getFQID().startsWith(sRepository))
                lTrees.remove(i);
        }
        lTrees.add(folder);
    }
}
