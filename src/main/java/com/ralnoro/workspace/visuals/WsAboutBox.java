package com.ralnoro.workspace.visuals;

/** SKELETON */
public class WsAboutBox extends javax.swing.JDialog
{
}
