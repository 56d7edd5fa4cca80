package com.ralnoro.workspace.visuals;

/** SKELETON */
public class WAGeneralPanel extends com.ralnoro.workspace.WAPanel
{
}
