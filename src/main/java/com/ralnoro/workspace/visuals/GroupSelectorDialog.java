package com.ralnoro.workspace.visuals;

/** SKELETON */
public class GroupSelectorDialog extends com.ralnoro.workspace.WAStandardDialog
{
}
