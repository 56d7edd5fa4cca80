package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.SASClientConnection;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

/**
 * Panel for collecting SAS Share connection information.
 *
 *
 */
public class SASShareConnectPanel
   extends LibraryDetailsPanel {

  // <editor-fold defaultstate="collapsed" desc="Internal Variables">

  //
  // Internal Variables
  //
  static WAdminResource bundle;	// reference to resource bundle

  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Constructor">

  //
  // constructor
  //
  public SASShareConnectPanel() {
    // Passes the fixed "SASShare", "LIBREF" and "SERVER" settings to the library details panel;
    // the last two arguments are an empty string and false.
    super("SASShare", "LIBREF", "SERVER", "", false);
    // The bundle is static but rebuilt by every constructor call, so all instances share whichever
    // bundle was assigned last.
    bundle = new WAdminResource(com.ralnoro.wadmin.visuals.SASShareConnectPanel.class);
  }

  //
  // constructor (the flag is not used)
  //
  public SASShareConnectPanel(boolean flag) {
    // Delegates to the no-argument constructor, so both forms get the same super setup and bundle.
    this();
  }

  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Base Class Methods">

  //
  // Fill in controls with default values or from parameters passed in
  //
  @Override
  public boolean doDataExchange(boolean save)
     throws MdException {

    // determine the ObjectStore that objects are to be created in
    WAWizardDialog wiz = (WAWizardDialog)getTopLevelAncestor();
    MdObjectStore objStore = (MdObjectStore)wiz.getWizardData("OBJECTSTORE");

    // loading data into controls?
    if (!save) {

      // Populate the Libref
      m_textField1.setText( m_library.getLibref() );

      // pre-populate the server from the library connection
      String source_name = "";
      // The library may have no connection, or the connection no source; either way the server
      // field is set to an empty string rather than keeping an earlier value.
      SASClientConnection client_conn = m_library.getLibraryConnection();
      if (null != client_conn) {
        DeployedComponent source = client_conn.getSource();
        if (null != source)
          source_name = source.getName();
      }

      // set this name into the control
      m_textField2.setText( source_name );

    }

    // Always returns true; when save is set, no control values are read back here.
    return true;
  }

  // </editor-fold>

}
