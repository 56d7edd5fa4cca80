package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsTreeNode;

/**
 * The Class ProcessTreeRootNode.
 *
 */
public class ProcessTreeRootNode extends WsTreeNode {
	
    /** The resource bundle. */
    private static WAdminResource bundle = new WAdminResource(ProcessTreeRootNode.class);

    /**
     * Instantiates a new process tree root node.
     *
     */
    public ProcessTreeRootNode() {
        // The root's label comes from the resource bundle, so it is localized.
        super(bundle.getString("ProcessLibraryRoot.txt"));        
    }
}
