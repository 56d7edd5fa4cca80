package com.ralnoro.workspace;

/** SKELETON */
public class WsDefaultCellEditor extends javax.swing.DefaultCellEditor
{
}
