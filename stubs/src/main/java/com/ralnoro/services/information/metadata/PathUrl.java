/* Stand-in for the metadata services library: the path of a folder or object in the repository's
 * folder tree, written as SBIP://METASERVER/folder/sub/name(type). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.ServerInterface;

/**
 * A path to a folder or object: "SBIP://METASERVER" (or another server), the folder names, the
 * object's name, and its type in parentheses. A path without a type leaves the type null.
 */
public class PathUrl {

    private static final String SCHEME = "SBIP://";
    private static final String DEFAULT_SERVER = "METASERVER";

    private final String m_server;
    private final String m_path;
    private String m_type;

    /**
     * Parses a path URL such as "SBIP://METASERVER/Shared Data/Load(Job)".
     *
     * @param url the URL
     * @throws IllegalArgumentException when the text is not such a URL
     */
    public PathUrl(String url) {
        if (url == null || !url.regionMatches(true, 0, SCHEME, 0, SCHEME.length())) {
            throw new IllegalArgumentException("Not a path URL: " + url);
        }
        String rest = url.substring(SCHEME.length());
        int slash = rest.indexOf('/');
        m_server = slash < 0 ? rest : rest.substring(0, slash);
        String path = slash < 0 ? "/" : rest.substring(slash);
        String[] split = splitType(path);
        m_path = split[0];
        m_type = split[1];
    }

    private PathUrl(String server, String path, String type) {
        m_server = server;
        m_path = path;
        m_type = type;
    }

    /**
     * Makes the path URL of an absolute path such as "/Shared Data/Load(Job)" (or "/Folder/").
     *
     * @param server the server the path belongs to (its name is not needed)
     * @param path   the absolute path
     * @return the path URL
     */
    public static PathUrl newPathUrlFromAbsolutePath(ServerInterface server, String path) {
        String p = path == null ? "/" : path.trim();
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        String[] split = splitType(p);
        return new PathUrl(DEFAULT_SERVER, split[0], split[1]);
    }

    /** Splits "/a/b(type)" into "/a/b" and "type" (null when there is none). */
    private static String[] splitType(String path) {
        String p = path;
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        String type = null;
        if (p.endsWith(")")) {
            int open = p.lastIndexOf('(');
            if (open > p.lastIndexOf('/')) {
                type = p.substring(open + 1, p.length() - 1);
                p = p.substring(0, open);
            }
        }
        return new String[] {p.length() == 0 ? "/" : p, type};
    }

    /**
     * Returns the type, or null when the path names none.
     *
     * @return the type
     */
    public String getType() {
        return m_type;
    }

    /**
     * Sets the type of the object the path names.
     *
     * @param type the type, e.g. "Folder" or "Job"
     */
    public void setType(String type) {
        m_type = type;
    }

    /**
     * Returns the path without server and type, e.g. "/Shared Data/Load".
     *
     * @return the path
     */
    public String getDisplayPath() {
        return m_path;
    }

    public String toString() {
        return SCHEME + m_server + m_path + (m_type == null ? "" : "(" + m_type + ")");
    }

    public boolean equals(Object o) {
        return o instanceof PathUrl && o.toString().equalsIgnoreCase(toString());
    }

    public int hashCode() {
        return toString().toLowerCase().hashCode();
    }
}
