/* Stand-in for the query engine's physical metadata: a cube measure. */
package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.MetadataException;

/**
 * A measure of a cube.
 */
public interface Measure extends OlapItem, PhysicalResource {

    String getMeasureCaption() throws MetadataException;
}
