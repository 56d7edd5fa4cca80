package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Runs a long operation on a worker thread while the user waits. The calling thread waits until
 * the operation has finished (on the event dispatch thread, events keep being dispatched); when
 * the operation takes longer than the delay, a modal progress dialog with the message (and, for
 * {@link #executeWithCancel(Runnable)} or when a cancel text is given, a Cancel button) is shown
 * meanwhile. Cancel only raises a flag the operation polls ({@link #isCancelled()}). Without a
 * display, or when called off the event dispatch thread, the operation simply runs in the
 * calling thread.
 */
public class OpRequestUI
{
    private static final WAdminResource bundle = WAdminResource.getBundle(OpRequestUI.class);

    /** Delay in milliseconds before the dialog shows, unless set. */
    public static final int DEFAULT_DELAY = 500;

    private final Component m_parent;

    private String m_message;

    private String m_title;

    private String m_cancelText;

    private int m_delay = DEFAULT_DELAY;

    private boolean m_bStatusBar;

    private Dimension m_messageSize;

    private volatile boolean m_bCancelled;

    private volatile boolean m_bRunning;

    private JDialog m_dialog;

    private JLabel m_label;

    private JButton m_btnCancel;

    /**
     * Creates a request without parent or message.
     */
    public OpRequestUI()
    {
        this(null, null, null, null);
    }

    /**
     * Creates a request with a message and no parent.
     * @param message the progress message
     */
    public OpRequestUI(String message)
    {
        this(null, message, null, null);
    }

    /**
     * Creates a request without a message.
     * @param parent the component the dialog is shown over
     */
    public OpRequestUI(Component parent)
    {
        this(parent, null, null, null);
    }

    /**
     * Creates a request.
     * @param parent the component the dialog is shown over
     * @param message the progress message
     */
    public OpRequestUI(Component parent, String message)
    {
        this(parent, message, null, null);
    }

    /**
     * Creates a request.
     * @param parent the component the dialog is shown over
     * @param message the progress message
     * @param title the dialog title
     */
    public OpRequestUI(Component parent, String message, String title)
    {
        this(parent, message, title, null);
    }

    /**
     * Creates a request whose dialog has a Cancel button.
     * @param parent the component the dialog is shown over
     * @param message the progress message
     * @param title the dialog title
     * @param cancelText the text of the Cancel button, null for no button
     */
    public OpRequestUI(Component parent, String message, String title, String cancelText)
    {
        m_parent = parent;
        m_message = message;
        m_title = title;
        m_cancelText = cancelText;
    }

    /**
     * Sets how long the operation may run before the progress dialog shows.
     * @param millis the delay in milliseconds
     */
    public void setDelayBeforeProgressCancelDialog(int millis)
    {
        m_delay = Math.max(0, millis);
    }

    /**
     * Shows the progress message on the main window's status bar instead of in a dialog.
     * @param bStatusBar true for the status bar
     */
    public void setProgressShownOnStatusBar(boolean bStatusBar)
    {
        m_bStatusBar = bStatusBar;
    }

    /**
     * Sets the preferred size of the message area of the dialog.
     * @param size the size
     */
    public void setMessagePreferredSize(Dimension size)
    {
        m_messageSize = size;
    }

    /**
     * Sets the progress message; may be called from the operation while it runs.
     * @param message the message
     */
    public void setMessage(String message)
    {
        m_message = message;
        if (m_bStatusBar && m_bRunning)
            setStatus(message);
        final JLabel label = m_label;
        if (label != null)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    label.setText(messageText());
                }
            });
        }
    }

    /**
     * Returns the progress message.
     * @return the message
     */
    public String getMessage()
    {
        return m_message;
    }

    /**
     * Sets the dialog title.
     * @param title the title
     */
    public void setTitle(String title)
    {
        m_title = title;
        if (m_dialog != null)
            m_dialog.setTitle(title);
    }

    /**
     * Returns the dialog title.
     * @return the title
     */
    public String getTitle()
    {
        return m_title;
    }

    /**
     * Tells whether the user has pressed Cancel.
     * @return true after Cancel
     */
    public boolean isCancelled()
    {
        return m_bCancelled;
    }

    /**
     * Marks the operation cancelled, as the Cancel button does.
     */
    public void cancel()
    {
        m_bCancelled = true;
        if (m_btnCancel != null)
            m_btnCancel.setEnabled(false);
    }

    /**
     * Tells whether an operation is running.
     * @return true while running
     */
    public boolean isRunning()
    {
        return m_bRunning;
    }

    /**
     * Runs an operation and returns when it has finished.
     * @param operation the operation
     */
    public void execute(Runnable operation)
    {
        run(operation, null, m_cancelText != null);
    }

    /**
     * Runs an operation, then the completion on the event dispatch thread, and returns when both
     * have finished.
     * @param operation the operation
     * @param completion run after the operation
     */
    public void execute(Runnable operation, Runnable completion)
    {
        run(operation, completion, m_cancelText != null);
    }

    /**
     * Runs an operation with a Cancel button in the progress dialog and returns when it has
     * finished.
     * @param operation the operation; it polls {@link #isCancelled()}
     * @throws InterruptedException when the waiting thread is interrupted
     */
    public void executeWithCancel(Runnable operation) throws InterruptedException
    {
        run(operation, null, true);
        if (Thread.interrupted())
            throw new InterruptedException();
    }

    /**
     * Runs an operation with a Cancel button in the progress dialog and returns when it has
     * finished.
     * @param operation the operation; it polls its isOperationCancelled()
     */
    public void executeWithCancel(WsAbstractOperation operation)
    {
        run(operation, null, true);
    }

    /**
     * Runs a public method without arguments of an object and returns when it has finished.
     * @param target the object
     * @param methodName the method's name
     */
    public void exec(final Object target, final String methodName)
    {
        execute(new Runnable()
        {
            public void run()
            {
                try
                {
                    Method method = target.getClass().getMethod(methodName, new Class[0]);
                    method.invoke(target, new Object[0]);
                }
                catch (InvocationTargetException e)
                {
                    report(e.getTargetException());
                }
                catch (Exception e)
                {
                    report(e);
                }
            }
        });
    }

    private void run(final Runnable operation, final Runnable completion, boolean bCancel)
    {
        m_bCancelled = false;
        m_bRunning = true;
        Cursor oldCursor = null;
        Workspace ws = Workspace.getExistingWorkspace();
        try
        {
            if (m_bStatusBar && m_message != null)
                setStatus(m_message);
            if (GraphicsEnvironment.isHeadless() || !SwingUtilities.isEventDispatchThread())
            {
                runGuarded(operation);
                if (completion != null)
                    runOnDispatchThread(completion);
                return;
            }
            if (ws != null && ws.isShowing())
            {
                oldCursor = ws.getCursor();
                ws.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
            final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
            final JDialog[] dialog = new JDialog[1];
            Thread worker = new Thread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        runGuarded(operation);
                    }
                    finally
                    {
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                if (dialog[0] != null)
                                    dialog[0].dispose();
                                loop.exit();
                            }
                        });
                    }
                }
            }, "OpRequestUI");
            worker.setDaemon(true);
            worker.start();
            try
            {
                if (m_delay > 0)
                    worker.join(m_delay);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
            if (worker.isAlive())
            {
                if (m_bStatusBar)
                {
                    // keep dispatching events until the worker's completion call ends the loop
                    loop.enter();
                }
                else
                {
                    // the modal dialog dispatches events until the worker disposes it
                    m_dialog = dialog[0] = createDialog(bCancel);
                    m_dialog.setVisible(true);
                }
            }
            try
            {
                worker.join();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
            if (completion != null)
                runGuarded(completion);
        }
        finally
        {
            m_bRunning = false;
            m_dialog = null;
            m_label = null;
            m_btnCancel = null;
            if (oldCursor != null && ws != null)
                ws.setCursor(oldCursor);
            if (m_bStatusBar && ws != null)
                ws.clearStatusText();
        }
    }

    private JDialog createDialog(boolean bCancel)
    {
        Window owner = m_parent == null ? null
            : m_parent instanceof Window ? (Window) m_parent : SwingUtilities.getWindowAncestor(m_parent);
        if (owner == null)
        {
            Component p = MessageUtil.getDialogParent();
            owner = p instanceof Window ? (Window) p : null;
        }
        String title = m_title != null ? m_title : bundle.getString("OpRequestUI.Title.txt");
        final JDialog dialog = new JDialog(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        JPanel content = new JPanel(new BorderLayout(0, 10));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        m_label = new JLabel(messageText());
        if (m_messageSize != null)
            m_label.setPreferredSize(m_messageSize);
        content.add(m_label, BorderLayout.NORTH);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        content.add(bar, BorderLayout.CENTER);
        if (bCancel)
        {
            m_btnCancel = new JButton(m_cancelText != null ? m_cancelText : bundle.getString("OpRequestUI.Cancel.txt"));
            m_btnCancel.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    cancel();
                }
            });
            dialog.addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    cancel();
                }
            });
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
            buttons.add(m_btnCancel);
            content.add(buttons, BorderLayout.SOUTH);
        }
        dialog.setContentPane(content);
        dialog.pack();
        dialog.setResizable(false);
        dialog.setLocationRelativeTo(owner);
        return dialog;
    }

    private String messageText()
    {
        return MessageUtil.labelText(m_message != null ? m_message : bundle.getString("OpRequestUI.Working.txt"));
    }

    private static void setStatus(final String text)
    {
        final Workspace ws = Workspace.getExistingWorkspace();
        if (ws != null)
            ws.setStatusText(text);
    }

    private static void runGuarded(Runnable r)
    {
        try
        {
            r.run();
        }
        catch (RuntimeException e)
        {
            report(e);
        }
        catch (Error e)
        {
            report(e);
        }
    }

    private static void runOnDispatchThread(Runnable r)
    {
        if (GraphicsEnvironment.isHeadless() || SwingUtilities.isEventDispatchThread())
        {
            runGuarded(r);
            return;
        }
        try
        {
            SwingUtilities.invokeAndWait(r);
        }
        catch (InvocationTargetException e)
        {
            report(e.getTargetException());
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    private static void report(Throwable t)
    {
        Workspace.getDefaultLogger().error("Operation failed", t);
        t.printStackTrace();
    }
}
