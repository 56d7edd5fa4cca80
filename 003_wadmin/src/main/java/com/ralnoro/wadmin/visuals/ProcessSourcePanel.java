/*
 * Edits how a data transformation gets its code and where it runs: generated or user-written
 * source, the server context that executes it, an inactive flag, and the physical storage of a
 * target table. The constructors build the widgets with initialize and layoutWidgets, then hide
 * parts according to their flags. doDataExchange(false) loads the metadata into the controls. It
 * picks the object that carries the source code, reads that code once, and fills the host list.
 * doDataExchange(true) writes the controls back, so a load must come first: only the load sets
 * m_mdLowerLevel. The checkbox and radio listeners switch enablement through disablePanel and
 * enablePanel, which read the flags set by the constructor, the load and setEditable.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AbstractTransformation;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.Text;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * Allows user to set the transformation code and compute location associated
 * with a DI transformation.
 */
public class ProcessSourcePanel extends com.ralnoro.workspace.WAPropertyTab {
    /**
     * Source of every label, mnemonic, tooltip and the default-host entry text; it is static so
     * the nested dialog class can read it too.
     */
    private static WAdminResource bundle = new WAdminResource(
            ProcessSourcePanel.class);

    protected SourceCodePanel m_pnlSource;

    protected com.ralnoro.workspace.WAPanel m_pnlCodeGen;

    protected JRadioButton m_rbAutoGen;

    protected JRadioButton m_rbUserWritten;

    protected ButtonGroup m_grpCodeGen;

    protected TitledBorder m_titledBorder;

    protected JLabel m_lblHost;

    protected com.ralnoro.workspace.WAComboBox m_cmbHost;

    protected JButton m_btnDefine, m_btnDataLoc;

    protected JCheckBox m_cbInactivate;

    /**
     * m_mdUpperLevel is the node passed to the constructor. m_mdLowerLevel is the object whose
     * source code and user-defined flag are edited; the load sets it to the node itself, or to the
     * single transformation of a TransformationStep.
     */
    protected AbstractTransformation m_mdUpperLevel, m_mdLowerLevel;

    protected MdObjectStore m_mdStore;

    protected Text m_sourceCode;

    /**
     * Maps each server context name listed in m_cmbHost to its ServerContext; rebuilt by
     * populateHosts and read when saving and by getExecuteHostID.
     */
    protected HashMap m_hmServerContexts;

    /**
     * Set after the first deep metadata read so later loads skip that read.
     */
    protected boolean m_bgottenData = false;

    protected boolean m_bEditable = true;

    /**
     * True only after a load found target tables while data location is not hidden; enablePanel
     * and setEditable enable the data-location controls only under it.
     */
    protected boolean m_bDataLocation = false;

    protected boolean m_bAllowAutoGen;

    /**
     * False when the inactive checkbox is hidden; saving then leaves the active flags untouched,
     * and loading never checks the box.
     */
    protected boolean m_bInactivate = true;

    /**
     * When true, saving leaves the compute locations alone and loading does not query server
     * contexts.
     */
    protected boolean m_bHideExecutionHost = false;

    protected boolean m_bHideDataLocation = false;

    private WAComboBox m_cmbTargetTables;

    private JLabel m_lblTargetTables;

    /**
     * Chooses the layout of the data-location row in layoutWidgets: the target-table combo is
     * shown only when this is true.
     */
    private boolean m_bAllowMultipleDataLocSelection = false;

    public ProcessSourcePanel(AbstractTransformation node, boolean allowAutoGen) {
        this(node, allowAutoGen, false, false, false, false);
    }

    public ProcessSourcePanel(AbstractTransformation node, boolean allowAutoGen,
            boolean hideDataLocation) {
        this(node, allowAutoGen, hideDataLocation, false, false, false);
    }

    public ProcessSourcePanel(AbstractTransformation node, boolean allowAutoGen,
            boolean hideDataLocation, boolean hideInactive) {
        this(node, allowAutoGen, hideDataLocation, hideInactive, false, false);
    }

