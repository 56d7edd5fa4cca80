/*
 * Stand-in for the maker's process-flow diagram library: listener to a diagram view.
 */
package com.ralnoro.graphics.components.pfd;

import java.util.EventListener;

/**
 * Told of scale, selection, move and layout events of a diagram view.
 */
public interface PFDViewListener extends EventListener
{
    public void viewChanged(PFDViewEvent ev);
}
