package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.Group;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SoftwareComponent;
import com.ralnoro.metadata.Tree;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.util.ArrayList;
import java.util.List;

/**
 * CustomTreeUtilities
 * Provides helper methods for custom tree and its associated logical tree. 
 */
public class CustomTreeUtilities {

	// ****************************************************************
	// * Data members
	// ****************************************************************

	private static final WAdminResource bundle = new WAdminResource(
			CustomTreeUtilities.class);

	/**
	 * Every search matches software components by this class identifier.
	 */
	private final static String ClassIdentifier = "com.ralnoro.wadmin.visuals.TheAppWA";

	// ****************************************************************
	// * private constructor
	// ****************************************************************
	private CustomTreeUtilities() {
	}

	// ****************************************************************
	// * static methods
	// ****************************************************************

	/**
	 * @return the root of the logical tree.
	 */
	public static Tree getRoot(String id) throws MdException {
		Workspace.getWorkspace().getMdObjectFactory();
		// The temporary store is disposed in the finally block when the lookup throws or finds no
		// tree; otherwise it stays open for the returned tree.
		MdObjectStore store = MdObjectFactory.createObjectStore(null, "CustomTreeUtilities.getRoot"); //$NON-NLS-1$
		Tree tree = null;
		try {
			tree = getRoot(id, store);
			return tree;
		} finally {
			if (tree == null)
				store.dispose();
		}
	}
	/**
	 * @return the root of the logical tree.
	 */
	public static Tree getRoot(String id, MdObjectStore store) throws MdException {
		// Returns null when there is no component or it has no trees. Only the first tree is used.
		SoftwareComponent comp = getSoftwareComponent(id, store);
		if (comp == null)
			return null;
		List trees = comp.getSoftwareTrees();
		if (trees.isEmpty())
			return null;
		return (Tree) trees.get(0);
	}

	/**
	 * Returns the first software component with the custom tree class identifier.
	 */
	private static SoftwareComponent getSoftwareComponent(String id, MdObjectStore store) throws MdException {
		// The search text is built from constant strings only, so nothing inside it needs
		// escaping.
		StringBuffer xml = new StringBuffer(100);
		xml.append("<XMLSelect Search=\"@ClassIdentifier='"); //$NON-NLS-1$
		xml.append(ClassIdentifier);
		xml.append("'\"/>"); //$NON-NLS-1$
		xml.append("<Templates>"); //$NON-NLS-1$
		xml.append("<SoftwareComponent><SoftwareTrees/></SoftwareComponent>"); //$NON-NLS-1$
		xml.append("<Tree><Groups/></Tree>"); //$NON-NLS-1$
		xml.append("</Templates>"); //$NON-NLS-1$

		List comps = MetadataUtil.getMetadataObjectsSubset(
				store, id,
				"SoftwareComponent", //$NON-NLS-1$
				396,
				xml.toString());
		// Several matches are possible. Only the first is used.
		if (comps.isEmpty())
			return null;
		return (SoftwareComponent) comps.get(0);
	}

	/**
	 * fetches the path from the root to the current roots if they belong to the
	 * trees.
	 */
	public static List getPath(Root root) throws MdException {
		return getPath(root, (MdObjectStore) root.getObjectStore());
	}
	
	/**
	 * fetches the path from the root to the current roots if they belong to the
	 * trees.
	 */
	public static List getPath(Root root, MdObjectStore store) throws MdException {
		// The id is the root's repository id with a fixed prefix, the same form addTree and
		// removeTree use.
		Tree masterTree = getRoot("A0000001." + root.getRepositoryID(),
						store);
		if (masterTree == null)
			return new ArrayList();
		return getPath(root, masterTree, store);
	}
	
	/**
	 * fetches the path from the root to the current roots if they belong to the
	 * trees.
	 */
	public static List getPath(Root root, Tree masterTree) throws MdException {
		return getPath(root, masterTree, (MdObjectStore) root.getObjectStore());
	}

