package com.ralnoro.workspace;

/** SKELETON */
public class WATableUI extends javax.swing.plaf.basic.BasicTableUI
{
}
