package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Panel with a title bar over one contents component. The title bar can offer a button that
 * collapses and expands the contents and one that closes (hides) the pane.
 */
public class WATitledPane extends WAPanel
{
    protected JPanel m_pnlTitle;
    protected JLabel m_lblTitle;
    protected JButton m_btnCollapse;
    protected JButton m_btnClose;
    protected Component m_contents;
    protected boolean m_bCollapsed;

    public WATitledPane(String sTitle)
    {
        this(sTitle, false, false, false, true);
    }

    /**
     * @param sTitle the title
     * @param bClosable shows a button that hides the pane
     * @param bCollapsible shows a button that collapses and expands the contents
     * @param bCollapsed starts with the contents collapsed
     * @param bBordered draws a line around the pane
     */
    public WATitledPane(String sTitle, boolean bClosable, boolean bCollapsible, boolean bCollapsed,
                        boolean bBordered)
    {
        super(new BorderLayout());
        m_lblTitle = new JLabel(sTitle);
        m_lblTitle.setFont(m_lblTitle.getFont().deriveFont(Font.BOLD));
        m_lblTitle.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        m_pnlTitle = new JPanel(new BorderLayout());
        Color bg = UIManager.getColor("InternalFrame.inactiveTitleBackground");
        if (bg != null)
            m_pnlTitle.setBackground(bg);
        m_pnlTitle.add(m_lblTitle, BorderLayout.CENTER);
        JPanel pnlButtons = new JPanel(new WsButtonsLayout(WsButtonsLayout.HORIZONTAL, javax.swing.SwingConstants.RIGHT));
        pnlButtons.setOpaque(false);
        if (bCollapsible)
        {
            m_btnCollapse = new WsFlatButton();
            m_btnCollapse.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e) { setCollapsed(!m_bCollapsed); }
            });
            pnlButtons.add(m_btnCollapse);
        }
        if (bClosable)
        {
            m_btnClose = new WsFlatButton();
            m_btnClose.setText("x");
            m_btnClose.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e) { setVisible(false); }
            });
            pnlButtons.add(m_btnClose);
        }
        m_pnlTitle.add(pnlButtons, BorderLayout.EAST);
        add(m_pnlTitle, BorderLayout.NORTH);
        if (bBordered)
            setBorder(BorderFactory.createLineBorder(Color.gray));
        m_bCollapsed = bCollapsed;
        updateCollapseButton();
    }

    public String getTitle()
    {
        return m_lblTitle.getText();
    }

    public void setTitle(String sTitle)
    {
        m_lblTitle.setText(sTitle);
    }

    /** The component shown under the title. */
    public Component getContents()
    {
        return m_contents;
    }

    /** Shows the component under the title, replacing the previous contents. */
    public void setContents(Component contents)
    {
        removeContents();
        m_contents = contents;
        if (contents != null)
        {
            add(contents, BorderLayout.CENTER);
            contents.setVisible(!m_bCollapsed);
        }
        revalidate();
        repaint();
    }

    /** Removes the contents. */
    public void removeContents()
    {
        if (m_contents != null)
            remove(m_contents);
        m_contents = null;
        revalidate();
    }

    public boolean isCollapsed()
    {
        return m_bCollapsed;
    }

    /** Hides (true) or shows the contents. */
    public void setCollapsed(boolean bCollapsed)
    {
        m_bCollapsed = bCollapsed;
        if (m_contents != null)
            m_contents.setVisible(!bCollapsed);
        updateCollapseButton();
        revalidate();
        repaint();
    }

    private void updateCollapseButton()
    {
        if (m_btnCollapse != null)
            m_btnCollapse.setText(m_bCollapsed ? "+" : "-");
    }
}
