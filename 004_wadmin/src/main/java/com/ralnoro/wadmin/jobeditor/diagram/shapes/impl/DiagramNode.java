package com.ralnoro.wadmin.jobeditor.diagram.shapes.impl;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.graphics.components.pfd.PFDIconNode;
import com.ralnoro.graphics.components.pfd.PFDLabel;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

/**
 * A node of the job diagram: the 24 pixel icon of its object in a box, with the object's name
 * under it. The adapter gives the name and the icon.
 */
public class DiagramNode extends PFDIconNode implements IDiagramNode {

    /** Size of a node's box. */
    protected static final Dimension NODE_SIZE = new Dimension(36, 36);

    private final IDiagramNodeAdapter m_adapter;

    /**
     * @param adapter the adapter of the node's object
     * @param location where the node is drawn
     */
    public DiagramNode(IDiagramNodeAdapter adapter, Point location) {
        super(location, NODE_SIZE, SwingConstants.SOUTH, toImageIcon(adapter.getIcon(24)), adapter.getName());
        m_adapter = adapter;
        PFDLabel label = getLabel();
        if (label != null) {
            label.setMultiline(true);
            label.setClipHeight(Integer.MAX_VALUE);
        }
        getDrawable().getPen().setLineWidth(2);
        setSelectable(true);
        setDraggable(true);
    }

    /** {@inheritDoc} */
    public IDiagramNodeAdapter getAdapter() {
        return m_adapter;
    }

    /** {@inheritDoc} */
    public IObject getObject() {
        return m_adapter.getObject();
    }

    /** Takes the object's current name and icon. */
    public void refresh() {
        String sName = m_adapter.getName();
        if (getLabel() != null && !String.valueOf(getLabel().getText()).equals(String.valueOf(sName)))
            getLabel().setText(sName);
        getIcon().setImageIcon(toImageIcon(m_adapter.getIcon(24)));
        layoutParts();
        changed("refresh");
    }

    /**
     * @param outline the colour of the box outline
     * @param fill the colour of the box
     */
    protected void setColors(Color outline, Color fill) {
        getDrawable().getPen().setColor(outline);
        getDrawable().getBrush().setColor(fill);
    }

    /** An ImageIcon of any icon, so the node can draw it. */
    static ImageIcon toImageIcon(Icon icon) {
        if (icon == null || icon instanceof ImageIcon)
            return (ImageIcon) icon;
        BufferedImage image = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()),
            BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        icon.paintIcon(null, g, 0, 0);
        g.dispose();
        return new ImageIcon(image);
    }

    public String toString() {
        return m_adapter.getName();
    }
}
