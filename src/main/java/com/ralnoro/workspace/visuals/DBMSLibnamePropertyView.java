package com.ralnoro.workspace.visuals;

/** SKELETON */
public class DBMSLibnamePropertyView extends com.ralnoro.workspace.WAPropertyTab
{
}
