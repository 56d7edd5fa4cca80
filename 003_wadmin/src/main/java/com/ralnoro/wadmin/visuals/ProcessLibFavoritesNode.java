package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * ProcessLibFavoritesNode.java
 *
 * Description: This class implements the nodes in the Process Library
 *		tree, which contain favorite sets of transforms/macros.
 */

public class ProcessLibFavoritesNode extends ProcessLibFolderNode
{
	Icon m_icon;

	static WAdminResource bundle = new WAdminResource(ProcessLibFavoritesNode.class);

	/**
	 * Favorite nodes are always marked editable, whichever constructor is used.
	 */
	public ProcessLibFavoritesNode(String nodeName)
	{
		super(nodeName);
		setIsEditable(true);
	}

	public ProcessLibFavoritesNode(String nodeName, Icon icon, String toolTip)
	{
		super(nodeName, toolTip);
		setIsEditable(true);
		m_icon = icon;
	}

	/**
	 * Get the icon associated to the folder.
	 * @return returns the icon of the folder node.
	 */
	public Icon getIcon()
	{
		// Falls back to the closed-folder image when no icon was given. This m_icon hides the
		// parent's field of the same name.
		if (m_icon == null)
			m_icon = bundle.getImageIcon("Common.ClosedTree.image"); 

		return m_icon;
	}
}
