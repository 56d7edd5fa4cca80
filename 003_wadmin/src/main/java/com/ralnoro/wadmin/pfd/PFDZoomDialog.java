/*
 * Modal-style dialog that shows the current zoom ratio as a whole-number percentage beside a text
 * field prefilled with the same value. The constructor only stores the ratio; initialize creates
 * the widgets, and layoutWidgets places them in a two-by-two grid, so it relies on the fields
 * initialize built. Whatever is typed is returned unchanged by getCustomZoomText.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WARootPane;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsButtonsLayout;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

public class PFDZoomDialog extends WAStandardDialog {
   
   private static final WAdminResource bundle = new WAdminResource(
      PFDZoomDialog.class
      );
   /**
    * Integer arithmetic gives 450 * 5 = 2250, then 2250 / 9 = 250 pixels, with no remainder lost.
    */
   private static final int TOTAL_WIDTH = ((450 * 5) / 9);
   private static final int TOTAL_HEIGHT = 80;
   
   private WAPanel m_pnlMain;
   private JLabel m_lblCurrent;
   private JLabel m_lblCustom;
   private JLabel m_lblCurrentZoom;
   private WATextField m_txtCustomZoom;
   private double m_dCurrentZoomRatio;
   
   public PFDZoomDialog(double dZoomRatio)  {
      super(Workspace.getWorkspace(), bundle.getString("pfd.zoom.custom.prompt.title"), true);
      m_dCurrentZoomRatio = dZoomRatio;
   }

   /* (non-Javadoc)
    * @see com.ralnoro.workspace.WAStandardDialog#initialize()
    */
   protected void initialize() {
      setSize(TOTAL_WIDTH, TOTAL_HEIGHT);
      setResizable(false);

      // prep data
      m_lblCurrent = new JLabel(bundle.getString("pfd.zoom.custom.currentlabel"));
      m_lblCustom = new JLabel(bundle.getString("pfd.zoom.custom.customlabel"));
      
      // convert zoom ratio to a percentage
      int iPercent = (int)Math.round(m_dCurrentZoomRatio * 100);
      // The ratio is rounded to the nearest percent before formatting: 1.25 gives 125 and shows as
      // 125%, while 0.333 gives 33.3, rounds to 33 and shows as 33%.
      String sPercent = Integer.toString(iPercent) + "%";
      
      m_lblCurrentZoom = new JLabel(sPercent);
      // The field starts with the label's text, percent sign included, so an unedited field
      // returns a string such as 125% rather than a bare number.
      m_txtCustomZoom = new WATextField(sPercent, 6);
      m_lblCustom.setDisplayedMnemonic(bundle.getString("pfd.zoom.custom.customlabel.mnem").charAt(0));
      m_lblCustom.setLabelFor(m_txtCustomZoom);
      
      // CREATE BUTTON PANEL
      m_pnlButtons =  new WAPanel();

      m_pnlMain = new WAPanel();

      m_pnlMain.setPreferredSize(new Dimension(TOTAL_WIDTH, TOTAL_HEIGHT));

      setMainPanel(m_pnlMain);
      super.initialize();      
   }
   
   /* (non-Javadoc)
    * @see com.ralnoro.workspace.WAStandardDialog#layoutWidgets()
    */
   protected void layoutWidgets() {
     // CREATE BUTTON LAYOUT
      m_pnlButtons.setLayout(new WsButtonsLayout());
      
      Container pnlLayout = m_pnlMain;
      
      // Column 0 holds both captions, and column 1 holds the current value and the text field; row
      // 1 gets a 5-pixel top inset to separate it from row 0.
      pnlLayout.setLayout(new GridBagLayout());

      pnlLayout.add(m_lblCurrent, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(0,0,0,5), 0, 0));

      pnlLayout.add(m_lblCustom, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(5,0,0,5), 0, 0));

      pnlLayout.add(m_lblCurrentZoom, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0,5,0,5), 0, 0));

      pnlLayout.add(m_txtCustomZoom, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(5,5,0,5), 0, 0));
      
      super.layoutWidgets();
   }
   
   /* (non-Javadoc)
    * @see com.ralnoro.workspace.WAStandardDialog#updateButtonsPanel()
    */
   protected void updateButtonsPanel() {
      // Listeners are detached before the buttons are cleared and reattached at the end, so
      // repeated calls do not stack a second key handler on the same buttons.
      removeKeyListeners (m_pnlButtons, m_KeyHandler);
      m_pnlButtons.removeAll();

      // CREATE BUTTON LAYOUT
      m_pnlButtons.setLayout(new WsButtonsLayout());

      // When editable, the order is OK, Cancel and, for a non-modal dialog only, Apply, with OK as
      // the Enter default; otherwise only Cancel is shown and is the default.
      if (!isEditable())
         m_pnlButtons.add(m_btnCancel);
      else
         m_pnlButtons.add(m_btnOk);

      if (isEditable())
         m_pnlButtons.add(m_btnCancel);

      if (!isModal() && isEditable())
         m_pnlButtons.add(m_btnApply);
      
      if (isEditable()) {
         ((WARootPane)getRootPane()).setRealDefaultButton(m_btnOk);
      }
      else {
         ((WARootPane)getRootPane()).setRealDefaultButton(m_btnCancel);
      }
            
      addKeyListeners (m_pnlButtons,m_KeyHandler);
   }
   
   public String getCustomZoomText() {
      return m_txtCustomZoom.getText();
   }

   /* (non-Javadoc)
    * @see com.ralnoro.workspace.WAStandardDialog#doDataExchange(boolean)
    */
   protected boolean doDataExchange(boolean saveAndValidateData) {
      // Neither this nor validateData checks anything, so the dialog never rejects the typed text;
      // any parsing must happen in the code that reads getCustomZoomText.
      return true;
   }

   /* (non-Javadoc)
    * @see com.ralnoro.workspace.WAStandardDialog#validateData()
    */
   protected boolean validateData() {
      return true;
   }
}
