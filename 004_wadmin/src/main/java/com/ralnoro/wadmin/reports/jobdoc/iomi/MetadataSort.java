package com.ralnoro.wadmin.reports.jobdoc.iomi;

import com.ralnoro.wadmin.reports.jobdoc.md.BaseMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Sorts the documented objects by name, ignoring case.
 */
public final class MetadataSort {

    private static final MetadataSort s_instance = new MetadataSort();

    private MetadataSort() {
    }

    /** @return the sorter */
    public static MetadataSort instance() {
        return s_instance;
    }

    /**
     * @param list objects (BaseMetadata)
     * @return a new list of the same objects ordered by name
     */
    public ArrayList sortByName(ArrayList list) {
        ArrayList sorted = new ArrayList(list);
        Collections.sort(sorted, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((BaseMetadata) o1).compareByNameIgnoreCase((BaseMetadata) o2);
            }
        });
        return sorted;
    }
}
