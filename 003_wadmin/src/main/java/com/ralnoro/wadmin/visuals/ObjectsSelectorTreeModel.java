package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.Tree;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceTreeModel;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsTreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;

/**
 * The tree model of the object selector panels. A hidden root holds one node per repository
 * shown; under each come the inventory nodes added (every object of a type), then the groups of
 * the custom tree and the mining results when those trees are shown. Groups list their
 * sub-groups and the members of the types shown; tables list their columns when columns are
 * shown (only those of the column type chosen, by name when sorted, else in table order).
 * Objects are read into the panel's store.
 */
public class ObjectsSelectorTreeModel extends WorkspaceTreeModel
{
	private static WAdminResource bundle = new WAdminResource(ObjectsSelectorTreeModel.class);

	protected final MdObjectStore m_storeLocal;
	protected List m_lRepositories = new ArrayList();
	/** Inventory nodes added: {label, metadata type} pairs. */
	protected List m_lInventories = new ArrayList();
	protected int m_iTreesToShow = ObjectsSelectorPanel.ALL_TREES;
	protected String[] m_asTypesToShow = new String[] { "PhysicalTable", "Column" };
	protected int m_iColumnType = ObjectsSelectorPanel.ALL_COLUMNS;
	/** Orders the object nodes of a parent; null keeps them by name. */
	protected Comparator m_comparator;
	protected boolean m_bSortColumns;

	/**
	 * @param store the store the objects of the tree are read into
	 */
	public ObjectsSelectorTreeModel(MdObjectStore store)
	{
		super(new WsTreeNode(""));
		m_storeLocal = store;
		getNodeRoot().setSorted(false);
	}

	public void setRepositoriesToShow(List repositories)
	{
		m_lRepositories = repositories == null ? new ArrayList() : repositories;
	}

	public List getRepositoriesToShow()
	{
		return m_lRepositories;
	}

	/**
	 * Adds inventory nodes, shown first under each repository.
	 *
	 * @param asLabels the node titles
	 * @param asTypes the metadata type each node lists, index-matched with the titles
	 */
	public void addInventoryNodes(String[] asLabels, String[] asTypes)
	{
		for (int i = 0; i < asLabels.length && i < asTypes.length; i++)
			m_lInventories.add(new String[] { asLabels[i], asTypes[i] });
	}

	/** ObjectsSelectorPanel.CUSTOM_TREE, MINING_TREE or ALL_TREES. */
	public void setTreesToShow(int iTrees)
	{
		m_iTreesToShow = iTrees;
	}

	public int getTreesToShow()
	{
		return m_iTreesToShow;
	}

	public void setTypesToShow(String[] asTypes)
	{
		m_asTypesToShow = asTypes == null ? new String[0] : asTypes;
	}

	public String[] getTypesToShow()
	{
		return m_asTypesToShow;
	}

	/** ObjectsSelectorPanel.ALL_COLUMNS, NUMERIC_COLUMNS or CHARACTER_COLUMNS. */
	public void setColumnTypeToShow(int iColumnType)
	{
		m_iColumnType = iColumnType;
	}

	public int getColumnTypeToShow()
	{
		return m_iColumnType;
	}

	/** Orders the object nodes (WsTreeNode) of each parent. */
	public void setComparator(Comparator comparator)
	{
		m_comparator = comparator;
	}

	public Comparator getComparator()
	{
		return m_comparator;
	}

	/** Lists columns by name (true) or in table order; tables already open are listed again. */
	public void setSortColumns(boolean bSort)
	{
		m_bSortColumns = bSort;
		reloadTables(getNodeRoot());
	}

	/** Loads the nodes of a tree when they are first expanded. */
	public void addListenersToTree(JTree tree)
	{
		tree.addTreeWillExpandListener(new TreeWillExpandListener()
		{
			public void treeWillExpand(TreeExpansionEvent e)
			{
				Object node = e.getPath().getLastPathComponent();
				if (node instanceof WsTreeNode)
					load((WsTreeNode) node);
			}

			public void treeWillCollapse(TreeExpansionEvent e)
			{
			}
		});
	}

