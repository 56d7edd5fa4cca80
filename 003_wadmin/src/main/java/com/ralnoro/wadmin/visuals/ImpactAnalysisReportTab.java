/*
 * Builds a tab that shows a forward or reverse impact report as a tree rooted at a table, cube,
 * column or transform prototype. A constructor records the input, and initialize picks a matching
 * tree model whose m_bForward flag decides which metadata associations are followed. The table and
 * column models walk classifier or feature maps to transformation steps, hang each step under a
 * node for its job, then recurse into the tables or columns those steps reach; the transform model
 * lists steps found for the prototype. populateStore loads metadata before moveDataToView fills
 * the model and expands the tree.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AbstractTransformation;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Classifier;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.Cube;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.Feature;
import com.ralnoro.metadata.FeatureMap;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.StepPrecedence;
import com.ralnoro.metadata.Transformation;
import com.ralnoro.metadata.TransformationActivity;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.metadata.Util;
import com.ralnoro.wadmin.model.TransformationTargetColumnsTableModel;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WASplittablePropertyFrame;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsComponentPrinter;
import com.ralnoro.workspace.WsOMAView;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTitledPageFormat;
import com.ralnoro.workspace.WsTree;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.plugins.TreeNodeInterface;
import com.ralnoro.workspace.visuals.WsEditorOMAView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Holds the inputs a constructor set, one tree model, the tree view over it and two tab-level
 * actions; the node and model classes below are static and reach tab state only through references
 * passed to them.
 */
