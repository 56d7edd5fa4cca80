package com.ralnoro.wadmin.visuals;

import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Plugin that builds the New Note wizard: note details, attachments, grouping, then a summary
 * page.
 */
public class NewNoteWizard implements NewObjectInterface {
  protected WAWizardDialog m_wizardDialog;
  protected WATransitionWizardModel m_wizardModel;
  /**
   * The static bundle is set when the class loads, before these instance initializers run, so its
   * position further down is fine.
   */
  protected String m_name = bundle.getString("NewNoteWizard.pluginname.txt");

protected ImageIcon m_icon = bundle.getImageIcon("NewNoteWizard.icon.image");
protected String m_tooltip = bundle.getString("NewNoteWizard.ToolTip.txt");
/**
 * An empty string means no category.
 */
protected String m_category = "";

private static WAdminResource bundle = new WAdminResource(NewNoteWizard.class);

/**
 * Method for PlugIn to provide its description
 *     @return String    - the description of this plugin
 */
public String getDescription()
{
  return( bundle.getString("NewNoteWizard.description.txt") );
}


/**
 * Method for plugin to do any needed initialization
 */
public void initPlugin()
{
}


/**
 * Method for the Plugin to clean up when it is not needed any longer
 */
public void dispose()
{
}


/**
 * Getter for the internal name of the wizard
 *     @return String - the internal name of the wizard
 */
public String getName()
{
  return( m_name );
}


/**
 * Setter: for the internal name of the wizard
 *     @param name -- String
 */
public void setName(String name)
{
  m_name = name;
}


/**
 * Initialize the wizard by creating the tabs and adding them to the wizard
 *
 *      @param wizDialog -- WAWizardDialog
 *      @param wizModel -- WATransitionWizardModel
 *      @return boolean -- returns true if wizard was properly initialized
 */
public boolean initializeWizard(WAWizardDialog wizDialog, WATransitionWizardModel wizModel)
{
  m_wizardDialog = wizDialog;
  m_wizardModel  = wizModel;

  ImageIcon lwrImg = bundle.getImageIcon("NewNoteWizardTab1.image");
  // The second argument is the tab name. It must match the strings in arrTrans, getInitialTabName
  // and getLastTabNames exactly.
  m_wizardDialog.addTab( bundle.getString("NewNoteWizardTab.Title.txt"), "NewNoteWizardtab2", new NewNoteWizardTab() , "wa_note_info.gif", lwrImg, true);

  ImageIcon lwrImg2 = bundle.getImageIcon("NewNoteWizardTab2.image");
  m_wizardDialog.addTab( bundle.getString("NewNoteDocAttachWizardTab.Title.txt"), "NewNoteWizardtab4", new NewNoteDocAttachWizardTab(), "gen_attach_items.gif", lwrImg2, true);

  // add the grouping wiz tab
  ImageIcon grpImg = bundle.getImageIcon("gen_target_location.image");
  GroupWizardTab groupTab = new GroupWizardTab();
  m_wizardDialog.addTab(bundle.getString("GroupWizardTab.Title.txt"),
   	                         "GroupingTab", 
							 groupTab, 
							 "gen_target_location.gif", 
							 grpImg, true);
 							 
  ImageIcon lwrImg3 = bundle.getImageIcon("NewNoteWizardTab3.image");
  m_wizardDialog.addTab( bundle.getString("FinishTab.Title.txt"), "NewNoteWizardtab5", new WizardFinishTab(), "gen_summary.gif", lwrImg3, true);


  // Only NEXT transitions are declared. They give the linear order NewNoteWizardtab2,
  // NewNoteWizardtab4, GroupingTab, NewNoteWizardtab5.
  String[][]arrTrans = 
  {
      {"NewNoteWizardtab2", "NEXT", "NewNoteWizardtab4"},
      {"NewNoteWizardtab4", "NEXT", "GroupingTab"},
      {"GroupingTab", "NEXT", "NewNoteWizardtab5"}
  };

  m_wizardModel.addTransitions(arrTrans);

  m_wizardModel = wizModel;
  return( true );
}

/**
 * Return the first tab of the wizard
 *
 *      @return String -- the tab name
 */
public String getInitialTabName()
{
  // Must match the name of the first tab added in initializeWizard.
  return( "NewNoteWizardtab2" );
}


public String[] getLastTabNames()
{
  // The summary tab is the only page that can end the wizard.
  return(new String[]{ "NewNoteWizardtab5" });
}



public Icon getIcon()
{
	return(m_icon);
}


public String getToolTip()
{
	return(m_tooltip);
}

public String getCategory()
{
	return(m_category);
}

} // end of NewNoteWizard
