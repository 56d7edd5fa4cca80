/* Stand-in for the metadata client library: the Report metadata type. Its getters and setters are
   one-liners over the generic attribute and association storage of CMetadataImpl. */
package com.ralnoro.metadata;

/**
 * A report.
 */
public class Report extends Root {

    public Report() {
    }

    public String getReportType() {
        return attr("ReportType");
    }

    public void setReportType(String v) {
        setAttr("ReportType", v);
    }

    public AssociationList getReportLocations() {
        return getAssociation("ReportLocations");
    }
}
