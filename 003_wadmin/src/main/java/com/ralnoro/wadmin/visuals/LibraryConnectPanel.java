/*
 * Swing panel for a wizard page that lets the user pick an existing library from metadata, create
 * a new one or edit the selected one, and shows that library's connection details in an embedded
 * details panel. queryMetadata turns either an explicit XML select string or an engine type into a
 * metadata filter and runs it against the wizard's shared object store. initializeLibraryCombo
 * then loads the result into a sorted combo and preselects the last saved library. Each selection
 * change reaches getLibraryDetails, which hands the library to the current details panel,
 * publishes it as SELECTEDLIBRARY wizard data and makes that panel reload. Selection criteria must
 * be set before the load-direction doDataExchange, and the panel must sit inside a WAWizardDialog
 * that holds OBJECTSTORE data.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.DeployedDataPackage;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.RelationalSchema;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.visuals.AssignLibraryView;
import com.ralnoro.workspace.visuals.DBMSLibnamePropertyView;
import com.ralnoro.workspace.visuals.Library;
import com.ralnoro.workspace.visuals.LibraryPropertyView;
import com.ralnoro.workspace.visuals.LibraryWizard;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

/**
 * Details panels come in two forms: a set of named cards, one of which is shown at a time, or a
 * single engine-specific panel placed directly with no card layout.
 */
public class LibraryConnectPanel extends AbstractConnectPanel {

   /**
    * Static and reassigned by every initialize call, so all instances share whichever resource
    * bundle was loaded last; the listener classes read it too.
    */
   static WAdminResource bundle = null;
   /**
    * Parallel to m_cardClassesNames: entry i is the panel instance whose card name is entry i of
    * the other list. Both lists stay null in the single-engine form.
    */
   protected ArrayList m_cardClasses;
   protected ArrayList m_cardClassesNames;
   protected CardLayout m_EngineTypeCards;
   protected List vSASLibraryList;
   protected String m_strXMLSelectString;

   protected String m_strEngineTypeToLookFor;
   protected String m_strSASLibraryToSelect;
   protected SASLibrary m_foundLibrary;
   protected int m_iLibrarySelectedIndex;
   /**
    * Despite the name, this holds the int index of the card currently shown.
    */
   protected int m_strSelectedIndex;
   /**
    * Kept so initializeLibraryCombo can detach the old listener before it rebuilds the combo.
    */
   protected cComboItemListener libListener;

   protected WAPanel m_pnlEngineType;
   protected WAPanel m_containerPanel;
   protected AbstractConnectPanel m_selectedPanel;
   protected JButton m_editButton;
   protected JButton m_newButton;
   protected WAComboBox m_libraryBox;


   /**
    * Builds the card form: each class name becomes one card whose card name is the class name
    * itself, and selectedIndex picks the card shown first. Any failure, such as an unknown class
    * or one that is not an AbstractConnectPanel, is reported through MessageUtil instead of being
    * thrown, and the panel is left partly built.
    */
   public LibraryConnectPanel(ArrayList cardClassesNames , int selectedIndex) {
      try {
         // Must run first, because it creates m_pnlEngineType, the combo and the bundle that
         // layoutCards and _layoutWidgets use.
         initialize();
         this.m_cardClasses = new ArrayList(1);
         this.m_cardClassesNames = new ArrayList(1);
         this.m_EngineTypeCards = new CardLayout();
         for (int i = 0; i < cardClassesNames.size(); i++) { 
            String className = (String) cardClassesNames.get(i);
            // Reflection calls the class's no-arg constructor; a class that lacks one, or that is
            // not an AbstractConnectPanel subclass, throws and ends the loop at that entry.
            AbstractConnectPanel cardClassName = (AbstractConnectPanel) Class.forName(className).newInstance(); 
            this.m_cardClasses.add(cardClassName);  
            this.m_cardClassesNames.add((String)cardClassesNames.get(i));
         }
         setLayout( new GridBagLayout() );
         // Cards must be added before setSourcePanel, which asks the CardLayout to show one of
         // them by name.
         this.layoutCards(); 
         this._layoutWidgets();
         setSourcePanel(selectedIndex);
      }
      catch (Exception e) {
         MessageUtil.displayMessage(e.getMessage());
      }
   }

