package com.ralnoro.workspace.visuals;

/** SKELETON */
public class ServerWizard extends com.ralnoro.workspace.WAWizardDialog
{
}
