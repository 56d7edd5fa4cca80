package com.ralnoro.workspace.visuals;

/** SKELETON */
public class MetadataExporter extends com.ralnoro.workspace.WAStandardDialog
{
}
