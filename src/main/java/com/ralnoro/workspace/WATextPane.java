package com.ralnoro.workspace;

import javax.swing.JTextPane;

/**
 * Styled text pane of the workspace: selects its text when it gains the focus unless told
 * otherwise.
 */
public class WATextPane extends JTextPane
{
    protected WsTextComponentAdapter m_adapter;

    public WATextPane()
    {
        super();
        m_adapter = new WsTextComponentAdapter(this);
    }

    public void setAutoSelect(boolean bAutoSelect)
    {
        m_adapter.setAutoSelect(bAutoSelect);
    }

    public void setBehavior(int iBehavior)
    {
        m_adapter.setBehavior(iBehavior);
    }
}
