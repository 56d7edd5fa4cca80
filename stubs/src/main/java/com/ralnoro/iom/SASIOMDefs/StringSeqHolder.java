/* Stand-in for the application (workspace) server's interface definitions: the out-parameter
 * holder of a sequence of strings. */
package com.ralnoro.iom.SASIOMDefs;

/**
 * Holds a sequence of strings that a server call fills in.
 */
public class StringSeqHolder {

    /** The value; an empty array until a call fills it. */
    public String[] value = new String[0];

    /**
     * Creates an empty holder.
     */
    public StringSeqHolder() {
    }

    /**
     * Creates a holder with an initial value.
     *
     * @param initial the value
     */
    public StringSeqHolder(String[] initial) {
        value = initial;
    }
}
