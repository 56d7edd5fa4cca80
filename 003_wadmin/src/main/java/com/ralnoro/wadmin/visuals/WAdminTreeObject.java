package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.visuals.util.XMLMenuBar;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WorkspaceTreeObject;
import com.ralnoro.workspace.WsSplittableTabbedPane2;
import com.ralnoro.workspace.models.impl.SimpleBrowseObjectImpl;
import com.ralnoro.workspace.models.tree.ITreeNode;
import com.ralnoro.workspace.models.tree.SimpleBrowseObjectTreeNode;
import com.ralnoro.workspace.plugins.MainTabbedPanePlugin;

import java.awt.Component;
import java.awt.Cursor;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Class to manage the tree components. Creates trees returned by getTreeComponent() method.
 */
 
public class WAdminTreeObject implements WorkspaceTreeObject {

	public static final String WarehouseTree = "WarehouseTree";
	public static final String InventoryTree = "InventoryTree";
	public static final String ProjectsTree = "ProjectsTree";
	public static final String ProcessLibraryTree = "ProcessLibraryTree";
	public static final String MetadataInventoryTree = "MetadataInventoryTree";

	protected WsSplittableTabbedPane2 m_treesTabbedPane;
	protected Vector m_vTypes;
	protected Vector m_vViewableTypes;
	
	// Resource Bundle for title text
	private static WAdminResource bundle = new WAdminResource(WAdminTreeObject.class);

	protected TransformManager m_transformManager;
	
	/** Currently selected tree or null */
	protected WorkspaceTree m_treeActive;
    protected boolean m_bActive;
	protected boolean m_bInitialized;
  
	/**
	 * Empty until initialize() runs, so name lookups return null and the refresh and remove loops
	 * do nothing before then.
	 */
	protected cTreeItem m_aTrees[] = new cTreeItem[0];

	/**
	 * Constructor
	 */
	public WAdminTreeObject()
	{
		m_treesTabbedPane = new WsSplittableTabbedPane2(JTabbedPane.BOTTOM, false);
		// m_bActive starts false, so tab changes before the first
		// updateWorkspaceUIComponents(true) only record m_treeActive and notify no tree.
		m_treesTabbedPane.addChangeListener( createChangeListener() );
		
		m_transformManager = TransformManager.createInstance();
	}
	

	/**
	 * @return the tree panel component
	 */
	public Component getTreeComponent()
	{
		return m_treesTabbedPane;
	}


	/**
	 * initialize the trees
	 */
	public void initialize()
	{
		// Define the trees managed by this TreeObject
		m_aTrees = new cTreeItem[5];
		// The array order sets the tab order, because findInsertIndex counts the visible items
		// that come before a tree.
		m_aTrees[0] = new cTreeItem(new WAdminTree_Inventory(), InventoryTree);
		m_aTrees[1] = new cTreeItem(new WAdminTree_Warehouse(), WarehouseTree);
		m_aTrees[2] = new cTreeItem(new WAdminTree_Project(), ProjectsTree);
		m_aTrees[3] = new cTreeItem(new WAdminTree_Process(), ProcessLibraryTree);
		m_aTrees[4] = new cTreeItem(new WAdminTree_Metadata(), MetadataInventoryTree);

		// The Projects tree is available only when change management is on. Otherwise its menu
		// item is disabled and the tree is never shown.
		boolean bAuthorizingAdmin = Workspace.getWorkspace().getChangeManagementState() == Workspace.CHANGEMANAGEMENT_ON;

		// Initialize each tree and add the menu items
		// Arguments are default visible and available
		m_aTrees[0].initialize(true, true);			// Inventory
		m_aTrees[1].initialize(true, true);			// Warehouse
		m_aTrees[2].initialize(true, bAuthorizingAdmin);	// Project management
		m_aTrees[3].initialize(true, true);			// Process library
		// The Metadata browser defaults to hidden, but a saved
		// "Trees.MetadataInventoryTree.Visible" value overrides this.
		m_aTrees[4].initialize(false, true);		// Metadata Browser

		// Create any required plugin tabs prior to restoring the tree state.
		addPluginTabs();

		// Initialize the state of the tree tabs
		m_treesTabbedPane.restoreState("WAdminTreeObject");

		// Signal that tree object is initialized.
		m_bInitialized = true;

		// Clear the status text.
		Workspace.getWorkspace().clearStatusText();
	}
	
	
	/**
	 * Show or hide a tree tab.
	 *
	 * @param sName The tab name
	 * @param bVisible True to make the component visible
	 */
	public void setVisible(String sName, boolean bVisible)
	{
		cTreeItem treeItem = findTreeItem(sName);
		if(treeItem != null)
		{
			treeItem.setVisible(bVisible);
		}
	}


