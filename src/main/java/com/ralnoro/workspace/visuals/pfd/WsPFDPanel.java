package com.ralnoro.workspace.visuals.pfd;

/** SKELETON */
public class WsPFDPanel extends com.ralnoro.workspace.WAPanel
{
}
