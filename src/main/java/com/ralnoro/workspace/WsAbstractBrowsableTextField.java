package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A text field with a browse button beside it. The button opens the subclass's dialog
 * ({@link #showDialog()}), which puts the chosen value in the field and keeps the chosen
 * object as the field's data.
 */
public abstract class WsAbstractBrowsableTextField extends JPanel
{
    protected WATextField m_txtField;
    protected JButton m_btnBrowse;
    protected Object m_data;

    public WsAbstractBrowsableTextField()
    {
        super(new BorderLayout(5, 0));
        m_txtField = new WATextField();
        m_btnBrowse = WsUIUtilities.createBrowseButton();
        m_btnBrowse.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showDialog();
            }
        });
        add(m_txtField, BorderLayout.CENTER);
        add(m_btnBrowse, BorderLayout.EAST);
    }

    /** Lets the user choose a value. */
    public abstract void showDialog();

    public WATextField getTextField()
    {
        return m_txtField;
    }

    public String getText()
    {
        return m_txtField.getText();
    }

    public void setText(String sText)
    {
        m_txtField.setText(sText);
    }

    /** The object chosen (or the text given) last. */
    public Object getData()
    {
        return m_data;
    }

    public void setData(Object data)
    {
        m_data = data;
    }

    public void setEditable(boolean bEditable)
    {
        m_txtField.setEditable(bEditable);
        m_btnBrowse.setEnabled(bEditable);
    }

    public void setEnabled(boolean bEnabled)
    {
        super.setEnabled(bEnabled);
        m_txtField.setEnabled(bEnabled);
        m_btnBrowse.setEnabled(bEnabled);
    }
}
