/*
 * Edits the group-by columns of a metadata object that the tab uses as a Select, a Transformation
 * and a ClassifierMap. A list on the left holds the target table's columns that are not grouped,
 * and a table on the right holds the grouped ones in order, each shown by name or as an integer.
 * Columns move between the two by buttons, double-click or drag and drop, and every add or remove
 * batch is recorded as an undoable edit. moveDataToView loads the group-by clause into the table
 * model and fills the list with the rest. validateData copies the view's row order into the model,
 * and moveDataToStore rewrites the clause and its integer feature maps in that order.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.FeatureMap;
import com.ralnoro.metadata.GroupByClause;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Select;
import com.ralnoro.metadata.Transformation;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAUndoable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsEnumeratedTableColumn;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Holds the state shared by the nested listeners and actions, which reach it either as inner
 * classes or through a stored tab field.
 */
public class GroupByPropertyTab extends WAPropertyTab
{

    /**
     * Transform role that marks a feature map as a column's group-by entry. moveDataToModel shows
     * a column as an integer when it has such a map, and moveDataToStore removes these maps and
     * creates new ones.
     */
    public static final String GROUPBYTRANFORMROLE = "SQLGROUPBYINTEGER";
    /**
     * Field initializers run before any constructor body, so each constructor can read labels from
     * this bundle before it calls construct.
     */
    private WAdminResource bundle = new WAdminResource(GroupByPropertyTab.class);
    private WAPanel m_panel;
    private cDNDTable m_table;
    private cGroupByTableModel m_tableModel;
    private cDNDScrollPane m_tableScrollPane;
    private JLabel m_tableLabel;
    /**
     * Every column of the first classifier target table, in table order, filled by moveDataToView.
     * The list shows the subset that is not in the group-by table, and undo looks columns up here
     * by name.
     */
    private Vector m_columns;
    private cDNDList m_list;
    private DefaultListModel m_listModel;
    private JScrollPane m_listScrollPane;
    private JLabel m_listBoxLabel;
    private JPanel m_btnPnlVertical;
    private JPanel m_btnPnlHorizontal;
    private JButton m_btnMoveUp;
    private JButton m_btnMoveDown;
    private JButton m_btnLeft;
    private JButton m_btnRight;
    private CMetadata m_metadata;
    private ListSelectionListener m_lsnrTableSelection;
    private EventListenerList m_lsnrList;
    private ListSelectionListener m_lsnrListSelection;
    private MouseAdapter m_lsnrListMouse;
    private WsTableRowModelListener m_lsnrTargetTableRowModel;
    private TableModelListener m_lsnrTableModel;
    private WsAbstractAction m_actLeft;
    private WsAbstractAction m_actRight;
    private WsAbstractAction m_actMoveUp;
    private WsAbstractAction m_actMoveDown;
    /**
     * Prefix for the resource keys of labels, mnemonics and tooltips; for example, the prefix
     * GroupByPropertyTab gives the key GroupByPropertyTab.Left.Label.txt.
     */
    private String m_bundlePrefix;
    private String m_leftLabel;
    private String m_leftMnem;
    private String m_leftTooltip;
    private String m_rightLabel;
    private String m_rightMnem;
    private String m_rightTooltip;
    /**
     * Set when rows are reordered by the move actions, or dragged or remapped in an editable
     * table. validateData reads it to decide whether to ask about the order, and moveDataToStore
     * clears it after a write.
     */
    private boolean m_bOrderChanged;
    /**
     * True while a move action runs, so the selection events fired by the move do not run
     * updateActions part-way through; the action then calls it once.
     */
    private boolean m_bIgnoreActionUpdates;
    private final int SCROLL_PANE_WIDTH = 165;
    private final int SCROLL_PANE_HEIGHT = 315;

    public GroupByPropertyTab(CMetadata metadata)
    {
        // Passes an empty prefix, which the next constructor replaces with the default prefix.
        this(metadata, "", "group_by_tab");
    }

    public GroupByPropertyTab(CMetadata metadata, String bundlePrefix, String helpTopic)
    {
        m_columns = new Vector();
        m_bundlePrefix = "GroupByPropertyTab";
        // A blank or all-space prefix keeps the default; a null prefix would throw
        // NullPointerException at trim.
        if(bundlePrefix.trim().compareTo("") != 0)
            m_bundlePrefix = bundlePrefix;
        m_leftLabel = bundle.getString((new StringBuffer()).append(m_bundlePrefix).append(".Left.Label.txt").toString());
        m_leftMnem = bundle.getString((new StringBuffer()).append(m_bundlePrefix).append(".Left.mnem").toString());
        m_leftTooltip = bundle.getString((new StringBuffer()).append(m_bundlePrefix).append(".Left.Tooltip.txt").toString());
        m_rightLabel = bundle.getString((new StringBuffer()).append(m_bundlePrefix).append(".Right.Label.txt").toString());
        m_rightMnem = bundle.getString((new StringBuffer()).append(m_bundlePrefix).append(".Right.mnem").toString());
        m_rightTooltip = bundle.getString((new StringBuffer()).append(m_bundlePrefix).append(".Right.Tooltip.txt").toString());
        construct(metadata, helpTopic);
    }

    /**
     * The right label and mnemonic come from the caller; every other text comes from the
     * default-prefix resources.
     */
    public GroupByPropertyTab(CMetadata metadata, String rightLabel, String rightMnem, String helpTopic)
    {
        m_columns = new Vector();
        m_bundlePrefix = "GroupByPropertyTab";
        m_leftLabel = bundle.getString((new StringBuffer()).append(m_bundlePrefix).append(".Left.Label.txt").toString());
        m_leftMnem = bundle.getString((new StringBuffer()).append(m_bundlePrefix).append(".Left.mnem").toString());
        m_leftTooltip = bundle.getString((new StringBuffer()).append(m_bundlePrefix).append(".Left.Tooltip.txt").toString());
        m_rightLabel = rightLabel;
        m_rightMnem = rightMnem;
        m_rightTooltip = bundle.getString((new StringBuffer()).append(m_bundlePrefix).append(".Right.Tooltip.txt").toString());
        construct(metadata, helpTopic);
    }

    /**
     * Labels and mnemonics for both sides come from the caller, but both tooltips are still read
     * from the default-prefix resources.
     */
    public GroupByPropertyTab(CMetadata metadata, String leftLabel, String leftMnem, String rightLabel, 
            String rightMnem, String helpTopic)
    {
        m_columns = new Vector();
        m_bundlePrefix = "GroupByPropertyTab";
        m_leftLabel = leftLabel;
        m_leftMnem = leftMnem;
        m_leftTooltip = bundle.getString((new StringBuffer()).append(m_bundlePrefix).append(".Left.Tooltip.txt").toString());
        m_rightLabel = rightLabel;
        m_rightMnem = rightMnem;
        m_rightTooltip = bundle.getString((new StringBuffer()).append(m_bundlePrefix).append(".Right.Tooltip.txt").toString());
        construct(metadata, helpTopic);
    }

