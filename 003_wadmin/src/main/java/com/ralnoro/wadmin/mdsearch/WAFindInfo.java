/*
 * Holds one searchable item, a metadata type or a repository, with its ID, name, description, used
 * flag and an ordered list of WAFindSelectInfo filter entries. Listeners registered through
 * addWAFindInfoListener hear about changes, but only setUsed sends that notice; every other setter
 * changes state silently. The select string, flags and description getters return 0 or an empty
 * string for an index past the end of the list instead of failing.
 */
package com.ralnoro.wadmin.mdsearch;

import java.util.Vector;

import javax.swing.event.EventListenerList;

public class WAFindInfo {
	String m_strReposID;
	String m_strReposName;
	String m_strID;
	String m_strType;
	String m_strName;
	String m_strDesc;
	String m_strSubTypes;
	int m_pos;
	WAFindCheckNode m_node;
	boolean m_bUsed;
	boolean m_bUseSelect;
	/**
	 * Filter entries in the order they were added. Rows of the filter table and the select loop in
	 * WAFindModel.refreshResults both index into this list.
	 */
	Vector m_vSelect = new Vector();
	
	EventListenerList listenerList = new EventListenerList();
	
	//------------------------------------------------
	// Constructors
	//------------------------------------------------ 
	public WAFindInfo() {
		m_strID = "";
		m_strType = "";
		m_strName = "";
		m_strDesc = "";
		m_bUsed = false;
		m_bUseSelect = false;
		m_strReposID = "";
		m_strReposName = "";
		m_strSubTypes = "";
	}	

	public WAFindInfo(String strID, String strName, String strDesc, boolean bUsed) {
		this();
		m_strName = strName;
		m_strID = strID;
		m_strDesc = strDesc;
		m_bUsed = bUsed;
	}	
	
	public WAFindInfo(String strID, String strName, String strDesc, boolean bUsed, String strSubTypes) {
		this();
		m_strName = strName;
		m_strID = strID;
		m_strDesc = strDesc;
		m_bUsed = bUsed;
		m_strSubTypes = strSubTypes;
	}	
	
	/**
	 * Chains to the four-argument constructor, which itself runs the no-argument one, then adds
	 * the type and repository details.
	 */
	public WAFindInfo(String strReposID, String strReposName,
				      String strType, String strID, String strName, String strDesc,
				      boolean bUsed) {
		this(strID, strName, strDesc, bUsed);
		m_strType = strType;
		m_strReposID = strReposID;
		m_strReposName = strReposName;
	}
	
	/**
	 * Returns the description, so views that render items with toString show it as the label.
	 */
	public String toString() {
		return m_strDesc;
	}
	
	//-----------------------------------------------
	// Node methods
	//-----------------------------------------------
	public WAFindCheckNode getNode() {
		return m_node;
	}
	
	public void setNode(WAFindCheckNode node) {
		m_node = node;
	}
	
	public void setStrSubTypes (String subType){
		m_strSubTypes = subType;
	}
	
	public String getStrSubTypes (){
		return m_strSubTypes;
	}
	//-----------------------------------------------
	// Name, description and position
	//-----------------------------------------------
	public void setName(String name) {
		m_strName = name;
	}
	
	public String getName() {
		return m_strName;
	}
	
	public void setDesc(String desc) {
		m_strDesc = desc;
	}
	
	public String getDesc() {
		return m_strDesc; 
	}
	
	public void setPos(int pos) {
		m_pos = pos;
	}
	
	public int getPos() {
		return m_pos;
	}
	//-----------------------------------------------
	// Methods for Query generation
	//------------------------------------------------ 
	public void setID(String id) {
		m_strID = id;
	}
	
	public String getID() {
		return m_strID;
	}
	
	public void setType(String type) {
		m_strType = type;
	}

	public String getType() {
		return m_strType;
	}
	
	public void setUsed(boolean bUsed) {
		m_bUsed = bUsed;
		// Notifies listeners even when the flag does not change, so WAFindModel.deselectTypes
		// sends one notice per type.
		fireWAFindInfoChanged(this);
	}
	
	public boolean getUsed() {
		return m_bUsed;
	}
	
	public void setUseSelect(boolean bSelect) {
		m_bUseSelect = bSelect;
	}
	
	public boolean getUseSelect() {
		return m_bUseSelect;
	}
	
	//------------------------------------------------
	// Methods for Multi-repository search
	//------------------------------------------------
	
	public void setReposID(String reposID) {
		m_strReposID = reposID;
	}
	
	public String getReposID() {
		return m_strReposID;
	}
	
	public void setReposName(String reposName) {
		m_strReposName = reposName;
	}
	
	public String getReposName() {
		return m_strReposName;
	}
	
	//-----------------------------------------------
	// Methods for filter table
	//------------------------------------------------
	public void clearWAFindSelectInfo() {
		// Installs a fresh empty vector instead of clearing the old one.
		m_vSelect = new Vector();
	}
	
	public WAFindSelectInfo getWAFindSelectInfo(int index) {
		return (WAFindSelectInfo) m_vSelect.get(index);
	}
	
	public void addWAFindSelectInfo(WAFindSelectInfo info) {
		m_vSelect.add(info);
	}
	
	public void setWAFindSelectInfo(int index, WAFindSelectInfo info) {
		// An index at or past the end appends instead of growing the list to that index: with 2
		// entries, a call for index 5 puts the entry at index 2.
		if (m_vSelect.size() <= index)
			m_vSelect.add(info);
		else
			m_vSelect.setElementAt(info, index);
	}
	
	public void removeSelect(int index) {
		m_vSelect.remove(index);
	}
	
	public int getSelectCount() {
		return m_vSelect.size();
	}
	
	/**
	 * Returns 0 for an index past the end; refreshResults only asks for indexes below
	 * getSelectCount.
	 */
	public int getSelectFlags(int index) {
		int ret = 0;
		if(index < m_vSelect.size()) {
			WAFindSelectInfo info = (WAFindSelectInfo) m_vSelect.get(index);
			ret = info.getFlags();
		}
		
		return ret;
	}
	
	public String getSelectString(int index) {
		String m_strSelect = "";
		if(index < m_vSelect.size()) {
			WAFindSelectInfo info = (WAFindSelectInfo) m_vSelect.get(index);
			m_strSelect = info.getSelectString();
		}
		return m_strSelect;
	}
	
	public String getSelectDescription(int index) {
		String m_strSelect = "";
		if(index < m_vSelect.size()) {
			WAFindSelectInfo info = (WAFindSelectInfo) m_vSelect.get(index);
			m_strSelect = info.getSelectDescription();
		}
		return m_strSelect;
	}
	
	// --------------------------------------------------
	//Add listeners, remove listeners, implementation of events 
	//---------------------------------------------------	
	public void addWAFindInfoListener(WAFindInfoListener l) {
		listenerList.add(WAFindInfoListener.class, l);
	}
	
	public void removeWAFindInfoListener(WAFindInfoListener l) {
		listenerList.remove(WAFindInfoListener.class, l);
	}
	
	/**
	 * Listeners are stored as class/listener pairs, so the loop steps back two slots at a time. It
	 * calls the most recently added listener first and skips pairs registered under other classes.
	 */
	protected void fireWAFindInfoChanged(WAFindInfo cnode) {
		// Guaranteed to return a non-null array 
		Object[] listeners = listenerList.getListenerList();
		// Notify interested parties
		for(int i = listeners.length-2; i>=0; i-=2) {
			if( listeners[i] ==WAFindInfoListener.class) {
				((WAFindInfoListener)listeners[i+1]).findInfoChanged(cnode);
			}
		}
	}
}
