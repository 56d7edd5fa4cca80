package com.ralnoro.workspace;

import com.ralnoro.metadata.Root;

import java.net.URL;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Resource access for one package: reads the bundle <code>&lt;package&gt;.PropertyBundle</code>
 * (the file <code>&lt;package path&gt;/PropertyBundle.properties</code>) and the images named by
 * its <code>.image</code> keys, which live in <code>&lt;package path&gt;/res/</code>. An image
 * that cannot be found is replaced by one shared blank placeholder.
 */
public class WAdminResource
{
    /** Name of the bundle file in each package. */
    public static final String BUNDLE_NAME = "PropertyBundle";

    /** The shared placeholder for missing art. */
    private static final String PLACEHOLDER_IMAGE = "com/ralnoro/workspace/res/blank.png";

    /** Bundles handed out by getBundle, by package name. */
    private static final Map s_bundles = new HashMap();

    /** Images already loaded, by resource path. */
    private static final Map s_images = new HashMap();

    private static ImageIcon s_placeholder;

    /** Resources of this package, for the type icons. */
    private static WAdminResource s_workspaceBundle;

    /** Fully qualified bundle name, e.g. com.ralnoro.wadmin.visuals.PropertyBundle. */
    private final String m_bundleName;

    /** Package path with a trailing '/', e.g. com/ralnoro/wadmin/visuals/. */
    private final String m_packagePath;

    private final ClassLoader m_loader;

    /** The bundle; empty when the package ships none. */
    private final ResourceBundle m_bundle;

    /**
     * Reads the bundle of the package of the given class.
     * @param cls any class of the package
     */
    public WAdminResource(Class cls)
    {
        this(packageOf(cls.getName()) + "." + BUNDLE_NAME, loaderOf(cls));
    }

    /**
     * Reads the bundle of the given name.
     * @param bundleName fully qualified bundle name, e.g. com.ralnoro.wadmin.mdsearch.PropertyBundle
     */
    public WAdminResource(String bundleName)
    {
        this(bundleName, loaderOf(WAdminResource.class));
    }

    private WAdminResource(String bundleName, ClassLoader loader)
    {
        m_bundleName = bundleName;
        m_loader = loader;
        int dot = bundleName.lastIndexOf('.');
        m_packagePath = dot < 0 ? "" : bundleName.substring(0, dot).replace('.', '/') + "/";
        m_bundle = loadBundle(bundleName, loader);
    }

    /**
     * Returns the shared resources of the package of the given class.
     * @param cls any class of the package
     * @return the package's resources
     */
    public static WAdminResource getBundle(Class cls)
    {
        String pkg = packageOf(cls.getName());
        synchronized (s_bundles)
        {
            WAdminResource res = (WAdminResource) s_bundles.get(pkg);
            if (res == null)
            {
                res = new WAdminResource(cls);
                s_bundles.put(pkg, res);
            }
            return res;
        }
    }

    /**
     * Returns the text of a key. A missing key returns the key itself, so the screen shows
     * which text is missing.
     * @param key the key
     * @return the text
     */
    public String getString(String key)
    {
        String value = getRawString(key);
        return value == null ? key : value;
    }

    /**
     * Returns the text of a key as stored.
     * @param key the key
     * @return the text, or null when the bundle has no such key
     */
    public String getRawString(String key)
    {
        if (key == null)
            return null;
        try
        {
            return m_bundle.getString(key);
        }
        catch (MissingResourceException e)
        {
            return null;
        }
    }

    /**
     * Returns the text of a key with the arguments put in its {0}, {1}... places.
     * @param key the key of a MessageFormat pattern
     * @param args the arguments
     * @return the formatted text
     */
    public String messageString(String key, Object... args)
    {
        String pattern = getString(key);
        if (args == null || args.length == 0)
            return pattern;
        try
        {
            return MessageFormat.format(pattern, args);
        }
        catch (IllegalArgumentException e)
        {
            return pattern;
        }
    }

    /**
     * Same as messageString: the text of a key with the arguments put in its {n} places.
     * @param key the key of a MessageFormat pattern
     * @param args the arguments
     * @return the formatted text
     */
    public String formatString(String key, Object... args)
    {
        return messageString(key, args);
    }

    /**
     * Returns the integer value of a key.
     * @param key the key
     * @return the value, 0 when the key is missing or not a number
     */
    public int getInt(String key)
    {
        return getInt(key, 0);
    }

