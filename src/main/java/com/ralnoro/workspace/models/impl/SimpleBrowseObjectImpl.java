package com.ralnoro.workspace.models.impl;

/** SKELETON */
public class SimpleBrowseObjectImpl extends SimpleObjectImpl implements com.ralnoro.workspace.models.SimpleBrowseObject {
}
