package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

public class INFORMIXConnectPanel extends LibraryDetailsPanel
{
  static WAdminResource bundle;

  public INFORMIXConnectPanel()
  {
    super("INFORMIX", "DATABASE", 
      "SERVER", "", false);

    // Each new instance replaces the shared static bundle.
    bundle = new WAdminResource(INFORMIXConnectPanel.class);
  }
}
