package com.ralnoro.workspace;

import javax.swing.JPasswordField;

/**
 * Password field of the workspace: selects its text when it gains the focus and can limit the
 * number of characters.
 */
public class WAPasswordField extends JPasswordField
{
    protected WsTextComponentAdapter m_adapter;

    public WAPasswordField()
    {
        this(0);
    }

    public WAPasswordField(int columns)
    {
        super(columns);
        m_adapter = new WsTextComponentAdapter(this);
    }

    public void setMaxCharacters(int iMax)
    {
        m_adapter.setMaxCharacters(iMax);
    }
}
