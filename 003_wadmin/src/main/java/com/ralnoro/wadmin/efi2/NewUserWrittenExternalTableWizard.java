/*
 * Builds the wizard that creates a new user-written external table. It has no file location or
 * format page, so the chain starts on the user-written page and runs through columns, group,
 * general and finish. initializeWizard creates an empty ExternalTable in the dialog's object store
 * and shares one ExternalTableDataModel between the first two pages. The dialog must hold
 * "OBJECTSTORE" and "REPOSITORY" wizard data before the call. The other methods give the plugin's
 * name, category, description and icon.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.wadmin.visuals.GroupWizardTab;
import com.ralnoro.wadmin.visuals.SASImporter;
import com.ralnoro.wadmin.visuals.WAGeneralWizardPanel;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class NewUserWrittenExternalTableWizard extends SASImporter
                                               implements NewObjectInterface {
    /**
     * Looks up every title, description, category and name string in this class.
     */
    private WAdminResource bundle = new WAdminResource(NewUserWrittenExternalTableWizard.class);

    /**
     * These names serve both as tab names in addTab and as states in the transition table, so the
     * two must stay identical.
     */
    private static final String UserWrittenPanel = "UserWrittenPanel";
    private static final String ColumnsPanel = "ColumnDefinitionsPanel";
    private static final String GroupSelectorPanel = "GroupSelectorPanel";
    private static final String GeneralPanel = "GeneralPanel";
    private static final String FinishPanel = "FinishPanel";
    /**
     * Set only after all pages and transitions are registered; if anything throws first, it stays
     * false.
     */
    private boolean m_bInitialized = false;
    
	public boolean initializeWizard(WAWizardDialog wizardDialog, WATransitionWizardModel wizardModel) {
        // A repeat call returns true at once and adds nothing.
        if (m_bInitialized)
            return true;
        
        MdObjectFactory mdObjectFactory = Workspace.getWorkspace().getMdObjectFactory();
        // Characters 9 through 16 of the repository FQID form the last argument; a shorter FQID
        // throws StringIndexOutOfBoundsException. Because this method catches nothing, that
        // exception, or any other, goes straight to the caller.
        ExternalTable externalTable = (ExternalTable)mdObjectFactory.createComplexMetadataObject( (MdObjectStore) wizardDialog.getWizardData("OBJECTSTORE"),
                "", "ExternalTable", 
                    ((CMetadata)wizardDialog.getWizardData( "REPOSITORY" )).getFQID().substring(9,17));
        
        ExternalTableDataModel externalTableDataModel = new ExternalTableDataModel();
        externalTableDataModel.setCreateNewTable(true);
        // Uses the two-argument form of setExternalTable, and no format flag is set on the model.
        externalTableDataModel.setExternalTable(externalTable, true);
            
        // Makes the new table available under MASTEROBJECT in the dialog's data.
        wizardDialog.addWizardData("MASTEROBJECT", externalTable);

            ImageIcon emptyImage = (bundle.getImageIcon( "EFIImage.image.notrans"));
            
			wizardDialog.addTab(  bundle.getString("NewUserWrittenExternalTableWizard.UserWrittenPanel.Title.txt"), 
                                  UserWrittenPanel,
                                  new UserWrittenExternalTablePanel( externalTableDataModel ),
                                  "wa_source_type.gif", 
                                  emptyImage,
                                  false);
        
			ColumnDefinitionsPanel tablePanel = new ColumnDefinitionsPanel(externalTableDataModel);
			// Only the column page is registered for cleanup on cancel, before its tab is added.
			wizardDialog.addTabToCleanupOnCancel(tablePanel);

			wizardDialog.addTab(  bundle.getString("NewUserWrittenExternalTableWizard.ColumnDefintionsPanel.Title.txt"), 
                                  ColumnsPanel,
								  tablePanel,
                                  "wa_source_type.gif", 
                                  emptyImage,
                                  false);

            wizardDialog.addTab(  bundle.getString("NewUserWrittenExternalTableWizard.GroupSelectorPanel.Title.txt"), 
                                  GroupSelectorPanel,
								  new GroupWizardTab(externalTable, bundle.getString("NewDelimitedExternalTableWizard.GroupWizardPanel.Description.txt")),
                                  "wa_source_type.gif", 
                                  emptyImage,
                                  false);
            
            // Finish is pressed on the finish page that follows, which checks the name.
            wizardDialog.addTab(  bundle.getString("NewUserWrittenExternalTableWizard.GeneralPanel.Title.txt"), 
                                  GeneralPanel,
								  new WAGeneralWizardPanel(bundle.getString("NewDelimitedExternalTableWizard.GeneralPanel.Description.txt")),
                                  "wa_source_type.gif", 
                                  emptyImage,
                                  false);

            // The finish page comes last; it refuses a name already used in the folder.
            wizardDialog.addTab(  bundle.getString("NewEFIWizard.FinishPanel.Title.txt"),
                                  FinishPanel,
                                  new EFIWizardFinishTab(),
                                  "gen_summary.gif",
                                  emptyImage,
                                  true);

            // Four rows of {from, action, to} form one straight chain of five pages, with nothing
            // leaving FinishPanel; a new page needs a row whose names match its tab name.
            wizardModel.addTransitions( new String[][] { 
                                                        { UserWrittenPanel, "NEXT", ColumnsPanel }, 
                                                        { ColumnsPanel, "NEXT", GroupSelectorPanel }, 
                                                        { GroupSelectorPanel, "NEXT", GeneralPanel },
                                                        { GeneralPanel, "NEXT", FinishPanel }
                                                      } 
                                      );

            wizardDialog.setResizable(true);

			// Reached only when every step above has completed.
			m_bInitialized = true;

		return true;
	}
    
    /**
     * Must be the source of the first transition row.
     */
    public String getInitialTabName() {
        return UserWrittenPanel;
    }
    
	/**
	 * No tool tip is supplied.
	 */
	public String getToolTip() {
		return null;
	}
    
	public String getCategory() {
		return bundle.getString("NewUserWrittenExternalTableWizard.Category.txt");
	}

	/**
	 * Both hooks are empty; setup happens in initializeWizard.
	 */
	public void initPlugin() {
	}

	public void dispose() {
	}

	public String getDescription() {
		return bundle.getString("NewUserWrittenExternalTableWizard.Description.txt");
	}

	/**
	 * Shares the ExternalTable type icon.
	 */
	public Icon getIcon() {
        return WAdminResource.getTypeIcon("ExternalTable", true);
	}

	public String getName() {
		return bundle.getString("NewUserWrittenExternalTableWizard.Name.txt");
	}
 
}
