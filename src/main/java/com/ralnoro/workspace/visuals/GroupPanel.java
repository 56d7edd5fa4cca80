package com.ralnoro.workspace.visuals;

/** SKELETON */
public class GroupPanel extends com.ralnoro.workspace.WAPanel
{
}
