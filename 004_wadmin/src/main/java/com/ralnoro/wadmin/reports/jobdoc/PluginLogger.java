package com.ralnoro.wadmin.reports.jobdoc;

import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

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
        return MessageUtil.stackTrace(t);
    }
}
