/*
 * Shows the targets of a splitter transformation step in a list and lets the user edit, per
 * target, a row-selection type, a description and a subset expression, held in a RowSelector and
 * its TextStore. doDataExchange(false) loads three parallel vectors indexed by the step's
 * transformation positions, fills the list and selects the first entry; cTargetListener then
 * writes back the previous target's edited text and loads the newly selected one, creating a
 * RowSelector or TextStore when missing. m_oRowSel, m_txsSubset and m_cmpSplitter always describe
 * the target on show, and doDataExchange(true) saves only that target. The tab listens to the step
 * and refreshes when it is modified.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectListener;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.RowSelector;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.metadata.WorkTable;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.ExpressionParser;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.PopMenuItem;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceMenuSupport;
import com.ralnoro.workspace.visuals.ExpressionBuilderTab;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * SASSplitterPropertyTab presents a tab panel for editing the row selection
 * of each target of a splitter transformation step.
 */
public class SASSplitterPropertyTab extends WAPropertyTab implements MdObjectListener {

    protected TransformationStep m_tsSplitter;
    protected AssociationList m_vctTransforms;
    protected ClassifierMap m_cmpSplitter;
    protected ClassifierMap m_cmpLoader;
    protected boolean m_bUsesQuotes;
    protected boolean m_bCaseSensitive;
    protected AssociationList m_alSourceColumns;
    /**
     * Per-transformation RowSelector, or null until cTargetListener creates one; same index as
     * m_vctTransforms and the target list.
     */
    protected Vector m_vctRowSels;
    /**
     * Per-transformation first WorkTable target, or the string "<undefined>" when the map has
     * none.
     */
    protected Vector m_vctWTables;
    /**
     * Per-transformation DataTable shown in the target list, or "<undefined>" when the chain to a
     * table is incomplete.
     */
    protected Vector m_vctTargets;
    protected RowSelector m_oRowSel;
    protected WorkTable m_wrkSplitter;
    protected DataTable m_tblTarget;

    protected JLabel m_lblTargets;
    protected JList m_lstTargets;
    protected JScrollPane m_scpTargets;
    protected JLabel m_lblRowSelType;
    protected WAComboBox m_cmbRowSelType;
    protected JLabel m_lblDesc;
    protected JScrollPane m_scpDesc;
    protected WATextArea m_wtaDesc;
    protected JLabel m_lblSubset;
    protected JScrollPane m_scpSubset;
    protected WATextArea m_wtaSubset;
    protected JButton m_btnSubset;
    protected JButton m_dataLocation;

    /**
     * Stays -1 until a target is selected; doDataExchange(false) loads targets only while it is
     * -1, so later calls do not rebuild the list.
     */
    int m_iTargetIndex = -1;
    int m_iPreviousIndex = -1;    // -1 Means no row selected yet, and previous data not saved
    /**
     * Combo index matching the current target's stored rows-selected value; setRowSelType flags a
     * change only when the combo differs from it.
     */
    int m_rslIndexSave;
    int m_iRowSelType;
    TextStore m_txsSubset;

    cButtonListener m_lsnrButtons;
    String m_rslType;
    /**
     * Subset text as loaded for the current target; compared on selection change to decide whether
     * to store it.
     */
    String m_strSubsetSave;
    /**
     * Description text as loaded for the current target, used the same way as m_strSubsetSave.
     */
    String m_strDescSave;
    Frame m_frame;
    String m_strTitle = bundle.getString("SASSplitterPropertyTab.DataLocation.Title.txt");
    /**
     * Set when a per-target edit was written to the metadata, so cTargetListener keeps the changed
     * state instead of discarding it.
     */
    boolean m_bPerTableChanges = false;
    MdObjectFactory m_objf;
    /**
     * Temporary object store built on the selector's store so a new TextStore can exist
     * uncommitted.
     */
    MdObjectStore m_myObjectStore;