	/**
	 * Tell the active tree whether the status of its UI components has changed.
	 */
    public void updateWorkspaceUIComponents(boolean bActive)
    {
		if (m_treeActive != null)
		{
			m_treeActive.updateWorkspaceUIComponents(bActive);
		}
        // Stored after notifying the current tree. stateChanged reads this flag to decide whether
        // trees are told about a tab switch.
        m_bActive = bActive;
    }
    
	
	/**
	 * Adds any Tab Plugins to the Trees Tabbed Pane
	 */
	protected void addPluginTabs()
	{
		// Get the plugin loader that was used to load plugins for the application.
		PluginLoader pluginLoader = Workspace.getWorkspace().getPluginLoader();
		// With no plugin loader, only the tree tabs are shown.
		if(pluginLoader == null)
			return;

		// Obtain all plugins of type MainTabbedPanePlugin.
		ArrayList alPlugins = pluginLoader.getPlugins("com.ralnoro.workspace.plugins.MainTabbedPanePlugin");
		int nPlugins = alPlugins.size();
		for (int i = 0; i < nPlugins; i++)
		{
			MainTabbedPanePlugin plugin = (MainTabbedPanePlugin)alPlugins.get(i);

			// Add plugin, title, icon and tool tip text.
			m_treesTabbedPane.addTab(plugin.getTabTitle(),
									 plugin.getTab(),
									 plugin.getTabIcon(),
									 plugin.getTabToolTipText());
		}
	}


	/**
	 * Return the currently selected WorkspaceTree component.
	 *
	 * @return the selected <code>WorkspaceTree</code> component.
	 */
	public WorkspaceTree getSelectedTree()
	{
		// Plugin tabs and other components that are not a scroll pane wrapping a WorkspaceTree
		// give null.
		Component comp = m_treesTabbedPane.getSelectedTab();
		if (comp instanceof JScrollPane)
		{
			Component view = ((JScrollPane)comp).getViewport().getView();
			if (view instanceof WorkspaceTree)
			{
				return (WorkspaceTree)view;
			}
		}
		return null;
	}


	/**
	 * Save the state of the tree object
	 */
	public void saveState()
	{
		// Skipped before initialize() and after removeAll(), so an empty or partly built pane
		// never overwrites the saved tab state.
		if (m_bInitialized)
		{
			m_treesTabbedPane.saveState("WAdminTreeObject");
		}
	}

	/**
	 * Find a given tree.
	 *
	 * @param sName The name of the tree
	 * @return the WorkspaceTree, or null if not found
	 */
	public WorkspaceTree findTree(String sName)
	{
		cTreeItem treeItem = findTreeItem(sName);
		if (treeItem != null)
		{
			return treeItem.getTree();
		}
		return null;
	}

	/**
	 * Find a TreeItem for the given tree name
	 * 
	 * @param sName
	 */
	protected cTreeItem findTreeItem(String sName)
	{
		int nTrees = m_aTrees.length;
		for(int ii = 0; ii < nTrees; ii++)
		{
			// Entries are never null once initialize() has filled the array. A null sName matches
			// nothing.
			if(m_aTrees[ii].getName().equals(sName))
			{
				return m_aTrees[ii];
			}
		}
		return null;
	}

