/* Stand-in for the metadata client library: the TCPIPConnection metadata type. Its getters and
   setters are one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A TCP/IP connection (host and port).
 */
public class TCPIPConnection extends Root implements com.ralnoro.metadata.remote.TCPIPConnection {

    public TCPIPConnection() {
    }

    public String getHostName() {
        return attr("HostName");
    }

    public int getPort() {
        return intAttr("Port");
    }
}
