package com.ralnoro.workspace.visuals;

/** SKELETON */
public class AppServerTab extends com.ralnoro.workspace.WsDescriptionWizardTab
{
}
