package com.ralnoro.workspace.imsmc.visuals;

/** SKELETON */
public class MessageBox
{
}
