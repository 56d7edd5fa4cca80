package com.ralnoro.workspace;

import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDragEvent;

/**
 * Drag source listener of the workspace: shows the copy or move cursor the drop action calls
 * for, or the no-drop cursor over places that do not take the drop.
 */
public class WsDragSourceAdapter extends DragSourceAdapter
{
    public WsDragSourceAdapter()
    {
    }

    public void dragEnter(DragSourceDragEvent e)
    {
        updateCursor(e);
    }

    public void dragOver(DragSourceDragEvent e)
    {
        updateCursor(e);
    }

    public void dropActionChanged(DragSourceDragEvent e)
    {
        updateCursor(e);
    }

    protected void updateCursor(DragSourceDragEvent e)
    {
        int action = e.getDropAction() & e.getTargetActions();
        Cursor c;
        if ((action & DnDConstants.ACTION_MOVE) != 0)
            c = DragSource.DefaultMoveDrop;
        else if ((action & DnDConstants.ACTION_COPY) != 0)
            c = DragSource.DefaultCopyDrop;
        else
            c = DragSource.DefaultCopyNoDrop;
        e.getDragSourceContext().setCursor(c);
    }
}
