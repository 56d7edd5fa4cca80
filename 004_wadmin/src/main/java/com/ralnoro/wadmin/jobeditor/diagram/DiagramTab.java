package com.ralnoro.wadmin.jobeditor.diagram;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.ObjectFactoryException;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.job.transforms.JobTransformModel;
import com.ralnoro.graphics.components.pfd.PFDLink;
import com.ralnoro.graphics.components.pfd.PFDModelEvent;
import com.ralnoro.graphics.components.pfd.PFDModelListener;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.graphics.components.pfd.PFDScrollView;
import com.ralnoro.graphics.components.pfd.PFDViewEvent;
import com.ralnoro.graphics.components.pfd.PFDViewListener;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.util.SASJavaHelp;
import com.ralnoro.wadmin.app.AppFrameworkManager;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.wadmin.app.actions.AppActionsManager;
import com.ralnoro.wadmin.drill.DrillComponent;
import com.ralnoro.wadmin.drill.DrillEvent;
import com.ralnoro.wadmin.drill.DrillListener;
import com.ralnoro.wadmin.drill.DrillableComponent;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDrillableAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IControlLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDataTransformNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramStickyNote;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IWorkTableNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.ControlLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DataLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.StickyNoteNode;
import com.ralnoro.wadmin.run.RunModel;
import com.ralnoro.wadmin.validate.ValidateModel;
import com.ralnoro.wadmin.visuals.common.CheckpointSetupPanel;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsActionContext;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsDropMenuAction;
import com.ralnoro.workspace.WsSelectionChangedEvent;
import com.ralnoro.workspace.WsSelectionChangedListener;
import com.ralnoro.workspace.WsSelectionProvider;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.pfd.WsPFDModel;
import com.ralnoro.workspace.visuals.pfd.WsPFDPanel;
import com.ralnoro.workspace.visuals.pfd.WsPFDPropertyTab;
import com.ralnoro.workspace.visuals.pfd.WsPFDSelectionEvent;
import com.ralnoro.workspace.visuals.pfd.WsPFDSelectionListener;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * A tab for displaying a diagram of a job.
 */
public class DiagramTab extends WsPFDPropertyTab implements WsSelectionProvider, DrillableComponent, ISASApplicationServerDiagramPanel{

	// resource access
	private static final WAdminResource bundle = WAdminResource.getBundle(DiagramTab.class);

	/** Context type identifier for actions in this context. */
	public static final String CONTEXT = "DiagramTab";

	private static final String SHOW_DIAGRAM_TOOLBAR_KEY 	= "DiagramTab.ShowDiagramToolbar";
	private static final String NOTE_COLOR_CHANGE = "fillColor";
	private static final String IS_COLLAPSED = "isCollapsed";
    private static final String ERROR_ON_NEWER_VERSION_ISSUE   = "DiagramPanel.ErrorOnNewerVersionIssue";
    private static final String WARNING_ON_OLDER_VERSION_ISSUE   = "DiagramPanel.WarningOnOlderVersionIssue";

	// properties inherited from environment:
	private DesignTimeJobModel m_mdlJob;

	// UI stuff:
	private JToolBar m_tools;
	private JToolBar m_barDiagram;

	// actions:
	private WsAbstractAction m_actProperties;
	private WsAbstractAction m_actDelete;
	private WsAbstractAction m_actSelectAll;
	private WsAbstractAction m_actConnections;
	private WsAbstractAction m_actReplace;
	private WsAbstractToggleAction m_actCreateAsView;
	private WsAbstractAction m_actRegisterTable;
	private WsAbstractAction m_actJobPropagateToBeginning;
	private WsAbstractAction m_actJobPropagateToEnd;
	private WsAbstractAction m_actJobPropagateDefault;
	private WsAbstractAction m_actJobMap;
	private WsAbstractToggleAction m_actAutoPropagate;
	private WsAbstractToggleAction m_actAutoMap;
	private WsAbstractToggleAction m_actFromBeginningToEnd;
	private WsAbstractToggleAction m_actFromEndToBeginning;
	private WsAbstractToggleAction m_actCollectDiagnostics;
	private WsAbstractToggleAction m_actCollectRuntimeStatistics;
	private WsAbstractToggleAction m_actCollectTableStatistics;
	private WsAbstractToggleAction m_actDisableCheckpoints;
	private WsAbstractToggleAction m_actAssignAsRestartPoint;
	private WsAbstractAction m_actTransformationsMap;
	private WsAbstractAction m_actPropagateToTargetsFromSources;
	private WsAbstractAction m_actPropagateToTargetsFromBeginning;
	private WsAbstractAction m_actPropagateToTargetsFromEnd;
	private WsAbstractAction m_actPropagateToSourcesFromTargets;
	private WsAbstractAction m_actPropagateToSourcesFromBeginning;
	private WsAbstractAction m_actPropagateToSourcesFromEnd;
	private WsAbstractAction m_actPropagateFromTargetsToSources;
	private WsAbstractAction m_actPropagateFromTargetsToBeginning;
	private WsAbstractAction m_actPropagateFromTargetsToEnd;
	private WsAbstractAction m_actPropagateFromSourcesToTargets;
	private WsAbstractAction m_actPropagateFromSourcesToBeginning;
	private WsAbstractAction m_actPropagateFromSourcesToEnd;
	private WsDropMenuAction m_actSettings;
	private WsAbstractToggleAction m_actIncludeInPropagation;
	private WsAbstractToggleAction m_actIncludeInMapping;
	private WsAbstractToggleAction m_actExcludeFromRun;
	private WsAbstractAction m_actOpenDrillable;
	private WsAbstractAction m_actAddInputPort;
	private WsAbstractAction m_actDeleteInputPort;
	private WsAbstractAction m_actAddOutputPort;
	private WsAbstractAction m_actDeleteOutputPort;
	private WsAbstractAction m_actAddWorkTable;
	private WsAbstractToggleAction m_actLargeWorkTables;
	private WsAbstractAction m_actPopupAddStickyNote;
	private WsAbstractAction m_actAddStickyNote;
	private WsAbstractAction m_actCloseStickyNote;
	private WsAbstractAction m_actOpenStickyNote;
	private WsAbstractToggleAction m_actStickyNoteColorYellow;
	private WsAbstractToggleAction m_actStickyNoteColorBlue;
	private WsAbstractToggleAction m_actStickyNoteColorPink;
	private WsAbstractAction m_actAutoLayout;
	private WsAbstractToggleAction m_actLeftToRight;
	private WsAbstractToggleAction m_actTopToBottom;
	private WsAbstractToggleAction m_actBottomToTop;
	private WsAbstractToggleAction m_actZoomCustom;
	private WsAbstractToggleAction m_actZoom200;
	private WsAbstractToggleAction m_actZoom150;
	private WsAbstractToggleAction m_actZoom100;
	private WsAbstractToggleAction m_actZoom75;
	private WsAbstractToggleAction m_actZoom50;
	private WsAbstractToggleAction m_actZoom25;
	private WsAbstractToggleAction m_actZoom10;
	private WsAbstractToggleAction m_actZoomFitWidth;
	private WsAbstractToggleAction m_actZoomFitHeight;
	private WsAbstractToggleAction m_actZoomFitBoth;
	private WsAbstractToggleAction m_actShowGrid;
	private WsAbstractToggleAction m_actSnapToGrid;
	private WsAbstractToggleAction m_actGridStyleSolid;
	private WsAbstractToggleAction m_actGridStyleDot;
	private WsAbstractToggleAction m_actCollapse;
	private WsAbstractToggleAction m_actExpand;
	private WsAbstractToggleAction m_actControlOrder;
	private WsAppServer m_srvrSASApp;

	// other state variables:
	private IObject 	m_selectedObject;
	private IDiagramStickyNote m_selectedStickyNote;
	private PropertyChangeListener m_lsnrAppDefaults;
	private PFDModelListener m_lsnrDiagramModel;
	private PFDViewListener  m_lsnrDiagram;
	private IModelListener m_lsnrModel;
	private List m_lDrillListeners;
	private List m_lReferences;
	private Object[] m_aSelectedObjects;
	private boolean m_bDeleting;


	/**
	 * Get the user's preference for whether or not the diagram toolbar is 
	 * shown. 
	 * 
	 * @return The user's preference for whether or not the diagram toolbar is 
	 * shown.
	 */
	public static boolean isUserPreferenceToShowDiagramToolBar() {
		// The diagram toolbar is shown unless the user has turned it off.
		return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(
			SHOW_DIAGRAM_TOOLBAR_KEY, true);
	}

	/**
	 * Set the user's preference for whether or not the diagram toolbar is 
	 * shown. 
	 * 
	 * @param bShowDiagramToolBar The user's preference for whether or not the diagram toolbar is 
	 * shown.
	 */
	public static void setUserPreferenceToShowDiagramToolBar(boolean bShowDiagramToolBar)
	{
		Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(
			SHOW_DIAGRAM_TOOLBAR_KEY, bShowDiagramToolBar);
	}
	
	/**
	 * Get the user's preference for the ErrorOnNewerVersionIssue. 
	 *
	 * @return if true send an error message instead of a dialog.
	 */
	public static boolean isUserPreferenceToErrorOnNewerVersionIssue()
	{
		// This defaults to true: a job newer than the application is refused with an error rather
		// than a prompt.
		return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(
			ERROR_ON_NEWER_VERSION_ISSUE, true );
	}

	/**
	 * Set the user's preference for whether or not the ErrorOnNewerVersionIssue is 
	 * shown. 
	 * 
	 * @param errorOnNewerVersionIssue The user's preference for whether or not the ErrorOnNewerVersionIssue is 
	 * shown.
	 */
	public static void setUserPreferenceToErrorOnNewerVersionIssue(boolean errorOnNewerVersionIssue)
	{
		Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(
			ERROR_ON_NEWER_VERSION_ISSUE, errorOnNewerVersionIssue);
	}

	/**
	 * Get the user's preference for the WarningOnOlderVersionIssue. 
	 *
	 * @return if true show a warning dialog for jobs of an older version.
	 */
	public static boolean isUserPreferenceToWarningOnOlderVersionIssue()
	{
		// This defaults to true: opening a job older than the application shows a prompt.
		return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(
			WARNING_ON_OLDER_VERSION_ISSUE, true );
	}

	/**
	 * Set the user's preference for whether or not the WarningOnOlderVersionIssue is 
	 * shown. 
	 * 
	 * @param warningOnOlderVersionIssue The user's preference for whether or not the WarningOnOlderVersionIssue is 
	 * shown.
	 */
	public static void setUserPreferenceToWarningOnOlderVersionIssue(boolean warningOnOlderVersionIssue)
	{
		Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(
			WARNING_ON_OLDER_VERSION_ISSUE, warningOnOlderVersionIssue);
	}

	/**
	 * Method indicating whether adding is supported for the specified object
	 * @param obj the object in question
	 * @return true if adding is supported
	 */
	public static boolean isAddSupportedFor(SimpleObject obj) {
		// Matching is exact and case-sensitive on the public type.
		String sType = obj.getPublicType();
		return "Job".equals(sType) || "Table".equals(sType) || "ExternalFile".equals(sType) || "GeneratedTransform".equals(sType)
		|| "Library".equals(sType) || "Document".equals(sType) || "MessageQueue".equals(sType);
	}

	/**
	 * Construct a DiagramTab for a job with the specified id. 
	 *
	 * @param sJobID The job's (public) ID.
	 */
	public DiagramTab(String sJobID) {
		this(DesignTimeJobModel.createModelForExistingJob(sJobID));
	}

	/**
	 * Construct a DiagramTab for the specified job model. 
	 *
	 * @param mdlJob The job model.
	 */
	public DiagramTab(DesignTimeJobModel mdlJob) {
		m_mdlJob = mdlJob;
		getDiagramPanel().setJobModel(mdlJob);

		// initialize state variables:
		m_lsnrAppDefaults = new AppDefaultsListener();
		// The defaults listener is what keeps the diagram toolbar in step when the preference
		// changes. saveSettingsAndCleanUp removes it.
		Workspace.getWorkspace().getAppDefaultsFile().addPropertyChangeListener(m_lsnrAppDefaults);
		// initialize properties
		setName(bundle.getString("DiagramTab.Name.txt"));

		// The toolbar buttons read m_actAddStickyNote, m_actJobPropagateDefault, m_actJobMap,
		// m_actSettings and m_actProperties, so createActions must have run before this point.
		m_barDiagram = createDiagramToolBar();
		setDiagramToolBarVisible(isUserPreferenceToShowDiagramToolBar());

		m_lDrillListeners = new ArrayList();
		m_lReferences = new ArrayList();
		// This starts empty, not null, because updateActions and getSelectedObjects read its
		// length. It is empty only until the first selection change, since selectionChanged and
		// createCanvasPopupMenu substitute the job.
		m_aSelectedObjects = new Object[0];

		m_lsnrDiagramModel = new DiagramModelListener();
		getPFDModel().addPFDModelListener(m_lsnrDiagramModel);
		m_lsnrDiagram = new DiagramListener();
		getPFDComponent().addPFDViewListener(m_lsnrDiagram);
		m_lsnrModel = new ModelListener();
		m_mdlJob.addModelListener(m_lsnrModel);
		setHelpProduct("wdb");
		setHelpTopic("process_editor");		
	}

	/**
	 * create the diagram panel
	 */
	protected WsPFDPanel createPFDComponent() {
		DiagramPanel pfd = new DiagramPanel((DiagramModel)getPFDModel());
		pfd.setPopupMenuRequestListener(createDefaultPopupMenuRequestListener());
		pfd.getSelectionModel().addSelectionListener(new SelectionListener());
		return pfd;
	}

	/**
	 * create the data model
	 */
	protected WsPFDModel createPFDModel() {
		return new DiagramModel();
	}

	/**
	 * create a scrollable view for the diagram component
	 */
	protected PFDScrollView createScrollComponent() {
		return new PFDScrollView(getDiagramPanel());
	}

	/** 
	 * return the diagram panel
	 */
	public DiagramPanel getDiagramPanel() {
		return (DiagramPanel)getPFDComponent();
	}

