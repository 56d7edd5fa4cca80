package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStoreUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsTree;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.JOptionPane;

/**
 * <code>ObjectSelectorPanel</code> is a panel used to select Metadata objects from
 * registered repositories. It supports selection of Tables and/or Columns,
 * filtering of repositories, sorting of columns, and validation of required selections.
 */
public class ObjectSelectorPanel extends WAPropertyTab {
   /** tree model for repositories */
   private ObjectsSelectorTreeModel m_mdlTree;

   /** The type of object being selected (<i>PhysicalTable</i> or <i>Column </i>) */
   private String m_sSelectionType;

   /** <code>true</code> if this object selection is optional */
   private boolean m_bOptional;

   /** <code>true</code> if this object selection should be expanded to show repository nodes */
   private boolean m_bExpandRepositoryNodes;

   /** <code>true</code> once the data has been moved into the view */
   private boolean m_bDoDataExchanged;

   private WsTree m_tree;
   private JScrollPane m_scrTree;
   private WATextArea m_txtDescription;
   private JSeparator m_separator;
   private JCheckBox m_ckbSortColumns;
   private JLabel m_lblSelection;
   private WATextField m_txtSelection;
   private WsAbstractAction m_actClear;
   private JButton m_btnClear;
   private String m_sDescription;
   private MdObjectStore m_storeReturnedObject;
   private boolean m_bReturnExistingObject;
   private Root m_mdoSelected;
   private MdObjectStore m_storeLocal;
   private boolean m_bShowClear;

   /**
    * determines whether the tree selection is changed
    * this is used because the tree selection is set after
    * the moveDataToView method is called, the tree selection
    * changes but we usually want this to occur without marking
    * the dirty flag.
    */
   private boolean m_bUpdateDataChanged;

   private static WAdminResource bundle = new WAdminResource (ObjectSelectorPanel.class);

   /**
    * Construct an <code>ObjectSelectorPanel</code>
    *
    * @param selectionType Type of object to be selected (<i>PhysicalTable</i> or <i>Column</i>)
    */
   public ObjectSelectorPanel(String selectionType) {
      this(selectionType, null);
   }

   /**
    * Construct an <code>ObjectSelectorPanel</code>
    *
    * @param selectionType Type of object to be selected (<i>PhysicalTable</i> or <i>Column</i>)
    * @param description Description to be displayed above the tree
    */
   public ObjectSelectorPanel(String selectionType, String description) {
      this(selectionType, description, true);
   }

   /**
    * Construct an <code>ObjectSelectorPanel</code>
    *
    * @param selectionType Type of object to be selected (<i>PhysicalTable</i> or <i>Column</i>)
    * @param description Description to be displayed above the tree
    * @param showClear shows the clear button
    */
   public ObjectSelectorPanel(String selectionType, String description, boolean showClear) {
      // All three constructors end here; initialize() reads m_sDescription, m_bShowClear and
      // m_sSelectionType, so they must be assigned before it runs.
      super();
      m_sSelectionType = selectionType;
      m_sDescription = description;
      m_bShowClear = showClear;
      initialize();
   }

