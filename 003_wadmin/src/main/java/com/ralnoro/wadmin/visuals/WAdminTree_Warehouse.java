package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Group;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SoftwareComponent;
import com.ralnoro.metadata.Tree;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.FolderInterface;
import com.ralnoro.wadmin.model.tree.DefaultFolderNode;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WorkspaceTreeModel;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.tree.WsNodeFactory;
import com.ralnoro.workspace.tree.WsNodeFilter;
import com.ralnoro.workspace.tree.WsTreeModel;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeSelectionModel;

/**
 * The Warehouse tree: the groups (Tree objects) of each repository shown, with their sub-groups
 * and member objects. A repository node stands for the repository's top level, which holds the
 * groups without a parent and the groups under the application's root group (the first software
 * tree of the software component whose class identifier is TheAppWA's). Groups are folders
 * (004 DefaultFolderNode, the tree its node factory): objects dropped on a group move into it.
 */
public class WAdminTree_Warehouse extends WAdminTree_ChangeManagement implements WsNodeFactory
{
	/** Resource bundle; WAdminTree_ChangeManagement reads its copy-object texts here too. */
	static WAdminResource bundle = new WAdminResource(WAdminTree_Warehouse.class);

	/** The repositories shown; null shows the workspace's selected repositories. */
	protected List m_vRepositories;

	/** Whether group nodes list their member objects as well as their sub-groups. */
	protected boolean m_bAddingMemberNodes = true;

	public WAdminTree_Warehouse()
	{
		super();
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		setDroppingEnabled(true);
	}

	/** Shows these repositories (CMetadata) instead of the workspace's selected ones. */
	public void setVectorOfRepositories(List vRepositories)
	{
		m_vRepositories = vRepositories;
	}

	/** The repositories the tree shows. */
	public List getVectorOfRepositories()
	{
		return m_vRepositories != null ? m_vRepositories : m_workspace.getSelectedRepositories();
	}

	/** Whether group nodes list their member objects (true) or only their sub-groups. */
	public void setAddingMemberNodes(boolean bAdding)
	{
		m_bAddingMemberNodes = bAdding;
	}

	/** Same as setPopupMenuEnabled. */
	public void setPopupMenusEnabled(boolean bEnabled)
	{
		setPopupMenuEnabled(bEnabled);
	}

	/**
	 * The group chosen as a parent: the Tree of the selected group node; for a selected repository
	 * node that repository's application root group, made when the repository has none yet.
	 *
	 * @return the group, or null when neither kind of node is selected
	 */
	public Tree getSelectedTree()
	{
		WsTreeNode node = getSelectedNode();
		try
		{
			if (node instanceof cGroupNode)
				return (Tree) node.getMetadata();
			if (node instanceof cRepositoryNode)
				return getApplicationRoot(node.getMetadata(), true);
		}
		catch (MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Reading");
		}
		return null;
	}

	/**
	 * The application's root group of a repository, read into the shared store.
	 *
	 * @param repository the repository
	 * @param bCreate true to make the software component, its group and the root group when the
	 *        repository has none
	 * @return the root group, or null when there is none and bCreate is false
	 */
	public static Tree getApplicationRoot(CMetadata repository, boolean bCreate) throws MdException
	{
		Tree root = CustomTreeUtilities.getRoot(repository.getFQID(), MdObjectFactory.getStore());
		if (root != null || !bCreate)
			return root;
		String sReposId = repository.getFQID().substring(repository.getFQID().indexOf('.') + 1);
		MdObjectStore store = MdObjectFactory.createObjectStore();
		try
		{
			SoftwareComponent comp = (SoftwareComponent) MdObjectFactory.createComplexMetadataObject(store,
					bundle.getString("WarehouseTree.SoftwareComponent.txt"), "SoftwareComponent", sReposId);
			comp.setAttribute("ClassIdentifier", TheAppWA.class.getName());
			Group group = (Group) MdObjectFactory.createComplexMetadataObject(store,
					bundle.getString("WarehouseTree.SoftwareComponent.txt"), "Group", sReposId);
			root = (Tree) MdObjectFactory.createComplexMetadataObject(store,
					bundle.getString("WarehouseTree.RootGroup.txt"), "Tree", sReposId);
			comp.getSoftwareTrees().add(root);
			comp.getSoftwareGroups().add(group);
			comp.getGroups().add(group);
			group.getSoftwareComponents().add(comp);
			root.getGroups().add(group);
			store.updatedMetadataAll();
			return (Tree) MdObjectFactory.getStore().getObject(root.getFQID());
		}
		finally
		{
			store.dispose();
		}
	}

	protected WsTreeNode createRootNode()
	{
		return new cRootNode(this);
	}

	/** A folder model: group nodes make their children with this tree, members only when it adds them. */
	protected WorkspaceTreeModel createModel(WsTreeNode root)
	{
		return new WsTreeModel(root, this, new WsNodeFilter()
		{
			public boolean accept(com.ralnoro.metadata.remote.Root object, WsTreeNode parent)
			{
				return m_bAddingMemberNodes || object instanceof com.ralnoro.metadata.remote.Tree;
			}
		});
	}

