/*
 * Draws each mapping between a model row of a source table and one of a target table as a straight
 * line across this panel, and keeps the mappings and their selection in two inner models that
 * notify listeners. A left press on a table row stores its model row. Dragging past the table's
 * bounds starts a drag and draws a dashed line to the pointer. Releasing over a row of the other
 * table adds a mapping unless one already exists. The drag fields are shared by the listeners on
 * both tables and by painting. Table, sorter, move and resize events trigger repaints so lines
 * follow their rows, and a press on the panel selects the line under it.
 */
package com.ralnoro.workspace;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * The strip between a source table (left) and a target table (right) that draws their
 * mappings ({@link WsMapping}, model rows) as lines from row to row. A click on a line selects
 * it; the user maps a row by dragging it from one table onto a row of the other. With auto
 * select, selecting rows in a table selects their mappings.
 */
public class WsTableMappingsPanel extends JPanel
{
    /** The mappings, telling listeners of each one added or removed. */
    public class MappingsModel
    {
        /**
         * Kept in insertion order; add does not look for an equal mapping, so only callers such as
         * the drag path, which tests mappingExists first, keep entries unique.
         */
        private final List m_mappings = new ArrayList();
        private final EventListenerList m_listeners = new EventListenerList();

        public void addObjectListModelListener(WsObjectListModelListener l)
        {
            m_listeners.add(WsObjectListModelListener.class, l);
        }

        public int getSize()
        {
            return m_mappings.size();
        }

        public WsMapping get(int index)
        {
            return (WsMapping) m_mappings.get(index);
        }

        void add(WsMapping m)
        {
            m_mappings.add(m);
            // The event index is the new last position, so adding a third mapping reports index 2,
            // and listeners already see the larger size.
            WsObjectListModelEvent e = new WsObjectListModelEvent(WsTableMappingsPanel.this, m, m_mappings.size() - 1);
            WsObjectListModelListener[] ls = m_listeners.getListeners(WsObjectListModelListener.class);
            for (int i = 0; i < ls.length; i++)
                ls[i].objectAdded(e);
        }

        void remove(WsMapping m)
        {
            // indexOf matches by equals; a mapping not in the list returns without an event, and
            // the event reports the index it held before removal.
            int index = m_mappings.indexOf(m);
            if (index < 0)
                return;
            m_mappings.remove(index);
            WsObjectListModelEvent e = new WsObjectListModelEvent(WsTableMappingsPanel.this, m, index);
            WsObjectListModelListener[] ls = m_listeners.getListeners(WsObjectListModelListener.class);
            for (int i = 0; i < ls.length; i++)
                ls[i].objectRemoved(e);
        }
    }

    /** The selected mappings, telling listeners when the selection changes. */
    public class MappingsSelectionModel
    {
        private final List m_selected = new ArrayList();
        private final EventListenerList m_listeners = new EventListenerList();

        public void addObjectSelectionListener(WsObjectSelectionListener l)
        {
            m_listeners.add(WsObjectSelectionListener.class, l);
        }

        public boolean isSelected(WsMapping m)
        {
            return m_selected.contains(m);
        }

        /**
         * Fires even when the new list equals the old one; an empty list clears the selection.
         */
        void set(List mappings)
        {
            m_selected.clear();
            m_selected.addAll(mappings);
            fire();
        }

        /**
         * Fires only when the mapping was not already selected, so repeated adds send one event.
         */
        void add(WsMapping m)
        {
            if (!m_selected.contains(m))
            {
                m_selected.add(m);
                fire();
            }
        }

        void remove(WsMapping m)
        {
            if (m_selected.remove(m))
                fire();
        }

        List getSelected()
        {
            // A copy, so callers can change the returned list without touching the selection.
            return new ArrayList(m_selected);
        }

        private void fire()
        {
            // Each event carries a snapshot of the whole current selection, not just what changed;
            // the repaint afterwards redraws lines with their selected width and colour.
            WsObjectSelectionEvent e = new WsObjectSelectionEvent(WsTableMappingsPanel.this, m_selected.toArray());
            WsObjectSelectionListener[] ls = m_listeners.getListeners(WsObjectSelectionListener.class);
            for (int i = 0; i < ls.length; i++)
                ls[i].objectChangedSelection(e);
            repaint();
        }
    }

    protected JTable m_tblSource;
    protected JTable m_tblTarget;
    protected MappingsModel m_mdlMappings = new MappingsModel();
    protected MappingsSelectionModel m_mdlSelection = new MappingsSelectionModel();
    protected WsPopupMenuRequestListener m_lsnrPopup;
    protected boolean m_bAutoSelect = false;
    protected boolean m_bDragFromSource = true;
    protected boolean m_bDragFromTarget = true;
    /**
     * Becomes true only after the pointer has left the pressed table during a drag.
     */
    protected boolean m_bDragging = false;

