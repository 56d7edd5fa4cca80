package com.ralnoro.workspace;

import java.text.DecimalFormatSymbols;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field for whole numbers: only digits (and a leading minus sign when negatives are
 * allowed) can be typed.
 */
public class WAIntTextField extends WATextField
{
    /** Thrown when the text is not a whole number. */
    public static class IllegalIntegerException extends NumberFormatException
    {
        public IllegalIntegerException(String sText)
        {
            super(sText);
        }
    }

    protected boolean m_bAllowNegative;

    public WAIntTextField()
    {
        this(false);
    }

    public WAIntTextField(boolean bAllowNegative)
    {
        super();
        m_bAllowNegative = bAllowNegative;
        setDocument(new IntegerDocument());
        setHorizontalAlignment(RIGHT);
    }

    /** The number shown, or 0 when the text is empty or not a number. */
    public int getValue()
    {
        try
        {
            return getValue2();
        }
        catch (IllegalIntegerException e)
        {
            return 0;
        }
    }

    /** The number shown; throws when the text is empty or not a whole number. */
    public int getValue2() throws IllegalIntegerException
    {
        String s = getText().trim();
        try
        {
            return Integer.parseInt(s);
        }
        catch (NumberFormatException e)
        {
            throw new IllegalIntegerException(s);
        }
    }

    public void setValue(int iValue)
    {
        setText(Integer.toString(iValue));
    }

    /** Accepts digits and, when allowed, one minus sign at the start. */
    protected class IntegerDocument extends PlainDocument
    {
        public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
        {
            if (str == null)
                return;
            char minus = new DecimalFormatSymbols().getMinusSign();
            StringBuffer ok = new StringBuffer();
            for (int i = 0; i < str.length(); i++)
            {
                char c = str.charAt(i);
                if (offset == 0 && getText(0, getLength()).startsWith("-"))
                    break;
                if (Character.isDigit(c))
                    ok.append(c);
                else if ((c == minus || c == '-') && m_bAllowNegative && offset + i == 0
                         && getText(0, getLength()).indexOf('-') < 0)
                    ok.append('-');
            }
            if (ok.length() < str.length())
                java.awt.Toolkit.getDefaultToolkit().beep();
            super.insertString(offset, ok.toString(), attr);
        }
    }
}