   /**
    * Create and layout the widgets.
    */
   protected void initialize() {
      String key;
      // create a store that this tree can be built upon
      MdObjectFactory factory = Workspace.getWorkspace().getMdObjectFactory();
      // The tree is built over this private store. moveDataToView copies the preselected object
      // into it, and saveSettingsAndCleanUp and onBack dispose it.
      m_storeLocal = factory.createObjectStore(null, "ObjectsSelectorPanel");

      // by default, we return the existing object
      setReturnExistingObject(true);

      // create components -- visible only if we need to
      if (m_sDescription != null) {
         m_txtDescription = new WATextArea();
         m_txtDescription.setText(m_sDescription);
         m_txtDescription.setColumns(30);
         m_txtDescription.setBehavior(1);
         m_txtDescription.setAutosize(true);

         m_separator = new JSeparator(SwingConstants.HORIZONTAL);
      }
      // m_sSelectionType is dereferenced here, so a null selection type fails at construction.
      // Only the "Column" type gets the sort check box; for other types m_ckbSortColumns stays
      // null.
      if (m_sSelectionType.equals("Column")) {
         m_ckbSortColumns = WsUIUtilities.createCheckBox(bundle, "ObjectsSelectorPanel.Checkbox.SortColumns");
         m_ckbSortColumns.addActionListener(new cSortColumnsListener());
      }
      m_mdlTree = new ObjectsSelectorTreeModel(m_storeLocal);
      // Tables and columns are both shown whatever the selection type, so a table can be opened
      // down to its columns; validateData rejects a node of the wrong type.
      setTypesToShow(new String[] { "PhysicalTable", "Column" });
      m_tree = new WsTree(m_mdlTree);
      m_tree.setPopupMenuEnabled(false);
      m_tree.addTreeSelectionListener(new cTreeSelectionListener());
      m_scrTree = new JScrollPane(m_tree);
      m_mdlTree.addListenersToTree(m_tree);
      m_txtSelection = new WATextField();
      m_txtSelection.setBehavior(2);
      // Without the Clear button the text field also covers grid column 2, so row 4 always spans
      // three columns.
      int selectorWidth;
      if (m_bShowClear)
         selectorWidth = 1;
      else
         selectorWidth = 2;
      // The label key follows the type, e.g. "Column" gives
      // ObjectSelectorPanel.Label.SelectedColumn.
      key = "ObjectSelectorPanel.Label.Selected" + m_sSelectionType;
      m_lblSelection = WsUIUtilities.createLabelAndToolTipForComponent(m_txtSelection, bundle, key);
      // cClearAction is a static class, so it is handed this panel to reach the tree.
      m_actClear = new cClearAction(this);
      m_btnClear = new JButton(m_actClear);

      // layout components
      setPreferredSize(new Dimension(450, 300));
      // Rows 0, 1 and 3 are added only when their components exist. GridBagLayout gives empty rows
      // no height, so the fixed row numbers need no shifting.
      setLayout(new GridBagLayout());
      if (m_sDescription != null) {
         add(m_txtDescription, new GridBagConstraints(
            0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));
         add(m_separator, new GridBagConstraints(
            0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(10, 0, 5, 0), 0, 0));
      }
      // Only the tree has a vertical weight, so it takes all extra height.
      add(m_scrTree, new GridBagConstraints(
         0, 2, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
         new Insets(0, 0, 0, 0), 0, 0));
      if (m_sSelectionType.equals("Column")) {
         add(m_ckbSortColumns, new GridBagConstraints(
            0, 3, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 0, 0, 0), 0, 0));
      }
      add(m_lblSelection, new GridBagConstraints(
         0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
         new Insets(10, 0, 0, 0), 0, 0));
      add(m_txtSelection, new GridBagConstraints(
         1, 4, selectorWidth, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(10, 5, 0, 0), 0, 0));
      if (m_bShowClear) {
         add(m_btnClear, new GridBagConstraints(
            2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(10, 10, 0, 0), 0, 0));
      }
   }

   /**
    * Set the repositories to show.
    *
    * @param lstRepositories New value for repositories to show
    */
   public void setRepositoriesToShow(List lstRepositories) {
      m_mdlTree.setRepositoriesToShow(lstRepositories);
   }

   /**
    * Get the repositories to show.
    *
    * @return Value of repositories to show
    */
   public List getRepositoriesToShow() {
      return m_mdlTree.getRepositoriesToShow();
   }

   /**
    * Add inventory nodes to the tree.
    *
    * @param xmlInput Strings containing the XML Input for the inventories
    * @param xmlOutput Strings containing the XML Output for the inventories
    */
   public void addInventoryNodes(String[] xmlInput, String[] xmlOutput) {
      m_mdlTree.addInventoryNodes(xmlInput, xmlOutput);
   }

   /**
    * Add a inventory node to the tree.
    *
    * @param xmlInput String containing the XML Input for a inventory
    * @param xmlOutput String containing the XML Output for a inventory
    */
   public void addInventoryNode(String xmlInput, String xmlOutput) {
      String[] xmlInputs;
      String[] xmlOutputs;
      xmlInputs = new String[] { xmlInput };
      xmlOutputs = new String[] { xmlOutput };
      addInventoryNodes(xmlInputs, xmlOutputs);
   }

   /**
    * Set whether to expand repository nodes when the view is populated.
    *
    * @param expand New value for whether to expand nodes
    */
   public void setExpandRepositoryNodes(boolean expand) {
      m_bExpandRepositoryNodes = expand;
   }

   /**
    * Get whether to expand repository nodes when the view is populated.
    *
    * @return Value of whether to expand nodes
    */
   public boolean isExpandRepositoryNodes() {
      return m_bExpandRepositoryNodes;
   }

   /**
    * Set the type of trees to show.
    *
    * @param trees New value for the type of trees to show
    */
   public void setTreesToShow(int trees) {
      m_mdlTree.setTreesToShow(trees);
   }

   /**
    * Get the type of trees to show.
    *
    * @return Value of trees to show
    */
    public int getTreesToShow() {
        return ( m_mdlTree.getTreesToShow() );
    }
    
   /**
    * Set the type of objects to show.
    *
    * @param types New value for type of objects to show
    */
   public void setTypesToShow(String[] types) {
      m_mdlTree.setTypesToShow(types);
   }

   /**
    * Get the type of objects to show.
    *
    * @return Value of type of objects to show
    */
   public String[] getTypesToShow() {
      return m_mdlTree.getTypesToShow();
   }

   /**
    * Set which type of column to show.
    *
    * @param columnType type of column to show
    */
   public void setColumnTypeToShow(int columnType) {
      this.m_mdlTree.setColumnTypeToShow(columnType);
   }

   /**
    * Get which type of column to show.
    *
    * @return type of column to show
    */
   public int getColumnTypeToShow() {
      return this.m_mdlTree.getColumnTypeToShow();
   }

   /**
    * Set whether to return an existing object.
    *
    * @param existing New value for whether to return an existing object
    */
   public void setReturnExistingObject(boolean existing) {
      m_bReturnExistingObject = existing;
   }

   /**
    * Get whether to return an existing object.
    *
    * @return Value of whether to return an existing object
    */
   public boolean isReturnExistingObject() {
      return m_bReturnExistingObject;
   }

   /**
    * Set the object store to use when creating return object.
    *
    * @param store 	Object store to use when creating return object
    */
   public void setReturnedObjectStore(MdObjectStore store) {
      m_storeReturnedObject = store;
   }

   /**
    * Get the object store to use when creating return object.
    *
    * @return Value of object store to use when creating return object
    */
   public MdObjectStore getReturnedObjectsStore() {
      return m_storeReturnedObject;
   }

   /**
    * Set the selected object
    */
   public void setSelectedObject(Root mdo) {
      m_mdoSelected = mdo;
   }

   /**
    * Get the selected object.
    *
    * @return Value of the selected object
    */
   public Root getSelectedObject() {
      return m_mdoSelected;
   }

   /**
    * Set the comparator to be used to sort the tree.
    *
    * @param comp 	Comparator, which implements compare()
    */
   public void setTreeModelComparator(Comparator comp) {
      m_mdlTree.setComparator(comp);
   }

   /**
    * Get the comparator to used to sort the tree.
    *
    * @return Comparator, which is used (may be null)
    */
   public Comparator getTreeModelComparator() {
      return m_mdlTree.getComparator();
   }

   /**
    * Set whether selection of item is optional.
    *
    * @param optional <code>true</code> if selection is optional
    */
   public void setSelectionOptional(boolean optional) {
      m_bOptional = optional;
   }

   /**
    * Determine whether selection in tree is optional.
    *
    * @return Value of whether selection is optional
    */
   public boolean isSelectionOptional() {
      return m_bOptional;
   }

   /**
    * Set whether the data changed after user interaction.
    *
    * @param updateDataChanged <code>true</code> if update data changed after user interaction
    */
   public void setUpdateDataChanged(boolean updateDataChanged) {
      m_bUpdateDataChanged = updateDataChanged;
   }

   /**
    * Determine whether the data changed after user interaction.
    *
    * @return Value of whether the data changed after user interaction
    */
   public boolean isUpdatingDataChanged() {
      return m_bUpdateDataChanged;
   }

   /**
    * Determine whether this tree is editable
    *
    * @param editable Value of whether this tree is editable
    */
   public void setEditable(boolean editable) {
      m_tree.setEnabled(editable);
   }

   /**
    * Overrides this method to validate that a Table or Column has been selected
    * if a selection is required.
    *
    * @return boolean <code>true</code> if the data was validated
    */
   public boolean validateData() {
      // No selection passes only when the selection is optional. A selection passes only when it
      // is a WsDataTreeNode whose metadata type equals m_sSelectionType exactly. Any other node
      // fails with the same message as an empty required selection.
      String key;
      boolean isValid = true;
      WsTreeNode node = m_tree.getSelectedNode();

      // if Selection is not optional, verify the selection is of the right type
      if (node == null) {
         if (m_bOptional) {
            isValid = true;
         } else {
            // Selection is required!
            key = "ObjectSelectorPanel.Error." + m_sSelectionType + "SelectionRequired.txt";
            MessageUtil.displayMessage(bundle.getString(key), JOptionPane.ERROR_MESSAGE); 
            isValid = false;
         }
      } else if (node instanceof WsDataTreeNode && ((Root) ((WsDataTreeNode) node).getMetadata()).getCMetadataType().equals(m_sSelectionType)) {
         isValid = true;
      } else {
         // Wrong type of object was selected
         key = "ObjectSelectorPanel.Error." + m_sSelectionType + "SelectionRequired.txt";
         MessageUtil.displayMessage(bundle.getString(key), JOptionPane.ERROR_MESSAGE); 
         isValid = false;
      }
      return isValid;
   }

   /**
    * Overrides this method to populate the object store with data.
    *
    * @exception MdException if there is an error
    */
   public void populateStore()
      throws MdException {
      // Nothing is loaded here; this only marks the store populated, and later calls return at
      // once.
      if (isStorePopulated())
         return;
      setStorePopulated(true);
   }

   /**
    * Move data out of object store and into the view.
    *
    * @exception MdException if there is an error
    */
   public void moveDataToView()
      throws MdException {
      WsTreeNode node;
      Root mdo;
      TreePath path;
      // use the workspace's selected repositories if none currently set
      if (this.getRepositoriesToShow() == null || this.getRepositoriesToShow().isEmpty()) {
         this.setRepositoriesToShow(Workspace.getWorkspace().getSelectedRepositories());
      }
      m_mdlTree.expandRootNode();
      if (m_bExpandRepositoryNodes) {
         // scroll to first node
         m_mdlTree.expandRepositoryNodes();
         // The node selected here is replaced below when a preselected object is found in the
         // tree.
         node = m_mdlTree.getInitialNodeToScrollTo();
         path = new TreePath(node.getPath());
         if (path != null) {
            m_tree.scrollPathToVisible(path);
            m_tree.setSelectionPath(path);
         }
      }
      // Without a preselected object the view keeps whatever the expansion above selected.
      mdo = m_mdoSelected;
      if (mdo == null) {
         return;
      }
      // Listening is off while the preselected object is copied and selected; finally turns it
      // back on even if copyObject throws.
      this.setListeningForChanges(false);
      try {
         // The copy keeps the original's ids and lives in m_storeLocal, which is the store the
         // tree model searches. A null result leaves the earlier selection in place.
         mdo = copyObject(mdo, m_storeLocal, true);
         node = m_mdlTree.find(mdo, true);
         if (node != null) {
            path = new TreePath(node.getPath());
            m_tree.setSelectionPath(path);
            m_tree.scrollPathToVisible(path);
         }
      } finally {
         this.setListeningForChanges(true);
      }
   }

   /**
    * Move the data from the view into the object store
    *
    * @exception MdException if there is an error
    */
   public void moveDataToStore()
      throws MdException {
      // setReturnedObjectStore must be called first; this runs on every Next and every exchange
      // out of the view.
      if (m_storeReturnedObject == null)
         throw new IllegalStateException("A store in which to return the object must be specified.");

      if (m_mdoSelected != null) {
         // When new objects are returned, the copy made on an earlier call is deleted before a
         // fresh one is made, so repeated calls leave one copy in the returned store. When
         // existing objects are returned the old reference is just replaced.
         if (!m_bReturnExistingObject) { // Return new object, so delete the old version
            m_mdoSelected.delete();
            m_mdoSelected = null;
         }
      }
      // The cast assumes any selected node is a WsDataTreeNode; validateData is what checks this.
      WsDataTreeNode dataNode = (WsDataTreeNode) m_tree.getSelectedNode();
      if (dataNode != null) {
         m_mdoSelected = copyObject((Root) dataNode.getMetadata(), m_storeReturnedObject, m_bReturnExistingObject);
      } else {
         m_mdoSelected = null;
      }
      // The returned object now matches the view, so the tab is no longer dirty.
      setDataChanged(false);
   }

   /**
    * Copy an object to a store.
    *
    * @exception MdException if there is an error
    */
   protected Root copyObject(Root mdoOriginal, MdObjectStore store, boolean keepIds) 
      throws MdException {
      Workspace workspace = Workspace.getWorkspace();
      workspace.getMdObjectFactory();
      String name = mdoOriginal.getName();
      String type = mdoOriginal.getCMetadataType();
      String repId;
      if (keepIds) {
         repId = mdoOriginal.getFQID();
      } else {
         repId = workspace.getDefaultRepository().getFQID().substring(9, 17);
      }
      int mapFlags;
      if (keepIds) {
         mapFlags = 2;
      } else {
         mapFlags = 1;
      }
      Root mdoTarget = (Root) MdObjectFactory.createComplexMetadataObject(store, name, type, repId);
      MdStoreUtil.copyObjectAttributes(mdoOriginal, mdoTarget, mapFlags);
      // Only when ids are kept is the owning table copied and attached, so the copied column still
      // reports its table; a column copied as new has no table.
      if (type.equals("Column") && keepIds == true) {
         // copy the owning table as well and attach it to the copied column
         Column sourceColumn = (Column)mdoOriginal;
         DataTable sourceTable = sourceColumn.getTable();
         
         DataTable destTable = (DataTable)MdObjectFactory.createComplexMetadataObject( store, sourceTable );
         MdStoreUtil.copyObjectAttributes(sourceTable, destTable, mapFlags);
         
         Column destColumn = (Column)mdoTarget;
         destColumn.setTable(destTable);
      }
      return mdoTarget;
   }

   /**
    * Do data exchange.
    *
    * @param isMoveDataFromView <code>true</code> if exchange should move data out of view
    * @return <code>true</code> if exchange was performed
    * @exception MdException if there is an error
    */
   public boolean doDataExchange(boolean isMoveDataFromView)
      throws MdException {
      boolean exchanged;
      // Moving into the view happens once per panel; later calls in this direction do nothing, so
      // a preselected object set afterwards is not shown. Moving out of the view runs every time.
      // Always returns true; MdException propagates.
      if (!isMoveDataFromView) {
         if (!m_bDoDataExchanged) {
            // The flag is set before moveDataToView, so the exchange is not retried if it throws.
            m_bDoDataExchanged = true;
            moveDataToView();
            populateStore();
         }
      } else {
         moveDataToStore();
      }
      exchanged = true;
      return exchanged;
   }

   /**
    * Update Workspace UIComponents, if necessary.
    *
    * @param fIsSelected Whether the tab is currently being selected.
    */
   public void updateWorkspaceUIComponents(boolean fIsSelected) {
      return;
   }

   /**
    * Dispose of the local store and release memory.
    */
   public void saveSettingsAndCleanUp() {
      // Disposes the store the tree is built on, so the panel should not be shown again
      // afterwards.
      m_storeLocal.dispose();
      MdObjectFactory factory = Workspace.getWorkspace().getMdObjectFactory();
      factory.dumpDetailHashMap();
   }

   /**
    * Perform next operation on wizard. <br>
    * Move data from the view into the store.
    */
   public void onNext() {
      try {
         moveDataToStore();
      } catch (MdException ex) {
         // MdException is shown to the user instead of thrown, so onNext never throws it.
         MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
      }
   }

   /**
    * Perform back operation on wizard. <br>
    */
   public void onBack() {
      // Disposes the same local store as saveSettingsAndCleanUp, without the factory call.
      m_storeLocal.dispose();
   }

   /**
    * The <code>cTreeSelectionListener</code> class is a Listener for changes in tree selection.
    */
   protected class cTreeSelectionListener implements TreeSelectionListener {
      /**
       * Construct a <code>cTreeSelectionListener</code> object.
       */
      cTreeSelectionListener() {
         super();
      }

      /**
       * Perform any context-specific processing for a tree node selection.<br>
       * Show the name of the selected object.
       *
       * @param event TreeSelectionEvent from a Metadata Explorer tree.
       */
      public void valueChanged(TreeSelectionEvent event) {
         // Selection changes mark the tab dirty only after setUpdateDataChanged(true); the default
         // false keeps the selection set by moveDataToView from doing so.
         if (m_bUpdateDataChanged) {
            setDataChanged(true);
         }
         // Cleared first so that a node of the wrong type, or no selection, leaves the field
         // empty.
         m_txtSelection.setText("");
         WsTreeNode node = m_tree.getSelectedNode();
         if (node instanceof WsDataTreeNode && ((Root) ((WsDataTreeNode) node).getMetadata()).getCMetadataType().equals(m_sSelectionType)) {
            m_txtSelection.setText(node.getName());
         }
      }
   }

   /**
    * The <code>cSortColumnsListener</code> class is a Listener for clicks in the Sort Columns check box.
    */
   protected class cSortColumnsListener implements ActionListener {
      /**
       * Construct a <code>cSortColumnsListener</code> object.
       */
      cSortColumnsListener() {
         super();
      }

      /**
       * Respond to a user click in the checkbox.<br>
       * Turn column sorting in the tree on or off.
       *
       * @param event ActionEvent from the checkbox.
       */
      public void actionPerformed(ActionEvent event) {
         m_mdlTree.setSortColumns(m_ckbSortColumns.isSelected());
      }
   }

   /**
    * <code>cClearAction</code> clears the selection in the tree.
    */
   protected static class cClearAction extends WsAbstractAction {
      private final ObjectSelectorPanel owner;

      public cClearAction(ObjectSelectorPanel os) {
         super(bundle, "ObjectSelectorPanel.Action.Clear", 0);
         owner = os;
      }

      public void actionPerformed(ActionEvent event) {
         // When a node was selected, clearing fires the selection listener, which empties the
         // selection text field.
         owner.m_tree.clearSelection();
      }
   }
}
