/* Stand-in for the metadata client library: helper that writes metadata request XML. */
package com.ralnoro.metadata;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Writes the XML of metadata requests.
 */
public class OMIUtil {

    /** The repositories (see MetadataUtil.getRepositories). */
    public List getRepositories() {
        return MetadataUtil.getRepositories();
    }

    /** See MetadataUtil.getMetadataAllDepths. */
    public CMetadata getMetadataAllDepths(com.ralnoro.metadata.remote.CMetadata object, Object root,
        List associations, String template, int flags) {
        return MetadataUtil.getMetadataAllDepths((CMetadata) object, root, associations, template, flags);
    }

    /** See MetadataUtil.getMetadataAllDepths. */
    public CMetadata getMetadataAllDepths(com.ralnoro.metadata.remote.CMetadata object, Object root,
        List associations, String template, int flags, boolean fetch) {
        return MetadataUtil.getMetadataAllDepths((CMetadata) object, root, associations, template, flags);
    }

    /** See MetadataUtil.getMetadataAllDepths (the object of that type and FQID, read into the store). */
    public CMetadata getMetadataAllDepths(com.ralnoro.metadata.remote.MdObjectStore store, String type, String id,
        Object root, List associations, String template, int flags) {
        return MetadataUtil.getMetadataAllDepths((MdStore) store, type, id, root, associations, template, flags);
    }

    /** See MetadataUtil.DoRequest. */
    public org.w3c.dom.Document DoRequest(String request, boolean unused) {
        return MetadataUtil.DoRequest(request, unused);
    }

    /** See MetadataUtil.cleanStringForXML. */
    public String cleanStringForXML(String text) {
        return MetadataUtil.cleanStringForXML(text);
    }

    /** The 8-character id of the foundation (first) repository. */
    public String getFoundationReposID() {
        return com.ralnoro.metadata.impl.MdRepository.get().getDefaultRepository().id;
    }

    /** See MetadataUtil.getMetadataObjectsSubset. */
    public Vector getMetadataObjectsSubset(com.ralnoro.metadata.remote.MdObjectStore store, String reposFQID,
        String type, int flags, String options) {
        return MetadataUtil.getMetadataObjectsSubset((MdStore) store, reposFQID, type, flags, options);
    }

    /**
     * The element that asks for one object: &lt;Type Id="id" attr=""...&gt;&lt;Assoc/&gt;...&lt;/Type&gt;,
     * with the attributes (names to values, may be null) and the association names to fetch.
     */
    public String createGetXMLString(String type, String id, Map attributes, List associations) {
        StringBuilder b = new StringBuilder();
        b.append('<').append(type).append(" Id=\"").append(MetadataUtil.cleanStringForXML(id)).append('"');
        if (attributes != null) {
            for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                b.append(' ').append(e.getKey()).append("=\"")
                    .append(MetadataUtil.cleanStringForXML(String.valueOf(e.getValue()))).append('"');
            }
        }
        b.append('>');
        if (associations != null) {
            for (Iterator it = associations.iterator(); it.hasNext();) {
                b.append('<').append(it.next()).append("/>");
            }
        }
        b.append("</").append(type).append('>');
        return b.toString();
    }
}
