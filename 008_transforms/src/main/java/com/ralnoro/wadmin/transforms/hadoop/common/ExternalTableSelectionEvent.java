/*
 * An event describing a change to a list of external tables. It carries one of the four type
 * strings, the tables involved, and an untyped extra value whose meaning is left to the sender and
 * receiver.
 */
package com.ralnoro.wadmin.transforms.hadoop.common;

import com.ralnoro.etl.models.data.IExternalTable;

import java.util.EventObject;

public class ExternalTableSelectionEvent extends EventObject
{
	/** Event types. */
	public static final String ADDED		= "added";
	public static final String REMOVED		= "removed";
	public static final String MOVED_UP		= "movedup";
	public static final String MOVED_DOWN	= "moveddown";    
	
	private String m_type;
	/**
	 * Stored as given, without a copy; getTables returns this same array.
	 */
	private IExternalTable[] m_tables;
	private Object m_additionalData;
	
	public ExternalTableSelectionEvent(Object source, String type, IExternalTable[] tables, Object additionalData)
	{
		super(source);
		
		m_type = type;
		m_tables = tables;
		m_additionalData = additionalData;
	}

	public String getType() { return m_type; }
	public IExternalTable[] getTables() { return m_tables; }
	public Object getAddtionalData() { return m_additionalData; }
}
