package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsTreeNode;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JOptionPane;

/**
 * Title:       SASLibraryTreeNode
 * Description: This class provides the class definition for the
 *              behavior that is specific to SASLibrary objects
 *              in the tree.
 */
public class SASLibraryTreeNode extends WsDataTreeNode
{
	private static WAdminResource bundle = new WAdminResource (SASLibraryTreeNode.class); // Session's resource bundle.  

	/**
	 * This runs during construction, after the superclass constructor and before m_oObject is set.
	 * An override of createDisplayLibnameAction therefore sees m_oObject as null.
	 */
	protected WsAbstractAction m_actDisplayLibname = createDisplayLibnameAction(); // The display libname action.
	protected SASLibrary m_SASLibrary;
	protected CMetadata m_oObject; // The metadata object that this node represents.

/**
 * Constructs a <code>SASLibraryTreeNode</code>.
 *
 * @param metadataObject The <code>CMetadata</code> object that this node represents.
 */
public SASLibraryTreeNode(CMetadata metadataObject)
{
    super(metadataObject);
    m_oObject = metadataObject;
}

/**
 * createChild
 * @param child The <code>CMetadata</code> object that the child should represent.
 * @return The leaf node representing child.
 */
public WsTreeNode createChild(CMetadata child)
{
    // Tables are leaves, so children are created without allowing children of their own.
    WsDataTreeNode node = WorkspaceTree.createDataTreeNode(child, "com.ralnoro.wadmin.visuals.", "TreeNode");
    node.setAllowsChildren(false);
	return node;
}

/**
 * isValidParentFor
 */
public boolean isValidParentFor(CMetadata oObject)
{
	// If the child is not a PhysicalTable, it can't be a child of this node.
	if(!oObject.getCMetadataType().equals("PhysicalTable"))
		return false;
		
	// A table is only accepted if its repository ID matches the first eight characters of this
	// node's FQID. This check costs no metadata read, so it runs before the store is opened.
	if(!oObject.getRepositoryID().equals(getFQID().substring(0, 8)))
		return false;
		
	Workspace ws = Workspace.getWorkspace();
	MdObjectFactory mdFactory = ws.getMdObjectFactory();
	// A private store for this check. The finally block disposes it on every path, including the
	// early returns.
	MdObjectStore store = MdObjectFactory.createObjectStore();
	PhysicalTable table = (PhysicalTable)MdObjectFactory.createComplexMetadataObject(store, oObject);
	try
	{
		// Read the table's packages to find its library
		String sTable = "<Templates>"
					   + "<SASLibrary>"
					   + "<DeployedComponents/>"
					   + "</SASLibrary>"
					   + "<DatabaseSchema>"
					   + "<UsedByPackages/>"
					   + "</DatabaseSchema>"
					   + "</Templates>";


		Vector v = new Vector ();
		v.add ("TablePackage");

		// The table's packages are read with the same template the library server dialog uses, but
		// with different flags.
		MetadataUtil.getMetadataAllDepths((Root)table, null, v, sTable, 12);
		
		SASLibrary lib = LibraryUtil.findLibraryForTable(table.getTablePackages());
		if(lib == null)
		{
			return false;
		}
		// Finding a library is not enough; it must be the very library this node represents.
		if (!this.getFQID().equals(lib.getFQID()))
		{
			return false;
		}
	}
	catch (MdException me) 
	{
		// A read failure is reported to the user and the table is rejected.
		MessageUtil.displayMetadataExceptionMessage (me, "Accessing");
		return false;
	}
	finally
	{
		store.dispose();
	}
	return true;
}

/**
 * addChildren
 */
public void addChildren ()
{
	Workspace ws = Workspace.getWorkspace();
	MdObjectFactory mdFactory = ws.getMdObjectFactory();
	MdObjectStore store = MdObjectFactory.createObjectStore();
	// A fresh copy of this node's library is built in a temporary store, so reading its tables
	// does not load them into the node's own object.
	SASLibrary lib = (SASLibrary)MdObjectFactory.createComplexMetadataObject(store, null, m_oMetadata.getName(), m_oMetadata.getCMetadataType(), m_oMetadata.getId());
	try
	{
		// Add all of the table metadata type objects.
		AssociationList tables = null;
		// Read the library's tables, through its schema for DBMS libraries
		String sLib = "<Templates>"
					   + "<DatabaseSchema>"
					   + "<Tables/>"
					   + "</DatabaseSchema>"
					   + "</Templates>";


		Vector v = new Vector ();
		v.add ("UsingPackages");
		v.add("Tables");
		MetadataUtil.getMetadataAllDepths(lib, null, v, sLib, 268);
		// DBMS libraries reach their tables through a schema, and only the first using package is
		// consulted. If there is none, tables stays null and no children are added.
		if(lib.getIsDBMSLibname() == 1)
		{
			if(lib.getUsingPackages().size() > 0)
			{
				tables = ((DatabaseSchema)(lib.getUsingPackages().get(0))).getTables();
			}
		}
		else
		{
			tables = lib.getTables();	
		}
		
		if(tables != null)
		{
			for (int i = 0; i < tables.size(); i++)
			{
				Root table = (Root)tables.get(i);
				// Tables from another repository are skipped.
				if(table.getRepositoryID().equals(lib.getRepositoryID()))
				{
					// The temporary store is disposed in finally, so a simple object is made for
					// the node. Its change state and lock are copied so tables checked out by the
					// current user keep that state in the tree.
					Root tbl = (Root)MdObjectFactory.createSimpleMetadataObject(table);
					// Need to set the change state for those already checked out by current user.
					tbl.setChangeState(table.getChangeState());
					tbl.setLockedBy(table.getLockedBy());
					// Create the correct view or editor for the object.
					WsDataTreeNode dataTreeNode = WorkspaceTree.createDataTreeNode(tbl, "com.ralnoro.wadmin.visuals.", "TreeNode");
					dataTreeNode.setAllowsChildren(false);
					m_Model.addChild(dataTreeNode, this);
				}
			}
		}
	}
	catch (MdException exception) 
	{
		MessageUtil.displayMetadataExceptionMessage (exception, "Accessing");
	}
	finally
	{
		store.dispose();
	}
}

/**
 * getPopupMenu
 */
public JPopupMenu getPopupMenu(WAdminResource bundle)
{
	JPopupMenu pm = super.getPopupMenu(bundle);
    
    JMenuItem mi = new JMenuItem(m_actDisplayLibname);
	pm.add(mi);

	return pm;
}

/**
 * updateWorkspaceUIComponents
 */
public void updateWorkspaceUIComponents(boolean bHasFocus)
{
    super.updateWorkspaceUIComponents(bHasFocus);
    
    // The display-libname action is active only while this node has focus.
    m_actDisplayLibname.setActive(bHasFocus);
}

/**
 * onDisplayLibname
 */
public void onDisplayLibname()
{
   Workspace ws = Workspace.getWorkspace();
   MdObjectFactory mdFactory = ws.getMdObjectFactory();
   MdObjectStore store = MdObjectFactory.createObjectStore();
   CMetadata lib = MdObjectFactory.createComplexMetadataObject(store, null, m_oMetadata.getName(), m_oMetadata.getCMetadataType(), m_oMetadata.getId());
   try
	{
	//read the library's metadata for the dialog
	   MetadataUtil.getMetadataAllDepths((Root)lib, null, null, "<TEMPLATES><PhysicalTable><Columns/><TablePackage/></PhysicalTable><SASLibrary><DeployedComponents/><UsingPackages/></SASLibrary></TEMPLATES>", 24972);

	   // Preassigned libraries get an information message naming the library instead of the
	   // libname dialog.
	   if(((SASLibrary)lib).getIsPreassigned() == 1)
	   {
	      MessageUtil.displayMessage(bundle.messageString("SASLibraryTreeNode.Preassigned.fmt", lib.getName()), bundle.getString("SASLibraryTreeNode.Preassigned.Title.txt"), JOptionPane.INFORMATION_MESSAGE);
	   }
	   else
	   {
	      SASLibnameDialog dialog = new SASLibnameDialog((SASLibrary)lib);
	      dialog.show();
	   }
	}
	catch (MdException exception) 
	{
		MessageUtil.displayMetadataExceptionMessage (exception, "Accessing");
	}
	finally
	{
		store.dispose();
	}
}

/**
 * createDisplayLibnameAction
 */
protected WsAbstractAction createDisplayLibnameAction()
{
	return new cDisplayLibnameAction(this);
}

/**
 * Holds the node it was created for, and actionPerformed forwards to that node.
 */
protected static class cDisplayLibnameAction extends WsAbstractAction
{
	private final SASLibraryTreeNode treeNode;
    
/**
 * cDisplayLibnameAction
 */
public cDisplayLibnameAction(SASLibraryTreeNode treeNode)
{
   super(bundle, "SASLibraryTreeNode.DisplayLibname");
   this.treeNode = treeNode;

	setMenuSupportId("displaylibname");

	setHidable(true);
}

/**
 * actionPerformed
 */
public void actionPerformed(ActionEvent event)
{
	treeNode.onDisplayLibname();
}

}

}