    public ProcessSourcePanel(AbstractTransformation node, boolean allowAutoGen,
            boolean hideDataLocation, boolean hideInactive, boolean hideExHost) {
        this(node, allowAutoGen, hideDataLocation, hideInactive, hideExHost, false);
    }

    /**
     * The multiple-selection flag must be set before initialize and layoutWidgets run, because
     * layoutWidgets reads it to choose a layout; the hide flags are applied afterwards to widgets
     * that are already laid out.
     */
    public ProcessSourcePanel(AbstractTransformation node, boolean allowAutoGen,
            boolean hideDataLocation, boolean hideInactive, boolean hideExHost,
            boolean bAllowMultipleTargetTables) {
        super();
        m_mdUpperLevel = node;
        m_bAllowAutoGen = allowAutoGen;
        // Hiding the data location wins over multiple selection, e.g. hideDataLocation=true with
        // bAllowMultipleTargetTables=true gives false and the single-button layout.
        m_bAllowMultipleDataLocSelection = hideDataLocation ? false
                : bAllowMultipleTargetTables;
        initialize();
        layoutWidgets();

        m_bHideDataLocation = hideDataLocation;
        if (hideDataLocation) {
            m_btnDataLoc.setEnabled(false);
            m_btnDataLoc.setVisible(false);
            m_bDataLocation = false;

            m_lblTargetTables.setVisible(false);
            m_lblTargetTables.setEnabled(false);
            m_cmbTargetTables.setEnabled(false);
            m_cmbTargetTables.setVisible(false);
        }
        // Besides hiding the widgets, the flag makes doDataExchange skip the compute-location save
        // and the host lookup on load.
        if (hideExHost) {
            m_lblHost.setVisible(false);
            m_cmbHost.setVisible(false);
            m_bHideExecutionHost = true;
        }
        // With m_bInactivate false, setEditable keeps the checkbox disabled and the load never
        // selects it.
        if (hideInactive) {
            m_cbInactivate.setVisible(false);
            m_bInactivate = false;
        }
    }

