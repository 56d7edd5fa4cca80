package com.ralnoro.wadmin.app;

import com.ralnoro.workspace.WAPropertyTab;

/**
 * A plug-in that adds its own tab to the application's Options dialog (Tools > Options).
 */
public interface ApplicationOptionsPluginInterface {

    /** @return a new tab that shows and edits the plug-in's options */
    WAPropertyTab getApplicationOptionTab();
}
