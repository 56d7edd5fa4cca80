/*
 * Lets the user pick which columns a model transformation step writes to its target tables, using
 * a dual selector whose source is a tree of tables and generated columns and whose target is a
 * list of tree paths. populateStore fetches the step's transformations, moveDataToView builds the
 * tree from the step's classifier maps and preselects columns already on the targets (or every row
 * when the targets have none), and moveDataToStore rebuilds the target tables' column lists from
 * the selection. Table columns are filled in lazily by cRunnable when a table node is expanded or,
 * for DataTable nodes, selected. On OK or Apply, newly added column names can trigger a prompt to
 * remap all outputs in the open process-flow editor, and the create-target action runs a designer
 * wizard that can build a new physical table from the selection.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.FeatureMap;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.MiningResult;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.TransformationActivity;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.metadata.Util;
import com.ralnoro.swing.visuals.dualselector.DualSelectorInterface;
import com.ralnoro.swing.visuals.dualselector.TreeListSelector;
import com.ralnoro.wadmin.pfd.PFDDnDAdapter;
import com.ralnoro.wadmin.pfd.PFDException;
import com.ralnoro.wadmin.pfd.PFDPanel;
import com.ralnoro.wadmin.pfd.WAPFDLink;
import com.ralnoro.wadmin.pfd.WAPFDTemplateNode;
import com.ralnoro.wadmin.pfd.WAPFDTransformNode;
import com.ralnoro.wadmin.pfd.WAPFDTransformNodeModel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsViewFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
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
import javax.swing.JOptionPane;

/**
 * 
 * <p>
 * Used in the Model Nodes.
 * 
 */
public class TargetTableColumnsPropertyTab extends WAPropertyTab 
{

   /**
    * Shared by every instance and by the static nested classes; supplies the labels, mnemonics,
    * icons and prompt messages used throughout the tab.
    */
   private static WAdminResource m_bundle =
      new WAdminResource(TargetTableColumnsPropertyTab.class); 

   /**
    * Passed to setIsGotToServerForMetadata on both the temporary designer store and the tab's own
    * store in promptAndShowTargetDesigner.
    */
   private static final boolean g_bGotoServer = true;
   private MdObjectStore m_store = null;
   /**
    * Becomes the user object of the tree root in moveDataToView, so setRepository only changes the
    * root if it is called before that method.
    */
   private CMetadata m_repos = null;
   /**
    * Repository ID used when moveDataToStore creates the replacement Column objects.
    */
   private String m_reposId = null;
   /**
    * Overwritten for each table added to the tree, so after moveDataToView it holds the name of
    * the last table in comparator order.
    */
   private String m_DataTableName = null;
   /**
    * Name of the mining result's first transformation target; the tree renderer compares table
    * names against it to give that table the model-output label.
    */
   private String m_OutputTableName = null;

   /**
    * Appended to in moveDataToView and replaced by propagateSelectedColumns after each OK or
    * Apply, so the next comparison is made against the last propagated selection.
    */
   private List m_lBeginningColumns; //This is the list of target columns present when the data is moved to the view
   
   protected List m_lAllInputs;
   /**
    * Taken from the last classifier map visited in moveDataToView; these tables become the
    * top-level table nodes of the tree.
    */
   protected List m_lSourceTables;
   /**
    * Also from the last classifier map visited; moveDataToStore replaces the column list of each
    * table in it.
    */
   protected AssociationList m_lTargetTables;
   /**
    * Holds the first transformation target of each mining result found; these tables are added to
    * the tree next to the sources.
    */
   protected List m_lOutputTables;
   /**
    * The Date, DateTime and ModelKey columns shown as leaves directly under the root.
    */
   protected List m_lGeneratedColumns;
   protected List m_lRequiredInputs;
   protected List m_lSelectedList;
   /**
    * The new Column objects built by moveDataToStore and returned by getColumns; null until
    * moveDataToStore has run with changed data.
    */
   private Vector m_columns;
   protected JButton m_btnCreateTarget;
   protected JPanel m_pnlButtons;   
   protected WsAbstractAction m_actCreateTarget;
   protected TreeListSelector m_columnsSelector;
   /**
    * Built with asksAllowsChildren, so table nodes show as expandable before their columns are
    * loaded.
    */
   protected DefaultTreeModel m_oAvailableTreeModel;
   /**
    * Each element is a TreePath whose last node holds a Column; the renderers, moveDataToStore and
    * propagateSelectedColumns all rely on that shape.
    */
   protected DefaultListModel m_oSelectedListModel;
   protected boolean m_bShowButtons;
   /**
    * updateActions enables the create-target action from this flag.
    */
   protected boolean m_bEditable;   
   private final Icon  m_PhysicalTableIcon = WAdminResource.getTypeIcon("PhysicalTable", true);
   private final Icon m_EnvironmentIcon = m_bundle.getImageIcon("Common.Environment.image");
   private final Icon m_FolderIcon = WorkspaceTree.getClosedFolderIcon();
   private final Icon m_FolderOpenIcon = WorkspaceTree.getOpenedFolderIcon();
   /**
    * Selected SAS column names that were not among m_lBeginningColumns; a non-empty list is what
    * triggers the remapping prompt.
    */
   private List m_lChangedColumns;
   /**
    * Store taken from the transformation step; the generated columns, the replacement columns and
    * the new target table are created in it.
    */
   protected MdObjectStore m_oStore;
   protected TransformationStep m_oTS;
   protected MiningResult m_oMR;
   /**
    * SAS names of the columns present on the target tables when the view was filled; used to
    * preselect matching tree rows.
    */
   protected List m_lTargetColumns;
   /**
    * Copies of the selected columns made in the temporary designer store and handed to the target
    * table designer.
    */
   protected List m_lNewTargetColumns;

   /**
    * The selected source Column objects passed to promptAndShowTargetDesigner.
    */
   protected List m_lTargetTableColumns;
   /**
    * Column list of the last target table visited while collecting target column names.
    */
   protected AssociationList m_lTargetColumnObjects;
   /**
    * Set only when the designer wizard returns a table; while set, OK and Apply skip the remapping
    * prompt, and cleanup passes it to dropTargetTable.
    */
   protected PhysicalTable m_newTargetTable;
   
   public TargetTableColumnsPropertyTab(TransformationStep p_TS)
   {
      // The store and repository ID come from the step itself, while the repository for the tree
      // root is the workspace default.
      m_oTS = p_TS;
      m_oStore = (MdObjectStore)m_oTS.getObjectStore();
      m_repos = Workspace.getWorkspace().getDefaultRepository();
      m_reposId = m_oTS.getRepositoryID();
      // Both flags must be set before initialize, which reads m_bShowButtons to decide whether to
      // add the buttons panel.
      m_bShowButtons = true;
      m_bEditable = true;
      initialize();
      // set the help product and help topic
      setHelpProduct("wdb");
      setHelpTopic("propagate_model_cols_tab");
   }

   /**
    * Drops the new target table, if one was created, and releases the
    * references held by this tab.
    */
   public void saveSettingsAndCleanUp() 
   {
      // dropTargetTable runs only when the designer wizard produced a table during this tab's
      // life.
      if (m_newTargetTable != null) 
      {
         dropTargetTable();
      }
      m_columnsSelector.removeAll();
      m_store = null;
      m_repos = null;
      m_reposId = null;
      // moveDataToView and the tree selection code use m_columnsSelector, so none of them can run
      // after this cleanup.
      m_columnsSelector = null;
      m_oAvailableTreeModel = null;
      m_oSelectedListModel = null;
   }