    /** Creates a new instance of SASSplitterPropertyTab.  This is the
     * class constructor for SASSplitterPropertyTab.
     * @param pModel The TransformationStep object edited by this tab.
     */
    public SASSplitterPropertyTab(TransformationStep pModel) {
        super();
        m_tsSplitter = pModel;
        // Registered before the widgets exist; addNotify and removeNotify manage the registration
        // afterwards.
        m_tsSplitter.addMdObjectListener(this);  // Listen for changes to TransformationStep
        initialize();
        layoutWidgets();
        // m_objf is only read in cTargetListener, which runs after construction when a target is
        // selected.
        m_objf = MdObjectFactory.getInstance();
        setHelpTopic("row_selection_tab");
    }

    /**
     * initialize is called during the creation of SASSplitterPropertyTab
     * to initialize the class variables.
     */
    protected void initialize() {

        m_lsnrButtons = new cButtonListener();
        m_lstTargets = new JList();
        m_lstTargets.setToolTipText(bundle.getString("RowSelectionProperty.List.TargetsTooltip.txt"));  // Tool Tip-----------
        m_scpTargets = new JScrollPane(m_lstTargets);
        m_scpTargets.setPreferredSize(new Dimension(200, 400));
        m_scpTargets.setMinimumSize(new Dimension(150, 100));
        m_lstTargets.addListSelectionListener(new cTargetListener());
        // Right-click handling selects the cell under the mouse before showing the Data Location
        // menu.
        m_lstTargets.addMouseListener(new cListMouseListener(this));

        m_lblTargets = new JLabel(bundle.getString("RowSelectionProperty.Label.Targets.txt"));  // Label -------------
        m_lblTargets.setDisplayedMnemonic(bundle.getString("RowSelectionProperty.Label.Targets.mnem").charAt(0));
        m_lblTargets.setLabelFor(m_lstTargets);

        m_cmbRowSelType = new WAComboBox();
        m_cmbRowSelType.setToolTipText(bundle.getString("RowSelectionProperty.Combo.RowTooltip.txt"));  // Tool Tip-----------
        // The order of these three items fixes combo indices 0, 1 and 2, which setRowSelType and
        // cTargetListener map to stored rows-selected values.
        m_cmbRowSelType.addItem(bundle.getString("RowSelectionProperty.Choice.ALL.txt"));               // List item
        m_cmbRowSelType.addItem(bundle.getString("RowSelectionProperty.Choice.WHERE.txt"));             // List item
        m_cmbRowSelType.addItem(bundle.getString("RowSelectionProperty.Choice.DATASTEP.txt"));          // List item
        // Added after the items, so filling the combo does not call setRowSelType before any
        // RowSelector is loaded.
        m_cmbRowSelType.addItemListener(new cComboItemListener());

        m_lblRowSelType = new JLabel(bundle.getString("RowSelectionProperty.Label.Row.txt"));  // Label -------------
        m_lblRowSelType.setDisplayedMnemonic(bundle.getString("RowSelectionProperty.Label.Row.mnem").charAt(0));
        m_lblRowSelType.setLabelFor(m_cmbRowSelType);

        m_wtaDesc = new WATextArea(" ");
        m_wtaDesc.setToolTipText(bundle.getString("RowSelectionProperty.WATextArea.DescTooltip.txt"));  // Tool Tip-----------
        m_wtaDesc.setLineWrap(true);
        m_wtaDesc.setWrapStyleWord(true);
        m_scpDesc = new JScrollPane(m_wtaDesc);
        m_lblDesc = new JLabel(bundle.getString("RowSelectionProperty.Label.Desc.txt"));           // Label -------------
        m_lblDesc.setDisplayedMnemonic(bundle.getString("RowSelectionProperty.Label.Desc.mnem").charAt(0));
        m_lblDesc.setLabelFor(m_wtaDesc);
        // Typing in the description marks the tab changed and records undoable edits; loading code
        // turns listening off or discards these afterwards.
        listenForDataChangesTo(m_wtaDesc);
        m_wtaDesc.getDocument().addUndoableEditListener(new SASSplitterPropertyTab.WAGUndoableEditListener());

        m_wtaSubset = new WATextArea(" ");
        m_wtaSubset.setToolTipText(bundle.getString("RowSelectionProperty.WATextArea.SubsetTooltip.txt"));  // Tool Tip-----------
        m_wtaSubset.setLineWrap(true);
        m_wtaSubset.setWrapStyleWord(true);
        m_scpSubset = new JScrollPane(m_wtaSubset);
        m_lblSubset = new JLabel(bundle.getString("RowSelectionProperty.Label.Select.txt"));        // Label -------------
        m_lblSubset.setDisplayedMnemonic(bundle.getString("RowSelectionProperty.Label.Select.mnem").charAt(0));
        m_lblSubset.setLabelFor(m_wtaSubset);
        listenForDataChangesTo(m_wtaSubset);
        m_wtaSubset.getDocument().addUndoableEditListener(new SASSplitterPropertyTab.WAGUndoableEditListener());

        m_btnSubset = new JButton(bundle.getString("RowSelectionProperty.Button.Subset.txt"));        // Button Label -------------
        m_btnSubset.setToolTipText(bundle.getString("RowSelectionProperty.Button.SubsetTooltip.txt"));  // Tool Tip-----------
        m_btnSubset.setMnemonic(bundle.getString("RowSelectionProperty.Button.Subset.mnem").charAt(0));
        m_btnSubset.addActionListener(m_lsnrButtons);

        m_dataLocation = new JButton(bundle.getString("RowSelectionProperty.Button.DataLocation.txt"));
        m_dataLocation.setMnemonic(bundle.getString("RowSelectionProperty.Button.DataLocation.mnem").charAt(0));
        m_dataLocation.setToolTipText(bundle.getString("RowSelectionProperty.Button.DataLocation.ToolTip.txt"));
        m_dataLocation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                doAdvanced();
            }
        });

        // The workspace frame is the parent of the Data Location dialog.
        m_frame = Workspace.getWorkspace();
    }

    /**
     * layoutWidgets lays out all of the widgets on the tab panel.
     */
    protected void layoutWidgets() {
        // Column 0 holds the target list spanning rows 1 to 5; columns 1 and 2 hold the row type,
        // description and subset fields; row 6 holds both buttons.
        setLayout(new GridBagLayout());
        add(m_lblTargets,      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        add(m_scpTargets,      new GridBagConstraints(0, 1, 1, 5, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

        add(m_lblRowSelType,   new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
        add(m_cmbRowSelType,   new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

        add(m_lblDesc,         new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 10, 0, 0), 0, 0));
        add(m_scpDesc,         new GridBagConstraints(1, 3, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 10, 0, 0), 0, 0));

        add(m_lblSubset,       new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 10, 0, 0), 0, 0));
        add(m_scpSubset,       new GridBagConstraints(1, 5, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 10, 0, 0), 0, 0));

        add(m_dataLocation,     new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
        add(m_btnSubset,       new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
    }

    /**
     * validateData verifies that all of the data entered is valid.
     * @return Always true.
     */
    public boolean validateData() {
        // No checks are made; the subset text is only tokenized when it is stored.
        return true;
    }

    /**
     * doDataExchange moves data between the tab panel and the metadata.
     * @param bSaveToModel A boolean, if set to true, the field data will be
     * put into the metadata.  If set to false, the targets are loaded from
     * the metadata into the panel.
     * @return Always true.
     */
    public boolean doDataExchange(boolean bSaveToModel)
            throws MdException {
        try {
            // A step with no transformations has nothing to show or save; the finally block still
            // runs and clears the changed state.
            if (m_tsSplitter.getTransformations().size() < 1) {
                return true;
            }
            if (bSaveToModel) {
                // A disabled list means the load found an incomplete chain, so nothing is written
                // back.
                if (m_lstTargets.isEnabled()) {
                    // Only the selected target is saved here; a target left earlier was already
                    // written back by cTargetListener when the selection moved.
                    String strSubset = ExpressionParser.tokenizeString(m_wtaSubset.getText(), m_alSourceColumns,
                            m_cmpSplitter, m_bUsesQuotes, m_bCaseSensitive);
                    m_txsSubset.setStoredText(strSubset);
                    m_oRowSel.setDesc(m_wtaDesc.getText());
                }
            } else {
                if (m_iTargetIndex == -1) {   // Prevents reloading of targets on subsequent calls to this method
                    m_vctTransforms = m_tsSplitter.getTransformations();
                    int iCount = m_vctTransforms.size();
                    m_vctRowSels = new Vector(iCount);
                    m_vctWTables = new Vector(iCount);
                    m_vctTargets = new Vector(iCount);
                    // Placeholders are filled first so the later set calls can replace entries by
                    // index.
                    for (int i = 0; i < iCount; i++) {
                        m_vctWTables.add(i, "<undefined>");
                        m_vctTargets.add(i, "<undefined>");
                        m_vctRowSels.addElement(null);
                    }

                    boolean bEnabled = true;
                    // For each map: first RowSelector, first WorkTable target, then that table's
                    // first source map and its first DataTable target. For example, with three
                    // maps where the second has no targets, index 1 stays "<undefined>" and the
                    // whole list is disabled.
                    for (int i = 0; i < iCount; i++) {
                        m_cmpSplitter = (ClassifierMap) m_vctTransforms.get(i);
                        m_oRowSel = m_cmpSplitter.getAssociatedRowSelector(); // get first for now
                        if (m_oRowSel != null) {
                            m_vctRowSels.setElementAt(m_oRowSel, i);
                        }

                        if (m_cmpSplitter.getClassifierTargets().size() > 0) {
                            m_wrkSplitter = (WorkTable) m_cmpSplitter.getClassifierTargets().get(0);
                            m_vctWTables.set(i, m_wrkSplitter);

                            AssociationList map = m_wrkSplitter.getSourceClassifierMaps(false);
                            // A work table with no source maps leaves its target entry
                            // "<undefined>" and disables editing.
                            if (map == null || map.size() <= 0) {
                                bEnabled = false;
                            } else {
                                m_cmpLoader = (ClassifierMap) m_wrkSplitter.getSourceClassifierMaps(false).get(0); // get first for now
                                if (m_cmpLoader.getClassifierTargets().size() > 0) {
                                    m_tblTarget = (DataTable) m_cmpLoader.getClassifierTargets().get(0);  // get first for now
                                    m_vctTargets.set(i, m_tblTarget);
                                }
                            }

                        } else {
                            bEnabled = false;
                        }
                    }

                    // Quoting, case sensitivity and the column list come from the first source of
                    // the first map only and are used for every target.
                    if (iCount > 0) {
                        m_cmpSplitter = (ClassifierMap) m_vctTransforms.get(0);
                        if (m_cmpSplitter.getClassifierSources().size() > 0) {
                            DataTable tblSource = (DataTable) m_cmpSplitter.getClassifierSources().get(0);  // get first for now
                            m_bUsesQuotes = DBMSNamesPropertyHandler.needQuotes(tblSource);
                            m_bCaseSensitive = m_bUsesQuotes;
                            m_alSourceColumns = tblSource.getColumns();
                        } else {
                            bEnabled = false;
                        }
                    } else {
                        bEnabled = false;
                    }

                    // Selecting index 0 fires cTargetListener, which loads that target's selector
                    // into the fields; when the chain is incomplete the list is shown read-only
                    // with no selection.
                    if (m_vctTargets.size() > 0) {
                        m_lstTargets.setListData(m_vctTargets);
                        if (bEnabled == true) {
                            m_lstTargets.setSelectedIndex(0);
                        } else {
                            setEditable(false);
                            m_lstTargets.setEnabled(false);
                        }
                    }
                }
            }
        } catch (NullPointerException npe) {
            System.out.println("NullPointerException in SASSplitterPropertyTab.doDataExchange: " + npe);
            System.out.println("bSaveToModel arg= " + bSaveToModel);
        } finally {
            // Whether loading or saving, the tab ends in an unchanged state with its recorded undo
            // edits discarded.
            setDataChanged(false);
            waum.discardAllEdits();
            m_bPerTableChanges = false;
        }
        return true;
    }

    public void updateWorkspaceUIComponents(boolean bNeedToRefreshUI) {
        // Get the WorkspaceMenuSupport instance
        WorkspaceMenuSupport.getWorkspaceMenuSupport();
    }

    /**
     * Adds this tab's own widgets to the base class behavior; setRowSelType reads isEditable so
     * the subset fields follow this setting.
     */
    public void setEditable(boolean bEditable) {
        super.setEditable(bEditable);
        m_cmbRowSelType.setEnabled(bEditable);
        m_wtaDesc.setEnabled(bEditable);
        m_wtaSubset.setEnabled(bEditable);
        m_btnSubset.setEnabled(bEditable);
        m_dataLocation.setEnabled(bEditable);
    }

    /**
     * Any change reported by the step reloads the tab through refresh; metadata errors are
     * reported as a read failure.
     */
    public void MdObjectModified(MdEvent pEvent) {
        try {
            refresh();
        } catch (MdException mde) {
            MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
        }
    }

    /**
     * Listens to the step again while the tab is shown
     */
    public void addNotify() {
        super.addNotify();
        // Removing before adding pairs with the registration made in the constructor, so showing
        // the tab again does not add a second registration.
        m_tsSplitter.removeMdObjectListener(this);
        m_tsSplitter.addMdObjectListener(this);
    }

    /**
     * Stops listening to the step once the tab leaves its window
     */
    public void removeNotify() {
        m_tsSplitter.removeMdObjectListener(this);
        super.removeNotify();
    }

    /**
     * doAdvanced is used by the Data Location... button.  When method called,
     * PhysicalStoragePane dialog is created.
     */
    public void doAdvanced() {
        // Reads the selection into m_iTargetIndex, the same field doDataExchange tests to decide
        // whether to reload.
        m_iTargetIndex = m_lstTargets.getSelectedIndex();
        if (m_iTargetIndex > -1) {
            // With an empty vector m_wrkSplitter keeps whatever work table it last held.
            if (m_vctWTables.size() > 0) {
                m_wrkSplitter = (WorkTable) m_vctWTables.get(m_iTargetIndex);
            }
            PhysicalStoragePane pane = new PhysicalStoragePane(m_wrkSplitter, false, false);
            pane.setfGoToServer(false);
            // The dialog is modal, so doAdvanced returns only after it closes.
            WAStandardDialog dlg = new WAStandardDialog(m_frame, m_strTitle, true, pane);
            dlg.show();
        }
    }

    /**
     * popupMenuRequested shows a pop-up menu with a Data Location item
     * that calls doAdvanced.
     */
    public void popupMenuRequested(MouseEvent e) {
        // The item's label, mnemonic and tool tip come from the Data Location bundle keys; the
        // menu appears at the mouse position on the component that raised the event.
        PopMenuItem pmiDataLoc = new PopMenuItem(bundle, "RowSelectionProperty.Button.DataLocation", "doAdvanced", this);
        JPopupMenu pmu = new JPopupMenu();
        pmu.add(pmiDataLoc);
        pmu.show((Component) e.getSource(), e.getX(), e.getY());
    }

    public void setRowSelType() {
        try {
            // Index 0 stores "All Rows" and disables subset editing; 1 stores "Row Selection
            // Conditions" and 2 stores "User Defined Statements", enabling the subset fields only
            // when the tab is editable.
            m_iRowSelType = m_cmbRowSelType.getSelectedIndex();
            switch (m_iRowSelType) {
                case 0:
                    m_wtaSubset.setEnabled(false);
                    m_btnSubset.setEnabled(false);
                    m_lblSubset.setText(bundle.getString("RowSelectionProperty.Choice.ALL.txt"));
                    m_oRowSel.setRowsSelected("All Rows");
                    break;
                case 1:
                    m_wtaSubset.setEnabled(isEditable());
                    m_btnSubset.setEnabled(isEditable());
                    m_lblSubset.setText(bundle.getString("RowSelectionProperty.Label.Select.txt"));
                    m_lblSubset.setDisplayedMnemonic(bundle.getString("RowSelectionProperty.Label.Select.mnem").charAt(0));
                    m_oRowSel.setRowsSelected("Row Selection Conditions");
                    break;
                case 2:
                    m_wtaSubset.setEnabled(isEditable());
                    m_btnSubset.setEnabled(isEditable());
                    m_lblSubset.setText(bundle.getString("RowSelectionProperty.Label.DataStep.txt"));
                    m_lblSubset.setDisplayedMnemonic(bundle.getString("RowSelectionProperty.Label.DataStep.mnem").charAt(0));
                    m_oRowSel.setRowsSelected("User Defined Statements");
                    break;
            }
            // A target loaded with "User Defined Statements" sets m_rslIndexSave to 2, so the
            // resulting call with index 2 flags nothing; a user choosing index 1 flags a change
            // and makes 1 the new baseline.
            if (m_iRowSelType != m_rslIndexSave) {
                setDataChanged(true);
                m_bPerTableChanges = true;
                m_rslIndexSave = m_iRowSelType;
            }
        } catch (NullPointerException npe) {
            System.out.println("NullPointerException in SASSplitterPropertyTab.cComboItemListener: " + npe);
        }
    }

    /**
     * Selects the list cell under the mouse and shows the pop-up menu
     * when a pop-up trigger occurs.
     */
    protected static class cListMouseListener extends MouseAdapter {
        /**
         * Back-reference to the tab whose list and pop-up menu this listener drives.
         */
        private final SASSplitterPropertyTab m_tab;

        protected cListMouseListener(SASSplitterPropertyTab tab) {
            m_tab = tab;
        }

        /**
         * Both press and release are checked because Swing reports the pop-up trigger on different
         * events on different platforms.
         */
        public void mousePressed(MouseEvent e) {
            if (e.isPopupTrigger()) {
                selectCell(e);
                m_tab.popupMenuRequested(e);
            }
        }

        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                selectCell(e);
                m_tab.popupMenuRequested(e);
            }
        }

        protected void selectCell(MouseEvent e) {
            // locationToIndex returns the nearest cell, or -1 for an empty list.
            int iIndex = m_tab.m_lstTargets.locationToIndex(e.getPoint());
            if (iIndex != m_tab.m_lstTargets.getSelectedIndex()) {
                // Changing the selection first runs cTargetListener, so the pop-up acts on the
                // target under the mouse.
                m_tab.m_lstTargets.setSelectedIndex(iIndex);
            }
        }
    }

    class cTargetListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {
            // Only the final event of a selection gesture is handled.
            if (e.getValueIsAdjusting() == true) {
                return;
            }
            // Temporarily turn off the ability to simulate a data change,
            // so that code can be executed without either turning on or
            // showing that property change is not in effect.
            setListeningForChanges(false);
            try {
                m_iTargetIndex = m_lstTargets.getSelectedIndex();
                // Reselecting the same target does nothing, keeping unsaved text in the fields.
                if (m_iTargetIndex != m_iPreviousIndex) {  // target selection has changed
                    // m_oRowSel, m_txsSubset and m_cmpSplitter still belong to the previous target
                    // here, so its edits must be stored before they are reassigned below.
                    if (m_iPreviousIndex > -1) {
                        // Only text that differs from what was loaded is stored, so merely
                        // switching targets writes nothing.
                        if (m_strSubsetSave.compareTo(m_wtaSubset.getText()) != 0) {
                            // Subset text has changed, save to previous index object
                            String strSubset = ExpressionParser.tokenizeString(m_wtaSubset.getText(), m_alSourceColumns,
                                    m_cmpSplitter, m_bUsesQuotes, m_bCaseSensitive);
                            m_txsSubset.setStoredText(strSubset);
                            // Keep the recorded edits:
                            m_bPerTableChanges = true;
                        }
                        if (m_strDescSave.compareTo(m_wtaDesc.getText()) != 0) {
                            // Description text has changed, save to previous index object
                            m_oRowSel.setDesc(m_wtaDesc.getText());
                            // Keep the recorded edits:
                            m_bPerTableChanges = true;
                        }
                    }
                    // Guards against an index beyond the vector, treating that target as having no
                    // RowSelector.
                    if (m_vctRowSels.size() > 0 && m_iTargetIndex < m_vctRowSels.size()) {
                        m_oRowSel = (RowSelector) m_vctRowSels.get(m_iTargetIndex);
                    } else {
                        m_oRowSel = null;
                    }
                    // From here on m_cmpSplitter is the newly selected target's map, used for
                    // detokenizing its subset.
                    m_cmpSplitter = (ClassifierMap) m_vctTransforms.get(m_iTargetIndex);
                    if (m_oRowSel == null) {
                        // Create a blank Where Statement from Metadata
                        String strPrefix = Workspace.getWorkspace().getDefaultRepository().getFQID().substring(9);
                        // A new selector is created in the step's object store and attached to the
                        // map; a TextStore is then created and made its only source code after
                        // flushAll clears any existing entries.
                        m_oRowSel = (RowSelector) MdObjectFactory.createComplexMetadataObject((MdObjectStore) m_tsSplitter.getObjectStore(),
                                null, "Where Clause", "RowSelector", strPrefix);
                        // Associate RowSelector with Transformation
                        m_cmpSplitter.getAssociatedRowSelectors().add(m_oRowSel);
                        // Create TextStore for RowSelector
                        TextStore txsSubset2 = (TextStore) MdObjectFactory.createComplexMetadataObject((MdObjectStore) m_tsSplitter.getObjectStore(),
                                null, "Where Source", "TextStore", strPrefix);
                        // Associate TextStore with RowSelector
                        m_oRowSel.getSourceCodes().flushAll();
                        m_oRowSel.getSourceCodes().add(txsSubset2);
                        // Cached so selecting this target again reuses the selector instead of
                        // creating another.
                        m_vctRowSels.setElementAt(m_oRowSel, m_iTargetIndex);

                        m_wtaDesc.setText(" ");
                        // A new selector starts as "All Rows", which the switch below maps to
                        // combo index 0.
                        m_oRowSel.setRowsSelected("All Rows");

                    } else {
                        // Description/subset are kept on a per table basis
                        m_wtaDesc.setText(m_oRowSel.getDesc());
                    }
                    // The stored subset is detokenized with the current map and quoting flag
                    // before being shown.
                    m_txsSubset = (TextStore) m_oRowSel.getSourceCode();
                    if (m_txsSubset != null) {
                        String strSubset2 = ExpressionParser.detokenizeString(m_txsSubset.getStoredText(), m_cmpSplitter, m_bUsesQuotes);
                        m_wtaSubset.setText(strSubset2);
                    } else {
                        // The new TextStore takes its prefix from the first 8 characters of the
                        // selector's identifier.
                        String strPrefix = m_oRowSel.getFQID().substring(0, 8);
                        // Create store for TextStore object:
                        MdObjectStore msStore = (MdObjectStore) m_oRowSel.getObjectStore();
                        m_myObjectStore = new MdObjectStore(msStore, m_objf);
                        // Now create a new TextStore in the temporary object store so the code can exist uncommitted:
                        m_txsSubset = (TextStore) MdObjectFactory.createComplexMetadataObject(m_myObjectStore, msStore, "TextStore", "TextStore", strPrefix);
                        // Associate TextStore with RowSelector, but in temp store:
                        m_oRowSel.setSourceCode(m_txsSubset);
                        // Pre-created so a later change to the subset area has a TextStore to
                        // store into.
                        m_wtaSubset.setText("");
                        // Pre-created so a later change to the subset area has a TextStore to store into.
                    }

                    // Baselines for the change check made when the user moves to another target.
                    m_strSubsetSave = m_wtaSubset.getText();
                    m_strDescSave = m_wtaDesc.getText();

                    m_rslType = m_oRowSel.getRowsSelected();
                    // Maps the stored value by its first character: "User Defined Statements"
                    // gives 2, "Row Selection Conditions" (or a value starting with '1') gives 1,
                    // "All Rows" and anything else give 0.
                    switch (m_rslType.charAt(0)) {
                        case 'U':
                            m_rslIndexSave = 2;
                            break;
                        case 'R':
                        case '1':
                            m_rslIndexSave = 1;
                            break;
                        case 'A':
                        default:
                            m_rslIndexSave = 0;
                            break;
                    }
                    // Changing the index fires cComboItemListener, which calls setRowSelType; when
                    // the index is already correct no event fires, so it is called directly to
                    // update the label and enabled state.
                    if (m_cmbRowSelType.getSelectedIndex() != m_rslIndexSave) {
                        m_cmbRowSelType.setSelectedIndex(m_rslIndexSave);
                    } else {
                        setRowSelType();
                    }
                    // The target just loaded becomes the one whose edits are saved on the next
                    // selection change.
                    m_iPreviousIndex = m_iTargetIndex;
                }
                // Re-enabled before the check below so normal typing is tracked again.
                setListeningForChanges(true);
                // Discard the edits recorded while loading unless per-table changes were made:
                if (!m_bPerTableChanges) {
                    setDataChanged(false);
                    waum.discardAllEdits();
                }
            } catch (MdException mdeex) {
                // Listening is restored on failure too, otherwise later typing would not mark the
                // tab changed.
                setListeningForChanges(true);
                MessageUtil.displayMetadataExceptionMessage(mdeex, "Accessing");
            }
        }
    }

    class cComboItemListener implements ItemListener {

        public void itemStateChanged(ItemEvent e) {
            // JComboBox also fires a DESELECTED event for the old item; only the new selection is
            // handled.
            if ((e.getSource() == m_cmbRowSelType) && (e.getStateChange() == ItemEvent.SELECTED)) {
                setRowSelType();
                repaint();
            }
        }
    }

    class cButtonListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // Nothing opens unless a target is selected.
            m_iTargetIndex = m_lstTargets.getSelectedIndex();
            if (m_iTargetIndex > -1) {
                ExpressionBuilderTab expbt =
                        new ExpressionBuilderTab(m_tsSplitter, false, false, false);
                // The builder starts from the current subset text and the quoting flag of the
                // source table.
                expbt.setExpression(m_wtaSubset.getText());
                expbt.setUseQuotes(m_bUsesQuotes);
                WAStandardDialog wa_dialog =
                        new WAStandardDialog(Workspace.getWorkspace(),
                        bundle.getString("ColumnMappingsPropertyTab.ExpressionBuilder.Title.txt"),
                        true, expbt);
                expbt.setHelpProduct("expbuild");
                expbt.setHelpTopic("expbuildwindow");
                wa_dialog.setResizable(true);
                wa_dialog.show();
                // Only OK copies the built expression into the subset area. That
                // text change then goes through the document listeners like typed text.
                if (wa_dialog.getReturnValue() == WAStandardDialog.OK) {
                    m_wtaSubset.setText(expbt.getExpression());
                }
            }
        }
    }

    /**
     * SASSplitterPropertyTab.WAGUndoableEditListener is a class used to
     * implement undo and redo functionality for the text areas of this tab.
     */
    class WAGUndoableEditListener implements UndoableEditListener {

        public void undoableEditHappened(UndoableEditEvent e) {
            // Every edit to either text area goes to the tab's undo manager; loading and data
            // exchange discard these through waum afterwards.
            SASSplitterPropertyTab.this.getWAUndoManager().addEdit(e.getEdit());
        }
    }

    /**
     * Static initializers run when the class is first initialized, so bundle is already set when
     * instance fields such as m_strTitle read it.
     */
    private static WAdminResource bundle =
            new WAdminResource(SASSplitterPropertyTab.class);

}
