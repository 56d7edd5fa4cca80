/*
 * Builds the tab group shown in the properties window for a macro plugin prototype. createView
 * asks Macro2 for the prototype's entity container property. When one exists, the General tab is
 * built in entity mode and the Code Options and Inputs/Outputs tabs are added. Each nested tab
 * wraps one panel or editor and follows the WAPropertyTab cycle of populateStore, moveDataToView,
 * validateData and moveDataToStore. Each tab's save calls
 * MacroPluginUtilities.updatePrototypeVersion on the outer view's metadata. The Source Code and
 * Inputs/Outputs tabs change the prototype by cutting and splicing the XML text held in a
 * TextStore, located by fixed tag names.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.Macro2;
import com.ralnoro.editor.CodeEditor;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.OMAView;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.wadmin.pfd.PFDMetadataParsing;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Node;
import javax.swing.JOptionPane;

public class MacroPluginPropertiesView extends WorkspaceOMAView {
   /**
    * Static so the nested tab classes can read warning texts through
    * MacroPluginPropertiesView.bundle without an outer instance.
    */
   private static WAdminResource bundle;
   /**
    * Entity container found for the prototype, or null. A non-null value is what turns on the
    * entity-only tabs and the entity mode of the General tab.
    */
   private Property m_set;
   private MacroPluginPropertiesView.cGeneralPropertyTab m_generalTab;

   /**
    * If reading metadata throws MdException, a message is shown and the group is still returned,
    * holding only the tabs added before the failure.
    */
   public WAPropertyTabGroup createView() {
      super.createView();
      WAPropertyTabGroup oGroup = new WAPropertyTabGroup();
      // Cleared first so that a failed lookup leaves the view in non-entity state.
      this.m_set = null;

      try {
         // The cast requires m_metadata to be a Prototype.
         this.m_set = (Property)Macro2.getEntityContainerFromPrototype((Prototype)this.m_metadata);
         if (this.m_set != null) {
            this.m_generalTab = new MacroPluginPropertiesView.cGeneralPropertyTab(this, this.m_metadata, true);
         } else {
            this.m_generalTab = new MacroPluginPropertiesView.cGeneralPropertyTab(this, this.m_metadata);
         }

         oGroup.addTab(bundle.getString("Common.General.txt"), this.m_generalTab);
         oGroup.addTab(bundle.getString("MacroPluginPropertiesView.SourceCode.title"), new MacroPluginPropertiesView.cSourceCodePropertyTab(this, this.m_metadata));
         // Same test as above, so entity prototypes get two more tabs between Source Code and
         // Notes.
         if (this.m_set != null) {
            oGroup.addTab(bundle.getString("MacroPluginPropertiesView.CodeOptions.title"), new MacroPluginPropertiesView.cCodeOptionsPropertyTab(this, this.m_metadata));
            oGroup.addTab(bundle.getString("MacroPluginPropertiesView.InputsOutputs.title"), new MacroPluginPropertiesView.cInputsOutputsPropertyTab(this, this.m_metadata));
         }

         oGroup.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(this.m_metadata));
         oGroup.addTab(bundle.getString("Common.Advanced.txt"), new WsGenericGeneralPropertyTab(this.m_metadata));
      } catch (MdException e) {
         MessageUtil.displayMetadataExceptionMessage(e, "Reading");
      }

      return oGroup;
   }

   static {
      // The bundle is keyed to this class.
      bundle = new WAdminResource(MacroPluginPropertiesView.class);
   }

   /**
    * Edits the macro's input and output templates through MacroOptionsTemplatesPanel. A save
    * rewrites two regions of the XML stored on the prototype's first property.
    */
   public static class cInputsOutputsPropertyTab extends WAPropertyTab {
      protected Prototype m_oMetadata;
      protected MacroOptionsTemplatesPanel m_pnlTemplates;
      private final MacroPluginPropertiesView outerView;

      public cInputsOutputsPropertyTab(MacroPluginPropertiesView outerView, CMetadata prototype) {
        this.outerView = outerView;
         this.m_oMetadata = (Prototype)prototype;
         this.setHelpProduct("wdb");
         this.setHelpTopic("trans_gen_transform_properties");
         this.initialize();
      }

      protected void initialize() {
         this.m_pnlTemplates = new MacroOptionsTemplatesPanel(this.m_oMetadata);
         this.listenForDataChangesTo(this.m_pnlTemplates);
         this.setLayout(new GridBagLayout());
         this.add(this.m_pnlTemplates, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      }

      public void populateStore() throws MdException {
         this.m_pnlTemplates.populateStore();
      }

      public void moveDataToView() throws MdException {
         this.m_pnlTemplates.moveDataToView();
      }

      /**
       * Nothing is written unless the panel reported a change.
       */
      public void moveDataToStore() throws MdException {
         if (this.hasDataChanged()) {

            this.m_pnlTemplates.moveDataToStore();

            // The prototype version is updated before the XML is rewritten, whatever the splice
            // below does.
            MacroPluginUtilities.updatePrototypeVersion((Prototype) this.outerView.m_metadata);

            // Reads the XML text from the first property's stored configuration, which must be a
            // TextStore.
            TextStore storedText = (TextStore)((Property)this.m_oMetadata.getProperties().get(0)).getStoredConfiguration();
            StringBuffer xmlString = new StringBuffer();
            xmlString.append(storedText.getStoredText());

            // Builds the new association XML from the panel contents. It replaces one region of
            // the stored text.
            StringBuffer assoc = MacroPluginUtilities.populateAssociationProperties(this.m_oMetadata, this.m_pnlTemplates);

            int index = 0;
            int index1 = 0;
            // Chooses the region to replace. For template text, the whole UsingPrototype element
            // is replaced, tags included, because 17 is the length of the closing tag. Otherwise
            // the region runs from just after the first '>' to the first "<P". For "<A><X/><P",
            // index is 3 and index1 is 7, so "<X/>" is replaced.
            if (xmlString.indexOf("PFDTEMPLATE") > -1) {

               index = xmlString.indexOf("<UsingPrototype>");
               index1 = xmlString.indexOf("</UsingPrototype>") + 17;
            } else {
               index = xmlString.indexOf(">") + 1;
               index1 = xmlString.indexOf("<P");
            }
            xmlString = new StringBuffer();
            xmlString.append(storedText.getStoredText().substring(0, index));
            xmlString.append(assoc.toString());
            xmlString.append(storedText.getStoredText().substring(index1));
            storedText.setStoredText(xmlString.toString());

            // A second splice runs on the text produced by the first one. It fills the
            // ClassifierTargets element with the work table names.
            assoc = MacroPluginUtilities.populateWorkTableNames(this.m_oMetadata, this.m_pnlTemplates);

            String tble = xmlString.toString();
            xmlString =new StringBuffer();
            index = 0;
            index1 = 0;
            // 19 is the length of the opening ClassifierTargets tag. The tags stay and only their
            // contents are replaced, so both tags must be present in the text.
            index= tble.indexOf("<ClassifierTargets>") +19;
            index1= tble.indexOf("</ClassifierTargets>");
            xmlString.append(tble.substring(0, index));
            xmlString.append(assoc.toString());
            xmlString.append(tble.substring(index1));
            storedText.setStoredText(xmlString.toString());

            // Clearing the flag makes a repeated save a no-op until the panel changes again.
            this.setDataChanged(false);
         }

      }

      /**
       * When there are unsaved changes, the user is asked to confirm. Any answer other than 0
       * stops validation with false. Otherwise the panel's own validation decides.
       */
      public boolean validateData() {
         if (this.hasDataChanged() && 0 != MessageUtil.displayMessage(MacroPluginPropertiesView.bundle.getString("MacroPluginPropertiesView.InputsOutputsPropertyTab.ConfirmChanges.Warning.txt"), MacroPluginPropertiesView.bundle.getString("MacroPluginPropertiesView.InputsOutputsPropertyTab.ConfirmChanges.Warning.title"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION)) {
            return false;
         } else {
            return this.m_pnlTemplates.validateData();
         }
      }

      public void setEditable(boolean editable) {
         this.m_pnlTemplates.setEditable(editable);
      }

      public void updateWorkspaceUIComponents(boolean updateUI) {
         super.updateWorkspaceUIComponents(updateUI);
         this.m_pnlTemplates.updateWorkspaceUIComponents(updateUI);
      }
   }

   /**
    * Edits macro code options through MacroOptionsPanel. The panel shares this tab's undo manager.
    */
   public static class cCodeOptionsPropertyTab extends WAPropertyTab {
      protected Prototype m_oMetadata;
      protected MacroOptionsModel m_mdlOptions;
      protected MacroOptionsPanel m_pnlOptions;
      private final MacroPluginPropertiesView outerView;

      public cCodeOptionsPropertyTab(MacroPluginPropertiesView outerView, CMetadata prototype) {
        this.outerView = outerView;
         this.m_oMetadata = (Prototype)prototype;
         this.setHelpProduct("wdb");
         this.setHelpTopic("trans_gen_sascode_options");
         this.initialize();
      }

      protected void initialize() {
         this.m_pnlOptions = new MacroOptionsPanel(this.m_oMetadata);
         this.m_pnlOptions.setWAUndoManager(this.getWAUndoManager());
         this.listenForDataChangesTo(this.m_pnlOptions);
         this.setLayout(new BorderLayout());
         this.add(this.m_pnlOptions);
      }

      public void populateStore() throws MdException {
         this.m_pnlOptions.populateStore();
      }

      public void moveDataToView() throws MdException {
         // Listening is off while the panel is filled, so loading values does not mark the tab as
         // changed.
         this.setListeningForChanges(false);
         this.m_pnlOptions.moveDataToView();
         this.setListeningForChanges(true);
      }

      /**
       * Saves the panel and updates the prototype version, but only when something changed.
       */
      public void moveDataToStore() throws MdException {
         if (this.hasDataChanged()) {
            this.m_pnlOptions.moveDataToStore();
            MacroPluginUtilities.updatePrototypeVersion( (Prototype)((OMAView)this.outerView).m_metadata);
            this.setDataChanged(false);
         }

      }

      /**
       * Same confirmation rule as the Inputs/Outputs tab, then the panel's validation.
       */
      public boolean validateData() {
         if (this.hasDataChanged() && 0 != MessageUtil.displayMessage(MacroPluginPropertiesView.bundle.getString("MacroPluginPropertiesView.ConfirmChanges.Warning.txt"), MacroPluginPropertiesView.bundle.getString("MacroPluginPropertiesView.ConfirmChanges.Warning.title"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION)) {
            return false;
         } else {
            return this.m_pnlOptions.validateData();
         }
      }

      public void setEditable(boolean editable) {
         this.m_pnlOptions.setEditable(editable);
      }

      public void updateWorkspaceUIComponents(boolean updateUI) {
         super.updateWorkspaceUIComponents(updateUI);
         this.m_pnlOptions.updateWorkspaceUIComponents(updateUI);
      }
   }

   /**
    * Shows the macro's code in a CodeEditor. The code is read out of XML stored on the prototype
    * and written back by splicing it into that same text.
    */
   public static class cSourceCodePropertyTab extends WAPropertyTab {
      Prototype m_oMetadata;
      private CodeEditor m_editor;
      TextStore m_storedText;
      private final MacroPluginPropertiesView outerView;

      public cSourceCodePropertyTab(MacroPluginPropertiesView outerView,CMetadata prototype) {
     this(outerView,prototype, (String)null);
      }

      /**
       * propValue is accepted but not stored.
       */
      public cSourceCodePropertyTab(MacroPluginPropertiesView outerView,CMetadata prototype, String propValue) {
        this.outerView = outerView;
         this.m_oMetadata = (Prototype)prototype;
         this.setHelpProduct("wdb");
         this.setHelpTopic("trans_gen_sascode");
         this.initialize();
      }

      /**
       * Loads the prototype's metadata at all depths, shaped by the inline template XML. The
       * result vector stays local.
       */
      public void populateStore() throws MdException {
         Vector pfdProperties = new Vector();
         String pfdMetadataTemplateXML = "<TEMPLATES>   <Property Id=\"\" Name=\"\">      <ExternalIdentities/>      <UsingPrototype/>      <Customizers/>      <PrimaryPropertyGroup/>      <OwningType/>      <Properties/>      <LocalizedAttributes/>      <StoredConfiguration/>      <Editors/>      <Resources/>      <Properties/>   </Property>   <PropertyGroup>      <SubPropertyGroups/>      <Customizers/>      <Notes/>      <Properties/>      <PropertySets/>   </PropertyGroup>   <PropertySet>      <SetProperties/>   </PropertySet>   <PropertyType>      <Validators/>      <StoredConfiguration/>      <Properties/>      <Customizers/>   </PropertyType></TEMPLATES>";
         MetadataUtil.getMetadataAllDepths(this.m_oMetadata, (String)null, pfdProperties, pfdMetadataTemplateXML, 268);
      }

      /**
       * Finds the property whose role is "GetXML", ignoring case. If none matches, the loop leaves
       * the last property in place. An empty list leaves it null.
       */
      public void moveDataToView() throws MdException {
         this.setListeningForChanges(false);
         Property property = null;
         AssociationList codeProperties = this.m_oMetadata.getProperties();

         int index;
         for(index = 0; index < codeProperties.size(); ++index) {
            property = (Property)codeProperties.get(index);
            if (property.getPropertyRole().equalsIgnoreCase("GetXML")) {
               break;
            }
         }

         // Kept in a field because moveDataToStore edits this same TextStore.
         this.m_storedText = (TextStore)property.getStoredConfiguration();
         Node node = MetadataUtil.parseXML(this.m_storedText.getStoredText()).getFirstChild();
         // A separate object store holds the temporary TransformationStep that is built from the
         // parsed XML.
         MdObjectStore objectStore = MdObjectFactory.createObjectStore();
         String entityID = this.m_oMetadata.getRepositoryID();
         TransformationStep children = (TransformationStep)MdObjectFactory.createComplexMetadataObject(objectStore, (CMetadata)null, "Name", "TransformationStep", this.m_oMetadata.getRepositoryID());
         ArrayList idsList = new ArrayList();
         ArrayList idList = new ArrayList();
         // The parsed node's attributes and children fill the temporary step. The code text is
         // then reached through its first transformation's UsingPrototype and that prototype's
         // first property.
         TransformationStep populatedStep = (TransformationStep)PFDMetadataParsing.populateNewObjects(children, node.getAttributes(), node.getChildNodes(), entityID, idsList, idList);
         ClassifierMap classifierMap = (ClassifierMap)populatedStep.getTransformations().elementAt(0);
         Prototype usingPrototype = (Prototype)classifierMap.getUsingPrototype();
         property = (Property)usingPrototype.getProperties().get(0);

         String code = ((TextStore)property.getStoredConfiguration()).getStoredText();
         // The temporary store is disposed once the code string has been read out.
         objectStore.dispose();
         Workspace.getWorkspace().setCursor(null);
         this.m_editor.setText(code);
         this.setListeningForChanges(true);
      }

      public boolean validateData() {
         // Returns false only when there are changes and the user does not answer 0. Unlike the
         // other tabs, there is no panel validation after that.
         return this.hasDataChanged() && 0 != MessageUtil.displayMessage(MacroPluginPropertiesView.bundle.getString("MacroPluginPropertiesView.ConfirmChanges.Warning.txt"), MacroPluginPropertiesView.bundle.getString("MacroPluginPropertiesView.ConfirmChanges.Warning.title"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION) ? false : true;
      }

      /**
       * Replaces the code value inside the stored XML. The search starts at "SASCODE", then finds
       * "StoredText" and the following "/StoredConfiguration". In text like
       * StoredText="OLD"/></StoredConfiguration>, pos+12 lands on O and pos2-4 on the closing
       * quote, so only OLD is replaced.
       */
      public void moveDataToStore() throws MdException {
         if (this.hasDataChanged()) {
            MacroPluginUtilities.updatePrototypeVersion((Prototype)((OMAView)this.outerView).m_metadata);

            String macroCode = this.m_editor.getText();
            // The editor text passes through cleanStringForXML before it goes into the XML string.
            macroCode = MetadataUtil.cleanStringForXML(macroCode);
            String temp = this.m_storedText.getStoredText();
            int startNdx = temp.indexOf("SASCODE");
            int pos = temp.indexOf("StoredText", startNdx);
            int pos2 = temp.indexOf("/StoredConfiguration", pos);
            pos = pos + 12;
            pos2 = pos2 - 4;
            String start = temp.substring(0, pos);
            String end = temp.substring(pos2);
            temp = start + macroCode + end;
            this.m_storedText.setStoredText(temp);
            this.setDataChanged(false);
         }

      }

      public void updateWorkspaceUIComponents(boolean updateUI) {
         super.updateWorkspaceUIComponents(updateUI);
      }

      protected void initialize() {
         Workspace workspace = Workspace.getWorkspace();
         this.m_editor = new CodeEditor(workspace, workspace.getCodeEditorDefaults());
         this.m_editor.setPreferredSize(new Dimension(200, 100));
         this.setLayout(new BorderLayout());
         this.add(this.m_editor);
         // Listens to the editor pane itself, so typing sets the changed flag.
         super.listenForDataChangesTo(this.m_editor.getEditorPane());
      }
   }

   /**
    * Edits general details through MacroGeneralPanel. In entity mode, it also bumps the entity's
    * VERSION and refreshes the transform name and description.
    */
   public static class cGeneralPropertyTab extends WAPropertyTab {
      protected MacroGeneralPanel m_pnlGeneral;
      protected CMetadata m_oMetadata;
      protected boolean m_fIsEntity;
      private final MacroPluginPropertiesView outerView;

      public cGeneralPropertyTab(MacroPluginPropertiesView outerView,CMetadata prototype) {
         this(outerView,prototype, false);
      }

      public cGeneralPropertyTab(MacroPluginPropertiesView outerView,CMetadata prototype, boolean isEntity) {
        this.outerView = outerView;
         this.m_oMetadata = prototype;
         this.m_fIsEntity = isEntity;
         this.setHelpProduct("wdb");
         this.setHelpTopic("trans_gen");
         this.initialize();
      }

      protected void initialize() {
         this.m_pnlGeneral = new MacroGeneralPanel((Prototype)this.m_oMetadata, false, this.m_fIsEntity);
         this.setLayout(new BorderLayout());
         this.add(this.m_pnlGeneral);
         super.listenForDataChangesTo(this.m_pnlGeneral);
      }

      public void populateStore() throws MdException {
         this.m_pnlGeneral.populateStore();
      }

      public void moveDataToView() throws MdException {
         this.m_pnlGeneral.moveDataToView();
      }

      /**
       * In entity mode the steps run in this order: bump VERSION, save the panel, update the
       * prototype version, then call TransformManager to update the name and description.
       */
      public void moveDataToStore() throws MdException {
         if (this.hasDataChanged()) {
            if (this.m_fIsEntity) {

               // bump the entity's VERSION property
               for(int index = 0; index < ((Prototype)this.m_oMetadata).getProperties().size(); ++index) {
                  Property property = (Property)((Prototype)this.m_oMetadata).getProperties().get(index);
                  if (property.getPropertyRole().equalsIgnoreCase("VERSION")) {
                     // The default value is parsed as an integer and stored back one higher; for
                     // example, "3" becomes "4". A non-numeric value throws NumberFormatException.
                     // Only the first VERSION property is changed.
                     property.setDefaultValue("" + (Integer.valueOf(property.getDefaultValue()).intValue() + 1));

                     break;
                  }
               }
            }


            this.m_pnlGeneral.moveDataToStore();
            MacroPluginUtilities.updatePrototypeVersion((Prototype)((OMAView)this.outerView).m_metadata);


            if (this.m_fIsEntity) {
           TransformManager.updateTransformNameAndDescription((Prototype)this.m_oMetadata);
            }

            this.setDataChanged(false);
         }

      }

      /**
       * No unsaved-changes prompt here; only the panel's rules apply.
       */
      public boolean validateData() {
         return this.m_pnlGeneral.validateData();
      }

      public void setEditable(boolean editable) {
         this.m_pnlGeneral.setEditable(editable);
      }

      public void updateWorkspaceUIComponents(boolean updateUI) {
         super.updateWorkspaceUIComponents(updateUI);
         this.m_pnlGeneral.updateWorkspaceUIComponents(updateUI);
      }
   }
}