   public void setRepository(CMetadata p_repos)
   {
      m_repos = p_repos;
   }

   public void setStore(MdObjectStore p_oStore)
   {
      m_oStore = p_oStore;
   }

   /**
    * Selects the rows whose column SAS names appear in p_lTargetColumns by walking visible rows
    * from the root, then transfers that selection. It assumes each table's columns are visible
    * rows directly beneath it. Example: root with table A (2 columns), table B (1 column) and 3
    * generated columns gives 5 root children and 6 passes: root at row 0, A at row 1 with rows 2–3
    * checked, B at row 4 with row 5 checked, then generated columns at rows 6, 7 and 8.
    */
   private void selectTargetTableNodes(JTree component, DefaultTreeModel treeModel,
      List p_lTargetColumns) 
   {
      int rootChildrenCount = treeModel.getChildCount(treeModel.getRoot());
      List paths2select = new ArrayList();
      int row = 0;
      TreePath tpath = component.getPathForRow(row);
      // The loop runs one more time than the root has children because the first pass lands on the
      // root row itself and only advances.
      for (int i = 0; i <= rootChildrenCount; i++) 
      {
         DefaultMutableTreeNode n = (DefaultMutableTreeNode)tpath.getLastPathComponent();
         CMetadata oObj = (CMetadata)n.getUserObject();
         if (oObj != null) 
         {
            String sType = oObj.getCMetadataType();
            if (sType.compareTo("DataTable") == 0 || sType.compareTo("RelationalTable") == 0
                  || sType.compareTo("WorkTable") == 0 || sType.compareTo("PhysicalTable") == 0) 
            {
               // The child count comes from the model, but the children are reached by stepping
               // row numbers, so the two agree only while the table is expanded.
               int outerTableCount = treeModel.getChildCount(n);
               for (int asd = 0; asd < outerTableCount; asd++) 
               {
                  row = component.getRowForPath(tpath);
                  row++;
                  tpath = component.getPathForRow(row);
                  DefaultMutableTreeNode n1 = (DefaultMutableTreeNode)tpath.getLastPathComponent();
                  Column c2 = (Column)n1.getUserObject();
                  String colName = c2.getSASColumnName();
                  // A name listed twice in p_lTargetColumns adds the same path twice to the
                  // selection.
                  for (int jk = 0; jk < p_lTargetColumns.size(); jk++) 
                  {
                     if (colName.equals((String)p_lTargetColumns.get(jk))) 
                     {
                        paths2select.add(tpath);
                     }
                  }
               }
            } 
            else if (sType.compareTo("Column") == 0) 
            {
               String colName = ((Column)oObj).getSASColumnName();
               for (int jk = 0; jk < p_lTargetColumns.size(); jk++) 
               {
                  if (colName.equals((String)p_lTargetColumns.get(jk))) 
                  {
                     paths2select.add(tpath);
                  }
               }
            }
            // Advances past the node just handled so the next pass starts on the following
            // root-level entry.
            row = component.getRowForPath(tpath);
            row++;
            tpath = component.getPathForRow(row);
         }
      }
      // The selection made here is what transferSourceItems acts on, so the paths must be set
      // first.
      component.setSelectionPaths((TreePath[])paths2select.toArray(new TreePath[0]));
      m_columnsSelector.transferSourceItems();
      // Leaves only the root row selected once the transfer is done.
      component.setSelectionRow(0);
   }

   /**
    * Fetches the step's transformations and their nested objects, once per tab; an FQID containing
    * '$' skips the fetch but still marks the store populated.
    */
   public void populateStore() throws MdException 
   {
      if (isStorePopulated())
         return;
      if (m_oTS.getFQID().indexOf('$') == -1) 
      {
         // The templates list which associations are loaded for each type: classifier maps with
         // their sources, targets, specifications and feature maps, tables with their columns, and
         // mining results with extensions and targets, which is what moveDataToView reads.
         String sTemplates = "<Templates>";
         sTemplates += "<ClassifierMap><ClassifierSources/><ClassifierTargets/>"
               + "<SourceSpecifications/><FeatureMaps/></ClassifierMap>";
         sTemplates += "<DataTable><Columns/></DataTable>";
         sTemplates += "<WorkTable><Columns/></WorkTable>";
         sTemplates += "<PhysicalTable><Columns/></PhysicalTable>";
         sTemplates += "<FeatureMap><FeatureSources/>" + "<FeatureTargets/><SourceCode/></FeatureMap>";
         sTemplates +=
            "<MiningResult><Extensions/><TransformationSources/>"
                  + "<TransformationTargets/><SourceCode/></MiningResult>";
         sTemplates += "</Templates>";
         Vector associations = new Vector(); 
         associations.add("Transformations");
         MetadataUtil.getMetadataAllDepths(m_oTS, null, associations, sTemplates, 12);
      }
      setStorePopulated(true);
   }

