/*
 * Presents a modal dialog where the user picks one group node from the workspace's warehouse
 * browse tree, and turns that pick into a Tree metadata object. The dialog only wraps a nested
 * panel. The panel sets up the tree and its scroll pane when it is built. On the load pass of
 * doDataExchange it fills the tree from the check-in repository. validateData accepts only a
 * drop-target node whose metadata type is Tree, and getSelectedTree then builds that Tree in the
 * caller's object store.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStore;
import com.ralnoro.metadata.Tree;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsTreeNode;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.tree.TreeSelectionModel;

/**
 * <p>Displays a modal dialog that allows the user to select a location within the SAS Metadata Server tree.
 *
 * <p>Upon selection of a tree, getSelectedTree returns an instance of the selected tree.
 */
public class SelectGroupDialog extends WAStandardDialog
{

    /** Resource Bundle **/
    static WAdminResource bundle = new WAdminResource
        (SelectGroupDialog.class);

    /** WAPanel used to select group */
    protected cSelectGroupPanel m_pnlGroup;

    /** MdStore */
    protected MdStore m_store;

    /** Class Constructor */
    public SelectGroupDialog( )
    {
        //Call the superclass constructor
        super(Workspace.getWorkspace(), bundle.getString("SelectGroupDialog.Title.txt"),
            true);

        // Create the main panel
        m_pnlGroup = new cSelectGroupPanel(this);

        // Call setMainPanel
        setMainPanel(m_pnlGroup);
    }

    /**
     * Only delegates to the superclass; the nested panel overrides setEditable so that it always
     * passes false.
     */
    public void setEditable(boolean editable)
    {
        super.setEditable(editable);
    }

    /**
     * Close the Dialog
     */
    public boolean onCancel()
    {
        // Call the parent method
        if (super.onCancel())
            return true;
        else
            return false;
    }

    /**
     * Delegates to the panel; call it only after validateData has accepted the selection, because
     * it reads the selected node directly and casts the built object to Tree.
     */
    public Tree getSelectedTree(MdObjectStore os) {
        return m_pnlGroup.getSelectedTree(os);
    }

    /**
     * As a static nested class it has no implicit outer instance, so the constructor receives the
     * dialog and keeps it in outerDialog.
     */
    static class cSelectGroupPanel extends WAPanel
    {
        private WAdminResource bundle;

        protected JScrollPane m_scrollPane;
        /**
         * Final fields with no initializer, so each must be assigned exactly once in the
         * constructor; both are set to 300 and give the scroll pane its preferred size.
         */
        final int SCROLL_PANE_WIDTH;
        final int SCROLL_PANE_HEIGHT;
        /**
         * The tree returned by the workspace's getBrowseTree, cast to WAdminTree_Warehouse;
         * initialize configures it and doDataExchange fills it.
         */
        protected WAdminTree_Warehouse m_selTree;

        private final SelectGroupDialog outerDialog;

        public cSelectGroupPanel(SelectGroupDialog outer)
        {
            // Call super
            super();

            // Reference to outer object
            outerDialog = outer;

            // A separate per-instance bundle for the same class as the dialog's static one, so
            // both read the same keys.
            bundle = new WAdminResource
                (SelectGroupDialog.class);

            // scroll pane dimensions
            SCROLL_PANE_WIDTH = 300;
            SCROLL_PANE_HEIGHT = 300;

            // Must run before layoutWidgets, which adds the m_scrollPane created here.
            initialize();

            layoutWidgets();
         }

