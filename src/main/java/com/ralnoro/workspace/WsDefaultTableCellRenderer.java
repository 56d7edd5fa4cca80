package com.ralnoro.workspace;

/** SKELETON */
public class WsDefaultTableCellRenderer extends javax.swing.table.DefaultTableCellRenderer
{
}
