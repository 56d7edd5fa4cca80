/* Stand-in for the application (workspace) server's interface definitions: whether a name given
 * to the format service is a format or an informat (callers ask for informats only). */
package com.ralnoro.iom.SAS.IFormatServicePackage;

/**
 * The kind of a format service name.
 */
public final class IFType {

    /** An informat (reads text into values). */
    public static final IFType IFTypeInformat = new IFType();

    private IFType() {
    }
}