    /**
     * Creates and configures all GUI components.
     */
    protected void initialize() {
        m_rbAutoGen = new JRadioButton();
        m_rbUserWritten = new JRadioButton();
        m_grpCodeGen = new ButtonGroup();
        m_titledBorder = new TitledBorder(bundle
                .getString("TableProcessSourceTab.SourcePanelTitle"));
        m_pnlCodeGen = new com.ralnoro.workspace.WAPanel();
        m_pnlSource = new com.ralnoro.wadmin.visuals.SourceCodePanel();
        m_lblHost = new JLabel();
        m_cmbHost = new com.ralnoro.workspace.WAComboBox();
        m_btnDefine = new JButton();
        m_cbInactivate = new JCheckBox();
        m_btnDataLoc = new JButton();

        // The combo is created before its label because the label helper takes the combo to attach
        // itself and its tooltip to.
        m_cmbTargetTables = new WAComboBox(true);
        m_lblTargetTables = WsUIUtilities
                .createLabelAndToolTipForComponent(m_cmbTargetTables, bundle,
                        "TableProcessSourceTab.TargetTables");

        // The group makes the two radio buttons exclusive; each listener below reacts only when
        // its own button becomes the selected one.
        m_grpCodeGen.add(m_rbAutoGen);
        m_grpCodeGen.add(m_rbUserWritten);

        // Set text
        m_rbAutoGen.setText(bundle
                .getString("TableProcessSourceTab.AutoGenerate"));
        m_rbUserWritten.setText(bundle
                .getString("TableProcessSourceTab.UserWritten"));
        m_lblHost.setText(bundle.getString("TableProcessSourceTab.ExecutionHost"));
        m_btnDefine.setText(bundle
                .getString("ProcessSourcePanel.btnDefine.txt"));
        m_cbInactivate.setText(bundle
                .getString("ProcessSourcePanel.cbInactivate.txt"));
        m_btnDataLoc.setText(bundle
                .getString("ProcessSourcePanel.btnDataLoc.txt"));

        // Set mnemonics
        m_rbAutoGen.setMnemonic(bundle.getString(
                "TableProcessSourceTab.AutoGenerate.mnem").charAt(0));
        m_rbUserWritten.setMnemonic(bundle.getString(
                "TableProcessSourceTab.UserWritten.mnem").charAt(0));
        m_btnDefine.setMnemonic(bundle.getString(
                "ProcessSourcePanel.btnDefine.mnem").charAt(0));
        m_cbInactivate.setMnemonic(bundle.getString(
                "ProcessSourcePanel.cbInactivate.mnem").charAt(0));
        m_btnDataLoc.setMnemonic(bundle.getString(
                "ProcessSourcePanel.btnDataLoc.mnem").charAt(0));
        m_lblHost.setDisplayedMnemonic(bundle.getString(
                "TableProcessSourceTab.ExecutionHost.mnem").charAt(0));

        // Set tooltips
        m_rbAutoGen.setToolTipText(bundle
                .getString("TableProcessSourceTab.AutoGenerateToolTip"));
        m_rbUserWritten.setToolTipText(bundle
                .getString("TableProcessSourceTab.UserWrittenToolTip"));
        m_cmbHost.setToolTipText(bundle
                .getString("TableProcessSourceTab.ExecutionHostToolTip"));
        m_btnDefine.setToolTipText(bundle
                .getString("ProcessSourcePanel.btnDefine.ToolTip.txt"));
        m_cbInactivate.setToolTipText(bundle
                .getString("ProcessSourcePanel.cbInactivate.ToolTip.txt"));
        m_btnDataLoc.setToolTipText(bundle
                .getString("ProcessSourcePanel.btnDataLoc.ToolTip.txt"));
        m_lblHost.setLabelFor(m_cmbHost);

        // listen for data changes
        listenForDataChangesTo(m_rbAutoGen);
        listenForDataChangesTo(m_rbUserWritten);
        listenForDataChangesTo(m_pnlSource); // propagate data change events
        listenForDataChangesTo(m_cmbHost);
        listenForDataChangesTo(m_cbInactivate);
        listenForDataChangesTo(m_cmbTargetTables);

        // Add listeners
        m_rbAutoGen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (m_rbAutoGen.isSelected()) {
                    m_pnlSource.disableUserWritten();
                }
            }
        });

        m_rbUserWritten.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (m_rbUserWritten.isSelected()) {
                    m_pnlSource.enableUserWritten();
                }
            }
        });

        // Checking the box greys out the rest of the tab; unchecking restores only what the
        // editable state and the load flags allow, through enablePanel.
        m_cbInactivate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (m_cbInactivate.isSelected()) {
                    disablePanel();
                } else {
                    enablePanel();
                }
            }
        });

        // The dialog is modal, so show() returns only after it closes; the selected combo entry
        // then re-reads its display name from its table so the list shows the current name.
        m_btnDataLoc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                LoaderPhysicalStorageDialog dlgPhysicalStorage = new LoaderPhysicalStorageDialog(
                        ProcessSourcePanel.this);
                dlgPhysicalStorage.setModal(true);
                dlgPhysicalStorage.show();
                /*
                 * Refresh the combobox entry with the new table name
                 */
                ((cTableListObject) m_cmbTargetTables.getSelectedItem())
                        .refresh();
            }
        });

        // Disable the Define button
        m_btnDefine.setEnabled(false);
        // The data location button is enabled only once target tables are loaded
        m_btnDataLoc.setEnabled(false);
    }

    /**
     * Lays out all GUI components.
     */
    protected void layoutWidgets() {
        // Stacks the code-generation box, the host row and the inactive checkbox in rows 0 to 2 of
        // a GridBag; what fills the rows below depends on m_bAllowMultipleDataLocSelection.
        GridBagConstraints gridBagConstraints1;
        com.ralnoro.workspace.WAPanel pnlHost;
        GridBagConstraints gridBagConstraints2;
        com.ralnoro.workspace.WAPanel m_pnlInactivate;

        // Add components to the Source Code panel
        m_pnlCodeGen.setLayout(new java.awt.GridBagLayout());
        m_pnlCodeGen.setBorder(m_titledBorder);
        m_pnlCodeGen.add(m_rbAutoGen, new GridBagConstraints(0, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        m_pnlCodeGen.add(m_rbUserWritten, new GridBagConstraints(0, 1, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        // The source panel is indented 16 pixels on the left so it sits under the two radio
        // buttons it belongs to.
        m_pnlCodeGen.add(m_pnlSource, new GridBagConstraints(0, 2, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(5, 16, 5, 5), 0, 0));

        // Add components to the inactivate panel
        m_pnlInactivate = new com.ralnoro.workspace.WAPanel();
        m_pnlInactivate.setLayout(new java.awt.GridBagLayout());
        m_pnlInactivate.add(m_cbInactivate, new GridBagConstraints(0, 0, 1, 1,
                1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

        // Add components to the Host panel
        pnlHost = new com.ralnoro.workspace.WAPanel();
        pnlHost.setLayout(new java.awt.GridBagLayout());
        pnlHost.add(m_lblHost, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        0, 0, 5), 0, 0));
        pnlHost.add(m_cmbHost, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 5), 0, 0));

        // Add components to the bottom panel
        com.ralnoro.workspace.WAPanel pnlHW = new com.ralnoro.workspace.WAPanel();
        pnlHW.setLayout(new java.awt.GridBagLayout());
        pnlHW.add(pnlHost, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 0), 0, 0));

        // Lay out the panel
        setLayout(new java.awt.GridBagLayout());
        gridBagConstraints1 = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0);
        gridBagConstraints2 = new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0);
        add(m_pnlCodeGen, gridBagConstraints1);
        add(pnlHW, gridBagConstraints2);
        add(m_pnlInactivate, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0), 0, 0));

        // Multiple selection puts the label, the target-table combo (two columns wide) and the
        // data-location button on one row, which takes the spare height. Otherwise an empty filler
        // panel takes that height and the button alone sits at the bottom right, with the combo
        // and its label never added.
        if (m_bAllowMultipleDataLocSelection) {
            WAPanel pnl = new WAPanel();
            pnl.setLayout(new GridBagLayout());
            pnl.add(m_lblTargetTables,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
                            GridBagConstraints.NORTHWEST,
                            GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0,
                            0));

            pnl.add(m_cmbTargetTables, new GridBagConstraints(1, 0, 2, 1, 1.0,
                    1.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

            pnl
                    .add(m_btnDataLoc, new GridBagConstraints(3, 0, 1, 1, 0.0,
                            1.0, GridBagConstraints.NORTHWEST,
                            GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0,
                            0));
            add(pnl, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 0, 0, 0), 0, 0));
        } else {
            add(new com.ralnoro.workspace.WAPanel(), new GridBagConstraints(0, 3,
                    1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
            add(m_btnDataLoc, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
                    GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
                    new Insets(5, 0, 0, 5), 0, 0));
        }
    }

    /**
     * Validate the data from the panel, such as if user selected the
     * "user written" radiobutton, they much type in some text (only when
     * enabled).
     */
    public boolean validateData() {
        // validate the source code panel
        if ((m_mdUpperLevel != null)
                && (m_rbUserWritten.isSelected() && (!m_cbInactivate
                        .isSelected())) && (!m_pnlSource.validateData())) {
            return false;
        }
        return true;
    }

    /**
     * Load and save data to and from the panel.
     * 
     * @param bSaveData
     *            boolean value on the direction of the data exchange operation
     */
    public boolean doDataExchange(boolean bSaveData) throws MdException {

        // Both directions end by clearing the data-changed state and discarding undo edits, so the
        // state just loaded or saved becomes the baseline; metadata errors leave the method as
        // MdException.
        if (bSaveData) {
            if (m_mdUpperLevel != null) {
                // The active flag is written to both levels, so a step and its single
                // transformation agree; 0 means inactive and 1 active.
                if (m_bInactivate) {
                    // inactivate or not
                    if (m_cbInactivate.isSelected()) {
                        m_mdUpperLevel.setIsActive(0);
                        m_mdLowerLevel.setIsActive(0);
                    } else {
                        m_mdUpperLevel.setIsActive(1);
                        m_mdLowerLevel.setIsActive(1);
                    }
                }
                // save source code
                if (m_rbUserWritten.isSelected()) {
                    m_mdLowerLevel.setIsUserDefined(1);
                    m_pnlSource.doDataExchange(true);
                    AssociationList l = m_mdLowerLevel.getSourceCodes();
                    l.flushAll();
                    Text t = m_pnlSource.getTextObject();
                    if (t != null) {
                        l.add(t);
                    }
                    l.setState(16);
                } else {
                    m_mdLowerLevel.setIsUserDefined(0);
                }
                // set the compute location
                if (!m_bHideExecutionHost) {
                    // The compute locations are replaced: cleared, then the chosen context is
                    // added. If the default-host entry is selected, or the name has no context in
                    // the map, the list stays empty.
                    AssociationList l = m_mdUpperLevel.getComputeLocations();
                    l.flushAll();
                    String serverContextName = (String) m_cmbHost
                            .getSelectedItem();
                    if (serverContextName.compareTo(bundle
                            .getString("TableProcessSourceTab.ExecutionHost.DefaultHost.txt")) != 0) {
                        ServerContext sc = (ServerContext) m_hmServerContexts
                                .get(serverContextName);
                        if (sc != null)
                            l.add(m_hmServerContexts.get(m_cmbHost
                                    .getSelectedItem()));
                    }
                    l.setState(16);
                }
            }
        } else { // load data from model to GUI
            if (m_mdUpperLevel != null) {
                m_mdStore = (MdObjectStore) m_mdUpperLevel.getObjectStore();

                // The lower level defaults to the node itself and is replaced only for a
                // TransformationStep with exactly one transformation; a step with none or several
                // keeps the step.
                m_mdLowerLevel = m_mdUpperLevel;

                if (m_mdUpperLevel instanceof TransformationStep) {
                    AssociationList l = ((TransformationStep) m_mdUpperLevel)
                            .getTransformations();
                    if (l.size() == 1) {
                        m_mdLowerLevel = (ClassifierMap) l.get(0);
                        AssociationList cTargets = ((ClassifierMap) m_mdLowerLevel)
                                .getClassifierTargets();
                        // Target tables are listed only when at least one exists and data location
                        // is not hidden; the first one is selected, so the data-location button
                        // has an entry to open when it becomes enabled.
                        if ((!m_bHideDataLocation) && (!cTargets.isEmpty())) {
                            m_bDataLocation = true;
                            m_btnDataLoc.setEnabled(true);
                            m_cmbTargetTables.setEnabled(true);
                            m_lblTargetTables.setEnabled(true);
                            m_cmbTargetTables.removeAllItems();
                            for (int i = 0; i < cTargets.size(); i++) {
                                m_cmbTargetTables
                                        .addItem(new cTableListObject(
                                                (PhysicalTable) cTargets.get(i)));
                            }
                            m_cmbTargetTables.setSelectedIndex(0);
                        }
                    }
                }

                // read the source code and related objects only once
                if (!m_bgottenData) {
                    String templateXML = "<Templates><AbstractTransformation><SourceCode/></AbstractTransformation><SASCatalogEntry><AssociatedSASCatalogs/></SASCatalogEntry><SASCatalog><UsingPackages/></SASCatalog><File><Directories/></File></Templates>";
                    Vector v = new Vector();
                    v.add("SourceCode");
                    m_mdLowerLevel = (AbstractTransformation) MetadataUtil
                            .getMetadataAllDepths(m_mdLowerLevel, null, v,
                                    templateXML, 12);
                    m_bgottenData = true;
                }

                // Without stored source code the panel gets the object store instead of a Text
                // object; in both cases it then loads its own controls.
                Text s = m_mdLowerLevel.getSourceCode();
                if (s == null) {
                    m_pnlSource.setMetadataStore(m_mdStore);
                } else {
                    m_pnlSource.setMetadataObject(s);
                }
                m_pnlSource.doDataExchange(false);

                // set AutoGenerate or UserWritten
                if (m_bAllowAutoGen) {
                    if (m_mdLowerLevel.getIsUserDefined() == 0) {
                        m_rbAutoGen.setSelected(true);
                        m_rbUserWritten.setSelected(false);
                        m_pnlSource.disableAll();
                    } else {
                        m_rbAutoGen.setSelected(false);
                        m_rbUserWritten.setSelected(true);
                        m_pnlSource.enableAll();
                    }
                } else {
                    m_rbAutoGen.setEnabled(false);
                    m_rbUserWritten.setSelected(true);
                    m_pnlSource.enableAll(); // to enable the text pane
                }
                // set inactive flag
                if (m_mdLowerLevel.getIsActive() == 0 && m_bInactivate) {
                    m_cbInactivate.setSelected(true);
                    disablePanel();
                } else {
                    m_cbInactivate.setSelected(false);
                }
                /*
                 * Set the execution host
                 */
                if (!this.m_bHideExecutionHost) {
                    populateHosts();
                    AssociationList compLoc = m_mdUpperLevel
                            .getComputeLocations();
                    if (compLoc.size() > 0) {
                        String execHost = ((DeployedComponent) compLoc.get(0))
                                .getName();
                        m_cmbHost.setSelectedItem(execHost);
                    }
                }

            }
        }
        setDataChanged(false);
        getWAUndoManager().discardAllEdits();
        return true;
    }

    /**
     * populateHosts -- Utility method to populate the list of Execution Hosts
     */
    public void populateHosts() {
        // Set up combobox
        m_cmbHost.removeAllItems();
        m_cmbHost.addItem(bundle
                .getString("TableProcessSourceTab.ExecutionHost.DefaultHost.txt"));
        try {
            boolean isGotToServer = m_mdStore.getIsGoToServerForMetadata();
            m_mdStore.setIsGotToServerForMetadata(true);
            List list = null;
            try {
                list = MetadataUtil.getMetadataObjectsSubset(m_mdLowerLevel
                        .getObjectStore(), Workspace.getWorkspace()
                        .getDefaultRepository().getFQID(), "ServerContext",
                        8460, "");
            } finally {
                m_mdStore.setIsGotToServerForMetadata(isGotToServer);
            }

            m_hmServerContexts = new HashMap();
            if (list.size() > 0) {
                int iNumberofContexts = list.size();
                for (int i = 0; i < iNumberofContexts; i++) {
                    ServerContext sc = (ServerContext) list.get(i);
                    String name = sc.getName();
                    m_cmbHost.addItem(name);
                    m_hmServerContexts.put(name, sc);
                }
            }
        } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Reading");
        }
    }

    /*
     * Get the ID of the context where the ETL should execute
     */
    public String getExecuteHostID() {
        String execHost = null;
        execHost = (String) m_cmbHost.getSelectedItem();
        // A missing selection, the default-host entry, or the literal "<Default Host>" text (case
        // ignored), falls back to the AppServer.Default property. Any other entry resolves to that
        // context's FQID through
        // m_hmServerContexts.
        if (execHost == null) {
            execHost = com.ralnoro.workspace.Workspace.getWorkspace()
                    .getAppDefaultsFile().getPropertyString("AppServer.Default");
        } else if (execHost.equalsIgnoreCase("<Default Host>")
                || execHost.equals(bundle
                        .getString("TableProcessSourceTab.ExecutionHost.DefaultHost.txt"))) {
            execHost = com.ralnoro.workspace.Workspace.getWorkspace()
                    .getAppDefaultsFile().getPropertyString("AppServer.Default");
        } else {
            execHost = ((ServerContext) m_hmServerContexts.get(execHost))
                    .getFQID();
        }
        return execHost;
    }

    /**
     * set the editable flag
     */
    public void setEditable(boolean bEditable) {
        super.setEditable(bEditable);
        m_bEditable = bEditable;
        m_rbAutoGen.setEnabled(m_bEditable);
        m_rbUserWritten.setEnabled(m_bEditable);
        m_cmbHost.setEnabled(m_bEditable);
        m_cbInactivate.setEnabled(m_bEditable & m_bInactivate);

        // Enabled only when the transformation has target tables.
        m_btnDataLoc.setEnabled(m_bEditable & m_bDataLocation);
        m_cmbTargetTables.setEnabled(m_bEditable & m_bDataLocation);

        m_pnlSource.setEditable(m_bEditable);
    }

    /**
     * Disable the panel when it is inactivated
     */
    private void disablePanel() {
        m_cmbHost.setEnabled(false);
        m_lblHost.setEnabled(false);
        // disable rest of panel
        m_pnlCodeGen.setEnabled(false);
        m_rbAutoGen.setEnabled(false);
        m_rbUserWritten.setEnabled(false);
        m_btnDataLoc.setEnabled(false);
        m_cmbTargetTables.setEnabled(false);
        m_lblTargetTables.setEnabled(false);
        m_pnlSource.disableAll();
    }

    /**
     * Enable the panel when it is activated
     */
    private void enablePanel() {
        if (m_bEditable) {
            m_pnlCodeGen.setEnabled(true);
            m_rbAutoGen.setEnabled(m_bAllowAutoGen);
            m_rbUserWritten.setEnabled(true);
            m_lblHost.setEnabled(true);
            m_cmbHost.setEnabled(true);
            m_btnDataLoc.setEnabled(m_bDataLocation);
            m_cmbTargetTables.setEnabled(m_bDataLocation);
            m_lblTargetTables.setEnabled(m_bDataLocation);

            // enable the source code panel if user written is selected
            if (m_rbUserWritten.isSelected()) {
                m_pnlSource.enableAll();
            }
        }
    }

    /**
     * Wraps a table together with its displayed name
     */
    private class cTableListObject {
        private String m_displayString;

        private PhysicalTable m_table;

        public cTableListObject(PhysicalTable table) {
            this.m_displayString = table.getSASTableName();
            m_table = table;
        }

        public String toString() {
            return this.m_displayString;
        }

        public PhysicalTable getTable() {
            return this.m_table;
        }

        public void refresh() {
            this.m_displayString = this.m_table.getSASTableName();
        }
    }

    /**
     * Modal dialog showing a PhysicalStoragePane for the table selected in the owner's target
     * combo, so an entry must be selected before it is built. The pane edits a complex metadata
     * object created from that table in a new object store based on the table's store, and the
     * dialog is bound to the same object.
     */
    static class LoaderPhysicalStorageDialog extends WAPropertyDialog {
        private final ProcessSourcePanel owner;

        public LoaderPhysicalStorageDialog(ProcessSourcePanel _owner) {
            super(Workspace.getWorkspace(), bundle
                    .getString("ProcessSourcePanel.btnDataLoc.txt"), true);
            this.owner = _owner;

            PhysicalTable t = ((cTableListObject) owner.m_cmbTargetTables
                    .getSelectedItem()).getTable();

            PhysicalTable tab = (PhysicalTable) MdObjectFactory
                    .createComplexMetadataObject(MdObjectFactory
                            .createObjectStore(t.getObjectStore()), t);

            PhysicalStoragePane p = new PhysicalStoragePane(tab, false, false);
            setMainPanel(p);
            p.setfGoToServer(false);
            this.setMetadataObject(tab);
        }
    }

}
