package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Tree;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDataTreeNode;

import java.util.ArrayList;
import java.util.List;
import javax.swing.JOptionPane;

/**
 * The TreeTreeNode class defines the treenode that represents the
 * metadata information for a Tree within the WorkspaceUI
 */
public class TreeTreeNode extends WsDataTreeNode {

  private static WAdminResource bundle =
    new WAdminResource(TreeTreeNode.class);

  //--------------------------------------------------------------
  // CONSTRUCTORS
  //--------------------------------------------------------------
  public TreeTreeNode(CMetadata pMetadata) {
    // The icon is set from the tree's TreeType, read through a private object store that is
    // disposed before the constructor returns.
    super(pMetadata);

    Workspace.getWorkspace().getMdObjectFactory();
    MdObjectStore objStore = MdObjectFactory.createObjectStore();


    Tree myGroup = (Tree)MdObjectFactory.createComplexMetadataObject(objStore, pMetadata);
    try {
      List desiredProperties = new ArrayList();
      desiredProperties.add("TreeType");
      // Only TreeType is requested, which is all the icon lookup needs.
      MetadataUtil.getMetadataAllDepths(myGroup, desiredProperties, null, null, 0);
      setIcon(bundle.getTreeTypeIcon(myGroup.getTreeType(), false));
    }
    catch (MdException e) {
      // On a read failure the error is shown and the icon from the superclass is kept.
      MessageUtil.displayMetadataExceptionMessage(e, "Reading");
    }
    objStore.dispose();
  }

  /**
   * Displays a message if tree object is not empty
   */
  public boolean isReallyDestroyable() {
    // A tree can be destroyed only when it has no subtrees and no members; otherwise the user is
    // told why.
    boolean treeObjectEmpty = isTreeObjectEmpty();
    if (!treeObjectEmpty) {
      String message = bundle.messageString("TreeTreeNode.GroupMustBeEmptyToDestroyError.fmt", m_sName);
      MessageUtil.displayMessage(message, JOptionPane.ERROR_MESSAGE);
    }
    return treeObjectEmpty;
  }


  /**
   * Displays a message if tree object is not empty
   */
  public boolean isReallyDeleteable() {
    // Same emptiness rule as for destroying, with its own message.
    boolean treeObjectEmpty = isTreeObjectEmpty();
    if (!treeObjectEmpty) {
      String message = bundle.messageString("TreeTreeNode.GroupMustBeEmptyToDeleteError.fmt", m_sName);
      MessageUtil.displayMessage(message, JOptionPane.ERROR_MESSAGE);
    }
    return treeObjectEmpty;
  }


  /**
   * Check to see if tree object is empty
   */
  protected boolean isTreeObjectEmpty() {
    // get the tree metadata object and get its
    // subtrees and members and see if they are empty
    Workspace.getWorkspace().getMdObjectFactory();
    MdObjectStore objStore = MdObjectFactory.createObjectStore();

    // A fresh store is used for each check, so the result reflects the server rather than cached
    // copies.
    Tree myGroup = (Tree)MdObjectFactory.createComplexMetadataObject(objStore, m_oMetadata);
    // Starts false, so if the read fails the tree is reported as not empty.
    boolean treeObjectEmpty = false;

    try {
      List desiredProperties = new ArrayList();
      desiredProperties.add("SubTrees");
      desiredProperties.add("Members");
      MetadataUtil.getMetadataAllDepths(myGroup, null, desiredProperties, null, 0);
      List subgroups = myGroup.getSubTrees();
      List members = myGroup.getMembers();
      // Empty means both the SubTrees and Members lists have size zero.
      treeObjectEmpty = (subgroups.size() == 0) && (members.size() == 0);
    }
    catch (MdException e) {
      MessageUtil.displayMetadataExceptionMessage(e, "Reading");
    }
    objStore.dispose();
    return treeObjectEmpty;
  }

}
