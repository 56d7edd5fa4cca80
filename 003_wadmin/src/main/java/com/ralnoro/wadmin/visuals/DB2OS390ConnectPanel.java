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
		bundle = new WAdminResource( ownClass == null ? (ownClass = classForName( "com.ralnoro.wadmin.visuals.DB2OS390ConnectPanel" )) : ownClass );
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
	
	static Class ownClass;
	static Class classForName( String s )
	{
		try
		{
		    return Class.forName( s );
		}
		catch ( ClassNotFoundException e )
		{
		    throw new NoClassDefFoundError( e.getMessage() );
		} /* end catch */
	} /* static Class classForName( String s ) */
}
