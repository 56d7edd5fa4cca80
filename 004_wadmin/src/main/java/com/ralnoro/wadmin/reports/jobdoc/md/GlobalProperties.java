package com.ralnoro.wadmin.reports.jobdoc.md;

/**
 * The settings of one job documentation run, shared by the report, its options panel, the
 * metadata reader and the HTML generator: where the report is written, which layout it uses,
 * whether tables no job uses are included, and the server, user and date the report names.
 */
public final class GlobalProperties {

    private static final GlobalProperties s_instance = new GlobalProperties();

    private boolean m_bCalledFromConsole = false;
    private String m_sHostname = "";
    private String m_sUsername = "";
    private String m_sDate = "";
    private String m_sDatetime = "";
    private String m_sOutputdirectory = "";
    private String m_sTemplatedirectory = "";
    private boolean m_bIncludeall = true;

    private GlobalProperties() {
    }

    /** @return the settings */
    public static GlobalProperties instance() {
        return s_instance;
    }

    /** @return true when the report runs outside the desktop */
    public boolean isCalledFromConsole() {
        return m_bCalledFromConsole;
    }

    public void setCalledFromConsole(boolean b) {
        m_bCalledFromConsole = b;
    }

    /** @return the metadata server the report documents */
    public String getHostname() {
        return m_sHostname;
    }

    public void setHostname(String s) {
        m_sHostname = nvl(s);
    }

    /** @return the user running the report */
    public String getUsername() {
        return m_sUsername;
    }

    public void setUsername(String s) {
        m_sUsername = nvl(s);
    }

    /** @return the date of the run, as text */
    public String getDate() {
        return m_sDate;
    }

    public void setDate(String s) {
        m_sDate = nvl(s);
    }

    /** @return the date and time of the run, as text */
    public String getDatetime() {
        return m_sDatetime;
    }

    public void setDatetime(String s) {
        m_sDatetime = nvl(s);
    }

    /** @return the directory the report is written to */
    public String getOutputdirectory() {
        return m_sOutputdirectory;
    }

    public void setOutputdirectory(String s) {
        m_sOutputdirectory = nvl(s);
    }

    /** @return the directory of the layout templates; "" for the default layout */
    public String getTemplatedirectory() {
        return m_sTemplatedirectory;
    }

    public void setTemplatedirectory(String s) {
        m_sTemplatedirectory = nvl(s);
    }

    /** @return true when tables that no job reads or writes are documented too */
    public boolean isIncludeall() {
        return m_bIncludeall;
    }

    public void setIncludeall(boolean b) {
        m_bIncludeall = b;
    }

    private static String nvl(String s) {
        return (s == null) ? "" : s;
    }
}
