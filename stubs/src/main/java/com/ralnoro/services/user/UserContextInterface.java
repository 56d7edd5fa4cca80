/* Stand-in for the maker's user services library: the signed-in user and the metadata server
 * that authenticated the user. */
package com.ralnoro.services.user;

import com.ralnoro.services.information.ServerInterface;

/**
 * A user's session with the metadata services.
 */
public interface UserContextInterface {

    /**
     * Returns the metadata server the user signed in to.
     *
     * @return the server
     */
    ServerInterface getAuthServer();
}
