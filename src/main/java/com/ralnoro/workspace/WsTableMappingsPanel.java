package com.ralnoro.workspace;

/** SKELETON */
public class WsTableMappingsPanel extends WAPanel
{
}
