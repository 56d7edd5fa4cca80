/* Stand-in for the maker's plug-in loader library: the resource bundle of a plug-in class,
 * read from <package>/PropertyBundle.properties beside it. */
package com.ralnoro.plugins;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * Texts and images of a plug-in. The bundle is {@code <package>.PropertyBundle} of the class
 * given; an {@code .image} key names a file under {@code <package path>/res/}. A missing key
 * answers the key itself; a missing image answers a blank placeholder.
 */
public class PluginResourceBundle {

    private static ImageIcon s_blank;

    private final Class m_class;
    private final ResourceBundle m_bundle;

    /**
     * Opens the bundle of the package of cls.
     *
     * @param cls a class of the plug-in
     */
    public PluginResourceBundle(Class cls) {
        m_class = cls;
        String pkg = cls.getPackage() == null ? "" : cls.getPackage().getName();
        ResourceBundle bundle = null;
        try {
            ClassLoader loader = cls.getClassLoader() != null ? cls.getClassLoader()
                    : ClassLoader.getSystemClassLoader();
            bundle = ResourceBundle.getBundle(pkg.length() == 0 ? "PropertyBundle" : pkg + ".PropertyBundle",
                    Locale.getDefault(), loader);
        } catch (MissingResourceException e) {
            bundle = null;
        }
        m_bundle = bundle;
    }

    /**
     * Returns the text stored under key, or key itself when the bundle lacks it.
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
     * Returns the image named by the value of key (a file in the package's res folder), or a
     * blank placeholder when there is none.
     *
     * @param key the key of the image
     * @return the image
     */
    public ImageIcon getImageIcon(String key) {
        String name = getString(key);
        String pkg = m_class.getPackage() == null ? "" : m_class.getPackage().getName().replace('.', '/') + "/";
        URL url = m_class.getClassLoader() == null ? null : m_class.getClassLoader().getResource(pkg + "res/" + name);
        if (url != null) {
            return new ImageIcon(url);
        }
        return blank();
    }

    private static synchronized ImageIcon blank() {
        if (s_blank == null) {
            s_blank = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
        }
        return s_blank;
    }
}
