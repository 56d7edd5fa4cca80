/*
 * Lets the user pick one MiningResult from a tree of the default repository and stores that choice
 * in the source specifications of the step's first ClassifierMap. moveDataToView finds the first
 * MiningResult already in those specifications, rebuilds it in the tab's own store, selects it in
 * the tree and remembers it in m_mdFirstMR. Each later tree selection goes through
 * cTreeSelectionListener, which asks validateModelChange whether to accept it, then
 * updateInfoPanel sets m_mdMR and the tab is marked changed. moveDataToStore replaces every
 * MiningResult in the specifications with a copy of m_mdMR; when it differs from m_mdFirstMR, it
 * also clears the target columns and remaps them.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStoreUtil;
import com.ralnoro.metadata.MiningResult;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.wadmin.pfd.MappingUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsTree;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.swing.JOptionPane;

public class MiningResultsPropertyTab extends WAPropertyTab
{
  /**
   * Resource bundle for this tab.
   */
  private static WAdminResource bundle = new WAdminResource(MiningResultsPropertyTab.class);

  private static final boolean g_bGotoServer = true;

  /**
   * Store for this view.
   */
  protected MdObjectStore m_oStore;
  
  /**
   * The transformation step being edited.
   */
  protected TransformationStep m_mdTS;
  /**
   * The current choice: set by moveDataToView and updateInfoPanel, and null when the tree
   * selection is not a MiningResult, in which case moveDataToStore only removes mining results.
   */
  protected MiningResult m_mdMR;
  /**
   * Compared with equals in validateModelChange and moveDataToStore to decide whether to prompt
   * and remap; it stays null if the step had no MiningResult, so any choice then counts as a
   * change.
   */
  protected MiningResult m_mdFirstMR; // selected object when view was opened

  /**
   * GUI components:
   * Tree Panel:
   */
  protected ObjectsSelectorTreeModel m_mdlMRSelector;
  /**
   * Single selection only, so at most one MiningResult is chosen.
   */
  protected WsTree m_treeMRSelector;
  
  /**
   * GUI components:
   * Info Panel:
   */
  protected MiningModelInfoPanel m_pnlMRInfo;
  /**
   * Filled by validateModelChange with the columns of the last target table of the last
   * ClassifierMap; only whether it is empty matters.
   */
  protected AssociationList m_alTargetColumnObjects;
  /**
   * Constructor 
   */
  public MiningResultsPropertyTab( TransformationStep mdTS )
  {
    // m_mdTS and m_oStore must be set before initialize, which builds the tree model on m_oStore.
    m_mdTS = mdTS;
    m_oStore = MdObjectFactory.createObjectStore();
    initialize();
    setHelpProduct("wdb");
    setHelpTopic("mining_results_query_tab");
  }

  /** 
   * Creates all the components and puts them inside this panel.
   */
  protected void initialize()
  {
    //
    // Initialize the tree
    //

    m_mdlMRSelector = new ObjectsSelectorTreeModel( m_oStore );
    // The tree offers only MiningResult objects.
    String[] astrTypes = {"MiningResult"};
    m_mdlMRSelector.setTypesToShow( astrTypes );
    m_mdlMRSelector.setTreesToShow( 2 );
    // The selector lists the repositories it is given: the default one.
    m_mdlMRSelector.setRepositoriesToShow( java.util.Collections.singletonList( com.ralnoro.workspace.Workspace.getWorkspace().getDefaultRepository() ) );
    m_mdlMRSelector.expandRootNode();
    m_mdlMRSelector.expandRepositoryNodes();
    m_treeMRSelector = new WsTree( m_mdlMRSelector );
    m_treeMRSelector.setEditable(false);
    m_treeMRSelector.setDefaultActionEnabled(false);
    m_treeMRSelector.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    // Every selection change, whether made by the user or by code, reaches this listener.
    m_treeMRSelector.getSelectionModel().addTreeSelectionListener(new cTreeSelectionListener());
    m_mdlMRSelector.addListenersToTree(m_treeMRSelector);

    JScrollPane scrollPane = new JScrollPane( m_treeMRSelector );
    scrollPane.setPreferredSize( new Dimension(200,200) );
    // associate label with tree
    JLabel label = WsUIUtilities.createLabelForComponent( m_treeMRSelector, bundle, "MiningResultsPropertyTab.treeMRSelector" );

    //
    // Initialize the info panel
    //
    m_pnlMRInfo = new MiningModelInfoPanel( true );
    
    //
    // Lay out the components on this panel.
    //

    setLayout( new GridBagLayout() );
    // The label is in row 0; the tree is below it and fills its cell, and the info panel is to its
    // right, stretching only horizontally and anchored top-left.
    add( label,        new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0) );
    add( scrollPane,   new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5,0,0,5), 0, 0) );
    add( m_pnlMRInfo,  new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,0,0), 0, 0) );
  }

  //------------------------------------------------
  // API Implementation
  //------------------------------------------------
    
  public void populateStore()
    throws MdException
  {
    // Nothing is loaded here; moveDataToView reads the step directly.
    setStorePopulated(true);
  }

  public void moveDataToView()
    throws MdException
  {
    // Off while the tree selection is set by code, so the listener neither prompts nor marks the
    // tab changed.
    setListeningForChanges(false);     
    m_alTargetColumnObjects = null;

    List vTaSourceSpecList = getSourceSpecList();
    if (vTaSourceSpecList != null) 
    {
      for (int i = 0; i < vTaSourceSpecList.size(); i++)
      {
        CMetadata mdObjSource = (CMetadata)vTaSourceSpecList.get(i);
        // Only the first MiningResult found is shown; break skips any later ones.
        if (mdObjSource instanceof MiningResult)
        {
          // The object is rebuilt in the tab's private store, the store the tree model was built
          // on.
          m_mdMR = (MiningResult)MdObjectFactory.createComplexMetadataObject(m_oStore, mdObjSource);
          m_mdFirstMR = m_mdMR;

          // Set tree selection and update the info panel
          WsDataTreeNode node = (WsDataTreeNode) m_mdlMRSelector.find(m_mdMR, true);
          TreeNode[] nodePath = m_mdlMRSelector.getPathToRoot(node);
          TreePath treePathToSet = new TreePath(nodePath);
          m_treeMRSelector.setSelectionPath( treePathToSet );
          m_pnlMRInfo.setMiningResult( m_mdMR );
          break;
        }
      }
    }
    // start listening to changes again
    setListeningForChanges(true);
  }

  public void moveDataToStore()
    throws MdException
  {   
    // Nothing is written unless a tree selection set the changed flag.
    if (hasDataChanged())
    {           
      List vTaSourceSpecList = getSourceSpecList();
      if (vTaSourceSpecList == null)
      {
        // A step with no transformation has no specifications to update, so only the flag is
        // cleared.
        setDataChanged(false);
        return;
      }
  
      // remove all mining results 
      for (int i=vTaSourceSpecList.size()-1; i>=0; i--) 
      {
        Object obj = vTaSourceSpecList.get(i); 
        if (obj instanceof MiningResult) 
        {
          vTaSourceSpecList.remove(i);  
        }
      }

      // mining result selected 
      if (m_mdMR != null) 
      {
        // The copy is created in the step's store, not the tab's, so the value added at the end
        // belongs to the step.
        MiningResult mdMRClone = (MiningResult)MdObjectFactory.createComplexMetadataObject((MdObjectStore)m_mdTS.getObjectStore(), m_mdMR);
        MdStoreUtil.copyObjectAttributes(m_mdMR, mdMRClone, 2);
        // model changed: remove target columns and remap
        if (!m_mdMR.equals(m_mdFirstMR)) 
        {
          AssociationList alMappingSpecifications = m_mdTS.getTransformations();
          for (int ii=0, iMax=alMappingSpecifications.size(); ii < iMax; ii++) 
          {
            ClassifierMap cm = (ClassifierMap)alMappingSpecifications.get(ii);

            List maxTargets = cm.getClassifierTargets();
            for (int j=0, jMax=maxTargets.size(); j < jMax; j++) 
            {
              DataTable dtTarget = (DataTable)maxTargets.get(j);
              
              AssociationList columnsAssoc = dtTarget.getColumns();
              // The columns are copied before the association is emptied, so each one can still be
              // removed from the step's store afterwards.
              List tempColumnsVector = new ArrayList(columnsAssoc);
  
              final int vectorCount = tempColumnsVector.size();
              columnsAssoc.removeAllElements(); 
              
              for (int x = 0; x < vectorCount; x++) {
                  Column column = (Column) tempColumnsVector.get(x);
                  ((MdObjectStore)m_mdTS.getObjectStore()).removeObjectFromStore(column, "<Column/>");
              }
            }
  
            // without feature maps, map the source table to the mining result's table
            if (cm.getFeatureMaps().isEmpty()) 
            {
              // Remapping happens only in maps with no feature maps; maps that have them keep
              // theirs, though their target columns were still cleared above.
              DataTable dtSource = null, dtTarget = null;
              // use the last source table
              
              AssociationList vSource = cm.getClassifierSources ();
              final int countO = vSource.size();
              // The loop leaves dtSource at the last source table; with no sources it stays null
              // and quickMap is skipped.
              for (int k = 0; k < countO; k++) 
              {
                dtSource = (DataTable) vSource.get(k);
              }
  
              // read the transformation sources from the server
              boolean bGoToServer = mdMRClone.getObjectStore().getIsGoToServerForMetadata();
              mdMRClone.getObjectStore().setIsGotToServerForMetadata(true);
              AssociationList scorings = mdMRClone.getTransformationSources();
              mdMRClone.getObjectStore().setIsGotToServerForMetadata(bGoToServer);
              if (!scorings.isEmpty()) {
                // The first transformation source of the mining result becomes the mapping target.
                dtTarget = (DataTable)scorings.get(0);
                dtTarget.getColumns();
              }
              
              if ((dtSource != null) && (dtTarget != null)) 
              {
                MappingUtil.quickMap(dtSource, dtTarget, cm);
              }
            }
          }                     
        }
        // Runs whether or not the choice changed, so the specifications end with exactly one
        // MiningResult copy after the others were removed.
        vTaSourceSpecList.add(mdMRClone);
      }      
      setDataChanged(false);
    }
  }

  public boolean validateData()
  {
    return true;
  }
  
  /**
   * Returns false to reject the new selection after restoring the earlier one; non-MiningResult
   * nodes and reselecting the original are always accepted.
   */
  public boolean validateModelChange() 
    throws MdException
  {
    WsTreeNode node = m_treeMRSelector.getSelectedNode();
    if (node != null) 
    {
      CMetadata mdObj = node.getMetadata();
      if ((mdObj != null) && (mdObj instanceof MiningResult))
      {
        if (!((MiningResult)mdObj).equals(m_mdFirstMR))
        {
          AssociationList alMappingSpecifications = m_mdTS.getTransformations();
          m_alTargetColumnObjects = null;
          // Each pass overwrites m_alTargetColumnObjects, so only the last target table of the
          // last map is checked.
          for (int ii=0, iMax=alMappingSpecifications.size(); ii < iMax; ii++) 
          {
            ClassifierMap cm = (ClassifierMap)alMappingSpecifications.get(ii);
            List vTarget = cm.getClassifierTargets();
            for (int j=0, jMax=vTarget.size(); j < jMax; j++)
            {
              m_alTargetColumnObjects = ((DataTable)vTarget.get(j)).getColumns();
            }
          }

          // Asks only when those target columns exist; any answer other than 0
          // (JOptionPane.YES_OPTION) rejects the change.
          if ((m_alTargetColumnObjects != null) && (!m_alTargetColumnObjects.isEmpty()) && 
              (MessageUtil.displayMessage( bundle.getString("MiningResultsPropertyTab.ChangedMiningResultsModelMessage.txt"),
                                           bundle.getString("MiningResultsPropertyTab.ChangedMiningResultsModelTitle.txt"),
                                           JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION ) != 0))
          {
            // undo selection
            if (m_mdFirstMR == null)
            {
              // Clearing fires the listener again with no node selected, which is accepted and
              // sets m_mdMR to null.
              m_treeMRSelector.getSelectionModel().clearSelection();
              return false;
            }
            // Restoring the original fires the listener again; that selection equals m_mdFirstMR,
            // so it is accepted without a prompt.
            WsDataTreeNode originalNode = (WsDataTreeNode) m_mdlMRSelector.find(m_mdFirstMR, true);
            TreeNode[] nodePath = m_mdlMRSelector.getPathToRoot(originalNode);
            TreePath treePathToSet = new TreePath(nodePath);
            m_treeMRSelector.setSelectionPath( treePathToSet );
            return false;
          }
        }
      }
    }
    return true;
  }
  
  public void setEditable(boolean bEditable)
  {
    super.setEditable(bEditable);
    // The tree is disabled along with the tab so a read-only step cannot change its mining result.
    m_treeMRSelector.setEnabled(bEditable);
  }

  public void saveSettingsAndCleanUp()
  {
    // Releases the tab's private store; objects rebuilt in it, such as m_mdFirstMR, should not be
    // used afterwards.
    m_oStore.dispose();
  }
  
  //------------------------------------------------
  // Some utility methods
  //------------------------------------------------

  // Returns the source specifications of the first transformation, or null if there is none
  protected List getSourceSpecList()
    throws MdException
  {
    AssociationList vMappingSpecs = m_mdTS.getTransformations();
    if (!vMappingSpecs.isEmpty()) 
    {
      // Only the first ClassifierMap is read; null tells callers there is nothing to read or
      // update.
      ClassifierMap tm = (ClassifierMap)vMappingSpecs.get(0);
      return tm.getSourceSpecifications(); 
    }
    return null;
  }

  protected void updateInfoPanel()
  {
    try 
    {
      WsTreeNode node = m_treeMRSelector.getSelectedNode();
      if (node != null) 
      {
        CMetadata mdObj = node.getMetadata();
        if ((mdObj != null) && (mdObj instanceof MiningResult))
        {
          m_mdMR = (MiningResult)mdObj;
          m_pnlMRInfo.setMiningResult(m_mdMR);
          return;
        }
      }
      
      // A folder or other non-MiningResult node clears the choice.
      m_mdMR = null;
      m_pnlMRInfo.setMiningResult(null);
      return;
    }
    catch( MdException meException )
    {
      // On failure m_mdMR keeps its earlier value.
      MessageUtil.displayMetadataExceptionMessage( meException, "Accessing" );
    }
  }
    
  //--------------------------------
  // cTreeSelectionListener
  //--------------------------------
  protected class cTreeSelectionListener implements TreeSelectionListener 
  {
    public void valueChanged(TreeSelectionEvent treeSelectionEvent) 
    {
      // Ignored while moveDataToView is setting the selection.
      if (isListeningForChanges())
      {
        // Stays true if validateModelChange throws, so the selection is still accepted after the
        // error message.
        boolean bOK = true; 
        try
        {
          bOK = validateModelChange();
        }
        catch (MdException mde)
        {
          MessageUtil.displayMetadataExceptionMessage( mde, "Accessing" );
        }
        if (bOK)
        {
          updateInfoPanel();
          // Lets moveDataToStore know there is something to write.
          setDataChanged(true);
        }
      }
    }
  }
}
