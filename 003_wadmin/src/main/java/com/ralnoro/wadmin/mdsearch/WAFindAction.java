package com.ralnoro.wadmin.mdsearch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards an action event with its command string to the find window or to a results listener
 * (their processCommand).
 */
public class WAFindAction implements ActionListener {

    private final WAFindView m_view;
    private final WAFindResultsListener m_listener;
    private final String m_strCommand;

    public WAFindAction(WAFindView view, String strCommand) {
        m_view = view;
        m_listener = null;
        m_strCommand = strCommand;
    }

    public WAFindAction(WAFindResultsListener listener, String strCommand) {
        m_view = null;
        m_listener = listener;
        m_strCommand = strCommand;
    }

    public String getCommand() {
        return m_strCommand;
    }

    public void actionPerformed(ActionEvent e) {
        if (m_view != null)
            m_view.processCommand(e, m_strCommand);
        else if (m_listener != null)
            m_listener.processCommand(e, m_strCommand);
    }
}
