/* Stand-in for the metadata client library: the class of the external tables the repository
   hands out (objects of type ExternalTable are instances of it). */
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.ExternalTable;

/**
 * An external table as read from or made in a store.
 */
public class ExternalTableImpl extends ExternalTable {

    public ExternalTableImpl() {
    }
}
