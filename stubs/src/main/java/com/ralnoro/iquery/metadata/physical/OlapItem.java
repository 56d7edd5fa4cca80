/* Stand-in for the query engine's physical metadata: an item of an OLAP cube. */
package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.MetadataException;

/**
 * An item of a cube: a measure (in the measure dimension) or a hierarchy of some dimension.
 */
public interface OlapItem {

    boolean isInMeasureDimension() throws MetadataException;

    String getDimensionName() throws MetadataException;

    /** Name that identifies the item in its cube, such as "[Measures].[SALES]". */
    String getUniqueName();
}
