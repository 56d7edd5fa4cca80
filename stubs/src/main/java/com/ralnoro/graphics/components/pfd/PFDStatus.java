/*
 * Stand-in for the maker's process-flow diagram library: the status shown on a diagram node.
 */
package com.ralnoro.graphics.components.pfd;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values describing a node's status, such as its small icon and message text.
 */
public class PFDStatus
{
    protected Map m_values = new HashMap();

    public Object getValue(String key)
    {
        return m_values.get(key);
    }

    public void putValue(String key, Object value)
    {
        m_values.put(key, value);
    }
}
