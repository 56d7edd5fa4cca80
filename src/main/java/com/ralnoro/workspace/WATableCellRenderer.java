package com.ralnoro.workspace;

/** SKELETON */
public class WATableCellRenderer extends javax.swing.table.DefaultTableCellRenderer
{
}
