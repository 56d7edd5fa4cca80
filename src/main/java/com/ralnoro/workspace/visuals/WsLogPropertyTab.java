package com.ralnoro.workspace.visuals;

/** SKELETON */
public class WsLogPropertyTab extends com.ralnoro.workspace.WAPropertyTab
{
}
