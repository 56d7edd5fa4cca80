package com.ralnoro.workspace;

/** SKELETON */
public class WsExpressionTextField extends javax.swing.JPanel
{
}
