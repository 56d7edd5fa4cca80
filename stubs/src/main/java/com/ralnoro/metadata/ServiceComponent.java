/* Stand-in for the metadata client library: the ServiceComponent metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A service.
 */
public class ServiceComponent extends DeployedComponent {

    public ServiceComponent() {
    }

    public AssociationList getInitProcesses() {
        return getAssociation("InitProcesses");
    }

    public AssociationList getRegisteredEvents() {
        return getAssociation("RegisteredEvents");
    }

    public AssociationList getServiceTypes() {
        return getAssociation("ServiceTypes");
    }
}
