/* Stand-in for the report renderer's optimizer table manager: only the names of the system
 * properties it reads (the library that holds cached tables, and the server that builds them). */
package com.ralnoro.report.render.optimizer.management;

/**
 * Names of the optimizer's table settings.
 */
public final class TableManager {

    /** System property naming the library that holds the optimizer's tables. */
    public static final String PROPERTY_SAS_LIBRARY_NAME = "com.ralnoro.report.render.optimizer.management.libraryName";

    /** System property naming the workspace server that builds the optimizer's tables. */
    public static final String PROPERTY_SASWORKSPACESERVERNAME = "com.ralnoro.report.render.optimizer.management.workspaceServerName";

    private TableManager() {
    }
}
