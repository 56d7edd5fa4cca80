/*
 * Holds the command strings of the main window's menu and tool bar, grouped by menu, and the
 * zero-based positions of the built-in shortcut bar items. The class is abstract and declares no
 * behaviour of its own; it gives a listener class that implements XMLCommandListener one shared
 * set of names to compare incoming commands against. Each command string here differs from every
 * other one, so one listener can tell any two menu items apart.
 */
package com.ralnoro.workspace;

import com.ralnoro.visuals.util.XMLCommandListener;

/**
 * Base of the listener that carries out the commands of the main window's menu and tool bar.
 * A command is the id of its menu item wrapped in underscores (the menu definition's default):
 * the item with id "closeall" sends "_closeall_". The constants below are the commands of the
 * main menu; the SHORTCUTS_ codes are the positions of the built-in shortcut bar items.
 */
public abstract class MenuCommandListener implements XMLCommandListener
{
    // File menu
    public static final String FILE_NEW_CMD = "_new_";
    /**
     * Following the menu definition's default, each value is the item id between underscores.
     * Renaming an item id therefore means changing the value here, because only the value, never
     * the constant name, is matched against the menu.
     */
    public static final String FILE_OPEN_CMD = "_open_";
    public static final String FILE_CLOSE_CMD = "_close_";
    /**
     * This value differs from WINDOW_CLOSEALL_CMD ("_windowcloseall_"), so the File and Window
     * menus' Close All items arrive as two separate commands.
     */
    public static final String FILE_CLOSEALL_CMD = "_closeall_";
    public static final String FILE_NEWOBJECT_CMD = "_newboject_";
    public static final String FILE_NEWWORKSPACE_CMD = "_newworkspace_";
    public static final String FILE_OPENWORKSPACE_CMD = "_openworkspace_";
    public static final String FILE_SAVE_CMD = "_save_";
    public static final String FILE_SAVEALL_CMD = "_saveall_";
    public static final String FILE_PAGESETUP_CMD = "_pagesetup_";
    public static final String FILE_PRINT_CMD = "_print_";
    public static final String FILE_EXIT_CMD = "_exit_";

    // Edit menu
    public static final String EDIT_UNDO_CMD = "_undo_";
    /**
     * This value is distinct from the change-management "_undocheckout_", so undoing an edit and
     * undoing a checkout never reach the same handler.
     */
    public static final String EDIT_REDO_CMD = "_redo_";
    public static final String EDIT_CUT_CMD = "_cut_";
    public static final String EDIT_COPY_CMD = "_copy_";
    /**
     * The change-management copy and delete use "_copyobject_" and "_destroy_", which keeps these
     * clipboard and edit commands apart from the repository ones.
     */
    public static final String EDIT_PASTE_CMD = "_paste_";
    public static final String EDIT_DELETE_CMD = "_delete_";
    public static final String EDIT_SELECTALL_CMD = "_selectall_";
    public static final String EDIT_CLEARMESSAGE_CMD = "_clearmessage_";

    // Change management menu
    public static final String CHANGEMGMT_CHECKOUT_CMD = "_checkout_";
    public static final String CHANGEMGMT_CHECKIN_CMD = "_checkin_";
    /**
     * The value puts "undo" first while the constant name puts it last. Only the value has to
     * match the menu item's id.
     */
    public static final String CHANGEMGMT_CHECKOUTUNDO_CMD = "_undocheckout_";
    public static final String CHANGEMGMT_LOCK_CMD = "_lock_";
    public static final String CHANGEMGMT_UNLOCK_CMD = "_unlock_";
    public static final String CHANGEMGMT_FETCH_CMD = "_fetch_";
    public static final String CHANGEMGMT_COPY_CMD = "_copyobject_";
    public static final String CHANGEMGMT_DELETE_CMD = "_destroy_";
    public static final String CHANGEMGMT_GROUP_CMD = "_group_";
    public static final String CHANGEMGMT_ADDPROJECT_CMD = "_addtoproject_";
    public static final String CHANGEMGMT_SHOWHISTORY_CMD = "_history_";