   /**
    * Single-engine form with no card layout. The details panel class is derived from the engine
    * name; for example "DB2" gives com.ralnoro.wadmin.visuals.DB2ConnectPanel. That class must be a
    * LibraryDetailsPanel.
    */
   public LibraryConnectPanel(String engine) {
      try{
         initialize();
         // Replaces the placeholder panel that initialize created, so it must come before
         // _layoutWidgets, which places m_pnlEngineType into the details container.
         m_pnlEngineType = ((LibraryDetailsPanel) Class.forName( "com.ralnoro.wadmin.visuals." + engine + "ConnectPanel").newInstance());
         setLayout( new GridBagLayout() );
         _layoutWidgets();
         // The details panel is also the selected panel, so validateData and getLibraryDetails
         // work on it. The card lists stay null in this form, so setSourcePanel must not be
         // called.
         m_selectedPanel = (LibraryDetailsPanel)this.m_pnlEngineType;
      }
      catch (Exception e) {
         MessageUtil.displayMessage(e.getMessage());
      }   
   }

   /**
    * Resets the shared state that both constructors need. It also reads the saved library FQID,
    * with "" meaning no preselection; doDataExchange(true) writes that same property key back.
    */
   public void initialize() {

      bundle = new WAdminResource(LibraryConnectPanel.class);
      m_pnlEngineType = new WAPanel();
      m_containerPanel = new WAPanel();
      m_strSelectedIndex = 0;
      m_libraryBox = new WAComboBox(); 
      vSASLibraryList = new Vector();
      m_strSASLibraryToSelect = m_workspace.getAppDefaultsFile().getPropertyString("LibraryConnectPanel.LastLibrarySelected", "");
      m_iLibrarySelectedIndex = 0;
   }

   protected void _layoutWidgets() {
      JLabel libLabel = new JLabel(bundle.getString("LibraryConnectPanel.Label.Library.txt"));
      libLabel.setDisplayedMnemonic(bundle.getString("LibraryConnectPanel.Label.Library.mnem").charAt(0));
      libLabel.setLabelFor(m_libraryBox);
      // Because the combo sorts its items, indices do not follow the query order. That is why
      // initializeLibraryCombo finds the saved library by FQID rather than by position.
      m_libraryBox.setSorted(true);
      m_libraryBox.setToolTipText(bundle.getString("LibraryConnectPanel.LibraryToolTip.txt"));
      m_newButton = new JButton(bundle.getString("Common.New2.txt"));
      m_newButton.setToolTipText(bundle.getString("LibraryConnectPanel.NewLibraryToolTip.txt"));
      m_newButton.setMnemonic(bundle.getString("Common.New2.mnem").charAt(0));
      cNewButtonListener newButtonListener = new cNewButtonListener();
      m_newButton.addActionListener(newButtonListener);
      m_containerPanel.setLayout(new GridBagLayout());
      TitledBorder tb  = new TitledBorder(bundle.getString("LibraryConnectPanel.Details.txt"));
      m_containerPanel.setBorder(tb);
      m_editButton = new JButton(bundle.getString("Common.Edit.txt"));
      m_editButton.setToolTipText(bundle.getString("LibraryConnectPanel.EditLibraryToolTip.txt"));
      m_editButton.setMnemonic(bundle.getString("Common.Edit.mnem").charAt(0));
      cEditButtonListener editButtonListener = new cEditButtonListener();
      m_editButton.addActionListener(editButtonListener);

      // The details panel spans four columns and three rows of the bordered container, with the
      // Edit button placed under its right-hand column.
      m_containerPanel.add(m_pnlEngineType,new GridBagConstraints(0, 0, 4, 3, 1.0, 1.0,
         GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0,0) );

      m_containerPanel.add(m_editButton,new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
         GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,0) );

