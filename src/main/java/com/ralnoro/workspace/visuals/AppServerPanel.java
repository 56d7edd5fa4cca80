package com.ralnoro.workspace.visuals;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;

/**
 * Lets the user choose an application server (a server context of the repositories) and test
 * it. Loading ({@code doDataExchange(false)}) selects the server of the {@link AppServer} given;
 * saving binds that AppServer to the chosen server context when writing is on
 * ({@link #setWrite(boolean)}), and makes it the default server when the user asked so.
 */
public class AppServerPanel extends WAPanel
{
    private static final WAdminResource bundle = WAdminResource.getBundle(AppServerPanel.class);

    protected AppServer m_server;
    protected boolean m_bWrite = false;
    protected final boolean m_bShowDefault;
    protected final boolean m_bShowTest;

    protected final JComboBox m_cmbServers = new JComboBox();
    protected final JCheckBox m_ckbDefault = new JCheckBox();
    protected final JButton m_btnTest = new JButton();
    protected final JLabel m_lblStatus = new JLabel(" ");

    /** One choice: a server context. */
    protected static class cServerItem
    {
        final ServerContext m_context;

        cServerItem(ServerContext context)
        {
            m_context = context;
        }

        public String toString()
        {
            return m_context.getName() == null ? m_context.getFQID() : m_context.getName();
        }
    }

    /**
     * @param server the server whose server context is shown (and set when writing), may be null
     * @param bShowDefault true to offer "use as the default server"
     * @param bShowTest true to offer a Test button with a status line
     */
    public AppServerPanel(AppServer server, boolean bShowDefault, boolean bShowTest)
    {
        super(new GridBagLayout());
        m_server = server;
        m_bShowDefault = bShowDefault;
        m_bShowTest = bShowTest;
        m_ckbDefault.setText(bundle.getString("AppServerPanel.Default.txt"));
        m_btnTest.setText(bundle.getString("AppServerPanel.Test.txt"));
        m_btnTest.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                testServer();
            }
        });
        m_cmbServers.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED)
                    m_lblStatus.setText(" ");
            }
        });
        Insets in = new Insets(4, 4, 4, 4);
        add(new JLabel(bundle.getString("AppServerPanel.Server.txt")),
            new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
        add(m_cmbServers, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, in, 0, 0));
        if (bShowTest)
            add(m_btnTest, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
        if (bShowDefault)
            add(m_ckbDefault, new GridBagConstraints(0, 1, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
        if (bShowTest)
            add(m_lblStatus, new GridBagConstraints(0, 2, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, in, 0, 0));
        listenForDataChangesTo(m_cmbServers);
        listenForDataChangesTo(m_ckbDefault);
    }

    /** Whether saving binds the AppServer given to the chosen server context. */
    public void setWrite(boolean bWrite)
    {
        m_bWrite = bWrite;
    }

    /** @return the AppServer the panel works on */
    public AppServer getAppServer()
    {
        return m_server;
    }

    /** @return the chosen server context, or null */
    public ServerContext getSelectedServerContext()
    {
        Object o = m_cmbServers.getSelectedItem();
        return o instanceof cServerItem ? ((cServerItem) o).m_context : null;
    }

    /** @return the FQID of the chosen server context, empty when none */
    public String getSelectedServerFQID()
    {
        ServerContext c = getSelectedServerContext();
        return c == null ? "" : c.getFQID();
    }

    /** Chooses the server context with the FQID (or id), if listed. */
    public void setSelectedServerFQID(String sFQID)
    {
        if (sFQID == null)
            return;
        for (int i = 0; i < m_cmbServers.getItemCount(); i++)
        {
            ServerContext c = ((cServerItem) m_cmbServers.getItemAt(i)).m_context;
            if (sFQID.equals(c.getFQID()) || sFQID.equals(c.getId()))
            {
                m_cmbServers.setSelectedIndex(i);
                return;
            }
        }
    }

    /**
     * @param store the store the server contexts are read into
     * @return the server contexts of every repository
     */
    protected static List findServerContexts(MdObjectStore store)
    {
        List result = new ArrayList();
        List repositories = MetadataUtil.getRepositories();
        for (Iterator it = repositories.iterator(); it.hasNext();)
        {
            CMetadata repos = (CMetadata) it.next();
            List contexts = MetadataUtil.getMetadataObjectsSubset(store, repos.getFQID(),
                                                                  "ServerContext", 0, "");
            for (Iterator c = contexts.iterator(); c.hasNext();)
            {
                Object o = c.next();
                if (o instanceof ServerContext)
                    result.add(o);
            }
        }
        return result;
    }

    /** Tries a session on the chosen server and shows the outcome. */
    protected void testServer()
    {
        ServerContext context = getSelectedServerContext();
        AppServer server = new AppServer(context == null ? "" : context.getFQID());
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try
        {
            int status = server.determineStatus();
            m_lblStatus.setText(status == AppServer.STATUS_OK
                                ? bundle.messageString("AppServerPanel.TestOK.fmt", server.getServerName())
                                : bundle.messageString("AppServerPanel.TestFailed.fmt", server.getServerName(),
                                                       server.getStatusMsg()));
        }
        finally
        {
            server.close();
            setCursor(Cursor.getDefaultCursor());
        }
    }

    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        m_cmbServers.setEnabled(bEditable);
        m_ckbDefault.setEnabled(bEditable);
    }

    public void moveDataToView() throws MdException
    {
        boolean bListen = isListeningForChanges();
        setListeningForChanges(false);
        try
        {
            m_cmbServers.removeAllItems();
            List contexts = findServerContexts(MdObjectFactory.getStore());
            for (int i = 0; i < contexts.size(); i++)
                m_cmbServers.addItem(new cServerItem((ServerContext) contexts.get(i)));
            String fqid = m_server != null ? m_server.getServerFQID() : WsAppServer.getDefaultAppServerFQID();
            if (fqid.length() == 0)
                fqid = WsAppServer.getDefaultAppServerFQID();
            setSelectedServerFQID(fqid);
            m_ckbDefault.setSelected(getSelectedServerFQID().length() > 0
                                     && getSelectedServerFQID().equals(WsAppServer.getDefaultAppServerFQID()));
        }
        finally
        {
            setListeningForChanges(bListen);
        }
    }

    public void moveDataToStore() throws MdException
    {
        ServerContext context = getSelectedServerContext();
        if (m_bWrite && m_server != null && context != null)
            m_server.setServerContext(context);
        if (m_bShowDefault && m_ckbDefault.isSelected() && context != null)
            Workspace.getWorkspace().getAppDefaultsFile().setPropertyString("AppServer.Default", context.getFQID());
    }
}
