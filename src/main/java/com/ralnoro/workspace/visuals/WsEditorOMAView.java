package com.ralnoro.workspace.visuals;

/** SKELETON */
public class WsEditorOMAView extends com.ralnoro.workspace.WorkspaceOMAView
{
}
