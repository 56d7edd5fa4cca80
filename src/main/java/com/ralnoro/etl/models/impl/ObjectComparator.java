package com.ralnoro.etl.models.impl;

/**
 * Compares values that may be null.
 */
public class ObjectComparator
{
    private ObjectComparator()
    {
    }

    /** True when both are null or both are equal. */
    public static boolean isEqual(Object o1, Object o2)
    {
        if (o1 == o2)
            return true;
        if (o1 == null || o2 == null)
            return false;
        return o1.equals(o2);
    }
}
