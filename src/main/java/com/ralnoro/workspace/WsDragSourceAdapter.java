package com.ralnoro.workspace;

/** SKELETON */
public class WsDragSourceAdapter extends java.awt.dnd.DragSourceAdapter
{
}
