/*
 * Registers a four-step wizard that creates a new Job metadata object: a name and description tab,
 * an output-table selection tab, a grouping tab and a finish tab, linked by NEXT transitions in
 * that order. The wizard instance holds the Job being built in m_job, which the static inner tab
 * classes reach through their wizard field. Tabs pass data through the dialog's wizard-data map.
 * The first tab creates the Job in the OBJECTSTORE store when shown and publishes it as JOBOBJECT
 * and NEWOBJECT when left. The table tab then reads NEWOBJECT and stores the chosen tables under
 * NJWOUTPUTTABLES, so it relies on the first tab having been left first.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStoreListener;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertySet;
import com.ralnoro.metadata.PropertyType;
import com.ralnoro.metadata.Tree;
import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.workspace.AbstractDesigner;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;
import com.ralnoro.workspace.visuals.WAGeneralPanel;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WizardFinishTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class NewJobWizard implements NewObjectInterface {
	
	protected WAWizardDialog   m_wizardDialog;
	protected WATransitionWizardModel m_wizardModel;
	protected String					 m_name;      // name of the plugin
	protected ImageIcon						 m_icon;
	protected String 					 m_tooltip;
	protected String 					 m_category;
	
	/**
	 * Static so the static inner tab classes can read their texts and icons from the same bundle
	 * without a wizard instance.
	 */
	protected static WAdminResource bundle = new WAdminResource(NewJobWizard.class);
	
	/**
	 * Stays null until the first tab is shown, which creates it once; later showings reuse the
	 * same object, so entered values survive going back and forth between tabs.
	 */
	protected Job m_job = null;	

	/**
	 * Reads the plugin's display name, icon, tooltip and category once from the bundle; setName
	 * can later replace the name.
	 */
	public NewJobWizard() {
		m_name = bundle.getString("NewJobWizard.pluginname.txt");
		m_icon = bundle.getImageIcon("NewJobWizard.image");
		m_tooltip  = bundle.getString("NewJobWizard.ToolTip.txt");
		m_category = bundle.getString("NewJobWizard.Category.txt");		
	}

	public String getDescription() {
		return bundle.getString("NewJobWizard.description.txt");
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
	 * Adds the tabs under internal ids that the transition table, getInitialTabName and
	 * getLastTabNames also use, so an id can only be changed in all of them together. Returns true
	 * in every case.
	 */
	public boolean initializeWizard(WAWizardDialog wizardDialog,
			WATransitionWizardModel wizardModel) {
		m_wizardDialog = wizardDialog;
		m_wizardModel = wizardModel;

		GroupWizardTab tab;
		ImageIcon img;

		// 1 - Job Name
		img = bundle.getImageIcon("NewJobWizard.StartTab.image");
		// The first two tabs receive this wizard so they share its m_job.
		m_wizardDialog.addTab(bundle
				.getString("NewJobWizardTab1.Title.txt"),
				"NewJobWizardtab1", new cJobGeneralWizardTab(this),
				"starttab.gif", img, true);

		// 2- Select output tables
		img = bundle.getImageIcon("NewJobWizard.TableSelectionTab.image");
		m_wizardDialog.addTab(bundle.getString("NewJobWizardTab2.Title.txt"),
				"NewJobWizardtab2",
				new cSelectOutputTablesWizardTab(this),
				"tableselectiontab.image", img, true);

		// 3- Group
		img = bundle.getImageIcon("gen_target_location.image");		
		tab = new GroupWizardTab();
		m_wizardDialog.addTab(bundle.getString("GroupWizardTab.Title.txt"),
				"GroupingTab", tab, "gen_target_location.gif", img, true);			

		
		// 4- Finish
		img = bundle.getImageIcon("SourceDesigner.FinishTab.image");
		// The finish tab's id is NewJobWizardtab3 although it is the fourth tab; getLastTabNames
		// returns this same id.
		m_wizardDialog.addTab(bundle.getString("FinishTab.Title.txt"), "NewJobWizardtab3", new WizardFinishTab(), "warehouse_w6.gif", img, true);
		
		// Each row is {from tab, action, to tab}; only forward NEXT moves are listed, giving the
		// linear order tab1, tab2, grouping, finish.
		String transitions[][] = { { "NewJobWizardtab1", "NEXT", "NewJobWizardtab2" },
				{ "NewJobWizardtab2", "NEXT", "GroupingTab"}, 
				{ "GroupingTab", "NEXT", "NewJobWizardtab3"} };
		wizardModel.addTransitions(transitions);
		m_wizardModel = wizardModel;
		return true;
	}

	public String getInitialTabName() {
		return "NewJobWizardtab1";
	}

	public String[] getLastTabNames() {
		return new String[] { "NewJobWizardtab3" };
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

	/**
	 * First tab: edits the new Job's name and description through a general panel, and listens to
	 * the object store while it is shown.
	 */
	static class cJobGeneralWizardTab extends WsDescriptionWizardTab implements
			MdStoreListener {
		protected WAGeneralPanel m_generalPanel;
		protected JButton m_additionalBtn;  // Add additional properties.
		/**
		 * Gives the static inner class access to the wizard's shared m_job.
		 */
		final NewJobWizard wizard;
		public cJobGeneralWizardTab(NewJobWizard wiz) {
			super(bundle
					.getString("cJobGeneralWizardTab.Description.txt"));
			wizard = wiz;
			_initialize();
			setHelpProduct("wdb");
			setHelpTopic("newjobwiz_1");			
		}

		/**
		 * Called with fromGUI false to fill the tab and true to read it back. On entry it creates
		 * the Job if needed; on exit it stops listening, fixes up the Job's ID, makes it the
		 * dialog's master object, links it to the chosen group and publishes it for later tabs.
		 * Returns true; failures surface as MdException.
		 */
		public boolean doDataExchange(boolean fromGUI) throws MdException {
			// The dialog is found as the top-level ancestor, so the tab must already sit inside
			// the wizard dialog when this runs.
			WAWizardDialog dialog = (WAWizardDialog) getTopLevelAncestor();
			if (!fromGUI) {
		        MdObjectStore store = (MdObjectStore) dialog.getWizardData("OBJECTSTORE");
		        
		        // Listen for changes to the object store so we can update the UI as
		        // necessary. Only listen when the tab is shown.
		        store.removeMdStoreListener(this);
		        store.addMdStoreListener(this);
		        
		
				// if job is null
				if (wizard.m_job == null ) {
					CMetadata repository = Workspace.getWorkspace()
							.getDefaultRepository();
					// The new Job gets an empty ID and, as last argument, characters 9 to 16 of
					// the default repository's FQID; the MACROS objects below use the same slice.
					wizard.m_job = (Job) MdObjectFactory
							.createComplexMetadataObject(store, "",
									"Job", repository.getFQID()
											.substring(9, 17));
					// The default name from the bundle is passed through getUniqueNameForType for
					// type Job, so several new jobs do not all receive the same default name.
					wizard.m_job.setName(WsMetadataNameUtil
							.getUniqueNameForType(
									"Job",
									bundle
											.getString("cJobGeneralWizardTab.DefaultJobName.txt")));
					wizard.m_job.setIsActive(1);

					// Look at app defaults for per-macros.
					boolean bEnablePM = Workspace.getWorkspace().getAppDefaultsFile()
							.getPropertyBoolean("Workspace.EnableMacroVariables", false);
					
					// Only when the application defaults enable Workspace.EnableMacroVariables
					// (false if absent) does the Job get an OPTIONS property set holding a MACROS
					// property with default value YES.
					if (bEnablePM) {
						// Add a MACROS property.
						PropertySet ps = (PropertySet) MdObjectFactory				
							.createComplexMetadataObject(store, "",
									"PropertySet", repository.getFQID()
											.substring(9, 17));
						Property p = (Property) MdObjectFactory				
							.createComplexMetadataObject(store, "",
									"Property", repository.getFQID()
											.substring(9, 17));
						PropertyType pt = (PropertyType) MdObjectFactory				
							.createComplexMetadataObject(store, "",
									"PropertyType", repository.getFQID()
											.substring(9, 17));
						pt.setName("PropType");
						pt.setSQLType("12");  // String
						p.setName("MACROS");
						p.setPropertyName("MACROS");
						p.setDefaultValue("YES");
						// These links form a chain: the property's type is pt, the property
						// belongs to set ps, and ps is owned by the Job, which attaches all three
						// new objects to it.
						p.setOwningType(pt);
						p.setAssociatedObject(ps);

						ps.setName("OPTIONS");
						ps.setSetRole("OPTIONS");
						ps.setOwningObject(wizard.m_job);						
					}
					
				}
				// Runs on every showing, also when the Job already existed from an earlier visit,
				// so the panel always shows the Job's current values.
				m_generalPanel.setMetadataObject(wizard.m_job);
				m_generalPanel.doDataExchange(false);
			}
			else {
				((MdObjectStore) dialog.getWizardData("OBJECTSTORE")).removeMdStoreListener(this);
				// fixup ID before setting master object
				dialog.fixupID(wizard.m_job);
				dialog.setMasterObject(wizard.m_job);

				// see if we need to link the new job to a group
				if (dialog.getWizardData("GROUP") != null) {
					// The group comes from the caller or from validateData, which proposes the
					// default Jobs group when none is set.
					Tree parent = (Tree) dialog.getWizardData("GROUP");
					wizard.m_job.getTrees().add(parent);
				}
				// Both keys point to the same Job; the output-table tab reads NEWOBJECT to set its
				// master object.
				dialog.addWizardData("JOBOBJECT", wizard.m_job);
				dialog.addWizardData("NEWOBJECT", wizard.m_job);				
			}
			return (true);
		}

		/**
		 * The general panel fills the top cells; the additional-properties button sits at column
		 * 2, row 5, aligned right with a 10-pixel top gap.
		 */
		public void _initialize() {

			setLayout(new GridBagLayout());

			m_generalPanel = new WAGeneralPanel(bundle
					.getString("WAGeneralPropertyTab.Title.txt"), false,
					false, false);
			m_generalPanel.setPreferredSize(new Dimension(200, 100));
			add(m_generalPanel, new GridBagConstraints(0, 0, 3, 2, 1, 1,
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
			
			// add button on side bar
			m_additionalBtn = new JButton(bundle.getString("TDInfoTab.AdditionalProp.txt"));
			m_additionalBtn.setMnemonic(bundle.getString("TDInfoTab.AdditionalProp.mnem").charAt(0));
			m_additionalBtn.setToolTipText(bundle.getString("TDInfoTab.AdditionalProp.Tooltip.txt"));
			m_additionalBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {					
					// Opens a property dialog on a Job created in a new object store built from
					// the Job's store, with the same name, type and ID, after first pulling the
					// panel's current values into the Job so that object gets the entered name.
					MdObjectStore mdStore = MdObjectFactory.createObjectStore(wizard.m_job.getObjectStore());
					WAPropertyDialog propDlg = new WAPropertyDialog(Workspace
							.getWorkspace(),bundle.getString("TDInfoTab.AdditionalProp.Dialog.Title.txt"), true);

					// set a new job in the dialog
					try {
						// An error here is shown but does not stop the dialog from opening, so the
						// Job keeps its earlier name.
						m_generalPanel.doDataExchange(true);
					} catch (MdException e) {
						MessageUtil.displayMetadataExceptionMessage(e,
								"Accessing");								
					}
					Job job = (Job) MdObjectFactory.createComplexMetadataObject(mdStore, 
							wizard.m_job.getObjectStore(),
							wizard.m_job.getName(),
							wizard.m_job.getCMetadataType(),
							wizard.m_job.getId());
					propDlg.setMetadataObject(job);

					propDlg.addTab(bundle.getString("Mapping.Tabgroup.General.txt"), 
							new WAGeneralPropertyTab(job));

					propDlg.addTab(bundle.getString("Mapping.Tabgroup.Notes.txt"), 
							new WANotesPropertyTab(job));

					propDlg.addTab(bundle.getString("Mapping.Tabgroup.ExtendedAttributes.txt"),
							new WAExtAttrPropertyTab(job));

					propDlg.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"),
							new WsGenericGeneralPropertyTab(job));

					propDlg.show();
				}
			});
			add(m_additionalBtn, new GridBagConstraints(2, 5, 1, 1, 0, 0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(10, 0, 0, 0), 0, 0));			


		}

		/**
		 * A metadata error here is shown to the user and makes the tab invalid, as does the
		 * general panel's own validation.
		 */
		public boolean validateData() {
			boolean bValid = m_generalPanel.validateData();
			if (bValid) {

				try {
					// Runs only when the panel's own checks pass, so the group is chosen and the
					// name stored only for valid input.
					WAWizardDialog dialog = (WAWizardDialog) getTopLevelAncestor();
					MdObjectStore os = (MdObjectStore) 
						dialog.getWizardData("OBJECTSTORE");

					// with no group given by the caller, the Jobs group is proposed
					if (dialog.getWizardData("GROUP") == null)
						dialog.addWizardData("GROUP", AbstractDesigner.getDefaultGroup(os,
								Workspace.getWorkspace().getDefaultRepository(),
								"Jobs"));
					m_generalPanel.doDataExchange(true); // extract job name
				} catch (MdException e) {
					MessageUtil.displayMetadataExceptionMessage(e,
							"Accessing");
					bValid = false;
				}
			}
			return bValid;
		}

		/**
		 * Builds the summary from the dialog's repository name and the group name, using Ungrouped
		 * when no group is set, and ends it with a blank line.
		 */
		public String createFinishString() {
			WAWizardDialog dlg = (WAWizardDialog)getTopLevelAncestor();
			CMetadata repository = (CMetadata)dlg.getWizardData("REPOSITORY");
			Tree group  = (Tree)dlg.getWizardData("GROUP");
			String groupName = "Ungrouped";
			if (group != null ) {
			    groupName = group.getName();			    
			}
			String finishStr = bundle.messageString("NewJobWizardTab.finishinfo.txt", 
					repository.getName(), 
					groupName);
	        finishStr = finishStr + "\n" + "\n";			
			return finishStr;
		}

		public void MdObjectsAdded(MdEvent event, List objects) {
		}

		/**
		 * Any change reported by the store reloads the panel from the Job; errors are shown rather
		 * than thrown, since this runs as a listener callback.
		 */
		public void MdObjectsModified(MdEvent event, List objects) {
	        try {
				m_generalPanel.doDataExchange(false);
			} catch (MdException e) {
				MessageUtil.displayMetadataExceptionMessage(e,
						"Accessing");  
			}
		}

		public void MdObjectsRemoved(MdEvent event, List objects) {
		}
	}

	/**
	 * Second tab: lets the user pick PhysicalTable objects from the default repository and hands
	 * them on as the job's output tables.
	 */
	protected static class cSelectOutputTablesWizardTab extends
			WsDescriptionWizardTab {
		protected ObjectsSelectorPanel m_objectsSelector;
		private final NewJobWizard wizard;

		public cSelectOutputTablesWizardTab(NewJobWizard wiz) {
			super(
					bundle.getString("cSelectOutputTablesWizardTab.Description.txt"));
			wizard = wiz;			
			_initialize();
			setHelpProduct("wdb");
			setHelpTopic("newjobwiz_2");
		}

		/**
		 * The selector shows only the default repository, expanded and limited to PhysicalTable,
		 * plus an inventory node listing all tables.
		 */
		public void _initialize() {

			List repositories = new ArrayList();
			repositories.add(Workspace.getWorkspace().getDefaultRepository());
			m_objectsSelector = new ObjectsSelectorPanel("PhysicalTable");
			m_objectsSelector.setRepositoriesToShow(repositories);
			m_objectsSelector.setExpandRepositoryNodes(true);
			m_objectsSelector.setTypesToShow(new String[] { "PhysicalTable" });
			m_objectsSelector.addInventoryNode(bundle
					.getString("NewJobWizard.AllTables.Title.txt"),
					"PhysicalTable");

			setLayout(new GridBagLayout());
			add(m_objectsSelector, new GridBagConstraints(0, 0, 3, 3, 1.0, 1.0,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}

		/**
		 * The selector returns objects into the dialog's shared store. When reading from the GUI
		 * it sets the master object to the Job the first tab published; NJWOUTPUTTABLES is written
		 * only if at least one table is chosen, so an empty selection leaves any earlier list in
		 * place.
		 */
		public boolean doDataExchange(boolean fromGUI) throws MdException {
			WAWizardDialog dialog = (WAWizardDialog) this.getTopLevelAncestor();
			MdObjectStore store = (MdObjectStore) dialog.getWizardData("OBJECTSTORE");
			m_objectsSelector.setReturnedObjectsStore(store); 			
			m_objectsSelector.doDataExchange(fromGUI);
			if (fromGUI) {
				ArrayList dataTables = (ArrayList) m_objectsSelector
						.getSelectedObjects();
		       Job m_job = (Job)dialog.getWizardData("NEWOBJECT");
		       dialog.setMasterObject(m_job);
		       
               CMetadata mdRepository = (CMetadata) dialog.getWizardData("REPOSITORY");
               // hand the selected tables to the wizard as its output tables
               if(dataTables.size() > 0)
               {
                   dialog.addWizardData("NJWOUTPUTTABLES",dataTables);		            
               }

			}
			return true;
		}

		public boolean validateData() {
			return m_objectsSelector.validateData();
		}

		/**
		 * Reads the selection before moving on; if that throws, super.onNext is skipped so the
		 * wizard stays on this tab, and metadata errors are shown to the user.
		 */
		public void onNext() {
			try {
				m_objectsSelector.doDataExchange(true);
				super.onNext();
			} catch (Exception e) {
				e.printStackTrace();
				if (e instanceof MdException)
					MessageUtil.displayMetadataExceptionMessage((MdException) e,
							"Accessing");
			}
		}

		public void saveSettingsAndCleanUp() {
			m_objectsSelector.saveSettingsAndCleanUp();
		}

		/**
		 * returns the names of the selected tables, separated by commas
		 */
		public String createFinishString() {
			// Example: tables A, B and C give "A, B, C"; no selection gives an empty string.
			StringBuffer returnString = new StringBuffer();

			Object[] dataTableArray = ((ArrayList) m_objectsSelector
					.getSelectedObjects()).toArray();
			String tableName;
			for (int i = 0; i < dataTableArray.length; i++) {
				tableName = ((DataTable) dataTableArray[i]).getName();
				// Only the last name gets no trailing separator.
				if (i == dataTableArray.length - 1) {
					returnString = returnString.append(tableName);
				} else {
					tableName = tableName + ", ";
					returnString = returnString.append(tableName);
				}
			}

			return returnString.toString();

		}

	}

}
