package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.physical.Cube;

/**
 * Keeps the report a session has open in the report builder.
 */
public final class OpenReportManager {

    private static final String KEY_CURRENT_REPORT = "OpenReportManager.currentReport";

    private OpenReportManager() {
    }

    /**
     * The session's open report. A session that has none starts the builder on a new report: one
     * section, no data items yet, on the cube the query engine serves.
     * @throws MetadataException when the cube cannot be read
     */
    public static OpenReport getCurrentOpenReport(SessionScopeManager session) throws MetadataException {
        synchronized (session) {
            OpenReport report = (OpenReport) session.getObject(KEY_CURRENT_REPORT);
            if (report == null) {
                Cube cube = Cube.open();
                report = new OpenReport("New Report", new CitationSection("Section 1", cube));
                session.setObject(KEY_CURRENT_REPORT, report);
                session.getLog(OpenReportManager.class).log(20000, "New report on cube ", cube.getName());
            }
            return report;
        }
    }
}
