/* Stand-in for the metadata services' browse API: one browsed repository entry (its name, key,
 * description, folder flag, dates, parents and raw attribute map), as the metadata server's
 * browse calls hand it out. Implemented by the server stand-in's browse results. */
package com.ralnoro.services.information.browse;

import java.util.List;
import java.util.Map;

/**
 * One entry of a metadata browse: plain values plus the attributes and associations that came
 * with it, reachable by name through {@link #get(String)}.
 */
public interface BrowseMetadataInterface {

    /** Name of the entry. */
    String getName();

    /** Key that identifies the entry on the server (fetches it again). */
    String getISEntityKey();

    /** Description of the entry, or null. */
    String getDescription();

    /** True when the entry is a folder. */
    boolean isAFolder();

    /** Modification time in milliseconds, 0 when unknown. */
    long getModifyDate();

    /** Creation time in milliseconds, 0 when unknown. */
    long getCreateDate();

    /** Parent folders, nearest first; empty or null at the top. */
    List getParents();

    /** Attribute or association of the entry by name (a String, or a List of entries), or null. */
    Object get(String name);

    /** All attributes and associations of the entry by name. */
    Map getRawData();
}