public class ImpactAnalysisReportTab
    extends WAPropertyTab
{
    //=========================================================================
    // static members
    private static WAdminResource bundle = 
        new WAdminResource(ImpactAnalysisReportTab.class);
    
    //=========================================================================
    // private members
    // Input
    private Classifier m_oTable;
    /**
     * m_oTable, m_oColumn and m_oTransformPrototype are alternatives: each constructor sets at
     * most one of them, and initialize tests them in that order to choose the tree model.
     */
    private Column m_oColumn;
    private Prototype m_oTransformPrototype;
    /**
     * Needed only for prototype input; the transform model reads its transform class through a
     * cast.
     */
    private TransformInterface m_oTransform;

    // Model
    private cTreeModel m_mdlReport;

    // View
    private WsTree m_treeReport;
    private JScrollPane m_scrReport;

    // Table-specific actions
    private WsAbstractAction m_actFindFirst;
    /**
     * Print is the tab action whose activity follows workspace mode; Find First follows the
     * selection instead.
     */
    private WsAbstractAction m_actPrint;

    //=========================================================================
    // public methods
    /**
     * Creates an ImpactAnalysisTab for the provided <code>PhysicalTable</code>.
     * <p>
     * @param oTable        The <code>PhysicalTable</code> we wish to analyze.
     * @param bForward      <code>true</code> to produce an impact report;
     * <code>false</code> to produce a reverse impact report.
     */
    public ImpactAnalysisReportTab(PhysicalTable oTable,
                                   boolean bForward)
    {
        // Only the table is set, so initialize builds a cTableTreeModel.
        m_oTable = oTable;

        initialize(bForward);
    }


    /**
     * Creates an ImpactAnalysisTab for the provided <code>Column</code>.
     * <p>
     * @param oColumn       The <code>Column</code> we wish to analyze.
     * @param bForward      <code>true</code> to produce an impact report;
     * <code>false</code> to produce a reverse impact report.
     */
    public ImpactAnalysisReportTab(Column oColumn,
                                   boolean bForward)
    {
        m_oColumn = oColumn;

        initialize(bForward);
    }


    /**
     * Dispatches on the metadata type string. Physical tables, external tables and cubes all go to
     * the table model through Classifier; a type outside the five tested leaves every input null,
     * so initialize assigns no model.
     */
    public ImpactAnalysisReportTab(Root obj,
                                   TransformInterface oTransform,
                                   boolean bForward)
    {
        if (obj.getCMetadataType().equals("PhysicalTable")
            || obj.getCMetadataType().equals("ExternalTable")
            || obj.getCMetadataType().equals("Cube"))
        {
            m_oTable = (Classifier)obj;
        }
        else if (obj.getCMetadataType().equals("Column"))
        {
            m_oColumn = (Column)obj;
        }
        else if (obj.getCMetadataType().equals("Prototype"))
        {
            m_oTransformPrototype = (Prototype)obj;
            // The transform plugin is kept only together with a prototype; the transform model
            // casts it when it looks up the steps.
            m_oTransform = oTransform;
        }

        initialize(bForward);
    }


    /**
     * Initializes the view.
     * <p>
     * @param bForward      <code>true</code> to produce an impact report;
     * <code>false</code> to produce a reverse impact report.
     */
    protected void initialize(boolean bForward)
    {
        // Actions are created first because updateActions below and the popup listener read them.
        createActions();

        if (m_oTable != null)
        {
            m_mdlReport = new cTableTreeModel(m_oTable, bForward);
        }
        else if (m_oColumn != null)
        {
            m_mdlReport = new cColumnTreeModel(m_oColumn, bForward);
        }
        else if (m_oTransformPrototype != null)
        {
            m_mdlReport = new cTransformTreeModel(m_oTransformPrototype,
                m_oTransform, bForward);
        }

        // At this point the model holds only its root node; children are added later by
        // moveDataToView.
        m_treeReport = new WsTree(m_mdlReport);
        m_treeReport.setEditable(false);
        // Selection changes call updateActions, so Find First is enabled and disabled as the user
        // moves through the tree.
        m_treeReport.addTreeSelectionListener(
            new cTreeSelectionListener());
        m_treeReport.setPopupMenuRequestListener(
            new cTreePopupMenuRequestListener());

        m_scrReport = new JScrollPane(m_treeReport);
        // 300 by 400 pixels is only the preferred size; BorderLayout.CENTER lets the scroll pane
        // grow with the tab.
        m_scrReport.setPreferredSize(new Dimension(300,400));

        setLayout(new BorderLayout());
        add(m_scrReport, BorderLayout.CENTER);

        // No node is selected yet, so this leaves Find First disabled.
        updateActions();

        setHelpTopic("impact_analysis_win");
        setHelpProduct("wdb");
    }


    /**
     * Creates the actions for the view
     */
    protected void createActions()
    {
        m_actFindFirst = new cFindFirstAction(this);
        m_actPrint = new cPrintAction(this);
    }


    /**
     * Updates actions when something changes in the tree, such as
     * the selection.
     */
    protected void updateActions()
    {
        // Find First is only meaningful on a repeat node, one whose first instance was set when it
        // was added because the same FQID was already in the tree.
        cTreeNode nodeSelected = (cTreeNode)m_treeReport.getSelectedNode();
        m_actFindFirst.setEnabled(nodeSelected != null
            && nodeSelected.getFirstInstance() != null);
    }


    //=========================================================================
    // WAPropertyTab implementation
    /**
     * Populate the object store from the Metadata Server.
     * <p>
     * @throws MdException if a metadata error occurs.
     */
    public void populateStore() throws MdException
    {
        // The flag keeps the metadata query from running again when the tab is shown a second
        // time.
        if (isStorePopulated()) return;

        m_mdlReport.populateStore();
        setStorePopulated(true);
    }


    /**
     * Extract data from the object store and view.
     * <p>
     * @throws MdException if a metadata error occurs.
     */
    public void moveDataToView() throws MdException
    {
        // Expanding after the model is filled makes the added nodes visible; expanding first would
        // show only the root.
        m_mdlReport.moveDataToModel();
        m_treeReport.expand();
    }


    /**
     * Extract data from the view to the object store.
     * <p>
     * @throws MdException if a metadata error occurs.
     */
    public void moveDataToStore() throws MdException
    {
        // Does nothing; view is read-only.
    }


    /**
     * Validate the data in the view.
     * <p>
     * @return Whether the contents of the view are valid.
     */
    public boolean validateData()
    {
        // The report is never edited, so there is nothing to reject.
        return true;
    }


    /**
     * Update any workspace-specific UI components based on whether the
     * tab is going to workspace mode or not.
     */
    public void updateWorkspaceUIComponents(boolean bMode)
    {
        // Only the tree and the print action react to the mode here.
        m_treeReport.updateWorkspaceUIComponents(bMode);
        m_actPrint.setActive(bMode);
    }


    //==========================================================================
    private static void showProcessView(String sName,
                                        String sType,
                                        String sID)
    {
        // Opens the editor for a job given its identity. A job object is built in a new object
        // store; if an editor for it is already open, that store is released and the open view is
        // brought forward, otherwise a new editor view is attached to a new frame. The wait cursor
        // is reset in the finally block on both paths and when creation throws.
        Workspace.getWorkspace().setCursor(
            Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try
        {
            MdObjectFactory oFactory = Workspace.getWorkspace().getMdObjectFactory();

            // The object is created from name, type and ID alone; the else branch casts it to Job,
            // so callers must pass a job's identity.
            CMetadata oJob = MdObjectFactory.createComplexMetadataObject(
                MdObjectFactory.createObjectStore(), sName, sType, sID);
            WsEditorOMAView editorView =
                (WsEditorOMAView)WsViewFactory.findExistingView(oJob,
                    WAPFDEditorOMAView.class.getName());
            if (editorView != null)
            {
                // Only the reuse path disposes the temporary store; on the new-view path the store
                // stays with the object handed to the frame.
                oJob.getObjectStore().dispose();
                WsViewFactory.showExistingView(editorView);
                Workspace.getWorkspace().setCursor(
                    Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            else
            {
                editorView = new WAPFDEditorOMAView((Job)oJob);
                WASplittablePropertyFrame oFrame = new WASplittablePropertyFrame(oJob, "");
                WsViewFactory.attachViewToFrame(oJob, editorView, oFrame);
            }
        }
        finally
        {
            Workspace.getWorkspace().setCursor(
                Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }


    /**
     * Replaces the plugin reference stored on the tab; the model built in initialize keeps the
     * instance it was given.
     */
    public void setTransform(TransformInterface oTransform)
    {
        m_oTransform = oTransform;
    }


    /**
     * Follows the step to its first activity and that activity's first job. Returns null when the
     * step has no activities or the first activity has no jobs; later activities are not examined,
     * so a step whose activities are [A1, A2] with A1 jobless returns null even if A2 has a job.
     */
    private static Job getJobFor(TransformationStep oTS)
        throws MdException
    {
        List lstAct = oTS.getActivities();
        if (!lstAct.isEmpty())
        {
            List lstJobs = ((TransformationActivity)lstAct.get(0)).getJobs();
            if (!lstJobs.isEmpty())
                return (Job)lstJobs.get(0);
        }

        return null;
    }


    /**
     * Returns the first step of the feature map's classifier map, or null when there is no
     * classifier map or it has no steps. Column models use this to group feature maps by step and
     * to name feature map nodes.
     */
    private static TransformationStep getStepFor(FeatureMap oFM)
        throws MdException
    {
        ClassifierMap oCM = oFM.getAssociatedClassifierMap();
        if (oCM != null)
        {
            List lstSteps = oCM.getSteps();
            if (!lstSteps.isEmpty())
                return (TransformationStep)lstSteps.get(0);
        }

        return null;
    }


    //==========================================================================
    // cStep inner class
    private static class cStep
    {
        /**
         * One step together with every map that led to it, so a step reached through several maps
         * appears once with one branch per map.
         */
        private TransformationStep m_oTS;
        private List m_lMaps;


        public cStep(TransformationStep oTS, AbstractTransformation oMap)
        {
            m_oTS = oTS;
            // The list starts with the creating map, so getMaps is never empty.
            m_lMaps = new ArrayList();
            m_lMaps.add(oMap);
        }


        public TransformationStep getStep()
        {
            return m_oTS;
        }


        public List getMaps()
        {
            return m_lMaps;
        }


        public void addMap(AbstractTransformation oMap)
        {
            m_lMaps.add(oMap);
        }
    }


    //==========================================================================
    // cStepList inner class
    private static class cStepList
    {
        /**
         * Steps in first-seen order without repeats; each entry is a cStep.
         */
        private List m_lSteps;


        public cStepList()
        {
            m_lSteps = new ArrayList();
        }


        /**
         * Appends oMap to the entry for oStep, or adds a new entry. Example: adding (S1,M1),
         * (S2,M2), (S1,M3) leaves two entries, S1 with [M1, M3] and S2 with [M2]. The scan is
         * linear, so building the list is quadratic in the number of distinct steps.
         */
        public void add(TransformationStep oStep, AbstractTransformation oMap)
        {
            for (int nStep = 0; nStep < m_lSteps.size(); ++nStep)
            {
                cStep step = getStep(nStep);
                // Steps are matched by reference, not by equals or FQID, so two distinct objects
                // for the same step stay separate entries.
                if (step.getStep() == oStep)
                {
                    step.addMap(oMap);
                    return;
                }
            }

            m_lSteps.add(new cStep(oStep, oMap));
        }


        public int size()
        {
            return m_lSteps.size();
        }


        public cStep getStep(int nStep)
        {
            return (cStep)m_lSteps.get(nStep);
        }
    }


    //==========================================================================
    // Node classes
    protected static class cTreeNode
        extends WsTreeNode
    {
        /**
         * The FQID is the node's identity: find compares it, and a match marks a new node as a
         * repeat. Name-only nodes get an empty FQID.
         */
        private String m_sFQID;
        private String m_sType;
        /**
         * Non-null only on a repeat node; it changes the label in toString and is the target of
         * Find First.
         */
        private cTreeNode m_nodeFirstInstance;
        /**
         * Subclasses may disable this; branch, step and information map nodes do.
         */
        protected WsAbstractAction m_actProperties;


        /**
         * Takes label, identity and type from the metadata object and the icon for its type.
         * createActions is called from here, so an override runs before the subclass constructor
         * body; fields an override sets must have no initializer, or it would replace the action.
         */
        public cTreeNode(Root oMD)
        {
            super(oMD.getName());
            m_sFQID = oMD.getFQID();
            m_sType = oMD.getCMetadataType();
            m_icon = WAdminResource.getTypeIcon(oMD, false);
            createActions();
        }


        /**
         * Used for branch nodes, which stand for no metadata object and so have empty type and
         * FQID.
         */
        public cTreeNode(String sName)
        {
            super(sName);
            m_sType = "";
            m_sFQID = "";
            createActions();
        }


        /**
         * This overloads rather than overrides Object.equals, so collections and find do not use
         * it; it compares FQIDs only.
         */
        public boolean equals(Root oRoot)
        {
            return oRoot.getFQID().equals(m_sFQID);
        }


        public void setFirstInstance(cTreeNode nodeFirst)
        {
            m_nodeFirstInstance = nodeFirst;
        }


        public cTreeNode getFirstInstance()
        {
            return m_nodeFirstInstance;
        }


        /**
         * Returns whichever icon the constructors last assigned; subclasses replace the one chosen
         * from the type.
         */
        public Icon getIcon()
        {
            return m_icon;
        }


        public String getFQID()
        {
            return m_sFQID;
        }


        public String getType()
        {
            return m_sType;
        }


        protected void createActions()
        {
            m_actProperties = new cPropertiesAction(this);
        }


        /**
         * Node actions follow workspace mode; subclasses with more actions extend this.
         */
        public void updateWorkspaceUIComponents(boolean bMode)
        {
            m_actProperties.setActive(bMode);
        }


        /**
         * Base nodes offer only Properties; subclasses with a View Job action add it after
         * Properties.
         */
        public void addPopupMenuItems(JPopupMenu menu)
        {
            menu.add(m_actProperties);
        }


        /**
         * Labels come from here, including the root label used in the print title. A repeat node
         * shows its name through a format string so users can tell it from the first instance.
         */
        public String toString()
        {
            if (m_nodeFirstInstance != null)
                return bundle.messageString(
                    "ImpactAnalysisReportTab.AdditionalInstance.fmt.txt",
                    m_sName);
            else
                return m_sName;
        }


        /**
         * Builds a fresh metadata object from the stored name, type and FQID in the given store,
         * so the properties view does not depend on the report's objects. Subclasses override this
         * to open a related object instead, such as the job, the owning table or the cube.
         */
        protected Root createPropertiesObject(MdObjectStore oStore)
        {
            MdObjectFactory oFactory = Workspace.getWorkspace().getMdObjectFactory();

            return (Root)MdObjectFactory.createComplexMetadataObject(
                oStore, m_sName, m_sType, m_sFQID);
        }

        /**
         * Opens a properties view for the node's object, choosing the view by the object's
         * metadata type.
         */
        protected static class cPropertiesAction
            extends WsAbstractAction
        {
            private final cTreeNode treeNode;


            public cPropertiesAction(cTreeNode node)
            {
                super(bundle, "ImpactAnalysisReportTab.Properties", true);
                treeNode = node;
                setMenuSupportId("properties");
            }


            public void actionPerformed(ActionEvent e)
            {
                cTreeNode nodeActive = treeNode;
                MdObjectFactory oFactory = Workspace.getWorkspace().getMdObjectFactory();

                // Each invocation gets its own object store for the object it opens.
                MdObjectStore oStore = MdObjectFactory.createObjectStore();
                CMetadata oMetadata = nodeActive.createPropertiesObject(oStore);
                // Cube properties come from a plugin: the first TreeNodeInterface plugin whose
                // type matches supplies the package and class loader used to find the view. If no
                // plugin matches, nothing is shown.
                if (oMetadata.getCMetadataType().equals("Cube"))
                {
                    // Use the TreeNodeInterface plugin to get the package
                    // of the data tree node, then show the properties
                    // view from that package.
                    ArrayList plugins = Workspace.getWorkspace().getPluginLoader()
                        .getPlugins("com.ralnoro.workspace.plugins.TreeNodeInterface");
                    TreeNodeInterface tni;
                    for (int nI = 0; nI < plugins.size(); nI++)
                    {
                        tni = (TreeNodeInterface)plugins.get(nI);
                        if (oMetadata.getCMetadataType().equals(tni.getCMetadataType()))
                        {
                            String packageName =
                                tni.getDataTreeNode(oMetadata).getClass().getPackage().getName();
                            WsViewFactory.showPropertyView(oMetadata,
                                    packageName + ".", "View",
                                    tni.getDataTreeNode(oMetadata).getClass().getClassLoader());
                            break;
                        }
                    }
                }
                else if (oMetadata.getCMetadataType().equals("Prototype"))
                {
                    // Only prototypes that are transform entities get a view; other prototypes
                    // fall through without any action.
                    if (MacroPluginUtilities.isEntityTypeTransform((Prototype)oMetadata))
                    {
                        // A transform used in jobs is shown after a warning and its frame is made
                        // read-only.
                        boolean bUsedInActiveJob = MacroPluginUtilities.isEntityUsedInJobs();
                        if (bUsedInActiveJob)
                        {
                            MessageUtil.displayMessage(
                                bundle.getString("UsedPlugin.txt"),
                                JOptionPane.WARNING_MESSAGE);
                        }
                        WsOMAView view = WsViewFactory.showView(oMetadata,
                          MacroPluginPropertiesView.class);
                        if (bUsedInActiveJob) view.getFrame().setEditable(false);
                        oStore.dispose();
                    }
                }
                else
                    WsViewFactory.showPropertyView(oMetadata, "com.ralnoro.wadmin.visuals.", "View");
            }
        }

    }


    //==========================================================================
    // Branch node class
    protected static class cBranchTreeNode
        extends cTreeNode
    {
        /**
         * A numbered grouping label created when one step, map or feature has several targets; it
         * has no metadata, so Properties is disabled and its menu is empty.
         */
        public cBranchTreeNode(String sName)
        {
            super(sName);
            m_actProperties.setEnabled(false);
        }


        public void addPopupMenuItems(JPopupMenu menu)
        {
            // No actions for branch.
        }

    }


    //==========================================================================
    // Step node class
    protected static class cStepTreeNode
        extends cTreeNode
    {
        /**
         * The owning job's identity is kept as strings so Properties and View Job open the job
         * rather than the step.
         */
        private String m_sJobName;
        private String m_sJobType;
        private String m_sJobFQID;
        private WsAbstractAction m_actViewJob;


        /**
         * Precondition: getJobFor must find a job for the step, since its name, type and FQID are
         * read at once.
         */
        public cStepTreeNode(TransformationStep oStep)
            throws MdException
        {
            super(oStep);
            m_icon = bundle.getImageIcon(
                "ImpactAnalysisReportTab.TransformationStep.image");

            Job oJob = getJobFor(oStep);
            m_sJobName = oJob.getName();
            m_sJobType = oJob.getCMetadataType();
            m_sJobFQID = oJob.getFQID();
            // Properties is disabled on step nodes; View Job is their working action.
            m_actProperties.setEnabled(false);
        }


        /**
         * Same as the step constructor but with a caller-built label, used for invalid-values
         * lookup uses.
         */
        public cStepTreeNode(TransformationStep oStep, String sName)
            throws MdException
        {
            this(oStep);
            m_sName = sName;
        }


        /**
         * Represents a feature map and takes the map's FQID, so repeats are detected per map. Its
         * step comes from getStepFor and its job from getJobFor, and both must exist. The label
         * combines the step name, oColumn's name and the mapping type string.
         */
        public cStepTreeNode(FeatureMap oMap, Column oColumn)
            throws MdException
        {
            super(oMap);
            m_icon = bundle.getImageIcon(
                "ImpactAnalysisReportTab.TransformationStep.image");

            TransformationStep oStep = getStepFor(oMap);
            Job oJob = getJobFor(oStep);
            m_sJobName = oJob.getName();
            m_sJobType = oJob.getCMetadataType();
            m_sJobFQID = oJob.getFQID();
            m_actProperties.setEnabled(false);
            String sType = TransformationTargetColumnsTableModel.getViewMappingTypeString(oMap);

            m_sName = bundle.messageString(
                "ImpactAnalysisReportTab.TransformationStep.NameWithMapping.fmt.txt",
                oStep.getName(), oColumn.getName(), sType);
        }


        /**
         * Points properties at the job, not the step or map.
         */
        protected Root createPropertiesObject(MdObjectStore oStore)
        {
            MdObjectFactory oFactory = Workspace.getWorkspace().getMdObjectFactory();

            return (Root)MdObjectFactory.createComplexMetadataObject(
                oStore, m_sJobName, m_sJobType, m_sJobFQID);
        }


        /**
         * Runs from the cTreeNode constructor; m_actViewJob has no initializer, so the action set
         * here survives.
         */
        protected void createActions()
        {
            super.createActions();

            m_actViewJob = new cViewJobAction(this);
        }


        public void updateWorkspaceUIComponents(boolean bMode)
        {
            super.updateWorkspaceUIComponents(bMode);

            m_actViewJob.setActive(bMode);
        }


        public void addPopupMenuItems(JPopupMenu menu)
        {
            menu.add(m_actProperties);
            menu.add(m_actViewJob);
        }


        protected static class cViewJobAction
            extends WsAbstractAction
        {
            private final cStepTreeNode stepNode;


            public cViewJobAction(cStepTreeNode node)
            {
                super(bundle, "ImpactAnalysisReportTab.ViewJob");
                stepNode = node;
                setMenuSupportId("viewjob");
                setHidable(true);
            }


            /**
             * Opens the owning job's editor through showProcessView using the identity captured
             * when the node was built.
             */
            public void actionPerformed(ActionEvent e)
            {
                ImpactAnalysisReportTab.showProcessView(
                    stepNode.m_sJobName,
                    stepNode.m_sJobType,
                    stepNode.m_sJobFQID);
            }
            
        }
               
        
    }

    
    /**
     * A node for a transformation whose role is InformationMap; it uses a fixed icon, disables
     * Properties, and its properties object is created from the transformation itself rather than
     * from name, type and FQID.
     */
    protected static class cInformationMapTreeNode
        extends cTreeNode
    {
        private DataTable m_oTable;
        private Transformation m_Transformation;
        private String m_sColumn;
        
        public cInformationMapTreeNode(Transformation transformationRef)
        {
            super((Root)transformationRef);
            m_Transformation = transformationRef;
            m_icon = ImpactAnalysisUtilities.getCubeTypeIcon("IMap");
            m_actProperties.setEnabled(false);
        }
        
        @Override
        protected Root createPropertiesObject(MdObjectStore oStore)
        {
            MdObjectFactory oFactory = Workspace.getWorkspace().getMdObjectFactory();

            return (Root)MdObjectFactory.createComplexMetadataObject(
                oStore, m_Transformation);
        }
    }
    
    
    //==========================================================================
    // Invalid Values lookup node class
    protected static class cInvalidValuesLookupTreeNode
        extends cColumnTreeNode
    {
        /**
         * These private fields shadow those of cColumnTreeNode, which this class cannot reach;
         * both setTable and createPropertiesObject are overridden to use these copies.
         */
        private DataTable m_oTable;
        private String m_sColumn;

        
        /**
         * The column name is read again because the parent stores its copy in a private field.
         */
        public cInvalidValuesLookupTreeNode(Column oColumn)
        {
            super(oColumn);
            m_icon = WsColumnMetadataUtil.getColumnTypeIcon(oColumn);
            m_sColumn = oColumn.getSASColumnName();
        }


        /**
         * Setting the same table again is a no-op. The label comes from a format string with the
         * table's name and the column name.
         */
        public void setTable(DataTable oTable)
        {
            if (m_oTable == oTable)
                return;

            m_oTable = oTable;
            m_sName = bundle.messageString(
                "ImpactAnalysisReportTab.InvalidValuesLookupTreeNodeName.fmt.txt",
                m_oTable.getName(), m_sColumn);
        }

        
        protected Root createPropertiesObject(MdObjectStore oStore)
        {
            MdObjectFactory oFactory = Workspace.getWorkspace().getMdObjectFactory();

            return (Root)MdObjectFactory.createComplexMetadataObject(
                oStore, m_oTable);
        }

    }
    

    //==========================================================================
    // Cube feature node class
    protected static class cCubeFeatureTreeNode
        extends cTreeNode
    {
        private Cube m_oCube;
        private String m_sFeatureName;
        private Feature m_oFeature;
        private String m_sType;
        
        
        /**
         * Keeps the feature's name and type for the label built in setCube; the icon is chosen
         * from the feature's type.
         */
        public cCubeFeatureTreeNode(Feature oFeature)
        {
            super((Root)oFeature);
            m_oFeature = oFeature;
            m_sFeatureName = oFeature.getName();
            m_sType = oFeature.getCMetadataType();
            m_icon = WAdminResource.getTypeIcon(m_oFeature.getCMetadataType(), false);
        }


        /**
         * Same-cube calls return early. The label combines cube name, feature name and feature
         * type, so one feature used by several cubes gets a distinct label per cube while sharing
         * the feature's FQID.
         */
        public void setCube(Cube oCube)
        {
            if (m_oCube == oCube)
                return;

            m_oCube = oCube;
            m_sName = bundle.messageString(
                "ImpactAnalysisUtilities.CubeFeatureNodeName.fmt.txt",
                m_oCube.getName(), m_sFeatureName, m_sType);
        }

        
        /**
         * Properties open the cube, which takes the plugin path in cPropertiesAction.
         */
        protected Root createPropertiesObject(MdObjectStore oStore)
        {
            MdObjectFactory oFactory = Workspace.getWorkspace().getMdObjectFactory();

            return (Root)MdObjectFactory.createComplexMetadataObject(
                oStore, m_oCube);
        }

    }
    

    //==========================================================================
    // Column node class
    protected static class cColumnTreeNode
        extends cTreeNode
    {
        /**
         * Set by setTable; until then the label is the bare column name from the base constructor.
         */
        private DataTable m_oTable;
        private String m_sColumn;


        public cColumnTreeNode(Column oColumn)
        {
            super(oColumn);
            m_icon = WsColumnMetadataUtil.getColumnTypeIcon(oColumn);
            m_sColumn = oColumn.getSASColumnName();
        }


        /**
         * Labels the node as table name, dot, column name, so a column AMOUNT in table ORDERS
         * shows as ORDERS.AMOUNT. The FQID stays the column's, so find still matches columns.
         * Repeated calls with the same table do nothing.
         */
        public void setTable(DataTable oTable)
        {
            if (m_oTable == oTable)
                return;

            m_oTable = oTable;
            StringBuffer sbName = new StringBuffer(60);
            sbName.append(oTable.getName());
            sbName.append(".");
            sbName.append(m_sColumn);
            m_sName = sbName.toString();
        }


        /**
         * Properties open the column's table, which must have been set by setTable first.
         */
        protected Root createPropertiesObject(MdObjectStore oStore)
        {
            MdObjectFactory oFactory = Workspace.getWorkspace().getMdObjectFactory();

            return (Root)MdObjectFactory.createComplexMetadataObject(
                oStore, m_oTable);
        }

    }


    //==========================================================================
    // Transform node class
    protected static class cTransformTreeNode
            extends cTreeNode
    {
        private Prototype m_oTransformPrototype;


        /**
         * The root of a transform report; properties open the prototype itself.
         */
        public cTransformTreeNode(Prototype oPrototype)
        {
            super((Root)oPrototype);
            m_oTransformPrototype = oPrototype;
        }


        protected Root createPropertiesObject(MdObjectStore oStore)
        {
            MdObjectFactory oFactory = Workspace.getWorkspace().getMdObjectFactory();

            return (Root)MdObjectFactory.createComplexMetadataObject(
                oStore, m_oTransformPrototype);
        }

    }


    //==========================================================================
    // Table node class
    protected static class cTableTreeNode
        extends cTreeNode
    {
        /**
         * Classifier covers physical tables, external tables and cubes; properties use the base
         * lookup by name, type and FQID.
         */
        public cTableTreeNode(Classifier oTable)
        {
            super((Root)oTable);
        }

    }


    //==========================================================================
    // Job node class
    protected static class cJobTreeNode
        extends cTreeNode
    {

        protected WsAbstractAction m_actViewJob;


        /**
         * A job node stands for the job itself, so View Job uses the node's own identity.
         */
        public cJobTreeNode(Job oJob)
        {
            super((Root)oJob);
        }


        protected void createActions()
        {
            super.createActions();

            m_actViewJob = new cViewJobAction(this);
        }


        public void updateWorkspaceUIComponents(boolean bMode)
        {
            super.updateWorkspaceUIComponents(bMode);

            m_actViewJob.setActive(bMode);
        }


        public void addPopupMenuItems(JPopupMenu menu)
        {
            menu.add(m_actProperties);
            menu.add(m_actViewJob);
        }


        protected static class cViewJobAction
            extends WsAbstractAction
        {
            private final cJobTreeNode jobNode;


            public cViewJobAction(cJobTreeNode node)
            {
                super(bundle, "ImpactAnalysisReportTab.ViewJob");
                jobNode = node;
                setMenuSupportId("viewjob");
                setHidable(true);
            }


            public void actionPerformed(ActionEvent e)
            {
                ImpactAnalysisReportTab.showProcessView(
                    jobNode.getName(), jobNode.getType(), jobNode.getFQID());
            }
        }

    }


    //==========================================================================
    // Tree model classes
    /**
     * The base impact analysis tree model class
     */
    public abstract static class cTreeModel
        extends DefaultTreeModel
    {
        /**
         * Every direction-dependent accessor below branches on this flag; forward follows where an
         * object is a source, reverse where it is a target.
         */
        protected boolean m_bForward;


        /**
         * The root node must be a cTreeNode because find and the actions cast to it.
         */
        public cTreeModel(cTreeNode node, boolean bForward)
        {
            super(node);
            m_bForward = bForward;
        }


        public abstract void populateStore()
            throws MdException;


        public abstract void moveDataToModel()
            throws MdException;


        /**
         * Collects the steps on the far side of each precedence of oStep, in precedence order;
         * forward reads predecessor dependencies and their successors, reverse the opposite pair.
         * Duplicates are kept.
         */
        protected List getNextSteps(TransformationStep oStep)
            throws MdException
        {
            List lstNextSteps = new ArrayList();

            List lstPrec = getStepPrecedences(oStep);
            StepPrecedence oPrec;
            for (int nPrec = 0; nPrec < lstPrec.size(); ++nPrec)
            {
                oPrec = (StepPrecedence)lstPrec.get(nPrec);
                lstNextSteps.addAll(getTransformationSteps(oPrec));
            }

            return lstNextSteps;
        }


        /**
         * Forward returns the maps that read this table, reverse the maps that write it.
         */
        protected List getClassifierMaps(Classifier oTable)
            throws MdException
        {
            if (m_bForward)
                return oTable.getSourceClassifierMaps();
            else
              return oTable.getTargetClassifierMaps();
        }


        /**
         * Same direction rule as getClassifierMaps, applied to a column's feature maps.
         */
        protected List getFeatureMaps(Column oColumn)
            throws MdException
        {
            if (m_bForward)
                return oColumn.getSourceFeatureMaps();
            else
                return oColumn.getTargetFeatureMaps();
        }


        protected List getStepPrecedences(TransformationStep oStep)
            throws MdException
        {
            if (m_bForward)
                return oStep.getPredecessorDependencies();
            else
                return oStep.getSuccessorDependencies();
        }


        protected List getTransformationSteps(StepPrecedence oPrec)
            throws MdException
        {
            if (m_bForward)
                return oPrec.getSuccessors();
            else
                return oPrec.getPredecessors();
        }


        /**
         * Forward gives the tables a map writes, reverse the tables it reads.
         */
        protected List getTables(ClassifierMap oMap)
            throws MdException
        {
            if (m_bForward)
              return oMap.getClassifierTargets();
            else
              return oMap.getClassifierSources();
        }


        protected List getColumns(FeatureMap oMap)
            throws MdException
        {
            if (m_bForward)
                return oMap.getFeatureTargets();
            else
                return oMap.getFeatureSources();
        }


        /**
         * Searches the whole tree from the root, so building a report is quadratic in node count.
         * Callers search before adding a node, so the new node cannot match itself.
         */
        protected cTreeNode find(Root oRoot)
        {
            return find((cTreeNode)getRoot(), oRoot);
        }


        /**
         * Depth-first, pre-order: the node itself, then each child in order; the first match is
         * returned.
         */
        protected cTreeNode find(cTreeNode node,
                                 Root oRoot)
        {
            if (oRoot.getFQID().equals(node.getFQID()))
                return node;

            for (int nChild = 0; nChild < node.getChildCount(); ++nChild)
            {
                cTreeNode found = find((cTreeNode)node.getChildAt(nChild),
                    oRoot);
                if (found != null)
                    return found;
            }
          return null;
        }


        /**
         * Goes through insertNodeInto so the model fires insert events and the open tree updates;
         * appending at the child count keeps insertion order.
         */
        protected void addChild(MutableTreeNode child,
                                MutableTreeNode parent)
        {
            insertNodeInto(child, parent, parent.getChildCount());
        }


        /**
         * Removes through the model one node at a time so each removal is reported; always taking
         * index 0 avoids index shifts.
         */
        protected void removeAllChildrenFromParent(MutableTreeNode nodeParent)
        {
            while (nodeParent.getChildCount() > 0)
                removeNodeFromParent(
                    (MutableTreeNode)nodeParent.getChildAt(0));
        }
        
    }


    public static class cTransformTreeModel
        extends cTreeModel
    {

        private Prototype m_oTransformPrototype;
        private boolean m_bDataMovedToModel;
        private TransformInterface m_oTransform;


        public cTransformTreeModel(Prototype oPrototype,
                                   TransformInterface oTransform,
                                   boolean bForward)
        {
            super(new cTransformTreeNode(oPrototype), bForward);
            m_oTransformPrototype = oPrototype;
            m_oTransform = oTransform;
        }


        public void populateStore()
            throws MdException
        {
            // Nothing to load.
        }


        /**
         * Built once per model: the flag is set at the end, and a repeated call returns at once.
         * Each step returned for the prototype is added with no current job.
         */
        public void moveDataToModel()
            throws MdException
        {
            if (m_bDataMovedToModel)
                return;

            cTreeNode nodeRoot = (cTreeNode)getRoot();
            removeAllChildrenFromParent(nodeRoot);
            List lstNextStep = getNextSteps();
            for (int nStep = 0; nStep < lstNextStep.size(); ++nStep)
            {
                addStepNode(nodeRoot, nodeRoot,
                    (TransformationStep)lstNextStep.get(nStep), null);
            }
            m_bDataMovedToModel = true;
        }


        /**
         * Adds a job node whenever oJob differs from oTheJob, then the step node under it.
         * moveDataToModel always passes null, so each step gets its own job node; steps S1 and S2
         * in job J give two J nodes with one step each. Steps without a job are skipped.
         */
        private void addStepNode(cTreeNode nodeSource,
                                 cTreeNode nodeTable,
                                 TransformationStep oStep,
                                 Job oTheJob)
                throws MdException
        {
            Job oJob = getJobFor(oStep);
            if (oJob == null)
                return;

            // If we have switched jobs...
            if (oJob != oTheJob)
            {
                // With no table node to attach to, the job node falls back to nodeSource.
                if (nodeTable == null)
                {
                    Util.printOutputln("nodeTable == null when switching jobs");
                    nodeTable = nodeSource;
                }

                nodeSource = new cJobTreeNode(oJob);
                addChild(nodeSource, nodeTable);
            }

            // Searched before the new node is added, so a match means the step was already shown.
            cTreeNode firstInstance = find(oStep);
            cTreeNode nodeNew = new cStepTreeNode(oStep);
            addChild(nodeNew, nodeSource);

            // A repeat step node is linked to its first instance.
            if (firstInstance != null)
            {
                nodeNew.setFirstInstance(firstInstance);
                return;
            }
        }


        /**
         * Precondition: the transform passed in must be a MacroPlugin, whose transform class
         * selects the steps returned for the prototype.
         */
        private List getNextSteps()
            throws MdException
        {
            List lstNextSteps;
            String sTransformClass =
                    ((MacroPlugin)m_oTransform).getTransformClass();
            lstNextSteps =
                ImpactAnalysisUtilities.
                    getTransforms(m_oTransformPrototype, sTransformClass);
            return lstNextSteps;
        }

    }


    /**
     * The Column impact analysis tree model for analyzing a single column.
     * <p>
     * Each node is identified by a FQID.  The root node
     * is considered the column for which we wish to show the impact
     * analysis report.  Its children are any feature maps for which it
     * is used as a source if we are showing the impact analysis report
     * or if it is used as a target for the reverse impact analysis.
     * Descending from the root are the following levels:
     * <ul>[feature map node (Column.SourceFeatureMaps/TargetFeatureMaps)]
     * <ul><li>[feature targets(s) (FeatureMap.FeatureTargets)]</li>
     * <il>[classifier map (FeatureMap.AssociatedClassifierMap)]</li>
     * <ul><li>[src class map steps (Select.Steps)]</li>
     * <ul><li>[targ class map steps (ClassifierMap.Steps)]</li>
     * <ul><li>[src trans steps (TransformationStep.Activities)]</li>
     * <ul><li>[src jobs (TransformationActivity.Jobs)]</li>
     * <li>[src trans properties (TransformationStep.Properties)]</li>
     * </ul></ul></ul></ul></ul></ul></ul></ul>
     * Each node at a given level is constrained to only those objects
     * that are sources or targets of the previous level.  If no object
     * at a given level qualifies for explicit constraints, it is skipped.
     * <p>
     * <b>Implementation Note:</b> Constraints make it necessary to form
     * queries using a set template because the standard general policies
     * will not carry the necessary mappings/objects with them.
     */
    public static class cColumnTreeModel
        extends cTreeModel
    {
        // Starting point for filter tree
        private Column m_oColumn;
        private boolean m_bDataMovedToModel;


        public cColumnTreeModel(Column oColumn,
                                boolean bForward)
        {
            // The root must be a cColumnTreeNode because moveDataToModel casts it to set its
            // table.
            super(new cColumnTreeNode(oColumn), bForward);
            m_oColumn = oColumn;
        }


        public void populateStore()
            throws MdException
        {
            populateStore(m_oColumn);
        }


        /**
         * Loads, in one query, the metadata the column walk reads next. The path names the
         * associations followed from the column, and the template lists, per type, the
         * associations to load with it; reverse adds FeatureSources on feature maps. addColumnNode
         * calls this again for each column it continues through.
         */
        private void populateStore(Column oColumn)
            throws MdException
        {
            List lstPath = new ArrayList();
            // Column.Table
            StringBuffer sbTemplate = new StringBuffer(100);
            sbTemplate.append("<Templates>");
            if (m_bForward)
            {
                lstPath.add("SourceFeatureMaps");
                lstPath.add("Table");

                sbTemplate.append("<Column><Table/></Column>");
                sbTemplate.append(
                    "<FeatureMap><FeatureTargets/>"
                    + "<AssociatedClassifierMap/></FeatureMap>");
                sbTemplate.append("<Select><Steps/></Select>");
                sbTemplate.append("<ClassifierMap><Steps/></ClassifierMap>");
                sbTemplate.append(
                    "<TransformationStep><Activities/><Properties/>"
                    + "</TransformationStep>");
                sbTemplate.append(
                    "<TransformationActivity><Jobs/></TransformationActivity>");
            }
            else
            {
                // Reverse starts from maps that write the column instead of maps that read it.
                lstPath.add("TargetFeatureMaps");
                lstPath.add("Table");

                sbTemplate.append("<Column><Table/></Column>");
                sbTemplate.append(
                    "<FeatureMap><FeatureSources/><FeatureTargets/>"
                    + "<AssociatedClassifierMap/></FeatureMap>");
                sbTemplate.append("<Select><Steps/></Select>");
                sbTemplate.append("<ClassifierMap><Steps/></ClassifierMap>");
                sbTemplate.append(
                    "<TransformationStep><Activities/><Properties/>"
                    + "</TransformationStep>");
                sbTemplate.append(
                    "<TransformationActivity><Jobs/></TransformationActivity>");
            }
            sbTemplate.append("</Templates>");

            MetadataUtil.getMetadataAllDepths(oColumn, null, lstPath,
                sbTemplate.toString(), 268);
        }


        /**
         * Rebuilds the column report: the root is relabelled with its table, old children are
         * removed, each step reached from the column's feature maps is added, and in forward mode
         * the column's uses as an invalid-values lookup are appended.
         */
        public void moveDataToModel()
            throws MdException
        {
            if (m_bDataMovedToModel)
                return;

            // We will make sure this node is ready
            // to process any level.
            cColumnTreeNode nodeRoot = (cColumnTreeNode)getRoot();
            // nodeChanged is needed because setTable changes the root's label after the tree was
            // created.
            nodeRoot.setTable(m_oColumn.getTable());
            nodeChanged(nodeRoot);
            removeAllChildrenFromParent(nodeRoot);
            cStepList lstSteps = getNextSteps(m_oColumn);
            for (int nStep = 0; nStep < lstSteps.size(); ++nStep)
            {
                addStepNode(nodeRoot, nodeRoot, lstSteps.getStep(nStep), 
                    null, m_oColumn);
            }
            
            // Lookup uses are reported only for forward analysis.
            if (!m_bForward) return;
            
            // Invalid Values validation: bubble up to the job level and
            // put all validations associated with this column under
            // the job node
            
            List lstMetadata;
            // Each entry is a list read by position: job at 0, step at 1, source column at 2.
            List lstUses = ImpactAnalysisUtilities.getWhereColumnUsedAsLookup(m_oColumn);
            
            cJobTreeNode nodeJob;          
            Column oSourceColumn;
            Job oJob;
            TransformationStep oStep;
            // Groups lookup uses by job so each job gets one node here; for uses (J1,S1,C1),
            // (J1,S2,C2), (J2,S3,C3) the root gains J1 with two step nodes and J2 with one. These
            // job nodes are separate from those added by addStepNode.
            HashMap mapJobsToNodes = new HashMap();
            for (int nUse = 0; nUse < lstUses.size(); ++nUse)
            {                
                lstMetadata = (List)lstUses.get(nUse);
              
                // Get job
                oJob = (Job)lstMetadata.get(0);
                nodeJob = (cJobTreeNode)mapJobsToNodes.get(oJob);
                if (nodeJob == null)
                {
                    nodeJob = new cJobTreeNode(oJob);
                    mapJobsToNodes.put(oJob, nodeJob);
                    addChild(nodeJob, nodeRoot);                   
                }
                
                // Get the name of the step's classifier map
                oStep = (TransformationStep)lstMetadata.get(1);
                // The label uses the name of the step's first transformation, cast to
                // ClassifierMap, and the source column's name.
                String sName = ((ClassifierMap)(oStep.getTransformations().get(0))).getName();
                
                // Get the column
                oSourceColumn = (Column)lstMetadata.get(2);
                String sNodeName = bundle.messageString(
                    "ImpactAnalysisReportTab.InvalidValuesNodeName.fmt.txt", sName, oSourceColumn.getName());
                cStepTreeNode nodeStep = new cStepTreeNode(oStep, sNodeName);                
                addChild(nodeStep, nodeJob);
            }            
            
            
            
        }


        /**
         * Adds a job node when the step's job differs from oTheJob, then the step's feature maps.
         * With more than one map, each goes under its own numbered branch node; a step reached by
         * maps M1 and M2 gets branches labelled with 1 and 2. Steps whose job cannot be found are
         * dropped.
         */
        private void addStepNode(cTreeNode nodeSource,
                                 cTreeNode nodeTable,
                                 cStep oStep,
                                 Job oTheJob,
                                 Column oColumn)
                throws MdException
        {
            Job oJob = getJobFor(oStep.getStep());
            if (oJob == null)
                return;

            // If we have switched jobs...
            if (oJob != oTheJob)
            {
                // nodeTable is null when the previous level was a column that got no node; the job
                // node then goes under nodeSource.
                if (nodeTable == null)
                {
                    Util.printOutputln("nodeTable == null when switching jobs");
                    nodeTable = nodeSource;
                }

                nodeSource = new cJobTreeNode(oJob);
                addChild(nodeSource, nodeTable);
            }

            List lstMaps = oStep.getMaps();
            if (lstMaps.size() > 1)
            {
                // Show multiple branches
                for (int nMap = 0; nMap < lstMaps.size(); ++nMap)
                {
                    String sName =
                        bundle.messageString(
                            "ImpactAnalysisReportTab.ColumnBranch.fmt.txt",
                            new Integer(nMap + 1));
                    cBranchTreeNode nodeBranch = new cBranchTreeNode(sName);
                    addChild(nodeBranch, nodeSource);
                    addFeatureNode(nodeBranch, (FeatureMap)lstMaps.get(nMap),
                        oJob, oColumn);
                }
            }
            else if (lstMaps.size() == 1)
            {
                addFeatureNode(nodeSource, (FeatureMap)lstMaps.get(0),
                    oJob, oColumn);
            }
        }


        /**
         * Adds a node for the feature map. If the map is already in the tree, the new node is
         * linked to it and nothing below it is added, which also stops cycles in the lineage.
         * Otherwise lookup columns of validation transforms are added under it and the walk
         * continues to the map's targets.
         */
        private void addFeatureNode(cTreeNode nodeSource,
                                 FeatureMap oMap,
                                 Job oTheJob,
                                 Column oColumn)
                throws MdException
        {
            cTreeNode nodeExisting = find(oMap);
            cTreeNode nodeNew = null;

            nodeNew = new cStepTreeNode(oMap, oColumn);
            addChild(nodeNew, nodeSource);

            if (nodeExisting != null)
            {
                nodeNew.setFirstInstance(nodeExisting);
                return;
            }
            
            // If this is an invalid values validation transform,
            // add the lookup column nodes under it
            ClassifierMap oClassifierMap = oMap.getAssociatedClassifierMap();
            // The role is matched ignoring case; only validation transforms get lookup nodes.
            if (oClassifierMap != null 
                    && oClassifierMap.getTransformRole().equalsIgnoreCase(
                            "VALIDATE")) 
            {
                // Targets are read directly here, not through getColumns, so lookups follow the
                // map's targets in both directions.
                List lstTargetColumns = oMap.getFeatureTargets();
                for (int nCol = 0; nCol < lstTargetColumns.size(); ++nCol)
                {
                    Column oCol = (Column)lstTargetColumns.get(nCol);
                    List lstFactTables = ImpactAnalysisUtilities.getInvalidValuesValidation(oCol);
                    for (int nTable = 0; nTable < lstFactTables.size(); ++nTable)
                    {
                        // Each entry is cast to Column and labelled with its own table.
                        Column oTable = (Column)lstFactTables.get(nTable);                        

                        // Add invalid values lookup
                        cInvalidValuesLookupTreeNode nodeInvalidLookup = new cInvalidValuesLookupTreeNode(oTable);
                        nodeInvalidLookup.setTable(oTable.getTable());                        
                        addChild(nodeInvalidLookup, nodeNew);                       
                                                     
                    }
                }
            }            

            // If feature targets are columns, use addColumnNode;
            // otherwise use addCubeFeatureNode.
            List lstFeatureTargets = getColumns(oMap);
            // Several targets each get a numbered branch under nodeSource, so branches sit beside
            // the feature node rather than under it; one target is added to nodeSource directly.
            if (lstFeatureTargets.size() > 1)
            {
                // Show multiple branches
                String sBranch =
                    "ImpactAnalysisReportTab.ColumnBranch.fmt.txt";
                for (int nFeat = 0; nFeat < lstFeatureTargets.size(); ++nFeat)
                {
                    String sName =
                        bundle.messageString(sBranch,
                            new Integer(nFeat + 1));
                    cBranchTreeNode nodeBranch = new cBranchTreeNode(sName);
                    addChild(nodeBranch, nodeSource);
                    CMetadata oCMetadata = (CMetadata)lstFeatureTargets.get(nFeat);
                    // Targets can be columns or cube features; the metadata type string chooses
                    // which node builder runs.
                    if (oCMetadata.getCMetadataType().equals("Column"))
                    {
                        addColumnNode(nodeBranch,
                            (Column)lstFeatureTargets.get(nFeat), oTheJob);
                    }
                    else
                    {
                        addCubeFeatureNode(nodeBranch,
                            (Feature)lstFeatureTargets.get(nFeat));
                    }
                }
            }
            else if (lstFeatureTargets.size() == 1)
            {
                CMetadata oCMetadata = (CMetadata)lstFeatureTargets.get(0);
                if (oCMetadata.getCMetadataType().equals("Column"))
                {
                    addColumnNode(nodeSource,
                        (Column)lstFeatureTargets.get(0), oTheJob);
                }
                else
                {
                    addCubeFeatureNode(nodeSource,
                        (Feature)lstFeatureTargets.get(0));
                }
            }
            
        }


        /**
         * Only columns of physical or external tables get a node; for other columns nodeNew stays
         * null and the walk passes through them, adding their steps under nodeSource. A repeat
         * column gets a linked node and the walk stops there.
         */
        private void addColumnNode(cTreeNode nodeSource,
                                   Column oColumn,
                                   Job oTheJob)
                throws MdException
        {
            cColumnTreeNode nodeNew = null;

            // We will only add physical and external table columns to the tree.
            if (isPhysicalTableColumn(oColumn) || isExternalTableColumn(oColumn))
            {
                cTreeNode nodeExisting = find(oColumn);

                nodeNew = new cColumnTreeNode(oColumn);
                nodeNew.setTable(oColumn.getTable());
                addChild(nodeNew, nodeSource);
                
                if (nodeExisting != null)
                {
                    nodeNew.setFirstInstance(nodeExisting);
                    return;
                }
            }

            // Set the metadata for the column.
            populateStore(oColumn);

            // The column's metadata is loaded just before, so its feature maps and their steps are
            // available here.
            cStepList lstSteps = getNextSteps(oColumn);

            for (int nSteps = 0; nSteps < lstSteps.size(); ++nSteps)
            {
                // oTheJob is passed on, so a next step in the same job nests under nodeSource with
                // no new job node; nodeNew as nodeTable places a new job node under the column
                // node, or under nodeSource when nodeNew is null.
                addStepNode(nodeSource, nodeNew, lstSteps.getStep(nSteps), 
                    oTheJob, oColumn);
            }
        }


        /**
         * Adds one node per cube that uses the feature, labelled with cube, feature and type. If a
         * node for this feature existed before this call, the first node added is marked as a
         * repeat and the loop stops.
         */
        private void addCubeFeatureNode(cTreeNode nodeSource,
                                        Feature oFeature)
                throws MdException
        {
            Cube oCube = null;
            // Loop through all cubes that use the feature.
            List lstCubes = ImpactAnalysisUtilities.getCubesForFeature(oFeature);
            // Searched once before the loop, so nodes added in the loop are not counted; with no
            // cubes nothing is added.
            cTreeNode nodeExisting = find(oFeature);
            for (int nCube = 0; nCube < lstCubes.size(); ++nCube)
            {
                oCube = (Cube)lstCubes.get(nCube);
                cCubeFeatureTreeNode nodeNew = new cCubeFeatureTreeNode(oFeature);
                nodeNew.setCube(oCube);
                addChild(nodeNew, nodeSource);                                

                if (nodeExisting != null)
                {
                    nodeNew.setFirstInstance(nodeExisting);
                    return;
                }                
            }
        }


        /**
         * Groups the column's feature maps by their step; maps with no step are dropped. Maps M1
         * and M2 on step S and M3 on step T give S with [M1, M2] and T with [M3].
         */
        private cStepList getNextSteps(Column oColumn)
                throws MdException
        {
            cStepList lstSteps = new cStepList();

            List lstMaps = getFeatureMaps(oColumn);
            FeatureMap oMap;
            for (int nMap = 0; nMap < lstMaps.size(); ++nMap)
            {
                oMap = (FeatureMap)lstMaps.get(nMap);
                TransformationStep oStep = getStepFor(oMap);
                if (oStep != null)
                    lstSteps.add(oStep, oMap);
            }

            return lstSteps;
        }


        /**
         * Requires the column to have a table; the table's type string decides.
         */
        private boolean isPhysicalTableColumn(Column oColumn)
            throws MdException
        {
            return oColumn.getTable().getCMetadataType()
                .equals("PhysicalTable");
        }
        
        
        private boolean isExternalTableColumn(Column oColumn)
            throws MdException
        {
            return oColumn.getTable().getCMetadataType()
                .equals("ExternalTable");
        }        

    }


    /**
     * The Table impact analysis tree model for analyzing a single table.
     * <p>
     * Each node is identified by a FQID.  The root node
     * is considered the table for which we wish to show the impact
     * analysis report.  Its children are any classifier maps for which it
     * is used as a source if we are showing the impact analysis report
     * or if it is used as a target for the reverse impact analysis.
     * Descending from the root are the following levels:
     * <ul>[class map node (Classifier.SourceClassifierMaps/TargetClassifierMaps)]
     * <ul><li>[classifier targets/sources(s) 
     * (ClassifierMap.ClassifierTargets/ClassifierSources)]</li>
     * <il>[transformation steps (ClassifierMap.Steps)]</li>
     * <ul><li>[src trans steps (TransformationStep.Activities)]</li>
     * <ul><li>[src jobs (TransformationActivity.Jobs)]</li>
     * <li>[src trans properties (TransformationStep.Properties)]</li>
     * </ul></ul></ul></ul></ul></ul></ul>
     * Each node at a given level is constrained to only those objects
     * that are sources or targets of the previous level.  If no object
     * at a given level qualifies for explicit constraints, it is skipped.
     * <p>
     * <b>Implementation Note:</b> Constraints make it necessary to form
     * queries using a set template because the standard general policies
     * will not carry the necessary mappings/objects with them.
     */
    public static class cTableTreeModel
        extends cTreeModel
    {
        // Starting point for filter tree
        private Classifier m_oTable;
        private boolean m_bDataMovedToModel;


        public cTableTreeModel(Classifier oTable,
                               boolean bForward)
        {
            super(new cTableTreeNode(oTable), bForward);
            m_oTable = oTable;
        }


        public void populateStore()
            throws MdException
        {
            populateStore(m_oTable);
        }


        /**
         * Forward follows the maps that read the table and its source transformations, so
         * information maps are loaded too; reverse follows only the maps that write it. The
         * templates also load steps, their precedences and activities with jobs.
         */
        private void populateStore(Classifier oTable)
            throws MdException
        {
            List lstPath = new ArrayList();
            StringBuffer sbTemplate = new StringBuffer(100);
            sbTemplate.append("<Templates>");
            if (m_bForward)
            {
                lstPath.add("SourceClassifierMaps");
                lstPath.add("SourceTransformations");

                sbTemplate.append(
                        "<Select><Steps/><ClassifierTargets/></Select>");
                sbTemplate.append(
                        "<ClassifierMap><Steps/>"
                        + "<ClassifierTargets/><TriggeredEvents/></ClassifierMap>");
                sbTemplate.append(
                        "<TransformationStep><Activities/><Transformations/>"
                                + "<PredecessorDependencies/>"
                                + "</TransformationStep>");
                sbTemplate.append(
                        "<StepPrecedence><Successors/></StepPrecedence>");
                sbTemplate.append(
                        "<TransformationActivity><Jobs/></TransformationActivity>");
            }
            else
            {
                lstPath.add("TargetClassifierMaps");

                sbTemplate.append(
                        "<Select><Steps/><ClassifierSources/></Select>");
                sbTemplate.append(
                        "<ClassifierMap><Steps/><ClassifierSources/></ClassifierMap>");
                sbTemplate.append(
                        "<TransformationStep><Activities/><Transformations/>"
                                + "<SuccessorDependencies/>"
                                + "</TransformationStep>");
                sbTemplate.append(
                        "<StepPrecedence><Predecessors/></StepPrecedence>");
                sbTemplate.append(
                        "<TransformationActivity><Jobs/></TransformationActivity>");
            }
            sbTemplate.append("</Templates>");

            MetadataUtil.getMetadataAllDepths(oTable, null, lstPath,
                sbTemplate.toString(), 268);
        }


        /**
         * Built once per model: returns at once after the first complete build. Steps come from
         * the table's classifier maps; in forward mode information maps follow as direct children
         * of the root.
         */
        public void moveDataToModel()
            throws MdException
        {
            if (m_bDataMovedToModel)
                return;
            
            cTreeNode nodeRoot = (cTreeNode)getRoot();
            removeAllChildrenFromParent(nodeRoot);
            cStepList lstSteps = getNextSteps(m_oTable);
            for (int nSteps = 0; nSteps < lstSteps.size(); ++nSteps)
            {
                addStepNode(nodeRoot, nodeRoot, lstSteps.getStep(nSteps), 
                    null);
            }            
            
            // Source transformations that are information maps get
            // their own nodes
            if (m_bForward) {
                // The role is compared case-sensitively with InformationMap.
                List lstSourceTrans = m_oTable.getSourceTransformations();
                for (int i=0; i<lstSourceTrans.size();i++) {
                    if (((Transformation)lstSourceTrans.get(i))
                            .getTransformRole().equals("InformationMap")) 
                    {
                        addChild(new cInformationMapTreeNode(
                            (Transformation)lstSourceTrans.get(i)), nodeRoot);                        
                    }
                }
            }
            m_bDataMovedToModel = true;
        }


        /**
         * Adds a job node when the job changes, then the step node. A repeat step is linked and
         * not expanded. Otherwise the step's tables are gathered from all its maps: several tables
         * get numbered branches under the step node, while a single table is added to nodeSource,
         * beside the step node. Example: a step reaching T1 and T2 gets two branches.
         */
        private void addStepNode(cTreeNode nodeSource,
                                 cTreeNode nodeTable,
                                 cStep oStep,
                                 Job oTheJob)
                throws MdException
        {
            Job oJob = getJobFor(oStep.getStep());
            if (oJob == null)
                return;

            // If we have switched jobs...
            if (oJob != oTheJob)
            {
                if (nodeTable == null)
                {
                    Util.printOutputln("nodeTable == null when switching jobs");
                    nodeTable = nodeSource;
                }

                nodeSource = new cJobTreeNode(oJob);
                addChild(nodeSource, nodeTable);
            }

            cTreeNode nodeExisting = find(oStep.getStep());
            cTreeNode nodeNew = new cStepTreeNode(oStep.getStep());
            addChild(nodeNew, nodeSource);

            if (nodeExisting != null)
            {
                nodeNew.setFirstInstance(nodeExisting);
                return;
            }

            List lstMaps = oStep.getMaps();
            // Tables from all maps of this step, in map order, with duplicates kept.
            List lstClassifierTables = getNextTables(lstMaps);
            if (lstClassifierTables.size() > 1)
            {
                // Show multiple branches
                for (int nTable = 0; nTable < lstClassifierTables.size(); ++nTable)
                {
                    String sName =
                        bundle.messageString(
                            "ImpactAnalysisReportTab.TableBranch.fmt.txt",
                            new Integer(nTable + 1));
                    cBranchTreeNode nodeBranch = new cBranchTreeNode(sName);
                    addChild(nodeBranch, nodeNew);
                    addTableNode(nodeBranch,
                        (Classifier)lstClassifierTables.get(nTable),
                        oJob);
                }                
            }
            else if (lstClassifierTables.size() == 1)
            {
                addTableNode(nodeSource,
                    (Classifier)lstClassifierTables.get(0),
                    oJob);
            }
        }


        /**
         * Physical tables, external tables and cubes get nodes; other classifiers are passed
         * through with nodeNew null. A repeat table gets a linked node and stops. Non-cubes
         * continue to their next steps; cubes end here apart from information maps.
         */
        private void addTableNode(cTreeNode nodeSource,
                                   Classifier oTable,
                                   Job oTheJob)
                throws MdException
        {
            cTableTreeNode nodeNew = null;

            // We will only add physical tables, external tables and cubes to the tree.
            if (oTable.getCMetadataType().equals("PhysicalTable") || oTable.getCMetadataType().equals("ExternalTable")
                    || oTable.getCMetadataType().equals("Cube"))
            {
                cTreeNode nodeExisting = find(oTable);

                nodeNew = new cTableTreeNode(oTable);
                addChild(nodeNew, nodeSource);

                if (nodeExisting != null)
                {
                    nodeNew.setFirstInstance(nodeExisting);
                    return;
                }

                // Set the metadata for the table.
                populateStore(oTable);
            }
            
            if (oTable.getCMetadataType().equals("Cube") == false) 
            {          
                // Non-cube classifiers are cast to DataTable, so they must be DataTables.
                cStepList lstSteps = getNextSteps((DataTable)oTable);
                for (int nSteps = 0; nSteps < lstSteps.size(); ++nSteps)
                {
                    // When nodeNew is null, a job switch in addStepNode attaches the job node to
                    // nodeSource.
                    addStepNode(nodeSource, nodeNew, lstSteps.getStep(nSteps), 
                        oTheJob);
                }
            }
            
            // List the source transformations of the table as information maps
            // if they exist
            List lstInformationMaps = oTable.getSourceTransformations();
            // Information maps are added only in the forward direction, under nodeNew, or under
            // nodeSource when the classifier has no node of its own.
            if (m_bForward)
            {
                for (int m=0; m<lstInformationMaps.size();m++)
                {
                    if (((Transformation)(lstInformationMaps.get(m)))
                            .getTransformRole().equals("InformationMap")) 
                    {
                        addChild(new cInformationMapTreeNode(
                            (Transformation)lstInformationMaps.get(m)),
                            nodeNew != null ? nodeNew : nodeSource);
                    }
                }
                   
            }
            else 
            {
                // We don't handle Information Mappings Transformations in the reverse direction         
            }
        }


        /**
         * Takes only the first step of each classifier map and groups maps by that step; maps with
         * no steps are skipped.
         */
        private cStepList getNextSteps(Classifier oTable) 
                throws MdException
        {
            cStepList lstSteps = new cStepList();

            List lstMaps = getClassifierMaps(oTable);
            for (int nMap = 0; nMap < lstMaps.size(); ++nMap)
            {
                ClassifierMap oMap = (ClassifierMap)lstMaps.get(nMap);
                List lst = oMap.getSteps();
                if (!lst.isEmpty())
                    lstSteps.add((TransformationStep)lst.get(0), oMap);
            }

            return lstSteps;
        }


        /**
         * Example: maps M1 giving [T1, T2] and M2 giving [T2] return [T1, T2, T2], so T2 gets two
         * branches and the second is linked as a repeat.
         */
        private List getNextTables(List lstMaps)
            throws MdException
        {
            List lstClassifierTables = new ArrayList();
            ClassifierMap oMap;
            for (int nMap = 0; nMap < lstMaps.size(); ++nMap)
            {
                oMap = (ClassifierMap)lstMaps.get(nMap);
                lstClassifierTables.addAll(getTables(oMap));
            }

            return lstClassifierTables;
        }

    }


    //==========================================================================
    // Popup menu action classes
    protected static class cPrintAction
        extends WsAbstractAction
    {
        private final ImpactAnalysisReportTab tab;


        public cPrintAction(ImpactAnalysisReportTab tab)
        {
            super(bundle, "ImpactAnalysisReportTab.Print", true);
            this.tab = tab;
            setMenuSupportId("print");
        }


        /**
         * Titles the job by direction and root label, prints a separate fully expanded tree over
         * the same model so the printout does not depend on what is expanded on screen, and
         * disposes the printer whether or not printing ran.
         */
        public void actionPerformed(ActionEvent e)
        {
            PrinterJob job = PrinterJob.getPrinterJob();
            String sTableName = tab.m_mdlReport.getRoot().toString();
            String sTitle;
            if (tab.m_mdlReport.m_bForward)
                sTitle = bundle.messageString(
                    "ImpactAnalysisReportTab.ForwardPrintTitle.fmt.txt",
                    sTableName);
            else
                sTitle = bundle.messageString(
                    "ImpactAnalysisReportTab.ReversePrintTitle.fmt.txt",
                    sTableName);
            job.setJobName(sTitle);

            WsTree treePrint = new WsTree(tab.m_mdlReport);
            treePrint.expand();
            WsComponentPrinter printer = WsComponentPrinter.createPrinter(
                treePrint, job.pageDialog(new WsTitledPageFormat(sTitle)),
                false);
            
            job.setPageable(printer);
            // A cancelled print dialog skips printing; a PrinterException is shown in an error
            // dialog.
            if (job.printDialog())
            {
                try
                {
                    job.print();
                }
                catch (PrinterException pe)
                {
                    MessageUtil
                        .displayMessage(
                            pe.getLocalizedMessage(),
                            bundle.getString(
                                "ImpactAnalysisReportTab.PrintErrorTitle.txt"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
            printer.dispose();
        }

    }


    protected static class cFindFirstAction
        extends WsAbstractAction
    {
        private final ImpactAnalysisReportTab tab;


        public cFindFirstAction(ImpactAnalysisReportTab tab)
        {
          super(bundle, "ImpactAnalysisReportTab.FindFirst");
          this.tab = tab;
          setEnabled(false);
        }


        public void actionPerformed(ActionEvent e)
        {
          // Relies on updateActions enabling this only for a selected node with a first instance;
          // it selects that node and scrolls it into view.
          WsTreeNode node = tab.m_treeReport.getActiveNode();
          TreePath path =
              new TreePath(((cTreeNode)node).getFirstInstance().getPath());
          tab.m_treeReport.setSelectionPath(path);
          tab.m_treeReport.scrollPathToVisible(path);
        }
        
    }


    //==========================================================================
    // View inner classes
    /**
     * Internal tree selection listener.
     */
    protected class cTreeSelectionListener
        implements TreeSelectionListener
    {
        public void valueChanged(TreeSelectionEvent tse)
        {
            updateActions();
        }

    }


    /**
     * Internal popup menu request listener.
     */
    protected class cTreePopupMenuRequestListener
        implements WsPopupMenuRequestListener
    {
        /**
         * A new menu is built per request: the active node's items, then Find First and a
         * separator, and Print in every case, including when no node is active.
         */
        public void popupMenuRequested(MouseEvent me)
        {
            JPopupMenu popup = new JPopupMenu();

            WsTreeNode nodeActive = m_treeReport.getActiveNode();
            if (nodeActive != null)
            {
                nodeActive.addPopupMenuItems(popup);
                popup.add(m_actFindFirst);
                popup.addSeparator();
            }

            popup.add(m_actPrint);

            // The menu opens at the mouse position within the component that raised the event.
            Component c = (Component)me.getSource();
            popup.show(c, me.getX(), me.getY());
        }

    }

}
