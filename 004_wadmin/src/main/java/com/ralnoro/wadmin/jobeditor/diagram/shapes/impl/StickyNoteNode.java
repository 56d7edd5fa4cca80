package com.ralnoro.wadmin.jobeditor.diagram.shapes.impl;

import com.ralnoro.graphics.components.pfd.PFDShapeNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramStickyNote;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

/**
 * A note stuck on the job diagram: a coloured box with the note's text, or a small box without
 * text while it is collapsed.
 */
public class StickyNoteNode extends PFDShapeNode implements IDiagramStickyNote {

    private static final WAdminResource bundle = WAdminResource.getBundle(StickyNoteNode.class);

    private static final Dimension EXPANDED_SIZE = new Dimension(140, 90);
    private static final Dimension COLLAPSED_SIZE = new Dimension(20, 20);

    private String m_sText;
    private String m_sStyle = "NoteStyleYellow";
    private boolean m_bCollapsed;

    /** A collapsed yellow note with the default text; it is placed when added to the diagram. */
    public StickyNoteNode() {
        this(new Point(0, 0), bundle.getString("StickyNoteNode.DefaultText.txt"));
    }

    /**
     * A collapsed yellow note.
     *
     * @param location where the note is drawn
     * @param sText the note's text
     */
    public StickyNoteNode(Point location, String sText) {
        super(location, COLLAPSED_SIZE, "");
        m_sText = sText;
        m_bCollapsed = true;
        getDrawable().getPen().setColor(new Color(150, 150, 100));
        applyStyle();
        setSelectable(true);
        setDraggable(true);
    }

    public String getText() {
        return m_sText;
    }

    public void setText(String sText) {
        m_sText = sText;
        if (!m_bCollapsed && getLabel() != null) {
            getLabel().setText(sText);
            layoutParts();
        }
        changed("text");
    }

    public String getNoteStyleContext() {
        return m_sStyle;
    }

    public void setNoteStyleContext(String sStyle) {
        m_sStyle = sStyle;
        applyStyle();
        changed("fillColor");
    }

    public boolean isCollapsed() {
        return m_bCollapsed;
    }

    /** Grows the note to its full size and shows its text. */
    public void expand() {
        if (!m_bCollapsed)
            return;
        m_bCollapsed = false;
        resize(EXPANDED_SIZE);
        if (getLabel() != null) {
            getLabel().setWrapWidth(EXPANDED_SIZE.width - 2 * INSET);
            getLabel().setClipHeight(EXPANDED_SIZE.height - 2 * INSET);
            getLabel().setText(m_sText);
        }
        layoutParts();
        changed("isCollapsed");
    }

    /** Shrinks the note to a small box without text. */
    public void collapse() {
        if (m_bCollapsed)
            return;
        m_bCollapsed = true;
        if (getLabel() != null)
            getLabel().setText("");
        resize(COLLAPSED_SIZE);
        layoutParts();
        changed("isCollapsed");
    }

    private void resize(Dimension size) {
        m_width = size.width;
        m_height = size.height;
    }

    private void applyStyle() {
        Color fill;
        if ("NoteStyleBlue".equals(m_sStyle))
            fill = new Color(200, 225, 255);
        else if ("NoteStylePink".equals(m_sStyle))
            fill = new Color(255, 210, 225);
        else
            fill = new Color(255, 255, 180);
        getDrawable().getBrush().setColor(fill);
    }
}
