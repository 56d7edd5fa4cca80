/*
 * Sets up a LibraryDetailsPanel with ORACLE, PATH, two empty strings and true. Both constructors
 * build the same panel, because the boolean argument is ignored.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

public class ORACLEConnectPanel extends LibraryDetailsPanel {
  private static WAdminResource bundle = null;
  
  public ORACLEConnectPanel(boolean data) {
	  this();
  }
  
  public ORACLEConnectPanel() {
    super( "ORACLE", "PATH", "", "", true );
    bundle = new WAdminResource(ORACLEConnectPanel.class);
  }
}
