package com.ralnoro.workspace;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Plain text document that holds at most a given number of characters. Refused input is
 * reported through the shared {@link #s_msgDisplayer}, which shows it on the workspace status
 * bar.
 */
public class WsLimitedPlainDocument extends PlainDocument
{
    /** Shows a short message about refused input; an empty message clears it. */
    public interface MessageDisplayer
    {
        void displayMessage(String sMessage);
    }

    private static WAdminResource bundle = new WAdminResource(WsLimitedPlainDocument.class);

    /** Where the documents report refused input. */
    public static MessageDisplayer s_msgDisplayer = new MessageDisplayer()
    {
        public void displayMessage(String sMessage)
        {
            Workspace ws = Workspace.getWorkspace();
            if (ws == null)
                return;
            if (sMessage == null || sMessage.length() == 0)
                ws.clearStatusText();
            else
                ws.setStatusText(sMessage);
        }
    };

    /** True while this document has a message showing. */
    protected boolean m_bMessage = false;

    /** The largest number of characters; negative for no limit. */
    protected int m_iMaxLength;

    public WsLimitedPlainDocument()
    {
        this(-1);
    }

    public WsLimitedPlainDocument(int iMaxLength)
    {
        m_iMaxLength = iMaxLength;
    }

    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
    {
        if (str == null)
            return;
        if (m_iMaxLength >= 0 && getLength() + str.length() > m_iMaxLength)
        {
            int room = Math.max(0, m_iMaxLength - getLength());
            str = str.substring(0, room);
            if (s_msgDisplayer != null)
            {
                s_msgDisplayer.displayMessage(bundle.messageString("WsLimitedPlainDocument.TooLong.fmt",
                                                                   Integer.toString(m_iMaxLength)));
                m_bMessage = true;
            }
            if (str.length() == 0)
                return;
        }
        else if (m_bMessage && s_msgDisplayer != null)
        {
            s_msgDisplayer.displayMessage("");
            m_bMessage = false;
        }
        super.insertString(offset, str, attr);
    }
}
