package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.logical.FolderInterface;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.OperationUserInteractionInterface;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsOMAView;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.tree.WsNodeFactory;
import com.ralnoro.workspace.tree.WsNodeFilter;
import com.ralnoro.workspace.tree.WsTreeModel;

import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;
import javax.swing.JOptionPane;

/**
 * Tree node for a metadata folder: it accepts drops, validates the dragged objects and moves them
 * into this folder in one metadata update.
 */
public class DefaultFolderNode extends DefaultLogicalObjectNode implements FolderNode {

    private static WAdminResource bundle = new WAdminResource(DefaultFolderNode.class);
    private FolderInterface m_lobFolder;

    public DefaultFolderNode(FolderInterface lob, Root mdoTree) {
        super(lob, mdoTree);
        m_lobFolder = lob;

        // Enables dropping on this node; the isDropTarget overloads still validate each drag.
        setDropTarget(true);
    }

    /* (non-Javadoc)
    * @see com.ralnoro.wadmin.model.tree.FolderNode#getFolder()
    */
    public FolderInterface getFolder() {
        return m_lobFolder;
    }

    /* (non-Javadoc)
    * @see javax.swing.tree.DefaultMutableTreeNode#getIcon(boolean)
    */
    public Icon getIcon(boolean bExpanded) {
        return getLogicalObject().getIcon();
    }

    /* (non-Javadoc)
         * @see com.ralnoro.wadmin.model.tree.DefaultRecursiveNode#doDefaultAction()
         */
    public void doDefaultAction() {
        // TODO: If folder is already opened. Select it.
    }

    /* (non-Javadoc)
     * @see com.ralnoro.wadmin.model.tree.DefaultLogicalObjectNode#isDeleteable()
     */
    public boolean isDeleteable() {
        // Folders can be deleted only when no children left. 
        // Otherwise, OMIR will return nothing. The results
        // will be deleted on the client but the server will 
        // not be deleting the possible cascading deletes. 
        return super.isDeleteable();
    }

    /* (non-Javadoc)
     * @see com.ralnoro.wadmin.model.tree.DefaultLogicalObjectNode#isReallyDeleteable()
     */
    public boolean isReallyDeleteable() {
        // Children are expanded before counting so an unexpanded folder is not taken as empty; a
        // non-empty folder shows a warning and is kept.
        expand();
        if (getChildCount() == 0) {
            return true;
        } else {
            String sMessage = bundle.formatString("DefaultFolderNode.Warning.CanNotDeleteNonEmptyFolder.fmt.txt", getName());
            MessageUtil.displayMessage(sMessage, JOptionPane.WARNING_MESSAGE);
            return false;
        }
    }
    /* (non-Javadoc)
    * @see com.ralnoro.wadmin.model.tree.DefaultLogicalObjectNode#delete(com.ralnoro.metadata.logical.OperationUserInteractionInterface)
    */
    public void delete(final OperationUserInteractionInterface op) {
        super.delete(op);
    }

    /* (non-Javadoc)
    * @see com.ralnoro.wadmin.model.tree.DefaultLogicalObjectNode#isCheckOutable()
    */
    public boolean isCheckOutable() {
        // Do not allow content mapped folders to be
        // checked out.
        return super.isCheckOutable() && !m_lobFolder.isContentMapped();
    }

    /* (non-Javadoc)
    * @see com.ralnoro.wadmin.model.tree.DefaultLogicalObjectNode#isDragSource()
    */
    public boolean isDragSource() {

        // Do not allow content-mapped or top-level folders to be moved
        return super.isDragSource() && !m_lobFolder.isContentMapped() && !m_lobFolder.isTopLevel();
    }

