package com.ralnoro.workspace.visuals;

/** SKELETON */
public class ExpressionBuilderTab extends com.ralnoro.workspace.WAPropertyTab
{
}
