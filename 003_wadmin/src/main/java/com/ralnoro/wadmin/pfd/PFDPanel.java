/*
 * Shows a job's process flow as an editable diagram. The panel extends PFDView, turns the job's
 * transformation metadata into node and link primitives, and turns mouse, keyboard, menu and
 * object store events back into metadata changes. Each constructed panel registers listeners on
 * the job's object store and joins a static list that setLayoutDirection and
 * updateAllPreferredColors walk; saveSettingsAndCleanUp reverses both. moveDataToView depends on
 * initialize, which creates every action and the zoom list, and on populateStore, which creates
 * the job builder. Nested action classes hold the panel and call back into it, and
 * cChildFramesManager tracks the property frames the panel opens.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDModel;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.graphics.components.pfd.PFDView;
import com.ralnoro.graphics.components.pfd.PFDViewEvent;
import com.ralnoro.graphics.components.pfd.PFDViewListener;
import com.ralnoro.graphics.components.util.layout.LayeredLayoutStrategy;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Classifier;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.Document;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.Join;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStore;
import com.ralnoro.metadata.MdStoreIDChangeListener;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.TransformationActivity;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.metadata.Util;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.visuals.FileWriter;
import com.ralnoro.wadmin.visuals.MacroPlugin;
import com.ralnoro.wadmin.visuals.MacroPluginUtilities;
import com.ralnoro.wadmin.visuals.WAJobSpecificView;
import com.ralnoro.wadmin.visuals.WAPFDEditorOMAView;
import com.ralnoro.wadmin.visuals.WAdminTreeObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAInternalFrame;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WASplittablePropertyFrame;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WorkspaceMenuSupport;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.plugins.TreeNodeInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class PFDPanel extends PFDView
{
    /**
     * Starting point for placing nodes; saveSettingsAndCleanUp sets it to null together with the
     * other references the panel drops on close.
     */
    protected Point                         myDefaultLocation               = new Point (80, 80);

    /**
     * Drag and drop support. Only the two-argument constructor creates it, and only when the
     * workspace reports the job as editable, so it stays null for read-only jobs and for panels
     * built by the other constructors. Cleanup disposes it when present.
     */
    protected PFDDnDAdapter                 m_DnDadapter                    = null;

    /**
     * ProcessEventListener registrations, filled at construction from the transform manager;
     * fireOnAddEvent and fireOnDeleteEvent notify them after nodes are added or removed.
     */
    protected EventListenerList             m_listenerList                  = new EventListenerList ();
    /**
     * ProcessDetailEventListener registrations, kept apart from the list above;
     * fireOnBeforeDeleteEvent notifies them with the objects about to go, before the primitive is
     * deleted.
     */
    protected EventListenerList             m_detaillistenerList            = new EventListenerList ();

    /**
     * Job shown by this panel. Most handlers reach the object store through it, so it must be set
     * before listeners are removed or any edit is made; cleanup sets it to null, after which the
     * store listener stops handling modifications.
     */
    protected CMetadata                     m_activeJob                     = null;
    protected Workspace                     m_workspace                     = Workspace.getWorkspace ();
    /**
     * Application defaults file. Layout direction, zoom index, custom zoom percent, overview
     * window visibility and background colour are all read from it.
     */
    protected WorkspaceFile                 m_defaultsFile                  = m_workspace.getAppDefaultsFile ();

    /**
     * Becomes true at the start of the first build in moveDataToView, so later calls skip the
     * build and only apply zoom-to-fit and the loader warning.
     */
    protected boolean                       m_fFirstInstance                = false;

    /**
     * Created by populateStore. moveDataToView builds the diagram through it and reads its error
     * code afterwards, so populateStore has to run first.
     */
    protected WAJobSpecificView             m_jobBuilder                    = null;

    /**
     * Resource bundle for texts, icons and action labels, static so the static nested action
     * classes can pass it to their superclass constructor.
     */
    private static WAdminResource           bundle                          = new WAdminResource (PFDPanel.class);

    public static final int                 CANVAS                          = 0;
    public static final int                 NODE                            = 1;
    public static final int                 LINK                            = 2;
    public static final String              ALLTYPES                        = "ALL";
    public static final String              PERCENT_SIGN                    = "%";
    public static final String      OVERVIEW_TOOLBAR_ID             = "overviewwindowtoolbar";
    /**
     * States for the read-only results kept in m_iJobPropertiesReadOnlyState and
     * m_iCMReadOnlyState; FLAGNEVERBEENSET means no check has run yet, and each check rewrites its
     * field on every call.
     */
    public static final int FLAGNEVERBEENSET                = -1;
    public static final int ISREADWRITE                     = 1;
    public static final int ISREADONLY                      = 2;

    protected WsAbstractAction              m_actViewData;
    protected WsAbstractAction m_actViewFile;
    protected WsAbstractAction              m_actPFDMenu;
    protected WsAbstractAction              m_actPopupMenu;
    protected WsAbstractAction              m_actSubmit;
    protected WsAbstractAction              m_actTerminate;
    protected WsAbstractAction              m_actKill;
    protected WsAbstractAction              m_actPrint;
    protected WsAbstractAction              m_actPrinttogif;
    protected WsAbstractAction              m_actOverview;
    protected WsAbstractAction              m_actViewCode;
    protected WsAbstractAction              m_actViewStepCode;
    protected WsAbstractAction              m_actSave;
    protected WsAbstractAction              m_actDelete;
    protected WsAbstractAction              m_actProperties;
    protected WsAbstractAction              m_actUseSavedSource;
    protected WsAbstractAction              m_actMakeOutput;
    protected WsAbstractAction              m_actZoomout;
    protected WsAbstractAction              m_actZoomin;
    protected WsAbstractAction              m_actZoomCustom;
    protected WsAbstractAction              m_actZoomToFit;
    protected WsAbstractAction              m_actZoom25;
    protected WsAbstractAction              m_actZoom50;
    protected WsAbstractAction              m_actZoom75;
    protected WsAbstractAction              m_actZoom100;
    protected WsAbstractAction              m_actZoom200;
    protected WsAbstractAction              m_actLayoutLeft;
    protected WsAbstractAction              m_actLayoutRight;
    protected WsAbstractAction              m_actLayoutUp;
    protected WsAbstractAction              m_actLayoutDown;
    protected WsAbstractAction              m_actViewJob;
    protected WsAbstractAction              m_actGenerate;
    protected WsAbstractAction              m_actPropogate;
    protected WsAbstractAction              m_actAutomap;
    protected WsAbstractAction              m_actAddInputTemplate;
    protected WsAbstractAction              m_actAddOutputTemplate;
    protected WsAbstractAction  m_actViewTableStatistics;
    protected WsAbstractAction              m_actImpact;
    protected WsAbstractAction              m_actReverseImpact;

    /**
     * Check box for automap in the node popup; showNodePopupMenu creates a new one for each
     * transform node popup, and cAutomapAction updates it only when it exists.
     */
    protected JCheckBoxMenuItem             m_cbAutomapMenuItem;

    /**
     * Editor tab that generates, submits, terminates and kills the job code. Many edits ask it to
     * regenerate code, so it must be set through setEditorTab before the panel is used or cleaned
     * up.
     */
    protected PFDCodegenEditorPropertyTab   m_tabEditor;

    protected PFDViewListener               m_lsnrAppDefaults;
    protected MdStoreIDChangeListener       m_lsnrMDStoreIDChange           = null;
    protected PFDChangeListener             m_lsnrPFDChangeListener         = null;
    protected MouseListener                 m_lsnrMouseListener;
    protected KeyListener                   m_lsnrKeyListener;

    protected boolean                       m_fInitializeFromNewObjectWizard = false;
    /**
     * Shared by all panels. The value -1 means not yet loaded, so only the first panel constructed
     * reads the stored direction; getLayoutDirection itself reads the defaults file each time.
     */
    protected static int                    m_layoutDirection               = -1;

    protected boolean                       m_bIsPFDMenuVisible             = false;

    /**
     * Zoom ratio last applied, where 1.0 means 100 percent; the custom zoom dialog opens with this
     * value.
     */
    protected double                        m_dZoomRatio                    = 1.0;
    protected boolean                       m_bIgnoreCustomZoom             = false;
    protected static boolean                m_bNeedToConstructButtons       = true;
    /**
     * Property tab that is marked changed whenever the diagram is edited; it must be set before
     * wizard tables are laid out or any edit happens.
     */
    protected WAPropertyTab                 m_parentPanel                   = null;
    /**
     * Tables handed over by the new object wizard. A non-null list makes moveDataToView lay these
     * tables out instead of running the job builder.
     */
    protected ArrayList                     m_outputTables                  = null;

    /**
     * Owning view. Cleanup removes it from the view list of every node's metadata, and it also
     * updates the frame title and shows the editor tab.
     */
    protected WorkspaceOMAView              m_view;

    /**
     * Count and list of live panels. The argument constructors increment and add;
     * saveSettingsAndCleanUp decrements and removes. Static methods walk the list to apply layout
     * direction and colour to every open panel.
     */
    protected static int                    m_numPFDs                       = 0;
    protected static Vector                 m_vecPFDs                       = new Vector ();

    protected static int                    layoutDirection;

    /**
     * Zoom actions in the index order fixed by createActions, so a zoom index stored in the
     * defaults file selects the matching action.
     */
    protected Vector                        m_vecZoomActions                = new Vector ();

    /**
     * Maps a metadata FQID to its node model. Lookups for labels, deletes and view cleanup go
     * through it, and MdStoreIDChange moves entries to new keys when the store assigns new IDs.
     */
    protected Hashtable                     m_nodeModelLookup               = new Hashtable ();

    public static final String              LAYOUT_DIRECTION_RIGHT          = "Right";
    public static final String              LAYOUT_DIRECTION_DOWN           = "Down";
    public static final String              LAYOUT_DIRECTION_LEFT           = "Left";
    public static final String              LAYOUT_DIRECTION_UP             = "Up";
    /**
     * Direction codes map to the names above through getLayoutDirectionString; (code + 1) % 4
     * gives the next direction, which the flow-direction flip relies on.
     */
    public static final int                 LAYOUT_DIRECTION_RIGHT_CODE     = 0;
    public static final int                 LAYOUT_DIRECTION_DOWN_CODE      = 1;
    public static final int                 LAYOUT_DIRECTION_LEFT_CODE      = 2;
    public static final int                 LAYOUT_DIRECTION_UP_CODE        = 3;
    /**
     * Step added or removed by zoomIn and zoomOut; 0.10 of the ratio equals 10 percentage points.
     */
    public final double                     ZOOM_INCREMENT                  = 0.10;
    /**
     * Bounds for the scale as a ratio. zoom, zoomIn and zoomOut clamp to 0.10..5.0, and the custom
     * dialog rejects values outside this range, which is 10 to 500 percent.
     */
    public static final double              ZOOM_MIN_RATIO                  = 0.10;
    public static final double              ZOOM_MAX_RATIO                  = 5.0;
    public static final int                 ZOOM_MIN_PERCENTAGE             = 10;
    public static final int                 ZOOM_MAX_PERCENTAGE             = 500;
    public static final String              ID_ZOOM_OUT                     = "zoomout";
    public static final String              ID_ZOOM_IN                      = "zoomin";
    /**
     * Packed RGB values for java.awt.Color, used when the defaults file has no stored colour.
     */
    public static final int                 DEFAULT_BACKGROUND_COLOR        = 0x00FFF8DC;
    public static final int                 DEFAULT_NODE_COLOR              = 0x00A6CAF0;
    /**
     * Value returned by showCustomZoomDialog on cancel or empty input; it lies below every
     * accepted ratio, so it cannot be confused with a real zoom.
     */
    public static final double              CANCEL_ZOOM                     = -1.0;
    /**
     * Indexes into m_vecZoomActions that updateZoom handles itself instead of running the stored
     * action at that index.
     */
    public static final int                 ZOOM_TO_FIT_INDEX               = 5;
    public static final int                 CUSTOM_ZOOM_INDEX               = 6;

    /**
     * Set by updateZoom when the default zoom is fit. The fit scale needs the finished diagram, so
     * moveDataToView calls zoomToFit after the build whenever this is true.
     */
    protected boolean                       m_fNeedZoomToFit                = false;

    public static final String              TOOLLOCATION_ROTATE             = "rotate";
    public static final String              TOOLLOCATION_ZOOM               = "zoom";

    protected static final int              BOX_WIDTH                       = 100;
    protected static final int              BOX_HEIGHT                      = 21;

    /**
     * Categories handlePopupEvent chooses from the selection size; POPUP_NOPOPUP is the starting
     * value and lower than every real category, so the show test can compare with it.
     */
    protected static final int              POPUP_CANVAS                    = 1;
    protected static final int              POPUP_LINK                      = 2;
    protected static final int              POPUP_NODE                      = 3;
    protected static final int              POPUP_NOPOPUP                   = -1;
    protected static final int              POPUP_MULTIPLESELECT            = 4;

    /**
     * Last results of isJobPropertiesReadOnlyJob and isCMReadOnlyJob, holding FLAGNEVERBEENSET,
     * ISREADWRITE or ISREADONLY.
     */
    protected int                           m_iJobPropertiesReadOnlyState   = FLAGNEVERBEENSET;
    protected int                           m_iCMReadOnlyState              = FLAGNEVERBEENSET;

    /**
     * Store given to the three-argument constructor; saveSettingsAndCleanUp disposes it as its
     * last step when it is not null.
     */
    protected MdStore                       m_jobStore                      = null;

    protected static final String   DEFAULT_REMOVE_TEMPLATE =
            "<TransformationStep><Prototype><PrototypeProperties/></Prototype></UsingPrototype><SourceCode/><SuccessorDependencies/>"+
                "<PredecessorDependencies/>"+
                "<Properties><Property><OwningType/></Property></Properties>"+
                "<Transformations><ClassifierMap><FeatureMaps/>"+
                "<ClassifierTargets><WorkTable><Columns/></WorkTable></ClassifierTargets></ClassifierMap></Transformations>" +
            "</TransformationStep>";

    /**
     * Manager for property frames opened from this panel. Its frame count decides whether
     * Propogate is enabled, and cleanup clears it.
     */
    protected cChildFramesManager           m_mgrChildFrames;

    /************************************************************************
     * PFDPanel
     *
     * @param aJob the job
     ***********************************************************************/
    public PFDPanel (CMetadata aJob)
    {
        // Null output tables mean the panel is not wizard-initialized, so moveDataToView builds
        // the view through the job builder.
        this (aJob, null);
    }

    /************************************************************************
     * PFDPanel
     *
     * Listens to the store of the given job; the active job is not set.
     *
     * @param aJob the job whose object store is listened to
     * @param t not used
     * @param jobStore store disposed on clean up, may be null
     ***********************************************************************/
    public PFDPanel (CMetadata aJob, ArrayList t, MdStore jobStore)
    {
        super ();

        // With a null store m_jobStore stays null and cleanup disposes nothing.
        if (jobStore != null)
        {
            m_jobStore = jobStore;
        }

        // The direction code is static, so the stored direction is loaded here only while the
        // field is still -1, which happens for the first panel constructed.
        if (m_layoutDirection == -1)
        {
            m_layoutDirection = m_defaultsFile.getPropertyInt ("PFDFrame.LayoutDirection",
                                                               PFDPanel.LAYOUT_DIRECTION_RIGHT_CODE);
        }

        // Listeners go onto the given job's store. This constructor never assigns m_activeJob, so
        // removeStoreListeners and the handlers that read it depend on setActiveJob being called
        // for panels built this way.
        createListeners ((MdObjectStore) aJob.getObjectStore ());

        // Registration in the static count and list lets setLayoutDirection and
        // updateAllPreferredColors reach this panel.
        m_numPFDs++;

        m_vecPFDs.add (this);

        // The base view's own key handling and popup menu are off; this panel shows popups through
        // cMouseListener and through the Shift+F10 binding made in initialize.
        setKeyboardEnabled (false);
        setPopupMenuEnabled (false);
        setOpaque (true);

        // Every process event transform known to the workspace's transform manager is registered
        // on each new panel, so all panels notify the same transforms of adds and deletes.
        ArrayList arrayOfTransforms = ((WAdminTreeObject) Workspace.getWorkspace ().getTreeObject ()).getTransformManager ().getProcessEventListenerTransforms ();

        Iterator itr = arrayOfTransforms.iterator ();

        while (itr.hasNext ())
        {
            addProcessEventListener ((ProcessEventListener) itr.next ());
        }

        // Detail listeners come from a separate transform manager list and receive the
        // before-delete events.
        arrayOfTransforms = ((WAdminTreeObject) Workspace.getWorkspace ().getTreeObject ()).getTransformManager ().getProcessDetailEventListenerTransforms ();

        itr = arrayOfTransforms.iterator ();

        while (itr.hasNext ())
        {
            addProcessDetailEventListener ((ProcessDetailEventListener) itr.next ());
        }
        // The child frame manager is created last; updateActions reads its frame list, so it must
        // exist before initialize runs.
        m_mgrChildFrames = createChildFramesManager ();
    }

    /**
     * Does none of the setup of the other constructors: no listeners, no registration in the panel
     * list and no child frame manager.
     */
    public PFDPanel ()
    {
    }

    /************************************************************************
     * PFDPanel
     *
     * @param aJob the job
     * @param t output tables from the new object wizard, null if none
     ***********************************************************************/
    public PFDPanel (CMetadata aJob, ArrayList t)
    {
        super ();

        // Any non-null list, even an empty one, sets the wizard flag; buildViewFromTables then
        // returns at once for an empty list, leaving an empty diagram.
        m_outputTables = t;
        if (m_outputTables != null)
            m_fInitializeFromNewObjectWizard = true;
        m_activeJob = aJob;

        // Drag and drop is offered only when the workspace reports the job as editable; otherwise
        // getDNDAdapter returns null.
        if (Workspace.getWorkspace ().isObjectEditable (m_activeJob))
        {
            m_DnDadapter = new PFDDnDAdapter (this);
        }

        if (m_layoutDirection == -1)
        {
            m_layoutDirection = m_defaultsFile.getPropertyInt ("PFDFrame.LayoutDirection",
                                                               PFDPanel.LAYOUT_DIRECTION_RIGHT_CODE);
        }

        // The store of aJob is the one that removeStoreListeners later reaches through
        // m_activeJob, which this constructor sets from the same job.
        createListeners ((MdObjectStore) aJob.getObjectStore ());

        m_numPFDs++;

        m_vecPFDs.add (this);

        setKeyboardEnabled (false);
        setPopupMenuEnabled (false);
        setOpaque (true);

        // Same registration as in the three-argument constructor: each transform from the
        // transform manager becomes a process event listener of this panel.
        ArrayList arrayOfTransforms = ((WAdminTreeObject) Workspace.getWorkspace ().getTreeObject ()).getTransformManager ().getProcessEventListenerTransforms ();

        Iterator itr = arrayOfTransforms.iterator ();

        while (itr.hasNext ())
        {
            addProcessEventListener ((ProcessEventListener) itr.next ());
        }

        arrayOfTransforms = ((WAdminTreeObject) Workspace.getWorkspace ().getTreeObject ()).getTransformManager ().getProcessDetailEventListenerTransforms ();

        itr = arrayOfTransforms.iterator ();

        while (itr.hasNext ())
        {
            addProcessDetailEventListener ((ProcessDetailEventListener) itr.next ());
        }
        // Created after the listeners so updateActions can read the frame list once initialize
        // runs.
        m_mgrChildFrames = createChildFramesManager ();
    }

    /************************************************************************
     * createListeners
     *
     * Creates and registers the view, mouse, key and store listeners.
     ***********************************************************************/
    protected void createListeners (MdObjectStore objectStore)
    {
        // Listeners are kept in fields so removeListeners can unregister the exact instances
        // later; the factories let subclasses supply other implementations.
        m_lsnrAppDefaults = createPFDViewListener ();
        m_lsnrMouseListener = createMouseListener ();
        m_lsnrKeyListener = createKeyListener ();

        addPFDViewListener (m_lsnrAppDefaults);
        addMouseListener (m_lsnrMouseListener);
        addKeyListener (m_lsnrKeyListener);

        // Store listeners are split out so they can be attached to a store on their own.
        createStoreListeners (objectStore);
    }

    /************************************************************************
     * createStoreListeners
     *
     * Creates and registers the listeners on the object store.
     ***********************************************************************/
    protected void createStoreListeners (MdObjectStore objectStore)
    {
        // The same ID change listener is registered twice, once for ID changes and once as a store
        // listener for added, removed and modified objects; removeStoreListeners removes both
        // registrations.
        m_lsnrMDStoreIDChange = createMdStoreIDChangeListener ();
        m_lsnrPFDChangeListener = new PFDChangeListener (objectStore, this);

        // The vetoable change listener receives the store's property change events and may veto
        // them through PropertyVetoException.
        objectStore.addVetoableChangeListener (m_lsnrPFDChangeListener);
        objectStore.addMdStoreIDChangeListener (m_lsnrMDStoreIDChange);
        objectStore.addMdStoreListener (m_lsnrMDStoreIDChange);

    }

    /************************************************************************
     * removeListeners
     *
     * Unregisters all listeners added by createListeners.
     ***********************************************************************/
    protected void removeListeners ()
    {
        // Must run while m_activeJob is still set, because removeStoreListeners reaches the store
        // through it; saveSettingsAndCleanUp calls this before clearing the job.
        removePFDViewListener (m_lsnrAppDefaults);
        removeMouseListener (m_lsnrMouseListener);
        removeKeyListener (m_lsnrKeyListener);

        removeStoreListeners ();

        m_lsnrAppDefaults = null;
        m_lsnrMouseListener = null;
        m_lsnrKeyListener = null;
    }

    /************************************************************************
     * removeStoreListeners
     *
     * Unregisters the listeners from the active job's object store.
     ***********************************************************************/
    protected void removeStoreListeners ()
    {
        // Listeners are removed from the active job's store, which is the store they were added to
        // when the two-argument constructor set m_activeJob from the same job.
        MdObjectStore objectStore = (MdObjectStore) m_activeJob.getObjectStore ();

        objectStore.removeMdStoreIDChangeListener (m_lsnrMDStoreIDChange);
        objectStore.removeVetoableChangeListener (m_lsnrPFDChangeListener);
        objectStore.removeMdStoreListener (m_lsnrMDStoreIDChange);

        m_lsnrMDStoreIDChange = null;
        m_lsnrPFDChangeListener = null;
        m_lsnrMDStoreIDChange = null;
    }

    /************************************************************************
     * initialize
     *
     * Creates the actions and binds the delete and popup keys.
     ***********************************************************************/
    public void initialize ()
    {
        // Create actions
        createActions ();
        // Runs right after createActions because updateActions uses every action field; with
        // activate true it sets enablement from the current selection.
        updateActions (true);

        // Delete is bound to the delete action and Shift+F10 to the keyboard popup action through
        // the panel's action and input maps; the default input map applies only while the panel
        // has focus, which cMouseListener requests on each press.
        getActionMap ().put ("delete", m_actDelete);
        getActionMap ().put ("showPopup", m_actPopupMenu);

        getInputMap ().put (KeyStroke.getKeyStroke (KeyEvent.VK_DELETE, 0), "delete");
        getInputMap ().put (KeyStroke.getKeyStroke (KeyEvent.VK_F10, InputEvent.SHIFT_MASK), "showPopup");
    }

    /************************************************************************
     * updateWorkspaceUIComponents
     *
     * Activates or deactivates the actions and the overview window.
     ***********************************************************************/
    public void updateWorkspaceUIComponents (boolean active)
    {

        // Each action receives the same flag. The override in cOverviewAction shows what
        // activation means there: the action registers or unregisters as the menu support listener
        // for its id and, if hidable, shows or hides its items.
        m_actProperties.setActive (active);
        m_actPFDMenu.setActive (active);
        m_actSubmit.setActive (active);
        m_actTerminate.setActive (active);
        m_actKill.setActive (active);
        m_actDelete.setActive (active);
        m_actPrint.setActive (active);
        m_actMakeOutput.setActive (active);
        m_actPrinttogif.setActive (active);
        m_actOverview.setActive (active);
        m_actViewCode.setActive (active);
        m_actViewStepCode.setActive (active);
        m_actViewData.setActive (active);
        m_actViewFile.setActive (active);
        m_actViewTableStatistics.setActive (active);
        m_actSave.setActive (active);
        m_actZoomout.setActive (active);
        m_actZoomin.setActive (active);
        m_actZoomCustom.setActive (active);
        m_actZoomToFit.setActive (active);
        m_actZoom25.setActive (active);
        m_actZoom50.setActive (active);
        m_actZoom75.setActive (active);
        m_actZoom100.setActive (active);
        m_actZoom200.setActive (active);
        m_actLayoutLeft.setActive (active);
        m_actLayoutRight.setActive (active);
        m_actLayoutUp.setActive (active);
        m_actLayoutDown.setActive (active);
        m_actGenerate.setActive (active);
        m_actPropogate.setActive (active);
        m_actAutomap.setActive (active);
        m_actAddInputTemplate.setActive (active);
        m_actAddOutputTemplate.setActive (active);
        m_actImpact.setActive (active);
        m_actReverseImpact.setActive (active);

        // Enablement is then recomputed; with active false, updateActions turns off all
        // selection-dependent actions.
        updateActions (active);

        if (active)
        {
            // Only the menu item for the stored direction is ticked; an unknown code ticks none.
            int layoutDirection = getLayoutDirection ();
            if (layoutDirection == PFDPanel.LAYOUT_DIRECTION_RIGHT_CODE)
            {
                m_actLayoutRight.setSelectedItemsState (true);
            }
            else if (layoutDirection == PFDPanel.LAYOUT_DIRECTION_LEFT_CODE)
            {
                m_actLayoutLeft.setSelectedItemsState (true);
            }
            else if (layoutDirection == PFDPanel.LAYOUT_DIRECTION_UP_CODE)
            {
                m_actLayoutUp.setSelectedItemsState (true);
            }
            else if (layoutDirection == PFDPanel.LAYOUT_DIRECTION_DOWN_CODE)
            {
                m_actLayoutDown.setSelectedItemsState (true);
            }

            ((WAPFDOverviewWindow) m_workspace.getOverviewWindow ()).setOverview (new WAPFDOverview (this));

            // The overview window is shown only if the workspace default allows it, which is true
            // when the key is missing, and only if it is not already showing.
            if (m_defaultsFile.getPropertyBoolean ("Workspace.OverviewWindow", true))
            {
                if (!m_workspace.isOverviewWindowShowing ())
                {
                    m_workspace.showOverviewWindow ();
                }
            }

            // Revalidated after the new overview was installed so the window lays out its new
            // contents.
            m_workspace.getOverviewWindow ().revalidate ();
        }

    }

    /************************************************************************
     * populateStore
     *
     * Reads the job's process flow metadata.
     ***********************************************************************/
    public void populateStore () throws MdException
    {
        // The job is cast to Job, so populateStore requires m_activeJob to be a Job; the builder
        // created here is what moveDataToView uses.
        m_jobBuilder = new WAJobSpecificView (m_activeJob, this);
        m_jobBuilder.getPFDMetadata ((Job) m_activeJob);

    }

    /************************************************************************
     * moveDataToView
     *
     * Builds the visuals from the store on first call.
     ***********************************************************************/
    public void moveDataToView () throws MdException
    {
        if (!m_fFirstInstance)
        {
            // The build always runs with the Right direction and the stored direction is restored
            // afterwards. setLayoutDirection is static and writes the defaults file, so this
            // temporary switch also relays every other open panel.
            int layoutDirection = getLayoutDirection (); // hack to make layout quicker
            setLayoutDirection (PFDPanel.LAYOUT_DIRECTION_RIGHT_CODE);

            // Less updating during the model building
            getModel ().disableChangeUpdate ();

            TransformationActivity ta = null;

            // A job without activities gets a new TransformationActivity, named from the bundle
            // and created in the job's store, which is then linked to the job; mapAllOutputs later
            // takes activity 0, so it always finds one.
            if (((Job) m_activeJob).getJobActivities (false).size () == 0)
            {
                // build a new transformation activity for us
                ta = (TransformationActivity) MdObjectFactory.createComplexMetadataObject ((MdObjectStore) m_activeJob.getObjectStore (),
                                                                                           null,
                                                                                           bundle.getString ("PFDFrame.NewTA"),
                                                                                           "TransformationActivity",
                                                                                           m_activeJob.getRepositoryID (),
                                                                                           null);
                ta.getJobs ().add (m_activeJob);
            }

            // Set before building, so an exception during the build does not lead to a second
            // build on the next call.
            m_fFirstInstance = true;
            // Display stays on hold while nodes are added and is released only after colours,
            // renderables and zoom have been applied.
            setHoldDisplay (true);
            if (!m_fInitializeFromNewObjectWizard)
            {
                m_jobBuilder.buildView ();
            }
            else
            {
                buildViewFromTables ();
            }

            // Change updates resume only after every node exists, so the model reports one batch
            // of changes instead of one per node.
            getModel ().enableChangeUpdate ();
            updateAllPreferredColors ();
            buildRenderables ();
            // updateZoom runs the action for the stored default zoom, which needs m_vecZoomActions
            // filled by initialize.
            updateZoom ();
            setHoldDisplay (false);
            setLayoutDirection (layoutDirection); // restore layout direction
        }
        
        // Checked on every call, not only the first, so a stored fit default refits the diagram
        // each time data is moved to the view.
        if (m_fNeedZoomToFit)
            zoomToFit();
        
        // An empty loader target is reported as a warning dialog after the view is built rather
        // than thrown.
        if (m_jobBuilder.getError () == WAJobSpecificView.ERROR_LOADERTARGETEMPTY)
        {
            MessageUtil.displayMessage (bundle.getString ("PFDPanel.Error.LoaderTargetEmpty.txt"),
                                        bundle.getString ("PFDPanel.StartupErrorMessage.txt"),
                                        JOptionPane.WARNING_MESSAGE);
        }
    }

    /************************************************************************
     * buildViewFromTables
     *
     * creates visuals from already connected tables from the wizard
     ***********************************************************************/
    protected void buildViewFromTables ()
    {
        // Null or empty lists return without marking anything changed.
        if (m_outputTables == null || m_outputTables.size () <= 0)
        {
            return;
        }
        // The panel is marked changed before any node is added, since the wizard tables are new
        // content for the job; m_parentPanel must already be set.
        m_parentPanel.setDataChanged (true);
        for (int i = 0; i < m_outputTables.size (); i++)
        {
            CMetadata metadata = (CMetadata) m_outputTables.get (i);
            // Each wizard table is copied into the job's object store, so the node refers to the
            // copy in the job store rather than the wizard's object.
            DataTable table = (DataTable) MdObjectFactory.createComplexMetadataObject ((MdObjectStore) m_activeJob.getObjectStore (),
                                                                                       metadata);
            try
            {
                // Reading the columns inside the try means a metadata failure for one table is
                // reported and the loop goes on with the next table.
                table.getColumns ();
                WAPFDTableNodeModel nm = new WAPFDTableNodeModel (this, table);
                nm.addNode ((MdObjectStore) m_activeJob.getObjectStore (), table);
                ArrayList alNodes = new ArrayList ();
                // A null destination places the node without connecting it to another node.
                nm.handleLocation ((MdObjectStore) m_activeJob.getObjectStore (), null, alNodes);
            }
            catch (MdException e)
            {
                MessageUtil.displayMetadataExceptionMessage (e, "Reading");
                Util.printStackTrace ();
            }
        }
    }

    /************************************************************************
     * doPFDLayout
     *
     * Relayout all the elements of the chart in the current direction.
     ***********************************************************************/
    public void doPFDLayout ()
    {
        // Uses the stored direction, which is shared by all panels.
        doPFDLayout (getLayoutDirection ());

    }

    /************************************************************************
     * doPFDLayout
     *
     * Relayout all the elements of the chart in the given direction.
     ***********************************************************************/
    public void doPFDLayout (int code)
    {
        // Reuses the panel's layout when there is one; otherwise a default layout is installed,
        // which, unlike the one made by setLayoutDirection, does not have node positions honoured.
        LayeredLayoutStrategy layout = (LayeredLayoutStrategy) getPFDLayout ();

        if (layout == null)
        {
            layout = createDefaultLayoutStrategy ();

            setPFDLayout (layout);
        }

        // Example: code 1 sets the flow to Down before the layout pass; forceFlowDirectionChange
        // then moves the absolute positions to match.
        layout.setFlowDirection (getLayoutDirectionString (code));
        doPFDLayout (true);

        forceFlowDirectionChange (code);

    }

    /************************************************************************
     * forceFlowDirectionChange
     *
     * Needed to force update to absolute locations, since layout alone does
     * not update the locations, only logical ordering of the graph, therefore
     * we have to force the change in order.
     ***********************************************************************/
    public void forceFlowDirectionChange (int layout)
    {
        // change the direction to the successor code so that PFD re-lays it out
        getModel ().setFlowDirection (getLayoutDirectionString ((layout + 1) % 4));
        // Example: for layout 3 (Up) the model first receives Right, because (3 + 1) % 4 = 0, and
        // then Up again.
        getModel ().setFlowDirection (getLayoutDirectionString (layout));
    }

    /************************************************************************
     * forceFlowDirectionChange
     *
     * Needed to force update to absolute locations, since layout alone does
     * not update the locations, only logical ordering of the graph, therefore
     * we have to force the change in order.
     ***********************************************************************/
    public void forceFlowDirectionChange ()
    {
        // Flips through the successor of the stored direction and back.
        forceFlowDirectionChange (getLayoutDirection ());
    }

    /************************************************************************
     * createDefaultLayoutStrategy
     *
     * This method creates a layout with the default values for spacing.
     *
     * @return a new default layout
     ***********************************************************************/
    protected static LayeredLayoutStrategy createDefaultLayoutStrategy ()
    {
        // Static so setLayoutDirection can make layouts for other panels. Nodes are treated as 150
        // by 40 for layering, and 60 units separate both layers and neighbours within a layer.
        LayeredLayoutStrategy layout = new LayeredLayoutStrategy ();

        layout.setReferenceNodeSize (150, 40);
        layout.setBetweenLayerSpace (60);
        layout.setWithinLayerSpace (60);

        return layout;
    }

    /************************************************************************
     * updateZoom
     *
     * Applies the default zoom setting from the application defaults.
     ***********************************************************************/
    protected void updateZoom ()
    {
        // Default index 1 selects the 100 percent action in m_vecZoomActions; indexes 5 and 6 are
        // handled before the list is used.
        int zoomIndex = m_defaultsFile.getPropertyInt ("PFDFrame.DefaultZoomIndex", 1);
        if (zoomIndex == CUSTOM_ZOOM_INDEX)
        {
            // Example: a stored custom percent of 150 gives 150 / 100.0 = 1.5; zoom clamps the
            // ratio to 0.10..5.0. The fit case only sets a flag because moveDataToView applies it
            // after the build.
            double customZoom = (double) m_defaultsFile.getPropertyInt ("pfd.zoom.custompercent", 100) / 100.0;
            zoom (customZoom);
            setZoomRatio (customZoom);

        }
        else if (zoomIndex == ZOOM_TO_FIT_INDEX)
            m_fNeedZoomToFit = true;
        else
            ((WsAbstractAction) m_vecZoomActions.get (zoomIndex)).actionPerformed (null);
        
    }

    /************************************************************************
     * moveDataToStore
     ***********************************************************************/
    public void moveDataToStore () throws MdException
    {
    }

    /************************************************************************
     * saveSettingsAndCleanUp
     *
     * Detaches this panel from its metadata, listeners and frames.
     ***********************************************************************/
    public void saveSettingsAndCleanUp ()
    {
        // Detach this view from the node metadata first
        cleanupViews ();
        // Remove all listeners
        removeListeners ();

        // Leaves the static count and list so later layout and colour changes no longer touch this
        // panel.
        m_numPFDs--;

        m_vecPFDs.remove (this);

        // The shared overview window is cleared and hidden only when it shows this panel, so
        // closing a background panel leaves another panel's overview in place.
        WAPFDOverview overview = ((WAPFDOverviewWindow) m_workspace.getOverviewWindow ()).getOverview ();

        if (overview != null && equals (overview.getView ()))
        {
            ((WAPFDOverviewWindow) m_workspace.getOverviewWindow ()).setOverview (null);
            m_workspace.hideOverviewWindow ();
        }

        // Dropping the layout and references lets the panel and its job be released once the frame
        // is gone.
        setPFDLayout (null);

        m_activeJob = null;
        myDefaultLocation = null;

        // The adapter exists only for editable jobs opened through the two-argument constructor.
        if (m_DnDadapter != null)
        {
            m_DnDadapter.dispose ();
        }
        m_DnDadapter = null;

        // clear empties the frame list and sets it to null; frames still open are not closed here.
        if (m_mgrChildFrames != null)
            m_mgrChildFrames.clear ();
        m_mgrChildFrames = null;

        m_jobBuilder = null;
        // Requires the editor tab to be set, since it is called without a null check.
        m_tabEditor.saveSettingsAndCleanUp ();

        // The store given to the three-argument constructor is disposed last, after all listeners
        // and views were detached.
        if (m_jobStore != null)
        {
            m_jobStore.dispose ();
        }
    }

    /************************************************************************
     * addChildFrame
     *
     * @param frame frame to manage
     ***********************************************************************/
    public void addChildFrame (JInternalFrame frame)
    {
        // Frames added here are tracked for closeAllChildFrames and keep Propogate disabled until
        // they close; adding the same frame twice has no effect.
        m_mgrChildFrames.add (frame);
    }

    /************************************************************************
     * setActiveJob
     *
     * @param activeJob the activeJob to set
     ***********************************************************************/
    public void setActiveJob (CMetadata activeJob)
    {
        m_activeJob = activeJob;
    }

    /************************************************************************
     * getActiveJob
     *
     * @return the activeJob
     ***********************************************************************/
    public CMetadata getActiveJob ()
    {
        return m_activeJob;
    }

    /************************************************************************
     * getDNDAdapter
     *
     * @return the drag and drop adapter, null if the job is not editable
     ***********************************************************************/
    public PFDDnDAdapter getDNDAdapter ()
    {
        return m_DnDadapter;
    }

    /************************************************************************
     * setEditorTab
     *
     * @param tabEditor the tabEditor to set
     ***********************************************************************/
    public void setEditorTab (PFDCodegenEditorPropertyTab tabEditor)
    {
        m_tabEditor = tabEditor;
    }

    /************************************************************************
     * setParentPanel
     *
     * @param parentPanel the parentPanel to set
     ***********************************************************************/
    public void setParentPanel (WAPropertyTab parentPanel)
    {
        m_parentPanel = parentPanel;
    }

    /************************************************************************
     * setOwningView
     *
     * @param view the view to set
     ***********************************************************************/
    public void setOwningView (WorkspaceOMAView view)
    {
        m_view = view;
    }

    /************************************************************************
     * getOwningView
     *
     * @return the owning view
     ***********************************************************************/
    public WorkspaceOMAView getOwningView ()
    {
        return m_view;
    }

    /************************************************************************
     * setDataChanged
     *
     * Marks the parent panel changed and requests code generation.
     *
     * @param dataChanged the changed state for the parent panel
     ***********************************************************************/
    public void setDataChanged (boolean dataChanged)
    {
        // Both the parent panel and the editor tab must be set. The editor tab is asked to
        // regenerate code on every call, even when dataChanged is false.
        m_parentPanel.setDataChanged (dataChanged);
        m_tabEditor.setGenerateCode (true);
    }

    public String getHelpTopic ()
    {
        return ("process_editor");
    }

    public String getHelpProduct ()
    {
        return ("wdb");
    }

    public static int getDefaultZoomIndex ()
    {
        // Returns an index into the zoom action order, 0 to 6, or 1 for 100 percent when nothing
        // is stored.
        return Workspace.getWorkspace ().getAppDefaultsFile ().getPropertyInt ("PFDFrame.DefaultZoomIndex", 1);
    }

    public static void setDefaultZoomIndex (int zoomIndex)
    {
        Workspace.getWorkspace ().getAppDefaultsFile ().setPropertyInt ("PFDFrame.DefaultZoomIndex", zoomIndex);
    }

    public static double getDefaultZoomRatio ()
    {
        String ratioString = Workspace.getWorkspace ().getAppDefaultsFile ().getPropertyString ("PFDFrame.DefaultZoomRatio", "1.0");
        double retVal;
        try
        {
            // The stored value is a ratio but the method returns a percentage: a stored 0.75 gives
            // 75.0, and an unparsable value falls back to 100.0.
            retVal = 100.0 * Float.parseFloat (ratioString);
        } catch (NumberFormatException nfe)
        {
            retVal = 100.0 * Float.parseFloat ("1.0");
        }
        return retVal;
    }

    public static void setDefaultZoomRatio (double ratio)
    {
        // Takes a percentage and stores a ratio, the inverse of getDefaultZoomRatio: 75 is stored
        // as the string 0.75.
        String ratioString = String.valueOf (ratio / 100.0);
        Workspace.getWorkspace ().getAppDefaultsFile ().setPropertyString ("PFDFrame.DefaultZoomRatio", ratioString);
    }

    public static int getPFDCount ()
    {
        // Counts panels built by the argument constructors and not yet cleaned up.
        return m_numPFDs;
    }

    public static void displayPFDErrorMessage (String key)
    {
        // Shows the bundle text for key in the workspace status line rather than in a dialog;
        // handlers in this class pass PFDException messages as the key.
        Workspace.getWorkspace ().setStatusText (bundle.getString (key));
    }

    /************************************************************************
     * addProcessEventListener
     *
     * add a new listener for process delete/add event
     ***********************************************************************/
    public void addProcessEventListener (ProcessEventListener pfdel)
    {
        // EventListenerList stores the class with each listener, which the fire methods use to
        // pick out their listeners.
        m_listenerList.add (ProcessEventListener.class, pfdel);
    }

    /************************************************************************
     * removeProcessEventListener
     *
     * remove an existing listener
     ***********************************************************************/
    public void removeProcessEventListener (ProcessEventListener pfdel)
    {
        m_listenerList.remove (ProcessEventListener.class, pfdel);
    }

    /************************************************************************
     * addProcessDetailEventListener
     *
     * add a new listener for process before-delete events
     ***********************************************************************/
    public void addProcessDetailEventListener (ProcessDetailEventListener pfdel)
    {
        // Detail listeners live in their own list, so onBeforeDelete and the add and delete events
        // never mix.
        m_detaillistenerList.add (ProcessDetailEventListener.class, pfdel);
    }

    /************************************************************************
     * removeProcessDetailEventListener
     *
     * remove an existing listener
     ***********************************************************************/
    public void removeProcessDetailEventListener (ProcessDetailEventListener pfdel)
    {
        m_detaillistenerList.remove (ProcessDetailEventListener.class, pfdel);
    }

    /************************************************************************
     * createPFDViewListener
     *
     * This method constructs and returns a PFDViewListener.
     *
     * @return a new PFDViewListener.
     ***********************************************************************/
    protected PFDViewListener createPFDViewListener ()
    {
        // Overridable factory; createListeners registers what it returns as the view listener that
        // handles node moves.
        return new cPFDViewListener ();
    }

    /************************************************************************
     * createMdStoreIDChangeListener
     *
     * This method returns the MdStoreIDChangeListener to listen of global ID
     * changes in the MdStore.
     *
     * @return A new MdStoreIDChangeListener.
     ***********************************************************************/
    protected MdStoreIDChangeListener createMdStoreIDChangeListener ()
    {
        // Overridable factory; createStoreListeners registers the result both as ID change
        // listener and as store listener.
        return new cMdStoreIDChangeListener ();
    }

    /************************************************************************
     * createPFDChangeListener
     *
     * This method returns the PFDChangeListener listener.
     *
     * @return A new PFDChangeListener.
     ***********************************************************************/
    protected PFDChangeListener createPFDChangeListener (MdObjectStore store)
    {
        // Returns the cPFDChangeListener subclass, which passes vetoableChange on to
        // PFDChangeListener.
        return new cPFDChangeListener (store, this);
    }

    /************************************************************************
     * createMouseListener
     *
     * This method returns a MouseListener with double click and popup watching.
     *
     * @return a new MouseListener with double click and popup watching.
     ***********************************************************************/
    protected MouseListener createMouseListener ()
    {
        // The mouse listener handles popups, double clicks and focus for the Delete key binding.
        return new cMouseListener (this);
    }

    /************************************************************************
     * createKeyListener
     *
     * This method returns a KeyListener.
     *
     * @return a new KeyListener
     ***********************************************************************/
    protected KeyListener createKeyListener ()
    {
        return new cKeyListener ();
    }

    /************************************************************************
     * handlePopupEvent
     *
     * @param e event triggering popup
     *
     * @exception MdException
     *                if a metadata error occurs
     ***********************************************************************/
    public void handlePopupEvent (MouseEvent e) throws MdException
    {
        // The popup category follows the selection size: none selected is the canvas, one is a
        // link or node, more than one is a multiple selection.
        int event_type = POPUP_NOPOPUP;
        PFDPrimitive primitive = null;
        if (getSelectionList ().getNumPrimitives () == 0)
        {
            event_type = POPUP_CANVAS;
        }
        else if (getSelectionList ().getNumPrimitives () == 1)
        {
            primitive = getSelectedPrimitives ()[0];
            // A single link gets the link menu; any other single primitive, templates included, is
            // treated as a node.
            if (primitive instanceof WAPFDLink)
            {
                event_type = POPUP_LINK;
            }
            else
            {
                event_type = POPUP_NODE;
            }
        }
        else if (getSelectionList ().getNumPrimitives () > 1)
        {
            event_type = POPUP_MULTIPLESELECT;
        }
        else
        {
            return;
        }

        // Enablement is refreshed before a menu is built so its items match the current selection.
        updateActions (true);

        // Both press and release events arrive here from cMouseListener, and the keyboard path
        // builds an event with the popup flag set, so only popup triggers open a menu.
        if (e.isPopupTrigger () && (event_type > POPUP_NOPOPUP))
        {
            switch (event_type)
            {
            case POPUP_CANVAS:
                showCanvasPopupMenu (e);
                break;
            case POPUP_NODE:
                showNodePopupMenu ((WAPFDPrimitiveInterface) primitive, e);
                break;
            case POPUP_LINK:
                showLinkPopupMenu (e);
                break;
            // Nothing is shown for a multiple selection.
            case POPUP_MULTIPLESELECT:
                break;
            }
        }
    }

    /************************************************************************
     * showNodePopupMenu
     *
     * Shows the popup menu for a single selected node.
     *
     * @param node the selected node
     * @param event the triggering mouse event
     *
     * @exception MdException
     ***********************************************************************/
    public void showNodePopupMenu (WAPFDPrimitiveInterface node, MouseEvent event) throws MdException
    {
        // A new popup is built on each request from the shared actions, so the enablement set by
        // updateActions shows through in its items.
        JPopupMenu popupMenu = new JPopupMenu ();

        popupMenu.add (new JMenuItem (m_actProperties));

        popupMenu.add (new JSeparator ());

        popupMenu.add (new JMenuItem (m_actViewStepCode));
        popupMenu.add (new JMenuItem (m_actViewData));
        // Table statistics appear only for table nodes that are not external tables and whose
        // metadata type is PhysicalTable, compared ignoring case.
        if (node instanceof WAPFDTableNode && !(node instanceof WAPFDExternalTableNode))
        {
            CMetadata meta = ( (WAPFDTableNode) node).getWAPFDNodeModel ().getMetadataObject ();
            if ( meta.getCMetadataType ().equalsIgnoreCase ("PhysicalTable") ) /* Don't show for external files */
            {
                popupMenu.add (new JMenuItem (m_actViewTableStatistics));
            }
        }
        // External table nodes get the View File entry instead of statistics.
        if (node instanceof WAPFDExternalTableNode)
        {
            popupMenu.add (new JMenuItem (m_actViewFile));
        }
        popupMenu.add (new JMenuItem (m_actViewJob));
        popupMenu.add (new JMenuItem (m_actMakeOutput));

        if (node instanceof WAPFDTransformNode)
        {
            // A new check box is made for each transform node popup and kept in
            // m_cbAutomapMenuItem so cAutomapAction can update it; the action state, the check box
            // and the menu bar item named automap are all set from the node's automap state.
            m_cbAutomapMenuItem = new JCheckBoxMenuItem (m_actAutomap);
            popupMenu.add (m_cbAutomapMenuItem);
            boolean enabled = ( (WAPFDTransformNode) node).isAutomapEnabled ();
            m_actAutomap.setSelectedItemsState ( ( (WAPFDTransformNode) node).isAutomapEnabled ());
            m_cbAutomapMenuItem.setSelected (enabled);
            Workspace.getWorkspace ().getMenuObject ().getMenuBar ().setSelectedItemsState ("automap", enabled);
        }
        popupMenu.add (new JMenuItem (m_actImpact));
        popupMenu.add (new JMenuItem (m_actReverseImpact));
        popupMenu.add (new JSeparator ());
        popupMenu.add (new JMenuItem (m_actAddInputTemplate));
        popupMenu.add (new JMenuItem (m_actAddOutputTemplate));
        popupMenu.add (new JMenuItem (m_actDelete));

        // The menu opens at the mouse position within the component that received the event.
        popupMenu.show (event.getComponent (), event.getX (), event.getY ());
    }

    /************************************************************************
     * showLinkPopupMenu
     *
     * Shows the popup menu for a selected link.
     *
     * @param event the triggering mouse event
     ***********************************************************************/

    public void showLinkPopupMenu (MouseEvent event)
    {
        // Links offer only Delete, which goes through pfdDeleteObjects with confirmation.
        JPopupMenu popupMenu = new JPopupMenu ();

        popupMenu.add (new JMenuItem (m_actDelete));

        popupMenu.show (event.getComponent (), event.getX (), event.getY ());
    }

    public void showMultipleSelectPopupMenu (MouseEvent event)
    {
        // Offers only Delete, like the link menu.
        JPopupMenu popupMenu = new JPopupMenu ();

        popupMenu.add (new JMenuItem (m_actDelete));


        popupMenu.show (event.getComponent (), event.getX (), event.getY ());
    }

    /************************************************************************
     * showCanvasPopupMenu
     *
     * Shows the popup menu for the canvas with job, zoom and layout entries.
     *
     * @param event the triggering mouse event
     ***********************************************************************/
    public void showCanvasPopupMenu (MouseEvent event)
    {
        // The canvas menu holds job-level entries: properties, running the job, code, save,
        // generate, propogate, plus zoom and layout submenus.
        JPopupMenu popupMenu = new JPopupMenu ();
        popupMenu.add (new JMenuItem (m_actProperties));
        popupMenu.add (new JSeparator ());

        popupMenu.add (new JMenuItem (m_actSubmit));
        popupMenu.add (new JMenuItem (m_actTerminate));
        popupMenu.add (new JMenuItem (m_actKill));
        popupMenu.add (new JMenuItem (m_actViewCode));
        popupMenu.add (new JMenuItem (m_actSave));
        popupMenu.add (new JMenuItem (m_actGenerate));
        popupMenu.add (new JMenuItem (m_actPropogate));

        popupMenu.add (new JSeparator ());

        JMenu zoom = new JMenu (bundle.getString ("pfd.zoom.txt"));
        // The mnemonic is the first character of the bundle entry for the zoom submenu.
        zoom.setMnemonic (bundle.getString ("pfd.zoom.mnem").charAt (0));
        zoom.setIcon (bundle.getImageIcon ("Common.EmptyIcon.image"));
        zoom.add (new JMenuItem (m_actZoomout));
        zoom.add (new JMenuItem (m_actZoomin));
        zoom.add (new JMenuItem (m_actZoomCustom));
        zoom.add (new JMenuItem (m_actZoomToFit));
        zoom.add (new JMenuItem (m_actZoom25));
        zoom.add (new JMenuItem (m_actZoom50));
        zoom.add (new JMenuItem (m_actZoom75));
        zoom.add (new JMenuItem (m_actZoom100));
        zoom.add (new JMenuItem (m_actZoom200));

        popupMenu.add (zoom);

        popupMenu.add (new JSeparator ());
        JMenu layout = new JMenu (bundle.getString ("pfd.layout.txt"));
        layout.setMnemonic (bundle.getString ("pfd.layout.mnem").charAt (0));
        layout.setIcon (bundle.getImageIcon ("Common.EmptyIcon.image"));

        // Layout check boxes are created fresh for each popup, all cleared, then the one for the
        // stored direction is ticked, so exactly one is ticked for codes 0 to 3.
        JCheckBoxMenuItem rightItem = new JCheckBoxMenuItem (m_actLayoutRight);
        JCheckBoxMenuItem leftItem = new JCheckBoxMenuItem (m_actLayoutLeft);
        JCheckBoxMenuItem upItem = new JCheckBoxMenuItem (m_actLayoutUp);
        JCheckBoxMenuItem downItem = new JCheckBoxMenuItem (m_actLayoutDown);

        // Added in code order: right 0, down 1, left 2, up 3.
        layout.add (rightItem);
        layout.add (downItem);
        layout.add (leftItem);
        layout.add (upItem);

        int layoutDirection = getLayoutDirection ();

        rightItem.setState (false);
        leftItem.setState (false);
        upItem.setState (false);
        downItem.setState (false);

        if (layoutDirection == PFDPanel.LAYOUT_DIRECTION_RIGHT_CODE)
        {
            rightItem.setState (true);
        }
        else if (layoutDirection == PFDPanel.LAYOUT_DIRECTION_LEFT_CODE)
        {
            leftItem.setState (true);
        }
        else if (layoutDirection == PFDPanel.LAYOUT_DIRECTION_UP_CODE)
        {
            upItem.setState (true);
        }
        else if (layoutDirection == PFDPanel.LAYOUT_DIRECTION_DOWN_CODE)
        {
            downItem.setState (true);
        }

        popupMenu.add (layout);

        popupMenu.show (event.getComponent (), event.getX (), event.getY ());

    }

    public void removeMetadataObject ()
    {

    }

    public void setMetadataObject (CMetadata metadata)
    {

    }

    public Hashtable getNodeModelLookup ()
    {
        // Returns the table itself, not a copy, so changes made by callers affect this panel's
        // lookups.
        return m_nodeModelLookup;
    }

    public void cleanupViews ()
    {
        if (m_nodeModelLookup == null)
            return;

        // Detaches the owning view from every node's metadata, so that metadata no longer lists
        // this panel's view; nodes without metadata or with an empty view list are skipped.
        Iterator itr = m_nodeModelLookup.values ().iterator ();
        while (itr.hasNext ())
        {
            WAPFDNodeModel model = (WAPFDNodeModel) itr.next ();

            CMetadata o = model.getMetadataObject ();
            if (o == null)
                continue;
            ArrayList al = o.getViewList ();
            if (al.size () == 0)
                continue;
            al.remove (m_view);
        }
    }
    
    public void cleanupViews (MdStore objStore)
    {
        if (m_nodeModelLookup == null)
            return;

        // Same walk as cleanupViews() but each node's metadata is fetched from the given store.
        Iterator itr = m_nodeModelLookup.values ().iterator ();
        while (itr.hasNext ())
        {
            WAPFDNodeModel model = (WAPFDNodeModel) itr.next ();

            CMetadata o = model.getMetadataObject ( (MdObjectStore) objStore );
            if (o == null)
                continue;
            ArrayList al = o.getViewList ();
            if (al.size () == 0)
                continue;
            al.remove (m_view);
        }
    }
    
    public WAPFDNodeModel getNodeModel (String id)
    {
        // Returns null when no model is stored under the FQID.
        return ((WAPFDNodeModel) m_nodeModelLookup.get (id));
    }

    public WAPFDNodeModel addNodeModelToHashmap (String key, WAPFDNodeModel value)
    {
        // The existing entry is only looked up to log new keys; value is always stored and
        // replaces any model under key, and the argument is returned.
        WAPFDNodeModel existing = (WAPFDNodeModel) m_nodeModelLookup.get (key);
        if (existing == null)
        {
            Util.printOutputln ("PFDPANEL:  Creating new node in hashmap: " + key);
        }
        m_nodeModelLookup.put (key, value);
        return value;
    }

    // return if true if this node model has been added to the PFDPanel
    // return false if this node model has not been added the PFDPanel
    public boolean isNodeModelAlreadyAdded (CMetadata cmObj)
    {
        // Node models are keyed by the metadata FQID, so this is a key test on the lookup table.
        String fqid = cmObj.getFQID ();
        if (m_nodeModelLookup.containsKey (fqid))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public void removeNode (WAPFDNodeInterface removed)
    {
        // Nodes without metadata return at once, leaving the lookup unchanged.
        CMetadata cm = removed.getWAPFDNodeModel ().getMetadataObject ();
        if (cm == null)
        {
            return;
        }
        Util.printOutputln ("Removing " + cm.getFQID ());
        // An FQID that is not in the table only logs and returns, so removing the same node twice
        // changes nothing the second time.
        if (!m_nodeModelLookup.containsKey (cm.getFQID ()))
        {
            Util.printOutputln ("Couldnt remove");
            return;
        }
        Util.printOutputln ("Removed node");
        m_nodeModelLookup.remove (cm.getFQID ());
        // Also removes the owning view from the metadata's view list, which updateActions checks
        // before allowing a transform node to be deleted.
        cm.getViewList ().remove (m_view);

    }

    public void removeNode (String fqid)
    {
        // Unlike the node overload, this leaves the metadata's view list untouched.
        if (!m_nodeModelLookup.containsKey (fqid))
        {
            Util.printOutputln ("Couldnt remove");
            return;
        }
        Util.printOutputln ("Removed node");
        m_nodeModelLookup.remove (fqid);

    }

    public void fireOnDeleteEvent (ChangeEvent event, CMetadata tn)
    {
        // Guaranteed to return a non-null array
        Object[] listeners = m_listenerList.getListenerList ();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            // EventListenerList keeps pairs of class and listener in one flat array, so the loop
            // steps by two from the last pair: index i holds the class and i + 1 the listener.
            // With two listeners the array has four entries and i takes 2 and then 0.
            if (listeners[i] == ProcessEventListener.class)
            {
                ( (ProcessEventListener) listeners[i + 1]).onDelete (event, tn);
            }
        }
    }

    public void fireOnBeforeDeleteEvent (ChangeEvent event)
    {
        // Guaranteed to return a non-null array
        Object[] listeners = m_detaillistenerList.getListenerList ();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            // Same pair walk as fireOnDeleteEvent but over the detail list, calling
            // onBeforeDelete.
            if (listeners[i] == ProcessDetailEventListener.class)
            {
                ( (ProcessDetailEventListener) listeners[i + 1]).onBeforeDelete (event);
            }
        }
    }

    public void fireOnAddEvent (ChangeEvent event)
    {
        // Guaranteed to return a non-null array
        Object[] listeners = m_listenerList.getListenerList ();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            // Called with the nodes that a move created, collected by handleLocation in the view
            // listener.
            if (listeners[i] == ProcessEventListener.class)
            {
                ( (ProcessEventListener) listeners[i + 1]).onAdd (event);
            }
        }
    }

    /************************************************************************
     * closeAllChildFrames
     *
     * @return false if some child did not agree to close
     ***********************************************************************/
    public boolean closeAllChildFrames ()
    {
        // Stops at the first frame that vetoes closing; frames closed before it stay closed.
        return m_mgrChildFrames.closeAll ();
    }

    /************************************************************************
     * createChildFramesManager
     *
     * @return new child frames manager
     ***********************************************************************/
    protected cChildFramesManager createChildFramesManager ()
    {
        return new cChildFramesManager (this);
    }

    /************************************************************************
     * setLayoutDirection
     *
     * Stores the layout direction and applies it to all open panels
     * (0 right, 1 down, 2 left, 3 up).
     *
     * @param direction
     ***********************************************************************/
    public static void setLayoutDirection (int direction)
    {
        // The direction is written first, so getLayoutDirectionString for each panel below already
        // returns the new direction.
        Workspace.getWorkspace ().getAppDefaultsFile ().setPropertyInt ("PFDFrame.LayoutDirection", direction);

        // Every open panel is relaid, because the direction is one setting shared by all panels.
        for (int i = 0; i < m_vecPFDs.size (); i++)
        {
            PFDPanel panel = (PFDPanel) m_vecPFDs.get (i);

            LayeredLayoutStrategy layout = (LayeredLayoutStrategy) panel.getPFDLayout ();
            String layoutDirectionString = panel.getLayoutDirectionString ();

            // Panels without a layout get a default one with node positions honoured.
            if (layout == null)
            {
                layout = createDefaultLayoutStrategy ();
                layout.setNodePositionHonored (true);

                panel.setPFDLayout (layout);
            }

            layout.setFlowDirection (layoutDirectionString);

            // Trick PFD to recalc absolute coordinates: change to the successor
            // of the requested direction, then back to the requested direction
            panel.getModel ().setFlowDirection (panel.getLayoutDirectionString ( (direction + 1) % 4));

            // Example: direction 0 (Right) first sets Down, because (0 + 1) % 4 = 1, and then
            // Right again.
            panel.getModel ().setFlowDirection (panel.getLayoutDirectionString ());

            // updateView runs doPFDLayout for the panel, which flips the direction again through
            // forceFlowDirectionChange after its layout pass, then reapplies colours and repaints.
            panel.updateView ();
        }
    }

    /************************************************************************
     * getLayoutDirection
     *
     * @return the code of the layout direction
     ***********************************************************************/
    public static int getLayoutDirection ()
    {
        // Reads the defaults file on every call and returns Right when nothing is stored.
        return Workspace.getWorkspace ().getAppDefaultsFile ().getPropertyInt ("PFDFrame.LayoutDirection", PFDPanel.LAYOUT_DIRECTION_RIGHT_CODE);
    }

    /************************************************************************
     * getLayoutDirectionString
     *
     * @return the string name of the layout direction
     ***********************************************************************/
    protected String getLayoutDirectionString ()
    {
        return getLayoutDirectionString (PFDPanel.getLayoutDirection ());
    }

    /************************************************************************
     * getLayoutDirectionString
     *
     * @return the string name of the given layout direction code
     ***********************************************************************/
    protected String getLayoutDirectionString (int layout)
    {
        // Codes outside 0 to 3 return an empty string.
        switch (layout)
        {
        case LAYOUT_DIRECTION_RIGHT_CODE:
            return LAYOUT_DIRECTION_RIGHT;
        case LAYOUT_DIRECTION_DOWN_CODE:
            return LAYOUT_DIRECTION_DOWN;
        case LAYOUT_DIRECTION_LEFT_CODE:
            return LAYOUT_DIRECTION_LEFT;
        case LAYOUT_DIRECTION_UP_CODE:
            return LAYOUT_DIRECTION_UP;
        default:
            return "";
        }
    }

    /************************************************************************
     * updateView
     *
     * This method redoes the PFD layout and repaints
     ***********************************************************************/
    public void updateView ()
    {
        // Layout first, then colours, then repaint, so the repaint shows both.
        doPFDLayout ();
        updateAllPreferredColors ();
        repaint ();
    }

    /************************************************************************
     * updateAllPreferredColors
     *
     * Applies the background color from the defaults to all panels and the
     * overview window.
     ***********************************************************************/
    public static void updateAllPreferredColors ()
    {
        WorkspaceFile defaults = Workspace.getWorkspace ().getAppDefaultsFile ();

        // The stored integer is read as packed RGB, with DEFAULT_BACKGROUND_COLOR when no value is
        // stored; the method is static because it colours every registered panel at once.
        Color background = new Color (defaults.getPropertyInt ("pfd.color.Background", DEFAULT_BACKGROUND_COLOR));

        for (int i = 0; i < m_vecPFDs.size (); i++)
        {
            PFDPanel p = (PFDPanel) m_vecPFDs.get (i);
            p.setBackground (background);
        }

        // The overview window takes the same background, but only while it is showing and has
        // contents.
        if (Workspace.getWorkspace ().isOverviewWindowShowing ())
        {
            Component contents = Workspace.getWorkspace ().getOverviewWindow ().getContents ();

            if (contents != null)
            {
                contents.setBackground (background);
            }
        }
    }

    /************************************************************************
     * setEditable
     *
     * @param editable
     ***********************************************************************/
    public void setEditable (boolean editable)
    {

    }

    /*******************************************************************************
     * writeMetadata
     *
     * This method writes all changes and persists them to the metadata server.
     *
     * @return true if the changes were written
     ******************************************************************************/
    protected boolean writeMetadata ()
    {
        // A one-element array lets the anonymous Runnable hand its result out, since it cannot
        // assign a local variable; it starts false, so an exception from the request UI makes the
        // method return false.
        final boolean[] written = new boolean[1];
        try
        {
            String msg = bundle.getString ("WriteMetadataProgressIndicator.Msg.Message.txt");
            String title = bundle.getString ("WriteMetadataProgressIndicator.Msg.Title");
            String cancel = bundle.getString ("WriteMetadataProgressIndicator.Msg.Cancel.txt");
            final OpRequestUI ui = new OpRequestUI (Workspace.getWorkspace (), msg, title, cancel);

            // A delay of 200 is set before the progress cancel dialog may appear.
            ui.setDelayBeforeProgressCancelDialog (200);

            // General update, write everything

            ui.execute (new Runnable ()
            {
                public void run ()
                {
                    // doThreadedWrite reports its own metadata errors to the user, so only the
                    // boolean comes back here.
                    written[0] = doThreadedWrite ();
                }
            });

            Util.printOutputln ("Finished waiting on write");
        }
        catch (Exception e)
        {
            Util.printOutputln ("Error encountered while writing data" + e.getMessage ());
        }
        // The result is read after execute returns; cSaveAction clears the parent panel's changed
        // flag only when this is true.
        return written[0];
    }

    /*******************************************************************************
     * doThreadedWrite
     *
     * This method writes all changes and persists them to the metadata server.
     *
     * @return false if the write failed
     ******************************************************************************/
    public boolean doThreadedWrite ()
    {
        Util.printOutputln ("Starting write");

        try
        {
            // updateMetadataAll on the job writes all pending changes; a MdException is shown with
            // the Writing context and turned into false.
            m_activeJob.updateMetadataAll ();
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage (e, "Writing");
            return false;
        }
        Util.printOutputln ("Finished write");
        return true;
    }

    /************************************************************************
     * createActions
     *
     * This method creates the actions and the list of zoom actions.
     ***********************************************************************/
    protected void createActions ()
    {
        // Every action field is assigned here and nowhere else in this class, so initialize has to
        // run before updateActions, updateWorkspaceUIComponents or any popup.
        m_actViewData = createViewDataAction ();
        m_actViewFile = createViewFileAction ();
        m_actViewTableStatistics = createViewTableStatisticsAction ();
        m_actPFDMenu = createPFDMenuAction ();
        m_actPopupMenu = createPopupMenuAction ();
        m_actSubmit = createSubmitAction ();
        m_actTerminate = createTerminateAction ();
        m_actKill = createKillAction ();
        m_actPrint = createPrintAction ();
        m_actPrinttogif = createPrinttogifAction ();
        m_actOverview = createOverviewAction ();
        m_actViewCode = createViewCodeAction ();
        m_actViewStepCode = createViewStepCodeAction ();
        m_actSave = createSaveAction ();
        m_actDelete = createDeleteAction ();
        m_actProperties = createPropertiesAction ();
        m_actUseSavedSource = createUseSavedSourceAction ();
        m_actMakeOutput = createMakeOutputAction ();
        m_actZoomout = createZoomoutAction ();
        m_actZoomin = createZoominAction ();
        m_actZoomCustom = createZoomCustomAction ();
        m_actZoomToFit = createZoomToFitAction ();
        m_actZoom25 = createZoom25Action ();
        m_actZoom50 = createZoom50Action ();
        m_actZoom75 = createZoom75Action ();
        m_actZoom100 = createZoom100Action ();
        m_actZoom200 = createZoom200Action ();
        m_actLayoutLeft = createLayoutLeftAction ();
        m_actLayoutRight = createLayoutRightAction ();
        m_actLayoutUp = createLayoutUpAction ();
        m_actLayoutDown = createLayoutDownAction ();
        m_actViewJob = createViewJobAction ();
        m_actImpact = createImpactAnalysisAction ();
        m_actReverseImpact = createReverseImpactAnalysisAction ();
        m_actAddInputTemplate = createAddInputTemplateAction ();
        m_actAddOutputTemplate = createAddOutputTemplateAction ();
        m_actAutomap = createAutomapAction ();

        // The order defines the stored zoom index: 200, 100, 75, 50 and 25 percent at 0 to 4, fit
        // at 5 and custom at 6, which matches ZOOM_TO_FIT_INDEX and CUSTOM_ZOOM_INDEX.
        m_vecZoomActions.add (m_actZoom200);
        m_vecZoomActions.add (m_actZoom100);
        m_vecZoomActions.add (m_actZoom75);
        m_vecZoomActions.add (m_actZoom50);
        m_vecZoomActions.add (m_actZoom25);
        m_vecZoomActions.add (m_actZoomToFit);
        m_vecZoomActions.add (m_actZoomCustom);

        // Generate and Propogate are created after the zoom list and are not part of it.
        m_actGenerate = createGenerateAction ();
        m_actPropogate = createPropogateAction ();
    }

    /************************************************************************
     * updateActions
     *
     * @param activate flag to indicate activeness of an action
     ***********************************************************************/
    protected void updateActions (boolean activate)
    {
        try
        {
            // Whenever Submit is enabled, Terminate and Kill are turned off first, whatever the
            // activate flag is.
            if (m_actSubmit.isEnabled ())
            {
                m_actTerminate.setEnabled (false);
                m_actKill.setEnabled (false);
            }

            // Inactive panels turn off every selection-dependent action. View Job is disabled in
            // every branch of this method.
            if (!activate)
            {
                m_actProperties.setEnabled (activate);
                m_actViewStepCode.setEnabled (activate);
                m_actMakeOutput.setEnabled (activate);
                m_actViewData.setEnabled (activate);
                m_actViewFile.setEnabled (activate);
                m_actViewTableStatistics.setEnabled (activate);
                m_actViewJob.setEnabled (false);
                m_actDelete.setEnabled (activate);
                m_actGenerate.setEnabled (activate);
                m_actPropogate.setEnabled (activate);
                m_actImpact.setEnabled (activate);
                m_actReverseImpact.setEnabled (activate);
                m_actAddInputTemplate.setEnabled (activate);
                m_actAddOutputTemplate.setEnabled (activate);
                m_actAutomap.setEnabled (activate);
            }
            else
            {
                // if nothing is selected
                if (getSelectionList ().getNumPrimitives () == 0)
                {
                    // With nothing selected only job-level actions remain: Properties opens the
                    // job and Generate is on, while Propogate depends on open child frames.
                    m_actProperties.setEnabled (true);
                    m_actViewStepCode.setEnabled (false);
                    m_actMakeOutput.setEnabled (false);
                    m_actViewData.setEnabled (false);
                    m_actViewFile.setEnabled (false);
                    m_actViewTableStatistics.setEnabled (false);
                    m_actViewJob.setEnabled (false);
                    m_actDelete.setEnabled (false);
                    m_actGenerate.setEnabled (true); // enable
                    m_actImpact.setEnabled (false);
                    m_actReverseImpact.setEnabled (false);
                    m_actAddInputTemplate.setEnabled (false);
                    m_actAddOutputTemplate.setEnabled (false);
                    m_actAutomap.setEnabled (false);
                    // if there are no child frames, propogate is enabled
                    if (m_mgrChildFrames.m_alChildFrames.size () == 0)
                        m_actPropogate.setEnabled (true);
                    // else disable propogate
                    else
                        m_actPropogate.setEnabled (false);

                }
                else if (isJobPropertiesReadOnlyJob () || isCMReadOnlyJob ())
                {
                    // The read-only test comes before the selection count, so for a read-only job
                    // the first selected primitive decides enablement even when several are
                    // selected. Editing actions such as Delete, Make Output, Automap and the
                    // templates stay off, while viewing follows the node's own capability checks.
                    PFDPrimitive primitive = getSelectedPrimitives ()[0];
                    WAPFDPrimitiveInterface node = (WAPFDPrimitiveInterface) primitive;
                    m_actMakeOutput.setEnabled (false);
                    m_actViewJob.setEnabled (false);
                    m_actDelete.setEnabled (false);
                    m_actGenerate.setEnabled (true); // enable
                    m_actPropogate.setEnabled (false);
                    m_actProperties.setEnabled (node.fCanShowProperties ());
                    m_actAddInputTemplate.setEnabled (false);
                    m_actAddOutputTemplate.setEnabled (false);
                    m_actViewStepCode.setEnabled (node.fCanViewStepCode ());
                    m_actViewData.setEnabled (node.fCanViewData ());
                    m_actViewFile.setEnabled (node.fCanViewFile ());
                    m_actImpact.setEnabled (node.fCanShowImpact ());
                    m_actReverseImpact.setEnabled (node.fCanShowReverseImpact ());
                    m_actAutomap.setEnabled (false);
                    if (primitive instanceof WAPFDTableNode)
                    {
                        // Statistics are enabled for table nodes whose metadata type is
                        // PhysicalTable, compared ignoring case.
                        CMetadata meta = ( (WAPFDTableNode) primitive).getWAPFDNodeModel ().getMetadataObject ();
                        if ( meta.getCMetadataType ().equalsIgnoreCase ("PhysicalTable") ) /*Don't show for external files */
                        {
                            m_actViewTableStatistics.setEnabled (true);
                        }
                    }
                    else
                    {
                        m_actViewTableStatistics.setEnabled (false);
                    }
                }
                // if something is selected
                else if (getSelectionList ().getNumPrimitives () == 1)
                {
                    // For a single selection each action follows the node's own capability method.
                    PFDPrimitive primitive = getSelectedPrimitives ()[0];
                    WAPFDPrimitiveInterface node = (WAPFDPrimitiveInterface) primitive;
                    m_actProperties.setEnabled (node.fCanShowProperties ());
                    m_actViewStepCode.setEnabled (node.fCanViewStepCode ());
                    m_actMakeOutput.setEnabled (node.fCanMakeOutput ());
                    m_actTerminate.setEnabled (false);
                    m_actKill.setEnabled (false);
                    m_actViewData.setEnabled (node.fCanViewData ());
                    m_actViewFile.setEnabled (node.fCanViewFile ());
                    m_actViewJob.setEnabled (false);

                    // A transform node that could be deleted is still blocked while its metadata's
                    // view list is non-empty.
                    boolean enableDelete = node.fCanDelete ();
                    if (enableDelete && node instanceof WAPFDTransformNode)
                    {
                        CMetadata meta = ((WAPFDNode) node).getWAPFDNodeModel ().getMetadataObject ();
                        if (!meta.getViewList ().isEmpty ())
                        {
                             enableDelete = false;
                        }
                    }
                    m_actDelete.setEnabled (enableDelete);
                    // Generate and Propogate are job-level, so they are off while a single item is
                    // selected.
                    m_actGenerate.setEnabled (false); // disable
                    m_actPropogate.setEnabled (false);
                    m_actImpact.setEnabled (node.fCanShowImpact ());
                    m_actReverseImpact.setEnabled (node.fCanShowReverseImpact ());
                    m_actAddInputTemplate.setEnabled (node.fCanAddInputTemplate ());
                    m_actAddOutputTemplate.setEnabled (node.fCanAddOutputTemplate ());
                    // Automap is available for transform nodes only, and the menu bar item named
                    // automap mirrors the node's state; for other nodes it is cleared.
                    if (node instanceof WAPFDTransformNode)
                    {
                        m_actAutomap.setEnabled (true);
                        Workspace.getWorkspace ().getMenuObject ().getMenuBar ().setSelectedItemsState ("automap", ( (WAPFDTransformNode) node).isAutomapEnabled ());
                    }
                    else
                    {
                        m_actAutomap.setEnabled (false);
                        Workspace.getWorkspace ().getMenuObject ().getMenuBar ().setSelectedItemsState ("automap", false);
                    }
                    if (primitive instanceof WAPFDTableNode)
                    {
                        // Same PhysicalTable test as in the read-only branch, but here every other
                        // case turns statistics off.
                        CMetadata meta = ( (WAPFDTableNode) primitive).getWAPFDNodeModel ().getMetadataObject ();
                        if ( meta.getCMetadataType ().equalsIgnoreCase ("PhysicalTable") ) /*Don't show for external files */
                        {
                            m_actViewTableStatistics.setEnabled (true);
                        } else {
                            m_actViewTableStatistics.setEnabled (false);
                        }
                    } else {
                        m_actViewTableStatistics.setEnabled (false);
                    }
                }
                // more than one selected
                else if (getSelectionList ().getNumPrimitives () > 1)
                {
                    // Several selected items disable every selection-dependent action; Delete from
                    // the popup still covers multiple items through pfdDeleteObjects.
                    m_actProperties.setEnabled (false);
                    m_actViewStepCode.setEnabled (false);
                    m_actMakeOutput.setEnabled (false);
                    m_actViewData.setEnabled (false);
                    m_actViewFile.setEnabled (false);
                    m_actViewTableStatistics.setEnabled (false);
                    m_actViewJob.setEnabled (false);
                    m_actDelete.setEnabled (false);
                    m_actGenerate.setEnabled (false); // disable
                    m_actPropogate.setEnabled (false);
                    m_actImpact.setEnabled (false);
                    m_actReverseImpact.setEnabled (false);
                    m_actAddInputTemplate.setEnabled (false);
                    m_actAddOutputTemplate.setEnabled (false);
                    m_actAutomap.setEnabled (false);
                }
                // something else
                else
                {
                    // Reached only if the selection count is below zero; everything
                    // selection-dependent is disabled.
                    m_actProperties.setEnabled (false);
                    m_actViewStepCode.setEnabled (false);
                    m_actMakeOutput.setEnabled (false);
                    m_actViewData.setEnabled (false);
                    m_actViewFile.setEnabled (false);
                    m_actViewTableStatistics.setEnabled (false);
                    m_actViewJob.setEnabled (false);
                    m_actDelete.setEnabled (false);
                    m_actGenerate.setEnabled (false); // disable
                    m_actPropogate.setEnabled (false);
                    m_actImpact.setEnabled (false);
                    m_actReverseImpact.setEnabled (false);
                    m_actAddInputTemplate.setEnabled (false);
                    m_actAddOutputTemplate.setEnabled (false);
                    m_actAutomap.setEnabled (false);
                }
            }
        }
        catch (MdException e)
        {
            // Failures while reading metadata or from the view are reported instead of thrown,
            // leaving actions set before the failure as they were.
            MessageUtil.displayMetadataExceptionMessage (e, "Reading");
        }
        catch (PFDException e)
        {
            displayPFDErrorMessage (e.getMessage ());
        }

    }

    /************************************************************************
     * createViewDataAction
     ***********************************************************************/
    protected WsAbstractAction createViewDataAction ()
    {
        // Each factory below is overridable and is called once from createActions; the created
        // action keeps this panel to call back into.
        return new cViewDataAction (this);
    }

    /************************************************************************
     * createViewFileAction
     ***********************************************************************/
    protected WsAbstractAction createViewFileAction ()
    {
        return new cViewFileAction (this);
    }

    /************************************************************************
     * createViewTableStatisticsAction
     ***********************************************************************/
    protected WsAbstractAction createViewTableStatisticsAction ()
    {
        return new cViewTableStatisticsAction (this);
    }

    /************************************************************************
     * createImpactAnalysisAction
     ***********************************************************************/
    protected WsAbstractAction createImpactAnalysisAction ()
    {
        return new cImpactAnalysisAction (this);
    }

    /************************************************************************
     * createReverseImpactAnalysisAction
     ***********************************************************************/
    protected WsAbstractAction createReverseImpactAnalysisAction ()
    {
        return new cReverseImpactAnalysisAction (this);
    }

    /************************************************************************
     * createPFDMenuAction
     ***********************************************************************/
    protected WsAbstractAction createPFDMenuAction ()
    {
        return new cPFDMenuAction (this);
    }

    /************************************************************************
     * createPopupMenuAction
     *
     * This method creates the action that shows the popup menu from the
     * keyboard.
     ***********************************************************************/
    protected WsAbstractAction createPopupMenuAction ()
    {
        // The popup action is reached through the Shift+F10 binding made in initialize.
        return new cPopupMenuAction (this);
    }

    /************************************************************************
     * createSubmitAction
     ***********************************************************************/
    protected WsAbstractAction createSubmitAction ()
    {
        return new cSubmitAction (this);
    }

    /************************************************************************
     * createTerminateAction
     ***********************************************************************/
    protected WsAbstractAction createTerminateAction ()
    {
        return new cTerminateAction (this);
    }

    /************************************************************************
     * createKillAction
     ***********************************************************************/
    protected WsAbstractAction createKillAction ()
    {
        return new cKillAction (this);
    }

    /************************************************************************
     * createPrintAction
     ***********************************************************************/
    protected WsAbstractAction createPrintAction ()
    {
        return new cPrintAction (this);
    }

    /************************************************************************
     * createPrinttogifAction
     ***********************************************************************/
    protected WsAbstractAction createPrinttogifAction ()
    {
        return new cPrinttogifAction (this);
    }

    /************************************************************************
     * createOverviewAction
     ***********************************************************************/
    protected WsAbstractAction createOverviewAction ()
    {
        return new cOverviewAction (this);
    }

    /************************************************************************
     * createViewCodeAction
     *
     * This method creates the action used to view the code.
     ***********************************************************************/
    protected WsAbstractAction createViewCodeAction ()
    {
        // View Code shows the editor tab of the owning view.
        return new cViewCodeAction (this);
    }

    /************************************************************************
     * createViewStepCodeAction
     ***********************************************************************/
    protected WsAbstractAction createViewStepCodeAction ()
    {
        return new cViewStepCodeAction (this);
    }

    /************************************************************************
     * createSaveAction
     *
     * This method creates and returns the save action.
     ***********************************************************************/
    protected WsAbstractAction createSaveAction ()
    {
        return new cSaveAction (this);
    }

    /************************************************************************
     * createDeleteAction
     *
     * This method creates and returns the delete action.
     ***********************************************************************/
    protected WsAbstractAction createDeleteAction ()
    {
        // The delete action is also bound to the Delete key in initialize.
        return new cDeleteAction (this);
    }

    /************************************************************************
     * createPropertiesAction
     *
     * This method creates and returns the properties action.
     ***********************************************************************/
    protected WsAbstractAction createPropertiesAction ()
    {
        // The properties action calls handlePropertiesAction, which double clicks also use.
        return new cPropertiesAction (this);
    }

    /************************************************************************
     * createUseSavedSourceAction
     *
     * This method creates the use saved source action.
     ***********************************************************************/
    protected WsAbstractAction createUseSavedSourceAction ()
    {
        return new cUseSavedSourceAction (this);
    }

    /************************************************************************
     * createMakeOutputAction
     *
     * This method creates the action for make output.
     ***********************************************************************/
    protected WsAbstractAction createMakeOutputAction ()
    {
        return new cMakeOutputAction (this);
    }

    /************************************************************************
     * createZoomoutAction
     ***********************************************************************/
    protected WsAbstractAction createZoomoutAction ()
    {
        return new cZoomoutAction (this);
    }

    /************************************************************************
     * createZoominAction
     ***********************************************************************/
    protected WsAbstractAction createZoominAction ()
    {
        return new cZoominAction (this);
    }

    /************************************************************************
     * createZoomCustomAction
     ***********************************************************************/
    protected WsAbstractAction createZoomCustomAction ()
    {
        return new cZoomCustomAction (this);
    }

    /************************************************************************
     * createZoomToFitAction
     ***********************************************************************/
    protected WsAbstractAction createZoomToFitAction ()
    {
        return new cZoomToFitAction (this);
    }

    /************************************************************************
     * createZoom25Action
     ***********************************************************************/
    protected WsAbstractAction createZoom25Action ()
    {
        return new cZoom25Action (this);
    }

    /************************************************************************
     * createZoom50Action
     ***********************************************************************/
    protected WsAbstractAction createZoom50Action ()
    {
        return new cZoom50Action (this);
    }

    /************************************************************************
     * createZoom75Action
     ***********************************************************************/
    protected WsAbstractAction createZoom75Action ()
    {
        return new cZoom75Action (this);
    }

    /************************************************************************
     * createZoom100Action
     ***********************************************************************/
    protected WsAbstractAction createZoom100Action ()
    {
        return new cZoom100Action (this);
    }

    /************************************************************************
     * createZoom200Action
     ***********************************************************************/
    protected WsAbstractAction createZoom200Action ()
    {
        return new cZoom200Action (this);
    }

    /************************************************************************
     * createLayoutLeftAction
     ***********************************************************************/
    protected WsAbstractAction createLayoutLeftAction ()
    {
        return new cLayoutLeftAction (this);
    }

    /************************************************************************
     * createLayoutRightAction
     ***********************************************************************/
    protected WsAbstractAction createLayoutRightAction ()
    {
        return new cLayoutRightAction (this);
    }

    /************************************************************************
     * createLayoutUpAction
     ***********************************************************************/
    protected WsAbstractAction createLayoutUpAction ()
    {
        return new cLayoutUpAction (this);
    }

    /************************************************************************
     * createLayoutDownAction
     ***********************************************************************/
    protected WsAbstractAction createLayoutDownAction ()
    {
        return new cLayoutDownAction (this);
    }

    /************************************************************************
     * createViewJobAction
     ***********************************************************************/
    protected WsAbstractAction createViewJobAction ()
    {
        return new cViewJobAction (this);
    }

    /************************************************************************
     * createGenerateAction
     *
     * This method creates and returns the generate action.
     ***********************************************************************/
    protected WsAbstractAction createGenerateAction ()
    {
        // Generate is created after the zoom list in createActions.
        return new cGenerateAction (this);
    }

    /************************************************************************
     * createPropogateAction This method creates and returns the propogate
     * action.
     ***********************************************************************/
    protected WsAbstractAction createPropogateAction ()
    {
        return new cPropogateAction (this);
    }

    /************************************************************************
     * createAddInputTemplateAction This method creates and returns the add
     * input template action.
     ***********************************************************************/
    protected WsAbstractAction createAddInputTemplateAction ()
    {
        return new cAddInputTemplateAction (this);
    }

    /************************************************************************
     * createAddOutputTemplateAction This method creates and returns the add
     * output template action.
     ***********************************************************************/
    protected WsAbstractAction createAddOutputTemplateAction ()
    {
        return new cAddOutputTemplateAction (this);
    }

    /************************************************************************
     * createAutomapAction This method creates and returns the automap action.
     ***********************************************************************/
    protected WsAbstractAction createAutomapAction ()
    {
        return new cAutomapAction (this);
    }

    /************************************************************************
     * pfdDeleteObjects
     *
     * This method deletes a collection of PFDPrimitives or metadata objects
     *
     * @param p_primitives
     * @param confirm
     *
     * @throws MdException
     ***********************************************************************/
    public void pfdDeleteObjects (List p_primitives, boolean confirm) throws MdException, PFDException
    {
        // With confirm set, one dialog covers the whole list; each item is then deleted with its
        // own confirmation turned off.
        if (confirm)
        {
            String title = bundle.getString ("PFDFrame.ConfirmRemoveDialog.Title.txt");
            StringBuffer msg = new StringBuffer ();
            msg.append (bundle.getString ("PFDFrame.ConfirmRemove.txt"));

            // Labels for the dialog list: node labels, template labels, a from-to text for links
            // and the name for plain metadata objects.
            ArrayList list = new ArrayList ();
            for (int i = 0; i < p_primitives.size (); i++)
            {
                Object obj = p_primitives.get (i);
                if (obj instanceof PFDPrimitive)
                {
                    PFDPrimitive primitive = (PFDPrimitive) obj;
                    String displayLabel = null;
                    if (primitive instanceof WAPFDNode)
                    {
                        displayLabel = ((WAPFDNode) primitive).getLabel ().getText ();
                        WAPFDNodeModel node = ((WAPFDNode) primitive).getWAPFDNodeModel ();
                        CMetadata meta = node.getMetadataObject ();
                        if (meta instanceof TransformationStep)
                        {
                            TransformationStep step = (TransformationStep) meta;
                            // Loader steps add a target warning, the writer text when the step's
                            // transform is a FileWriter and the loader text otherwise; FileReader
                            // steps add the reader text. Roles are matched as substrings, so any
                            // role containing Loader counts.
                            if (step.getTransformRole ().indexOf ("Loader") > -1)
                            {
                                if (node.getTransformFromStep (step) instanceof FileWriter)
                                {
                                    msg.append ("\n\n");
                                    msg.append (bundle.getString ("PFDFrame.WriterDeleteMessage.txt"));
                                }
                                else
                                {
                                    msg.append ("\n\n");
                                    msg.append (bundle.getString ("PFDFrame.LoaderDeleteMessage.txt"));
                                }
                            }
                            else if (step.getTransformRole ().indexOf ("FileReader") > -1)
                            {
                                msg.append ("\n\n");
                                msg.append (bundle.getString ("PFDFrame.ReaderDeleteMessage.txt"));
                            }
                        }
                    }
                    else if (primitive instanceof WAPFDTemplateNode)
                    {
                        displayLabel = ((WAPFDTemplateNode) primitive).getLabel ().getText ();
                    }
                    else
                    {
                        // Anything that is neither a node nor a template is treated as a link;
                        // each end contributes its template label or node label.
                        String fromLabel = null;
                        String toLabel = null;

                        WAPFDNodeInterface fromNode = ((WAPFDLink) primitive).getWAFromNode ();
                        if (fromNode instanceof WAPFDTemplateNode)
                        {
                            fromLabel = ((WAPFDTemplateNode) fromNode).getLabel ().getText ();
                        }
                        else
                        {
                            fromLabel = ((WAPFDNode) fromNode).getLabel ().getText ();
                        }

                        WAPFDNodeInterface toNode = ((WAPFDLink) primitive).getWAToNode ();
                        if (toNode instanceof WAPFDTemplateNode)
                        {
                            toLabel = ((WAPFDTemplateNode) toNode).getLabel ().getText ();
                        }
                        else
                        {
                            toLabel = ((WAPFDNode) toNode).getLabel ().getText ();
                        }

                        displayLabel = bundle.messageString ("PFDPanel.deletelink.txt",
                                                             fromLabel,
                                                             toLabel);

                        // Extra warnings depend on the metadata at both ends: a transform linked
                        // to or from a physical table, a loader writing an external table, or an
                        // external table read by a FileReader step.
                        if (fromNode instanceof WAPFDNode && toNode instanceof WAPFDNode)
                        {
                            CMetadata fromObj = ((WAPFDNode) fromNode).getWAPFDNodeModel ().getMetadataObject ();
                            CMetadata toObj = ((WAPFDNode) toNode).getWAPFDNodeModel ().getMetadataObject ();
                            if (fromObj instanceof TransformationStep
                                    && toObj instanceof PhysicalTable)
                            {
                                msg.append ("\n\n");
                                msg.append (bundle.getString ("PFDFrame.TransformTableLinkDeleteMessage.txt"));
                            }
                            else if (fromObj instanceof PhysicalTable
                                    && toObj instanceof TransformationStep)
                            {
                                msg.append ("\n\n");
                                msg.append (bundle.getString ("PFDFrame.TransformTableLinkDeleteMessage.txt"));
                            }
                            else if (fromObj instanceof TransformationStep
                                    && toObj instanceof ExternalTable)
                            {
                                TransformationStep step = (TransformationStep) fromObj;
                                if (step.getTransformRole ().indexOf ("Loader") > -1)
                                {
                                    msg.append ("\n\n");
                                    msg.append (bundle.getString ("PFDFrame.WriterLinkDeleteMessage.txt"));
                                }
                            }
                            else if (fromObj instanceof ExternalTable
                                    && toObj instanceof TransformationStep)
                            {
                                TransformationStep step = (TransformationStep) toObj;
                                if (step.getTransformRole ().indexOf ("FileReader") > -1)
                                {
                                    msg.append ("\n\n");
                                    msg.append (bundle.getString ("PFDFrame.ReaderLinkDeleteMessage.txt"));
                                }
                            }
                        }
                    }
                    // Each primitive adds exactly one label, so the list order follows the
                    // selection order.
                    list.add (displayLabel);
                }
                else
                {
                    list.add (((CMetadata) obj).getName ());
                }
            }

            // displayListMessage returns 0 for OK; any other answer cancels the whole delete
            // before anything is removed.
            if (MessageUtil.displayListMessage (msg.toString (),
                                                list,
                                                title,
                                                JOptionPane.WARNING_MESSAGE,
                                                JOptionPane.OK_CANCEL_OPTION) != 0)
            {
                return;
            }
        }

        // Items are deleted in list order.
        for (int i = 0; i < p_primitives.size (); i++)
        {
            Object obj = p_primitives.get (i);
            if (obj instanceof PFDPrimitive)
            {
                pfdDeleteObject ((PFDPrimitive) obj, false);
            }
            else if (obj instanceof CMetadata)
            {
                // Plain metadata is resolved through its FQID to the node model, and only a
                // WAPFDNode view node is deleted; the FQID must be present in m_nodeModelLookup.
                String fqid = ((CMetadata) obj).getFQID ();
                WAPFDNodeModel node = (WAPFDNodeModel) m_nodeModelLookup.get (fqid);
                WAPFDNodeInterface displayNode = node.getViewNode ();
                if (displayNode instanceof WAPFDNode)
                {
                    pfdDeleteObject ((PFDPrimitive) displayNode, false);
                }

            }
        }

    }

    /************************************************************************
      * pfdDeleteObject
      *
      * This method deletes a PFDPrimitives and all linked down metadata objects
      *
      * @param p_primitive
     * @param confirm whether to confirm the deletion.
      *
      * @throws MdException
      ***********************************************************************/
     public void pfdDeleteObject (PFDPrimitive p_primitive, boolean confirm) throws MdException, PFDException
     {

         // Both branches show the same confirmation listing the node's label; links and templates
         // show an empty list.
         if (confirm)
         {
             ArrayList list = new ArrayList ();
             if (p_primitive instanceof WAPFDNode)
                 list.add ( ((WAPFDNode) p_primitive).getLabel ().getText ());
             if (p_primitive instanceof WAPFDTransformLoaderNode)
             {
                 String title = bundle.getString ("PFDFrame.ConfirmRemoveDialog.Title.txt");
                 if (MessageUtil.displayListMessage (bundle.getString ("PFDFrame.ConfirmRemove.txt"),
                                                     list,
                                                     title,
                                                     JOptionPane.WARNING_MESSAGE,
                                                     JOptionPane.OK_CANCEL_OPTION) != 0)
                 {
                     return;
                 }
             }
             else
             {
                 String title = bundle.getString ("PFDFrame.ConfirmRemoveDialog.Title.txt");
                 if (MessageUtil.displayListMessage (bundle.getString ("PFDFrame.ConfirmRemove.txt"),
                                                     list,
                                                     title,
                                                     JOptionPane.WARNING_MESSAGE,
                                                     JOptionPane.OK_CANCEL_OPTION) != 0)
                 {
                     return;
                 }
             }
         }

         // The panel is marked changed and code regeneration requested before any deletion.
         m_parentPanel.setDataChanged (true);
         m_tabEditor.setGenerateCode (true);

         ArrayList deletedObjs = new ArrayList ();
         // The first list collects what listeners should hear about before the delete.
         WAPFDPrimitiveInterface primitive = (WAPFDPrimitiveInterface) p_primitive;

         // output templates have no metadata always skip them
         if (primitive instanceof WAPFDTemplateNode)
         {
             // do nothing
         }
         else if (primitive instanceof WAPFDNode)
         {
             // A node contributes its metadata object.
             deletedObjs.add ( ((WAPFDNode) primitive).getWAPFDNodeModel ().getMetadataObject ());
         }
         else if (primitive instanceof WAPFDLink)
         {
             WAPFDLink link = (WAPFDLink) primitive;

             WAPFDNodeInterface from = link.getWAFromNode ();
             WAPFDNodeInterface to = link.getWAToNode ();

             // A link between two real nodes is examined for the table that sits between a
             // transformation step and the node it feeds.
             if (from instanceof WAPFDNode && to instanceof WAPFDNode)
             {
                 WAPFDNodeModel fromNode = ((WAPFDNode) from).getWAPFDNodeModel ();
                 WAPFDNodeModel toNode = ((WAPFDNode) to).getWAPFDNodeModel ();

                 CMetadata fromMeta = fromNode.getMetadataObject ();
                 CMetadata toMeta = toNode.getMetadataObject ();

                 // Let s have a look at all the maps from the from'Node and compare
                 // with the toNode
                 if (fromMeta instanceof TransformationStep) // found a candidate map
                 {
                     TransformationStep fromStep = (TransformationStep) fromMeta;

                     boolean deleteTable = false;
                     // For each map of the source step, element 0 of its targets is taken as the
                     // table shared with the next step; that table's source maps are searched for
                     // one whose first step has the destination's FQID. Example: step A maps into
                     // table T and T feeds step B; deleting the A to B link lists T and B.
                     mapSearchLoop : for (int k = 0; k < fromStep.getTransformations (false).size (); k++)
                     {
                         ClassifierMap map = (ClassifierMap) fromStep.getTransformations (false).elementAt (k);
                         // the first target of the map is the intermediate table
                         DataTable commonTable = (DataTable) map.getClassifierTargets (false).elementAt (0);

                         // then look for the to step
                         for (int l = 0; l < commonTable.getSourceClassifierMaps (false).size (); l++)
                         {
                             ClassifierMap submap = (ClassifierMap) commonTable.getSourceClassifierMaps (false).get (l);
                             TransformationStep thisStep = (TransformationStep) submap.getSteps (false).elementAt (0);

                             // found the table to remove
                             if (thisStep.getFQID ().equals (toMeta.getFQID ()))
                             {
                                 deleteTable = true;
                                 deletedObjs.add (commonTable);
                                 break mapSearchLoop;
                             }
                         }
                     }

                     // The destination is listed only when the shared table was found.
                     if (deleteTable)
                     {
                         deletedObjs.add (toMeta);
                     }

                 }
             }
         }
         
         if (deletedObjs.size() > 0)
         {
             // Before-delete listeners are notified only when the list is non-empty; templates and
             // links without a shared table produce no event.
             fireOnBeforeDeleteEvent (new ChangeEvent (deletedObjs));
         }

         // A new list is passed to the primitive's delete, which fills it with what was actually
         // removed; that list, not the before-delete one, goes to the delete listeners.
         deletedObjs = new ArrayList ();

         primitive.delete (deletedObjs);

         if (deletedObjs.size () > 0)
         {
             fireOnDeleteEvent (new ChangeEvent (deletedObjs), null);
         }

         // The selection is cleared before the relayout, so updateActions sees an empty selection
         // and switches to the job-level actions.
         clearSelections ();
         updateView ();
         updateActions (true);
     }

    /************************************************************************
     * handlePropertiesAction() This is the handler which brings up the
     * properties for the selected object.
     *
     ***********************************************************************/
    protected void handlePropertiesAction ()
    {
        WAPFDPrimitiveInterface dnp;
        MdObjectStore mdStore = null;

        // With a selection the first selected primitive is opened; without one the job itself is.
        if (getSelectedPrimitives ().length > 0)
        {
            dnp = (WAPFDPrimitiveInterface) getSelectedPrimitives ()[0];

            // Only WAPFDNode selections continue; links and templates have no property view here.
            if (!(dnp instanceof WAPFDNode))
            {
                return;
            }

            WAPFDNode primitive = (WAPFDNode) dnp;

            CMetadata cm = primitive.getMetadataObject ();
            CMetadata cmManipulate = cm;

            // Tables that have not been saved yet cannot be opened. Saved tables get a fresh
            // object store, while other nodes get a store derived from the job's store that is
            // told not to go to the server for metadata.
            if (primitive instanceof WAPFDTableNode)
            {
                if (cm.isNewObject ())
                {
                    MessageUtil.displayMessage (bundle.getString ("PFDPanel.TableNotSaved.Information.msg.txt"),
                                                bundle.getString ("PFDPanel.TableNotSaved.Information.title.txt"),
                                                JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                mdStore = MdObjectFactory.createObjectStore ();
            }
            else
            {
                mdStore = MdObjectFactory.createObjectStore (m_activeJob.getObjectStore ());
                mdStore.setIsGotToServerForMetadata (false);
            }

            // A selected column opens its table's properties; if reading the table fails, the
            // column itself is used.
            if (cm instanceof Column)
            {
                try
                {
                    cmManipulate = ((Column) cm).getTable ();
                }
                catch (MdException e)
                {
                    MessageUtil.displayMetadataExceptionMessage (e, "Reading");
                }
            }

            // The property view edits a copy made in mdStore, not the diagram's own object.
            CMetadata tempObj = MdObjectFactory.createComplexMetadataObject (mdStore,
                                                                             null,
                                                                             cmManipulate);

            if (cmManipulate instanceof Join)
            {
                // Joins open the JoinView from the query package; the frame is tracked as a child
                // frame.
                m_mgrChildFrames.add (WsViewFactory.showPropertyView (tempObj,
                                                                      "com.ralnoro.query.wa.",
                                                                      "JoinView").getFrame ());
            }
            else if (cmManipulate instanceof TransformationStep)
            {
                String transformsClass = null;
                try
                {
                    // The transform plugin is found through the step's property named Class, whose
                    // default value is the key passed to the transform manager; without that
                    // property the key stays null.
                    AssociationList properties = ((TransformationStep) cmManipulate).getProperties ();
                    for (int i = 0; i < properties.size (); i++)
                    {
                        Property p = (Property) properties.get (i);
                        if (p.getPropertyName ().equals ("Class"))
                        {
                            transformsClass = p.getDefaultValue ();
                            break;
                        }
                    }
                }
                catch (Exception ex)
                {
                    Util.printStackTrace ();
                }
                TransformInterface transformsLoader = ( (WAdminTreeObject) Workspace.getWorkspace ().getTreeObject ()).getTransformManager ().getTransform (transformsClass);
                // Without a matching plugin the generic TransformationStepView is shown, loaded
                // through the class loader of the copy's class; otherwise the plugin shows its own
                // properties frame.
                if (transformsLoader == null)
                {
                    m_mgrChildFrames.add (WsViewFactory.showPropertyView (tempObj,
                                                                         "com.ralnoro.wadmin.visuals.TransformationStepView",
                                                                          tempObj.getClass ().getClassLoader ()).getFrame ());
                }
                else
                {
                    if (transformsLoader instanceof MacroPlugin
                            && MacroPluginUtilities.isEntityTypeTransform ( (TransformationStep) cmManipulate))
                    {
                    }
                    m_mgrChildFrames.add (transformsLoader.displayProperties (tempObj));
                }
            }
            else if (cmManipulate instanceof Classifier
                    || cmManipulate instanceof Document)
            {
                // Check to see if any plug-ins handle this type of CMObject
                boolean found = false;
                // Plugins are matched on the exact metadata type string. The first match shows its
                // properties and disposes the temporary store; otherwise the generic view is
                // chosen by the wadmin visuals prefix and View suffix.
                ArrayList nodes = Workspace.getWorkspace ().getPluginLoader ().getPlugins ("com.ralnoro.workspace.plugins.TreeNodeInterface");
                for (int i = 0; i < nodes.size (); i++)
                {
                    TreeNodeInterface pluginNode = (TreeNodeInterface) nodes.get (i);
                    if (cmManipulate.getCMetadataType ().equals (pluginNode.getCMetadataType ()))
                    {
                        m_mgrChildFrames.add (pluginNode.getDataTreeNode (tempObj).onProperties ().getFrame ());
                        found = true;
                        mdStore.dispose ();
                        break;
                    }
                }
                if (!found)
                {
                    m_mgrChildFrames.add (WsViewFactory.showPropertyView (tempObj,
                                                                          "com.ralnoro.wadmin.visuals.",
                                                                          "View").getFrame ());
                }
                return;
            }
        }
        else
        {
            // With nothing selected the job is opened from a copy made by name, type and ID in a
            // store derived from the job's store.
            mdStore = MdObjectFactory.createObjectStore (m_activeJob.getObjectStore ());
            mdStore.setIsGotToServerForMetadata (false);

            CMetadata cm = MdObjectFactory.createComplexMetadataObject (mdStore,
                                                                        (MdObjectStore) m_activeJob.getObjectStore (),
                                                                        m_activeJob.getName (),
                                                                        m_activeJob.getCMetadataType (),
                                                                        m_activeJob.getId ());

            m_mgrChildFrames.add (WsViewFactory.showPropertyView (cm, "com.ralnoro.wadmin.visuals.", "View").getFrame ());
        }

    }

    /************************************************************************
     * mapAllOutputs
     *
     * Runs the automatic mappings for all data table targets of the job.
     ***********************************************************************/
    public void mapAllOutputs ()
    {
        try
        {
            // Only the first job activity is used; moveDataToView makes sure a job has one. Each
            // transformation target that is a DataTable gets automatic mappings in target order,
            // and other classifiers are skipped.
            TransformationActivity activity = (TransformationActivity) ((Job) m_activeJob).getJobActivities (false).elementAt (0);

            for (int i = 0; i < activity.getTransformationTargets (false).size (); i++)
            {
                Classifier classifier = (Classifier) activity.getTransformationTargets (false).get (i);
                if (classifier instanceof DataTable)
                {
                    MappingUtil.doAutomaticMappings ((DataTable) classifier);
                }
            }
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage (e, "Reading");
        }
    }

    /************************************************************************
     * zoomIn
     *
     * This method increases the zoom by ZOOM_INCREMENT. It also handles the
     * enable/disable of the Zoom menu items.
     ***********************************************************************/
    public void zoomIn ()
    {
        // Steps from the fit scale when the view is in scale-to-fit mode, otherwise from the
        // current scale. Example: scale 4.95 gives 5.05, so Zoom In is disabled and the scale is
        // clamped to 5.0; scale 1.0 gives 1.1 with both buttons on.
        double newZoom = scaleToFit ? getFitScale () + ZOOM_INCREMENT : getScale () + ZOOM_INCREMENT;
        m_actZoomin.setEnabled (newZoom < ZOOM_MAX_RATIO);
        m_actZoomout.setEnabled (true);
        if (newZoom > ZOOM_MAX_RATIO)
        {
            newZoom = ZOOM_MAX_RATIO;
        }
        setScale (newZoom);
        setZoomRatio (newZoom);
        // Leaving fit mode means later steps start from the explicit scale just set.
        setScaleToFit (false);
    }

    /************************************************************************
     * zoomOut
     *
     * This method decreases the zoom by ZOOM_INCREMENT. It also handles the
     * enable/disable of the Zoom menu items.
     ***********************************************************************/
    protected void zoomOut ()
    {
        // Mirror of zoomIn. Example: scale 0.15 gives about 0.05, so Zoom Out is disabled and the
        // scale becomes 0.10.
        double newZoom = scaleToFit ? getFitScale () - ZOOM_INCREMENT : getScale () - ZOOM_INCREMENT;
        m_actZoomout.setEnabled (newZoom > ZOOM_MIN_RATIO);
        m_actZoomin.setEnabled (true);
        if (newZoom < ZOOM_MIN_RATIO)
        {
            newZoom = ZOOM_MIN_RATIO;
        }
        setScale (newZoom);
        setZoomRatio (newZoom);
        setScaleToFit (false);
    }

    /****************************************************************************
     * zoom
     *
     * @param ratio
     ***************************************************************************/
    void zoom (double ratio)
    {
        // The bounds count as out of range: exactly 0.10 disables Zoom Out and exactly 5.0
        // disables Zoom In. Example: 7.0 is clamped to 5.0 and 1.5 leaves both buttons enabled.
        double thisratio = ratio;
        if (thisratio <= ZOOM_MIN_RATIO)
        {
            thisratio = ZOOM_MIN_RATIO;
            m_actZoomout.setEnabled (false);
            m_actZoomin.setEnabled (true);
        }
        else if (thisratio >= ZOOM_MAX_RATIO)
        {
            thisratio = ZOOM_MAX_RATIO;
            m_actZoomout.setEnabled (true);
            m_actZoomin.setEnabled (false);
        }
        else
        {
            m_actZoomout.setEnabled (true);
            m_actZoomin.setEnabled (true);
        }
        // Fit mode is turned off before the scale is set, so zoomToFit ends with an explicit scale
        // equal to the clamped fit scale.
        setScaleToFit (false);
        setScale (thisratio);
        setZoomRatio (thisratio);

    }

    /****************************************************************************
     * zoomToFit
     *
     ***************************************************************************/
    void zoomToFit ()
    {
        // Goes through zoom, so the fit scale is clamped to 0.10..5.0 and the zoom buttons are
        // updated.
        double fitRatio = getFitScale ();
        zoom (fitRatio);
    }

    public double getZoomRatio ()
    {
        return m_dZoomRatio;
    }

    public void setZoomRatio (double ratio)
    {
        m_dZoomRatio = ratio;
    }

    public double showCustomZoomDialog ()
    {
        // The dialog opens with the current ratio.
        PFDZoomDialog customZoomDialog = new PFDZoomDialog (getZoomRatio ());
        customZoomDialog.show ();
        if (customZoomDialog.getReturnValue () == WAStandardDialog.CANCEL)
            return CANCEL_ZOOM;
        // Empty text counts as a cancel and returns CANCEL_ZOOM.
        String enteredText = customZoomDialog.getCustomZoomText ();
        // If enter is pressed without any text, ignore.
        if (enteredText.length () == 0)
            return CANCEL_ZOOM;
        // Strip out % sign
        if (enteredText.endsWith (PERCENT_SIGN))
            enteredText = enteredText.substring (0, enteredText.length () - 1);
        double retVal;
        try
        {
            // Input is read as a percentage with an optional trailing percent sign: 150 or 150%
            // gives 1.5, and the result is later rounded to two decimals, so 33.333 becomes 0.33.
            retVal = Float.parseFloat (enteredText) / 100.0;
        }
        catch (NumberFormatException e)
        {
            // Let the user try to enter a valid value again
            JOptionPane.showMessageDialog (m_workspace,
                                           bundle.getString ("pfd.zoom.custom.error.txt"),
                                           bundle.getString ("pfd.zoom.custom.error.title"),
                                           JOptionPane.ERROR_MESSAGE);
            // Invalid text shows an error and reopens the dialog through a recursive call, so the
            // method returns only a ratio in range or CANCEL_ZOOM.
            return showCustomZoomDialog ();
        }
        catch (NullPointerException e)
        {
            // This is caught in case the user selects cancel
            return CANCEL_ZOOM;
        }
        // Example: 600 gives 6.0 and is rejected; 10 gives 0.1 and is accepted.
        if (retVal < ZOOM_MIN_RATIO || retVal > ZOOM_MAX_RATIO)
        {
            // Let the user try to enter a valid value again
            JOptionPane.showMessageDialog (m_workspace,
                                           bundle.getString ("pfd.zoom.custom.error.txt"),
                                           bundle.getString ("pfd.zoom.custom.error.title"),
                                           JOptionPane.ERROR_MESSAGE);
            return showCustomZoomDialog ();
        }
        // Round to two decimals
        return Math.round (retVal * 100.0) / 100.0;
    }

    public boolean isCMReadOnlyJob ()
    {
        // Starts as read-write on each call; only when change management is on is the job compared
        // with the project repository. Characters 9 to 16 of the project repository FQID are
        // searched for in the job's FQID, and a job FQID without them is read-only.
        m_iCMReadOnlyState = ISREADWRITE;
        if (Workspace.getWorkspace ().getChangeManagementState () == Workspace.CHANGEMANAGEMENT_ON)
        {
            String projectRepid = Workspace.getWorkspace ().getProjectRepository ().getFQID ().substring (9, 17);
            if (m_activeJob.getFQID ().indexOf (projectRepid) == -1)
                m_iCMReadOnlyState = ISREADONLY;
            else
                m_iCMReadOnlyState = ISREADWRITE;
        }

        if (m_iCMReadOnlyState == ISREADONLY)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public boolean isJobPropertiesReadOnlyJob () throws MdException
    {
        // Reset on each call. Any job property named EDITABLE, ignoring case, whose default value
        // is exactly 0 makes the job read-only, and later properties cannot undo it.
        m_iJobPropertiesReadOnlyState = ISREADWRITE;
        if (((Job) m_activeJob).getProperties (false).size () > 0)
        {
            AssociationList properties = ((Job) m_activeJob).getProperties (false);
            for (int i = 0; i < properties.size (); i++)
            {
                Property property = (Property) properties.elementAt (i);
                if (property.getName ().equalsIgnoreCase ("EDITABLE"))
                {
                    if (property.getDefaultValue ().equals ("0"))
                    {
                        m_iJobPropertiesReadOnlyState = ISREADONLY;
                    }
                }
            }
        }

        if (m_iJobPropertiesReadOnlyState == ISREADONLY)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    protected static class cAddOutputTemplateAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cAddOutputTemplateAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.AddOutputTemplate");
            pfdPanel = panel;
            setMenuSupportId ("addoutput");
        }

        public void actionPerformed (ActionEvent e)
        {
            // Works on the first selected primitive; updateActions enables this action for a
            // single node only when the node reports fCanAddOutputTemplate. Non-node selections
            // return unchanged.
            WAPFDPrimitiveInterface primitive = (WAPFDPrimitiveInterface) pfdPanel.getSelectedPrimitives ()[0];
            if ( !(primitive instanceof WAPFDNode))
            {
                return;
            }
            WAPFDNode root = (WAPFDNode) primitive;

            // The node model is cast to a transform node model, so the selected node must belong
            // to a transform.
            WAPFDTransformNodeModel transform = (WAPFDTransformNodeModel) root.getWAPFDNodeModel ();

            try
            {
                TransformationStep step = (TransformationStep) root.getMetadataObject ();
                // 1 = output template
                if (transform.fCanAddTemplate (step, 1))
                {
                    // Kind 1 adds an output template and 0 an input one; after adding, the panel
                    // is marked changed, code regeneration is requested and the diagram is relaid.
                    transform.addTemplate (step, 1);

                    pfdPanel.m_parentPanel.setDataChanged (true);
                    pfdPanel.m_tabEditor.setGenerateCode (true);

                    pfdPanel.updateView ();
                }
            }
            catch (MdException exc)
            {
                MessageUtil.displayMetadataExceptionMessage (exc, "Reading");
            }
        }
    }

    protected static class cAddInputTemplateAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cAddInputTemplateAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.AddInputTemplate");
            pfdPanel = panel;
            setMenuSupportId ("addinput");
        }

        public void actionPerformed (ActionEvent e)
        {
            // Same flow as the output template action, with kind 0.
            WAPFDPrimitiveInterface primitive = (WAPFDPrimitiveInterface) pfdPanel.getSelectedPrimitives ()[0];
            if ( !(primitive instanceof WAPFDNode))
            {
                return;
            }
            WAPFDNode root = (WAPFDNode) primitive;

            WAPFDTransformNodeModel transform = (WAPFDTransformNodeModel) root.getWAPFDNodeModel ();

            try
            {
                TransformationStep step = (TransformationStep) root.getMetadataObject ();
                // 0 = input template
                if (transform.fCanAddTemplate (step, 0))
                {
                    // The template is added only when fCanAddTemplate allows it; otherwise nothing
                    // changes and nothing is marked.
                    transform.addTemplate (step, 0);
                    pfdPanel.m_parentPanel.setDataChanged (true);
                    pfdPanel.m_tabEditor.setGenerateCode (true);

                    pfdPanel.updateView ();
                }
            }
            catch (MdException exc)
            {
                MessageUtil.displayMetadataExceptionMessage (exc, "Reading");
            }
        }
    }

    protected static class cAutomapAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cAutomapAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.Automap");
            pfdPanel = panel;
            setMenuSupportId ("automap");
        }

        public void actionPerformed (ActionEvent e)
        {
            // Toggles automap on the selected transform node. m_cbAutomapMenuItem is created only
            // by showNodePopupMenu, so it is still null when the menu bar item is used before any
            // node menu was shown.
            WAPFDTransformNode primitive = (WAPFDTransformNode) pfdPanel.getSelectedPrimitives ()[0];
            try
            {
                // The new state is the inverse of the node's current one; the action, the popup
                // check box when it exists, and the menu bar item are all set to it before actions
                // are refreshed.
                boolean enabled = primitive.isAutomapEnabled ();
                primitive.setAutomapEnabled (!enabled);
                pfdPanel.m_actAutomap.setSelectedItemsState (!enabled);
                if (pfdPanel.m_cbAutomapMenuItem != null)
                    pfdPanel.m_cbAutomapMenuItem.setState (!enabled);
                Workspace.getWorkspace ().getMenuObject ().getMenuBar ().setSelectedItemsState ("automap", !enabled);
                pfdPanel.updateActions (true);
            }
            catch (MdException exc)
            {
                MessageUtil.displayMetadataExceptionMessage (exc, "Reading");
            }
            catch (PFDException exc)
            {
                displayPFDErrorMessage (exc.getMessage ());
            }
        }
    }

    protected static class cPropogateAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cPropogateAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.Propogate",
                   true);
            pfdPanel = panel;
            // Registered under the propogate menu id and hidable, so its menu items follow
            // activation of the panel.
            setMenuSupportId ("propogate");
            setHidable (true);
        }

        public void actionPerformed (ActionEvent e)
        {
            // Only propogate when no child frames are open
            if (pfdPanel.m_mgrChildFrames.m_alChildFrames.size () != 0)
                return;

            // Proceeds only when the message returns Yes. The panel is marked changed before the
            // mappings run.
            if (MessageUtil.displayMessage (bundle.getString ("PFDPropogateMessage.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            {
                // setDataChanged also asks the editor tab to regenerate code before the mappings
                // run.
                pfdPanel.setDataChanged (true);
                pfdPanel.mapAllOutputs ();
                MessageUtil.displayMessage (bundle.getString ("PFDPropogateMessage.Complete.txt"), JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    protected static class cGenerateAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cGenerateAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.Generate",
                   true);
            pfdPanel = panel;
            setMenuSupportId ("generate");
            setHidable (true);
        }

        public void actionPerformed (ActionEvent e)
        {

            // The editor tab is told a generation is requested and that it comes from this action
            // before generateCode runs; its own changed flag is then cleared and the editor tab is
            // shown, which requires the owning view to be a WAPFDEditorOMAView.
            pfdPanel.m_tabEditor.setGenerateCode (true);
            pfdPanel.m_tabEditor.setFromGenerateAction (true);
            pfdPanel.m_tabEditor.generateCode (false,false);
            pfdPanel.m_tabEditor.setDataChanged (false);
            ( (WAPFDEditorOMAView) pfdPanel.m_view).showEditorTab ();
        }
    }


    protected static class cViewJobAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cViewJobAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.ViewJob");
            pfdPanel = panel;
            setMenuSupportId ("viewjob");
        }

        public void actionPerformed (ActionEvent e)
        {
            // Expects the first selected primitive to be a table node; updateActions keeps this
            // action disabled in every branch.
            WAPFDTableNode wapfdnode = (WAPFDTableNode) pfdPanel.getSelectedPrimitives ()[0];
            wapfdnode.viewJob ();
        }
    }

    protected static class cLayoutDownAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cLayoutDownAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.LayoutDown");
            pfdPanel = panel;
            setMenuSupportId ("layoutdown");
        }

        public void actionPerformed (ActionEvent e)
        {
            // setLayoutDirection relays every open panel; only this panel's action ticks its menu
            // items.
            PFDPanel.setLayoutDirection (PFDPanel.LAYOUT_DIRECTION_DOWN_CODE);
            pfdPanel.m_actLayoutDown.setSelectedItemsState (true);
        }
    }

    protected static class cLayoutUpAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cLayoutUpAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.LayoutUp");
            pfdPanel = panel;
            setMenuSupportId ("layoutup");
        }

        public void actionPerformed (ActionEvent e)
        {
            // Same as the down action, with code 3.
            PFDPanel.setLayoutDirection (PFDPanel.LAYOUT_DIRECTION_UP_CODE);
            pfdPanel.m_actLayoutUp.setSelectedItemsState (true);
        }
    }

    protected static class cLayoutRightAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cLayoutRightAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.LayoutRight");
            pfdPanel = panel;
            setMenuSupportId ("layoutright");
        }

        public void actionPerformed (ActionEvent e)
        {
            // Same as the down action, with code 0.
            PFDPanel.setLayoutDirection (PFDPanel.LAYOUT_DIRECTION_RIGHT_CODE);
            pfdPanel.m_actLayoutRight.setSelectedItemsState (true);
        }
    }

    protected static class cLayoutLeftAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cLayoutLeftAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.LayoutLeft");
            pfdPanel = panel;
            setMenuSupportId ("layoutleft");
        }

        public void actionPerformed (ActionEvent e)
        {
            // Same as the down action, with code 2.
            PFDPanel.setLayoutDirection (PFDPanel.LAYOUT_DIRECTION_LEFT_CODE);
            pfdPanel.m_actLayoutLeft.setSelectedItemsState (true);
        }
    }

    protected static class cZoom200Action extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cZoom200Action (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.Zoom200");
            pfdPanel = panel;
            setMenuSupportId ("zoom200");
        }

        public void actionPerformed (ActionEvent e)
        {
            // zoom clamps, updates the buttons and records the ratio; the field is then set to the
            // same 2.0.
            pfdPanel.zoom (2.0);
            pfdPanel.m_dZoomRatio = 2.0;
        }
    }

    protected static class cZoom100Action extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cZoom100Action (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.Zoom100");
            pfdPanel = panel;
            setMenuSupportId ("zoom100");
        }

        public void actionPerformed (ActionEvent e)
        {
            // 1.0 lies inside the bounds, so both zoom buttons end enabled.
            pfdPanel.zoom (1.00);
            pfdPanel.m_dZoomRatio = 1.0;
        }
    }

    protected static class cZoom75Action extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cZoom75Action (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.Zoom75");
            pfdPanel = panel;
            setMenuSupportId ("zoom75");
        }

        public void actionPerformed (ActionEvent e)
        {
            pfdPanel.zoom (.75);
            pfdPanel.m_dZoomRatio = 0.75;
        }
    }

    protected static class cZoom50Action extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cZoom50Action (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.Zoom50");
            pfdPanel = panel;
            setMenuSupportId ("zoom50");
        }

        public void actionPerformed (ActionEvent e)
        {
            pfdPanel.zoom (0.50);
            pfdPanel.m_dZoomRatio = 0.5;
        }
    }

    protected static class cZoom25Action extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cZoom25Action (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.Zoom25");
            pfdPanel = panel;
            setMenuSupportId ("zoom25");
        }

        public void actionPerformed (ActionEvent e)
        {
            pfdPanel.zoom (.25);
            pfdPanel.m_dZoomRatio = 0.25;
        }
    }

    protected static class cZoomToFitAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cZoomToFitAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.ZoomToFit");
            pfdPanel = panel;
            setMenuSupportId ("zoomtofit");
        }

        public void actionPerformed (ActionEvent e)
        {
            pfdPanel.zoomToFit ();
            // Records the view's fit scale as the current ratio.
            pfdPanel.m_dZoomRatio = pfdPanel.getFitScale ();
        }
    }

    protected static class cZoomCustomAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cZoomCustomAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.ZoomCustom");
            pfdPanel = panel;
            setMenuSupportId ("zoomcustom");
        }

        public void actionPerformed (ActionEvent e)
        {
            double customZoom = pfdPanel.showCustomZoomDialog ();
            // CANCEL_ZOOM is below every accepted ratio, so an exact comparison separates a cancel
            // from real input.
            if (customZoom != CANCEL_ZOOM)
            {
                pfdPanel.zoom (customZoom);
                pfdPanel.m_dZoomRatio = customZoom;
            }
        }
    }

    protected static class cZoominAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cZoominAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.ZoomIn",
                   true);
            pfdPanel = panel;
            setMenuSupportId ("zoomin");
            setHidable (true);
        }

        /****************************************************************************
         * actionPerformed
         *
         * This actionPerformed method is the handler for a Zoom-In icon/menu
         * action.
         ***************************************************************************/
        public void actionPerformed (ActionEvent e)
        {
            pfdPanel.zoomIn ();
            // zoomIn has clamped the scale, so the recorded ratio is the scale now in effect.
            pfdPanel.m_dZoomRatio = pfdPanel.getScale ();
        }
    }

    protected static class cZoomoutAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cZoomoutAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.ZoomOut",
                   true);
            pfdPanel = panel;
            setMenuSupportId ("zoomout");
            setHidable (true);
        }

        /****************************************************************************
         * actionPerformed
         *
         * This actionPerformed method is the handler for a Zoom-Out icon/menu
         * action.
         ***************************************************************************/
        public void actionPerformed (ActionEvent e)
        {
            pfdPanel.zoomOut ();
            // Records the clamped scale left by zoomOut.
            pfdPanel.m_dZoomRatio = pfdPanel.getScale ();
        }
    }

    protected static class cMakeOutputAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cMakeOutputAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.MakeOutput");
            pfdPanel = panel;
            setMenuSupportId ("makeoutput");
        }

        public void actionPerformed (ActionEvent e)
        {
            // Enabled only when the single selected node reports fCanMakeOutput; the cast expects
            // a table node.
            WAPFDTableNode primitive = (WAPFDTableNode) pfdPanel.getSelectedPrimitives ()[0];
            try
            {
                // After the node becomes an output, the panel is marked changed, code regeneration
                // is requested, the diagram relaid and actions refreshed.
                primitive.makeOutput ();
                pfdPanel.m_parentPanel.setDataChanged (true);
                pfdPanel.m_tabEditor.setGenerateCode (true);
                pfdPanel.updateView ();
                pfdPanel.updateActions (true);
            }
            catch (MdException exc)
            {
                MessageUtil.displayMetadataExceptionMessage (exc, "Reading");
            }
            catch (PFDException exc)
            {
                displayPFDErrorMessage (exc.getMessage ());
            }
        }
    }


    protected static class cUseSavedSourceAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cUseSavedSourceAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.UseSavedSource");
            pfdPanel = panel;
            setMenuSupportId ("usesavedsource");
        }

        public void actionPerformed (ActionEvent e)
        {
        }
    }

    protected static class cPropertiesAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cPropertiesAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.Properties",
                   true);
            pfdPanel = panel;
            setMenuSupportId ("properties");
        }

        public void actionPerformed (ActionEvent e)
        {
            // The same handler runs for a double click, so menu and mouse open identical views.
            pfdPanel.handlePropertiesAction ();
        }
    }

    protected static class cDeleteAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cDeleteAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.Delete",
                   true);
            pfdPanel = panel;
            setMenuSupportId ("delete");
        }

        public void actionPerformed (ActionEvent e)
        {
            // The selection is copied into a list so pfdDeleteObjects can show one confirmation
            // for all items; the Delete key reaches here through the binding made in initialize.
            PFDPrimitive[] primitives = pfdPanel.getSelectedPrimitives ();
            ArrayList list = new ArrayList ();
            for (int i = 0; i < primitives.length; i++)
            {
                list.add (primitives[i]);
            }
            try
            {
                pfdPanel.pfdDeleteObjects (list, true);
            }
            catch (MdException exc)
            {
                MessageUtil.displayMetadataExceptionMessage (exc, "Reading");
            }
            catch (PFDException exc)
            {
                displayPFDErrorMessage (exc.getMessage ());
            }
        }
    }

    protected static class cSaveAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cSaveAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.Save",
                   true);
            pfdPanel = panel;
            setMenuSupportId ("save");
        }

        public void actionPerformed (ActionEvent e)
        {
            // The parent panel's changed flag is cleared only when writeMetadata wrote the changes.
            if (pfdPanel.writeMetadata ())
                pfdPanel.m_parentPanel.setDataChanged (false);
        }
    }

    protected static class cViewStepCodeAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cViewStepCodeAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.ViewStepCode");
            pfdPanel = panel;
            setMenuSupportId ("viewstepcode");
        }

        public void actionPerformed (ActionEvent e)
        {
            try
            {
                // Opens the selected step's code in a new splittable property frame; the metadata
                // is cast to TransformationStep. A NullPointerException on the way shows the no
                // step selected error instead.
                CMetadata stepMetadata = ((WAPFDNode)pfdPanel.getSelectedPrimitives ()[0]).getMetadataObject ();
                WsViewFactory.attachViewToFrame (null, new PFDStepEditorOMAView((TransformationStep)stepMetadata), new WASplittablePropertyFrame());
            } catch (NullPointerException npe)
            {
                JOptionPane.showMessageDialog (pfdPanel.m_workspace, 
                                               bundle.getString ("pfd.nostepselected.error"),
                                               bundle.getString ("pfd.nostepselected.title"),
                                               JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Shows the code editor tab of the owning view, which must be a WAPFDEditorOMAView.
     */
    protected static class cViewCodeAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cViewCodeAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.ViewCode");
            pfdPanel = panel;
            setMenuSupportId ("viewcode");
        }

        public void actionPerformed (ActionEvent e)
        {
            ( (WAPFDEditorOMAView) pfdPanel.m_view).showEditorTab ();
        }
    }

    protected static class cOverviewAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cOverviewAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.Overview",
                   true);
            pfdPanel = panel;
            setMenuSupportId ("overviewwindowmenu");
            // Not hidable and enabled from the start, so its menu items stay visible when panels
            // switch.
            setHidable (false);
            setEnabled (true);
        }

        public void setActive (boolean active)
        {
            // Work is done only on an actual change of state, so repeated calls never add the
            // listener twice.
            if (m_bActive != active)
            {
                m_bActive = active;

                String id = getMenuSupportId ();
                if (id != null)
                {
                    WorkspaceMenuSupport support = WorkspaceMenuSupport.getWorkspaceMenuSupport ();

                    if (active)
                    {
                        support.addActionListener (id, this);
                    }
                    else
                    {
                        support.removeActionListener (id, this);
                    }
                    // Hidable actions show or hide their items along with activation; for this
                    // action the flag was set false.
                    if (m_bHidable)
                    {
                        support.setItemsVisible (id, active);
                    }
                }
            }
        }

        public void actionPerformed (ActionEvent e)
        {
        }
    }

    protected static class cPrinttogifAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cPrinttogifAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.Printtogif");
            pfdPanel = panel;
            setMenuSupportId ("printtogif");
        }

        public void actionPerformed (ActionEvent e)
        {
        }
    }

    protected static class cPrintAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cPrintAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.Print",
                   true);
            pfdPanel = panel;
            setMenuSupportId ("print");
        }

        public void actionPerformed (ActionEvent e)
        {
            // Print mode 0 is set before any dialog; the page format chosen in the page dialog is
            // stored on the panel and reused for the next print.
            pfdPanel.setPrintMode (0);
            PrinterJob job = PrinterJob.getPrinterJob ();
            PageFormat pf = pfdPanel.getPageFormat ();
            pf = job.pageDialog (pf);
            pfdPanel.setPageFormat (pf);
            // set the object to print
            job.setPrintable (pfdPanel, pf);
            // Printing runs only if the print dialog is accepted; errors are logged, and the panel
            // is repainted either way.
            if (job.printDialog ())
            {
                try
                {
                    job.print ();
                }
                catch (Exception exc)
                {
                    Util.printStackTrace (exc);
                }
            }
            pfdPanel.repaint ();
        }
    }

    protected static class cKillAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cKillAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.Kill",
                   true);
            pfdPanel = panel;
            setMenuSupportId ("killjob");
            setHidable (true);
        }

        public void actionPerformed (ActionEvent e)
        {
            // A No answer to the confirmation returns without calling the editor tab.
            if (MessageUtil.displayMessage (bundle.getString ("PFDCodegenEditorPropertyTab.ConfirmKillMessage.txt"),
                                            bundle.getString ("PFDCodegenEditorPropertyTab.ConfirmKillTitle.txt"),
                                            JOptionPane.INFORMATION_MESSAGE,
                                            JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
            {
                return;
            }

            // Killing is delegated to the editor tab.
            pfdPanel.m_tabEditor.killAppServer ();

        }


    }

    protected static class cTerminateAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cTerminateAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.Terminate",
                   true);
            pfdPanel = panel;
            setMenuSupportId ("terminatejob");
            setHidable (true);
        }

        public void actionPerformed (ActionEvent e)
        {
            // A No answer to the confirmation returns without calling the editor tab.
            if (MessageUtil.displayMessage (bundle.getString ("PFDCodegenEditorPropertyTab.ConfirmCancelMessage.txt"),
                                            bundle.getString ("PFDCodegenEditorPropertyTab.ConfirmCancelTitle.txt"),
                                            JOptionPane.INFORMATION_MESSAGE,
                                            JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
            {
                return;
            }

            // Terminating is delegated to the editor tab.
            pfdPanel.m_tabEditor.terminateRunningCode ();

        }

    }


    protected static class cSubmitAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cSubmitAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.Submit",
                   true);
            pfdPanel = panel;
            setMenuSupportId ("submit");
            setHidable (true);
        }

        public void actionPerformed (ActionEvent e)
        {
            // Submitting is delegated to the editor tab, which holds the generated code.
            pfdPanel.m_tabEditor.submitCode ();
        }
    }

    protected static class cPopupMenuAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        protected cPopupMenuAction (PFDPanel panel)
        {
            // Built without bundle text or menu id; it is reached through the Shift+F10 key
            // binding made in initialize.
            pfdPanel = panel;
        }

        /****************************************************************************
         * actionPerformed
         *
         * @param e
         *
         * Shows the popup menu at the last selected primitive, or at the origin
         * when nothing is selected.
         ***************************************************************************/
        public void actionPerformed (ActionEvent e)
        {
            int x = 0;
            int y = 0;

            // With a selection the menu opens at the last selected primitive's position; otherwise
            // at 0,0.
            if (pfdPanel.getSelectionList ().getNumPrimitives () != 0)
            {
                x = pfdPanel.getSelectionList ().getLastPrimitive ().getX ();
                y = pfdPanel.getSelectionList ().getLastPrimitive ().getY ();
            }

            // The last constructor argument marks the synthetic event as a popup trigger, which
            // handlePopupEvent requires before it shows a menu.
            MouseEvent event = new MouseEvent ((Component) e.getSource (), e.getID (), e.getWhen (), 0, x, y, 0, true);
            try
            {
                pfdPanel.handlePopupEvent (event);
            }
            catch (MdException exc)
            {
                MessageUtil.displayMetadataExceptionMessage (exc, "Accessing");
            }
        }
    }

    protected static class cPFDMenuAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cPFDMenuAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.Menu");
            pfdPanel = panel;
            setMenuSupportId ("pfdmenu");
            setHidable (true);
        }

        public void actionPerformed (ActionEvent e)
        {

        }
    }

    /**
     * Shows the reverse impact view for the first selected primitive by passing false;
     * cImpactAnalysisAction passes true.
     */
    protected static class cReverseImpactAnalysisAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cReverseImpactAnalysisAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.ReverseImpactAnalysis");
            pfdPanel = panel;
            setMenuSupportId ("reverseimpactanalysis");
            setHidable (true);
        }

        public void actionPerformed (ActionEvent e)
        {
            ( (WAPFDPrimitiveInterface) pfdPanel.getSelectedPrimitives ()[0]).showImpactAnalysis (false);
        }
    }

    protected static class cImpactAnalysisAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cImpactAnalysisAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.ImpactAnalysis");
            pfdPanel = panel;
            setMenuSupportId ("impactanalysis");
            setHidable (true);
        }

        public void actionPerformed (ActionEvent e)
        {
            ( (WAPFDPrimitiveInterface) pfdPanel.getSelectedPrimitives ()[0]).showImpactAnalysis (true);
        }
    }

    protected static class cViewTableStatisticsAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cViewTableStatisticsAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.ViewStatistics");
            pfdPanel = panel;
            setMenuSupportId ("viewtablestatistics");
            setHidable (true);
        }

        public void actionPerformed (ActionEvent e)
        {
            // Opens the table statistics view for the selected node's metadata; updateActions
            // enables it only for PhysicalTable nodes.
            WsViewFactory.showView ( ((WAPFDNode) pfdPanel.getSelectedPrimitives ()[0]).getMetadataObject (), com.ralnoro.wadmin.visuals.TableStatisticsView.class);
        }
    }

    /**
     * Asks the first selected primitive to show its file; enabled through the node's fCanViewFile.
     */
    protected static class cViewFileAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cViewFileAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.ViewFile");
            pfdPanel = panel;
            setMenuSupportId ("viewfile");
            setHidable (true);
        }

        public void actionPerformed (ActionEvent e)
        {
            ( (WAPFDPrimitiveInterface) pfdPanel.getSelectedPrimitives ()[0]).viewFile ();
        }
    }


    /**
     * Asks the first selected primitive to show its data; enabled through the node's fCanViewData.
     */
    protected static class cViewDataAction extends WsAbstractAction
    {
        private final PFDPanel pfdPanel;

        public cViewDataAction (PFDPanel panel)
        {
            super (bundle,
                   "PFDPanel.ViewData");
            pfdPanel = panel;
            setMenuSupportId ("viewdata");
            setHidable (true);
        }

        public void actionPerformed (ActionEvent e)
        {
            ( (WAPFDPrimitiveInterface) pfdPanel.getSelectedPrimitives ()[0]).viewData ();
        }

    }

    /**
     * Keeps the open property frames and drops each one when it closes, through the listener it
     * attaches to every frame.
     */
    protected static class cChildFramesManager
    {
        protected ArrayList m_alChildFrames;

        protected InternalFrameListener m_lsnrChildFrame;
        private final PFDPanel pfdPanel;

        /************************************************************************
         * cChildFramesManager
         ***********************************************************************/
        public cChildFramesManager (PFDPanel panel)
        {
            super ();
            pfdPanel = panel;
            m_alChildFrames = new ArrayList ();
            m_lsnrChildFrame = createChildFrameListener ();
        }

        /************************************************************************
         * createChildFrameListener
         *
         * @return child frame listener
         ***********************************************************************/
        protected InternalFrameListener createChildFrameListener ()
        {
            return new cChildFrameListener (this);
        }

        /************************************************************************
         * add
         *
         * add frame to list if necessary
         *
         * @param frame
         ***********************************************************************/
        public void add (JInternalFrame frame)
        {
            // Frames already in the list are ignored, so a frame gets one listener and one entry.
            if (m_alChildFrames.indexOf (frame) == -1)
            {
                frame.addInternalFrameListener (m_lsnrChildFrame);
                m_alChildFrames.add (frame);
            }
        }


        /************************************************************************
         * remove
         *
         * @param frame
         ***********************************************************************/
        public void remove (JInternalFrame frame)
        {
            // Called from the close listener; the null check covers frames that close after clear
            // has dropped the list.
            frame.removeInternalFrameListener (m_lsnrChildFrame);
            if (m_alChildFrames != null)
                m_alChildFrames.remove (frame);

            // When the last frame closes and nothing is selected, Propogate becomes available
            // again, matching the rule in updateActions.
            if (m_alChildFrames != null
                    && m_alChildFrames.size () == 0
                    && pfdPanel.getSelectionList ().getNumPrimitives()==0)
            {
                pfdPanel.m_actPropogate.setEnabled (true);
            }
        }

        /************************************************************************
         * clear
         *
         ***********************************************************************/
        public void clear ()
        {
            // After clear the list is null, so the panel must not add frames once cleanup has run.
            m_alChildFrames.clear ();
            m_alChildFrames = null;
        }

        /************************************************************************
         * closeAll
         *
         * @return false if some child did not agree to close
         ***********************************************************************/
        public boolean closeAll ()
        {
            // Always closes the frame at index 0; the close event removes it through
            // cChildFrameListener, so the loop moves on. Frames must be WAInternalFrame instances,
            // and a veto stops at once with false.
            while (m_alChildFrames.size () > 0)
            {
                try
                {
                    ((WAInternalFrame)m_alChildFrames.get (0)).setClosed (true);
                }
                catch (PropertyVetoException e)
                {
                    return false;
                }
            }
            return true;
        }

        protected static class cChildFrameListener extends InternalFrameAdapter
        {
            private final cChildFramesManager framesManager;

            protected cChildFrameListener (cChildFramesManager manager)
            {
                super ();
                framesManager = manager;
            }

            public void internalFrameClosed (InternalFrameEvent e)
            {
                // Forwards each closed frame to the manager so the list and Propogate stay in
                // step.
                framesManager.remove (e.getInternalFrame ());
            }
        }
    }

    /************************************************************************
     * cPFDViewListener
     *
     * Handles node moves onto other nodes.
     ***********************************************************************/
    protected class cPFDViewListener implements PFDViewListener
    {

        /************************************************************************
         * viewChanged
         *
         * @param event
         ***********************************************************************/
        public void viewChanged (PFDViewEvent event)
        {
            try
            {
                int eventType = event.getType ();

                // 2 = location event
                if (eventType == 2)
                {
                    // Read-only jobs ignore moves, so dropping a node changes no metadata.
                    if (isJobPropertiesReadOnlyJob () || isCMReadOnlyJob ())
                    {
                        return;
                    }

                    // Only a single selected node counts; no selection, several selections,
                    // templates and links all return.
                    if (getSelectedPrimitives ().length > 1)
                    {
                        return;
                    }

                    if (getSelectedPrimitives ().length == 0)
                    {
                        return;
                    }

                    PFDPrimitive primitive = getSelectedPrimitives ()[0];

                    if (primitive instanceof WAPFDTemplateNode)
                    {
                        return;
                    }

                    if (primitive instanceof WAPFDLink)
                    {
                        return;
                    }

                    WAPFDNode node = (WAPFDNode) primitive;
                    // The drop point is the centre of the moved node's icon box. Example: a box at
                    // x 100, y 40 of size 100 by 21 gives (100 + 50, 40 + 10) = (150, 50) in
                    // integer arithmetic.
                    Rectangle b = node.getIcon ().getBBox ();
                    Point newLoc = new Point (b.x + (b.width / 2), b.y + (b.height / 2));

                    PFDModel pfd = getModel ();
                    int i = 0;

                    PFDPrimitive prim = null;
                    PFDPrimitive dst = null;
                    // Search location and select node
                    while (i < pfd.getNumPrimitives ())
                    {
                        // Primitives are scanned in index order, and the first visible primitive
                        // other than the moved node that contains the point becomes the
                        // destination.
                        prim = pfd.getPrimitive (i);

                        if (prim == node
                                || !prim.isVisible ())
                        {
                            i++;
                            continue;
                        }

                        if (prim.contains (newLoc.x, newLoc.y))
                        {
                            dst = prim;
                            break;
                        }
                        i++;
                    }

                    // No destination, or a link under the point, leaves the move as a plain
                    // reposition.
                    if (!(dst instanceof WAPFDNodeInterface))
                    {
                        return;
                    }

                    // The node checks whether it may reconnect to the destination; a PFDException
                    // from here is shown in the status line.
                    node.checkReconnectLocation (dst);

                    TransformInterface trans = null;
                    if (node instanceof WAPFDTransformNode)
                    {
                        // check for location validity
                        trans = ((WAPFDTransformNodeModel) ((WAPFDTransformNode) node).getWAPFDNodeModel ()).getInterfaceClass ();
                        // For transform nodes the drop is checked against the destination with the
                        // node's transform interface before any change.
                        WAPFDTransformNode.isValidLocation ((MdObjectStore) m_activeJob.getObjectStore (), dst, trans);

                    }

                    ArrayList alNodes = new ArrayList ();
                    // handleLocation makes the connection in the job's store and collects nodes it
                    // creates; the panel is then marked changed, code regeneration requested and
                    // the view relaid.
                    node.handleLocation ((MdObjectStore) m_activeJob.getObjectStore (), dst, alNodes);
                    m_parentPanel.setDataChanged (true);
                    m_tabEditor.setGenerateCode (true);

                    updateView ();

                    // Add listeners hear only about moves that created nodes.
                    if (alNodes.size () > 0)
                    {
                        fireOnAddEvent (new ChangeEvent (alNodes));
                    }
                }

            }
            catch (PFDException e)
            {
                // PFD errors go to the status line, metadata errors to a dialog.
                displayPFDErrorMessage (e.getMessage ());
            }
            catch (MdException exc)
            {
                MessageUtil.displayMetadataExceptionMessage (exc, "Reading");
                Util.printStackTrace ();
            }
        }
    }

    /************************************************************************
     * cMdStoreIDChangeListener
     *
     * This is the listener to MdStoreIDChangeEvents.
     *
     ***********************************************************************/
    protected class cMdStoreIDChangeListener implements MdStoreIDChangeListener
    {

        /**
         * Added and removed objects need no handling here; deletes are handled through the delete
         * events.
         */
        public void MdObjectsAdded (MdEvent event, List added)
        {}
        
        public void MdObjectsRemoved (MdEvent event, List removed)
        {}
        
        /************************************************************************
         * MdObjectsModified
         *
         * Updates the job title and node labels of modified objects.
         *
         * @param event
         * @param modified IDs of the modified objects
         ***********************************************************************/
        public void MdObjectsModified (MdEvent event, List modified)
        {
            
            Util.printOutputln ("DEBUG NOTE: Robin some objects have been modified, update the nodes...");
            // Any modification marks the panel changed and requests regeneration, even when none
            // of the objects is on this diagram.
            m_parentPanel.setDataChanged (true);
            m_tabEditor.setGenerateCode (true);
            
            Iterator itr = modified.iterator ();
            while (itr.hasNext ())
              {
                if (m_activeJob == null)
                  return; // m_activeJob might have become null by the update

                // Each entry is an ID looked up in the job's store; IDs the store cannot resolve
                // are skipped.
                CMetadata cm = ( (MdObjectStore) m_activeJob.getObjectStore ()).getObject ( (String) itr.next (), true);

                if (cm == null)
                {
                    continue;
                }

                // A change to the job itself only refreshes the frame title.
                if ( (cm instanceof Job) && (cm.getFQID ().equals (m_activeJob.getFQID ())))
                {
                    m_view.updateFrameTitle ();
                    continue;
                }
                else
                {
                    // Objects without a node model, and template nodes, are skipped; otherwise the
                    // node label is brought in line with the object's name.
                    WAPFDNodeModel model = getNodeModel (cm.getFQID ());
                    if (model == null
                            || model.getViewNode () instanceof WAPFDTemplateNode)
                    {
                        continue;
                    }
                    WAPFDNode node = (WAPFDNode)model.getViewNode ();
                    if ((model != null) && (node.getLabel() != null) && (!node.getLabel().getText().equals(cm.getName())))
                    {
                        node.getLabel().setText(cm.getName());
                    }
                    
                    if (model instanceof WAPFDTransformNodeModel
                            && cm instanceof TransformationStep
                            && MacroPluginUtilities.isEntityTypeTransform ((TransformationStep)cm))
                    {
                        // Nothing to do for an entity type transform
                    }
                }
              }
            
        }

        /************************************************************************
         * MdStoreIDChange
         *
         * This is the event handler for the global IDs changed event.
         *
         * @param event
         * @param oldIDs
         * @param newIDs
         ***********************************************************************/
        public void MdStoreIDChange (MdEvent event, List oldIDs, List newIDs)
        {
            // oldIDs and newIDs are parallel lists: entry i of each belongs to the same object. A
            // model found under the old ID is told about the change and moved to the new key, so
            // later lookups by FQID still find it.
            for (int i = 0; i < oldIDs.size (); i++)
            {
                String oldID = (String) oldIDs.get (i);
                String newID = (String) newIDs.get (i);
                WAPFDNodeModel model = (WAPFDNodeModel) m_nodeModelLookup.get (oldID);
                if (model != null)
                {
                    model.updateIDs (oldID, newID);
                    m_nodeModelLookup.remove (oldID);
                    m_nodeModelLookup.put (newID, model);
                }
                
            }            
        }
    }

    /************************************************************************
     * cMouseListener
     *
     * Handles popup triggers and double clicks.
     ***********************************************************************/
    protected static class cMouseListener extends MouseAdapter
    {
        private final PFDPanel pfdPanel;

        protected cMouseListener (PFDPanel panel)
        {
            super ();
            pfdPanel = panel;
        }

        /************************************************************************
         * mousePressed
         *
         * This method requests focus and forwards popup triggers to the popup
         * handler.
         *
         * @param e
         ***********************************************************************/
        public void mousePressed (MouseEvent e)
        {

            // Must request focus or else the delete key wont have focus
            pfdPanel.requestFocusInWindow ();

            // Popup triggers are checked on both press and release because Swing platforms differ
            // in which of the two events carries the trigger.
            if (e.isPopupTrigger ())
            {
                try
                {
                    pfdPanel.handlePopupEvent (e);
                }
                catch (MdException exc)
                {
                    MessageUtil.displayMetadataExceptionMessage (exc, "Reading");
                }
            }

        }

        /************************************************************************
         * mouseReleased
         *
         * Opens the properties on double click, otherwise handles popups or
         * updates the actions.
         *
         * @param e
         ***********************************************************************/
        public void mouseReleased (MouseEvent e)
        {
            // A double click opens properties for the selection, or for the job when nothing is
            // selected, under a wait cursor, and skips the popup check.
            if (e.getClickCount () == 2)
            {
                pfdPanel.setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
                pfdPanel.handlePropertiesAction ();
                pfdPanel.setCursor (Cursor.getDefaultCursor ());
                return;
            }

            // A release that is a popup trigger shows the menu; handlePopupEvent refreshes the
            // actions itself.
            if (e.isPopupTrigger ())
            {
                try
                {
                    pfdPanel.handlePopupEvent (e);
                }
                catch (MdException exc)
                {
                    MessageUtil.displayMetadataExceptionMessage (exc, "Reading");
                }
            }
            else
            {
                // Selected may be changed without right button popup being up
                pfdPanel.updateActions (true);
            }
        }
    }

    /************************************************************************
     * cKeyListener
     ***********************************************************************/
    protected class cKeyListener implements KeyListener
    {

        /****************************************************************************
         * keyPressed
         *
         * @param e
         *
         * This method defines the behavior required by the KeyListener interface. <i>Currently
         * it does nothing.</i>
         ***************************************************************************/
        public void keyPressed (KeyEvent e)
        {

        }

        /****************************************************************************
         * keyReleased
         *
         * @param e
         *
         * This method defines the behavior required by the KeyListener interface.
         * <i>Currently it does nothing.</i>
         ***************************************************************************/
        public void keyReleased (KeyEvent e)
        {

        }

        /****************************************************************************
         * keyTyped
         *
         * @param e
         *
         * This method defines the behavior required by the KeyListener interface. <i>Currently
         * it does nothing.</i>
         ***************************************************************************/
        public void keyTyped (KeyEvent e)
        {

        }
    }

    /************************************************************************
     * cPFDChangeListener
     ***********************************************************************/
    protected class cPFDChangeListener extends PFDChangeListener
    {
        public cPFDChangeListener (MdObjectStore store,PFDPanel panel)
        {
            // Passes the store and panel to PFDChangeListener unchanged.
            super (store,panel);
        }
        public void vetoableChange (PropertyChangeEvent event) throws PropertyVetoException
        {
            // Only passes the event on, so vetoes come from PFDChangeListener.
            super.vetoableChange (event);
        }
    }
}
