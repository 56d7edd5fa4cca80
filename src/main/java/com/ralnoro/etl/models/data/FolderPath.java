package com.ralnoro.etl.models.data;

/**
 * The path of a folder: the names of the folders from the root.
 */
public class FolderPath
{
    private String[] m_aNames;

    public FolderPath(String[] aNames)
    {
        m_aNames = aNames;
    }

    public String[] getNames()
    {
        return m_aNames;
    }

    /** The path as shown: "/" and the names separated by "/". */
    public String getDisplayPath()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < m_aNames.length; i++)
            sb.append('/').append(m_aNames[i]);
        return sb.length() == 0 ? "/" : sb.toString();
    }

    public String toString()
    {
        return getDisplayPath();
    }
}
