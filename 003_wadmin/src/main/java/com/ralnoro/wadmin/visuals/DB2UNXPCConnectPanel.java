/*
 * Passes the fixed arguments "DB2UNXPC" and "DATASRC" to its library details parent; the flag
 * constructor ignores its argument and delegates to the default one.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

public class DB2UNXPCConnectPanel extends LibraryDetailsPanel {

	static WAdminResource bundle;

	public DB2UNXPCConnectPanel() {
		super("DB2UNXPC", "DATASRC", "", "", true);
		bundle = new WAdminResource(DB2UNXPCConnectPanel.class);
	}

	public DB2UNXPCConnectPanel(boolean fBorder) {
		this();
	}

}
