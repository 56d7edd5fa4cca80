package com.ralnoro.workspace.models;

/** SKELETON */
public interface SimpleBrowseObject extends SimpleObject {
}
