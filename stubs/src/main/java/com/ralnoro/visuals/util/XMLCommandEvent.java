/* Stand-in for the maker's XML menu and tool bar library: the event that carries a menu or tool
 * bar command (a plain string such as "_save_") to the command listeners. */
package com.ralnoro.visuals.util;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

/**
 * A command chosen from a menu bar or tool bar built by {@link XMLMenuBar} or {@link XMLToolBar}.
 * The command string is both {@link #getCommand()} and the action command.
 */
public class XMLCommandEvent extends ActionEvent {

    private static final long serialVersionUID = 1L;

    /**
     * Creates a command event.
     *
     * @param source  the menu item or button that was chosen
     * @param command the command string
     */
    public XMLCommandEvent(Object source, String command) {
        super(source, ACTION_PERFORMED, command);
    }

    /**
     * Returns the command string of the chosen item.
     *
     * @return the command
     */
    public String getCommand() {
        return getActionCommand();
    }

    /**
     * Returns the check box menu item that was chosen (its state is already the new one), or null
     * when the command came from another kind of item or a tool button.
     *
     * @return the check box menu item
     */
    public JCheckBoxMenuItem getMenuItem() {
        return getSource() instanceof JCheckBoxMenuItem ? (JCheckBoxMenuItem) getSource() : null;
    }
}
