/* Stand-in for the maker's XML menu and tool bar library: the receiver of menu and tool bar
 * commands. */
package com.ralnoro.visuals.util;

/**
 * Receives the commands of an {@link XMLMenuBar} or {@link XMLToolBar}.
 */
public interface XMLCommandListener {

    /**
     * Called when a menu item or tool button is chosen.
     *
     * @param event the command event; its command names what was chosen
     */
    void processCommand(XMLCommandEvent event);
}
