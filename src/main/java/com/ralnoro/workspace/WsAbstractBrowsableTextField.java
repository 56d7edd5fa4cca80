package com.ralnoro.workspace;

/** SKELETON */
public abstract class WsAbstractBrowsableTextField extends javax.swing.JPanel
{
}
