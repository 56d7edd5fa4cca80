package com.ralnoro.workspace.visuals;

/** SKELETON */
public class OptionsPanel extends com.ralnoro.workspace.WAPanel
{
}
