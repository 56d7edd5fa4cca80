/*
 * Puts a single extended-attribute panel into a property tab and forwards each store, view,
 * validation, editing and settings call to it. The panel is built first, so initialize can give it
 * the tab's undo manager, relay its data-change events and copy its help ids.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class WAExtAttrPropertyTab extends WAPropertyTab
{
   WAExtAttrPanel m_pnlExtAttrs;

   public WAExtAttrPropertyTab(CMetadata metadata)
   {
      this.m_pnlExtAttrs = new WAExtAttrPanel(metadata);
      this.initialize();
      this.layoutWidgets();
   }

   public boolean isStorePopulated()
   {
      return this.m_pnlExtAttrs.isStorePopulated();
   }

   public void setStorePopulated(boolean populated)
   {
      this.m_pnlExtAttrs.setStorePopulated(populated);
   }

   public void populateStore() throws MdException
   {
      this.m_pnlExtAttrs.populateStore();
   }

   public void moveDataToView() throws MdException
   {
      this.m_pnlExtAttrs.moveDataToView();
   }

   public boolean validateData()
   {
      return this.m_pnlExtAttrs.validateData();
   }

   public void moveDataToStore() throws MdException
   {
      this.m_pnlExtAttrs.moveDataToStore();
      // After the panel has stored its data, the tab's own changed flag is cleared, so the tab and
      // the panel agree.
      this.setDataChanged(false);
   }

   public void setEditable(boolean editable)
   {
      this.m_pnlExtAttrs.setEditable(editable);
   }

   public void updateWorkspaceUIComponents(boolean active)
   {
      this.m_pnlExtAttrs.updateWorkspaceUIComponents(active);
   }

   public void saveSettingsAndCleanUp()
   {
      this.m_pnlExtAttrs.saveSettingsAndCleanUp();
   }

   protected void initialize()
   {
      this.m_pnlExtAttrs.setWAUndoManager(this.getWAUndoManager());
      // Change events from the panel reach the tab's listeners through this call.
      this.listenForDataChangesTo(this.m_pnlExtAttrs);
      this.setHelpTopic(this.m_pnlExtAttrs.getHelpTopic());
      this.setHelpProduct(this.m_pnlExtAttrs.getHelpProduct());
   }

   protected void layoutWidgets()
   {
      // The panel asks for 350 by 400 pixels and fills the center of the tab.
      this.m_pnlExtAttrs.setPreferredSize(new Dimension(350, 400));
      this.setLayout(new BorderLayout());
      this.add(this.m_pnlExtAttrs, "Center");
   }
}
