package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.AppServerTab;

/**
 DBMSImporterAppServerTab  wraps the standard AppServer wizard tab.
 */

public class DBMSImporterAppServerTab extends AppServerTab { 
    
    /**
     * Loaded once when the class initialises; an unknown class name fails with
     * NoClassDefFoundError.
     */
    private static WAdminResource bundle = new WAdminResource(MiscLoadClass("com.ralnoro.wadmin.visuals.DBMSImporterAppServerTab"));
    
	static Class MiscLoadClass(String p_strClassName) {
		Class tempClass;
		try { tempClass = Class.forName(p_strClassName); }
		catch (java.lang.ClassNotFoundException e) { throw new java.lang.NoClassDefFoundError(e.getMessage()); }
		return tempClass;
	}
} //end DBMSImporterAppServerTab class
