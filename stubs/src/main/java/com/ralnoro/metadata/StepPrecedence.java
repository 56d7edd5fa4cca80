/* Stand-in for the metadata client library: the StepPrecedence metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * The order between two steps: predecessors run before successors.
 */
public class StepPrecedence extends Transformation implements com.ralnoro.metadata.remote.StepPrecedence {

    public StepPrecedence() {
    }

    public AssociationList getPredecessors() {
        return getAssociation("Predecessors");
    }

    public AssociationList getPredecessors(boolean fetch) {
        return getAssociation("Predecessors");
    }

    public AssociationList getSuccessors() {
        return getAssociation("Successors");
    }

    public AssociationList getSuccessors(boolean fetch) {
        return getAssociation("Successors");
    }
}
