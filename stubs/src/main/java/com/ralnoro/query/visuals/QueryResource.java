/* Stand-in for the maker's query (expression builder) library: the text bundle of a class,
 * read from <package>/PropertyBundle.properties beside it. */
package com.ralnoro.query.visuals;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of a class's package; a missing key answers the key itself.
 */
public class QueryResource {

    private final ResourceBundle m_bundle;

    /**
     * Opens the bundle of the package of cls.
     *
     * @param cls the class
     */
    public QueryResource(Class cls) {
        ResourceBundle bundle = null;
        String pkg = cls.getPackage() == null ? "" : cls.getPackage().getName() + ".";
        try {
            ClassLoader loader = cls.getClassLoader() != null ? cls.getClassLoader()
                    : ClassLoader.getSystemClassLoader();
            bundle = ResourceBundle.getBundle(pkg + "PropertyBundle", Locale.getDefault(), loader);
        } catch (MissingResourceException e) {
            bundle = null;
        }
        m_bundle = bundle;
    }

    /**
     * Returns the text stored under key, or key itself.
     *
     * @param key the key
     * @return the text
     */
    public String getString(String key) {
        if (m_bundle != null) {
            try {
                return m_bundle.getString(key);
            } catch (MissingResourceException e) {
                // fall through
            }
        }
        return key;
    }

    /**
     * Returns the text stored under key with its {n} slots filled from args.
     *
     * @param key  the key
     * @param args the values
     * @return the text
     */
    public String messageString(String key, Object... args) {
        return MessageFormat.format(getString(key), args);
    }
}
