package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.visuals.WAGeneralPanel;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;

/**
 * A wizard panel containing a WAGeneralPanel.
 * It can contain a 2nd panel if so desired.
 */
public class WAGeneralWizardPanel extends WsDescriptionWizardTab {


   //--------------------------------------------------------------------------
   // Private/Protected Variables
   //--------------------------------------------------------------------------



   // The general panel
   private WAGeneralPanel m_pnlGeneral;

   // The optional second (middle) panel
   private WAPanel m_pnlMiddle;

   // The button that launches the additional tabs dialog
   private JButton m_btnAdditional;

   // The action that launches the additional tabs dialog
   private WsAbstractAction m_actAdditional;

   // The metadata object
   private Root m_oData;


   //--------------------------------------------------------------------------
   // Constructors
   //--------------------------------------------------------------------------

   /**
    * Constructor - creates instance of this class, containing no middle panel.
    *
    * @param  sTitle the panel's title
    */
   public WAGeneralWizardPanel(String sTitle) {
      // Delegates with no middle panel.
      this(sTitle, null);
   }


   /**
    * Constructor - creates instance of this class, containing the specified middle panel.
    *
    * @param  sTitle the panel's title
    * @param  m_pnlMiddle the 2nd (middle) panel to show
    */
   public WAGeneralWizardPanel(String sTitle, WAPanel m_pnlMiddle) {
      super(sTitle);
      // The parameter shadows the field, so this is needed. It must be set before initialize,
      // which lays it out.
      this.m_pnlMiddle = m_pnlMiddle;
      setHelpProduct("wdb");
      setHelpTopic("general_tab2wiz");
      initialize();
   }





   //--------------------------------------------------------------------------
   // Protected Methods
   //--------------------------------------------------------------------------


   /**
    * Method to initialize the panel.
    */
   protected void initialize() {

    // the general panel
    m_pnlGeneral = new WAGeneralPanel(null, null, false, false, false);


      // Action and button to show additional tabs dialog
      m_actAdditional = new cAdditionalAction(this);
      // The button takes its text and behavior from the action.
      m_btnAdditional = new JButton(m_actAdditional);


      // Layout the panel
      setLayout(new GridBagLayout());

      // Row 0 with no vertical weight, so the general panel keeps its preferred height.
      add(m_pnlGeneral, new GridBagConstraints(0, 0, 1, 1,   1.0, 0.0,   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 0, 0), 0, 0));

