package com.ralnoro.workspace.models.tree;

/** SKELETON */
public class SimpleBrowseObjectTreeNode extends javax.swing.tree.DefaultMutableTreeNode implements ITreeNode {
}
