package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.Index;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.util.ArrayList;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This is the tree model for the tree that shows a tables indexes and
 * their columns.
 * It also has methods for updating the tree model from the data and
 * updating the data from the tree model.
 * This class extends DefaultTreeModel and overrides the valueForPathChanged()
 * method. In addition it defines methods that handle moving between
 * the model and the store.
 *
 */
public class IndexTreeModel2 extends DefaultTreeModel {

	/**
	 * the global resource bundle used for localized strings
	 */
	private static WAdminResource bundle = new WAdminResource(IndexTreeModel2.class);
	
	/**
	 * a reference to the metadata table that contains the columns and indexes
	 * displayed in the tree
	 */
	protected PhysicalTable     m_oTable;
	
	/**
	 * a reference to the model that holds the column data of the table
	 */
	protected ColumnsTableModel2 m_mdlColumns;
	
	/**
	 * the number of indexes added so far - used to derive new index names
	 */
	protected int               m_nIndexNodes;
	
	/**
	 * the constructor
	 */
	public IndexTreeModel2() {
		// The root stays null until moveDataToModel() sets one; isIndexNameUnique(),
		// createIndexNode() and moveDataToStore() cast getRoot() and so need that call to have run
		// first.
		super(null);
	}
	
	/**
	 * set the metadata table that contains the colum metadata that
	 * is used to populate the tree 
	 * 
	 * @param oTable the metadata table containing column metadata
	 */
	public void setMetadataTable(PhysicalTable oTable) {
		m_oTable = oTable;
	}

	/**
	 * get the metadata table that is used to populate the tree
	 * 
	 * @return the metadata table associated with the model
	 */
	public PhysicalTable getMetadataTable() {
		return m_oTable;
	}

	/**
	 * set the model that holds the column data for the metadata table
	 * loaded into the tree
	 * 
	 * @param mdlColumns the column model associated with the tree model
	 */
	public void setColumnsTableModel(ColumnsTableModel2 mdlColumns) {
		m_mdlColumns = mdlColumns;
	}

	/**
	 * get the model that holds column data
	 * 
	 * @return the model that contains column data
	 */
	public ColumnsTableModel2 getColumnsTableModel() {
		return m_mdlColumns;
	}

	/**
	 * check if the specified index name is unique, ignoring the
	 * specified node whose index name is changing.
	 * 
	 * @param sIndexName   the index name to test
	 * @param nodeExcept   the node whose index name is changing
	 * @return true if the index name is unique, else false
	 */
	public boolean isIndexNameUnique(String sIndexName, IndexTreeNode nodeExcept) {
		// extract the top level tree node that is the parent node of all indexes
	  	IndexTreeNode rootNode = (IndexTreeNode) getRoot();
	  	
	  	// get the children of that node and check each for the node name
	  	int cIdxChd = rootNode.getChildCount();
	  	// Only the root's direct children, the index nodes, are compared; the comparison is
	  	// case-sensitive and goes through toString(), which returns the node name.
	  	for (int i = 0; i < cIdxChd; i++) {
	  		// get each child node
	  		TreeNode nodeIdxChd = rootNode.getChildAt(i);
	  		
	  		// skip the node whose name is changing
	  		if (nodeIdxChd == nodeExcept) {
				// A null nodeExcept never matches a child, so every index node is compared.
				continue;
	  		}
			if (nodeIdxChd.toString().equals(sIndexName)) {
				return false;
			}
	  	}
		
		return true;
	}

	/**
	 * populate metadata table with columns
	 * 
	 * @throws MdException for metadata related errors
	 */
	public void populateStore() throws MdException {
	}

	/**
	 * this method will load the tree data model from the metadata table
	 * 
	 * @throws MdException for metadata related errors
	 */
	public void moveDataToModel() throws MdException {
		// set an empty root in the model
	  	TreeNode rootNode = createRootNode();
	  	// setRoot() drops the whole previous tree, so expanded or selected paths held by a view no
	  	// longer apply.
	  	setRoot(rootNode);
		
	  	AssociationList listIndexes = m_oTable.getIndexes(false);
		int cIndexes = listIndexes.size();
		for (int i = 0; i < cIndexes; i++) {
			// create a tree node for the current index and save away any
			// additional properties
			Index indexNext = (Index) listIndexes.get(i);
			// The root's children follow the order of the table's index association, and each node
			// keeps its Index so moveDataToStore() can tell existing indexes from new ones.
			IndexTreeNode nodeIndex = createIndexNode(indexNext);
		  	
			// now create child nodes for each index column
			AssociationList listColumns = indexNext.getColumns();
			int cColumns = listColumns.size();
			for (int j = 0; j < cColumns; j++) {
				Column colNext = (Column) listColumns.get(j);
				// This needs m_mdlColumns to be set and to hold a row for every index column,
				// because createColumnNode() returns null for a column it cannot find.
				IndexTreeNode nodeColumn = createColumnNode(colNext);
				insertNodeInto(nodeColumn, nodeIndex, j);
			}
			
			// now add the index node into the root
			insertNodeInto(nodeIndex, (IndexTreeNode) getRoot(), i);
		}
		
		// save away the number of indexes added
		m_nIndexNodes = cIndexes;
	}

