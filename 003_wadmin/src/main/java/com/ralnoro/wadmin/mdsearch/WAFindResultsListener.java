package com.ralnoro.wadmin.mdsearch;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Told of mouse clicks on the find results; commands of its own menu items come back through
 * processCommand (see WAFindAction).
 */
public interface WAFindResultsListener extends EventListener {

    /** A mouse press/release on the results table (popup trigger or click). */
    public void resultsClicked(WAFindResultsMouseClick evt);

    /** A command of a menu item made with WAFindAction(listener, command). */
    public void processCommand(ActionEvent e, String command);
}
