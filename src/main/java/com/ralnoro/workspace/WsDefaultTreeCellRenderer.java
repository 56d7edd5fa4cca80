package com.ralnoro.workspace;

/** SKELETON */
public class WsDefaultTreeCellRenderer extends javax.swing.tree.DefaultTreeCellRenderer
{
}
