/* Stand-in for the application (workspace) server's interface definitions: the out-parameter
 * holder of a two-dimensional array of byte strings (rows, then columns). */
package com.ralnoro.iom.SASIOMDefs;

/**
 * Holds a row-by-column array of byte strings that a server call fills in.
 */
public class VariableArray2dOfOctetHolder {

    /** The value: value[row][column] is the bytes of one cell; empty until a call fills it. */
    public byte[][][] value = new byte[0][][];

    /**
     * Creates an empty holder.
     */
    public VariableArray2dOfOctetHolder() {
    }
}
