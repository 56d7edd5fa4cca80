/*
 * Registers a two-step wizard that creates a group for jobs: a NewGroupWizardTab set to the jobs
 * group type, then a finish tab, linked by a single NEXT transition. Name, icon, tooltip and
 * category are read from the bundle when an instance is built; the remaining interface methods
 * return fixed tab ids or do nothing.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class NewJobsGroupWizard implements NewObjectInterface {

	protected WAWizardDialog m_wizardDialog;
	protected WATransitionWizardModel m_wizardModel;
	/**
	 * These initializers can read bundle because the static field is set when the class loads,
	 * before any instance exists.
	 */
	protected String m_name = bundle.getString("NewJobsGroupWizard.pluginname.txt");
	protected ImageIcon m_icon = bundle.getImageIcon("NewJobsGroupWizard.icon.image");
	protected String m_tooltip = bundle.getString("NewJobsGroupWizard.ToolTip.txt");
	protected String m_category = bundle.getString("NewJobsGroupWizard.Category.txt");

	/**
	 * Resource keys are looked up against NewGroupWizard rather than this class.
	 */
	private static WAdminResource bundle = new WAdminResource(
			NewGroupWizard.class);

	public NewJobsGroupWizard() {
	}

	public String getDescription() {
		return bundle.getString("NewJobsGroupWizard.description.txt");
	}

	public void initPlugin() {
	}

	/**
	 * dispose of the object
	 */
	public void dispose() {
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	/**
	 * The tab ids end in tab2 and tab3 though there are only two tabs; getInitialTabName,
	 * getLastTabNames and the transition table must use the same strings. The group tab is added
	 * with false as last argument, the finish tab with true. Returns true in every case.
	 */
	public boolean initializeWizard(WAWizardDialog wizardDialog,
			WATransitionWizardModel wizardModel) {
		m_wizardDialog = wizardDialog;
		m_wizardModel = wizardModel;

		// 1- Newgroupwizard tab
		ImageIcon image = bundle.getImageIcon("NewGroupWizardTab.image");
		m_wizardDialog.addTab(bundle.getString("NewGroupWizardTab.Title.txt"),
				"NewJobsGroupWizardtab2", new NewGroupWizardTab(NewGroupWizardTab.GROUPTYPE_JOBS),
				"gen_name_description.gif", image, false);

		// 2- finish tab
		image = bundle.getImageIcon("NewGroupWizardTab.FinishTab.image");
		m_wizardDialog.addTab(bundle.getString("FinishTab.Title.txt"), "NewJobsGroupWizardtab3", new WizardFinishTab(),
				"gen_summary.gif", image, true);

		String transitions[][] = {
				{ "NewJobsGroupWizardtab2", "NEXT", "NewJobsGroupWizardtab3" } };
		wizardModel.addTransitions(transitions);
		m_wizardModel = wizardModel;

		return true;
	}

	public String getInitialTabName() {
		return "NewJobsGroupWizardtab2";
	}

	public String[] getLastTabNames() {
		return new String[] { "NewJobsGroupWizardtab3" };
	}

	public Icon getIcon() {
		return m_icon;
	}

	public String getToolTip() {
		return m_tooltip;
	}

	public String getCategory() {
		return m_category;
	}

}
