package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

/**
 * Microsoft SQL Server Connect Panel.
 * <p>
 * SQLSVRConnectPanel allows you to configure a new or existing (SQL Server) database
 * so that the SQL Server Server tables can be accessed via a SAS engine.
 */
public class SQLSVRConnectPanel extends LibraryDetailsPanel {

    /** handle to resource bundle */
    static WAdminResource bundle;

    /**
     * Constructs the SQL Server Connect Panel.
     */
    public SQLSVRConnectPanel() {
        // Only the first field key is given; the other two are empty, unlike the two-field SPDE
        // and Sybase panels.
        super("SQLSVR","DATASRC","","",false);
        // The static bundle is reassigned by every constructed panel and stays null until the
        // first one exists.
        bundle = new WAdminResource(SQLSVRConnectPanel.class);
    }

    /**
     * The showHiddenNodes argument is ignored.
     */
    public SQLSVRConnectPanel(boolean showHiddenNodes) {
        this();
    }
}
