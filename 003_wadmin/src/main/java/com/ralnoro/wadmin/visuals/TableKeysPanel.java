package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.ForeignKey;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.UniqueKey;
import com.ralnoro.wadmin.model.ColumnsTableModel2;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WorkspaceMenuSupport;
import com.ralnoro.workspace.WorkspaceTreeModel;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsDragSourceAdapter;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTreeNode;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.JOptionPane;

/**
 * TableKeysPanel is a UI widget that allows a designer to create and edit UniqueKey and ForeignKey objects.
 */
public class TableKeysPanel extends com.ralnoro.workspace.WAPanel {

  private static WAdminResource bundle = new WAdminResource(TableKeysPanel.class);

  protected DataTable           table;
  protected MdObjectStore       store;

  protected WAPanel             rightPanel;

  protected WAdminTree_TableKeys         keyTree;
  protected WorkspaceTreeModel  treeModel;
  protected JScrollPane         treePane;

  protected WAPanel             leftPanel;

  protected JSplitPane          splitPane;

  protected ComboButton         newButton;
  protected JButton             deleteButton;
  protected JButton             upButton;
  protected JButton             downButton;
  protected JButton             leftButton;
  protected JButton             rightButton;
  protected WsAbstractAction    newAction;
  protected WsAbstractAction    newPrimaryKeyAction;
  protected WsAbstractAction    newForeignKeyAction;
  protected WsAbstractAction    newUniqueKeyAction;
  protected WsAbstractAction    deleteAction;
  protected WsAbstractAction    moveRightAction;
  protected WsAbstractAction    moveLeftAction;
  protected WsAbstractAction    moveUpAction;
  protected WsAbstractAction    moveDownAction;

  protected JScrollPane         colsTablePane;
  protected WAPanel             colsPanel;
  protected JPanel              horizontalButtonPanel;
  protected JPanel              verticalButtonPanel;
  protected WsTable             colsTable;
  protected ColumnsTableModel2  colsModel;

  protected int mask;

  protected WorkspaceFile       wadef;

  protected UniqueKey           primaryKey = null;
  protected Vector              foreignKeyList;
  protected Vector              foreignKeyPanelList;

  protected MyTreeSelectionListener  treeSelectionListener = new MyTreeSelectionListener();
  protected MyTreeChangesListener    treeModelChangeListener = new MyTreeChangesListener();

  protected WorkspaceMenuSupport  wms;

  protected int                 uniqueKeyCount;

  protected JLabel              lblColumns;
  protected JLabel              lblTree;

  // --------------------------------------------------------------------------

  /**
   * The TableKeysPanel constructor.
   */
  public TableKeysPanel(CMetadata metadata, ColumnsTableModel2 colsModel) {

    super();

    // The metadata must be a DataTable. createUniqueKey also casts it to PhysicalTable, so
    // creating keys needs a PhysicalTable.
    this.table    = (DataTable)metadata;
    this.store    = (MdObjectStore)table.getObjectStore();
    this.colsModel = colsModel;
    // The model must know the table before initialize() builds colsTable on it.
    this.colsModel.setMetadataTable(this.table);

    this.wadef = Workspace.getWorkspace().getAppDefaultsFile();

    // initialize() creates every component that layoutWidgets() places, so it must run first.
    initialize();
    layoutWidgets();

    return;
  }

  // --------------------------------------------------------------------------

  /**
   * Initialize instance variables and create helper objects.
   */
  public void initialize() {

    // Actions come first because createKeysTree binds deleteAction to the Delete key and
    // createButtonPanels wraps each action in a button. The menu state set below reads
    // deleteButton, so the buttons must also exist before that.
    createActions();

    createKeysTree();
    createColumnsTable();
    createButtonPanels();

    // create upper left and right panels
    leftPanel   = new WAPanel();
    rightPanel  = new WAPanel();

    // throw both panels into the top of the Table Keys panel
    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    splitPane.setLeftComponent(leftPanel);
    splitPane.setRightComponent(rightPanel);

    // override the default settings
    splitPane.setResizeWeight(0.25);
    // With the resize weight of 0.25 the left side gets a quarter of any extra width. The divider
    // starts 275 pixels from the left.
    splitPane.setDividerLocation(275);

    // remember the WorkspaceMenuSupport instance this panel is using
    this.wms = WorkspaceMenuSupport.getWorkspaceMenuSupport();
    // enable and disable the appropriate menu items
    this.wms.setItemsState("delete", deleteButton.isEnabled());
    this.wms.setItemsState("newkey", true);

    // create vector to store the foreign keys created
    foreignKeyList = new Vector<ForeignKey>();
    // create a vector to store the foreign key panels created
    foreignKeyPanelList = new Vector<KeyColumnMappingsPanel>();

    return;

  }

  // --------------------------------------------------------------------------

