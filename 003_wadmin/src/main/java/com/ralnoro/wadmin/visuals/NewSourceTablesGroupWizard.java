/*
 * Provides a two-step wizard plugin for creating a source tables group, using a NewGroupWizardTab
 * set to the source tables group type, then a finish tab. The tab IDs given to addTab, the single
 * NEXT transition and the getters for the initial and last tabs must all name the same two tabs.
 * Strings and icons are read from NewGroupWizard's resource.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class NewSourceTablesGroupWizard implements NewObjectInterface {

	protected WAWizardDialog     m_wizardDialog;
	protected WATransitionWizardModel  m_wizardModel;
	protected String             m_name;
	protected ImageIcon          m_icon;
	protected String             m_tooltip;
	protected String             m_category;
	private static WAdminResource bundle;


	public NewSourceTablesGroupWizard() {
		m_name = bundle.getString("NewSourceTablesGroupWizard.pluginname.txt");
		m_tooltip = bundle.getString("NewSourceTablesGroupWizard.ToolTip.txt");
		m_category= bundle.getString("NewSourceTablesGroupWizard.Category.txt");
		m_icon = bundle.getImageIcon("NewSourceTablesGroupWizard.icon.image");
	}

	/**
	 * Fetched from the bundle on each call, unlike the name and tooltip, which the constructor
	 * stores once.
	 */
	public String getDescription() {
		return bundle.getString("NewSourceTablesGroupWizard.description.txt"); 
	}

	public void initPlugin() {}

	public void dispose() {}

	public String getName( ) {
		return m_name;
	}

	/**
	 * Set the name of this plugin.
	 */
	public void setName( String name ) {
		m_name = name;
	}

	/**
	 * Registers the group tab as tab2 and the finish tab as tab3, then adds the one transition
	 * from tab2 to tab3. It always returns true.
	 */
	public boolean initializeWizard(WAWizardDialog wizard, WATransitionWizardModel model) {
		m_wizardDialog=wizard;
		m_wizardModel=model;

		ImageIcon iconRG = bundle.getImageIcon("NewGroupWizardTab.image");
		m_wizardDialog.addTab(bundle.getString("NewGroupWizardTab.Title.txt"),
				"NewSourceTablesGroupWizardtab2",
				new NewGroupWizardTab(NewGroupWizardTab.GROUPTYPE_SOURCETABLES),
				"gen_name_description.gif",
				iconRG,
				false );
		ImageIcon iconFinish = bundle.getImageIcon("NewGroupWizardTab.FinishTab.image");
		m_wizardDialog.addTab(bundle.getString("FinishTab.Title.txt"),
				"NewSourceTablesGroupWizardtab3",
				new WizardFinishTab(),
				"gen_summary.gif",
				iconFinish,
				true);

		m_wizardModel=model;

		// Add the wizard transistions
		m_wizardModel.addTransitions(new String[][]{ {"NewSourceTablesGroupWizardtab2", "NEXT", "NewSourceTablesGroupWizardtab3"} } );
		return( true );
	}

	public String getInitialTabName() {
		return( "NewSourceTablesGroupWizardtab2" );
	}

	public String[] getLastTabNames() {
		return( new String[]{ "NewSourceTablesGroupWizardtab3" } );
	}

	public Icon getIcon() {
		return( m_icon );
	}

	public String getToolTip() {
		return( m_tooltip );
	}

	public String getCategory() {
		return( m_category );
	}

	static  {
		// Initializes the bundle before the constructor can use it. Every
		// NewSourceTablesGroupWizard key must be present in NewGroupWizard's resources.
		bundle = new WAdminResource(NewGroupWizard.class);
	}
}
