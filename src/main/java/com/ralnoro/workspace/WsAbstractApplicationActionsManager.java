package com.ralnoro.workspace;

import javax.swing.JPopupMenu;

/**
 * Collects the application's contextual actions and builds the popup menus of the contexts.
 */
public interface WsAbstractApplicationActionsManager
{
    /**
     * An action that is offered only in the contexts it suits.
     */
    interface ContextualAction
    {
        /**
         * Tells whether the action is offered in a context.
         * @param context the context
         * @return true when it suits the context
         */
        boolean isValidForContext(WsActionContextInterface context);
    }

    /**
     * Builds the popup menu of a context from the active actions that suit it.
     * @param context the context
     * @return the menu
     */
    JPopupMenu createPopupMenuFor(WsActionContextInterface context);
}
