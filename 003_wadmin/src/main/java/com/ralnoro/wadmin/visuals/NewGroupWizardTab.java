package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Group;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStoreListener;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.SoftwareComponent;
import com.ralnoro.metadata.Tree;
import com.ralnoro.metadata.Util;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;
import com.ralnoro.workspace.visuals.WAGeneralPanel;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreeSelectionModel;
import javax.swing.JOptionPane;

/**
 * The "General" wizard tab used by NewGroupWizard.
 * This includes the general panel where the user enters information
 * about the new group, and the tree where the parent group is selected.
 *
 */
public class NewGroupWizardTab extends WsDescriptionWizardTab implements MdStoreListener{
  /**
   * m_groupTree is created in doDataExchange(false). It is reused until the selected node changes.
   * The Additional properties button also relies on it having been created.
   */
  protected Tree m_groupTree = null;
  protected JButton m_additionalBtn;
  protected WAGeneralPanel m_generalPanel;
  protected WAdminTree_Warehouse m_selTree;
  protected JScrollPane m_treeScrollPane;
  /**
   * This indexes the GROUPTYPE_* values 0 to 7. The switches below match the literal numbers, so
   * the constants must keep these values. Any other value keeps the generic default name and sets
   * no tree type.
   */
  protected int m_groupType = 0;

  public static int GROUPTYPE_GENERIC = 0;
  public static int GROUPTYPE_REPORTS = 1;
  public static int GROUPTYPE_SOURCETABLES = 2;
  public static int GROUPTYPE_DATAMARTS = 3;
  public static int GROUPTYPE_JOBS = 4;
  public static int GROUPTYPE_DOCUMENTS = 5;
  public static int GROUPTYPE_EXTERNALFILES = 6;
  public static int GROUPTYPE_NOTES = 7;

// Class identifier of the Software Component whose group is added to the new tree
  protected String m_sSoftClass = "com.ralnoro.wadmin.visuals.TheAppWA";
  /**
   * This holds the wizard's SELECTEDNODE data as text, for comparison with PREVIOUSSELECTEDNODE.
   */
  protected String optionSelected = "";

  /** The resource bundle for this class. */
  private static WAdminResource bundle = new WAdminResource(NewGroupWizardTab.class);

  /**
   * _initialize creates m_generalPanel and m_selTree. doDataExchange and validateData both depend
   * on these.
   */
  public NewGroupWizardTab() {
    super( bundle.getString("NewGroupWizardTab.Description.txt"));

    this._initialize();

    setHelpProduct( "wdb" );
    setHelpTopic( "customtree_wizard");


  }

  public NewGroupWizardTab ( int groupType ) {
     // this() runs first so the components exist. A type of 0 keeps the generic group.
     this();

    m_groupType = groupType;

  }


