package com.ralnoro.workspace.tree;

/** SKELETON */
public interface WsNodeFilter  {
}
