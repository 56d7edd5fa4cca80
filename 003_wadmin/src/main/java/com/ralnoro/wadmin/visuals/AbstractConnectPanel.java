/*
 * Base for connection panels. It keeps the library assigned by the caller and the workspace
 * fetched at construction. Its defaults validate and exchange data by returning true and return
 * null schemas, so a subclass overrides only what it displays.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.RelationalSchema;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.Workspace;

abstract public class AbstractConnectPanel extends WAPanel
{
    // Members
	protected SASLibrary m_library = null;
	protected Workspace m_workspace = null;
	/**
	 * AbstractConnectPanel Constructor
	 */
	public AbstractConnectPanel() 
	{
		m_workspace = Workspace.getWorkspace();
	}
	/**
	 * The flag is ignored here; only the workspace lookup runs.
	 */
	public AbstractConnectPanel(boolean alphaDynamicDB ) 
	{
		this();
	}
	public boolean validateData() { return true; }
	public boolean doDataExchange( boolean bSaveData ) throws MdException { return true; }
    /**
     * Both schema getters return null unless a subclass supplies a schema.
     */
    public DatabaseSchema getSchema() throws MdException { return null; }
    public RelationalSchema getSchema2() throws MdException { return null; }
    /**
     * Subclasses read m_library during doDataExchange, so this setter must be called before a
     * load.
     */
    public void setLibrary( SASLibrary m_library )
	{
		this.m_library = m_library;
	}
    /**
     * Returns the current library
     * 
     * @return SASLibrary m_library
     */
    public SASLibrary getLibrary() {
        return m_library;
    }

	public void setSelectionCriteria(String selCrit, String selPage) {
		// Subclasses override as needed
	}
    public void setSASLibraryToSelect(String sasLibraryName) {
        // Subclasses override as needed
    }
}
