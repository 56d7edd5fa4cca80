package com.ralnoro.workspace.visuals.objectselector;

/** SKELETON */
public class ObjectsSelectorPanel extends com.ralnoro.workspace.WAPropertyTab
{
}
