/* Stand-in for the metadata client library: a logical (user-facing) type and the metadata type
   behind it. */
package com.ralnoro.metadata.logical;

/**
 * A logical type.
 */
public interface TypeInterface {

    /** The metadata type, e.g. "PhysicalTable". */
    String getMetadataType();

    /** The public (user-facing) type name, e.g. "Table". */
    String getPublicType();
}