	/*
	 * create all the action objects used by this tab
	 */
	protected void createActions() {
		super.createActions();

		m_actProperties = new PropertiesAction();
		m_actDelete = new DeleteAction();
		m_actSelectAll = new SelectAllAction();
		m_actConnections = new ConnectionsAction();
		m_actReplace = new ReplaceAction();
		m_actCreateAsView = new CreateAsViewAction();
		m_actRegisterTable = new RegisterTableAction();
		m_actJobPropagateToBeginning = new JobPropagateToBeginningAction();
		m_actJobPropagateToEnd = new JobPropagateToEndAction();
		m_actJobPropagateDefault = new JobPropagateDefaultAction();
		m_actJobMap = new JobMapAction();
		m_actAutoPropagate = new AutoPropagateAction();
		m_actAutoMap = new AutoMapAction();
		m_actFromBeginningToEnd = new FromBeginningToEndAction();
		m_actFromEndToBeginning = new FromEndToBeginningAction();
		m_actCollectDiagnostics = new CollectDiagnosticsAction();
		m_actCollectRuntimeStatistics = new CollectRuntimeStatisticsAction();
		m_actCollectTableStatistics = new CollectTableStatisticsAction();
		m_actDisableCheckpoints = new DisableCheckpointsAction();
		m_actSettings = new SettingsAction();
		// The drop menu is built from m_actAutoPropagate, m_actAutoMap, both direction toggles and
		// m_actDisableCheckpoints. All of them must be created before this line.
		m_actSettings.setDropMenu(createSettingsDropMenu());
		m_actAssignAsRestartPoint = new AssignAsRestartPointAction();
		m_actTransformationsMap = new TransformationsMapAction();
		m_actPropagateToTargetsFromSources = new PropagateToTargetsFromSourcesAction();
		m_actPropagateToTargetsFromBeginning = new PropagateToTargetsFromBeginningAction();
		m_actPropagateToTargetsFromEnd = new PropagateToTargetsFromEndAction();
		m_actPropagateToSourcesFromTargets = new PropagateToSourcesFromTargetsAction();
		m_actPropagateToSourcesFromBeginning = new PropagateToSourcesFromBeginningAction();
		m_actPropagateToSourcesFromEnd = new PropagateToSourcesFromEndAction();
		m_actPropagateFromTargetsToSources = new PropagateFromTargetsToSourcesAction();
		m_actPropagateFromTargetsToBeginning = new PropagateFromTargetsToBeginningAction();
		m_actPropagateFromTargetsToEnd = new PropagateFromTargetsToEndAction();
		m_actPropagateFromSourcesToTargets = new PropagateFromSourcesToTargetsAction();
		m_actPropagateFromSourcesToBeginning = new PropagateFromSourcesToBeginningAction();
		m_actPropagateFromSourcesToEnd = new PropagateFromSourcesToEndAction();
		m_actIncludeInPropagation = new IncludeInPropagationAction();
		m_actIncludeInMapping = new IncludeInMappingAction();
		m_actExcludeFromRun = new ExcludeFromRunAction();
		m_actAddInputPort = new AddInputPortAction();
		m_actDeleteInputPort = new DeleteInputPortAction();
		m_actAddOutputPort = new AddOutputPortAction();
		m_actDeleteOutputPort = new DeleteOutputPortAction();
		m_actAddWorkTable = new AddWorkTableAction();
		m_actLargeWorkTables = new LargeWorkTablesAction();
		m_actOpenDrillable = new OpenDrillableAction();
		m_actPopupAddStickyNote = new AddStickyNotePopupMenuAction();
		m_actAddStickyNote = new AddStickyNoteAction();
		m_actCloseStickyNote = new CloseStickyNoteAction();
		m_actOpenStickyNote = new OpenStickyNoteAction();
		m_actStickyNoteColorYellow = new StickyNoteColorYellowAction();
		m_actStickyNoteColorBlue = new StickyNoteColorBlueAction();
		m_actStickyNoteColorPink = new StickyNoteColorPinkAction();
		m_actAutoLayout = new AutoLayoutAction();
		m_actLeftToRight = new FlowDirectionLeftToRightAction();
		m_actTopToBottom = new FlowDirectionTopToBottomAction();
		m_actBottomToTop = new FlowDirectionBottomToTopAction();
		m_actZoomCustom = new ZoomCustomAction();
		m_actZoom200 = new Zoom200Action();
		m_actZoom150 = new Zoom150Action();
		m_actZoom100 = new Zoom100Action();
		m_actZoom75 = new Zoom75Action();
		m_actZoom50 = new Zoom50Action();
		m_actZoom25 = new Zoom25Action();
		m_actZoom10 = new Zoom10Action();
		m_actZoomFitWidth = new ZoomFitWidthAction();
		m_actZoomFitHeight = new ZoomFitHeightAction();
		m_actZoomFitBoth = new ZoomFitBothAction();
		m_actShowGrid = new ShowGridAction();
		m_actSnapToGrid = new SnapToGridAction();
		m_actGridStyleSolid  = new GridStyleSolidAction();
		m_actGridStyleDot = new GridStyleDotAction();
		m_actCollapse = new CollapseAction();
		m_actExpand = new ExpandAction();
		m_actControlOrder = new ControlOrderAction();

		// The delete action needs to also perform when the components delete
		// key is pressed.
		getDiagramPanel().setDeleteAction(m_actDelete);
		// Delete also fires on the panel's delete key, and Properties is the panel's default
		// action.
		getDiagramPanel().setDefaultAction(m_actProperties);
	}

	/** 
	 * {@inheritDoc }
	 */
	protected JPopupMenu createPrimitivePopupMenu(PFDPrimitive prim) {
		// The first matching branch wins, so the specific link classes are tested ahead of
		// PFDLink. Any primitive matching none of them throws.
		if(prim instanceof IDiagramNode) {
			IDiagramNodeAdapter adapter = ((IDiagramNode)prim).getAdapter();
			return AppActionsManager.getInstance().createPopupMenuFor(new ActionContext(adapter));
		} else if (((Object) prim) instanceof StickyNoteNode) {
			return createStickyNotePopupMenu();
		} else if (prim instanceof ControlLink) {
			return createControlLinkPopupMenu();
		} else if (prim instanceof DataLink) {
			return createDataLinkPopupMenu();
		} else if (prim instanceof PFDLink) {
			return createPFDLinkPopupMenu();
		} else {
			throw new UnsupportedOperationException("Unable to create popup menu for " + prim);
		}
	}

	private JPopupMenu createStickyNotePopupMenu() {
		JPopupMenu mnuPopup = new JPopupMenu();
		mnuPopup.add(WsUIUtilities.createMenuItem(m_actDelete));
		return mnuPopup;
	}

	/**
	 * This menu has no items. updateActions also keeps Delete disabled while a control link is
	 * selected.
	 */
	private JPopupMenu createControlLinkPopupMenu() {
		return new JPopupMenu();
	}

	private JPopupMenu createPFDLinkPopupMenu() {
		JPopupMenu mnuPopup = new JPopupMenu();
		mnuPopup.add(WsUIUtilities.createMenuItem(m_actDelete));
		return mnuPopup;
	}

	private JPopupMenu createDataLinkPopupMenu() {
		JPopupMenu mnuPopup = new JPopupMenu();
		mnuPopup.add(WsUIUtilities.createMenuItem(m_actDelete));
		return mnuPopup;
	}

	/** 
	 * {@inheritDoc }
	 */
	protected JPopupMenu createPrimitivesPopupMenu(PFDPrimitive[] aPrimitives) {
		WsActionContext context = new WsActionContext(CONTEXT, this);
		return AppActionsManager.getInstance().createPopupMenuFor(context);
	}

	/** 
	 * {@inheritDoc }
	 */
	protected JPopupMenu createCanvasPopupMenu() {
		// A canvas right-click makes the job the selection and notifies listeners, so the popup's
		// actions see the main-job context. updateActions is not called here.
		m_aSelectedObjects = new Object[] {m_mdlJob.getJob()};
		fireSelectionChangedEvent();
		WsActionContext context = new WsActionContext(CONTEXT, this);
		return AppActionsManager.getInstance().createPopupMenuFor(context);
	}

	private JPopupMenu createSettingsDropMenu() {
		// create the actual drop menu
		JPopupMenu mnuDrop = new JPopupMenu();
		mnuDrop.add(WsUIUtilities.createCheckBoxMenuItem(m_actAutoPropagate));
		mnuDrop.add(WsUIUtilities.createCheckBoxMenuItem(m_actAutoMap));
		mnuDrop.addSeparator();
		mnuDrop.add(WsUIUtilities.createRadioButtonMenuItem(m_actFromBeginningToEnd));
		mnuDrop.add(WsUIUtilities.createRadioButtonMenuItem(m_actFromEndToBeginning));
		mnuDrop.addSeparator();
		mnuDrop.add(WsUIUtilities.createCheckBoxMenuItem(m_actDisableCheckpoints));
		return mnuDrop;
	}

	/** 
	 * create the toolbar used at the top of this tab.
	 */
	private JToolBar createDiagramToolBar() { 
		JToolBar barDiagram = WsUIUtilities.createToolBar();
		barDiagram.add(WsUIUtilities.createFlatTextIconButton(m_actAddStickyNote));
		barDiagram.addSeparator();
		barDiagram.add(WsUIUtilities.createFlatTextIconButton(m_actJobPropagateDefault));
		barDiagram.add(WsUIUtilities.createFlatTextIconButton(m_actJobMap));
		barDiagram.add(WsUIUtilities.createDropMenuButton(m_actSettings));
		barDiagram.addSeparator();
		barDiagram.add(WsUIUtilities.createFlatTextIconButton(m_actProperties));
		return barDiagram;
	}

	/** return the diagram toolbar */
	public JToolBar getDiagramToolBar() {
		return m_barDiagram;
	}

	/**
	 * This removes exactly the four listeners the constructor registers. A listener added in the
	 * constructor must also be removed here, or it keeps this tab reachable.
	 */
	public void saveSettingsAndCleanUp() {
		Workspace.getWorkspace().getAppDefaultsFile().removePropertyChangeListener(m_lsnrAppDefaults);
		getPFDModel().removePFDModelListener(m_lsnrDiagramModel);
		getPFDComponent().removePFDViewListener(m_lsnrDiagram);
		m_mdlJob.removeModelListener(m_lsnrModel);
		super.saveSettingsAndCleanUp();
	}

	public void updateWorkspaceUIComponents(boolean bActive) {
		super.updateWorkspaceUIComponents(bActive);
		// Every action field created in createActions has to be listed here so it follows the
		// tab's active state. m_actSettings is not listed.
		m_actDelete.setActive(bActive);
		m_actSelectAll.setActive(bActive);
		m_actProperties.setActive(bActive);
		m_actConnections.setActive(bActive);
		m_actReplace.setActive(bActive);
		m_actCreateAsView.setActive(bActive);
		m_actRegisterTable.setActive(bActive);
		m_actJobPropagateToBeginning.setActive(bActive);
		m_actJobPropagateToEnd.setActive(bActive);
		m_actJobPropagateDefault.setActive(bActive);
		m_actJobMap.setActive(bActive);
		m_actAutoPropagate.setActive(bActive);
		m_actAutoMap.setActive(bActive);
		m_actFromBeginningToEnd.setActive(bActive);
		m_actFromEndToBeginning.setActive(bActive);
		m_actCollectDiagnostics.setActive(bActive);
		m_actCollectRuntimeStatistics.setActive(bActive);
		m_actCollectTableStatistics.setActive(bActive);
		m_actDisableCheckpoints.setActive(bActive);
		m_actAssignAsRestartPoint.setActive(bActive);
		m_actTransformationsMap.setActive(bActive);
		m_actPropagateToTargetsFromSources.setActive(bActive);
		m_actPropagateToTargetsFromBeginning.setActive(bActive);
		m_actPropagateToTargetsFromEnd.setActive(bActive);
		m_actPropagateToSourcesFromTargets.setActive(bActive);
		m_actPropagateToSourcesFromBeginning.setActive(bActive);
		m_actPropagateToSourcesFromEnd.setActive(bActive);
		m_actPropagateFromTargetsToSources.setActive(bActive);
		m_actPropagateFromTargetsToBeginning.setActive(bActive);
		m_actPropagateFromTargetsToEnd.setActive(bActive);
		m_actPropagateFromSourcesToTargets.setActive(bActive);
		m_actPropagateFromSourcesToBeginning.setActive(bActive);
		m_actPropagateFromSourcesToEnd.setActive(bActive);
		m_actIncludeInPropagation.setActive(bActive);
		m_actIncludeInMapping.setActive(bActive);
		m_actExcludeFromRun.setActive(bActive);
		m_actAddInputPort.setActive(bActive);
		m_actDeleteInputPort.setActive(bActive);
		m_actAddOutputPort.setActive(bActive);
		m_actDeleteOutputPort.setActive(bActive);
		m_actAddWorkTable.setActive(bActive);
		m_actLargeWorkTables.setActive(bActive);
		m_actOpenDrillable.setActive(bActive);
		m_actAddStickyNote.setActive(bActive);
		m_actPopupAddStickyNote.setActive(bActive);
		m_actCloseStickyNote.setActive(bActive);
		m_actOpenStickyNote.setActive(bActive);
		m_actStickyNoteColorYellow.setActive(bActive);
		m_actStickyNoteColorBlue.setActive(bActive);
		m_actStickyNoteColorPink.setActive(bActive);
		m_actAutoLayout.setActive(bActive);
		m_actLeftToRight.setActive(bActive);
		m_actTopToBottom.setActive(bActive);
		m_actBottomToTop.setActive(bActive);
		m_actZoomCustom.setActive(bActive);
		m_actZoom200.setActive(bActive);
		m_actZoom150.setActive(bActive);
		m_actZoom100.setActive(bActive);
		m_actZoom75.setActive(bActive);
		m_actZoom50.setActive(bActive);
		m_actZoom25.setActive(bActive);
		m_actZoom10.setActive(bActive);
		m_actZoomFitWidth.setActive(bActive);
		m_actZoomFitHeight.setActive(bActive);
		m_actZoomFitBoth.setActive(bActive);
		m_actShowGrid.setActive(bActive);
		m_actSnapToGrid.setActive(bActive);
		m_actGridStyleSolid.setActive(bActive);
		m_actGridStyleDot.setActive(bActive);
		m_actCollapse.setActive(bActive);
		m_actExpand.setActive(bActive);
		m_actControlOrder.setActive(bActive);

		// make this the selection provider when becoming active
		AppFrameworkManager.getInstance().setSelectionProvider(bActive ? this : null);
	}

