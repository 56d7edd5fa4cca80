/*
 * Wraps MacroUserOptionsPanel as a property tab for a transformation step. The constructor settles
 * the help id, builds the panel and lays it out. Data moves through doDataExchange: a write saves
 * the panel and clears the changed flag. A read populates the store, marks it populated, and fills
 * the view with change listening suspended.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class MacroUserOptionsPropertyTab extends WAPropertyTab {
   protected MacroUserOptionsPanel m_attrPanel = null;
   protected CMetadata m_metadata = null;
   protected String m_helpMapID = "options_tab";
   protected boolean m_fUseEntities = false;

   public MacroUserOptionsPropertyTab(CMetadata metadata, String helpMapID) {
      this.m_metadata = metadata;
      // A null or blank id keeps the default "options_tab". For example, "  " trims to "" and is
      // ignored.
      if (helpMapID != null && helpMapID.trim().compareTo("") != 0) {
         this.m_helpMapID = helpMapID;
      }

      this.setHelpTopic(this.m_helpMapID);
      this._initialize();
      this._layoutWidgets();
   }

   protected void _initialize() {
      // The cast requires the metadata to be a TransformationStep. The panel receives the settled
      // help id.
      this.m_attrPanel = new MacroUserOptionsPanel((TransformationStep)this.m_metadata, this.m_helpMapID);
      super.listenForDataChangesTo(this.m_attrPanel);
      this.m_attrPanel.setWAUndoManager(this.getWAUndoManager());
   }

   /**
    * Uses the same blank check as the constructor. The chosen id also goes to the panel, so tab
    * and panel stay in step.
    */
   public void setHelpMapID(String helpMapID) {
      if (helpMapID != null && helpMapID.trim().compareTo("") != 0) {
         this.m_helpMapID = helpMapID;
      }

      this.setHelpTopic(this.m_helpMapID);
      this.m_attrPanel.setHelpMapID(this.m_helpMapID);
   }

   public void setEditable(boolean isEditable) {
      this.m_attrPanel.setEditable(isEditable);
   }

   protected void _layoutWidgets() {
      this.setLayout(new GridBagLayout());
      this.add(this.m_attrPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
   }

   /**
    * Always returns true. Failures arrive as MdException from the panel.
    */
   public boolean doDataExchange(boolean writeData) throws MdException {
      if (writeData) {
         this.m_attrPanel.moveDataToStore();
         this.setDataChanged(false);
      } else {
         this.m_attrPanel.populateStore();
         this.setStorePopulated(true);

         // The finally block turns listening back on even if moveDataToView throws, so later edits
         // are still tracked.
         try {
            this.setListeningForChanges(false);
            this.m_attrPanel.moveDataToView();
         } finally {
            this.setListeningForChanges(true);
         }
      }

      return true;
   }

   public boolean validateData() {
      return this.m_attrPanel.validateData();
   }
}
