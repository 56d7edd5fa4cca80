package com.ralnoro.workspace;

/** SKELETON */
public class WsTreeNode extends javax.swing.tree.DefaultMutableTreeNode
{
}
