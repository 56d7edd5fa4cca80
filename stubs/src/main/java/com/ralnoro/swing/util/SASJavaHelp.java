/* Stand-in for the maker's Swing helpers: the help system handle that dialogs are given to show
 * help topics with. Help books are not shipped, so a topic is shown as its name. */
package com.ralnoro.swing.util;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Shows help topics.
 */
public class SASJavaHelp {

    /**
     * Creates the help handle.
     */
    public SASJavaHelp() {
    }

    /**
     * Shows a help topic (as its book and topic names: no help books ship).
     *
     * @param parent the component the help belongs to
     * @param book   the help book
     * @param topic  the topic
     */
    public void showHelp(Component parent, String book, String topic) {
        JOptionPane.showMessageDialog(parent, "Help: " + book + " / " + topic, "Help",
                JOptionPane.INFORMATION_MESSAGE);
    }
}
