package com.ralnoro.workspace.visuals;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JOptionPane;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;

/**
 * The application server tab: choose a server context (and test it). As the Options tab it
 * updates the default application server ({@link #setUpdateDefault(boolean)}); elsewhere the
 * caller reads the choice: {@link #getSelectedServer()} (a copy of the server context in the
 * return store) or {@link #getAppServer()} (a server for it).
 */
public class WsAppServerPanel extends WAPropertyTab
{
    private static final WAdminResource bundle = WAdminResource.getBundle(WsAppServerPanel.class);

    protected final AppServerPanel m_pnlServer = new AppServerPanel(null, false, true);
    protected boolean m_bUpdateDefault = false;
    protected boolean m_bWillSetDataChanged = true;
    protected MdObjectStore m_storeReturn;
    protected String m_sSelectedFQID;
    private WsAppServer m_appServer;

    public WsAppServerPanel()
    {
        super(new BorderLayout());
        add(m_pnlServer, BorderLayout.NORTH);
        m_pnlServer.m_cmbServers.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() != ItemEvent.SELECTED || !isListeningForChanges())
                    return;
                m_sSelectedFQID = m_pnlServer.getSelectedServerFQID();
                if (m_bWillSetDataChanged)
                    setDataChanged(true);
            }
        });
    }

    /** Whether saving makes the chosen server the default application server. */
    public void setUpdateDefault(boolean b)
    {
        m_bUpdateDefault = b;
    }

    /** Whether choosing a server marks the tab's data changed. */
    public void setWillSetDataChanged(boolean b)
    {
        m_bWillSetDataChanged = b;
    }

    /** The store {@link #getSelectedServer()} copies the server context into. */
    public void setReturnStore(MdObjectStore store)
    {
        m_storeReturn = store;
    }

    /** Chooses the server with the FQID (before or after loading). */
    public void setSelectedServerFQID(String sFQID)
    {
        m_sSelectedFQID = sFQID;
        m_pnlServer.setSelectedServerFQID(sFQID);
    }

    /** @return the FQID of the chosen server, empty when none */
    public String getSelectedServerFQID()
    {
        String fqid = m_pnlServer.getSelectedServerFQID();
        return fqid.length() > 0 ? fqid : (m_sSelectedFQID == null ? "" : m_sSelectedFQID);
    }

    /**
     * @return the chosen server context, copied into the return store when one was set; null
     *         when none is chosen
     */
    public CMetadata getSelectedServer()
    {
        ServerContext context = m_pnlServer.getSelectedServerContext();
        if (context == null)
            return null;
        if (m_storeReturn == null)
            return context;
        return MdObjectFactory.createComplexMetadataObject(m_storeReturn, context);
    }

    /** @return a server for the chosen server context (the default server when none is chosen) */
    public WsAppServer getAppServer()
    {
        String fqid = getSelectedServerFQID();
        if (m_appServer == null || !fqid.equals(m_appServer.getServerFQID()))
        {
            if (m_appServer != null)
                m_appServer.dispose();
            m_appServer = fqid.length() > 0 ? new WsAppServer(fqid) : WsAppServer.createDefaultAppServer(false);
        }
        return m_appServer;
    }

    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        m_pnlServer.setEditable(bEditable);
    }

    /** Nothing to read ahead: the data is read when shown. */
    public void populateStore() throws MdException
    {
    }

    public void moveDataToView() throws MdException
    {
        boolean bListen = isListeningForChanges();
        setListeningForChanges(false);
        try
        {
            String wanted = m_sSelectedFQID != null && m_sSelectedFQID.length() > 0 ? m_sSelectedFQID
                            : WsAppServer.getDefaultAppServerFQID();
            m_pnlServer.moveDataToView();
            m_pnlServer.setSelectedServerFQID(wanted);
        }
        finally
        {
            setListeningForChanges(bListen);
        }
    }

    public void moveDataToStore() throws MdException
    {
        m_sSelectedFQID = getSelectedServerFQID();
        if (m_bUpdateDefault && m_sSelectedFQID.length() > 0)
            Workspace.getWorkspace().getAppDefaultsFile().setPropertyString("AppServer.Default", m_sSelectedFQID);
    }

    public boolean validateData()
    {
        if (getSelectedServerFQID().length() == 0 && getAppServer() == null)
        {
            MessageUtil.displayMessage(bundle.getString("WsAppServerPanel.NoServer.txt"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    public void saveSettingsAndCleanUp()
    {
        if (m_appServer != null)
            m_appServer.dispose();
        m_appServer = null;
        super.saveSettingsAndCleanUp();
    }
}
