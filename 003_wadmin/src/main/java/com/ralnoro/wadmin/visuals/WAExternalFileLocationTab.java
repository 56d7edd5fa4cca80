package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
* This class represents the tab for an External File location.
* This tab is presented when an External File object is opened.
*
*/
public class WAExternalFileLocationTab extends WAPropertyTab {

  //--------------------------------------------------------------------------
  // Member Variables
  //--------------------------------------------------------------------------

  protected WAExternalFileLocationPanel locationPanel;




  /**
  * Constructor.
  */
  public WAExternalFileLocationTab(CMetadata obj) {

    // The panel must exist before _initialize runs, because _initialize wires it to the undo
    // manager and adds it to the layout.
    locationPanel = new WAExternalFileLocationPanel(obj);

    setHelpProduct("wdb");
    setHelpTopic("ext_file_location");

    _initialize();

  }



  /**
  * Method to initialize the panel.
  */
  public void _initialize() {

    // point locationPanel to waum...
    locationPanel.setWAUndoManager(getWAUndoManager());

    // Add listener to handle changes made to the form
    this.listenForDataChangesTo(locationPanel);

    setLayout(new GridBagLayout());
    // The panel sits in one cell spanning 3x3 with full weights, but fills only horizontally,
    // anchored top-left below a 5 pixel top inset.
    add(locationPanel, new GridBagConstraints(0, 0, 3, 3, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
  }



  /**
  * Gets called after a property sheet has been opened to
  * exchange data between the panels labels, text fields,
  * etc. and the metadata object.
  *
  * <p>
  * If the boolean "save" argument is equal to
  * false, the metadata information will be exchanged to the panels
  * labels text fields, etc.
  *
  * <p>
  * If the boolean "save" argument is equal to
  * true, the panel's data information will be exchanged to the metadata
  * object.
  *
  * @param bSave True if saving data, else false.
  */
  public boolean doDataExchange(boolean bSave) throws MdException {

    // On load (bSave false) nothing is copied to the panel here. The finally block still runs on
    // both paths and on an MdException.
    try {
      if (!bSave)
        return true;

      // route to panel...
      return locationPanel.doDataExchange(bSave);
    }
    finally {
      // reset the changed state of the data.
      setDataChanged(false);
      // Edits recorded before the exchange are dropped, so undo cannot step back across a load or
      // a save.
      waum.discardAllEdits();
    }
  }



  /**
   * Used by MDI frames to update UI components in a workspace.
   * Called when the user or the program switches an MDI frame's
   * tab to the foreground.  For example, if an MDI frame has a text
   * editor, a font panel and a color panel, this method would be
   * used to inform the MDI frame to point the font panel and color
   * panel to the text editor.
   *
   * @param bgain  flag that indicates that the tab is gainging focus (or gaining selection)
   */
  public void updateWorkspaceUIComponents(boolean bgain) {

    // route to panel...
    locationPanel.updateWorkspaceUIComponents(bgain);
  }


  /**
  * Refreshes the property page.
  */
  public void refresh() throws MdException {

    // route to panel...
    locationPanel.refresh();
  }


  /**
   * Returns true if the data has changed (been edited);
   * returns false otherwise.
   *
   * @return the flag indicating if the data has changed (been edited).
   */
  public boolean hasDataChanged() {

    // The answer comes from the panel, not from the tab's own flag cleared in doDataExchange.
    return locationPanel.hasDataChanged();
  }



  /**
   * Valides the data in this panel.  Returns true if the data is good,
   * else returns false.   When data is bad, also updates the fields to
   * indicate why the data is bad.
   */
  public boolean validateData() {

    // validate the location panel...
    return locationPanel.validateData();
  }


  /**
   * Overridden method to set the editablility of the panel.
   *
   * @param bEditable flag indicating the editability of the panel.
   */
  public void setEditable(boolean bEditable) {

    // call super..
    super.setEditable(bEditable);


    // route to location panel
    locationPanel.setEditable(bEditable);
  }



  //--------------------------------------------------------------------------
  // Static Member Variables
  //--------------------------------------------------------------------------

  // Translation bundle...
  static WAdminResource bundle = new WAdminResource(WAExternalFileLocationTab.class);
}