    /**
     * All six texts come from the caller, so no resource lookup is made for labels, mnemonics or
     * tooltips.
     */
    public GroupByPropertyTab(CMetadata metadata, boolean unusedFlag, String leftLabel, String leftMnem, 
            String leftTooltip, String rightLabel, String rightMnem, String rightTooltip, String helpTopic)
    {
        m_columns = new Vector();
        m_bundlePrefix = "GroupByPropertyTab";
        m_leftLabel = leftLabel;
        m_leftMnem = leftMnem;
        m_leftTooltip = leftTooltip;
        m_rightLabel = rightLabel;
        m_rightMnem = rightMnem;
        m_rightTooltip = rightTooltip;
        construct(metadata, helpTopic);
    }

    /**
     * Resolves which metadata the tab edits, then builds the widgets. layoutWidgets places
     * components that initialize creates, so initialize must run first.
     */
    public void construct(CMetadata metadata, String helpTopic)
    {
        try
        {
            // For a transformation step, the tab edits the step's first transformation rather than
            // the step itself; any other metadata is edited directly. If reading fails, the
            // message is shown, m_metadata stays unset and construction carries on.
            if(metadata.getCMetadataType().compareTo("TransformationStep") == 0)
            {
                TransformationStep transformationStep = (TransformationStep)metadata;
                m_metadata = (Transformation)transformationStep.getTransformations().get(0);
            } else
            {
                m_metadata = metadata;
            }
        }
        catch(MdException mdexception)
        {
            MessageUtil.displayMetadataExceptionMessage(mdexception, "Reading");
        }
        initialize();
        layoutWidgets();
        setHelpProduct("wdb");
        setHelpTopic(helpTopic);
    }

    /**
     * Actions are created first because the buttons are built from them. Listeners come before the
     * list and table because both register those listeners while being created.
     */
    public void initialize()
    {
        createActions();
        createButtonsPanel();
        createListeners();
        createSourceListBox();
        createTargetTable();
    }

    /**
     * Builds the left list of ungrouped columns; initialize adds its drag source and drop target
     * once the list exists. Each mnemonic string needs at least one character, because charAt(0)
     * on an empty string throws.
     */
    protected void createSourceListBox()
    {
        m_listModel = new DefaultListModel();
        m_list = new cDNDList(this, m_listModel);
        m_list.initialize();
        m_list.setToolTipText(m_leftTooltip);
        m_listBoxLabel = new JLabel(m_leftLabel);
        m_listBoxLabel.setLabelFor(m_list);
        m_listBoxLabel.setDisplayedMnemonic(m_leftMnem.charAt(0));
        ListSelectionModel selectionModel = m_list.getSelectionModel();
        selectionModel.addListSelectionListener(m_lsnrListSelection);
        m_list.addMouseListener(m_lsnrListMouse);
        m_listScrollPane = new JScrollPane();
        m_listScrollPane.getViewport().setView(m_list);
        m_listScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        m_listScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        m_listScrollPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        m_listScrollPane.setPreferredSize(new Dimension(115, 315));
    }

    /**
     * Both panels hold buttons built from the actions. layoutWidgets puts the horizontal panel
     * under the table and the vertical panel between the list and the table.
     */
    protected void createButtonsPanel()
    {
        m_btnMoveUp = WsUIUtilities.createToolButton(m_actMoveUp);
        m_btnMoveDown = WsUIUtilities.createToolButton(m_actMoveDown);
        m_btnLeft = WsUIUtilities.createToolButton(m_actLeft);
        m_btnRight = WsUIUtilities.createToolButton(m_actRight);
        m_btnPnlHorizontal = new JPanel(new WsButtonsLayout(0, 0));
        m_btnPnlVertical = new JPanel(new WsButtonsLayout(1, 0));
        m_btnPnlHorizontal.add(m_btnMoveUp);
        m_btnPnlHorizontal.add(m_btnMoveDown);
        m_btnPnlVertical.add(m_btnRight);
        m_btnPnlVertical.add(m_btnLeft);
    }

    /**
     * Builds the right table over the group-by model. Its row model reports drags and remaps to
     * m_lsnrTargetTableRowModel, and its saved layout is restored under the key that
     * saveSettingsAndCleanUp writes.
     */
    protected void createTargetTable()
    {
        try
        {
            m_tableModel = createTableModel();
        }
        catch(MdException mdexception)
        {
            MessageUtil.displayMetadataExceptionMessage(mdexception, "Reading");
        }
        m_table = new cDNDTable(this, m_tableModel);
        m_table.setUndoManager(getWAUndoManager());
        m_tableModel.addTableModelListener(m_lsnrTableModel);
        ListSelectionModel selectionModel = m_table.getSelectionModel();
        selectionModel.addListSelectionListener(m_lsnrTableSelection);
        m_table.setMultipleSelectionDragEnabled(true);
        m_table.addMouseListener(m_lsnrListMouse);
        ((WsDefaultTableRowModel)m_table.getRowModel()).addRowModelListener(m_lsnrTargetTableRowModel);
        m_table.setColumnHidingEnabled(false);
        m_table.setColumnHoldingEnabled(false);
        m_table.restoreSettings("GroupByTableProperty");
        // The scroll pane is a drop target of its own, so a list drop on its area outside the
        // table's rows also adds columns.
        m_tableScrollPane = new cDNDScrollPane(this);
        m_tableScrollPane.getViewport().setView(m_table);
        m_tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        m_tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        m_tableScrollPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        m_tableScrollPane.setPreferredSize(new Dimension(215, 315));
        m_tableScrollPane.setToolTipText(m_rightTooltip);
        m_tableLabel = new JLabel(m_rightLabel);
        m_tableLabel.setLabelFor(m_table);
        m_tableLabel.setDisplayedMnemonic(m_rightMnem.charAt(0));
    }

    /**
     * Protected factory for the table model. The cast requires m_metadata to be a Transformation,
     * and a ClassCastException here is not caught by the MdException handler in createTargetTable.
     */
    protected cGroupByTableModel createTableModel()
        throws MdException
    {
        return new cGroupByTableModel((Transformation)m_metadata);
    }

    /**
     * Each action comes from a protected factory method, which a subclass may override to supply
     * its own action.
     */
    protected void createActions()
    {
        m_actLeft = createMoveLeftAction();
        m_actRight = createMoveRightAction();
        m_actMoveUp = createMoveUpAction();
        m_actMoveDown = createMoveDownAction();
    }

    protected WsAbstractAction createMoveLeftAction()
    {
        return new cMoveLeftAction(this);
    }

    protected WsAbstractAction createMoveRightAction()
    {
        return new cMoveRightAction(this);
    }

    protected WsAbstractAction createMoveUpAction()
    {
        return new cMoveUpAction(this);
    }

    protected WsAbstractAction createMoveDownAction()
    {
        return new cMoveDownAction(this);
    }

