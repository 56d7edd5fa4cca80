package com.ralnoro.workspace.visuals;

/** SKELETON */
public class DBMSNamesPropertiesPanel extends com.ralnoro.workspace.WAPanel
{
}