    /**
     * Returns the integer value of a key.
     * @param key the key
     * @param defaultValue returned when the key is missing or not a number
     * @return the value
     */
    public int getInt(String key, int defaultValue)
    {
        String value = getRawString(key);
        if (value == null)
            return defaultValue;
        try
        {
            return Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    /**
     * Returns all keys of the bundle.
     * @return the keys (Strings)
     */
    public Enumeration getKeys()
    {
        return m_bundle.getKeys();
    }

    /**
     * Returns the image named by a key: the key's value is a file in the package's res folder.
     * @param key an .image key
     * @return the image, the blank placeholder when the key or the file is missing
     */
    public ImageIcon getImageIcon(String key)
    {
        String file = getRawString(key);
        if (file == null || file.trim().length() == 0)
            return getPlaceholder();
        return loadImage(file.trim());
    }

    /**
     * Returns the image named by a key as an Icon.
     * @param key an .image key
     * @return the icon
     */
    public Icon getIcon(String key)
    {
        return getImageIcon(key);
    }

    /**
     * Returns the icon of a tree (group) type.
     * @param treeType the tree's TreeType, may be null
     * @param bLarge true for the large icon
     * @return the icon
     */
    public ImageIcon getTreeTypeIcon(String treeType, boolean bLarge)
    {
        String base = "TreeType." + (treeType == null || treeType.length() == 0 ? "Default" : treeType);
        if (getRawString(base + (bLarge ? ".image32" : ".image")) == null)
            base = "TreeType.Default";
        ImageIcon icon = typeIcon(this, base, bLarge);
        if (icon == null)
            icon = typeIcon(getWorkspaceBundle(), "WAdminResource.TypeIcon.Tree", bLarge);
        return icon == null ? getPlaceholder() : icon;
    }

    /**
     * Returns the icon of a metadata type, e.g. "PhysicalTable".
     * @param type the metadata type
     * @param bLarge true for the large icon
     * @return the icon
     */
    public static ImageIcon getTypeIcon(String type, boolean bLarge)
    {
        ImageIcon icon = typeIcon(getWorkspaceBundle(), "WAdminResource.TypeIcon." + type, bLarge);
        return icon == null ? getPlaceholder() : icon;
    }

    /**
     * Returns the small icon of a metadata type.
     * @param type the metadata type
     * @return the icon
     */
    public static ImageIcon getTypeIcon(String type)
    {
        return getTypeIcon(type, false);
    }

    /**
     * Returns the icon of the type of a metadata object.
     * @param metadata the object
     * @param bLarge true for the large icon
     * @return the icon
     */
    public static ImageIcon getTypeIcon(Root metadata, boolean bLarge)
    {
        return getTypeIcon(metadata == null ? null : metadata.getCMetadataType(), bLarge);
    }

    /**
     * Returns the small icon of the type of a metadata object.
     * @param metadata the object
     * @return the icon
     */
    public static ImageIcon getTypeIcon(Root metadata)
    {
        return getTypeIcon(metadata, false);
    }

    /**
     * Returns the shared blank placeholder image.
     * @return the placeholder
     */
    public static synchronized ImageIcon getPlaceholder()
    {
        if (s_placeholder == null)
        {
            URL url = loaderOf(WAdminResource.class).getResource(PLACEHOLDER_IMAGE);
            s_placeholder = url != null ? new ImageIcon(url) : new ImageIcon();
        }
        return s_placeholder;
    }

    /** Looks up &lt;base&gt;.image32 (large) or &lt;base&gt;.image; null when neither key exists. */
    private static ImageIcon typeIcon(WAdminResource res, String base, boolean bLarge)
    {
        String file = bLarge ? res.getRawString(base + ".image32") : null;
        if (file == null)
            file = res.getRawString(base + ".image");
        return file == null ? null : res.loadImage(file.trim());
    }

    private static synchronized WAdminResource getWorkspaceBundle()
    {
        if (s_workspaceBundle == null)
            s_workspaceBundle = getBundle(WAdminResource.class);
        return s_workspaceBundle;
    }

    /** Loads an image of this package: res/&lt;file&gt;, else &lt;file&gt; beside the bundle. */
    private ImageIcon loadImage(String file)
    {
        String[] candidates = file.startsWith("/")
            ? new String[] { file.substring(1) }
            : new String[] { m_packagePath + "res/" + file, m_packagePath + file };
        for (int i = 0; i < candidates.length; i++)
        {
            synchronized (s_images)
            {
                ImageIcon icon = (ImageIcon) s_images.get(candidates[i]);
                if (icon != null)
                    return icon;
                URL url = m_loader.getResource(candidates[i]);
                if (url != null)
                {
                    icon = new ImageIcon(url);
                    s_images.put(candidates[i], icon);
                    return icon;
                }
            }
        }
        return getPlaceholder();
    }

    private static ResourceBundle loadBundle(String bundleName, ClassLoader loader)
    {
        try
        {
            return ResourceBundle.getBundle(bundleName, Locale.getDefault(), loader);
        }
        catch (MissingResourceException e)
        {
            return new ResourceBundle()
            {
                protected Object handleGetObject(String key)
                {
                    return null;
                }

                public Enumeration getKeys()
                {
                    return Collections.enumeration(Collections.EMPTY_LIST);
                }
            };
        }
    }

    private static String packageOf(String className)
    {
        int dot = className.lastIndexOf('.');
        return dot < 0 ? "" : className.substring(0, dot);
    }

    private static ClassLoader loaderOf(Class cls)
    {
        ClassLoader loader = cls.getClassLoader();
        return loader != null ? loader : ClassLoader.getSystemClassLoader();
    }

    /**
     * Returns the bundle's name.
     * @return the fully qualified bundle name
     */
    public String toString()
    {
        return m_bundleName;
    }
}
