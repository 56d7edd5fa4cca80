package com.ralnoro.workspace;

/** SKELETON */
public class WorkspaceTreeObject extends javax.swing.JPanel
{
}
