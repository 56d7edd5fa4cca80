/*
 * Library connection panel that configures LibraryDetailsPanel with fixed type and field keys; the
 * boolean constructor ignores its flag and behaves like the default one.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

public class TERADATAConnectPanel extends LibraryDetailsPanel
{
    static WAdminResource bundle;
    
    public TERADATAConnectPanel() {
        super("TERADATA", "ACCOUNT", "SERVER", "", true);
        // The bundle is rebuilt on every construction.
        TERADATAConnectPanel.bundle = new WAdminResource(TERADATAConnectPanel.class);
    }
    
    public TERADATAConnectPanel(final boolean b) {
        this();
    }
}
