package com.ralnoro.workspace;

/** SKELETON */
public class JDBCTable extends javax.swing.JTable {
}
