package com.ralnoro.workspace.visuals.pfd;

/** SKELETON */
public class WsPFDModel
{
}
