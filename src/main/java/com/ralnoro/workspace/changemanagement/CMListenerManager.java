package com.ralnoro.workspace.changemanagement;

/** SKELETON */
public class CMListenerManager  {
}
