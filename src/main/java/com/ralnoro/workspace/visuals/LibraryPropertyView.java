package com.ralnoro.workspace.visuals;

/** SKELETON */
public class LibraryPropertyView extends com.ralnoro.workspace.WAPropertyTab
{
}
