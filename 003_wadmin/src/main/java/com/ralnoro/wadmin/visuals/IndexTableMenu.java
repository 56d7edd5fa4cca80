/*
 * Shows a popup menu holding a single copy item over a WATable in response to popup-trigger mouse
 * events. postPopup, reached from mousePressed or mouseReleased, first adjusts the table selection
 * to the clicked row and enables the item only when a row was hit. It then shows the menu relative
 * to the enclosing JViewport when the table has one. actionPerformed checks for the action command
 * that the constructor assigns to the item.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;

public class IndexTableMenu implements ActionListener, MouseListener {
    static WAdminResource bundle = new WAdminResource(IndexTableMenu.class);
    JPopupMenu pMenu = null;
    JLabel hideLabel = null;
    JLabel menuLabel = null;
    TableMenuItem cb = null;
    JLabel sortLabel = null;
    Point currentPoint = null;
    WATable parent = null;
    boolean hide = true;

    public IndexTableMenu(WATable parent) {
        // The menu and its item take their label from the same resource key, and the item's
        // mnemonic is the first character of that label.
        pMenu = new JPopupMenu(bundle.getString("Common.Copy.txt"));
        
        cb = new TableMenuItem(this, bundle.getString("Common.Copy.txt"));
        cb.setMnemonic((bundle.getString("Common.Copy.txt")).charAt(0));
        cb.setActionCommand("copy");
        cb.addActionListener(this);
        pMenu.add(cb);
        this.parent = parent;

    }

    /**
     * Selects the row under the given point and shows the popup menu there.
     * @param outerX x coordinate in the table
     * @param outerY y coordinate in the table
     */
    public void postPopup(int outerX, int outerY) {
        // A click on a row that is already selected keeps the whole selection, a click on an
        // unselected row replaces the selection with that row, and a click outside every row
        // clears the selection and disables copy.
        boolean selected = false;
        currentPoint = new Point(outerX, outerY);
        int row = parent.rowAtPoint(currentPoint);
        int column = parent.columnAtPoint(currentPoint);
        int[] selectedRows = parent.getSelectedRows();

        for (int i = 0; i < selectedRows.length; i++) {

            if (selectedRows[i] == row) {
                selected = true;
            }

        }

        // Relies on the copy item being the first component added in the constructor.
        JMenuItem mi = (JMenuItem) pMenu.getComponent(0);

        //if the click was on a row, make it selected
        if (row != -1) {

            if (!selected) {
                parent.changeSelection(row, column, false, false);
            }
            mi.setEnabled(true);
        }//else there is no selected row, clear the selection

        else {
            parent.clearSelection();
            mi.setEnabled(false);
        }
        currentPoint = new Point(outerX, outerY);
        Component p = null;
        p = parent.getParent();

        // Inside a viewport the point is mapped with toViewCoordinates and the view position is
        // subtracted, with Math.abs keeping both offsets non-negative; the menu is shown on the
        // viewport when a row was hit and on the viewport's parent otherwise.
        if (p instanceof JViewport) {
            Point viewPosition = ((JViewport) p).getViewPosition();
            Point tmpPoint = ((JViewport) p).toViewCoordinates(currentPoint);
            int x = Math.abs(tmpPoint.x - viewPosition.x);
            int y = Math.abs(tmpPoint.y - viewPosition.y);

            if (row != -1) {
                pMenu.show(p, x, y);
            } else {
                pMenu.show(p.getParent(), x, y);
            }

        } else {
            pMenu.show(parent, outerX, outerY);
        }
    }

    // MouseListener methods
    public void mousePressed(MouseEvent e) {
        Point midpoint = e.getPoint();

        // Press and release are both checked because which of them is the popup trigger depends on
        // the platform.
        if (e.isPopupTrigger()) {
            postPopup(midpoint.x, midpoint.y);
        }

    }

    public void mouseReleased(MouseEvent e) {
        Point midpoint = e.getPoint();

        if (e.isPopupTrigger()) {
            postPopup(midpoint.x, midpoint.y);
        }
        // Every release is consumed, whether or not it is a popup trigger, while presses are left
        // unconsumed.
        e.consume();
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    // ActionListener methods
    public void actionPerformed(ActionEvent e) {


        if (e.getActionCommand().equals("copy")) {



        }
    }


    /**
     * Menu item that carries an id and a position, both -1 until set, along with the menu that
     * created it.
     */
    static class TableMenuItem extends JMenuItem {
        int u_id;
        int pos;
        private final IndexTableMenu menu;

        public TableMenuItem(final IndexTableMenu menu, String name) {
            super(name);
            this.menu = menu;
            u_id = -1;
            pos = -1;
        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        public int getId() {
            return u_id;
        }

        public void setId(int id) {
            this.u_id = id;
        }
    }
}
