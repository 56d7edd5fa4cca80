/*
 * Copies report-service configuration into the system properties the query optimizer reads, then
 * switches the optimizer on or off through one shared instance. initializeOptimizer reads three
 * settings through ForeignSoftwareComponentProperties and writes the library and server names with
 * setSystemProp. It then calls setOptimizerState only when activation is enabled.
 * setOptimizerState requires both properties to be non-empty before turnOptimizerOn runs, and
 * turnOptimizerOn hands the optimizer a metadata-write session the first time it succeeds. Each
 * step appends progress text to the caller's StringBuffer, and the returned boolean is the state
 * Optimizer reports afterwards.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.services.configuration.ForeignSoftwareComponentProperties;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.render.optimizer.Optimizer;
import com.ralnoro.report.render.optimizer.management.TableManager;

public final class ReportOptimizerAgent {

    /**
     * Eager singleton; the private constructor means instance() is the only way to get an agent.
     */
    private static final ReportOptimizerAgent _instance = new ReportOptimizerAgent();

    /**
     * Becomes true only after the optimizer has received a session context, so later turn-ons skip
     * the session lookup.
     */
    private boolean _optimizerHasBeenInitialized = false;
    private static final String PROP_WRS_OPTIMIZER_DISABLE = "wrs.optimizer.disable";
    private static final String PROP_WRS_OVERRIDE_ACTIVATE_OPTIMIZER = "wrs.optimizer.override.enable";
    private static final String PROP_WRS_OVERRIDE_LIBRARY_NAME = "wrs.optimizer.override.sasLibraryName";
    private static final String PROP_WRS_OVERRIDE_WORKSPACE_SERVER_NAME = "wrs.optimizer.override.sasWorkspaceServerName";

    public static ReportOptimizerAgent instance() {
        return _instance;
    }

    private ReportOptimizerAgent() {
        // Nothing to do for local init
    }

    public static boolean getOptimizerState() {
        return Optimizer.isOn();
    }

    private static final String PROP_OPTIMIZER_EXPECTS_LIBRARY_NAME = TableManager.PROPERTY_SAS_LIBRARY_NAME;
    /**
     * The library name is written under this key as well as the current one, so the optimizer sees
     * the same value under either name.
     */
    private static final String DEPRECATED_PROP_OPTIMIZER_EXPECTS_LIBRARY_NAME = "com.ralnoro.report.render.optimizer.management.sasLibname";
    private static final String PROP_OPTIMIZER_EXPECTS_WORKSPACE_SERVER_NAME = TableManager.PROPERTY_SASWORKSPACESERVERNAME;

    public final boolean initializeOptimizer(Log log, StringBuffer resultsFromProcessing) {

        ForeignSoftwareComponentProperties foreign = ForeignSoftwareComponentProperties.instance();
        String biRepServName = ForeignSoftwareComponentProperties.instance().getResolvedSWCompNameBIRepServices();

        // ------ Have to essentially translate Web Report Studio properties to ones that Optimizer will pick up ------

        boolean activateOptimizer =
                CommonUtils.asBool(foreign.getProperty(biRepServName, "queryCacheEnabled", PROP_WRS_OVERRIDE_ACTIVATE_OPTIMIZER, true),
                        true);
        resultsFromProcessing.append("( activateOptimizer(").append(activateOptimizer).append("), ");

        String optimizerLibrary =
                foreign.getProperty(biRepServName, "queryCacheLibrary", PROP_WRS_OVERRIDE_LIBRARY_NAME, true);
        // propValue is whatever setSystemProp reports: the requested value, a different value that
        // was already set, or an exception's text. That is what gets appended.
        String propValue = setSystemProp(PROP_OPTIMIZER_EXPECTS_LIBRARY_NAME, optimizerLibrary);
        // Same library value under the deprecated key; the returned value is not reported.
        setSystemProp(DEPRECATED_PROP_OPTIMIZER_EXPECTS_LIBRARY_NAME, optimizerLibrary);
        resultsFromProcessing.append(PROP_OPTIMIZER_EXPECTS_LIBRARY_NAME).append(" (").append(propValue).append("), ");

        String optimizerServer =
                foreign.getProperty(biRepServName, "queryCacheServer", PROP_WRS_OVERRIDE_WORKSPACE_SERVER_NAME, true);
        propValue = setSystemProp(PROP_OPTIMIZER_EXPECTS_WORKSPACE_SERVER_NAME, optimizerServer);
        // When activation is false, the && short-circuits: setOptimizerState is not called,
        // Optimizer.turnOff is not invoked here, and the method returns false.
        resultsFromProcessing.append(PROP_OPTIMIZER_EXPECTS_WORKSPACE_SERVER_NAME).append(" (").append(propValue).append(") ).\n");

        // ---------- And now we can officially turn on the optimizer if needed ------------------------------------

        return activateOptimizer && setOptimizerState(log, resultsFromProcessing, activateOptimizer);
    }

    /**
     * With desireOptimizerOn true, the optimizer is switched on only if both expected properties
     * resolve to non-empty values. With false it is turned off unconditionally. Either way, the
     * result is Optimizer.isOn() read afterwards, not the requested value.
     */
    public final boolean setOptimizerState(Log log, StringBuffer resultsFromProcessing, boolean desireOptimizerOn) {

        resultsFromProcessing.append("Attempting to set OPTIMIZER to ").append(desireOptimizerOn);
        if (desireOptimizerOn) {
            String sasLibraryNameProp = PROP_OPTIMIZER_EXPECTS_LIBRARY_NAME;
            String sasWorkspaceServerNameProp = PROP_OPTIMIZER_EXPECTS_WORKSPACE_SERVER_NAME;
            boolean optimizerPropertiesProperlyConfigured = true;
            String currentLib = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(sasLibraryNameProp);
            String currentWorkspace = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(sasWorkspaceServerNameProp);
            // Both properties are checked before the flag is used, so one call can append two
            // warnings.
            if (CommonUtils.isEmpty(currentLib)) {
                resultsFromProcessing.append("\n** WARNING **\nProperty (").append(sasLibraryNameProp).append(
                        ") is expected in WebReportStudioProperties.xml");
                optimizerPropertiesProperlyConfigured = false;
            } else {
                resultsFromProcessing.append("\n    using temp lib (").append(currentLib).append(")");
            }
            if (CommonUtils.isEmpty(currentWorkspace)) {
                resultsFromProcessing.append("\n** WARNING **\nProperty (").append(sasWorkspaceServerNameProp).append(
                        ") is expected in WebReportStudioProperties.xml");
                optimizerPropertiesProperlyConfigured = false;
            } else {
                resultsFromProcessing.append("\n    using workspace server (").append(currentWorkspace).append(")");
            }
            if (optimizerPropertiesProperlyConfigured) {
                turnOptimizerOn(log, resultsFromProcessing);
            } else {
                log.log(30000, "Optimizer NOT activated due to config errors");
            }
        } else {
            Optimizer.turnOff();
            log.log(30000, "Optimizer turned OFF");
        }
        // If the library or server property was missing, or the session lookup failed, a request
        // for true can still report false here.
        boolean state = getOptimizerState();
        resultsFromProcessing.append("\nQuery Optimization set to: ").append(state);
        return state;
    }

    /**
     * On the first successful call, binds the optimizer to the metadata-write session. If
     * CitationLogonException occurs, it appends and logs the message and returns before
     * Optimizer.turnOn. The flag stays false, so the next call retries the lookup.
     */
    private void turnOptimizerOn(Log log, StringBuffer errorMsgs) {

        if (!_optimizerHasBeenInitialized) {
            SessionScopeManager specialMetadataSession;
            try {
                specialMetadataSession = MultiSessionManager.instance().getSessionForMetadataWrite();
            }
            catch (CitationLogonException e) {
                String msg = "** CANNOT access special metadata session to activate optimizer.  OPTIMIZER OFF **";
                errorMsgs.append("\n\t").append(msg).append("\n");
                log.log(40000, msg);
                return;
            }
            Optimizer.setSessionContext(specialMetadataSession.getSessionContext());
            // Set only after the context has been passed on, so a failed lookup never marks the
            // agent as initialised.
            _optimizerHasBeenInitialized = true;
        }

        Optimizer.turnOn();
        log.log(20000, "Optimizer turned ON");
    }

    /**
     * Sets a system property only when it is currently empty, and never with a null name or value.
     * If it already holds a different value, that value is kept, a warning is logged and the
     * existing value is returned. For example, an existing "WORK" with a requested "TEMP" stays
     * "WORK" and returns "WORK". A RuntimeException from the property calls is logged, and its
     * toString is returned.
     */
    private String setSystemProp(String propName, String value) {
        String result = value;
        try {
            String existing = System.getProperty(propName);
            if (CommonUtils.isEmpty(existing)) {
                if (propName != null && value != null) {
                    System.setProperty(propName, value);
                }
            } else {
                if (!existing.equals(value)) {
                    SessionScopeManager.getLogWOSession(this).log(30000, "Wanted to set property (", propName, ") to value (", value,
                            ") but it was already (", existing, ")");
                    result = existing;
                }
            }
        }
        catch (RuntimeException e) {
            SessionScopeManager.getLogWOSession(this).log(30000, e);
            result = e.toString();
        }
        return result;
    }
}
