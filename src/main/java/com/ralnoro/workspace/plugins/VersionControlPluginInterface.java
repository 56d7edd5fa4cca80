package com.ralnoro.workspace.plugins;

/** SKELETON */
public interface VersionControlPluginInterface  {
}
