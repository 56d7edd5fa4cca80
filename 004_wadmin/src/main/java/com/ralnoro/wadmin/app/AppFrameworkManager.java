package com.ralnoro.wadmin.app;

import com.ralnoro.workspace.WsSelectionProvider;

/**
 * Keeps application-wide state of the newer editors: which view currently provides the selection
 * the application's menus act on.
 */
public class AppFrameworkManager {

    private static AppFrameworkManager s_instance;

    private WsSelectionProvider m_selectionProvider;

    private AppFrameworkManager() {
    }

    /** @return the one manager of the application */
    public static synchronized AppFrameworkManager getInstance() {
        if (s_instance == null)
            s_instance = new AppFrameworkManager();
        return s_instance;
    }

    /**
     * Set the view whose selection the application acts on; a view sets itself when it becomes
     * active and null when it is deactivated.
     *
     * @param provider the view, or null
     */
    public void setSelectionProvider(WsSelectionProvider provider) {
        m_selectionProvider = provider;
    }
}