	/**
	 * this method will copy the tree data to persistent store (metadata)
	 * 
	 * @throws MdException for metadata related errors
	 */
	public void moveDataToStore() throws MdException {
	  	// keep a copy of the table's original indexes
		AssociationList listIndexes = m_oTable.getIndexes(false);
		// The copy is taken before the association is cleared. Each index still found in a node is
		// removed from it, so after the loop it holds only indexes deleted in the tree, and those
		// are removed from the store.
		ArrayList listIndexesOrg = new ArrayList(listIndexes);

		// clear the indexes association
		listIndexes.removeAllElements();
		
		// process each index in the tree
		IndexTreeNode modelRoot = (IndexTreeNode) getRoot();
		// The order of the root's children becomes the order of the table's index association.
		int cIndexes = modelRoot.getChildCount();
		for (int i = 0; i < cIndexes; i++) {
			IndexTreeNode nodeNext = (IndexTreeNode) modelRoot.getChildAt(i);
			
			// get the index metadata object and update it
			com.ralnoro.metadata.Index indexNext = nodeNext.getIndex();
			// A null Index marks a node made by createIndexNode() with no arguments that has not
			// been saved yet.
			if (indexNext == null) {
				// index is a new index. create a new index
				// whose name is set to the name of the node
				Workspace.getWorkspace().getMdObjectFactory();
				indexNext = (Index) MdObjectFactory.createComplexMetadataObject(
											 (MdObjectStore) m_oTable.getObjectStore(),
												nodeNext.getName(), "Index",
												m_oTable.getRepositoryID());
			} else {
				// index is an existing index. don't remove it 
				listIndexesOrg.remove(indexNext);
			}
			
			// set the name of the index and of the associated index
			// if the name has changed
			String sName = nodeNext.getName();
			// Name and IndexName are written together and only when the name differs, so unchanged
			// indexes are not modified.
			if (!indexNext.getName().equals(sName)) {
				indexNext.setName(sName);
				indexNext.setIndexName(sName);
			}
			
			// clear all the columns from the index & set the new
			// column list from the node's set of children
			AssociationList listColOrg = m_oTable.getColumns(false);
			AssociationList listCols = indexNext.getColumns(false);
			// The index's columns are rebuilt from scratch in child order, so reordering the child
			// nodes reorders the index columns.
			listCols.removeAllElements();
			int cIdxChildren = nodeNext.getChildCount();
			for (int j = 0; j < nodeNext.getChildCount(); j++) {
				IndexTreeNode nodeColumn = (IndexTreeNode) nodeNext.getChildAt(j);
				Column colNext = nodeColumn.getColumn();
				listCols.add(colNext);
			}
			
			// now set the other index properties from a standard set
			// of properties defined and set within the node
			boolean bClustered, bUnique, bNoMiss;
			Boolean boolDefVal;

			// Every index node must hold all three properties as Boolean; both createIndexNode()
			// methods set them, and a missing one makes booleanValue() fail.
			boolDefVal = (Boolean) nodeNext.getProperty(IndexTreeNode.UNIQUE);
			bUnique = boolDefVal.booleanValue();
			boolDefVal = (Boolean) nodeNext.getProperty(IndexTreeNode.NOMISS);
			bNoMiss = boolDefVal.booleanValue();
			boolDefVal = (Boolean) nodeNext.getProperty(IndexTreeNode.CLUSTERED);
			bClustered = boolDefVal.booleanValue();
			
			// update only the index properties that have changed
			if (indexNext.getIsUnique() != (bUnique ? 1 : 0)) {
				indexNext.setIsUnique(bUnique ? 1 : 0);
			}
			if (indexNext.getIsNoMiss() != (bNoMiss ? 1 : 0)) {
				indexNext.setIsNoMiss(bNoMiss ? 1 : 0);
			}
			if (indexNext.getIsClustered() != (bClustered ? 1 : 0)) {
				indexNext.setIsClustered(bClustered ? 1 : 0);
			}
			
			// now add the index to the index list
			listIndexes.add(indexNext);
		}
	
		// clearout all removed indexes from the metadata store
		MdObjectStore osTable = (MdObjectStore) m_oTable.getObjectStore();
		// This runs after all nodes are processed, so only indexes matched by no node are removed.
		osTable.removeObjectsFromStore(listIndexesOrg);
	}

