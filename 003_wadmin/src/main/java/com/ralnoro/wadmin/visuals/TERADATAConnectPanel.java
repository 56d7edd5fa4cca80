package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

/**
 * Library details panel for TERADATA. It passes "ACCOUNT" and "SERVER" with an empty fourth
 * argument to the base.
 */
public class TERADATAConnectPanel extends LibraryDetailsPanel
{
    static WAdminResource bundle;
    static Class class$com$sas$wadmin$visuals$TERADATAConnectPanel;
    
    public TERADATAConnectPanel() {
        super("TERADATA", "ACCOUNT", "SERVER", "", true);
        // The Class is resolved once and cached in the static field. The bundle itself is rebuilt
        // on every construction.
        TERADATAConnectPanel.bundle = new WAdminResource((class$com$sas$wadmin$visuals$TERADATAConnectPanel == null) ? (class$com$sas$wadmin$visuals$TERADATAConnectPanel = class$("com.ralnoro.wadmin.visuals.TERADATAConnectPanel")) : class$com$sas$wadmin$visuals$TERADATAConnectPanel);
    }
    
    /**
     * The flag is ignored, so this matches the no-argument constructor.
     */
    public TERADATAConnectPanel(final boolean b) {
        this();
    }
    
    static Class class$(final String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
