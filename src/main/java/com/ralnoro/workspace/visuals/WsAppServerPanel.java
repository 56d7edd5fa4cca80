package com.ralnoro.workspace.visuals;

/** SKELETON */
public class WsAppServerPanel extends com.ralnoro.workspace.WAPanel
{
}
