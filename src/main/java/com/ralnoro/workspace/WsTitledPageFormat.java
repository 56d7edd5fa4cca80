package com.ralnoro.workspace;

/** SKELETON */
public class WsTitledPageFormat extends java.awt.print.PageFormat
{
}
