package com.ralnoro.wadmin.transforms.hadoop.util;

import com.ralnoro.etl.models.other.IHadoopServer;
import com.ralnoro.wadmin.app.AppViewFactory;
import com.ralnoro.workspace.WAdminResource;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Makes the monitoring actions of a Hadoop server: one action for each web page of the cluster
 * that the server's configuration names (the name node's and the resource manager's status
 * pages), which opens the page in the browser.
 */
public class ActionFactory
{
    private static final WAdminResource bundle = WAdminResource.getBundle(ActionFactory.class);

    /** Configuration properties that hold the address of a status page, with their text keys. */
    private static final String[][] MONITOR_PAGES = {
        { "dfs.namenode.http-address", "ActionFactory.NameNode.txt" },
        { "yarn.resourcemanager.webapp.address", "ActionFactory.ResourceManager.txt" },
    };

    private static ActionFactory s_instance;

    private ActionFactory()
    {
    }

    /**
     * Returns the factory.
     * @return the one instance
     */
    public static synchronized ActionFactory getInstance()
    {
        if (s_instance == null)
            s_instance = new ActionFactory();
        return s_instance;
    }

    /**
     * Returns the actions that open the status pages of the server's cluster.
     * @param server the Hadoop server, or null
     * @return the actions; none when there is no server or its configuration names no page
     */
    public Action[] createHadoopServerActions(IHadoopServer server)
    {
        List<Action> lActions = new ArrayList<Action>();
        Map config = server == null ? null : server.getConfiguration();
        for (int i = 0; config != null && i < MONITOR_PAGES.length; i++)
        {
            Object address = config.get(MONITOR_PAGES[i][0]);
            if (address != null && address.toString().trim().length() > 0)
            {
                String sAddress = address.toString().trim();
                String sURL = sAddress.indexOf("://") > 0 ? sAddress : "http://" + sAddress;
                lActions.add(new ShowPageAction(bundle.formatString(MONITOR_PAGES[i][1], sAddress), sURL));
            }
        }
        return lActions.toArray(new Action[lActions.size()]);
    }

    /**
     * Adds a menu item for each action; a menu without actions gets one disabled item that says
     * so.
     * @param menu the menu
     * @param aActions the actions
     */
    public static void addActionsToMenu(JMenu menu, Action[] aActions)
    {
        if (aActions == null || aActions.length == 0)
        {
            JMenuItem item = new JMenuItem(bundle.getString("ActionFactory.NoPages.txt"));
            item.setEnabled(false);
            menu.add(item);
            return;
        }
        for (int i = 0; i < aActions.length; i++)
            menu.add(aActions[i]);
    }

    /** Opens one status page. */
    private static class ShowPageAction extends AbstractAction
    {
        private final String m_sURL;

        ShowPageAction(String sName, String sURL)
        {
            super(sName);
            putValue(Action.SHORT_DESCRIPTION, sURL);
            m_sURL = sURL;
        }

        public void actionPerformed(ActionEvent e)
        {
            AppViewFactory.getInstance().showURL(m_sURL);
        }
    }
}