  /**
   * Helper method to create the keysTree and its associated components.
   */
  protected void createKeysTree() {

    // create a tree widget to display all the unique/foreign key groups.
    keyTree = new WAdminTree_TableKeys(table);
    lblTree = new JLabel((String)bundle.getString("TableKeysPanel.TreeLabel.txt"));
    // Only the first character of the mnemonic resource is used.
    lblTree.setDisplayedMnemonic(((String)bundle.getString("TableKeysPanel.TreeLabel.mnem")).charAt(0));
    lblTree.setLabelFor(keyTree);
    keyTree.addForeignKeyEventListener(createForeignKeyEventListener());

    treePane  = new JScrollPane(keyTree);
    keyTree.setPanel(this);

    // hook into the tree and tree model
    treeModel = (WorkspaceTreeModel)keyTree.getModel();
    treeModel.addTreeModelListener(treeModelChangeListener);
    keyTree.addTreeSelectionListener(treeSelectionListener);
    // While the tree has focus, Delete fires deleteAction. The action object is also the action
    // map key, so both entries must use the same object.
    keyTree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), deleteAction);
    keyTree.getActionMap().put(deleteAction, deleteAction);

    return;
  }

  // --------------------------------------------------------------------------

  /**
   * Helper method to create the colsTable and its associated components.
   */
  protected void createColumnsTable() {

    // create a default WsTable object
    colsTable = new WsTable(colsModel);
    // default the editor to disabled
    colsTable.setEditable(false);

    // turn off default table highlighting and enable dragging in table
    colsTable.setMouseBlockSelectionEnabled(false);
    colsTable.setMultipleSelectionDragEnabled(true);

    lblColumns = new JLabel((String)bundle.getString("TableKeysPanel.ColumnsLabel.txt"));
    lblColumns.setDisplayedMnemonic(((String)bundle.getString("TableKeysPanel.ColumnsLabel.mnem")).charAt(0));
    lblColumns.setLabelFor(colsTable);

    // create and setup a new name cell renderer to use icons
    ColumnsTableNameCellRenderer renderer = new ColumnsTableNameCellRenderer();
    renderer.showKeyIcon(false);
    renderer.showNotesIcon(false);
    renderer.showExtAttrsIcon(false);

    // set the name cell renderer
    colsTable.getColumnModel().getColumn(0).setCellRenderer(renderer);

    // attempt to restore prefs settings
    colsTable.restoreSettings("TableKeysPanel");

    // default the editor to disabled
    colsTable.setEditable(false);

    // hide the following columns:
    colsTable.hideColumn(3);
    colsTable.hideColumn(4);
    colsTable.hideColumn(5);

    colsTable.hideColumn(6);
    colsTable.hideColumn(7);
    colsTable.hideColumn(8);

    // remove these columns entirely
    colsTable.removeColumn(9);
    // Hiding and removing change only the view. Column objects are read straight from colsModel at
    // model column 14, which these calls do not touch.
    colsTable.removeColumn(10);

    // add our selection listener
    colsTable.getSelectionModel().addListSelectionListener(createTableSelectionListener());

    // register the colsTable to allow drag gestures
    DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(colsTable,
                                                                         DnDConstants.ACTION_COPY,
                                                                         createColumnsTableDragGestureListener());

    colsTablePane = new JScrollPane(colsTable);
    colsTablePane.setBorder(BorderFactory.createEtchedBorder());

    colsPanel = new WAPanel();

    return;

  }

  // --------------------------------------------------------------------------

  /**
   * Helper method to create the button objects.
   */
  protected void createButtonPanels() {

    ArrayList list = new ArrayList<WsAbstractAction>(3);

    list.add(newForeignKeyAction);
    list.add(newPrimaryKeyAction);
    list.add(newUniqueKeyAction);

    // new button with drop down menu - items are
    // foreign keys, primary keys and unique keys
    newButton = new ComboButton(newAction, list);

    deleteButton = createTextButton(deleteAction);

    upButton     = createToolButton(moveUpAction);
    downButton   = createToolButton(moveDownAction);
    rightButton  = createToolButton(moveRightAction);
    leftButton   = createToolButton(moveLeftAction);

    JPanel addButtonPanel = new JPanel(new WsButtonsLayout());
    JPanel upDownPanel    = new JPanel(new WsButtonsLayout());

    // jam the buttons into a panel
    verticalButtonPanel = new JPanel(new WsButtonsLayout(1, 0));

    upDownPanel.add(upButton);
    upDownPanel.add(downButton);

    addButtonPanel.add(newButton);
    addButtonPanel.add(deleteButton);

    verticalButtonPanel.add(rightButton);
    verticalButtonPanel.add(leftButton);

    // set up layout
    horizontalButtonPanel = new JPanel(new GridBagLayout());

    // A gridheight of 0 is GridBagConstraints.REMAINDER. The 5 pixel right inset here and the 5
    // pixel left inset on the next panel leave 10 pixels between the two button groups.
    horizontalButtonPanel.add(upDownPanel, new GridBagConstraints(0,
                                                  0,
                                                  1,
                                                  0,
                                                  0.0,
                                                  0.0,
                                                  GridBagConstraints.NORTHWEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 0, 0, 5),
                                                  0,
                                                  0));

    horizontalButtonPanel.add(addButtonPanel, new GridBagConstraints(1,
                                                  0,
                                                  1,
                                                  0,
                                                  0.0,
                                                  0.0,
                                                  GridBagConstraints.NORTHWEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 5, 0, 0),
                                                  0,
                                                  0));
    return;
  }

  // --------------------------------------------------------------------------

  /**
   * Helper method to return an instance of a standard button that will display its text.
   */
  protected JButton createTextButton(WsAbstractAction action) {

    JButton button = new JButton(action);
    button.setIcon(null); // remove the image
    return button;

  }

  // --------------------------------------------------------------------------

  /**
   * Helper method to return an instance of a button that will not display its text.
   */
  protected JButton createToolButton(WsAbstractAction action) {

    JButton button = new JButton(action);
    button.setText(null); // remove the text

    Insets e = button.getMargin();
    // Without text the margins are made symmetric by copying top to left and bottom to right. A
    // margin of top 2, left 14, bottom 2, right 14 becomes 2 on every side.
    e.left   = e.top;
    e.right  = e.bottom;
    button.setMargin(e);

    return button;

  }

  // --------------------------------------------------------------------------

  /**
   * Helper method to create the Action objects that this panel will use.
   */
  protected void createActions() {

    newAction             = createNewAction();
    newPrimaryKeyAction   = createNewPrimaryKeyAction();
    newForeignKeyAction   = createNewForeignKeyAction();
    newUniqueKeyAction    = createNewUniqueKeyAction();
    deleteAction          = createDeleteAction();
    moveRightAction       = createMoveRightAction();
    moveLeftAction        = createMoveLeftAction();
    moveUpAction          = createMoveUpAction();
    moveDownAction        = createMoveDownAction();

  }

  // --------------------------------------------------------------------------

  /**
   * populateStore method and loops through ALLLL the metadata and pre-populates (so to speak) the
   * object store with all of the unique keys along with their partner foreign keys.
   * Does nothing if the store is already populated.
   */
  public void populateStore() throws MdException {

    // Later calls return at once, so the expansion runs only once per panel.
    if (isStorePopulated()) {
      return;
    }

    Vector ext = null;

    // pre-populate the columns table model
    colsModel.populateStore();

    // populating all of my unique keys and foreign keys in a NICE compact way
    Vector keyList    = new Vector<String>(); // list of association names
    String keyStuff   = new String("<Templates><UniqueKey><KeyedColumns/><ForeignKeys/></UniqueKey><ForeignKey><Table/><KeyedColumns/><KeyAssociations/></ForeignKey></Templates>");

    // first add to the vector all the associations you want to expand
    keyList.add("UniqueKeys");
    keyList.add("ForeignKeys");

    // now expand
    MetadataUtil.getMetadataAllDepths(store, "PhysicalTable", table.getFQID(), ext, keyList, keyStuff, 16396 );

    // now, poach the primary key and update the Actions for the GUI

    UniqueKey uniqueKey = null;
    AssociationList uks = (AssociationList)table.getUniqueKeys();

    // The count starts at all unique keys and loses one for each primary key below, leaving the
    // number of non-primary keys. createUniqueKey increments it and appends it to new key names.
    // With three keys of which one is primary it ends at 2, so the next new unique key gets the
    // suffix 3.
    uniqueKeyCount = uks.size();

    // loop through each unique key and expand its foreign keys
    if (!uks.isEmpty()) {
      for(int j=0;j<uks.size();j++) {
        uniqueKey = (UniqueKey)uks.get(j);

        // keyList is reused on every pass, so it must be emptied before this pass adds its single
        // association.
        keyList.removeAllElements();

        // just expand the foreign keys on the unique keys
        String keyStr = new String("<Templates><ForeignKey><Table/><PartnerUniqueKey/><KeyedColumns/><KeyAssociations/></ForeignKey></Templates>");

        keyList.add("ForeignKeys");

        MetadataUtil.getMetadataAllDepths(store, "UniqueKey", uniqueKey.getFQID(), ext, keyList, keyStr, 16396 );

        // check to see if this is a primary key
        if (uniqueKey.getIsPrimary() == 1) {
          // If several keys are flagged primary, each is taken off the count and the last one in
          // the list becomes primaryKey.
          uniqueKeyCount--;
          primaryKey = uniqueKey;
          // Refreshes the new primary key action, which stays disabled while primaryKey is set.
          updateActions();
        }
      }
    }

    // The tree is built only after both expansion passes, so it sees the keys and their foreign
    // keys already loaded into the store.
    keyTree.initialize();

    // The flag is set only after everything succeeded. An MdException above leaves it unset, so
    // the next call repeats the whole population.
    setStorePopulated(true);
    return;

  }

  // --------------------------------------------------------------------------

  /**
   * moveDataToView() method to populate the ColumnsTableModel with the available columns in the PhysicalTable metadata object of this table.
   */
  public void moveDataToView() throws MdException {

    setListeningForChanges(false);
      colsModel.moveDataToModel();
    setListeningForChanges(true);

    return;
  }

  // --------------------------------------------------------------------------

  /**
   * moveDataToStore() method to put data from the TableKeysPanel back into its original metadata repository object.
   */
  public void moveDataToStore() throws MdException {

    // Nothing is written unless setDataChanged(true) was called since the last save.
    if (!hasDataChanged()) {
      return;
    }

    // Captured before the mappings panels are removed and the keys rewritten, so the selection can
    // be restored at the end.
    WsTreeNode selectedNode = (WsTreeNode)keyTree.getSelectedNode();

    // go through each foreign key panel
    for(int i=0;i<foreignKeyPanelList.size();i++) {

      // get a handle to the MappingsPanel
      KeyColumnMappingsPanel mappingsPanel = (KeyColumnMappingsPanel)foreignKeyPanelList.get(i);
      // update the metadata
      mappingsPanel.moveDataToStore();

      // the mappings panel has done its job - can now remove it
      leftPanel.remove(mappingsPanel);

    }

    // clear the vectors every time the payload is executed
    foreignKeyPanelList.clear();
    // The two lists are parallel by index and must always be cleared together. With them empty,
    // the next foreign key selection builds a new mappings panel from the stored data.
    foreignKeyList.clear();

    // first, check to see if a primary key exists
    if (primaryKeyExists()) {

      // get a list of columns associated with the primary key
      AssociationList primaryColsAssnList = (AssociationList)primaryKey.getKeyedColumns();

      // nuke 'em
      primaryColsAssnList.removeAllElements();
      // flush 'em do tha DB
      primaryColsAssnList.flushAll();

      // get and set the primary key name
      WsTreeNode primaryKeyNode = keyTree.getPrimaryKeyNode();
      // The tree is the source of truth. The keyed columns were emptied and flushed above before
      // being refilled from the tree, so a column removed in the tree drops out of the key.
      primaryKey.setName(primaryKeyNode.getName());

      // get the enumeration of all the column nodes for the primary kayz
      WsTreeNode primaryColsFolderNode = (WsTreeNode)primaryKeyNode.getFirstChild();
      // The first child of the key node must be its columns folder. Columns are added in child
      // order, so the tree order becomes the key column order.
      Enumeration columnNodes = (Enumeration)primaryColsFolderNode.children();

      while (columnNodes.hasMoreElements()) {

        WsDataTreeNode columnNode = (WsDataTreeNode)columnNodes.nextElement();
        CMetadata column = columnNode.getMetadata();

        // put the column on the list for the primary key
        primaryColsAssnList.addElement(column);

      }
    }

    // now, work METAOMAGIC on the Unique Keys
    WsTreeNode ukFolder = keyTree.getUniqueKeyFolderNode();

    // Null when the tree has no unique key folder. In that case only the primary key is written.
    if (ukFolder != null) {

      Enumeration uniqueKeyNodes = (Enumeration)ukFolder.children();

      UniqueKey uniqueKey = null;

      while (uniqueKeyNodes.hasMoreElements()) {
        WsDataTreeNode uniqueKeyNode = (WsDataTreeNode)uniqueKeyNodes.nextElement();
        uniqueKey = (UniqueKey)uniqueKeyNode.getMetadata();

        // set the name for this unique key
        uniqueKey.setName(uniqueKeyNode.getName());

        // poach its associations and kill them
        AssociationList uniqueKeyColsAssnList = (AssociationList)uniqueKey.getKeyedColumns();

        // get the enumeration of all the column nodes for the specific unique key
        WsTreeNode keyColsFolderNode = (WsTreeNode)uniqueKeyNode.getFirstChild();
        // As for the primary key, the first child is the columns folder and its child order
        // becomes the column order.
        Enumeration columnNodes = (Enumeration)keyColsFolderNode.children();

        // remove all the associations for this unique key at the same time
        uniqueKeyColsAssnList.removeAllElements();
        // need this to flush it out to the database
        uniqueKeyColsAssnList.flushAll();

        // now go through the metadata and pick out the columns selected in the tree for this unique key
        while (columnNodes.hasMoreElements()) {

          WsDataTreeNode columnNode = (WsDataTreeNode)columnNodes.nextElement();
          CMetadata column = columnNode.getMetadata();

          // add the key columns to the unique key
          uniqueKeyColsAssnList.addElement(column);
        }
      }
    } //done with unique keys

    // Row 0 is selected first so that reselecting the remembered node below is a real selection
    // change. The tree selection listener then runs again and, for a foreign key node, builds a
    // fresh mappings panel in place of the ones removed above.
    keyTree.setSelectionRow(0);

    if (selectedNode != null) {
      setTreeSelection(selectedNode);
    }
    // Cleared last. An MdException thrown above leaves the data still marked as changed.
    setDataChanged(false);
    return;

  }

  // --------------------------------------------------------------------------

  /**
   * Before data is moved back into the store, check to make sure everything is ok.
   */
  public boolean validateData() {

    UniqueKey uniqueKey = null;

    try {

      AssociationList uks = (AssociationList)table.getUniqueKeys();
      if (uks.size() < 1) {
        // no unique keys to validate, return
        return true;
      }

      // go through the unique keys and make sure that all have at least one col defined
      for(int j=0;j<uks.size();j++) {
        uniqueKey = (UniqueKey)uks.get(j);
        // This checks the keys in the metadata, not the tree. A key created with no columns
        // selected fails here, and the tree selection moves to it.
        if (uniqueKey.getKeyedColumns().size() < 1) {

          MessageUtil.displayMessage((String)bundle.messageString("TableKeysPanel.ErrorNoColumns.txt", uniqueKey.getName()), JOptionPane.ERROR_MESSAGE);

          keyTree.setSelectionMetadataObject(uniqueKey);
          return false;
        }
      }

      // go through each foreign key panel
      for(int j=0;j<foreignKeyPanelList.size();j++) {
        // get a handle to the MappingsPanel
        KeyColumnMappingsPanel mappingsPanel = (KeyColumnMappingsPanel)foreignKeyPanelList.get(j);
        // Only foreign keys whose mappings panel has been opened are checked.
        if (!mappingsPanel.validateData()) {
          // foreign key not configured properly, select it in the tree
          keyTree.setSelectionMetadataObject(mappingsPanel.getForeignKey());
          return false;
        }
      }

    } catch (MdException e) {
      MessageUtil.displayMetadataExceptionMessage(e, "Reading");
      return false;
    }

    return true;

  }

  // --------------------------------------------------------------------------

  /**
   * saveSettingsAndCleanUp() method to save GUI settings and unhook any listeners.
   */
  public void saveSettingsAndCleanUp() {

    // Uses the same key as restoreSettings in createColumnsTable, so the layout saved here is the
    // one restored next time.
    colsTable.saveSettings("TableKeysPanel");

    // unhook the tree model and selection change listeners
    keyTree.removeTreeSelectionListener(treeSelectionListener);
    // Listeners are detached before the tree is cleaned up, so later tree events no longer reach
    // this panel.
    treeModel.removeTreeModelListener(treeModelChangeListener);
    keyTree.saveSettingsAndCleanUp();

    KeyColumnMappingsPanel mappingsPanel = null;
    for(int i=0;i<foreignKeyPanelList.size();i++) {

      // get a handle to the MappingsPanel
      mappingsPanel = (KeyColumnMappingsPanel)foreignKeyPanelList.get(i);
      // save its settings
      mappingsPanel.saveSettingsAndCleanUp();

    }

    // dereference variables
    table         = null;
    // After this the panel cannot be reused, since methods that read table, store or primaryKey
    // would meet null.
    primaryKey    = null;
    store         = null;

    return;

  }

  // --------------------------------------------------------------------------
  /**
   * createNewAction method to return a TableKeysPanel.NewAction object.
   */
  protected WsAbstractAction createNewAction() {

    return new NewAction(this);

  }

  // --------------------------------------------------------------------------
  /**
   * createNewPrimaryKeyAction method.
   */
  protected WsAbstractAction createNewPrimaryKeyAction() {

    return new NewPrimaryKeyAction(this);

  }

  // --------------------------------------------------------------------------
  /**
   * createNewForeignKeyAction method.
   */
  protected WsAbstractAction createNewForeignKeyAction() {

    return new NewForeignKeyAction(this);

  }

  // --------------------------------------------------------------------------
  /**
   * createNewUniqueKeyAction method.
   */
  protected WsAbstractAction createNewUniqueKeyAction() {

    return new NewUniqueKeyAction(this);

  }

  // --------------------------------------------------------------------------
  /**
   * createDeleteAction method.
   */
  protected WsAbstractAction createDeleteAction() {

    return new DeleteAction(this);

  }

  // --------------------------------------------------------------------------
  /**
   * createMoveRightAction method.
   */
  protected WsAbstractAction createMoveRightAction() {

    return new MoveRightAction(this);

  }

  // --------------------------------------------------------------------------
  /**
   * createMoveLeftAction method.
   */
  protected WsAbstractAction createMoveLeftAction() {

    return new MoveLeftAction(this);

  }

  // --------------------------------------------------------------------------
  /**
   * createMoveUpAction method.
   */
  protected WsAbstractAction createMoveUpAction() {

    return new MoveUpAction(this);

  }

  // --------------------------------------------------------------------------
  /**
   * createMoveDownAction method.
   */
  protected WsAbstractAction createMoveDownAction() {

    return new MoveDownAction(this);

  }

  // --------------------------------------------------------------------------

  /**
   * createTableSelectionListener method to return a TableKeysPanel.TableSelectionListener object.
   */
  protected ListSelectionListener createTableSelectionListener() {

    return new TableSelectionListener();

  }

  // --------------------------------------------------------------------------
  /**
   * createKeyColumnEventListener method to return a TableKeysPanel.KeyColumnEventListener object.
   */
  protected KeyColumnMappingsPanel.KeyColumnEventListener createKeyColumnEventListener() {

    return new KeyColumnEventListener();

  }

  // --------------------------------------------------------------------------

  /**
   * createForeignKeyEventListener method to return a TableKeysPanel.ForeignKeyListener object.
   */
  protected WAdminTree_TableKeys.ForeignKeyEventListener createForeignKeyEventListener() {

    return new ForeignKeyListener();

  }

  // --------------------------------------------------------------------------

  /**
   * showForeignKeyPanel method to display a KeyColumnMappingsPanel when a foreign key is selected.
   */
  protected void showForeignKeyPanel() {

    // dissappear the opposite panels
    colsPanel.setVisible(false);

    // colsPanel and every mappings panel share cell 0,0 of leftPanel. Hiding all of them first
    // leaves only the one shown below visible.
    if (foreignKeyPanelList.size() > 0) {
      for(int i=0;i<foreignKeyPanelList.size();i++) {
        ((KeyColumnMappingsPanel)foreignKeyPanelList.get(i)).setVisible(false);
      }
    }

    // get the selected foreign key in the tree
    ForeignKey fk = keyTree.getForeignKey();

    // if there is no foreign key object, return
    if (fk == null) {
      // With no foreign key the left side stays empty, since colsPanel was hidden above.
      return;
    }

    UniqueKey partnerUniqueKey = null;
    // get the partner unique key
    try {
      // On a read failure the partner stays null and the panel is built without it.
      partnerUniqueKey = (UniqueKey)fk.getPartnerUniqueKey();
    } catch (MdException e) {
      MessageUtil.displayMetadataExceptionMessage(e, "Reading");
    }


    boolean isTableForeignKey = false;
    if (keyTree.isTableForeignKey) {
      isTableForeignKey = true;
    }

    // show the selected foreign key panel
    int index = 0;
    boolean exists = false;
    // check to see if the foreign key MappingsPanel exists
    int vectSize = foreignKeyList.size();
    for(int i=0;i<vectSize;i++) {
      // Matched by identity. The panel for foreignKeyList entry i is foreignKeyPanelList entry i.
      if ((ForeignKey)foreignKeyList.get(i) == fk) {
        index = i;
        exists = true;
        break;
      }
    }
    // A cached panel keeps the foreign key flag and partner it was created with.
    if (exists) {
      // if it already exists, make it visible
      ((KeyColumnMappingsPanel)foreignKeyPanelList.get(index)).setVisible(true);
    } else {

      // create the panel, add it to the vector and show it
      foreignKeyList.addElement(fk);

      // The key was appended above and the panel is appended at the end. Failures in between are
      // caught, so both lists still grow by one together.
      KeyColumnMappingsPanel newMappingsPanel = new KeyColumnMappingsPanel(partnerUniqueKey, fk, store, isTableForeignKey);
      // A new panel starts in this panel's current editable state. setEditable later updates every
      // cached panel.
      newMappingsPanel.setEditable(isEditable());

      leftPanel.add(newMappingsPanel, new GridBagConstraints(0,
                                                            0,
                                                            1,
                                                            1,
                                                            1.0,
                                                            1.0,
                                                            GridBagConstraints.NORTHWEST,
                                                            GridBagConstraints.BOTH,
                                                            new Insets(5, 5, 5, 5),
                                                            0,
                                                            0));

      // initialize the foreign key mappings panel
      try {
        newMappingsPanel.doDataExchange(false);
      } catch (MdException e) {
        MessageUtil.displayMetadataExceptionMessage(e, "Reading");
      }

      // be sure the panel will detect if someone changes data on it, and signal a change
      listenForDataChangesTo(newMappingsPanel);
      // be sure the panel will react if someone changes its configuration via stupid mouse tricks and tell it to update its change flag
      newMappingsPanel.addKeyColumnEventListener(createKeyColumnEventListener());

      leftPanel.repaint();
      leftPanel.revalidate();

      // remember the new mappings panel
      foreignKeyPanelList.addElement(newMappingsPanel);

    }
    return;
  }

  // --------------------------------------------------------------------------

  /**
   * doNewPrimaryKey method called by NewPrimaryKeyAction.actionPerformed()
   * to create new primary key metadata object and the appropriate nodes in the tree with the available selected columns from the colsTable.
   */
  public void doNewPrimaryKey() {

    // If the key object cannot be created this is null and no primary key is recorded.
    primaryKey = createUniqueKey(true);
    if (primaryKey == null) {
      return;
    }

    // The tree is rebuilt first so the primary key node exists when its path is looked up.
    keyTree.refresh();

    TreePath primaryPath = new TreePath(treeModel.getPathToRoot(keyTree.getPrimaryKeyNode()));

    // jump to the new primary key node
    keyTree.setSelectionPath(primaryPath);

    // update action objects
    updateActions();

    // signal to the containter table panel, that data has changed and needs to be committed
    setDataChanged(true);

    return;
  }

  // --------------------------------------------------------------------------

  /**
   * doNewUniqueKey method called by NewUniqueKeyAction.actionPerformed() to create a new unique key
   * metadata object and the appropriate nodes in the tree with the available selected columns from the colsTable.
   */
  public void doNewUniqueKey() {

    createUniqueKey(false);

    keyTree.refresh();

    // If the folder is missing the key is still created, but nothing is selected.
    WsTreeNode keysFolderNode = keyTree.getUniqueKeyFolderNode();

    // check that the unique keys folder node exists
    if (keysFolderNode != null) {

      // expand the folder
      keyTree.expandPath(new TreePath(treeModel.getPathToRoot(keysFolderNode)));

      // get the unique key node - its the last one added, so pick it off the end of the list!
      WsTreeNode uniqueKeyNode = (WsTreeNode)keysFolderNode.getLastChild();

      TreePath uniqueKeyPath = new TreePath(treeModel.getPathToRoot(uniqueKeyNode));

      // expand it to show its columns
      keyTree.expandPath(uniqueKeyPath);

      // jump to the new unique key node
      keyTree.setSelectionPath(uniqueKeyPath);
    }

    // update action objects
    updateActions();

    // signal to the containter table panel, that data has changed and needs to be committed
    setDataChanged(true);

    return;
  }

  // --------------------------------------------------------------------------

   /**
    * Helper method called by doNewPrimaryKey() and doNewUniqueKey().
    * Creates a new unique key and gets the selected objects out of the table and puts 'em in the unique key list.
    */
   protected UniqueKey createUniqueKey(boolean isPrimaryKey) {

     List tableColumns = null;

     // create a list of table columns that are selected in colsTable
     tableColumns = getSelectedTableColumns();

     UniqueKey uniqueKey = null;

     try {

       // get the new key, and its UKs
       String reposId        = table.getRepositoryID();
       String tableName      = ((PhysicalTable)table).getSASTableName();

       // The default name is the SAS table name, a dot and the default unique key text. A
       // non-primary key then gets the counter appended below.
       uniqueKey = (UniqueKey)MdObjectFactory.createComplexMetadataObject(store, null,  tableName + "." + bundle.getString("Common.DefaultUniqueKey.txt"), "UniqueKey", reposId);

       uniqueKey.setDesc( bundle.messageString("Common.DefalutUniqueKey.Descr.txt", tableName) );
       // The selected columns may be empty. validateData then rejects the key until a column is
       // added.
       uniqueKey.setIsPrimary(0);

       // create the unique key based on the columns selected in the table
       uniqueKey.getKeyedColumns().addAll(tableColumns);

       // link the new unique key to its PhysicalTable parent
       uniqueKey.setTable(table);

       // if as primary key signal it here and then also provide a different name and description
       if (isPrimaryKey) {

         // there can be only one primary key
         uniqueKey.setName(tableName + "." + bundle.getString("Common.DefaultPrimaryKey.txt"));

         // isPrimary was set to 0 above and becomes 1 only on this branch. populateStore reads
         // this flag to find the primary key.
         uniqueKey.setIsPrimary(1);
         uniqueKey.setDesc( bundle.messageString("Common.DefaultPrimaryKey.Descr.txt", tableName) );

       } else {

         // Only non-primary keys advance the counter. For a table SALES with the count at 2, the
         // key is named SALES, a dot, the default text and 3, and the count becomes 3. Deleting
         // keys in this panel never lowers it, so later suffixes only grow.
         uniqueKeyCount++;

         uniqueKey.setName(uniqueKey.getName() + Integer.toString(uniqueKeyCount));
       }

     } catch (MdException e) {
       MessageUtil.displayMetadataExceptionMessage(e, "Creating");
     }

     // Null if the object could not be created. If a later call failed, the key is returned partly
     // set up.
     return uniqueKey;

  }

  // --------------------------------------------------------------------------

  /**
   * Method returns a list of selected rows from the colsTable as Column Objects.
   */
  public List getSelectedTableColumns() {

    Vector v = new Vector();

    // Rows arrive in view order and are converted to model rows, so sorting the table does not
    // change which Column is read.
    int[] selectedRows = (int[])colsTable.getSelectedRowsFromSelectedCells();

    int numCols = selectedRows.length;

    // don't bother if we havent selected more than 0 cols of the table
    if (numCols <= 0) {

      // Never null. An empty selection gives an empty list.
      return v;

    } else if (numCols == 1) {

      int viewRow = selectedRows[0];
      int modelRow = colsTable.convertRowIndexToModel(viewRow);

      Column column = (Column)colsModel.getValueAt(modelRow, 14);
      v.add(column);

    } else {

      for(int i=0;i<numCols;i++) {

        int viewRow = selectedRows[i];
        int modelRow = colsTable.convertRowIndexToModel(viewRow);

        Column column = (Column)colsModel.getValueAt(modelRow, 14);
        v.add(column);

      }
    }

    return v;

  }

  // --------------------------------------------------------------------------

  /**
   * setTreeSelection method to show nodes in the tree that are selected.
   */
  public void setTreeSelection(WsTreeNode treeNode) {

    // just command the panel to focus itself so that I can view changes in the tree
    leftPanel.requestFocus();

    // get the selectedNode path and show the appropriate panel
      TreePath path = new TreePath(treeModel.getPathToRoot(treeNode));
      keyTree.expandPath(path);

      keyTree.setSelectionPath(path);

    return;

  }

  // --------------------------------------------------------------------------

  /**
   * doNewForeignKey method called by NewAction and NewForeignKeyAction
   * to create new foreign keys and their partner unique keys for this table.
   * invokes the foreign key wizard.
   */
  public void doNewForeignKey()
  {
    Workspace workspace = Workspace.getWorkspace();
    // The wizard works on a separate object store derived from this panel's store, with a table
    // object created in that store from this one.
    MdObjectStore localStore = MdObjectFactory.createObjectStore(store);
    CMetadata _table = MdObjectFactory.createComplexMetadataObject(localStore, store, table);

    NewForeignKeysWizard wiz = new NewForeignKeysWizard(workspace, _table, localStore);
    wiz.show();
    // Only these two return values refresh the tree and mark the data changed. Any other leaves
    // both as they were.
    if ((wiz.getReturnValue() == 3) || (wiz.getReturnValue() == 1))
    {
      keyTree.refresh();
      // The list must hold at least one key, since the first one is selected below.
      List fkeyList = wiz.getForeignKeys();

      // Jump to the first foreign key that was created
      keyTree.setSelectionMetadataObject((CMetadata)fkeyList.get(0));

      // signal to the containter table panel, that data has changed and needs to be committed
      setDataChanged(true);
    }
  }

  // --------------------------------------------------------------------------

  /**
   * doDelete method called by DeleteAction.actionPerformed.
   */
  public void doDelete() {

    WsTreeNode node = (WsTreeNode)keyTree.getSelectedNode();

    boolean isDeletedColumn = false;
    // Type and parent are read before onDelete, which removes the selected node.
    int     type            = keyTree.getNodeType();
    CMetadata parent        = null;

    // for key column nodes, remember the parent key to reselect it afterwards
    if (   type == 4
        || type == 5 ) {


      parent = ((WsTreeNode)node.getParent()).getMetadata();
      isDeletedColumn = true;
    }

    // blow away tha node out of existence
    keyTree.onDelete();

    // Don't allow the primary key object to remain if its deleted from the tree
    if (keyTree.getPrimaryKeyNode() == null) {

      primaryKey = null;

      // update menu and buttons
      updateActions();

    }

    // Reselecting the parent keeps the user on the key that lost a column.
    if ((isDeletedColumn) && (parent != null)) {

      keyTree.setSelectionMetadataObject(parent);

    }

    // signal to the containter table panel, that data has changed and needs to be committed
    setDataChanged(true);

  }

  // --------------------------------------------------------------------------

  /**
   * layoutWidgets method to stuff in the widgets in the container panel.
   */
  public void layoutWidgets() {

    // stuff in the keys tree and its label
    rightPanel.setLayout(new GridBagLayout());
    rightPanel.add(lblTree,         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    rightPanel.add(treePane,        new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

    rightPanel.setBorder(BorderFactory.createEtchedBorder());

    // stuff the upper left panel
    // stuff the colsTablePane into the colsPanel
    colsPanel.setLayout(new GridBagLayout());
    colsPanel.add(lblColumns,       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    colsPanel.add(colsTablePane,    new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
    colsPanel.add(verticalButtonPanel, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 5, 0, 5), 0, 0));

    leftPanel.setLayout(new GridBagLayout());
    leftPanel.setBorder(BorderFactory.createEtchedBorder());
    leftPanel.add(colsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    // stuff in the splitPane and horizontal button panel
    this.setLayout(new GridBagLayout());
    this.add(splitPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // Width and height 0 are GridBagConstraints.REMAINDER, so the button row fills the rest of the
    // grid below the split pane, anchored to the right.
    this.add(horizontalButtonPanel, new GridBagConstraints(0, 1, 0, 0, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
  }

  // --------------------------------------------------------------------------

  /**
   * updateWorkspaceUIComponents method to update wsmenus / toolbar.
   */
  public void updateWorkspaceUIComponents(boolean show) {

    super.updateWorkspaceUIComponents(show);

    wms.setItemsVisible("newkey", show);
    newPrimaryKeyAction.setActive(show);
    newForeignKeyAction.setActive(show);
    newUniqueKeyAction.setActive(show);
    newAction.setActive(show);

    deleteAction.setActive(show);
    moveRightAction.setActive(show);
    moveLeftAction.setActive(show);
    moveUpAction.setActive(show);
    moveDownAction.setActive(show);

    // set menuSupport and toolbar for unique and foreignkey panels
    keyTree.updateWorkspaceUIComponents(show);


  }

  // --------------------------------------------------------------------------

  /**
   * setEditable method enables or disables editing based on parameter value.
   */
  public void setEditable(boolean b) {

    super.setEditable(b);

    wms.setItemsState("newkey", b);

    newButton.setEnabled(b); // this hammer will get all the items in the combo button

    keyTree.setEditable(b);

    // "disable" drag in the colstable
    colsTable.setDragEnabled(b);

    // pass the disabled state onto any foreign key mappings panels that are being shown
    for(int i=0;i<foreignKeyPanelList.size();i++) {

      ((KeyColumnMappingsPanel)foreignKeyPanelList.get(i)).setEditable(b);

    }

    // Recomputed last so every action reflects the new editable state.
    updateActions();

    return;

  }

  // --------------------------------------------------------------------------

  /**
   * updateActions updates the enabled state of all the actions in this class.
   */
  protected void updateActions() {

    // assert initial enabling state of the menu items
    boolean enabled               = false;
    boolean inTreeEnabled         = false;
    boolean selectedLevel         = false;
    boolean inColsTableEnabled    = false;
    boolean canMoveRight          = false;
    boolean canMoveLeft           = false;
    boolean canMoveUp             = false;
    boolean canMoveDown           = false;

    // getting this info once...
    int[] selectedRows = (int[])colsTable.getSelectedRowsFromSelectedCells();
    WsTreeNode selectedNode = (WsTreeNode)keyTree.getSelectedNode();

    // only enable the menu items if the panel is editable
    enabled = isEditable();

    // enable the menu item if NOT the root node is selected
    inTreeEnabled = ( keyTree.getSelectedNode() != keyTree.nodeRoot ) ? true : false;

    // check to see if a selected node exists
    selectedLevel = ( keyTree.getSelectedNode() != null ) ? true : false;

    // check to see if a unique key column is selected in the tree
    boolean selectedUKColumn = keyTree.isSelectedNodeUniqueKeyColumn();

    // check to see if something is selected in the columns table
    inColsTableEnabled = ( selectedRows.length > 0 ) ? true : false;

    // only unique key columns can be moved up / down / left
    canMoveLeft = canMoveUp = canMoveDown = selectedUKColumn;

    // check to see if the selected column can move up or down
    if (selectedUKColumn) {

      // check to enable moveUp and moveDown
      if ( keyTree.isFirstChild(selectedNode) ) {

        // A first child cannot move up and a last child cannot move down. A sole column can do
        // neither.
        canMoveUp   = false;

      }

      if ( keyTree.isLastChild(selectedNode) ) {

        canMoveDown = false;

      }

    }

    // enable new and delete
    this.newAction.setEnabled(enabled);
    // A null selection also differs from the root, so the null check is what keeps delete off when
    // nothing is selected.
    deleteAction.setEnabled(enabled && inTreeEnabled && selectedLevel);

    // enable the new primary key menu item if enabled && NO primary key node exists
    newPrimaryKeyAction.setEnabled(enabled && !primaryKeyExists());
    // Only one primary key is allowed. The primary key action above follows the primaryKey field,
    // which doDelete and the tree model listener clear when its node goes.
    newForeignKeyAction.setEnabled(enabled);
    newUniqueKeyAction.setEnabled(enabled);

    // check to enable moveUp and moveDown
    moveUpAction.setEnabled(enabled && canMoveUp);
    moveDownAction.setEnabled(enabled && canMoveDown);

    // move right needs selected columns and a valid target node in the tree
    moveRightAction.setEnabled(enabled && inColsTableEnabled && keyTree.isValidNodeForAUniqueKeyColumnInsert());
    // Move left needs only a selected unique key column, whatever its position.
    moveLeftAction.setEnabled(enabled  && canMoveLeft);

  }

  // --------------------------------------------------------------------------

  /**
   * createColumnsTableDragGestureListener method to return a DragGestureListener object.
   */
  protected DragGestureListener createColumnsTableDragGestureListener() {

    return new cColumnsTableDragGestureListener();

  }

  // --------------------------------------------------------------------------

  /**
   * createColumnsTableDragSourceListener method to return a WsDragSourceAdapter object.
   */
  protected DragSourceListener createColumnsTableDragSourceListener() {

    return new WsDragSourceAdapter();

  }

  // --------------------------------------------------------------------------

  /**
   * createTransferableFromSelectedTableColumns method to returns a transferable object from the selected columns from the table.
   */
  protected Transferable createTransferableFromSelectedTableColumns() {

    int[] rows = (int[])colsTable.getSelectedRowsFromSelectedCells();

    int numCols = rows.length;

    // Null tells the gesture listener not to start a drag.
    if (numCols == 0) {

      return null;

    } else {

      DNDObject dndObj = new DNDObject();

      for(int i=0;i<numCols;i++) {

        int viewRow   = rows[i];
        int modelRow  = colsTable.convertRowIndexToModel(viewRow);

        // Carries the same model column 14 values that getSelectedTableColumns casts to Column.
        dndObj.add(colsModel.getValueAt(modelRow, 14));

      }

      return (Transferable)dndObj;

    }

  }

  // --------------------------------------------------------------------------

  /**
   * primaryKeyExists method to return a boolean indicating the presense of a primary key.
   */
  public boolean primaryKeyExists() {

    // Reports the field, not the tree.
    return  primaryKey == null ? false : true;

  }

  // --------------------------------------------------------------------------

  // Listener to create the DragGestureEvent payload = a Transferable object
  protected class cColumnsTableDragGestureListener implements DragGestureListener {

    // --------------------------------------------------------------------------

    /**
     * dragGestureRecognized method to seed the drag action with data, or nothing (null) appropriate
     */
    public void dragGestureRecognized(DragGestureEvent evt) {

      // do nothing for readonly
      if (!isEditable()) {
        return;
      }

      // now for the threshold try to determine if a drag is actually what the user wants
      // (maybe they're intending to do a control-click select?)
      InputEvent ev = evt.getTriggerEvent();

      // A modifier key means a selection click, so no drag starts and the table keeps extending
      // its selection.
      if (ev.isControlDown() || ev.isShiftDown() || ev.isAltDown()) {

        return;

      } else {

        // now, let the drag begin. we need to create the transferable.
        // call the helper method to actually pick the right table rows
        Transferable trans = createTransferableFromSelectedTableColumns();

        if (trans == null) {
          return;
        }

        evt.getDragSource().startDrag(evt,
                                      DragSource.DefaultCopyDrop,
                                      trans,
                                      TableKeysPanel.this.createColumnsTableDragSourceListener());

      }
    }
  }

  // --------------------------------------------------------------------------

  protected class KeyColumnEventListener implements KeyColumnMappingsPanel.KeyColumnEventListener {

    /**
     * keyColumnAdded method fires when a key column is added in the mappings panel.
     */
    public void keyColumnAdded(KeyColumnMappingsPanel.KeyColumnEvent evt) {

      // get the selected node so we can pick up the selection after building the tree
      WsTreeNode selectedNode = (WsTreeNode)keyTree.getSelectedNode();

      KeyColumnMappingsPanel source = (KeyColumnMappingsPanel)evt.getSource();

      // The store and tree change only when the mappings panel validates. The selection was
      // captured before refresh(), which rebuilds the nodes.
      try {

        // if data is ok then build the new tree
        if (source.validateData()) {

          // move the data back to the store
          source.moveDataToStore();

          // rebuild the tree
          keyTree.refresh();

          // orient the user back to their selection
          setTreeSelection(selectedNode);

        }

      } catch (MdException e) {
        MessageUtil.displayMetadataExceptionMessage(e, "Creating");
      }
    }

    /**
     * keyColumnRemoved method fires when a key column is removed in the mappings panel.
     */
    public void keyColumnRemoved(KeyColumnMappingsPanel.KeyColumnEvent evt) {

      // get the selected node so we can pick up the selection after building the tree
      WsTreeNode selectedNode = (WsTreeNode)keyTree.getSelectedNode();

      if (selectedNode instanceof WsDataTreeNode) {
        WsDataTreeNode dTreeNode = (WsDataTreeNode)selectedNode;

        if (dTreeNode.getMetadata() instanceof Column) {
          // a column node may be the one removed, so fall back to its parent
          selectedNode = (WsTreeNode)selectedNode.getParent();
        }
      }

      KeyColumnMappingsPanel source = (KeyColumnMappingsPanel)evt.getSource();

      try {

        // if data is ok then build the new tree
        if (source.validateData()) {

          // move the data back to the store
          source.moveDataToStore();

          // get a handle to the foreign key column that was just removed from the associations and delete the node in the tree
          keyTree.setSelectionMetadataObject(source.getDeletedForeignKeyColumn());
          // onDelete removes whatever is selected, so the removed column's node is selected first.
          keyTree.onDelete();

          // orient the user onto the their last selection so they dont get lost
          setTreeSelection(selectedNode);

        }

      } catch (MdException e) {
        MessageUtil.displayMetadataExceptionMessage(e, "Creating");
      }
    }

    /**
     * keyColumnImported method fires when key columns are imported in the mappings panel.
     *
     * Since this changes the "available" columns on the table the easiest thing to do is just build the table again.
     */
    public void keyColumnImported(KeyColumnMappingsPanel.KeyColumnEvent evt) {

      try {

        // reload the columns table model
        colsModel.moveDataToModel();

      } catch (MdException e) {
        MessageUtil.displayMetadataExceptionMessage(e, "Creating");
      }
    }
  }

  // --------------------------------------------------------------------------

  protected class ForeignKeyListener implements WAdminTree_TableKeys.ForeignKeyEventListener {

    public void foreignKeyRemoved(WAdminTree_TableKeys.ForeignKeyEvent fke) {
      // remove any shown MappingsPanels
      for(int i=0;i<foreignKeyPanelList.size();i++) {
        // Any foreign key removal drops every cached mappings panel, and none of them gets
        // moveDataToStore called first. Both lists are cleared together to stay parallel.
        leftPanel.remove((Component)foreignKeyPanelList.get(i));
      }
      foreignKeyList.removeAllElements();
      foreignKeyPanelList.removeAllElements();
    }
  }

  // --------------------------------------------------------------------------

  class TableSelectionListener implements ListSelectionListener {
    public void valueChanged(ListSelectionEvent lse) {
      updateActions();
    }
  }

  // --------------------------------------------------------------------------

  /**
   * MyTreeChangesListener as an implementation of javax.swing.event.TreeModelListener.
   */
  protected class MyTreeChangesListener implements TreeModelListener {

    public void treeNodesChanged(TreeModelEvent evt) { }

    public void treeNodesInserted(TreeModelEvent evt) { }

    /**
     * Only removals matter here. A deleted primary key node must clear primaryKey so the new
     * primary key action comes back.
     */
    public void treeNodesRemoved(TreeModelEvent evt) {

      // drop the primary key if its node is gone from the tree
      if (keyTree.getPrimaryKeyNode() == null) {
        primaryKey = null;
      }

      updateActions();

    }

    public void treeStructureChanged(TreeModelEvent evt) { }
  }

  // --------------------------------------------------------------------------

  /**
   * MyTreeSelectionListener as an implementation of javax.swing.event.TreeSelectionListener.
   */
  protected class MyTreeSelectionListener implements TreeSelectionListener {

    /**
     * colsPanel is shown for every selection. For a foreign key, showForeignKeyPanel hides it
     * again and shows that key's mappings panel.
     */
    public void valueChanged(TreeSelectionEvent evt) {

      // jusy in case someone has hidden this puppy
      colsPanel.setVisible(true);

      // if the selected node is a foreign key, show a foreign key panel
      if (keyTree.isSelectedNodeForeignKey() ) {

        showForeignKeyPanel();

      }
      updateActions();
    }
  }

  // --------------------------------------------------------------------------

  /**
   * MoveDownAction as a subclass of com.ralnoro.workspace.WsAbstractAction.
   */
  protected static class MoveDownAction extends WsAbstractAction {
    private final TableKeysPanel owner;
    public MoveDownAction(TableKeysPanel parent) {
      super(TableKeysPanel.bundle, "TableKeysPanel.MoveDown", true);
      owner = parent;
    }
    public void actionPerformed(ActionEvent e) {
      owner.keyTree.onMoveDown();
      owner.setDataChanged(true);
    }
  }

  // --------------------------------------------------------------------------

  /**
   * MoveUpAction as a subclass of com.ralnoro.workspace.WsAbstractAction.
   */
  protected static class MoveUpAction extends WsAbstractAction {
    private final TableKeysPanel owner;
    public MoveUpAction(TableKeysPanel parent) {
      super(TableKeysPanel.bundle, "TableKeysPanel.MoveUp", true);
      owner = parent;
    }
    public void actionPerformed(ActionEvent e) {
      owner.keyTree.onMoveUp();
      owner.setDataChanged(true);
    }
  }

  // --------------------------------------------------------------------------

  /**
   * MoveLeftAction as a subclass of com.ralnoro.workspace.WsAbstractAction.
   */
  protected static class MoveLeftAction extends WsAbstractAction {
    private final TableKeysPanel owner;
    public MoveLeftAction(TableKeysPanel parent) {
      super(TableKeysPanel.bundle, "TableKeysPanel.MoveLeft", true);
      owner = parent;
    }
    public void actionPerformed(ActionEvent e) {
      owner.keyTree.removeUKColumns();
      owner.setDataChanged(true);
    }
  }

  // --------------------------------------------------------------------------

  /**
   * MoveRightAction as a subclass of com.ralnoro.workspace.WsAbstractAction.
   */
  protected static class MoveRightAction extends WsAbstractAction {
    private final TableKeysPanel owner;
    public MoveRightAction(TableKeysPanel parent) {
      super(TableKeysPanel.bundle, "TableKeysPanel.MoveRight", true);
      owner = parent;
    }
    public void actionPerformed(ActionEvent e) {

      List colsList = owner.getSelectedTableColumns();
      owner.keyTree.insertUKColumns(colsList);

      // Clearing the selection fires TableSelectionListener. Its updateActions call turns move
      // right off until columns are selected again.
      owner.colsTable.getSelectionModel().clearSelection();

      owner.setDataChanged(true);

    }
  }

  // --------------------------------------------------------------------------

  /**
   * DeleteAction as a subclass of com.ralnoro.workspace.WsAbstractAction.
   */
  protected static class DeleteAction extends WsAbstractAction {
    private final TableKeysPanel owner;
    public DeleteAction(TableKeysPanel parent) {
      super(TableKeysPanel.bundle, "TableKeysPanel.Delete", true);
      owner = parent;
      // The "delete" id ties this action to the menu item whose state initialize sets.
      this.setMenuSupportId("delete");
    }
    public void actionPerformed(ActionEvent e) {
      owner.doDelete();
    }
  }

  // --------------------------------------------------------------------------

  /**
   * NewUniqueKeyAction as a subclass of com.ralnoro.workspace.WsAbstractAction.
   */
  protected static class NewUniqueKeyAction extends WsAbstractAction {
    private final TableKeysPanel owner;
    public NewUniqueKeyAction(TableKeysPanel parent) {
      super(TableKeysPanel.bundle, "TableKeysPanel.UniqueKey", false, false);
      owner = parent;
      this.setMenuSupportId("newuniquekey");
    }
    public void actionPerformed(ActionEvent e) {
      owner.doNewUniqueKey();
    }
  }

  // --------------------------------------------------------------------------

  /**
   * NewForeignKeyAction as a subclass of com.ralnoro.workspace.WsAbstractAction.
   */
  protected static class NewForeignKeyAction extends WsAbstractAction {
    private final TableKeysPanel owner;
    public NewForeignKeyAction(TableKeysPanel parent) {
      super(TableKeysPanel.bundle, "TableKeysPanel.ForeignKey", false, false);
      owner = parent;
      this.putValue("Default", new Boolean(true));
      this.setMenuSupportId("newforeignkey");
    }
    public void actionPerformed(ActionEvent e) {
      owner.doNewForeignKey();
    }
  }

  // --------------------------------------------------------------------------

  /**
   * NewPrimaryKeyAction as a subclass of com.ralnoro.workspace.WsAbstractAction.
   */
  protected static class NewPrimaryKeyAction extends WsAbstractAction {
    private final TableKeysPanel owner;
    public NewPrimaryKeyAction(TableKeysPanel parent) {
      super(TableKeysPanel.bundle, "TableKeysPanel.PrimaryKey", false, false);
      owner = parent;
      this.setMenuSupportId("newprimarykey");
    }
    public void actionPerformed(ActionEvent e) {
      owner.doNewPrimaryKey();
    }
  }

  // --------------------------------------------------------------------------

  /**
   * NewAction as a subclass of com.ralnoro.workspace.WsAbstractAction.
   */
  protected static class NewAction extends WsAbstractAction {
    private final TableKeysPanel owner;
    public NewAction(TableKeysPanel parent) {
      super(TableKeysPanel.bundle, "TableKeysPanel.New", false, false);
      owner = parent;
    }
    public void actionPerformed(ActionEvent e) {
      // The plain New button creates a foreign key, the same as the foreign key item in its
      // drop-down.
      owner.doNewForeignKey();
    }
  }

  // --------------------------------------------------------------------------

}
