package com.ralnoro.workspace;

import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.JTextArea;
import javax.swing.plaf.basic.BasicTextAreaUI;

/**
 * Text area of the workspace: selects its text when it gains the focus, can limit the number
 * of characters, can act as a label or a read-only field, and can size itself to its text
 * ({@link #setAutosize(boolean)}), wrapping at the set number of columns.
 */
public class WATextArea extends JTextArea
{
    /** The UI of the workspace text areas; subclasses extend it to paint more. */
    public static class cBasicTextAreaUI extends BasicTextAreaUI
    {
        public cBasicTextAreaUI()
        {
        }
    }

    protected WsTextComponentAdapter m_adapter;
    protected boolean m_bAutosize = false;

    public WATextArea()
    {
        super();
        initialize();
    }

    public WATextArea(String text)
    {
        super(text);
        initialize();
    }

    public WATextArea(int rows, int columns)
    {
        super(rows, columns);
        initialize();
    }

    public WATextArea(String text, int rows, int columns)
    {
        super(text, rows, columns);
        initialize();
    }

    /** Sets up the text behaviour; runs from every constructor. */
    protected void initialize()
    {
        m_adapter = new WsTextComponentAdapter(this);
    }

    public void setMaxCharacters(int iMax)
    {
        m_adapter.setMaxCharacters(iMax);
    }

    /** {@link WATextField#EDITABLE}, {@link WATextField#LABEL} or {@link WATextField#READ_ONLY}. */
    public void setBehavior(int iBehavior)
    {
        m_adapter.setBehavior(iBehavior);
        if (iBehavior == WsTextComponentAdapter.LABEL)
        {
            setLineWrap(true);
            setWrapStyleWord(true);
        }
    }

    public int getBehavior()
    {
        return m_adapter.getBehavior();
    }

    public void setAutoSelect(boolean bAutoSelect)
    {
        m_adapter.setAutoSelect(bAutoSelect);
    }

    /** Sizes the area to its text, wrapping lines at the set number of columns. */
    public void setAutosize(boolean bAutosize)
    {
        m_bAutosize = bAutosize;
        if (bAutosize)
        {
            setLineWrap(true);
            setWrapStyleWord(true);
        }
        revalidate();
    }

    public Dimension getPreferredSize()
    {
        if (!m_bAutosize || isPreferredSizeSet())
            return super.getPreferredSize();
        FontMetrics fm = getFontMetrics(getFont());
        int width = getColumns() > 0 ? getColumns() * fm.charWidth('m') : 300;
        int lines = 0;
        String[] paragraphs = getText().split("\n", -1);
        for (int i = 0; i < paragraphs.length; i++)
        {
            int w = fm.stringWidth(paragraphs[i]);
            lines += Math.max(1, (w + width - 1) / width);
        }
        java.awt.Insets in = getInsets();
        return new Dimension(width + in.left + in.right, lines * fm.getHeight() + in.top + in.bottom);
    }
}