   /**
    * Fills the selector from the step's metadata: collects tables and target column names, builds
    * the tree, expands it, preselects columns and then removes the generated columns from the
    * store again.
    */
   public void moveDataToView() throws MdException
   {
      // Turned off so the transfers done while preselecting leave the tab marked unchanged;
      // cTreeListSelector sets the changed flag only while listening.
      setListeningForChanges(false);

      m_lOutputTables = new ArrayList();
      m_lRequiredInputs = new ArrayList();
      m_lAllInputs = new ArrayList();
      m_lGeneratedColumns = new ArrayList();
      m_lTargetColumns = new ArrayList();
      m_lTargetTableColumns = new ArrayList();
      m_lNewTargetColumns = new ArrayList();

      ClassifierMap oCMap;
      MiningResult oMR; 
      Extension oExt=null;
      // Every transformation is cast to ClassifierMap, and the source and target lists are
      // overwritten on each pass, so the last map decides which tables are used.
      AssociationList lCMaps = m_oTS.getTransformations(); 

      int iCMapCount = lCMaps.size();
      for (int i = 0; i < iCMapCount; i++) 
      {
         oCMap = (ClassifierMap)lCMaps.get(i);

         //get list of source tables for classifier map
         m_lSourceTables = oCMap.getClassifierSources();
     
         //get list of target tables for classifier map
         m_lTargetTables = oCMap.getClassifierTargets();

         AssociationList lRoots = oCMap.getSourceSpecifications();
         int iRootCount = lRoots.size();
         for(int z=0;z<iRootCount;z++)
         {
            Root oRoot = (Root)lRoots.get(z);
            // Only MiningResult specifications contribute the output table, the Key extension and
            // the target column names, so a map without one adds none, and each MiningResult in a
            // map adds the full set of target names again.
            if(oRoot instanceof MiningResult)
            {
               oMR = (MiningResult)oRoot;
               //add mining result output table to output tables
               AssociationList ltt = oMR.getTransformationTargets();
               // Only the first transformation target is taken as the output table.
               if(!ltt.isEmpty())
               {
                  m_lOutputTables.add(ltt.get(0));
                  m_OutputTableName = ((DataTable)ltt.get(0)).getName();
               }
               
               //check for key extension
               AssociationList lExts = oMR.getExtensions();
               // If several extensions are named Key, the last one wins; oExt is shared across all
               // maps.
               for(int t=0;t<lExts.size();t++)
               {
                  Extension oExtension = (Extension)lExts.get(t);
                  if(oExtension.getName().equals("Key"))
                     oExt = oExtension;
               }


               //Generate list of column names currently present in target tables.
               int iTargetTablesCount = m_lTargetTables.size();
               for(int y=0;y<iTargetTablesCount;y++)
               {
                  m_lTargetColumnObjects = ((DataTable)m_lTargetTables.get(y)).getColumns();
                  int iTargetColumnsCount = m_lTargetColumnObjects.size();
                  for(int x=0; x<iTargetColumnsCount; x++)
                  {
                     Column oCol = (Column)m_lTargetColumnObjects.get(x);
                     m_lTargetColumns.add(oCol.getSASColumnName());
                     // This list is never cleared here, so calling moveDataToView again appends
                     // the names a second time.
                     m_lBeginningColumns.add(oCol.getSASColumnName());
                  }
               }
            }
         }
      }

      
      //Create Generated Columns List
      m_lGeneratedColumns = createGeneratedColumnsList(oExt, m_oStore);

      DataTable oSrcT = null;
    
      // Add as root node
      m_oAvailableTreeModel.setRoot(new DefaultMutableTreeNode(m_repos));
      DefaultMutableTreeNode root_node = (DefaultMutableTreeNode)m_oAvailableTreeModel.getRoot();
      root_node.setAllowsChildren(true);
      // The comparator sorts tables by name and ID ignoring case, and a table that is both a
      // source and the output table compares equal to itself and so gets one node.
      TreeSet oSourceTables = new TreeSet(new cDataTableComparator());
      oSourceTables.addAll(m_lSourceTables);
      if(m_lOutputTables.size()>0)
         oSourceTables.addAll(m_lOutputTables);
      
      Iterator oIter = oSourceTables.iterator();
      while(oIter.hasNext())
      {
         oSrcT = (DataTable)oIter.next();
         m_DataTableName = oSrcT.getName();
         // Table nodes start with no children; their columns are added by cRunnable when the node
         // is expanded or selected.
         DefaultMutableTreeNode tini_node = new DefaultMutableTreeNode(oSrcT);
         tini_node.setAllowsChildren(true);
         m_oAvailableTreeModel.insertNodeInto(tini_node, root_node, root_node.getChildCount());
      }
      
      //add in generated columns just below root
      for(int j=0;j<m_lGeneratedColumns.size();j++)
      {
         Column oCol = (Column)m_lGeneratedColumns.get(j);
         DefaultMutableTreeNode col_node = new DefaultMutableTreeNode(oCol);
         col_node.setAllowsChildren(false);
         m_oAvailableTreeModel.insertNodeInto(col_node, root_node, root_node.getChildCount());
      }

      //Refresh Tree to add nodes.
      m_oAvailableTreeModel.reload(); 
      
      JTree jtAvail = (JTree)m_columnsSelector.getSourceComponent();
      // Expanding fires cExpansionListener, which starts loading columns into empty table nodes;
      // selectTargetTableNodes walks those rows next.
      expandAvailableNodes(jtAvail, m_oAvailableTreeModel);

      //Select already propagated columns.
      if(!m_lTargetColumns.isEmpty())
         selectTargetTableNodes(jtAvail, m_oAvailableTreeModel, m_lTargetColumns);
      else // if target table has no columns, default to include all columns
      {
         // When the targets have no columns, every row of the available tree is selected and
         // transferred. -1 means the tree has no rows, and then nothing is selected or transferred.
         int lastIndex = jtAvail.getRowCount() - 1;
         if(lastIndex != -1)
         {
            // Indices run from 0 up to and including lastIndex: with lastIndex 3 the array
            // holds 0, 1, 2 and 3.
            int indexes[] = new int[lastIndex + 1];
            for( int i=0; i<=lastIndex; i++ )
            {
               indexes[i] = i;
            }
            jtAvail.setSelectionRows(indexes);
            m_columnsSelector.transferSourceItems();
         }
      }

      //clean up generated columns that may not be used.
      for(int i=0;i<m_lGeneratedColumns.size();i++)
      {
         Column oCol = (Column)m_lGeneratedColumns.get(i);
         m_oStore.removeObjectFromStore(oCol, "<Column/>");
      }
      // From here on, user transfers mark the tab as changed.
      setListeningForChanges(true);
   }

   /**
    * Writes the selection to the target tables: builds a fresh Column per selected path, gives
    * every target table that same set of columns and removes the columns they held before.
    */
   public void moveDataToStore() throws MdException 
   {
      if (!hasDataChanged())
         return;

      int i, iCtargets;
      //Prepare Columns for new Target Table
      m_columns = new Vector(0);
      // Each selected path yields a new Column in m_oStore carrying the source column's
      // attributes, so the source tables keep their own Column objects.
      for (i = 0; i < m_oSelectedListModel.getSize(); i++)
      {
         TreePath tpath = (TreePath)m_oSelectedListModel.elementAt(i);
         DefaultMutableTreeNode n = (DefaultMutableTreeNode)tpath.getLastPathComponent();
         Column oSrcCol = (Column)n.getUserObject();
         Column oCol = (Column)MdObjectFactory.createComplexMetadataObject(m_oStore, null,
               oSrcCol.getName(), "Column", m_reposId, null);
         oCol.setColumnName(oSrcCol.getColumnName());
         oCol.setColumnLength(oSrcCol.getColumnLength());
         oCol.setColumnType(oSrcCol.getColumnType());
         oCol.setSASColumnName(oSrcCol.getSASColumnName());
         oCol.setSASColumnLength(oSrcCol.getSASColumnLength());
         oCol.setSASColumnType(oSrcCol.getSASColumnType());
         oCol.setIsDiscrete(oSrcCol.getIsDiscrete());
         oCol.setIsNullable(oSrcCol.getIsNullable());
         oCol.setSASFormat(oSrcCol.getSASFormat());
         oCol.setSASInformat(oSrcCol.getSASInformat());
         oCol.setSortOrder(oSrcCol.getSortOrder());
         oCol.setSummaryRole(oSrcCol.getSummaryRole());
         oCol.setDesc(oSrcCol.getDesc());
         m_columns.add(oCol);
         
   
      }
      
      //Set Target Table Columns
      iCtargets = m_lTargetTables.size();
      // For each target, its current columns are gathered for deletion, its list is emptied and
      // all new columns are added. Example: two targets with 3 and 2 old columns and 4 selected
      // columns end with the same 4 new columns each, and 5 old columns are deleted.
      AssociationList[] oaTCols = new AssociationList[iCtargets];
      List lDeleteC = new ArrayList();
      
      for (i = 0; i < iCtargets; i++) 
      {
         oaTCols[i] = ((DataTable)m_lTargetTables.get(i)).getColumns(false);
         lDeleteC.addAll(oaTCols[i]);
         oaTCols[i].removeAllElements();
         int ccs = m_columns.size();
         for (int c = 0; c < ccs; c++) 
         {
            Column oCo2 = (Column)m_columns.get(c);
            oaTCols[i].add(oCo2);
            if (lDeleteC.contains(oCo2)) 
               lDeleteC.remove(oCo2);
         }
      } 
      
      // iCtargets is reused here as the number of columns to delete; the template also removes
      // each column's feature map associations.
      for (i = 0, iCtargets = lDeleteC.size(); i < iCtargets; i++) 
      {
         Object oTobj = lDeleteC.get(i);
         m_oStore.removeObjectFromStore((Column)oTobj,
               "<Column><SourceFeatureMaps/><TargetFeatureMaps/></Column>");
      }
      // The changes reach the parent store only through this flush.
      m_oStore.flushUpdatesToParentStore();
   }

   /**
    * Returns the first feature map in the list whose IsUserDefined value is 0 and whose targets
    * contain oC, or null when none matches.
    */
   public FeatureMap findFeatureMapForColumn(AssociationList features, Column oC)
         throws MdException 
   {
      FeatureMap oFM;
      int featuresCount = features.size();
      for (int i = 0; i < featuresCount; i++) 
      {
         oFM = (FeatureMap)features.get(i);
         if (oFM.getIsUserDefined() == 0)
            if (oFM.getFeatureTargets().contains(oC)) 
               return oFM;
      }
      return null;
   }

