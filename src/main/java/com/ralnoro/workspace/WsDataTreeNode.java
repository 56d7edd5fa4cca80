package com.ralnoro.workspace;

/** SKELETON */
public class WsDataTreeNode extends WsTreeNode
{
}
