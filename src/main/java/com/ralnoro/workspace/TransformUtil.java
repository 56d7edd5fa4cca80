package com.ralnoro.workspace;

/** SKELETON */
public class TransformUtil  {
}
