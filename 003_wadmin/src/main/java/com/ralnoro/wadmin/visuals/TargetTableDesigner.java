package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.wadmin.plugins.TargetDesignerInterface;
import com.ralnoro.workspace.AbstractDesigner;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.visuals.AppServerTab;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This class is used as a Target designer wizard. That is to say, this wizard
 * is only bounded to the Generic Table Type Target
 */
public class TargetTableDesigner implements TargetDesignerInterface, NewObjectInterface {

    /**
     * The resource bundle
     */
    private static WAdminResource m_bundle = new WAdminResource(
    		TargetTableDesigner.class);

    /**
     * The dialog around the wizard
     */
    private WAWizardDialog m_wizardDialog;

    /**
     * The wizard model
     */
    private WATransitionWizardModel m_wizardModel;

    /**
     * Text that appears on the node in the tree
     */
    private String m_name;

    /**
     * Icon that appears on the tree
     */
    private ImageIcon m_icon;

    /**
     * Text that appears when mouse is over the node
     */
    private String m_tooltip;

    /**
     * Tree category that this belongs to
     */
    private String m_category;

	/**
     * Title that appears on the wizard
     */
    private String m_title;

    /**
     * Text that appears as the description of the wizard
     */
    private String m_description;

    /**
     * The last tab name of the wizard
     */
    private String [] m_lastTabs = {"TargetTableDesignertablast"};

    /**
     * The first tab name of the wizard
     */
    private String m_firstTab = "TargetTableDesignertabfirst";

    /**
     * List of all EM columns, null if this wizard is opened not in "EM" mode
     */
    private List m_emColumnsList;

    /**
     * Flag if this wizard is opened in "EM" mode
     */
    private Boolean m_emFlag = Boolean.FALSE;

    /**
     * Object store that is passed from a EM plugin
     */
    private MdObjectStore m_passedStore;

    /*
     * Application server tab
     */
    private AppServerTab m_appServerTab;

    /**
     * Default Constructor
     */
    public TargetTableDesigner() {
    	m_name = m_bundle.getString("TargetTableDesigner.pluginname.txt");
        m_title = m_bundle.getString("TargetTableDesigner.Title.txt");
        m_icon = m_bundle.getImageIcon("TargetTableDesigner.image");
        m_tooltip = m_bundle.getString("TargetTableDesigner.ToolTip.txt");
        m_category = m_bundle.getString("TargetTableDesigner.Category.txt");
        m_description = m_bundle.getString("TargetTableDesigner.description.txt");
    }

    /**
     * Constructor invoked from EM plugin
     *
     */
    public TargetTableDesigner(List emColumnsList, MdObjectStore passedStore) {
        // this() runs first so the name, icon and texts come from the bundle before EM mode is
        // switched on.
        this();
        m_emColumnsList = emColumnsList;
        m_passedStore = passedStore;
        m_emFlag = Boolean.TRUE;
    }

