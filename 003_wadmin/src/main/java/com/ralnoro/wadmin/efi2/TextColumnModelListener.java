package com.ralnoro.wadmin.efi2;

import java.util.EventListener;

/**
 * Told when a column of a {@link TextColumnModel} (a range of character positions of the
 * records) is inserted, moved or resized, or deleted.
 */
public interface TextColumnModelListener extends EventListener {

    /** A column was inserted; the event gives its index, begin and end. */
    void textColumnInserted(TextColumnModelEvent e);

    /** A column's begin or end changed; the event gives the old and the new values. */
    void textColumnUpdated(TextColumnModelEvent e);

    /** A column was deleted; the event gives its index, begin and end. */
    void textColumnDeleted(TextColumnModelEvent e);
}
