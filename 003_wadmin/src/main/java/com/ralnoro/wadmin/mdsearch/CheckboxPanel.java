package com.ralnoro.wadmin.mdsearch;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * A bordered panel headed by a check box; components added to it go below the check box.
 */
public class CheckboxPanel extends JPanel {

    private final JCheckBox m_chk;

    public CheckboxPanel(String strTitle, Border border, ItemListener listener) {
        super(new BorderLayout());
        m_chk = new JCheckBox(strTitle);
        if (listener != null)
            m_chk.addItemListener(listener);
        setBorder(BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(2, 4, 4, 4)));
        super.addImpl(m_chk, BorderLayout.NORTH, -1);
    }

    public JCheckBox getCheckBox() {
        return m_chk;
    }

    /** Adds the component below the check box. */
    public Component add(Component comp) {
        super.addImpl(comp, BorderLayout.CENTER, -1);
        return comp;
    }
}
