/* Stand-in for the application (workspace) server: an in-process session. Its language service
 * keeps submitted code and answers a log that lists it (no code runs); its file service reads and
 * writes local files; its format service reads values with a few common informats. SQL goes
 * through com.ralnoro.rio.MVAConnection, answered from the metadata repository. */
package com.ralnoro.iom.SAS;

/**
 * An application server session held in this process. Create one per connection:
 * {@code new LocalWorkspace(serverName)}; host, port and credentials are not needed.
 */
public class LocalWorkspace implements IWorkspace {

    private final String m_name;
    private final LocalLanguageService m_language = new LocalLanguageService();
    private final LocalFileService m_files = new LocalFileService();
    private final LocalFormatService m_formats = new LocalFormatService();

    /**
     * Opens a session.
     *
     * @param name the server's name
     */
    public LocalWorkspace(String name) {
        m_name = name == null ? "" : name;
    }

    public String Name() {
        return m_name;
    }

    public ILanguageService LanguageService() {
        return m_language;
    }

    public IFileService FileService() {
        return m_files;
    }

    public IFormatService FormatService() {
        return m_formats;
    }

    /**
     * Returns a table of the session's WORK library made by a DATA step.
     *
     * @param name the table's name
     * @return the table, or null
     */
    public LocalDataStep.WorkTable getWorkTable(String name) {
        return m_language.getDataStep().getTable(name);
    }

    public void Close() {
        m_files.closeAll();
        m_language.close();
    }
}
