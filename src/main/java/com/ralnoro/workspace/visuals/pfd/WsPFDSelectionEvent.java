package com.ralnoro.workspace.visuals.pfd;

/** SKELETON */
public class WsPFDSelectionEvent extends java.util.EventObject
{
}