    /* (non-Javadoc)
    * @see com.ralnoro.wadmin.model.tree.DefaultLogicalObjectNode#isDropTarget()
    */
    public boolean isDropTarget(DropTargetDragEvent ev) {
        // Drags that carry no DNDObjectFlavor are rejected; the drop overload below applies the
        // same checks.
        if (super.isDropTarget()) {
            List lDraggedObjects = getDraggedObjects(ev.getCurrentDataFlavors());
            if (lDraggedObjects == null) {
                return false;
            } else {
                return validateDraggedObjects(lDraggedObjects);
            }
        } else {
            return false;
        }
    }
    /* (non-Javadoc)
        * @see com.ralnoro.wadmin.model.tree.DefaultLogicalObjectNode#isDropTarget()
        */
    public boolean isDropTarget(DropTargetDropEvent e) {
        if (super.isDropTarget()) {
            List lDraggedObjects = getDraggedObjects(e.getCurrentDataFlavors());
            if (lDraggedObjects == null) {
                return false;
            } else {
                return validateDraggedObjects(lDraggedObjects);
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the objects of the first DNDObjectFlavor found, or null when no flavor of that kind
     * is present.
     */
    private List getDraggedObjects(DataFlavor[] aFlavors) {

        for (int iFlavor = 0; iFlavor < aFlavors.length; iFlavor++) {
            if ((Object) aFlavors[iFlavor] instanceof DNDObject.DNDObjectFlavor) {
                return ((DNDObject.DNDObjectFlavor) (Object) aFlavors[iFlavor]).getData().getObjects();
            }
        }
        return null;
    }

    private boolean validateDraggedObjects(List lObjects) {
        try {

            String sMessage;
            // The first eight characters of this folder's FQID are compared with each dropped
            // object's repository ID, so the FQID must be at least eight characters long.
            String sRepository = getFQID().substring(0, 8);
            int nObjects = lObjects.size();

            // A single rejected object rejects the whole drop; only the first failure's reason
            // reaches the status bar.
            for (int iObject = 0; iObject < nObjects; iObject++) {
                Object obj = lObjects.get(iObject);

                // Make sure the objects dropped are metadata-based
                if (!(obj instanceof Root)) {
                    sMessage = bundle.getString("DefaultFolderNode.NonMetadataObjectsMessage.txt");
                    Workspace.getWorkspace().setStatusText(sMessage);
                    return false;

                } else {
                    Root mdoData = (Root) obj;
                    String sFQID = mdoData.getFQID();

                    // Make sure the objects dropped are from the same
                    // repository as the receiving folder.
                    if (!mdoData.getRepositoryID().equals(sRepository)) {
                        sMessage = bundle.getString("DefaultFolderNode.CrossRepositoriesMessage.txt");
                        Workspace.getWorkspace().setStatusText(sMessage);
                        return false;
                    }
                    // Make sure not dropping the folder on itself
                    if (sFQID.equals(getFQID())) {
                        sMessage = bundle.getString("DefaultFolderNode.DropOnSelf.txt");
                        Workspace.getWorkspace().setStatusText(sMessage);
                        return false;
                    }
                    // If the dragged object is a folder make sure that
                    // the receiving folder is not:
                    // 1-Content mapped
                    // 2-One of the dragged folder's children

                    if (mdoData.getCMetadataType().equals("Tree")) {
                        if (m_lobFolder.isContentMapped()) {
                            sMessage = bundle.getString("DefaultFolderNode.MoveFolderIntoContentMappedFolder.txt");
                            Workspace.getWorkspace().setStatusText(sMessage);
                            return false;
                        } else {
                            WsTreeNode nodeParent = (WsTreeNode) getParent();
                            // Walks every ancestor up to the root; if the dragged folder is one of
                            // them, moving it here would place a folder inside its own subtree.
                            while (nodeParent != null) {
                                String sParentFQID = nodeParent.getFQID();
                                if (sFQID.equals(sParentFQID)) {
                                    sMessage = bundle.getString("DefaultFolderNode.DropOnChild.txt");
                                    Workspace.getWorkspace().setStatusText(sMessage);
                                    return false;
                                }
                                nodeParent = (WsTreeNode) nodeParent.getParent();
                            }
                        }
                    }
                }
            }
            return true;
        } catch (RemoteException ex) {
            // A remote failure rejects the drop.
            Workspace.handleRemoteException(ex);
            return false;
        }
    }

    /* (non-Javadoc)
     * @see com.ralnoro.wadmin.model.tree.DefaultLogicalObjectNode#drop()
     */
    public void drop(DropTargetDropEvent ev) {
        try {

            // Check the drag objects
            List lDragObjects = getDraggedObjects(ev.getCurrentDataFlavors());
            int nDragObjects = lDragObjects.size();
            if (nDragObjects >= 0) {
                Root mdoDrag;

                // Set the cursor to the wait cursor
                Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // One object store holds this folder and every dragged proxy, so all moves are
                // saved together and all locks are released by the single dispose below.
                MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "DefaultFolderNode:drop");

                try {
                    // get content of the dropped folder
                    Tree mdoFolder = (Tree) Workspace.getMdFactory().createComplexMetadataObject(store, null, getName(), getType(), getFQID());

                    for (int iDragObject = 0; iDragObject < nDragObjects; iDragObject++) {
                        Root mdoSimple = (Root) lDragObjects.get(iDragObject);

                        // Create proxy
                        mdoDrag = (Root) Workspace.getMdFactory().createComplexMetadataObject(store, mdoSimple);

                        // Each dragged object is recreated as a complex object in the shared store
                        // before it is moved, so the move is saved by updatedMetadataAll.
                        CustomTreeModel.moveToFolder(mdoFolder, mdoDrag);
                    }
                    // dropComplete(true) is reached only after the save succeeds; on MdException
                    // the source is not told to remove its nodes.
                    store.updatedMetadataAll();
                    // inform source of drop is complete, allows removal of source
                    // from the current tree
                    ev.dropComplete(true);
                } catch (MdException ex) {
                    Workspace.getDefaultLogger().error("", ex);
                    MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
                } finally {
                    // unlock objects
                    store.dispose();
                    // The wait cursor is cleared even when the move fails.
                    Workspace.getWorkspace().setCursor(null);
                }
            }
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
    }

    /* (non-Javadoc)
   * @see com.ralnoro.workspace.WsTreeNode#addChildren()
   */
    public void addChildren() {
        WsTreeModel model = getTreeModel();
        WsNodeFilter filter = model.getNodeFilter();
        WsNodeFactory factory = model.getNodeFactory();
        // The acquired object must be released; the finally block disposes it on every path.
        Tree mdoTree = (Tree) model.acquireComplexObject((Root) getMetadata());

        try {
            // Get all of the objects contained in the tree
            List lAssociations = new ArrayList();
            lAssociations.add("Members");
            lAssociations.add("SubTrees");
            lAssociations.add("ParentTree");
            String sTemplate = "<Templates><Tree><ParentTree/></Tree></Templates>";
            int fFlags = 0x0008010C;
            // Members, SubTrees and ParentTree are fetched in one request before getMembers and
            // getSubTrees read them.
            Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(mdoTree, null, lAssociations, sTemplate, fFlags);

            // Add all of the members
            List lMembers = mdoTree.getMembers();
            // Members are added before subfolders, so objects precede folders among the children;
            // a null filter accepts everything, and nodes the factory returns as null are skipped.
            for (int iMember = 0; iMember < lMembers.size(); iMember++) {
                Root mdoMember = (Root) lMembers.get(iMember);

                // If there is a filter, apply it now
                if ((filter == null) || filter.accept(mdoMember, (WsTreeNode) this)) {

                    // Create the node and add it to the tree
                    WsTreeNode nodeMember = factory.createObjectNode(mdoMember, this);
                    if (nodeMember != null) {
                        addChild(nodeMember);
                    }
                }
            }

            // Add all of the subtrees
            List lFolders = mdoTree.getSubTrees();
            for (int iFolder = 0; iFolder < lFolders.size(); iFolder++) {
                Root mdoFolder = (Root) lFolders.get(iFolder);

                // If there is a filter, apply it now
                if ((filter == null) || filter.accept(mdoFolder, (WsTreeNode) this)) {

                    // Create the node and add it to the tree
                    WsTreeNode nodeFolder = factory.createFolderNode(mdoFolder, this);
                    if (nodeFolder != null) {
                        addChild(nodeFolder);
                    }
                }
            }
        } catch (MdException ex) {
            Workspace.getDefaultLogger().error("", ex);
            MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }

        finally {
            model.disposeComplexObject(mdoTree);
        }
    }

    /* (non-Javadoc)
    * @see com.ralnoro.wadmin.model.tree.DefaultLobNode#onProperties()
    */
    public WsOMAView onProperties() {
        return (WsOMAView) ViewFactory.showView(getLogicalObject(), com.ralnoro.wadmin.visuals.FolderPropertiesView.class);
    }

    /* (non-Javadoc)
    * @see com.ralnoro.wadmin.model.tree.DefaultLobNode#updateMetadata(com.ralnoro.metadata.remote.CMetadata)
    */
    public void updateMetadata(CMetadata mdo) {
        try {

            // Update this folder's metadata before its child folders.
            super.updateMetadata(mdo);

            // This folder is updated first, then each child folder recursively; non-folder
            // children are left alone.
            for (int iChild = 0; iChild < getChildCount(); iChild++) {
                TreeNode nodeChild = getChildAt(iChild);

                // If this child is a folder, then update its metadata.
                // The other objects are not updated here.
                if (nodeChild instanceof FolderNode) {
                    FolderNode nodeFolder = (FolderNode) nodeChild;
                    LogicalObjectInterface lobFolder = nodeFolder.getFolder();

                    // TODO: createComplexMetadataObject should be replaced by 
                    // getComplexMetadata
                    CMetadata mdoFolder = Workspace.getMdFactory().createComplexMetadataObject(
                            (MdObjectStore) mdo.getObjectStore(), lobFolder.getName(), lobFolder.getTypeInterface().getMetadataType(), lobFolder.getID());
                    // The child's complex object is created in the parent's store, so the whole
                    // subtree is updated through one store.
                    nodeFolder.updateMetadata(mdoFolder);
                }
            }
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
    }
}
