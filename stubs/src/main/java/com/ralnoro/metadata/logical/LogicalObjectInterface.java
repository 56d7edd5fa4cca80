/* Stand-in for the metadata client library: a metadata object seen as a logical (user-facing)
   object: a job, a table, a folder and so on. */
package com.ralnoro.metadata.logical;

/**
 * A logical object.
 */
public interface LogicalObjectInterface {

    /** The object's FQID. */
    String getID();

    String getName();

    TypeInterface getTypeInterface();

    /** True when the object may be checked out (nobody holds a lock on it). */
    boolean ischeckOutAllowed();

    /** The icon to show for the object. */
    javax.swing.Icon getIcon();
}
