package com.ralnoro.workspace;

/** SKELETON */
public class WsTipOfDayDialog extends javax.swing.JDialog {
}
