package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

/**
 * Configures a new or existing (Sybase) database
 * so that the Sybase tables can be accessed via a SAS engine.
 *
 */
public class SYBASEConnectPanel extends LibraryDetailsPanel {

    /** handle to resource bundle */
    // Static, but only assigned in the constructor, so it stays null until an instance exists.
    static WAdminResource bundle;

    /**
     *    Constructs the SYBASE Connect Panel.
     *
     */
    public SYBASEConnectPanel() {
        // Two field keys, DATABASE and SERVER, and the last argument is true, while the SPDE and
        // SQL Server panels pass false.
        super("SYBASE","DATABASE","SERVER","",true);
        bundle = new WAdminResource(SYBASEConnectPanel.class);
    }
}
