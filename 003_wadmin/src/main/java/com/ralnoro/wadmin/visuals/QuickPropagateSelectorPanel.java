/*
 * Builds a Swing panel for picking columns from source tables to propagate into target tables.
 * Setup goes in a fixed order: the constructor builds the widgets, setRepository and setStore
 * supply context, moveDataToView fills the available tree with the sorted source tables and
 * preselects columns whose SAS names are already targets, and moveDataToStore copies the chosen
 * columns into new Column objects that getColumns returns. Table nodes get their columns lazily on
 * first expansion or selection, through a runnable run by OpRequestUI. A customised tree-to-list
 * selector copies items into the selected list and filters out non-column nodes and
 * case-insensitive duplicate SAS names. The selection and expansion listeners, the renderers and
 * the runnable all share the panel's tree model and selector.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.swing.visuals.dualselector.DualSelectorInterface;
import com.ralnoro.swing.visuals.dualselector.JTreeDualSelectorAdapter;
import com.ralnoro.swing.visuals.dualselector.TreeListSelector;
import com.ralnoro.wadmin.model.TransformationTargetColumnsTableModel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WsColumnMetadataUtil;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class QuickPropagateSelectorPanel extends WAPanel
{
    /**
     * Static so that the static nested classes (the selector subclass and the source renderer) can
     * read the same resource strings without holding a panel reference.
     */
    static WAdminResource m_bundle = new WAdminResource(QuickPropagateSelectorPanel.class);

    private MdObjectStore          m_oStore  = null;
    private CMetadata              m_oRepos  = null;
    /**
     * Filled by moveDataToView from the repository's FQID and later passed to MdObjectFactory when
     * moveDataToStore creates columns, so moveDataToView must run first.
     */
    private String                 m_sReposId = null;
    protected boolean              m_bMultipleTargets;
    /**
     * When true, the selected-list renderer prefixes each column name with its table name so that
     * same-named columns from different sources can be told apart.
     */
    protected boolean              m_bMultipleSources;
    protected List                 m_lTargetTables;
    protected JLabel               m_lblTargetTables;
    protected WAComboBox           m_cmbTargetTables;
    protected List                 m_lSourceTables;
    /**
     * Holds plain SAS column name strings; selectImportNodes compares each available column's SAS
     * name against them, case-sensitively, to decide what to preselect.
     */
    protected List                 m_lTargetColumns;

    /**
     * Collects the Column objects built by moveDataToStore; it is never cleared, so every call
     * appends another full set of copies.
     */
    private Vector                 m_columns = new Vector(0);

    protected TreeListSelector     m_columnsSelector;
    /**
     * Built with asksAllowsChildren set to true, so a table node that allows children shows as
     * expandable before its columns are loaded, while column nodes, which disallow children, show
     * as leaves.
     */
    protected DefaultTreeModel     m_oAvailableTreeModel;
    protected DefaultListModel     m_oSelectedListModel;

    private final Icon             m_PhysicalTableIcon = WAdminResource.getTypeIcon("PhysicalTable",true);
    private final Icon             m_EnvironmentIcon   = m_bundle.getImageIcon("Common.Environment.image");
    private final Icon             m_FolderIcon        = WorkspaceTree.getClosedFolderIcon();
    private final Icon             m_FolderOpenIcon    = WorkspaceTree.getOpenedFolderIcon();


    /**
     * Saves all arguments before calling _initialize, because _initialize reads m_lTargetTables
     * and m_bMultipleTargets to decide whether to build the target-table combo box.
     */
    public QuickPropagateSelectorPanel( boolean bMultipleSources,
                                        boolean bMultipleTargets,
                                        List    lSourceTables,
                                        List    lTargetColumns,
                                        List    lTargetTables )
    {
        m_bMultipleTargets = bMultipleTargets;
        m_bMultipleSources = bMultipleSources;
        m_lSourceTables = lSourceTables;
        m_lTargetTables = lTargetTables;
        m_lTargetColumns = lTargetColumns;

        _initialize();
    }

    /**
     * Empties the selector and drops the references to the store, the repository, the selector and
     * both models; after this, any method that touches the selector or models fails with a null
     * reference, so the panel cannot be reused.
     */
    public void saveSettingsAndCleanUp()
    {
        m_columnsSelector.removeAll();
        m_oStore = null;
        m_oRepos = null;
        m_sReposId = null;
        m_columnsSelector = null;
        m_oAvailableTreeModel = null;
        m_oSelectedListModel = null;
    }

    public void setRepository( CMetadata oRepository )
    {
        m_oRepos = oRepository;
    }

    public void setStore( MdObjectStore oStore )
    {
        m_oStore = oStore;
    }


    public void populateStore()
    {
        return;
    }

    /**
     * Each entry in the selected list is a TreePath whose last node holds a Column; for each one a
     * new Column is created in m_oStore under the same name and m_sReposId, and its physical, SAS,
     * format, sort, summary and description attributes are copied from the chosen column. Requires
     * setStore and moveDataToView to have run first.
     */
    public void moveDataToStore()
    {
        Column oImportCol  = null;
        Column oStageCol   = null;

        for ( int i=0; i<m_oSelectedListModel.getSize(); i++ )
        {
            oImportCol = (Column)( (DefaultMutableTreeNode)( (TreePath)m_oSelectedListModel.elementAt(i) ).getLastPathComponent()).getUserObject();
            oImportCol.getName();

            oStageCol = (Column)MdObjectFactory.createComplexMetadataObject( m_oStore, null, 
                                                                              oImportCol.getName(), "Column",
                                                                              m_sReposId, null );
            oStageCol.setColumnName(oImportCol.getColumnName());
            oStageCol.setColumnLength(oImportCol.getColumnLength());
            oStageCol.setColumnType(oImportCol.getColumnType());
            oStageCol.setSASColumnName(oImportCol.getSASColumnName());
            oStageCol.setSASColumnLength(oImportCol.getSASColumnLength());
            oStageCol.setSASColumnType(oImportCol.getSASColumnType());
            oStageCol.setIsDiscrete(oImportCol.getIsDiscrete());
            oStageCol.setIsNullable(oImportCol.getIsNullable());
            oStageCol.setSASFormat(oImportCol.getSASFormat());
            oStageCol.setSASInformat(oImportCol.getSASInformat());
            oStageCol.setSortOrder(oImportCol.getSortOrder());
            oStageCol.setSummaryRole(oImportCol.getSummaryRole());
            oStageCol.setDesc(oImportCol.getDesc());

            m_columns.add(oStageCol);

        }

        return;
    }


    public void moveDataToView()
    {
        // repository id portion of the FQID
        m_sReposId = m_oRepos.getFQID().substring(9,17);

        // Set dual selector widget's source
        m_oAvailableTreeModel.setRoot(new DefaultMutableTreeNode(m_oRepos));
        // Re-reads the root from the model so that table nodes are inserted under the node just
        // installed; setAllowsChildren(true) keeps the root expandable even before any table is
        // added.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)m_oAvailableTreeModel.getRoot();
        root.setAllowsChildren(true);

        // The TreeSet sorts the source tables by name plus id, ignoring case, and collapses any
        // entries that compare equal, so each table appears once in a stable order.
        TreeSet tsDataTables = new TreeSet(new cDataTableComparator());
        tsDataTables.addAll(m_lSourceTables);
        Iterator it = tsDataTables.iterator();
        while ( it.hasNext() )
        {
            DefaultMutableTreeNode node = new DefaultMutableTreeNode((CMetadata)it.next());
            node.setAllowsChildren(true);
            // insertNodeInto fires node-inserted events; the reload after the loop then rebuilds
            // the whole view from the root.
            m_oAvailableTreeModel.insertNodeInto( node, root, root.getChildCount());
        }

        m_oAvailableTreeModel.reload();

        // Select results in Source tree
        JTree sourceTree = (JTree)m_columnsSelector.getSourceComponent();

        // Expansion has to come before selectImportNodes, which reads the columns by visible row
        // number and so needs each table's column rows displayed.
        expandAvailableNodes(sourceTree,m_oAvailableTreeModel);

        selectImportNodes(sourceTree,m_oAvailableTreeModel);

    }


    /**
     * Expands rows from the last table row back up to row 0, the root. Going bottom-up matters
     * because expanding a row inserts its children below it and shifts every later row number; for
     * example, with a root and two tables, row 2 is expanded first, then row 1 and then row 0, and
     * each row number still points at the intended node when its turn comes.
     */
    private void expandAvailableNodes(JTree tree, DefaultTreeModel model)
    {
        for (int row=model.getChildCount(model.getRoot()); row>=0; row--)
        {
            tree.expandRow(row);
        }
        return;
    }


    /**
     * Walks the visible rows in order. The outer loop runs count + 1 times, once for the root and
     * once for each table. Inside a table, the path is stepped down one row for each child column,
     * and any column whose SAS name appears in m_lTargetColumns is recorded. After a node and its
     * columns are handled, the path moves to the next row, which is the next table. For example, a
     * root with table T holding columns a and b visits rows 0, 1, 2 and 3 and ends on the row
     * after b.
     */
    private void selectImportNodes(JTree tree, DefaultTreeModel model)
    {
        int count = model.getChildCount(model.getRoot());
        List preSelectedNodes = new ArrayList();

        // Walk the rows of the root and each table, collecting columns that are already targets
        TreePath tp = tree.getPathForRow(0);
        // This row-based walk assumes every table is expanded and its columns are already loaded,
        // so that the column rows sit directly below the table row.
        for (int row = 0; row <= count; row++)
        {
            DefaultMutableTreeNode tn = (DefaultMutableTreeNode)tp.getLastPathComponent();
            CMetadata md = (CMetadata) tn.getUserObject();
            if (md != null)
            {
                String sType = md.getCMetadataType();
                if (sType.compareTo("DataTable") == 0 ||
                    sType.compareTo("WorkTable") == 0 || 
                    sType.compareTo("PhysicalTable") == 0)
                {
                    int colCount = model.getChildCount(tn);
                    for (int j = 0; j < colCount; j++)
                    {
                        tp = tree.getPathForRow(tree.getRowForPath(tp)+1);
                        String sAvailCol = ((Column)((DefaultMutableTreeNode)tp.getLastPathComponent()).getUserObject()).getSASColumnName();

                        for ( int k=0; k<m_lTargetColumns.size(); k++ )
                        {
                            if ( sAvailCol.equals((String)m_lTargetColumns.get(k)) )
                            {
                                // A column is added once for each matching entry, so a name listed
                                // twice in m_lTargetColumns adds the same path twice; the
                                // selector's duplicate filtering later drops the extra copy.
                                preSelectedNodes.add(tp);
                            }
                        }
                    }
                }
                tp  = tree.getPathForRow(tree.getRowForPath(tp)+1);
            }
        }

        TreePath[] selectedNodes = (TreePath[])preSelectedNodes.toArray(new TreePath[0]);
        tree.setSelectionPaths(selectedNodes);
        // Moves the preselected columns into the selected list through the overridden
        // transferItems, so they go through the same copy-mode and duplicate rules as a user
        // transfer.
        m_columnsSelector.transferSourceItems();

        return;
    }

    public Vector getColumns()
    {
        return m_columns;
    }

    /**
     * Index 0 of the combo box is the "All" entry that _initialize adds first, so it returns every
     * target table; any other index si maps to m_lTargetTables.get(si - 1). For example, choosing
     * the third combo entry (index 2) returns a one-element list with the second target table. The
     * combo exists only when the panel was built for multiple targets.
     */
    public List getSelectedTables()
    {
        int si = m_cmbTargetTables.getSelectedIndex();
        if ( si == 0 ) return m_lTargetTables;
        else
        {
            List tmp = new ArrayList(1);
            tmp.add(m_lTargetTables.get(si-1));
            return tmp;
        }
    }

    public boolean validateData()
    {
        return true;
    }

    /***********************************************************************************************
    *
    * Below section is private methods, fields and classes.
    *
    ***********************************************************************************************/

    private void _initialize()
    {
        // The target-table label and combo are built only for multiple targets; with a single
        // target, neither field is created and the layout below places the selector alone at the
        // first grid row.
        if (m_bMultipleTargets)
        {
            m_cmbTargetTables = new WAComboBox();
            m_cmbTargetTables.addItem(m_bundle.getString("QuickPropagateSelectorPanel.All.txt"));
            int size = m_lTargetTables.size();
            for ( int i = 0; i < size; i ++ )
            {
                // Table display names are added in list order, so combo index i + 1 stays aligned
                // with m_lTargetTables.get(i), which is the mapping getSelectedTables depends on.
                String amb_name = TransformationTargetColumnsTableModel.getDataTableDisplayName( (DataTable) m_lTargetTables.get(i) );
                m_cmbTargetTables.addItem(amb_name);
            }
            m_lblTargetTables = new JLabel(m_bundle.getString("QuickPropagateSelectorPanel.TargetTable.txt"));
            m_lblTargetTables.setDisplayedMnemonic(m_bundle.getString("QuickPropagateSelectorPanel.TargetTable.mnem").charAt(0));
            m_lblTargetTables.setLabelFor(m_cmbTargetTables);

        }

        // The selector subclass needs the panel reference; its transferItems override supplies the
        // duplicate and non-column filtering.
        m_columnsSelector = new cTreeListSelector(this);
        
        m_oAvailableTreeModel = new DefaultTreeModel( new DefaultMutableTreeNode());
        m_oAvailableTreeModel.setAsksAllowsChildren(true);

        m_oSelectedListModel = new DefaultListModel();

        // Setup the dual selector widget
        m_columnsSelector.setModel(m_oAvailableTreeModel);
        m_columnsSelector.setSourceLabel(m_bundle.getString("QuickPropagateSelectorPanel.AvailableColumns.txt"));
        ((JLabel)m_columnsSelector.getSourceLabelComponent()).setDisplayedMnemonic(m_bundle.getString("QuickPropagateSelectorPanel.AvailableColumns.mnem").charAt(0));
        m_columnsSelector.setSourceCellRenderer(new SourceTreeCellRenderer(this));
        m_columnsSelector.setTargetModel(m_oSelectedListModel);
        m_columnsSelector.setTargetLabel(m_bundle.getString("QuickPropagateSelectorPanel.SelectedColumns.txt"));
        ((JLabel)m_columnsSelector.getTargetLabelComponent()).setDisplayedMnemonic(m_bundle.getString("QuickPropagateSelectorPanel.SelectedColumns.mnem").charAt(0));
        m_columnsSelector.setTargetCellRenderer(new TargetListCellRenderer());
        // The settings below turn the widget into a copy-only picker: copy mode leaves the chosen
        // columns in the available tree, duplicates are refused, parent nodes cannot be moved, and
        // drag-and-drop and transfer-all are turned off.
        m_columnsSelector.setTransferAllControlsVisible(false);
        m_columnsSelector.setDragAndDropEnabled(false);
        m_columnsSelector.setTargetControlsVisible(true);
        m_columnsSelector.setCopyModeEnabled(true);
        m_columnsSelector.setCopyModeDuplicatesAllowed(false);
        m_columnsSelector.setParentNodesMoveable(false);

        // Add listener to expand source tree on demand
        JTree oSrc = (JTree)m_columnsSelector.getSourceComponent();
        // The expansion listener loads a table's columns the first time it is opened, and the
        // selection listener loads them on selection while keeping table or environment nodes out
        // of a mixed selection.
        oSrc.addTreeExpansionListener(new cExpansionListener());
        oSrc.addTreeSelectionListener(new cSelectionListener());

        // Arrange the widgets on the panel
        setLayout(new GridBagLayout());
        if (m_bMultipleTargets)
        {
            // Row 0 holds the label and a combo that takes the extra width, and row 1 holds the
            // selector spanning both columns, filling the remaining space below a 10-pixel gap.
            add(m_lblTargetTables, new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
            add(m_cmbTargetTables, new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,10,0,0),0,0));
            add(m_columnsSelector, new GridBagConstraints(0,1,2,1,1,1,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(10,0,0,0),0,0));
        }
        else
        {
            add(m_columnsSelector, new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
        }
        return;
    }

    /**
     * Orders tables by name followed by id, compared without regard to case. Appending the id
     * keeps two tables that share a name from comparing equal, which would otherwise make the
     * TreeSet drop one of them; for example, "Sales" with id A1 and "sales" with id B2 become
     * "SalesA1" and "salesB2" and both remain.
     */
    private class cDataTableComparator implements Comparator
    {
        public int compare(Object a, Object b)
        {
            DataTable dta = (DataTable)a;
            DataTable dtb = (DataTable)b;
            String sa = (new StringBuffer()).append(dta.getName()).append(dta.getId()).toString();
            String sb = (new StringBuffer()).append(dtb.getName()).append(dtb.getId()).toString();
            return sa.compareToIgnoreCase(sb);
        }
    }


    /**
     * Overrides the selector's transfer so that copying columns into the selected list skips
     * non-column nodes and columns whose SAS name is already present.
     */
    static class cTreeListSelector extends TreeListSelector
    {
        JDialog m_oDups;
        private final QuickPropagateSelectorPanel owner;
        
        cTreeListSelector(QuickPropagateSelectorPanel panel )
        {
            owner = panel;
            m_oDups = null;
        }

        /**
         * Moving from the source side first checks the target's maximum count and aborts the whole
         * transfer if the new items would exceed it. Items are removed from the source only when
         * copy mode is off, or when sending items back from the target. With duplicates
         * disallowed, the selection is then reduced to column nodes with unique SAS names, and any
         * that clash with the destination are dropped. Whatever remains is added, and the source's
         * selection index is adjusted and kept within range.
         */
        public synchronized void transferItems(DualSelectorInterface from, DualSelectorInterface to)
        {
            List selectedItems;
            Vector duplicateColumns = new Vector();
            int fromSel = -1;
            if (from == sourceAdapter)
                fromSel = getTargetMaximumCount();
            int selCount = from.getSelectedCount();
            int selIndex = from.getLastSelectedIndex();

            if (selCount > 0)
                selectedItems = from.getSelectedItems();
            else
                selectedItems = null;

            if (selectedItems != null)
                synchronized (from)
                {
                    synchronized (to)
                    {
                        // A fromSel of -1 means there is no limit to check, either because the
                        // transfer starts from the target side or because that is the value the
                        // maximum count returned.
                        if (fromSel != -1 && selectedItems.size() + to.getCount() > fromSel)
                            return;

                        if (!copyModeEnabled || copyModeEnabled && from == targetAdapter)
                            from.removeItems(selectedItems);

                        //check for duplicates in selected items list and remove them
                        if (!copyModeDuplicatesAllowed)
                        {
                            // first remove duplicates (same table) in the list of selected items
                            int i = 0;
                            DefaultMutableTreeNode tn;
                            // The index i advances only when nothing is removed, because removing
                            // an item shifts the next one into position i. A column is dropped
                            // when a later selected column has the same SAS name ignoring case, so
                            // the last occurrence survives; for example, with a selection of A.x,
                            // B.X and B.y, A.x is dropped and B.X and B.y remain.
                            while (i < selectedItems.size())
                            {
                                // Available tree items might be a list or a tree depending on which component
                                // was refreshed recently...list will just have Column instances of JTree UserObject
                                // can have object of any type, but we just want the Columns...
                                tn = (DefaultMutableTreeNode)((TreePath)selectedItems.get(i)).getLastPathComponent();
                                if (tn.getUserObject() instanceof Column)
                                {
                                    if ( _DupFoundInSelectedItems( selectedItems, 
                                                                  ((Column)tn.getUserObject()).getSASColumnName(), i ) )
                                    {
                                        selectedItems.remove(i);
                                    }
                                    else
                                    {
                                        i++;
                                    }
                                }
                                else  //not a Column object so drop selection
                                {
                                    selectedItems.remove(i);
                                }
                            }

                            // now remove selected items which are duplicates from destination model
                            List existingItems = to.getAllItems();
                            int existingSize = existingItems.size();

                            // Walks backwards so that removing index k does not shift the items
                            // still to be checked. An exact path match in the destination is
                            // dropped silently. When the destination is a list, a case-insensitive
                            // SAS name match is also dropped and recorded so the user can be told.
                            for ( int k = selectedItems.size() - 1; k >= 0; k-- )
                            {
                                String sCheckThis = ((Column)((DefaultMutableTreeNode)((TreePath)selectedItems.get(k)).getLastPathComponent()).getUserObject()).getSASColumnName();

                                for ( int j = 0; j <= existingSize - 1; j++ )
                                {
                                    if (selectedItems.get(k).equals(existingItems.get(j)))
                                    {
                                        selectedItems.remove(k);
                                        break;
                                    }
                                    else if (to.getComponent() instanceof JList)
                                    {
                                        tn = (DefaultMutableTreeNode)((TreePath)existingItems.get(j)).getLastPathComponent();
                                        if (tn.getUserObject() instanceof Column && (sCheckThis.equalsIgnoreCase(((Column)tn.getUserObject()).getSASColumnName())))
                                        {
                                            //duplicate found so tell user and then remove item
                                            duplicateColumns.addElement(sCheckThis);
                                            selectedItems.remove(k);
                                            break;
                                        }
                                    }
                                }

                            }

                        }


                        if (duplicateColumns.size() > 0)
                        {
                            // The removed names are reported only when transferring out of the
                            // tree, which is the only direction that adds items to the selected
                            // list in copy mode.
                            if (from instanceof JTreeDualSelectorAdapter)
                                MessageUtil.displayListMessage(m_bundle.getString("QuickPropagateSelectorPanel.DuplicateColumns.Removed.Header.txt"), duplicateColumns);
                            duplicateColumns.clear();
                        }

                        // In copy mode, items are added only when moving from the source; moving
                        // back from the target just removes them from the target, so the tree is
                        // never given a second copy.
                        if (selectedItems.size() > 0 && (copyModeEnabled && from == sourceAdapter || !copyModeEnabled))
                            to.addItems(selectedItems);

                        // In move mode, the removed items shift the last selected index back by
                        // selCount - 1; the clamp below then keeps the index within the remaining
                        // items, reaching -1 when none remain.
                        if (!copyModeEnabled)
                            selIndex -= selCount - 1;

                        int cnt = from.getCount();

                        if (selIndex >= cnt)
                            selIndex = cnt - 1;

                        from.setSelectedIndex(selIndex);
                    }
                }
        }


        /**
         * Returns true when another selected column after iCurrIndex has the same SAS name
         * ignoring case; the comparison skips the item at iCurrIndex itself. A blank or all-space
         * name never counts as a duplicate, so such columns are all kept.
         */
        private boolean _DupFoundInSelectedItems(List selItems, String sCheckThis, int iCurrIndex)
        {
            if (sCheckThis.trim().length() == 0)
                return false;

            for (int i = iCurrIndex; i < selItems.size(); i++)
            {
                DefaultMutableTreeNode tn = (DefaultMutableTreeNode)((TreePath)selItems.get(i)).getLastPathComponent();
                if (tn.getUserObject() instanceof Column)
                {
                    if (((Column)tn.getUserObject()).getSASColumnName().compareToIgnoreCase(sCheckThis) == 0
                        && i != iCurrIndex)
                        return true;
                }
            }
            return false;
        }

    }

    public class cSelectionListener implements TreeSelectionListener
    {

        /**
         * Set while this listener changes the selection itself, because setSelectionPaths fires
         * valueChanged again and the nested call must not filter a second time.
         */
        boolean m_ResetSelection = false;

        // This is here to make sure only nodes of same type can be selected
        // at the same time.
        public void valueChanged(TreeSelectionEvent e)
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
            CMetadata mdTemp = (CMetadata)node.getUserObject();
            if(mdTemp == null)
                return;

            // An environment node is never left selected: its path is removed from the current
            // selection, and the remaining paths are packed to the front of an array the size of
            // the old selection.
            if (mdTemp.getCMetadataType().compareTo("Environment") == 0)
            {
                if (!m_ResetSelection)
                {
                    JTree tree = (JTree)e.getSource();
                    TreePath envNodePath = e.getPath();
                    TreePath[] selections = tree.getSelectionPaths();
                    TreePath[] newSelections = new TreePath[selections.length];
                    int selectionCount  = 0;
                    boolean found = false;

                    for (int i=0; i<selections.length;  i++)
                    {
                        found = false;
                        if (envNodePath.equals(selections[i]))
                            found = true;

                        if (!found)
                        {
                            newSelections[selectionCount++] = selections[i];
                        }
                    }

                    m_ResetSelection= true;
                    tree.setSelectionPaths(newSelections);
                    m_ResetSelection= false;

                    return;
                }
            }
            else if (mdTemp.getCMetadataType().compareTo("DataTable") == 0)
            {
                // A table with no children has not loaded its columns yet, so selecting it loads
                // them through OpRequestUI, the same way as the expansion listener; the value 200
                // is passed as the delay before the progress/cancel dialog.
                if (node.getChildCount() <= 0)
                {
                    String sMessages = m_bundle.getString("QuickPropagateSelectorPanel.BuildColumnInfoProgressIndicator.Message.txt");
                    String sTitle = m_bundle.getString("QuickPropagateSelectorPanel.BuildColumnInfoProgressIndicator.Title.txt");
                    String sDescription = m_bundle.getString("QuickPropagateSelectorPanel.BuildColumnInfoProgressIndicator.Description.txt");
                    OpRequestUI opui = new OpRequestUI(Workspace.getWorkspace(), sMessages,sTitle,sDescription);
                    opui.setDelayBeforeProgressCancelDialog(200);
                    opui.execute(new cRunnable(mdTemp,node));
                }
                else
                {
                    // The table is already loaded, so table nodes are stripped only when the event
                    // carries several paths, which may be a mix with column nodes.
                    if (e.getPaths().length > 1)
                    {
                        _removeTableNode(e);
                    }
                }
            }
            else
            {
                if (!m_ResetSelection)
                {
                    _removeTableNode(e);
                }
            }


        }

        /**
         * Gathers the event's table and environment paths. Only when they are mixed with paths of
         * another type are those table paths taken out of the tree's current selection, leaving
         * just the columns. A selection made up only of tables is left as it is.
         */
        private void _removeTableNode( TreeSelectionEvent e )
        {
            TreePath[] aPaths = e.getPaths();
            int count = aPaths.length;
            TreePath[] tableNodePaths = new TreePath[count];
            int tbPathCnt = 0;
            boolean otherTypesSelected = false;

            // If table nodes were selected LAST, then remove manually from selection;
            //   Put off any user complaints or actual removing 
            //   until all selection paths have been evaluated.
            for (int i = 0; i < count; i++)
            {
                DefaultMutableTreeNode tn = (DefaultMutableTreeNode)aPaths[i].getLastPathComponent();
                CMetadata md = (CMetadata)tn.getUserObject();

                if (md.getCMetadataType().compareTo("DataTable") == 0 || md.getCMetadataType().compareTo("Environment") == 0)
                {
                    tableNodePaths[tbPathCnt++] = aPaths[i];
                }
                else
                {
                    otherTypesSelected = true;
                }
            }

            if (tbPathCnt > 0 && otherTypesSelected)
            {
                JTree tree = (JTree)e.getSource();
                TreePath[] selections = tree.getSelectionPaths();
                int selectionCount = 0;
                TreePath[] newSelections = new TreePath[selections.length];

                for (int i=0; i<selections.length;  i++)
                {
                    boolean found = false;

                    for (int j = 0; j < tbPathCnt; j++)
                    {
                        if (tableNodePaths[j].equals(selections[i]))
                            found = true;
                    }

                    if (!found)
                    {
                        newSelections[selectionCount++] = selections[i];
                    }
                }

                // The flag is raised around setSelectionPaths so that the nested valueChanged call
                // skips the filtering for non-table nodes.
                m_ResetSelection = true;
                tree.setSelectionPaths(newSelections);

                m_ResetSelection= false;
            }

        }

    }

    public class cExpansionListener implements TreeExpansionListener
    {
        public void treeExpanded( TreeExpansionEvent e )
        {
            DefaultMutableTreeNode tn = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
            CMetadata md = (CMetadata)tn.getUserObject();
            // Loading happens only on the first expansion: a table that already has child nodes is
            // not read again, so collapsing and reopening it does not duplicate its columns.
            if ( md != null && md instanceof DataTable)
            {
                if ( tn.getChildCount() <= 0 )
                {
                    String sMessages = m_bundle.getString("QuickPropagateSelectorPanel.BuildColumnInfoProgressIndicator.Message.txt");
                    String sTitle = m_bundle.getString("QuickPropagateSelectorPanel.BuildColumnInfoProgressIndicator.Title.txt");
                    String sDescription = m_bundle.getString("QuickPropagateSelectorPanel.BuildColumnInfoProgressIndicator.Description.txt");
                    OpRequestUI opui = new OpRequestUI(Workspace.getWorkspace(), sMessages,sTitle,sDescription);
                    opui.setDelayBeforeProgressCancelDialog(200);
                    opui.execute(new cRunnable(md,tn));
                }
            }
        }

        public void treeCollapsed( TreeExpansionEvent e )
        {
        }
    }

    public class TargetListCellRenderer implements ListCellRenderer
    {
        public TargetListCellRenderer()
        {
        }

        /**
         * Each list entry is a TreePath to a column node; with multiple sources the label reads
         * table.name, otherwise just the name, with the icon for the column's type. A metadata
         * error is reported, and the label is returned with whatever it already holds.
         */
        public Component getListCellRendererComponent(JList jlist, Object o, int i, boolean isSelected, boolean cellHasFocus)
        {
            JLabel label = new JLabel();

            try
            {
                if (o instanceof TreePath)
                {
                    Column mdc = (Column)( (DefaultMutableTreeNode)( (TreePath)o ).getLastPathComponent()).getUserObject();
                    if ( m_bMultipleSources )
                    {
                        label.setText( mdc.getTable() + "." + mdc.getName() );
                    }
                    else
                    {
                        label.setText( mdc.getName() );
                    }
                    label.setIcon(WsColumnMetadataUtil.getColumnTypeIcon(mdc));
                }
            }
            catch (MdException e)
            {
                MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
            }

            // A new opaque label is built on every call, so selection colours must be set
            // explicitly from the system highlight and window colours.
            label.setOpaque(true);
            if (isSelected)
            {
                label.setBackground(SystemColor.textHighlight);
                label.setForeground(SystemColor.textHighlightText);
            }
            else
            {
                label.setBackground(SystemColor.window);
                label.setForeground(SystemColor.textText);
            }
            return label;
        }
    }

    public static class SourceTreeCellRenderer extends DefaultTreeCellRenderer
    {
        private final QuickPropagateSelectorPanel panel;

        public SourceTreeCellRenderer(QuickPropagateSelectorPanel panel)
        {
            this.panel = panel;
        }

        /**
         * Builds a fresh label from the node's metadata type. Columns show their SAS column name
         * and type icon, and the three table types show their name with the physical-table icon.
         * Any other metadata object, such as the repository root, shows the fixed "Tables" text
         * with the environment icon. A node without a user object shows its toString text with the
         * closed folder icon.
         */
        public Component getTreeCellRendererComponent(JTree jtree, Object obj, boolean isSel, boolean isOpen, boolean isLeaf, int i, boolean cellHasFocus)
        {
            JLabel label = new JLabel();

            if (obj instanceof DefaultMutableTreeNode)
            {
                DefaultMutableTreeNode o = (DefaultMutableTreeNode)obj;
                CMetadata md = (CMetadata)o.getUserObject();
                if (md != null)
                {
                    String sType = md.getCMetadataType();
                    if (sType.equals("Column"))
                    {
                        label.setText(((Column)md).getSASColumnName());
                        label.setIcon(WsColumnMetadataUtil.getColumnTypeIcon((Column)md));
                    }
                    else if (sType.equals("DataTable") ||
                             sType.equals("WorkTable") || 
                             sType.equals("PhysicalTable"))
                    {
                        label.setText(md.getName());
                        label.setIcon(panel.m_PhysicalTableIcon);
                    }
                    else
                    {
                        label.setText(m_bundle.getString("QuickPropagateSelectorPanel.Tables.txt"));
                        label.setIcon(panel.m_EnvironmentIcon);
                    }
                }
                else
                {
                    // empty parent node so must be branch node
                    label.setText(o.toString());
                    label.setIcon(panel.m_FolderIcon);
                }
            }

            label.setOpaque(true);
            setOpenIcon(panel.m_FolderOpenIcon);
            if (isSel)
            {
                label.setBackground(SystemColor.textHighlight);
                label.setForeground(SystemColor.textHighlightText);
            }
            else
            {
                label.setBackground(SystemColor.window);
                label.setForeground(SystemColor.textText);
            }
            return label;
        }
    }


    /**
     * Fills a table node with one leaf child for each column the DataTable returns, appended after
     * any existing children; the wait cursor is shown during the work and restored on both the
     * success and the error path.
     */
    protected class cRunnable implements Runnable
    {
        CMetadata m_DataTable;
        DefaultMutableTreeNode m_treeNode;

        cRunnable(CMetadata dt, DefaultMutableTreeNode treeNode)
        {
            m_DataTable = dt;
            m_treeNode = treeNode;
        }

        public void run()
        {
            Vector columns = new Vector();
            Vector relations = new Vector();
            DefaultMutableTreeNode tn = null;
            String compactColumnTemplate =
                "<Templates>" +
                "<Column>" +
                "<Keys/>" +
                "<Notes/>" +
                "<Extensions/>" +
                "<Documents/>" +
                "</Column>" +
                "<Index>" +
                "<Columns/>" +
                "<Options/>" +
                "</Index>" +
                "</Templates>";

            relations.add("Columns");
            relations.add("Indexes");

            try
            {
                m_columnsSelector.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // The cast assumes the node holds a DataTable; the selection listener sends only
                // nodes of type "DataTable", and the expansion listener sends only DataTable
                // instances.
                List lStageCols = ((DataTable)m_DataTable).getColumns();
                if ( lStageCols.size() > 0 )
                {

                    for ( int i = 0; i < lStageCols.size(); i++ )
                    {
                        tn = new DefaultMutableTreeNode((CMetadata)lStageCols.get(i));

                        m_oAvailableTreeModel.insertNodeInto(tn,m_treeNode, m_treeNode.getChildCount());
                        // Marking each column node as unable to have children makes it draw as a
                        // leaf, because the model asks each node whether it allows children.
                        tn.setAllowsChildren(false);
                    }
                }
                // reload(m_treeNode) refreshes only this table's subtree, so the expansion state
                // of the other tables is kept.
                m_oAvailableTreeModel.reload(m_treeNode);
                m_columnsSelector.setCursor(Cursor.getDefaultCursor());
            }

            catch (MdException e)
            {
                m_columnsSelector.setCursor(Cursor.getDefaultCursor());
                MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
            }

        }

    }

}
