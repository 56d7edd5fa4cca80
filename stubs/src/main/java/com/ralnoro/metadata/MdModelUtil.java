/* Stand-in for the metadata client library: helpers that read a library's connection from its
   metadata (options, login, LIBNAME statement). */
package com.ralnoro.metadata;

import java.util.Iterator;
import java.util.List;

/**
 * Library connection helpers.
 */
public final class MdModelUtil {

    private MdModelUtil() {
    }

    /**
     * The library's connection options: "name=value" for each of its properties with a value,
     * separated by blanks ("" when it has none).
     */
    public static String getConnectionOptions(SASLibrary library) {
        StringBuilder b = new StringBuilder();
        for (Iterator it = library.getProperties().iterator(); it.hasNext();) {
            Property p = (Property) it.next();
            String name = p.getPropertyName().length() > 0 ? p.getPropertyName() : p.getName();
            String value = p.getDefaultValue();
            if (name.length() == 0 || value.length() == 0) {
                continue;
            }
            if (b.length() > 0) {
                b.append(' ');
            }
            b.append(name).append('=').append(value);
        }
        return b.toString();
    }

    /** The login to use for the library; the repository stand-in keeps no logins, so null. */
    public static Object getBestLogin(SASLibrary library) {
        return null;
    }

    /** The login as LIBNAME options ("" for no login). */
    public static String getBestLoginString(Object login, boolean encodePassword) {
        return login == null ? "" : login.toString();
    }

    /**
     * The LIBNAME statement of the library: libref, engine, the paths of the directories it
     * uses (quoted; several in parentheses) and its connection options.
     */
    public static String accessPath(SASLibrary library, boolean encodePassword) {
        StringBuilder b = new StringBuilder("LIBNAME ");
        b.append(library.getLibref());
        if (library.getEngine().length() > 0) {
            b.append(' ').append(library.getEngine());
        }
        List packages = library.getUsingPackages();
        StringBuilder paths = new StringBuilder();
        int count = 0;
        for (Iterator it = packages.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof Directory) {
                if (count++ > 0) {
                    paths.append(' ');
                }
                paths.append('"').append(((Directory) o).getDirectoryName()).append('"');
            }
        }
        if (count == 1) {
            b.append(' ').append(paths);
        } else if (count > 1) {
            b.append(" (").append(paths).append(')');
        }
        String options = getConnectionOptions(library);
        if (options.length() > 0) {
            b.append(' ').append(options);
        }
        return b.append(';').toString();
    }
}
