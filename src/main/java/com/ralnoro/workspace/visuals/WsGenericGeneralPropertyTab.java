package com.ralnoro.workspace.visuals;

/** SKELETON */
public class WsGenericGeneralPropertyTab extends com.ralnoro.workspace.WAPropertyTab
{
}
