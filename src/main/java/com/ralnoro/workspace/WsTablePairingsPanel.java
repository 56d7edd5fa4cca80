package com.ralnoro.workspace;

/** SKELETON */
public class WsTablePairingsPanel extends WAPanel
{
}
