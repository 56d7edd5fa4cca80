package com.ralnoro.workspace.visuals;

/** SKELETON */
public class RepositoryPanel extends com.ralnoro.workspace.WAPanel
{
}
