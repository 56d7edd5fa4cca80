package com.ralnoro.workspace;

import javax.swing.JButton;
import javax.swing.JRootPane;

/**
 * Root pane of the application's dialogs. Besides Swing's default button, which the look and
 * feel may move with the focus, it remembers the dialog's real default button (OK) and restores
 * it as the default when the focus leaves another button.
 */
public class WARootPane extends JRootPane
{
    private JButton m_btnRealDefault;

    /**
     * Creates the root pane.
     */
    public WARootPane()
    {
        super();
    }

    /**
     * Sets the dialog's real default button and makes it the default button.
     * @param button the button, null for none
     */
    public void setRealDefaultButton(JButton button)
    {
        m_btnRealDefault = button;
        setDefaultButton(button);
    }

    /**
     * Sets the default button; null restores the real default button.
     * @param button the button
     */
    public void setDefaultButton(JButton button)
    {
        super.setDefaultButton(button != null ? button : m_btnRealDefault);
    }
}
