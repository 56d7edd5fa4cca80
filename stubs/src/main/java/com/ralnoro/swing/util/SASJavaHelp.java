/* Stand-in for the maker's Swing helpers: the help system handle that dialogs are given to show
 * help topics with. Help books are not shipped and no dialog asks for a topic. */
package com.ralnoro.swing.util;

/**
 * The help handle a dialog is given.
 */
public class SASJavaHelp {

    /**
     * Creates the help handle.
     */
    public SASJavaHelp() {
    }
}
