package com.ralnoro.workspace;

/** SKELETON */
public abstract class WATableModel extends javax.swing.table.AbstractTableModel
{
}
