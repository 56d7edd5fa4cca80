package com.ralnoro.workspace;

/** SKELETON */
public class WATable extends javax.swing.JTable
{
}
