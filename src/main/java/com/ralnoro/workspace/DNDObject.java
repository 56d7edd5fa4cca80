package com.ralnoro.workspace;

/** SKELETON */
public class DNDObject implements java.awt.datatransfer.Transferable {
}
