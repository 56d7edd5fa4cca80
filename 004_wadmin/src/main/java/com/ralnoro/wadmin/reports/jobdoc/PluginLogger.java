package com.ralnoro.wadmin.reports.jobdoc;

import com.ralnoro.workspace.Workspace;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The job documentation's log: messages go to the application's log under this class's name,
 * failures (lines starting with "#####") as errors, the rest as debug lines.
 */
public final class PluginLogger {

    private PluginLogger() {
    }

    /**
     * Logs a line.
     *
     * @param sMessage the line
     */
    public static void log(String sMessage) {
        if (sMessage != null && sMessage.startsWith("#####"))
            Workspace.getLogger(PluginLogger.class.getName()).error(sMessage);
        else
            Workspace.getLogger(PluginLogger.class.getName()).debug(sMessage);
    }

    /**
     * The stack trace of a throwable as text.
     *
     * @param t the throwable
     * @return its stack trace
     */
    public static String getStackTrace(Throwable t) {
        if (t == null)
            return "";
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
