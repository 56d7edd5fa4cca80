package com.ralnoro.workspace;

import java.awt.event.KeyEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.KeyStroke;

/**
 * An action whose text, mnemonic, tool tip and icon come from a bundle: for the key base K the
 * keys K.txt, K.mnem, K.tooltip.txt, K.accel.notrans and (when icons are wanted) K.image. An
 * action may be bound to the main menu and tool bar items of a menu support id: while it is
 * active ({@link #setActive(boolean)}) those items run it and follow its enabled state; a hidable
 * action also shows the items only while it is active.
 */
public abstract class WsAbstractAction extends AbstractAction
{
    /** The actions made so far that have a menu support id (weakly held in creation order). */
    private static final List s_actions = new ArrayList();

    /** True while the action is bound to its menu items. */
    protected boolean m_bActive;

    /** True when the menu items show only while the action is active. */
    protected boolean m_bHidable;

    /** Style flags given to the constructor. */
    protected int m_iFlags;

    private String m_sMenuSupportId;

    /**
     * Creates an action without text; the subclass sets what it needs.
     */
    protected WsAbstractAction()
    {
        m_bHidable = true;
    }

    /**
     * Creates an action from a bundle, with its icon.
     * @param bundle the bundle
     * @param keyBase the key base
     */
    protected WsAbstractAction(WAdminResource bundle, String keyBase)
    {
        this(bundle, keyBase, true, false);
    }

    /**
     * Creates an action from a bundle.
     * @param bundle the bundle
     * @param keyBase the key base
     * @param bIcon true to take the icon from the bundle
     */
    protected WsAbstractAction(WAdminResource bundle, String keyBase, boolean bIcon)
    {
        this(bundle, keyBase, bIcon, false);
    }

    /**
     * Creates an action from a bundle.
     * @param bundle the bundle
     * @param keyBase the key base
     * @param bIcon true to take the icon from the bundle
     * @param bSelectable true for an action with a selected state (check item or toggle)
     */
    protected WsAbstractAction(WAdminResource bundle, String keyBase, boolean bIcon, boolean bSelectable)
    {
        m_bHidable = true;
        readBundle(bundle, keyBase, bIcon);
        if (bSelectable)
            putValue(Action.SELECTED_KEY, Boolean.FALSE);
    }

    /**
     * Creates an action from a bundle, with its icon, and keeps style flags.
     * @param bundle the bundle
     * @param keyBase the key base
     * @param iFlags style flags kept in m_iFlags
     */
    protected WsAbstractAction(WAdminResource bundle, String keyBase, int iFlags)
    {
        this(bundle, keyBase, true, false);
        m_iFlags = iFlags;
    }

