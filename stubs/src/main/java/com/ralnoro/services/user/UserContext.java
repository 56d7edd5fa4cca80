/* Stand-in for the maker's user services library: the signed-in user and the metadata server
 * that authenticated the user. */
package com.ralnoro.services.user;

import com.ralnoro.services.information.ServerInterface;

/**
 * A user's session: a user name and the server the user signed in to.
 */
public class UserContext implements UserContextInterface {

    private final String m_userName;
    private final ServerInterface m_authServer;

    /**
     * Creates the session.
     *
     * @param userName   the user's name
     * @param authServer the metadata server
     */
    public UserContext(String userName, ServerInterface authServer) {
        m_userName = userName;
        m_authServer = authServer;
    }

    public ServerInterface getAuthServer() {
        return m_authServer;
    }

    public String getUserName() {
        return m_userName;
    }
}
