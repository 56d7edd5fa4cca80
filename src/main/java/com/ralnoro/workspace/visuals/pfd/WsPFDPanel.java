package com.ralnoro.workspace.visuals.pfd;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import com.ralnoro.graphics.components.pfd.PFDModel;
import com.ralnoro.graphics.components.pfd.PFDNode;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.graphics.components.pfd.PFDView;
import com.ralnoro.graphics.components.pfd.PFDViewEvent;
import com.ralnoro.graphics.components.util.layout.LayeredLayoutStrategy;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsPopupMenuRequestListener;

/**
 * The diagram component of a {@link WsPFDPropertyTab}: a {@link PFDView} that asks its owner
 * for popup menus ({@link #setPopupMenuRequestListener}), runs the owner's delete and default
 * actions (Delete key; double click or Enter), keeps a selection model with listeners, zooms by
 * name ({@link #setZoom(String)}), draws and snaps to a grid, and lays the diagram out in its
 * flow direction.
 */
public class WsPFDPanel extends PFDView
{
    /** Name of the action whose "pfdAbstractAction.selected" value says if the tool bar shows. */
    public static final String ACTION_TOGGLE_TOOLBAR = "ACTION_TOGGLE_TOOLBAR";
    public static final String ACTION_SELECT_ALL = "ACTION_SELECT_ALL";
    public static final String ACTION_DELETE = "ACTION_DELETE";
    public static final String ACTION_DEFAULT = "ACTION_DEFAULT";

    /** Key of the selected state of the panel's toggle actions. */
    public static final String SELECTED_KEY = "pfdAbstractAction.selected";

    public static final String ZOOM_FIT_WIDTH = "FitWidth";
    public static final String ZOOM_FIT_HEIGHT = "FitHeight";
    public static final String ZOOM_FIT_BOTH = "FitBoth";

    public static final int GRID_SOLID = 0;
    public static final int GRID_DOT = 1;

    /** Preset zoom names and their scales. */
    private static final String[] ZOOM_NAMES = {"2.0", "1.5", "1", ".75", ".5", ".25", ".1"};
    private static final double[] ZOOM_SCALES = {2.0, 1.5, 1.0, .75, .5, .25, .1};

    protected static final Color GRID_COLOR = new Color(225, 225, 225);

    protected WsPopupMenuRequestListener m_popupListener;
    protected WsAbstractAction m_actDelete;
    protected WsAbstractAction m_actDefault;
    protected final cSelectionModel m_selectionModel = new cSelectionModel();
    protected final ActionMap m_actions = new ActionMap();

    /** Where the mouse was last pressed, in view coordinates. */
    protected Point m_clickedPoint = new Point();

    protected boolean m_bDoLayout = true;
    protected boolean m_bShowGrid = false;
    protected boolean m_bSnapToGrid = false;
    protected int m_iGridStyle = GRID_SOLID;
    protected int m_iGridSize = 16;

    /** The zoom name last set, and the scale it gave (a later scale change drops the name). */
    protected String m_sZoom = "1";
    protected double m_dZoomScale = 1.0;

    /** A panel of a new, empty model. */
    public WsPFDPanel()
    {
        this(new WsPFDModel());
    }

    /**
     * @param model the diagram's model
     */
    public WsPFDPanel(WsPFDModel model)
    {
        super(model);
        // the panel handles keys and popups itself, through the owner's actions
        setKeyboardEnabled(false);
        createActions();
        installKeys();
        addMouseListener(new cMouseHandler());
    }

    // ------------------------------------------------------------------ actions

    /** Makes the panel's named actions. */
    protected void createActions()
    {
        AbstractAction toggleToolBar = new AbstractAction(ACTION_TOGGLE_TOOLBAR) {
            public void actionPerformed(ActionEvent e)
            {
                Boolean b = (Boolean) getValue(SELECTED_KEY);
                putValue(SELECTED_KEY, Boolean.valueOf(b == null || !b.booleanValue()));
            }
        };
        toggleToolBar.putValue(SELECTED_KEY, Boolean.FALSE);
        m_actions.put(ACTION_TOGGLE_TOOLBAR, toggleToolBar);
        m_actions.put(ACTION_SELECT_ALL, new AbstractAction(ACTION_SELECT_ALL) {
            public void actionPerformed(ActionEvent e)
            {
                selectAll();
            }
        });
        m_actions.put(ACTION_DELETE, new AbstractAction(ACTION_DELETE) {
            public void actionPerformed(ActionEvent e)
            {
                deleteSelection(e);
            }
        });
        m_actions.put(ACTION_DEFAULT, new AbstractAction(ACTION_DEFAULT) {
            public void actionPerformed(ActionEvent e)
            {
                runDefaultAction(e);
            }
        });
    }

