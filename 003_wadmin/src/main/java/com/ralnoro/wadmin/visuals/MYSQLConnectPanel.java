package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

/**
 *  Library details panel for MYSQL database connections.
 */
public class MYSQLConnectPanel extends LibraryDetailsPanel {
    static WAdminResource bundle;

    /**
     *  Constructs a MYSQLConnectpanel to obtain database information from the user.
     *
     */
    public MYSQLConnectPanel() {
        // The fixed values are handed to LibraryDetailsPanel, which defines what each one means.
        super("MYSQL", "DATABASE", "SERVER", "", false);
        // The bundle is static but reassigned by every constructor call. Every instance builds it
        // from the same class, so all of them share an equivalent bundle.
        bundle = 
            new WAdminResource(MYSQLConnectPanel.class);
    }

}
