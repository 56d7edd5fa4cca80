package com.ralnoro.wadmin.visuals;

import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Wizard to create a new group for the metadata tree.
 *
 */
public class NewGroupWizard implements NewObjectInterface {

  /** The current WAWizardDialog */
  protected WAWizardDialog m_wizardDialog;

  /** The current WATransitionWizardModel */
  protected WATransitionWizardModel m_wizardModel;

  /** The name of the plugin. */
  protected String m_name = bundle.getString("NewGroupWizard.pluginname.txt");

  /** The icon for the plugin. */
  protected ImageIcon m_icon = bundle.getImageIcon("Common.ClosedTree.image");

  /** The tool tip for the plugin. */
  protected String m_tooltip = bundle.getString("NewGroupWizard.ToolTip.txt");

  /** The category for the plugin. */
  protected String m_category = bundle.getString("NewGroupWizard.Category.txt");

  /** The resource bundle for this class. */
  private static WAdminResource bundle = new WAdminResource(NewGroupWizard.class);


  /**
   * Description of what the plugin does.
   * @return a string describing the plugin
   */
  public String getDescription() {
    return bundle.getString("NewGroupWizard.description.txt");
  }

  /**
   * Called when the plugin is loaded.
   */
  public void initPlugin() {}

  /**
   * Called when the plugin is unloaded.
   */
  public void dispose() {}

  /**
   * Returns the visible name of the plugin for use in the
   * New Object selection dialog.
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
    m_wizardDialog = wizardDialog;
    m_wizardModel = wizardModel;

    // The tab id "NewGroupWizardtab2" must match getInitialTabName and the source of the
    // transition below.
    ImageIcon tabImage = bundle.getImageIcon("NewGroupWizardTab.image");


    /**
     * Add the "General" wizard tab to the wizardDialog.
    **/

    wizardDialog.addTab( bundle.getString("NewGroupWizardTab.Title.txt"), "NewGroupWizardtab2",
        new NewGroupWizardTab(), "gen_name_description.gif", tabImage, false );

    ImageIcon finishImage = bundle.getImageIcon("NewGroupWizardTab.FinishTab.image");

    /**
     * Add the "Summary" wizard tab to the wizardDialog and the
     * transition that must exist if this tab is to be shown.
    */
    wizardDialog.addTab( bundle.getString("FinishTab.Title.txt"), "NewGroupWizardtab3",
        new WizardFinishTab(), "gen_summary.gif", finishImage, true );
     // The only transition is NEXT from the general tab to the summary tab. Both ids must match
     // getInitialTabName and getLastTabNames.
     wizardModel.addTransitions(
       new String[][] { {"NewGroupWizardtab2", "NEXT", "NewGroupWizardtab3"} });

    m_wizardModel = wizardModel;

    return true;
  }

  /** Returns the name of the initial tab in the wizard */
  public String getInitialTabName() {
    // This must equal the id given to the first addTab call in initializeWizard.
    return "NewGroupWizardtab2";
  }

  /** Returns an array of the names of the last tabs in the wizard. */
  public String [] getLastTabNames() {
    // This must equal the summary tab id added last in initializeWizard.
    String [] lastTabs = {  "NewGroupWizardtab3" };
    return lastTabs;
  }

  /** Gets the icon use for the plugin on the menus and buttons
   * @return an Icon object for this plugin or null if none exists
   */
  public Icon getIcon() {
    return m_icon;
  }

  /** Gets the tool tip used for this plugin on menus and buttons
   * @return a tool tip, or null if none exists
   */
  public String getToolTip() {
    return m_tooltip;

  }

  /** Gets the category used for the tree of new objects
   * @return the name of the category that this plug-in should show
   * under in the tree of new objects
   */
  public String getCategory() {
    return m_category;
  }

}
