package com.ralnoro.workspace;

/** SKELETON */
public class WsTree extends javax.swing.JTree
{
}