	protected void updateActions() {
		super.updateActions();

		boolean bEditable = isEditable();
		// Several flags follow. bOnePrimitive counts any single selected item, while bOneObject
		// also requires it to be a SimpleObject, such as a node's model object.
		boolean bZeroObjects = m_aSelectedObjects.length == 0;
		boolean bOnePrimitive = m_aSelectedObjects.length == 1;
		boolean bOneObject = bOnePrimitive && m_aSelectedObjects[0] instanceof SimpleObject;

		// determine whether only data objects are selected:
		boolean bSelectedDataObjects = !bZeroObjects;
		// The loop stops at the first non-data object. An empty selection counts as false, not as
		// vacuously true.
		for(int iObject = 0; iObject < m_aSelectedObjects.length && bSelectedDataObjects; iObject++)
			bSelectedDataObjects &= m_aSelectedObjects[iObject] instanceof IDataObject;

		// determine whether only transformations are selected:
		boolean bSelectedTransforms = !bZeroObjects;
		boolean bSelectedDataTransforms = !bZeroObjects;
		// Both flags start true only for a non-empty selection and are cleared independently. The
		// loop ends once both are false.
		for(int iSelected = 0; iSelected < m_aSelectedObjects.length && (bSelectedDataTransforms || bSelectedTransforms); iSelected++) {
			bSelectedTransforms &= m_aSelectedObjects[iSelected] instanceof ITransform;
			bSelectedDataTransforms &= m_aSelectedObjects[iSelected] instanceof IDataTransform;
		}

		// determine whether all selected transforms have code generation disabled / collect diagnostics:
		boolean bAllSelectedTransformsCodegenDisabled = true;		
		boolean bAllSelectedTransformsCollectDiagnostics = true;		
		if(bSelectedTransforms) {
			for(int i = 0; i < m_aSelectedObjects.length && (bAllSelectedTransformsCodegenDisabled || bAllSelectedTransformsCollectDiagnostics); i++) {
				ITransform transform = (ITransform) m_aSelectedObjects[i];
				bAllSelectedTransformsCodegenDisabled &= !transform.isCodeGenerationEnabled();
				bAllSelectedTransformsCollectDiagnostics &= transform.isCollectingDiagnostics();
			}
		}

		// determine if a single data-transform is selected:
		boolean bSelectedDataTransform = bOneObject && bSelectedDataTransforms;
		boolean bSelectedTransform = bOneObject && bSelectedTransforms;

		// does it have a work table in its targets?
		boolean bAtLeastOneWorkTable = false;
		if(bSelectedDataTransform) {
			IDataObject[] targetTables = ((IDataTransform) m_aSelectedObjects[0]).getDataTargets();
			for(int iWorkTable = 0; iWorkTable < targetTables.length; iWorkTable++)
				if(targetTables[iWorkTable] instanceof IWorkTable) {
					bAtLeastOneWorkTable = true;
					break;
				}
		}

		// bSelectedDataTransformWithWorkTables is true if a data-transform is
		// selected and it contains one or more work tables in its targets
		boolean bSelectedDataTransformWithWorkTables = bSelectedDataTransform && bAtLeastOneWorkTable;

		// bMainJob is true if this job is the selected object
		boolean bMainJob = bOneObject && m_aSelectedObjects[0] == m_mdlJob.getJob();
		String sType = bOneObject ? ((SimpleObject) m_aSelectedObjects[0]).getPublicType() : null;
		boolean bSelectedTable = bOneObject && "Table".equals(sType);
		boolean bSelectedWorkTable = bOneObject && "WorkTable".equals(sType);

		// Control Link is selected: 
		boolean bControlLinkSelected = bOnePrimitive && m_aSelectedObjects[0] instanceof IControlLink;

		// for sticky notes items:
		boolean bOneStickyNoteSelected = bOnePrimitive && m_aSelectedObjects[0] instanceof IDiagramStickyNote;
		boolean bStickyNoteCollapsed = bOneStickyNoteSelected && ((IDiagramStickyNote) m_aSelectedObjects[0]).isCollapsed();

		// used for the work table expansion state:
		PFDPrimitive[] aPrimitives = getDiagramPanel().getSelectionModel().getPrimitives();
		// This cast relies on primitive 0 being the node behind m_aSelectedObjects[0], which
		// selectionChanged keeps true for a single selected data transform.
		boolean bDataTransformCollapsed = bSelectedDataTransform ? ((IDataTransformNode) aPrimitives[0]).isCollapsed() : false;

		// bTransformWorkTableLink is true if the current selection is a link
		// between a data-transform and a work table:
		boolean bTransformWorkTableLink = false;
		if(bOnePrimitive && m_aSelectedObjects[0] instanceof IDiagramLink) {
			IDiagramLink link = (IDiagramLink) m_aSelectedObjects[0];
			if(link.getFromNode() instanceof IDataTransformNode && link.getToNode() instanceof IWorkTableNode)
				bTransformWorkTableLink = true;
		}

		// determine if all sources and targets are editable:
		boolean bAllSourcesEditable = false;
		boolean bAllTargetsEditable = false;
		boolean bAtLeastOneSource = false;
		boolean bAtLeastOneTarget = false;
		// Source and target editability count as false when the list is empty. For example, a
		// transform with no sources gets bAllSourcesEditable == false even though none is
		// read-only.
		if(bSelectedDataTransform) {
			IDataTransform xfm = (IDataTransform) m_aSelectedObjects[0];			
			ITable[] aSources = xfm.getSourceTables();
			bAtLeastOneSource = aSources.length > 0;
			bAllSourcesEditable = bAtLeastOneSource;
			for(int iSource = 0; iSource < aSources.length && bAllSourcesEditable; iSource++)
				bAllSourcesEditable = aSources[iSource].isEditable();
			ITable[] aTargets = xfm.getTargetTables();
			bAtLeastOneTarget = aTargets.length > 0;
			bAllTargetsEditable = bAtLeastOneTarget;
			for(int iTarget = 0; iTarget < aTargets.length && bAllTargetsEditable; iTarget++)
				bAllTargetsEditable = aTargets[iTarget].isEditable();
		}

		// update enablement
		m_actDelete.setEnabled(m_aSelectedObjects.length > 0 && isEditable() && !bTransformWorkTableLink && !bControlLinkSelected && !bMainJob);
		// bZeroObjects holds only before the first selection change, because afterward an empty
		// selection is stored as the job.
		m_actProperties.setEnabled(bOneObject || bZeroObjects);
		m_actConnections.setEnabled(bEditable && bOneObject && !bMainJob);
		m_actReplace.setEnabled(bEditable && (bSelectedTable || bSelectedWorkTable));
		m_actCreateAsView.setEnabled(bEditable);
		m_actRegisterTable.setEnabled(bEditable && bSelectedWorkTable);
		m_actJobPropagateToBeginning.setEnabled(bEditable);
		m_actJobPropagateToEnd.setEnabled(bEditable);
		m_actJobPropagateDefault.setEnabled(bEditable);
		m_actJobMap.setEnabled(bEditable);
		m_actAutoPropagate.setEnabled(bEditable);
		m_actAutoMap.setEnabled(bEditable);
		m_actFromBeginningToEnd.setEnabled(bEditable);
		m_actFromEndToBeginning.setEnabled(bEditable);
		m_actCollectDiagnostics.setEnabled(bEditable);
		m_actCollectRuntimeStatistics.setEnabled(bEditable);
		// Table statistics can be toggled only while run-time statistics collection is on for the
		// job.
		m_actCollectTableStatistics.setEnabled(bEditable && m_mdlJob.getJob().isCollectingStatistics());
		m_actDisableCheckpoints.setEnabled(bEditable);
		m_actAssignAsRestartPoint.setEnabled(bEditable && bSelectedTransform);
		m_actTransformationsMap.setEnabled(bEditable && bSelectedDataTransforms);
		m_actPropagateToTargetsFromSources.setEnabled(bEditable && bSelectedDataTransform && bAtLeastOneSource && bAllTargetsEditable);
		m_actPropagateToTargetsFromBeginning.setEnabled(bEditable && bSelectedDataTransform && bAllSourcesEditable && bAllTargetsEditable);
		m_actPropagateToTargetsFromEnd.setEnabled(bEditable && bSelectedDataTransform && bAllTargetsEditable);
		m_actPropagateToSourcesFromTargets.setEnabled(bEditable && bSelectedDataTransform && bAllSourcesEditable && bAtLeastOneTarget);
		m_actPropagateToSourcesFromBeginning.setEnabled(bEditable && bSelectedDataTransform && bAllSourcesEditable);
		m_actPropagateToSourcesFromEnd.setEnabled(bEditable && bSelectedDataTransform && bAllSourcesEditable && bAllTargetsEditable);
		m_actPropagateFromTargetsToSources.setEnabled(bEditable && bSelectedDataTransform && bAllSourcesEditable && bAtLeastOneTarget);
		m_actPropagateFromTargetsToBeginning.setEnabled(bEditable && bSelectedDataTransform && bAllSourcesEditable && bAtLeastOneTarget);
		m_actPropagateFromTargetsToEnd.setEnabled(bEditable && bSelectedDataTransform && bAtLeastOneTarget);
		m_actPropagateFromSourcesToTargets.setEnabled(bEditable && bSelectedDataTransform && bAtLeastOneSource && bAllTargetsEditable);
		m_actPropagateFromSourcesToBeginning.setEnabled(bEditable && bSelectedDataTransform && bAtLeastOneSource);
		m_actPropagateFromSourcesToEnd.setEnabled(bEditable && bSelectedDataTransform && bAtLeastOneSource && bAllTargetsEditable);
		m_actExcludeFromRun.setEnabled(bEditable && bSelectedTransforms);
		m_actIncludeInPropagation.setEnabled(bEditable && bSelectedDataTransform);
		m_actIncludeInMapping.setEnabled(bEditable && bSelectedDataTransform);
		// The && short-circuit ensures getSelectedDataTransformation() is cast only when a single
		// data transform is selected. In that case m_selectedObject is that transform.
		m_actAddInputPort.setEnabled(bEditable && bSelectedDataTransform && getSelectedDataTransformation().isAddInputAvailable());
		m_actDeleteInputPort.setEnabled(bEditable && bSelectedDataTransform && getSelectedDataTransformation().isDeleteInputAvailable());
		m_actAddOutputPort.setEnabled(bEditable && bSelectedDataTransform && getSelectedDataTransformation().isAddOutputAvailable());
		m_actDeleteOutputPort.setEnabled(bEditable && bSelectedDataTransform && getSelectedDataTransformation().isDeleteOutputAvailable());
		m_actAddWorkTable.setEnabled(bEditable && bSelectedDataTransform && getSelectedDataTransformation().isAddWorkTableAvailable());
		m_actLargeWorkTables.setEnabled(bSelectedDataTransformWithWorkTables);
		m_actAddStickyNote.setEnabled(bEditable);
		m_actPopupAddStickyNote.setEnabled(bEditable);
		m_actCloseStickyNote.setEnabled(bOneStickyNoteSelected && bEditable && !bStickyNoteCollapsed);
		m_actOpenStickyNote.setEnabled(bOneStickyNoteSelected && bEditable && bStickyNoteCollapsed);
		m_actStickyNoteColorYellow.setEnabled(bOneStickyNoteSelected && bEditable);
		m_actStickyNoteColorBlue.setEnabled(bOneStickyNoteSelected && bEditable);
		m_actStickyNoteColorPink.setEnabled(bOneStickyNoteSelected && bEditable);

		// update checked state:
		m_actCreateAsView.setSelected((bSelectedTable || bSelectedWorkTable) && ((ITable) getSelectedObject()).isView());
		m_actCollectRuntimeStatistics.setSelected(m_mdlJob.getJob().isCollectingStatistics());
		m_actCollectTableStatistics.setSelected(m_mdlJob.getJob().isCollectingTableStatistics());
		m_actAutoMap.setSelected(m_mdlJob.getJob().isMappingAutomatically());
		m_actAutoPropagate.setSelected(m_mdlJob.getJob().isPropagatingAutomatically());
		// Direction 0 checks "beginning to end" and 1 checks "end to beginning". Any other value
		// leaves both radio items unchecked.
		m_actFromBeginningToEnd.setSelected(m_mdlJob.getJob().getAutomaticPropagationDirection() == 0);
		m_actFromEndToBeginning.setSelected(m_mdlJob.getJob().getAutomaticPropagationDirection() == 1);
		m_actDisableCheckpoints.setSelected(m_mdlJob.getJob().isDisableCheckpoints());
		m_actAssignAsRestartPoint.setSelected(bSelectedTransform && ((ITransform) getSelectedObject()).isCheckpointEnabled());
		// With only transforms selected, the checkbox is on only if all of them collect
		// diagnostics. Otherwise it shows the job-wide setting.
		boolean bCollectDiagnostics = bSelectedTransforms ? bAllSelectedTransformsCollectDiagnostics : m_mdlJob.getJob().isCollectingDiagnostics();
		m_actCollectDiagnostics.setSelected(bCollectDiagnostics);
		m_actExcludeFromRun.setSelected(bSelectedTransforms && bAllSelectedTransformsCodegenDisabled);
		m_actIncludeInPropagation.setSelected(bSelectedDataTransform && getSelectedDataTransformation().isIncludedInPropagation());
		m_actIncludeInMapping.setSelected(bSelectedDataTransform && getSelectedDataTransformation().isIncludedInMapping());
		// Large work tables shows as checked only while the selected data transform's node is
		// expanded and it has at least one work-table target.
		m_actLargeWorkTables.setSelected(!bDataTransformCollapsed && bSelectedDataTransformWithWorkTables);
		m_actCollapse.setSelected(isCollapsed());
		m_actExpand.setSelected(!isCollapsed());
		m_actBottomToTop.setSelected(getFlowDirection().equals("Up"));
		m_actTopToBottom.setSelected(getFlowDirection().equals("Down"));
		m_actLeftToRight.setSelected(getFlowDirection().equals("Right"));
		// Colour toggles are refreshed only for a single sticky-note selection. An unrecognised
		// note style leaves them as they were.
		if(bOneStickyNoteSelected)
			setSelectedStickyNoteColor();
	}

	/** 
	 * {@inheritDoc }
	 */ 
	public boolean load() {
		// Model events stay off while the job loads so listeners do not react to each object as it
		// arrives. They are turned back on in the finally block only if bModelEvents is still
		// true.
		m_mdlJob.setModelEventsEnabled(false);
		boolean bModelEvents = true;

		try {
			// load data on another thread, displaying a busy cursor as we wait:
			LoadRunnable run = new LoadRunnable();
			OpRequestUI op = new OpRequestUI();
			op.setTitle(getName());
			op.setMessage(bundle.getString("DiagramTab.Loading.txt"));
			op.execute(run);
			// set the print title and file name for this tab:
			String sJobName = m_mdlJob.getJob().getName();
			setPrintJobTitle(sJobName);
			setGIFFileName(sJobName + ".png");
			// When either version check refuses the open, bModelEvents is cleared before
			// returning, so the finally block leaves model events disabled for this job model.
			if (!openJobVersionLessThanApplicationVersion()) {
				bModelEvents = false;
				return false;
			}
			// Returns false only when the job's version is lower than the application's, the
			// older-version warning preference is on, and the user gives answer 1. With the
			// preference off, an older job opens with no prompt.
			if (!openJobVersionGreaterThanApplicationVersion()) {
				bModelEvents = false;
				return false;
			}
			List badTrans = m_mdlJob.getJob().getInvalidTransformationStepsList();
			if (! badTrans.isEmpty()) {
				// Every name but the first is preceded by ",\n"; the first gets "\n". For example,
				// ["A", "B"] builds "\nA,\nB".
				StringBuffer names = new StringBuffer();
				Iterator iterNames = badTrans.iterator();
				while (iterNames.hasNext()) {
					if ( !(names == null) && names.length() > 0) {
						names.append(",\n");
					} else {
						names.append("\n");
					}
					String name = (String)iterNames.next();
					names.append(name);
				}
				MessageUtil.displayMessage("The following transform(s) have been removed from this job: " + names);
			} 
			// The version checks and the removed-transform message run even when loading failed.
			// The return value still reports only whether LoadRunnable finished without an
			// exception.
			updateActions();
			return run.wasSuccessful();
		}
		finally {
			if(bModelEvents)
				m_mdlJob.setModelEventsEnabled(true);
			Workspace.getDefaultLogger().debug("COMPLETE!!");
		}
	}

