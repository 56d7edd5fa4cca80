package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsTreeNode;

import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreeSelectionModel;

/**
 * Provides an overall view of the Metadata Repositories.
 *
 */
public class WAdminTree_Metadata extends WorkspaceTree
{
	private static WAdminResource bundle = new WAdminResource(WAdminTree_Metadata.class);

	/**
	 * cRepositoryNode
	 */
	protected static class cRepositoryNode extends WorkspaceTree.cRepositoryNode
	{
		/** The outer class. */
		private final WAdminTree_Metadata metadataTree;

		/**
		 * Constructor for cRepositoryNode.
		 *
		 * @param tree The <code>WorkspaceTree</code> object.
		 * @param metadataObj A <code>CMetadata</code> object representing the repository.
		 */
		public cRepositoryNode(WAdminTree_Metadata tree, CMetadata metadataObj)
		{
			super(tree, metadataObj);

			metadataTree = tree;

			// Disable editing
			setIsEditable(false);
		}


		/**
		 * Add a child node for each viewable metadata type, in reverse order.
		 *
		 */
		public void addChildren()
		{
			// Reads the viewable-type list cached in WAdminTreeObject, so changes made through
			// setVectorOfViewableTypes appear here on the next refresh.
			Vector visibleMetadataObjTypes = ((WAdminTreeObject)(((WorkspaceTree)metadataTree).m_workspace.getTreeObject())).getVectorOfViewableTypes();

			// Iterates from the end. The default list is added as PhysicalTable, then Job, then
			// ExternalTable.
			for (int i = visibleMetadataObjTypes.size() - 1; i >= 0; i--)
			{
				addChild(createChild((String)visibleMetadataObjTypes.get(i)));
			}
		}


		/**
		 * Double-click of a repository does nothing.
		 */
		public void doDefaultAction()
		{
		}


		/**
		 * Return the popup menu.
		 *
		 * @return popup
		 */
		public JPopupMenu getPopupMenu(WAdminResource bundle)
		{
			return new JPopupMenu();
		}

		/**
		 * Safely create a type based child node.
		 *
		 * @param sType The type
		 * @return the new node
		 */
		public WsTreeNode createChild(String sType)
		{
			// The type name serves as both the label and the type, so the label is not translated.
			return new InventoryTreeNode(sType, sType, m_oMetadata.getFQID());
		}

		protected WsAbstractAction createPropertiesAction()
		{
			return null;
		}

		/**
		 * Do whatever is necessary when the Workspace's UI components change states.
		 * Generally this involves changing menu states.
		 */
		public void updateWorkspaceUIComponents(boolean bActive)
			{
			}
	}

	/**
	 * cRootNode
	 *
	 */
	protected static class cRootNode extends WorkspaceTree.cRootNode
	{
		/** The outer class (WAdminTree_Metadata). */
		private final WAdminTree_Metadata metadataTree;

		/**
		 * Constructor for cRootNode.
		 *
		 * @param metadataTree The outer class
		 */
		protected cRootNode(WAdminTree_Metadata metadataTree)
		{
			super(metadataTree);

			this.metadataTree = metadataTree;
		}


		/**
		 * Safely create a RepositoryNode node
		 *
		 * @param mdRepository the repository to create into a node
		 * @return the new node
		 */
		public WsTreeNode createChild(CMetadata mdRepository)
		{
			return new WAdminTree_Metadata.cRepositoryNode(metadataTree, mdRepository);
		}

	}

	/**
	 * The constructor creates a <code>WorkspaceTree</code> and adds a root node to the
	 * tree. This can then be used to expand the tree.
	 */
	public WAdminTree_Metadata()
	{
		super();
		// Multiple selection, as in the inventory tree.
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
	}


	/**
	 * Create the root node for this tree.
	 *
	 * @return the WsTreeNode for the root
	 */
	protected WsTreeNode createRootNode()
	{
		return new cRootNode(this);
	}



}
