package com.ralnoro.wadmin.jobeditor.diagram.shapes.impl;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.graphics.components.pfd.PFDStatus;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.IDataTransformNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDataTransformNode;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Point;
import java.util.List;

import javax.swing.Icon;

/**
 * The node of a transform. Besides its icon and name it shows a status: whether the step is
 * complete (and why not) and its warnings; the status icon is drawn at the node's upper right
 * corner and the status is given to whoever lists the step ({@link #getStatusObject()}).
 */
public class DataTransformNode extends DiagramNode implements IDataTransformNode {

    private static final WAdminResource bundle = WAdminResource.getBundle(DataTransformNode.class);

    /** Status key of the small icon. */
    public static final String STATUS_ICON = "SmallIcon";
    /** Status key of the message text (HTML lines). */
    public static final String STATUS_MESSAGE = "MessgeContent";

    /** Status icon of an incomplete step: a red disc with an exclamation mark. */
    private static final Icon INCOMPLETE_ICON = new StatusIcon(new Color(204, 0, 0));
    /** Status icon of a step with warnings: a yellow disc with an exclamation mark. */
    private static final Icon WARNINGS_ICON = new StatusIcon(new Color(230, 180, 0));

    private PFDStatus m_status;
    private boolean m_bCollapsed;
    private boolean m_bForceShowPorts;
    private int m_eMode = MODE_DESIGN;

    /**
     * @param adapter the adapter of the transform
     * @param location where the node is drawn
     */
    public DataTransformNode(IDiagramNodeAdapter adapter, Point location) {
        super(adapter, location);
        setColors(new Color(70, 119, 206), new Color(205, 218, 241));
        updateStatus();
    }

    /** Takes the step's name, icon and status again. */
    public void refresh() {
        updateStatus();
        super.refresh();
    }

    /** @return the step's status, or null when it is complete and has no warnings */
    public PFDStatus getStatusObject() {
        return m_status;
    }

    public boolean isCollapsed() {
        return m_bCollapsed;
    }

    public void setCollapsed(boolean bCollapsed) {
        if (m_bCollapsed == bCollapsed)
            return;
        m_bCollapsed = bCollapsed;
        changed("isCollapsed");
    }

    public boolean isForceShowPorts() {
        return m_bForceShowPorts;
    }

    public void setForceShowPorts(boolean bForce) {
        if (m_bForceShowPorts == bForce)
            return;
        m_bForceShowPorts = bForce;
        changed("forceShowPorts");
    }

    public void setMode(int eMode) {
        m_eMode = eMode;
        changed("mode");
    }

    /** Draws the node, then its status icon. */
    public void paint(Graphics2D g) {
        super.paint(g);
        if (m_eMode == MODE_DESIGN && m_status != null) {
            Icon icon = (Icon) m_status.getValue(STATUS_ICON);
            if (icon != null)
                icon.paintIcon(null, g, getX() + getWidth() - icon.getIconWidth() / 2, getY() - icon.getIconHeight() / 2);
        }
        if (m_bForceShowPorts) {
            g.setColor(getDrawable().getPen().getColor());
            String[] aPorts = {"north", "east", "south", "west"};
            for (int i = 0; i < aPorts.length; i++) {
                Point p = getPort(aPorts[i]).getAttachPoint();
                g.fillRect(p.x - 2, p.y - 2, 5, 5);
            }
        }
    }

    /** The tool tip: the step's name, type and status. */
    public String getToolTipText() {
        StringBuffer sb = new StringBuffer("<html><b>").append(getAdapter().getName()).append("</b>");
        if (getAdapter() instanceof IDataTransformNodeAdapter
            && ((IDataTransformNodeAdapter) getAdapter()).isDatabasePushDown())
            sb.append("<br>").append(bundle.getString("DataTransformNode.PushDown.txt"));
        if (m_status != null)
            sb.append("<br>").append(m_status.getValue(STATUS_MESSAGE));
        return sb.append("</html>").toString();
    }

    private void updateStatus() {
        IObject obj = getObject();
        if (!obj.isComplete()) {
            m_status = new PFDStatus();
            m_status.putValue(STATUS_ICON, INCOMPLETE_ICON);
            m_status.putValue(STATUS_MESSAGE, lines(bundle.getString("DataTransformNode.Incomplete.txt"), obj.getReasonsIncomplete()));
        } else if (obj.hasWarnings()) {
            m_status = new PFDStatus();
            m_status.putValue(STATUS_ICON, WARNINGS_ICON);
            m_status.putValue(STATUS_MESSAGE, lines(bundle.getString("DataTransformNode.Warnings.txt"), obj.getWarnings()));
        } else {
            m_status = null;
        }
    }

    private static String lines(String sTitle, List lLines) {
        StringBuffer sb = new StringBuffer(sTitle);
        for (int i = 0; lLines != null && i < lLines.size(); i++)
            sb.append("<br>").append(lLines.get(i));
        return sb.toString();
    }

    /** A small disc of a colour with a white exclamation mark. */
    private static class StatusIcon implements Icon {
        private final Color m_color;

        StatusIcon(Color color) {
            m_color = color;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(m_color);
            g2.fillOval(x, y, 12, 12);
            g2.setColor(Color.white);
            g2.fillRect(x + 5, y + 2, 2, 5);
            g2.fillRect(x + 5, y + 8, 2, 2);
            g2.dispose();
        }

        public int getIconWidth() {
            return 12;
        }

        public int getIconHeight() {
            return 12;
        }
    }
}
