/* Stand-in for the maker's plug-in loader library: finds the plug-in classes named in the
 * resource list com/ralnoro/plugins/plugins.txt and in given plug-in directories, and makes one
 * instance of each. */
package com.ralnoro.plugins;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Loads plug-ins.
 * <ul>
 * <li>Listed plug-ins: every copy of the resource {@code com/ralnoro/plugins/plugins.txt} that
 * the class loader finds (the application's own and one per plug-in jar) names plug-in classes,
 * one fully qualified class name a line; blank lines and lines starting with # are skipped.</li>
 * <li>Plug-in directories: each directory given is searched for {@code *.jar} files and is
 * itself a class folder; the classes in them (inner classes aside) are candidates too. A
 * directory that does not exist holds nothing; a name that is empty or names a file is an
 * {@link InvalidPluginDirectoryException}.</li>
 * </ul>
 * {@link #getPlugins(String)} answers one shared instance of each candidate class that
 * implements the named interface, is concrete and has a public no-argument constructor; a
 * plug-in is initialised ({@code initPlugin()}, when it has one) right after creation. Classes
 * that cannot be loaded are skipped.
 */
public class PluginLoader {

    /** The resource that lists plug-in classes. */
    public static final String PLUGIN_LIST = "com/ralnoro/plugins/plugins.txt";

    private static ClassLoader s_classLoader;

    private final ClassLoader m_loader;
    private final Set m_classNames = new LinkedHashSet();
    private final Set m_listed = new LinkedHashSet();
    private final Map m_instances = new LinkedHashMap();
    private final Set m_failed = new LinkedHashSet();

    /**
     * Creates a loader for the listed plug-ins alone (no plug-in directories).
     */
    public PluginLoader() {
        m_loader = defaultLoader();
        readPluginLists();
    }

    /**
     * Creates a loader for the listed plug-ins and the classes in the given directories.
     *
     * @param dirs the plug-in directories (path strings or Files)
     * @throws InvalidPluginDirectoryException when a directory name is empty or names a file
     */
    public PluginLoader(List dirs) throws InvalidPluginDirectoryException {
        List urls = new ArrayList();
        List scanned = new ArrayList();
        if (dirs != null) {
            for (int i = 0; i < dirs.size(); i++) {
                Object entry = dirs.get(i);
                String path = entry == null ? "" : entry.toString();
                if (path.trim().length() == 0) {
                    throw new InvalidPluginDirectoryException("Empty plug-in directory name");
                }
                File dir = new File(path);
                if (!dir.exists()) {
                    continue;
                }
                if (!dir.isDirectory()) {
                    throw new InvalidPluginDirectoryException("Not a directory: " + path);
                }
                addDirectory(dir, urls, scanned);
            }
        }
        if (urls.isEmpty()) {
            m_loader = defaultLoader();
        } else {
            m_loader = new URLClassLoader((URL[]) urls.toArray(new URL[urls.size()]), defaultLoader());
            s_classLoader = m_loader;
        }
        readPluginLists();
        m_classNames.addAll(scanned);
    }

    private static ClassLoader defaultLoader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : PluginLoader.class.getClassLoader();
    }

    /** Adds the directory (as class folder) and its jars, and collects their class names. */
    private void addDirectory(File dir, List urls, List names) throws InvalidPluginDirectoryException {
        try {
            urls.add(dir.toURI().toURL());
            collectClassFolder(dir, "", names);
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile() && files[i].getName().toLowerCase().endsWith(".jar")) {
                    urls.add(files[i].toURI().toURL());
                    collectJar(files[i], names);
                }
            }
        } catch (MalformedURLException e) {
            throw new InvalidPluginDirectoryException(dir.getPath() + ": " + e.getMessage());
        }
    }

    private static void collectClassFolder(File dir, String prefix, List names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            if (files[i].isDirectory()) {
                collectClassFolder(files[i], prefix + name + ".", names);
            } else {
                addClassName(prefix + name, names);
            }
        }
    }

    private static void collectJar(File jar, List names) {
        try (JarFile file = new JarFile(jar)) {
            for (Enumeration e = file.entries(); e.hasMoreElements();) {
                JarEntry entry = (JarEntry) e.nextElement();
                if (!entry.isDirectory()) {
                    addClassName(entry.getName().replace('/', '.'), names);
                }
            }
        } catch (IOException e) {
            // an unreadable jar holds no plug-ins
        }
    }

    private static void addClassName(String fileName, List names) {
        if (fileName.endsWith(".class") && fileName.indexOf('$') < 0) {
            names.add(fileName.substring(0, fileName.length() - ".class".length()));
        }
    }

    /** Reads every copy of the plug-in list the class loader sees. */
    private void readPluginLists() {
        try {
            for (Enumeration e = m_loader.getResources(PLUGIN_LIST); e.hasMoreElements();) {
                URL url = (URL) e.nextElement();
                try (BufferedReader reader =
                        new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        line = line.trim();
                        if (line.length() > 0 && !line.startsWith("#")) {
                            m_classNames.add(line);
                            m_listed.add(line);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // a list that cannot be read names no plug-ins
        }
    }

    /**
     * Creates and initialises every listed plug-in now (and the directory classes that are
     * {@link PluginInterface}s), so later look-ups find them ready.
     */
    public void initializePlugins() {
        for (java.util.Iterator it = new ArrayList(m_classNames).iterator(); it.hasNext();) {
            String name = (String) it.next();
            Class cls = loadClass(name);
            if (cls != null && (m_listed.contains(name) || PluginInterface.class.isAssignableFrom(cls))) {
                getInstance(cls);
            }
        }
    }

    /**
     * Returns the plug-ins that implement the named interface (or extend the named class), in
     * the order they are listed.
     *
     * @param interfaceName the fully qualified name of the interface
     * @return the plug-in instances; empty when none (or the interface is unknown)
     */
    public ArrayList getPlugins(String interfaceName) {
        ArrayList result = new ArrayList();
        Class type;
        try {
            type = Class.forName(interfaceName, false, m_loader);
        } catch (ClassNotFoundException | LinkageError e) {
            return result;
        }
        for (java.util.Iterator it = new ArrayList(m_classNames).iterator(); it.hasNext();) {
            Class cls = loadClass((String) it.next());
            if (cls != null && type.isAssignableFrom(cls)) {
                Object plugin = getInstance(cls);
                if (plugin != null) {
                    result.add(plugin);
                }
            }
        }
        return result;
    }

    /**
     * Returns the plug-ins that implement the interface (or extend the class) type.
     *
     * @param type the interface
     * @return the plug-in instances; empty when none
     */
    public ArrayList getPlugins(Class type) {
        return getPlugins(type.getName());
    }

    private Class loadClass(String name) {
        if (m_failed.contains(name)) {
            return null;
        }
        try {
            Class cls = Class.forName(name, false, m_loader);
            int mod = cls.getModifiers();
            if (cls.isInterface() || Modifier.isAbstract(mod) || !Modifier.isPublic(mod)) {
                m_failed.add(name);
                return null;
            }
            return cls;
        } catch (ClassNotFoundException | LinkageError e) {
            m_failed.add(name);
            return null;
        }
    }

    /** Returns the one instance of cls, creating and initialising it on first use. */
    private Object getInstance(Class cls) {
        String name = cls.getName();
        Object plugin = m_instances.get(name);
        if (plugin == null && !m_failed.contains(name)) {
            try {
                plugin = cls.getConstructor().newInstance();
                if (plugin instanceof PluginInterface) {
                    ((PluginInterface) plugin).initPlugin();
                } else {
                    // plug-in contracts that do not extend PluginInterface still declare initPlugin()
                    try {
                        cls.getMethod("initPlugin").invoke(plugin);
                    } catch (NoSuchMethodException e) {
                        // nothing to initialise
                    }
                }
                m_instances.put(name, plugin);
            } catch (Exception | LinkageError e) {
                System.err.println("Plug-in " + name + " not loaded: " + e);
                m_failed.add(name);
                plugin = null;
            }
        }
        return plugin;
    }

    /**
     * Returns the class loader that sees the plug-in directories of the latest loader made with
     * directories, or the application's class loader.
     *
     * @return the plug-in class loader
     */
    public static ClassLoader getClassLoader() {
        return s_classLoader != null ? s_classLoader : defaultLoader();
    }
}
