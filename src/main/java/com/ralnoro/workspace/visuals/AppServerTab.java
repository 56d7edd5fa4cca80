package com.ralnoro.workspace.visuals;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JOptionPane;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsDescriptionWizardTab;

/**
 * The wizard page on which the user chooses the application server the wizard works through
 * (the source designers read tables with it). The chosen server goes into the wizard data
 * "AppServer" ({@link #wizardSetupAppServer()}).
 */
public class AppServerTab extends WsDescriptionWizardTab
{
    private static final WAdminResource bundle = WAdminResource.getBundle(AppServerTab.class);

    protected final AppServer m_server = new AppServer("");
    protected final AppServerPanel m_pnlServer = new AppServerPanel(m_server, true, true);

    public AppServerTab()
    {
        super(bundle.getString("AppServerTab.Description.txt"));
        m_pnlServer.setWrite(true);
        setLayout(new BorderLayout());
        add(m_pnlServer, BorderLayout.NORTH);
        listenForDataChangesTo(m_pnlServer);
    }

    /**
     * Tells the user which engine needs the server.
     * @param sEngine the engine of the library being read
     */
    public void setConditionState(String sEngine)
    {
        if (sEngine == null || sEngine.length() == 0)
            setDescription(bundle.getString("AppServerTab.Description.txt"));
        else
            setDescription(bundle.messageString("AppServerTab.EngineDescription.fmt", sEngine));
    }

    /**
     * @return true when the default application server can be used, so the page may be
     *         skipped
     */
    public boolean validateDefaultServer()
    {
        WsAppServer server = WsAppServer.createDefaultAppServer(false);
        if (server == null)
            return false;
        try
        {
            return server.determineStatus() == AppServer.STATUS_OK;
        }
        finally
        {
            server.dispose();
        }
    }

    /** Puts the chosen (or default) server into the wizard data "AppServer". */
    public void wizardSetupAppServer()
    {
        WAWizardDialog wizard = getWizard();
        if (wizard == null)
            return;
        AppServer current = (AppServer) wizard.getWizardData("AppServer");
        String fqid = m_pnlServer.getSelectedServerFQID();
        if (current == null || !fqid.equals(current.getServerFQID()))
        {
            if (current != null)
                current.close();
            wizard.replaceWizardData("AppServer", new AppServer(fqid));
        }
    }

    private WAWizardDialog getWizard()
    {
        Container c = getTopLevelAncestor();
        return c instanceof WAWizardDialog ? (WAWizardDialog) c : null;
    }

    public boolean validateData()
    {
        if (m_pnlServer.getSelectedServerFQID().length() == 0)
        {
            WsAppServer server = WsAppServer.createDefaultAppServer(false);
            if (server == null)
            {
                MessageUtil.displayMessage(bundle.getString("AppServerTab.NoServer.txt"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            server.dispose();
        }
        return true;
    }

    public boolean doDataExchange(boolean bSave) throws MdException
    {
        return m_pnlServer.doDataExchange(bSave);
    }

    public void onNext()
    {
        try
        {
            m_pnlServer.doDataExchange(true);
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }
        wizardSetupAppServer();
    }

    public String createFinishString()
    {
        return bundle.getString("AppServerPanel.Server.txt") + " " + m_server.getServerName() + "\n";
    }
}
