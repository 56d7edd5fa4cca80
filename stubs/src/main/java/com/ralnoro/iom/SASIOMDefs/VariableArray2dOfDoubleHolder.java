/* Stand-in for the application (workspace) server's interface definitions: the out-parameter
 * holder of a two-dimensional array of numbers (rows, then columns). */
package com.ralnoro.iom.SASIOMDefs;

/**
 * Holds a row-by-column array of numbers that a server call fills in.
 */
public class VariableArray2dOfDoubleHolder {

    /** The value: value[row][column]; empty until a call fills it. */
    public double[][] value = new double[0][];

    /**
     * Creates an empty holder.
     */
    public VariableArray2dOfDoubleHolder() {
    }
}
