/* Stand-in for the query engine's physical metadata: a named resource of a data source. */
package com.ralnoro.iquery.metadata.physical;

/**
 * A resource of a physical data source (a cube's measure or hierarchy).
 */
public interface PhysicalResource {

    /** Name of the resource as the data source stores it. */
    String getLabel();

    /** Description, or "". */
    String getDescription();
}