   /**
    * Expands rows from the highest index down, because expanding a row inserts its children below
    * it and would otherwise shift the rows still to be expanded. With 5 root children, rows 5 down
    * to 0 are expanded.
    */
   private void expandAvailableNodes(JTree treeRef, DefaultTreeModel treeModelRef) 
   {
      //Expand the first two levels of TreeModel
      int last = treeModelRef.getChildCount(treeModelRef.getRoot());
      for (int i = last; i >= 0; i--)
         treeRef.expandRow(i);
   }

   /**
    * Null until moveDataToStore has run with changed data.
    */
   public Vector getColumns() 
   {
      return m_columns;
   }

   /**
    * Creates the generated column objects for the Date, DateTime, and ModelKey columns.
    * 
    * @throws MdException
    */
   protected List createGeneratedColumnsList(Extension p_oExt, MdObjectStore p_oStore) throws MdException
   {
      // The factory returned here is not kept; the columns below are created through the static
      // MdObjectFactory call.
      Workspace.getWorkspace().getMdObjectFactory();

      // Created in p_oStore, which is why moveDataToView removes all three from the store after
      // preselection.
      Column dateColumn = (Column) MdObjectFactory
            .createComplexMetadataObject(p_oStore, "Date", "Column", m_oTS.getRepositoryID());
      dateColumn.setSASColumnLength(8);
      dateColumn.setName("Date");
      dateColumn.setDesc("Generated Date Column");
      dateColumn.setSASColumnName("Date");
      dateColumn.setSASColumnType(WsColumnMetadataUtil.getDataNumericType());
      // Date and DateTime are numeric, 8 long, and differ only in their display format.
      dateColumn.setSASFormat("MMDDYY10.");

      Column dateTimeColumn = (Column) MdObjectFactory.createComplexMetadataObject(
            p_oStore, "DateTime", "Column", m_oTS.getRepositoryID());
      dateTimeColumn.setSASColumnLength(8);
      dateTimeColumn.setName("DateTime");
      dateTimeColumn.setDesc("Generated DateTime Column");
      dateTimeColumn.setSASColumnName("DateTime");
      dateTimeColumn.setSASColumnType(WsColumnMetadataUtil.getDataNumericType());
      dateTimeColumn.setSASFormat("DATETIME20.");

      Column modelKeyColumn = (Column) MdObjectFactory.createComplexMetadataObject(
            p_oStore, "ModelKey", "Column", m_oTS.getRepositoryID());
      modelKeyColumn.setSASColumnLength(32);
      modelKeyColumn.setName("ModelKey");
      modelKeyColumn.setDesc("Generated ModelKey Column");
      modelKeyColumn.setSASColumnName("ModelKey");
      modelKeyColumn.setSASColumnType(WsColumnMetadataUtil.getDataCharacterType());
      modelKeyColumn.setSASFormat("$32.");
      // The Key extension found on the mining result, if any, is attached only to ModelKey.
      if (p_oExt != null)
         modelKeyColumn.getExtensions().add(p_oExt);
      
      List generatedColumns = new ArrayList();
      generatedColumns.add(dateColumn);
      generatedColumns.add(dateTimeColumn);
      generatedColumns.add(modelKeyColumn);

      return generatedColumns;
   }

   /**
    * Physical tables show their SAS table name; any other table shows its Name.
    */
   public static String getDataTableDisplayName(DataTable table) 
   {
      if (table instanceof PhysicalTable) 
         return ((PhysicalTable)table).getSASTableName();
      else
         return table.getName();
   }

   public boolean validateData()
   {
      return true;
   }
   
   /**
    * OK and Apply both run the propagation check; neither writes the store here.
    */
   public void onParentOK()
   {
      propagateSelectedColumns();
   }
   
   public void onParentApply()
   {
      propagateSelectedColumns();
   }
   
   /**
    * On propagation of Model Node Inputs, check to see the if list of columns
    * being passed in is different than the currently defined inputs. If so, 
    * prompt to see if the user would like to propagate.
    * 
    * This method calls the PFDPanel.mapAllOutputs() method. The mapAllOutputs()
    * processing will not be executed unless the user confirms the user dialog 
    * prompt. 
    */
   public void propagateSelectedColumns()
   {
      // Compares the selected SAS names with the names at the start. Example: starting [A, B],
      // selected [B, C] leaves [C] as changed and can prompt; selected [A] alone leaves nothing,
      // so removing columns never prompts.
      int i;
      List lSelectedNames = new ArrayList();
      m_lChangedColumns.clear();
      for (i = 0; i < m_oSelectedListModel.getSize(); i++) 
      {
         TreePath tpath = (TreePath)m_oSelectedListModel.elementAt(i);
         DefaultMutableTreeNode n = (DefaultMutableTreeNode)tpath.getLastPathComponent();
         Column oSrcCol = (Column)n.getUserObject();
         lSelectedNames.add(oSrcCol.getSASColumnName());
      }
      m_lChangedColumns.addAll(lSelectedNames);
      for (i = 0; i < m_lBeginningColumns.size(); i++)
      {
         String sTemp = (String)m_lBeginningColumns.get(i);
         // List.remove(Object) removes only the first match, so a name selected twice stays in the
         // changed list once.
         if (m_lChangedColumns.contains(sTemp))
            m_lChangedColumns.remove(sTemp);
      }
      
      // No remapping is offered while a new target table has been created from this tab.
      if (m_newTargetTable == null) 
      {
         if(!m_lChangedColumns.isEmpty()) 
         {
            propagateMappingsforTargetTable();
         }
      }
      // The current selection becomes the baseline for the next OK or Apply.
      m_lBeginningColumns.clear();
      m_lBeginningColumns.addAll(lSelectedNames);
   }

   /** Initializes this tab. Creates panels, panes, etc. */
   protected void initialize() 
   {
      // Must run before createButtonsPanel, which builds its button from m_actCreateTarget.
      createActions();
      
      m_lSelectedList = new ArrayList();
      m_columnsSelector = new cTreeListSelector(this);
      m_oAvailableTreeModel = new DefaultTreeModel(new DefaultMutableTreeNode());
      // Lets table nodes show as expandable before any columns are loaded under them.
      m_oAvailableTreeModel.setAsksAllowsChildren(true);
      m_oSelectedListModel = new DefaultListModel();      
      m_lBeginningColumns = new ArrayList();
      // m_lBeginningColumns and m_lChangedColumns are created only here; moveDataToView appends
      // to m_lBeginningColumns and propagateSelectedColumns refills both.
      m_lChangedColumns = new ArrayList();

      // configure the dualselector
      m_columnsSelector.setModel(m_oAvailableTreeModel);
      m_columnsSelector.setSourceLabel(m_bundle.getString("TargetTableColumnsPropertyTab.AvailableColumns.txt"));
      ((JLabel)m_columnsSelector.getSourceLabelComponent()).setDisplayedMnemonic(m_bundle.getString("TargetTableColumnsPropertyTab.AvailableColumns.mnem").charAt(0));
      m_columnsSelector.setSourceCellRenderer(new SourceTreeCellRenderer(this));
      m_columnsSelector.setTargetModel(m_oSelectedListModel);
      m_columnsSelector.setTargetLabel(m_bundle.getString("TargetTableColumnsPropertyTab.SelectedColumns.txt"));
      ((JLabel)m_columnsSelector.getTargetLabelComponent()).setDisplayedMnemonic(m_bundle.getString("TargetTableColumnsPropertyTab.SelectedColumns.mnem").charAt(0));
      m_columnsSelector.setTargetCellRenderer(new TargetListCellRenderer());

      // Copy mode without duplicates keeps source rows in the tree and sends the duplicate
      // filtering through cTreeListSelector.transferItems.
      m_columnsSelector.setTransferAllControlsVisible(false);
      m_columnsSelector.setDragAndDropEnabled(false);
      m_columnsSelector.setTargetControlsVisible(true);
      m_columnsSelector.setCopyModeEnabled(true);
      m_columnsSelector.setCopyModeDuplicatesAllowed(false);
      // Table nodes cannot be moved as items; cTreeListSelector also drops them from any transfer.
      m_columnsSelector.setParentNodesMoveable(false);

      JTree tree = (JTree)m_columnsSelector.getSourceComponent();
      // Both listeners load a table's columns on demand; the selection listener also keeps tables
      // and columns from being selected together.
      tree.addTreeExpansionListener(new cExpansionListener());
      tree.addTreeSelectionListener(new cSelectionListener());

      createButtonsPanel();
      
      setLayout(new BorderLayout(0,5));
      add(m_columnsSelector, BorderLayout.CENTER);
      if(m_bShowButtons)
         add(m_pnlButtons, BorderLayout.SOUTH);


         
   }
   
