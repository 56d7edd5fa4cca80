/* Stand-in for the metadata client library: how a long logical-object operation asks the user
   interface whether it was cancelled. */
package com.ralnoro.metadata.logical;

/**
 * User interaction of an operation.
 */
public interface OperationUserInteractionInterface {

    /** True when the user cancelled the operation. */
    boolean isOperationCancelled();
}
