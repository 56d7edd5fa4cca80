package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStoreUtil;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Root;
import com.ralnoro.swing.visuals.dualselector.DualSelectorInterface;
import com.ralnoro.swing.visuals.dualselector.TreeListSelector;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsDefaultTreeCellRenderer;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.tree.TreePath;
import javax.swing.JOptionPane;

/**
 * This class is a reusable SAS metadata selector panel.  It displays available metadata
 * in a tree and allows the user to add objects from the tree to a list.
 * <p>
 * The tree that displays available metadata in the Rbm can display three different
 * trees.  The <code>CUSTOM_TREE</code> displays the custom inventory tree, the
 * <code>MINING_TREE</code> displays the data mining models tree, and the
 * <code>ALL_TREES</code> displays all trees.  The tree to use should be set with
 * {@link com.ralnoro.wadmin.visuals.ObjectsSelectorPanel#setTreesToShow} and queried with
 * {@link com.ralnoro.wadmin.visuals.ObjectsSelectorPanel#getTreesToShow}.
 * <p>
 * The displayed metadata can be filtered by specifying the metadata types to display.
 * These types are represented by strings.  They can be set with
 * {@link com.ralnoro.wadmin.visuals.ObjectsSelectorPanel#setTypesToShow} and queried with
 * {@link com.ralnoro.wadmin.visuals.ObjectsSelectorPanel#getTypesToShow}.
 * <p>
 * Some metadata types (those representing columns) can be further filtered by what
 * type of columns will be added to the tree.  The three options are
 * <code>ALL_COLUMNS</code>, <code>NUMERIC_COLUMNS</code>, and
 * <code>CHARACTER_COLUMNS</code>.  They can be set with
 * {@link com.ralnoro.wadmin.visuals.ObjectsSelectorPanel#setColumnTypeToShow} and queried
 * with {@link com.ralnoro.wadmin.visuals.ObjectsSelectorPanel#getColumnTypeToShow}.
 * <p>
 * The objects the user selects are copied into the store set with
 * {@link #setReturnedObjectsStore}.  If {@link #isReturnExistingObjects} is true, the
 * copies keep the identity of the selected objects; otherwise they are new objects in
 * the default repository.
 */
public class ObjectsSelectorPanel extends WAPropertyTab {

    private static WAdminResource bundle = new WAdminResource(ObjectsSelectorPanel.class);

    /**
     * Tree-related value for {@link
     * com.ralnoro.wadmin.visuals.ObjectsSelectorPanel#setTreesToShow}.
     *
     * @see  com.ralnoro.wadmin.visuals.ObjectsSelectorPanel#setTreesToShow
     */
    public static final int CUSTOM_TREE = 1;

    /**
     * Tree-related value for {@link
     * com.ralnoro.wadmin.visuals.ObjectsSelectorPanel#setTreesToShow}.
     *
     * @see  com.ralnoro.wadmin.visuals.ObjectsSelectorPanel#setTreesToShow
     */
    public static final int MINING_TREE = 2;

    /**
     * Tree-related value for {@link
     * com.ralnoro.wadmin.visuals.ObjectsSelectorPanel#setTreesToShow}.
     *
     * @see  com.ralnoro.wadmin.visuals.ObjectsSelectorPanel#setTreesToShow
     */
    public static final int ALL_TREES = 0xFF;

    /**
     * Tree-related value for {@link
     * com.ralnoro.wadmin.visuals.ObjectsSelectorPanel#setColumnTypeToShow}.
     *
     * @see  com.ralnoro.wadmin.visuals.ObjectsSelectorPanel#setColumnTypeToShow
     */
    public static final int ALL_COLUMNS = 0;

    /**
     * Tree-related value for {@link
     * com.ralnoro.wadmin.visuals.ObjectsSelectorPanel#setColumnTypeToShow}.
     *
     * @see  com.ralnoro.wadmin.visuals.ObjectsSelectorPanel#setColumnTypeToShow
     */
    public static final int NUMERIC_COLUMNS = 1;

    /**
     * Tree-related value for {@link
     * com.ralnoro.wadmin.visuals.ObjectsSelectorPanel#setColumnTypeToShow}.
     *
     * @see  com.ralnoro.wadmin.visuals.ObjectsSelectorPanel#setColumnTypeToShow
     */
    public static final int CHARACTER_COLUMNS = 2;

    /** Text area that displays the passed-in description. */
    private WATextArea m_txtDescription;

    /** Separator between the description and the tree/list. */
    private JSeparator m_separator;

    /** Tree selector that allows selection between the tree and the list. */
    private cTreeListSelector m_TreeListSelector;

    /** Determines whether the columns in the tree are sorted. */
    private JCheckBox m_ckbSortColumns;

    /** The type of metadata the dialog is selecting. */
    private String m_sSelectionType;

    /** The description message initially displayed to the user. */
    private String m_sDescription;

    /** Stores the objects that the user selected. */
    private MdObjectStore m_storeReturnedObjects;

    /** The minimum selection count. */
    private int m_minSelectionCount;

    /**
     * If true, the objects returned to the caller keep the identity of the selected
     * metadata objects.
     */
    private boolean m_bReturnExistingObjects;

    /** The actual objects chosen by the user. */
    private List m_lSelectedObjects;

    /** The list of new objects this panel created on the last move to the store, if any. */
    private List m_lCopiesMade;

    /** The display text of the selected metadata objects. */
    private String m_sDisplayPluralType;

    /**
     * If true, the first-level nodes in the trees will be expanded.  If false, the roots
     * will be expanded.  The default value is false.
     */
    private boolean m_bExpandRepositoryNodes;

    /**
     * True if the data in this panel has been exchanged (between this panel and the
     * store) via a call to doDataExchange.
     */
    private boolean m_bDoDataExchanged;

    /**
     * A store that the panel uses to contain the objects that are added to the tree for
     * the current run.
     */
    private MdObjectStore m_storeLocal;

    /** The model for the tree. */
    private ObjectsSelectorTreeModel m_mdlTree;

    /** Create a new ObjectsSelectorPanel. */
    public ObjectsSelectorPanel() {
        // The no-argument panel selects columns.
        this("Column");
    }

