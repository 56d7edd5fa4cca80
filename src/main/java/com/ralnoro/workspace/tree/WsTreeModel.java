package com.ralnoro.workspace.tree;

/** SKELETON */
public class WsTreeModel extends javax.swing.tree.DefaultTreeModel {
}
