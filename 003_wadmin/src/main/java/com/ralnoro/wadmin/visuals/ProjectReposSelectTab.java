/*
 * A wizard page that lets the user choose one repository of type PROJECT. Both constructors create
 * the list and its layout through _initialize. doDataExchange with bSave false rebuilds the list
 * from every known repository whose type, fetched through the workspace's CMR handle, is PROJECT,
 * and then selects the first entry. onNext stores the chosen metadata in the enclosing
 * WAWizardDialog under the key PROJECTREPOSITORY, and onBack removes it again.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.workspace.RepositoryUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

// ============================================================
//                         ProjectReposSelectTab
// ============================================================
/**
 * The Class ProjectReposSelectTab.
 */
public class ProjectReposSelectTab extends WsDescriptionWizardTab {
	
	/** The bundle. */
	private static WAdminResource bundle = new WAdminResource(ProjectReposSelectTab.class);

    /** The M_lst repositories. */
    protected JList m_lstRepositories;
    
    /** The m_scr list pane. */
    protected JScrollPane m_scrListPane;

    /** The m_repositories model. */
    protected DefaultListModel m_repositoriesModel;
    
    /** The m_vec repository I ds. */
    protected Vector m_vecRepositoryIDs;

    // ------------------------------------------------------------
    // Project Repository Selection Constructor
    // ------------------------------------------------------------
    /**
     * Direct instantiation constructor.
     */
    public ProjectReposSelectTab() {
        super(bundle.getString("ProjectReposSelectTab.SourceDesigner.Description.txt"));
        // _initialize must run here because doDataExchange fills the model it creates and selects
        // from it.
        _initialize();
    }

    // ------------------------------------------------------------
    //              ProjectReposSelectTab
    // ------------------------------------------------------------
    /**
     * Direct instantiation constructor with title.
     *
     * @param strTitle the str title
     */
    public ProjectReposSelectTab(String strTitle) {
        super(strTitle);
        _initialize();
    } // End of ProjectReposSelectTab(strTitle)

    // ------------------------------------------------------------
    //                           doDataExchange
    // ------------------------------------------------------------
    /**
     * Do data exchange.
     *
     * @param bSave the b save
     * @return true, if successful
     * @throws MdException the md exception
     */
    public boolean doDataExchange(boolean bSave) throws MdException {
        if (!bSave) {
            // The model is cleared first so that repeated loads do not add duplicates.
            m_repositoriesModel.removeAllElements();
            m_vecRepositoryIDs = new Vector ();
            List lstRepos = MetadataUtil.getRepositories ();
            int iCtr, iSize = lstRepos.size ();
            for (iCtr = 0; iCtr < iSize; iCtr++) {
                CMetadata metadata = (CMetadata) lstRepos.get (iCtr);
                // The type is looked up for each repository by its FQID, one call per entry.
                String type = RepositoryUtil.getRepositoryType (Workspace.getWorkspace().getCMRHandle(), 
                											   metadata.getFQID());
                // Only an exact, case-sensitive match with PROJECT is listed; every other type is
                // left out.
                if (type.compareTo("PROJECT") == 0) {
                    m_repositoriesModel.addElement (metadata); 
                }
            }
            // Selects the first listed project; when none were found, JList ignores the index,
            // nothing is selected, and onNext would store null.
            m_lstRepositories.setSelectedIndex (0);
            m_lstRepositories.requestFocus ();
            return true;
        }
        // Saving has nothing to write back, because the choice is handed over in onNext instead.
        return true;
    } // End of doDataExchange(bSave)

    // ----------------------------------------------------------------------
    //          _initialize
    // ----------------------------------------------------------------------
    /**
     * _initialize.
     */
    protected void _initialize() {
        setLayout (new GridBagLayout());
        
        // Create repository list.
        m_repositoriesModel = new DefaultListModel ();
        m_lstRepositories = new JList (m_repositoriesModel);
        // Wrap repository list with a scroll pane.
        m_scrListPane = new JScrollPane(m_lstRepositories);
        // Gives the scroll pane a preferred size of 200 by 200 pixels; the grid weights below
        // still let it grow.
        m_scrListPane.setPreferredSize (new Dimension (200, 200));
        
        // Single selection matches the single CMetadata value that onNext stores.
        m_lstRepositories.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);        

        // Add label. 
        add (new JLabel (bundle.getString("ReposPromptDialog.Select.txt")),
            new GridBagConstraints (0, 0, 3, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets (0, 0, 0, 0), 0, 0));
        // Placed under the label, spanning three columns and three rows with weights 1.0 and fill
        // BOTH, so it takes all the spare space.
        add (m_scrListPane,
            new GridBagConstraints (0, 1, 3, 3, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets (5, 0, 0, 0), 0, 0));
    } // End of _initialize

    // ------------------------------------------------------------
    //                           validateData
    // ------------------------------------------------------------
    public boolean validateData() {
        // Always accepts, so this page never blocks Next on its own.
        return true;
    } // End of validateData

    // ------------------------------------------------------------
    //                           onNext
    // ------------------------------------------------------------
    public void onNext() {
        ((WAWizardDialog) getTopLevelAncestor()).addWizardData("PROJECTREPOSITORY", 
        		(CMetadata)m_lstRepositories.getSelectedValue());
        // Runs after the selection is stored, so the wizard data already holds it; the cast above
        // assumes the tab's top-level ancestor is a WAWizardDialog.
        super.onNext();
    } // End of onNext

    // ------------------------------------------------------------
    //                           onBack
    // ------------------------------------------------------------
    public void onBack() {
        ((WAWizardDialog) getTopLevelAncestor()).removeWizardData("PROJECTREPOSITORY");
        // Runs after the PROJECTREPOSITORY entry is removed, so the stored choice is gone before
        // the base class handles Back.
        super.onBack();        
    } // End of onBack  
}
