package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.AppServerTab;

/**
 DBMSImporterAppServerTab  wraps the standard AppServer wizard tab.
 */

public class DBMSImporterAppServerTab extends AppServerTab { 
    
    /**
     * Loaded once when the class initialises.
     */
    private static WAdminResource bundle = new WAdminResource(DBMSImporterAppServerTab.class);
} //end DBMSImporterAppServerTab class