	/** Makes the node of a group. */
	protected WsTreeNode createGroupNode(Tree tree)
	{
		return new cGroupNode(tree);
	}

	/** Makes the node of a member object. */
	protected WsTreeNode createMemberNode(Root member)
	{
		WsTreeNode node = WorkspaceTree.createDataTreeNode(member, "com.ralnoro.wadmin.visuals.", "TreeNode");
		node.setAllowsChildren(false);
		return node;
	}

	/** The node of a group's member: made from the shared store's copy, as the group nodes are. */
	public WsTreeNode createObjectNode(com.ralnoro.metadata.remote.Root object, WsTreeNode parent)
	{
		return createMemberNode((Root) MdObjectFactory.getStore().getObject(((CMetadata) object).getFQID()));
	}

	/** The node of a sub-group: made from the shared store's copy. */
	public WsTreeNode createFolderNode(com.ralnoro.metadata.remote.Root folder, WsTreeNode parent)
	{
		return createGroupNode((Tree) MdObjectFactory.getStore().getObject(((CMetadata) folder).getFQID()));
	}

	/** Adds the nodes of the group's member objects, when the tree adds members. */
	protected void addMemberNodes(WsTreeNode parent, Tree group)
	{
		if (!m_bAddingMemberNodes)
			return;
		List members = refreshed(group).getMembers();
		for (int i = 0; i < members.size(); i++)
			parent.addChild(createMemberNode((Root) members.get(i)));
	}

	/** The group as the repository holds it now (objects of the shared store keep what they read). */
	protected static Tree refreshed(Tree group)
	{
		List associations = new ArrayList();
		associations.add("SubTrees");
		associations.add("Members");
		return (Tree) MetadataUtil.getMetadataAllDepths(group, null, associations, null, 0);
	}

	/** Root node: one node per repository shown. */
	protected static class cRootNode extends WorkspaceTree.cRootNode
	{
		public cRootNode(WAdminTree_Warehouse tree)
		{
			super(tree);
		}

		public void addChildren()
		{
			List repositories = ((WAdminTree_Warehouse) m_tree).getVectorOfRepositories();
			for (int i = 0; repositories != null && i < repositories.size(); i++)
				addChild(createChild((CMetadata) repositories.get(i)));
		}

		public WsTreeNode createChild(CMetadata repository)
		{
			return new cRepositoryNode((WAdminTree_Warehouse) m_tree, repository);
		}
	}

	/** A repository: its top-level groups, then the members of its application root group. */
	protected static class cRepositoryNode extends WorkspaceTree.cRepositoryNode
	{
		public cRepositoryNode(WAdminTree_Warehouse tree, CMetadata repository)
		{
			super(tree, repository);
			setIsEditable(false);
		}

		public void addChildren()
		{
			WAdminTree_Warehouse tree = (WAdminTree_Warehouse) m_tree;
			try
			{
				Tree root = getApplicationRoot(m_oMetadata, false);
				String sRootID = root == null ? "" : root.getFQID();
				List trees = MetadataUtil.getMetadataObjects(m_oMetadata.getFQID(), "Tree", 0, "");
				for (int i = 0; i < trees.size(); i++)
				{
					Tree group = (Tree) trees.get(i);
					Tree parent = group.getParentTree();
					boolean bTop = parent == null ? !sRootID.equals(group.getFQID()) : sRootID.equals(parent.getFQID());
					if (bTop)
						addChild(tree.createGroupNode(group));
				}
				if (root != null)
					tree.addMemberNodes(this, root);
			}
			catch (MdException e)
			{
				MessageUtil.displayMetadataExceptionMessage(e, "Reading");
			}
		}

		public void doDefaultAction()
		{
		}

		protected com.ralnoro.workspace.WsAbstractAction createPropertiesAction()
		{
			return null;
		}
	}

	/** A group as a folder: its sub-groups and the members the tree's filter takes. */
	protected static class cGroupNode extends DefaultFolderNode
	{
		public cGroupNode(Tree group)
		{
			super(folder(group), group);
		}

		/** A new object is shown in the group it is put in, as the tree's filter takes it. */
		public boolean isValidParentFor(CMetadata object)
		{
			List groups = object.getAssociation("Trees");
			WsNodeFilter filter = getTreeModel().getNodeFilter();
			for (int i = 0; groups != null && i < groups.size(); i++)
			{
				if (getFQID().equals(((CMetadata) groups.get(i)).getFQID()))
					return filter == null || filter.accept((Root) object, this);
			}
			return false;
		}

		public WsTreeNode createChild(CMetadata object)
		{
			return getTreeModel().getNodeFactory().createObjectNode((Root) object, this);
		}

		private static FolderInterface folder(Tree group)
		{
			try
			{
				return (FolderInterface) Factory.getInstance().getLogicalObject(group.getFQID(), "Tree");
			}
			catch (RemoteException e)
			{
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
	}
}
