/*
 * Stand-in for the maker's process-flow diagram library: listener to diagram model changes.
 */
package com.ralnoro.graphics.components.pfd;

import java.util.EventListener;

/**
 * Told of every change of a diagram model while change updates are on.
 */
public interface PFDModelListener extends EventListener
{
    public void modelChanged(PFDModelEvent ev);
}
