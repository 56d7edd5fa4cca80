/*
 * Renders each index tree node with an icon and tooltip chosen by its kind. Root and index nodes
 * show the shared open or closed folder icon depending on whether they are expanded, and column
 * nodes show an icon for their type. Column tooltips come from the node's description and fall
 * back to a bundle text when it is null or empty.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.wadmin.model.IndexTreeNode;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WsColumnMetadataUtil;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class IndexTreeCellRenderer extends DefaultTreeCellRenderer {

    private static WAdminResource bundle = new WAdminResource(IndexTreeCellRenderer.class);
    protected static Icon g_iconOpen     = WorkspaceTree.getOpenedFolderIcon();
	protected static Icon g_iconClosed   = WorkspaceTree.getClosedFolderIcon();

	/**
	 * Basic constructor
	 */
	public IndexTreeCellRenderer() {
		super();
		// This default leaf icon is always replaced, because every branch below calls setIcon.
		setLeafIcon(g_iconClosed);
	}
	
	/* Description copied from interface: TreeCellRenderer
	 * 
	 * Sets the icon and tooltip for the root, index and column nodes.
	 * @return This renderer.
	 */
	public Component getTreeCellRendererComponent(
	            JTree tree,
	    		Object value,
	            boolean sel,
	            boolean expanded,
	            boolean leaf,
	            int row,
	            boolean full) {
	    
	    String tooltip = null;
	    
	    // The superclass call comes first so that the setIcon call further down overrides the icon
	    // it picks.
	    super.getTreeCellRendererComponent(
	            tree,value,sel,
	            expanded,leaf,row,full);

	    Icon icon = null;
	    // Every value must be an IndexTreeNode, or this cast throws a ClassCastException.
	    IndexTreeNode node = (IndexTreeNode)value;
	    
	    if(node.isRoot()){
	        icon    = (expanded ? g_iconOpen : g_iconClosed);
	        tooltip = bundle.getString("IndexTreeCellRenderer.RootNode.ToolTip.txt");
	        
	    }else if(node.isIndex()){
            icon    = (expanded ? g_iconOpen : g_iconClosed);
            tooltip = "";
	    }else{
    	    icon    = WsColumnMetadataUtil.getColumnViewTypeIcon(node.getType());
	        tooltip = node.getDescription();	        
	        
	        if(tooltip == null || tooltip.length() == 0)
	            tooltip = bundle.getString("IndexTreeCellRenderer.ColumnNode.DefaultToolTip.txt");
	    }

	    setToolTipText(tooltip);    
	    setIcon(icon);

		return(this);	
	}
	
}
