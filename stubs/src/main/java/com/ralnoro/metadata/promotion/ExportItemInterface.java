/* Stand-in for the metadata client library: an object selected for export or check-in. */
package com.ralnoro.metadata.promotion;

import com.ralnoro.metadata.logical.TypeInterface;

/**
 * An item to export (or check in).
 */
public interface ExportItemInterface {

    String getName();

    /** The object's FQID. */
    String getID();

    TypeInterface getTypeInterface();
}
