package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Message, question and error dialogs of the application. The message and option types are
 * those of {@link JOptionPane} (e.g. type 0 = error, 2 = warning; options -1 = OK only,
 * 0 = Yes/No); the answers are JOptionPane's too. Without a display (java.awt.headless) the
 * text is written to standard error and the answer is OK for plain messages and
 * {@link JOptionPane#CLOSED_OPTION} for questions.
 */
public class MessageUtil
{
    private static final WAdminResource bundle = WAdminResource.getBundle(MessageUtil.class);

    private MessageUtil()
    {
    }

    /**
     * Shows an information message.
     * @param message the text
     * @return the answer (OK)
     */
    public static int displayMessage(String message)
    {
        return displayMessage(message, null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
    }

    /**
     * Shows a message of the given type.
     * @param message the text
     * @param messageType a JOptionPane message type
     * @return the answer (OK)
     */
    public static int displayMessage(String message, int messageType)
    {
        return displayMessage(message, null, messageType, JOptionPane.DEFAULT_OPTION);
    }

    /**
     * Shows a message or question.
     * @param message the text
     * @param messageType a JOptionPane message type
     * @param optionType a JOptionPane option type, -1 for OK only
     * @return the answer
     */
    public static int displayMessage(String message, int messageType, int optionType)
    {
        return displayMessage(message, null, messageType, optionType);
    }

    /**
     * Shows a message with a title, as {@link #displayMessage(String)} shows one without.
     * @param message the text
     * @param title the title, null for the application's
     * @return the answer (OK)
     */
    public static int displayMessage(String message, String title)
    {
        return displayMessage(message, title, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
    }

    /**
     * Shows a message with a title.
     * @param message the text
     * @param title the title, null for the application's
     * @param messageType a JOptionPane message type
     * @return the answer (OK)
     */
    public static int displayMessage(String message, String title, int messageType)
    {
        return displayMessage(message, title, messageType, JOptionPane.DEFAULT_OPTION);
    }

    /**
     * Shows a message or question with a title.
     * @param message the text
     * @param title the title, null for the application's
     * @param messageType a JOptionPane message type
     * @param optionType a JOptionPane option type, -1 for OK only
     * @return the answer
     */
    public static int displayMessage(String message, String title, int messageType, int optionType)
    {
        return show(messageText(message), message, title, messageType, optionType);
    }

    /**
     * Asks whether to continue.
     * @param message the question
     * @param title the title
     * @return true when the user answers Yes
     */
    public static boolean OkToContinue(String message, String title)
    {
        return displayMessage(message, title, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION)
            == JOptionPane.YES_OPTION;
    }

    /**
     * Shows a warning with a list of items below the text.
     * @param message the text
     * @param items the items (their toString is shown)
     * @return the answer (OK)
     */
    public static int displayListMessage(String message, List items)
    {
        return displayListMessage(message, items, null, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION);
    }

    /**
     * Shows a message of the given type with a list of items below the text.
     * @param message the text
     * @param items the items
     * @param messageType a JOptionPane message type
     * @return the answer (OK)
     */
    public static int displayListMessage(String message, List items, int messageType)
    {
        return displayListMessage(message, items, null, messageType, JOptionPane.DEFAULT_OPTION);
    }

    /**
     * Shows a message or question with a list of items below the text.
     * @param message the text
     * @param items the items
     * @param title the title, null for the application's
     * @param messageType a JOptionPane message type
     * @param optionType a JOptionPane option type, -1 for OK only
     * @return the answer
     */
    public static int displayListMessage(String message, List items, String title, int messageType, int optionType)
    {
        StringBuffer text = new StringBuffer(message == null ? "" : message);
        if (items != null)
        {
            for (Iterator it = items.iterator(); it.hasNext();)
                text.append("\n    ").append(it.next());
        }
        Object content = text.toString();
        if (!isHeadless())
        {
            JPanel panel = new JPanel(new BorderLayout(0, 8));
            panel.add(messageLabel(message), BorderLayout.NORTH);
            JList list = new JList(items == null ? new Object[0] : items.toArray());
            list.setVisibleRowCount(Math.min(8, Math.max(1, list.getModel().getSize())));
            panel.add(new JScrollPane(list), BorderLayout.CENTER);
            content = panel;
        }
        return show(content, text.toString(), title, messageType, optionType);
    }

    /**
     * Shows a message with a text of details below it.
     * @param message the text
     * @param messageType a JOptionPane message type
     * @param details the details
     * @return the answer (OK)
     */
    public static int displayDetailsMessage(String message, int messageType, String details)
    {
        return displayDetailsMessage(message, messageType, JOptionPane.DEFAULT_OPTION, details);
    }

    /**
     * Shows a message or question with a text of details below it.
     * @param message the text
     * @param messageType a JOptionPane message type
     * @param optionType a JOptionPane option type, -1 for OK only
     * @param details the details
     * @return the answer
     */
    public static int displayDetailsMessage(String message, int messageType, int optionType, String details)
    {
        String plain = details == null || details.length() == 0 ? message : message + "\n" + details;
        Object content = plain;
        if (!isHeadless())
            content = detailsPanel(message, detailsArea(details));
        return show(content, plain, null, messageType, optionType);
    }

    /**
     * Shows a message with a component of details (e.g. a log) below it.
     * @param message the text
     * @param messageType a JOptionPane message type
     * @param details the details component
     * @return the answer (OK)
     */
    public static int displayDetailsMessage(String message, int messageType, Component details)
    {
        Object content = message;
        if (!isHeadless() && details != null)
            content = detailsPanel(message, details);
        return show(content, message, null, messageType, JOptionPane.DEFAULT_OPTION);
    }

    /**
     * Shows an error message with a title and a component of details (e.g. a log) below it.
     * @param message the text
     * @param title the dialog's title
     * @param details the details component
     * @return the answer (OK)
     */
    public static int displayDetailsMessage(String message, String title, Component details)
    {
        Object content = message;
        if (!isHeadless() && details != null)
            content = detailsPanel(message, details);
        return show(content, message, title, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
    }

    /**
     * Reports a failed metadata request.
     * @param e the exception
     * @param action what was being done: Reading, Writing, Accessing, Creating, Deleting,
     *               Checkingout, Checkingin, Fetching, ClearProject...
     */
    public static void displayMetadataExceptionMessage(Throwable e, String action)
    {
        String key = "MessageUtil.Metadata." + action + ".txt";
        String text = bundle.getRawString(key) != null
            ? bundle.messageString(key, causeText(e))
            : bundle.messageString("MessageUtil.Metadata.Other.txt", action, causeText(e));
        displayDetailsMessage(text, JOptionPane.ERROR_MESSAGE, stackTrace(e));
    }

    /**
     * Reports a failed request to a service (e.g. a server connection).
     * @param e the exception
     */
    public static void displayServiceExceptionMessage(Throwable e)
    {
        displayDetailsMessage(bundle.messageString("MessageUtil.Service.txt", causeText(e)),
                              JOptionPane.ERROR_MESSAGE, stackTrace(e));
    }

    /**
     * Reports an exception with the messages of all its causes.
     * @param e the exception
     * @param title the title
     * @param messageType a JOptionPane message type
     */
    public static void displayChainedExceptionMessage(Throwable e, String title, int messageType)
    {
        StringBuffer text = new StringBuffer();
        for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause())
        {
            String msg = t.getLocalizedMessage();
            if (text.length() > 0)
                text.append('\n');
            text.append(msg != null ? msg : t.getClass().getName());
        }
        displayMessage(text.toString(), title, messageType, JOptionPane.DEFAULT_OPTION);
    }

    /**
     * Tells whether dialogs cannot be shown.
     * @return true without a display
     */
    public static boolean isHeadless()
    {
        return GraphicsEnvironment.isHeadless();
    }

    /**
     * Returns the window dialogs are shown over: the active window, else the shown main frame.
     * @return the parent, may be null
     */
    public static Component getDialogParent()
    {
        Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        if (active != null && active.isShowing())
            return active;
        Workspace ws = Workspace.getExistingWorkspace();
        return ws != null && ws.isShowing() ? ws : null;
    }

    private static int show(final Object content, String plainText, String title, final int messageType, final int optionType)
    {
        final String dialogTitle = title != null ? title : bundle.getString("MessageUtil.Title.txt");
        if (isHeadless())
        {
            System.err.println("[" + typeName(messageType) + "] " + dialogTitle + ": " + plainText);
            return optionType == JOptionPane.DEFAULT_OPTION ? JOptionPane.OK_OPTION : JOptionPane.CLOSED_OPTION;
        }
        final int[] answer = { JOptionPane.CLOSED_OPTION };
        Runnable r = new Runnable()
        {
            public void run()
            {
                Component parent = getDialogParent();
                if (optionType == JOptionPane.DEFAULT_OPTION)
                {
                    JOptionPane.showMessageDialog(parent, content, dialogTitle, messageType);
                    answer[0] = JOptionPane.OK_OPTION;
                }
                else
                {
                    answer[0] = JOptionPane.showConfirmDialog(parent, content, dialogTitle, optionType, messageType);
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread())
        {
            r.run();
        }
        else
        {
            try
            {
                SwingUtilities.invokeAndWait(r);
            }
            catch (Exception e)
            {
                System.err.println(dialogTitle + ": " + plainText);
            }
        }
        return answer[0];
    }

    /** Long texts go into a text area so that the dialog stays on the screen. */
    private static Object messageText(String message)
    {
        if (message == null || isHeadless() || message.length() < 400)
            return message;
        JTextArea area = detailsArea(message);
        JScrollPane pane = new JScrollPane(area);
        pane.setPreferredSize(new Dimension(500, 250));
        return pane;
    }

    private static JLabel messageLabel(String message)
    {
        return new JLabel(labelText(message == null ? "" : message));
    }

    /** A label's text for a message: one with several lines becomes HTML, one line each. */
    static String labelText(String message)
    {
        if (message.indexOf('\n') < 0)
            return message;
        return "<html>" + message.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>") + "</html>";
    }

    private static JTextArea detailsArea(String details)
    {
        JTextArea area = new JTextArea(details == null ? "" : details, 10, 50);
        area.setEditable(false);
        area.setCaretPosition(0);
        return area;
    }

    private static JPanel detailsPanel(String message, Component details)
    {
        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.add(messageLabel(message), BorderLayout.NORTH);
        JScrollPane pane = details instanceof JScrollPane ? (JScrollPane) details : new JScrollPane(details);
        pane.setPreferredSize(new Dimension(500, 200));
        panel.add(pane, BorderLayout.CENTER);
        return panel;
    }

    static String causeText(Throwable e)
    {
        if (e == null)
            return "";
        Throwable t = e;
        String msg = t.getLocalizedMessage();
        while ((msg == null || msg.length() == 0) && t.getCause() != null && t.getCause() != t)
        {
            t = t.getCause();
            msg = t.getLocalizedMessage();
        }
        return msg != null && msg.length() > 0 ? msg : e.getClass().getName();
    }

    /** The stack trace of a throwable as text ("" for none). */
    public static String stackTrace(Throwable e)
    {
        if (e == null)
            return "";
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    private static String typeName(int messageType)
    {
        switch (messageType)
        {
            case JOptionPane.ERROR_MESSAGE:
                return "ERROR";
            case JOptionPane.WARNING_MESSAGE:
                return "WARNING";
            case JOptionPane.QUESTION_MESSAGE:
                return "QUESTION";
            default:
                return "INFO";
        }
    }
}
