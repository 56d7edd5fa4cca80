/* Stand-in for the maker's file helper library: a java.io.File that also answers its parent
 * directory as a File. */
package com.ralnoro.io;

/**
 * A local file path with a convenience accessor for its parent directory.
 */
public class File extends java.io.File {

    /**
     * Creates a file for the given path name.
     *
     * @param pathname the path of the file
     */
    public File(String pathname) {
        super(pathname);
    }

    /**
     * Returns the directory that holds this file, or null when the path names none.
     *
     * @return the parent directory
     */
    public File getParentDir() {
        String parent = getParent();
        return parent == null ? null : new File(parent);
    }
}
