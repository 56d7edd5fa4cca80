/*
 * Passes ODBC, DATASRC, two empty strings and true to LibraryDetailsPanel. The boolean constructor
 * ignores its argument and builds the same panel.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

public class ODBCConnectPanel extends LibraryDetailsPanel {
  static WAdminResource bundle = null;
  
  public ODBCConnectPanel(boolean data) {
	  this();
  }
  
  public ODBCConnectPanel() {
    super( "ODBC", "DATASRC", "", "", true );
    bundle = new WAdminResource(ODBCConnectPanel.class);
  }
}
