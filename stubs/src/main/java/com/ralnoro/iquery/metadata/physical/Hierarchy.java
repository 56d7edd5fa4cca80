/* Stand-in for the query engine's physical metadata: a cube hierarchy. */
package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.MetadataException;

/**
 * A hierarchy of a cube dimension.
 */
public interface Hierarchy extends OlapItem, PhysicalResource {

    String getHierarchyCaption() throws MetadataException;
}
