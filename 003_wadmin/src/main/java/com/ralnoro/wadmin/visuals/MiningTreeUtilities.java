package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SoftwareComponent;
import com.ralnoro.metadata.Tree;
import com.ralnoro.workspace.Workspace;

import java.util.ArrayList;
import java.util.List;

/**
* Utilities (Util) for Enterprise Miner trees (MiningTree).
 */
public class MiningTreeUtilities
{
	/**
	* The class identifier of the parent of the tree.
	*/
	private static final String ClassIdentifier = "com.ralnoro.analytics.eminer.EnterpriseMiner";
	
	/**
	* The constructor is private as there is only class methods.
	* As such, it is not possible to instantiate an object of that class
	*/
	private MiningTreeUtilities()
	{	
	  
	}
	
	
	/**
	* Get the root tree (main tree) object for the given repositoryID.
	* This method creates a temporary MdObjectStore which is disposed afterwards.
	* To use an existing MdObjectStore,
	* see the getRoot(String, MdObjectStore) method.
	*
	* @param sRepositoryID
	* @return the root tree object for that repositoryID
	* @throws MdException
	*/
	static public Tree getRoot(String sRepositoryID) throws MdException
	{ 
		Workspace workspace  = Workspace.getWorkspace();
		MdObjectFactory mdof = workspace.getMdObjectFactory();  
		// The store is disposed in the finally block, so it is released whether the query returns
		// or throws.
		MdObjectStore store  = mdof.createObjectStore(null, "MiningTreeUtilities.getRoot");
		try
		{
			return getRoot(sRepositoryID, store);
		}
		finally
		{
			store.dispose();
		}
	}
	
	
	/**
	* Get the root tree (main tree) object for the given repositoryID.
	*
	* @param sRepositoryID
	* @param store
	* @return the root tree object for that repositoryID
	* @throws MdException
	*/
	static public Tree getRoot(String sRepositoryID, MdObjectStore store) throws MdException
	{
		// Build the XMLSelect
		StringBuffer sbXMLSelect = new StringBuffer(100);
		// The search selects only components whose ClassIdentifier equals the constant. The
		// templates name what is read below: the SoftwareTrees of the component and the TreeType
		// of each Tree.
		sbXMLSelect.append("<XMLSelect Search=\"@ClassIdentifier='");
			sbXMLSelect.append(MiningTreeUtilities.ClassIdentifier);
			sbXMLSelect.append("'\"/>");
		sbXMLSelect.append("<Templates>");
			sbXMLSelect.append("<SoftwareComponent><SoftwareTrees/></SoftwareComponent>");
			sbXMLSelect.append("<Tree TreeType=\"\"></Tree>");
		sbXMLSelect.append("</Templates>");
		
		
		// Perform the request
		List list = MetadataUtil.getMetadataObjectsSubset(store, sRepositoryID,
			"SoftwareComponent", 396,
			sbXMLSelect.toString());
		
		// Only one SoftwareComponent is expected
		if (list.isEmpty())
		{
			// No matching component, so there is no root tree. Callers must handle null.
			return null;
		}
		
		// If several components match, only the first in list order is used.
		SoftwareComponent sc = (SoftwareComponent) list.get(0);
		
		// Find the first MiningTree with a TreeType=EnterpriseMinerModels
		List trees = sc.getSoftwareTrees();
		for (int i = 0; i < trees.size(); i++)
		{
			Tree t = (Tree) trees.get(i);
			// The match is case-sensitive, and the first tree in list order wins. A tree whose
			// TreeType is null would throw here.
			if (t.getTreeType().equals("EnterpriseMinerModels"))
			{
				return t;
			}
		}
		
		// The component exists but has no tree of that type, so null is returned as for a missing
		// component.
		return null;
	}
	
	
	/**
	* Get the path to a tree of the given object, beginning with the root tree
	* of the object's repository.
	* If no such path is found, the returned path is empty.
	*
	* @param root
	* @return the path from the root tree to a tree of the given object
	* @throws MdException
	*/
	static public List getPath(Root root) throws MdException
	{
		// This uses the object's own store, which must be an MdObjectStore for the cast to
		// succeed.
		return getPath(root, (MdObjectStore) root.getObjectStore());
	}
	
	
	/**
	* Get the path to a tree of the given object, beginning with the root tree
	* of the object's repository.
	* If no such path is found, the returned path is empty.
	*
	* @param root
	* @param store
	* @return the path from the root tree to a tree of the given object
	* @throws MdException
	*/
	static public List getPath(Root root, MdObjectStore store) throws MdException
	{
		// The repository ID is prefixed with "A0000001." to form the ID passed to getRoot. If no
		// root tree is found, the path is empty.
		Tree tree = getRoot("A0000001."+root.getRepositoryID(), store);
		return (tree == null) ? new ArrayList() : getPath(root, tree, store);
	}
	
	
	/**
	* Get the path to a tree of the given object, beginning with the given tree.
	* If the given tree is not the top of any such path, the returned path is empty.
	*
	* @param root
	* @param tree
	* @return the path in the tree, end with a tree of the given object and begin with the given tree
	* @throws MdException
	*/
	static public List getPath(Root root, Tree tree) throws MdException
	{
		return getPath(root, tree, (MdObjectStore) root.getObjectStore());
	}
	
