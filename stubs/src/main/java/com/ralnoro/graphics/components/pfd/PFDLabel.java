/*
 * Stand-in for the maker's process-flow diagram library: the text label of a node.
 */
package com.ralnoro.graphics.components.pfd;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.util.ArrayList;
import java.util.List;

/**
 * Text drawn by a node. A single-line label is as wide as its text; a multiline label wraps at
 * the wrap width on word boundaries. The clip height limits how many lines show.
 */
public class PFDLabel extends PFDPrimitive
{
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    protected String m_text;
    protected Font m_font = new Font("Dialog", Font.PLAIN, 11);
    protected Color m_color = Color.black;
    protected boolean m_multiline = false;
    protected int m_clipHeight = Integer.MAX_VALUE;
    protected int m_wrapWidth = 120;
    protected List m_lines = new ArrayList();

    public PFDLabel(String text)
    {
        m_text = text;
        m_selectable = false;
        measure();
    }

    public String getText()
    {
        return m_text;
    }

    /** Sets the text; the owning node places the label again. */
    public void setText(String text)
    {
        m_text = text;
        relayout();
        changed("text");
    }

    public void setMultiline(boolean multiline)
    {
        m_multiline = multiline;
        relayout();
    }

    /** Sets the greatest height the label may take; lines below it are not drawn. */
    public void setClipHeight(int clipHeight)
    {
        m_clipHeight = clipHeight;
        relayout();
    }

    public void setWrapWidth(int wrapWidth)
    {
        m_wrapWidth = Math.max(10, wrapWidth);
        measure();
    }

    /** Recomputes the lines and the size from the text, font, wrap width and clip height. */
    protected void measure()
    {
        m_lines = new ArrayList();
        String text = m_text == null ? "" : m_text;
        String[] paragraphs = text.split("\n", -1);
        for (int i = 0; i < paragraphs.length; i++)
        {
            if (!m_multiline)
            {
                m_lines.add(paragraphs[i]);
                continue;
            }
            wrap(paragraphs[i], m_lines);
        }
        int lineHeight = getLineHeight();
        int maxLines = Math.max(1, m_clipHeight / Math.max(1, lineHeight));
        while (m_lines.size() > maxLines)
            m_lines.remove(m_lines.size() - 1);
        int width = 0;
        for (int i = 0; i < m_lines.size(); i++)
            width = Math.max(width, textWidth((String) m_lines.get(i)));
        m_width = width;
        m_height = text.length() == 0 ? 0 : m_lines.size() * lineHeight;
    }

    private void wrap(String paragraph, List lines)
    {
        String[] words = paragraph.split(" ");
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < words.length; i++)
        {
            String candidate = line.length() == 0 ? words[i] : line + " " + words[i];
            if (line.length() > 0 && textWidth(candidate) > m_wrapWidth)
            {
                lines.add(line.toString());
                line = new StringBuffer(words[i]);
            }
            else
            {
                line = new StringBuffer(candidate);
            }
            // a single word wider than the wrap width is broken by characters
            while (textWidth(line.toString()) > m_wrapWidth && line.length() > 1)
            {
                int cut = line.length() - 1;
                while (cut > 1 && textWidth(line.substring(0, cut)) > m_wrapWidth)
                    cut--;
                lines.add(line.substring(0, cut));
                line = new StringBuffer(line.substring(cut));
            }
        }
        lines.add(line.toString());
    }

    protected int textWidth(String s)
    {
        return (int) Math.ceil(m_font.getStringBounds(s, FRC).getWidth());
    }

    protected int getLineHeight()
    {
        LineMetrics lm = m_font.getLineMetrics("Ag", FRC);
        return (int) Math.ceil(lm.getAscent() + lm.getDescent() + lm.getLeading());
    }

    /** Measures again and lets the owning node place the label. */
    protected void relayout()
    {
        measure();
        if (m_parent instanceof PFDNode)
            ((PFDNode) m_parent).layoutParts();
    }

    public void paint(Graphics2D g)
    {
        if (m_text == null || m_text.length() == 0)
            return;
        g.setFont(m_font);
        g.setColor(m_color);
        LineMetrics lm = m_font.getLineMetrics("Ag", FRC);
        int lineHeight = getLineHeight();
        for (int i = 0; i < m_lines.size(); i++)
        {
            String line = (String) m_lines.get(i);
            int x = m_x + (m_width - textWidth(line)) / 2;
            int y = m_y + i * lineHeight + Math.round(lm.getAscent());
            g.drawString(line, x, y);
        }
    }
}
