/* Stand-in for the metadata client library: the remote view of the SoftwareComponent metadata
   type; the local com.ralnoro.metadata.SoftwareComponent implements it. */
package com.ralnoro.metadata.remote;

/**
 * A software component.
 */
public interface SoftwareComponent extends Root {
}
