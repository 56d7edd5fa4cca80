package com.ralnoro.workspace.visuals;

/** SKELETON */
public class WsEditorFrame extends com.ralnoro.workspace.WAStandardInternalFrame
{
}
