/* Stand-in for the metadata client library: the Select metadata type. Its getters and setters are
   one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A select (SQL-like query) classifier map.
 */
public class Select extends ClassifierMap {

    public Select() {
    }

    public GroupByClause getGroupByForSelect() {
        return (GroupByClause) getSingle("GroupByForSelect");
    }

    public void setGroupByForSelect(GroupByClause v) {
        setSingle("GroupByForSelect", v);
    }

    public AssociationList getOrderByForSelects(boolean fetch) {
        return getAssociation("OrderByForSelect");
    }

    public void setOrderByForSelects(AssociationList v) {
        setList("OrderByForSelect", v);
    }
}
