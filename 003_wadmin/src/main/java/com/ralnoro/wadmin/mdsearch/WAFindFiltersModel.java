/*
 * Swing table model that lists the filter entries of one WAFindInfo, one row per entry, with
 * attribute, condition, value and case-sensitivity columns. Until setFindObject attaches an
 * object, the table has no rows and every cell reads null. Reads and edits both fetch the row's
 * entry with getWAFindSelectInfo. An edit changes that entry and stores it back through
 * setWAFindSelectInfo, and headers come from the resource bundle.
 */
package com.ralnoro.wadmin.mdsearch;

import com.ralnoro.workspace.WAdminResource;

import javax.swing.table.AbstractTableModel;

//A model for use with a JTable that shows wherever conditions are used in the selected types.
class WAFindFiltersModel extends AbstractTableModel {
	static final int COL_ATTR = 0;
	static final int COL_COND = 1;
	static final int COL_VALUE = 2;
	static final int COL_CASE = 3;
	/**
	 * Supplies the localized column headers that getColumnName looks up.
	 */
	WAdminResource bundle = new WAdminResource("com.ralnoro.wadmin.mdsearch.PropertyBundle");    //get the bundle file	
	WAFindInfo findObj = null;	
	
	public WAFindFiltersModel() {
		fireTableStructureChanged();
	}	
	
	//Associates this model with a given type 
	public void setFindObject(WAFindInfo infoObj) {
		// Replacing the object changes the row count, so the whole structure is refired for the
		// JTable to read again.
		findObj = infoObj;
		fireTableStructureChanged();
	}

	public int getColumnCount() { return 4; }
	
	public String getColumnName(int col) {
		String ret = " ";
		switch (col){
		case COL_ATTR: ret = bundle.getString("FindWindow.FilterTable.Columns.Attribute"); break; 
		case COL_COND: ret = bundle.getString("FindWindow.FilterTable.Columns.Condition"); break; 
		case COL_VALUE: ret = bundle.getString("FindWindow.FilterTable.Columns.Value"); break;
		case COL_CASE: ret = bundle.getString("FindWindow.FilterTable.Columns.Case"); break;	
		}
		return ret;
	}
	
	/**
	 * For the first three columns the class is that of row 0's value, or String when that value is
	 * null, as it is while no find object is set. The case column is always Boolean, which a
	 * JTable shows as a check box by default.
	 */
	public Class getColumnClass(int col) {
		Object objValue = null;
		switch (col) {
			case COL_ATTR:
			case COL_COND:
			case COL_VALUE:  objValue = getValueAt(0,col); break;
			case COL_CASE: objValue = new Boolean(false); break;
		}
		return objValue == null ? String.class : objValue.getClass();
	}
	
	public boolean isCellEditable(int row, int col) {
		boolean flag = false;
		switch (col){
		case COL_ATTR: flag = true; break;
		case COL_COND: flag = true; break;
		case COL_VALUE: flag = true; break;
		case COL_CASE:  flag = true; break;
		}
		return flag;
	}
	
	public void setValueAt(Object m_objValue, int row, int col) {
		if(findObj != null) {
			WAFindSelectInfo info = findObj.getWAFindSelectInfo(row);	
			switch(col) {
				case COL_ATTR: info.m_strAttr = (String) m_objValue; break;
				// The condition is stored as a number: text equal to conditionText(0) becomes 0,
				// and any other text becomes 1.
				case COL_COND: if(m_objValue.equals(WAFindSelectInfo.conditionText(0)))
								   info.m_iCondition = new Integer(0);
							   else
							   	   info.m_iCondition = new Integer(1);
							   break;
				case COL_VALUE: info.m_objValue = m_objValue; break;
				case COL_CASE: info.m_bCaseSensitive = ((Boolean) m_objValue).booleanValue(); break;
			}
			
			if(info != null)
				findObj.setWAFindSelectInfo(row, info);
		}
	}
	
	public int getRowCount() { 
		int cnt = 0;
		if(findObj != null) {
			cnt = findObj.getSelectCount();  //count update of filter query selected by user
		}
		return cnt;
	}
	
	public Object getValueAt(int row, int col) { 
		Object value = null;
		
		if(findObj != null) {
			WAFindSelectInfo info = findObj.getWAFindSelectInfo(row);
			switch(col){
				case COL_ATTR: value = info.m_strAttr; break;
				// Converts the stored condition number back to its display text, the reverse of
				// the mapping in setValueAt.
				case COL_COND: value = WAFindSelectInfo.conditionText(info.m_iCondition.intValue()); break;
				case COL_VALUE: value = info.m_objValue; break;
				case COL_CASE: value = new Boolean(info.m_bCaseSensitive); break;
			}
		}
		
		return value;
	}
}