	/** Lists the repositories again. */
	public void expandRootNode()
	{
		WsTreeNode root = getNodeRoot();
		root.removeAllChildren();
		for (int i = 0; i < m_lRepositories.size(); i++)
			root.add(new cRepositoryNode((CMetadata) m_lRepositories.get(i)));
		root.setHasExpanded(true);
		nodeStructureChanged(root);
	}

	/** Loads the children of every repository node. */
	public void expandRepositoryNodes()
	{
		for (int i = 0; i < getNodeRoot().getChildCount(); i++)
			load((WsTreeNode) getNodeRoot().getChildAt(i));
	}

	/** The first node under the first repository, else that repository, else the root. */
	public WsTreeNode getInitialNodeToScrollTo()
	{
		WsTreeNode node = getNodeRoot();
		for (int i = 0; i < 2 && node.getChildCount() > 0; i++)
			node = (WsTreeNode) node.getChildAt(0);
		return node;
	}

	/**
	 * The node of an object, or null.
	 *
	 * @param mdo the object (found by FQID)
	 * @param bLoad true to load nodes not yet loaded (a table only when a column of it is sought)
	 */
	public WsTreeNode find(Root mdo, boolean bLoad)
	{
		return mdo == null ? null : find(getNodeRoot(), mdo, bLoad);
	}

	protected WsTreeNode find(WsTreeNode node, Root mdo, boolean bLoad)
	{
		if (node instanceof cObjectNode && mdo.getFQID().equals(node.getFQID()))
			return node;
		if (!node.hasExpanded())
		{
			if (!bLoad || (node instanceof cObjectNode && !isColumnOf(mdo, node.getFQID())))
				return null;
			load(node);
		}
		for (int i = 0; i < node.getChildCount(); i++)
		{
			WsTreeNode found = find((WsTreeNode) node.getChildAt(i), mdo, bLoad);
			if (found != null)
				return found;
		}
		return null;
	}

	private static boolean isColumnOf(Root mdo, String sTableID)
	{
		if (!(mdo instanceof Column) || sTableID == null)
			return false;
		List tables = mdo.getAssociation("Table");
		return !tables.isEmpty() && sTableID.equals(((CMetadata) tables.get(0)).getFQID());
	}

	/** A node for the object that is not in the tree. */
	public WsTreeNode createNodeForObject(Root mdo)
	{
		WsTreeNode node = new cObjectNode(mdo);
		node.setAllowsChildren(false);
		return node;
	}

	/** Makes the node's children the first time. */
	protected void load(WsTreeNode node)
	{
		if (node.hasExpanded())
			return;
		node.setHasExpanded(true);
		node.addChildren();
		nodeStructureChanged(node);
	}

	private void reloadTables(WsTreeNode node)
	{
		for (int i = 0; i < node.getChildCount(); i++)
			reloadTables((WsTreeNode) node.getChildAt(i));
		if (node instanceof cObjectNode && node.hasExpanded())
		{
			node.removeAllChildren();
			node.setHasExpanded(false);
			load(node);
		}
	}

	protected boolean isTypeShown(String sType)
	{
		return Arrays.asList(m_asTypesToShow).contains(sType);
	}

	/** Adds nodes for the objects of the types shown, in the comparator's order if one is set. */
	protected void addObjectNodes(WsTreeNode parent, List objects)
	{
		List nodes = new ArrayList();
		for (int i = 0; objects != null && i < objects.size(); i++)
		{
			Root mdo = (Root) objects.get(i);
			if (isTypeShown(mdo.getCMetadataType()))
				nodes.add(new cObjectNode(mdo));
		}
		if (m_comparator != null)
		{
			Collections.sort(nodes, m_comparator);
			parent.setSorted(false);
		}
		for (int i = 0; i < nodes.size(); i++)
			parent.add((WsTreeNode) nodes.get(i));
	}

