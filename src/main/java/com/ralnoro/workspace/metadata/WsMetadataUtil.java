package com.ralnoro.workspace.metadata;

/** SKELETON */
public class WsMetadataUtil  {
}