  // Exchanges data between the panel and the wizard data
  public boolean doDataExchange( boolean toPanel ) throws MdException{
  // With toPanel false, the new Tree is built or reused and the general panel is filled. With
  // toPanel true, the Tree is linked to the chosen parent and handed to the wizard.
  if (!toPanel) {
    WAWizardDialog wizardDialog = (WAWizardDialog) getTopLevelAncestor();

    WAWizardDialog wad = ( WAWizardDialog )getTopLevelAncestor();

    // The wizard must already hold OBJECTSTORE data. The new Tree and its parent are both created
    // in this store.
    MdObjectStore os = (MdObjectStore)wad.getWizardData( "OBJECTSTORE" );

    // Listen for changes to the objects in the store
    os.addMdStoreListener(this);

    // Determine the selected node in the tree structure, to determine the need
    // to create the Tree object again
    optionSelected =  (wad.getWizardData( "SELECTEDNODE" )).toString();

    // The Tree is rebuilt the first time, or when SELECTEDNODE differs from PREVIOUSSELECTEDNODE,
    // ignoring case. Otherwise the method falls through to return true without refreshing the
    // panel.
    if ((this.m_groupTree == null) ||
        !optionSelected.equalsIgnoreCase((wad.getWizardData( "PREVIOUSSELECTEDNODE" )).toString())) {

    // Create the Tree object

      this.m_groupTree = (Tree)MdObjectFactory.createComplexMetadataObject( os, "", "Tree", Workspace.getWorkspace().getDefaultRepository().getFQID().substring(9,17) );

      // The picker is limited to the check-in repository only when that repository is among the
      // selected ones. Repositories are matched on FQID characters 9 to 16, which is 8 characters;
      // the new Tree is created with the same slice of the default repository's FQID.
      CMetadata checkinRepository = Workspace.getWorkspace().getCheckinRepository();
      Vector newRepList = new Vector( 1 );
      List repositoryList = Workspace.getWorkspace().getSelectedRepositories();

      int repositoryListCount = repositoryList.size();
      for ( int i = 0; i < repositoryListCount; i++ ) {
        CMetadata repository = (CMetadata) repositoryList.get( i );
        String s1 = repository.getFQID();
        String s2 = checkinRepository.getFQID();

    // Check to see if the checkin repository is in the list of selected repositories.
    // Note: the id for the repository is in a different format inside of each
    // object so it can be stripped out of each for comparison.

        if ( s2.substring(9,17).equals(s1.substring(9,17)) ) {
          newRepList.add(repository);
          // The loop stops at the first match, so newRepList holds at most one repository.
          break;
        }
      }

    //
    // only set this if the vector contains the checkin repository
    //
      if ( newRepList.size() == 1 ) {
        // If there is no match, the browse tree keeps whatever repository set it already had.
        m_selTree.setVectorOfRepositories(newRepList);
      }


    //this is a WAdminTree
    m_selTree.initialize();
    // This keeps the browse tree from reacting to metadata changes while it serves as a parent
    // picker.
    m_selTree.setListenForChanges(false);

      // The default name depends on the group type. Type 0 and unlisted values keep the generic
      // name.
      String dGName = bundle.getString("NewGroupWizardTab.DefaultGroupName.txt");
      switch (m_groupType) {
        case 0:  // generic
          break;
        case 1:  // Reports
          dGName = bundle.getString("NewGroupWizardTab.DefaultReportsGroupName.txt");
          break;
        case 2:  // Source Tables
          dGName = bundle.getString("NewGroupWizardTab.DefaultSourceTablesGroupName.txt");
          break;
        case 3:  // DataMarts
          dGName = bundle.getString("NewGroupWizardTab.DefaultDatamartsGroupName.txt");
          break;
        case 4:  // Jobs
          dGName = bundle.getString("NewGroupWizardTab.DefaultJobsGroupName.txt");
          break;
        case 5:  // Documents
          dGName = bundle.getString("NewGroupWizardTab.DefaultDocumentsGroupName.txt");
          break;
        case 6:  // External Files
          dGName = bundle.getString("NewGroupWizardTab.DefaultExternalFilesGroupName.txt");
          break;
        case 7:  // Notes
          dGName = bundle.getString("NewGroupWizardTab.DefaultNotesGroupName.txt");
          break;
      }

    // The default name goes through getUniqueNameForType for type "Tree" before it is assigned.
    this.m_groupTree.setName( WsMetadataNameUtil.getUniqueNameForType("Tree", dGName) );


    // The panel is bound to the new Tree first, and only then filled from it.
    m_generalPanel.setMetadataObject( (CMetadata)this.m_groupTree );
    m_generalPanel.doDataExchange( toPanel );

    return true;
    } // end of tree object creation if
  } else {


    // attach the new tree to the selected parent tree and pass it
    // back to the wizard dialog
    WAWizardDialog wizardDialog = (WAWizardDialog) getTopLevelAncestor();
    WAWizardDialog wad = ( WAWizardDialog )getTopLevelAncestor();
    MdObjectStore os = (MdObjectStore)wad.getWizardData( "OBJECTSTORE" );

    // validateData refuses to continue when no parent tree is selected.
    CMetadata selectedTree =  m_selTree.getSelectedTree();

    wad.fixupID(m_groupTree);
    m_groupTree.getParentTrees().clear();
    m_groupTree.getGroups().clear();

    try {

      Tree treeParent;
    // Read from the original metadata Tree.
      treeParent =  (Tree) MdObjectFactory.createComplexMetadataObject( os, "", "Tree", selectedTree.getFQID() );

    // Read the Tree associations
      MetadataUtil.getMetadataAllDepths( treeParent , null, null, "", 8);

    // then add the parent Tree to the Tree just created
      m_groupTree.getParentTrees().add(0, treeParent);

    } catch (MdException mdExcep) {
      // If the read fails, the Tree gets no parent, TREE is not added to the wizard data, and
      // false is returned.
      MessageUtil.displayMetadataExceptionMessage( mdExcep, "Reading" );
      return false;
    }
    // The generic type 0 leaves TreeType unset.
    switch (m_groupType) {
      case 1:   m_groupTree.setTreeType("Reports");
                break;
      case 2:   m_groupTree.setTreeType("SourceTables");
                break;
      case 3:   m_groupTree.setTreeType("DataMarts");
                break;
      case 4:   m_groupTree.setTreeType("Jobs");
                break;
      case 5:   m_groupTree.setTreeType("Documents");
                break;
      case 6:   m_groupTree.setTreeType("ExternalFiles");
                break;
      case 7:   m_groupTree.setTreeType("Notes");
                break;
    }

    // Populate the Tree with the appropriate Group object

    String modFilter = "<XMLSELECT Search=\"@CLASSIDENTIFIER='" + m_sSoftClass + "'\"/>";

    // Retrieve the Software Component object of given class identifier
     List softwareComponent =  MetadataUtil.getMetadataObjectsSubset( os,
             Workspace.getWorkspace().getCheckinRepository().getFQID(),
             "SoftwareComponent", 392,  modFilter);

    // Does a Software Component exist with that Class Identifier?
    if (softwareComponent.size() == 0) {
      // With zero matching components, this only logs and adds no group. With more than one, it
      // logs and uses the first.
      Util.printOutputln("Zero software components with a class identifier of \"" +
                         m_sSoftClass + "\" in the repository");
    }

    if (softwareComponent.size() > 1) {
      Util.printOutputln("Incorrect number of software components with a class identifier of \"" +
                         m_sSoftClass + "\" in the repository");
    }

    // Get the Software Component object
    if (softwareComponent.size() >= 1) {

      // The first component's first software group is used. This assumes the component has at
      // least one group.
      SoftwareComponent sc = (SoftwareComponent)softwareComponent.get(0);
      // it should have 1 Group
      Group group = (Group)sc.getSoftwareGroups().get(0) ;

      // The group is also created in the object store before being added to the Tree's groups.
      CMetadata cmdGroup = MdObjectFactory.createSimpleMetadataObject( group );

      // create the Group object in the object store
      MdObjectFactory.createComplexMetadataObject( os, null,
                     (String)cmdGroup.getName(), (String)cmdGroup.getCMetadataType(),
                     cmdGroup.getId() );

      m_groupTree.getGroups().add( group );
    } // softwareComponent

    // The master object and the TREE wizard data are how the wizard receives the finished Tree.
    wad.setMasterObject( m_groupTree );

    // add the Tree data object to the WizardDialog
    wad.addWizardData( "TREE", m_groupTree);

  }       // if

    return true;

  }   // end of doDataExchange