	/**
	 * Find the index where the given tree should be inserted, based on visible items only
	 * 
	 * @param treeItem The TreeItem to insert.
	 */
	protected int findInsertIndex(cTreeItem treeItem)
	{
		// Counts only the visible trees that come before treeItem. For example, if Inventory is
		// shown, Warehouse is hidden and Projects is shown, Process library goes to index 2.
		// Plugin tabs are not counted. An item not in the array gets the count of all visible
		// trees.
		int nPos = 0;
		int nTrees = m_aTrees.length;
		for(int ii = 0; ii < nTrees; ii++)
		{
			// If this is the item to find, break.
			if(m_aTrees[ii] == treeItem)
			{
				break;
			}

			// If this is not the item to find and it is visible, increment the position.
			if(m_aTrees[ii].isVisible())
			{
				nPos++;
			}
		}
		return nPos;
	}

	/**
	 * Refresh the tree
	 */
	public void refresh()
	{
		WorkspaceTree tree = getSelectedTree();
		if (tree != null)
		{
			tree.refresh();
		}
	}

	/**
	 *  Refreshes All visible trees
	 */

	public void refreshAll()
	{
		int nTrees = m_aTrees.length;
		for(int i = 0; i < nTrees; i++)
		{
			// Hidden trees are skipped, since hiding a tree disposes it.
			if (m_aTrees[i].isVisible())
				m_aTrees[i].getTree().refresh();
		}
	}
	

	/**
	 * Determine if a tree has focus
	 *
	 * @return <code>true</code> is a tree has focus
	 */
	public boolean hasFocus()
	{
		return m_treesTabbedPane.hasFocus();
	}

	/**
	 * Method from the <code>WorkspaceTreeObject</code> interface.
	 *
	 * @return the process tree model.
	 */
	public ProcessTreeModel getProcessTreeModel()
	{
		return m_transformManager.getProcessTreeModel();
	}

	/**
	 * Returns the transform manager.
	 *
	 * @return The transform manager for this tree object.
	 */
	public TransformManager getTransformManager()
	{
		return m_transformManager;
	}

	/**
	 * Return the inventory
	 */
	public WAdminTree_Inventory getInventoryTree()
	{
		return (WAdminTree_Inventory)findTree(InventoryTree);
	}

	/**
	 * Return the warehouse
	 */
	public WAdminTree_Warehouse getWarehouseTree()
	{
		return (WAdminTree_Warehouse)findTree(WarehouseTree);
	}

	/**
	 * Return the process library
	 */
	public WAdminTree_Process getProcessLibraryTree()
	{
		return (WAdminTree_Process)findTree(ProcessLibraryTree);
	}

	/**
	 * Return the project manager tree.
	 */
	public WAdminTree_Project getProjectTree()
	{
		return (WAdminTree_Project)findTree(ProjectsTree);
	}

	/**
	 * Return the metadata browser tree
	 */
	public WAdminTree_Metadata getMetadataTree()
	{
		return (WAdminTree_Metadata)findTree(MetadataInventoryTree);
	}

	/**
	 * Builds a tree whose root holds one SimpleBrowseObjectTreeNode per object checked out
	 * into the project repository; Clear Project offers these objects.
	 */
	public JTree getCheckoutsTree() throws RemoteException
	{
		DefaultMutableTreeNode root = new cCheckoutsRootNode();
		CMetadata project = Workspace.getWorkspace().getProjectRepository();
		List objects = project == null ? new ArrayList() : MdObjectFactory.getStore().getObjectsByType(project.getFQID(), "Root");
		OMIServer server = new OMIServer();
		for (int i = 0; i < objects.size(); i++)
		{
			CMetadata object = (CMetadata) objects.get(i);
			String sState = object.getAttribute("ChangeState");
			if (sState == null || !sState.startsWith("Checkout"))
				continue;
			try
			{
				root.add(new SimpleBrowseObjectTreeNode(new SimpleBrowseObjectImpl(server.browseFetch(object.getFQID() + "/" + object.getCMetadataType(), null))));
			}
			catch (ServiceException e)
			{
				throw new RemoteException(e.getMessage(), e);
			}
		}
		return new JTree(root);
	}

	/** Root of the checkouts tree. */
	protected static class cCheckoutsRootNode extends DefaultMutableTreeNode implements ITreeNode
	{
	}

