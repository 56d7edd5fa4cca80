/*
 * Puts a JSpinner over a whole-number model in a panel and adds Page Up and Page Down bindings
 * that move the value by the page step. The key actions go through setValue, so every change by
 * key or code is clamped to the model's minimum and maximum. Listener, enable, tooltip and focus
 * calls are passed on to the spinner or its editor's text field.
 */
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

/**
 * Spin box for whole numbers between a minimum and a maximum. The arrows step by the step
 * size; Page Up and Page Down step by the page size.
 */
public class WASpinBox extends JPanel
{
    protected JSpinner m_spinner;
    protected SpinnerNumberModel m_model;
    protected int m_iPageStep;

    public WASpinBox(int iMin, int iMax, int iValue, int iStep, int iPageStep)
    {
        super(new BorderLayout());
        // SpinnerNumberModel rejects an initial value outside min to max with an
        // IllegalArgumentException.
        m_model = new SpinnerNumberModel(iValue, iMin, iMax, iStep);
        m_spinner = new JSpinner(m_model);
        m_iPageStep = iPageStep;
        add(m_spinner, BorderLayout.CENTER);
        // Ancestor-of-focused binding lets the keys work while the editor's text field, inside the
        // spinner, holds the focus.
        m_spinner.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                 .put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), "pageUp");
        m_spinner.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                 .put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), "pageDown");
        m_spinner.getActionMap().put("pageUp", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e) { stepBy(m_iPageStep); }
        });
        m_spinner.getActionMap().put("pageDown", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e) { stepBy(-m_iPageStep); }
        });
    }

    private void stepBy(int iDelta)
    {
        // Widened to long so a large page step near the int limits cannot wrap before clamping.
        long v = (long) getValue() + iDelta;
        int min = ((Number) m_model.getMinimum()).intValue();
        int max = ((Number) m_model.getMaximum()).intValue();
        // E.g. min 0, max 100, value 95, page step 10: 105 is clamped to 100.
        setValue((int) Math.max(min, Math.min(max, v)));
    }

    public int getValue()
    {
        return ((Number) m_model.getValue()).intValue();
    }

    /** Shows the value, kept between the minimum and the maximum. */
    public void setValue(int iValue)
    {
        int min = ((Number) m_model.getMinimum()).intValue();
        int max = ((Number) m_model.getMaximum()).intValue();
        // E.g. with min 0, a value of -5 is shown as 0.
        m_model.setValue(Integer.valueOf(Math.max(min, Math.min(max, iValue))));
    }

    public void addChangeListener(ChangeListener l)
    {
        m_spinner.addChangeListener(l);
    }

    public void removeChangeListener(ChangeListener l)
    {
        m_spinner.removeChangeListener(l);
    }

    public void setEnabled(boolean bEnabled)
    {
        super.setEnabled(bEnabled);
        m_spinner.setEnabled(bEnabled);
    }

    public void setToolTipText(String sText)
    {
        super.setToolTipText(sText);
        m_spinner.setToolTipText(sText);
    }

    public boolean requestFocusInWindow()
    {
        // Focus goes to the editor's text field so the user can type straight away; the cast
        // expects the spinner's default editor.
        return ((JSpinner.DefaultEditor) m_spinner.getEditor()).getTextField().requestFocusInWindow();
    }
}
