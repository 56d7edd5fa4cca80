package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.Index;

import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class represents a repository wrapper node for a tree index. 
 * It contains: 
 * <ul>
 * <li> a set of standard index properties (clustered, unique, nomiss)
 * <li> a reference to a metadata index
 * <li> a flag the identifies this node as an index type node
 * <li> uses it's node name as the index name
 * </ul>
 *  
 *
 */
public class IndexTreeNode extends DefaultMutableTreeNode {

	/**
	 * constant for the CLUSTERED property name
	 */
	public static final String CLUSTERED = "Clustered";
	/**
	 * constant for the UNIQUE property name
	 */
	public static final String UNIQUE    = "Unique";
	/**
	 * constant for the NOMISS property name
	 */
	public static final String NOMISS    = "NoMiss";
	
	/**
	 * the name of the index node (the index name) 
	 */
	protected String          m_sName;

	/**
	 * set to true for an index, false for a column 
	 */
	protected boolean         m_bIndex;
	
	/**
	 * a reference to the index metadata object if one exists 
	 */
	protected Index        m_oIndex;	 
	
	/**
	 * the set of property/values that define index properties 
	 */
	protected Map             m_mapProperties;

	/**
	 * the column metadata object 
	 */
	protected Column       m_oColumn;	 
	
	/**
	 * the table column type
	 */
	protected String          m_sType;
	
	/**
	 * the table column's description
	 */
	protected String          m_sDescription;
	
	/**
	 * constructor for the index metadata wrapper node
	 * 
	 * @param sIndexName the name of the index
	 */
	public IndexTreeNode(String sIndexName) {
		// Only index nodes get a property map.
		m_sName = sIndexName;
		m_bIndex = true;
		m_mapProperties = new HashMap();
	}

	/**
	 * constructor for the column metadata wrapper node
	 * 
	 * @param sColumnName the name of the column
	 * @param column the column metadata object
	 */
	public IndexTreeNode(String sColumnName, Column column) {
		// A column node has no property map, so calling setProperty() or getProperty() on it
		// throws NullPointerException.
		m_sName = sColumnName;
		m_bIndex = false;
		m_oColumn = column;
	}
	
	/**
	 * change the node name
	 * 
	 * @param sName the new node name
	 */
	public void setName(String sName) {
		m_sName = sName;
	}

	/**
	 * get the node name
	 * 
	 * @return the node name
	 */
	public String getName() {
		return m_sName;
	}

	/**
	 * set the node type (index | column)
	 * 
	 * @param bIndex set to true for index, else false
	 */
	public void setIndex(boolean bIndex) {
		// This overloads setIndex(Index). A boolean argument sets the node kind, while an Index
		// argument, including a null cast to Index, sets the metadata object.
		m_bIndex = bIndex;
	}
	
	/**
	 * return true if the node is an index wrapper node 
	 * 
	 * @return true for Index nodes, else false
	 */
	public boolean isIndex() {
		return m_bIndex;
	}

	/**
	 * add the index wrapper metadata object
	 * 
	 * @param oIndex the metadata object
	 */
	public void setIndex(Index oIndex) {
		m_oIndex = oIndex;
	}

	/**
	 * return the index wrapper object
	 * 
	 * @return the index wrapper object
	 */
	public Index getIndex() {
		return m_oIndex;
	}

	/**
	 * methods that saves away property/value pairs
	 * 
	 * @param sProp the name of the property
	 * @param value the value of the property
	 */
	public void setProperty(String sProp, Object value) {
		// Setting a property again replaces its previous value.
		m_mapProperties.put(sProp, value);
	}
	
	/**
	 * return the value of the named property
	 * 
	 * @param sProp the name of the property
	 * @return the value associated with the named property
	 */
	public Object getProperty(String sProp) {
		// Returns null for a property that was never set.
		return m_mapProperties.get(sProp);
	}

	/**
	 * set the node's column metadata object
	 * 
	 * @param column the column metadata object
	 */
	public void setColumn(Column column) {
		m_oColumn = column;
	}
	
	/**
	 * return the column metadata object that represents this node
	 * 
	 * @return the column metadata object that represents this node
	 */
	public Column getColumn() {
		return m_oColumn;
	}

	/**
	 * set the node's column type
	 * 
	 * @param sType the column type
	 */
	public void setType(String sType) {
		m_sType = sType;
	}
	
	/**
	 * return the tree node's column type
	 * 
	 * @return the type defined for the node (the column)
	 */
	public String getType() {
		return m_sType;
	}

	/**
	 * set the node's column description
	 * 
	 * @param sDescription the node's column description
	 */
	public void setDescription(String sDescription) {
		m_sDescription = sDescription;
	}
	
	/**
	 * return the tree node's column description
	 * 
	 * @return the description defined for the node (the column)
	 */
	public String getDescription() {
		return m_sDescription;
	}

	/**
	 * override the base class implementation to return node name.
	 * 
	 * @return the node name
	 */
	public String toString() {
		// isIndexNameUnique() compares names through this method, and a JTree shows this text as
		// the node label.
		return m_sName;
	}
}
