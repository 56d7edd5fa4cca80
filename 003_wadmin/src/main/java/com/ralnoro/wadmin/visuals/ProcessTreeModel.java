/*
 * Keeps a tree of transformations for the process library. addTransformation turns a
 * transformation's dot-separated category into nested folder nodes under the root, creating any
 * that are missing, and hangs a transform node at the end. removeTransformation finds the node by
 * its transform class and prunes the folders that are left empty. Metadata create, modify and
 * check-in events are forwarded to the TransformManager singleton. Transformations that implement
 * TransformHiddenInterface are never added.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdEvent;
import com.ralnoro.wadmin.plugins.TransformHiddenInterface;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.WorkspaceTreeModel;
import com.ralnoro.workspace.WsTreeNode;

import java.util.ArrayList;
import java.util.List;

public class ProcessTreeModel extends WorkspaceTreeModel {
	
	WsTreeNode m_libraryNode = null;
    
    /**
     * Standard constructor.
     *
     */
    public ProcessTreeModel() {
        super(new ProcessTreeRootNode());

    	ProcessTreeRootNode root = (ProcessTreeRootNode)this.getRoot();
        
        // "Explore" All The Nodes At The Next Level To Enable Plus Signs
        root.setHasExpanded(true);
        root.setIsExpanded(true);
        
        setAsksAllowsChildren(false);
        setName("Process");
    }
    
    public void addTransformation(TransformInterface ti) {
    	// The walk always starts at the root, so the category acts as an absolute path; an empty
    	// category puts the transform node directly under the root.
    	buildTree(ti.getCategory(),(WsTreeNode) this.getRoot(),ti);
    }
    
    public void objectsCreated(MdEvent ev, List tlstObjectsDesc) {
    	// Created and modified descriptors go through getObjects before being passed on, while
    	// check-ins below pass their FQID list through unchanged.
    	ArrayList objs = getObjects(tlstObjectsDesc);
		TransformManager.getInstance().objectsCreated(objs);
	}

	public void objectsModified(MdEvent ev, List tlstObjectsDesc) {
    	ArrayList objs = getObjects(tlstObjectsDesc);
		TransformManager.getInstance().objectsModified(objs);
	}

	public void objectDeleted(MdEvent ev, String strObjectFQIDToDelete) {}

	public void objectsCheckedIn(ArrayList alstCheckedInFQIDs) {
    	TransformManager.getInstance().objectsModified(alstCheckedInFQIDs);
	}

    private void buildTree(String category, WsTreeNode parent, TransformInterface ti  ) {
    	
    	// Hidden transformations get neither folders nor a node, so a category used only by hidden
    	// ones never appears.
    	if ( ti instanceof TransformHiddenInterface ) {
    		return;
    	}
    	
    	String curString = category;
    	WsTreeNode curNode = parent;
    	WsTreeNode node1;
    	
    	// Each dot-separated part of the category becomes a folder level
    	String curFolder;
    	while (curString.length() > 0) {
			int dotIndex = curString.indexOf('.');
			// Example: category "Data.Load" yields folder "Data" and then "Load", and the
			// transform node goes under Load; a trailing dot, as in "Data.", just ends the loop
			// after "Data".
			if (dotIndex == -1) {
				curFolder = curString;
				curString = "";
			} else {
				curFolder = curString.substring(0, dotIndex);
				curString = curString.substring(dotIndex + 1);
			}
			// Existing folders are reused when names match ignoring case, so "data" and "Data"
			// share one folder, named by whichever arrived first.
			node1 = findFolder(curNode, curFolder);
			if (node1 == null) {
				node1 = new ProcessLibFolderNode(curFolder);
				addChild(node1, curNode);
			}
			curNode = node1;
    	}
    	
    	ProcessLibTransformNode plt = new ProcessLibTransformNode(ti);
    	addChild(plt,curNode);
	}
    
	private WsTreeNode findFolder(WsTreeNode parentNode, String fieldName) {
		for (int i = 0; i < parentNode.getChildCount(); i++) {
			WsTreeNode childNode = (WsTreeNode) parentNode.getChildAt(i);
			// Checks every child, not only folder nodes, and returns the first whose name matches
			// ignoring case; null tells the caller to create a new folder.
			if (childNode.getName().equalsIgnoreCase(fieldName)) {
				return (childNode);
			}
		}
		return null;
	}
	
	public void removeTransformation(String transformationClassName) {
		WsTreeNode node = findTransformationNode(transformationClassName);
		if ( node != null ) {
			// Remove the node and any folders left empty above it, but never the root
			do {
				// Example: with root/A/B/T and T alone in B, removing T empties B, so B is
				// removed, and A is removed too if B was its only child; the loop stops on
				// reaching the root or a non-empty folder.
				WsTreeNode parentNode = (WsTreeNode) node.getParent();
				removeChild(node);
				node = parentNode;
			} while ( node != getRoot() && node.getChildCount() == 0);
		}
	}	
    
	private ProcessLibTransformNode findTransformationNode(String name) {
		WsTreeNode rootNode = (WsTreeNode) getRoot();
		return findTransformationNode(rootNode,name);
	}
	
	/**
	 * Searches depth-first in child order and descends only into non-transform nodes. It returns
	 * the first node whose transform class equals the name exactly (case-sensitive, unlike folder
	 * matching), or null if none does.
	 */
	private ProcessLibTransformNode findTransformationNode(WsTreeNode parentNode, String name) {
		for (int i = 0; i < parentNode.getChildCount(); i++) {
			WsTreeNode childNode = (WsTreeNode) parentNode.getChildAt(i);
			if ( childNode instanceof ProcessLibTransformNode ) {
				ProcessLibTransformNode plt = (ProcessLibTransformNode)childNode;
				if ( plt.getTransformationObject().getTransformClass().equals(name)  ) {
					return plt;
				}
			} else {
				ProcessLibTransformNode node = findTransformationNode(childNode, name);
				if ( node != null )
					return node;
			}
		}
		return null;
	}
}
