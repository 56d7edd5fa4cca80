package com.ralnoro.workspace;

/** SKELETON */
public class JDBCTableModel extends javax.swing.table.AbstractTableModel {
}
