/* Stand-in for the metadata client library: the AnalyticColumn metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * An analytic column of a mining model.
 */
public class AnalyticColumn extends Column {

    public AnalyticColumn() {
    }

    public String getLevel() {
        return attr("Level");
    }
}