	/**
	 * create a root node for the tree
	 * 
	 * @return a root tree node
	 */
	protected TreeNode createRootNode() {
		// The root is an index-type node with an empty name; it is never one of its own children,
		// so isIndexNameUnique() never compares it.
		return new IndexTreeNode("");
	}
	
	/**
	 * create and return a new index node 
	 * 
	 * @return a newly created and initialized index node
	 */
	public IndexTreeNode createIndexNode() {
		// get a unique index name for the new index
		String sIndexName;
		boolean bUnique;
	  	// The counter is incremented before each try and is never reset here. For example, after
	  	// two indexes are loaded the first try uses 3, and if that name is taken the next try uses
	  	// 4.
	  	do {
			sIndexName = bundle.messageString("IndexTreeModel2.NewIndexName.fmt",
												new Integer(++m_nIndexNodes));
	  		bUnique = isIndexNameUnique(sIndexName, null);
	  	} while (!bUnique);

	  	// create a node for the index and set a set of index properties
	  	// in the node.
	  	IndexTreeNode nodeIndex = new IndexTreeNode(sIndexName);
	  	// A null Index tells moveDataToStore() to create a new metadata index for this node.
	  	nodeIndex.setIndex((Index) null);
		nodeIndex.setProperty(IndexTreeNode.CLUSTERED, new Boolean(false));
		nodeIndex.setProperty(IndexTreeNode.UNIQUE,    new Boolean(false));
		nodeIndex.setProperty(IndexTreeNode.NOMISS,    new Boolean(false));
		
		return nodeIndex;
	}

	/**
	 * given an index metadata object, the method creates and returns
	 * an index tree node. set's also index properties and save away
	 * extra data.
	 * 
	 * @param indexNext the index metadata object
	 * @return an index node (an index metadata object wrapper) 
	 */
	protected IndexTreeNode createIndexNode(Index indexNext) {
		// create a node object wrapper & save away the index properties
		IndexTreeNode nodeIndex = new IndexTreeNode(indexNext.getName());
		// Nonzero metadata flag values map to true.
		nodeIndex.setProperty(IndexTreeNode.CLUSTERED, new Boolean(indexNext.getIsClustered() != 0));
		nodeIndex.setProperty(IndexTreeNode.UNIQUE,    new Boolean(indexNext.getIsUnique() != 0));
		nodeIndex.setProperty(IndexTreeNode.NOMISS,    new Boolean(indexNext.getIsNoMiss() != 0));
		nodeIndex.setIndex(indexNext);
		
		return nodeIndex;
	}

	/**
	 * create an index column tree node
	 * 
	 * @param column the column metadata object
	 * @return newly created column wrapper node, or null if the column
	 *         is not in the columns model
	 */
	public IndexTreeNode createColumnNode(Column column) {
		// find the row in the columns model that matches the specified column
		int iRow = m_mdlColumns.findColumnsRow(column);
		// -1 means the columns model has no row for this column.
		if (iRow == -1) {
			return null;
		}
	  	
		// get the index column's properties at iRow
	  	String sName        = (String) m_mdlColumns.getValueAt(iRow, ColumnsTableModel2.NAME_COL);
	  	// The type and description are read as well; the casts require String values there.
	  	String sType        = (String) m_mdlColumns.getValueAt(iRow, ColumnsTableModel2.TYPE_COL);
	  	String sDescription = (String) m_mdlColumns.getValueAt(iRow, ColumnsTableModel2.DESC_COL);

	  	// create a node for the column and pass in the column metadata object
	  	IndexTreeNode nodeColumn = new IndexTreeNode(sName, column);
	  	nodeColumn.setType(sType);
	  	nodeColumn.setDescription(sDescription);
		nodeColumn.setColumn(column);
		
		return nodeColumn;
	}

	/**
	 * change the index's node name
	 * 
	 * @param tpath the tree path of the node to change
	 * @param obj the new node name
	 */
	public void valueForPathChanged(TreePath tpath, Object obj) {
		// The cast requires the editor to supply a String. Uniqueness is not checked here.
		String sName = (String) obj;
		
		// get the node to rename
		IndexTreeNode nodeIndex = (IndexTreeNode) tpath.getLastPathComponent();
		// An unchanged name returns early, so listeners get no nodeChanged event.
		if (nodeIndex.getName().equals(sName)) {
			return;
		}
		
		// update the node's name
		nodeIndex.setName(sName);
	
		// notify listeners that the model has changed for this node
		nodeChanged(nodeIndex);
	}
}
