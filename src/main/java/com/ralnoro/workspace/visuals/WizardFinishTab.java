package com.ralnoro.workspace.visuals;

/** SKELETON */
public class WizardFinishTab extends com.ralnoro.workspace.WsDescriptionWizardTab
{
}
