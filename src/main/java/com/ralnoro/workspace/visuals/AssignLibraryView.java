package com.ralnoro.workspace.visuals;

/** SKELETON */
public class AssignLibraryView extends com.ralnoro.workspace.WAPropertyTab
{
}
