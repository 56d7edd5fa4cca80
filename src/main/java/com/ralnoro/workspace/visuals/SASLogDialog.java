package com.ralnoro.workspace.visuals;

/** SKELETON */
public class SASLogDialog extends com.ralnoro.workspace.WAStandardDialog
{
}