   protected void createButtonsPanel()
   {  
      // Placed on the right of the panel through the inner BorderLayout.EAST slot.
      m_btnCreateTarget = WsUIUtilities.createTextButton(m_actCreateTarget);
      JPanel pnlRight = new JPanel(new WsButtonsLayout());
      pnlRight.add(m_btnCreateTarget);
      
      m_pnlButtons = new JPanel(new BorderLayout(10,0));
      m_pnlButtons.add(pnlRight, BorderLayout.EAST);
   }

   /**
    * Collects the selected source Column objects and opens the target table designer on them; run
    * by the create-target action.
    */
   public void createTargetTable() throws MdException 
   {
      int i;

      m_lTargetTableColumns.clear();
      
      //Prepare Columns for New Target Table
      for (i = 0; i < m_oSelectedListModel.getSize(); i++) 
      {
         TreePath tpath = (TreePath)m_oSelectedListModel.elementAt(i);
         DefaultMutableTreeNode n = (DefaultMutableTreeNode)tpath.getLastPathComponent();
         Column oSrcCol = (Column)n.getUserObject();
         m_lTargetTableColumns.add(oSrcCol);
      }

      promptAndShowTargetDesigner(m_oStore, m_lTargetTableColumns);
   }
 
   /**
    * Copies the source column's attributes into a new Column in p_oStore and appends it to
    * m_lNewTargetColumns, which the caller must clear first.
    */
   protected void createColumnforStore(Column p_srcCol, MdObjectStore p_oStore) throws MdException 
   {
      Column oCol = (Column)MdObjectFactory.createComplexMetadataObject(p_oStore, null,
         p_srcCol.getName(), "Column", m_oTS.getRepositoryID(), null);
      oCol.setColumnName(p_srcCol.getColumnName());
      oCol.setColumnLength(p_srcCol.getColumnLength());
      oCol.setColumnType(p_srcCol.getColumnType());
      oCol.setSASColumnName(p_srcCol.getSASColumnName());
      oCol.setSASColumnLength(p_srcCol.getSASColumnLength());
      oCol.setSASColumnType(p_srcCol.getSASColumnType());
      oCol.setIsDiscrete(p_srcCol.getIsDiscrete());
      oCol.setIsNullable(p_srcCol.getIsNullable());
      oCol.setSASFormat(p_srcCol.getSASFormat());
      oCol.setSASInformat(p_srcCol.getSASInformat());
      oCol.setSortOrder(p_srcCol.getSortOrder());
      oCol.setSummaryRole(p_srcCol.getSummaryRole());
      oCol.setDesc(p_srcCol.getDesc());
      
      m_lNewTargetColumns.add(oCol);
   }

   /**
    * Returns the first job of the step's first activity, or null when either list is empty.
    */
   private static Job getJobFor(TransformationStep p_t) throws MdException 
   {
      List l = p_t.getActivities();
      if (l.size() > 0) 
      {
         l = ((TransformationActivity)l.get(0)).getJobs();
         if (l.size() > 0)
            return ((Job)l.get(0));
      }
      return null;
   }

   /**
    * Places m_newTargetTable on the node reached by the step's first output link, through the
    * drag-and-drop adapter of the open process-flow editor. Nothing happens when the step has
    * predecessor dependencies or no editor view is open for its job.
    */
   protected void dropTargetTable() 
   {
      try 
      {
         if (m_oTS.getPredecessorDependencies(false).size() > 0)
            return;
         WAPFDEditorOMAView pfdv = (WAPFDEditorOMAView)WsViewFactory.findExistingView(
           getJobFor(m_oTS),WAPFDEditorOMAView.class.getName());
         boolean bDropOK = false;
         ArrayList allErrors = new ArrayList();
         // The editor view is looked up among open views only, so a closed editor skips the drop.
         if (pfdv != null) 
         {
            PFDPanel ppf = pfdv.getPFDPanel();
            WAPFDTransformNodeModel tnm = (WAPFDTransformNodeModel)ppf.getNodeModel(m_oTS.getFQID());
            WAPFDTransformNode tn = (WAPFDTransformNode)tnm.getViewNode();
            WAPFDTemplateNode oToNode = (WAPFDTemplateNode)((WAPFDLink)tn.getOutputLinks().get(0)).getWAToNode();
            PFDDnDAdapter dndA = ppf.getDNDAdapter();
            
            try 
            {
              bDropOK = dndA.dropHelper(oToNode, m_newTargetTable, allErrors);
            } 
            catch (PFDException pe) 
            {
               PFDPanel.displayPFDErrorMessage(pe.getMessage());
            } 
            finally 
            {
               // dropComplete always runs, with the drop result and any collected errors, even
               // after a PFDException.
               dndA.dropComplete(bDropOK, allErrors);
            }
         }
      } 
      catch (MdException var)
      {
         // Metadata errors here are only printed, not shown to the user.
         Util.printOutputln(var.getMessage());
      }
   }
   
