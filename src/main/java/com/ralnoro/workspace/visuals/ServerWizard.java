/*
 * Wizard that creates a ServerContext, the application server that libraries can be assigned to
 * and code submitted to. The server object is created first, in the wizard's OBJECTSTORE under the
 * repository id taken from the given FQID, and becomes the master object. A general tab, a
 * connection tab and a finish tab then act on it. The inner connection tab offers the product
 * names in PRODUCTS, plus a host and a port. It checks that the host is not blank and that the
 * port lies in 1..65535. On store it sets ProductName and writes HostName and Port onto a
 * TCPIPConnection among the server's SourceConnections, creating that connection if none is there.
 */
package com.ralnoro.workspace.visuals;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.RepositoryUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

/**
 * Creates a server: its name and description, the kind of server (product), and the host and
 * port it listens on (a TCP/IP connection of the server); then a summary. An application server
 * is a ServerContext, which libraries can be assigned to and code submitted to.
 */
public class ServerWizard extends com.ralnoro.workspace.WAWizardDialog
{
    private static final WAdminResource bundle = WAdminResource.getBundle(ServerWizard.class);

    /** The kinds of server offered (the ProductName of the server). */
    static final String[] PRODUCTS = {"SAS Application Server", "SAS Workspace Server", "SAS/SHARE Server",
                                      "SAS Metadata Server"};

    protected final CMetadata m_server;

    /**
     * @param workspace the application
     * @param sRepositoryFQID the repository the server goes to
     */
    public ServerWizard(Workspace workspace, String sRepositoryFQID)
    {
        super(workspace, bundle.getString("ServerWizard.Title.txt"), true);
        MdObjectStore os = (MdObjectStore) getWizardData("OBJECTSTORE");
        String reposId = RepositoryUtil.repositoryId(sRepositoryFQID);
        // The server must exist before the tabs are built, because the general tab gets it
        // directly and the connection tab writes to it through the outer field.
        m_server = MdObjectFactory.createComplexMetadataObject(os, bundle.getString("ServerWizard.NewName.txt"),
                                                               "ServerContext", reposId);
        setMasterObject(m_server);
        addTab(bundle.getString("ServerWizard.General.Title.txt"), "ServerWizard.General",
               new WAGeneralPropertyTab(m_server), null, null, false);
        addTab(bundle.getString("ServerWizard.Connection.Title.txt"), "ServerWizard.Connection",
               new cConnectionTab(os, reposId), null, null, false);
        addTab(bundle.getString("ServerWizard.Finish.Title.txt"), "ServerWizard.Finish",
               new WizardFinishTab(bundle.getString("ServerWizard.Finish.Description.txt")), null, null, true);
        setHelpTopic("new_server_wizard");
    }

    /** The kind of server and where it listens. */
    protected class cConnectionTab extends WAPropertyTab
    {
        private final MdObjectStore m_store;
        private final String m_sReposId;
        private final WAComboBox m_cmbProduct = new WAComboBox();
        private final WATextField m_txtHost = new WATextField(24);
        private final WAIntTextField m_txtPort = new WAIntTextField();

        cConnectionTab(MdObjectStore store, String sReposId)
        {
            super(new GridBagLayout());
            m_store = store;
            m_sReposId = sReposId;
            // The combo offers the products in the order of PRODUCTS, and the chosen text is
            // stored as ProductName as it stands.
            for (int i = 0; i < PRODUCTS.length; i++)
                m_cmbProduct.addItem(PRODUCTS[i]);
            m_txtPort.setColumns(6);
            // The host and port fields start filled, so the user can accept the defaults and still
            // pass validateData.
            m_txtHost.setText("localhost");
            m_txtPort.setText("8591");
            Insets in = new Insets(4, 4, 4, 4);
            add(new JLabel(bundle.getString("ServerWizard.Product.txt")),
                new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
            add(m_cmbProduct, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
            add(new JLabel(bundle.getString("ServerWizard.Host.txt")),
                new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
            add(m_txtHost, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
            add(new JLabel(bundle.getString("ServerWizard.Port.txt")),
                new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
            add(m_txtPort, new GridBagConstraints(1, 2, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, in, 0, 0));
        }

        public boolean validateData()
        {
            // A host of only spaces is rejected, like an empty one.
            if (m_txtHost.getText().trim().length() == 0)
            {
                MessageUtil.displayMessage(bundle.getString("ServerWizard.NoHost.txt"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            try
            {
                // parseInt throws for empty text, non-digits or values beyond int. Out-of-range
                // ports throw the same exception, so every bad port gets one message: "0", "70000"
                // and "" are rejected, while "8080" passes.
                int port = Integer.parseInt(m_txtPort.getText().trim());
                if (port <= 0 || port > 65535)
                    throw new NumberFormatException();
            }
            catch (NumberFormatException e)
            {
                MessageUtil.displayMessage(bundle.getString("ServerWizard.BadPort.txt"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            return true;
        }

        public void moveDataToStore() throws MdException
        {
            // The selected item is stored through String.valueOf, so the attribute holds its text
            // form.
            m_server.setAttribute("ProductName", String.valueOf(m_cmbProduct.getSelectedItem()));
            AssociationList conns = m_server.getAssociation("SourceConnections");
            CMetadata conn = null;
            // The loop stops at the first TCPIPConnection, so an existing connection is updated
            // rather than a second one being added.
            for (int i = 0; conns != null && i < conns.size() && conn == null; i++)
            {
                if (conns.get(i) instanceof CMetadata
                    && "TCPIPConnection".equals(((CMetadata) conns.get(i)).getCMetadataType()))
                    conn = (CMetadata) conns.get(i);
            }
            if (conn == null)
            {
                // The new connection is named from the server's name at the moment of storing,
                // followed by " Connection", so a name changed on the general tab carries over.
                conn = MdObjectFactory.createComplexMetadataObject(m_store, m_server.getName() + " Connection",
                                                                   "TCPIPConnection", m_sReposId);
                conns.add(conn);
            }
            conn.setAttribute("HostName", m_txtHost.getText().trim());
            // Port is stored as the trimmed text that validateData already checked, not as a
            // parsed number.
            conn.setAttribute("Port", m_txtPort.getText().trim());
        }

        public String createFinishString()
        {
            // Gives two summary lines: the product line, then the host label followed by
            // host:port, for example "localhost:8591".
            return bundle.getString("ServerWizard.Product.txt") + " " + m_cmbProduct.getSelectedItem() + "\n"
                   + bundle.getString("ServerWizard.Host.txt") + " " + m_txtHost.getText().trim() + ":"
                   + m_txtPort.getText().trim() + "\n";
        }
    }
}
