/*
 * Builds the wizard that creates a new fixed-width external table. initializeWizard creates an
 * empty ExternalTable in the dialog's object store and marks its shared ExternalTableDataModel as
 * fixed width. It then registers six pages joined by a single NEXT chain from the file location
 * page to the finish page. "OBJECTSTORE" and "REPOSITORY" must already be in the dialog's wizard
 * data. The remaining methods report the plugin's name, category, description and icon.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.wadmin.visuals.GroupWizardTab;
import com.ralnoro.wadmin.visuals.SASImporter;
import com.ralnoro.wadmin.visuals.WAGeneralWizardPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class NewFixedWidthExternalTableWizard extends SASImporter
                                         implements NewObjectInterface {
    /**
     * Looks up every title, description, category and name string used in this class.
     */
    private WAdminResource bundle = new WAdminResource(NewFixedWidthExternalTableWizard.class);

    /**
     * Each identifier names a tab in addTab and a state in the transition table; the two uses must
     * match exactly or navigation breaks.
     */
    private static final String FileLocationPanel = "FixedWidthFileLocationPanel";
    private static final String FixedWidthPanel = "FixedWidthPanel";
    private static final String ColumnsPanel = "ColumnDefinitionsPanel";
    private static final String GroupSelectorPanel = "GroupSelectorPanel";
    private static final String GeneralPanel = "GeneralPanel";
    private static final String FinishPanel = "FinishPanel";
    
    /**
     * Becomes true only once the whole wizard is built, so an exception on the first call lets a
     * later call try again.
     */
    private boolean m_bInitialized = false;
    
	public boolean initializeWizard(WAWizardDialog wizardDialog, WATransitionWizardModel wizardModel) {
		try {
            // Repeat calls return true without adding pages again.
            if (m_bInitialized)
                return true;
            
            MdObjectFactory mdObjectFactory = Workspace.getWorkspace().getMdObjectFactory();
            // Passes characters 9 through 16 of the repository FQID as the last argument; an FQID
            // under 17 characters throws StringIndexOutOfBoundsException. A null REPOSITORY entry
            // throws NullPointerException.
            ExternalTable externalTable = (ExternalTable)mdObjectFactory.createComplexMetadataObject( (MdObjectStore) wizardDialog.getWizardData("OBJECTSTORE"),
                    "", "ExternalTable", 
                        ((CMetadata)wizardDialog.getWizardData( "REPOSITORY" )).getFQID().substring(9,17));
            
            // The location, fixed-width and column pages all receive this same model, so each page
            // sees what the others have set.
            ExternalTableDataModel externalTableDataModel = new ExternalTableDataModel();
            externalTableDataModel.setCreateNewTable(true);
            externalTableDataModel.setExternalTable(externalTable);
            // Fixed width is the only format flag set here; MISSOVER is left at the model's own
            // default.
            externalTableDataModel.setFixedWidth(true);
            
            // Stores the table in the dialog under MASTEROBJECT so other readers of the dialog
            // data can find it.
            wizardDialog.addWizardData("MASTEROBJECT", externalTable);
            
            ImageIcon emptyImage = (bundle.getImageIcon( "EFIImage.image.notrans"));
            
			wizardDialog.addTab(  bundle.getString("NewFixedWidthExternalTableWizard.ExternalFileLocationPanel.Title.txt"), 
                                  FileLocationPanel,
                                  new ExternalFileLocationPanel( externalTableDataModel, true ),
                                  "wa_source_type.gif", 
                                  emptyImage,
                                  false);

			wizardDialog.addTab(  bundle.getString("NewFixedWidthExternalTableWizard.FixedWidthPanel.Title.txt"), 
                                  FixedWidthPanel,
                                  new FixedWidthExternalTablePanel(externalTableDataModel),
                                  "wa_source_type.gif", 
                                  emptyImage,
                                  false);

			ColumnDefinitionsPanel tablePanel = new ColumnDefinitionsPanel(externalTableDataModel);
			// The column page alone is registered for cleanup on cancel, and this happens before
			// its tab is added.
			wizardDialog.addTabToCleanupOnCancel(tablePanel);
            
			wizardDialog.addTab(  bundle.getString("NewFixedWidthExternalTableWizard.ColumnDefintionsPanel.Title.txt"), 
                                  ColumnsPanel,
								  tablePanel,
                                  "wa_source_type.gif", 
                                  emptyImage,
                                  false);
            
            wizardDialog.addTab(  bundle.getString("NewFixedWidthExternalTableWizard.GroupSelectorPanel.Title.txt"), 
                                  GroupSelectorPanel,
								  new GroupWizardTab(externalTable, bundle.getString("NewFixedWidthExternalTableWizard.GroupWizardPanel.Description.txt")),
                                  "wa_source_type.gif", 
                                  emptyImage,
                                  false);
            
            // Finish is pressed on the finish page that follows, which checks the name.
            wizardDialog.addTab(  bundle.getString("NewFixedWidthExternalTableWizard.GeneralPanel.Title.txt"), 
                                  GeneralPanel,
								  new WAGeneralWizardPanel(bundle.getString("NewFixedWidthExternalTableWizard.GeneralPanel.Description.txt")),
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

            // Rows are {from, action, to}; they link the pages in the order they were added, and
            // FinishPanel has no outgoing row. Any inserted page needs a row whose names match its
            // tab name.
            wizardModel.addTransitions( new String[][] { 
                                                        { FileLocationPanel, "NEXT", FixedWidthPanel }, 
                                                        { FixedWidthPanel, "NEXT", ColumnsPanel }, 
                                                        { ColumnsPanel, "NEXT", GroupSelectorPanel }, 
                                                        { GroupSelectorPanel, "NEXT", GeneralPanel },
                                                        { GeneralPanel, "NEXT", FinishPanel }
                                                      } 
                                      );

            wizardDialog.setResizable(true);

			m_bInitialized = true;
		} catch ( MdException mde ) {
			// On a metadata failure the error is displayed, false is returned and the initialized
			// flag is left false.
			MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
			return false;
		}
		return true;
	}
    
    /**
     * Has to match the source page of the first transition row.
     */
    public String getInitialTabName() {
        return FileLocationPanel;
    }
    
	/**
	 * No tool tip is supplied.
	 */
	public String getToolTip() {
		return null;
	}
    
	public String getCategory() {
		return bundle.getString("NewFixedWidthExternalTableWizard.Category.txt");
	}

	/**
	 * Neither hook does any work; everything is set up in initializeWizard.
	 */
	public void initPlugin() {
	}

	public void dispose() {
	}

	public String getDescription() {
		return bundle.getString("NewFixedWidthExternalTableWizard.Description.txt");
	}

	/**
	 * Shares the ExternalTable type icon instead of using a bundle image.
	 */
	public Icon getIcon() {
        return WAdminResource.getTypeIcon("ExternalTable", true);
	}

	public String getName() {
		return bundle.getString("NewFixedWidthExternalTableWizard.Name.txt");
	}
 
}
