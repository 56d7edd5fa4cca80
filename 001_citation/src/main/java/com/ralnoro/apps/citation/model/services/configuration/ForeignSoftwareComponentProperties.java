package com.ralnoro.apps.citation.model.services.configuration;

import com.ralnoro.apps.citation.util.PropertyHelper;

/**
 * Settings of software components the web part works with but does not own (such as the report
 * services). A component's setting is the system property "&lt;component&gt;.&lt;setting&gt;"; an
 * override setting, when given and set, wins over it.
 */
public final class ForeignSoftwareComponentProperties {

    /** Setting that names the report services component; "ReportServices" when unset. */
    public static final String PROP_BI_REP_SERVICES_NAME = "wrs.swcomp.reportServices";

    private static final ForeignSoftwareComponentProperties _instance = new ForeignSoftwareComponentProperties();

    private ForeignSoftwareComponentProperties() {
    }

    public static ForeignSoftwareComponentProperties instance() {
        return _instance;
    }

    /** Name under which the report services component keeps its settings. */
    public String getResolvedSWCompNameBIRepServices() {
        String name = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(PROP_BI_REP_SERVICES_NAME);
        return name != null ? name : "ReportServices";
    }

    /**
     * A component's setting.
     * @param component       component name
     * @param name            setting name within the component
     * @param overrideName    setting that overrides the component's value, or null
     * @param allowOverride   whether overrideName is looked at
     * @return the value, or null when neither is set
     */
    public String getProperty(String component, String name, String overrideName, boolean allowOverride) {
        if (allowOverride && overrideName != null) {
            String override = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(overrideName);
            if (override != null) {
                return override;
            }
        }
        return PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(component + "." + name);
    }
}
