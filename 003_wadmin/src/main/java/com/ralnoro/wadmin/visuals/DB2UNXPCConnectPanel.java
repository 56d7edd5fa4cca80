package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

public class DB2UNXPCConnectPanel extends LibraryDetailsPanel {

	static WAdminResource bundle;

	public DB2UNXPCConnectPanel() {
		// The static bundle is reassigned on each construction, so all instances share the most
		// recently created one.
		super("DB2UNXPC", "DATASRC", "", "", true);
		bundle = new WAdminResource(MiscLoadClass(
			"com.ralnoro.wadmin.visuals.DB2UNXPCConnectPanel"));
	}

	public DB2UNXPCConnectPanel(boolean fBorder) {
		this();
	}

    /**
     * Turns a missing class into an unchecked NoClassDefFoundError.
     */
    static Class MiscLoadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

}