    /**
     * Model row of the pressed row, or -1 when no drag is pending; kept in model terms so a
     * re-sort during the drag does not change it.
     */
    private int m_iDragRow = -1;
    private boolean m_bDragFromSourceSide;
    /**
     * Pointer location in this panel's coordinates, used as the end of the dashed drag line.
     */
    private Point m_dragPoint;

    public WsTableMappingsPanel(JTable source, JTable target)
    {
        m_tblSource = source;
        m_tblTarget = target;
        setBackground(UIManager.getColor("Table.background"));
        setOpaque(true);
        // Selection runs on press, while release only checks for a popup trigger, because
        // platforms report that trigger on press or on release.
        MouseAdapter clicks = new MouseAdapter()
        {
            public void mousePressed(MouseEvent e) { onPress(e); }
            public void mouseReleased(MouseEvent e) { popup(e); }
        };
        addMouseListener(clicks);
        listenTo(source, true);
        listenTo(target, false);
    }

    private void listenTo(final JTable table, final boolean bSource)
    {
        ChangeListener repaint = new ChangeListener()
        {
            public void stateChanged(ChangeEvent e) { repaint(); }
        };
        // The ancestor property changes when the table joins or leaves a container hierarchy,
        // after which its rows sit somewhere else relative to this panel.
        table.addPropertyChangeListener("ancestor", new java.beans.PropertyChangeListener()
        {
            public void propertyChange(java.beans.PropertyChangeEvent evt) { repaint(); }
        });
        table.getModel().addTableModelListener(new TableModelListener()
        {
            public void tableChanged(TableModelEvent e) { repaint(); }
        });
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Adjusting events are skipped so auto select runs once per finished selection
                // gesture, not on every step of a mouse drag.
                if (!e.getValueIsAdjusting() && m_bAutoSelect)
                    autoSelect(table, bSource);
            }
        });
        // Scrolling moves the table inside its viewport, which fires componentMoved; every row's y
        // then changes and the lines must be redrawn.
        table.addComponentListener(new java.awt.event.ComponentAdapter()
        {
            public void componentMoved(java.awt.event.ComponentEvent e) { repaint(); }
            public void componentResized(java.awt.event.ComponentEvent e) { repaint(); }
        });
        // A sorter listener is attached only if the table has a sorter at construction time.
        if (table.getRowSorter() != null)
        {
            table.getRowSorter().addRowSorterListener(new javax.swing.event.RowSorterListener()
            {
                public void sorterChanged(javax.swing.event.RowSorterEvent e) { repaint(); }
            });
        }
        MouseAdapter drag = new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                // Other buttons, or a side with dragging disabled, leave m_iDragRow unchanged, and
                // it is -1 after any release.
                if (SwingUtilities.isLeftMouseButton(e) && (bSource ? m_bDragFromSource : m_bDragFromTarget))
                {
                    int row = table.rowAtPoint(e.getPoint());
                    // A press below the last row gives -1, so no drag starts.
                    m_iDragRow = row < 0 ? -1 : table.convertRowIndexToModel(row);
                    m_bDragFromSourceSide = bSource;
                }
            }

            public void mouseReleased(MouseEvent e)
            {
                // A mapping is made only if the drag left the table; a press and release inside it
                // just resets the drag state.
                if (m_bDragging && m_iDragRow >= 0)
                {
                    JTable other = bSource ? m_tblTarget : m_tblSource;
                    // Swing sends the release to the table that got the press, so the point is
                    // converted into the other table's coordinates.
                    Point p = SwingUtilities.convertPoint(table, e.getPoint(), other);
                    int row = other.rowAtPoint(p);
                    // rowAtPoint looks only at y, so contains also checks x; a release over this
                    // panel at the height of a target row finds a row but adds nothing.
                    if (row >= 0 && other.contains(p))
                    {
                        int otherRow = other.convertRowIndexToModel(row);
                        // Orders the pair as source then target whatever the direction: dragging
                        // target row 4 onto source row 1 gives s=1, t=4.
                        int s = bSource ? m_iDragRow : otherRow;
                        int t = bSource ? otherRow : m_iDragRow;
                        if (!mappingExists(s, t))
                            addMapping(s, t);
                    }
                }
                // Always cleared, so a release with any button ends a pending drag.
                m_bDragging = false;
                m_iDragRow = -1;
                m_dragPoint = null;
                repaint();
            }
        };
        table.addMouseListener(drag);
        table.addMouseMotionListener(new MouseMotionAdapter()
        {
            public void mouseDragged(MouseEvent e)
            {
                if (m_iDragRow < 0)
                    return;
                Point p = SwingUtilities.convertPoint(table, e.getPoint(), WsTableMappingsPanel.this);
                // The drag starts when the pointer first leaves the table; from then on every drag
                // event updates the point, even back inside the table.
                if (!table.contains(e.getPoint()) || m_bDragging)
                {
                    m_bDragging = true;
                    m_dragPoint = p;
                    repaint();
                }
            }
        });
    }

    public MappingsModel getMappingsModel()
    {
        return m_mdlMappings;
    }

    public MappingsSelectionModel getSelectionModel()
    {
        return m_mdlSelection;
    }

    public void setPopupMenuRequestListener(WsPopupMenuRequestListener l)
    {
        m_lsnrPopup = l;
    }

    /** Selecting rows in a table selects their mappings. */
    public void setAutoSelectEnabled(boolean b)
    {
        m_bAutoSelect = b;
    }

    public void setDraggingFromSourceTableEnabled(boolean b)
    {
        m_bDragFromSource = b;
    }

    public void setDraggingFromTargetTableEnabled(boolean b)
    {
        m_bDragFromTarget = b;
    }

    /** True while the user drags a row to map it. */
    public boolean isDragging()
    {
        return m_bDragging;
    }

    // ------------------------------------------------------------------
    // mappings
    // ------------------------------------------------------------------

    public void addMapping(WsMapping m)
    {
        m_mdlMappings.add(m);
        repaint();
    }

    /**
     * Creates and adds a mapping without checking for an existing pair with the same rows.
     */
    public WsMapping addMapping(int iSource, int iTarget)
    {
        WsMapping m = new WsMapping(iSource, iTarget);
        addMapping(m);
        return m;
    }

    public void addMappings(List mappings)
    {
        for (int i = 0; i < mappings.size(); i++)
            addMapping((WsMapping) mappings.get(i));
    }

    public void removeMapping(WsMapping m)
    {
        // The selection drops the mapping first, firing only if it was selected, so selection
        // listeners never hold a mapping that is gone from the list.
        m_mdlSelection.remove(m);
        m_mdlMappings.remove(m);
        repaint();
    }

    public void removeMappings(List mappings)
    {
        for (int i = 0; i < mappings.size(); i++)
            removeMapping((WsMapping) mappings.get(i));
    }

    public void removeAllMappings()
    {
        // One selection event clears everything, then the loop runs from the end so each get(i)
        // stays inside the shrinking list.
        m_mdlSelection.set(new ArrayList());
        for (int i = m_mdlMappings.getSize() - 1; i >= 0; i--)
            m_mdlMappings.remove(m_mdlMappings.get(i));
        repaint();
    }

    /** Removes the mappings of a source (true) or target row. */
    public void removeAllMappingsForRow(boolean bSource, int iRow)
    {
        // The parameter order here is the reverse of findMappingsForRow's.
        removeMappings(findMappingsForRow(iRow, bSource));
    }

    public int getMappingsCount()
    {
        return m_mdlMappings.getSize();
    }

    /** The mappings of a source (true) or target model row. */
    public List findMappingsForRow(int iRow, boolean bSource)
    {
        List found = new ArrayList();
        for (int i = 0; i < m_mdlMappings.getSize(); i++)
        {
            WsMapping m = m_mdlMappings.get(i);
            // Compares model rows, so results do not depend on sorting.
            if ((bSource ? m.getSource() : m.getTarget()) == iRow)
                found.add(m);
        }
        return found;
    }

    public boolean mappingExists(int iSource, int iTarget)
    {
        return find(iSource, iTarget) != null;
    }

    public boolean mappingExists(WsMapping m)
    {
        return mappingExists(m.getSource(), m.getTarget());
    }

    /**
     * Linear search returning the first mapping with both rows equal, or null.
     */
    private WsMapping find(int iSource, int iTarget)
    {
        for (int i = 0; i < m_mdlMappings.getSize(); i++)
        {
            WsMapping m = m_mdlMappings.get(i);
            if (m.getSource() == iSource && m.getTarget() == iTarget)
                return m;
        }
        return null;
    }

    // ------------------------------------------------------------------
    // selection
    // ------------------------------------------------------------------

    public List getSelectedMappings()
    {
        return m_mdlSelection.getSelected();
    }

    public void selectMapping(WsMapping m)
    {
        m_mdlSelection.add(m);
    }

    public void selectMapping(int iSource, int iTarget)
    {
        // Does nothing when no mapping joins the two rows.
        WsMapping m = find(iSource, iTarget);
        if (m != null)
            selectMapping(m);
    }

    public void selectAllMappings()
    {
        List all = new ArrayList();
        for (int i = 0; i < m_mdlMappings.getSize(); i++)
            all.add(m_mdlMappings.get(i));
        m_mdlSelection.set(all);
    }

    public void deselectAllMappings()
    {
        m_mdlSelection.set(new ArrayList());
    }

    private void autoSelect(JTable table, boolean bSource)
    {
        int[] rows = table.getSelectedRows();
        List sel = new ArrayList();
        for (int i = 0; i < rows.length; i++)
            sel.addAll(findMappingsForRow(table.convertRowIndexToModel(rows[i]), bSource));
        // Replaces the whole selection, so lines picked by clicking are dropped, and clearing the
        // table's selection clears it here.
        m_mdlSelection.set(sel);
    }

    // ------------------------------------------------------------------
    // drawing and mouse
    // ------------------------------------------------------------------

    /** The y of the middle of a model row of the table in this panel, or -1 if not visible. */
    private int rowY(JTable table, int iModelRow)
    {
        // Returns -1 for a row outside the model, such as after rows are deleted while their
        // mapping remains, so that line is simply not drawn.
        if (iModelRow < 0 || iModelRow >= table.getModel().getRowCount())
            return -1;
        // A view index of -1 means a filter hides the row.
        int view = table.convertRowIndexToView(iModelRow);
        if (view < 0)
            return -1;
        // Uses the row's vertical middle: a row at y 40 with height 16 gives 48.
        Rectangle r = table.getCellRect(view, 0, true);
        Rectangle vis = table.getVisibleRect();
        int y = r.y + r.height / 2;
        // Rows whose middle is scrolled out of view return -1, so their lines vanish rather than
        // pointing off the table.
        if (y < vis.y || y > vis.y + vis.height)
            return -1;
        // Only y is needed; x 0 is an arbitrary point on the row.
        return SwingUtilities.convertPoint(table, 0, y, this).y;
    }

    private Line2D lineOf(WsMapping m)
    {
        int y1 = rowY(m_tblSource, m.getSource());
        int y2 = rowY(m_tblTarget, m.getTarget());
        if (y1 < 0 || y2 < 0)
            return null;
        // Runs from the left edge, beside the source table, to the right edge, beside the target
        // table; null when either end is hidden.
        return new Line2D.Double(0, y1, getWidth(), y2);
    }

    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        // Works on a copy so the hint and strokes set here do not leak into later painting; it is
        // disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Color normal = UIManager.getColor("Table.foreground");
        Color selected = UIManager.getColor("Table.selectionBackground");
        for (int i = 0; i < m_mdlMappings.getSize(); i++)
        {
            WsMapping m = m_mdlMappings.get(i);
            Line2D line = lineOf(m);
            if (line == null)
                continue;
            boolean bSel = m_mdlSelection.isSelected(m);
            // Falls back to blue and black when the look and feel has no table colours.
            g2.setColor(bSel ? (selected != null ? selected : Color.blue) : (normal != null ? normal : Color.black));
            g2.setStroke(new BasicStroke(bSel ? 2.5f : 1f));
            g2.draw(line);
        }
        if (m_bDragging && m_dragPoint != null && m_iDragRow >= 0)
        {
            int y = rowY(m_bDragFromSourceSide ? m_tblSource : m_tblTarget, m_iDragRow);
            if (y >= 0)
            {
                g2.setColor(Color.gray);
                g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[] {4f, 4f}, 0f));
                // Starts from the edge facing the table the drag began in: 0 for source, the panel
                // width for target.
                g2.drawLine(m_bDragFromSourceSide ? 0 : getWidth(), y, m_dragPoint.x, m_dragPoint.y);
            }
        }
        g2.dispose();
    }

    private void onPress(MouseEvent e)
    {
        if (popup(e))
            return;
        WsMapping hit = null;
        // The first mapping within 3 pixels of the press wins, which is the one drawn earliest
        // where lines overlap.
        for (int i = 0; i < m_mdlMappings.getSize() && hit == null; i++)
        {
            Line2D line = lineOf(m_mdlMappings.get(i));
            if (line != null && line.ptSegDist(e.getPoint()) <= 3)
                hit = m_mdlMappings.get(i);
        }
        // Control toggles the hit line, and a control press on empty space leaves the selection
        // unchanged.
        if (e.isControlDown())
        {
            if (hit != null && m_mdlSelection.isSelected(hit))
                m_mdlSelection.remove(hit);
            else if (hit != null)
                m_mdlSelection.add(hit);
        }
        else
        {
            // A plain press selects only the hit line, and a press on empty space clears the
            // selection.
            List sel = new ArrayList();
            if (hit != null)
                sel.add(hit);
            m_mdlSelection.set(sel);
        }
        requestFocusInWindow();
    }

    private boolean popup(MouseEvent e)
    {
        // Returns true even with no listener set, so a popup press never changes the selection.
        if (!e.isPopupTrigger())
            return false;
        if (m_lsnrPopup != null)
            m_lsnrPopup.popupMenuRequested(e);
        return true;
    }
}
