package com.ralnoro.wadmin.reports;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Icon;

/**
 * A report of the Reports window (ReportingController): its name, category, description and
 * icons for the list, the output path and file name the user chose there, and what running it
 * does. Reports are plug-ins: the classes named in the plug-in list that extend this class.
 */
public abstract class AbstractReport {

    /** Output path (a directory) the report is written to. */
    private String m_sPath = "";

    /** Name of the report's output file in the output path. */
    private String m_sFileName = "";

    /** Runs the report with the output path and file name set. */
    public abstract void onSelected();

    /** @return the report's name in the list */
    public abstract String getName();

    /** @return what the report does */
    public abstract String getDescription();

    /** @return the category the report is listed under */
    public abstract String getCategory();

    /** @return the small icon of the report, or null */
    public abstract Icon getIcon();

    /** @return the large icon of the report, or null */
    public abstract Icon getLargeIcon();

    /** @return the class name of the report that runs */
    public abstract String getReportingClass();

    /** @return the source code of the report, or null when it has none */
    public abstract StringBuffer getSourceCode();

    /**
     * Shows the report's options; the report keeps what the user chose. The default has none.
     *
     * @param controller the Reports window asking
     */
    public void showOptionsDialog(ReportingController controller) {
    }

    /** @return whether the user may change the output file name (true by default) */
    public boolean isFileNameFieldEditable() {
        return true;
    }

    /** @return true when Browse picks a directory of this machine, false when it picks a file */
    public boolean isLocalBrowse() {
        return false;
    }

    /** @return the output path (a directory), "" when none was chosen */
    public String getPath() {
        return m_sPath;
    }

    /** @param sPath the output path (a directory) */
    public void setPath(String sPath) {
        m_sPath = (sPath == null) ? "" : sPath;
    }

    /** @return the output file name */
    public String getFileName() {
        return m_sFileName;
    }

    /** @param sFileName the output file name */
    public void setFileName(String sFileName) {
        m_sFileName = (sFileName == null) ? "" : sFileName;
    }

    /** @return the output file: the file name in the output path */
    public File getOutputFile() {
        return new File(getPath(), getFileName());
    }

    /** @return the URL of the output file, or null when no path was chosen */
    public URL getURL() {
        if (getPath().length() == 0)
            return null;
        try {
            return getOutputFile().toURI().toURL();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /** The report's name, as the list shows it. */
    public String toString() {
        return getName();
    }
}
