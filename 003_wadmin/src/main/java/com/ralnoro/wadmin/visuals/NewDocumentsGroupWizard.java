package com.ralnoro.wadmin.visuals;

import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Plugin for creating a new document group wizard.
 */

public class NewDocumentsGroupWizard implements NewObjectInterface
{
  protected WAWizardDialog         m_wizardDialog;
  protected WATransitionWizardModel m_wizardModel;
  /**
   * Instance fields can use bundle even though it is declared below, because static fields are
   * initialized at class load, before any instance exists.
   */
  protected String                  m_name = bundle.getString("NewDocumentsGroupWizard.pluginname.txt");


  protected ImageIcon               m_icon = 
    bundle.getImageIcon("NewDocumentsGroupWizard.icon.image");
  protected String                  m_tooltip = 
    bundle.getString("NewDocumentsGroupWizard.ToolTip.txt");
  protected String                  m_category =
    bundle.getString("NewDocumentsGroupWizard.Category.txt");
  /**
   * Resources come from NewGroupWizard's bundle, shared with the other group wizards. That is why
   * the keys carry this class's name as a prefix.
   */
  private static WAdminResource bundle = new WAdminResource(NewGroupWizard.class);
  
  public String getDescription ()
  {
    return bundle.getString("NewDocumentsGroupWizard.description.txt");
  }

  /**
   * Does nothing
   */
  public void initPlugin()
  {
  }

  /**
   * Does nothing
   */
  public void dispose()
  {
  }

  /**
   * Returns the name of this plugin
   * @return The name of this plugin
   */
  public String getName()
  {
    return m_name;
  }

  /**
   * Sets the name for this plugin
   * @param pluginName The name for this plugin
   */
  public void setName(String pluginName)
  {
    m_name = pluginName;
  }

  /**
   * Initializes the wizard object with this plugin
   * @param wizardDialog The WAWizardDialog instance to store the tabs
   * @param wizardModel The WAWizardModel instance to manage this wizard
   * @return True if successfully initialized, otherwise false
   */
  public boolean initializeWizard(WAWizardDialog wizardDialog,
                                  WATransitionWizardModel 
                                   wizardModel)
  {
    m_wizardDialog = wizardDialog;
    m_wizardModel = wizardModel;

    ImageIcon groupWizardTabImage = bundle.getImageIcon("NewGroupWizardTab.image");
    // The tab ids given here must match the transition table and the names returned by
    // getInitialTabName and getLastTabNames.
    m_wizardDialog.addTab (bundle.getString("NewGroupWizardTab.Title.txt"),
                           "NewDocumentsGroupWizardtab2",
                           new NewGroupWizardTab(NewGroupWizardTab.GROUPTYPE_DOCUMENTS),
                           "gen_name_description.gif", groupWizardTabImage, false);
                           
    ImageIcon groupFinishTabImage = bundle.getImageIcon("NewGroupWizardTab.FinishTab.image");
    m_wizardDialog.addTab(bundle.getString("FinishTab.Title.txt"), 
    					    "NewDocumentsGroupWizardtab3",
                          new WizardFinishTab(), "gen_summary.gif", 
                          groupFinishTabImage, true);

    // The only transition is NEXT from the group tab to the finish tab.
    m_wizardModel.addTransitions(new String[][] {
        {"NewDocumentsGroupWizardtab2", "NEXT", "NewDocumentsGroupWizardtab3"}
    });
    
    m_wizardModel = wizardModel;

    return true;
  }

  /**
   * Returns the name of the first panel
   * @return The name of the first panel
   */
  public String getInitialTabName()
  {
    return "NewDocumentsGroupWizardtab2";
  }

  /**
   * Returns the name of the last panel
   * @return The name of the last panel
   */
  public java.lang.String[] getLastTabNames()
  {
    return new String[] { "NewDocumentsGroupWizardtab3" };
  }
  
  public Icon getIcon()
  {
    return m_icon;
  }
  public String getToolTip()
  {
    return m_tooltip;
  }

  public String getCategory()
  {
    return m_category;
  }
}
