package com.ralnoro.wadmin.visuals.common;

/**
 * An object shown in a list or combo box under a label of its own.
 *
 * @param <T> the type of the object
 */
public class DisplayableItem<T> {

    private final String m_sLabel;
    private final T m_object;

    /**
     * @param sLabel what the list shows
     * @param object the object, or null for an entry that stands for none
     */
    public DisplayableItem(String sLabel, T object) {
        m_sLabel = sLabel;
        m_object = object;
    }

    /** @return the object, or null */
    public T getObject() {
        return m_object;
    }

    /** @return the label */
    public String toString() {
        return m_sLabel;
    }

    /** Items are equal when they hold the same object (and, for none, the same label). */
    public boolean equals(Object other) {
        if (!(other instanceof DisplayableItem))
            return false;
        DisplayableItem item = (DisplayableItem) other;
        if (m_object == null)
            return item.m_object == null && String.valueOf(m_sLabel).equals(String.valueOf(item.m_sLabel));
        return m_object.equals(item.m_object);
    }

    public int hashCode() {
        return (m_object == null) ? String.valueOf(m_sLabel).hashCode() : m_object.hashCode();
    }
}
