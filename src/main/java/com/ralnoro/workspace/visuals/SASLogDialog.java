package com.ralnoro.workspace.visuals;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;

/**
 * Shows a SAS log (the log of an application server, or a log text) read-only, with a Close
 * button.
 */
public class SASLogDialog extends WAStandardDialog
{
    private final JTextArea m_txtLog = new JTextArea(25, 80);

    /**
     * Shows the log of a server's last submission.
     * @param owner the owner frame
     * @param sTitle the title
     * @param bModal true for a modal dialog
     * @param server the server, may be null (empty log)
     */
    public SASLogDialog(Frame owner, String sTitle, boolean bModal, AppServer server)
    {
        this(owner, sTitle, bModal, server == null ? "" : server.getLogText());
    }

    /**
     * Shows a log text.
     * @param owner the owner frame
     * @param sTitle the title
     * @param bModal true for a modal dialog
     * @param sLog the log
     */
    public SASLogDialog(Frame owner, String sTitle, boolean bModal, String sLog)
    {
        super(owner, sTitle, bModal);
        m_txtLog.setEditable(false);
        m_txtLog.setFont(new Font("Monospaced", Font.PLAIN, 12));
        m_txtLog.setText(sLog == null ? "" : sLog);
        m_txtLog.setCaretPosition(0);
        WAPanel panel = new WAPanel(new BorderLayout());
        JScrollPane scroll = new JScrollPane(m_txtLog);
        scroll.setPreferredSize(new Dimension(700, 450));
        panel.add(scroll, BorderLayout.CENTER);
        setMainPanel(panel);
        setOKButtonVisible(false);
        setCancelButtonVisible(false);
        setApplyButtonVisible(false);
        setHelpButtonVisible(false);
        setCloseButtonVisible(true);
        setResizable(true);
    }

    /** @return the log shown */
    public String getLogText()
    {
        return m_txtLog.getText();
    }
}
