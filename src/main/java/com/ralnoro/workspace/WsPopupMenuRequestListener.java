package com.ralnoro.workspace;

import java.awt.event.MouseEvent;
import java.util.EventListener;

/**
 * Told when the user asks a component for its popup menu (the platform's popup trigger).
 */
public interface WsPopupMenuRequestListener extends EventListener
{
    /**
     * The user asked for the popup menu.
     * @param e the mouse event of the request
     */
    void popupMenuRequested(MouseEvent e);
}