    protected void layoutWidgets()
    {
        setLayout(new GridBagLayout());
        m_panel = new WAPanel();
        m_panel.setLayout(new GridBagLayout());
        // A gridy of RELATIVE places a component below the previous one in its column. The button
        // panel spans both rows of column 1, between the list in column 0 and the table in
        // column 2.
        m_panel.add(m_listBoxLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        m_panel.add(m_listScrollPane, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        m_panel.add(m_tableLabel, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        m_panel.add(m_tableScrollPane, new GridBagConstraints(2, GridBagConstraints.RELATIVE, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        m_panel.add(m_btnPnlHorizontal, new GridBagConstraints(2, GridBagConstraints.RELATIVE, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        m_panel.add(m_btnPnlVertical, new GridBagConstraints(1, 0, 1, 2, 0.0D, 0.0D, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        // All widgets sit in m_panel, which takes the tab's whole space with weight 1 in both
        // directions.
        add(m_panel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Turning editing off disables both widgets and, through updateActions, all four move actions,
     * because each enabled state requires isEditable.
     */
    public void setEditable(boolean editable)
    {
        super.setEditable(editable);
        m_list.setEnabled(editable);
        m_table.setEnabled(editable);
        updateActions();
    }

    /**
     * Passes the workspace's active state on to all four actions.
     */
    public void updateWorkspaceUIComponents(boolean active)
    {
        super.updateWorkspaceUIComponents(active);
        m_actLeft.setActive(active);
        m_actRight.setActive(active);
        m_actMoveDown.setActive(active);
        m_actMoveUp.setActive(active);
    }

    /**
     * Saves the table layout under the key that createTargetTable restores.
     */
    public void saveSettingsAndCleanUp()
    {
        m_table.saveSettings("GroupByTableProperty");
    }

    /**
     * Builds every listener before createSourceListBox and createTargetTable register them.
     */
    protected void createListeners()
    {
        m_lsnrTableSelection = createTableSelectionListener();
        m_lsnrTargetTableRowModel = createTargetTableRowModelListener();
        m_lsnrTableModel = createTableModelListener();
        m_lsnrList = createEventListenerList();
        m_lsnrListSelection = createListSelectionListener();
        m_lsnrListMouse = createListMouseListener();
    }

    protected ListSelectionListener createTableSelectionListener()
    {
        return new cTableSelectionListener();
    }

    protected WsTableRowModelListener createTargetTableRowModelListener()
    {
        return new cTargetTableRowModelListener();
    }

    protected TableModelListener createTableModelListener()
    {
        return new cTableModelListener();
    }

    protected EventListenerList createEventListenerList()
    {
        return new EventListenerList();
    }

    protected ListSelectionListener createListSelectionListener()
    {
        return new cListBoxListSelectionListener();
    }

    protected MouseAdapter createListMouseListener()
    {
        return new cListMouseListener(this);
    }

    /**
     * Moves every selected list column into the table and removes it from the list. It records one
     * undoable ADD edit for the whole batch, selects around the last row and refreshes the
     * actions. Does nothing while the tab is not editable.
     */
    public void addItemsToWsTable()
    {
        if(!isEditable())
            return;
        // JList returns selected indices in ascending order, and each pass removes one entry.
        // Subtracting the count removed so far gives the current position: with selections 2 and
        // 5, the second pass reads index 5 - 1 = 4.
        int selectedIndices[] = m_list.getSelectedIndices();
        // Index into g_saDisplayTypes, where 0 shows a column by name and 1 as an integer. It
        // becomes 1 when a selected column has a target feature map with role Derived or DERIVED,
        // and then the notice after the loop is shown.
        int derived = 0;
        int removedCount = 0;
        Vector changes = new Vector();
        for(int k = 0; k < selectedIndices.length; k++)
        {
            // earlier removals shift the remaining list indices
            int index = selectedIndices[k] - removedCount;
            Column column = (Column)m_listModel.get(index);
            String columnName = column.getSASColumnName();
            List featureMaps = null;
            try
            {
                // A failed lookup is swallowed and leaves featureMaps null, so the column counts
                // as not derived.
                featureMaps = column.getTargetFeatureMaps();
            }
            catch(MdException mdexception) { }
            if(featureMaps != null)
            {
                boolean isDerived = false;
                for(int m = 0; m < featureMaps.size(); m++)
                {
                    String transformRole = ((FeatureMap)featureMaps.get(m)).getTransformRole();
                    // Only these two spellings match here, while moveDataToModel compares the role
                    // without regard to case.
                    if(transformRole.compareTo("Derived") != 0 && transformRole.compareTo("DERIVED") != 0)
                        continue;
                    isDerived = true;
                    break;
                }

                if(isDerived)
                    derived = 1;
            }
            // The row layout matches cGroupByTableModel: name, display type, the Column object,
            // and a null feature map that moveDataToStore fills for integer rows.
            ArrayList row = new ArrayList(m_tableModel.getColumnCount() + m_tableModel.getHiddenColumnCount());
            row.add(column.getSASColumnName());
            row.add(m_tableModel.g_saDisplayTypes[derived]);
            row.add(column);
            row.add(null);
            // With n rows before the insert, this passes n - 1: 2 for a two-row table and -1 for
            // an empty one. The index recorded in change[2] is the row count after the insert
            // minus one.
            int insertIndex = m_tableModel.getRowCount() - 1;
            m_tableModel.insertRow(insertIndex, row);
            m_listModel.remove(index);
            String change[] = new String[3];
            change[0] = columnName;
            // The undo record stores the name display type rather than the type chosen for this
            // row, so redo restores each added column shown by name.
            change[1] = m_tableModel.g_sDisplayName;
            change[2] = String.valueOf(m_tableModel.getRowCount() - 1);
            changes.add(k, change);
            removedCount++;
        }

        if(changes.size() > 0)
            getWAUndoManager().addEdit(new cUndoableChange(this, "ADD", changes));
        m_table.grabFocus();
        // Selects the interval from 2 * rowCount - 2 to the next index, or from 0 to 1 when there
        // is one row; with three rows that is 4 to 5.
        int rowCount = m_tableModel.getRowCount();
        if(rowCount == 1)
        {
            m_table.getSelectionModel().setSelectionInterval(0, 1);
        } else
        {
            int start = rowCount * 2 - 2;
            m_table.getSelectionModel().setSelectionInterval(start, start + 1);
        }
        updateActions();
        // The notice is shown once per call, after all columns have moved.
        if(derived == 1)
            MessageUtil.displayMessage(bundle.getString("GroupByPropertyTab.DerivedColumnMessage.txt"), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Moves every selected table row back to the list, records one REMOVE edit for the batch, then
     * selects the restored columns in the list. Does nothing while the tab is not editable.
     */
    public void removeItemsFromWsTable()
    {
        if(!isEditable())
            return;
        int removedCount = 0;
        Vector removedColumns = new Vector();
        int selectedRows[] = m_table.getSelectedRowsFromSelectedCells();
        Vector changes = new Vector();
        for(int j = 0; j < selectedRows.length; j++)
        {
            // Subtracting the deletions so far relies on the selected rows coming in ascending
            // order: with rows 1 and 3, the second pass uses view row 2. The view row is then
            // mapped to the model row, which can differ after reordering.
            int viewRow = selectedRows[j] - removedCount;
            int modelRow = m_table.convertRowIndexToModel(viewRow);
            Column column = (Column)m_tableModel.getValueAt(modelRow, cGroupByTableModel.METADATA_COLUMN);
            String columnName = column.getSASColumnName();
            String displayType = (String)m_tableModel.getValueAt(modelRow, cGroupByTableModel.DISPLAYCOLUMN_COLUMN);
            removedColumns.add(column);
            m_tableModel.deleteRow(modelRow);
            // Rebuilds the list from m_columns after each deletion, so the removed column
            // reappears at its place in target-table order rather than at the end.
            fillListBox();
            String change[] = new String[3];
            change[0] = columnName;
            change[1] = displayType;
            // The recorded row is the view row at deletion time, after the shift above.
            change[2] = String.valueOf(viewRow);
            changes.add(j, change);
            removedCount++;
        }

        if(changes.size() > 0)
            getWAUndoManager().addEdit(new cUndoableChange(this, "REMOVE", changes));
        m_list.grabFocus();
        int count = removedColumns.size();
        int indices[] = new int[count];
        for(int l = 0; l < count; l++)
        {
            // indexOf finds each restored column by equals; a column that is not found gives -1.
            int listIndex = m_listModel.indexOf((Column)removedColumns.get(l));
            indices[l] = listIndex;
        }

        m_list.setSelectedIndices(indices);
        updateActions();
    }

    /**
     * Enables left when the table has a selection and right when the list has one. Up is enabled
     * unless row 0 is selected, and down unless the last row is. No action is enabled while the
     * tab is not editable, and the method returns at once while a move action runs.
     */
    protected void updateActions()
    {
        if(m_bIgnoreActionUpdates)
            return;
        boolean editable = isEditable();
        boolean firstSelected = false;
        boolean lastSelected = false;
        int selectedRows[] = m_table.getSelectedRowsFromSelectedCells();
        int selectedCount = selectedRows.length;
        int rowCount = m_table.getRowCount();
        // Stops early once both ends are found, since no further row can change either flag.
        for(int k = 0; k < selectedCount; k++)
        {
            int row = selectedRows[k];
            if(row == 0)
                firstSelected = true;
            if(row == rowCount - 1)
                lastSelected = true;
            if(firstSelected && lastSelected)
                break;
        }

        m_actLeft.setEnabled(editable && selectedCount > 0);
        m_actRight.setEnabled(editable && m_list.getSelectedIndex() > -1);
        m_actMoveUp.setEnabled(editable && selectedCount > 0 && !firstSelected);
        m_actMoveDown.setEnabled(editable && selectedCount > 0 && !lastSelected);
    }

    /**
     * Only an order change that left the table out of its original order prompts. Yes falls
     * through and copies the view's row mappings into the model. No accepts the tab without
     * copying them, so moveDataToStore keeps whatever mappings were set earlier, or model order if
     * none were. Every other result, including a closed dialog, blocks the tab.
     */
    public boolean validateData()
    {
        if(m_bOrderChanged && !m_table.isOriginalOrder())
        {
            switch(MessageUtil.displayMessage(bundle.getString("GroupByPropertyTab.SaveOrderMessage.txt"), bundle.getString("GroupByPropertyTab.SaveOrderTitle.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION))
            {
            default:
                return false;

            case JOptionPane.CLOSED_OPTION: 
                return false;

            case JOptionPane.NO_OPTION:
                return true;

            case JOptionPane.CANCEL_OPTION:
                return false;

            case JOptionPane.YES_OPTION:
                break;
            }
        }
        // Also reached when no prompt was needed, so the current view mappings are copied on every
        // accepted path except No.
        WsDefaultTableRowModel rowModel = (WsDefaultTableRowModel)m_table.getRowModel();
        m_tableModel.setRowMappings(rowModel.getRowMappings());
        return true;
    }

    /**
     * Loads the metadata to depth 8 the first time it is called; after that, the populated flag
     * makes it return at once. An FQID containing '$' skips the load but still marks the store
     * populated.
     */
    public void populateStore()
        throws MdException
    {
        if(isStorePopulated())
            return;
        if(m_metadata.getFQID().indexOf('$') == -1)
            MetadataUtil.getMetadataAllDepths(m_metadata, null, null, "", 8);
        setStorePopulated(true);
    }

    /**
     * Reloads the table from the stored group-by clause, then refills the list with the target
     * columns that are not in it. Listening is off meanwhile, so the reload's table events do not
     * mark the data changed, and the table selection is cleared at the end.
     */
    public void moveDataToView()
        throws MdException
    {
        setListeningForChanges(false);
        m_tableModel.moveDataToModel();
        AssociationList classifierTargets = ((Select)m_metadata).getClassifierTargets();
        // With no classifier target, m_columns and the list keep their earlier contents.
        if(classifierTargets.size() > 0)
        {
            PhysicalTable physicalTable = (PhysicalTable)classifierTargets.get(0);
            AssociationList tableColumns = physicalTable.getColumns();
            m_columns.clear();
            for(int i = 0; i < tableColumns.size(); i++)
            {
                Column column = (Column)tableColumns.get(i);
                m_columns.addElement(column);
            }

            fillListBox();
            updateActions();
        }
        m_table.clearSelection();
        setListeningForChanges(true);
    }

    /**
     * Writes only when something has changed. After a write, both the change flag and the order
     * flag are cleared, so validateData does not ask about the same order again.
     */
    public void moveDataToStore()
        throws MdException
    {
        if(!hasDataChanged())
            return;
        m_tableModel.moveDataToStore();
        setDataChanged(false);
        m_bOrderChanged = false;
    }

    /**
     * Rebuilds the list from m_columns in target-table order, leaving out any column whose FQID
     * equals that of a table row. Each column is checked against every row, so the cost is the
     * number of columns times the number of rows.
     */
    protected void fillListBox()
    {
        m_listModel.clear();
        for(int i = 0; i < m_columns.size(); i++)
        {
            Column column = (Column)m_columns.get(i);
            boolean inTable = false;
            for(int j = 0; j < m_tableModel.getRowCount(); j++)
            {
                Column tableColumn = (Column)m_tableModel.getValueAt(j, cGroupByTableModel.METADATA_COLUMN);
                if(column.getFQID().compareTo(tableColumn.getFQID()) == 0)
                {
                    inTable = true;
                    break;
                }
            }

            if(!inTable)
                m_listModel.addElement(column);
        }

    }

    public CMetadata getMetadata()
    {
        return m_metadata;
    }

    /**
     * Accepts only a drag from the column list, moving its selection into the table; any other
     * flavor or source, or any exception, rejects the drop. acceptDrop(2) accepts it as a move,
     * because 2 is DnDConstants.ACTION_MOVE.
     */
    public void drop(DropTargetDropEvent event)
    {
        try
        {
            Vector vector = null;
            Transferable transferable = event.getTransferable();
            if(transferable.isDataFlavorSupported(DNDObject.dndObjectDataFlavor))
            {
                vector = (Vector)transferable.getTransferData(DNDObject.dndObjectDataFlavor);
                if(vector.get(0) instanceof cDNDList)
                {
                    event.acceptDrop(2);
                    addItemsToWsTable();
                    setDataChanged(true);
                    event.getDropTargetContext().dropComplete(true);
                } else
                {
                    event.rejectDrop();
                }
            } else
            {
                event.rejectDrop();
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            event.rejectDrop();
        }
    }

    /**
     * Table model with two visible columns, name and display type, and two hidden ones that hold
     * the Column object and its group-by feature map. Each row in the inherited m_lData is a
     * four-element list in that column order.
     */
    private static class cGroupByTableModel extends WsAbstractTableModel
    {

        private CMetadata m_metadata;
        private WAdminResource bundle;
        private static final int COLUMNNAME_COLUMN = 0;
        private static final int DISPLAYCOLUMN_COLUMN = 1;
        private static final int METADATA_COLUMN = 2;
        private static final int FEATUREMAP_COLUMN = 3;
        private static final int VISIBLE_COLUMNS = 2;
        private static final int HIDDEN_COLUMNS = 2;
        private static final int COLUMNNAME_WIDTH = 125;
        private static final int DISPLAYCOLUMN_WIDTH = 100;
        private static final int DISPLAY_COLUMN_NAME = 0;
        private static final int DISPLAY_INTEGER = 1;
        private String g_sDisplayName;
        private String g_sDisplayInteger;
        private String g_sFeatureMapName;
        /**
         * The group-by columns that also belong to the target table, collected by moveDataToModel
         * in clause order.
         */
        private List m_lDataColumns;
        private String g_saDisplayTypes[];
        /**
         * Row order set by validateData: entry i is the model row written to the clause at
         * position i. Null means model order.
         */
        private int m_aRowMappings[];


        /**
         * The no-argument constructor runs first, so the metadata is set after the column
         * definitions exist.
         */
        private cGroupByTableModel(Transformation transformation)
            throws MdException
        {
            this();
            m_metadata = transformation;
        }

        private cGroupByTableModel()
            throws MdException
        {
            m_metadata = null;
            bundle = new WAdminResource(cGroupByTableModel.class);
            g_sDisplayName = bundle.getString("GroupByPropertyTab.ShowName.txt");
            g_sDisplayInteger = bundle.getString("GroupByPropertyTab.ShowInteger.txt");
            g_sFeatureMapName = bundle.getString("GroupByPropertyTab.fmName.txt");
            m_lDataColumns = new Vector();
            String displayTypes[] = {
                g_sDisplayName, g_sDisplayInteger
            };
            g_saDisplayTypes = displayTypes;
            createColumnDefinitions();
        }

        protected void createColumnDefinitions()
        {
            // Sized for the visible plus hidden columns, 2 + 2 = 4, and indexed by the column
            // constants.
            m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumns()];
            m_aColumns[COLUMNNAME_COLUMN] = new WsStringTableColumn(COLUMNNAME_COLUMN, bundle.getString("GroupByPropertyTab.column.name.txt"), COLUMNNAME_WIDTH);
            m_aColumns[COLUMNNAME_COLUMN].setEditable(false);
            // The display type is chosen from g_saDisplayTypes, and moveDataToStore compares it
            // with the integer string to decide whether to create a map.
            m_aColumns[DISPLAYCOLUMN_COLUMN] = new WsEnumeratedTableColumn(DISPLAYCOLUMN_COLUMN, bundle.getString("GroupByProperty.DisplayType.txt"), DISPLAYCOLUMN_WIDTH, g_saDisplayTypes);
            m_aColumns[METADATA_COLUMN] = new WsMetadataTableColumn();
            m_aColumns[FEATUREMAP_COLUMN] = new WsMetadataTableColumn();
        }

        protected void setMetadataObject(CMetadata metadata)
        {
            m_metadata = metadata;
        }

        /**
         * Only sets the populated flag; the tab's own populateStore does the loading.
         */
        public void populateStore()
        {
            if(isStorePopulated())
            {
                return;
            } else
            {
                setStorePopulated(true);
                return;
            }
        }

        /**
         * Rebuilds the rows from the select's group-by clause. It clears the old rows with a
         * delete event and keeps the clause columns whose FQID matches a column of the first
         * classifier target. Each kept column is shown as an integer when it has a group-by
         * feature map. With no clause it returns with no rows and no insert event.
         */
        public void moveDataToModel()
            throws MdException
        {
            int oldSize = m_lData.size();
            if(oldSize > 0)
            {
                m_lData.clear();
                fireTableRowsDeleted(0, oldSize - 1);
            }
            m_lDataColumns.clear();
            Select select = (Select)m_metadata;
            GroupByClause groupByClause = select.getGroupByForSelect();
            if(groupByClause == null)
                return;
            AssociationList groupByColumns = groupByClause.getColumns();
            AssociationList classifierTargets = select.getClassifierTargets();
            AssociationList targetColumns = null;
            if(classifierTargets.size() > 0)
            {
                PhysicalTable physicalTable = (PhysicalTable)classifierTargets.get(0);
                targetColumns = physicalTable.getColumns();
            }
            // keep only group-by columns that still belong to the target table
            if(targetColumns != null && targetColumns.size() > 0)
            {
                // Keeps the clause's order; a clause column that the target table no longer has is
                // dropped.
                for(int i = 0; i < groupByColumns.size(); i++)
                {
                    Column column = (Column)groupByColumns.get(i);
                    for(int i1 = 0; i1 < targetColumns.size(); i1++)
                    {
                        Column targetColumn = (Column)targetColumns.get(i1);
                        if(targetColumn.getFQID().compareTo(column.getFQID()) != 0)
                            continue;
                        m_lDataColumns.add(column);
                        break;
                    }

                }

            }
            if(m_lDataColumns.size() > 0)
            {
                for(int j = 0; j < m_lDataColumns.size(); j++)
                {
                    int displayType = DISPLAY_COLUMN_NAME;
                    Column dataColumn = (Column)m_lDataColumns.get(j);
                    FeatureMap featureMap = findGroupByFeatureMap(dataColumn);
                    // Without a group-by map, the column is shown by name. A derived column then
                    // raises a warning, once for each such column; message type 2 is
                    // JOptionPane.WARNING_MESSAGE.
                    if(featureMap == null)
                    {
                        boolean isDerived = false;
                        List featureMaps = dataColumn.getTargetFeatureMaps();
                        for(int j1 = 0; j1 < featureMaps.size(); j1++)
                        {
                            FeatureMap targetMap = (FeatureMap)featureMaps.get(j1);
                            if(!targetMap.getTransformRole().equalsIgnoreCase("DERIVED"))
                                continue;
                            isDerived = true;
                            break;
                        }

                        if(isDerived)
                        {
                            int messageType = 2;
                            String message = bundle.getString("GroupByPropertyTab.DerivedColumnMessage.txt");
                            MessageUtil.displayMessage(message, messageType);
                        }
                    } else
                    {
                        displayType = DISPLAY_INTEGER;
                    }
                    ArrayList row = new ArrayList(getColumnCount() + getHiddenColumns());
                    row.add(dataColumn.getSASColumnName());
                    row.add(g_saDisplayTypes[displayType]);
                    row.add(dataColumn);
                    // The found map, or null, goes in the hidden column so that each row carries
                    // its own.
                    row.add(featureMap);
                    m_lData.add(row);
                }

            }
            int newSize = m_lData.size();
            if(newSize > 0)
                fireTableRowsInserted(0, newSize - 1);
            m_nRowInstances = newSize;
        }

        /**
         * Rewrites the clause from the rows and creates the clause first if there is none. It
         * removes from the store every group-by-role map that targets a current clause column,
         * empties the clause, then adds each row's column in mapped order. Example: with mappings
         * {2, 0, 1}, the clause becomes rows 2, 0 and 1 in that order.
         */
        public void moveDataToStore()
            throws MdException
        {
            MdObjectStore objectStore = (MdObjectStore)m_metadata.getObjectStore();
            Select select = (Select)m_metadata;
            GroupByClause groupByClause = select.getGroupByForSelect();
            if(groupByClause == null)
            {
                String repositoryId = select.getRepositoryID();
                groupByClause = (GroupByClause)MdObjectFactory.createComplexMetadataObject(objectStore, "GroupBy", "GroupByClause", repositoryId);
                select.setGroupByForSelect(groupByClause);
            }
            AssociationList groupByColumns = groupByClause.getColumns();
            for(int i = 0; i < groupByColumns.size(); i++)
            {
                Column column = (Column)groupByColumns.get(i);
                List featureMaps = column.getTargetFeatureMaps();
                for(int l = 0; l < featureMaps.size(); l++)
                {
                    FeatureMap featureMap = (FeatureMap)featureMaps.get(l);
                    if(!featureMap.getTransformRole().equalsIgnoreCase(GROUPBYTRANFORMROLE))
                        continue;
                    // Old group-by maps are removed here, before the loop below creates new ones
                    // for integer rows.
                    objectStore.removeObjectFromStore(featureMap, null);
                }

            }

            groupByColumns.removeAllElements();
            int size = m_lData.size();
            for(int i1 = 0; i1 < size; i1++)
            {
                int row;
                // A mappings array shorter than the row count would throw
                // ArrayIndexOutOfBoundsException here.
                if(m_aRowMappings != null)
                    row = m_aRowMappings[i1];
                else
                    row = i1;
                String displayType = (String)getValueAt(row, DISPLAYCOLUMN_COLUMN);
                Column rowColumn = (Column)getValueAt(row, METADATA_COLUMN);
                groupByColumns.add(rowColumn);
                if(displayType.equalsIgnoreCase(g_sDisplayInteger))
                {
                    // Each integer row gets a new user-defined map with the group-by role that
                    // targets its column; the map is added to the transformation's feature maps
                    // and kept in the row's hidden column.
                    FeatureMap newMap = (FeatureMap)MdObjectFactory.createComplexMetadataObject(objectStore, g_sFeatureMapName, "FeatureMap", m_metadata.getRepositoryID());
                    newMap.setTransformRole(GROUPBYTRANFORMROLE);
                    newMap.setIsUserDefined(1);
                    newMap.getFeatureTargets().add(rowColumn);
                    ((ClassifierMap)m_metadata).getFeatureMaps().add(newMap);
                    setValueAt(newMap, row, FEATUREMAP_COLUMN);
                }
            }

        }

        public int getColumnCount()
        {
            return VISIBLE_COLUMNS;
        }

        public int getHiddenColumns()
        {
            return HIDDEN_COLUMNS;
        }

        public int[] getRowMappings()
        {
            return m_aRowMappings;
        }

        public void setRowMappings(int rowMappings[])
        {
            m_aRowMappings = rowMappings;
        }

        /**
         * Returns the first target feature map of the column whose role matches
         * GROUPBYTRANFORMROLE without regard to case. Returns null for a null column or when
         * nothing matches, and skips null entries.
         */
        public FeatureMap findGroupByFeatureMap(Column column)
            throws MdException
        {
            FeatureMap result = null;
            if(column == null)
                return null;
            AssociationList featureMaps = column.getTargetFeatureMaps();
            for(int i = 0; i < featureMaps.size(); i++)
            {
                FeatureMap featureMap = (FeatureMap)featureMaps.get(i);
                if(featureMap != null && featureMap.getTransformRole().equalsIgnoreCase(GROUPBYTRANFORMROLE))
                {
                    result = featureMap;
                    break;
                }
            }

            return result;
        }
        
    }

    /**
     * Scroll pane around the group-by table that accepts list drops on its own area. It registers
     * no drag source, so its drag methods are empty.
     */
    static class cDNDScrollPane extends JScrollPane
        implements DragGestureListener, DragSourceListener, DropTargetListener
    {

        DropTarget m_dropTarget;

        public cDNDScrollPane(GroupByPropertyTab groupByPropertyTab)
        {
            tab = groupByPropertyTab;
            m_dropTarget = new DropTarget(this, this);
        }

        public void drop(DropTargetDropEvent event)
        {
            try
            {
                Vector vector = null;
                Transferable transferable = event.getTransferable();
                if(transferable.isDataFlavorSupported(DNDObject.dndObjectDataFlavor))
                {
                    vector = (Vector)transferable.getTransferData(DNDObject.dndObjectDataFlavor);
                    if(vector.get(0) instanceof cDNDList)
                    {
                        event.acceptDrop(2);
                        tab.addItemsToWsTable();
                        tab.setDataChanged(true);
                        event.getDropTargetContext().dropComplete(true);
                    } else
                    {
                        event.rejectDrop();
                    }
                } else
                {
                    event.rejectDrop();
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                event.rejectDrop();
            }
        }

        public void dragDropEnd(DragSourceDropEvent event)
        {
        }

        public void dragEnter(DragSourceDragEvent event)
        {
        }

        public void dragExit(DragSourceEvent event)
        {
        }

        public void dragOver(DragSourceDragEvent event)
        {
        }

        public void dropActionChanged(DragSourceDragEvent event)
        {
        }

        public void dragGestureRecognized(DragGestureEvent event)
        {
        }

        public void dragEnter(DropTargetDragEvent event)
        {
        }

        public void dragExit(DropTargetEvent event)
        {
        }

        public void dragOver(DropTargetDragEvent event)
        {
        }

        public void dropActionChanged(DropTargetDragEvent event)
        {
        }

        private final GroupByPropertyTab tab;
    }

    /**
     * Group-by table that is a drag source for its selected rows and a drop target for list drags;
     * it rejects a drop of its own rows.
     */
    static class cDNDTable extends WsTable
        implements DragGestureListener, DragSourceListener, DropTargetListener
    {

        DragSource m_dragSource;
        DropTarget m_dropTarget;

        public cDNDTable(GroupByPropertyTab groupByPropertyTab, cGroupByTableModel tableModel)
        {
            super(tableModel);
            tab = groupByPropertyTab;
            m_dragSource = new DragSource();
            // 2 is DnDConstants.ACTION_MOVE, so only move gestures start a drag.
            m_dragSource.createDefaultDragGestureRecognizer(this, 2, this);
            m_dropTarget = new DropTarget(this, this);
        }

        public void dragGestureRecognized(DragGestureEvent event)
        {
            DNDObject dndObject;
            // A drag starts only when at least one cell is selected. The DNDObject wraps this
            // table, so the list's drop handler can tell where the drag came from.
            if(tab.m_table.getSelectedCellCount() > 0)
                dndObject = new DNDObject(this);
            else
                return;
            m_dragSource.startDrag(event, DragSource.DefaultMoveDrop, dndObject, this);
        }

        public void drop(DropTargetDropEvent event)
        {
            try
            {
                Vector vector = null;
                Transferable transferable = event.getTransferable();
                if(transferable.isDataFlavorSupported(DNDObject.dndObjectDataFlavor))
                {
                    vector = (Vector)transferable.getTransferData(DNDObject.dndObjectDataFlavor);
                    if(vector.get(0) instanceof cDNDList)
                    {
                        event.acceptDrop(2);
                        tab.addItemsToWsTable();
                        tab.setDataChanged(true);
                        event.getDropTargetContext().dropComplete(true);
                    } else
                    {
                        event.rejectDrop();
                    }
                } else
                {
                    event.rejectDrop();
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                event.rejectDrop();
            }
        }

        public void dragDropEnd(DragSourceDropEvent event)
        {
        }

        public void dragEnter(DragSourceDragEvent event)
        {
        }

        public void dragExit(DragSourceEvent event)
        {
        }

        public void dragOver(DragSourceDragEvent event)
        {
        }

        public void dropActionChanged(DragSourceDragEvent event)
        {
        }

        public void dragEnter(DropTargetDragEvent event)
        {
        }

        public void dragExit(DropTargetEvent event)
        {
        }

        public void dragOver(DropTargetDragEvent event)
        {
        }

        public void dropActionChanged(DropTargetDragEvent event)
        {
        }

        private final GroupByPropertyTab tab;
    }

    /**
     * Column list that drags its selection to the table and accepts drops from the table. The drag
     * source and drop target are set up in initialize, not in the constructor.
     */
    static class cDNDList extends JList
        implements DragGestureListener, DragSourceListener, DropTargetListener
    {

        DragSource m_dragSource;
        DropTarget m_dropTarget;

        public cDNDList(GroupByPropertyTab groupByPropertyTab, DefaultListModel listModel)
        {
            super(listModel);
            tab = groupByPropertyTab;
        }

        public void initialize()
        {
            m_dragSource = new DragSource();
            m_dragSource.createDefaultDragGestureRecognizer(this, 2, this);
            m_dropTarget = new DropTarget(this, this);
        }

        public void dragGestureRecognized(DragGestureEvent event)
        {
            // A drag starts only when exactly one column is selected; a multiple selection is
            // moved with the right button instead.
            if(tab.m_list.getSelectedIndices().length == 1)
            {
                DNDObject dndObject = new DNDObject(this);
                m_dragSource.startDrag(event, DragSource.DefaultMoveDrop, dndObject, this);
            }
        }

        public void drop(DropTargetDropEvent event)
        {
            try
            {
                Vector vector = null;
                Transferable transferable = event.getTransferable();
                if(transferable.isDataFlavorSupported(DNDObject.dndObjectDataFlavor))
                {
                    vector = (Vector)transferable.getTransferData(DNDObject.dndObjectDataFlavor);
                    // Only rows dragged from the group-by table are accepted; they leave the table
                    // through removeItemsFromWsTable.
                    if(vector.get(0) instanceof cDNDTable)
                    {
                        event.acceptDrop(2);
                        tab.removeItemsFromWsTable();
                        tab.setDataChanged(true);
                        event.getDropTargetContext().dropComplete(true);
                    } else
                    {
                        event.rejectDrop();
                    }
                } else
                {
                    event.rejectDrop();
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                event.rejectDrop();
            }
        }

        public void dragDropEnd(DragSourceDropEvent event)
        {
        }

        public void dragEnter(DragSourceDragEvent event)
        {
        }

        public void dragExit(DragSourceEvent event)
        {
        }

        public void dragOver(DragSourceDragEvent event)
        {
        }

        public void dropActionChanged(DragSourceDragEvent event)
        {
        }

        public void dragEnter(DropTargetDragEvent event)
        {
        }

        public void dragExit(DropTargetEvent event)
        {
        }

        public void dragOver(DropTargetDragEvent event)
        {
        }

        public void dropActionChanged(DropTargetDragEvent event)
        {
        }

        private final GroupByPropertyTab tab;
    }

    class cTableModelListener
        implements TableModelListener
    {

        /**
         * Any table model event marks the tab changed, except while moveDataToView has listening
         * switched off.
         */
        public void tableChanged(TableModelEvent event)
        {
            if(isListeningForChanges())
                setDataChanged(true);
        }

        cTableModelListener()
        {
        }
    }

    /**
     * Marks the data and the order changed when rows are dragged or remapped in an editable table;
     * hide and show events are ignored.
     */
    protected class cTargetTableRowModelListener
        implements WsTableRowModelListener
    {

        public void rowDragged(TableRowModelEvent event)
        {
            if(m_table.isEditable())
            {
                setDataChanged(true);
                m_bOrderChanged = true;
            }
        }

        public void rowsHidden(WsTableRowModelEvent event)
        {
        }

        public void rowsShown(WsTableRowModelEvent event)
        {
        }

        public void rowsRemapped(ChangeEvent event)
        {
            if(m_table.isEditable())
            {
                setDataChanged(true);
                m_bOrderChanged = true;
            }
        }

        protected cTargetTableRowModelListener()
        {
        }
    }

    /**
     * Every table selection change refreshes the action states.
     */
    protected class cTableSelectionListener
        implements ListSelectionListener
    {

        public void valueChanged(ListSelectionEvent event)
        {
            updateActions();
        }

        protected cTableSelectionListener()
        {
        }
    }

    class cListBoxListSelectionListener
        implements ListSelectionListener
    {

        /**
         * Skips events that are still adjusting and all events while the tab is not editable. A
         * nonempty list selection clears the table selection, so only one side holds a selection.
         */
        public void valueChanged(ListSelectionEvent event)
        {
            if(event.getValueIsAdjusting() || !isEditable())
                return;
            ListSelectionModel selectionModel = (ListSelectionModel)event.getSource();
            if(!selectionModel.isSelectionEmpty())
                m_table.clearSelection();
            updateActions();
        }

        cListBoxListSelectionListener()
        {
        }
    }

    static class cListMouseListener extends MouseAdapter
    {

        /**
         * The same listener is attached to both the list and the table. A double-click on the list
         * adds its selected columns to the table; a double-click on the table removes the table's
         * selected rows.
         */
        public void mouseClicked(MouseEvent event)
        {
            if(event.getClickCount() == 2)
                if(tab.m_list == event.getSource())
                {
                    tab.addItemsToWsTable();
                    tab.setDataChanged(true);
                } else
                {
                    tab.removeItemsFromWsTable();
                }
        }

        private final GroupByPropertyTab tab;

        cListMouseListener(GroupByPropertyTab groupByPropertyTab)
        {
            tab = groupByPropertyTab;
        }
    }

    /**
     * Moves the selected rows down one place as an undoable step and marks both the data and the
     * order changed.
     */
    protected static class cMoveDownAction extends WsAbstractAction
    {

        public void actionPerformed(ActionEvent event)
        {
            // The flag is set before the move because the move's selection changes would otherwise
            // run updateActions on a half-moved table. It is cleared before the final call, which
            // would otherwise return at once.
            tab.m_bIgnoreActionUpdates = true;
            tab.m_table.undoableMoveSelectedRows(1);
            tab.setDataChanged(true);
            tab.m_bOrderChanged = true;
            tab.m_bIgnoreActionUpdates = false;
            tab.updateActions();
        }

        private final GroupByPropertyTab tab;

        public cMoveDownAction(GroupByPropertyTab groupByPropertyTab)
        {
            super(groupByPropertyTab.bundle, "GroupByPropertyTab.MoveDown", true);
            tab = groupByPropertyTab;
        }
    }

    /**
     * Works like cMoveDownAction with a step of -1, moving the selected rows up one place.
     */
    protected static class cMoveUpAction extends WsAbstractAction
    {

        public void actionPerformed(ActionEvent event)
        {
            tab.m_bIgnoreActionUpdates = true;
            tab.m_table.undoableMoveSelectedRows(-1);
            tab.setDataChanged(true);
            tab.m_bOrderChanged = true;
            tab.m_bIgnoreActionUpdates = false;
            tab.updateActions();
        }

        private final GroupByPropertyTab tab;

        public cMoveUpAction(GroupByPropertyTab groupByPropertyTab)
        {
            super(groupByPropertyTab.bundle, "GroupByPropertyTab.MoveUp", true);
            tab = groupByPropertyTab;
        }
    }

    /**
     * Removes the selected table rows back to the list and marks the tab changed.
     */
    static class cMoveLeftAction extends WsAbstractAction
    {

        public void actionPerformed(ActionEvent event)
        {
            tab.removeItemsFromWsTable();
            tab.setDataChanged(true);
        }

        private final GroupByPropertyTab tab;

        public cMoveLeftAction(GroupByPropertyTab groupByPropertyTab)
        {
            super(groupByPropertyTab.bundle, "GroupByPropertyTab.MoveLeft", true);
            tab = groupByPropertyTab;
        }
    }

    /**
     * Adds the selected list columns to the table and marks the tab changed.
     */
    static class cMoveRightAction extends WsAbstractAction
    {

        public void actionPerformed(ActionEvent event)
        {
            tab.addItemsToWsTable();
            tab.setDataChanged(true);
        }

        private final GroupByPropertyTab tab;

        public cMoveRightAction(GroupByPropertyTab groupByPropertyTab)
        {
            super(groupByPropertyTab.bundle, "GroupByPropertyTab.MoveRight", true);
            tab = groupByPropertyTab;
        }
    }

    /**
     * Undo record for one batch of adds or removes. Each vector entry is a three-string array
     * holding the column name, the display type and a row index as text. Undo of ADD removes and
     * undo of REMOVE adds; redo repeats the original step.
     */
    protected static class cUndoableChange extends WAUndoable
    {

        public void undo()
        {
            super.undo();
            if(m_changeType.equals("ADD"))
                remove();
            else
            if(m_changeType.equals("REMOVE"))
                add();
        }

        public void redo()
        {
            super.redo();
            if(m_changeType.equals("ADD"))
                add();
            else
            if(m_changeType.equals("REMOVE"))
                remove();
        }

        /**
         * Re-inserts each recorded column, finding it in m_columns by SAS name and removing it
         * from the list by FQID.
         */
        public void add()
        {
            tab.m_table.grabFocus();
            for(int i = 0; i < m_vector.size(); i++)
            {
                String change[] = (String[])m_vector.get(i);
                String columnName = change[0];
                String displayType = change[1];
                Column column = null;
                for(int j = 0; j < tab.m_columns.size(); j++)
                {
                    column = (Column)tab.m_columns.get(j);
                    if(column.getSASColumnName().compareTo(columnName) == 0)
                        break;
                }

                ArrayList row = new ArrayList(tab.m_tableModel.getColumnCount() + tab.m_tableModel.getHiddenColumns());
                row.add(columnName);
                row.add(displayType);
                row.add(column);
                row.add(null);
                int insertIndex = 0;
                // On an empty table the index is -1, as in addItemsToWsTable; otherwise it is the
                // stored index minus one, so a stored 3 gives 2. Row insertIndex + 1 is then added
                // to the selection.
                if(tab.m_tableModel.getRowCount() == 0)
                {
                    insertIndex = tab.m_tableModel.getRowCount() - 1;
                    tab.m_tableModel.insertRow(insertIndex, row);
                } else
                {
                    insertIndex = Integer.valueOf(change[2]).intValue() - 1;
                    tab.m_tableModel.insertRow(insertIndex, row);
                }
                tab.m_table.addRowToSelection(insertIndex + 1);
                int listIndex = -1;
                for(int j1 = 0; j1 < tab.m_listModel.size(); j1++)
                    if(((Column)tab.m_listModel.get(j1)).getFQID().compareTo(column.getFQID()) == 0)
                    {
                        listIndex = j1;
                        break;
                    }

                if(listIndex > -1)
                    tab.m_listModel.remove(listIndex);
            }

        }

        /**
         * Deletes the first table row that has each recorded name, rebuilds the list, and selects
         * every m_columns entry with a recorded name.
         */
        public void remove()
        {
            Vector removedColumns = new Vector();
            for(int i = 0; i < m_vector.size(); i++)
            {
                String change[] = (String[])m_vector.get(i);
                String columnName = change[0];
                int rowIndex = -1;
                for(int k = 0; k < tab.m_tableModel.getRowCount(); k++)
                    if(tab.m_tableModel.getValueAt(k, cGroupByTableModel.COLUMNNAME_COLUMN).equals(columnName))
                    {
                        rowIndex = k;
                        break;
                    }

                if(rowIndex > -1)
                    tab.m_tableModel.deleteRow(rowIndex);
                for(int l = 0; l < tab.m_columns.size(); l++)
                {
                    Column column = (Column)tab.m_columns.get(l);
                    if(column.getSASColumnName().compareTo(columnName) == 0)
                        removedColumns.add(column);
                }

            }

            tab.fillListBox();
            tab.m_list.grabFocus();
            int count = removedColumns.size();
            int indices[] = new int[count];
            for(int j1 = 0; j1 < count; j1++)
            {
                int listIndex = tab.m_listModel.indexOf((Column)removedColumns.get(j1));
                indices[j1] = listIndex;
            }

            tab.m_list.setSelectedIndices(indices);
        }

        Vector m_vector;
        String m_changeType;
        private final GroupByPropertyTab tab;

        /**
         * Keeps the given vector itself, so the record sees the entries the caller built.
         */
        public cUndoableChange(GroupByPropertyTab groupByPropertyTab, String changeType, Vector vector)
        {
            tab = groupByPropertyTab;
            m_changeType = changeType;
            m_vector = vector;
        }
    }

}
