/*
 * Carries one column change from TextColumnModel to its listeners: the column index plus either
 * the column's begin and end (insert or delete) or its old and new bounds (update). Each
 * constructor fills only its own group of fields, so the getters of the other group return 0.
 */
package com.ralnoro.wadmin.efi2;

import java.util.EventObject;

public class TextColumnModelEvent extends EventObject {

	private int m_iColumn;
	private int m_begin;
	private int m_end;
	private int m_oldBegin;
	private int m_oldEnd;
	private int m_newBegin;
	private int m_newEnd;

	/**
	 * Used for inserts and deletes; the old and new fields stay 0.
	 */
	public TextColumnModelEvent(Object source, int iColumn, int begin, int end) {
	
		super(source);
		m_iColumn = iColumn;
		m_begin = begin;
		m_end = end;
	}
	
	/**
	 * Used for updates; getBegin and getEnd return 0 for this form.
	 */
	public TextColumnModelEvent(Object source, int iColumn, int oldBegin, int oldEnd, int newBegin, int newEnd) {
	
		super(source);
		m_iColumn = iColumn;
		m_oldBegin = oldBegin;
		m_oldEnd = oldEnd;
		m_newBegin = newBegin;
		m_newEnd = newEnd;
	}
	
	public int getColumn() {
	
		return m_iColumn;
	}

	public int getBegin() {
	
		return m_begin;
	}

	public int getEnd() {
	
		return m_end;
	}
	
	public int getNewBegin() {
	
		return m_newBegin;	
	}
	
	public int getNewEnd() {
	
		return m_newEnd;	
	}
	
	public int getOldBegin() {
	
		return m_oldBegin;	
	}
	
	public int getOldEnd() {
	
		return m_oldEnd;	
	}

	public String toString() {
		
		// A non-zero end marks an insert/delete event; otherwise it is an update event
		if (m_end != 0) {
			return super.toString() + ", column=" + m_iColumn + ", begin=" + m_begin + ", end=" + m_end;
		} else {
			return super.toString() + ", column=" + m_iColumn + ", old begin=" + m_oldBegin + ", old end=" + m_oldEnd + ", new begin=" + m_newBegin + ", new end=" + m_newEnd;
		}
	}
}
