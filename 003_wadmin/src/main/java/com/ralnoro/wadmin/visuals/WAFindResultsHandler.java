/*
 * Responds to clicks on a find-results table. A popup trigger on a selected row shows a one-item
 * menu, and a double-click opens the result's property view directly. resultsClicked stores the
 * clicked result in findObject, so that processCommand, called later by the menu action, knows
 * which object to show.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.wadmin.mdsearch.WAFindAction;
import com.ralnoro.wadmin.mdsearch.WAFindMetadata;
import com.ralnoro.wadmin.mdsearch.WAFindResultsListener;
import com.ralnoro.wadmin.mdsearch.WAFindResultsMouseClick;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class WAFindResultsHandler implements WAFindResultsListener {

   

   WAFindMetadata findObject;

   JPopupMenu popup = new JPopupMenu();
   MouseEvent mouseEvent;

   /**
    * The menu item's action passes the command "_props_" back to processCommand through
    * WAFindAction.
    */
   WAFindResultsHandler() {
      JMenuItem mnuItem = new JMenuItem(bundle.getString("propLabel"));
      mnuItem.addActionListener(new WAFindAction(this,  "_props_"));
      popup.add (mnuItem);
   }

  // This is only invoked from the popupmenu
  public void processCommand(ActionEvent e, String command) {
     if (command.equals("_props_") && findObject != null)
        displayProperties(findObject);
  }

  // This will deal with clicks on the results table
  public void resultsClicked(WAFindResultsMouseClick evt) {

     if (evt.getMouseEvent().isPopupTrigger()) {
        findObject = evt.getFindObject();
        // findObject is updated even when no row is selected, but the menu appears only for a
        // selected row.
        if (evt.getTable().getSelectedRow() != -1)
           popup.show(evt.getMouseEvent().getComponent(), evt.getMouseEvent().getX(), evt.getMouseEvent().getY());
     }
     else if (evt.getMouseEvent().getClickCount() == 2)
        displayProperties(evt.getFindObject());
  }

   public void displayProperties(WAFindMetadata findObj) {

         // Builds a new metadata object in a fresh object store from the result's name, type and
         // FQID, and opens its "View" from this package.
         WsViewFactory.showPropertyView(MdObjectFactory.createComplexMetadataObject(MdObjectFactory.createObjectStore(), null,
                                        findObj.getName(), findObj.getCMetadataType(),findObj.getFQID()), "com.ralnoro.wadmin.visuals.", "View");
      
   }

   // Translation bundle...
   static WAdminResource bundle = new WAdminResource(WAFindResultsHandler.class);
}
