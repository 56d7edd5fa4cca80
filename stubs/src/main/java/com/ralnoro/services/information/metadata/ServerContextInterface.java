/* Stand-in for the metadata services library: an application server context registered in the
 * repository. */
package com.ralnoro.services.information.metadata;

/**
 * An application server context.
 */
public interface ServerContextInterface {

    /**
     * Returns the server context's name.
     *
     * @return the name
     */
    String getName();

    /**
     * Returns the server context's FQID.
     *
     * @return the id
     */
    String getIdentifier();
}
