package com.ralnoro.workspace.plugins;

/** SKELETON */
public class ArchiveInfo  {
}
