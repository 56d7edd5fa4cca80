package com.ralnoro.workspace;

/** SKELETON */
public class WsDialogTableCellEditor extends javax.swing.AbstractCellEditor
{
}
