package com.ralnoro.workspace.visuals;

import com.ralnoro.editor.LogListHolder;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Tab showing the log or the listing (output) the application server gave back for submitted
 * code. Text is appended as it comes.
 */
public class WsLogPropertyTab extends WAPropertyTab
{
    /** Kind of tab: the log. */
    public static final int LOG = 1;
    /** Kind of tab: the listing (output). */
    public static final int LISTING = 2;

    private static WAdminResource bundle = new WAdminResource(WsLogPropertyTab.class);

    protected int m_iType;
    protected JTextArea m_txtLog;

    public WsLogPropertyTab(int iType)
    {
        super(new BorderLayout());
        m_iType = iType;
        m_txtLog = new JTextArea(20, 60);
        m_txtLog.setEditable(false);
        m_txtLog.setFont(new Font("Monospaced", Font.PLAIN, m_txtLog.getFont().getSize()));
        add(new JScrollPane(m_txtLog), BorderLayout.CENTER);
        setName(bundle.getString(iType == LISTING ? "WsLogPropertyTab.Output.txt" : "WsLogPropertyTab.Log.txt"));
        setHelpProduct("shared");
        setHelpTopic(iType == LISTING ? "output_tab" : "log_tab");
    }

    /** {@link #LOG} or {@link #LISTING}. */
    public int getType()
    {
        return m_iType;
    }

    /** Appends the lines the holder keeps. */
    public void appendText(LogListHolder holder)
    {
        if (holder != null)
            appendText(holder.getText());
    }

    public void appendText(String sText)
    {
        if (sText == null || sText.length() == 0)
            return;
        m_txtLog.append(sText);
        if (!sText.endsWith("\n"))
            m_txtLog.append("\n");
        m_txtLog.setCaretPosition(m_txtLog.getDocument().getLength());
    }

    public String getText()
    {
        return m_txtLog.getText();
    }

    public void setText(String sText)
    {
        m_txtLog.setText(sText == null ? "" : sText);
        m_txtLog.setCaretPosition(0);
    }

    public void clear()
    {
        m_txtLog.setText("");
    }

    public void scrollToTop()
    {
        m_txtLog.setCaretPosition(0);
    }
}
