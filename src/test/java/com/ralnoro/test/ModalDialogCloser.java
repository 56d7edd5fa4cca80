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
    private Thread m_thread;
    private volatile boolean m_running;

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
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        }, "ModalDialogCloser");
        m_thread.setDaemon(true);
        m_thread.start();
    }

    protected void after() {
        m_running = false;
    }

    /** The texts of the dialogs closed so far. */
    public synchronized List<String> getTexts() {
        return new ArrayList<String>(m_texts);
    }

    private void closeOpenDialogs() {
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal()) {
                StringBuilder text = new StringBuilder(((Dialog) w).getTitle() + ": ");
                JOptionPane pane = collect((Container) w, text);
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
