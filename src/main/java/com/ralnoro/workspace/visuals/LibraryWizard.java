package com.ralnoro.workspace.visuals;

/** SKELETON */
public class LibraryWizard extends com.ralnoro.workspace.WAWizardDialog
{
}
