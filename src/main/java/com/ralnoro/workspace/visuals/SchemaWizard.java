package com.ralnoro.workspace.visuals;

/** SKELETON */
public class SchemaWizard extends com.ralnoro.workspace.WAWizardDialog
{
}