        public void initialize()
        {
            try
            {
                ///////////////////////////////////////////////////////////
                // Initialize selector tree
                ///////////////////////////////////////////////////////////
                // Bring tree from root workspace
                m_selTree = ((WAdminTree_Warehouse)
                    Workspace.getWorkspace().getBrowseTree());

                // These settings act on the object the workspace returned: no member nodes, no
                // in-place editing, no popup menus, and only one selectable node at a time, which
                // validateData and getSelectedTree rely on.
                m_selTree.setAddingMemberNodes(false);
                m_selTree.setEditable(false);
                m_selTree.setPopupMenusEnabled(false);
                m_selTree.getSelectionModel().setSelectionMode
                    (TreeSelectionModel.SINGLE_TREE_SELECTION);

                Border tblBorder = BorderFactory.createBevelBorder
                    (BevelBorder.LOWERED);

                // Create scroll pane
                m_scrollPane = new JScrollPane();
                m_scrollPane.getViewport().setView(m_selTree);
                m_scrollPane.setVerticalScrollBarPolicy
                    (JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
                m_scrollPane.setHorizontalScrollBarPolicy
                    (JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                m_scrollPane.setBorder(tblBorder);
                m_scrollPane.setPreferredSize(new Dimension(SCROLL_PANE_WIDTH,
                    SCROLL_PANE_HEIGHT));
            }
            catch (Exception ex)
            {
                // Any failure here, including a browse tree that is not a WAdminTree_Warehouse, is
                // shown as an error message with an empty title instead of being thrown.
                JOptionPane.showMessageDialog(this, ex.toString(), "",
                    JOptionPane.ERROR_MESSAGE);
            }
        }

        protected void layoutWidgets()
        {
            // One cell with weights of 1.0 and BOTH fill, so the scroll pane grows with the
            // dialog; the right inset is 10, against 5 on the other sides.
            setLayout(new GridBagLayout());

            // Scroll Pane for JTree to select items
            add(m_scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 10), 0, 0));

        }

        /**
         * The panel is never editable.
         */
        public void setEditable(boolean editable)
        {
            // Ignores the argument and always passes false.
            super.setEditable(false);
        }

        /**
         * Loads the checkin repository into the selector tree when not saving.
         * @return true
         */
        public boolean doDataExchange(boolean update) throws MdException
        {
            // Only the load pass (update false) does any work; the save pass changes nothing and
            // returns true.
            if (!update) {
                CMetadata checkinRepository = Workspace.getWorkspace().getCheckinRepository();
                // Limits the tree to a single repository, the workspace's check-in repository;
                // initialize must follow setVectorOfRepositories so the tree is rebuilt from it.
                Vector repositories = new Vector();
                repositories.add(checkinRepository);
                m_selTree.setVectorOfRepositories(repositories);
                m_selTree.initialize();
                m_selTree.setListenForChanges(false);
            }
            return true;
        }

        /** Validate data */
        public boolean validateData() {
            WsTreeNode selectedNode = m_selTree.getSelectedNode();
            String errmsg = null;
            // With nothing selected, the no-group message is chosen.
            if (selectedNode == null) {
                errmsg = bundle.getString("SelectGroupDialog.NoGroupError.txt");
            } else {
                // A node passes only if all three conditions hold: it is a WsDataTreeNode, its
                // metadata type is exactly "Tree" (equals is case-sensitive), and it is a drop
                // target. For example, a Tree node that is not a drop target still fails.
                if ((selectedNode instanceof WsDataTreeNode) &&
                    ((WsDataTreeNode)selectedNode).getMetadata(
                        ).getCMetadataType().equals("Tree") &&
                    selectedNode.isDropTarget()) {
                        return true;
                }
                errmsg = bundle.getString("SelectGroupDialog.InvalidGroupError.txt");
            }
            // Both failure cases end here: the chosen message is shown under the dialog title, and
            // false is returned to reject the selection.
            JOptionPane.showMessageDialog(this, errmsg, bundle.getString(
                "SelectGroupDialog.Title.txt"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        /**
         * Always false, since the panel only selects and never edits.
         */
        public boolean hasDataChanged() {
            return false;
        }


        /**
         * Builds the Tree in the given object store from the selected node's metadata; the cast
         * holds because validateData admits only nodes of type Tree.
         */
        public Tree getSelectedTree(MdObjectStore os) {
            return (Tree) MdObjectFactory.createComplexMetadataObject(os,
                m_selTree.getSelectedNode().getMetadata());
        }

    }
}
