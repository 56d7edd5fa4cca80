/* Stand-in for the metadata client library: the class of the physical tables the repository
   hands out (objects of type PhysicalTable are instances of it). */
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.PhysicalTable;

/**
 * A physical table as read from or made in a store.
 */
public class PhysicalTableImpl extends PhysicalTable {

    public PhysicalTableImpl() {
    }
}