      // Outer grid: label in column 0, combo across columns 1 and 2, New button in column 3, and
      // the details container in the row below, spanning all four columns.
      add(libLabel,new GridBagConstraints(0,0,1,1,0.0,0.0,
         GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets( 0,  0, 5,  5), 0, 0));
      add(m_libraryBox,new GridBagConstraints(1,0,2,1,1.0,1.0,
         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets( 0,  5, 5,  5), 0, 0));
      add(m_newButton,new GridBagConstraints(3,0,1,1, 0.0, 0.0,
         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
      add(m_containerPanel,new GridBagConstraints(0,1,4,3,1.0,1.0,
         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets( 5,  0, 0,  0), 0, 0));
   }

   /**
    * Switches the engine panel to CardLayout and registers each instance under its card name;
    * those names are what setSourcePanel passes to show.
    */
   protected void layoutCards() {
      this.m_pnlEngineType.setLayout( this.m_EngineTypeCards );
      for (int i = 0; i < m_cardClasses.size(); i++) {
         AbstractConnectPanel cardToAdd = (AbstractConnectPanel) m_cardClasses.get(i);
         m_pnlEngineType.add(cardToAdd,(String)this.m_cardClassesNames.get(i));
      }
   }

   public void setSASLibraryToSelect(String nOJLLibraryID) {
      m_strSASLibraryToSelect = nOJLLibraryID;
   }

   public String getSASLibraryToSelect() {
      return m_strSASLibraryToSelect;
   }

   /**
    * Only sets the engine type and leaves the XML select string as it was, which queryMetadata
    * checks first.
    */
   public void setEngine(String engine) {
      m_strEngineTypeToLookFor  = engine;
   }

   /**
    * Delegates to the selected panel, which must be a LibraryDetailsPanel or the cast throws.
    */
   public boolean validateData() {
      return ((LibraryDetailsPanel)this.m_selectedPanel).validateLibraryMetadata();
   }

   /**
    * The engine type is still used even when an XML string is given: getSchema, getSchema2 and the
    * New button branch on it.
    */
   public void setSelectionCriteria(String strSelectXML, String strEngineType) {
      m_strXMLSelectString = strSelectXML;
      m_strEngineTypeToLookFor = strEngineType;
   }

   /**
    * In the load direction (save false) this rebuilds the library list. In the save direction it
    * stores the selected library's FQID as the next preselection. It returns true in both
    * directions; only MdException can end it abnormally.
    */
   public boolean doDataExchange(boolean save) throws MdException {

      boolean success = true;
      MdObjectStore objectStore = (MdObjectStore) ((WAWizardDialog) getTopLevelAncestor()).getWizardData("OBJECTSTORE");

      if (!save) {
         //Build the library list
         initializeLibraryCombo();
      }            
      else {
         /* Save the library ID
         */
         m_workspace.getAppDefaultsFile().setPropertyString("LibraryConnectPanel.LastLibrarySelected",
         ((CMetadata)m_libraryBox.getSelectedItem()).getFQID());
      }
      return success;
   }

   /**
    * Fills the combo from a fresh query and chooses an initial selection. The item listener is
    * detached while items are cleared and added, so those bulk changes do not trigger detail
    * reloads. It is attached again before the selection is set, so the chosen library's details do
    * get loaded.
    */
   public void initializeLibraryCombo() {

      queryMetadata();
      if (libListener != null) {
         m_libraryBox.removeItemListener(libListener);
      }
      if (m_libraryBox.hasItems()) {
      m_libraryBox.removeAllItems();
      }
 
      // If queryMetadata returned early or failed, this re-adds the list left over from the
      // previous load, or an empty Vector on the first load.
      m_libraryBox.addItems(vSASLibraryList);

      //Add ItemListener
      libListener = new cComboItemListener();
      m_libraryBox.addItemListener(libListener);
      if (!vSASLibraryList.isEmpty() ) {

         // The loop does not stop at the first match, so when several FQIDs match ignoring case,
         // the last one stays selected. With saved ID "A.1" and items whose FQIDs are "a.1" at
         // index 0 and "A.1" at index 2, index 2 ends up selected.
         if (m_strSASLibraryToSelect.length() > 0) {
         //Try to find a library matching the saved ID
         for(int i = 0; i < m_libraryBox.getItemCount(); i++) {

            if(((SASLibrary)m_libraryBox.getItemAt(i)).getFQID().equalsIgnoreCase(m_strSASLibraryToSelect)) {
               m_libraryBox.setSelectedIndex(i);
            }
         }
         //All else has failed, select first library
         if (m_libraryBox.getSelectedIndex() < 0) {
            m_libraryBox.setSelectedIndex(0);
         }
         }
         else {
            m_libraryBox.setSelectedIndex(0);
         }
         // Editing needs a selected library, so the button tracks whether the list has any
         // entries.
         m_editButton.setEnabled(true);
      }
      else {
            m_editButton.setEnabled(false);
      }
   }

   /**
    * Looks up the card by exact, case-sensitive name and falls back to card 0 when nothing
    * matches. With names ["X","Y"], key "Y" shows card 1 and key "Z" shows card 0.
    */
   public void setSourcePanel(String keyName) {
      int engineCardIndex =0;
      for (int i = 0; i < this.m_cardClassesNames.size(); i++) {
         if (((String)m_cardClassesNames.get(i)).compareTo(keyName) == 0) {
         engineCardIndex = i;
         break;
         }
      }
      m_strSelectedIndex = engineCardIndex;
      m_selectedPanel = (AbstractConnectPanel) m_cardClasses.get(engineCardIndex);
      m_EngineTypeCards.show( m_pnlEngineType, (String)m_cardClassesNames.get(engineCardIndex));          
   }

   /**
    * keyIndex must lie within the card list, or ArrayList.get throws IndexOutOfBoundsException.
    */
   public void setSourcePanel(int keyIndex) {
      m_strSelectedIndex = keyIndex;
      m_selectedPanel = (AbstractConnectPanel) m_cardClasses.get(keyIndex);
      m_EngineTypeCards.show( m_pnlEngineType, (String)m_cardClassesNames.get(keyIndex));
   }

   /**
    * Returns null when the combo is empty.
    */
   public SASLibrary getLibrary() {
      return  (SASLibrary) m_libraryBox.getSelectedItem();
   }

   /**
    * A DBMS libname whose engine starts with "REMOTE" (any case) returns its first using package
    * before the engine type is looked at. For engine types "SAS", and "OTHER" with a non-DBMS
    * library, it returns null. Otherwise it returns the first using package as a RelationalSchema.
    * A library must be selected, and for non-REMOTE libraries the engine type must be set, since
    * compareTo on null throws.
    */
   public RelationalSchema getSchema2() throws MdException {
      SASLibrary lb = (SASLibrary)m_libraryBox.getSelectedItem();
      if (lb.getIsDBMSLibname() >0 && lb.getEngine().toUpperCase().startsWith("REMOTE")) {
         return (SASLibrary)((SASLibrary) this.m_libraryBox.getSelectedItem()).getUsingPackages().elementAt(0);
      }
      if( (m_strEngineTypeToLookFor.compareTo("SAS") == 0)  || (m_strEngineTypeToLookFor.compareTo("OTHER") == 0 && lb.getIsDBMSLibname() == 0)){
         return null;
      }
      else {
         return (RelationalSchema)((SASLibrary) this.m_libraryBox.getSelectedItem()).getUsingPackages().elementAt(0);
      }
   }

   /**
    * Same rules as getSchema2 without the REMOTE branch: null for "SAS" and for "OTHER" non-DBMS
    * libraries, otherwise the first using package cast to DatabaseSchema.
    */
   public DatabaseSchema getSchema() throws MdException {
      SASLibrary lb = (SASLibrary)m_libraryBox.getSelectedItem();
      if( (m_strEngineTypeToLookFor.compareTo("SAS") == 0) || (m_strEngineTypeToLookFor.compareTo("OTHER") == 0 && lb.getIsDBMSLibname() == 0)) {
         return null;
      }
      else {
         return (DatabaseSchema)((SASLibrary) this.m_libraryBox.getSelectedItem()).getUsingPackages().elementAt(0);
      }
   }

   /**
    * Like getLibraryDetails, but it casts the selection directly, so it expects a SASLibrary to be
    * selected.
    */
   public void selectHandler() {
      WAWizardDialog parentDialog = (WAWizardDialog) getTopLevelAncestor();
      // The wait cursor goes on the whole wizard dialog while the details panel reads metadata,
      // and setCursor(null) afterwards restores the inherited cursor.
      parentDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      m_library = (SASLibrary)m_libraryBox.getSelectedItem();
      this.m_selectedPanel.setLibrary(m_library);
      // Publishing the library as wizard data lets other pages of the same wizard read the current
      // choice.
      parentDialog.addWizardData("SELECTEDLIBRARY", m_library);
      try {
         // The library must be handed to the panel before this load-direction exchange, because
         // the panel fills its fields from it.
         this.m_selectedPanel.doDataExchange(false);
      }
      catch (MdException ex) {
         MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
      }
      parentDialog.setCursor(null);
   }

   //Get Library details and update contents of the selected panel
   public void getLibraryDetails() {

      WAWizardDialog parentDialog = (WAWizardDialog) getTopLevelAncestor();
      parentDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // An empty combo returns a null selection, so the panel and the wizard data are both given
      // null instead of a stale library.
      if (m_libraryBox.getSelectedItem() instanceof SASLibrary) {

         m_library = (SASLibrary)m_libraryBox.getSelectedItem();
      }
      else { //for instance if there were items in the list and now empty
         m_library = null;
      }
      this.m_selectedPanel.setLibrary(m_library);
      parentDialog.addWizardData("SELECTEDLIBRARY", m_library);
      try {
         this.m_selectedPanel.doDataExchange(false);
      }
      catch (MdException ex) {
         MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
      }
      parentDialog.setCursor(null);
   }

   /**
    * Builds an XML select string and replaces vSASLibraryList with the matching SASLibrary objects
    * from the default repository. An explicit XML string takes priority over the engine type.
    * Engine names are compared case-sensitively, so "SASShare" matches but "SASSHARE" falls
    * through to the generic ENGINE search.
    */
   protected void queryMetadata() {
      try{
         MdObjectStore objectStore = (MdObjectStore)((WAWizardDialog)getTopLevelAncestor()).getWizardData("OBJECTSTORE");
         List filteredLibraryList = null;
         String nightmareSelectString = null;
         //No selection criteria, nothing to query
         if (this.m_strXMLSelectString == null && m_strEngineTypeToLookFor == null) {
            return;
         }
         if (this.m_strXMLSelectString != null) {
            nightmareSelectString = this.m_strXMLSelectString;
         }
         else if( this.m_strEngineTypeToLookFor.compareTo("SAS") == 0) {
            // "SAS" matches libraries that are not DBMS libnames.
            nightmareSelectString = "<XMLSELECT Search=\"@ISDBMSLIBNAME='0'\"/>";
         }
         else if( m_strEngineTypeToLookFor.compareTo("SASShare") == 0) {
            // "SASShare" matches libraries whose client connection source has ProductName REMOTE;
            // each ODBC and OLEDB branch below does the same with its own engine name as the
            // ProductName.
            nightmareSelectString = "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'REMOTE']]\"/>";
         }
         else if( m_strEngineTypeToLookFor.compareTo("DB2UNXPC") == 0) {
            nightmareSelectString = "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'DB2UNXPC']]\"/>";
         }
         else if( m_strEngineTypeToLookFor.compareTo("DB2OS390") == 0) {
            nightmareSelectString = "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'DB2OS390']]\"/>";
         }
         else if( m_strEngineTypeToLookFor.compareTo("ODBCOTHER") == 0) {
            nightmareSelectString = "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCOTHER']]\"/>";
         }
         else if( m_strEngineTypeToLookFor.compareTo("ODBCACCESS") == 0) {
            nightmareSelectString = "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCACCESS']]\"/>";
         }
         else if( m_strEngineTypeToLookFor.compareTo("ODBCEXCEL") == 0) {
            nightmareSelectString = "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCEXCEL']]\"/>";
         }
         else if( m_strEngineTypeToLookFor.compareTo("ODBCINFORMIX") == 0) {
            nightmareSelectString = "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCINFORMIX']]\"/>";
         }
         else if( m_strEngineTypeToLookFor.compareTo("ODBCORACLE") == 0) {
            nightmareSelectString = "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCORACLE']]\"/>";
         }
         else if( m_strEngineTypeToLookFor.compareTo("ODBCSQLSVR") == 0) {
            nightmareSelectString = "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCSQLSVR']]\"/>";
         }
         else if( m_strEngineTypeToLookFor.compareTo("ODBCSQLSVRPC") == 0) {
            nightmareSelectString = "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCSQLSVRPC']]\"/>";
         }
         else if( m_strEngineTypeToLookFor.compareTo("ODBCSYBASE") == 0) {
            nightmareSelectString = "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCSYBASE']]\"/>";
         }
         else if( m_strEngineTypeToLookFor.compareTo("ODBCTERADATA") == 0) {
            nightmareSelectString = "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCTERADATA']]\"/>";
         }
         else if( m_strEngineTypeToLookFor.compareTo("ODBCDB2OS390") == 0) {
            nightmareSelectString = "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCDB2OS390']]\"/>";
         }
         else if( m_strEngineTypeToLookFor.compareTo("ODBCDB2UNXPC") == 0) {
            nightmareSelectString = "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCDB2UNXPC']]\"/>";
         }
         else if( m_strEngineTypeToLookFor.compareTo("OLEDBOTHER") == 0) {
            nightmareSelectString = "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBOTHER']]\"/>";
         }
         else if( m_strEngineTypeToLookFor.compareTo("OLEDBACCESS") == 0) {
            nightmareSelectString = "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBACCESS']]\"/>";
         }
         else if( m_strEngineTypeToLookFor.compareTo("OLEDBEXCEL") == 0) {
            nightmareSelectString = "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBEXCEL']]\"/>";
         }
         else if( m_strEngineTypeToLookFor.compareTo("OLEDBINFORMIX") == 0) {
            nightmareSelectString = "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBINFORMIX']]\"/>";
         }
         else if( m_strEngineTypeToLookFor.compareTo("OLEDBORACLE") == 0) {
            nightmareSelectString = "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBORACLE']]\"/>";
         }
         else if( m_strEngineTypeToLookFor.compareTo("OLEDBSQLSVR") == 0) {
            nightmareSelectString = "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBSQLSVR']]\"/>";
         }
         else if( m_strEngineTypeToLookFor.compareTo("OLEDBSQLSVRPC") == 0) {
            nightmareSelectString = "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBSQLSVRPC']]\"/>";
         }
         else if( m_strEngineTypeToLookFor.compareTo("OLEDBSYBASE") == 0) {
            nightmareSelectString = "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBSYBASE']]\"/>";
         }
         else if( m_strEngineTypeToLookFor.compareTo("OLEDBTERADATA") == 0) {
            nightmareSelectString = "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBTERADATA']]\"/>";
         }
         else if( m_strEngineTypeToLookFor.compareTo("OLEDBDB2OS390") == 0) {
            nightmareSelectString = "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBDB2OS390']]\"/>";
         }
         else if( m_strEngineTypeToLookFor.compareTo("OLEDBDB2UNXPC") == 0) {
            nightmareSelectString = "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBDB2UNXPC']]\"/>";
         }
         else if( this.m_strEngineTypeToLookFor.compareTo("SPDE") == 0) { 
            // SPDE matches on the ENGINE attribute alone, without the DBMS libname condition that
            // the default branch adds.
            nightmareSelectString = "<XMLSELECT Search=\"@ENGINE='" + m_strEngineTypeToLookFor + "'\"/>";
         }
         else if( this.m_strEngineTypeToLookFor.compareTo("OTHER") == 0) { 
            // "OTHER" matches libraries built from the prototype named Generic Library, whatever
            // their engine.
            nightmareSelectString = "<XMLSelect search=\"*[UsingPrototype/*[@Name = 'Generic Library']]\"/>";
         }
         else { 
            // Any other engine must match ENGINE and be a DBMS libname; engine "DB2" gives the
            // search "@ENGINE='DB2' and @ISDBMSLIBNAME='1'".
            nightmareSelectString = "<XMLSELECT Search=\"@ENGINE='" + m_strEngineTypeToLookFor + "' and @ISDBMSLIBNAME='1'\"/>";
         }

          // Runs against the wizard's shared object store, so the returned objects belong to that
          // store.
          filteredLibraryList = (List)MetadataUtil.getMetadataObjectsSubset(objectStore,
                               Workspace.getWorkspace().getDefaultRepository().getFQID(),
                               "SASLibrary",
                               8584,
                               nightmareSelectString);

         // Only a non-empty result goes through Workspace.removeCheckouts; an empty one is stored
         // as returned.
         if(!filteredLibraryList.isEmpty()) {
            vSASLibraryList = Workspace.removeCheckouts( filteredLibraryList );
         }
         else {
            vSASLibraryList = filteredLibraryList;
         }
      }
      catch (MdException ex) {
         // On a metadata error the message is shown and vSASLibraryList keeps its previous
         // contents.
         MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
      }
   }

   /**
    * Applies the same flag to the Edit and New buttons and the combo, whatever the list currently
    * holds.
    */
   public void setEditable(boolean b) {
      super.setEditable(b);
      m_editButton.setEnabled(b);
      m_newButton.setEnabled(b);
      m_libraryBox.setEnabled(b);
   }

   /**
    * Opens a property dialog for the selected library. It works on a copy built in a private
    * object store, and that store is disposed once the dialog closes.
    */
   class cEditButtonListener implements ActionListener {
      public void actionPerformed(ActionEvent ev) {
         MdObjectStore os = MdObjectFactory.createObjectStore();
         SASLibrary lib = (SASLibrary)m_libraryBox.getSelectedItem(); 
         // The copy is rebuilt from the selected library's name, type and id, so changes made in
         // the dialog are tied to the private store and not to the wizard's.
         CMetadata cmeta = (SASLibrary) MdObjectFactory.createComplexMetadataObject(os,
                                null, lib.getName(),
                                lib.getCMetadataType(), lib.getId(), null);
         WAPropertyDialog dlg = new WAPropertyDialog(Workspace.getWorkspace(),
                                lib.getName() +
                                " " +
                                bundle.getString("Common.Properties.txt"), true);
                                Library library = new Library(Workspace.getWorkspace().getDefaultRepository().getFQID(),
                                (DeployedDataPackage) cmeta, 
                                (MdObjectStore)cmeta.getObjectStore());

                                dlg.setMetadataObject(cmeta);
                                dlg.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"),
                                new WAGeneralPropertyTab(cmeta, null, false, false, true, false));
                                dlg.addTab(bundle.getString("LibraryPropertyView.Title.txt"),
                                new LibraryPropertyView(library, 1));

                                // The DBMS libname tab is added only when the flag equals exactly
                                // 1.
                                if(lib.getIsDBMSLibname() == 1) {
                                dlg.addTab(bundle.getString("DBMSLibnamePropertyView.Title.txt"),
                                new DBMSLibnamePropertyView(library, 1) );
      }
      AssignLibraryView view = new AssignLibraryView(library, 1);
      view.setHelpProduct("shared");
      view.setHelpTopic("assign_tab");
      dlg.addTab(bundle.getString("AssignLibraryView.Title.txt") , view);
      dlg.addTab(bundle.getString("WANotesPropertyTab.Title.txt"),
                                new WANotesPropertyTab(cmeta));
                                dlg.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"),
                                new WAExtAttrPropertyTab(cmeta));
                                dlg.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"),
                                new WsGenericGeneralPropertyTab(cmeta));
                                dlg.show();
                                // After the dialog returns, the same index is selected again and
                                // getLibraryDetails runs, so the details panel shows the library
                                // as it was edited.
                                int index = m_libraryBox.getSelectedIndex();
                                m_libraryBox.setSelectedIndex(index);
                                getLibraryDetails();
                                // Disposed last, after the reload, because the dialog's objects
                                // live in this store.
                                os.dispose();
      }
   }

   /**
    * Runs the new-library wizard with a preset engine taken from the panel's engine type. If a
    * library is saved, a copy is put into the panel's own object store and selected.
    */
   class cNewButtonListener implements ActionListener {
   public void actionPerformed( ActionEvent ev ) {
      Workspace workspace = Workspace.getWorkspace();
      MdObjectStore objectStore = (MdObjectStore)((WAWizardDialog)getTopLevelAncestor()).getWizardData("OBJECTSTORE");
      MdObjectStore wizardObjectStore = MdObjectFactory.createObjectStore();
      // Engine families are collapsed for the wizard: "ODBCSYBASE" becomes "ODBC" and "OLEDBEXCEL"
      // becomes "OLEDB", while other names pass through unchanged.
      String engine = m_strEngineTypeToLookFor;
      if (engine != null) {
      if (engine.startsWith("ODBC")) {
      engine = "ODBC";
      }
      else if (engine.startsWith("OLEDB")) {
      engine = "OLEDB";
      }
      }
      LibraryWizard libWizard = null;
      try 
      { 
         // Preset choice: "OTHER" passes an empty engine, "SASSHARE" in any case passes "REMOTE",
         // other set types pass the collapsed engine, and no engine type uses the constructor
         // without an engine.
         if( "OTHER".equals(m_strEngineTypeToLookFor) ) { 
            libWizard = new LibraryWizard( workspace, 
               workspace.getDefaultRepository().getFQID(),
               bundle.getString("NewLibraryWizard.Title.txt"),
               "",  wizardObjectStore);
         }
         else if( m_strEngineTypeToLookFor != null) {
            if (m_strEngineTypeToLookFor.equalsIgnoreCase("SASSHARE")) {
               libWizard = new LibraryWizard( workspace, 
               workspace.getDefaultRepository().getFQID(),
               bundle.getString("NewLibraryWizard.Title.txt"),
               "REMOTE", wizardObjectStore);
            } else {
               libWizard = new LibraryWizard( workspace,
               workspace.getDefaultRepository().getFQID(),
               bundle.getString("NewLibraryWizard.Title.txt"),
               engine,  wizardObjectStore);
            }
         } else {
            libWizard = new LibraryWizard (workspace,
               workspace.getDefaultRepository().getFQID(),
               bundle.getString("NewLibraryWizard.Title.txt"),
               wizardObjectStore);
         }
      } 
      catch( Exception exe ) 
      { 
         MessageUtil.displayMessage( exe.getMessage() );
         // A failed wizard construction disposes the private store before returning, just as the
         // normal path does at the end.
         wizardObjectStore.dispose();
         return;
      }
      libWizard.show();
      // Only return values 1 and 3 lead to adding a library; any other result just cleans up.
      if( libWizard.getReturnValue() == 1
         || libWizard.getReturnValue() == 3  )
      {
         Library libraryWas = (Library) libWizard.getWizardData( "Library" );
         // A library that is still a new object was not stored, so it is skipped.
         if(libraryWas != null && !libraryWas.getDeployedDataPackage().isNewObject()) {
         // Copied into the wizard's shared store, because wizardObjectStore is disposed below.
         SASLibrary newLibrary = (SASLibrary) MdObjectFactory.createComplexMetadataObject(
            objectStore,(SASLibrary)libraryWas.getDeployedDataPackage() );
            m_libraryBox.addItem( newLibrary );
            // Selecting the new item fires the item listener, which loads its details.
            m_libraryBox.setSelectedItem( newLibrary );
            // The combo may have been empty before, which left Edit disabled.
            if (!m_editButton.isEnabled()) {
               m_editButton.setEnabled(true);
            }
         }
      }
      wizardObjectStore.dispose();
      MdObjectFactory.dumpDetailHashMap();
   }
   }

   /**
    * Reacts only to SELECTED events, so one selection change triggers a single detail reload
    * rather than a second one for the deselected item.
    */
   class cComboItemListener implements ItemListener 
   {
      public void itemStateChanged( ItemEvent ev ) 
      {
         if( ev.getStateChange() == ItemEvent.SELECTED ) 
         {
            getLibraryDetails();
         }
      }
   }

   /**
    * Runs selectHandler only when the combo has entries, because selectHandler needs a selected
    * SASLibrary.
    */
   class cLibraryBoxListener implements ActionListener {
      public void actionPerformed( ActionEvent ev ) {
         if(m_libraryBox.getItemCount() > 0 ) {
            selectHandler();
         }
      }
   }
}
