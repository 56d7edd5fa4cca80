/*
 * Sets up a LibraryDetailsPanel with OLEDB, PROVIDER, DATASOURCE, one empty string and false,
 * creating a new resource on each construction.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

public class OLEDBConnectPanel extends LibraryDetailsPanel {
  private static WAdminResource bundle = null;

  public OLEDBConnectPanel() {
    super( "OLEDB", "PROVIDER", "DATASOURCE", "", false );
    bundle = new WAdminResource(OLEDBConnectPanel.class);
  }
}
