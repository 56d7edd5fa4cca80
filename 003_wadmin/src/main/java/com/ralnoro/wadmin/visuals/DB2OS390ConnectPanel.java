package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

public class DB2OS390ConnectPanel extends LibraryDetailsPanel
{
	static WAdminResource bundle;

//***************************************************************************
// DB2OS390ConnectPanel
//***************************************************************************
	/**
	 * Creates the panel for DB2 OS/390 library.
	 */
	public DB2OS390ConnectPanel()
	{
		// Fixed arguments for LibraryDetailsPanel.
		super( "DB2OS390", "SSID", "SERVER", "", true );
		// The static bundle is reassigned by every instance, and only after the superclass
		// constructor returns. Code run from that constructor sees it null on first use.
		bundle = new WAdminResource( DB2OS390ConnectPanel.class );
	}

//***************************************************************************
// DB2OS390ConnectPanel
//***************************************************************************
	/**
	 * Creates the panel for DB2 OS/390 library.
	 * 
	 * @param isServer ignored
	 */
	public DB2OS390ConnectPanel( boolean isServer )
	{
		// Same as the no-argument constructor. isServer is not used.
		this();
	}
}
