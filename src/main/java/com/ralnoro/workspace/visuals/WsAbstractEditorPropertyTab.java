package com.ralnoro.workspace.visuals;

/** SKELETON */
public abstract class WsAbstractEditorPropertyTab extends com.ralnoro.workspace.WAPropertyTab
{
}
