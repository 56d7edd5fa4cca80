/* Stand-in for the application (workspace) server's interface definitions: how a text stream
 * on a fileref is opened. */
package com.ralnoro.iom.SAS;

/**
 * The open mode of a text stream: reading, writing (replacing the file) or appending.
 */
public final class StreamOpenMode {

    /** Read the file from its start. */
    public static final StreamOpenMode StreamOpenModeForReading = new StreamOpenMode();
    /** Replace the file's contents. */
    public static final StreamOpenMode StreamOpenModeForWriting = new StreamOpenMode();
    /** Add to the end of the file. */
    public static final StreamOpenMode StreamOpenModeForAppending = new StreamOpenMode();

    private StreamOpenMode() {
    }
}