  /**
   * Grid layout: general panel in rows 0–1, label in row 2, tree in rows 3–4, button at row 5,
   * column 2.
   */
  public void _initialize() {

    setLayout( new GridBagLayout() );

    // Add the General properties panel for the group name and description
    m_generalPanel = new WAGeneralPanel( bundle.getString("WAGeneralPropertyTab.Title.txt"), false, false, false);
    m_generalPanel.setPreferredSize(new Dimension(200, 100));
    add( m_generalPanel, new GridBagConstraints(0, 0, 3, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0) );

   JLabel treeLabel = new JLabel( bundle.getString("NewGroupWizardTab.GroupParent.txt") );

    /**
     * Use the WAdminTree_Warehouse to represent the tree for the metadata
     * repository(s) from which the user can select the parent of the new group
     * within the metadata tree.
    **/
    // this is a WAdminTree
    m_selTree = (WAdminTree_Warehouse) Workspace.getWorkspace().getBrowseTree();
    // The workspace browse tree is reused here as a read-only picker. Single selection makes
    // getSelectedTree return one parent.
    m_selTree.setEditable(false);
    m_selTree.setPopupMenusEnabled( false );
    m_selTree.setAddingMemberNodes( false );
      m_selTree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );

    //create scroll pane & add the tree
    m_treeScrollPane = new JScrollPane( m_selTree );
    m_treeScrollPane.setToolTipText( bundle.getString("NewGroupWizardTab.GroupParent.Tooltip.txt") );
    m_treeScrollPane.setPreferredSize( new Dimension( 150, 100 ) );

    // charAt(0) requires a non-empty mnemonic resource.
    treeLabel.setDisplayedMnemonic( bundle.getString("NewGroupWizardTab.GroupParent.mnem").charAt(0) );
    treeLabel.setLabelFor( m_selTree );

