/*
 * Builds a workspace tree node that lists the repository metadata objects of one type as its
 * children. The list can be narrowed by an XMLSELECT search that picks objects and by a second
 * search whose matches are taken out again. addChildren gets the filtered list from
 * getListOfObjects and turns each object into a child through createChild. isValidParentFor reuses
 * the same list to decide whether an object belongs under this node. A popup New action calls
 * onNew, which opens a wizard or a property view for a new untitled object of the node's type.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.ProjectUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.WsViewFactory;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class InventoryTreeNode extends WsTreeNode
{
	private static WAdminResource bundle = new WAdminResource(InventoryTreeNode.class);
	protected String m_sReposId;
	protected String m_sType;
	protected String m_sAddXMLSelect;
	protected String m_sRemoveXMLSelect;
	/**
	 * Passed to each child made by createChild as its allowsChildren flag, so it must be set
	 * before addChildren runs to affect those children.
	 */
	protected boolean m_bAllowsGrandChildren;
	protected WsAbstractAction m_actNew;

	public InventoryTreeNode(String sName, String sType, String sReposId)
	{
		this(sName, sType, sReposId, null);
	}

	public InventoryTreeNode(String sName, String sType, String sReposId, String sAddXMLSelect)
	{
		this(sName, sType, sReposId, sAddXMLSelect, null);
	}

	public InventoryTreeNode(String sName, String sType, String sReposId, String sAddXMLSelect, String sRemoveXMLSelect)
	{
		super(sName);
		this.m_sType = sType;
		this.m_sReposId = sReposId;
		this.m_sAddXMLSelect = sAddXMLSelect;
		this.m_sRemoveXMLSelect = sRemoveXMLSelect;
		setDragSource(false);
		// createNewAction is called from the constructor, so a subclass override runs before that
		// subclass's own field initializers.
		this.m_actNew = createNewAction();
	}

	public void setAllowsGrandChildren(boolean bAllow)
	{
		this.m_bAllowsGrandChildren = bAllow;
	}

	public boolean allowsGrandChildren()
	{
		return this.m_bAllowsGrandChildren;
	}

	public void addChildren()
	{
		// A null list means the read failed and the error has already been shown, so no children
		// are added.
		List metaObjects = getListOfObjects();
		if (metaObjects == null)
		{
			return;
		}
		int numObjects = metaObjects.size();
		for (int i = 0; i < numObjects; i++)
		{
			CMetadata meta = (CMetadata)metaObjects.get(i);
			addChild(createChild(meta));
		}
	}

	protected List getListOfObjects()
	{
		List metaObjects = null;
		String optionsString = "";
		// Without an add search the query uses one restriction value and an empty option string;
		// with one it uses a different value plus the XMLSELECT option, and either branch
		// overwrites both defaults.
		int restriction = 264;
		try
		{
			if (this.m_sAddXMLSelect == null)
			{
				restriction = 264;
				optionsString = "";
			}
			else
			{
				restriction = 392;
				optionsString = generateXMLSelectOptionString(this.m_sAddXMLSelect);
			}
			metaObjects = MetadataUtil.getMetadataObjects(this.m_sReposId, this.m_sType, restriction, optionsString);
			if (this.m_sRemoveXMLSelect != null)
			{
				// Removal works by FQID: for each object from the remove search, only the first
				// entry in the main list with that FQID is dropped.
				List destObjects = MetadataUtil.getMetadataObjects(this.m_sReposId, this.m_sType, 128, generateXMLSelectOptionString(this.m_sRemoveXMLSelect));
				int numObjects = destObjects.size();
				for (int i = 0; i < numObjects; i++)
				{
					String fqid = ((CMetadata)destObjects.get(i)).getFQID();
					int length = metaObjects.size();
					for (int j = 0; j < length; j++)
					{
						CMetadata obj = (CMetadata)metaObjects.get(j);
						if (obj.getFQID().equals(fqid))
						{
							// The break is needed because removing an entry shifts the later ones,
							// and the cached length would otherwise run past the end.
							metaObjects.remove(j);
							break;
						}
					}
				}
			}
		}
		catch (MdException mde)
		{
			// Any metadata error, including one from the removal query, is shown to the user and
			// returned as a null list rather than a partial one.
			MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
			return null;
		}
		return metaObjects;
	}

	protected String generateXMLSelectOptionString(String sSearch)
	{
		StringBuffer buffer = new StringBuffer();
		// For the search text abc the result is <XMLSELECT Search="abc"/>, and the text is
		// inserted unchanged.
		buffer.append("<XMLSELECT Search=\"").append(sSearch).append("\"/>");
		return buffer.toString();
	}

	public boolean isValidAncestorFor(CMetadata metaObject)
	{
		return (this.m_sType.equals("SASLibrary")) && (metaObject.getCMetadataType().equals("PhysicalTable"));
	}

	public boolean isValidParentFor(CMetadata metaObject)
	{
		String objectType = metaObject.getCMetadataType();
		if (!this.m_sType.equals(objectType))
		{
			return false;
		}
		// With neither search set, every object of the node's type qualifies. Otherwise membership
		// is checked against a fresh repository query, so each call reads the repository and a
		// read failure counts as not valid.
		if ((this.m_sAddXMLSelect == null) && (this.m_sRemoveXMLSelect == null))
		{
			return true;
		}
		String destFQID = metaObject.getFQID();
		List metaObjects = getListOfObjects();
		if (metaObjects == null)
		{
			return false;
		}
		int numObjects = metaObjects.size();
		for (int i = 0; i < numObjects; i++)
		{
			CMetadata obj = (CMetadata)metaObjects.get(i);
			if (obj.getFQID().equals(destFQID))
			{
				return true;
			}
		}
		return false;
	}

	public WsTreeNode createChild(CMetadata metaObject)
	{
		WsTreeNode node = WorkspaceTree.createDataTreeNode(metaObject, "com.ralnoro.wadmin.visuals.", "TreeNode");
		node.setAllowsChildren(allowsGrandChildren());
		return node;
	}

	public void updateWorkspaceUIComponents(boolean bActive)
	{
		this.m_actNew.setActive(bActive);
	}

	public JPopupMenu getPopupMenu(WAdminResource resource)
	{
		JPopupMenu menu = super.getPopupMenu(resource);
		menu.add(new JMenuItem(this.m_actNew));
		return menu;
	}

	public void onNew()
	{
		boolean create = true;
		if (ProjectUtil.isCheckoutableObject(this.m_sType))
		{
			NewObjectWizard dlg = new NewObjectWizard(Workspace.getWorkspace(), bundle.getString("NewObjectWizard.tab1Title.txt"), this.m_sType, "");
			// The fallback creation below runs when the type is not checkout-able, or when the
			// wizard reports that it was not successfully initialized.
			create = !dlg.isSuccessfullyInitialized();
		}
		if (create)
		{
			Workspace.getWorkspace().getMdObjectFactory();
			// the first 9 characters of the repository id are a prefix
			CMetadata newObject = MdObjectFactory.createComplexMetadataObject(MdObjectFactory.createObjectStore(), null, bundle.getString("Common.Untitled.txt"), this.m_sType, this.m_sReposId.substring(9), null);
			// Passes the visuals package and a View suffix, in the same way that createChild
			// passes the package and a TreeNode suffix.
			WsViewFactory.showPropertyView(newObject, "com.ralnoro.wadmin.visuals.", "View");
		}
	}

	protected WsAbstractAction createNewAction()
	{
		return new cNewAction(this);
	}

	protected static class cNewAction extends WsAbstractAction
	{
		private final InventoryTreeNode owner;

		public cNewAction(InventoryTreeNode owner)
		{
			super(InventoryTreeNode.bundle, "Tree.PopupMenu.New", true);
			this.owner = owner;
			setMenuSupportId("new");
			// New is disabled for Report and OLAPSchema nodes and starts enabled for every other
			// type, while updateWorkspaceUIComponents separately toggles the action's active
			// state.
			setEnabled((!owner.m_sType.equals("Report")) && (!owner.m_sType.equals("OLAPSchema")));
		}

		public void actionPerformed(ActionEvent e)
		{
			this.owner.onNew();
		}
	}
}
