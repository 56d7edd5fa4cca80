/* Stand-in for the application (workspace) server's interfaces: one server session with its
 * services. LocalWorkspace is the in-process implementation. */
package com.ralnoro.iom.SAS;

/**
 * A session on the application server.
 */
public interface IWorkspace {

    /**
     * Returns the session's name (the server's name).
     *
     * @return the name
     */
    String Name();

    /**
     * Returns the service that takes submitted code and answers the log.
     *
     * @return the language service
     */
    ILanguageService LanguageService();

    /**
     * Returns the service that reads and writes the server's files.
     *
     * @return the file service
     */
    IFileService FileService();

    /**
     * Returns the service that applies informats to values.
     *
     * @return the format service
     */
    IFormatService FormatService();

    /**
     * Ends the session; its filerefs are released.
     */
    void Close();
}
