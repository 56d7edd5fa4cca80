/*
 * Integer layout constants, three button margins and an offset, shared by implementing classes.
 */
package com.ralnoro.wadmin.visuals;

/** Common layout values. */
public interface WAConstants {
    
    // button margins
    public static final int newButtonMargin = 14;
    public static final int delButtonMargin = 7;
    public static final int aboutButtonMargin = 9;

    public static final int pmuOffset = 3;
}
