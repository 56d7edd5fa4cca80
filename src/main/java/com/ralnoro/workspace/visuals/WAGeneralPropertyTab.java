package com.ralnoro.workspace.visuals;

/** SKELETON */
public class WAGeneralPropertyTab extends com.ralnoro.workspace.WAPropertyTab
{
}
