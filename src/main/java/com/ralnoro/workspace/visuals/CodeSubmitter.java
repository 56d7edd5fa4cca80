package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.workspace.AppServerException;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;

import javax.swing.JOptionPane;

/**
 * Submits code for an object to the default application server, optionally behind a progress
 * dialog, and keeps the server's log ({@link #getLogText()}) until {@link #dispose()}.
 */
public class CodeSubmitter
{
    private static final WAdminResource bundle = WAdminResource.getBundle(CodeSubmitter.class);

    private final String m_sTitle;
    private final String m_sDescription;
    private final boolean m_bShowProgress;
    private WsAppServer m_server;
    private String m_sLog = "";
    private boolean m_bFailed;

    /** A submitter without progress dialog. */
    public CodeSubmitter()
    {
        this(null, null, false);
    }

    /**
     * @param sTitle the title of the progress dialog
     * @param sDescription the message of the progress dialog
     * @param bShowProgress true to show the progress dialog while the code runs
     */
    public CodeSubmitter(String sTitle, String sDescription, boolean bShowProgress)
    {
        m_sTitle = sTitle;
        m_sDescription = sDescription;
        m_bShowProgress = bShowProgress;
    }

    /**
     * Submits the code and waits for it.
     * @param code the code
     * @param object the object the code works on; a table's library is assigned first when asked
     * @param bAssignLibrary true to assign the library of the table (the object) before the code
     * @return true when the server ran the code
     */
    public boolean submitCode(final StringBuffer code, final CMetadata object, final boolean bAssignLibrary)
    {
        m_bFailed = false;
        m_sLog = "";
        if (m_server == null)
            m_server = WsAppServer.createDefaultAppServer(true);
        if (m_server == null)
            return false;
        Runnable run = new Runnable()
        {
            public void run()
            {
                try
                {
                    if (bAssignLibrary && object instanceof DataTable)
                    {
                        SASLibrary library = LibraryUtil.getLibrary((DataTable) object, m_server.getServerContext());
                        if (library != null && !m_server.isLibrefAssigned(library))
                            m_server.assignLibref(library);
                    }
                    m_server.submitSrc(code.toString());
                }
                catch (AppServerException e)
                {
                    m_bFailed = true;
                    m_sLog = e.getMessage();
                }
                catch (WsAppServerFailException e)
                {
                    m_bFailed = true;
                    m_sLog = e.getMessage();
                }
            }
        };
        if (m_bShowProgress)
            new OpRequestUI(Workspace.getWorkspace(), m_sDescription, m_sTitle).execute(run);
        else
            run.run();
        if (!m_bFailed)
            m_sLog = m_server.getLogText();
        else
            MessageUtil.displayMessage(bundle.messageString("CodeSubmitter.Failed.fmt", m_sLog), JOptionPane.ERROR_MESSAGE);
        return !m_bFailed;
    }

    /** @return the log of the last submission (the failure message when the server failed) */
    public String getLogText()
    {
        return m_sLog == null ? "" : m_sLog;
    }

    /** Closes the server session. */
    public void dispose()
    {
        if (m_server != null)
            m_server.dispose();
        m_server = null;
    }
}
