package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Root;

import java.util.ArrayList;

public class WAColumnNotesPropertyTab extends WANotesPropertyTab
{
	/**
	 * The list of notes.
	 */
	protected ArrayList noteList = null;

	/**
	 * The new list of document references.
	 */
	protected ArrayList docList = null;


	/** 
	 * Construct a WAColumnNotesPropertyTab object.
	 * 
	 * @param   rootData    the Root object that is being displayed in
	 *       the property tab.
	 *       
	 * @see WANotesPropertyTab#WANotesPropertyTab(com.ralnoro.metadata.Root)
	 */
	public WAColumnNotesPropertyTab( Root rootData)
	{
		super( rootData);
	} // end of Constructor
	
	
	/*
     * (non-Javadoc)
     * @see com.ralnoro.workspace.WAPanel#doDataExchange(boolean)
     */
	public boolean doDataExchange(boolean fromWidgets) throws MdException
	{
		try
		{
			if ( fromWidgets == false)
			{
				// Loading into widgets needs both panels to succeed; && skips the documents panel
				// if notes fail.
				return m_pnlNotes.doLocalDataExchange( fromWidgets) &&
						m_pnlDocuments.doLocalDataExchange( fromWidgets);
			}
			else
			{
                
                // Saving ignores both results. The lists are captured afterwards, so getNotes()
                // and getDocuments() stay null until the first save.
                m_pnlNotes.doLocalDataExchange( fromWidgets);
                m_pnlDocuments.doLocalDataExchange( fromWidgets);

                noteList = m_pnlNotes.getNotes();
                docList = m_pnlDocuments.getDocuments();
                
				return true;
			}
		}
		finally
		{
			// On every exit, including exceptions, the tab is marked unchanged and its undo
			// history is dropped.
			setDataChanged( false);
			waum.discardAllEdits();
		}
	} // end doDataExchange
	
	public ArrayList getNotes()
	{
		return noteList;
	}
	
	public ArrayList getDocuments()
	{
		return docList;
	}

}
