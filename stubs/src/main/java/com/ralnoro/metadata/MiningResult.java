/* Stand-in for the metadata client library: the MiningResult metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A data-mining result.
 */
public class MiningResult extends AbstractTransformation {

    public MiningResult() {
    }

    public String getMiningAlgorithm() {
        return attr("MiningAlgorithm");
    }

    public String getMiningFunction() {
        return attr("MiningFunction");
    }

    public String getSubject() {
        return attr("Subject");
    }
}
