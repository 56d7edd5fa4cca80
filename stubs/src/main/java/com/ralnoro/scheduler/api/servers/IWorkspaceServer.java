/* Stand-in for the maker's scheduling library: a connection to an application (workspace) server
 * for deployment. The session is the in-process application server stand-in; host and port are
 * kept, never dialled. */
package com.ralnoro.scheduler.api.servers;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.LocalWorkspace;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.TCPIPConnection;
import com.ralnoro.services.information.metadata.RepositoryObjects;

import java.rmi.RemoteException;
import java.util.List;

/**
 * An application server to connect to.
 */
public class IWorkspaceServer {

    private final String m_host;
    private final int m_port;
    private IWorkspace m_workspace;

    /**
     * Describes the server.
     *
     * @param context the server context (may be null)
     * @param classId the server's class identifier
     * @param host    the machine
     * @param port    the port
     */
    public IWorkspaceServer(ServerContext context, String classId, String host, int port) {
        m_host = host == null ? "" : host;
        m_port = port;
    }

    /**
     * Opens a session (the credentials are kept by the caller; the stand-in needs none).
     *
     * @param user     the user
     * @param password the password
     * @return true when the session is open
     */
    public boolean makeConnection(String user, String password) {
        m_workspace = new LocalWorkspace(m_host + ":" + m_port);
        return true;
    }

    /**
     * Returns the open session, or null before makeConnection.
     *
     * @return the session
     */
    public IWorkspace getWorkspace() {
        return m_workspace;
    }

    /**
     * Returns the TCP/IP connection a server component is reached through.
     *
     * @param server  the server component
     * @param classId the class identifier of the wanted server (unused: the first TCP/IP
     *                connection of the component is answered)
     * @return the connection, or null when the component has none
     * @throws MdException     when the component cannot be read
     * @throws RemoteException never by the stand-in
     */
    public static TCPIPConnection getTCPIPConnection(ServerComponent server, String classId)
            throws MdException, RemoteException {
        try {
            List connections = RepositoryObjects.association(server, "SourceConnections");
            for (int i = 0; i < connections.size(); i++) {
                CMetadata c = (CMetadata) connections.get(i);
                if ("TCPIPConnection".equals(c.getCMetadataType())) {
                    return (TCPIPConnection) c;
                }
            }
            return null;
        } catch (Exception e) {
            throw new MdException("The server's connections cannot be read: " + e.getMessage(), e);
        }
    }
}