    private void readBundle(WAdminResource bundle, String keyBase, boolean bIcon)
    {
        if (bundle == null || keyBase == null)
            return;
        putValue(Action.ACTION_COMMAND_KEY, keyBase);
        String text = bundle.getRawString(keyBase + ".txt");
        putValue(Action.NAME, text != null ? text : keyBase);
        String mnem = bundle.getRawString(keyBase + ".mnem");
        if (mnem != null && mnem.trim().length() > 0)
        {
            int key = KeyEvent.getExtendedKeyCodeForChar(Character.toUpperCase(mnem.trim().charAt(0)));
            if (key != KeyEvent.VK_UNDEFINED)
                putValue(Action.MNEMONIC_KEY, Integer.valueOf(key));
        }
        String tip = bundle.getRawString(keyBase + ".tooltip.txt");
        if (tip != null)
            putValue(Action.SHORT_DESCRIPTION, tip);
        String accel = bundle.getRawString(keyBase + ".accel.notrans");
        if (accel != null && KeyStroke.getKeyStroke(accel) != null)
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(accel));
        if (bIcon && bundle.getRawString(keyBase + ".image") != null)
            putValue(Action.SMALL_ICON, bundle.getImageIcon(keyBase + ".image"));
    }

    /**
     * Binds the action to the main menu items of an id.
     * @param id the menu support id
     */
    public void setMenuSupportId(String id)
    {
        m_sMenuSupportId = id;
        synchronized (s_actions)
        {
            for (int i = 0; i < s_actions.size(); i++)
            {
                if (((WeakReference) s_actions.get(i)).get() == this)
                    return;
            }
            s_actions.add(new WeakReference(this));
        }
    }

    /**
     * Returns the id of the main menu items the action is bound to.
     * @return the id, null when none
     */
    public String getMenuSupportId()
    {
        return m_sMenuSupportId;
    }

    /**
     * Returns the actions with a menu support id that are active, in the order they were made.
     * @return the actions
     */
    public static WsAbstractAction[] getActiveActions()
    {
        List active = new ArrayList();
        synchronized (s_actions)
        {
            for (int i = s_actions.size() - 1; i >= 0; i--)
            {
                WsAbstractAction action = (WsAbstractAction) ((WeakReference) s_actions.get(i)).get();
                if (action == null)
                    s_actions.remove(i);
                else if (action.isActive())
                    active.add(0, action);
            }
        }
        return (WsAbstractAction[]) active.toArray(new WsAbstractAction[active.size()]);
    }

    /**
     * Sets whether the menu items show only while the action is active.
     * @param bHidable the value
     */
    public void setHidable(boolean bHidable)
    {
        m_bHidable = bHidable;
    }

    /**
     * Tells whether the action is bound to its menu items.
     * @return true while active
     */
    public boolean isActive()
    {
        return m_bActive;
    }

    /**
     * Binds the action to (or frees it from) the main menu items of its id: while active the
     * items run the action and take its enabled state; a hidable action's items show only then.
     * @param bActive the state
     */
    public void setActive(boolean bActive)
    {
        if (m_bActive == bActive)
            return;
        m_bActive = bActive;
        WorkspaceMenuSupport support = WorkspaceMenuSupport.getWorkspaceMenuSupport();
        if (m_sMenuSupportId == null || support == null)
            return;
        if (bActive)
        {
            support.addActionListener(m_sMenuSupportId, this);
            support.setItemsState(m_sMenuSupportId, isEnabled());
        }
        else
        {
            support.removeActionListener(m_sMenuSupportId, this);
            support.setItemsState(m_sMenuSupportId, false);
        }
        if (m_bHidable)
            support.setItemsVisible(m_sMenuSupportId, bActive);
    }

    /**
     * Enables the action and, while it is active, its menu items.
     * @param bEnabled the state
     */
    public void setEnabled(boolean bEnabled)
    {
        super.setEnabled(bEnabled);
        WorkspaceMenuSupport support = WorkspaceMenuSupport.getWorkspaceMenuSupport();
        if (m_bActive && m_sMenuSupportId != null && support != null)
            support.setItemsState(m_sMenuSupportId, bEnabled);
    }

    /**
     * Checks or unchecks the menu items (check items, toggles) of the action's id.
     * @param bSelected the state
     */
    public void setSelectedItemsState(boolean bSelected)
    {
        WorkspaceMenuSupport support = WorkspaceMenuSupport.getWorkspaceMenuSupport();
        if (m_sMenuSupportId != null && support != null)
            support.setSelectedItemsState(m_sMenuSupportId, bSelected);
    }

    /**
     * Makes a button show the action as a tool button: the icon alone with the text as tool tip
     * when the action has real art, the text otherwise.
     * @param button a button whose action is this one
     */
    public void fixJButton(JButton button)
    {
        Icon icon = getIcon();
        if (icon != null && icon != WAdminResource.getPlaceholder())
        {
            button.setText(null);
            if (getValue(Action.SHORT_DESCRIPTION) == null)
                button.setToolTipText(getText());
        }
        else
        {
            button.setIcon(null);
        }
        button.setFocusPainted(false);
    }

    /**
     * Returns the action's text.
     * @return the text
     */
    public String getText()
    {
        return (String) getValue(Action.NAME);
    }

    /**
     * Sets the action's text.
     * @param text the text
     */
    public void setText(String text)
    {
        putValue(Action.NAME, text);
    }

    /**
     * Returns the action's small icon.
     * @return the icon, may be null
     */
    public Icon getIcon()
    {
        return (Icon) getValue(Action.SMALL_ICON);
    }

    /**
     * Sets the action's small icon.
     * @param icon the icon
     */
    public void setIcon(Icon icon)
    {
        putValue(Action.SMALL_ICON, icon);
    }

    /**
     * Sets the action's tool tip.
     * @param text the tool tip
     */
    public void setToolTipText(String text)
    {
        putValue(Action.SHORT_DESCRIPTION, text);
    }
}
