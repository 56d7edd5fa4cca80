package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.Tree;
import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.plugins.MultipleNodeInterface;
import com.ralnoro.workspace.visuals.LibraryWizard;

import java.text.Collator;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 *	The plugin for New Globals items in the metadata tree.
 *
 */
public class NewGlobalsWizard implements NewObjectInterface, MultipleNodeInterface {
  /** The current WAWizardDialog */
  protected WAWizardDialog m_wizardDialog;

  /** The current WAWizardModel */
  protected WATransitionWizardModel m_wizardModel;

  /** The name of the plugin. */
  protected String m_name;

  /** The icon for the plugin. */
  protected ImageIcon m_icon;

  /** The tool tip for the plugin. */
  protected String m_tooltip;

  /** The category for the plugin. */
  protected String m_category;

  /** The resource bundle for this class. */
  private static WAdminResource bundle = new WAdminResource(NewGlobalsWizard.class);

  /** Indicates the current selected global */
  protected int m_iType = LIBRARY;

  /** Indicates which constant represents wizard variant for a Library */
  protected static final int LIBRARY = 1;

  /** Indicates wizard variant for a Source Designer */
  protected static final int SOURCEDESIGNER = 3;

  /**
   * Default constructor for a NewGlobalsWizard, which just sets up the info
   * for the plugin.
   */
  public NewGlobalsWizard() {
    // The constructor reads the plugin's display name, icon and tool tip once. The category stays
    // an empty string, never null, and getCategory returns it as is.
    m_name = bundle.getString("NewGlobalsWizard.pluginname.txt");
    m_icon = bundle.getImageIcon("Common.ClosedTree.image");
    m_tooltip = bundle.getString("NewGlobalsWizard.ToolTip.txt");
    m_category = "";
  }

  /**
   * Description of what the plugin does.
   * @return a string describing the plugin
   */
  public String getDescription() {
    return bundle.getString("NewGlobalsWizard.description.txt");
  }

  /**
   * Called when the plugin is loaded.
   */
  public void initPlugin(){}

  /**
   * Called when the plugin is unloaded.
   */
  public void dispose(){}

  /**
   * Returns the visible name of the plugin for use in the New Object selection
   * dialog.
   */
  public String getName() {
    return m_name;
  }

  /**
   * Sets the visible name of the plugin.
   *
   * @param name The name to set for this plugin.
   */
  public void setName(String name) {
    m_name = name;
  }

  /**
   * Sets up the wizard that will be used by this plugin.
   *
   * @param wizardDialog The WAWizardDialog from the calling object.
   * @param wizardModel The WATransitionWizardModel the wizard uses.
   */
  public boolean initializeWizard(WAWizardDialog wizardDialog,
            WATransitionWizardModel wizardModel) {

    // This only stores the dialog and model and adds no tabs. That is why getInitialTabName and
    // getLastTabNames return empty names. The actual wizards are opened by launchGlobalWizard.
    m_wizardDialog = wizardDialog;
    m_wizardModel = wizardModel;

    return true;
  }

  /**
   * Checks to make sure input is a valid global name
   * @param strName   Name of the global selected
   * @return valid   True if the global is valid, false if it is not
   */
  public boolean checkGlobalSelection(String strName) {
    boolean valid = false;
    // Matching is locale-sensitive through the default-locale Collator. A name is accepted when
    // the collator ranks it equal to the localized label, not only on exact character equality.
    Collator compare = Collator.getInstance();
    // The labels checked here come from the same bundle keys that getNames offers. If neither
    // matches, false is returned and m_iType keeps its previous value, which starts as LIBRARY.
    if (compare.compare(strName,bundle.getString("NewGlobalsWizard.Name.Library.txt")) == 0) {
      m_iType = LIBRARY;
      valid = true;
    } else if (compare.compare(strName,bundle.getString("NewGlobalsWizard.Name.SourceDesigner.txt")) == 0) {
      m_iType = SOURCEDESIGNER;
      valid = true;
    }
    return valid;
  }

  /**
   * This function will launch the correct New global wizard based on what type is
   * called for by the member variable m_iType.
   *
   */
  public void launchGlobalWizard() {
	// Only LIBRARY and SOURCEDESIGNER open a dialog. The Library wizard is rooted at the default
	// repository's FQID.
	Workspace workspace = Workspace.getWorkspace();
	WAWizardDialog wizardDialog = null;
	if (m_iType == LIBRARY) {
	  wizardDialog = new LibraryWizard(workspace, workspace.getDefaultRepository().getFQID());
	} else if (m_iType == SOURCEDESIGNER) {
	  wizardDialog = new SourceDesigner(workspace,
								bundle.getString("SourceDesigner.Title"));
	}
	wizardDialog.show();
  }

