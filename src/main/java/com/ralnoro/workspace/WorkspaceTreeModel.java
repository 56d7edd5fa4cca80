package com.ralnoro.workspace;

/** SKELETON */
public class WorkspaceTreeModel extends javax.swing.tree.DefaultTreeModel
{
}
