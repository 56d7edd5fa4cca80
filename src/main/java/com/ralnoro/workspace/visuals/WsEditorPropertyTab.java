package com.ralnoro.workspace.visuals;

/** SKELETON */
public class WsEditorPropertyTab extends WsAbstractEditorPropertyTab
{
}
