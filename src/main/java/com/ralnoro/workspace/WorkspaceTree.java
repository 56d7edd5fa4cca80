package com.ralnoro.workspace;

/** SKELETON */
public class WorkspaceTree extends WsTree
{
}
