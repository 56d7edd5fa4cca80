/*
 * Lets the user edit a physical table's indexes by moving columns from a columns table into an
 * index tree. The constructor hands the table to both models and then builds the widgets, and the
 * tree and its model call back into the panel whenever the selection or the indexes change. Tool
 * bar, Add button, check box and popup actions all go through one command dispatcher, and each
 * action ends by re-enabling the controls for the new selection. Model changes mark the panel's
 * data changed only while it is listening, so loading from the store does not count as an edit.
 * Data goes to the store only when something has changed.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.wadmin.model.ColumnsTableModel2;
import com.ralnoro.wadmin.model.IndexTreeModel2;
import com.ralnoro.wadmin.model.IndexTreeNode;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAUndoManager;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDragSourceAdapter;
import com.ralnoro.workspace.WsTable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Indexes of a physical table: the table's columns on the left, the index tree on the right (an
 * index node per index holding its column nodes), a tool bar and popup to add, delete, move, cut,
 * copy and paste, and check boxes for the selected index's Unique and No missing values flags.
 * Columns are added to an index by dragging them onto it or with the Add button.
 */
public class WATableIndexPanel extends WAPanel {

    private static WAdminResource bundle = new WAdminResource(WATableIndexPanel.class);

    protected PhysicalTable m_oTable;
    protected ColumnsTableModel2 m_mdlColumns;
    protected IndexTreeModel2 m_mdlIndexes;
    protected IndexTree m_tree;
    protected WsTable m_tblColumns;
    protected IndexToolbar m_toolbar;
    protected JButton m_btnAdd;
    protected JCheckBox m_chkUnique;
    protected JCheckBox m_chkNoMiss;
    protected JPopupMenu m_popup;
    /**
     * True only while updateControls sets the check boxes, so doCommand skips any unique or nomiss
     * action fired during that refresh instead of writing it back to the selected index.
     */
    private boolean m_bUpdatingChecks;

    /**
     * The columns model is passed in and must not be null; it is given the table, and the index
     * model is told to use it.
     */
    public WATableIndexPanel(PhysicalTable table, ColumnsTableModel2 mdlColumns) {
        m_oTable = table;
        m_mdlColumns = mdlColumns;
        m_mdlColumns.setMetadataTable(table);
        m_mdlIndexes = new IndexTreeModel2();
        m_mdlIndexes.setMetadataTable(table);
        m_mdlIndexes.setColumnsTableModel(mdlColumns);
        setHelpProduct("wdb");
        setHelpTopic("table_indexes");
        initialize();
        layoutWidgets();
    }

