package com.ralnoro.wadmin.visuals;

import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This Wizard is used by the corresponding plugin
 * for creating a new document.
 */
public class NewDocumentWizard implements NewObjectInterface
{
	protected WAWizardDialog m_wizardDialog;
	protected WATransitionWizardModel m_wizardModel;
      
 	protected String m_name = bundle.getString("NewDocumentWizard.pluginname.txt");
	protected ImageIcon m_icon = bundle.getImageIcon("NewDocumentWizard.icon.image");
	protected String m_tooltip = bundle.getString("NewDocumentWizard.ToolTip.txt");
	/**
	 * The category is left empty rather than read from the bundle.
	 */
	protected String m_category = "";
      
	private static WAdminResource bundle =
      new WAdminResource(NewDocumentWizard.class);
	
	//**************************************************************************
	/**
	 * Get new document description
	 * @return String description of document
	 */
	public String getDescription()
	{
		return bundle.getString("NewDocumentWizard.description.txt");
	} //getDescription
	
	
	//**************************************************************************
	/**
	 * initialize plugin
	 */
	public void initPlugin(){;} //initPlugin
	
	
	//**************************************************************************
	/**
	 * release all resources.
	 */
	public void dispose(){} //dispose
	
	
	//**************************************************************************
	/**
	 * Get plugin name
	 * @return String plugin name
	 */
	public String getName()
	{
		return m_name;
	} //getName
	
	
	//**************************************************************************
	/**
	 * Set plugin name
	 * @param name plugin name
	 */
	public void setName(String name)
	{
		m_name = name;
	} //setName
    
	
	//**************************************************************************
	/**
	 * initialize the wizard
	 * @param wizardDialog wizard dialog
	 * @param wizardModel wizard model instance
	 * @return boolean success
	 */
	public boolean initializeWizard(WAWizardDialog wizardDialog,
		WATransitionWizardModel wizardModel)
    {
		m_wizardDialog = wizardDialog;
		m_wizardModel = wizardModel;

		// --
		//  Insert entrance tab  (Name and Description)
		ImageIcon tabImage = bundle.getImageIcon("NewDocumentWizardTab1.image");
		// Tab IDs are labels, not positions. The sequence runs tab2, tab4, GroupingTab, tab5, and
		// no "NewDocWizardtab3" exists.
		m_wizardDialog.addTab(bundle.getString("NewDocumentWizardTab.Title.txt"), "NewDocWizardtab2",
			new NewDocumentWizardTab(),"wa_document_info.gif", tabImage, true);
		//New Note/Doc. and Attach Items Tab
		tabImage = bundle.getImageIcon("NewDocumentWizardTab2.image");
		// This ID is both the target of the first transition and the source of the second.
		m_wizardDialog.addTab(bundle.getString("NewNoteDocAttachWizardTab.Title.txt"), "NewDocWizardtab4",
			new NewNoteDocAttachWizardTab(),"gen_attach_items.gif", tabImage, true);
		//Target location tab.
		tabImage = bundle.getImageIcon("gen_target_location.image");
		// "GroupingTab" must match the transition table exactly, or the wizard cannot move into or
		// out of this tab.
		m_wizardDialog.addTab(bundle.getString("GroupWizardTab.Title.txt"), "GroupingTab", new GroupWizardTab(), "gen_target_location.gif", tabImage, true);
		// -- Add the Summary Tab at the end of the wizard.
		tabImage = bundle.getImageIcon("NewDocumentWizardTab3.image");
		m_wizardDialog.addTab(bundle.getString("FinishTab.Title.txt"), "NewDocWizardtab5",
			new com.ralnoro.workspace.visuals.WizardFinishTab(), "gen_summary.gif", tabImage, true);

		// Add the state transitions.
		String sTransitions[][] = 
		{ 
			{"NewDocWizardtab2", "NEXT", "NewDocWizardtab4"},
			{"NewDocWizardtab4", "NEXT", "GroupingTab"},
			{"GroupingTab", "NEXT", "NewDocWizardtab5"},
		};

		// The three NEXT steps chain the tabs in the order they were added, ending on the summary
		// tab.
		wizardModel.addTransitions(sTransitions);

		m_wizardModel = wizardModel;

		return true;
    } //initializeWizard
	
	
	//**************************************************************************
	/**
	 * Get initial tab name (the name of the tab to start on)
	 * @return String initial tab name
	 */
	public String getInitialTabName()
	{
		// This must be the source of the first transition, or the wizard would start on a tab with
		// no way forward.
		return "NewDocWizardtab2";
	} //getInitialTabName
	
	
    //**************************************************************************
	/**
	 * Get final tabs.
	 * @return String array of final tabs
	 */
	public String[] getLastTabNames()
	{
		// This must be the final transition target, which is the summary tab added last.
		String result[] = { "NewDocWizardtab5" };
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
	} // getIcon
	    
	    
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
} // NewDocumentWizard
