package com.ralnoro.workspace;

import javax.swing.Action;

/**
 * An action with a selected state, shown as a check item or toggle button.
 */
public abstract class WsAbstractToggleAction extends WsAbstractAction
{
    /**
     * Creates a toggle action without text.
     */
    protected WsAbstractToggleAction()
    {
        super();
        putValue(Action.SELECTED_KEY, Boolean.FALSE);
    }

    /**
     * Creates a toggle action from a bundle.
     * @param bundle the bundle
     * @param keyBase the key base
     */
    protected WsAbstractToggleAction(WAdminResource bundle, String keyBase)
    {
        super(bundle, keyBase, true, true);
    }

    /**
     * Creates a toggle action from a bundle and keeps style flags.
     * @param bundle the bundle
     * @param keyBase the key base
     * @param iFlags style flags
     */
    protected WsAbstractToggleAction(WAdminResource bundle, String keyBase, int iFlags)
    {
        super(bundle, keyBase, iFlags);
        putValue(Action.SELECTED_KEY, Boolean.FALSE);
    }

    /**
     * Tells whether the action is selected.
     * @return the state
     */
    public boolean isSelected()
    {
        return Boolean.TRUE.equals(getValue(Action.SELECTED_KEY));
    }

    /**
     * Selects or deselects the action; buttons and check items made from it follow, and so do
     * the main menu items of its id.
     * @param bSelected the state
     */
    public void setSelected(boolean bSelected)
    {
        putValue(Action.SELECTED_KEY, Boolean.valueOf(bSelected));
        if (isActive())
            setSelectedItemsState(bSelected);
    }
}
