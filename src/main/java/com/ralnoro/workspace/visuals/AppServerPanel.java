package com.ralnoro.workspace.visuals;

/** SKELETON */
public class AppServerPanel extends com.ralnoro.workspace.WAPanel
{
}
