/* Stand-in for the metadata client library: the remote view of the StepPrecedence metadata type;
   the local com.ralnoro.metadata.StepPrecedence implements it. */
package com.ralnoro.metadata.remote;

/**
 * The order between two steps: predecessors run before successors.
 */
public interface StepPrecedence extends Transformation {
}
