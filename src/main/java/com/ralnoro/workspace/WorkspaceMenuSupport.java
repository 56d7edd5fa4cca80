package com.ralnoro.workspace;

import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.visuals.util.XMLCommandListener;
import com.ralnoro.visuals.util.XMLMenuBar;
import com.ralnoro.visuals.util.XMLToolBar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The menu bar and tool bar of the main window, read from XML by a subclass, and the routing of
 * their commands: command listeners get every command; action listeners registered for an item
 * id (e.g. by an active {@link WsAbstractAction}) get the commands of that item. Item states are
 * set on both bars at once. The last one made is the application's
 * ({@link #getWorkspaceMenuSupport()}).
 */
public class WorkspaceMenuSupport
{
    private static WorkspaceMenuSupport s_instance;

    /** The main window. */
    protected Workspace m_workspace;

    /** The menu bar, set by the subclass. */
    protected XMLMenuBar m_menubar;

    /** The tool bar, set by the subclass. */
    protected XMLToolBar m_toolbar;

    /** Action listeners by item id. */
    private final Map m_actionListeners = new HashMap();

    /** Sends the commands of the bars to the action listeners of their items. */
    private final XMLCommandListener m_actionRouter = new XMLCommandListener()
    {
        public void processCommand(XMLCommandEvent event)
        {
            fireAction(event);
        }
    };

    /**
     * Creates the menu support of the main window and makes it the application's.
     * @param workspace the main window
     */
    public WorkspaceMenuSupport(Workspace workspace)
    {
        m_workspace = workspace;
        synchronized (WorkspaceMenuSupport.class)
        {
            s_instance = this;
        }
    }

    /**
     * Returns the menu support of the main window.
     * @return the menu support, null before one is made
     */
    public static synchronized WorkspaceMenuSupport getWorkspaceMenuSupport()
    {
        return s_instance;
    }

    /**
     * Puts a menu bar into the main window and sends its commands to the listener.
     * @param menubar the menu bar
     * @param listener the command listener
     */
    protected void addMenu(XMLMenuBar menubar, XMLCommandListener listener)
    {
        m_menubar = menubar;
        menubar.addCommandListener(m_actionRouter);
        if (listener != null)
            menubar.addCommandListener(listener);
        if (m_workspace != null && !MessageUtil.isHeadless())
            m_workspace.setJMenuBar(menubar);
    }

    /**
     * Puts a tool bar at the top of the main window and sends its commands to the listener.
     * @param toolbar the tool bar
     * @param listener the command listener
     */
    protected void addToolBar(XMLToolBar toolbar, XMLCommandListener listener)
    {
        m_toolbar = toolbar;
        toolbar.addCommandListener(m_actionRouter);
        if (listener != null)
            toolbar.addCommandListener(listener);
        if (m_workspace != null)
            m_workspace.installToolBar(toolbar);
    }

    /**
     * Returns the menu bar.
     * @return the menu bar
     */
    public XMLMenuBar getMenuBar()
    {
        return m_menubar;
    }

    /**
     * Returns the tool bar.
     * @return the tool bar
     */
    public XMLToolBar getToolBar()
    {
        return m_toolbar;
    }

    /**
     * Enables or disables the menu items and tools of an id (or command).
     * @param id the item id
     * @param bEnabled the state
     */
    public void setItemsState(String id, boolean bEnabled)
    {
        if (m_menubar != null)
            m_menubar.setItemsState(id, bEnabled);
        if (m_toolbar != null)
            m_toolbar.setItemsState(id, bEnabled);
    }

    /**
     * Shows or hides the menu items and tools of an id (or command).
     * @param id the item id
     * @param bVisible the state
     */
    public void setItemsVisible(String id, boolean bVisible)
    {
        if (m_menubar != null)
            m_menubar.setItemsVisible(id, bVisible);
        if (m_toolbar != null)
            m_toolbar.setItemsVisible(id, bVisible);
    }

    /**
     * Checks or unchecks the check items and toggles of an id (or command).
     * @param id the item id
     * @param bSelected the state
     */
    public void setSelectedItemsState(String id, boolean bSelected)
    {
        if (m_menubar != null)
            m_menubar.setSelectedItemsState(id, bSelected);
        if (m_toolbar != null)
            m_toolbar.setSelectedItemsState(id, bSelected);
    }

    /**
     * Inserts the tools of a tool bar definition at a location of the tool bar.
     * @param location the location id
     * @param definitionName the name of the definition
     */
    public void addToolBarItems(String location, String definitionName)
    {
        if (m_toolbar != null)
            m_toolbar.addDynamicTools(location, definitionName);
    }

    /**
     * Sends every command of both bars to a listener as well.
     * @param listener the listener
     */
    public void addCommandListener(XMLCommandListener listener)
    {
        if (m_menubar != null)
            m_menubar.addCommandListener(listener);
        if (m_toolbar != null)
            m_toolbar.addCommandListener(listener);
    }

    /**
     * Stops sending commands to a listener.
     * @param listener the listener
     */
    public void removeCommandListener(XMLCommandListener listener)
    {
        if (m_menubar != null)
            m_menubar.removeCommandListener(listener);
        if (m_toolbar != null)
            m_toolbar.removeCommandListener(listener);
    }

    /**
     * Sends the commands of the items with an id to an action listener.
     * @param id the item id
     * @param listener the listener
     */
    public synchronized void addActionListener(String id, ActionListener listener)
    {
        List list = (List) m_actionListeners.get(id);
        if (list == null)
        {
            list = new ArrayList();
            m_actionListeners.put(id, list);
        }
        if (!list.contains(listener))
            list.add(listener);
    }

    /**
     * Stops sending the commands of the items with an id to an action listener.
     * @param id the item id
     * @param listener the listener
     */
    public synchronized void removeActionListener(String id, ActionListener listener)
    {
        List list = (List) m_actionListeners.get(id);
        if (list != null)
        {
            list.remove(listener);
            if (list.isEmpty())
                m_actionListeners.remove(id);
        }
    }

    private void fireAction(XMLCommandEvent event)
    {
        String command = event.getActionCommand();
        if (command == null)
            return;
        String id = command.length() > 2 && command.startsWith("_") && command.endsWith("_")
            ? command.substring(1, command.length() - 1) : command;
        // an item whose command differs from its id reaches the actions of its id
        if (event.getSource() instanceof java.awt.Component && ((java.awt.Component) event.getSource()).getName() != null)
            id = ((java.awt.Component) event.getSource()).getName();
        Object[] listeners;
        synchronized (this)
        {
            List list = (List) m_actionListeners.get(id);
            if (list == null)
                list = (List) m_actionListeners.get(command);
            if (list == null)
                return;
            listeners = list.toArray();
        }
        ActionEvent ae = new ActionEvent(event.getSource(), ActionEvent.ACTION_PERFORMED, id);
        for (int i = 0; i < listeners.length; i++)
            ((ActionListener) listeners[i]).actionPerformed(ae);
    }
}