    //add label & scroll panel
    add( treeLabel, new GridBagConstraints( 0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 10, 0, 0, 0 ), 0, 0 ) );

    add( m_treeScrollPane, new GridBagConstraints( 0, 3, 3, 2, 1.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 5, 0, 0, 0 ), 0, 0 ) );

    // add button for additional properties dialog
    m_additionalBtn = new JButton( bundle.getString("TDInfoTab.AdditionalProp.txt") );
    m_additionalBtn.setMnemonic( bundle.getString("TDInfoTab.AdditionalProp.mnem").charAt(0)  );
    m_additionalBtn.setToolTipText( bundle.getString("TDInfoTab.AdditionalProp.Tooltip.txt") );

    m_additionalBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {

        // Additional properties are edited on a copy of the Tree held in a separate object store.
        MdObjectStore os = MdObjectFactory.createObjectStore( m_groupTree.getObjectStore() );
        WAPropertyDialog treePropDialog = new WAPropertyDialog( Workspace.getWorkspace(), bundle.getString("TDInfoTab.AdditionalProp.Dialog.Title.txt"), true );

        try {
          // Typed values are pushed into m_groupTree first so the copy includes them. On failure
          // the error is shown and the copy is still made.
          m_generalPanel.doDataExchange( true );
        }
        catch ( MdException mdExcep ) {
          MessageUtil.displayMetadataExceptionMessage( mdExcep, "Accessing" );
        }

        Tree treeCopy = (Tree)MdObjectFactory.createComplexMetadataObject( os, m_groupTree.getObjectStore(), m_groupTree );

        treePropDialog.setMetadataObject( treeCopy );

        treePropDialog.addTab(bundle.getString("Mapping.Tabgroup.General.txt"), new WAGeneralPropertyTab(treeCopy));
        treePropDialog.addTab(bundle.getString("Mapping.Tabgroup.Notes.txt"), new WANotesPropertyTab(treeCopy));
        treePropDialog.addTab(bundle.getString("Mapping.Tabgroup.ExtendedAttributes.txt"), new WAExtAttrPropertyTab(treeCopy));
        treePropDialog.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(treeCopy) );

        treePropDialog.show();

      }
    });

    add( m_additionalBtn, new GridBagConstraints( 2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 10, 0, 0, 0 ), 0, 0 ) );

   }

  /**
   * The checks run in this order: panel fields, then parent selection, then copying the panel into
   * the Tree. A failed copy is reported and the method returns false.
   */
  public boolean validateData(){

    boolean completedCorrectly = true;
    //check the general panel data.
    completedCorrectly = m_generalPanel.validateData();

    if (!completedCorrectly){
      return completedCorrectly;
    }

    if (m_selTree.getSelectedTree() == null) {
      // 2 is the error message type
      MessageUtil.displayMessage( bundle.getString("NewGroupWizardTab.errornogroup.txt"), JOptionPane.WARNING_MESSAGE );
      m_selTree.grabFocus();
      return false;
    }
    try{
      m_generalPanel.doDataExchange( true );
    }
    catch ( MdException mdExcep ) {
      MessageUtil.displayMetadataExceptionMessage( mdExcep, "Accessing" );
      completedCorrectly = false;
    }
    return completedCorrectly;
  }

  public void onBack() {
    WAWizardDialog wizardDialog = (WAWizardDialog) getTopLevelAncestor();

    WAWizardDialog wad = ( WAWizardDialog )getTopLevelAncestor();
    // Removing PREVIOUSSELECTEDNODE on Back affects the rebuild check in doDataExchange(false).
    wad.removeWizardData( "PREVIOUSSELECTEDNODE");

  }


  /**  NewGroup specific */
  public String createFinishString(){
    String finishStr = null;
    String nameStr = null;

    switch (m_groupType) {
      case 0:   nameStr = "NewGroupWizardTab.UserDefined.txt";
                break;
      case 1:   nameStr = "NewGroupWizardTab.Reports.txt";
                break;
      case 2:   nameStr = "NewGroupWizardTab.SourceTables.txt";
                break;
      case 3:   nameStr = "NewGroupWizardTab.DataMarts.txt";
                break;
      case 4:   nameStr = "NewGroupWizardTab.Jobs.txt";
                break;
      case 5:   nameStr = "NewGroupWizardTab.Documents.txt";
                break;
      case 6:   nameStr = "NewGroupWizardTab.ExternalFiles.txt";
                break;
      case 7:   nameStr = "NewGroupWizardTab.Notes.txt";
                break;
    }
    // The localized type label is inserted into the finishinfo message. The Tree name and two
    // newlines follow, for example "<info> MyGroup\n\n".
    String infoBun = bundle.messageString( "NewGroupWizardTab.finishinfo.txt", bundle.messageString(nameStr));
    finishStr = infoBun + " " + m_groupTree.getName();
    return ( finishStr + "\n" + "\n" );
  }


  public void MdObjectsModified(MdEvent event, List l) {
    try {
        // When the store reports a modification, the panel is refreshed from the Tree.
        m_generalPanel.doDataExchange(false);

    }
    catch (MdException mex) {
      MessageUtil.displayMetadataExceptionMessage(mex, "Accessing");
    }
  }

  public void MdObjectsRemoved(MdEvent event, List l) {
  }

  public void MdObjectsAdded(MdEvent event, List l) {
  }

}
