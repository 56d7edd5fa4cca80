/*
 * Sets up a LibraryDetailsPanel with EXCEL, PATH and VERSION; the boolean constructor ignores its
 * argument and delegates to the no-argument one.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

public class EXCELConnectPanel extends LibraryDetailsPanel {
    static WAdminResource bundle;

    public EXCELConnectPanel(boolean standalone) {
        this();
    }

    public EXCELConnectPanel() {
        super("EXCEL", "PATH", "VERSION", "", false);
        bundle = new WAdminResource(EXCELConnectPanel.class);
    }
}
