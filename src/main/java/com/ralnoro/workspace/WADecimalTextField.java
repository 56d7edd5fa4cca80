package com.ralnoro.workspace;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field for decimal numbers: digits, one decimal point and (when negatives are allowed)
 * a leading minus sign.
 */
public class WADecimalTextField extends WATextField
{
    /** Thrown when the text is not a decimal number. */
    public static class IllegalDecimalException extends NumberFormatException
    {
        public IllegalDecimalException(String sText)
        {
            super(sText);
        }
    }

    protected boolean m_bAllowNegative;

    public WADecimalTextField()
    {
        this(false);
    }

    public WADecimalTextField(boolean bAllowNegative)
    {
        super();
        m_bAllowNegative = bAllowNegative;
        setDocument(new DecimalDocument());
        setHorizontalAlignment(RIGHT);
    }

    /** The number shown; throws when the text is empty or not a number. */
    public double getValue() throws IllegalDecimalException
    {
        String s = getText().trim();
        try
        {
            return Double.parseDouble(s);
        }
        catch (NumberFormatException e)
        {
            throw new IllegalDecimalException(s);
        }
    }

    public void setValue(double dValue)
    {
        setText(Double.isNaN(dValue) || Double.isInfinite(dValue) ? Double.toString(dValue)
                : java.math.BigDecimal.valueOf(dValue).toPlainString());
    }

    /** Accepts digits, one point and, when allowed, one minus sign at the start. */
    protected class DecimalDocument extends PlainDocument
    {
        public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
        {
            if (str == null)
                return;
            String current = getText(0, getLength());
            boolean bPoint = current.indexOf('.') >= 0;
            StringBuffer ok = new StringBuffer();
            for (int i = 0; i < str.length(); i++)
            {
                char c = str.charAt(i);
                if (offset == 0 && current.startsWith("-"))
                    break;
                if (Character.isDigit(c))
                    ok.append(c);
                else if (c == '.' && !bPoint)
                {
                    ok.append(c);
                    bPoint = true;
                }
                else if (c == '-' && m_bAllowNegative && offset + i == 0 && current.indexOf('-') < 0)
                    ok.append(c);
            }
            if (ok.length() < str.length())
                java.awt.Toolkit.getDefaultToolkit().beep();
            super.insertString(offset, ok.toString(), attr);
        }
    }
}
