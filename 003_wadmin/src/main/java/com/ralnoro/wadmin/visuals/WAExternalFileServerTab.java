package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.AppServerPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * This class represents the appServer tab and panel for an External File.
 * This tab and panel is presented when an External File object is opened.
 *
 */
 public class WAExternalFileServerTab extends WAPropertyTab {

  //--------------------------------------------------------------------------
  // Member Variables
  //--------------------------------------------------------------------------
 protected AppServerPanel appServerPanel;
 protected AppServer appServer; 
 protected CMetadata m_metadata;
 protected Object temp;
  /**
   * Basic constructor - call with the metadata object.
   * Set the metadata object.
   * @param obj the metadata object
   */
  public WAExternalFileServerTab(CMetadata obj) {

      // Must be set before _initialize, which casts it to ExternalTable; any other metadata type
      // throws ClassCastException.
      m_metadata = obj;
      _initialize();
  }
 
 public boolean doDataExchange(boolean bSave) throws MdException {
     

    if(!bSave) {//master-obj to ui panels
      // Load only fills the panel; the deployed components are left as they are.
      appServerPanel.doDataExchange(bSave);
     }
     else {//ui panels to master-obj
      // On save the first deployed component, if any, is replaced by the panel's server context. Index 0 is
      // the one _initialize reads back.
      appServerPanel.doDataExchange(true);
        if (((ExternalTable)m_metadata).getOwningFile().getDeployedComponents().size() != 0)
          ((ExternalTable)m_metadata).getOwningFile().getDeployedComponents().remove(0);
        ((ExternalTable)m_metadata).getOwningFile().getDeployedComponents().add(0,appServer.getServerContext());  

     }
    return true;
 }

 public void _initialize(){
    AssociationList al = null;
    Object obj = null;
    String serverContextFQID =new String("");
    AppServer tempAppServer =null; 
    ExternalTable externalTable  = (ExternalTable)m_metadata;
    try {
        al= externalTable.getOwningFile().getDeployedComponents();       
    
   }
   catch (Exception e){
    // If the lookup fails, al stays null and the server context FQID stays empty.
    e.printStackTrace();
    
   }
    
       // Only the first deployed component is used; with none, the AppServer is built from an
       // empty FQID.
       if (al!=null && al.size() != 0){
          obj =al.firstElement();
           serverContextFQID=((DeployedComponent)obj).getFQID();
           
       }  

    
    //the appServer is retrieved from the serverContext object
    
    appServer = new AppServer(serverContextFQID);
     

     //create the appServer panel
    appServerPanel = new AppServerPanel(appServer, false, false);
      
    appServerPanel.setWrite(true);
    

    //place the panel in the tab
    setLayout(new java.awt.GridBagLayout());
    // One cell spanning 3x3, filled horizontally only, anchored top-left below a 5 pixel top
    // inset.
    add(appServerPanel, new java.awt.GridBagConstraints(0, 0, 3, 3, 1.0, 1.0, java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 0, 0, 0), 0, 0));
 
   
   
 }
 //--------------------------------------------------------------------------
  // Static Member Variables
  //--------------------------------------------------------------------------

  // Translation bundle...
  static WAdminResource bundle = new WAdminResource(WAExternalFileServerTab.class);


}
