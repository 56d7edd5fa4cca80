package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsTreeNode;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * ProcessLibFolderNode.java
 *
 * Description: This class implements the nodes in the Process Library
 *		tree, which contains subfolders.
 */

public class ProcessLibFolderNode extends WsTreeNode
{
	protected	ImageIcon m_icon = null;
	protected	String  m_sToolTip = "";

	/**
	 * An instance field, so each node creates its own resource bundle.
	 */
	WAdminResource bundle = new WAdminResource(ProcessLibFolderNode.class);

	/**
	 * Uses the default folder tooltip from the resources. The two-argument constructor takes the
	 * caller's tooltip instead.
	 */
	public ProcessLibFolderNode(String nodeName)
	{
		super(nodeName);

		m_icon = bundle.getImageIcon("Common.ClosedTree.image");
		m_sToolTip = bundle.getString("Folder.ToolTip.txt");
	}

	public ProcessLibFolderNode(String nodeName, String toolTip)
	{
		super(nodeName);

		m_icon = bundle.getImageIcon("Common.ClosedTree.image");
		// The tooltip is stored as given, so getToolTip returns a null tooltip unchanged.
		m_sToolTip = toolTip;
	}

	/**
	 * Get the icon associated to the folder.
	 * @return returns the icon of the folder node.
	 */
	public Icon getIcon()
	{
		return m_icon;
	}

	/**
	 * Returns a brief description of the node, which will be displayed
	 * when the mouse is over the node in the tree
	 *
	 * @return returns a brief description of the node
	 */
	public String getToolTip()
	{
		return m_sToolTip;
	}
}