	/**
	 * fetches the path from the root to the current trees
	 */
	public static List getPath(Root child, Tree masterTree, MdObjectStore store) throws MdException {
		// Returns an empty list when the master tree has no groups. Only its first group is used
		// for matching.
		List groups = masterTree.getGroups();
		if (groups.isEmpty())
			return new ArrayList();
		Group group = (Group) groups.get(0);
		StringBuffer xml = new StringBuffer(80);
		xml.append("<Templates>"); //$NON-NLS-1$
		List fields = new ArrayList(1);
		// If the child is itself a Tree, it is the only candidate. Otherwise the trees containing
		// it are searched.
		boolean root = child.getCMetadataType().equals("Tree"); //$NON-NLS-1$
		if (root) {
			fields.add("Groups"); //$NON-NLS-1$
			fields.add("ParentTree"); //$NON-NLS-1$
			xml.append("<Tree Name=\"\"><ParentTree/></Tree>"); //$NON-NLS-1$
		} else {
			fields.add("Trees"); //$NON-NLS-1$
			xml.append("<Tree Name=\"\"><Groups/><ParentTree/></Tree>"); //$NON-NLS-1$
		}
		xml.append("</Templates>"); //$NON-NLS-1$
		// Loads the listed associations and template parts up front, before they are read below.
		MetadataUtil.getMetadataAllDepths(child, null, fields, xml.toString(), 260);
		List trees;
		if (root) {
			trees = new ArrayList(1);
			trees.add(child);
		} else {
			trees = child.getTrees();
		}
		for (int i = 0; i < trees.size(); i++) {
			Tree tree = (Tree) trees.get(i);
			List members = tree.getGroups();
			if (!members.isEmpty()) {
				// Groups are matched by their FQID strings rather than by object identity.
				if (((Group) members.get(0)).getFQID().equals(group.getFQID())) {
					return getPathToRoot(tree);
				}
			}
		}
		return new ArrayList();
	}

	/**
	 * Walks the parent links and inserts each tree at the front, so the root comes first. For
	 * example, A > B > C gives [A, B, C]. A cycle in the parent links would never end.
	 */
	private static List getPathToRoot(Tree tree) throws MdException {
		List result = new ArrayList(2);
		for (; tree != null; tree = tree.getParentTree()) {
			result.add(0, tree);
		}
		return result;
	}

	// ****************************************************************
	// * behavior methods
	// ****************************************************************

	/**
	 * Inserts child as the last subtree in parent
	 * @param parent a tree to insert a child
	 * @param child new child
	 */
	public static void addTree(Tree parent, Tree child) throws MdException {
		// An index of -1 means append at the end.
		addTree(parent, child, -1);
	}

	/**
	 * Inserts child as the subtree number idx in parent
	 * It also registers child in the software component
	 * @param parent a tree to insert a child
	 * @param child new child
	 * @param idx the top children starts with idx=0
	 */
	public static void addTree(Tree parent, Tree child, int idx) throws MdException {
		// The child is added to the component's first group before it is placed under the parent.
		// If the subtree insert fails, the group membership stays.
		SoftwareComponent comp = getSoftwareComponent("A0000001." + parent.getRepositoryID(), (MdObjectStore) parent.getObjectStore()); //$NON-NLS-1$
		if (comp == null)
			throw new MdException(
					bundle.getString("CustomTreeUtilities.NotFoundException.txt")); //$NON-NLS-1$

		List groups = comp.getGroups();
		if (groups.isEmpty())
			throw new MdException(
					bundle.getString("CustomTreeUtilities.CorruptException.txt")); //$NON-NLS-1$
		((Group) groups.get(0)).getMembers().add(child);

		// Any index other than -1 goes straight to List.add(int, Object), which rejects an index
		// that is out of range.
		if (idx == -1)
			parent.getSubTrees().add(child);
		else
			parent.getSubTrees().add(idx, child);
	}

	/**
	 * Removes the tree from the software component and from its parent
	 * @param tree a tree to be removed
	 */
	public static void removeTree(Tree tree) throws MdException {
		SoftwareComponent comp = getSoftwareComponent(
				"A0000001." + tree.getRepositoryID(), (MdObjectStore) tree.getObjectStore()); //$NON-NLS-1$
		if (comp == null)
			throw new MdException(
					bundle.getString("CustomTreeUtilities.NotFoundException.txt")); //$NON-NLS-1$

		List groups = comp.getGroups();
		if (groups.isEmpty())
			throw new MdException(
					bundle.getString("CustomTreeUtilities.CorruptException.txt")); //$NON-NLS-1$
		((Group) groups.get(0)).getMembers().remove(tree);

		// A tree with no parent is only removed from the group.
		Tree parent = tree.getParentTree();
		if (parent != null) {
			parent.getSubTrees().remove(tree);
		}
	}
}
