package com.ralnoro.workspace.models.impl;

/** SKELETON */
public class SimpleObjectImpl implements com.ralnoro.workspace.models.SimpleObject {
}