    /**
     * The order of steps matters: listeners are attached to the tree and model before the tool bar
     * and check boxes exist, and updateControls returns early until those are built. The
     * updateControls call at the end sets the first enabled states.
     */
    protected void initialize() {
        m_tree = new IndexTree(m_mdlIndexes, m_mdlColumns);
        m_tree.setMetadataTable(m_oTable);
        m_tree.setUndoManager(new WAUndoManager());
        m_tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                updateControls();
            }
        });
        m_mdlIndexes.addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) { indexesChanged(); }
            public void treeNodesInserted(TreeModelEvent e) { indexesChanged(); }
            public void treeNodesRemoved(TreeModelEvent e) { indexesChanged(); }
            // A structure change only refreshes the controls and does not mark the data changed,
            // so reloading the whole tree is not counted as an edit.
            public void treeStructureChanged(TreeModelEvent e) { updateControls(); }
        });

        m_tblColumns = new WsTable(m_mdlColumns);
        m_tblColumns.setEditable(false);
        m_tblColumns.setMouseBlockSelectionEnabled(false);
        m_tblColumns.setMultipleSelectionDragEnabled(true);
        // only name, description and type: the other column attributes belong to the Columns tab
        for (int i = 3; i <= 8; i++)
            m_tblColumns.hideColumn(i);
        m_tblColumns.removeColumn(9);
        m_tblColumns.removeColumn(10);
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(m_tblColumns,
            DnDConstants.ACTION_COPY, new DragGestureListener() {
                public void dragGestureRecognized(DragGestureEvent evt) {
                    // No drag starts when the panel is read-only or when the gesture began with
                    // Control or Shift held down.
                    if (!isEditable() || evt.getTriggerEvent().isControlDown()
                        || evt.getTriggerEvent().isShiftDown())
                        return;
                    List columns = getSelectedColumns();
                    if (columns.isEmpty())
                        return;
                    DNDObject dnd = new DNDObject();
                    for (int i = 0; i < columns.size(); i++)
                        dnd.add(columns.get(i));
                    // The drag carries the selected Column objects as a copy, leaving the columns
                    // table unchanged.
                    evt.getDragSource().startDrag(evt, DragSource.DefaultCopyDrop, dnd, new WsDragSourceAdapter());
                }
            });

        m_toolbar = new IndexToolbar();
        m_toolbar.setNewAction(command("new"));
        m_toolbar.setDeleteAction(command("delete"));
        m_toolbar.setUpAction(command("moveUp"));
        m_toolbar.setDownAction(command("moveDown"));
        m_toolbar.setCutAction(command("cut"));
        m_toolbar.setCopyAction(command("copy"));
        m_toolbar.setPasteAction(command("paste"));

        m_btnAdd = new JButton(bundle.getString("WATableIndexPanel.Add.txt"));
        m_btnAdd.setToolTipText(bundle.getString("WATableIndexPanel.Add.tooltip.txt"));
        // Add takes the rows selected in the columns table and puts them into the selected part of
        // the tree.
        m_btnAdd.addActionListener(command("addColumns"));

        m_chkUnique = new JCheckBox(bundle.getString("WATableIndexPanel.Unique.txt"));
        m_chkNoMiss = new JCheckBox(bundle.getString("WATableIndexPanel.NoMiss.txt"));
        m_chkUnique.addActionListener(command("unique"));
        m_chkNoMiss.addActionListener(command("nomiss"));

        m_popup = new JPopupMenu();
        addPopupItem("IndexTree.pmuNew.txt", "new");
        addPopupItem("IndexTree.pmuDel.txt", "delete");
        addPopupItem("IndexTree.pmuRename.txt", "rename");
        m_popup.addSeparator();
        addPopupItem("IndexTree.pmuMoveUp.txt", "moveUp");
        addPopupItem("IndexTree.pmuMoveDn.txt", "moveDown");
        m_popup.addSeparator();
        addPopupItem("IndexTree.pmuCut.txt", "cut");
        addPopupItem("IndexTree.pmuCopy.txt", "copy");
        addPopupItem("IndexTree.pmuPaste.txt", "paste");
        m_tree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) { maybePopup(e); }
            public void mouseReleased(MouseEvent e) { maybePopup(e); }
        });
        updateControls();
    }

    protected void layoutWidgets() {
        setLayout(new BorderLayout());
        JPanel left = new JPanel(new BorderLayout(0, 4));
        left.add(new JLabel(bundle.getString("WATableIndexPanel.Columns.txt")), BorderLayout.NORTH);
        JScrollPane scrColumns = new JScrollPane(m_tblColumns);
        scrColumns.setPreferredSize(new java.awt.Dimension(280, 250));
        left.add(scrColumns, BorderLayout.CENTER);
        JPanel addPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        addPanel.add(m_btnAdd);
        left.add(addPanel, BorderLayout.SOUTH);

        JPanel right = new JPanel(new BorderLayout(0, 4));
        JPanel top = new JPanel(new BorderLayout());
        top.add(new JLabel(bundle.getString("WATableIndexPanel.Indexes.txt")), BorderLayout.WEST);
        m_toolbar.getToolbar().setFloatable(false);
        top.add(m_toolbar.getToolbar(), BorderLayout.EAST);
        right.add(top, BorderLayout.NORTH);
        right.add(new JScrollPane(m_tree), BorderLayout.CENTER);
        JPanel props = new JPanel(new GridBagLayout());
        props.setBorder(BorderFactory.createTitledBorder(bundle.getString("WATableIndexPanel.Properties.txt")));
        // The second check box has weight 1.0, so it takes the spare width and both boxes stay
        // against the left edge.
        props.add(m_chkUnique, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 4, 0, 12), 0, 0));
        props.add(m_chkNoMiss, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        right.add(props, BorderLayout.SOUTH);

        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
        // The left side gets 40% of any extra width when the pane is resized.
        split.setResizeWeight(0.4);
        split.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        add(split, BorderLayout.CENTER);
    }

    /** The panel's own undo manager is handed to the index tree as well. */
    public void setWAUndoManager(WAUndoManager manager) {
        // A null manager leaves the tree with the manager it was given in initialize.
        super.setWAUndoManager(manager);
        if (manager != null)
            m_tree.setUndoManager(manager);
    }

    public void populateStore() throws MdException {
        if (!m_mdlColumns.isStorePopulated())
            m_mdlColumns.populateStore();
        setStorePopulated(true);
    }

    public void moveDataToView() throws MdException {
        // Loading fires model events. With listening off, indexesChanged does not mark the data
        // changed, and the finally block turns listening back on even if loading throws.
        setListeningForChanges(false);
        try {
            // The columns model is loaded only when it has no rows, so rows it already holds are
            // kept.
            if (m_mdlColumns.getRowCount() == 0)
                m_mdlColumns.moveDataToModel();
            m_mdlIndexes.moveDataToModel();
            // getRowCount grows as rows expand, so nodes that become visible are reached too. For
            // example, with two collapsed indexes there are 2 rows. Expanding row 0 shows its 3
            // columns, making 5 rows, and the second index, now at row 4, is expanded as well.
            for (int i = 0; i < m_tree.getRowCount(); i++)
                m_tree.expandRow(i);
        } finally {
            setListeningForChanges(true);
        }
        setDataChanged(false);
        updateControls();
    }

    public boolean validateData() {
        return m_tree.validateData();
    }

    public void moveDataToStore() throws MdException {
        // Nothing is written unless an edit, a check box or a model change set the changed flag
        // since the last load.
        if (hasDataChanged())
            m_mdlIndexes.moveDataToStore();
    }

    public void setEditable(boolean bEditable) {
        super.setEditable(bEditable);
        m_tree.setEditable(bEditable);
        updateControls();
    }

    /** The index tree. */
    public IndexTree getIndexTree() {
        return m_tree;
    }

    /** The Column objects of the rows selected in the columns table. */
    public List getSelectedColumns() {
        List out = new ArrayList();
        int[] rows = m_tblColumns.getSelectedRows();
        // Selected rows are view indexes, so each is converted to a model row before the Column
        // object is read from the ACTUAL_COL column.
        for (int i = 0; i < rows.length; i++)
            out.add(m_mdlColumns.getValueAt(m_tblColumns.convertRowIndexToModel(rows[i]), ColumnsTableModel2.ACTUAL_COL));
        return out;
    }

    private void indexesChanged() {
        // Always refreshes the controls, but only marks the data changed outside a load.
        if (isListeningForChanges())
            setDataChanged(true);
        updateControls();
    }

    private ActionListener command(final String cmd) {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doCommand(cmd);
            }
        };
    }

    private void addPopupItem(String key, String cmd) {
        JMenuItem item = new JMenuItem(bundle.getString(key));
        item.addActionListener(command(cmd));
        m_popup.add(item);
    }

    private void maybePopup(MouseEvent e) {
        // Called on both press and release because Swing reports the popup trigger on a different
        // one of these depending on the platform.
        if (!e.isPopupTrigger() || !isEditable())
            return;
        TreePath path = m_tree.getPathForLocation(e.getX(), e.getY());
        // Right-clicking a node outside the selection selects only that node, while right-clicking
        // inside it keeps a multiple selection, so the command acts on what was clicked.
        if (path != null && !m_tree.isPathSelected(path))
            m_tree.setSelectionPath(path);
        updateControls();
        m_popup.show(m_tree, e.getX(), e.getY());
    }

    /** Carries out a tool bar, button or popup command on the index tree. */
    protected void doCommand(String cmd) {
        // Copy is the only command allowed on a read-only panel, since it does not change the
        // indexes.
        if (!isEditable() && !"copy".equals(cmd))
            return;
        // Apart from new, every command needs something selected in the tree. Rename and the check
        // boxes need an index node selected, and a command whose condition fails does nothing but
        // refresh the controls.
        boolean bSelection = m_tree.getSelectionCount() > 0;
        if ("new".equals(cmd)) {
            m_tree.addNewIndex();
        } else if ("delete".equals(cmd) && bSelection) {
            m_tree.deleteSelectedNodes();
        } else if ("rename".equals(cmd) && m_tree.isIndexSelected()) {
            m_tree.renameSelectedIndex();
        } else if ("moveUp".equals(cmd) && bSelection) {
            m_tree.moveSelectedColumnsUp();
        } else if ("moveDown".equals(cmd) && bSelection) {
            m_tree.moveSelectedColumnsDown();
        } else if ("cut".equals(cmd) && bSelection) {
            m_tree.cut();
        } else if ("copy".equals(cmd) && bSelection) {
            m_tree.copy();
        } else if ("paste".equals(cmd) && bSelection) {
            m_tree.paste();
        } else if ("addColumns".equals(cmd) && bSelection) {
            List columns = getSelectedColumns();
            if (!columns.isEmpty())
                m_tree.addColumns(columns);
        } else if (("unique".equals(cmd) || "nomiss".equals(cmd)) && m_tree.isIndexSelected() && !m_bUpdatingChecks) {
            boolean bUnique = "unique".equals(cmd);
            m_tree.setSelectedIndexProperty(bUnique ? IndexTreeNode.UNIQUE : IndexTreeNode.NOMISS,
                Boolean.valueOf((bUnique ? m_chkUnique : m_chkNoMiss).isSelected()));
            setDataChanged(true);
        }
        updateControls();
    }

    /** Enables the controls for the selection. */
    protected void updateControls() {
        // Returns until initialize has built the tree, the tool bar and the check boxes.
        if (m_tree == null || m_toolbar == null || m_chkUnique == null)
            return;
        boolean bEdit = isEditable();
        boolean bSel = m_tree.getSelectionCount() > 0;
        boolean bIndex = m_tree.isIndexSelected();
        // A selection with no index node in it counts as a column selection. Moving, cutting and
        // copying are offered only for column selections, while delete, paste and Add also accept
        // a selected index.
        boolean bColumn = bSel && !bIndex;
        m_toolbar.setDeleteEnabled(bEdit && bSel);
        m_toolbar.setUpDownEnabled(bEdit && bColumn);
        m_toolbar.setCutEnabled(bEdit && bColumn);
        // Copy stays enabled on a read-only panel, matching doCommand.
        m_toolbar.setCopyEnabled(bColumn);
        m_toolbar.setPasteEnabled(bEdit && bSel);
        m_btnAdd.setEnabled(bEdit && bSel);
        // The guard is raised around the programmatic setSelected calls so doCommand cannot treat
        // them as user edits.
        m_bUpdatingChecks = true;
        m_chkUnique.setEnabled(bEdit && bIndex);
        m_chkNoMiss.setEnabled(bEdit && bIndex);
        // An index whose flag is null or false shows as unchecked, and both boxes are cleared when
        // no index is selected.
        m_chkUnique.setSelected(bIndex && Boolean.TRUE.equals(m_tree.getSelectedIndexProperty(IndexTreeNode.UNIQUE)));
        m_chkNoMiss.setSelected(bIndex && Boolean.TRUE.equals(m_tree.getSelectedIndexProperty(IndexTreeNode.NOMISS)));
        m_bUpdatingChecks = false;
    }
}
