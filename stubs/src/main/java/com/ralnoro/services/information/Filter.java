/* Stand-in for the metadata services library: the criteria of a browse search (object type,
 * search string, template and flags). */
package com.ralnoro.services.information;

/**
 * What a browse call looks for. The stand-in server selects by type; the template and flags are
 * kept for the caller, an explicit search is not used.
 */
public class Filter {

    private String m_type;
    private String m_template = "";
    private int m_flags;

    /**
     * Creates an empty filter (any type).
     */
    public Filter() {
    }

    /**
     * Returns the metadata type searched, or null for any.
     *
     * @return the type
     */
    public String getType() {
        return m_type;
    }

    /**
     * Sets the metadata type searched.
     *
     * @param type the type, e.g. "Job"
     */
    public void setType(String type) {
        m_type = type;
    }

    /**
     * Takes an explicit search, which the stand-in server does not use (it selects by type).
     *
     * @param type   the type it applies to ("" for the filter's type)
     * @param search the search text (an XML request or XMLSELECT)
     */
    public void setExplicitSearchString(String type, String search) {
    }

    /**
     * Returns the template for the objects fetched.
     *
     * @return the template ("" when none)
     */
    public String getOMRTemplate() {
        return m_template;
    }

    /**
     * Sets the template for the objects fetched.
     *
     * @param template the template XML
     */
    public void setOMRTemplate(String template) {
        m_template = template == null ? "" : template;
    }

    /**
     * Returns the metadata server flags.
     *
     * @return the flags
     */
    public int getOMRFlags() {
        return m_flags;
    }

    /**
     * Sets the metadata server flags.
     *
     * @param flags the flags
     */
    public void setOMRFlags(int flags) {
        m_flags = flags;
    }
}
