package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup menu of a {@link WATable}, shown on the popup trigger of the table (or of its row
 * header) it listens to. The base menu holds New (command "new") and Delete (command
 * "delRow"); subclasses add items and act on the commands in <code>actionPerformed</code>.
 */
public abstract class BaseTableMenu extends MouseAdapter implements ActionListener
{
    private static WAdminResource bundle = new WAdminResource(BaseTableMenu.class);

    /** The table the menu belongs to. */
    protected WATable parent;

    /** The menu. */
    protected JPopupMenu pMenu;

    /** The item last made. */
    protected JMenuItem jmi;

    /** Where the menu was last asked for, in table coordinates. */
    protected Point currentPoint;

    protected boolean m_bRowHeader = false;

    /** The component the last popup trigger happened on. */
    protected java.awt.Component m_invoker;

    public BaseTableMenu(WATable table)
    {
        parent = table;
        pMenu = new JPopupMenu();
        jmi = new JMenuItem(bundle.getString("BaseTableMenu.New.txt"));
        setMnemonic(jmi, "BaseTableMenu.New.mnem");
        jmi.setActionCommand("new");
        jmi.addActionListener(this);
        pMenu.add(jmi);
        jmi = new JMenuItem(bundle.getString("BaseTableMenu.Delete.txt"));
        setMnemonic(jmi, "BaseTableMenu.Delete.mnem");
        jmi.setActionCommand("delRow");
        jmi.addActionListener(this);
        pMenu.add(jmi);
    }

    private static void setMnemonic(JMenuItem item, String sKey)
    {
        String m = bundle.getString(sKey);
        if (m != null && m.length() > 0)
            item.setMnemonic(m.charAt(0));
    }

    /** Whether the menu listens to the row header rather than the table. */
    public void setRowHeader(boolean bRowHeader)
    {
        m_bRowHeader = bRowHeader;
    }

    public void mousePressed(MouseEvent e)
    {
        popup(e);
    }

    public void mouseReleased(MouseEvent e)
    {
        popup(e);
    }

    private void popup(MouseEvent e)
    {
        if (!e.isPopupTrigger())
            return;
        m_invoker = e.getComponent();
        currentPoint = e.getPoint();
        if (m_bRowHeader)
            currentPoint = new Point(0, e.getY());
        postPopup(e.getX(), e.getY());
    }

    /** Shows the menu at the point of the component that was clicked. */
    public void postPopup(int x, int y)
    {
        pMenu.show(m_invoker != null ? m_invoker : parent, x, y);
    }
}
