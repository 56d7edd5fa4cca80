package com.ralnoro.workspace;

/** SKELETON */
public class WsCodeFragmentPane extends javax.swing.JPanel
{
}
