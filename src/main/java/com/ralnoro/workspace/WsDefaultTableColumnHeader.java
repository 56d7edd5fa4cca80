package com.ralnoro.workspace;

/** SKELETON */
public class WsDefaultTableColumnHeader extends javax.swing.table.JTableHeader
{
}
