package com.ralnoro.workspace.visuals;

/** SKELETON */
public class TableCellEditorManager
{
}