    /**
     * Create a new ObjectsSelectorPanel.
     *
     * @param sSelectionType   The type of metadata to select.  For possible values, see
     *                         {@link com.ralnoro.metadata.CMetadata#getCMetadataType}.
     * @see  com.ralnoro.metadata.CMetadata#getCMetadataType
     */
    public ObjectsSelectorPanel(String sSelectionType) {
        this(sSelectionType, null);
    }

    /**
     * Create a new ObjectsSelectorPanel.
     *
     * @param sSelectionType   The type of metadata to select.  For possible values, see
     *                         {@link com.ralnoro.metadata.CMetadata#getCMetadataType}.
     * @param sDescription     The text to be displayed at the top of the dialog.  If
     *                         null is supplied, no description area or separator is
     *                         created.
     * @see  com.ralnoro.metadata.CMetadata#getCMetadataType
     */
    public ObjectsSelectorPanel(String sSelectionType, String sDescription) {
        this.m_sSelectionType = sSelectionType;
        this.m_sDescription = sDescription;
        initialize();
    }

    /**
     * Called by constructors to initialize this panel.
     */
    protected void initialize() {
        // Create local store
        MdObjectFactory factory = Workspace.getWorkspace().getMdObjectFactory();
        // Each panel owns a local store. It must exist before the tree model is built on it below.
        m_storeLocal = factory.createObjectStore(null, "ObjectsSelectorPanel");

        if (this.m_sDescription != null) {
            this.m_txtDescription = new WATextArea();
            this.m_txtDescription.setText(m_sDescription);
            this.m_txtDescription.setColumns(30);
            this.m_txtDescription.setBehavior(1);
            this.m_txtDescription.setAutosize(true);

            this.m_separator = new JSeparator(JSeparator.HORIZONTAL);
        }

        // Check box that decides whether the columns in the tree are sorted
        if (m_sSelectionType.equals("Column")) {
            this.m_ckbSortColumns = WsUIUtilities.createCheckBox(
                bundle,
                "ObjectsSelectorPanel.Checkbox.SortColumns"
            );
            // The sort check box, and its listener, exist only in "Column" mode. m_ckbSortColumns
            // stays null for every other type.
            m_ckbSortColumns.addActionListener(new cSortColumnsListener());
        }

        // Create tree/list selector (customized adapters) and a new tree model.
        this.m_TreeListSelector = new cTreeListSelector(this);
        m_mdlTree = new ObjectsSelectorTreeModel(m_storeLocal);
        m_mdlTree.addListenersToTree((JTree) m_TreeListSelector.getSourceComponent());
        m_TreeListSelector.setModel(m_mdlTree);
        m_TreeListSelector.setCopyModeEnabled(true);
        // Copy mode keeps chosen objects in the tree. Duplicates are refused here as well as by
        // the filter.
        m_TreeListSelector.setCopyModeDuplicatesAllowed(false);
        m_TreeListSelector.setTransferAllControlsVisible(false);
        m_TreeListSelector.setDragAndDropEnabled(false);
        m_TreeListSelector.setParentNodesMoveable(false);

        // Create filter for selected types
        Comparator cmp;
        // This comparator decides which objects count as duplicates. Columns match by SAS column
        // name, physical tables by SAS table name, and anything else by name, all ignoring case.
        if (m_sSelectionType.equals("Column")) {
            cmp = new ColumnComparator();
        }
        else
            if (m_sSelectionType.equals("PhysicalTable")) {
                cmp = new PhysicalTableComparator();
            }
            else {
                cmp = new RootComparator();
            }

        // This sets the filter on the selector directly, without going through setFilter. Since no
        // plural type has been set yet, the filter falls back to the selection type in its
        // messages.
        m_TreeListSelector.setFilter(new DefaultFilter(m_sSelectionType, cmp));

        // Add renderers to trees
        m_TreeListSelector.setSourceCellRenderer(new WsDefaultTreeCellRenderer());
        m_TreeListSelector.setTargetCellRenderer(new cListCellRenderer(this));

        // Hook with appropriate notification events - into the control listener...
        m_TreeListSelector.getTargetModel().addListDataListener(new cTargetListListener());

        // Set the label names for the tree and list
        setSourceAndTargetLabels();

        // Set tree/list constraints
        setMaxSelectionCount(Integer.MAX_VALUE);
        // These defaults are applied after the model exists, because they write into it. Callers
        // can override them before the view is filled.
        setReturnExistingObjects(true);
        setTypesToShow(new String[] { "PhysicalTable", "Column" });

        // Create the display with a nominal size
        setPreferredSize(new Dimension(450, 300));

        // Using GridBag layout, add the tree/list and checkbox
        setLayout(new GridBagLayout());

        // Without a description, rows 0 and 1 stay empty. GridBagLayout gives empty rows no
        // height, so the selector at row 2 moves to the top.
        if (m_sDescription != null) {
            add(m_txtDescription, new GridBagConstraints(
                0,
                0,
                2,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0),
                0,
                0
            ));
            add(m_separator, new GridBagConstraints(
                0,
                1,
                2,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 5, 0),
                0,
                0
            ));
        } // end if

        // Both weights are 1.0, so the selector takes all the extra space when the panel is
        // resized.
        add(m_TreeListSelector, new GridBagConstraints(
            0,
            2,
            2,
            1,
            1.0,
            1.0,
            GridBagConstraints.WEST,
            GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0),
            0,
            0
        ));

        // Add the checkbox if we are in 'columns' mode
        if (m_sSelectionType.equals("Column")) {
            add(m_ckbSortColumns, new GridBagConstraints(
                0,
                3,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 0, 0, 0),
                0,
                0
            ));
        }
    }

    /**
     * Set the names of the labels associated with both the tree and the list.  In
     * addition to setting the string, the mnemonics are set also.
     */
    private void setSourceAndTargetLabels() {
        // Any type that is not listed falls back to the column labels. "MiningResult" uses the
        // table labels.
        if (this.m_sSelectionType.equals("Column")) {
            setTreeLabel(
                bundle.getString("ObjectsSelectorPanel.AvailableColumns.txt"),
                bundle.getString("ObjectsSelectorPanel.AvailableColumns.mnem"
                ).charAt(0)
            );
            setListLabel(
                bundle.getString("ObjectsSelectorPanel.SelectedColumns.txt"),
                bundle.getString("ObjectsSelectorPanel.SelectedColumns.mnem"
                ).charAt(0)
            );
        }
        else
            if (m_sSelectionType.equals("PhysicalTable")) {
                setTreeLabel(
                    bundle.getString("ObjectsSelectorPanel.AvailableTables.txt"
                    ),
                    bundle.getString("ObjectsSelectorPanel.AvailableTables.mnem"
                    ).charAt(0)
                );
                setListLabel(
                    bundle.getString("ObjectsSelectorPanel.SelectedTables.txt"),
                    bundle.getString("ObjectsSelectorPanel.SelectedTables.mnem"
                    ).charAt(0)
                );
            }
            else
                if (m_sSelectionType.equals("MiningResult")) {
                    setTreeLabel(
                        bundle.getString(
                            "ObjectsSelectorPanel.AvailableTables.txt"
                        ),
                        bundle.getString("ObjectsSelectorPanel.AvailableTables.mnem"
                        ).charAt(0)
                    );
                    setListLabel(
                        bundle.getString(
                            "ObjectsSelectorPanel.SelectedTables.txt"
                        ),
                        bundle.getString("ObjectsSelectorPanel.SelectedTables.mnem"
                        ).charAt(0)
                    );
                }
                else {
                    setTreeLabel(
                        bundle.getString(
                            "ObjectsSelectorPanel.AvailableColumns.txt"
                        ),
                        bundle.getString("ObjectsSelectorPanel.AvailableColumns.mnem"
                        ).charAt(0)
                    );
                    setListLabel(
                        bundle.getString(
                            "ObjectsSelectorPanel.SelectedColumns.txt"
                        ),
                        bundle.getString("ObjectsSelectorPanel.SelectedColumns.mnem"
                        ).charAt(0)
                    );
                }
    }

    /**
     * Specify the Rbms that should be displayed in the tree.
     *
     * @param theRbms   A list of {@link com.ralnoro.metadata.Repository} objects containing
     *                  reachable Rbms.  If null or empty, the workspace's selected
     *                  repositories are used when the view is filled.
     */
    public void setRepositoriesToShow(List theRbms) {
        m_mdlTree.setRepositoriesToShow(theRbms);
    }

    /**
     * Get the Rbms that should be displayed in the tree.
     *
     * @return   A list of {@link com.ralnoro.metadata.Repository} objects containing
     *           reachable Rbms.
     */
    public List getRepositoriesToShow() {
        return m_mdlTree.getRepositoriesToShow();
    }

    /**
     * Add additional top-level inventory nodes to the inventory node in the tree.
     *
     * @param sRBMrefs   An array of Rbm IDs.
     * @param sInvRefs   An array of associated inventory IDs.
     * @see  #setTreesToShow
     */
    public void addInventoryNodes(String[] sRBMrefs, String[] sInvRefs) {
        m_mdlTree.addInventoryNodes(sRBMrefs, sInvRefs);
    }

    /**
     * Add an additional top-level inventory node to the inventory node in the tree.
     *
     * @param sRBMref   The reference ID of the Rbm the inventory belongs to.
     * @param sInvRef   The reference ID of the inventory to add.
     * @see  #setTreesToShow
     */
    public void addInventoryNode(String sRBMref, String sInvRef) {
        // A single reference is wrapped in one-element arrays so both paths use the same code.
        this.addInventoryNodes(new String[] { sRBMref }, new String[] { sInvRef });
    }

    /**
     * Set whether the top-level Rbm nodes of each tree are expanded when the view is
     * filled.
     *
     * @param bExpand   If true, the repository nodes are expanded.
     */
    public void setExpandRepositoryNodes(boolean bExpand) {
        this.m_bExpandRepositoryNodes = bExpand;
    }

    /**
     * Determine whether the top-level Rbm nodes of each tree are expanded when the view
     * is filled.
     *
     * @return   If true, the repository nodes are expanded.
     */
    public boolean isExpandRepositoryNodes() {
        return m_bExpandRepositoryNodes;
    }

    /**
     * Set the name of the label associated with the selected objects list.
     *
     * @param sText      The new label name.
     * @param iMnemonic  The mnemonic to be associated with the list.
     */
    public void setListLabel(String sText, char iMnemonic) {
        JLabel label = (JLabel) m_TreeListSelector.getTargetLabelComponent();
        label.setText(sText);
        label.setDisplayedMnemonic(iMnemonic);
    }

    /**
     * Set the name of the label associated with the tree.
     *
     * @param sText      The new label name.
     * @param iMnemonic  The mnemonic to be associated with the tree.
     */
    public void setTreeLabel(String sText, char iMnemonic) {
        JLabel label = (JLabel) m_TreeListSelector.getSourceLabelComponent();
        label.setText(sText);
        label.setDisplayedMnemonic(iMnemonic);
    }

    /**
     * Set the maximum number of objects the user can select.
     *
     * @param iMax   The upper bound for the number of objects the user can select.
     * @see  #getMaxSelectionCount
     */
    public void setMaxSelectionCount(int iMax) {
        m_TreeListSelector.setTargetMaximumCount(iMax);
        // When exactly one object may be selected, the target list's controls are hidden.
        m_TreeListSelector.setTargetControlsVisible(iMax != 1);
    }

    /**
     * Get the maximum number of selections the user can make.
     *
     * @return   The maximum number of selections the user can make.
     * @see  #setMaxSelectionCount
     */
    public int getMaxSelectionCount() {
        return m_TreeListSelector.getTargetMaximumCount();
    }

    /**
     * Set the minimum number of objects the user must select before clicking OK on the
     * dialog.
     *
     * @param iMin   The lower bound for the number of objects the user must select.
     * @exception  IllegalArgumentException  Thrown if the minimum selection count is
     *                                       greater than the maximum.
     * @see  #getMinSelectionCount
     */
    public void setMinSelectionCount(int iMin) {
        // The minimum is checked only against the current maximum. Call setMaxSelectionCount
        // first. Lowering the maximum later does not check the minimum again.
        if (iMin > this.getMaxSelectionCount()) {
            throw new IllegalArgumentException(
                "Minimum selection count is greater than maximum selection count."
            );
        }
        m_minSelectionCount = iMin;
    }

    /**
     * Get the minimum number of selections the user can make before pressing OK.
     *
     * @return   The minimum number of selections the user can make.
     * @see  #setMinSelectionCount
     */
    public int getMinSelectionCount() {
        return m_minSelectionCount;
    }

    /**
     * Set the filtering mechanism for the trees.  Filters act as sanity checks on the
     * items the user is adding to the list.
     *
     * @param filter   The new filter mechanism.  The default filter prevents any
     *                 duplicates from being added to the list, and ensures that only
     *                 objects of the selection type can be added to the list.  Warning
     *                 messages are displayed if the user tries to violate these
     *                 conditions.
     * @see  #getFilter
     */
    public void setFilter(Filter filter) {
        m_TreeListSelector.setFilter(filter);

        // Notify it about how we should display the plural type string.
        if (filter instanceof DefaultFilter) {
            ((DefaultFilter) filter).setPluralDisplayType(m_sDisplayPluralType);
        }
    }

    /**
     * Get the current filtering mechanism for the trees.
     *
     * @return   The filter.
     * @see  #setFilter
     */
    public Filter getFilter() {
        return m_TreeListSelector.getFilter();
    }

    /**
     * Set which trees to display.  The choices are those specified in the <code>
     * ObjectsSelectorPanel.CUSTOM_TREE</code> and <code>
     * ObjectsSelectorPanel.MINING_TREE</code> constants.  And it can be
     * <code>ObjectsSelectorPanel.ALL_TREES</code> to specify all.
     *
     * @param iValue   The trees to show.
     * @see  #getTreesToShow
     */
    public void setTreesToShow(int iValue) {
        m_mdlTree.setTreesToShow(iValue);
    }

    /**
     * Get which trees to display.
     *
     * @return   The list of trees to show.
     * @see  #setTreesToShow
     */
    public int getTreesToShow() {
        return m_mdlTree.getTreesToShow();
    }

    /**
     * Filter displayed objects to display only those with the given metadata types.
     *
     * @param theTypes   The list of types to display in the tree.  The panel starts
     *                   with "PhysicalTable" and "Column".
     */
    public void setTypesToShow(String[] theTypes) {
        m_mdlTree.setTypesToShow(theTypes);
    }

    /**
     * Get the types displayed in the tree.
     *
     * @return   The list of types to display in the tree.
     * @see  #setTypesToShow
     */
    public String[] getTypesToShow() {
        return m_mdlTree.getTypesToShow();
    }

    /**
     * Specify the type of columns to display.
     *
     * @param iColumnType   The given column type to display in the tree.  Valid values
     *                      are ObjectsSelectorPanel.ALL_COLUMNS,
     *                      ObjectsSelectorPanel.NUMERIC_COLUMNS, or
     *                      ObjectsSelectorPanel.CHARACTER_COLUMNS.
     */
    public void setColumnTypeToShow(int iColumnType) {
        m_mdlTree.setColumnTypeToShow(iColumnType);
    }

    /**
     * Get the type of columns to display.
     *
     * @return   The given column type to display in the tree.
     */
    public int getColumnTypeToShow() {
        return m_mdlTree.getColumnTypeToShow();
    }

    /**
     * Decide whether the returned objects keep the identity of the selected objects.
     * If false, the returned objects are new objects in the default repository.
     *
     * @param bReturnExistingObjects   True if the returned objects should keep the
     *                                 identity of the selected objects.
     * @see  #isReturnExistingObjects
     */
    public void setReturnExistingObjects(boolean bReturnExistingObjects) {
        this.m_bReturnExistingObjects = bReturnExistingObjects;
    }

    /**
     * Determine whether the returned objects keep the identity of the selected objects.
     *
     * @return   true if the returned objects keep the identity of the selected objects.
     * @see  #setReturnExistingObjects
     */
    public boolean isReturnExistingObjects() {
        return m_bReturnExistingObjects;
    }

    /**
     * Set the client-specified store that should be used to return the metadata chosen
     * by the user.
     *
     * @param store   The new store to populate.
     */
    public void setReturnedObjectsStore(MdObjectStore store) {
        this.m_storeReturnedObjects = store;
    }

    /**
     * Get the client-specified store that should be used to return the metadata chosen
     * by the user.
     *
     * @return   The current object store.
     */
    public MdObjectStore getReturnedObjectsStore() {
        return this.m_storeReturnedObjects;
    }

    /**
     * Set the metadata objects the user has selected.
     *
     * @param lTheObjects   The objects to be selected.
     * @see  #getSelectedObjects
     */
    public void setSelectedObjects(List lTheObjects) {
        this.m_lSelectedObjects = lTheObjects;
    }

    /**
     * Get the objects the user has selected.
     *
     * @return   The metadata objects the user has selected.
     * @see  #setSelectedObjects
     */
    public List getSelectedObjects() {
        return m_lSelectedObjects;
    }

    /**
     * Set the comparator to use to sort items in the tree model.
     *
     * @param cmp  The new comparator for sorting the objects in the tree.
     * @see  #getTreeModelComparator
     */
    public void setTreeModelComparator(Comparator cmp) {
        m_mdlTree.setComparator(cmp);
    }

    /**
     * Get the current comparator for the model.
     *
     * @return   The comparator.
     * @see  #setTreeModelComparator
     */
    public Comparator getTreeModelComparator() {
        return m_mdlTree.getComparator();
    }

    /**
     * Set the text to display when giving warnings for data selection.  An example is
     * adding a duplicate column from the tree to a list.  The default value is the
     * metadata type specified at construction time of this panel.  Setting this value
     * also updates the current filter if it is a DefaultFilter.
     *
     * @param sType   The plural string name to display for the error message.  If null,
     *                then use the type specified at construction time.
     * @see  #getErrorMessagePluralType
     */
    public void setErrorMessagePluralType(String sType) {
        m_sDisplayPluralType = sType;
        Filter filter = this.getFilter();
        // Only a DefaultFilter receives the text. A custom Filter has to handle its own messages.
        if (filter instanceof DefaultFilter) {
            ((DefaultFilter) filter).setPluralDisplayType(m_sDisplayPluralType);
        }
    }

    /**
     * Get the text to display when giving warnings for data selection.  An example is
     * adding a duplicate column from the tree to a list.
     *
     * @return   The plural string name to display for the error message.  Null means
     *           that the type is the type metadata value passed in at to the
     *           constructor of ObjectsSelectorPanel.
     * @see  #setErrorMessagePluralType
     */
    public String getErrorMessagePluralType() {
        return m_sDisplayPluralType;
    }

    /**
     * Set this panel editable.
     *
     * @param bEditable   True for editable.
     */
    public void setEditable(boolean bEditable) {
        // Enable/disable the tree/list selector.
        m_TreeListSelector.setEnabled(bEditable);
    }

    /**
     * Test to see if enough items are selected.
     *
     * @return   true if the data is valid, false otherwise.
     * @see  #getMinSelectionCount
     */
    public boolean validateData() {

        // Make sure enough items are selected.
        if (m_TreeListSelector.getTargetModel().getSize() < m_minSelectionCount) {
            // Without a plural type, the raw metadata type string, such as "Column", is shown.
            String sTheType = m_sDisplayPluralType != null
                ? m_sDisplayPluralType
                : m_sSelectionType;
            MessageUtil.displayMessage(
                bundle.messageString(
                    "ObjectsSelectorPanel.NotEnoughError.fmt.txt",
                    sTheType
                ),
                JOptionPane.ERROR_MESSAGE
            );
            return false;
        } // end if
        return true;
    }

    /**
     * Mark the store as populated.
     *
     * @exception  MdException  Thrown if a metadata request error occurs.
     * @see  #moveDataToView
     */
    public void populateStore() throws MdException {
        // This only sets the populated flag. Nothing is read from the repository here.
        if (this.isStorePopulated()) {
            return;
        }
        this.setStorePopulated(true);
    }

    /**
     * Move data from the store to the view.  This fills the tree and adds the
     * previously selected objects to the list.
     *
     * @exception  MdException  A metadata request error occurred.
     */
    public void moveDataToView() throws MdException {
        // Use the workspace's selected repositories if none were specified
        if (getRepositoriesToShow() == null || getRepositoriesToShow().isEmpty()) {
            // The workspace's selected repositories are used when none were set, or when the list
            // is empty. This happens at fill time, not at construction.
            setRepositoriesToShow(Workspace.getWorkspace().getSelectedRepositories());
        }
        // Fill in the default roots of the tree
        m_mdlTree.expandRootNode();

        // If we should expand the repository nodes, do so.
        if (m_bExpandRepositoryNodes) {

            // Repository nodes are expanded only after the root is filled, since they are its
            // children.
            m_mdlTree.expandRepositoryNodes();

            // Put the selection to the top of the tree

            JTree tree = (JTree) m_TreeListSelector.getSourceComponent();
            TreePath selectionPath = new TreePath(
                m_mdlTree.getInitialNodeToScrollTo().getPath()
            );

            if (selectionPath != null) {
                tree.scrollPathToVisible(selectionPath);
                tree.setSelectionPath(selectionPath);
            }
        }

        // If no objects selected, then no items will appear in the target list.
        if (m_lSelectedObjects == null) {
            return;
        }

        // Ignore list change events while filling the list.
        setListeningForChanges(false);

        try {
            // Clear the selection in the tree
            DefaultListModel mdlTarget = (DefaultListModel) m_TreeListSelector
                    .getTargetModel();
            JTree tree = (JTree) m_TreeListSelector.getSourceComponent();
            tree.clearSelection();

            // Add previously selected items to the bottom of the target list.
            Root theObject;
            // Previously selected items are added after anything already in the list. The list is
            // not cleared first.
            for (int ii = 0; ii < m_lSelectedObjects.size(); ii++) {
                // Copy the original object, with its identity, into the local store.
                theObject = (Root) m_lSelectedObjects.get(ii);
                // The saved object is copied, with its identity, into m_storeLocal. That is the
                // store the tree model was built on, so find() can match it against the tree's
                // nodes.
                theObject = this.copyObject(theObject, m_storeLocal, true);
                WsTreeNode node = m_mdlTree.find(theObject, true);
                if (node != null) {
                    TreePath path = new TreePath(node.getPath());
                    tree.addSelectionPath(path);
                    tree.scrollPathToVisible(path);
                    mdlTarget.addElement(path);
                }
                else {
                    // Add path to a new node for the object.
                    mdlTarget.addElement(
                        new TreePath(m_mdlTree.createNodeForObject(theObject))
                    );
                }
            }
        }
        finally {
            // Restore event listening
            setListeningForChanges(true);
        }
    }

    /**
     * Copy the objects in the list into the returned objects store and collect them as
     * the selected objects.
     *
     * @exception  MdException  A metadata request error occurred.
     */
    public void moveDataToStore() throws MdException {
        // When new objects are returned, the copies from the previous call are deleted first. This
        // way a second call, from onNext and then from doDataExchange(true), leaves no stale
        // copies. In that branch the panel's own list of copies is cleared and refilled. Otherwise,
        // including for a list passed to setSelectedObjects, a fresh list replaces it.
        if (m_lSelectedObjects != null && !m_bReturnExistingObjects
                && m_lSelectedObjects == m_lCopiesMade) {
            for (int ii = 0; ii < m_lSelectedObjects.size(); ii++) {
                ((Root) m_lSelectedObjects.get(ii)).delete();
            }
            m_lSelectedObjects.clear();
        }
        else {
            m_lSelectedObjects = new ArrayList();
        } // end if

        WsDataTreeNode tn;
        TreePath tp;
        Root theObject;
        ListModel model = m_TreeListSelector.getTargetModel();
        // Every list entry is a TreePath whose last node is a WsDataTreeNode. The type filter and
        // moveDataToView only ever add such paths.
        for (int ii = 0; ii < model.getSize(); ii++) {
            tp = (TreePath) model.getElementAt(ii);
            tn = (WsDataTreeNode) tp.getLastPathComponent();
            theObject = (Root) tn.getMetadata();

            // Copy the identity only if existing objects are to be returned.
            m_lSelectedObjects.add(
                this.copyObject(theObject, m_storeReturnedObjects, m_bReturnExistingObjects)
            );
        }
        m_lCopiesMade = m_bReturnExistingObjects ? null : m_lSelectedObjects;
    }

    /**
     * Copy the given root object into the given store.
     *
     * @param theObject      The object to copy.
     * @param store          The store to add the object to.
     * @param copyIdentity   If true then the object's identity is copied; otherwise the
     *                       copy is created in the default repository.
     * @return   The copy.
     * @exception  MdException  A metadata request error occurred.
     */
    protected Root copyObject(Root theObject, MdObjectStore store, boolean copyIdentity)
            throws MdException {
        Workspace workspace = Workspace.getWorkspace();
        MdObjectFactory factory = workspace.getMdObjectFactory(
        );
        String sObjName = theObject.getName();
        String sObjType = theObject.getCMetadataType();
        // sRepoId gets either the object's whole FQID, or eight characters of the default
        // repository's FQID (indexes 9 to 16). That substring throws
        // StringIndexOutOfBoundsException if the FQID is shorter than 17 characters.
        String sRepoId;
        int iCopyMode;
        // Copying with identity uses the object's own FQID. Without it, the copy is created in the
        // default repository.
        if (copyIdentity) {
            sRepoId = theObject.getFQID();
            iCopyMode = 2;
        }
        else {
            // The repository ID part of the default repository's FQID
            sRepoId = workspace.getDefaultRepository().getFQID().substring(
                9,
                17
            );
            // The non-identity copy mode is used for both the column and its table.
            iCopyMode = 1;
        }
        Root tmpObj = (Root) factory.createComplexMetadataObject(
            store,
            sObjName,
            sObjType,
            sRepoId
        );
        // The same iCopyMode is used again for the table below, so a column and its table are
        // always copied the same way.
        MdStoreUtil.copyObjectAttributes(theObject, tmpObj, iCopyMode);

        // A column's table is copied into the same store only when identity is copied. In the
        // other case no table is attached to the copy here.
        if (sObjType.equals("Column") && copyIdentity) {
            // Copy the table too, so that the column's copy belongs to a copy of
            // its table.
            DataTable dt = ((Column) theObject).getTable();
            DataTable tmpDt = (DataTable) (factory.createComplexMetadataObject(
                store,
                dt
            ));
            MdStoreUtil.copyObjectAttributes(dt, tmpDt, iCopyMode);
            ((Column) tmpObj).setTable(tmpDt);
        }

        return tmpObj;
    }

    /**
     * Get and put the objects into the view.
     *
     * @param bMoveDataFromDialog   True if this routine should move data from the dialog
     *                              to the store, false to move data to the dialog.
     * @return   Always true.
     * @exception  MdException  A metadata request error occurred.
     * @see  com.ralnoro.metadata.CMetadata
     */
    public boolean doDataExchange(boolean bMoveDataFromDialog) throws MdException {

        // The view is filled only on the first load. The flag is set before moveDataToView runs,
        // so if that call throws, later calls do not try again. Moving data out of the dialog
        // happens on every call.
        if (!bMoveDataFromDialog) {
            if (!m_bDoDataExchanged) {
                m_bDoDataExchanged = true;
                this.moveDataToView();
                this.populateStore();
            } // end if
        } // end if
        else {
            this.moveDataToStore();
        }
        return true;
    }

    /**
     * Does nothing for this panel.
     *
     * @param bPreviewMode   Not used.
     */
    public void updateWorkspaceUIComponents(boolean bPreviewMode) {
    }

    /**
     * Dispose of the local store and dump the factory's detail map.  After calling this
     * function, clients cannot expect this component to be fully functional.
     */
    public void saveSettingsAndCleanUp() {
        // The local store is disposed of first, then the factory's detail map is dumped.
        m_storeLocal.dispose();
        MdObjectFactory factory = Workspace.getWorkspace().getMdObjectFactory();
        factory.dumpDetailHashMap();
    }

    /** Move the selected objects to the store when 'next' is pressed in the dialog. */
    public void onNext() {
        try {
            this.moveDataToStore();
        }
        catch (MdException e) {
            // The error is shown to the user but not rethrown, so the dialog goes on with whatever
            // was collected before the failure.
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }
    }

    /**
     * Dispose of the local store when 'back' is pressed in the dialog.
     */
    public void onBack() {
        // The local store is disposed here as well as in saveSettingsAndCleanUp.
        m_storeLocal.dispose();
    }

    // Classes used for helping this panel do its work /////////////////////////////

    /** This class is a mechanism for filtering items as the user adds them to the list. */
    public static interface Filter {

        /**
         * Filter the list items.  Do not allow them to continue onto the list if the
         * filter mechanism deems it.
         *
         * @param listItems       The items being added (in TreePath format) when the
         *                        user presses the add button.
         * @param existingItems   The objects in the list (in TreePath format).
         */
        public void filter(List listItems, List existingItems);

        /**
         * Set whether the filter should be giving any warnings or errors during its
         * life.
         *
         * @param bShowMessages   If true, then the filter should be giving the user any
         *                        messages.
         */
        public void setShowingMessages(boolean bShowMessages);
    } // end interface

    /**
     * This implementation checks to see that the metadata type is supported, and that it
     * is not already added to the list.
     */
    public static class DefaultFilter implements Filter {
        /**
         * The plural display type starts out null, so messages use the selection type until one is
         * set.
         */
        private String m_sSelectionType;
        private String m_sPluralDisplayType;
        private Comparator m_cmp;
        private boolean m_bShowMessages;

        /**
         * Create a new selection filter.
         *
         * @param sType   The type of metadata to select.
         * @param cmp      The object that can tell if the objects are the same or not.
         */
        public DefaultFilter(String sType, Comparator cmp) {
            m_sSelectionType = sType;
            m_cmp = cmp;

            // Defaults:
            // 1. Display messages.
            m_bShowMessages = true;
        }

        /**
         * Set whether the filter should be giving any warnings or errors during its life.
         *
         * @param bShowMessages   If true, then the filter should be giving the user any
         *                        messages.
         */
        public void setShowingMessages(boolean bShowMessages) {
            m_bShowMessages = bShowMessages;
        }

        /**
         * Determine whether the filter should be giving any warnings or errors during its
         * life.
         *
         * @return    If true, then the filter should be giving the user any messages.
         */
        public boolean isShowingMessages() {
            return m_bShowMessages;
        }

        /**
         * Set the text to display when giving warnings for data selection.  An example
         * is adding a duplicate column from the tree to a list.
         *
         * @param sType   The plural string name to display for the error message.  If
         *                null, then use the type specified at construction time.
         */
        public void setPluralDisplayType(String sType) {
            m_sPluralDisplayType = sType;
        }

        /**
         * Filter the list items.  If any item is not of the selection type, all items
         * are removed.  Items that are already in the list are removed as duplicates.
         *
         * @param listItems       The items being added (as TreePath objects) when the
         *                        user presses the add button.
         * @param existingItems   The objects in the list (as TreePath objects).
         */
        public void filter(List listItems, List existingItems) {
            // 1. Determine whether items are of proper type.
            filterType(listItems, existingItems);

            // 2. Check for duplicates.  Do not allow a duplicate to be added to the
            // list.
            filterDuplicates(listItems, existingItems);
        }

        /**
         * Filter by type.
         *
         * @param listItems      The items in the tree selector's source that are
         *                       selected to be added to the target list.
         * @param existingItems  The existing items in the target list.
         */
        protected void filterType(List listItems, List existingItems) {
            // Remove all items if any item doesn't have the proper type.
            WsTreeNode tn;
            CMetadata cMData;
            for (int ii = 0; ii < listItems.size(); ii++) {
                tn = (WsTreeNode) ((TreePath) listItems.get(ii)).getLastPathComponent(
                );
                // One bad item rejects the whole batch, not just itself. The break makes sure the
                // message is shown only once per add.
                if (!(tn instanceof WsDataTreeNode)) {
                    displayTypesErrorMessage();
                    listItems.clear();
                    break;
                }
                cMData = ((WsDataTreeNode) tn).getMetadata();
                if (!(cMData.getCMetadataType().equals(m_sSelectionType))) {
                    displayTypesErrorMessage();
                    listItems.clear();
                    break;
                }
            } // end filter type
        }

        /**
         * Display an error message.
         *
         * @see  com.ralnoro.metadata.CMetadata#getCMetadataType
         */
        protected void displayTypesErrorMessage() {
            // When messages are turned off, the type check still clears the batch, but silently.
            if (m_bShowMessages) {
                String sTheType;
                if (m_sPluralDisplayType != null) {
                    sTheType = m_sPluralDisplayType;
                }
                else {
                    sTheType = m_sSelectionType;
                }
                // Only "PhysicalTable" (in any letter case) is replaced with localized text. Every
                // other type name is shown as given.
                if (sTheType.compareToIgnoreCase("PhysicalTable") == 0) {
                    sTheType = bundle.getString("ObjectsSelectorPanel.Table.txt"
                    );
                } // end if
                MessageUtil.displayMessage(
                    bundle.messageString(
                        "ObjectsSelectorPanel.OnlyTypesMayBeSelectedError.fmt.txt",
                        sTheType
                    ),
                    JOptionPane.ERROR_MESSAGE
                );
            }
        }

        /**
         * Filter by duplicates.
         *
         * @param listItems      The items in the tree selector's source that are
         *                       selected to be added to the target list.
         * @param existingItems  The existing items in the target list.
         */
        protected void filterDuplicates(List listItems, List existingItems) {
            // Check for duplicates.  Do not allow a duplicate to be added to the list.
            boolean bOK;
            WsTreeNode tnLst;
            CMetadata cmdLst;
            List lDups = new ArrayList();
            // The bound is read again on every pass because listItems shrinks inside the loop.
            // Caching the size would run past the end after a removal.
            for (int ii = 0; ii < listItems.size(); ii++) {
                bOK = true;

                tnLst = (WsTreeNode) ((TreePath) listItems.get(ii)
                ).getLastPathComponent(
                );
                // This cast assumes every item is a WsDataTreeNode. That holds only because
                // filter() runs filterType first, which empties the batch if any node is not a
                // data node. Reversing the two steps could throw ClassCastException here.
                cmdLst = ((WsDataTreeNode) tnLst).getMetadata();
                for (int jj = 0; jj < existingItems.size(); jj++) {
                    WsTreeNode tnExisting = (WsTreeNode) ((TreePath) existingItems.get(jj)
                    ).getLastPathComponent(
                    );
                    if (m_cmp.compare(cmdLst, ((WsDataTreeNode) tnExisting).getMetadata()) == 0
                    ) {
                        bOK = false;
                        lDups.add(tnLst.toString());
                        // The duplicate is removed from the caller's list, so the caller only
                        // transfers what is left. Because bOK is false, the step back below never
                        // reaches the append at the end of the loop for a removed item.
                        listItems.remove(ii);

                        // Step back so the element that moved into position 'ii' is
                        // checked next.
                        ii--;
                        break;
                    }
                } // end inner for
                if (bOK) {
                    // Accepted items are appended to existingItems, so later items in the same
                    // batch are also checked against earlier ones. With ColumnComparator, adding
                    // "Age" and "AGE" together keeps only "Age", even when the two come from
                    // different tables.
                    existingItems.add(listItems.get(ii));
                }
            } // end outer for

            // If there were duplicates, then explain this to the user.
            if (lDups.size() > 0 && m_bShowMessages) {
                // All duplicates from one add are reported together in a single list message.
                MessageUtil.displayListMessage(
                    bundle.getString("ObjectsSelectorPanel.DuplicatesError.txt"),
                    lDups,
                    JOptionPane.ERROR_MESSAGE
                );
            }
        }
    } // end class

    /**
     * Comparator for columns.  Compares the SAS column names, ignoring case.
     */
    public static class ColumnComparator implements Comparator {
        // Compare names
        public int compare(Object o1, Object o2) {
            Column cm1 = (Column) o1;
            Column cm2 = (Column) o2;

            // Both arguments must be Column objects. Any other type makes this cast throw
            // ClassCastException.
            return cm1.getSASColumnName().compareToIgnoreCase(cm2.getSASColumnName());
        } // end compare
    } // end ColumnComparator class

    /**
     * Comparator for physical tables.  Compares the SAS table names, ignoring case.
     */
    public static class PhysicalTableComparator implements Comparator {
        /**
         * Physical tables are compared by SAS table name, ignoring case.
         */
        public int compare(Object o1, Object o2) {
            PhysicalTable cm1 = (PhysicalTable) o1;
            PhysicalTable cm2 = (PhysicalTable) o2;

            return cm1.getSASTableName().compareToIgnoreCase(cm2.getSASTableName());
        } // end compare
    } // end PhysicalTableComparator class

    /**
     * Comparator for roots.  Compares the names, ignoring case.
     */
    public static class RootComparator implements Comparator {
        /**
         * Roots are compared by name, ignoring case, so two objects named "Sales" and "SALES"
         * count as the same.
         */
        public int compare(Object o1, Object o2) {
            Root cm1 = (Root) o1;
            Root cm2 = (Root) o2;
            return cm1.getName().compareToIgnoreCase(cm2.getName());
        } // end compare
    } // end RootComparator class

    // Handlers ////////////////////////////////////////////////////////////////////////
    //
    // ////////////////////////////////////////////////////////////////////////////////

    /** Listener associated with the checkbox.  Tells the tree model whether to sort columns. */
    protected class cSortColumnsListener implements ActionListener {
        /**
         * Each click sends the check box's current state to the model, so repeated clicks toggle
         * the sorting.
         */
        public void actionPerformed(ActionEvent evt) {
            // Tell the tree model to sort all nodes based on this flag
            m_mdlTree.setSortColumns(m_ckbSortColumns.isSelected());
        }
    } // end class

    /** Helper class that associates a target list with "dirty" actions. */
    protected class cTargetListListener implements ListDataListener {
        /**
         * Any change to the list marks the panel changed, but only while listening is on.
         */
        public void intervalAdded(ListDataEvent evt) {
            if (ObjectsSelectorPanel.this.isListeningForChanges()) {
                ObjectsSelectorPanel.this.setDataChanged(true);
            }
        }

        public void intervalRemoved(ListDataEvent evt) {
            if (ObjectsSelectorPanel.this.isListeningForChanges()) {
                ObjectsSelectorPanel.this.setDataChanged(true);
            }
        }

        public void contentsChanged(ListDataEvent evt) {
            if (ObjectsSelectorPanel.this.isListeningForChanges()) {
                ObjectsSelectorPanel.this.setDataChanged(true);
            }
        }
    } // end class

    /** Renders list entries with the icon and text of their tree node. */
    public static class cListCellRenderer extends DefaultListCellRenderer {
        private final ObjectsSelectorPanel owner;

        public cListCellRenderer(ObjectsSelectorPanel owner) {
            this.owner = owner;
        }

        /**
         * The superclass call comes first so that the colors and font for the selected or focused
         * state are set. The icon and text are then replaced.
         */
        public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus
        ) {
            // This method sets the colors of the component in the list to the colors
            // given
            super.getListCellRendererComponent(
                list,
                value,
                index,
                isSelected,
                cellHasFocus
            );

            // Values that are not TreePaths keep the default text set by the superclass.
            if (value instanceof TreePath) {
                WsTreeNode item = (WsTreeNode) ((TreePath) value
                ).getLastPathComponent(
                );
                setIcon(item.getIcon(false));
                setText(item.toString());
            }

            return this;
        }
    } // end class

    /**
     * Custom tree/list selector class that overrides the super's transferItems method
     * so that we can filter.
     */
    protected static class cTreeListSelector
            extends TreeListSelector {
        /**
         * The filter may be null. In that case items are only capped, not filtered.
         */
        private Filter m_filter;
        private final ObjectsSelectorPanel owner;

        /**
         * The owner gives access to the panel's cap and message text when items are transferred.
         */
        protected cTreeListSelector(ObjectsSelectorPanel owner) {
            this.owner = owner;
        }

        /**
         * Set the filtering mechanism for the tree-list selector.  Filters act as sanity
         * checks on the items the user is adding to the list.
         *
         * @param filter   The new filter mechanism.
         */
        public void setFilter(Filter filter) {
            m_filter = filter;
        }

        /**
         * Get the current filtering mechanism for the tree-list selector.
         *
         * @return   The filter.
         * @see  #setFilter
         */
        public Filter getFilter() {
            return m_filter;
        }

        // Override in order to remove items that don't meet constraints before they
        // are added to the list.
        protected synchronized void transferItems(
            DualSelectorInterface source,
            DualSelectorInterface target,
            List transferItems
        ) {

            // A null list means "transfer whatever is selected in the source".
            if (transferItems == null) {
                // Get selected items
                transferItems = source.getSelectedItems();
            }

            // An empty selection returns before any locks are taken or events fired.
            if (transferItems.size() <= 0) {
                // Nothing selected
                return;
            }

            // Locks are always taken source first, then target, on top of the method's own lock on
            // this selector.
            synchronized (source) {
                synchronized (target) {
                    // Only a move from the tree into the list is filtered and capped. A move the
                    // other way simply removes entries from the list.
                    if (source == this.sourceAdapter) {
                        if (m_filter != null) {
                            m_filter.filter(transferItems, target.getAllItems());
                        }

                        // See if we're exceeding the max number of items "allowed"
                        List l = target.getAllItems();
                        // The cap is checked after filtering, so rejected duplicates do not count
                        // toward it. It is all or nothing: with a maximum of 3, two items already
                        // listed and two more being added, 2 + 2 = 4 > 3, so neither is added.
                        if (owner.m_TreeListSelector.getTargetMaximumCount() != -1
                                && (l.size() + transferItems.size())
                                > owner.m_TreeListSelector.getTargetMaximumCount()) {
                            String sTheType;
                            if (owner.m_sDisplayPluralType != null) {
                                sTheType = owner.m_sDisplayPluralType;
                            }
                            else {
                                sTheType = owner.m_sSelectionType;
                            }
                            MessageUtil.displayMessage(
                                bundle.messageString(
                                    "ObjectsSelectorPanel.TooManyTypesWouldBeSelected.fmt.txt",
                                    sTheType
                                ),
                                JOptionPane.ERROR_MESSAGE
                            );
                            // Clearing the batch leaves the list unchanged, and no items are
                            // moved.
                            transferItems.clear();
                        }

                        // We may have removed all objects from the list
                        if (transferItems.size() > 0) {
                            // Add to target, remove from source (if not copy)
                            if (!copyModeEnabled) {
                                source.removeItems(transferItems);
                            }

                            // Items reach the target only after passing both the filter and the
                            // cap.
                            target.addItems(transferItems);
                        } // end if (transferItems.size() > 0)
                    } // end if
                    else {
                        // Remove the items
                        source.removeItems(transferItems);

                        // Add the items, if they were not added already
                        if (!copyModeEnabled) {
                            // In copy mode the tree never lost the items, so nothing is added back
                            // when they leave the list.
                            target.addItems(transferItems);
                        }
                    } // end else

                    // Button states are refreshed after every transfer, including one that added
                    // nothing.
                    ensureButtonsEnabled();

                    // PropertyChangeSupport always fires when both values are null, so these two
                    // calls notify listeners on every transfer.
                    firePropertyChange("sourceItems", null, null);
                    firePropertyChange("targetItems", null, null);

                    // Clear the cached selection
                    selectedItems = null;
                } // end target synch
            } // end source synch
        } // end transferItems
    } // end class

} // end ObjectsSelectorPanel