	/**
	 * Returns false only when compatibility checking is on, a job is loaded, the job's version is
	 * higher than the application's, and the open is refused. A job with an equal or lower version
	 * always passes this check.
	 */
	public boolean openJobVersionLessThanApplicationVersion() {
		boolean bLess = true;
		if (Workspace.getWorkspace().getCheckJobCompatibility() == false) {
			return true;
		}
		if (m_mdlJob.getJob() == null) {
			return true;
		}
		// The job version is auto-unboxed and compared to the application version as a double. For
		// example, 4.3 > 4.2 takes the newer-job path, while an equal version skips both prompts.
		Double jobVersion = m_mdlJob.getJob().getDISVersion();
		if (jobVersion > Workspace.getWorkspace().getApplicationVersionNumber()) {
			String appVersion = Double.toString(Workspace.getWorkspace().getApplicationVersionNumber());
			bLess = false;
			String appName = Workspace.getWorkspace().getApplicationName();
			if (appName == null) {
				appName = "";
			} else {
				// replaceAll reads appVersion as a regular expression. For example, with version
				// 4.2 the name "App 4.2" becomes "App ", so the message can show the name and the
				// version separately.
				appName = appName.replaceAll(appVersion, "");
			}

			// With the error preference on, a newer job is refused outright with a message. With
			// it off, the user gets a warning, and only answer 1 refuses the open.
			if (isUserPreferenceToErrorOnNewerVersionIssue()) {
				String sTitle = bundle.getString("DiagramTab.JobVersionErrorTitle.txt");
				MessageUtil.displayMessage(bundle.formatString(
						"DiagramTab.JobVersionNewerThanApplicationVersionError.txt",
						m_mdlJob.getJob().getName(),appName,Double.toString(m_mdlJob.getJob().getDISVersion().doubleValue()),appVersion),
						sTitle, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
				return false;
			} else {
				String sTitle = bundle.getString("DiagramTab.JobVersionWarningTitle.txt");
				int eAnswer = MessageUtil.displayMessage(bundle.formatString(
						"DiagramTab.JobVersionVsApplicationVersion.txt",
						m_mdlJob.getJob().getName(),appName,Double.toString(m_mdlJob.getJob().getDISVersion().doubleValue()),appVersion),
						sTitle, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
				if(eAnswer == JOptionPane.NO_OPTION){
					return false;
				} else {
					return true;
				}
				
			}	
		} 
		return bLess;
	}

	/** 
	 * {@inheritDoc }
	 */ 
	public boolean save() {
		// Events are always re-enabled in finally, even when the save fails, unlike load, where a
		// refused version check can leave them off.
		m_mdlJob.setModelEventsEnabled(false);
		try {
			SaveRunnable run = new SaveRunnable();
			OpRequestUI op = new OpRequestUI();
			op.setTitle(m_mdlJob.getJob().getName());
			op.setMessage(bundle.getString("DiagramTab.Saving.txt"));
			op.execute(run);
			return run.wasSuccessful();
		}
		finally {
			m_mdlJob.setModelEventsEnabled(true);
		}
	}

	public boolean openJobVersionGreaterThanApplicationVersion() {
		boolean bGreater = true;
		if (Workspace.getWorkspace().getCheckJobCompatibility() == false) {
			return true;
		}
		if (m_mdlJob.getJob() == null) {
			return true;
		}
		Double jobVersion = m_mdlJob.getJob().getDISVersion();
		if (jobVersion < Workspace.getWorkspace().getApplicationVersionNumber()) {
			String appVersion = Double.toString(Workspace.getWorkspace().getApplicationVersionNumber());
			bGreater = false;
			String appName = Workspace.getWorkspace().getApplicationName();
			if (appName == null) {
				appName = "";
			} else {
				appName = appName.replaceAll(appVersion, "");
			}
			// This mirrors the newer-version warning, but there is no error-only mode. If the
			// preference is off, the return after this block lets the older job open silently.
			if (isUserPreferenceToWarningOnOlderVersionIssue()) {

				String sTitle = bundle.getString("DiagramTab.JobVersionWarningTitle.txt");
				int eAnswer = MessageUtil.displayMessage(bundle.formatString(
						"DiagramTab.JobVersionVsApplicationVersion.txt",
						m_mdlJob.getJob().getName(),appName,Double.toString(m_mdlJob.getJob().getDISVersion().doubleValue()),appVersion),
						sTitle, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
				if(eAnswer == JOptionPane.NO_OPTION){
					return false;
				} else {
					return true;
				}				
			} 
			return true;
		} 
		return bGreater;
	}


	/** 
	 * {@inheritDoc }
	 */ 
	public void addSelectionChangedListener(WsSelectionChangedListener lsnr) {
		listenerList.add(WsSelectionChangedListener.class, lsnr);
	}

	/** 
	 * {@inheritDoc }
	 */ 
	public void removeSelectionChangedListener(WsSelectionChangedListener lsnr) {
		listenerList.remove(WsSelectionChangedListener.class, lsnr);
	}

	/** 
	 * {@inheritDoc }
	 */ 
	public Object[] getSelectedObjects() {
		// This returns the live array, not a copy. Callers must not modify it. Because each
		// selection change replaces the array, an array obtained earlier keeps the old selection.
		return m_aSelectedObjects;
	}

	/**
	 * Entry i of m_aSelectedObjects corresponds to primitive i of the selection. Nodes are
	 * replaced by their model object, while links and other primitives are stored as they are.
	 */
	private void selectionChanged() {
		PFDPrimitive[] aPrimitives = getDiagramPanel().getSelectionModel().getPrimitives();

		// update contents of the m_aSelectedObjects array:
		m_aSelectedObjects = new Object[aPrimitives.length];
		for(int iPrimitive = 0; iPrimitive < aPrimitives.length; iPrimitive++)
			if(aPrimitives[iPrimitive] instanceof IDiagramNode)
				m_aSelectedObjects[iPrimitive] = ((IDiagramNode) aPrimitives[iPrimitive]).getObject();
			else
				m_aSelectedObjects[iPrimitive] = aPrimitives[iPrimitive];

		// m_selectedObject and m_selectedStickyNote change only when exactly one item of their
		// kind is selected. They keep their last value through empty or multiple selections.
		if(m_aSelectedObjects.length == 1 && m_aSelectedObjects[0] instanceof IObject)
			setSelectedObject((IObject) m_aSelectedObjects[0]);
		else if(m_aSelectedObjects.length == 1 && m_aSelectedObjects[0] instanceof IDiagramStickyNote)
			setSelectedStickyNote((IDiagramStickyNote) m_aSelectedObjects[0]);
		else if(m_aSelectedObjects.length == 0) //nothing selected - use the job as the selected object:
			m_aSelectedObjects = new Object[] {m_mdlJob.getJob()};
		// Listeners are notified before the actions are updated. An empty selection is reported as
		// the job alone.
		fireSelectionChangedEvent();
		updateActions();
	}

	/**
	 * The event carries only the source, so listeners read the new selection through
	 * getSelectedObjects(). Without listeners, no event is created.
	 */
	private void fireSelectionChangedEvent() {
		WsSelectionChangedListener[] aListeners = listenerList.getListeners(WsSelectionChangedListener.class);
		if(aListeners.length == 0) return;

		WsSelectionChangedEvent ev = new WsSelectionChangedEvent(this);
		for(int iListener = 0; iListener < aListeners.length; iListener++)
			aListeners[iListener].selectionChanged(ev);
	}

	/** 
	 * {@inheritDoc }
	 */
	public void setRunModel(RunModel mdlRun) {
		getDiagramPanel().setRunModel(mdlRun);
	}

	/** 
	 * {@inheritDoc }
	 */ 
	public RunModel getRunModel() {
		return getDiagramPanel().getRunModel();
	}

	/** 
	 * {@inheritDoc }
	 */
	public void setValidateModel(ValidateModel mdlValidate) {
		getDiagramPanel().setValidateModel(mdlValidate);
	}

	/** 
	 * {@inheritDoc }
	 */
	public ValidateModel getValidateModel() {
		return getDiagramPanel().getValidateModel();
	}

	/** 
	 * {@inheritDoc }
	 */
	public void setSASAppServer(WsAppServer srvrSASApp) {
		m_srvrSASApp = srvrSASApp;
	}

	/** 
	 * {@inheritDoc }
	 */
	public WsAppServer getSASAppServer() {
		return m_srvrSASApp;
	}

	/** 
	 * {@inheritDoc }
	 */ 
	public void setToolBar(JToolBar tools) {
		// Setting the same toolbar again does nothing. Null removes the current toolbar without
		// adding a new one.
		if(m_tools == tools)
			return;

		if(m_tools != null)
			remove(m_tools);

		m_tools = tools;

		if(m_tools != null)
			add(m_tools, "North");
	}

	/** 
	 * {@inheritDoc }
	 */
	public JToolBar getToolBar() {
		return m_tools;
	}

	/** 
	 * {@inheritDoc }
	 */
	public void setToolBarVisible(boolean bVisible) {
		// A toolbar must have been set through setToolBar first, since m_tools is read directly
		// here and in isToolBarVisible.
		m_tools.setVisible(bVisible);
	}

	/** 
	 * {@inheritDoc }
	 */
	public boolean isToolBarVisible() {
		return m_tools.isVisible();
	}

	/** 
	 * Set the diagram toolbar visible.
	 *
	 * @param bVisible Whether to set the diagram toolbar visible or not.
	 */
	private void setDiagramToolBarVisible(boolean bVisible) {
		// Visibility is stored as the selected value of the panel's toggle-toolbar action, and the
		// scroll component is revalidated so the layout picks up the change.
		getDiagramPanel().getAction("ACTION_TOGGLE_TOOLBAR").putValue(
			"pfdAbstractAction.selected", bVisible);
		getScrollComponent().revalidate();
	}

	/** return true if the diagram toolbar is visible */
	public boolean isDiagramToolBarVisible() {
		Boolean bValue = (Boolean) getDiagramPanel().getAction("ACTION_TOGGLE_TOOLBAR").getValue(
				"pfdAbstractAction.selected");
		// If the action has no selected value yet, the toolbar counts as hidden.
		return (bValue == null) ? false : bValue.booleanValue();
	}

	private String getFlowDirection() {
		return getDiagramPanel().getFlowDirection();
	}

	private void setFlowDirection(String sFlowDirection) {
		getDiagramPanel().setFlowDirection(sFlowDirection);
	}

	private void setSelectedStickyNote(IDiagramStickyNote note) {
		if(m_selectedStickyNote == note) 
			return;
		m_selectedStickyNote = note;
	}

	/** 
	 * Set the selected object. 
	 *
	 * @param obj The object. 
	 */
	private void setSelectedObject(IObject obj) {
		if(m_selectedObject == obj) 
			return;
		m_selectedObject = obj;
	}

	/** 
	 * @return the currently-selected object. 
	 */
	private IObject getSelectedObject() {
		return m_selectedObject;
	}

	/** 
	 * Model objects check this to determine whether they should respond to 
	 * removals from model events.
	 *
	 * @return True if the objects are being deleted.
	 */
	public boolean isDeleting() {
		return m_bDeleting;
	}

	/** 
	 * Delete the selected object. 
	 */
	private void delete() {
		// isDeleting() reads true only while the panel's delete runs. The finally block resets it
		// even if delete throws, so model objects do not keep ignoring removals afterward.
		m_bDeleting = true;
		try {
			getDiagramPanel().delete();
		}
		finally {
			m_bDeleting = false;
		}
	}

	/** 
	 * Close all selected sticky notes. 
	 */
	private void closeStickyNote() {
		getDiagramPanel().closeStickyNote();
	}

	/** 
	 * Open all selected sticky notes. 
	 */
	private void openStickyNote() {
		getDiagramPanel().openStickyNote();
	}

	/** 
	 * Register the selected object. 
	 */
	private void registerTable() {
		getDiagramPanel().registerTable();
	}

	/** 
	 * Select all objects. 
	 */
	private void selectAll() {
		getDiagramPanel().selectAll();
	}

	/** 
	 * Select all nodes representing the specified object.
	 * 
	 * @param obj The object.
	 */
	public void selectObject(IObject obj) {
		getDiagramPanel().selectNodes(obj);
	}

	/** 
	 * Set the mode for all nodes representing DataTransformations.
	 *
	 * @param eMode The mode.
	 */
	public void setModeOnTransformNodes(int eMode) {
		getDiagramPanel().setModeOnTransformNodes(eMode);
	}

	/** 
	 * Return all nodes that represent the specified object.
	 * 
	 * @param obj The model object.
	 */
	public IDiagramNode[] findNodes(IObject obj) {
		return getDiagramPanel().findNodes(obj);		
	}

	/** show a dialog for setting up checkpoints for the current job */
	public void showCheckpointSetupDialog() {
		CheckpointSetupPanel pnl = new CheckpointSetupPanel(m_mdlJob.getJob());
		String sTitle = bundle.getString("CheckpointSetupPanel.Title.txt");
		WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sTitle, true, pnl);
		dlg.setResizable(true);
		dlg.setHelpProduct("wdb");
		dlg.setHelpTopic("checkpoint_setup_window");
		dlg.show();
	}

	/** open up the properties dialog for this object */
	public void showPropertiesDialog(IComplexPersistableObject obj) {
		// A job-transform node opens the properties of its inner job, not the transform itself.
		// Other non-job objects go through their diagram adapter.
		if(obj instanceof JobTransformModel)
			AppPropertiesDialogFactory.getInstance().showPropertiesDialog(Workspace.getWorkspace(), ((JobTransformModel)obj).getInnerJob());
		else if(obj instanceof IJob)
			AppPropertiesDialogFactory.getInstance().showPropertiesDialog(Workspace.getWorkspace(), obj.getModel(), obj);
		else {
			IDiagramNodeAdapter adapter = getDiagramPanel().getDiagramModel().getAdapter(obj);
			// If an object has no adapter, no dialog is shown and the changed-data-object save
			// below is skipped as well.
			if(adapter == null)
				return;
			adapter.showPropertiesDialog(Workspace.getWorkspace());
		}

		// A properties dialog can change data objects directly, so changed ones are saved right
		// away on a worker thread. Model events stay off during the save so the writes do not
		// trigger listener updates.
		if(m_mdlJob.areAnyDataObjectsChanged()) {
			SaveDataObjectsRunnable run = new SaveDataObjectsRunnable();
			// save data on another thread, displaying a busy cursor as we wait:
			m_mdlJob.setModelEventsEnabled(false);
			try {
				OpRequestUI op = new OpRequestUI();
				op.setTitle(bundle.getString("DiagramTab.SavingChanges.txt"));
				op.setMessage(bundle.getString("DiagramTab.Saving.txt"));
				op.execute(run);
			}
			finally {
				// This runs in finally, so the marker edit is added to the undo manager whenever
				// undo is supported, even when the save threw.
				if(m_mdlJob.isUndoSupported()) {
					m_mdlJob.getUndoManager().addEdit(new ModelUIUtilities.UnableToUndoUndoable(m_mdlJob));
				}
				m_mdlJob.setModelEventsEnabled(true);
			}
		}
	}

	/** add a new sticky note to the diagram */
	private void addStickyNote() {
		// A new note takes the user's preferred colour and is expanded after it has been added to
		// the panel.
		IDiagramStickyNote note = new StickyNoteNode();
		note.setNoteStyleContext(DiagramPanel.getUserPreferenceForStickyNoteColor());
		// The saved click point is in view coordinates and is converted for the model before the
		// note is placed.
		java.awt.Point pt = getSavedClickedPoint();
		getDiagramPanel().ViewToModel(pt);
		getDiagramPanel().addStickyNote(note, pt);
		note.expand();
	}

	/** {@inheritDoc} */
	public WAPanel getPanel() {
		return this;
	}

	/** {@inheritDoc} */
	public void addReference(Object referrer) {
		m_lReferences.add(referrer);
		Workspace.getDefaultLogger().debug("Reference added to " + this + ": " + referrer);
	}

	/** {@inheritDoc} */
	public void removeReference(Object referrer) {
		// References are counted per add, and the list may hold duplicates, so each addReference
		// needs exactly one matching removeReference. Removing a referrer that is not held throws
		// IllegalStateException.
		if(!m_lReferences.remove(referrer))
			throw new IllegalStateException("Attempt to remove a reference that does not exist: " + referrer);

		Workspace.getDefaultLogger().debug("Reference removed from " + this + ": " + referrer);
		// Dropping the last reference tears the tab down. A later addReference does not
		// re-register the listeners.
		if(m_lReferences.isEmpty())
			saveSettingsAndCleanUp();
	}

	/**
	 * This tab shares no actions.
	 */
	public WsAbstractAction[] getSharedActions() {
		return new WsAbstractAction[0];
	}

	/** {@inheritDoc} */
	public void addDrillListener(DrillListener lsnr) {
		m_lDrillListeners.add(lsnr);
	}

	/** {@inheritDoc} */
	public void removeDrillListener(DrillListener lsnr) {
		m_lDrillListeners.remove(lsnr);
	}

	/** notify each drill listener of the specified drill event */
	private void fireDrillEvent(DrillableComponent cmpSource, DrillComponent cmpTarget) {
		DrillEvent ev = new DrillEvent(cmpSource, cmpTarget);
		for (int iListener = 0; iListener < m_lDrillListeners.size(); iListener++) {
			DrillListener lsnr = (DrillListener) m_lDrillListeners.get(iListener);
			lsnr.drilled(ev);
		}
	}

	/** return true if the main job is the only selected object */
	private boolean isContextForMainJob(WsActionContextInterface context) {
		Object[] aObjects = context.getSelectedObjects();
		// Compared by identity with this tab's job. It is true only when the job alone is
		// selected.
		return aObjects.length == 1
		&& aObjects[0] instanceof SimpleObject
		&& aObjects[0] == m_mdlJob.getJob();
	}

	/** return true if data objects of the specified type are selected */
	private boolean isContextForType(WsActionContextInterface context, String sType) {
		return isContextForTypes(context, new String[]{sType});
	}

	/** return true if data objects of the appropriate type are selected */
	private boolean isContextForTypes(WsActionContextInterface context, String[] aTypes) {
		// An empty selection, or any item that is not a SimpleObject, fails. Every item must match
		// one of the types; for example, {Table, WorkTable} passes for ["Table", "WorkTable"].
		Object[] aObjects = context.getSelectedObjects();
		if(aObjects.length == 0)
			return false;
		for(int iObject = 0; iObject < aObjects.length; iObject++) {
			if(!(aObjects[iObject] instanceof SimpleObject))
				return false;

			String sType = ((SimpleObject) aObjects[iObject]).getPublicType();
			boolean bFound = false;
			for(int iType = 0; iType < aTypes.length && !bFound; iType++)
				bFound = aTypes[iType].equals(sType);
			if(!bFound)
				return false;
		}
		return true;
	}

	/** return true if transforms are selected */
	private boolean isContextForTransformations(WsActionContextInterface context) {
		Object[] aObjects = context.getSelectedObjects();
		if(aObjects.length == 0)
			return false;
		for(int iObject = 0; iObject < aObjects.length; iObject++)
			if(!(aObjects[iObject] instanceof ITransform))
				return false;
		return true;
	}

	/** return true if data-transform objects are selected (may be multiple) */
	private boolean isContextForDataTransformations(WsActionContextInterface context) {
		Object[] aObjects = context.getSelectedObjects();
		if(aObjects.length == 0)
			return false;
		for(int iObject = 0; iObject < aObjects.length; iObject++) {
			// Job-transform nodes are data transforms too, but they are excluded here and in the
			// single-item check below.
			if(!(aObjects[iObject] instanceof IDataTransform)) {
				return false;
			}
			if(aObjects[iObject] instanceof JobTransformModel) {
				return false;
			}
		}
		return true;
	}

	/** return true if exactly one data-transform object is selected */
	private boolean isContextForDataTransformation(WsActionContextInterface context) {
		Object[] aObjects = context.getSelectedObjects();
		// This is true for exactly one data transform that is not a job transform. Multiple
		// selections fail.
		return aObjects.length == 1 
		&& (aObjects[0] instanceof IDataTransform) 
		&& !(aObjects[0] instanceof JobTransformModel);
	}

	/**
	 * This casts m_selectedObject, which holds the last single IObject selection. Callers must
	 * first make sure a single data transform is selected.
	 */
	private IDataTransform getSelectedDataTransformation() {
		return (IDataTransform)getSelectedObject();
	}

	private IDiagramStickyNote getSelectedStickyNote() {
		return m_selectedStickyNote;
	}

	private void setCollapse(boolean bVisible) {
		getDiagramPanel().setCollapse(bVisible);
	}

	private boolean isCollapsed() {
		return getDiagramPanel().isCollapsed();
	}

	/**
	 * Expanding is stored as the inverse of collapsed.
	 */
	private void setExpand(boolean bVisible) {
		getDiagramPanel().setCollapse(!bVisible);
	}

	private boolean isExpanded() {
		return !getDiagramPanel().isCollapsed();
	}

	private void setControlOrderVisible(boolean bVisible) {
		getDiagramPanel().setControlOrderVisible(bVisible);
	}

	private boolean isControlOrderVisible() {
		return getDiagramPanel().isControlOrderVisible();
	}

	private void setShowGrid(boolean bShowGrid) {
		((DiagramPanel)getPFDComponent()).setShowGrid(bShowGrid);
	}

	private boolean isShowGrid() {
		return ((DiagramPanel)getPFDComponent()).isShowGrid();
	}

	private void doAutoLayout() {
		getDiagramPanel().updateLayout();
	}

	private void setSelectedStickyNoteColor() {
		IDiagramStickyNote note = getSelectedStickyNote();
		// Only the three known styles check a toggle; any other style leaves the toggles
		// unchanged.
		if(note != null) {
			if (note.getNoteStyleContext().equals("NoteStyleYellow")) {
				m_actStickyNoteColorYellow.setSelected(true);
			} else if (note.getNoteStyleContext().equals("NoteStyleBlue")) {
				m_actStickyNoteColorBlue.setSelected(true);
			} else if (note.getNoteStyleContext().equals("NoteStylePink")) {
				m_actStickyNoteColorPink.setSelected(true);
			}
		}
	}

	public void setZoom(double iZoom) {
		// Exact double equality is used, so only a scale of exactly 2, 1.5, 1, .75, .5, .25 or .1
		// checks a preset. For example, 0.7499 falls to the custom branch.
		if(iZoom == 2) {
			m_actZoom200.setSelected(true);
		} else if(iZoom == 1.5) {
			m_actZoom150.setSelected(true);
		} else if(iZoom == 1) {
			m_actZoom100.setSelected(true);
		} else if(iZoom == .75) {
			m_actZoom75.setSelected(true);
		} else if(iZoom == .5) {
			m_actZoom50.setSelected(true);
		} else if(iZoom == .25) {
			m_actZoom25.setSelected(true);
		} else if(iZoom == .1) {
			m_actZoom10.setSelected(true);
		} else {
			// The custom branch unchecks every percentage preset but leaves the fit-width,
			// fit-height and fit-both toggles as they are.
			m_actZoom10.setSelected(false);
			m_actZoom25.setSelected(false);
			m_actZoom50.setSelected(false);
			m_actZoom100.setSelected(false);
			m_actZoom150.setSelected(false);
			m_actZoom200.setSelected(false);
			m_actZoom75.setSelected(false);
			m_actZoomCustom.setSelected(true);
		}
	}

	private void setZoom(String sZoom) {
		getDiagramPanel().setZoom(sZoom);
		// A fit mode always counts as custom, as does any zoom string other than the presets.
		// These strings must match both what the actions pass and what getZoom returns; 200% is
		// "2.0" while 100% is "1".
		if(sZoom.equals("FitBoth") 
				|| sZoom.equals("FitHeight") 
				|| sZoom.equals("FitWidth")
				|| (!getZoom().equals("2.0") 
						&& !getZoom().equals("1.5") 
						&& !getZoom().equals("1") 
						&& !getZoom().equals(".75") 
						&& !getZoom().equals(".5") 
						&& !getZoom().equals(".25") 
						&& !getZoom().equals(".1"))) {
			m_actZoomCustom.setSelected(true);
		}
	}

	private void setGridStyle(int iGridStyle) {
		((DiagramPanel)getPFDComponent()).setGridStyle(iGridStyle);
	}

	/** This panel installs no defaults */
	protected void installDefaults() {
	}


	private String getZoom() {
		return getDiagramPanel().getZoom();
	}

	public void setSnapToGrid(boolean bSnapToGrid) {
		getDiagramPanel().setSnapToGrid(bSnapToGrid);

	}

	public boolean isSnapToGrid() {
		return getDiagramPanel().isSnapToGrid();
	}

	private int getGridStyle() {
		return ((DiagramPanel)getPFDComponent()).getGridStyle();
	}

	//////////////////////////////////////////////////////////////////////
	////
	////                        INNER CLASSES
	////
	//////////////////////////////////////////////////////////////////////

	/** Load the data all at once in a separate thread */
	private class LoadRunnable extends AbstractWasSuccessfulRunnable {
		public void run() {
			// Success is set only after loadFromOMR returns. Each caught exception is reported and
			// leaves the result false.
			setSuccessful(false);

			// load data:
			try {
				m_mdlJob.loadFromOMR(Workspace.getMdFactory());
				setSuccessful(true);
			}
			catch(RemoteException ex) {
				Workspace.handleRemoteException(ex);
			}
			catch (ObjectFactoryException ex) {
				String sMessage = bundle.formatString("DiagramTab.Error.Loading.fmt",  ex.getLocalizedMessage());
				MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
				Workspace.getDefaultLogger().error(sMessage);
			}
			catch(MdException ex) {
				MessageUtil.displayMetadataExceptionMessage(new MdException(ex), "Reading");
				Workspace.getDefaultLogger().error(ex.getLocalizedMessage());
			}
		}
	}

	/** Save the data all at once in a separate thread */
	private class SaveRunnable extends AbstractWasSuccessfulRunnable {
		public void run()
		{
			setSuccessful(false);

			// save data:
			try {
				// The job is written to metadata first, then the diagram layout, then the undo
				// history is cleared. If any step throws, success stays false and the data-changed
				// flag stays set, so the tab remains dirty.
				m_mdlJob.saveToOMR(Workspace.getMdFactory());
				getDiagramPanel().save();
				// After a successful save, edits made before it can no longer be undone.
				m_mdlJob.getUndoManager().discardAllEdits();
				setSuccessful(true);
				setDataChanged(false);
			}
			catch(RemoteException ex) {
				Workspace.handleRemoteException(ex);
			}
			catch(MdException ex) {
				MessageUtil.displayMetadataExceptionMessage(new MdException(ex), "Writing");
				Workspace.getDefaultLogger().error(ex.getLocalizedMessage());
			}
		}
	}

	/** Save the changed data objects in a separate thread */
	private class SaveDataObjectsRunnable extends AbstractWasSuccessfulRunnable {
		public void run() {
			setSuccessful(false);

			// save data:
			try {
				m_mdlJob.saveChangedDataObjects(Workspace.getMdFactory());
				setSuccessful(true);
			}
			catch(RemoteException ex) {
				Workspace.handleRemoteException(ex);
			}
			catch(MdException ex) {
				MessageUtil.displayMetadataExceptionMessage(ex, "Writing");
				Workspace.getDefaultLogger().error(ex.getLocalizedMessage());
			}
		}
	}

	/** Runnable supporting the determination of success. */
	private abstract class AbstractWasSuccessfulRunnable implements Runnable {
		/**
		 * This flag is written by run() on the worker thread. It is meaningful only after
		 * OpRequestUI.execute has returned.
		 */
		private boolean m_bSuccessful;

		/** return the success of executing the run method on this object */
		public boolean wasSuccessful() {
			return m_bSuccessful;
		}

		protected void setSuccessful(boolean bSuccessful) {
			m_bSuccessful = bSuccessful;
		}
	}

	/**
	 * Listens to changes to the job model.
	 */
	private class ModelListener implements IModelListener {
		public void modelChanged(ModelEvent ev) {
			String sType = ev.getType();
			// Every change marks the tab changed but the one reported when events are turned back
			// on after a load or a save.
			if(sType != "ModelController:UnknownChanges")
				setDataChanged(true);

			// Event types are compared with ==, so a type matches only when the event carries the
			// same interned string literal. A string with equal text built at runtime would not
			// match.
			if(sType == "ITransform:CheckpointEnabledChanged" && getSelectedObject() instanceof ITransform && ((ITransform) getSelectedObject()).isCheckpointEnabled() && !m_mdlJob.isUndoing()) {
				// The setup dialog opens when the selected transform has just become a restart
				// point, not during undo, and the job lacks either the alternate temporary library
				// or the checkpoint state library.
				if(m_mdlJob.getJob().getAlternateTemporaryLibrary() == null ||  
						m_mdlJob.getJob().getCheckpointStateLibrary() == null)
					showCheckpointSetupDialog();
			}

			// Only these model events change something updateActions reads. Other events leave the
			// enablement and checked states as they were.
			if(sType == "ModelController:UnknownChanges"
					|| sType == "Table:ViewChanged"
					|| sType == "IJob:CollectStatisticsChanged"
					|| sType == "IJob:CollectTableStatisticsChanged"
					|| sType == "IJob:CollectDiagnosticsChanged"
					|| sType == "IJob:MapAutomaticallyChanged"
					|| sType == "IJob:PropagateAutomaticallyChanged"
					|| sType == "IJob:AutomaticPropagationDirectionChanged"
					|| sType == "ITransform:CollectDiagnosticsChanged"
					|| sType == "ITransform:CodeGenerationEnabledChanged"
					|| sType == "MappingsContainer:IncludeInPropagationChanged"
					|| sType == "MappingsContainer:IncludeInMappingsChanged"
					|| sType == "DataTransform.InputAdded"
					|| sType == "DataTransform.InputRemoved"
					|| sType == "DataTransform.OutputAdded"
					|| sType == "DataTransform.OutputRemoved"
					|| sType == "DataTransform.DataTargetAdded"
					|| sType == "DataTransform.DataTargetRemoved"
					|| sType == "DataTransform.DataSourceAdded"
					|| sType == "DataTransform.DataSourceRemoved"
					|| sType == "ITransform:CheckpointEnabledChanged") {
				updateActions();
			}
		}
	}

	//Listens to changes to the diagram model
	private class DiagramModelListener implements PFDModelListener{
		public void modelChanged(PFDModelEvent ev) {
			// For this event type the property holds the flow direction, "Down", "Right" or "Up".
			// Any other value passes null to setFlowDirection.
			if(ev.getType() == 1001) {

				String sFlowDirection = null;
				// Layout is paused while the toggle and the panel's direction are updated, then
				// re-enabled, so the diagram lays out once with the new direction.
				getDiagramPanel().setDoLayout(false);
				if(ev.getProperty().equals("Down")) {
					m_actTopToBottom.setSelected(true);
					sFlowDirection = "Down";
				}
				else if(ev.getProperty().equals("Right")) {
					m_actLeftToRight.setSelected(true);
					sFlowDirection = "Right";
				}
				else if(ev.getProperty().equals("Up")) {
					m_actBottomToTop.setSelected(true);
					sFlowDirection = "Up";
				}
				getDiagramPanel().setFlowDirection(sFlowDirection);
				getDiagramPanel().setDoLayout(true);
			}
			else if(ev.getType() == 7) {

				// A fill-colour change refreshes the colour toggles of the selected note. A
				// collapse change on a note or data-transform node refreshes all actions, since
				// several depend on that state.
				if(ev.getProperty().equals(NOTE_COLOR_CHANGE)) {
					setSelectedStickyNoteColor();
				}
				else if(ev.getProperty().equals(IS_COLLAPSED) &&
						((ev.getPrimitive() instanceof IDiagramStickyNote) || (ev.getPrimitive() instanceof IDataTransformNode))) {
					//a sticky note or data transform was collapsed or expanded,
					//which changes the state of the related actions
					updateActions();
				}
			}
		}
	}

	/**
	 * listener that gets notified when changes occur in the diagram
	 */
	private class DiagramListener implements PFDViewListener {
		public void viewChanged(PFDViewEvent ev) {
			switch (ev.getType()) {
				case 0:
					onTransformChangedAction(ev);
					break;
				case 3:
					onLayoutAction(ev);
					break;
				case 7001:
					onCollapsedChangedAction(ev);
					break;
				default:
					Workspace.getDefaultLogger().debug("Event type=" + ev.getType() + ", Event property = " + ev.getProperty());
					break;
			}
		}

		private void onLayoutAction(PFDViewEvent ev) {
			updateActions();
		}

		private void onCollapsedChangedAction(PFDViewEvent ev) {
			// The property is compared by reference with the literal "true". Any other string,
			// including an equal one built at runtime, is treated as expanded.
			if (ev.getProperty() == "true") setCollapse(true);
			else setCollapse(false);
			updateActions();
		}
		private void onTransformChangedAction(PFDViewEvent ev) {
			// A view transform change maps the component's scale onto the zoom toggles.
			setZoom(getPFDComponent().getScale());
		}
	}

	/**
	 * listens to selection changes within the diagram
	 */
	private class SelectionListener implements WsPFDSelectionListener {
		public void selectionChanged(WsPFDSelectionEvent ev) {
			DiagramTab.this.selectionChanged();
		}
	}

	/**
	 * Listens to changes made to the application's defaults.
	 */
	private class AppDefaultsListener implements PropertyChangeListener {
		/**
		 * Open tabs follow changes to the toolbar preference. The new value must be a Boolean.
		 */
		public void propertyChange(PropertyChangeEvent ev) {
			//check to see if the diagram toolbar visibility changed:
			if(SHOW_DIAGRAM_TOOLBAR_KEY.equals(ev.getPropertyName()))
				//update the current tab's diagram toolbar visibility:
				setDiagramToolBarVisible(((Boolean) ev.getNewValue()).booleanValue());
		}
	}

	//////////////////////////////////////////////////////////////////////
	////
	////                           ACTIONS
	////
	//////////////////////////////////////////////////////////////////////

	private class ActionContext implements WsActionContextInterface {
		private IDiagramNodeAdapter m_adapter;
		public ActionContext(IDiagramNodeAdapter adapter){
			m_adapter = adapter;
		}
		public void addContextMenuItems(JPopupMenu mnuPopup){
			m_adapter.addContextMenuItems(mnuPopup);
		}
		public Object[] getSelectedObjects(){
			return DiagramTab.this.getSelectedObjects();
		}
		public String getType(){
			return CONTEXT;
		}
	}

	/** Action enabling the user to expand the diagram */
	private class ExpandAction
	extends WsAbstractToggleAction
	{
		public ExpandAction()
		{
			setMenuSupportId("View:Expand");
			setSelected(isExpanded());
		}

		public void actionPerformed(ActionEvent ev)
		{
			setExpand(isSelected());
		}
	}

	private class CollapseAction
	extends WsAbstractToggleAction
	{
		public CollapseAction()
		{
			setMenuSupportId("View:Collapse");
			setSelected(isCollapsed());
		}

		public void actionPerformed(ActionEvent ev)
		{
			setCollapse(isSelected());
		}
	}

	/** Action enabling the user to set the grid style of the diagram */
	private class GridStyleDotAction
	extends WsAbstractToggleAction
	{
		public GridStyleDotAction()
		{
			setMenuSupportId("View:Grid:Dot");
			setSelected(getGridStyle() == 1);
		}

		public void actionPerformed(ActionEvent ev)
		{
			setGridStyle(1);
		}
	}

	/** Action enabling the user to set the grid style of the diagram */
	private class GridStyleSolidAction
	extends WsAbstractToggleAction
	{
		public GridStyleSolidAction()
		{
			setMenuSupportId("View:Grid:Solid");
			setSelected(getGridStyle() == 0);
		}

		public void actionPerformed(ActionEvent ev)
		{
			setGridStyle(0);
		}
	}

	/** Action enabling the user to set Snap to Grid for the diagram */
	private class SnapToGridAction
	extends WsAbstractToggleAction
	{
		public SnapToGridAction()
		{
			setMenuSupportId("View:Grid:SnapToGrid");
			setSelected(isSnapToGrid());
		}

		public void actionPerformed(ActionEvent ev)
		{
			setSnapToGrid(isSelected());
		}
	}

	/** Action enabling the user to set Show Grid for the diagram */
	private class ShowGridAction
	extends WsAbstractToggleAction
	{
		public ShowGridAction()
		{
			setMenuSupportId("View:Grid:ShowGrid");
			setSelected(isShowGrid());
		}

		public void actionPerformed(ActionEvent ev)
		{
			setShowGrid(isSelected());
		}
	}

	/** Action enabling the user to set Fit to Both for the diagram */
	private class ZoomFitBothAction
	extends WsAbstractToggleAction
	{
		public ZoomFitBothAction()
		{
			setMenuSupportId("View:Zoom:FitBoth");
		}

		public void actionPerformed(ActionEvent ev)
		{
			setZoom("FitBoth");
		}
	}

	/** Action enabling the user to set Fit to Height for the diagram */
	private class ZoomFitHeightAction
	extends WsAbstractToggleAction
	{
		public ZoomFitHeightAction()
		{
			setMenuSupportId("View:Zoom:FitHeight");
		}

		public void actionPerformed(ActionEvent ev)
		{
			setZoom("FitHeight");
		}
	}

	/** Action enabling the user to set Fit to Width for the diagram */
	private class ZoomFitWidthAction
	extends WsAbstractToggleAction
	{
		public ZoomFitWidthAction()
		{
			setMenuSupportId("View:Zoom:FitWidth");
		}

		public void actionPerformed(ActionEvent ev)
		{
			setZoom("FitWidth");
		}
	}

	/** Action enabling the user to set 10% Zoom for the diagram */
	private class Zoom10Action
	extends WsAbstractToggleAction
	{
		public Zoom10Action()
		{
			setMenuSupportId("View:Zoom:10%");
			setSelected(getZoom().equals(".1"));
		}

		public void actionPerformed(ActionEvent ev)
		{
			setZoom(".1");
		}
	}

	/** Action enabling the user to set 25% Zoom for the diagram */
	private class Zoom25Action
	extends WsAbstractToggleAction
	{
		public Zoom25Action()
		{
			setMenuSupportId("View:Zoom:25%");
			setSelected(getZoom().equals(".25"));
		}

		public void actionPerformed(ActionEvent ev)
		{
			setZoom(".25");
		}
	}

	/** Action enabling the user to set 50% Zoom for the diagram */
	private class Zoom50Action
	extends WsAbstractToggleAction
	{
		public Zoom50Action()
		{
			setMenuSupportId("View:Zoom:50%");
			setSelected(getZoom().equals(".5"));
		}

		public void actionPerformed(ActionEvent ev)
		{
			setZoom(".5");
		}
	}

	/** Action enabling the user to set 75% Zoom for the diagram */
	private class Zoom75Action
	extends WsAbstractToggleAction
	{
		public Zoom75Action()
		{
			setMenuSupportId("View:Zoom:75%");
			setSelected(getZoom().equals(".75"));
		}

		public void actionPerformed(ActionEvent ev)
		{
			setZoom(".75");
			setSelected(getZoom().equals(".75"));
		}
	}

	/** Action enabling the user to set 100% Zoom for the diagram */
	private class Zoom100Action
	extends WsAbstractToggleAction
	{
		public Zoom100Action()
		{
			setMenuSupportId("View:Zoom:100%");
			setSelected(getZoom().equals("1"));
		}

		public void actionPerformed(ActionEvent ev)
		{
			setZoom("1");
		}
	}

	/** Action enabling the user to set 150% Zoom for the diagram */
	private class Zoom150Action
	extends WsAbstractToggleAction
	{
		public Zoom150Action()
		{
			setMenuSupportId("View:Zoom:150%");
			setSelected(getZoom().equals("1.5"));
		}

		public void actionPerformed(ActionEvent ev)
		{
			setZoom("1.5");
		}
	}

	/** Action enabling the user to set 200% Zoom for the diagram */
	private class Zoom200Action
	extends WsAbstractToggleAction
	{
		public Zoom200Action()
		{
			setMenuSupportId("View:Zoom:200%");
			setSelected(getZoom().equals("2.0"));
		}

		public void actionPerformed(ActionEvent ev)
		{
			setZoom("2.0");
		}
	}

	/** Action to indicate that the zoom amount is a user selected custom one */
	private class ZoomCustomAction
	extends WsAbstractToggleAction
	{
		public ZoomCustomAction()
		{
			setMenuSupportId("Hidden:Zoom:Custom");
			// This uses the same preset list as setZoom(String) and must be kept in step with it.
			setSelected(!getZoom().equals("2.0") 
					&& !getZoom().equals("1.5") 
					&& !getZoom().equals("1") 
					&& !getZoom().equals(".75") 
					&& !getZoom().equals(".5") 
					&& !getZoom().equals(".25") 
					&& !getZoom().equals(".1"));
		}

		/**
		 * This does nothing when chosen. The toggle only shows that the zoom is not one of the
		 * presets.
		 */
		public void actionPerformed(ActionEvent ev)
		{
		}
	}

	/** Action to set the flow direction to bottom to top */
	private class FlowDirectionBottomToTopAction
	extends WsAbstractToggleAction
	{
		public FlowDirectionBottomToTopAction()
		{
			setMenuSupportId("View:Layout:BottomToTop");
			setSelected(getFlowDirection().equals("Up"));
		}

		public void actionPerformed(ActionEvent ev)
		{
			setFlowDirection("Up");
		}
	}

	/** Action to set the flow direction to top to bottom */
	private class FlowDirectionTopToBottomAction
	extends WsAbstractToggleAction
	{
		public FlowDirectionTopToBottomAction()
		{
			setMenuSupportId("View:Layout:TopToBottom");
			setSelected(getFlowDirection().equals("Down"));
		}

		public void actionPerformed(ActionEvent ev)
		{
			setFlowDirection("Down");
		}
	}

	/** Action to set the flow direction to left to right */
	private class FlowDirectionLeftToRightAction
	extends WsAbstractToggleAction
	{
		public FlowDirectionLeftToRightAction()
		{
			setMenuSupportId("View:Layout:LeftToRight");
			setSelected(getFlowDirection().equals("Right"));
		}

		public void actionPerformed(ActionEvent ev)
		{
			setFlowDirection("Right");
		}
	}

	/** Action for causing the diagram to re-layout */
	private class AutoLayoutAction
	extends WsAbstractToggleAction
	{
		public AutoLayoutAction()
		{
			setMenuSupportId("View:Layout:DoLayout");
		}

		public void actionPerformed(ActionEvent ev)
		{
			doAutoLayout();
		}
	}

	/** Action enabling the user to turn the display of control-links on/off. */
	private class ControlOrderAction
	extends WsAbstractToggleAction
	{
		public ControlOrderAction()
		{
			setMenuSupportId("View:ControlOrder");
			setSelected(isControlOrderVisible());
		}

		public void actionPerformed(ActionEvent ev)
		{
			setControlOrderVisible(isSelected());
		}
	}

	/** Action for opening the selected drillable object */
	private class OpenDrillableAction
	extends WsAbstractToggleAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		public OpenDrillableAction()
		{
			setMenuSupportId("Context:Open");
		}

		public boolean isValidForContext(WsActionContextInterface context) {
			// This is valid only for a single node whose adapter is drillable. actionPerformed
			// checks the same conditions again before firing.
			PFDPrimitive[] aPrimitives = getDiagramPanel().getSelectionModel().getPrimitives();
			return aPrimitives.length == 1
			&& aPrimitives[0] instanceof IDiagramNode
			&& ((IDiagramNode) aPrimitives[0]).getAdapter() instanceof IDrillableAdapter;
		}

		public void actionPerformed(ActionEvent ev) {
			PFDPrimitive[] aPrimitives = getDiagramPanel().getSelectionModel().getPrimitives();
			if(aPrimitives.length == 1 && aPrimitives[0] instanceof IDiagramNode) {
				IDiagramNodeAdapter adapter = ((IDiagramNode) aPrimitives[0]).getAdapter();
				if(adapter instanceof IDrillableAdapter) {
					// The drill target is built with the run model currently attached to the
					// diagram panel.
					fireDrillEvent(DiagramTab.this, ((IDrillableAdapter) adapter).getDrillComponent(getRunModel()));
				}
			}
		}
	}

	/** action supporting the Expand action of a work table */
	private class LargeWorkTablesAction extends WsAbstractToggleAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		public LargeWorkTablesAction(){
			setMenuSupportId("Actions:ExpandWorkTables");
			setSelected(false);
		}

		public boolean isValidForContext(WsActionContextInterface context) {
			return isContextForDataTransformations(context);
		}

		public void actionPerformed(ActionEvent ev) {
			// Each selected data-transform node flips its own collapsed and force-show-ports
			// state, so with mixed selections the nodes invert relative to each other. The checked
			// state ends up as the expanded state of the last data-transform node, or stays as it
			// was if there is none.
			boolean bSelected = this.isSelected();
			PFDPrimitive[] aPrimitives = getDiagramPanel().getSelectionModel().getPrimitives();
			for(int iPrimitive = 0; iPrimitive < aPrimitives.length; iPrimitive++) {
				if(aPrimitives[iPrimitive] instanceof IDataTransformNode) {
					((IDataTransformNode) aPrimitives[iPrimitive]).setForceShowPorts(!((IDataTransformNode) aPrimitives[iPrimitive]).isForceShowPorts());
					((IDataTransformNode) aPrimitives[iPrimitive]).setCollapsed(!((IDataTransformNode) aPrimitives[iPrimitive]).isCollapsed());
					bSelected = !((IDataTransformNode) aPrimitives[iPrimitive]).isCollapsed();
				}
			}
			this.setSelected(bSelected);
		}
	}

