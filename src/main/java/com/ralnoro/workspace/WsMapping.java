package com.ralnoro.workspace;

/**
 * A mapping between a source row and a target row of two tables (e.g. a column mapping), with
 * an optional data object (the feature map it stands for, or an expression).
 */
public class WsMapping
{
    private int m_iSource;

    private int m_iTarget;

    private Object m_oData;

    /**
     * Creates a mapping without data object.
     * @param iSource the source row
     * @param iTarget the target row
     */
    public WsMapping(int iSource, int iTarget)
    {
        this(iSource, iTarget, null);
    }

    /**
     * Creates a mapping.
     * @param iSource the source row
     * @param iTarget the target row
     * @param oData the data object, may be null
     */
    public WsMapping(int iSource, int iTarget, Object oData)
    {
        m_iSource = iSource;
        m_iTarget = iTarget;
        m_oData = oData;
    }

    /**
     * Returns the source row.
     * @return the row
     */
    public int getSource()
    {
        return m_iSource;
    }

    /**
     * Sets the source row.
     * @param iSource the row
     */
    public void setSource(int iSource)
    {
        m_iSource = iSource;
    }

    /**
     * Returns the target row.
     * @return the row
     */
    public int getTarget()
    {
        return m_iTarget;
    }

    /**
     * Sets the target row.
     * @param iTarget the row
     */
    public void setTarget(int iTarget)
    {
        m_iTarget = iTarget;
    }

    /**
     * Returns the data object.
     * @return the object, may be null
     */
    public Object getDataObject()
    {
        return m_oData;
    }

    /**
     * Returns the data object (the value the mappings panel carries with the mapping).
     * @return the object, may be null
     */
    public Object getUserValue()
    {
        return m_oData;
    }

    /**
     * Two mappings are equal when they join the same rows.
     * @param o the other object
     * @return true when equal
     */
    public boolean equals(Object o)
    {
        return o instanceof WsMapping && ((WsMapping) o).m_iSource == m_iSource && ((WsMapping) o).m_iTarget == m_iTarget;
    }

    /**
     * Returns a hash code consistent with equals.
     * @return the hash code
     */
    public int hashCode()
    {
        return m_iSource * 31 + m_iTarget;
    }

    /**
     * Returns the mapping as "source->target".
     * @return the text
     */
    public String toString()
    {
        return m_iSource + "->" + m_iTarget;
    }
}
