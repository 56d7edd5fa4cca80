package com.ralnoro.codegen;

/**
 * Rules for SAS names (tables, columns, librefs): 1 to 32 characters, a letter or underscore
 * first, then letters, digits or underscores.
 */
public class SasName
{
    /** The longest SAS name. */
    public static final int MAX_LENGTH = 32;

    private SasName()
    {
    }

    /** Whether the text is a valid SAS name. */
    public static boolean valid(String name)
    {
        if (name == null || name.length() == 0 || name.length() > MAX_LENGTH)
            return false;
        char first = name.charAt(0);
        if (!(isLetter(first) || first == '_'))
            return false;
        for (int i = 1; i < name.length(); i++)
        {
            char c = name.charAt(i);
            if (!(isLetter(c) || (c >= '0' && c <= '9') || c == '_'))
                return false;
        }
        return true;
    }

    /**
     * The text made into a valid SAS name: other characters become underscores, a leading digit
     * gets an underscore before it, and the result is cut to 32 characters.
     */
    public static String toValid(String name)
    {
        if (name == null || name.trim().length() == 0)
            return "_";
        if (valid(name.trim()))
            return name.trim();
        StringBuffer sb = new StringBuffer();
        String s = name.trim();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            sb.append(isLetter(c) || (c >= '0' && c <= '9') || c == '_' ? c : '_');
        }
        if (!(isLetter(sb.charAt(0)) || sb.charAt(0) == '_'))
            sb.insert(0, '_');
        return sb.length() > MAX_LENGTH ? sb.substring(0, MAX_LENGTH) : sb.toString();
    }

    private static boolean isLetter(char c)
    {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }
}
