package com.ralnoro.workspace;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

/**
 * The common behaviour of the workspace text widgets, attached to one text component: the
 * text is selected when the component gains the focus (auto select), the number of characters
 * can be limited, and the component can behave as an editable field, a label or a read-only
 * field ({@link #setBehavior(int)}).
 */
public class WsTextComponentAdapter
{
    /** Behaviour: an ordinary editable field. */
    public static final int EDITABLE = 0;
    /** Behaviour: looks and acts like a label (no border, no background, not focusable). */
    public static final int LABEL = 1;
    /** Behaviour: a field whose text can be selected and copied but not changed. */
    public static final int READ_ONLY = 2;

    protected JTextComponent m_component;
    protected boolean m_bAutoSelect = true;
    protected int m_iMaxCharacters = -1;
    protected int m_iBehavior = EDITABLE;

    private Border m_origBorder;
    private boolean m_bOrigOpaque;
    private final LimitFilter m_filter = new LimitFilter();

    public WsTextComponentAdapter(JTextComponent component)
    {
        m_component = component;
        m_origBorder = component.getBorder();
        m_bOrigOpaque = component.isOpaque();
        component.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                if (m_bAutoSelect && !e.isTemporary() && m_component.isEditable())
                    m_component.selectAll();
            }
        });
        component.addPropertyChangeListener("document", new java.beans.PropertyChangeListener()
        {
            public void propertyChange(java.beans.PropertyChangeEvent evt)
            {
                installFilter();
            }
        });
        installFilter();
    }

    public JTextComponent getComponent()
    {
        return m_component;
    }

    /** Whether the text is selected when the component gains the focus. */
    public void setAutoSelect(boolean bAutoSelect)
    {
        m_bAutoSelect = bAutoSelect;
    }

    public int getMaxCharacters()
    {
        return m_iMaxCharacters;
    }

    /** Limits the text to the number of characters; a negative number removes the limit. */
    public void setMaxCharacters(int iMax)
    {
        m_iMaxCharacters = iMax;
        installFilter();
    }

    public int getBehavior()
    {
        return m_iBehavior;
    }

    /** Makes the component an editable field, a label or a read-only field. */
    public void setBehavior(int iBehavior)
    {
        m_iBehavior = iBehavior;
        switch (iBehavior)
        {
            case LABEL:
                m_component.setEditable(false);
                m_component.setFocusable(false);
                m_component.setOpaque(false);
                m_component.setBorder(BorderFactory.createEmptyBorder());
                m_component.setForeground(UIManager.getColor("Label.foreground"));
                break;
            case READ_ONLY:
                m_component.setEditable(false);
                m_component.setFocusable(true);
                m_component.setOpaque(true);
                m_component.setBorder(m_origBorder);
                Color bg = UIManager.getColor("TextField.inactiveBackground");
                if (bg != null)
                    m_component.setBackground(bg);
                break;
            default:
                m_component.setEditable(true);
                m_component.setFocusable(true);
                m_component.setOpaque(m_bOrigOpaque);
                m_component.setBorder(m_origBorder);
                Color bgEdit = UIManager.getColor("TextField.background");
                if (bgEdit != null)
                    m_component.setBackground(bgEdit);
                break;
        }
    }

    private void installFilter()
    {
        Document doc = m_component.getDocument();
        if (doc instanceof AbstractDocument && ((AbstractDocument) doc).getDocumentFilter() == null)
            ((AbstractDocument) doc).setDocumentFilter(m_filter);
    }

    /** Refuses text beyond the character limit. */
    private class LimitFilter extends DocumentFilter
    {
        public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
            throws BadLocationException
        {
            replace(fb, offset, 0, text, attr);
        }

        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
            throws BadLocationException
        {
            if (text != null && m_iMaxCharacters >= 0)
            {
                int room = m_iMaxCharacters - (fb.getDocument().getLength() - length);
                if (room <= 0)
                {
                    if (length > 0)
                        fb.remove(offset, length);
                    java.awt.Toolkit.getDefaultToolkit().beep();
                    return;
                }
                if (text.length() > room)
                {
                    text = text.substring(0, room);
                    java.awt.Toolkit.getDefaultToolkit().beep();
                }
            }
            fb.replace(offset, length, text, attrs);
        }
    }
}
