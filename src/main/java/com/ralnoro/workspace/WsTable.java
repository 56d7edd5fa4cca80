package com.ralnoro.workspace;

/** SKELETON */
public class WsTable extends javax.swing.JTable
{
}
