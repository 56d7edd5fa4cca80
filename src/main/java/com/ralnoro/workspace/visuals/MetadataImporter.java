package com.ralnoro.workspace.visuals;

/** SKELETON */
public class MetadataImporter extends com.ralnoro.workspace.WAStandardDialog
{
}
