/*
 * Lets the user pair rows of tables on the left with rows of tables on the right, and draws each
 * pairing as a line across a strip between the two columns. Tables registered through
 * addSourceTable or addTargetTable get listeners that repaint the strip when they scroll or their
 * model or selection changes. Source tables also track a mouse drag; releasing it over a target
 * row adds a pairing. Pairings live in one list keyed by table index and row, and each paint
 * recomputes every line from the current row positions and hit-tests those same lines for clicks.
 * Selecting a line selects both of its rows, and the Delete key, bound on the panel, tells pairing
 * listeners and then removes the selected pairing.
 */
package com.ralnoro.workspace;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Source tables on the left, target tables on the right and, between them, lines joining
 * paired rows. Rows are the rows as the tables show them. The user pairs two rows by dragging a
 * source row onto a target row (when allowed, {@link #setDraggingFromSourceTableEnabled}); a
 * click on a line selects its pairing and its two rows, and Delete then removes it. Pairings the
 * user makes or removes are told to the pairing listeners; pairings the program adds or removes
 * are not.
 */
public class WsTablePairingsPanel extends JPanel
{
    /** A source row paired with a target row. */
    public static class cPairing
    {
        /**
         * The four ints are fixed at construction; the table indexes are positions in the panel's
         * source and target table lists.
         */
        private final int m_iSourceTable;
        private final int m_iTargetTable;
        private final int m_iSource;
        private final int m_iTarget;

        /**
         * The argument order (source table, source row, target table, target row) differs from the
         * field order, so callers must follow the parameters.
         */
        public cPairing(int iSourceTable, int iSource, int iTargetTable, int iTarget)
        {
            m_iSourceTable = iSourceTable;
            m_iTargetTable = iTargetTable;
            m_iSource = iSource;
            m_iTarget = iTarget;
        }

        /** @return the row in the source table */
        public int getSource()
        {
            return m_iSource;
        }

        /** @return the row in the target table */
        public int getTarget()
        {
            return m_iTarget;
        }

        /** @return the index of the source table */
        public int getSourceTableIndex()
        {
            return m_iSourceTable;
        }

        /** @return the index of the target table */
        public int getTargetTableIndex()
        {
            return m_iTargetTable;
        }

        /**
         * Compares all four numbers. cPairing keeps Object.equals, so list removal and the
         * selected-pairing check match by identity, and this method is how duplicates are found by
         * value.
         */
        boolean joins(int iSourceTable, int iSource, int iTargetTable, int iTarget)
        {
            return m_iSourceTable == iSourceTable && m_iTargetTable == iTargetTable
                   && m_iSource == iSource && m_iTarget == iTarget;
        }

        /**
         * For example "0:3 -> 1:5" is row 3 of source table 0 paired with row 5 of target table 1.
         */
        public String toString()
        {
            return m_iSourceTable + ":" + m_iSource + " -> " + m_iTargetTable + ":" + m_iTarget;
        }
    }

    /** The user added or removed a pairing. */
    public static class cPairingEvent extends EventObject
    {
        private final cPairing m_pairing;

        public cPairingEvent(Object source, cPairing pairing)
        {
            super(source);
            m_pairing = pairing;
        }

        public cPairing getPairing()
        {
            return m_pairing;
        }
    }

    /** Told of pairings the user adds (by dragging) or removes (Delete on a selected line). */
    public interface iPairingEventListener extends EventListener
    {
        void pairingAdded(cPairingEvent e);

        void pairingRemoved(cPairingEvent e);
    }

    /** The selected row of one of the tables changed. */
    public static class cTableSelectionEvent extends EventObject
    {
        private final WATable m_table;

        public cTableSelectionEvent(Object source, WATable table)
        {
            super(source);
            m_table = table;
        }

        public WATable getTable()
        {
            return m_table;
        }
    }

    /**
     * Called after every settled selection change in any source or target table, with the table
     * that changed.
     */
    public interface iTableSelectionListener extends EventListener
    {
        void tableSelected(cTableSelectionEvent e);
    }

    /**
     * A table's position in these lists is the index stored in each cPairing, so tables are only
     * appended here.
     */
    protected final List m_lSourceTables = new ArrayList();
    protected final List m_lTargetTables = new ArrayList();
    /**
     * Pairings in creation order; the strip paints and hit-tests them in this order, so where
     * lines overlap a click picks the earliest one.
     */
    protected final List m_lPairings = new ArrayList();
    /**
     * Either null or an element of m_lPairings; every removal path clears it when its pairing is
     * removed.
     */
    protected cPairing m_selectedPairing;

    /**
     * Neither list holds null or a duplicate, because the add methods check both.
     */
    protected final List m_lPairingListeners = new ArrayList();
    protected final List m_lSelectionListeners = new ArrayList();
    protected WsPopupMenuRequestListener m_lsnrPopup;
    /**
     * Gates both starting a drag in a source table and the Delete action.
     */
    protected boolean m_bDragFromSource = true;

    /**
     * One column each, with 6 pixels between stacked tables; each table is added wrapped in a
     * titled panel.
     */
    private final JPanel m_pnlSources = new JPanel(new GridLayout(0, 1, 0, 6));
    private final JPanel m_pnlTargets = new JPanel(new GridLayout(0, 1, 0, 6));
    private final cLinesStrip m_strip = new cLinesStrip();

    // dragging state
    private WATable m_tblDrag;
    /**
     * -1 means no drag. m_ptDrag stays null until the pointer has left the source table, and that
     * is what turns a press into a drag.
     */
    private int m_iDragRow = -1;
    private Point m_ptDrag;

    public WsTablePairingsPanel()
    {
        super(new BorderLayout());
        add(m_pnlSources, BorderLayout.WEST);
        add(m_strip, BorderLayout.CENTER);
        add(m_pnlTargets, BorderLayout.EAST);
        // The strip asks for 60 pixels of width; the height is nominal, since BorderLayout
        // stretches the center to the panel height.
        m_strip.setPreferredSize(new Dimension(60, 10));
        // Popup triggers arrive on press on some platforms and on release on others, so both
        // events are checked.
        MouseAdapter popup = new MouseAdapter()
        {
            public void mousePressed(MouseEvent e) { popup(e); }
            public void mouseReleased(MouseEvent e) { popup(e); }
        };
        addMouseListener(popup);
        // Bound for focus anywhere inside the panel; the strip takes focus on a click, so clicking
        // a line and then pressing Delete reaches removeSelectedPairingByUser.
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "removeSelectedPairing");
        getActionMap().put("removeSelectedPairing", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                removeSelectedPairingByUser();
            }
        });
        // Column widths are preferred sizes computed from the panel width, so they are recomputed
        // on every resize.
        addComponentListener(new java.awt.event.ComponentAdapter()
        {
            public void componentResized(java.awt.event.ComponentEvent e)
            {
                fitTables();
            }
        });
    }

    // ------------------------------------------------------------------ tables

    /** Adds a source table (left) under the title. */
    public void addSourceTable(String sTitle, WATable table)
    {
        // Adding to the list first fixes this table's index as the previous size, so the third
        // source table added becomes index 2.
        m_lSourceTables.add(table);
        m_pnlSources.add(wrap(sTitle, table));
        listenTo(table, true);
        fitTables();
        revalidate();
    }

    /** Adds a target table (right) under the title. */
    public void addTargetTable(String sTitle, WATable table)
    {
        m_lTargetTables.add(table);
        m_pnlTargets.add(wrap(sTitle, table));
        listenTo(table, false);
        fitTables();
        revalidate();
    }

    /** @return the first source table, or null */
    public WATable getSourceTable()
    {
        return getSourceTable(0);
    }

    /** @return the first target table, or null */
    public WATable getTargetTable()
    {
        return getTargetTable(0);
    }

    /**
     * An out-of-range index gives null instead of an exception; lineOf and select rely on this to
     * skip such pairings.
     */
    public WATable getSourceTable(int i)
    {
        return i >= 0 && i < m_lSourceTables.size() ? (WATable) m_lSourceTables.get(i) : null;
    }

    public WATable getTargetTable(int i)
    {
        return i >= 0 && i < m_lTargetTables.size() ? (WATable) m_lTargetTables.get(i) : null;
    }

    private JComponent wrap(String sTitle, WATable table)
    {
        JPanel pnl = new JPanel(new BorderLayout(0, 2));
        JLabel lbl = new JLabel(sTitle == null ? "" : sTitle);
        lbl.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        pnl.add(lbl, BorderLayout.NORTH);
        JScrollPane scroll = new JScrollPane(table);
        // Scrolling a viewport moves its rows relative to the strip, so every viewport change
        // repaints the lines.
        scroll.getViewport().setBackground(table.getBackground());
        scroll.getViewport().addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                m_strip.repaint();
            }
        });
        pnl.add(scroll, BorderLayout.CENTER);
        return pnl;
    }

    /** Gives the source and target columns equal widths, the strip keeping its own. */
    private void fitTables()
    {
        // Each side gets half of what the strip leaves, but at least 100. A 560-pixel panel with
        // the 60-pixel strip gives (560-60)/2 = 250 per side; a 200-pixel panel gives 70, which is
        // raised to 100.
        int w = Math.max(100, (getWidth() - m_strip.getPreferredSize().width) / 2);
        m_pnlSources.setPreferredSize(new Dimension(w, 10));
        m_pnlTargets.setPreferredSize(new Dimension(w, 10));
        revalidate();
    }

    private void listenTo(final WATable table, final boolean bSource)
    {
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Only the final event of a selection gesture repaints and notifies
                // table-selection listeners.
                if (e.getValueIsAdjusting())
                    return;
                m_strip.repaint();
                fireTableSelected(table);
            }
        });
        table.getModel().addTableModelListener(new TableModelListener()
        {
            public void tableChanged(TableModelEvent e)
            {
                // Inserted or deleted rows shift row positions, so the lines are redrawn.
                m_strip.repaint();
            }
        });
        MouseAdapter mouse = new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                // A popup trigger neither starts nor finishes a drag.
                if (popup(e))
                    return;
                // Drags start only in source tables, only with the left button and only while
                // dragging is enabled. rowAtPoint gives -1 below the last row, which keeps that
                // drag inert.
                if (bSource && m_bDragFromSource && SwingUtilities.isLeftMouseButton(e))
                {
                    m_tblDrag = table;
                    m_iDragRow = table.rowAtPoint(e.getPoint());
                }
            }

            public void mouseReleased(MouseEvent e)
            {
                if (popup(e))
                    return;
                // A drop happens only if the pointer left the table during the drag, which sets
                // m_ptDrag; a release inside the source table just ends it. The point goes to
                // panel coordinates because dropOnTarget converts from the panel into each target.
                if (m_tblDrag == table && m_ptDrag != null && m_iDragRow >= 0)
                    dropOnTarget(SwingUtilities.convertPoint(table, e.getPoint(), WsTablePairingsPanel.this));
                // Reset after each non-popup release, so the next press starts fresh and the
                // dashed drag line disappears on repaint.
                m_tblDrag = null;
                m_iDragRow = -1;
                m_ptDrag = null;
                m_strip.repaint();
            }
        };
        table.addMouseListener(mouse);
        table.addMouseMotionListener(new MouseMotionAdapter()
        {
            public void mouseDragged(MouseEvent e)
            {
                // Ignores events from other tables and presses that hit no row.
                if (m_tblDrag != table || m_iDragRow < 0)
                    return;
                // While the pointer stays inside the source table and has not yet left it, nothing
                // is tracked, so dragging to select rows in the table does not become a pairing
                // drag. Once it has left, every later move is tracked, even back inside.
                if (table.contains(e.getPoint()) && m_ptDrag == null)
                    return;
                // Kept in strip coordinates because the strip's painting of the dashed line reads
                // it.
                m_ptDrag = SwingUtilities.convertPoint(table, e.getPoint(), m_strip);
                m_strip.repaint();
            }
        });
    }

    /** Pairs the dragged row with the target row under the point (panel coordinates). */
    private void dropOnTarget(Point ptPanel)
    {
        // m_tblDrag was set from a registered source table, so indexOf finds its position.
        int iSourceTable = m_lSourceTables.indexOf(m_tblDrag);
        for (int i = 0; i < m_lTargetTables.size(); i++)
        {
            WATable target = (WATable) m_lTargetTables.get(i);
            // Targets that are not on screen cannot be hit.
            if (!target.isShowing())
                continue;
            Point p = SwingUtilities.convertPoint(this, ptPanel, target);
            // The visible-rect test skips points that fall on a part of the target scrolled out of
            // view or on another table in the column.
            if (!target.getVisibleRect().contains(p))
                continue;
            int row = target.rowAtPoint(p);
            // A point past the last row, or a pair that already exists, ends the drop without
            // trying other targets and without notifying listeners.
            if (row < 0 || findPairing(iSourceTable, m_iDragRow, i, row) != null)
                return;
            cPairing pairing = new cPairing(iSourceTable, m_iDragRow, i, row);
            m_lPairings.add(pairing);
            m_strip.repaint();
            // Listeners hear of the pairing after it is in the list, so getPairings already
            // returns it inside the callback.
            firePairingAdded(pairing);
            return;
        }
    }

    // ------------------------------------------------------------------ pairings

    /** Pairs a row of the first source table with a row of the first target table. */
    public void addPairing(int iSource, int iTarget)
    {
        // Negative rows and existing pairs are ignored, and unlike a drop nothing is told to
        // pairing listeners. A row beyond the table's row count is still stored; rowY simply gives
        // no line for it.
        if (iSource < 0 || iTarget < 0 || findPairing(0, iSource, 0, iTarget) != null)
            return;
        m_lPairings.add(new cPairing(0, iSource, 0, iTarget));
        m_strip.repaint();
    }

    /** Removes the pairing of the two rows of the first tables, if there is one. */
    public void removePairing(int iSource, int iTarget)
    {
        // findPairing returns null when no such pair exists, and the overload below treats null as
        // nothing to do.
        removePairing(findPairing(0, iSource, 0, iTarget));
    }

    public void removePairing(cPairing pairing)
    {
        if (pairing == null)
            return;
        // cPairing keeps Object.equals, so only this exact object is removed.
        m_lPairings.remove(pairing);
        // Keeps m_selectedPairing pointing only at listed pairings, so the strip never highlights
        // a removed line.
        if (m_selectedPairing == pairing)
            m_selectedPairing = null;
        m_strip.repaint();
    }

    public void removeAllPairings()
    {
        m_lPairings.clear();
        m_selectedPairing = null;
        m_strip.repaint();
    }

    public boolean pairingExists(int iSource, int iTarget)
    {
        return findPairing(0, iSource, 0, iTarget) != null;
    }

    /** @return the pairing object joining the two rows of the first tables, or null */
    public cPairing getRealPairing(int iSource, int iTarget)
    {
        return findPairing(0, iSource, 0, iTarget);
    }

    /** @return every pairing (cPairing), in the order they were made */
    public ArrayList getPairings()
    {
        // A copy, so callers may change it without touching the panel's list; the cPairing objects
        // are shared and have no setters.
        return new ArrayList(m_lPairings);
    }

    /** @return the pairings (cPairing) between the source table and the target table */
    public ArrayList getPairings(int iSourceTable, int iTargetTable)
    {
        // Keeps creation order. With pairings 0:1 -> 1:2 and 0:3 -> 0:4, getPairings(0, 1) returns
        // just the first.
        ArrayList result = new ArrayList();
        for (int i = 0; i < m_lPairings.size(); i++)
        {
            cPairing p = (cPairing) m_lPairings.get(i);
            if (p.getSourceTableIndex() == iSourceTable && p.getTargetTableIndex() == iTargetTable)
                result.add(p);
        }
        return result;
    }

    /**
     * Linear scan that returns the first match; no duplicates exist because every add path checks
     * here first.
     */
    private cPairing findPairing(int iSourceTable, int iSource, int iTargetTable, int iTarget)
    {
        for (int i = 0; i < m_lPairings.size(); i++)
        {
            cPairing p = (cPairing) m_lPairings.get(i);
            if (p.joins(iSourceTable, iSource, iTargetTable, iTarget))
                return p;
        }
        return null;
    }

    /** Selects the pairing of the two rows of the first tables and both of its rows. */
    public void selectPairing(int iSource, int iTarget)
    {
        select(findPairing(0, iSource, 0, iTarget));
    }

    protected void select(cPairing pairing)
    {
        // Set before the rows are selected; selecting them fires the tables' selection listeners,
        // which repaint and notify table-selection listeners. A null pairing clears the highlight
        // but leaves the table selections as they were.
        m_selectedPairing = pairing;
        if (pairing != null)
        {
            selectRow(getSourceTable(pairing.getSourceTableIndex()), pairing.getSource());
            selectRow(getTargetTable(pairing.getTargetTableIndex()), pairing.getTarget());
        }
        m_strip.repaint();
    }

    private static void selectRow(JTable table, int row)
    {
        // Rows outside the table's current size are skipped, so setRowSelectionInterval is never
        // reached with them.
        if (table == null || row < 0 || row >= table.getRowCount())
            return;
        table.setRowSelectionInterval(row, row);
        // The column-0 cell rectangle is enough to scroll the row vertically into view.
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
    }

    private void removeSelectedPairingByUser()
    {
        // Does nothing without a selection or while dragging is disabled.
        cPairing pairing = m_selectedPairing;
        if (pairing == null || !m_bDragFromSource)
            return;
        // Listeners are told before the removal, so during the callback the pairing is still in
        // getPairings and still selected.
        firePairingRemoved(pairing);
        removePairing(pairing);
    }

    /** Whether the user may pair rows by dragging from a source table (and remove pairings). */
    public void setDraggingFromSourceTableEnabled(boolean b)
    {
        m_bDragFromSource = b;
    }

    // ------------------------------------------------------------------ listeners

    public void setPopupMenuRequestListener(WsPopupMenuRequestListener l)
    {
        m_lsnrPopup = l;
    }

    public void addPairingEventListener(iPairingEventListener l)
    {
        // Null and an already registered listener are ignored.
        if (l != null && !m_lPairingListeners.contains(l))
            m_lPairingListeners.add(l);
    }

    public void addTableSelectionListener(iTableSelectionListener l)
    {
        if (l != null && !m_lSelectionListeners.contains(l))
            m_lSelectionListeners.add(l);
    }

    protected void firePairingAdded(cPairing pairing)
    {
        // Dispatch walks a snapshot array, so a listener that adds listeners during the callback
        // does not change this round.
        Object[] ls = m_lPairingListeners.toArray();
        cPairingEvent e = new cPairingEvent(this, pairing);
        for (int i = 0; i < ls.length; i++)
            ((iPairingEventListener) ls[i]).pairingAdded(e);
    }

    protected void firePairingRemoved(cPairing pairing)
    {
        Object[] ls = m_lPairingListeners.toArray();
        cPairingEvent e = new cPairingEvent(this, pairing);
        for (int i = 0; i < ls.length; i++)
            ((iPairingEventListener) ls[i]).pairingRemoved(e);
    }

    protected void fireTableSelected(WATable table)
    {
        Object[] ls = m_lSelectionListeners.toArray();
        cTableSelectionEvent e = new cTableSelectionEvent(this, table);
        for (int i = 0; i < ls.length; i++)
            ((iTableSelectionListener) ls[i]).tableSelected(e);
    }

    private boolean popup(MouseEvent e)
    {
        // Returns true for any popup trigger even when no popup listener is set, so callers still
        // skip their own press and release handling.
        if (!e.isPopupTrigger())
            return false;
        if (m_lsnrPopup != null)
            m_lsnrPopup.popupMenuRequested(e);
        return true;
    }

    // ------------------------------------------------------------------ lines

    /** The y (strip coordinates) of the middle of a table row, or -1 when it is scrolled away. */
    private int rowY(JTable table, int row)
    {
        // Gives -1 for a null table, a row outside the table or a table that is not showing.
        if (table == null || row < 0 || row >= table.getRowCount() || !table.isShowing())
            return -1;
        Rectangle r = table.getCellRect(row, 0, true);
        Rectangle vis = table.getVisibleRect();
        // The row's middle is tested against the visible rectangle. A row at y=40 with height 20
        // has its middle at 50; if the viewport shows y from 60 upward the result is -1 and the
        // line is hidden.
        int y = r.y + r.height / 2;
        if (y < vis.y || y > vis.y + vis.height)
            return -1;
        // Converted straight into strip coordinates, the frame in which the lines are drawn.
        return SwingUtilities.convertPoint(table, 0, y, m_strip).y;
    }

    private Line2D lineOf(cPairing p)
    {
        int y1 = rowY(getSourceTable(p.getSourceTableIndex()), p.getSource());
        int y2 = rowY(getTargetTable(p.getTargetTableIndex()), p.getTarget());
        if (y1 < 0 || y2 < 0)
            return null;
        // Runs from the strip's left edge at the source row to its right edge at the target row. A
        // pairing with either row hidden gets no line, so it is neither drawn nor clickable.
        return new Line2D.Double(0, y1, m_strip.getWidth(), y2);
    }

    /** The strip between the tables where the lines are drawn. */
    private class cLinesStrip extends JComponent
    {
        cLinesStrip()
        {
            setOpaque(true);
            // Focusable so that a click can take focus and the panel's Delete binding then
            // applies.
            setFocusable(true);
            addMouseListener(new MouseAdapter()
            {
                public void mousePressed(MouseEvent e)
                {
                    if (popup(e))
                        return;
                    requestFocusInWindow();
                    cPairing hit = null;
                    // The first listed pairing whose line lies within 3 pixels of the click wins;
                    // a click away from every line yields null and clears the selection.
                    for (int i = 0; i < m_lPairings.size() && hit == null; i++)
                    {
                        Line2D line = lineOf((cPairing) m_lPairings.get(i));
                        if (line != null && line.ptSegDist(e.getPoint()) <= 3)
                            hit = (cPairing) m_lPairings.get(i);
                    }
                    select(hit);
                }

                public void mouseReleased(MouseEvent e)
                {
                    popup(e);
                }
            });
        }

        protected void paintComponent(Graphics g)
        {
            Graphics2D g2 = (Graphics2D) g.create();
            // The strip is opaque, so it fills its whole area first. Each UI-default colour falls
            // back to a fixed colour when the look and feel lacks it.
            Color bg = UIManager.getColor("Panel.background");
            g2.setColor(bg != null ? bg : getBackground());
            g2.fillRect(0, 0, getWidth(), getHeight());
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Color normal = UIManager.getColor("Table.foreground");
            Color selected = UIManager.getColor("Table.selectionBackground");
            for (int i = 0; i < m_lPairings.size(); i++)
            {
                cPairing p = (cPairing) m_lPairings.get(i);
                Line2D line = lineOf(p);
                if (line == null)
                    continue;
                // The selected line is drawn 2.5 pixels wide in the selection colour; the others
                // are 1 pixel in the table text colour.
                boolean bSel = p == m_selectedPairing;
                g2.setColor(bSel ? (selected != null ? selected : Color.blue) : (normal != null ? normal : Color.black));
                g2.setStroke(new BasicStroke(bSel ? 2.5f : 1f));
                g2.draw(line);
            }
            // While a drag has left the source table, a dashed line (4 on, 4 off) runs from the
            // strip's left edge at the dragged row to the pointer. Nothing is drawn if that row is
            // scrolled out of view.
            if (m_tblDrag != null && m_ptDrag != null && m_iDragRow >= 0)
            {
                int y = rowY(m_tblDrag, m_iDragRow);
                if (y >= 0)
                {
                    g2.setColor(Color.gray);
                    g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f,
                                                 new float[] {4f, 4f}, 0f));
                    g2.drawLine(0, y, m_ptDrag.x, m_ptDrag.y);
                }
            }
            // Disposes the copy made by g.create(), so the stroke and rendering hints do not carry
            // over into the caller's later painting.
            g2.dispose();
        }
    }
}
