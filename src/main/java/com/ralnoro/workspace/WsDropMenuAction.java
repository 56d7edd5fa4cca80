package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;

/**
 * An action that drops down a menu below the button that runs it.
 */
public class WsDropMenuAction extends WsAbstractAction
{
    private JPopupMenu m_mnuDrop;

    /**
     * Creates a drop menu action from a bundle.
     * @param bundle the bundle
     * @param keyBase the key base
     * @param iFlags style flags
     */
    public WsDropMenuAction(WAdminResource bundle, String keyBase, int iFlags)
    {
        super(bundle, keyBase, iFlags);
    }

    /**
     * Sets the menu to drop down.
     * @param menu the menu
     */
    public void setDropMenu(JPopupMenu menu)
    {
        m_mnuDrop = menu;
    }

    /**
     * Returns the menu that drops down.
     * @return the menu, may be null
     */
    public JPopupMenu getDropMenu()
    {
        return m_mnuDrop;
    }

    /**
     * Shows the menu below the component that fired the action.
     * @param e the event
     */
    public void actionPerformed(ActionEvent e)
    {
        if (m_mnuDrop == null || !(e.getSource() instanceof Component))
            return;
        Component source = (Component) e.getSource();
        m_mnuDrop.show(source, 0, source.getHeight());
    }
}
