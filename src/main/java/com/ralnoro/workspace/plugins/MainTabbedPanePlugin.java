package com.ralnoro.workspace.plugins;

import com.ralnoro.plugins.PluginInterface;

import java.awt.Component;

import javax.swing.Icon;

/**
 * A plug-in that adds a tab beside the trees of the main window.
 */
public interface MainTabbedPanePlugin extends PluginInterface
{
    /**
     * Returns the tab's title.
     * @return the title
     */
    String getTabTitle();

    /**
     * Returns the tab's component.
     * @return the component
     */
    Component getTab();

    /**
     * Returns the tab's icon.
     * @return the icon, may be null
     */
    Icon getTabIcon();

    /**
     * Returns the tab's tool tip.
     * @return the tool tip, may be null
     */
    String getTabToolTipText();
}
