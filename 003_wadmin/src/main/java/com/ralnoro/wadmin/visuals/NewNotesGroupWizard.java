package com.ralnoro.wadmin.visuals;

import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Implements the new notes group wizard.
 *
 */

public class NewNotesGroupWizard implements NewObjectInterface {

	// The specific wizard used to create the new group.
	protected WAWizardDialog m_wizardDialog;
	
	/* Used to tell what next wizard tab to show */
	protected WATransitionWizardModel	m_wizardModel;

	/**
	 * These initializers read the static bundle declared below; static fields are set before any
	 * instance exists, so the order is valid. Each key is read once per instance.
	 */
	protected String			m_name=bundle.getString("NewNotesGroupWizard.pluginname.txt");	
	protected ImageIcon			m_icon=bundle.getImageIcon("NewNotesGroupWizard.icon.image");
	protected String			m_tooltip=bundle.getString("NewNotesGroupWizard.ToolTip.txt");
	protected String			m_category=bundle.getString("NewNotesGroupWizard.Category.txt");
	// Resources are shared with the group wizard.
	private static WAdminResource bundle = new WAdminResource(com.ralnoro.wadmin.visuals.NewGroupWizard.class);
	
	// Default constructor
	public NewNotesGroupWizard() {
	}

	// Returns the description of the plugin used in the about page.
	public String getDescription() {
		return bundle.getString("NewNotesGroupWizard.description.txt");
	}

	/**
	 * Initializes the plugin.
	 */
	public void initPlugin() {
	}

	/**
	 * Dispose of resources used by this plugin.
	 */
	public void dispose() {
	}

	/**
	 * Return the name of the plugin which appears at the top of the plugin
	 * properties panel.
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * Sets the name of the plugin.
	 */
	public void setName(String name) {
		// Replaces the name loaded from the bundle; getName returns the new value from then on.
		m_name = name;
	}

	/**
	 * Initialize wizard once plugin is activated.
	 */
	public boolean initializeWizard(WAWizardDialog wizardDlg,
			WATransitionWizardModel trans) {
		// Save the wizard in instance variable
		m_wizardDialog = wizardDlg;
		/* Save the transition model. */
		m_wizardModel=trans;
		
		/* Get the icon */
		// Add all the wizard tabs to the wizard.
		ImageIcon icon = bundle.getImageIcon("NewGroupWizardTab.image");
		// The tab name must match getInitialTabName and the transition source below. Only the
		// finish tab is added with true as the last argument.
		m_wizardDialog.addTab(bundle.getString("NewGroupWizardTab.Title.txt"),"NewNotesGroupWizardtab2",
				new NewGroupWizardTab(NewGroupWizardTab.GROUPTYPE_NOTES),
				"gen_name_description.gif",icon, false);

		ImageIcon feicon = bundle
				.getImageIcon("NewGroupWizardTab.FinishTab.image");
		// The tab name must match the transition target and getLastTabNames.
		m_wizardDialog.addTab(bundle.getString("FinishTab.Title.txt"), "NewNotesGroupWizardtab3",
				new WizardFinishTab(), "gen_summary.gif", feicon, true);

		// This is the only transition: NEXT on the name tab leads to the finish tab. Both names
		// must match the addTab calls exactly.
		trans.addTransitions(new String[][] { { "NewNotesGroupWizardtab2", "NEXT","NewNotesGroupWizardtab3" } });

		/* Save the model for future reference. */
		m_wizardModel = trans;
		// Always reports success; nothing above checks the tabs.
		return true;
	}

	// Return the first tab.
	public String getInitialTabName() {
		// Must equal the name given to the first addTab call.
		return "NewNotesGroupWizardtab2";
	}

	/**
	 * Return the last tab. It is the tab where the user presses the Finish
	 * button.
	 */
	public String[] getLastTabNames() {
		// Must equal the name given to the finish tab.
		return new String[] { "NewNotesGroupWizardtab3" };
	}

	/**
	 * Returns the Icon for the plugin.
	 */
	public Icon getIcon() {

		return m_icon;
	}

	/**
	 * Returns the tooltip text that appears when the mouse hovers over the
	 * plugin icon.
	 */
	public String getToolTip() {
		return m_tooltip;
	}

	/**
	 * Returns the folder name into which the plugin icon is added.
	 */
	public String getCategory() {
		return m_category;
	}
}