  /**
   * This function will launch the correct New global wizard based on what type is
   * called for by the member variable m_iType.
   *
   * @param baseNode   This is used to signify the node that the object will
   * have as its base.  (For example, if wizard was launched from a root tree
   * node, baseNode may be the library node)
   */
  public void launchGlobalWizard(Object baseNode) {

    // Only a Tree base node is used, and only the Source Designer receives it. The Library wizard
    // opens the same way as without a node. A null or non-Tree node falls back to the no-argument
    // version.
    if (baseNode instanceof Tree) {
      Tree node = (Tree)baseNode;
      Workspace workspace = Workspace.getWorkspace();
      WAWizardDialog wizardDialog = null;
      if (m_iType == LIBRARY) {
        wizardDialog = new LibraryWizard(workspace, workspace.getDefaultRepository().getFQID());
      } else if (m_iType == SOURCEDESIGNER) {
        wizardDialog = new SourceDesigner(workspace,
                        bundle.getString("SourceDesigner.Title"), node);
      }
      wizardDialog.show();
    } else { // if not originated from a tree - don't use the baseNode
      this.launchGlobalWizard();
    }
  }

  /**
   * Returns the name of the initial tab in the wizard.
   */
  public String getInitialTabName() {
    // This plugin builds no tabs of its own, so there is no initial tab name.
    return "";
  }

  /**
   * Returns an array of the names of the last tabs in the wizard. The last tab
   * is where the user clicks finish.
   */
  public String [] getLastTabNames() {
    // This is a one-element array holding an empty name, not an empty array.
    String [] lastTabs = {""};
    return lastTabs;
  }

  /** Gets the icon used for the plugin on the menus and buttons.
   * @return an Icon object for this plugin or null if none exists
   */
  public Icon getIcon(){
    return m_icon;
  }

  /**
   * Gets the tool tip used for this plugin on the menus and buttons
   * @return a tool tip, or null if none exists
   */
  public String getToolTip(){
    return m_tooltip;
  }

  /** Gets the category used for the tree of new objects
   * @return the name of the category that this plug-in should show
   * under in the tree of new objects
   */
  public String getCategory(){
    return m_category;
  }

  /**
   * Method to show in the Task Selector the name of specific global instances
   * that may be created.
   * @return globalNames     ArrayList<String> that is used to present each specific global created
   */
  public ArrayList getNames() {
    // getNames, getToolTips, getIcons and getDescriptions are parallel lists: index 0 is Library
    // and index 1 is Source Designer. Keep the same order in all four and in checkGlobalSelection.
    // The capacity of 8 is only an initial size.
    ArrayList globalNames = new ArrayList(8);

    globalNames.add(bundle.getString("NewGlobalsWizard.Name.Library.txt"));
    globalNames.add(bundle.getString("NewGlobalsWizard.Name.SourceDesigner.txt"));
    return globalNames;
  }

  /**
   * Method to show in the Task Selector the tool tips of specific global instances
   * that may be created.
   * @return globalTips     ArrayList<String> that is used to present each tool tip for specific global created
   */
  public ArrayList getToolTips() {
    ArrayList globalTips = new ArrayList(8);

    globalTips.add(bundle.getString("NewGlobalsWizard.ToolTip.Library.txt"));
    globalTips.add(bundle.getString("NewGlobalsWizard.ToolTip.SourceDesigner.txt"));
    return globalTips;
  }

  /**
   * Method to show in the Task Selector the icon for specific global instances
   * that may be created.
   * @return globalIcons     ArrayList<ImageIcon> that is used to present each type of specific global created
   */
  public ArrayList getIcons() {
    ArrayList globalIcons = new ArrayList(8);

    globalIcons.add(bundle.getImageIcon("NewGlobalsWizard.Library.image"));
    globalIcons.add(bundle.getImageIcon("NewGlobalsWizard.SourceDesigner.image"));
    return globalIcons;
  }

  /**
   * Method to show in the Task Selector the description for specific global instances
   * that may be created.
   * @return globalDescriptions     ArrayList<String> that is used to present descripton for specific global created
   */
  public ArrayList getDescriptions() {
    ArrayList globalDescriptions = new ArrayList(8);

    globalDescriptions.add(bundle.getString("NewGlobalsWizard.description.Library.txt"));
    globalDescriptions.add(bundle.getString("NewGlobalsWizard.description.SourceDesigner.txt"));
    return globalDescriptions;
  }
}