	/**
	* Get the path to a tree of the given object, beginning with the given tree.
	* If the given object is itself a tree, it is used as the end of the path.
	* If the given tree is not the top of any such path, the returned path is empty.
	*
	* @param root
	* @param tree
	* @param store
	* @return the path in the tree, end with a tree of the given object and begin with the given tree
	* @throws MdException
	*/
	static public List getPath(Root root, Tree tree, MdObjectStore store) throws MdException
	{
		// Build the XMLSelect
		StringBuffer sbXMLSelect = new StringBuffer(80);
		// The template asks for the Name and ParentTree of each Tree, so getPathToRoot can walk up
		// the parent chain.
		sbXMLSelect.append("<Templates>");
			sbXMLSelect.append("<Tree Name=\"\"><ParentTree/></Tree>");
		sbXMLSelect.append("</Templates>");
		
		List oColumns = new ArrayList(1);  // there is only one list
		// A Tree object is linked upward through ParentTree. Any other object is linked to its
		// trees through Trees.
		boolean isTreeType = root.getCMetadataType().equals("Tree");
		if (isTreeType)
		{
			oColumns.add("ParentTree");
		} 
		else
		{
			oColumns.add("Trees");
		}

		// Perform the request
		MetadataUtil.getMetadataAllDepths(root, null, oColumns,
			sbXMLSelect.toString(),
			260);
		
		// Get a copy of the root trees
		List rootTrees;
		if (isTreeType)
		{
			// The given notion is a tree. Use it as root tree
			rootTrees = new ArrayList (1);
			// The object is itself a tree, so it is the only candidate end of a path.
			rootTrees.add(root);
		} 
		else
		{
			// Get the root trees
			rootTrees = root.getTrees();
		}
		
		// Create a path for each root tree
		for (int i = 0; i < rootTrees.size(); i++)
		{
			// Get the path to the root
			List pathToRoot = getPathToRoot ((Tree) rootTrees.get(i));
			// Element 0 is the top-most ancestor. For example, if the object's tree is C, with
			// parent B and grandparent A, the path is [A, B, C], and it is accepted only if A has
			// the same FQID as the given tree. The given tree must be non-null whenever there is
			// at least one candidate.
			if ((((Tree) pathToRoot.get(0)).getFQID()).equals(tree.getFQID()))
			{
				// The first matching root tree wins, and later ones are not checked.
				return pathToRoot;
			}
		}

		// No path found
		return new ArrayList();
	}
	
	/**
	* @param node
	* @return the list of trees from the top-most ancestor down to the given tree
	*/
	private static List getPathToRoot(Tree node) throws MdException
	{
		// The parent chain must end in null, or this loop does not stop.
		List list = new ArrayList(2);
		while (node != null)
		{
			// Inserting at the front keeps the order ancestor first. For example, walking C, then
			// B, then A gives [A, B, C].
			list.add(0, node);
			node = node.getParentTree();
		}
		
		return list;
	}
	
}

// End MiningTreeUtilities