      if (m_pnlMiddle != null) {
         // With a middle panel, it takes all extra height and the button row gets none.
         add(m_pnlMiddle, new GridBagConstraints(0, 1, 1, 1,   1.0, 1.0,   GridBagConstraints.WEST, GridBagConstraints.BOTH, new java.awt.Insets(5, 0, 0, 0), 0, 0));
         add(m_btnAdditional, new GridBagConstraints(0, 2, 1, 1,   1.0, 0.0,   GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new java.awt.Insets(5, 0, 0, 0), 0, 0));
      } else {
         // Without a middle panel, the button's cell takes the extra height, and SOUTHEAST pins
         // the button to the bottom-right.
         add(m_btnAdditional, new GridBagConstraints(0, 2, 1, 1,   1.0, 1.0,   GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new java.awt.Insets(5, 0, 0, 0), 0, 0));
      }


   }


   /**
    * Called after a wizard panel has been viewed by the caller (the wizard)
    * to exchange data between the panel and the metadata object.
    *
    * <p>If the "save" argument is false, the data from the metadata object will be applied to the panel,
    *    otherwise, the data from the panel will be stored in the metadata object.
    *
    * @param  save TRUE if saving, FALSE if setting
    * @exception  com.ralnoro.metadata.MdException when a metadata problem occurs
    */
   public boolean doDataExchange(boolean save) throws MdException {

      // Get the metadata object
      if (!save) {
         // The top-level ancestor must be a WAWizardDialog. m_oData is set only on a load, so the
         // additional-properties action needs a load first.
         m_oData = (Root)((WAWizardDialog)getTopLevelAncestor()).getWizardData("MASTEROBJECT");
         m_pnlGeneral.setMetadataObject(m_oData);
      }

      // General panel
      m_pnlGeneral.doDataExchange(save);

      // Middle panel
      if (m_pnlMiddle != null)
         m_pnlMiddle.doDataExchange(save);


      // return success
      return true;
   }




   /**
    * Validates the entered data.
    */
   public boolean validateData() {
      // Short-circuit: the middle panel is checked only after the general panel passes, so only
      // the first failing panel marks its fields.
      boolean bValid = m_pnlGeneral.validateData();

      if (bValid && m_pnlMiddle != null)
         bValid = m_pnlMiddle.validateData();

      return bValid;
   }


   /**
    * Invoked when "Next" occurs on the wizard, copying the values from the screen into the metadata object.
    */
   public void onNext() {
      // Errors are shown, not thrown, because onNext has no throws clause.
      try {
         m_pnlGeneral.doDataExchange(true);
         if (m_pnlMiddle != null) m_pnlMiddle.doDataExchange(true);
      }
      catch (MdException me) {
         MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
      }
   }


   /**
    * The inner action's constructor reads this bundle, so it must be initialized before any action
    * is made.
    */
   private static WAdminResource bundle = new WAdminResource(WAGeneralWizardPanel.class);


   //--------------------------------------------------------------------------
   // Private Classes
   //--------------------------------------------------------------------------


   /**
    *  Action that shows the additional properties dialog.
    */
   private static class cAdditionalAction extends WsAbstractAction {

      private final WAGeneralWizardPanel wizard;

      // Constructor class - sets the name...
      protected cAdditionalAction(WAGeneralWizardPanel wizard) {
         // Resource keys for the action's name are looked up under this prefix.
         super(bundle, "WAGeneralWizardPanel.Action.AdditionalProperties", false, false);
         this.wizard = wizard;
      }

      // Called when the action is performed
      public void actionPerformed(ActionEvent evt) {

         // validate the panel first
         if (!wizard.validateData()) return;

         // take the data from the screen and put it into the master metadata object
         try {
            // An exception is only reported; the dialog still opens on the current master data.
            wizard.doDataExchange(true);
         }
         catch (MdException me) {
            MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
         }

         // Create a workspace object to edit that can be left when the tabs are OKed
         Root oWorkingObj = (Root)MdObjectFactory.createComplexMetadataObject(MdObjectFactory.createObjectStore(wizard.m_oData.getObjectStore()), wizard.m_oData.getObjectStore(), wizard.m_oData);


         // Show the additional properties dialog
         WAPropertyDialog dlgAdditional = new WAPropertyDialog(Workspace.getWorkspace(),
                                               bundle.getString("WAGeneralWizardPanel.AdditionalPropertiesDialog.Title.txt"), true);
         // The dialog edits a working copy in a store created from the master's store.
         dlgAdditional.setMetadataObject(oWorkingObj);
         dlgAdditional.addTab(bundle.getString("WAGeneralWizardPanel.AdditionalPropertiesDialog.GeneralTab.txt"), new WAGeneralPropertyTab(oWorkingObj));
         dlgAdditional.addTab(bundle.getString("WAGeneralWizardPanel.AdditionalPropertiesDialog.NotesTab.txt"), new WANotesPropertyTab(oWorkingObj));
         dlgAdditional.addTab(bundle.getString("WAGeneralWizardPanel.AdditionalPropertiesDialog.ExtendedAttributesTab.txt"), new WAExtAttrPropertyTab(oWorkingObj));
         dlgAdditional.addTab(bundle.getString("WAGeneralWizardPanel.AdditionalPropertiesDialog.AdvancedTab.txt"), new WsGenericGeneralPropertyTab(oWorkingObj));
         // Modal (true), so this blocks until the dialog closes and getReturnValue is ready.
         dlgAdditional.show();

         // refresh the data if they performed an 'ok'
         if (dlgAdditional.getReturnValue() == 1) {
            try {
               // After OK (return value 1), the panels are reloaded from the wizard's master
               // object.
               wizard.doDataExchange(false);
            }
            catch (MdException me) {
               MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
            }
         }

      } // actionPerformed()


   } // cAdditionalAction


}
