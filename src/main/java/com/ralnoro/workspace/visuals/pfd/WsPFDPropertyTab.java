package com.ralnoro.workspace.visuals.pfd;

/** SKELETON */
public class WsPFDPropertyTab extends com.ralnoro.workspace.WAPropertyTab
{
}