	/**
	 * Remove all the trees from the tabbed pane. As a result, none of the trees will be viewable.
	 */
	public void removeAll()
	{
		// Cleared first so that saveState() ignores the pane while it is being emptied.
		m_bInitialized = false;
		m_treesTabbedPane.removeAll();

		// Release the resources of all the trees.
		int nTrees = m_aTrees.length;
		for(int ii = 0; ii < nTrees; ii++)
		{
			// Every tree is disposed, including hidden ones that were already disposed when they
			// were hidden.
			m_aTrees[ii].getTree().dispose();
		}

		m_aTrees = new cTreeItem[0];
	}
	
	/**
	 * Get the vector of metadata types.
	 *
	 * @return The vector
	 */
	public Vector getVectorOfTypes() 
	{
		Vector vVisiblePackageTypes = new Vector();
		// A new vector is built on each call. If getTypes throws, the trace is printed and
		// whatever was filled in is returned.
		m_vTypes = new Vector();
		try 
		{
			MetadataUtil.getTypes(m_vTypes, vVisiblePackageTypes);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		// This only loads from the defaults file when no viewable list is cached yet. Otherwise it
		// keeps the current list.
		m_vViewableTypes = getVectorOfViewableTypes();
		return m_vTypes;
	}

	/**
	 * Get the vector of metadata viewable types.
	 *
	 * @return The vector
	 */
	public Vector getVectorOfViewableTypes() 
	{
		// Lazy cache. If the defaults file is not open, an empty list is cached and stays empty
		// until setVectorOfViewableTypes is called.
		if (m_vViewableTypes == null)
		{
			m_vViewableTypes = new Vector();
		
			WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();
			if (appDefaults.isOpen()) 
			{
				// Space-separated type names. The default gives three entries: ExternalTable, Job
				// and PhysicalTable.
				String sTypes = appDefaults.getPropertyString("InventoryTypes", "ExternalTable Job PhysicalTable");
				StringTokenizer st = new StringTokenizer(sTypes);
				while (st.hasMoreTokens())
				{
					m_vViewableTypes.add(st.nextToken());
				}
			}
		}
		return m_vViewableTypes;
	}


	/**
	 * Set the vector of metadata viewable types.
	 *
	 * @param vTypes The vector
	 */
	public void setVectorOfViewableTypes(Vector vTypes)
	{
		// The caller's vector itself is kept, not a copy, so later changes to it are seen here.
		m_vViewableTypes = vTypes;
	
		WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();
		if (appDefaults.isOpen())
		{
			String sTypes = "";
			int nCount = vTypes.size();
			int ii;
			// Joins with single spaces to match the StringTokenizer parse in
			// getVectorOfViewableTypes. ["Job", "PhysicalTable"] becomes "Job PhysicalTable", and
			// an empty vector stores "". The loop leaves ii at nCount - 1 for the last element.
			for (ii = 0; ii < nCount - 1; ii++) 
			{
				sTypes = (new StringBuffer(sTypes)).append((String)vTypes.get(ii)).append(" ").toString();
			}
			if (nCount > 0)
			{
				sTypes = (new StringBuffer(sTypes)).append((String)vTypes.get(ii)).toString();
			}
	
			appDefaults.setPropertyString("InventoryTypes", sTypes);
		}
		
		// refresh metadata browser.
		cTreeItem treeItem = findTreeItem(MetadataInventoryTree);
		if (treeItem.isVisible())
		{
			treeItem.getTree().refresh();
		}
	}


	/**
	 * Create the ChangeListener for the tree tabbed pane.
	 *
	 * @return listener
	 */
	protected ChangeListener createChangeListener()
	{
		return new cChangeListener();
	}

	/**
	 * Pairs a tree with its scroll-pane tab. The name keys the bundle strings, the
	 * "Trees.<name>.Visible" default, and the menu items (in lower case).
	 */
	protected class cTreeItem
	{
		Component m_scroll;
		WorkspaceTree m_tree;
		String m_sName;
		boolean m_bVisible;
		boolean m_bActive;
		boolean m_bAvailable;

		public cTreeItem(WorkspaceTree tree, String sName)
		{
			m_tree = tree;
			m_scroll = m_tree.getTreeScrollPane();
			m_sName = sName;
		}

		public Component getComponent() { return m_scroll; }
		public WorkspaceTree getTree() { return m_tree; }
		public String getName() { return m_sName; }
		public boolean isVisible() { return m_bVisible; }

		public void setVisible(boolean bVisible)
		{
			// No-op when the state is unchanged. Items start hidden, so a tree that stays hidden
			// is never initialized.
			if (bVisible == m_bVisible)
			{
				return;
			}

			// Add the tree to the tabbed pane
			if (bVisible)
			{
				Workspace workspace = Workspace.getWorkspace();
				// The wait cursor is reset in finally even if initializing or inserting the tree
				// throws.
				workspace.setCursor(Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));
				try
				{
					// Make sure the tree model is swapped in
					m_tree.initialize();
	
					// Computed from the other visible items. This item is skipped whether or not
					// its flag is set yet.
					int nIndex = findInsertIndex(this);
					m_treesTabbedPane.insertTab(bundle.getString(m_sName + ".Title.txt"), m_scroll, nIndex);
					// Selecting the tab fires cChangeListener, which makes this tree the active
					// one.
					m_treesTabbedPane.setSelectedTab(m_scroll);
				}
				finally
				{
					workspace.setCursor(Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ));
				}
			}
			else
			{
				m_treesTabbedPane.removeTab(m_scroll);
				// The tree is released while hidden. Showing it again calls initialize() before
				// the tab is reinserted.
				m_tree.dispose();
			}

			// Set only after the tab change succeeds. If showing throws, the flag and the saved
			// preference stay unchanged.
			m_bVisible = bVisible;

			// Save the changed state
			Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean("Trees."+m_sName+".Visible", bVisible);
		}

