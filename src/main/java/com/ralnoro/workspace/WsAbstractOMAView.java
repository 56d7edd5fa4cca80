package com.ralnoro.workspace;

/**
 * A view of one metadata object whose main panel is not a set of property tabs (data, raw
 * data, statistics). Subclasses make the panel in {@link #createMainPanel()}; the frame loads,
 * saves and cleans it up as a single panel.
 */
public abstract class WsAbstractOMAView extends WsOMAView
{
    protected abstract WAPanel createMainPanel();
}
