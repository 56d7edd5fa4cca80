/* Stand-in for the metadata client library: the Event metadata type. Its getters and setters are
   one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * An event (code condition) raised by transformations.
 */
public class Event extends AbstractTransformation {

    public Event() {
    }

    public String getCondition() {
        return attr("Condition");
    }

    public void setCondition(String v) {
        setAttr("Condition", v);
    }

    public String getEventRole() {
        return attr("EventRole");
    }

    public void setEventRole(String v) {
        setAttr("EventRole", v);
    }

    public AssociationList getTriggeringTransforms() {
        return getAssociation("TriggeringTransforms");
    }
}
