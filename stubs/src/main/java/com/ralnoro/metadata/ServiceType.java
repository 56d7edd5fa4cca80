/* Stand-in for the metadata client library: the ServiceType metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A service type.
 */
public class ServiceType extends Root {

    public ServiceType() {
    }

    public String getInterfaceName() {
        return attr("InterfaceName");
    }
}