   protected void propagateMappingsforTargetTable()
   {
      try 
      {
         // Remapping applies only when the step has predecessor dependencies and something is
         // selected; otherwise the method returns without a prompt.
         if (m_oTS.getPredecessorDependencies(false).isEmpty() || m_oSelectedListModel.isEmpty())
            return;
         // As with dropTargetTable, an editor view must already be open for the step's job, or
         // nothing happens.
         WAPFDEditorOMAView pfdv = (WAPFDEditorOMAView)WsViewFactory.findExistingView(
           getJobFor(m_oTS),WAPFDEditorOMAView.class.getName());
         if (pfdv != null) 
         {
            PFDPanel pnlPFD = pfdv.getPFDPanel();
            // The panel is marked as changed before mapAllOutputs runs.
            int iChoice = MessageUtil.displayMessage(m_bundle.getString("MiningResultsPropagateMessage.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
            // Declining the prompt leaves the mappings and the panel's changed state untouched.
            if(iChoice == JOptionPane.YES_OPTION)
            {
               pnlPFD.setDataChanged(true);
               pnlPFD.mapAllOutputs();
               MessageUtil.displayMessage(m_bundle.getString("MiningResultsPropagateMessage.Complete.txt"),JOptionPane.INFORMATION_MESSAGE);
            }
         }
      } 
      catch (MdException var)
      {
         MessageUtil.displayMetadataExceptionMessage(var, "Accessing");
      }
   }
   
   /**
    * Runs the designer on copies made in a temporary store; if the wizard returns a table, a copy
    * of it is created in p_oStore and fully loaded.
    */
   protected void promptAndShowTargetDesigner(MdObjectStore p_oStore, List p_lColumns) throws MdException
   {
      MdObjectStore oTStore = MdObjectFactory.createObjectStore();
      try
      {
         oTStore.setIsGotToServerForMetadata(g_bGotoServer);
         // createColumnforStore appends, so the list is cleared first to hold only this run's
         // copies.
         m_lNewTargetColumns.clear();
         int iC = p_lColumns.size();
         for(int x=0; x<iC; x++)
         {
            Column oCol = (Column)p_lColumns.get(x);
            createColumnforStore(oCol,oTStore);
         }
         TargetTableDesigner oTTD = new TargetTableDesigner(m_lNewTargetColumns, oTStore);
         Workspace oWS = Workspace.getWorkspace();
         NewObjectWizard oW = new NewObjectWizard(oWS,"",oTTD,"");
         oW.show();
         // The wizard reports a created table under the NEWSIMPLETABLE key; null means the user
         // produced none.
         CMetadata oPT = (CMetadata)oW.getWizardData("NEWSIMPLETABLE");
         if(oPT!=null)
         {
            p_oStore.setIsGotToServerForMetadata(g_bGotoServer);
            // The table is copied into p_oStore before the finally block disposes the temporary
            // store it came from.
            m_newTargetTable = (PhysicalTable)MdObjectFactory.createComplexMetadataObject(p_oStore, oPT);
            MetadataUtil.getMetadataAllDepths(m_newTargetTable, null, null,
                  "<TEMPLATES><PhysicalTable><UniqueKeys/><Properties/><Indexes/><Documents/><Notes/><Roles/><PropertySet/>" +
                  "<SourceClassifierMaps/><TargetClassifierMaps/><Groups/><Extensions/><Columns/></PhysicalTable></TEMPLATES>",
                  12);
         }
      }
      finally
      {
         // Disposed on every path, including when the wizard throws.
         oTStore.dispose();
      }
   }
   
   //=================================================================================
   //
   //      INNER-CLASSES
   //
   //=================================================================================
   public static class SourceTreeCellRenderer extends DefaultTreeCellRenderer 
   {
      private final TargetTableColumnsPropertyTab tab;
      public SourceTreeCellRenderer(final TargetTableColumnsPropertyTab tab) 
      {
         this.tab = tab;
      }
   
     /**
      * Builds a fresh label each call: columns show their SAS name and type icon, tables show
      * either the model-output label or a source-table prefix plus name, other objects such as the
      * root show the tables label, and nodes without an object show their text with a folder icon.
      */
     public Component getTreeCellRendererComponent(JTree treeRef, Object nodeRef, boolean bSelected,
           boolean bExpanded, boolean bLeaf, int iRow, boolean bHasFocus) 
     {
         JLabel lbl = new JLabel();
   
         if (nodeRef instanceof DefaultMutableTreeNode) 
         {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodeRef;
            CMetadata oObj = (CMetadata)node.getUserObject();
            if (oObj != null) 
            {
               String sCMetadataType = oObj.getCMetadataType();
               if (sCMetadataType.equals("Column")) 
               {
                  lbl.setText(((Column)oObj).getSASColumnName());
                  lbl.setIcon(WsColumnMetadataUtil.getColumnTypeIcon((Column)oObj));
               } 
               else if (sCMetadataType.equals("DataTable") 
                     || sCMetadataType.equals("WorkTable") 
                     || sCMetadataType.equals("PhysicalTable") 
                     || sCMetadataType.equals("RelationalTable")) 
               {
                  // Matched by name only, so a source table sharing the output table's name gets
                  // the same label.
                  if(oObj.getName().equals(tab.m_OutputTableName))
                  {
                     lbl.setText(m_bundle.getString("TargetTableColumnsPropertyTab.ModelOutputResults.txt"));
                     lbl.setIcon(tab.m_PhysicalTableIcon);
                  }
                  else
                  {
                     lbl.setText(m_bundle.getString("TargetTableColumnsPropertyTab.SourceTable.txt") + oObj.getName());
                     lbl.setIcon(tab.m_PhysicalTableIcon);
                  }                  
               } 
               else 
               {
                  lbl.setText(m_bundle.getString("TargetTableColumnsPropertyTab.Tables.txt"));
                  lbl.setIcon(tab.m_EnvironmentIcon);
               }
            } 
            else 
            {
               lbl.setText(node.toString());
               lbl.setIcon(tab.m_FolderIcon);
            }
         }
   
         lbl.setOpaque(true);
         // Sets the renderer's own open icon; the returned label is a separate component and does
         // not use it.
         setOpenIcon(tab.m_FolderOpenIcon);
   
         if (bSelected) 
         {
            lbl.setBackground(SystemColor.textHighlight);
            lbl.setForeground(SystemColor.textHighlightText);
         } 
         else 
         {
            lbl.setBackground(SystemColor.window);
            lbl.setForeground(SystemColor.textText);
         }
   
         return (lbl);
        }
      }

   
   public class TargetListCellRenderer implements ListCellRenderer 
   {
      /**
       * Entries are TreePaths; the list shows the column's Name, while the tree shows its SAS
       * column name.
       */
      public Component getListCellRendererComponent(JList listRef, Object nodeRef, int iIndex, 
            boolean bSelected, boolean bCellHasFocus) 
      {
         JLabel label = new JLabel();
   
         if (nodeRef instanceof TreePath) 
         {
            TreePath tpath = (TreePath)nodeRef;
            DefaultMutableTreeNode n = (DefaultMutableTreeNode)tpath.getLastPathComponent();
            Column oCol = (Column)n.getUserObject();            
            label.setText(oCol.getName());
            label.setIcon(WsColumnMetadataUtil.getColumnTypeIcon(oCol));
         }
   
         label.setOpaque(true);
   
         if (bSelected) 
         {
            label.setBackground(SystemColor.textHighlight);
            label.setForeground(SystemColor.textHighlightText);
         } 
         else 
         {
            label.setBackground(SystemColor.window);
            label.setForeground(SystemColor.textText);
         }
   
         return (label);
      }
   }

    /**
     * Loads a table's columns into its tree node as leaf children, in the table's column order,
     * under a wait cursor that is restored even on failure.
     */
    protected class cRunnable implements java.lang.Runnable 
    {   
        CMetadata m_DataTable;
        DefaultMutableTreeNode m_treeNode;
        
        cRunnable(CMetadata p_DataTable, DefaultMutableTreeNode p_treeNode)
        {
            m_DataTable = p_DataTable;
            m_treeNode = p_treeNode;
        }
        
        public void run() 
        {
            Vector associations = new Vector();
            Vector props = null;
            String sTemplate = "<Templates>" +
                          "<Column>" +
                          "<Keys/><Notes/><Extensions/><Documents/>" +
                          "</Column>" +
                          "<Index>" + 
                          "<Columns/><Options/>" +
                     "</Index>" +
                     "</Templates>";

            associations.add("Columns");
            associations.add("Indexes");
   
            try 
            {
               // set cursor cursor to wait cursor
               m_columnsSelector.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
               // Reading the columns can throw MdException, which is reported through MessageUtil
               // instead of leaving the node half built.
               List p_lColumns = ((DataTable)m_DataTable).getColumns();
               int p_lColumnsSize = p_lColumns.size();
               if (p_lColumnsSize > 0) 
               {
                  for (int i=0; i < p_lColumnsSize; i++) 
                  {
                     DefaultMutableTreeNode n = new DefaultMutableTreeNode((CMetadata)p_lColumns.get(i));
                     m_oAvailableTreeModel.insertNodeInto(n, m_treeNode, m_treeNode.getChildCount());
                     n.setAllowsChildren(false);
                  }
               }
               // Reloading only the table node refreshes its new children without collapsing the
               // rest of the tree.
               m_oAvailableTreeModel.reload(m_treeNode);
            } 
            catch (MdException var)
            {
               MessageUtil.displayMetadataExceptionMessage(var, "Accessing");
            }
            finally
            {
               // revert back to default cursor
               m_columnsSelector.setCursor(Cursor.getDefaultCursor());    
            }
        }    
    }
   
   public class cExpansionListener implements TreeExpansionListener 
   {
      public void treeExpanded(TreeExpansionEvent e) 
      {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
         CMetadata oObj = (CMetadata)node.getUserObject();
         
         // Only a table node with no children yet is loaded, so each table is fetched once on its
         // first expansion.
         if (oObj != null && oObj instanceof DataTable) 
         {
            if (node.getChildCount() <= 0) 
            {
               String sMessage = m_bundle.getString(
               "TargetTableColumnsPropertyTab.BuildColumnInfoProgressIndicator.Message.txt");
               String sTitle = m_bundle.getString(
               "TargetTableColumnsPropertyTab.BuildColumnInfoProgressIndicator.Title.txt");
               String sDescription = m_bundle.getString(
               "TargetTableColumnsPropertyTab.BuildColumnInfoProgressIndicator.Description.txt");
               OpRequestUI oRequest =
                   new OpRequestUI(Workspace.getWorkspace(),
                                   sMessage,
                                   sTitle,
                                   sDescription);
                   // Work is handed to OpRequestUI, which can show its progress and cancel dialog
                   // after the 200 delay.
                   oRequest.setDelayBeforeProgressCancelDialog(200);
                   oRequest.execute(new cRunnable(oObj, node));
            }
         }
      }
   
      public void treeCollapsed(TreeExpansionEvent e) 
      {
         //Do Nothing
      }
   }

   /**
    * Replaces the selector's transfer with one that drops table nodes, keeps one column per SAS
    * name ignoring case, skips names already in the list, and marks the tab changed only while it
    * is listening.
    */
   static class cTreeListSelector extends TreeListSelector 
    {
        JDialog m_dialog;
        private final TargetTableColumnsPropertyTab tab;

        cTreeListSelector(final TargetTableColumnsPropertyTab tab)
        {
            this.tab = tab;
            m_dialog = null;
        }

        public synchronized void transferItems(final DualSelectorInterface source,
                final DualSelectorInterface target)
        {
            Vector dupeItemList = new Vector();
            // -1 means no maximum; a maximum is applied only when transferring out of the tree.
            int targetMaxCount = -1;

            // Assume no changes if nothing is transferred.
            tab.setDataChanged(false);

            if(source == super.sourceAdapter)
                targetMaxCount =  super.getTargetMaximumCount();
            
            int selectedCount = source.getSelectedCount();
            int lastSelIndex = source.getLastSelectedIndex();

            List selectedItemList;
            if(selectedCount > 0)
                selectedItemList = source.getSelectedItems();
            else
                selectedItemList = null;

            if(selectedItemList != null)
            {
                synchronized(source)
                {
                    synchronized(target)
                    {
                        int newCount = selectedItemList.size() + target.getCount(); 
                        // When the maximum would be exceeded, nothing is transferred, but the
                        // source selection is still reset below.
                        if(targetMaxCount == -1 || (newCount <= targetMaxCount))
                        {
                            // modify source list if there
                            // is no copy mode or if there is 
                            // copy mode and the source
                            // is the target collection.
                            if(!super.copyModeEnabled || 
                               (super.copyModeEnabled && source == super.targetAdapter))
                               source.removeItems(selectedItemList);

                            if( ! super.copyModeDuplicatesAllowed )
                            {
                               // First pass: table nodes are dropped and a column is dropped if a
                               // later selected column has the same SAS name ignoring case, so the
                               // last occurrence survives. Example: [T1, A, a, B] becomes [a, B];
                               // i is stepped back after each removal so no item is skipped.
                               for (int i=0; i< selectedItemList.size(); i++) 
                               {
                                  DefaultMutableTreeNode n = 
                                            (DefaultMutableTreeNode)((TreePath)selectedItemList.get(i)).getLastPathComponent();
                                  if (n.getUserObject() instanceof Column) 
                                  {
                                     String colName = ((Column)n.getUserObject()).getSASColumnName();
                                     if ( _DupFoundInSelectedItems(selectedItemList,colName,i) )
                                     {
                                        selectedItemList.remove( i-- );
                                     }
                                  }
                                  else 
                                  { // it is a table sasName so remove it.
                                     selectedItemList.remove( i-- );
                                  }
                               }
                                
                                // here need to take out all the nodes that are there ... 
                                List allItemList = target.getAllItems();
                                int allListSize = allItemList.size();

                                // if target does not allow duplicates,
                                // then remove if the value selected
                                // is already there, just don't add it.
                                if(!super.copyModeDuplicatesAllowed)
                                {
                                    // Second pass runs backwards so removals do not shift items
                                    // yet to be checked; an item goes if its path is already in
                                    // the target or, for a list target, if a listed column has its
                                    // SAS name ignoring case.
                                    for (int i= (selectedItemList.size()-1); i >= 0; i--) 
                                    {
                                       TreePath p = (TreePath)selectedItemList.get(i);
                                       DefaultMutableTreeNode n = (DefaultMutableTreeNode)p.getLastPathComponent();
                                       Column c = (Column)n.getUserObject();
                                       String colN = c.getSASColumnName();
                                       boolean found = false;
                                       for( int j=0; (!found && j<=(allListSize-1));j++ )
                                       {
                                           // found stops the inner loop after one removal, so the
                                           // same index i is not removed twice.
                                           if( selectedItemList.get(i).equals(allItemList.get(j)) )
                                           {
                                               selectedItemList.remove(i);
                                               found = true;
                                           }
                                           else if(target.getComponent() instanceof JList)
                                           {
                                              TreePath compTP = (TreePath)allItemList.get(j);
                                              DefaultMutableTreeNode compTree = (DefaultMutableTreeNode)compTP.getLastPathComponent();
                                              if(compTree.getUserObject() instanceof Column )
                                              {                                                  
                                                 Column compCol = (Column)compTree.getUserObject();
                                                 if(colN.equalsIgnoreCase(compCol.getSASColumnName()))
                                                 {
                                                    dupeItemList.addElement(colN);
                                                    selectedItemList.remove(i);
                                                    found = true;
                                                 }
                                              }
                                           }
                                       }
                                    }
                                }
                            }
                            
                            // only add to the target
                            // list if there is no copy
                            // mode selected, or if copy mode
                            // is selected and the source 
                            // collection is the source list.
                            if(selectedItemList.size() > 0 &&
                               ((super.copyModeEnabled && source == sourceAdapter) ||
                                  !super.copyModeEnabled))
                            {
                               target.addItems(selectedItemList);
                            }

                            // Some changes have been made.
                            if (tab.isListeningForChanges())
                                tab.setDataChanged(true);

                            // adjust the last selected index
                            //  when items were moved rather
                            //  than copied.
                            if(!super.copyModeEnabled)
                                lastSelIndex -= (selectedCount - 1);

                            int count = source.getCount();
                            // Clamped to the last remaining row; an empty source gives -1.
                            if(lastSelIndex >= count)
                                lastSelIndex = count-1;

                            // make sure last selected index is valid in the remaining list
                            source.setSelectedIndex(lastSelIndex);
                        }
                    }
                }
                
                // Whenever anything was selected, the source selection ends at index 0 regardless
                // of the index set above.
                source.setSelectedIndex(0);
            }
        }

        /**
         * Reports whether a column with the same SAS name, ignoring case, occurs after
         * baseItemNumber in the list; the item at baseItemNumber itself is skipped. A blank or
         * all-space name never counts as a duplicate.
         */
        private boolean _DupFoundInSelectedItems(
            List selectedItemList,
            String colName,
            int baseItemNumber)
        {
            boolean result = false;
            if ( colName.trim().length() == 0) return result;
            for (int i=baseItemNumber; i<selectedItemList.size(); i++)
            {
                DefaultMutableTreeNode n = 
                        (DefaultMutableTreeNode)((TreePath)selectedItemList.get(i)).getLastPathComponent();
                if (n.getUserObject() instanceof Column) 
                {
                    String name = ((Column)n.getUserObject()).getSASColumnName();
                    if (
                         name.compareToIgnoreCase(colName)  == 0
                       )
                    {
                        if (i == baseItemNumber) continue;
                        result = true;
                        break;
                    }
                }
            }
            return result;
        }
    } 

   public class cSelectionListener implements TreeSelectionListener 
   {
      /**
       * Set while this listener changes the selection itself, so the selection events that causes
       * are not handled again.
       */
      boolean m_ResetSelection = false;
   
      public void valueChanged(TreeSelectionEvent e)
      {
         DefaultMutableTreeNode n = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
         CMetadata oObj = (CMetadata)n.getUserObject();
         if (oObj != null) 
         {
            // An Environment node cannot stay selected: the selection is set to every other
            // selected path.
            if (oObj.getCMetadataType().compareTo("Environment") == 0) 
            {            
               if (!m_ResetSelection) 
               {
                  JTree tree = (JTree)e.getSource();
                  TreePath tp = e.getPath();
                  TreePath[] tpaths = tree.getSelectionPaths();
                  int ts = tpaths.length;                  
                  int z = 0;
                  // Sized to the full selection, so the slot left by the dropped path stays null
                  // at the end.
                  TreePath[] newpaths = new TreePath[ts];   
                  for (int x = 0; x < ts; x++) 
                  {
                     boolean no_add = false;
                     if (tp.equals(tpaths[x]))
                        no_add = true;
                     if (!no_add)
                        newpaths[z++] = tpaths[x];
                  }
                  m_ResetSelection = true;
                  tree.setSelectionPaths(newpaths);
                  m_ResetSelection = false;
                  return;
               }
            } 
            else if (oObj.getCMetadataType().compareTo("DataTable") == 0) 
            {
               if (n.getChildCount() <= 0) 
               {
                  String sMessage = m_bundle.getString(
                  "TargetTableColumnsPropertyTab.BuildColumnInfoProgressIndicator.Message.txt");
                  String sTitle = m_bundle.getString(
                  "TargetTableColumnsPropertyTab.BuildColumnInfoProgressIndicator.Title.txt");
                  String sDescription = m_bundle.getString(
                  "TargetTableColumnsPropertyTab.BuildColumnInfoProgressIndicator.Description.txt");
                  OpRequestUI oRequest =
                      new OpRequestUI(Workspace.getWorkspace(),
                                      sMessage,
                                      sTitle,
                                      sDescription);
                      oRequest.setDelayBeforeProgressCancelDialog(200);
                      oRequest.execute(new cRunnable(oObj, n));
               }
               else if (e.getPaths().length > 1)
                  _removeTableNode(e);
            }
            else if (!m_ResetSelection)
               _removeTableNode(e);
         }
      }
      /**
       * When the event's paths mix tables or environments with columns, the tables and
       * environments are deselected and the columns stay. Example: table T selected with its
       * columns c1 and c2 leaves only c1 and c2 selected.
       */
      private void _removeTableNode(TreeSelectionEvent e)
      {
         TreePath[] tps = e.getPaths();
         int s = tps.length;
         TreePath[] tps2 = new TreePath[s];
         int h = 0;
         boolean hasChilds = false;
         for (int u = 0; u < s; u++) 
         {         
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)tps[u].getLastPathComponent();
            CMetadata cmo = (CMetadata)node.getUserObject();
            if (cmo.getCMetadataType().compareTo("DataTable") == 0
                 || cmo.getCMetadataType().compareTo("Environment") == 0) 
            {
               tps2[h++] = tps[u];
            }
            else
               hasChilds = true;
         }
         
         // Nothing changes when only tables or only columns are involved.
         if (h > 0 && hasChilds) 
         {
            JTree tree = (JTree)e.getSource();
            TreePath[] tpaths = tree.getSelectionPaths();
            int f = 0;
            TreePath[] newpaths = new TreePath[tpaths.length];
            for (int x = 0; x < tpaths.length; x++) 
            {               
               boolean no_add = false;
               for (int j = 0; j < h; j++) 
               {
                  if (tps2[j].equals(tpaths[x]))
                     no_add = true;
               }
               if (!no_add) 
                  newpaths[f++] = tpaths[x];
            }
            // The guard keeps the selection event fired by setSelectionPaths from running
            // _removeTableNode again.
            m_ResetSelection = true;
            tree.setSelectionPaths(newpaths);
            m_ResetSelection = false;
         }      
      }
   }
   // Action creation methods
   protected void createActions()
   {
      m_actCreateTarget = createCreateTargetAction();
   }

   /** 
    * Updates all actions to be in synch with the editable flag.
    */
   protected void updateActions()
   {
      // Keeps the create-target button in step with m_bEditable.
      m_actCreateTarget.setEnabled(m_bEditable);
   }

   /**
    * Creates the create-target action.
    */
   protected WsAbstractAction createCreateTargetAction()
   {
      return new cCreateTargetAction(this);
   }

   protected static class cCreateTargetAction extends WsAbstractAction
   {
      private final TargetTableColumnsPropertyTab tab;
      public cCreateTargetAction( final TargetTableColumnsPropertyTab tab ) 
      {
         super( m_bundle, "TargetTableColumnsPropertyTab.CreateTargetAction" );
         this.tab = tab;
      }

      /**
       * Metadata failures while building the target table are shown to the user rather than passed
       * on.
       */
      public void actionPerformed(ActionEvent e) 
      {
         try 
         {
            tab.createTargetTable();
         } 
         catch (MdException var)
         {
            MessageUtil.displayMetadataExceptionMessage(var, "Accessing");
         }
      }
   }

   private class cDataTableComparator implements Comparator
   {

      /**
       * Orders tables by name followed by ID, compared ignoring case; for example "Sales" with ID
       * "A1" compares as "SalesA1", so tables sharing a name are ordered by ID, and the same table
       * compares equal to itself.
       */
      public int compare(Object o1, Object o2)
      {
         DataTable dt1_ = (DataTable)o1;
         DataTable dt2_ = (DataTable)o2;
         
         StringBuffer sb1 = new StringBuffer().append(dt1_.getName());
         sb1.append(dt1_.getId());
         StringBuffer sb2 = new StringBuffer().append(dt2_.getName());
         sb2.append(dt2_.getId());
         return (sb1.toString().compareToIgnoreCase(sb2.toString()));
      }
      
   }

}
