/* Stand-in for the application (workspace) server's interface definitions: the out-parameter
 * holder of a sequence of booleans. */
package com.ralnoro.iom.SASIOMDefs;

/**
 * Holds a sequence of booleans that a server call fills in.
 */
public class BooleanSeqHolder {

    /** The value; an empty array until a call fills it. */
    public boolean[] value = new boolean[0];

    /**
     * Creates an empty holder.
     */
    public BooleanSeqHolder() {
    }
}
