package com.ralnoro.workspace.visuals;

/** SKELETON */
public class SchemaPropertyView extends com.ralnoro.workspace.WAPropertyTab
{
}
