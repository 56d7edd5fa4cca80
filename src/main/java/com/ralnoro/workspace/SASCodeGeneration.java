package com.ralnoro.workspace;

/**
 * Builds SAS code: text is appended as given, and every line started while indented gets three
 * blanks per level in front.
 */
public class SASCodeGeneration
{
    private static final String INDENT = "   ";

    private final StringBuffer m_code = new StringBuffer();

    private int m_iLevel;

    /**
     * Creates an empty code buffer.
     */
    public SASCodeGeneration()
    {
    }

    /**
     * Appends code.
     * @param code the code
     */
    public void addSourceCode(String code)
    {
        if (code == null)
            return;
        for (int i = 0; i < code.length(); i++)
        {
            char c = code.charAt(i);
            if (c != '\n' && (m_code.length() == 0 || m_code.charAt(m_code.length() - 1) == '\n'))
            {
                for (int l = 0; l < m_iLevel; l++)
                    m_code.append(INDENT);
            }
            m_code.append(c);
        }
    }

    /**
     * Appends code.
     * @param code the code
     */
    public void addSourceCode(StringBuffer code)
    {
        if (code != null)
            addSourceCode(code.toString());
    }

    /**
     * Indents the lines that follow by one more level.
     */
    public void indent()
    {
        m_iLevel++;
    }

    /**
     * Indents the lines that follow by one level less.
     */
    public void unIndent()
    {
        if (m_iLevel > 0)
            m_iLevel--;
    }

    /**
     * Returns the code built.
     * @return the code
     */
    public String getSource()
    {
        return m_code.toString();
    }
}
