package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.ProjectUtil;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WsTreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The Projects tree (change management): the groups of the project repository, and the objects
 * checked out or fetched into it that no group holds.
 */
public class WAdminTree_Project extends WAdminTree_Warehouse
{
	public WAdminTree_Project()
	{
		super();
	}

	/** The project repository, unless other repositories were set. */
	public List getVectorOfRepositories()
	{
		if (m_vRepositories != null)
			return m_vRepositories;
		List list = new ArrayList();
		if (m_workspace.getProjectRepository() != null)
			list.add(m_workspace.getProjectRepository());
		return list;
	}

	protected WsTreeNode createRootNode()
	{
		return new cRootNode(this)
		{
			public WsTreeNode createChild(CMetadata repository)
			{
				return new cProjectNode((WAdminTree_Project) m_tree, repository);
			}
		};
	}

	/**
	 * The project repository: its groups, then its objects that are in none of its groups (a
	 * checked-out or fetched copy keeps the groups of its original, which are the foundation's).
	 */
	protected static class cProjectNode extends cRepositoryNode
	{
		public cProjectNode(WAdminTree_Project tree, CMetadata repository)
		{
			super(tree, repository);
		}

		public void addChildren()
		{
			super.addChildren();
			List objects = MdObjectFactory.getStore().getObjectsByType(m_oMetadata.getFQID(), "Root");
			String sReposId = m_oMetadata.getFQID().substring(m_oMetadata.getFQID().indexOf('.') + 1);
			for (int i = 0; objects != null && i < objects.size(); i++)
			{
				Root object = (Root) objects.get(i);
				boolean bInGroup = false;
				for (int t = 0; t < object.getTrees().size(); t++)
					bInGroup |= sReposId.equals(((CMetadata) object.getTrees().get(t)).getRepositoryID());
				if (ProjectUtil.isCheckoutableObject(object.getCMetadataType()) && !bInGroup)
				{
					WsTreeNode node = WorkspaceTree.createDataTreeNode(object, "com.ralnoro.wadmin.visuals.", "TreeNode");
					node.setAllowsChildren(false);
					addChild(node);
				}
			}
		}
	}
}
