/* Stand-in for the maker's query (expression builder) library: the relationships (join
 * conditions) a table has with other tables. */
package com.ralnoro.query.datasources;

import java.util.Vector;

/**
 * An ordered list of relationships (each a join condition text).
 */
public class RelationshipList extends Vector<String> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty list.
     */
    public RelationshipList() {
    }
}
