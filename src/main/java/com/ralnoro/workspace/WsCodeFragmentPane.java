package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JScrollPane;

/**
 * Shows a piece of code under a description, read only, e.g. the statement a setting makes.
 */
public class WsCodeFragmentPane extends WAPanel
{
    protected WATextArea m_txtDescription;
    protected WATextArea m_txtCode;

    /**
     * @param sDescription the text above the code
     * @param iRows the number of lines of code shown without scrolling
     */
    public WsCodeFragmentPane(String sDescription, int iRows)
    {
        super(new BorderLayout(0, 5));
        m_txtDescription = new WATextArea(sDescription);
        m_txtDescription.setBehavior(WATextField.LABEL);
        m_txtDescription.setColumns(50);
        m_txtDescription.setAutosize(true);
        m_txtCode = new WATextArea(iRows, 60);
        m_txtCode.setEditable(false);
        m_txtCode.setFont(new Font("Monospaced", Font.PLAIN, m_txtCode.getFont().getSize()));
        add(m_txtDescription, BorderLayout.NORTH);
        add(new JScrollPane(m_txtCode), BorderLayout.CENTER);
    }

    public void setText(String sCode)
    {
        m_txtCode.setText(sCode == null ? "" : sCode);
        m_txtCode.setCaretPosition(0);
    }

    public String getText()
    {
        return m_txtCode.getText();
    }
}
