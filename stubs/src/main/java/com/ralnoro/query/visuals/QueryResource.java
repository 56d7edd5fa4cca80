/* Stand-in for the maker's query (expression builder) library: the text bundle of a class,
 * read from <package>/PropertyBundle.properties beside it. */
package com.ralnoro.query.visuals;

import com.ralnoro.plugins.PluginResourceBundle;

import java.text.MessageFormat;

/**
 * Texts of a class's package (read as a plug-in's are); a missing key answers the key itself.
 */
public class QueryResource {

    private final PluginResourceBundle m_bundle;

    /**
     * Opens the bundle of the package of cls.
     *
     * @param cls the class
     */
    public QueryResource(Class cls) {
        m_bundle = new PluginResourceBundle(cls);
    }

    /**
     * Returns the text stored under key (or key itself) with its {n} slots filled from args.
     *
     * @param key  the key
     * @param args the values
     * @return the text
     */
    public String messageString(String key, Object... args) {
        return MessageFormat.format(m_bundle.getString(key), args);
    }
}
