package com.ralnoro.workspace;

import javax.swing.JPopupMenu;

/**
 * What a contextual action is offered for: the kind of place (e.g. a diagram) and the objects
 * selected there.
 */
public interface WsActionContextInterface
{
    /**
     * Returns the selected objects of the context.
     * @return the objects, never null
     */
    Object[] getSelectedObjects();

    /**
     * Returns the kind of the context, e.g. "DiagramTab".
     * @return the kind
     */
    String getType();

    /**
     * Adds the context's own items to a popup menu being built for it.
     * @param menu the menu
     */
    void addContextMenuItems(JPopupMenu menu);
}
