/* Stand-in for the metadata client library: the class of the folders (trees) the repository
   hands out (objects of type Tree are instances of it). */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.Tree;

/**
 * A folder as read from or made in a store.
 */
public class TreeImpl extends Tree {

    public TreeImpl() {
    }
}