		public void initialize(boolean bVisible, boolean bAvailable)
		{
			Workspace workspace = Workspace.getWorkspace();
			XMLMenuBar menuBar = (workspace.getMenuObject()).getMenuBar();
			if (bAvailable)
			{
				workspace.setStatusText(bundle.getString(m_sName + ".Loading.txt"));
				
				m_tree.setDraggingEnabled(true);
				// Dropping is turned off only under change management. Otherwise it is left as the
				// tree set it.
				if (workspace.getChangeManagementState() == Workspace.CHANGEMANAGEMENT_ON)
					m_tree.setDroppingEnabled(false);
				m_tree.setToolTipsEnabled(workspace.getAppDefaultsFile().getPropertyBoolean("Trees.EnableToolTips", false));

				// A saved preference takes precedence over the default bVisible.
				setVisible(workspace.getAppDefaultsFile().getPropertyBoolean("Trees."+m_sName+".Visible", bVisible));
				// The menu check mark follows the actual state, which can differ from the request
				// if it was unchanged.
				menuBar.setSelectedItemsState(m_sName.toLowerCase(), m_bVisible);
			}
			else
			{
				// An unavailable tree stays hidden, with its menu items unchecked and disabled.
				menuBar.setSelectedItemsState(m_sName.toLowerCase(), false);
				menuBar.setItemsState(m_sName.toLowerCase(), bAvailable);
			}
		}
	}
	
	
	protected class cChangeListener implements ChangeListener
	{
		/**
		 * Fired when the active tree tab changes, The old tree must be notified
		 * of the state change if it is active. The new if active, must be update in its state.
		 */
		public void stateChanged(ChangeEvent ce)
		{
			// The old tree is deactivated before the new one is activated. A plugin tab gives a
			// null newTree, so no tree is active.
			WorkspaceTree oldTree = m_treeActive;
			if (m_bActive && oldTree != null)
			{
				oldTree.updateWorkspaceUIComponents(false);
			}
			WorkspaceTree newTree = getSelectedTree();
			m_treeActive = newTree;
			if (m_bActive && newTree != null)
			{
				newTree.updateWorkspaceUIComponents(true);
			}
		}
	}
	
}
