package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStore;
import com.ralnoro.metadata.Role;
import com.ralnoro.metadata.Tree;
import com.ralnoro.plugins.PluginInterface;
import com.ralnoro.wadmin.efi2.NewDelimitedExternalTableWizard;
import com.ralnoro.wadmin.efi2.NewFixedWidthExternalTableWizard;
import com.ralnoro.wadmin.efi2.NewUserWrittenExternalTableWizard;
import com.ralnoro.wadmin.plugins.AbstractSourceDesignerOptionalTabs;
import com.ralnoro.wadmin.plugins.SourceDesignerInterface;
import com.ralnoro.wadmin.plugins.SourceDesignerOptionalTabsInterface;
import com.ralnoro.workspace.AbstractDesigner;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.plugins.MultipleNodeInterface;

import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.tree.TreePath;
import javax.swing.JOptionPane;

/**
 * SourceDesigner
 *
 * Creates source designer window.
 */
public class SourceDesigner
    extends AbstractDesigner {

  /**
   * Shared by all instances and replaced on every buildSourceDesignerTree call; cSelectTab reads
   * it for its "must select" message.
   */
  static private WAdminResource bundle;


  /**
   * When null, validateData stores the default "SourceTables" group under "GROUP" instead of this
   * tree.
   */
  protected Tree m_groupTree;
  /**
   * Picks which plugin interface is loaded: SourceDesignerInterface when true,
   * SourceDesignerOptionalTabsInterface with tab 3 turned off when false.
   */
  protected boolean m_showGroups;

  /**
   * Constructor with application's parent frame, dialog title, and group tree.
   * If you want the user to be able to choose which tree they place these objects in,
   * then you should set <code>showGroups</code> to true. If you already know the group
   * tree that these objects will be placed in, then you should set <code>showGroups</code> to
   * false
   *
   * @param frame The application's parent frame.
   * @param title The title of this dialog.
   * @param tree  The group tree
   * @param showGroups True to allow the user to choose which of the predefined sets of trees to place
   *  the objects in. False if you have already determined which group the objects will be placed
   *  in.
   */
  public SourceDesigner(Frame frame, String title, Tree tree,
                        boolean showGroups) {

    super(frame, title);

    m_showGroups = showGroups;
    m_groupTree = tree;
    // Must run after both fields are set, because it branches on m_showGroups.
    buildSourceDesignerTree();
  }

  /**
   * Constructor with application's parent frame and dialog title.
   * If you want the user to be able to choose which tree they place these objects in,
   * then you should set <code>showGroups</code> to true. If you already know the group
   * tree that these objects will be placed in, then you should set <code>showGroups</code> to
   * false
   *
   * @param frame The application's parent frame.
   * @param title The title of this dialog.
   * @param showGroups True to allow the user to choose which of the predefined sets of trees to place
   *  the objects in. False if you have already determined which group the objects will be placed
   *  in.
   */
  public SourceDesigner(Frame frame, String title, boolean showGroups) {

    // A null tree makes the select tab fall back to the default group at validation time.
    this(frame, title, null, showGroups);
  }

  /**
   * Constructor with application's parent frame, dialog title, and group tree.
   *
   * @param frame The application's parent frame.
   * @param title The title of this dialog.
   * @param tree  The group tree
   */
  public SourceDesigner(Frame frame, String title, Tree tree) {

    this(frame, title, tree, true);
  }

  /**
   * Constructor with application's parent frame and dialog title.
   *
   * @param frame The application's parent frame.
   * @param title The title of this dialog.
   */
  public SourceDesigner(Frame frame, String title) {

    this(frame, title, null, true);
  }

  /**
   * Creates the source designer tree and tabs to allow the user to select
   * the objects to be created by the source designer.
   */
  public void buildSourceDesignerTree() {

    bundle = new WAdminResource(SourceDesigner.class);

    setHelpTopic("srcdesign_select_win");
    // Same role name that validateData passes to getDefaultGroup when no group tree was given.
    addWizardData("DEFAULTTREEROLE", "SourceTables");

    m_wizardModel = new WATransitionWizardModel();
    setWizardModel(m_wizardModel);

    final cAbstractDesignerRootNode rootNode = new cAbstractDesignerRootNode( this,
        bundle.getString("SourceTree.Top.txt"),
        bundle.getString("SourceTree.Top.tooltip.txt"));

    // The tree model must exist before the select tab is built below, since initSelectTab reads
    // designer.m_treeModel.
    m_treeModel = new cSourceDesignerTreeModel(this, rootNode);


    // Select first tab.
    final ImageIcon wizardImage =
        bundle.getImageIcon("SourceDesigner.FirstTab.image");
    // Constructing cSelectTab also creates designer.m_tree, which expandPath and validateData rely
    // on later.
    addTab(bundle.getString("SourceDesigner.Title"),
           "SourceDesignertab1",
           new cSelectTab(this, bundle.getString("SourceDesigner.Select.txt"), "SourceDesignertab1"), "wa_source_type.gif", wizardImage, false);

    // Tab 3 is left out to match setCreateTab(3, false); only the three importers in the else
    // branch receive this order.
    int[] tabOrder = {0, 1, 2, 4}; // default tab order

    if(this.m_showGroups){
      //import the built-in SourceDesignerInterface plugins
      SourceDesignerInterface ttip;
      ttip = new SASImporter();
      buildTree(m_treeModel, ttip.getCategory(), rootNode, ttip, false, false);
      ttip = new SASShareImporter();
      buildTree(m_treeModel, ttip.getCategory(), rootNode, ttip, false, false);
      ttip = new SPDEImporter();
      buildTree(m_treeModel, ttip.getCategory(), rootNode, ttip, false, false);

      //import subclasses of DBMSImporter
      DBMSImporter dbmsi = new DBMSImporter();
      String str = null;
      // One tree node per DBMS name, all sharing the single dbmsi instance; the index i tells the
      // nodes apart.
      for (int i = 0; i < dbmsi.getNames().size(); i++) {
        str = ( (String) dbmsi.getNames().get(i));
        buildTree(m_treeModel, str, rootNode, dbmsi, false, true, i);
      }

      ttip = new NewDelimitedExternalTableWizard();
      buildTree(m_treeModel, ttip.getCategory(), rootNode, ttip, false, false);

      ttip = new NewFixedWidthExternalTableWizard();
      buildTree(m_treeModel, ttip.getCategory(), rootNode, ttip, false, false);

      ttip = new NewUserWrittenExternalTableWizard();
      buildTree(m_treeModel, ttip.getCategory(), rootNode, ttip, false, false);

      ttip = new OTHERImporter();
      buildTree(m_treeModel, ttip.getCategory(), rootNode, ttip, false, false);

      //insert any plugins who are SourceDesignerInterfaces
      ArrayList plugins = Workspace.getWorkspace().getPluginLoader().getPlugins("com.ralnoro.wadmin.plugins.SourceDesignerInterface");
      SourceDesignerInterface sdi;
      ArrayList names;
      // MultipleNodeInterface plugins get one node per name, indexed by j; all others get a single
      // node under their category.
      for (int i = 0; i < plugins.size(); i++) {
        sdi = (SourceDesignerInterface) plugins.get(i);
        // When there is a plugin that implements
        // MultipleNodeInterface, we need to make sure all the nodes in the
        // getNames() collection are added as children of the SourceDesigner node.
        if (sdi instanceof MultipleNodeInterface) {
          names = ( (MultipleNodeInterface) sdi).getNames();
          for (int j = 0; j < names.size(); j++) {
            buildTree(m_treeModel, (String) names.get(j), rootNode, sdi, false, true, j);
          }
        }
        else {
          buildTree(m_treeModel, sdi.getCategory(), rootNode, sdi, false, false);
        }
      }
    }
    else{
        SourceDesignerOptionalTabsInterface ttip;
        ttip = new SASImporter();
        ttip.setCreateTab(3, false);
        ttip.setTabOrder(tabOrder);
        buildTree(m_treeModel, ttip.getCategory(), rootNode, ttip, false, false);
        ttip = new SASShareImporter();
        ttip.setCreateTab(3, false);
        ttip.setTabOrder(tabOrder);
        buildTree(m_treeModel, ttip.getCategory(), rootNode, ttip, false, false);
        ttip = new SPDEImporter();
        ttip.setCreateTab(3, false);
        ttip.setTabOrder(tabOrder);
        buildTree(m_treeModel, ttip.getCategory(), rootNode, ttip, false, false);

        //import subclasses of DBMSImporter
        DBMSImporter dbmsi = new DBMSImporter();
        String str = null;
        for (int i = 0; i < dbmsi.getNames().size(); i++) {
          str = ( (String) dbmsi.getNames().get(i));
          buildTree(m_treeModel, str, rootNode, dbmsi, false, true, i);
        }

        ttip = new NewDelimitedExternalTableWizard();
        buildTree(m_treeModel, ttip.getCategory(), rootNode, ttip, false, false);

        ttip = new NewFixedWidthExternalTableWizard();
        buildTree(m_treeModel, ttip.getCategory(), rootNode, ttip, false, false);

        ttip = new NewUserWrittenExternalTableWizard();
        buildTree(m_treeModel, ttip.getCategory(), rootNode, ttip, false, false);

        ttip = new OTHERImporter();
        buildTree(m_treeModel, ttip.getCategory(), rootNode, ttip, false, false);

        //insert any plugins who are SourceDesignerOptionalTabsInterfaces
        ArrayList plugins = Workspace.getWorkspace().getPluginLoader().getPlugins("com.ralnoro.wadmin.plugins.SourceDesignerOptionalTabsInterface");
        SourceDesignerOptionalTabsInterface sdi;
        ArrayList names;
        for (int i = 0; i < plugins.size(); i++) {
          sdi = (SourceDesignerOptionalTabsInterface) plugins.get(i);
          // When there is a plugin that implements
          // MultipleNodeInterface, we need to make sure all the nodes in the
          // getNames() collection are added as children of the SourceDesigner node.
          if (sdi instanceof MultipleNodeInterface) {
            names = ( (MultipleNodeInterface) sdi).getNames();
            for (int j = 0; j < names.size(); j++) {
              buildTree(m_treeModel, (String) names.get(j), rootNode, sdi, false, true, j);
            }
          }
          else {
            buildTree(m_treeModel, sdi.getCategory(), rootNode, sdi, false, false);
          }
        }
    }
    //expand tree
    m_tree.expandPath(new TreePath(rootNode.getPath()));
    
    // Set up wizard transitions.
    final String transitions[][] = {
        {"SourceDesignertab1", "NEXT", "temptab2"},
        {"temptab2", "NEXT", "temptab3"}};
    // temptab2 and temptab3 are placeholders; validateData removes the NEXT transitions of the
    // select tab and temptab2 and links the select tab to the chosen plugin's first tab.
    m_wizardModel.addTransitions(transitions);
  }

  /** Inserts the source designer role into the table's roles.
   *
   * @param  dt  The table to get the source designer role.
   */
  public static void addSourceRole(DataTable dt) {
    try {
      // The role is created in the table's own object store and repository.
      Role r = (Role)MdObjectFactory.createComplexMetadataObject((MdStore)dt.getObjectStore(), (MdStore) null,
          "WAROLE", "Role", dt.getRepositoryID(), (String) null);
      // The role is attached to the table before its context and object role are set; if either
      // setter throws, the role stays attached in whatever state it reached.
      dt.getRoles(false).add(r);
      r.setContext("WA");
      r.setObjectRole("Source");
    } catch (MdException mde) {
      // The exception is reported to the user and not rethrown, so callers cannot tell that it
      // failed.
      MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
    }
  }

  /**
   * Modified version of SourceDesignerTreeModel.
   * Adds new source designer node in right place in the tree.
   */

  public static class cSourceDesignerTreeModel
      extends cAbstractDesignerTreeModel {
    private final SourceDesigner designer;

    /** Constructor for the default tree model for the designer.
     *
     * @param nodeRoot  The root node.
     */
    public cSourceDesignerTreeModel(SourceDesigner designer, cAbstractDesignerTreeNode nodeRoot) {
      super(designer, nodeRoot);
      this.designer = designer;
    }

    /** Add a new child node to the tree at the appropriate location.
     *
     * @param newNode    The new node to be added.
     * @param parent     The parent node to add to.
     */
    public void addChild(cAbstractDesignerTreeNode newNode, cAbstractDesignerTreeNode parent) {
      // Keeps siblings in case-insensitive alphabetical order: the node goes before the first
      // child whose name sorts after it. Equal names go after the existing ones, and an empty
      // parent gets index 0.
      String newName = newNode.toString();
      String name;
      int i;
      int nChildCount = parent.getChildCount();
      for (i = 0; i < nChildCount; i++) {
        name = ( (cAbstractDesignerTreeNode) parent.getChildAt(i)).toString();
        if (name.compareToIgnoreCase(newName) > 0) {
          break;
        }
      }
      insertNodeInto(newNode, parent, i);
    }
  }

  /** Select Tab
   */
  protected static class cSelectTab
      extends WsDescriptionWizardTab {

    /**
     * Id of this tab; its NEXT transition is rewired to whichever plugin the user selects.
     */
    protected String m_initialTab;
    private final SourceDesigner designer;

    /** Constructor
     *
     * @param title  String The title of the wizard tab.
     * @param initialTab   The entry tab for the plugin being used.
     */
    public cSelectTab(SourceDesigner designer, String title, String initialTab) {
      super(title);
      this.designer = designer;
      m_initialTab = initialTab;
      initSelectTab();
    }

    /** Performs data exchange between the model and the field being edited.
     *
     * @param pullData  True if setting UI from model,
     *                  false if setting model from UI
     * @return whether the data exchange was successful
     * @throws MdException
     */
    public boolean doDataExchange(boolean pullData) throws MdException {
      // This tab keeps no model data, so there is nothing to exchange.
      return true;
    }

    /** Initializes the select tab.
     */
    public void initSelectTab() {
      // Sets the outer designer's m_tree as a side effect; designer.m_treeModel must already be
      // assigned.
      designer.m_tree = new cAbstractDesignerTree(designer, designer.m_treeModel);
      javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane(designer.m_tree);
      scrollPane.setPreferredSize(new java.awt.Dimension(200, 200));
      setLayout(new java.awt.GridBagLayout());
      add(scrollPane, new java.awt.GridBagConstraints(0, 0, 3, 2, 1.0, 1.0,
          java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.BOTH,
          new java.awt.Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Validates the data inputed on this tab.
     * Also, adds group and selected node information to the WizardData.
     *
     * @return <code>true</code> if all required data has been
     *          specified otherwise, <code>false</code>
     */
    public boolean validateData() {

      // get wizard & check values
      WAWizardDialog wiz = (WAWizardDialog) getTopLevelAncestor() ;
      MdObjectStore outStore = (MdObjectStore)wiz.getWizardData("OBJECTSTORE");

      //set up directory path
      if (designer.m_groupTree == null) {
        wiz.addWizardData("GROUP", getDefaultGroup(outStore,
                                                   Workspace.getWorkspace().
                                                   getDefaultRepository(),
                                                   "SourceTables"));
      }
      else {
        wiz.addWizardData("GROUP", designer.m_groupTree);
      }

      //check tree selections
      Object selection = designer.m_tree.getLastSelectedPathComponent();

      // Only plugin nodes can be chosen; a category node or an empty selection falls through to
      // the "must select" message.
      if (selection instanceof cAbstractDesignerPluginNode) {
        cAbstractDesignerPluginNode node = (cAbstractDesignerPluginNode) selection;
        wiz.addWizardData("SELECTEDNODE", node.getNodeName());
        PluginInterface plugin = node.getPlugin();
        String label = "";

        if (plugin instanceof AbstractSourceDesignerOptionalTabs) {
          // This local shadows the outer designer field, so the outer one is reached through
          // this.designer.
          AbstractSourceDesignerOptionalTabs designer;

          designer = (AbstractSourceDesignerOptionalTabs) plugin;

          // Optional-tab plugins are initialized only once, so going back and forward again does
          // not repeat their setup.
          if (!designer.isAppServerPanelIntialized()) {
            if (!designer.initializeWizard(wiz, this.designer.m_wizardModel)) {
              return false;
            }
          }

          label = designer.getInitialTabName();
          // Both old NEXT links are removed before the new one is added, so the select tab keeps
          // exactly one NEXT target.
          this.designer.m_wizardModel.removeTransition(m_initialTab, "NEXT");
          this.designer.m_wizardModel.removeTransition("temptab2", "NEXT");
          // Resizes the dialog to the tabs the plugin has just added.
          wiz.pack();
          this.designer.m_wizardModel.addTransition(m_initialTab, "NEXT", label);

          return true;
        }
        else if (plugin instanceof SourceDesignerInterface) {

          SourceDesignerInterface designer =
          (SourceDesignerInterface) plugin;
          // Unlike the optional-tab case, these plugins are initialized on every validation.
          if (designer.initializeWizard(wiz, this.designer.m_wizardModel)) {
            label = designer.getInitialTabName();
            this.designer.m_wizardModel.removeTransition(m_initialTab, "NEXT");
            this.designer.m_wizardModel.removeTransition("temptab2", "NEXT");
            wiz.pack();
            this.designer.m_wizardModel.addTransition(m_initialTab, "NEXT", label);

            return true;
          }
          else {
            return false;
          }
        }
        else {
          // A plugin of neither type blocks the wizard without showing a message.
          return false;
        }
      }
      else {
        MessageUtil.displayMessage(bundle.getString(
            "SourceDesigner.mustselect.txt"),
                                   JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
  }


}
