package com.ralnoro.wadmin.visuals;

import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Plugin for creating a new external files group wizard.
 */

public class NewExternalFilesGroupWizard implements NewObjectInterface
{
  protected WAWizardDialog          m_wizardDialog;
  protected WATransitionWizardModel m_wizardModel;
  /**
   * bundle is static, so it is set before these instance initializers run despite being declared
   * later.
   */
  protected String                  m_name = bundle.getString("NewExternalFilesGroupWizard.pluginname.txt");
  protected ImageIcon               m_icon = 
    bundle.getImageIcon("NewExternalFilesGroupWizard.icon.image");
  protected String                  m_tooltip = 
    bundle.getString("NewExternalFilesGroupWizard.ToolTip.txt");
  protected String                  m_category =
    bundle.getString("NewExternalFilesGroupWizard.Category.txt");
  /**
   * This shares NewGroupWizard's resources with the other group wizards; the keys are prefixed
   * with this class's name.
   */
  private static WAdminResource bundle = new WAdminResource(NewGroupWizard.class);
  
  public String getDescription ()
  {
    return bundle.getString("NewExternalFilesGroupWizard.description.txt");
  }

  public void initPlugin()
  {
  }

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
    // The group tab is built for the external-files group type. Its id must match the transitions
    // and getInitialTabName.
    m_wizardDialog.addTab (bundle.getString("NewGroupWizardTab.Title.txt"),
                           "NewExternalFilesGroupWizardtab2",
                           new NewGroupWizardTab(NewGroupWizardTab.GROUPTYPE_EXTERNALFILES),
                           "gen_name_description.gif", groupWizardTabImage, false);
                           
    ImageIcon groupFinishTabImage = bundle.getImageIcon("NewGroupWizardTab.FinishTab.image");
    m_wizardDialog.addTab(bundle.getString("FinishTab.Title.txt"), 
    					    "NewExternalFilesGroupWizardtab3",
                          new WizardFinishTab(), "gen_summary.gif", 
                          groupFinishTabImage, true);

    // This is a single step: NEXT from the group tab leads to the finish tab, which is also the
    // only last tab.
    m_wizardModel.addTransitions(new String[][] {
        {"NewExternalFilesGroupWizardtab2", "NEXT", "NewExternalFilesGroupWizardtab3"}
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
    return "NewExternalFilesGroupWizardtab2";
  }

  /**
   * Returns the name of the last panel
   * @return The name of the last panel
   */
  public java.lang.String[] getLastTabNames()
  {
    return new String[] { "NewExternalFilesGroupWizardtab3" };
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
