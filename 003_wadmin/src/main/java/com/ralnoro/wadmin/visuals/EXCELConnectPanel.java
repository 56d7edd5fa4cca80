package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

public class EXCELConnectPanel extends LibraryDetailsPanel {
    static WAdminResource bundle;
    static Class panelClass;

    public EXCELConnectPanel(boolean standalone) {
        this();
    }

    public EXCELConnectPanel() {
        super("EXCEL", "PATH", "VERSION", "", false);
        bundle = new WAdminResource(panelClass == null ? panelClass = com.ralnoro.wadmin.visuals.EXCELConnectPanel.loadClass("com.ralnoro.wadmin.visuals.EXCELConnectPanel") : panelClass);
    }

    /**
     * Internal method to load a class.
     * 
     * @param className
     *            The name of the class to load.
     * @return A <b>Class</b> object.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
