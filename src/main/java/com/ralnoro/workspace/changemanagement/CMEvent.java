package com.ralnoro.workspace.changemanagement;

/** SKELETON */
public class CMEvent extends java.util.EventObject {
}
