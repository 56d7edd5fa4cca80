package com.ralnoro.workspace.models.tree;

/** SKELETON */
public interface ITreeNode extends javax.swing.tree.TreeNode {
}
