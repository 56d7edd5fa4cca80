/* Stand-in for the maker's user services library: the signed-in user and the metadata server
 * that authenticated the user. */
package com.ralnoro.services.user;

import com.ralnoro.services.information.ServerInterface;

/**
 * A user's session: the server the user signed in to.
 */
public class UserContext implements UserContextInterface {

    private final ServerInterface m_authServer;

    /**
     * Creates the session.
     *
     * @param userName   the user's name (not kept: nothing asks for it)
     * @param authServer the metadata server
     */
    public UserContext(String userName, ServerInterface authServer) {
        m_authServer = authServer;
    }

    public ServerInterface getAuthServer() {
        return m_authServer;
    }
}
