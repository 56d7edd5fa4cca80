package com.ralnoro.workspace;

/** SKELETON */
public class WorkspaceShortcutBar extends javax.swing.JPanel {
}
