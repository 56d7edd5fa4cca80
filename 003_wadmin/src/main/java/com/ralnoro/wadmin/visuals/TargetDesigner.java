package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.wadmin.plugins.TargetDesignerInterface;
import com.ralnoro.workspace.AbstractDesigner;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.plugins.MetadataImporterInterface;
import com.ralnoro.workspace.plugins.MultipleNodeInterface;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

/**
 * Master designer wizard that lets the user select the type of target
 * to create.
 */
public class TargetDesigner extends AbstractDesigner {

    // Resource bundle
    protected static WAdminResource bundle = new WAdminResource(
    		TargetDesigner.class);

    /**
     * Class Constructor
     *
     * @param parent --The parent Frame
     * @param id --Passed on to the parent designer.
     */
    public TargetDesigner(Frame parent, String id) {

        // The wizard model is created and set before any tab or transition is added, because both
        // are registered on it.
        super(parent, id);
        setHelpTopic("TDWizard");
        addWizardData("FINISHINFO", new String(""));
        // The designer itself is exposed to the wizard tabs as the "PARENT" wizard data.
        addWizardData("PARENT", this);
        m_wizardModel = new WATransitionWizardModel();
        setWizardModel(m_wizardModel);

		/* Create the tree. */
        cAbstractDesignerRootNode rootNode = new cAbstractDesignerRootNode(this,
                bundle.getString("TargetTree.Top.txt"),
                bundle.getString("TargetTree.Top.tooltip.txt"));
        // The tree model must exist before cSelectTab is built, since its _initialize creates the
        // tree from designer.m_treeModel.
        m_treeModel = new cAbstractDesignerTreeModel(this, rootNode);

		/* Select Data Type Tab. */
        ImageIcon selectIcon = bundle.getImageIcon("TargetDesigner.image");
        // Constructing this tab also assigns designer.m_tree, which the expandPath call below
        // relies on.
        WAPropertyTab selTab = new cSelectTab(this, bundle.getString("TargetDesigner.Select.txt"), "TargetDesignertab1");
        selTab.setHelpTopic("tgtdesign_select_win");

        this.addTab(bundle.getString("TargetDesigner.Title"), "TargetDesignertab1", selTab, "wa_target_type.gif", selectIcon, false);

		/* Build the generic table target node. */
        TargetDesignerInterface tableRoot = new TargetTableDesigner();
        // The built-in generic table node is added before any plugin node.
        buildTree(m_treeModel, tableRoot.getCategory(), rootNode, tableRoot, false, false);

		/* Get a list of all the plugins of type TargetDesignerInterface and build the tree */
        ArrayList plugins = Workspace.getWorkspace().getPluginLoader().getPlugins("com.ralnoro.wadmin.plugins.TargetDesignerInterface");
        for(int i=0; i<plugins.size(); i++) {
            // Every object registered under this plugin name is cast to TargetDesignerInterface;
            // one that does not implement it throws a ClassCastException here.
            TargetDesignerInterface plugin = (TargetDesignerInterface) plugins.get(i);

			/* a plugin may support several data types... create a node for each type */
            if ( plugin instanceof MultipleNodeInterface ) {
                MultipleNodeInterface multiplePlugin = (MultipleNodeInterface)plugin;
                // One node per name; the index j is passed with the node.
                for(int j=0; j<multiplePlugin.getNames().size(); j++ ) {
                    buildTree(m_treeModel, (String)multiplePlugin.getNames().get(j), rootNode, plugin, false, true, j);
                }
            }
			/* a plugin may support only one data type, build a simple node */
            else {
                buildTree(m_treeModel, plugin.getCategory(), rootNode, plugin, false, false);
            }
        }

        // Expands the root so the first-level nodes show when the wizard opens.
        m_tree.expandPath(new TreePath(rootNode.getPath()));

        // The "temptab2" and "temptab3" links are placeholders; validateData drops the NEXT links
        // of the first tab and temptab2 and points the first tab at the selected plugin's initial
        // tab.
        String[][] transitions = {
            { "TargetDesignertab1", "NEXT", "temptab2"},
            { "temptab2", "NEXT", "temptab3"}
         };
        m_wizardModel.addTransitions(transitions);
    }

    /**
     * Data type selection panel.
     *
     */
    protected static class cSelectTab extends WsDescriptionWizardTab {

        protected String m_initialTab;
        protected boolean m_fRemovedOnce;
        private final TargetDesigner designer;

        /**
         * Constructor
         *
         * @param label -- The title in the top left corner
         * @param initialTab -- The name of this initial tab of the wizard
         */
        public cSelectTab(TargetDesigner designer, String label, String initialTab) {
            super(label);
            this.designer = designer;
            m_fRemovedOnce = false;
            m_initialTab = initialTab;
            // designer must already be set, because _initialize dereferences it.
            _initialize();
        }

        /**
         * Do any data exchange required to update the tab soon before
         * switching to it. This method is a required implementation of
         * WAPropertyTab.
         *
         * @param isDataBeingTransfered
         *            -- If data is being COPIED to/from this tab
         * @return true if no error occurred; false if an error occurred
         * @see com.ralnoro.workspace.WAPropertyTab#doDataExchange
         */
        public boolean doDataExchange(boolean isDataBeingTransfered)
                throws MdException {
            // This tab holds no metadata, so the exchange always succeeds.
            return true;
        }

