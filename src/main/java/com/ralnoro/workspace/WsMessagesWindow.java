package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The messages window of the main window: a text of messages the application adds, one a line.
 * Messages may be added from any thread; without a display they are written to standard error.
 */
public class WsMessagesWindow extends JPanel
{
    private static final WAdminResource bundle = WAdminResource.getBundle(WsMessagesWindow.class);

    private final JTextArea m_text = new JTextArea(5, 60);

    /**
     * Creates an empty messages window.
     */
    public WsMessagesWindow()
    {
        super(new BorderLayout());
        m_text.setEditable(false);
        add(new JLabel(bundle.getString("WsMessagesWindow.Title.txt")), BorderLayout.NORTH);
        add(new JScrollPane(m_text), BorderLayout.CENTER);
    }

    /**
     * Adds a message as a line at the end.
     * @param message the message
     */
    public void addMessage(final String message)
    {
        if (GraphicsEnvironment.isHeadless())
            System.err.println(message);
        Runnable r = new Runnable()
        {
            public void run()
            {
                m_text.append((message == null ? "" : message) + "\n");
                m_text.setCaretPosition(m_text.getDocument().getLength());
            }
        };
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
            SwingUtilities.invokeLater(r);
    }

    /**
     * Removes all messages.
     */
    public void clear()
    {
        Runnable r = new Runnable()
        {
            public void run()
            {
                m_text.setText("");
            }
        };
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
            SwingUtilities.invokeLater(r);
    }

    /**
     * Returns all messages.
     * @return the text, one message a line
     */
    public String getText()
    {
        return m_text.getText();
    }
}
