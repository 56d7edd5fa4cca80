/*
 * Shows a modal dialog with one tip text from the resource bundle and lets the user step through
 * the tips in a cycle. The static entry point loads the tips numbered from 1, picks the one after
 * the tip shown last and opens the dialog. The Close button saves the show-at-start choice and the
 * current tip index in the application defaults file, and the next call reads them back.
 */
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The tip of the day: one of the tips of the bundle (keys WsTipOfDayDialog.Tip.1.txt,
 * WsTipOfDayDialog.Tip.2.txt, ...), shown in turn. Whether it shows at start is the option
 * TipOfDayDialog.show; the tip shown last is TipOfDayDialog.last.
 */
public class WsTipOfDayDialog extends JDialog
{
    private static final WAdminResource bundle = WAdminResource.getBundle(WsTipOfDayDialog.class);

    /**
     * The tip texts; m_iTip stays a valid index because the entry point starts it as a remainder
     * of the list size and Next wraps it.
     */
    private final List m_tips;

    private final JTextArea m_text = new JTextArea(6, 40);

    private final JCheckBox m_chkShow = new JCheckBox(bundle.getString("WsTipOfDayDialog.ShowAtStart.txt"));

    private int m_iTip;

    private WsTipOfDayDialog(Frame owner, List tips, int first)
    {
        super(owner, bundle.getString("WsTipOfDayDialog.Title.txt"), true);
        m_tips = tips;
        m_iTip = first;
        m_text.setEditable(false);
        m_text.setLineWrap(true);
        m_text.setWrapStyleWord(true);
        final WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
        m_chkShow.setSelected(defaults.getPropertyBoolean("TipOfDayDialog.show", true));

        JButton btnNext = new JButton(bundle.getString("WsTipOfDayDialog.Next.txt"));
        btnNext.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Wraps to the first tip after the last one: with 5 tips, index 4 becomes 0.
                m_iTip = (m_iTip + 1) % m_tips.size();
                showTip();
            }
        });
        JButton btnClose = new JButton(bundle.getString("WsTipOfDayDialog.Close.txt"));
        btnClose.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Only this action writes the two options; hiding the dialog another way leaves
                // the stored values unchanged.
                defaults.setPropertyBoolean("TipOfDayDialog.show", m_chkShow.isSelected());
                defaults.setPropertyInt("TipOfDayDialog.last", m_iTip);
                dispose();
            }
        });
        JPanel south = new JPanel(new BorderLayout());
        south.add(m_chkShow, BorderLayout.WEST);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnNext);
        buttons.add(btnClose);
        south.add(buttons, BorderLayout.EAST);

        JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JScrollPane scroll = new JScrollPane(m_text);
        scroll.setPreferredSize(new Dimension(420, 140));
        content.add(scroll, BorderLayout.CENTER);
        content.add(south, BorderLayout.SOUTH);
        setContentPane(content);
        // Enter triggers Close, so pressing Enter also saves the options.
        getRootPane().setDefaultButton(btnClose);
        showTip();
        pack();
        setLocationRelativeTo(owner);
    }

    private void showTip()
    {
        m_text.setText((String) m_tips.get(m_iTip));
        // Puts the caret at the start, so a long tip shows from its first line.
        m_text.setCaretPosition(0);
    }

    /**
     * Shows the next tip, when tips are wanted at start or when asked for.
     * @param bForce true to show it whatever the option TipOfDayDialog.show says
     */
    public static void showTipOfDayDialog(boolean bForce)
    {
        // Returns without a dialog when MessageUtil.isHeadless reports true.
        if (MessageUtil.isHeadless())
            return;
        WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
        if (!bForce && !defaults.getPropertyBoolean("TipOfDayDialog.show", true))
            return;
        List tips = new ArrayList();
        // Reads keys 1, 2, 3 and so on, and stops at the first number with no raw string, so a gap
        // in the numbering hides every later tip.
        for (int i = 1; bundle.getRawString("WsTipOfDayDialog.Tip." + i + ".txt") != null; i++)
            tips.add(bundle.getString("WsTipOfDayDialog.Tip." + i + ".txt"));
        if (tips.isEmpty())
            return;
        // Starts just after the stored index. With no stored value, -1 gives tip 0; with 5 tips
        // and a stored 4 it wraps to 0; a stored index beyond a shorter list is also brought into
        // range by the remainder.
        int next = (defaults.getPropertyInt("TipOfDayDialog.last", -1) + 1) % tips.size();
        Workspace ws = Workspace.getWorkspace();
        // The workspace is the owner only while it is showing; otherwise the dialog has no owner.
        // setVisible blocks until the dialog closes, because it is modal.
        new WsTipOfDayDialog(ws.isShowing() ? ws : null, tips, next).setVisible(true);
    }
}
