package com.ralnoro.wadmin.visuals;

import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This Wizard is used by the corresponding plugin for creating a new dataMart group.
 *
 */
public class NewDataMartGroupWizard implements NewObjectInterface
{
	// Member variables
	protected WAWizardDialog m_wizardDialog;
	protected WATransitionWizardModel m_wizardModel;
	
	/**
	 * These instance fields use the static bundle, which is already set because class
	 * initialization finishes before any instance is built.
	 */
	protected String m_name = bundle.getString("NewDataMartGroupWizard.pluginname.txt");
	
	protected ImageIcon m_icon = bundle.getImageIcon("NewDataMartGroupWizard.icon.image");
	protected String m_tooltip = bundle.getString("NewDataMartGroupWizard.ToolTip.txt");
	protected String m_category = bundle.getString("NewDataMartGroupWizard.Category.txt");
      
	/**
	 * Resource keys used in this class are looked up in NewGroupWizard's bundle.
	 */
	private static WAdminResource bundle =
      new WAdminResource(NewGroupWizard.class);
	
	//***************************************************************************
	/**
	 * Get new object description
	 * @return String object description
	 */
	public String getDescription()
	{
		// The description is read from the bundle on every call rather than cached like the name.
		return bundle.getString("NewDataMartGroupWizard.description.txt");
	} //getDescription
	
	
	//***************************************************************************
	/**
	 * Initialize the plugin.
	 */
	public void initPlugin()
	{
	} //initPlugin
  
	  
	//***************************************************************************  
	/**
	 * dispose of plugin resources.
	 */
	public void dispose()
	{
	} //dispose
	
	//***************************************************************************
	/**
	 * Get name of plugin.
	 * @return String name of plugin
	 */
	public String getName()
	{
		return m_name;
	} //getName
	
	
	//***************************************************************************
	/**
	 * Set name of plugin.
	 * @param name of plugin
	 */
	public void setName(String name)
	{
		m_name = name;
	} //setName
  
  
	//***************************************************************************
	/**
	 * initialize the wizard
	 * @param wizardDialog wizard dialog
	 * @param wizardModel wizard model instance
	 * @return boolean success
	 */
	public boolean initializeWizard(WAWizardDialog wizardDialog, WATransitionWizardModel wizardModel)
	{
		m_wizardDialog = wizardDialog;
		m_wizardModel = wizardModel;
      
		// Add the new group tab.
		ImageIcon tabImage = bundle.getImageIcon("NewGroupWizardTab.image");
		// The tab ID "NewDataMartGroupWizardtab2" must match the transition table and
		// getInitialTabName exactly.
		m_wizardDialog.addTab(bundle.getString("NewGroupWizardTab.Title.txt"), "NewDataMartGroupWizardtab2", 
			new NewGroupWizardTab(NewGroupWizardTab.GROUPTYPE_DATAMARTS), "gen_name_description.gif", tabImage, false);
				
	
		
      
		// -- Add the Summary Tab at the end of the wizard.
		tabImage = bundle.getImageIcon("NewGroupWizardTab.FinishTab.image");
		// The summary tab ID must match the transition target and getLastTabNames.
		m_wizardDialog.addTab(bundle.getString("FinishTab.Title.txt"), "NewDataMartGroupWizardtab3", 
			new com.ralnoro.workspace.visuals.WizardFinishTab(), "gen_summary.gif", tabImage, true);
      
		// Add the state transitions.
		String sTransitions[][] = 
		{ 
			{"NewDataMartGroupWizardtab2", "NEXT", "NewDataMartGroupWizardtab3"},
		};
      
		// A single NEXT step moves from the group tab to the summary tab.
		wizardModel.addTransitions(sTransitions);
      
		m_wizardModel = wizardModel;
      
		return true;
    } // initalizewizard
  
	//***************************************************************************
  	/**
  	 * Get the initial tab name
  	 * @return String initial tab name
  	 */
	public String getInitialTabName() { return "NewDataMartGroupWizardtab2"; }
  
  
	//***************************************************************************
	/**
	 * Get final tab names
	 * @return String array of final tab names
	 */
    public String[] getLastTabNames()
	{
		// A new array is returned on each call, so a caller changing it does not affect later
		// calls.
		String result[] = { "NewDataMartGroupWizardtab3" };
		return result;
	} //getLastTabName
  
  
	//**************************************************************************
	/**
  	 * Get plugin icon
  	 * @return Icon of plugin
  	 */
	public Icon getIcon()
	{
		return m_icon;
	} //getIcon
    
        
    //**************************************************************************
    /**
     * Get plugin tool tip
     * @return String ToolTip of plugin
     */
    public String getToolTip()
    {
    	return m_tooltip;
    } //getToolTip
    
    
    //**************************************************************************
    /**
     * Get plugin category
     * @return String category of plugin
     */
    public String getCategory()
    {
    	return m_category;
    } //getCategory
} // New dataMart group Wizard
