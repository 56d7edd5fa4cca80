package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.plugins.TreeNodeInterface;

import java.util.ArrayList;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreeSelectionModel;

/**
 * This is the inventory tree component for the workspace.
 *
 */
public class WAdminTree_Inventory extends com.ralnoro.wadmin.visuals.WAdminTree_ChangeManagement
{

	// Resource Bundle for title text
	private static final WAdminResource bundle = new WAdminResource(WAdminTree_Inventory.class);

	protected static final String sXMLSelectForSourceRoles = "*[Roles/*[@CONTEXT='WA' and @OBJECTROLE='Source']]";

	protected static final String sXMLSelectForNoteRoles = "*[@TextRole='Note']";

	
	/**
	 * Repository node that cannot be edited. Its children are fixed groups that list this
	 * repository's contents.
	 */
	protected static class cRepositoryNode extends WorkspaceTree.cRepositoryNode
	{
		/** The outer class (WAdminTree_Inventory). */
		private final WAdminTree_Inventory inventoryTree;

		/**
		 * Constructor for cRepositoryNode.
		 *
		 * @param tree The <code>WorkspaceTree</code> object.
		 * @param mdRepository A <code>CMetadata</code> object representing the repository.
		 */
		public cRepositoryNode(WAdminTree_Inventory tree, CMetadata mdRepository)
		{
			super(tree, mdRepository);

			inventoryTree = tree;

			// Disable editing
			setIsEditable(false);
		}


		/**
		 * Add the group children for the repository node.
		 *
		 */
		public void addChildren(){

			PluginLoader pluginLoader = Workspace.getWorkspace().getPluginLoader();
			TreeNodeInterface plugin;
			// Plugin-defined groups are added before the built-in ones, so they appear first.
			ArrayList alPlugins = pluginLoader.getPlugins("com.ralnoro.workspace.plugins.TreeNodeInterface");

			for (int i = 0; i < alPlugins.size(); i++)
			{
				plugin = (TreeNodeInterface)alPlugins.get(i);
				m_Model.addChild(createChild (plugin.getTreeNodeLabel(), plugin.getCMetadataType()), this);
			}

			InventoryTreeNode multiLibNode;
							
			// Created early so it can allow grandchildren, but added after Documents. The order of
			// the addChild calls sets the display order: plugins, Tables, Jobs, Documents,
			// Libraries, Notes, External tables.
			multiLibNode = (InventoryTreeNode)createChild(
					bundle.getString("InventoryTree.LibrariesGroupTitle.txt"),
					bundle.getString("InventoryTree.LibrariesGroupType.notrans"));
						
			multiLibNode.setAllowsGrandChildren(true);
					
			m_Model.addChild(createChild(
					bundle.getString("InventoryTree.TablesGroupTitle.txt"),
					bundle.getString("InventoryTree.TablesGroupType.notrans") ), this);
							
			m_Model.addChild(createChild(
					bundle.getString("InventoryTree.JobsGroupTitle.txt"),
					bundle.getString("InventoryTree.JobsGroupType.notrans") ), this);

			m_Model.addChild(createChild(
					bundle.getString("InventoryTree.DocumentsGroupTitle.txt"),
					bundle.getString("InventoryTree.DocumentsGroupType.notrans") ), this);

			m_Model.addChild(multiLibNode, this);

			// Only the Notes group gets a filter, which keeps text objects whose TextRole is Note.
			m_Model.addChild(createChild(
					bundle.getString("InventoryTree.NotesGroupTitle.txt"),
					bundle.getString("InventoryTree.NotesGroupType.notrans"),
					sXMLSelectForNoteRoles), this);								
					
			m_Model.addChild(createChild(
					bundle.getString("InventoryTree.ExternalTablesGroupTitle.txt"),
					bundle.getString("InventoryTree.ExternalTablesGroupType.notrans") ), this);

		}

		public void doDefaultAction(){
			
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
		 * Safely create a child.
		 *
		 * @param sName The name for the child
		 * @param sType the type for the child
		 * @return the new node
		 */
		public WsTreeNode createChild(String sName, String sType)
		{
			// Children carry this repository's FQID, which ties each group to this repository.
			return new InventoryTreeNode(sName, sType, m_oMetadata.getFQID());
		}


		/**
		 * Safely create a child.
		 *
		 * @param sName The name for the child
		 * @param sType the type for the child
		 * @param sFilter the selection filter for the child
		 * @return the new node
		 */
		public WsTreeNode createChild(String sName, String sType, String sFilter)
		{
			return new InventoryTreeNode(sName, sType, m_oMetadata.getFQID(), sFilter);
		}


		/**
		 * Safely create a child of a special type.
		 *
		 * @param sName The name for the child
		 * @return the new node
		 */
		public MultiInventoryTreeNode createSpecialChild(String sName)
		{
			return new MultiInventoryTreeNode(sName, m_oMetadata.getFQID());
		}

		protected WsAbstractAction createPropertiesAction()
		{
			// Returns null so this node supplies no properties action.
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
	 * This class is the root node.
	 *
	 */
	protected static class cRootNode extends WorkspaceTree.cRootNode
	{
		/** The outer class (WAdminTree_Inventory). */
		private final WAdminTree_Inventory inventoryTree;

		/**
		 * Constructor for cRootNode.
		 *
		 * @param tree The outer class
		 */
		protected cRootNode(WAdminTree_Inventory tree)
		{
			super(tree);
			inventoryTree = tree;
		}


		/**
		 * Safely create a RepositoryNode node
		 *
		 * @param mdRepository the repository to create into a node
		 * @return the new node
		 */
		public WsTreeNode createChild(CMetadata mdRepository)
		{
			return new WAdminTree_Inventory.cRepositoryNode(inventoryTree, mdRepository);
			
		}

		/**
		 * This method determines whether inventory trees are added to the
		 * tree for a given repository. Every repository except the project
		 * repository is included.
		 *
		 *
		 * @param metadataObj the repository.
		 * @return true if the repository is automatically added to the tree.
		 */
		protected boolean isRepositoryIncluded(CMetadata metadataObj)
		{
			// Repositories are matched by FQID. With no project repository, every repository is
			// included.
			CMetadata projectRepository = Workspace.getWorkspace().getProjectRepository();
			return ((projectRepository == null || !projectRepository.getFQID().equals(metadataObj.getFQID())));	
		}
	}

	/**
	 * The constructor creates a <code>WorkspaceTree</code> and adds a root node to the
	 * tree. This can then be used to expand the tree.
	 */
	public WAdminTree_Inventory()
	{
		super();
		
		// Set the selection mode to support multiple selection.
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
