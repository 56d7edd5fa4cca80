/* Stand-in for the application (workspace) server's interface definitions: whether a name given
 * to the format service is a format or an informat. */
package com.ralnoro.iom.SAS.IFormatServicePackage;

/**
 * The kind of a format service name.
 */
public final class IFType {

    /** An output format. */
    public static final IFType IFTypeFormat = new IFType(0);
    /** An informat (reads text into values). */
    public static final IFType IFTypeInformat = new IFType(1);

    private final int m_value;

    private IFType(int value) {
        m_value = value;
    }

    /**
     * Returns the kind's number (0 format, 1 informat).
     *
     * @return the number
     */
    public int value() {
        return m_value;
    }
}
