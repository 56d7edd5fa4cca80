package com.ralnoro.workspace.models;

/** SKELETON */
public interface SimpleObject  {
}
