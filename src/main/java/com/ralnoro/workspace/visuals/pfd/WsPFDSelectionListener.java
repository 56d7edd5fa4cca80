package com.ralnoro.workspace.visuals.pfd;

/** SKELETON */
public interface WsPFDSelectionListener extends java.util.EventListener
{
}
