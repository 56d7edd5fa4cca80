package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

public class INFORMIXConnectPanel extends LibraryDetailsPanel
{
  static WAdminResource bundle;
  static Class class$com$sas$wadmin$visuals$INFORMIXConnectPanel;

  public INFORMIXConnectPanel()
  {
    super("INFORMIX", "DATABASE", 
      "SERVER", "", false);

    // Each new instance replaces the shared static bundle; the class itself is looked up by name
    // only once, then cached in the static field.
    bundle = new WAdminResource((class$com$sas$wadmin$visuals$INFORMIXConnectPanel == null ? class$com$sas$wadmin$visuals$INFORMIXConnectPanel = class$("com.ralnoro.wadmin.visuals.INFORMIXConnectPanel") : class$com$sas$wadmin$visuals$INFORMIXConnectPanel));
  }

  /**
   * A missing class becomes NoClassDefFoundError.
   */
  static Class class$(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