    /**
     * Set up the wizard with its tabs (start with the "Info" tab)
     *
     */
    public boolean initializeWizard(WAWizardDialog wizardDialog, WATransitionWizardModel wizardModel) {
    	WAdminResource r = null;
        WAPropertyTab tab;
        ImageIcon icon;

        /* Add the transitions for the wizard. */
        String [] [] transitions = {
            { m_firstTab, "NEXT", "TargetTableDesignertab3"},
            { "TargetTableDesignertab3", "NEXT", "TargetTableDesignertab4"},
            { "TargetTableDesignertab4", "NEXT", "TargetTableDesignertab5"},
            { "TargetTableDesignertab5", "NEXT", "GroupingTab"},
            { "GroupingTab", "NEXT", m_lastTabs[0]}
        };

        m_wizardDialog = wizardDialog;
        m_wizardModel = wizardModel;
        /* Get the object store from the wizard data */
        MdObjectStore oStore = (MdObjectStore) m_wizardDialog.getWizardData("OBJECTSTORE");

        // default to the DataMarts group
        if (m_wizardDialog.getWizardData("GROUP") == null)
        {
	        // Reached only when the caller has not set "GROUP"; TargetDesigner.validateData always
	        // sets it before calling here.
	        m_wizardDialog.addWizardData("GROUP",
	        		AbstractDesigner.getDefaultGroup(oStore, Workspace.getWorkspace().getDefaultRepository(), "DataMarts"));
        }

        /* Create the first tab of the wizard */
        r = m_bundle;
        icon = r.getImageIcon("TDInfoTab.image");
        tab = new TDInfoTab();
        tab.setHelpTopic("general_tab2");
        m_wizardDialog.addTab(r.getString("TDInfoTab.Title.txt"), m_firstTab, tab, "gen_name_description.gif", icon, false);

		/* Create the columns tab of the wizard */
        r = m_bundle;
        icon = r.getImageIcon("TDColumnsTab.image");
        tab = new TDColumnsTab();
        tab.setHelpTopic("tgtdesign_table_source_cols");
        m_wizardDialog.addTab(r.getString("TDColumnsTab.Title.txt"), "TargetTableDesignertab3", tab, "wa_table_existingTable.gif", icon, false);

        //Review Column Properties Tab
        r = m_bundle;
        icon = r.getImageIcon("TDReviewTab.image");
        tab = new TDReviewTab();
        tab.setHelpProduct("shared");
        tab.setHelpTopic("columns_tab");
        m_wizardDialog.addTab(r.getString("TDReviewTab.Title.txt"), "TargetTableDesignertab4", tab, "wa_reviewCols.gif", icon, false);

        //Physical Table Tab
        r = m_bundle;
        icon = r.getImageIcon("TDPhysicalTab.image");
        TDPhysicalTab tdPhyTab = new TDPhysicalTab();
        m_wizardDialog.addTab(r.getString("TDPhysicalTab.Title.txt"), "TargetTableDesignertab5", tdPhyTab, "wa_table_targetLoc.gif", icon, false);

        r = m_bundle;
        icon = r.getImageIcon("gen_target_location.image");
        tab = new GroupWizardTab();
        m_wizardDialog.addTab(r.getString("GroupWizardTab.Title.txt"), "GroupingTab", tab, "gen_target_location.gif", icon, true);

        r = m_bundle;
        icon = r.getImageIcon("TDFinishTab.image");
        tab = new WizardFinishTab();
        m_wizardDialog.addTab(r.getString("TDFinishTab.Title.txt"), m_lastTabs[0], tab, "gen_summary.gif", icon, true);

        m_wizardModel = wizardModel;
        // The transitions are registered only after every tab they name has been added to the
        // dialog.
        m_wizardModel.addTransitions(transitions);

        /* In EM mode skip the columns tab and use the passed object store */
        if (m_emFlag) {
        	// In EM mode the first tab links straight to the review tab (tab4), so the columns tab
        	// is skipped.
        	m_wizardModel.removeTransition(m_firstTab, "NEXT");
            m_wizardModel.addTransition(m_firstTab, "NEXT", "TargetTableDesignertab4");
            m_wizardDialog.addWizardData("EMCOLUMNSLIST", m_emColumnsList);
            // EM tabs read the columns list and this flag from the wizard data.
            m_wizardDialog.addWizardData("EMFLAG", m_emFlag);
            ((MdObjectStore) m_wizardDialog.getWizardData("OBJECTSTORE")).dispose();
            // The wizard's own store is disposed before the passed store replaces it, so the local
            // oStore must not be used after this point.
            m_wizardDialog.replaceWizardData("OBJECTSTORE", m_passedStore);
        }

        // Always reports success.
        return true;
    }

      /**
     * The description of the plugin that appears on the bottom of the wizard;
     *
     * @return The description of the Plugin
     */
    public String getDescription() {
        return m_description;
    }

    /**
     * Nothing to set up or release for this plugin.
     */
    public void initPlugin() {

    }

    public void dispose() {

    }

    /**
     * Text that appears on the node in the tree
     *
     * @return The Name
     */
    public String getName() {
        return m_name;
    }

    /**
     * Replaces the bundle text shown on the tree node.
     */
    public void setName(String name) {
    	m_name = name;

    }

    /**
     * Always returns a fixed name and never throws, so TargetDesigner can relink to the existing
     * tabs on a later visit.
     */
    public String getInitialTabName() {
    	return m_firstTab;
    }

    /**
     * String array of the final tab names of the wizard
     *
     * @return String array of the last tab names
     */
    public String[] getLastTabNames() {
        return m_lastTabs;
    }

    /**
     * Icon that appears on the tree
     *
     * @return Icon object
     */
    public Icon getIcon() {
        return m_icon;
    }

   /**
     * Text that appears when mouse is over the node
     *
     * @return The tooltip
     */
    public String getToolTip() {
        return m_tooltip;
    }

    public String getCategory() {
    	return "";
    }

}