    private void installKeys()
    {
        InputMap keys = getInputMap(JComponent.WHEN_FOCUSED);
        ActionMap map = getActionMap();
        keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), ACTION_DELETE);
        keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ACTION_DEFAULT);
        keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK), ACTION_SELECT_ALL);
        map.put(ACTION_DELETE, m_actions.get(ACTION_DELETE));
        map.put(ACTION_DEFAULT, m_actions.get(ACTION_DEFAULT));
        map.put(ACTION_SELECT_ALL, m_actions.get(ACTION_SELECT_ALL));
        bindMove(keys, map, KeyEvent.VK_LEFT, -1, 0);
        bindMove(keys, map, KeyEvent.VK_RIGHT, 1, 0);
        bindMove(keys, map, KeyEvent.VK_UP, 0, -1);
        bindMove(keys, map, KeyEvent.VK_DOWN, 0, 1);
    }

    private void bindMove(InputMap keys, ActionMap map, int key, final int dx, final int dy)
    {
        String name = "move" + dx + "_" + dy;
        String bigName = name + "_big";
        keys.put(KeyStroke.getKeyStroke(key, 0), name);
        keys.put(KeyStroke.getKeyStroke(key, InputEvent.SHIFT_DOWN_MASK), bigName);
        map.put(name, new AbstractAction(name) {
            public void actionPerformed(ActionEvent e)
            {
                moveSelectionBy(dx, dy);
            }
        });
        map.put(bigName, new AbstractAction(bigName) {
            public void actionPerformed(ActionEvent e)
            {
                moveSelectionBy(dx * 10, dy * 10);
            }
        });
    }

    private void moveSelectionBy(int dx, int dy)
    {
        if (getSelectedPrimitives().length == 0)
            return;
        if (m_bSnapToGrid)
        {
            dx *= m_iGridSize;
            dy *= m_iGridSize;
        }
        moveSelection(dx, dy);
        fireViewChanged(PFDViewEvent.LOCATION_CHANGED, getSelectedPrimitives());
    }

    /**
     * The panel's action of the name: ACTION_TOGGLE_TOOLBAR (its "pfdAbstractAction.selected"
     * value tells whether the owner's tool bar shows), ACTION_SELECT_ALL, ACTION_DELETE,
     * ACTION_DEFAULT.
     * @param sName the name
     * @return the action, or null
     */
    public Action getAction(String sName)
    {
        return m_actions.get(sName);
    }

    /** The action run by the Delete key; without one the selected primitives leave the model. */
    public void setDeleteAction(WsAbstractAction action)
    {
        m_actDelete = action;
    }

    public WsAbstractAction getDeleteAction()
    {
        return m_actDelete;
    }

    /** The action run by a double click on a primitive or by Enter. */
    public void setDefaultAction(WsAbstractAction action)
    {
        m_actDefault = action;
    }

    protected void deleteSelection(ActionEvent e)
    {
        if (m_actDelete != null)
        {
            if (m_actDelete.isEnabled())
                m_actDelete.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ACTION_DELETE));
            return;
        }
        PFDPrimitive[] selected = getSelectedPrimitives();
        if (selected.length == 0)
            return;
        PFDModel model = getModel();
        model.disableChangeUpdate();
        try
        {
            for (int i = 0; i < selected.length; i++)
            {
                if (selected[i] instanceof PFDNode)
                {
                    Vector links = ((PFDNode) selected[i]).getLinks();
                    for (int j = 0; j < links.size(); j++)
                        model.removePrimitive((PFDPrimitive) links.get(j));
                }
                model.removePrimitive(selected[i]);
            }
        }
        finally
        {
            model.enableChangeUpdate();
        }
        clearSelections();
    }

    protected void runDefaultAction(ActionEvent e)
    {
        if (m_actDefault != null && m_actDefault.isEnabled() && getSelectedPrimitives().length > 0)
            m_actDefault.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ACTION_DEFAULT));
    }

    // ------------------------------------------------------------------ popup and mouse

    /**
     * Asks the listener for a popup menu on every popup trigger (after the selection followed the
     * click); the view's own popup menu is then off.
     */
    public void setPopupMenuRequestListener(WsPopupMenuRequestListener listener)
    {
        m_popupListener = listener;
        setPopupMenuEnabled(listener == null);
    }

    /** @return where the mouse was last pressed, in view coordinates */
    public Point getClickedPoint()
    {
        return new Point(m_clickedPoint);
    }

    private class cMouseHandler extends MouseAdapter
    {
        public void mousePressed(MouseEvent e)
        {
            m_clickedPoint = e.getPoint();
            maybePopup(e);
        }

        public void mouseReleased(MouseEvent e)
        {
            maybePopup(e);
        }

        public void mouseClicked(MouseEvent e)
        {
            if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)
                && pickPrimitive(e.getX(), e.getY()) != null)
                runDefaultAction(new ActionEvent(WsPFDPanel.this, ActionEvent.ACTION_PERFORMED, ACTION_DEFAULT));
        }

        private void maybePopup(MouseEvent e)
        {
            if (!e.isPopupTrigger() || m_popupListener == null)
                return;
            m_clickedPoint = e.getPoint();
            m_popupListener.popupMenuRequested(e);
        }
    }

    // ------------------------------------------------------------------ selection

    /** @return the selection model, with listeners told of every selection change */
    public cSelectionModel getSelectionModel()
    {
        return m_selectionModel;
    }

    /** Selects every visible, selectable primitive. */
    public void selectAll()
    {
        PFDPrimitive[] prims = getModel().getPrimitives();
        getSelectionList().clear();
        for (int i = 0; i < prims.length; i++)
        {
            if (prims[i].isVisible() && prims[i].isSelectable())
                getSelectionList().add(prims[i]);
        }
        repaint();
        fireViewChanged(PFDViewEvent.SELECTION_CHANGED, null);
    }

    protected void fireViewChanged(int type, Object property)
    {
        if (type == PFDViewEvent.LOCATION_CHANGED && m_bSnapToGrid)
            snapToGrid(getSelectedPrimitives());
        super.fireViewChanged(type, property);
        if (type == PFDViewEvent.SELECTION_CHANGED)
            m_selectionModel.fireSelectionChanged();
    }

    /** The selected primitives of a panel, with listeners. */
    public class cSelectionModel
    {
        private final List m_listeners = new ArrayList();

        /** @return the selected primitives, in the order they were selected */
        public PFDPrimitive[] getPrimitives()
        {
            return getSelectedPrimitives();
        }

        public int getNumPrimitives()
        {
            return getSelectionList().getNumPrimitives();
        }

        public void addSelectionListener(WsPFDSelectionListener l)
        {
            if (l != null && !m_listeners.contains(l))
                m_listeners.add(l);
        }

        protected void fireSelectionChanged()
        {
            Object[] listeners = m_listeners.toArray();
            WsPFDSelectionEvent ev = new WsPFDSelectionEvent(this, getSelectedPrimitives());
            for (int i = 0; i < listeners.length; i++)
                ((WsPFDSelectionListener) listeners[i]).selectionChanged(ev);
        }
    }

    // ------------------------------------------------------------------ coordinates and zoom

    /** The scale the diagram is drawn at now. */
    public double getScale()
    {
        return getViewScale();
    }

    /**
     * Converts a point of the view to model coordinates, in place.
     * @param pt the point, changed
     * @return the same point
     */
    public Point ViewToModel(Point pt)
    {
        Point m = viewToModel(pt.x, pt.y);
        pt.setLocation(m);
        return pt;
    }

    /**
     * Zooms: a scale (".1" to "2.0", "1" is actual size) or "FitWidth", "FitHeight", "FitBoth"
     * (the whole diagram in the visible area, following its size).
     */
    public void setZoom(String sZoom)
    {
        if (sZoom == null)
            return;
        Dimension avail = getAvailableSize();
        Dimension size = getModel().getSize();
        if (ZOOM_FIT_BOTH.equals(sZoom))
        {
            m_sZoom = sZoom;
            setScaleToFit(true);
            m_dZoomScale = getViewScale();
            return;
        }
        double scale;
        if (ZOOM_FIT_WIDTH.equals(sZoom))
            scale = size.width > 0 && avail.width > 0 ? (double) avail.width / size.width : 1.0;
        else if (ZOOM_FIT_HEIGHT.equals(sZoom))
            scale = size.height > 0 && avail.height > 0 ? (double) avail.height / size.height : 1.0;
        else
        {
            try
            {
                scale = Double.parseDouble(sZoom);
            }
            catch (NumberFormatException e)
            {
                return;
            }
        }
        if (scale <= 0)
            return;
        m_sZoom = sZoom;
        m_dZoomScale = scale;
        scaleToFit = false;
        setScale(scale);
    }

    /**
     * @return the zoom name last set while the scale still is the one it gave; otherwise the
     *         preset name of the scale ("2.0", "1.5", "1", ".75", ".5", ".25", ".1") or the scale
     */
    public String getZoom()
    {
        double scale = getViewScale();
        if (m_sZoom != null && (ZOOM_FIT_BOTH.equals(m_sZoom) ? isScaleToFit()
                                : !isScaleToFit() && scale == m_dZoomScale))
            return m_sZoom;
        for (int i = 0; i < ZOOM_SCALES.length; i++)
        {
            if (ZOOM_SCALES[i] == scale)
                return ZOOM_NAMES[i];
        }
        return String.valueOf(scale);
    }

    // ------------------------------------------------------------------ layout

    /** @return the direction the diagram flows: "Right", "Down", "Left" or "Up" */
    public String getFlowDirection()
    {
        return getModel().getFlowDirection();
    }

    /** Turns the diagram to flow in the direction and, unless layout is off, lays it out. */
    public void setFlowDirection(String sDirection)
    {
        if (sDirection == null)
            return;
        getModel().setFlowDirection(sDirection);
        if (m_bDoLayout)
            updateLayout();
    }

    /** Whether changes of the flow direction lay the diagram out. */
    public void setDoLayout(boolean bDoLayout)
    {
        m_bDoLayout = bDoLayout;
    }

    /** Lays the diagram out in its flow direction and redraws it. */
    public void updateLayout()
    {
        if (getPFDLayout() == null)
            setPFDLayout(new LayeredLayoutStrategy());
        getPFDLayout().setFlowDirection(getFlowDirection());
        doPFDLayout(true);
        if (m_bSnapToGrid)
            snapToGrid(getModel().getPrimitives());
    }

    // ------------------------------------------------------------------ grid

    public void setShowGrid(boolean bShow)
    {
        m_bShowGrid = bShow;
        repaint();
    }

    public boolean isShowGrid()
    {
        return m_bShowGrid;
    }

    /** @param iStyle GRID_SOLID (0) lines or GRID_DOT (1) dots */
    public void setGridStyle(int iStyle)
    {
        m_iGridStyle = iStyle;
        repaint();
    }

    public int getGridStyle()
    {
        return m_iGridStyle;
    }

    /** Whether nodes moved by the user (and laid out) land on grid points. */
    public void setSnapToGrid(boolean bSnap)
    {
        m_bSnapToGrid = bSnap;
    }

    public boolean isSnapToGrid()
    {
        return m_bSnapToGrid;
    }

    /** Moves the draggable nodes among the primitives to the nearest grid point. */
    protected void snapToGrid(PFDPrimitive[] prims)
    {
        for (int i = 0; i < prims.length; i++)
        {
            if (!(prims[i] instanceof PFDNode) || !prims[i].isDraggable())
                continue;
            int x = prims[i].getX();
            int y = prims[i].getY();
            int sx = Math.round((float) x / m_iGridSize) * m_iGridSize;
            int sy = Math.round((float) y / m_iGridSize) * m_iGridSize;
            if (sx != x || sy != y)
                prims[i].translate(sx - x, sy - y);
        }
        repaint();
    }

    /** Draws the grid under the diagram on screen (never when printing). */
    public void paintDiagram(Graphics2D g, boolean withSelection)
    {
        if (withSelection && m_bShowGrid)
            paintGrid(g);
        super.paintDiagram(g, withSelection);
    }

    protected void paintGrid(Graphics2D g)
    {
        Rectangle clip = g.getClipBounds();
        if (clip == null)
        {
            double s = getViewScale();
            clip = new Rectangle(0, 0, (int) (getWidth() / s) + 1, (int) (getHeight() / s) + 1);
        }
        int step = m_iGridSize;
        int x0 = (clip.x / step) * step;
        int y0 = (clip.y / step) * step;
        int x1 = clip.x + clip.width;
        int y1 = clip.y + clip.height;
        Color oldColor = g.getColor();
        Stroke oldStroke = g.getStroke();
        g.setColor(GRID_COLOR);
        g.setStroke(new BasicStroke(0f));
        if (m_iGridStyle == GRID_DOT)
        {
            for (int x = x0; x <= x1; x += step)
                for (int y = y0; y <= y1; y += step)
                    g.fillRect(x, y, 1, 1);
        }
        else
        {
            for (int x = x0; x <= x1; x += step)
                g.drawLine(x, clip.y, x, y1);
            for (int y = y0; y <= y1; y += step)
                g.drawLine(clip.x, y, x1, y);
        }
        g.setColor(oldColor);
        g.setStroke(oldStroke);
    }
}