	/** A repository: the inventory nodes, then the custom tree's groups and the mining results. */
	protected class cRepositoryNode extends WsDataTreeNode
	{
		public cRepositoryNode(CMetadata repository)
		{
			super(repository);
			setSorted(false);
		}

		public void addChildren()
		{
			String sReposID = m_oMetadata.getFQID();
			for (int i = 0; i < m_lInventories.size(); i++)
			{
				String[] inventory = (String[]) m_lInventories.get(i);
				add(new cInventoryNode(inventory[0], inventory[1], sReposID));
			}
			if ((m_iTreesToShow & ObjectsSelectorPanel.CUSTOM_TREE) != 0)
			{
				try
				{
					List trees = MetadataUtil.getMetadataObjectsSubset(m_storeLocal, sReposID, "Tree", 0, "");
					List top = new ArrayList();
					for (int i = 0; i < trees.size(); i++)
					{
						if (((Tree) trees.get(i)).getParentTree() == null)
							top.add(new cGroupNode((Tree) trees.get(i)));
					}
					for (int i = 0; i < top.size(); i++)
						add((WsTreeNode) top.get(i));
				}
				catch (MdException e)
				{
					MessageUtil.displayMetadataExceptionMessage(e, "Reading");
				}
			}
			if ((m_iTreesToShow & ObjectsSelectorPanel.MINING_TREE) != 0)
				add(new cInventoryNode(bundle.getString("ObjectsSelectorTreeModel.MiningResults.txt"), "MiningResult", sReposID));
		}
	}

	/** Every object of a type in a repository. */
	protected class cInventoryNode extends WsTreeNode
	{
		protected final String m_sType;
		protected final String m_sReposID;

		public cInventoryNode(String sLabel, String sType, String sReposID)
		{
			super(sLabel);
			m_sType = sType;
			m_sReposID = sReposID;
			setIcon(bundle.getImageIcon("ObjectsSelectorTreeModel.Inventory.image"));
		}

		public void addChildren()
		{
			try
			{
				addObjectNodes(this, MetadataUtil.getMetadataObjectsSubset(m_storeLocal, m_sReposID, m_sType, 0, ""));
			}
			catch (MdException e)
			{
				MessageUtil.displayMetadataExceptionMessage(e, "Reading");
			}
		}
	}

	/** A group: its sub-groups, then its members of the types shown. */
	protected class cGroupNode extends WsDataTreeNode
	{
		public cGroupNode(Tree tree)
		{
			super(tree);
		}

		public void addChildren()
		{
			Tree tree = (Tree) m_oMetadata;
			List subTrees = tree.getSubTrees();
			for (int i = 0; i < subTrees.size(); i++)
				add(new cGroupNode((Tree) subTrees.get(i)));
			addObjectNodes(this, tree.getMembers());
		}
	}

	/** An object; a table lists its columns when columns are shown. */
	protected class cObjectNode extends WsDataTreeNode
	{
		public cObjectNode(Root mdo)
		{
			super(mdo);
			setAllowsChildren(mdo instanceof DataTable && isTypeShown("Column"));
		}

		public void addChildren()
		{
			setSorted(m_bSortColumns);
			List columns = ((DataTable) m_oMetadata).getColumns();
			for (int i = 0; i < columns.size(); i++)
			{
				Column column = (Column) columns.get(i);
				String sType = column.getSASColumnType();
				if ((m_iColumnType == ObjectsSelectorPanel.NUMERIC_COLUMNS && !"N".equalsIgnoreCase(sType))
					|| (m_iColumnType == ObjectsSelectorPanel.CHARACTER_COLUMNS && !"C".equalsIgnoreCase(sType)))
					continue;
				WsTreeNode node = new cObjectNode(column);
				addChild(node);
			}
		}
	}
}
