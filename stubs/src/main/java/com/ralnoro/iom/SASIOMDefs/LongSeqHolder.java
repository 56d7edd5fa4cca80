/* Stand-in for the application (workspace) server's interface definitions: the out-parameter
 * holder of a sequence of (32-bit) integers. */
package com.ralnoro.iom.SASIOMDefs;

/**
 * Holds a sequence of (32-bit) integers that a server call fills in.
 */
public class LongSeqHolder {

    /** The value; an empty array until a call fills it. */
    public int[] value = new int[0];

    /**
     * Creates an empty holder.
     */
    public LongSeqHolder() {
    }

    /**
     * Creates a holder with an initial value.
     *
     * @param initial the value
     */
    public LongSeqHolder(int[] initial) {
        value = initial;
    }
}