	/** action supporting the AddWorkTable action */
	private class AddWorkTableAction extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		public AddWorkTableAction(){
			setMenuSupportId("Actions:AddWorkTable");
		}

		public boolean isValidForContext(WsActionContextInterface context) {
			return isContextForDataTransformations(context);
		}

		public void actionPerformed(ActionEvent ev) {
			// The new work table is added to the transform held in m_selectedObject. If the job
			// propagates automatically, columns are propagated to it at once, beginning-to-end for
			// direction 0 and end-to-beginning otherwise.
			IWorkTable workTable = getSelectedDataTransformation().addNewWorkTable();

			// propagate columns automatically if required:
			if(m_mdlJob.getJob().isPropagatingAutomatically()) {
				if(m_mdlJob.getJob().getAutomaticPropagationDirection() == 0)
					m_mdlJob.propagateFromBeginningToEnd(getSelectedDataTransformation(), workTable);
				else
					m_mdlJob.propagateFromEndToBeginning(getSelectedDataTransformation(), workTable);
			}
		}
	}

	/** supports removing an output port from the selected data transform */
	private class DeleteOutputPortAction extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		public DeleteOutputPortAction(){
			setMenuSupportId("Actions:Ports:DeleteOutputPort");
		}

		public boolean isValidForContext(WsActionContextInterface context) {
			return isContextForDataTransformations(context);
		}

		public void actionPerformed(ActionEvent ev){
			getSelectedDataTransformation().deleteOutput();
		}
	}

	/** supports adding an output port to the selected data transform */
	private class AddOutputPortAction extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		public AddOutputPortAction(){
			setMenuSupportId("Actions:Ports:AddOutputPort");
		}

		public boolean isValidForContext(WsActionContextInterface context) {
			return isContextForDataTransformations(context);
		}

		public void actionPerformed(ActionEvent ev){
			getSelectedDataTransformation().addOutput();
		}
	}

	/** supports removing an input port from the selected data transform */
	private class DeleteInputPortAction extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		public DeleteInputPortAction(){
			setMenuSupportId("Actions:Ports:DeleteInputPort");
		}

		public boolean isValidForContext(WsActionContextInterface context) {
			return isContextForDataTransformations(context);
		}

		public void actionPerformed(ActionEvent ev){
			getSelectedDataTransformation().deleteInput();
		}
	}

	/** supports adding an input port to the selected data transform */
	private class AddInputPortAction extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		public AddInputPortAction(){
			setMenuSupportId("Actions:Ports:AddInputPort");
		}

		public boolean isValidForContext(WsActionContextInterface context) {
			return isContextForDataTransformations(context);
		}

		public void actionPerformed(ActionEvent ev){
			getSelectedDataTransformation().addInput();
		}
	}

	/** supports marking selected transform(s) as being excluded from 
	 * the run */
	private class ExcludeFromRunAction extends WsAbstractToggleAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		public ExcludeFromRunAction(){
			setMenuSupportId("Context:ExcludeFromRun");
		}

		public boolean isValidForContext(WsActionContextInterface context) {
			return isContextForTypes(context, new String[]{"TransformInstance", "GeneratedTransform"});
		}

		public void actionPerformed(ActionEvent ev) {
			// All changes form one compound undoable, so a single undo reverts every selected
			// item. endCompoundUndoable is in finally so the compound edit is always closed.
			m_mdlJob.startCompoundUndoable();
			try {
				// Checked means excluded, so code generation is set to the opposite of the toggle.
				// Non-transforms in the selection are skipped.
				boolean bCodegenEnabled = ! isSelected();
				for(int i = 0; i < m_aSelectedObjects.length; i++)
					if(m_aSelectedObjects[i] instanceof ITransform)
						((ITransform) m_aSelectedObjects[i]).setCodeGenerationEnabled(bCodegenEnabled);
			}
			finally {
				m_mdlJob.endCompoundUndoable();
			}
		}
	}

	/** Supports including a transform object in Mappings*/
	private class IncludeInMappingAction
	extends WsAbstractToggleAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		/** Construct this action */
		public IncludeInMappingAction()
		{
			setMenuSupportId("Context:Settings:IncludeInMappings");
		}

		/** invoked when the user toggles the Include In Mappings item */
		public void actionPerformed(ActionEvent e){
			getSelectedDataTransformation().setIncludedInMapping(this.isSelected());
		}

		/** return true if DataTransformation is part of the 
		 * selection */
		public boolean isValidForContext(WsActionContextInterface context){
			return isContextForDataTransformation(context);
		}
	}

	/** Supports including a transform object in Propagation */
	private class IncludeInPropagationAction
	extends WsAbstractToggleAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		/** Construct this action */
		public IncludeInPropagationAction()
		{
			setMenuSupportId("Context:Settings:IncludeInPropagation");
		}

		/** invoked when the user toggles the Include In Propagation item */
		public void actionPerformed(ActionEvent e){
			getSelectedDataTransformation().setIncludedInPropagation(this.isSelected());
		}

		/** return true if DataTransformation is part of the 
		 * selection */
		public boolean isValidForContext(WsActionContextInterface context){
			return isContextForDataTransformation(context);
		}
	}

	/** The action to bring up a drop menu for the Settings */
	private class SettingsAction extends WsDropMenuAction{
		/** Constructor for this action */
		public SettingsAction(){
			super(bundle, "DiagramTab.Action.Settings", 16);
			this.setIcon(AppIconFactory.getInstance().getIconForAction("OptionsDropMenu"));
		}
	}

	/** The action to bring up a drop menu for the Direction */
	private class DirectionAction extends WsDropMenuAction{
		/** Constructor for this action */
		public DirectionAction(){
			super(bundle, "DiagramTab.Action.Direction", 16);
			this.setIcon(AppIconFactory.getInstance().getIconForAction("OptionsDropMenu"));
		}
	}

	/** The action that allows the user to propagate columns from the Sources to the END */
	private class PropagateFromSourcesToEndAction extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction{
		/** Constructor for this action */
		public PropagateFromSourcesToEndAction(){
			setMenuSupportId("Actions:PropagateColumns:FromSources:ToEnd");
		}

		/** propagates columns when this action is performed */
		public void actionPerformed(ActionEvent ev){
			m_mdlJob.propagateFromSourcesToEnd(getSelectedDataTransformation());
		}

		/** returns true if this action appears in a given context of selected objects */
		public boolean isValidForContext(WsActionContextInterface context){
			return isContextForDataTransformation(context);
		}
	}

	/** The action that allows the user to propagate columns from the Sources to the BEGINNING */
	private class PropagateFromSourcesToBeginningAction extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction{
		/** Constructor for this action */
		public PropagateFromSourcesToBeginningAction(){
			setMenuSupportId("Actions:PropagateColumns:FromSources:ToBeginning");
		}

		/** propagates columns when this action is performed */
		public void actionPerformed(ActionEvent ev){
			m_mdlJob.propagateFromSourcesToBeginning(getSelectedDataTransformation());
		}

		/** returns true if this action appears in a given context of selected objects */
		public boolean isValidForContext(WsActionContextInterface context){
			return isContextForDataTransformation(context);
		}
	}

	/** The action that allows the user to propagate columns from the Sources to the Targets */
	private class PropagateFromSourcesToTargetsAction extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction{
		/** Constructor for this action */
		public PropagateFromSourcesToTargetsAction(){
			setMenuSupportId("Actions:PropagateColumns:FromSources:ToTargets");
		}

		/** propagates columns when this action is performed */
		public void actionPerformed(ActionEvent ev){
			m_mdlJob.propagateFromSourcesToTargets(getSelectedDataTransformation());
		}

		/** returns true if this action appears in a given context of selected objects */
		public boolean isValidForContext(WsActionContextInterface context){
			return isContextForDataTransformation(context);
		}
	}

	/** The action that allows the user to propagate columns from the Targets to the END */
	private class PropagateFromTargetsToEndAction extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction{
		/** Constructor for this action */
		public PropagateFromTargetsToEndAction(){
			setMenuSupportId("Actions:PropagateColumns:FromTargets:ToEnd");
		}

		/** propagates columns when this action is performed */
		public void actionPerformed(ActionEvent ev){
			m_mdlJob.propagateFromTargetsToEnd(getSelectedDataTransformation());
		}

		/** returns true if this action appears in a given context of selected objects */
		public boolean isValidForContext(WsActionContextInterface context){
			return isContextForDataTransformation(context);
		}
	}

	/** The action that allows the user to propagate columns from the Targets to the BEGINNING */
	private class PropagateFromTargetsToBeginningAction extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction{
		/** Constructor for this action */
		public PropagateFromTargetsToBeginningAction(){
			setMenuSupportId("Actions:PropagateColumns:FromTargets:ToBeginning");
		}

		/** propagates columns when this action is performed */
		public void actionPerformed(ActionEvent ev){
			m_mdlJob.propagateFromTargetsToBeginning(getSelectedDataTransformation());
		}

		/** returns true if this action appears in a given context of selected objects */
		public boolean isValidForContext(WsActionContextInterface context){
			return isContextForDataTransformation(context);
		}
	}

	/** The action that allows the user to propagate columns from the Targets to the Sources */
	private class PropagateFromTargetsToSourcesAction extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction{
		/** Constructor for this action */
		public PropagateFromTargetsToSourcesAction(){
			setMenuSupportId("Actions:PropagateColumns:FromTargets:ToSources");
		}

		/** propagates columns when this action is performed */
		public void actionPerformed(ActionEvent ev){
			m_mdlJob.propagateFromTargetsToSources(getSelectedDataTransformation());
		}

		/** returns true if this action appears in a given context of selected objects */
		public boolean isValidForContext(WsActionContextInterface context){
			return isContextForDataTransformation(context);
		}
	}

	/** The action that allows the user to propagate columns to the Sources from the END */
	private class PropagateToSourcesFromEndAction extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction{
		/** Constructor for this action */
		public PropagateToSourcesFromEndAction(){
			setMenuSupportId("Actions:PropagateColumns:ToSources:FromEnd");
		}

		/** propagates columns when this action is performed */
		public void actionPerformed(ActionEvent ev){
			m_mdlJob.propagateFromEndToSources(getSelectedDataTransformation());
		}

		/** returns true if this action appears in a given context of selected objects */
		public boolean isValidForContext(WsActionContextInterface context){
			return isContextForDataTransformation(context);
		}
	}

	/** The action that allows the user to propagate columns to the Sources from the BEGINNING */
	private class PropagateToSourcesFromBeginningAction extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction{
		/** Constructor for this action */
		public PropagateToSourcesFromBeginningAction(){
			setMenuSupportId("Actions:PropagateColumns:ToSources:FromBeginning");
		}

		/** propagates columns when this action is performed */
		public void actionPerformed(ActionEvent ev){
			m_mdlJob.propagateFromBeginningToSources(getSelectedDataTransformation());
		}

		/** returns true if this action appears in a given context of selected objects */
		public boolean isValidForContext(WsActionContextInterface context){
			return isContextForDataTransformation(context);
		}
	}

	/** The action that allows the user to propagate columns to the Sources from the Targets */
	private class PropagateToSourcesFromTargetsAction extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction{
		/** Constructor for this action */
		public PropagateToSourcesFromTargetsAction(){
			setMenuSupportId("Actions:PropagateColumns:ToSources:FromTargets");
		}

		/** propagates columns when this action is performed */
		public void actionPerformed(ActionEvent ev){
			m_mdlJob.propagateFromTargetsToSources(getSelectedDataTransformation());
		}

		/** returns true if this action appears in a given context of selected objects */
		public boolean isValidForContext(WsActionContextInterface context){
			return isContextForDataTransformation(context);
		}
	}

	/** The action that allows the user to propagate columns to the Targets from the END */
	private class PropagateToTargetsFromEndAction extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction{
		/** Constructor for this action */
		public PropagateToTargetsFromEndAction(){
			setMenuSupportId("Actions:PropagateColumns:ToTargets:FromEnd");
		}

		/** propagates columns when this action is performed 
		 * @param ev the selected event */
		public void actionPerformed(ActionEvent ev){
			m_mdlJob.propagateFromEndToTargets(getSelectedDataTransformation());
		}

		/** returns true if this action appears in a given context of selected objects 
		 * @param context the object context 
		 * @return true if this action is valid for the context */
		public boolean isValidForContext(WsActionContextInterface context){
			return isContextForDataTransformation(context);
		}
	}

	/** The action that allows the user to propagate columns to the Targets from the BEGINNING */
	private class PropagateToTargetsFromBeginningAction extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction{
		/** Constructor for this action */
		public PropagateToTargetsFromBeginningAction(){
			setMenuSupportId("Actions:PropagateColumns:ToTargets:FromBeginning");
		}

		/** propagates columns when this action is performed */
		public void actionPerformed(ActionEvent ev){
			m_mdlJob.propagateFromBeginningToTargets(getSelectedDataTransformation());
		}

		/** returns true if this action appears in a given context of selected objects */
		public boolean isValidForContext(WsActionContextInterface context){
			return isContextForDataTransformation(context);
		}
	}

	/** The action that allows the user to propagate columns to the Targets from the Sources */
	private class PropagateToTargetsFromSourcesAction extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction{
		/** Constructor for this action */
		public PropagateToTargetsFromSourcesAction(){
			setMenuSupportId("Actions:PropagateColumns:ToTargets:FromSources");
		}

		/** propagates columns when this action is performed */
		public void actionPerformed(ActionEvent ev){
			m_mdlJob.propagateFromSourcesToTargets(getSelectedDataTransformation());
		}

		/** returns true if this action appears in a given context of selected objects */
		public boolean isValidForContext(WsActionContextInterface context){
			return isContextForDataTransformation(context);
		}
	}

	/** The TransformationMap action */
	private class TransformationsMapAction extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction{
		/** Constructor for this action */
		public TransformationsMapAction(){
			setMenuSupportId("Actions:MapColumns:ForTransformations");
		}

		/** this action is valid only if data-transformations are selected */
		public boolean isValidForContext(WsActionContextInterface context){
			return isContextForDataTransformations(context);
		}

		/** This method maps the transformation */
		public void actionPerformed(ActionEvent e) {
			m_mdlJob.startCompoundUndoable();
			try{
				// loop through all of the selected objects and map each transformation
				for(int iObject = 0; iObject < m_aSelectedObjects.length; iObject++){
					// Every selected object is cast to IDataTransform, which relies on the context
					// check allowing only data transforms. Transforms not included in mapping are
					// left as they are.
					IDataTransform transform = (IDataTransform)m_aSelectedObjects[iObject];
					// only map transformations that are included in mapping
					if (transform.isIncludedInMapping()) {
						transform.mapColumns();
					}
				}
			}
			finally{
				m_mdlJob.endCompoundUndoable();
			}
		}
	}

	/** Action for adding a sticky note at the context click point */
	private class AddStickyNotePopupMenuAction extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction{
		/** Constructor for this action */
		public AddStickyNotePopupMenuAction(){
			super(bundle, "DiagramTab.Action.AddStickyNote", 256);
			setMenuSupportId("Context:StickyNote:Add");
		}

		/** {@inheritDoc} */
		public void actionPerformed(ActionEvent ev){
			// The popup's click point is used for this one note and then reset to (0,0), so a
			// later toolbar add does not reuse it.
			DiagramTab.this.setSavedClickedPoint(DiagramTab.this.getPFDComponent().getClickedPoint());
			addStickyNote();
			DiagramTab.this.setSavedClickedPoint(new Point());
		}

		/** return true if nothing is selected (ie the diagram panel is the context) */
		public boolean isValidForContext(WsActionContextInterface context){
			return isContextForMainJob(context);
		}
	}

	private class AddStickyNoteAction extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction{
		/** Constructor for this action */
		public AddStickyNoteAction(){
			super(bundle, "DiagramTab.Action.AddStickyNote", 16);
			setIcon(AppIconFactory.getInstance().getIconForAction("Actions:StickyNote:Add"));
			setMenuSupportId("Actions:StickyNote:Add");
		}

		/** {@inheritDoc} */
		public void actionPerformed(ActionEvent ev){
			// A toolbar add always starts from view point (0,0), since there is no click location.
			DiagramTab.this.setSavedClickedPoint(new Point());
			addStickyNote();
		}

		/** return true if nothing is selected (ie the diagram panel is the context) */
		public boolean isValidForContext(WsActionContextInterface context){
			return isContextForMainJob(context);
		}
	}

	/** Action for toggling whether the table statistics should be written out */
	private class CollectTableStatisticsAction
	extends WsAbstractToggleAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		/** Create this action */
		public CollectTableStatisticsAction()
		{
			setMenuSupportId("Context:CollectTableStatistics");
		}

		public void actionPerformed(ActionEvent ev)
		{
			IJob job = m_mdlJob.getJob();
			job.setCollectTableStatistics(isSelected());
		}

		public boolean isValidForContext(WsActionContextInterface context)
		{
			return isContextForMainJob(context);		
		}
	}

	/** Action for toggling whether statistics should be collected at run-time */
	private class CollectRuntimeStatisticsAction
	extends WsAbstractToggleAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		/** Create this action */
		public CollectRuntimeStatisticsAction()
		{
			setMenuSupportId("Context:CollectRuntimeStatistics");
		}

		public void actionPerformed(ActionEvent ev)
		{
			IJob job = m_mdlJob.getJob();
			job.setCollectStatistics(isSelected());
		}

		public boolean isValidForContext(WsActionContextInterface context)
		{
			return isContextForMainJob(context);		
		}
	}

	/** Action for toggling whether diagnostics should be written out */
	private class CollectDiagnosticsAction
	extends WsAbstractToggleAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		/** Create this action */
		public CollectDiagnosticsAction()
		{
			setMenuSupportId("Context:CollectDiagnostics");
		}

		public void actionPerformed(ActionEvent ev)
		{
			m_mdlJob.startCompoundUndoable();
			try{

				boolean bCollectDiagnostics = isSelected();
				// Both transforms and the job in the selection get the new setting, inside one
				// undoable step.
				for(int i = 0; i < m_aSelectedObjects.length; i++){
					if(m_aSelectedObjects[i] instanceof ITransform){
						((ITransform) m_aSelectedObjects[i]).setCollectDiagnostics(bCollectDiagnostics);
					}else if(m_aSelectedObjects[i] instanceof IJob){
						((IJob) m_aSelectedObjects[i]).setCollectDiagnostics(bCollectDiagnostics);
					}
				}
			}
			finally{
				m_mdlJob.endCompoundUndoable();
			}
		}

		public boolean isValidForContext(WsActionContextInterface context)
		{
			return isContextForMainJob(context) || isContextForTransformations(context);		
		}
	}

	/** Action for toggling whether checkpoints are disabled */
	private class DisableCheckpointsAction
	extends WsAbstractToggleAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		/** Create this action */
		public DisableCheckpointsAction()
		{
			super(bundle, "DiagramTab.Action.DisableCheckpoints", 256);
			setMenuSupportId("Context:Settings:DisableCheckpoints");
		}

		public void actionPerformed(ActionEvent ev)
		{
			IJob job = m_mdlJob.getJob();
			job.setDisableCheckpoints(isSelected());
		}

		public boolean isValidForContext(WsActionContextInterface context)
		{
			return isContextForMainJob(context);		
		}
	}

	/** Action for assigning a transform as restart point */
	private class AssignAsRestartPointAction
	extends WsAbstractToggleAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		/** Create this action */
		public AssignAsRestartPointAction()
		{
			super(bundle, "DiagramTab.Action.AssignAsRestartPoint", 256);
			setMenuSupportId("Context:Assign as Restart-Point");
		}

		/**
		 * This casts the last single selected object. The action is enabled only for a single
		 * selected transform.
		 */
		public void actionPerformed(ActionEvent ev)
		{
			((ITransform) getSelectedObject()).setCheckpointEnabled(isSelected());
		}

		public boolean isValidForContext(WsActionContextInterface context)
		{
			return isContextForTypes(context, new String[] {"TransformInstance" });
		}
	}

	/** Supports checking to propagate columns in From End to Beginning direction*/
	private class FromEndToBeginningAction
	extends WsAbstractToggleAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		/** Construct this action */
		public FromEndToBeginningAction()
		{
			super(bundle, "DiagramTab.Action.FromEndToBeginning", 256);
			setMenuSupportId("Context:Settings:FromEndToBeginning");
		}

		public void actionPerformed(ActionEvent ev)
		{
			m_mdlJob.getJob().setAutomaticPropagationDirection(1);
		}

		public boolean isValidForContext(WsActionContextInterface context)
		{
			return isContextForMainJob(context);		
		}
	}

	/** Supports checking to propagate columns in From Beginning to End direction*/
	private class FromBeginningToEndAction
	extends WsAbstractToggleAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		/** Construct this action */
		public FromBeginningToEndAction()
		{
			super(bundle, "DiagramTab.Action.FromBeginningToEnd", 256);
			setMenuSupportId("Context:Settings:FromBeginningToEnd");
		}

		public void actionPerformed(ActionEvent ev)
		{
			m_mdlJob.getJob().setAutomaticPropagationDirection(0);
		}

		public boolean isValidForContext(WsActionContextInterface context)
		{
			return isContextForMainJob(context);		
		}
	}

	/** Action for automatically mapping job */
	private class AutoMapAction
	extends WsAbstractToggleAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		/** Create this action */
		public AutoMapAction()
		{
			super(bundle, "DiagramTab.Action.AutoMapJob", 256);
			setMenuSupportId("Context:Settings:AutomaticallyMapColumns");
		}

		public void actionPerformed(ActionEvent ev)
		{
			m_mdlJob.getJob().setMapAutomatically(isSelected());
		}

		public boolean isValidForContext(WsActionContextInterface context)
		{
			return isContextForMainJob(context);		
		}
	}

	/** AutoPropagate action for the settings drop menu */
	private class AutoPropagateAction
	extends WsAbstractToggleAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		/** Construct this action */
		public AutoPropagateAction()
		{
			super(bundle, "DiagramTab.Action.AutoPropagateJob", 256);
			setMenuSupportId("Context:Settings:AutomaticallyPropagateColumns");
		}

		public void actionPerformed(ActionEvent ev)
		{
			m_mdlJob.getJob().setPropagateAutomatically(isSelected());
		}

		public boolean isValidForContext(WsActionContextInterface context)
		{
			return isContextForMainJob(context);		
		}
	}

	/** Action for mapping a job */
	private class JobMapAction
	extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		/** Create this action */
		public JobMapAction()
		{
			super(bundle, "DiagramTab.Action.JobMap", 16);
			this.setIcon(AppIconFactory.getInstance().getIconForAction("Actions:MapColumns"));
			setMenuSupportId("Actions:MapColumns:ForJob");
		}

		public void actionPerformed(ActionEvent ev)
		{
			m_mdlJob.mapColumns();
		}

		public boolean isValidForContext(WsActionContextInterface context)
		{
			return isContextForMainJob(context);		
		}
	}

	/** Default-propagation-direction action for the diagram toolbar */
	private class JobPropagateDefaultAction
	extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		/** Create this action */
		public JobPropagateDefaultAction()
		{
			super(bundle, "DiagramTab.Action.JobPropagateDefault", 16);
			this.setIcon(AppIconFactory.getInstance().getIconForAction("Actions:PropagateColumns"));
			setMenuSupportId("Toolbar:PropagateColumnsForJobDefault");
		}

		public void actionPerformed(ActionEvent ev)
		{
			// propagate according to default propagation direction:
			if(m_mdlJob.getJob().getAutomaticPropagationDirection() == 0)
				m_mdlJob.propagateFromBeginningToEnd();
			else
				m_mdlJob.propagateFromEndToBeginning();
		}

		public boolean isValidForContext(WsActionContextInterface context)
		{
			return isContextForMainJob(context);		
		}
	}

	/** Propagate Beginning to End action for the job */
	private class JobPropagateToEndAction
	extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		/** Construct this action */
		public JobPropagateToEndAction()
		{
			setMenuSupportId("Actions:PropagateColumns:ForJob:ToEnd");
		}

		public void actionPerformed(ActionEvent ev)
		{
			m_mdlJob.propagateFromBeginningToEnd();
		}

		public boolean isValidForContext(WsActionContextInterface context)
		{
			return isContextForMainJob(context);		
		}
	}

	/** Propagate End to Beginning action for the job */
	private class JobPropagateToBeginningAction
	extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		/** Construct this action */
		public JobPropagateToBeginningAction()
		{
			setMenuSupportId("Actions:PropagateColumns:ForJob:ToBeginning");
		}

		public void actionPerformed(ActionEvent ev)
		{
			m_mdlJob.propagateFromEndToBeginning();
		}

		public boolean isValidForContext(WsActionContextInterface context)
		{
			return isContextForMainJob(context);		
		}
	}

	/** Action supporting the registration of a work table */
	private class RegisterTableAction
	extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		/** construct this action */
		public RegisterTableAction()
		{
			setMenuSupportId("Actions:RegisterTable");
		}

		/** return true if work tables are selected */
		public boolean isValidForContext(WsActionContextInterface context)
		{
			return isContextForType(context, "WorkTable");
		}

		public void actionPerformed(ActionEvent ev)
		{
			registerTable();
		}
	}

	/** CreateAsView action applies only to work tables. */
	private class CreateAsViewAction
	extends WsAbstractToggleAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		/** Construct this action */
		public CreateAsViewAction()
		{
			setMenuSupportId("Context:CreateAsView");
		}

		public void actionPerformed(ActionEvent ev)
		{
			m_mdlJob.startCompoundUndoable();
			try{
				// Every selected object is cast to ITable, which relies on the context check
				// allowing only work tables.
				for(int iObject = 0; iObject < m_aSelectedObjects.length; iObject++){
					ITable table = (ITable)m_aSelectedObjects[iObject];
					table.setView(isSelected());
				}
			}finally{
				m_mdlJob.endCompoundUndoable();
			}
		}

		public boolean isValidForContext(WsActionContextInterface context)
		{
			return isContextForType(context, "WorkTable");
		}
	}

	/** Replace action */
	private class ReplaceAction
	extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		/** construct this action */
		public ReplaceAction()
		{
			setMenuSupportId("Actions:Replace");
		}

		public void actionPerformed(ActionEvent ev)
		{
			getDiagramPanel().replaceTable();
		}

		public boolean isValidForContext(WsActionContextInterface context)
		{
			Object[] aObjects = context.getSelectedObjects();
			// A job transform as the first item is rejected before the type check.
			if(aObjects.length > 0 && aObjects[0] instanceof JobTransformModel)
				return false;
			return isContextForTypes(context, new String[] {"Table", "WorkTable"});
		}
	}

	/** Connections action */
	private class ConnectionsAction
	extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		/** construct this action */
		public ConnectionsAction()
		{
			setMenuSupportId("Edit:Connections");
		}

		public void actionPerformed(ActionEvent ev)
		{
			SASJavaHelp help = new SASJavaHelp();
			getDiagramPanel().getConnectionsDialog().setSASJavaHelp(help, "wdb", "connections_win");
			getDiagramPanel().showConnectionsDialog();
		}

		public boolean isValidForContext(WsActionContextInterface context)
		{
			// The main job alone is rejected. Any non-SimpleObject item also fails, but an empty
			// selection passes because the loop does not run.
			if(isContextForMainJob(context))
				return false;

			Object[] aSelectedObjects = context.getSelectedObjects();
			for(int iObject = 0; iObject < aSelectedObjects.length; iObject++)
				if(!(aSelectedObjects[iObject] instanceof SimpleObject))
					return false;
			return true;
		}
	}

	/** Select All action */
	private class SelectAllAction
	extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		/** construct this action */
		public SelectAllAction()
		{
			setMenuSupportId("Edit:SelectAll");
		}

		public void actionPerformed(ActionEvent ev)
		{
			selectAll();
		}

		public boolean isValidForContext(WsActionContextInterface context)
		{
			return true;
		}
	}

	/** Delete action */
	private class DeleteAction
	extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		/** construct this action */
		public DeleteAction()
		{
			super(bundle, "DiagramTab.Action.Delete", 256);
			setIcon(AppIconFactory.getInstance().getIconForAction("Common:Delete"));
			setMenuSupportId("Common:Delete");

		}

		public void actionPerformed(ActionEvent ev)
		{
			delete();
		}

		public boolean isValidForContext(WsActionContextInterface context)
		{
			Object[] aObjects = context.getSelectedObjects();
			// Delete is not offered for an empty selection or for the main job alone.
			if(aObjects.length == 0) return false;
			return !isContextForMainJob(context);
		}
	}

	private class StickyNoteColorPinkAction extends WsAbstractToggleAction{

		/** Construct this action */
		public StickyNoteColorPinkAction(){
			setMenuSupportId("Actions:StickyNote:Pink");
			setSelected(false);
		}

		/** {@inheritDoc} */
		public void actionPerformed(ActionEvent ev){
			// This acts on the last single sticky-note selection. updateActions enables the colour
			// actions only while exactly one note is selected.
			getSelectedStickyNote().setNoteStyleContext("NoteStylePink");
		}
	}

	private class StickyNoteColorBlueAction extends WsAbstractToggleAction{

		/** Construct this action */
		public StickyNoteColorBlueAction(){
			setMenuSupportId("Actions:StickyNote:Blue");
			setSelected(false);
		}

		/** {@inheritDoc} */
		public void actionPerformed(ActionEvent ev){
			getSelectedStickyNote().setNoteStyleContext("NoteStyleBlue");
		}
	}

	private class StickyNoteColorYellowAction extends WsAbstractToggleAction{

		/** Construct this action */
		public StickyNoteColorYellowAction(){
			setMenuSupportId("Actions:StickyNote:Yellow");
			setSelected(false);
		}

		/** {@inheritDoc} */
		public void actionPerformed(ActionEvent ev){
			getSelectedStickyNote().setNoteStyleContext("NoteStyleYellow");
		}
	}

	/** action for closing the selected sticky notes */
	private class CloseStickyNoteAction extends WsAbstractAction{
		/** Constructor for this action */
		public CloseStickyNoteAction(){
			setMenuSupportId("Actions:StickyNote:Close");
		}

		/** {@inheritDoc} */
		public void actionPerformed(ActionEvent ev){
			closeStickyNote();
		}
	}

	/** action for opening the selected sticky notes */
	private class OpenStickyNoteAction extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		public OpenStickyNoteAction(){
			setMenuSupportId("Actions:StickyNote:Open");
		}

		/** {@inheritDoc} */
		public void actionPerformed(ActionEvent ev){
			openStickyNote();
		}

		/** {@inheritDoc} */
		public boolean isValidForContext(WsActionContextInterface context){
			Object[] aObjects = context.getSelectedObjects();
			if(aObjects.length != 1) return false;
			if(aObjects[0] instanceof IDiagramStickyNote)
				return true;
			return false;
		}
	}

	/** PropertiesAction for this panel */
	private class PropertiesAction
	extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.ContextualAction
	{
		/** construct this action */
		public PropertiesAction()
		{
			super(bundle, "DiagramTab.Action.Properties", 16);
			setIcon(AppIconFactory.getInstance().getIconForAction("Common:Properties"));
			setMenuSupportId("Edit:Properties");
		}

		public void actionPerformed(ActionEvent ev)
		{
			// With an empty array, the dialog is for the job. Otherwise only the first selected
			// object is used, and it must be an IComplexPersistableObject.
			IComplexPersistableObject obj = (m_aSelectedObjects.length == 0) ? m_mdlJob.getJob() : (IComplexPersistableObject) m_aSelectedObjects[0];
			showPropertiesDialog(obj);
		}

		public boolean isValidForContext(WsActionContextInterface context)
		{
			// Every item must be a SimpleObject. An empty selection passes.
			Object[] aObjects = context.getSelectedObjects();
			for(int iObject = 0; iObject < aObjects.length; iObject++)
				if(!(aObjects[iObject] instanceof SimpleObject))
					return false;
			return true;
		}
	}
}
