/*
 * Builds a two-pane chooser and turns the chosen columns into new Column objects. The tree holds a
 * repository root, each distinct source or output table, and the generated columns; the list holds
 * the chosen column paths. Callers set the repository and store, then call moveDataToView to fill
 * the tree, expand it and pre-pick the required inputs. Later they call moveDataToStore and read
 * getColumns. Table columns load lazily through cRunnable when an empty table node is expanded or
 * selected; the selector subclass filters every transfer, and the selection listener keeps table
 * and root nodes out of mixed selections.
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
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WsColumnMetadataUtil;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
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

/** Lets the user pick columns from the source, output and generated
  * columns and copies the selected ones into new Column objects.
  */
public class PropagateModelColumnsPanel extends WAPanel 
  {
    /**
     * The bundle is built when the class initialises.
     */
    static WAdminResource m_bundle = new WAdminResource(PropagateModelColumnsPanel.class);

    /**
     * Receives the Column objects created in moveDataToStore; must be set through setStore before
     * that call.
     */
    private MdObjectStore   m_store      = null;
    /**
     * Becomes the tree's root user object and supplies the FQID that m_reposId is cut from;
     * moveDataToView needs it set first.
     */
    private CMetadata       m_repos      = null;
    /**
     * Characters 9 through 16 of the repository FQID, cut in moveDataToView and passed to the
     * object factory for each new column.
     */
    private String          m_reposId    = null;
    /**
     * Merged with the output tables into a TreeSet in moveDataToView, so every element must be a
     * DataTable for the comparator's cast.
     */
    protected List          m_lSourceTables;
    protected List          m_lOutputTables; 
    /**
     * Shown directly under the root as leaves after the tables; they are never compared against
     * the required inputs.
     */
    protected List          m_lGeneratedColumns;
    /**
     * SAS column names whose table columns are moved into the chosen list when the view is filled.
     */
    protected List          m_lRequiredInputs;
    /**
     * Each moveDataToStore call appends to this vector and nothing here clears it, so getColumns
     * returns every column created so far.
     */
    private   Vector        m_columns = new Vector(0);
    protected TreeListSelector m_columnsSelector;
    /**
     * Shared by moveDataToView, both listeners and cRunnable, which inserts column nodes into it.
     */
    protected DefaultTreeModel m_oAvailableTreeModel;
    /**
     * Holds TreePath objects rather than columns, so moveDataToStore and the list renderer unwrap
     * each element.
     */
    protected DefaultListModel m_oSelectedListModel;

    private final Icon m_PhysicalTableIcon = WAdminResource.getTypeIcon("PhysicalTable",true);
    private final Icon m_EnvironmentIcon = m_bundle.getImageIcon("Common.Environment.image");
    private final Icon m_FolderIcon     = WorkspaceTree.getClosedFolderIcon();
    private final Icon m_FolderOpenIcon = WorkspaceTree.getOpenedFolderIcon();

    /**
     * Stores the four list references as given and builds an empty selector; the tree stays empty
     * until moveDataToView runs.
     */
    public PropagateModelColumnsPanel(List lSourceTables, List lOutputTables, List lGeneratedColumns, List lRequiredInputs)
      {
        m_lSourceTables = lSourceTables;
        m_lOutputTables = lOutputTables;
        m_lGeneratedColumns = lGeneratedColumns;
        m_lRequiredInputs = lRequiredInputs;

        setPreferredSize(new Dimension(450, 400));
        setHelpProduct("wdb");
        setHelpTopic("propagate_model_cols_win");

        _initialize();
      } // PropagateModelColumnsPanel

    /**
     * After this the selector and its models are gone, so the panel can no longer fill or read its
     * view.
     */
    public void saveSettingsAndCleanUp()
      {
        m_columnsSelector.removeAll();

        m_store             = null;
        m_repos             = null;
        m_reposId           = null;
        m_columnsSelector   = null;
        m_oAvailableTreeModel    = null;
        m_oSelectedListModel = null;
      } // saveSettingsAndCleanUp

    public void setRepository(CMetadata repos)
      {
        m_repos = repos;
      } // setRepository

    public void setStore(MdObjectStore store)
      {
        m_store = store;
      } // setStore

    /**
     * Collects the path of each column under a table node whose SAS name equals an entry of
     * lRequiredInputs and moves those paths to the chosen list. It steps through visible rows, so
     * each table must be expanded with its columns on the rows right after it.
     */
    private void selectRequiredInputNodes(JTree oTree, DefaultTreeModel oTreeModel, List lRequiredInputs)
      {
        TreePath oTreePath;
        TreePath[] aoTreePath;
        DefaultMutableTreeNode oTreeNode;
        DefaultMutableTreeNode oChildTreeNode;
        int iIndex;
        int j;
        int iChildCnt;
        int iTotalCnt;
        CMetadata oCM;
        String   strCMetadataObjType;
        String   strSasColumnName;
       
        CMetadata oColumn; 
        List lPaths = new ArrayList();

        iChildCnt = oTreeModel.getChildCount(oTreeModel.getRoot());
        iTotalCnt = iChildCnt;
        int[] aiSelectedRows = new int[iChildCnt]; 

        iIndex = 0;
        // Walk the expanded rows: the root first, then each top-level node with its columns
        oTreePath = oTree.getPathForRow(0);
        // Runs once for the root and once per top-level node. Example: tables A with two columns
        // and B with one, plus one generated column, give iChildCnt 3 and four passes: the root
        // steps to row 1, A checks rows 2 and 3 then steps to row 4, B checks row 5 then steps to
        // row 6, and the generated column steps on.
        for(int k = 0; k <= iTotalCnt; k++)
          {
            oTreeNode = (DefaultMutableTreeNode)oTreePath.getLastPathComponent();
            oCM = (CMetadata)oTreeNode.getUserObject();                                 // Get CMetadata Object
            if (oCM != null)
              {
                strCMetadataObjType = oCM.getCMetadataType();
                // Only these four table types have their children scanned; any other node just
                // advances one row.
                if( ((strCMetadataObjType.compareTo("DataTable")) == 0) ||
                    ((strCMetadataObjType.compareTo("RelationalTable")) == 0) ||
                    ((strCMetadataObjType.compareTo("WorkTable")) == 0) ||
                    ((strCMetadataObjType.compareTo("PhysicalTable")) == 0) )
                  {
                    int iListOfColumnCnt = oTreeModel.getChildCount(oTreeNode);
                    for (int i1 = 0; i1 < iListOfColumnCnt; i1++)
                      {
                        int iRow = oTree.getRowForPath(oTreePath) + 1;
                        oTreePath = oTree.getPathForRow(iRow);
                        oChildTreeNode = (DefaultMutableTreeNode)oTreePath.getLastPathComponent(); 
                        oColumn = (CMetadata)oChildTreeNode.getUserObject();
                        strSasColumnName = ((Column)oColumn).getSASColumnName();
                        // The match uses equals, so case must agree exactly, unlike the duplicate
                        // checks in cTreeListSelector, which ignore case.
                        for (j = 0; j < lRequiredInputs.size(); j++)
                          {
                            if (strSasColumnName.equals((String)lRequiredInputs.get(j)))
                              {
                                lPaths.add(oTreePath);
                              }
                          }
                      } // for
                  } // if

                 // After a table this steps from its last column to the next top-level row.
                 int z = (oTree.getRowForPath(oTreePath)) + 1;
                 oTreePath = oTree.getPathForRow(z);
              } // if
          }
        
        aoTreePath = (TreePath[])lPaths.toArray(new TreePath[0]);
        // Selecting these paths fires cSelectionListener; transferSourceItems then moves them into
        // the chosen list before row 0 is selected.
        oTree.setSelectionPaths(aoTreePath);
        m_columnsSelector.transferSourceItems();	
        oTree.setSelectionRow(0);
      } // selectRequiredInputNodes

    public void populateStore()
      {
      } // populateStore

    /**
     * Rebuilds the tree from scratch: the repository as root, one node per distinct table in
     * comparator order, then the generated columns as leaves, then expands the rows and pre-picks
     * the required inputs.
     */
    public void moveDataToView()
      {
        DefaultMutableTreeNode   oRootTreeNode;
        DefaultMutableTreeNode   oTreeNode;
        Column     oColumn; 
        CMetadata  oCMTable;

        // substring(9, 17) needs an FQID of at least 17 characters or it throws
        // StringIndexOutOfBoundsException.
        m_reposId = m_repos.getFQID().substring(9, 17);

        m_oAvailableTreeModel.setRoot(new DefaultMutableTreeNode(m_repos));
        oRootTreeNode = (DefaultMutableTreeNode)m_oAvailableTreeModel.getRoot();
        oRootTreeNode.setAllowsChildren(true);

        // Tables are keyed by name plus id ignoring case, so "Sales" with id "A1" and "SALES" with
        // id "a1" count as one; addAll never replaces an entry already in the set, so the
        // source-list table wins over the output-list one.
        TreeSet stUniqueList = new TreeSet(new cDataTableComparator());
        stUniqueList.addAll(m_lSourceTables);
        if (m_lOutputTables.size() > 0)
          stUniqueList.addAll(m_lOutputTables);
        Iterator iTable = stUniqueList.iterator();

        while (iTable.hasNext())
          {
            oCMTable = (CMetadata)iTable.next();
            oTreeNode = new DefaultMutableTreeNode(oCMTable);
            // Empty table nodes still allow children, which with setAsksAllowsChildren makes them
            // expandable so their columns can be loaded on demand.
            oTreeNode.setAllowsChildren(true);
            m_oAvailableTreeModel.insertNodeInto(oTreeNode, oRootTreeNode, oRootTreeNode.getChildCount());
          } // while

        for ( int i = 0; i < m_lGeneratedColumns.size(); i++)
          {
            oColumn = (Column)(m_lGeneratedColumns.get(i));
            oTreeNode = new DefaultMutableTreeNode(oColumn);
            oTreeNode.setAllowsChildren(false);
            m_oAvailableTreeModel.insertNodeInto(oTreeNode, oRootTreeNode, oRootTreeNode.getChildCount());
          } // for

        // reload fires a structure change for the whole tree so the JTree's rows match the new
        // nodes before they are expanded and walked by row index.
        m_oAvailableTreeModel.reload();

        JTree oAvailableTree = (JTree)m_columnsSelector.getSourceComponent();
        // Expansion must come first, since selectRequiredInputNodes reads each table's columns
        // from the rows below it.
        expandAvailableNodes(oAvailableTree, m_oAvailableTreeModel);
        selectRequiredInputNodes(oAvailableTree, m_oAvailableTreeModel, m_lRequiredInputs);
      } // moveDataToView

    /**
     * For each TreePath in the chosen list, in list order, creates a new Column in m_store through
     * MdObjectFactory with the selected column's name, the "Column" type and m_reposId. It then
     * copies the physical and SAS name, length and type, the flags, formats, sort order, summary
     * role and description, and appends the copy to m_columns.
     */
    public void moveDataToStore()
      {
        Column     oCMColumnSelected;
        Column     oColumnNew;

        TreePath oSelection;
        DefaultMutableTreeNode  oSelectedTreeNode;

        String strName;

        int i;

          for(i = 0;i < m_oSelectedListModel.getSize();++i)
            {
              oSelection = (TreePath)m_oSelectedListModel.elementAt(i); 
              oSelectedTreeNode = (DefaultMutableTreeNode)oSelection.getLastPathComponent();
              // The cast holds because, with duplicates disallowed as set in _initialize,
              // transferItems removes every non-Column node before it reaches the list.
              oCMColumnSelected = (Column)oSelectedTreeNode.getUserObject();
              strName = oCMColumnSelected.getName();
              oColumnNew = (Column)MdObjectFactory.createComplexMetadataObject(m_store, null, oCMColumnSelected.getName(), "Column", m_reposId, null);
              oColumnNew.setColumnName(oCMColumnSelected.getColumnName());
              oColumnNew.setColumnLength(oCMColumnSelected.getColumnLength());
              oColumnNew.setColumnType(oCMColumnSelected.getColumnType());
              oColumnNew.setSASColumnName(oCMColumnSelected.getSASColumnName());
              oColumnNew.setSASColumnLength(oCMColumnSelected.getSASColumnLength());
              oColumnNew.setSASColumnType(oCMColumnSelected.getSASColumnType());
              oColumnNew.setIsDiscrete(oCMColumnSelected.getIsDiscrete());
              oColumnNew.setIsNullable(oCMColumnSelected.getIsNullable());
              oColumnNew.setSASFormat(oCMColumnSelected.getSASFormat());
              oColumnNew.setSASInformat(oCMColumnSelected.getSASInformat());
              oColumnNew.setSortOrder(oCMColumnSelected.getSortOrder());
              oColumnNew.setSummaryRole(oCMColumnSelected.getSummaryRole());
              oColumnNew.setDesc(oCMColumnSelected.getDesc());
              m_columns.add(oColumnNew);
            } // for
      } // moveDataToStore

    /**
     * Counting down from the number of top-level nodes to row 0 means each expansion only adds
     * rows below the current one, so the indexes still to be expanded keep pointing at the same
     * nodes.
     */
    private void expandAvailableNodes(JTree oTree, DefaultTreeModel oTreeModel)
      {
        int iRow;
        for (iRow = oTreeModel.getChildCount(oTreeModel.getRoot()); iRow >= 0; iRow--)
          oTree.expandRow(iRow);
      } // expandAvailableNodes

    /**
     * Returns the vector itself, so callers see columns added by later moveDataToStore calls.
     */
    public Vector getColumns() 
      {
        return m_columns;
      } // getColumns
    /**
     * Accepts every state without checking the chosen list.
     */
    public boolean validateData()
      {
        boolean bReturn;
        bReturn = true;
        return bReturn;
      } // validateData

    /**
     * Copy mode keeps items in the tree when they are added to the list, and disallowing
     * duplicates makes transferItems filter columns by SAS name.
     */
    private void _initialize()
      {
        m_columnsSelector      = new cTreeListSelector(this);
        m_oAvailableTreeModel  = new DefaultTreeModel(new DefaultMutableTreeNode());
        
        m_oAvailableTreeModel.setAsksAllowsChildren(true);
        m_oSelectedListModel = new DefaultListModel();

        m_columnsSelector.setModel(m_oAvailableTreeModel);
        m_columnsSelector.setSourceLabel(m_bundle.getString("PropagateModelColumnsPanel.AvailableColumns.txt"));
        JLabel oSourceLabel = (JLabel)m_columnsSelector.getSourceLabelComponent();
        oSourceLabel.setDisplayedMnemonic(m_bundle.getString("PropagateModelColumnsPanel.AvailableColumns.mnem").charAt(0));
        m_columnsSelector.setSourceCellRenderer(new SourceTreeCellRenderer(this));
        m_columnsSelector.setTargetModel(m_oSelectedListModel);
        m_columnsSelector.setTargetLabel(m_bundle.getString("PropagateModelColumnsPanel.SelectedColumns.txt"));
        JLabel oTargetLabel = (JLabel)m_columnsSelector.getTargetLabelComponent();
        oTargetLabel.setDisplayedMnemonic(m_bundle.getString("PropagateModelColumnsPanel.SelectedColumns.mnem").charAt(0));
        m_columnsSelector.setTargetCellRenderer(new TargetListCellRenderer());
        m_columnsSelector.setTransferAllControlsVisible(false);
        m_columnsSelector.setDragAndDropEnabled(false);
        m_columnsSelector.setTargetControlsVisible(true);
        m_columnsSelector.setCopyModeEnabled(true);
        m_columnsSelector.setCopyModeDuplicatesAllowed(false);
        m_columnsSelector.setParentNodesMoveable(false);

        JTree oTree = (JTree)m_columnsSelector.getSourceComponent();
        // Both listeners sit on the source tree: expansion loads table columns, and selection
        // prunes mixed selections.
        oTree.addTreeExpansionListener(new cExpansionListener());
        oTree.addTreeSelectionListener(new cSelectionListener());

        setLayout(new GridBagLayout());
        add ( m_columnsSelector,  new GridBagConstraints(
                                                      0, 0, 1, 1, 1.0, 1.0, 
                                                      GridBagConstraints.NORTHWEST, 
                                                      GridBagConstraints.BOTH,
                                                      new Insets(0, 0, 0, 0), 0, 0)  ); 
      } // _initialize

    /**
     * Compares name followed by id as one string, ignoring case; a result of zero makes the
     * TreeSet in moveDataToView keep only one of the two tables. Both arguments must be DataTable
     * objects or the cast throws ClassCastException.
     */
    private class cDataTableComparator implements Comparator
      {
        public int compare(Object t1, Object t2)
          {
            DataTable oDT1 = (DataTable)t1;
            DataTable oDT2 = (DataTable)t2;

            StringBuffer o1 = new StringBuffer();
            o1.append(oDT1.getName());
            o1.append(oDT1.getId());

            StringBuffer o2 = new StringBuffer();
            o2.append(oDT2.getName());
            o2.append(oDT2.getId());

            return o1.toString().compareToIgnoreCase(o2.toString());
          } // compare

      } // cDataTableComparator 

    /**
     * sourceAdapter, targetAdapter, copyModeEnabled and copyModeDuplicatesAllowed used below are
     * inherited from TreeListSelector.
     */
    static class cTreeListSelector extends TreeListSelector
      {
        private final PropagateModelColumnsPanel panel;
        cTreeListSelector(PropagateModelColumnsPanel _panel)
          {
            super();
            panel = _panel;
            m_dialog      = null;
          } // constructor
        /**
         * Moves the selected items between panes. The count limit applies only when the tree is
         * the source, and -1 means no limit; if the move would exceed it, nothing moves at all.
         */
        public synchronized void transferItems(DualSelectorInterface source, DualSelectorInterface target)
          {
            int iMax = -1;
            List lSelectedItems = null;
            Vector vDuplicateColumns = new Vector();
            if(source == sourceAdapter)
              iMax = getTargetMaximumCount();

            // Count and last index are read before anything is removed so the source selection can
            // be placed again afterwards.
            int iSelCount = source.getSelectedCount();
            int iLastSelectedIndex = source.getLastSelectedIndex();
            if(iSelCount > 0)
              lSelectedItems = source.getSelectedItems();
            if(lSelectedItems != null)
              {
                synchronized (source)
                  {
                    synchronized (target)
                      {
                        int iTotalCount = lSelectedItems.size() + target.getCount();
                        if(iMax == -1 || iTotalCount <= iMax)
                          {
                            // In copy mode items leave the source only when the list is the
                            // source, so moving back removes them from the list and leaves the
                            // tree untouched.
                            if(!copyModeEnabled || copyModeEnabled && source == targetAdapter)
                              {
                                source.removeItems(lSelectedItems);
                              } // end if
                            if(!copyModeDuplicatesAllowed)
                              {
                                Column oColumn; 

                                String strSelected;

                                List   lAllMetadata;

                                DefaultMutableTreeNode   oTreeNode;

                                int j;
                                // Keep only columns, and drop those whose SAS name repeats later in the selection
                                for (int i = 0; i < lSelectedItems.size(); i++)
                                  {
                                    oTreeNode = (DefaultMutableTreeNode)((TreePath)lSelectedItems.get(i)).getLastPathComponent();
                                    if (oTreeNode.getUserObject() instanceof Column)
                                      {
                                        oColumn = (Column)oTreeNode.getUserObject();
                                        if (_DupFoundInSelectedItems(lSelectedItems, oColumn.getSASColumnName(), i)  == true)
                                          {
                                            // Example: table T with columns "ID", "id" and "NAME"
                                            // leaves "id" and "NAME"; T is no Column, and "ID"
                                            // matches the later "id" ignoring case, so the last of
                                            // equal names is kept. The i-- revisits the index the
                                            // next item shifted into.
                                            lSelectedItems.remove(i);
                                            i--;
                                          } // if
                                      } // if
                                    else
                                      {
                                        lSelectedItems.remove(i);
                                        i--;
                                      } // else
                                  } // for
                                
                                lAllMetadata = target.getAllItems();
                                int iAllCount = lAllMetadata.size();
                                // Drop selected columns already present in the target
                                for (int i = lSelectedItems.size() - 1; i >= 0; i--)
                                  {
                                    oColumn = (Column)((DefaultMutableTreeNode)((TreePath)lSelectedItems.get(i)).getLastPathComponent()).getUserObject();
                                    strSelected = oColumn.getSASColumnName();
                                    for (j = 0; j <= iAllCount - 1; j++)
                                      {
                                        // A path already present in the target is dropped without
                                        // a message.
                                        if (lSelectedItems.get(i).equals(lAllMetadata.get(j)) == true)
                                          {
                                            lSelectedItems.remove(i);
                                            break;
                                          } // if
                                        // Only when the target is the list: a different path whose
                                        // column has the same SAS name ignoring case, such as "Id"
                                        // from another table, is dropped and its name collected
                                        // for the message.
                                        if (target.getComponent() instanceof JList) 
                                          {
                                            oTreeNode = (DefaultMutableTreeNode)((TreePath)lAllMetadata.get(j)).getLastPathComponent();
                                            if (oTreeNode.getUserObject() instanceof Column
                                                && strSelected.equalsIgnoreCase(((Column)(oTreeNode.getUserObject())).getSASColumnName()) == true) 
                                              {
                                                vDuplicateColumns.addElement(strSelected);
                                                lSelectedItems.remove(i);
                                                break;
                                              } // if
                                          } // if
                                      } // for
                                  } // for
                              } // end if

                            if (vDuplicateColumns.size() > 0) 
                              {
                                // The dropped names are reported only when the tree adapter is the
                                // source.
                                if(source instanceof JTreeDualSelectorAdapter)
                                  MessageUtil.displayListMessage(m_bundle.getString("PropagateModelColumnsPanel.DuplicateColumns.Removed.Header.txt"), vDuplicateColumns);
                                vDuplicateColumns.clear();
                              } // if
                            if(lSelectedItems.size() > 0)
                              {
                                // In copy mode only transfers from the tree add items; moving back
                                // from the list only removes them.
                                if((copyModeEnabled && source == sourceAdapter) || !copyModeEnabled) 
                                  target.addItems(lSelectedItems);
                              } // end if
                            // Outside copy mode the items were removed, so the index moves back by
                            // the count minus one; 3 items ending at index 5 give index 3.
                            if(!copyModeEnabled)
                              iLastSelectedIndex = iLastSelectedIndex - iSelCount + 1;
                            int iLimit = source.getCount();
                            // Clamps to the last remaining source item; an empty source gives -1.
                            if((iLastSelectedIndex >= iLimit))
                              iLastSelectedIndex = iLimit - 1;

                            source.setSelectedIndex(iLastSelectedIndex);
                          } 
                      }
                  } // end , end synch
                  // Runs whenever items were selected, even when the limit blocked the move, so
                  // the first source item ends up selected.
                  source.setSelectedIndex(0);
                } // end , end if
          } // transferItems
        
        /**
         * Returns true when an item after iSelectedIndex is a Column with the same SAS name
         * ignoring case. Blank or space-only names never count. The scan starts at iSelectedIndex
         * itself, which the i != iSelectedIndex test skips, so earlier items never count.
         */
        private boolean _DupFoundInSelectedItems(List lSI, String strSelected, int iSelectedIndex)
          {
            if(strSelected.trim().length() == 0) 
              return(false);

            DefaultMutableTreeNode oTreeNode; 
            for (int i = iSelectedIndex; i < lSI.size(); i++) 
              {
               oTreeNode = (DefaultMutableTreeNode)((TreePath)lSI.get(i)).getLastPathComponent();
               if (oTreeNode.getUserObject() instanceof Column)
                 { 
                   if (((Column)oTreeNode.getUserObject()).getSASColumnName().compareToIgnoreCase(strSelected) == 0) 
                     {
                       if (i != iSelectedIndex)
                         return(true);
                     } // if
                 } // if
              } // for
            return(false);
          } // _DupFoundInSelectedItems

        JDialog m_dialog;

      } // end cTreeListSelector

    public class cSelectionListener implements TreeSelectionListener
      {
        /**
         * Raised while this listener changes the selection itself, so the valueChanged calls that
         * change fires skip the pruning instead of recursing.
         */
        boolean m_ResetSelection = false;
        public void valueChanged(TreeSelectionEvent e)
          { 
            DefaultMutableTreeNode   oDMTNCurrentNode = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();                  // Node whose selection changed
            CMetadata                           oCMEntry = (CMetadata)oDMTNCurrentNode.getUserObject();                               // Get CMetadata Object
            if (oCMEntry != null)
              {
                if(oCMEntry.getCMetadataType().compareTo("Environment") == 0) 
                  {
                  // The environment node may not stay selected; drop it from the selection
                    if(m_ResetSelection == false)
                      {
                        // Keeps every currently selected path except the event's path and
                        // reapplies that set.
                        JTree oTree  = (JTree)e.getSource();
                        TreePath oTreePath1 = e.getPath();  
                        TreePath[] aoTreePath2 = oTree.getSelectionPaths();
                        TreePath oTreePath2;  

                        int z = aoTreePath2.length;
                        int i;
                        int j = 0;

                        TreePath[] aoTreePath3 = new TreePath[z];

                        for(i = 0;i < z;i++)
                          {
                            boolean bSelFound = false;
                            oTreePath2 = aoTreePath2[i];
                            if(oTreePath1.equals(oTreePath2)) 
                              bSelFound = true;
                            if (bSelFound == false)
                              aoTreePath3[j++] = aoTreePath2[i];
                          } // for
                        m_ResetSelection = true;
                        oTree.setSelectionPaths(aoTreePath3);
                        m_ResetSelection = false;
                      } // end Environment selected!!!!
                    return;
                  }
                else if (oCMEntry.getCMetadataType().compareTo("DataTable") == 0)
                  {
                    // A table with no child nodes has not loaded its columns, or has none; they
                    // are fetched through cRunnable with the same progress texts as the expansion
                    // listener.
                    if (oDMTNCurrentNode.getChildCount() <= 0)
                      {
                        String strCorrelateProgressIndicatorMessage = m_bundle.getString("PropagateModelColumnsPanel.BuildColumnInfoProgressIndicator.Message.txt");
                        String strCorrelateProgressIndicatorTitle   = m_bundle.getString("PropagateModelColumnsPanel.BuildColumnInfoProgressIndicator.Title.txt");
                        String strCorrelateProgressIndicatorCancel  = m_bundle.getString("PropagateModelColumnsPanel.BuildColumnInfoProgressIndicator.Description.txt");
                        OpRequestUI oOpRequestUI = new OpRequestUI(Workspace.getWorkspace(), strCorrelateProgressIndicatorMessage, strCorrelateProgressIndicatorTitle, strCorrelateProgressIndicatorCancel);
                        oOpRequestUI.setDelayBeforeProgressCancelDialog(200);
                        oOpRequestUI.execute(new cRunnable(oCMEntry, oDMTNCurrentNode));
                      } // if 
                    else
                        if (e.getPaths().length > 1)
                          _removeTableNode(e);
                  } // else
                else
                  if(m_ResetSelection == false) 
                    _removeTableNode(e);
              } // if
          } // valueChanged

        /**
         * Splits the event's paths into table or environment paths and all others; only when both
         * kinds occur does it drop those table and environment paths from the tree's current
         * selection. Example: event paths T and c1 with current selection T, c1, c2 give c1, c2;
         * event paths T and U alone change nothing.
         */
        private void _removeTableNode(TreeSelectionEvent e)
          {
            TreePath[] aoTreePath2;
            TreePath   oTreePath2;

            DefaultMutableTreeNode  oDMCurrentNode;
            CMetadata               oCMCurrentNode;
            /*
              What is Selected
                1. Environment - (cancel new selection)   1 or more;
                2. Table or Tables                        1 or more
                3. Column or Columns.                     1 or more
                4. Add new Selection                      multiple
            */
            aoTreePath2 = e.getPaths();

            int z = aoTreePath2.length;
            int i;
            int j;

            TreePath[] aoTreePath4 = new TreePath[z];

            boolean bColumnsFound   = false;
            for(i = 0, j = 0;i < z;i++)
              {
                oTreePath2 = aoTreePath2[i];
                oDMCurrentNode = (DefaultMutableTreeNode)oTreePath2.getLastPathComponent();
                oCMCurrentNode = (CMetadata)oDMCurrentNode.getUserObject();                                 // Get CMetadata Object
                // Anything that is neither a DataTable nor the Environment, including other table
                // types, counts as a column here.
                if((oCMCurrentNode.getCMetadataType().compareTo("DataTable")     != 0) &&
                   (oCMCurrentNode.getCMetadataType().compareTo("Environment") != 0)) 
                  bColumnsFound = true;
                else 
                  aoTreePath4[j++] = aoTreePath2[i];
              } // for

            if((j > 0) && (bColumnsFound == true))  
              {
                JTree oTree  = (JTree)e.getSource();
                TreePath[] aoTreePath3 = oTree.getSelectionPaths();
                TreePath oTreePath3;  

                int z2 = aoTreePath3.length;
                int i2;
                int j2 = 0;

                TreePath[] aoTreePath5 = new TreePath[z2];

                for(i2 = 0;i2 < z2;i2++)
                  {
                    boolean bSelFound = false;
                    for(i = 0;i < j;i++)
                      {
                        oTreePath3 = aoTreePath4[i];
                        if(oTreePath3.equals(aoTreePath3[i2])) 
                          bSelFound = true;
                      } // for
                    // A current path is kept only if it matches none of the table or environment
                    // paths collected from the event.
                    if (bSelFound == false)
                      aoTreePath5[j2++] = aoTreePath3[i2];
                  } // for
                // The flag stops the selection event this call fires from being pruned again.
                m_ResetSelection = true;
                oTree.setSelectionPaths(aoTreePath5);
                m_ResetSelection = false;
              } // end DataTable unselected!!!!
          } // _removeTableNode
      } // cSelectionListener

    public class cExpansionListener implements TreeExpansionListener
      {
        public void treeExpanded(TreeExpansionEvent e)
          {
            DefaultMutableTreeNode   oTreeNode;
            CMetadata  oCMCurrentNode;
            oTreeNode = (DefaultMutableTreeNode)e.getPath().getLastPathComponent(); 
            oCMCurrentNode = (CMetadata)oTreeNode.getUserObject();                                     // Get expanded CMetadata Object
            // Testing instanceof accepts any DataTable subtype. A table with no columns keeps zero
            // children and is queried again on every expansion.
            if ((oCMCurrentNode != null) && (oCMCurrentNode instanceof DataTable) && (oTreeNode.getChildCount() <= 0))
              {
                String strCorrelateProgressIndicatorMessage = m_bundle.getString("PropagateModelColumnsPanel.BuildColumnInfoProgressIndicator.Message.txt");
                String strCorrelateProgressIndicatorTitle   = m_bundle.getString("PropagateModelColumnsPanel.BuildColumnInfoProgressIndicator.Title.txt");
                String strCorrelateProgressIndicatorCancel  = m_bundle.getString("PropagateModelColumnsPanel.BuildColumnInfoProgressIndicator.Description.txt");
                OpRequestUI oOpRequestUI = new OpRequestUI(Workspace.getWorkspace(), strCorrelateProgressIndicatorMessage, strCorrelateProgressIndicatorTitle, strCorrelateProgressIndicatorCancel);
                oOpRequestUI.setDelayBeforeProgressCancelDialog(200);
                oOpRequestUI.execute(new cRunnable(oCMCurrentNode, oTreeNode));
              } // if
            return;
          } // treeExpanded

        /**
         * Collapsing keeps the loaded column nodes, so a later expansion does not fetch them
         * again.
         */
        public void treeCollapsed(TreeExpansionEvent e)
          {
          } // treeCollapsed
      } // cExpansionListener
   /**
    * Builds a new JLabel for each call instead of configuring the renderer itself. Columns show
    * their SAS column name and type icon, the four table types their name and the table icon, any
    * other metadata type the bundle's tables text with the environment icon, and nodes without
    * metadata their toString with the folder icon.
    */
   public static class SourceTreeCellRenderer extends DefaultTreeCellRenderer
      {
        private final PropagateModelColumnsPanel panel;
        public SourceTreeCellRenderer(PropagateModelColumnsPanel _panel)
          {
            panel = _panel;
          } // constructor
        public Component getTreeCellRendererComponent(JTree tree, Object value,  boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
          {
            CMetadata cmd;
            DefaultMutableTreeNode node;
            JLabel label = new JLabel();
            if (value instanceof DefaultMutableTreeNode)
              {
                node = (DefaultMutableTreeNode)value;
                cmd = (CMetadata)node.getUserObject();
                if (cmd != null)
                  {
                    String strMDType = cmd.getCMetadataType();

                    if (strMDType.equals("Column")) 
                      {
                        label.setText(((Column)cmd).getSASColumnName());
                        label.setIcon(WsColumnMetadataUtil.getColumnTypeIcon((Column)cmd));
                      } // if 
                    else if (strMDType.equals("DataTable") || strMDType.equals("WorkTable") || strMDType.equals("PhysicalTable") || strMDType.equals("RelationalTable")) 
                      {
                        label.setText(cmd.getName()); 
                        label.setIcon(panel.m_PhysicalTableIcon);
                      } // else if
                    else 
                      {
                        label.setText(m_bundle.getString("PropagateModelColumnsPanel.Tables.txt"));
                        label.setIcon(panel.m_EnvironmentIcon);
                      } // else
                  } // if
                else 
                  {
                    label.setText(node.toString());
                    label.setIcon(panel.m_FolderIcon);
                  } // else
              } // if
            label.setOpaque(true);
            setOpenIcon(panel.m_FolderOpenIcon);
            // Colors are set by hand from SystemColor because the new label does not take the
            // default renderer's selection styling.
            if(sel)
              {
                label.setBackground(SystemColor.textHighlight);
                label.setForeground(SystemColor.textHighlightText);
              } // end if
            else
              {
                label.setBackground(SystemColor.window);
                label.setForeground(SystemColor.textText);
              } // end else
            return label;
          } // getTreeCellRendererComponent
      } //  class SourceTreeCellRenderer
  
    /**
     * Shows each list entry, a TreePath, as the column's metadata name with its type icon, while
     * the tree shows SAS names, so the two panes may label the same column differently.
     */
    public class TargetListCellRenderer implements ListCellRenderer
      {
        public TargetListCellRenderer()
          {
          } // TargetListCellRenderer

        public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
          {
            JLabel oLabel;
            Column oCMTmp;
            DefaultMutableTreeNode   oTreeNode; 

            oLabel = new JLabel();
            // Any other value yields an empty label with only the selection colors.
            if (value instanceof TreePath) 
              {
                oTreeNode = (DefaultMutableTreeNode)(((TreePath)value).getLastPathComponent()); 
                oCMTmp = (Column)oTreeNode.getUserObject();
                oLabel.setText(oCMTmp.getName());
                oLabel.setIcon(WsColumnMetadataUtil.getColumnTypeIcon(oCMTmp));
              } // if

            oLabel.setOpaque(true);
            if(isSelected)
              {
                oLabel.setBackground(SystemColor.textHighlight);
                oLabel.setForeground(SystemColor.textHighlightText);
              } 
            else
              {
                oLabel.setBackground(SystemColor.window);
                oLabel.setForeground(SystemColor.textText);
              } 
            return oLabel;
          } // getListCellRendererComponent
      } // TargetListCellRenderer

    /**
     * Reads the columns of one table node and appends them as leaf nodes under it, with a wait
     * cursor on the selector while it runs.
     */
    protected class cRunnable implements Runnable
      {     
        CMetadata              m_DataTable;
        DefaultMutableTreeNode m_treeNode;
        cRunnable(CMetadata m_DataTable,DefaultMutableTreeNode m_treeNode)
          {
            this.m_DataTable  = m_DataTable;
            this.m_treeNode = m_treeNode;
          } // cRunnable

        public void run()
          {
            List   lColumnInfo     = new Vector();
            List   lTableInfo      = new Vector();
            String strTableName = null;
            String strTableDefinition =  "<Templates><Column><Keys/><Notes/><Extensions/><Documents/></Column>" + "<Index><Columns/><Options/></Index>"      + "</Templates>";
            lTableInfo.add("Columns");
            lTableInfo.add("Indexes");
            try
              {
                List columns;
                m_columnsSelector.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                columns = ((DataTable)m_DataTable).getColumns();
                if(columns.size() > 0)
                  {
                    for(int k = 0; k < columns.size(); k++)
                      {
                        DefaultMutableTreeNode  oTreeNode = new DefaultMutableTreeNode((CMetadata)columns.get(k));
                        // Each insert notifies the tree; setAllowsChildren(false) then marks the
                        // column as a leaf so it shows no expand handle.
                        m_oAvailableTreeModel.insertNodeInto(oTreeNode, m_treeNode, m_treeNode.getChildCount()); 
                        oTreeNode.setAllowsChildren(false);
                      } //  for
                  } // if  
                // Reloads only this table's subtree so the new leaves appear.
                m_oAvailableTreeModel.reload(m_treeNode);
                m_columnsSelector.setCursor(Cursor.getDefaultCursor());
              } // try
            catch(MdException oExp)
              {
                // Restoring the cursor here too keeps a failed load from leaving the wait cursor
                // up before the metadata error is shown.
                m_columnsSelector.setCursor(Cursor.getDefaultCursor());
                MessageUtil.displayMetadataExceptionMessage(oExp, "Accessing");
              } // catch
          } // run
      } // end cRunnable
  } // PropagateModelColumnsPanel