        /**
         * Do any initializations involving the JComponents required by this
         * tab. This is called by the constructor.
         */
        public void _initialize() {

			/* Create the Tree and place it in a scroll pane */
            designer.m_tree = new cAbstractDesignerTree(designer, designer.m_treeModel);
            JScrollPane scrollPane = new JScrollPane(designer.m_tree);

            setLayout(new GridBagLayout());
            // The scroll pane spans 3 columns and 2 rows with weights of 1.0, so it fills all the
            // space the tab has.
            add(scrollPane, new GridBagConstraints(0, 0, 3, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }

        /**
         * Referenced by the wizard data model in order to allow wizard to
         * advance
         *
         * @return isValid - true allows wizard to advance, false prevents
         */
        @Override
		public boolean validateData() {
            WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();
            // Recomputed on every advance; the target table wizard sets "GROUP" only when it is
            // absent, so this value is the one it keeps.
            com.ralnoro.metadata.Tree libPath = AbstractDesigner.getDefaultGroup((MdObjectStore) wizard.getWizardData("OBJECTSTORE"),
                    Workspace.getWorkspace().getDefaultRepository(), "DataMarts");
            wizard.addWizardData("GROUP", libPath);

            // With no selection, or with a category node, the check below fails and the error
            // message is shown.
            Object selectedNode = designer.m_tree.getLastSelectedPathComponent();

            if (selectedNode instanceof cAbstractDesignerPluginNode) {
                cAbstractDesignerPluginNode pluginNode = (cAbstractDesignerPluginNode)selectedNode;
                wizard.addWizardData("SELECTEDNODE", pluginNode.getNodeName());

                if (pluginNode.getPlugin() instanceof TargetDesignerInterface) {
                    TargetDesignerInterface plugin = (TargetDesignerInterface) pluginNode.getPlugin();
                    boolean hasInitialTab = true;
                    String initialTabName = null;

                    // A plugin that throws here is treated as having no tab name until
                    // initializeWizard has run, and it is asked again after that call.
                    try {
                        initialTabName = plugin.getInitialTabName();
                    } catch (Exception e) {
                        hasInitialTab = false;
                    }

                    // Drops the NEXT links left by a previous selection or by the placeholders, so
                    // a user who goes back and picks another node gets only the new path.
                    designer.m_wizardModel.removeTransition(m_initialTab, "NEXT");
                    designer.m_wizardModel.removeTransition("temptab2", "NEXT");
                    // If the plugin's tabs were added on an earlier visit, only the link is
                    // restored; otherwise initializeWizard adds the tabs. When hasInitialTab is
                    // false the null name is never looked up.
                    if (hasInitialTab && designer.m_wizardModel.isTransitionAlreadyAdded(initialTabName)) {
                        designer.m_wizardModel.addTransition(m_initialTab, "NEXT", initialTabName);
                    } else {
                        /* add all the wizard tabs and add a transition between them */
                        plugin.initializeWizard(wizard, designer.m_wizardModel);
                        if (!hasInitialTab) {
                            initialTabName = plugin.getInitialTabName();
                        }
                        // Resizes the dialog to fit the tabs that were just added.
                        wizard.pack();
                        designer.m_wizardModel.addTransition(m_initialTab, "NEXT", initialTabName);
                    }
                    return true;
                }
                else if (pluginNode.getPlugin() instanceof MetadataImporterInterface) {
                    // Same relinking steps as for target designers, applied to metadata importers.
                    MetadataImporterInterface plugin = (MetadataImporterInterface) pluginNode.getPlugin();
                    boolean hasInitialTab = true;
                    String initialTabName = null;

                    try {
                        initialTabName = plugin.getInitialTabName();
                    } catch (Exception e) {
                        hasInitialTab = false;
                    }

                    designer.m_wizardModel.removeTransition(m_initialTab, "NEXT");
                    designer.m_wizardModel.removeTransition("temptab2", "NEXT");
                    if (hasInitialTab && designer.m_wizardModel.isTransitionAlreadyAdded(initialTabName)) {
                        designer.m_wizardModel.addTransition(m_initialTab, "NEXT", initialTabName);
                    } else {
                        /* add all the wizard tabs and add a transition between them */
                        plugin.initializeWizard(wizard, designer.m_wizardModel);
                        if (!hasInitialTab) {
                            initialTabName = plugin.getInitialTabName();
                        }
                        wizard.pack();
                        designer.m_wizardModel.addTransition(m_initialTab, "NEXT", initialTabName);
                    }

                    return true;
                }
                // A plugin node whose plugin is neither type blocks the advance without a message.
                return false;
            }
            MessageUtil.displayMessage(bundle.getString("TargetDesigner.mustselect.txt"), JOptionPane.ERROR_MESSAGE,
                    JOptionPane.PLAIN_MESSAGE);
            return false;
        }

    }
}
