package com.ralnoro.workspace;

import com.ralnoro.metadata.Root;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The load technique of a table loader, kept in the LOADEROPTIONS property set of the loader's
 * classifier map: load type (refresh, append, update), how the target is emptied, whether its
 * indexes are dropped, and for updates the update type, key columns, index and its checks.
 */
public class TableLoaderOptions
{
    /** Role and name of the set. */
    public static final String LOADEROPTIONS = "LOADEROPTIONS";

    private final PropertyHandler m_handler;

    /**
     * Reads the options of a loader.
     * @param map the loader's classifier map (or step)
     */
    public TableLoaderOptions(Root map)
    {
        m_handler = new PropertyHandler(map, LOADEROPTIONS, true);
    }

    private String get(String name)
    {
        String value = m_handler.getSpecificProperty(name);
        return value == null ? "" : value;
    }

    private boolean getBoolean(String name)
    {
        return PropertyHandler.isYes(m_handler.getSpecificProperty(name));
    }

    private void setBoolean(String name, boolean value)
    {
        m_handler.setSpecificProperty(name, value ? "YES" : "NO");
    }

    /**
     * Returns the load type.
     * @return the load type, empty when unset
     */
    public String getLoadType()
    {
        return get("LoadType");
    }

    /**
     * Sets the load type.
     * @param value the load type
     */
    public void setLoadType(String value)
    {
        m_handler.setSpecificProperty("LoadType", value);
    }

    /**
     * Returns how the target is emptied before a refresh.
     * @return the value, empty when unset
     */
    public String getTruncateValue()
    {
        return get("Truncate");
    }

    /**
     * Sets how the target is emptied before a refresh.
     * @param value the value
     */
    public void setTruncate(String value)
    {
        m_handler.setSpecificProperty("Truncate", value);
    }

    /**
     * Tells whether the target's indexes are dropped before loading.
     * @return the option
     */
    public boolean getDropIndex()
    {
        return getBoolean("DropIndex");
    }

    /**
     * Sets whether the target's indexes are dropped before loading.
     * @param value the option
     */
    public void setDropIndex(boolean value)
    {
        setBoolean("DropIndex", value);
    }

    /**
     * Returns the update type.
     * @return the update type, empty when unset
     */
    public String getUpdateType()
    {
        return get("UpdateType");
    }

    /**
     * Sets the update type.
     * @param value the update type
     */
    public void setUpdateType(String value)
    {
        m_handler.setSpecificProperty("UpdateType", value);
    }

    /**
     * Returns the key columns of an update.
     * @return the column names
     */
    public Vector getKeyList()
    {
        Vector keys = new Vector();
        StringTokenizer st = new StringTokenizer(get("KeyList"), ",");
        while (st.hasMoreTokens())
        {
            String key = st.nextToken().trim();
            if (key.length() > 0)
                keys.add(key);
        }
        return keys;
    }

    /**
     * Sets the key columns of an update.
     * @param keys the column names
     */
    public void setKeyList(Vector keys)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; keys != null && i < keys.size(); i++)
        {
            if (sb.length() > 0)
                sb.append(',');
            sb.append(keys.get(i));
        }
        m_handler.setSpecificProperty("KeyList", sb.toString());
    }

    /**
     * Returns the index an update by key uses.
     * @return the index name, empty when unset
     */
    public String getIndex()
    {
        return get("Index");
    }

    /**
     * Sets the index an update by key uses.
     * @param value the index name
     */
    public void setIndex(String value)
    {
        m_handler.setSpecificProperty("Index", value);
    }

    /**
     * Tells whether the update index is unique.
     * @return the option
     */
    public boolean getUnique()
    {
        return getBoolean("Unique");
    }

    /**
     * Sets whether the update index is unique.
     * @param value the option
     */
    public void setUnique(boolean value)
    {
        setBoolean("Unique", value);
    }

    /**
     * Tells whether missing values may replace values on update.
     * @return the option
     */
    public boolean getNoMissingCheck()
    {
        return getBoolean("NoMissingCheck");
    }

    /**
     * Sets whether missing values may replace values on update.
     * @param value the option
     */
    public void setNoMissingCheck(boolean value)
    {
        setBoolean("NoMissingCheck", value);
    }
}