    // View menu
    public static final String VIEW_SHORTCUTBAR_CMD = "_shortcutbar_";
    /**
     * Unlike its neighbours, this value ends in "menu", so the item id must be
     * "overviewwindowmenu", not "overviewwindow".
     */
    public static final String VIEW_OVERVIEWWINDOW_CMD = "_overviewwindowmenu_";
    public static final String VIEW_MESSAGEWINDOW_CMD = "_messagewindow_";
    public static final String VIEW_WAREHOUSETREE_CMD = "_warehousetree_";
    public static final String VIEW_PROJECTSTREE_CMD = "_projectstree_";
    public static final String VIEW_INVENTORYTREE_CMD = "_inventorytree_";
    public static final String VIEW_METADATATREE_CMD = "_metadatatree_";
    public static final String VIEW_PROCESSLIBRARYTREE_CMD = "_processlibrarytree_";
    public static final String VIEW_REFRESH_CMD = "_refresh_";
    /**
     * "_refreshall_" is a separate command from "_refresh_", even though one value starts with the
     * other's id.
     */
    public static final String VIEW_REFRESHALL_CMD = "_refreshall_";

    // Tools menu
    public static final String TOOLS_FIND_CMD = "_findreplace_";
    public static final String TOOLS_MDADMIN_CMD = "_mdadmin_";
    public static final String TOOLS_EDITOR_CMD = "_editor_";
    public static final String TOOLS_SOURCEDESIGNER_CMD = "_sourcedesigner_";
    public static final String TOOLS_METADATAIMPORTER_CMD = "_metadataimporter_";
    public static final String TOOLS_METADATAEXPORTER_CMD = "_metadataexporter_";
    public static final String TOOLS_COBOLCOPYBOOKIMPORT_CMD = "_cobolcopybookimport_";
    public static final String TOOLS_SEIBEL_CMD = "_seibel_";
    public static final String TOOLS_CONFIGURESTATUS_CMD = "_configurestatus_";
    public static final String TOOLS_JOBSTATUSMANAGER_CMD = "_jobstatusmanager_";
    public static final String TOOLS_OPTIONS_CMD = "_options_";
    public static final String TOOLS_TRANSFORMG_CMD = "_transformg_";
    public static final String TOOLS_TRANSFORMI_CMD = "_transformi_";
    /**
     * These four commands carry the "shortcuts" prefix, which keeps them from matching the plain
     * Tools commands; for example, "_shortcutssourcedesigner_" is not "_sourcedesigner_".
     */
    public static final String TOOLS_SHORTCUTS_CONFIGURE_CMD = "_shortcutsconfigure_";
    public static final String TOOLS_SHORTCUTS_SOURCEDESIGNER_CMD = "_shortcutssourcedesigner_";
    public static final String TOOLS_SHORTCUTS_PROCESSDESIGNER_CMD = "_shortcutsprocessdesigner_";
    public static final String TOOLS_SHORTCUTS_TARGETDESIGNER_CMD = "_shortcutstargetdesigner_";

    // Window menu
    public static final String WINDOW_CASCADE_CMD = "_cascade_";
    public static final String WINDOW_TILEH_CMD = "_tilehorizontal_";
    public static final String WINDOW_TILEV_CMD = "_tilevertical_";
    public static final String WINDOW_CLOSEALL_CMD = "_windowcloseall_";

    // Help menu
    public static final String HELP_CONTENTS_CMD = "_helpcontents_";
    public static final String HELP_SHOW_TIP_OF_DAY_CMD = "_tipofday_";
    /**
     * These Help constants lack the _CMD suffix but are command strings of the same
     * underscore-wrapped form.
     */
    public static final String HELP_CLEAR_CACHE = "_clearcache_";
    public static final String HELP_VIEW_ROADMAPS = "_roadmaps_";
    public static final String HELP_DUMP_STORES = "_dumpstores_";
    public static final String HELP_ABOUT_CMD = "_about_";

    // positions of the built-in items of the shortcut bar
    public static final int SHORTCUTS_SOURCEDESIGNER_CODE = 0;
    public static final int SHORTCUTS_METADATAIMPORTER_CODE = 1;
    public static final int SHORTCUTS_METADATAEXPORTER_CODE = 2;
    public static final int SHORTCUTS_PROCESSDESIGNER_CODE = 3;
    public static final int SHORTCUTS_TARGETDESIGNER_CODE = 4;
    public static final int SHORTCUTS_CONFIGURE_CODE = 5;
}
