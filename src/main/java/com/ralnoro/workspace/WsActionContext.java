package com.ralnoro.workspace;

import javax.swing.JPopupMenu;

/**
 * A context whose selection is that of a selection provider; it adds no menu items of its own.
 */
public class WsActionContext implements WsActionContextInterface
{
    private final String m_sType;

    private final WsSelectionProvider m_source;

    /**
     * Creates a context.
     * @param sType the kind of the context
     * @param source the provider of the selection
     */
    public WsActionContext(String sType, WsSelectionProvider source)
    {
        m_sType = sType;
        m_source = source;
    }

    /**
     * Returns the provider's selected objects.
     * @return the objects, never null
     */
    public Object[] getSelectedObjects()
    {
        Object[] objects = m_source == null ? null : m_source.getSelectedObjects();
        return objects == null ? new Object[0] : objects;
    }

    /**
     * Returns the kind of the context.
     * @return the kind
     */
    public String getType()
    {
        return m_sType;
    }

    /**
     * Adds nothing.
     * @param menu the menu
     */
    public void addContextMenuItems(JPopupMenu menu)
    {
    }
}
