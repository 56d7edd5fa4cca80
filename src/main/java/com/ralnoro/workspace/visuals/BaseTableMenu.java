package com.ralnoro.workspace.visuals;

/** SKELETON */
public class BaseTableMenu extends javax.swing.JPopupMenu
{
}
