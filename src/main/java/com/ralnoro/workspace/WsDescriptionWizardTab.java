package com.ralnoro.workspace;

/**
 * A wizard page with a description: {@link WAWizardDialog} shows the description above the
 * page. Pages also take named properties from the wizard that hosts them (for example the help
 * product), see {@link #setTabProperty(String, Object)}.
 */
public class WsDescriptionWizardTab extends WAPropertyTab
{
    /** Property name: the help product of the page. */
    public static final String HELP_PRODUCT_PROPERTY = "HelpProduct";

    /** Property name: the help topic of the page. */
    public static final String HELP_TOPIC_PROPERTY = "HelpTopic";

    public WsDescriptionWizardTab()
    {
        this("");
    }

    public WsDescriptionWizardTab(String sDescription)
    {
        super(sDescription);
    }

    /**
     * Sets a named property of the page. The base page applies the help product and topic;
     * pages override this for their own properties and call it first.
     */
    public void setTabProperty(String sName, Object value)
    {
        if (HELP_PRODUCT_PROPERTY.equalsIgnoreCase(sName) && value instanceof String)
            setHelpProduct((String) value);
        else if (HELP_TOPIC_PROPERTY.equalsIgnoreCase(sName) && value instanceof String)
            setHelpTopic((String) value);
    }
}
