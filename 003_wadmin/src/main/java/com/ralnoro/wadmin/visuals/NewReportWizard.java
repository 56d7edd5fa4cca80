/*
 * Provides a plugin that runs a three-step wizard for creating a Report: a general tab for name
 * and description, a location tab backed by a ReportPanel, and a finish tab. initializeWizard
 * registers the tabs under fixed IDs and chains them with NEXT transitions, and getInitialTabName
 * and getLastTabNames must return those same IDs. Both inner tabs work on one Report held in the
 * outer instance's m_report field, which the general tab creates on its first load. The tabs also
 * share data through the dialog's wizard data: they read OBJECTSTORE, and write GROUP and
 * NEWOBJECT.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStoreListener;
import com.ralnoro.metadata.Report;
import com.ralnoro.metadata.Tree;
import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.wadmin.plugins.TargetDesignerInterface;
import com.ralnoro.workspace.AbstractDesigner;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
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
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class NewReportWizard implements TargetDesignerInterface, NewObjectInterface {
	protected WAWizardDialog     m_wizardDialog;
	protected WATransitionWizardModel  m_wizardModel;
	/**
	 * Stays null until the general tab's first load creates it, so the other tabs must not read it
	 * before that load has run.
	 */
	protected Report             m_report;
	protected String             m_name;
	protected String             m_description;
	protected ImageIcon          m_icon;
	protected String             m_tooltip;
	protected String             m_category;
	/**
	 * Set by the static block, which runs at class initialization and so always before the
	 * constructor reads it.
	 */
	static WAdminResource  bundle;


	public NewReportWizard() {
		m_name = bundle.getString("NewReportWizard.Title.txt");
		m_description = bundle.getString("NewReportWizard.Description.txt");
		m_tooltip = bundle.getString("NewReportWizard.ToolTip.txt");
		m_category = bundle.getString("NewReportWizard.Category.txt");
		m_icon = bundle.getImageIcon("NewReportWizard.image");
	}
	static {
		bundle = new WAdminResource(NewReportWizard.class);
	}

	public String getDescription() {
		return m_description;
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
	 * Adds the general, location and finish tabs in that order, each under an ID that the
	 * transition table and the tab-name getters repeat, so renaming an ID means changing all three
	 * places.
	 */
	public boolean initializeWizard(WAWizardDialog wizard, WATransitionWizardModel model) {
		m_wizardDialog = wizard;
		m_wizardModel = model;
		m_wizardDialog.addTab(bundle.getString("NewReportWizard.GeneralTab.Title.txt"),
				 "NewReportWizardTab1",
				 new cReportGeneralWizardTab( this ),
				 "NewReportWizard.GeneralTab.image",
				 bundle.getImageIcon("NewReportWizard.GeneralTab.image"),
				 false );
		m_wizardDialog.addTab(bundle.getString("NewReportWizard.LocationTab.Title.txt"),
				 "NewReportWizardTab2",
				 new cReportLocationWizardTab( this ),
				 "NewReportWizard.LocationTab.image",
				 bundle.getImageIcon("NewReportWizard.LocationTab.image"),
				 true);
		m_wizardDialog.addTab(bundle.getString("FinishTab.Title.txt"),
				 "NewReportWizardTab3",
				 new WizardFinishTab(),
				 "NewReportWizard.FinishTab.image",
				 bundle.getImageIcon("NewReportWizard.FinishTab.image"),
				 true);
	
	
		// Only two transitions exist: Tab1 NEXT leads to Tab2, and Tab2 NEXT leads to Tab3. No
		// entry leaves Tab3, which getLastTabNames reports as the last tab.
		m_wizardModel.addTransitions(new String[][]{ {"NewReportWizardTab1", "NEXT", "NewReportWizardTab2"}, 
								     {"NewReportWizardTab2", "NEXT", "NewReportWizardTab3"}
		} );
	
		m_wizardModel = model;
		return( true );
	}

	public String getInitialTabName() {
		return( "NewReportWizardTab1" );
	}

	public String[] getLastTabNames() {
		return( new String[]{ "NewReportWizardTab3" } );
	}

	public Icon getIcon() {
		return( m_icon );
	}

	public String getToolTip() {
		return( m_tooltip );
	}

	public String getCategory() {
		return m_category;
	}
	/**
	 * Edits the shared report's name and description, and puts the report into a default Reports
	 * group. It also listens to the wizard's object store so that it can refresh its panel.
	 */
	static class cReportGeneralWizardTab extends WsDescriptionWizardTab implements MdStoreListener {
		protected WAGeneralPanel m_generalPanel;
		protected JButton m_additionalBtn;
		final NewReportWizard wizard;

		public cReportGeneralWizardTab(final NewReportWizard newreportwizard) {
			super(NewReportWizard.bundle.getString("NewReportWizard.GeneralTab.Description.txt"));
			wizard = newreportwizard;
			_initialize();
		}

		/**
		 * With false it loads the report into the panel, creating the report first if needed. With
		 * true it hands the report to the dialog as the master and new object.
		 */
		public boolean doDataExchange(boolean tocontrols) throws MdException {
			WAWizardDialog wizarddialog = (WAWizardDialog)getTopLevelAncestor();
			if(tocontrols == false) {
				MdObjectStore mdobjectstore = (MdObjectStore)wizarddialog.getWizardData("OBJECTSTORE");
				// Removing before adding keeps a second visit to this tab from registering the
				// listener twice.
				mdobjectstore.removeMdStoreListener(this);
				mdobjectstore.addMdStoreListener(this);
				if(wizard.m_report == null) {
					CMetadata cmetadata = Workspace.getWorkspace().getDefaultRepository();
					// The last argument is characters 9 to 16 of the default repository's FQID, so
					// an FQID shorter than 17 characters makes substring throw before any report
					// exists.
					wizard.m_report = (Report)MdObjectFactory.createComplexMetadataObject(mdobjectstore, "", "Report", cmetadata.getFQID().substring(9, 17));
					wizard.m_report.setName(NewReportWizard.bundle.getString("NewReportWizard.DefaultReportName.txt"));
				}
				m_generalPanel.setMetadataObject(wizard.m_report);
				m_generalPanel.doDataExchange(tocontrols);
			} else {
				// This branch assumes the report was already created by an earlier load with
				// false. Otherwise wizard.m_report is null here.
				wizarddialog.fixupID(wizard.m_report);
				wizarddialog.setMasterObject(wizard.m_report);
				if(wizarddialog.getWizardData("GROUP") != null) {
					Tree tree = (Tree)wizarddialog.getWizardData("GROUP");
					// validateData has usually added this same tree already, so the contains check
					// stops the report from listing the group twice.
					if(!wizard.m_report.getTrees().contains(tree))
						wizard.m_report.getTrees().add(tree);
				}
				// Publishes the finished report under NEWOBJECT for whoever reads the dialog's
				// wizard data after this tab.
				wizarddialog.addWizardData("NEWOBJECT", wizard.m_report);
			}
			return true;
		}
		public void _initialize() {
			setLayout(new GridBagLayout());
			m_generalPanel = new WAGeneralPanel(NewReportWizard.bundle.getString("WAGeneralPropertyTab.Title.txt"), false, false, false);
			m_generalPanel.setPreferredSize(new Dimension(200, 100));
			add(m_generalPanel, new GridBagConstraints(0, 0, 3, 2, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			m_additionalBtn = new JButton(NewReportWizard.bundle.getString("TDInfoTab.AdditionalProp.txt"));
			m_additionalBtn.setMnemonic(NewReportWizard.bundle.getString("TDInfoTab.AdditionalProp.mnem").charAt(0));
			m_additionalBtn.setToolTipText(NewReportWizard.bundle.getString("TDInfoTab.AdditionalProp.Tooltip.txt"));
			// Opens a modal property dialog on a copy of the report, built in a new object store
			// that is derived from the report's own store.
			m_additionalBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionevent) {
					MdObjectStore mdobjectstore = MdObjectFactory.createObjectStore(wizard.m_report.getObjectStore());
					WAPropertyDialog wapropertydialog = new WAPropertyDialog(Workspace.getWorkspace(), NewReportWizard.bundle.getString("TDInfoTab.AdditionalProp.txt"), true);
					try {
						// Pushes the panel's current text into the report first, so the copy below
						// takes the name just typed rather than the last saved one.
						m_generalPanel.doDataExchange(true);
					} catch(MdException mdexception) {
						MessageUtil.displayMetadataExceptionMessage(mdexception, "Accessing");
					}
					// The copy keeps the original's name, type and id. The four tabs below edit
					// this copy, not wizard.m_report.
					Report report1 = (Report)MdObjectFactory.createComplexMetadataObject(mdobjectstore, wizard.m_report.getObjectStore(), wizard.m_report.getName(), wizard.m_report.getCMetadataType(), wizard.m_report.getId());
					wapropertydialog.setMetadataObject(report1);
					wapropertydialog.addTab(NewReportWizard.bundle.getString("Mapping.Tabgroup.General.txt"), new WAGeneralPropertyTab(report1));
					wapropertydialog.addTab(NewReportWizard.bundle.getString("Mapping.Tabgroup.Notes.txt"), new WANotesPropertyTab(report1));
					wapropertydialog.addTab(NewReportWizard.bundle.getString("Mapping.Tabgroup.ExtendedAttributes.txt"), new WAExtAttrPropertyTab(report1));
					wapropertydialog.addTab(NewReportWizard.bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(report1));
					wapropertydialog.show();
				}

			});
			// Placed at column 2, row 5 with a 10-pixel top inset, so it sits right-aligned below
			// the general panel, which spans rows 0 to 1.
			add(m_additionalBtn, new GridBagConstraints(2, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		}

		/**
		 * Returns false when the panel rejects its input or a metadata error, shown to the user,
		 * stops copying it into the report.
		 */
		public boolean validateData() {
			boolean flag = m_generalPanel.validateData();
			if(flag == false)
				return flag;
			try {
				WAWizardDialog wawizarddialog = (WAWizardDialog)getTopLevelAncestor();
				// Looks up the default group named Reports in the wizard's store. Storing it as
				// GROUP lets doDataExchange add it again only if it is missing.
				Tree tree = AbstractDesigner.getDefaultGroup((MdObjectStore)wawizarddialog.getWizardData("OBJECTSTORE"), Workspace.getWorkspace().getDefaultRepository(), "Reports");
				wawizarddialog.addWizardData("GROUP", tree);
				wizard.m_report.getTrees().add(tree);
				m_generalPanel.doDataExchange(true);
			} catch(MdException mdexception) {
				MessageUtil.displayMetadataExceptionMessage(mdexception, "Accessing");
				return false;
			}
			return true;
		}

		/**
		 * Builds, for example, the intro text, a blank line, then "Name:  Sales" and "Desc:
		 * <description>", each as label, two spaces and value, ending with a blank line.
		 */
		public String createFinishString() {
			StringBuffer stringbuffer = new StringBuffer();
			stringbuffer.append(NewReportWizard.bundle.getString("NewReportWizard.GeneralTab.FinishString.Intro.txt")).append("\n\n");
			stringbuffer.append(NewReportWizard.bundle.getString("NewReportWizard.GeneralTab.FinishString.Name.txt")).append("  ").append(wizard.m_report.getName()).
			append("\n");
			stringbuffer.append(NewReportWizard.bundle.getString("NewReportWizard.GeneralTab.FinishString.Desc.txt")).append("  ").append(wizard.m_report.getDesc()).append("\n\n");
			return stringbuffer.toString();
		}

		public void MdObjectsAdded(MdEvent mdevent, List list) {}

		public void MdObjectsRemoved(MdEvent mdevent, List list) {}

		/**
		 * Any modification event from the wizard's store reloads the panel from the report. An
		 * error is shown to the user and not rethrown.
		 */
		public void MdObjectsModified(MdEvent mdevent, List list) {
			try {
				m_generalPanel.doDataExchange(false);
			} catch(MdException mdexception) {
				MessageUtil.displayMetadataExceptionMessage(mdexception, "Accessing");
			}
		}
	}
	/**
	 * Lets the user set the report's type and location through a ReportPanel bound to the shared
	 * report.
	 */
	static class cReportLocationWizardTab extends WsDescriptionWizardTab {

		protected ReportPanel m_pnlReport;
		private final NewReportWizard wizard;
		public cReportLocationWizardTab(final NewReportWizard newreportwizard) {
			super(NewReportWizard.bundle.getString("NewReportWizard.LocationTab.Description.txt"));
			wizard = newreportwizard;
			_initialize();
		}

		public void _initialize() {
			m_pnlReport = new ReportPanel();
			setLayout(new GridBagLayout());
			add(m_pnlReport, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}

		/**
		 * With true it copies the panel into the report and sets the report as master. With false
		 * it binds and loads the panel. It always returns true.
		 */
		public boolean doDataExchange( boolean bTo ) throws MdException {
			WAWizardDialog dlg = (WAWizardDialog) this.getTopLevelAncestor();
			if(bTo) {
				m_pnlReport.doDataExchange( true );
				dlg.setMasterObject(wizard.m_report);
			} else {
				try {
					m_pnlReport.setMetadataObject( wizard.m_report );
					m_pnlReport.doDataExchange( false );
				} catch ( Exception ex ) {
					ex.printStackTrace();
				}
			}
			return( true );
		}

		public boolean validateData() {
			return( m_pnlReport.validateData() );
		}

		public String createFinishString() {

			StringBuffer str = new StringBuffer( );
			// Produces a type line and a location line, each as label, two spaces and value. The
			// object info follows directly, with no separator of its own.
			str.append(NewReportWizard.bundle.getString("NewReportWizard.LocationTab.FinishString.Type.txt") ).append(  "  ").
			append( m_pnlReport.getReportType() ).append( "\n" );
			str.append(NewReportWizard.bundle.getString("NewReportWizard.LocationTab.FinishString.Location.txt") ).append(  "  ").
			append(  m_pnlReport.getReportObjectType() ).append( "\n" ).
			append( m_pnlReport.getReportObjectInfo() );
			return( str.toString() );
		}


	}
}
