package com.ralnoro.wadmin.plugins;

import com.ralnoro.plugins.PluginInterface;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * A plug-in that adds an entry to the shortcut bar, to its menu, or to both.
 */
public interface ShortcutInterface extends PluginInterface {

    /** Location: a button on the shortcut bar. */
    int SHORTCUT_BAR = 1;
    /** Location: an item of the shortcuts menu. */
    int SHORTCUT_MENU = 2;
    /** Location: both a button and a menu item. */
    int SHORTCUT_BAR_AND_MENU = 4;

    /** @return the name shown on the shortcut bar */
    String getName();

    /** @return the large icon shown on the shortcut bar */
    Icon getLargeIcon();

    /** @return where the shortcut goes: SHORTCUT_BAR, SHORTCUT_MENU or SHORTCUT_BAR_AND_MENU */
    int getLocations();

    /** @return the menu item of the shortcut, for the SHORTCUT_MENU location */
    JMenuItem getMenuItem();

    /** Called when the user selects the shortcut on the bar. */
    void onSelected();
}
