package com.ralnoro.test;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.rules.ExternalResource;

/**
 * Test rule for tests that run under a display (Xvfb in CI): closes every modal dialog the code
 * under test opens, so a message box cannot block the test, and keeps the dialogs' texts for
 * assertions. An option pane is answered with its first option.
 */
public class ModalDialogCloser extends ExternalResource {

    private final List<String> m_texts = new ArrayList<String>();
    private final List<Class<?>> m_kept = new ArrayList<Class<?>>();
    private Thread m_thread;
    private volatile boolean m_running;
    /** What went wrong while closing dialogs (the closer keeps watching; the test fails after). */
    private volatile Throwable m_failure;

    protected void before() {
        m_running = true;
        m_thread = new Thread(new Runnable() {
            public void run() {
                while (m_running) {
                    try {
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                closeOpenDialogs();
                            }
                        });
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        if (m_failure == null) {
                            m_failure = e;
                        }
                    }
                }
            }
        }, "ModalDialogCloser");
        m_thread.setDaemon(true);
        m_thread.start();
    }

    protected void after() {
        m_running = false;
        if (m_failure != null) {
            throw new AssertionError("closing the test's dialogs failed", m_failure);
        }
    }

    /**
     * Leaves open the dialogs that hold a component of a type (a test drives them itself, e.g.
     * a wizard's own modal sub-dialog).
     *
     * @param type the component type
     * @return this rule
     */
    public synchronized ModalDialogCloser keep(Class<?> type) {
        m_kept.add(type);
        return this;
    }

    private synchronized boolean isKept(Container c) {
        for (Class<?> type : m_kept) {
            if (holds(c, type)) {
                return true;
            }
        }
        return false;
    }

    private static boolean holds(Container c, Class<?> type) {
        for (java.awt.Component child : c.getComponents()) {
            if (type.isInstance(child) || (child instanceof Container && holds((Container) child, type))) {
                return true;
            }
        }
        return false;
    }

    /** The texts of the dialogs closed so far. */
    public synchronized List<String> getTexts() {
        return new ArrayList<String>(m_texts);
    }

    private void closeOpenDialogs() {
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal() && !isKept(w)) {
                StringBuilder text = new StringBuilder(((Dialog) w).getTitle() + ": ");
                JOptionPane pane = collect(w, text);
                synchronized (this) {
                    m_texts.add(text.toString());
                }
                if (pane != null) {
                    Object[] options = pane.getOptions();
                    pane.setValue(options != null && options.length > 0 ? options[0] : Integer.valueOf(JOptionPane.OK_OPTION));
                }
                w.dispose();
            }
        }
    }

    private static JOptionPane collect(Container c, StringBuilder text) {
        JOptionPane pane = c instanceof JOptionPane ? (JOptionPane) c : null;
        if (pane != null && pane.getMessage() != null) {
            text.append(pane.getMessage()).append(' ');
        }
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof JLabel) {
                text.append(((JLabel) child).getText()).append(' ');
            }
            if (child instanceof Container) {
                JOptionPane p = collect((Container) child, text);
                if (pane == null) {
                    pane = p;
                }
            }
        }
        return pane;
    }
}
