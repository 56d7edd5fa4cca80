/*
 * Shows the keys of one data table as a Swing tree with a primary-key folder, a unique-keys folder
 * and a foreign-keys folder, whose children the node classes build lazily in addChildren from
 * lists that populateStore reads from the table's metadata. Editing operations (moving, inserting,
 * dropping and removing key columns, deleting keys) change both the tree model and the matching
 * metadata association lists, so a column node's child index stays equal to that column's index in
 * its key's keyed-column list. Deletions go through the table's object store, rebuild the tree
 * with refresh and notify registered ForeignKeyEventListener objects when a foreign key goes away.
 * The constructor builds only the root and model; initialize must be called next to read the
 * metadata, fill the tree and expand it.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.ForeignKey;
import com.ralnoro.metadata.KeyAssociation;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.UniqueKey;
import com.ralnoro.metadata.Util;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WorkspaceTreeModel;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsTreeNode;

import java.awt.AWTEvent;
import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.tree.TreePath;
import javax.swing.JOptionPane;

/**
 * Builds on WorkspaceTree, whose selection helpers, model support, shared actions (m_actDelete,
 * m_actRename, m_actRefresh, m_actProperties) and listenerList are used throughout; the inner node
 * classes are non-static so they read and write this tree's fields such as primaryKey, uniqueKeys
 * and tableForeignKeys while building their children.
 */
public class WAdminTree_TableKeys extends WorkspaceTree
{
   /**
    * One resource bundle for the whole class, used for folder titles, confirmation texts and
    * action labels, including by the nested action classes.
    */
   private static WAdminResource bundle = new WAdminResource( WAdminTree_TableKeys.class );
   /**
    * Set by the primary-key folder's addChildren when it creates the primary key node, and set
    * back to null when the primary key is deleted.
    */
   protected WsDataTreeNode primaryKeyNode;
   /**
    * Assigned only when the root adds the unique-keys folder, so it is read only where
    * hasUniqueKeys is true.
    */
   protected WsTreeNode uniqueKeyFolderNode;
   /**
    * Assigned only when the root finds table foreign keys; setRootSelectionandExpandNodes checks
    * it for null before expanding.
    */
   protected WsTreeNode foreignKeyFolderNode;
   protected WorkspaceTreeModel model;
   protected DataTable keyTable;
   protected MdObjectStore store;
   /**
    * The table's own foreign keys after Workspace.removeCheckouts; the foreign-keys folder adds
    * one child per entry in this order, so a foreign-key node's child index is also its index in
    * this list.
    */
   protected List tableForeignKeys;
   protected WsTreeNode nodeRoot;
   /**
    * Starts true; nodes copy it when they are created, so setEditable affects nodes built after
    * the call.
    */
   protected boolean isEditable;
   /**
    * Written by getForeignKey: true when the result came from the table's own foreign keys, false
    * when it came from a unique key's associated-tables folder or one of its table nodes.
    */
   protected boolean isTableForeignKey;
   /**
    * The table's primary key as found by populateStore, or null; the root adds a primary-key
    * folder only while this is non-null.
    */
   protected UniqueKey primaryKey;
   protected List uniqueKeys;
   /**
    * Set by populateStore when the table has exactly one unique key that is not primary, or more
    * than one unique key; the root adds the unique-keys folder only when this is true.
    */
   protected boolean hasUniqueKeys;
   /**
    * Panel told about unsaved edits through setPanelDataChanged; may be null until setPanel is
    * called.
    */
   protected WAPanel treePanel;
   /**
    * Node type codes kept in the nodeType field of the node classes: folders use
    * PRIMARY_KEY_FOLDER, COLUMN_FOLDER, ASSOCIATED_TABLES_FOLDER, FOREIGN_KEYS_FOLDER and
    * UNIQUE_KEYS_FOLDER, key nodes use the rest; getNodeType returns -1 when nothing or only the
    * root is selected.
    */
   protected static final int PRIMARY_KEY_FOLDER = 0;
   protected static final int COLUMN_FOLDER = 1;
   protected static final int ASSOCIATED_TABLES_FOLDER = 2;
   protected static final int FOREIGN_KEYS_FOLDER = 3;
   protected static final int UK_COLUMN = 4;
   protected static final int FK_COLUMN = 5;
   protected static final int FK_TABLE = 6;
   protected static final int PRIMARY_KEY = 7;
   protected static final int FOREIGN_KEY = 8;
   protected static final int UNIQUE_KEYS_FOLDER = 9;
   protected static final int UNIQUE_KEY = 10;

   /**
    * The argument must be a DataTable, since it is cast without a check; the lists are not read
    * here, which leaves the tree empty until initialize runs.
    */
   public WAdminTree_TableKeys( CMetadata keyTable )
   {
      this.isEditable = true;
      this.primaryKey = null;
      this.hasUniqueKeys = false;
      this.keyTable = (DataTable)keyTable;
      this.store = (MdObjectStore)this.keyTable.getObjectStore();
      // The root is created before the model because the model is built around it; cRootNode reads
      // this tree's fields only later, when its children are added.
      this.nodeRoot = createRootNode();
      this.model = createModel( nodeRoot );
      setModel( this.model );
      setListenForChanges( false );
   }

   /**
    * populateStore must run before the root adds its children, because cRootNode.addChildren
    * decides which folders exist from primaryKey, hasUniqueKeys and tableForeignKeys.
    */
   public void initialize()
   {
      populateStore();
      // Children are added only when the root is still empty, so calling initialize again does not
      // add a second set of folders.
      if( nodeRoot.getChildCount() == 0 )
      {
         nodeRoot.addChildren();

         // Marks the root as already expanded after its children were added by hand here.
         nodeRoot.setHasExpanded( true );
      }
      setRootSelectionandExpandNodes();
   }

   /**
    * Turns drag and drop on or off for the whole tree together with the editable flag; nodes
    * created afterwards pick the flag up in cKeyNode's constructor.
    */
   public void setEditable( boolean editOn )
   {
      isEditable = editOn;
      setDroppingEnabled( editOn );
      setDraggingEnabled( editOn );
   }

   public boolean isEditable()
   {
      return isEditable;
   }

   /**
    * Selects the root and then expands each key down to its column and associated-table folders;
    * it relies on the fixed child order the node classes use, where a key's first child is its
    * columns folder and the second, when present, is its associated-tables folder.
    */
   public void setRootSelectionandExpandNodes()
   {
      setSelectionPath( new TreePath( nodeRoot ) );
      if( primaryKey != null )
      {
         // The root adds the primary-key folder first whenever primaryKey is non-null, so it is
         // the root's first child here.
         WsTreeNode pkFolderNode = (WsTreeNode)nodeRoot.getFirstChild();

         expandPath( new TreePath( model.getPathToRoot( pkFolderNode ) ) );
         expandPath( new TreePath( model.getPathToRoot( primaryKeyNode ) ) );
         expandPath( new TreePath( model.getPathToRoot( primaryKeyNode.getFirstChild() ) ) );
         // A second child exists only when the key has foreign keys, because addChildren adds the
         // associated-tables folder after the columns folder only in that case.
         if( primaryKeyNode.getChildCount() > 1 )
         {
            WsTreeNode fkFolderNode = (WsTreeNode)primaryKeyNode.getChildAfter( primaryKeyNode.getFirstChild() );
            expandPath( new TreePath( model.getPathToRoot( fkFolderNode ) ) );
         }
      }
      if( hasUniqueKeys == true )
      {
         expandPath( new TreePath( model.getPathToRoot( uniqueKeyFolderNode ) ) );
         Enumeration e = uniqueKeyFolderNode.children();
         while( e.hasMoreElements() == true )
         {
            // Each child of the unique-keys folder is a UNIQUE_KEY node whose first child is its
            // columns folder.
            cKeyNode uk = (cKeyNode)e.nextElement();
            expandPath( new TreePath( model.getPathToRoot( uk ) ) );
            cKeyFolderNode kFolNode = (cKeyFolderNode)uk.getFirstChild();
            expandPath( new TreePath( model.getPathToRoot( kFolNode ) ) );
            if( uk.getChildCount() > 1 )
            {
               WsTreeNode fkFolderNode = (WsTreeNode)uk.getChildAfter( kFolNode );
               expandPath( new TreePath( model.getPathToRoot( fkFolderNode ) ) );
            }
         }
      }
      // Foreign-key nodes are expanded to show their columns and partner table; the folder itself
      // is left unexpanded when the table has no foreign keys because it was never created.
      if( foreignKeyFolderNode != null )
      {
         expandPath( new TreePath( model.getPathToRoot( foreignKeyFolderNode ) ) );
         Enumeration e = foreignKeyFolderNode.children();
         while( e.hasMoreElements() == true )
         {
            cKeyNode fk = (cKeyNode)e.nextElement();
            expandPath( new TreePath( model.getPathToRoot( fk ) ) );
         }
      }
   }

   /**
    * Walks the tree in preorder and selects the first node whose metadata has the same FQID as the
    * given object; folders and the root carry no metadata and are skipped, and when nothing
    * matches the current selection is kept.
    */
   public void setSelectionMetadataObject( CMetadata object )
   {
      String fqid = object.getFQID();
      Enumeration e = nodeRoot.preorderEnumeration();
      while( e.hasMoreElements() == true )
      {
         WsTreeNode wsNode = (WsTreeNode)e.nextElement();
         if( ( wsNode instanceof cKeyFolderNode ) || ( wsNode instanceof cRootNode ) )
         {
            continue;
         }
         // Every node reaching this cast is a cKeyNode, which extends WsDataTreeNode.
         WsDataTreeNode dataNode = (WsDataTreeNode)wsNode;
         CMetadata metadata = dataNode.getMetadata();
         String nodeFQID = metadata.getFQID();
         if( nodeFQID.equals( fqid ) == true )
         {
            setSelectionPath( new TreePath( model.getPathToRoot( wsNode ) ) );
            break;
         }
      }
   }

   /**
    * Resolves the foreign key that the selected node stands for, or null when the selection is not
    * foreign-key related; as a side effect it records in isTableForeignKey whether that key came
    * from the table's own list or from a unique key's associated tables.
    */
   public ForeignKey getForeignKey()
   {
      if( isSelectedNodeForeignKey() == false )
      {
         return null;
      }
      ForeignKey fKey = null;
      WsTreeNode wsNode = getSelectedNode();
      // Defaults to a table foreign key; only the paths through a unique key's associated tables
      // set it to false.
      isTableForeignKey = true;
      try
      {
         // A folder selection has no single foreign key, so the first key of the folder's source
         // list is returned.
         if( wsNode instanceof cKeyFolderNode )
         {
            switch( ((cKeyFolderNode)wsNode).getNodeType() )
            {
               case ASSOCIATED_TABLES_FOLDER: // From UK
               {
                  isTableForeignKey = false;
                  cKeyNode ukNode = (cKeyNode)wsNode.getParent();
                  UniqueKey uk = (UniqueKey)ukNode.getMetadata();
                  AssociationList fkAssociationList = uk.getForeignKeys();
                  // A unique key with no foreign-key list gives no result.
                  if( fkAssociationList == null )
                  {
                     return null;
                  }

                  // Takes the first entry of the unique key's foreign-key list.
                  fKey = (ForeignKey)fkAssociationList.get( 0 );
               }
               break;
               case FOREIGN_KEYS_FOLDER: // From Table
               {
                  // Takes the first of the table's foreign keys, which is the first node in the
                  // foreign-keys folder.
                  fKey = (ForeignKey)tableForeignKeys.get( 0 );
               }
               break;
            }  // switch
            // Any other folder type leaves fKey null.
            return fKey;
         }
         cKeyNode keyNode = (cKeyNode)wsNode;
         CMetadata srcMetadata = keyNode.getMetadata();
         String srcMetaType = srcMetadata.getCMetadataType();
         WsTreeNode selparentWsNode = (WsTreeNode)keyNode.getParent();
         // The metadata type string tells which kind of key node is selected: a foreign key
         // itself, one of its columns, or a table node.
         if( srcMetaType.equalsIgnoreCase( "ForeignKey" ) == true ) // From foreign key Node
         {
            fKey = (ForeignKey)srcMetadata;
         }
         else if( srcMetaType.equalsIgnoreCase( "Column" ) == true ) // From FK column Node
         {
            // An FK column node's parent is the FOREIGN_KEY node, which holds the ForeignKey.
            fKey = (ForeignKey)((WsDataTreeNode)selparentWsNode).getMetadata();
         }
         else if( selparentWsNode instanceof cKeyFolderNode ) // From FK-Table Node of a key's associated tables
         {
            // A table node inside a unique key's associated-tables folder belongs to another
            // table's foreign key that refers to this key.
            isTableForeignKey = false;
            // The folder's children were added in the order of uk.getForeignKeys() after
            // removeCheckouts, so the child index is used as the index into that filtered list.
            // Example: the third table node maps to get(2).
            int index = model.getIndexOfChild( selparentWsNode, keyNode );
            cKeyNode ukNode = (cKeyNode)selparentWsNode.getParent();
            UniqueKey uk = (UniqueKey)ukNode.getMetadata();
            AssociationList fkAssociationList = uk.getForeignKeys();
            fKey = (ForeignKey)Workspace.removeCheckouts( fkAssociationList ).get( index );
         }
         else // From foreign key Table Node
         {
            // A table node under a FOREIGN_KEY node is that key's partner table, so the parent
            // node holds the ForeignKey.
            fKey = (ForeignKey)((WsDataTreeNode)selparentWsNode).getMetadata();
         }
      }
      catch( MdException e )
      {
         MessageUtil.displayMetadataExceptionMessage( e, "Reading" );
         return null;
      }
      return fKey;
   }

   /**
    * True only when the selected node is a unique-key or primary-key column; no selection and the
    * root both give false.
    */
   public boolean isSelectedNodeUniqueKeyColumn()
   {
      WsTreeNode wsNode = getSelectedNode();
      if( wsNode == null )
      {
         return false;
      }
      if( wsNode.isRoot() == true )
      {
         return false;
      }
      // Key nodes and folder nodes keep their type in separate classes, so the cast depends on the
      // node's class.
      int nodeType = -1;
      if( wsNode instanceof cKeyNode )
      {
         cKeyNode nodeKey = (cKeyNode)wsNode;
         nodeType = nodeKey.getNodeType();
      }
      else
      {
         cKeyFolderNode nodeKey = (cKeyFolderNode)wsNode;
         nodeType = nodeKey.getNodeType();
      }
      if( nodeType == UK_COLUMN )
      {
         return true;
      }
      return false;
   }

   /**
    * True for the foreign-key related node types: a table foreign key, one of its columns, a table
    * node, the table's foreign-keys folder or a key's associated-tables folder.
    */
   public boolean isSelectedNodeForeignKey()
   {
      WsTreeNode wsNode = getSelectedNode();
      if( wsNode == null )
      {
         return false;
      }
      if( wsNode.isRoot() == true )
      {
         return false;
      }
      int nodeType = -1;
      if( wsNode instanceof cKeyFolderNode )
      {
         cKeyFolderNode nodeKey = (cKeyFolderNode)wsNode;
         nodeType = nodeKey.getNodeType();
      }
      else
      {
         cKeyNode nodeKey = (cKeyNode)wsNode;
         nodeType = nodeKey.getNodeType();
      }
      if( ( nodeType != FOREIGN_KEY ) && ( nodeType != FOREIGN_KEYS_FOLDER ) && ( nodeType != ASSOCIATED_TABLES_FOLDER ) && ( nodeType != FK_COLUMN ) && ( nodeType != FK_TABLE ) )
      {
         return false;
      }
      return true;
   }

   /**
    * Reads the table's unique and foreign keys and derives primaryKey and hasUniqueKeys from them;
    * does nothing once saveSettingsAndCleanUp has cleared keyTable.
    */
   public void populateStore()
   {
      if( keyTable == null )
      {
         return;
      }
      // Reset before every read so that a refresh after deleting the last unique key removes the
      // unique-keys folder.
      hasUniqueKeys = false;
      try
      {
         uniqueKeys = keyTable.getUniqueKeys();
         tableForeignKeys = keyTable.getForeignKeys();
         // The same removeCheckouts filter is applied when a key's associated-tables folder is
         // filled, so list positions and node positions agree.
         tableForeignKeys = Workspace.removeCheckouts( tableForeignKeys );
      }
      catch( MdException e )
      {
         MessageUtil.displayMetadataExceptionMessage( e, "Reading" );
      }
      // With one unique key, it is either the primary key or the single entry of the unique-keys
      // folder. Example: one primary key gives primaryKey set and hasUniqueKeys false; one
      // non-primary key gives hasUniqueKeys true.
      if( uniqueKeys.size() == 1 )
      {
         UniqueKey key = (UniqueKey)uniqueKeys.get( 0 );
         // getIsPrimary returns a number; only 1 counts as primary.
         boolean isPrimary = ( key.getIsPrimary() == 1 ) ? true : false;

         if( isPrimary )
         {
            primaryKey = key;
         }
         else
         {
            hasUniqueKeys = true;
         }
      }
      else if( uniqueKeys.size() > 0 )
      {
         // With two or more keys the unique-keys folder is always shown; its addChildren leaves
         // out the primary key, so a table with one primary and one unique key shows one node in
         // each folder.
         hasUniqueKeys = true;

         // The loop stops at the first key marked primary.
         for( int i = 0; i < uniqueKeys.size(); i++ )
         {
            UniqueKey key = (UniqueKey)uniqueKeys.get( i );
            boolean isPrimary = ( key.getIsPrimary() == 1 ) ? true : false;
            if( isPrimary == true )
            {
               primaryKey = key;
               break;
            }
         }
      }
   }

   public void updateWorkspaceUIComponents( boolean enabled )
   {
      super.updateWorkspaceUIComponents( enabled );
   }

   /**
    * Drops each key node's metadata reference, removes all nodes and clears the key lists and
    * table; afterwards populateStore returns at once because keyTable is null.
    */
   public void saveSettingsAndCleanUp()
   {
      Enumeration e = nodeRoot.preorderEnumeration();
      cKeyNode keyNode = null;
      while( e.hasMoreElements() == true )
      {
         WsTreeNode wsNode = (WsTreeNode)e.nextElement();
         if( wsNode instanceof cKeyNode )
         {
            keyNode = (cKeyNode)wsNode;
            keyNode.saveSettingsAndCleanUp();
         }
      }
      nodeRoot.removeAllChildren();
      tableForeignKeys = null;
      uniqueKeys = null;
      primaryKey = null;
      keyTable = null;
   }

   /**
    * Appends a Refresh item to the node's own menu, with a separator first only when the node menu
    * already has entries.
    */
   protected void addPopupMenuItems( JPopupMenu menus, WsTreeNode selNode )
   {
      if( menus.getComponentCount() != 0 )
      {
         menus.add( new JSeparator() );
      }
      menus.add( new JMenuItem( m_actRefresh ) );
   }

   /**
    * Listeners are stored in the inherited listenerList under ForeignKeyEventListener.class, which
    * is the key fireForeignKeyRemovedEvent looks for.
    */
   public void addForeignKeyEventListener( ForeignKeyEventListener oListener )
   {
      listenerList.add( ForeignKeyEventListener.class, oListener );
   }

   /**
    * Builds the selected node's popup menu, adds the tree-level items and shows it at the mouse
    * position; with no selection no menu appears.
    */
   public void showPopupMenu( MouseEvent eInvoking )
   {
      WsTreeNode selNode = getSelectedNode();
      if( selNode == null )
      {
         return;
      }

      // the first column cannot move up and the last column cannot move down
      if( selNode instanceof cKeyNode )
      {
         cKeyNode ckeyNode = (cKeyNode)selNode;
         if( ckeyNode.getNodeType() == UK_COLUMN )
         {
            // Enablement is worked out each time the menu opens from the column's current
            // position. Example: in a key with columns A, B, C, A gets Move Up disabled and Move
            // Down enabled, C the reverse, and both are disabled when the tree is not editable.
            ckeyNode.setAllowsMoveColumnUp( ( isFirstChild( ckeyNode ) == false ) && isEditable );
            ckeyNode.setAllowsMoveColumnDown( ( isLastChild( ckeyNode ) == false ) && isEditable );
         }
      }

      JPopupMenu menus = selNode.getPopupMenu( bundle );
      addPopupMenuItems( menus, selNode );
      if( menus.getComponentCount() != 0 )
      {
         menus.show( eInvoking.getComponent(),
                     eInvoking.getX(),
                     eInvoking.getY() );
      }
   }

   /**
    * True when the node's parent has exactly one child; null and the root give false.
    */
   public boolean isOnlyChild( WsTreeNode node )
   {
      if( node == null )
      {
         return false;
      }
      if( node.isRoot() == true )
      {
         return false;
      }
      WsTreeNode parent = (WsTreeNode)node.getParent();
      if( parent.getChildCount() == 1 )
      {
         return true;
      }
      return false;
   }

   /**
    * Uses the model's child index, so the answer reflects the current order after moves and
    * inserts; null and the root give false.
    */
   public boolean isFirstChild( WsTreeNode node )
   {
      if( node == null )
      {
         return false;
      }
      if( node.isRoot() == true )
      {
         return false;
      }
      WsTreeNode parent = (WsTreeNode)node.getParent();
      int index = model.getIndexOfChild( parent, node );
      if( index == 0 )
      {
         return true;
      }
      return false;
   }

   /**
    * Compares the node's index with the parent's last index. Example: a parent with 3 children has
    * last index 2, so only the child at index 2 gives true.
    */
   public boolean isLastChild( WsTreeNode node )
   {
      if( node == null )
      {
         return false;
      }
      if( node.isRoot() == true )
      {
         return false;
      }
      WsTreeNode parent = (WsTreeNode)node.getParent();
      int index = parent.getChildCount() - 1;
      int childIndex = model.getIndexOfChild( parent, node );
      if( childIndex == index )
      {
         return true;
      }
      return false;
   }

   /**
    * Called from the constructor; the returned cRootNode adds its folders later through
    * addChildren.
    */
   public WsTreeNode createRootNode()
   {
      return new cRootNode( this );
   }

   public void onRefresh()
   {
      refresh();
   }

   /**
    * The key lists are read again first so the rebuilt children reflect the store, and expansion
    * is applied afterwards because rebuilt nodes start collapsed.
    */
   public void refresh()
   {
      populateStore();
      super.refresh();
      setRootSelectionandExpandNodes();
   }

   /**
    * Moves the selected key column one place up in both the tree and the key's keyed-column list
    * by inserting a new node and removing the old one. Example: columns A, B, C with C selected:
    * oldIndex 2, newIndex 1; the tree becomes A, C, B, C and then A, C, B; the list drops C and
    * inserts it at 1, giving A, C, B.
    */
   public void onMoveUp()
   {
      try
      {
         // Expects a UK_COLUMN selection whose parent is a columns folder; the popup disables this
         // action for the first column.
         WsDataTreeNode node = (WsDataTreeNode)getSelectedNode();
         cKeyFolderNode fNode = (cKeyFolderNode)node.getParent();
         cKeyNode ukNode = (cKeyNode)fNode.getParent();
         UniqueKey uk = (UniqueKey)ukNode.getMetadata();
         AssociationList uColumnsAL = uk.getKeyedColumns(); // keep keys in order as well
         int oldIndex = model.getIndexOfChild( fNode, node );
         int newIndex = oldIndex - 1;
         WsTreeNode newNode = fNode.createKeyNode( node.getMetadata(), UK_COLUMN );
         model.insertNodeInto( newNode, fNode, newIndex );
         // The selection is moved to the new node before the old node is removed, so the selection
         // never points at a detached node.
         setSelectionPath( new TreePath( model.getPathToRoot( newNode ) ) );
         model.removeChild( node );
         Object obj = uColumnsAL.get( oldIndex );
         uColumnsAL.removeElement( obj );
         uColumnsAL.insertElementAt( obj, newIndex );
         setPanelDataChanged( true );
      }
      catch( MdException e )
      {
         MessageUtil.displayMetadataExceptionMessage( e, "Reading" );
      }
   }

   /**
    * Moves the selected key column one place down; newIndex is oldIndex + 2 because the new node
    * is inserted while the old one is still in place. Example: columns A, B, C with A selected:
    * tree A, B, A', C then B, A', C; list insert at 2 gives A, B, A, C, and removing index 0 gives
    * B, A, C.
    */
   public void onMoveDown()
   {
      try
      {
         WsDataTreeNode node = (WsDataTreeNode)getSelectedNode();
         cKeyFolderNode fNode = (cKeyFolderNode)node.getParent();
         cKeyNode ukNode = (cKeyNode)fNode.getParent();
         UniqueKey uk = (UniqueKey)ukNode.getMetadata();
         AssociationList uColumnsAL = uk.getKeyedColumns();
         int oldIndex = model.getIndexOfChild( fNode, node );
         int newIndex = oldIndex + 2;
         WsTreeNode newNode = fNode.createKeyNode( node.getMetadata(), UK_COLUMN );
         model.insertNodeInto( newNode, fNode, newIndex );
         model.removeChild( node );
         setSelectionPath( new TreePath( model.getPathToRoot( newNode ) ) );
         Object obj = uColumnsAL.get( oldIndex );
         // The list is changed by insert and then removal by index, the same order as the tree, so
         // both steps use the same oldIndex and newIndex values.
         uColumnsAL.insertElementAt( obj, newIndex );
         uColumnsAL.remove( oldIndex );
         setPanelDataChanged( true );
      }
      catch( MdException e )
      {
         MessageUtil.displayMetadataExceptionMessage( e, "Reading" );
      }
   }

   /**
    * Accepts a columns folder, a key column, a primary key or a unique key as the place where
    * columns can be added; any other node, the root or no selection gives false.
    */
   public boolean isValidNodeForAUniqueKeyColumnInsert()
   {
      WsTreeNode selNode = getSelectedNode();
      int index = -1;
      if( selNode == null )
      {
         return false;
      }
      if( selNode.isRoot() == true )
      {
         return false;
      }

      int nodeType = -1;
      if( selNode instanceof cKeyFolderNode )
      {
         nodeType = ((cKeyFolderNode)selNode).nodeType;
      }
      else
      {
         nodeType = ((cKeyNode)selNode).nodeType;
      }
      switch( nodeType )
      {
         case COLUMN_FOLDER: // Columns folder
            return true;
         case UK_COLUMN: // Unique Key Column
            return true;
         case PRIMARY_KEY: // Primary Key
            return true;
         case UNIQUE_KEY: // Unique Key
            return true;
      }
      return false;
   }

   /**
    * Adds the given columns to a key next to the current selection, skipping any column whose FQID
    * already appears among the target folder's children.
    */
   public void insertUKColumns( List uColumns )
   {
      WsTreeNode node = getSelectedNode();
      if( isValidNodeForAUniqueKeyColumnInsert() == false )
      {
         return;
      }
      cKeyFolderNode fNode = null;
      int index = -1;
      int startIndex = 0;
      int nodeType = -1;
      if( node instanceof cKeyFolderNode )
      {
         nodeType = ((cKeyFolderNode)node).nodeType;
      }
      else
      {
         nodeType = ((cKeyNode)node).nodeType;
      }
      // The target is the columns folder: the folder itself, a column's parent folder, or a key's
      // first child, which addChildren always creates as the columns folder. Only a column
      // selection sets a start index, so new columns go just after it; every other case inserts at
      // the top.
      switch( nodeType )
      {
         case COLUMN_FOLDER:
            fNode = (cKeyFolderNode)node;
            break;
         case UK_COLUMN:
            fNode = (cKeyFolderNode)node.getParent();
            index = model.getIndexOfChild( fNode, node );
            // Example: with columns A, B, C and B selected at index 1, inserting D and E puts them
            // at 2 and 3, giving A, B, D, E, C.
            startIndex = index + 1;
            break;
         case PRIMARY_KEY:
            fNode = (cKeyFolderNode)node.getFirstChild();
            break;
         case UNIQUE_KEY:
            fNode = (cKeyFolderNode)node.getFirstChild();
            break;
         default:
            break;
      }
      if( fNode == null )
      {
         return;
      }
      boolean exists = true;
      cKeyNode ukNode = (cKeyNode)fNode.getParent();
      UniqueKey uk = (UniqueKey)ukNode.getMetadata();
      AssociationList cList = null;
      try
      {
         cList = uk.getKeyedColumns();
      }
      catch( MdException e )
      {
         MessageUtil.displayMetadataExceptionMessage( e, "Reading" );
      }
      int size = fNode.getChildCount();
      for( int i = 0; i < uColumns.size(); i++ )
      {
         Column column = (Column)uColumns.get( i );
         // exists stays true when no child has this column's FQID, and true means the column is
         // inserted.
         exists = true;
         for( int k = 0; k < size; k++ )
         {
            WsDataTreeNode ukcNode = (WsDataTreeNode)fNode.getChildAt( k );
            if( ukcNode.getMetadata().getFQID().equals( column.getFQID() ) )
            {
               exists = false;
               break;
            }
         }
         if( exists == true )
         {
            WsTreeNode columnNode = fNode.createKeyNode( column, UK_COLUMN );
            model.insertNodeInto( columnNode, fNode, startIndex );
            // The same index is used for the node and the list entry, which keeps the node order
            // and the keyed-column order matched.
            cList.insertElementAt( column, startIndex );
            startIndex++;
            // Each inserted node is selected in turn, so the last column added ends up selected.
            setSelectionPath( new TreePath( model.getPathToRoot( columnNode ) ) );
         }
      }
   }

   /**
    * Removes the selected key column from its key, first asking for confirmation and removing
    * dependent foreign-key data when other tables' foreign keys use the column; the tree is
    * refreshed and a nearby row selected.
    */
   public void removeUKColumns()
   {
      WsTreeNode node = getSelectedNode();
      // The selection row is read before the checks below and before the refresh changes the row
      // layout.
      int rowToSelect = getSelectionRows()[0] - 1;
      if( node instanceof cKeyFolderNode )
      {
         return;
      }
      if( node.isRoot() == true )
      {
         return;
      }
      cKeyNode ukColumnNode = (cKeyNode)node;
      if( ukColumnNode.nodeType != UK_COLUMN )
      {
         return;
      }
      Column column = (Column)ukColumnNode.getMetadata();
      try
      {
         AssociationList uniqueKeyAssocList = column.getUniqueKeyAssociations();
         // A non-empty association list means foreign keys in other tables refer to this column
         // through a key association.
         if( uniqueKeyAssocList.size() > 0 )  // Remove UnqiueKeyForeignKey Objects
         {
            String msg1 = bundle.getString( "WAdminTree_TableKeys.UKColumnWithFKRemove" );
            int iReturn = MessageUtil.displayMessage( msg1,
                                                      bundle.getString( "Common.ConfirmDelete.Title.txt" ),
                                                      JOptionPane.INFORMATION_MESSAGE,
                                                      JOptionPane.YES_NO_OPTION );
            // Any answer other than Yes abandons the removal before anything is changed.
            if( iReturn != JOptionPane.YES_OPTION )
            {
               return;
            }
            for( int count = 0; count < uniqueKeyAssocList.size(); count++ )
            {
               KeyAssociation keyAssociation = (KeyAssociation)uniqueKeyAssocList.get( count );
               ForeignKey fKey = keyAssociation.getOwningForeignKey();
               // The foreign key's column count is read before its column is removed, so a value
               // of 1 means the foreign key has just lost its last column and is removed as well.
               int size = fKey.getKeyedColumns().size();
               Column keyColumn = keyAssociation.getForeignKeyColumn();
               store.removeObjectFromStore( keyAssociation, null );
               fKey.getKeyedColumns().removeElement( keyColumn );
               if( size == 1 ) // remove foreign key
               {
                  store.removeObjectFromStore( fKey, null );
               }
            }
         }
         cKeyFolderNode columnFolderNode = (cKeyFolderNode)ukColumnNode.getParent();
         cKeyNode ukNode = (cKeyNode)columnFolderNode.getParent();
         UniqueKey uniqueKey = (UniqueKey)ukNode.getMetadata();
         AssociationList cList = uniqueKey.getKeyedColumns();
         // Removing the column from the key's list is what the refresh then shows, since the
         // columns folder is rebuilt from this list.
         cList.removeElement( column ); // Remove column from UniqueKey
         onRefresh();
         int rows = uniqueKey.getKeyedColumns().size();
         // Example: the column was selected at row 5, so rowToSelect is 4; if the key still has
         // columns row 5 is selected, otherwise row 4.
         if( rows > 0 )
         {
            rowToSelect++;
         }
         setSelectionRow( rowToSelect );
      }
      catch( MdException e )
      {
         MessageUtil.displayMetadataExceptionMessage( e, "Deleting" );
      }
   }

   public WsTreeNode getPrimaryKeyNode()
   {
      return primaryKeyNode;
   }

   /**
    * Returns the selected node's type code, or -1 when nothing or only the root is selected.
    */
   public int getNodeType()
   {
      int type = -1;
      WsTreeNode node = getSelectedNode();
      if( node == null )
      {
         return type;
      }
      if( node == nodeRoot )
      {
         return type;
      }
      if( node instanceof cKeyFolderNode )
      {
         cKeyFolderNode fNode = (cKeyFolderNode)node;
         type = fNode.getNodeType();
      }
      else
      {
         cKeyNode ckeyNode = (cKeyNode)node;
         type = ckeyNode.getNodeType();
      }
      return type;
   }

   /**
    * Null until the root has created the unique-keys folder.
    */
   public WsTreeNode getUniqueKeyFolderNode()
   {
      return uniqueKeyFolderNode;
   }

   /**
    * Replaces the inherited drag gesture handling with cDragGestureListener, which allows a drag
    * only when every selected node is a drag source.
    */
   protected DragGestureListener createDragGestureListener()
   {
      return new cDragGestureListener();
   }

   /**
    * Does nothing until setPanel has supplied a panel.
    */
   protected void setPanelDataChanged( boolean change )
   {
      if( treePanel != null )
      {
         treePanel.setDataChanged( change );
      }
   }

   public void setPanel( WAPanel panel )
   {
      treePanel = panel;
   }

   /**
    * Asks for confirmation with a message built for the selected node type and, on Yes, deletes
    * the matching metadata through the store, marks the panel changed and refreshes the tree; on
    * any other answer the node is selected again.
    */
   public void onDelete()
   {
      int key = getNodeType();
      if( key == -1 )
      {
         return;
      }
      WsTreeNode wsNode = getSelectedNode();
      CMetadata srcMetadata = null;
      // Only key nodes carry metadata; folder cases find their keys through the folder's parent or
      // children instead.
      if( wsNode instanceof cKeyNode )
      {
         WsDataTreeNode ckeyNode = (WsDataTreeNode)wsNode;
         srcMetadata = ckeyNode.getMetadata();
      }
      // Expanding first makes sure the node's children exist, because getDeleteMessage and the
      // folder cases below read them, for example the primary-key folder's first child.
      if( wsNode.hasExpanded() == false )
      {
         expandPath( new TreePath( model.getPathToRoot( wsNode ) ) );
      }

      String msg = getDeleteMessage( wsNode );
      int iReturn = MessageUtil.displayMessage( msg,
                                                bundle.getString( "Common.ConfirmDelete.Title.txt" ),
                                                JOptionPane.INFORMATION_MESSAGE,
                                                JOptionPane.YES_NO_OPTION );

      if( iReturn != JOptionPane.YES_OPTION )
      {
         setSelectionPath( new TreePath( model.getPathToRoot( wsNode ) ) );
      }
      else
      {
         try
         {
            switch( key )
            {
               // Dependent foreign keys and their key associations are removed before the primary
               // key itself; primaryKey and primaryKeyNode are then cleared so the refresh does
               // not add the primary-key folder again.
               case PRIMARY_KEY:
               {
                  UniqueKey uk = (UniqueKey)srcMetadata;
                  AssociationList fkAssocList = null;
                  try
                  {
                     // When reading the foreign keys throws a NullPointerException, the key is
                     // removed without touching any foreign keys.
                     fkAssocList = uk.getForeignKeys();
                  }
                  catch( NullPointerException npe )
                  {
                     store.removeObjectFromStore( primaryKey, null );
                     primaryKeyNode = null;
                     primaryKey = null;
                     break;
                  }
                  if( fkAssocList != null )
                  {
                     int num = fkAssocList.size();
                     if( num > 0 )
                     {
                        removeAllKeyForeignKeys( primaryKey );
                     }
                  }
                  store.removeObjectFromStore( primaryKey, null );
                  primaryKeyNode = null;
                  primaryKey = null;
               }
               break;
               case UNIQUE_KEY:
               {
                  UniqueKey uk = (UniqueKey)srcMetadata;
                  AssociationList fkAssocList = null;
                  try
                  {
                     fkAssocList = uk.getForeignKeys();
                  }
                  catch( NullPointerException npe )
                  {
                     store.removeObjectFromStore( uk, null );
                     break;
                  }
                  if( fkAssocList != null )
                  {
                     int num = fkAssocList.size();
                     if( num > 0 )
                     {
                        removeAllKeyForeignKeys( uk );
                     }
                  }
                  store.removeObjectFromStore( uk, null );
               }
               break;
               // Same as deleting the primary key, but reached from its folder, whose only child
               // is the primary key node.
               case PRIMARY_KEY_FOLDER: // Delete ALL Primary Keys Folder initiated
               {
                  WsDataTreeNode ukNode = (WsDataTreeNode)wsNode.getFirstChild();
                  UniqueKey uk = (UniqueKey)ukNode.getMetadata();
                  AssociationList fkAssocList = null;
                  try
                  {
                     fkAssocList = uk.getForeignKeys();
                  }
                  catch( NullPointerException npe )
                  {
                     store.removeObjectFromStore( primaryKey, null );
                     primaryKeyNode = null;
                     primaryKey = null;
                     break;
                  }
                  if( ( fkAssocList != null ) && ( fkAssocList.size() > 0 ) )
                  {
                     removeAllKeyForeignKeys( primaryKey );
                  }
                  store.removeObjectFromStore( primaryKey, null );
                  primaryKeyNode = null;
                  primaryKey = null;
               }
               break;
               // Empties the key's column list and removes every foreign key that refers to the
               // key, but keeps the key itself.
               case COLUMN_FOLDER: // Delete all columns of a key
               {
                  cKeyNode ukNode = (cKeyNode)wsNode.getParent();
                  UniqueKey uk = (UniqueKey)ukNode.getMetadata();
                  uk.getKeyedColumns().removeAllElements();
                  removeAllKeyForeignKeys( uk );
               }
               break;
               // Deletes every unique key shown in the folder, each after its referring foreign
               // keys.
               case UNIQUE_KEYS_FOLDER: // All Uniques Keys Folder initiated
               {
                  Enumeration e = wsNode.children();
                  while( e.hasMoreElements() == true )
                  {
                     WsDataTreeNode ukNode = (WsDataTreeNode)e.nextElement();
                     UniqueKey uniqueKey = (UniqueKey)ukNode.getMetadata();
                     AssociationList fkAssocList = null;
                     try
                     {
                        fkAssocList = uniqueKey.getForeignKeys();
                     }
                     catch( NullPointerException npe )
                     {
                        store.removeObjectFromStore( uniqueKey, null );
                        continue;
                     }
                     if( fkAssocList != null )
                     {
                        int num = fkAssocList.size();
                        if( num > 0 )
                        {
                           removeAllKeyForeignKeys( uniqueKey );
                        }
                     }
                     store.removeObjectFromStore( uniqueKey, null );
                  }
               }
               break;
               // Removes all of the table's own foreign keys and then notifies listeners.
               case FOREIGN_KEYS_FOLDER: // Delete From Table - All Foreign Keys
               {
                  removeAllTableForeignKeys();
                  fireForeignKeyRemovedEvent();
               }
               break;
               // Removes all foreign keys in other tables that refer to the parent unique key.
               case ASSOCIATED_TABLES_FOLDER: // Delete all Unique Key-Foregin Keys
               {
                  cKeyNode ukNode = (cKeyNode)wsNode.getParent();
                  UniqueKey uk = (UniqueKey)ukNode.getMetadata();
                  removeAllKeyForeignKeys( uk );
                  fireForeignKeyRemovedEvent();
               }
               break;
               // getForeignKey resolves the foreign key from the node that is still selected.
               case FK_TABLE: // Delete Foreign Key (ITable&Icolumns)
               {
                  ForeignKey fKey = getForeignKey();
                  store.removeObjectFromStore( fKey, null );
                  fireForeignKeyRemovedEvent();
               }
               break;
               case FOREIGN_KEY: // Remove a table foreign key and its key associations
               {
                  ForeignKey fkKey = (ForeignKey)srcMetadata;
                  AssociationList fkKeyAssocList = fkKey.getKeyAssociations();
                  // Walks the associations from the last index down, which stays correct even if
                  // each removal shortens the list.
                  int num = fkKeyAssocList.size() - 1;
                  for( int i = num; i > -1; i-- )
                  {
                     KeyAssociation assoc = (KeyAssociation)fkKeyAssocList.get( i );
                     store.removeObjectFromStore( assoc, null );
                  }
                  store.removeObjectFromStore( srcMetadata, null );
                  fireForeignKeyRemovedEvent();
               }
               break;
               // Same removal as removeUKColumns, without its second confirmation because the
               // delete message already covered the foreign keys.
               case UK_COLUMN: // From Unique Keys delete column
               {
                  Column column = (Column)srcMetadata;
                  AssociationList uniqueKeyAssocList = column.getUniqueKeyAssociations();
                  if( uniqueKeyAssocList.size() > 0 ) // Remove UnqiueKeyForeignKey Objects
                  {
                     for( int count = 0; count < uniqueKeyAssocList.size(); count++ )
                     {
                        KeyAssociation keyAssociation = (KeyAssociation)uniqueKeyAssocList.get( count );
                        ForeignKey fKey = keyAssociation.getOwningForeignKey();
                        int size = ( (List)fKey.getKeyedColumns() ).size();
                        Column keyColumn = keyAssociation.getForeignKeyColumn();
                        store.removeObjectFromStore( keyAssociation, null );
                        fKey.getKeyedColumns().removeElement( keyColumn );
                        if( size == 1 ) // remove foreign key
                        {
                           store.removeObjectFromStore( fKey, null );
                        }
                     }
                  }
                  cKeyFolderNode columnFolderNode = (cKeyFolderNode)wsNode.getParent();
                  cKeyNode ukfolderNode = (cKeyNode)columnFolderNode.getParent();
                  UniqueKey uniqueKey = (UniqueKey)ukfolderNode.getMetadata();
                  AssociationList cList = uniqueKey.getKeyedColumns();
                  cList.removeElement( column ); // Remove column from UniqueKey
               }
               break;
               case FK_COLUMN: // Delete Foreign Keys Columns
               {
                  // The FK column's parent is its FOREIGN_KEY node; that node's index in the
                  // foreign-keys folder is its index in tableForeignKeys. Example: a column under
                  // the second foreign-key node uses tableForeignKeys.get(1).
                  wsNode = (WsTreeNode)wsNode.getParent();
                  WsTreeNode fkColumnsNode = (WsTreeNode)wsNode.getParent();
                  int index = model.getIndexOfChild( fkColumnsNode, wsNode );
                  ForeignKey temp = (ForeignKey)tableForeignKeys.get( index );
                  AssociationList keyAssocList = temp.getKeyAssociations();
                  for( int i = 0; i < keyAssocList.size(); i++ )
                  {
                     KeyAssociation assoc = (KeyAssociation)keyAssocList.get( i );
                     Column ftColumn = assoc.getForeignKeyColumn();
                     // Only the first association whose foreign-key column has the same FQID
                     // (ignoring case) is removed.
                     if( ftColumn.getFQID().equalsIgnoreCase( ( (Column)srcMetadata ).getFQID() ) == true )
                     {
                        store.removeObjectFromStore( assoc, null );
                        break;
                     }
                  }
                  AssociationList keyedColumns = temp.getKeyedColumns();
                  keyedColumns.removeElement( (Column)srcMetadata );
                  keyedColumns.setState( 2 );
                  fireForeignKeyRemovedEvent();
               }
               break;
            }
         }
         catch( MdException e )
         {
            MessageUtil.displayMetadataExceptionMessage( e, "Deleting" );
         }
         // The panel is marked changed even when a MetadataException was reported, and the tree is
         // rebuilt from the store either way.
         treePanel.setDataChanged( true );
         refresh();
      }
   }

   /**
    * Builds the confirmation text for the selected node, using a stronger message when dependent
    * foreign keys will also be removed; returns null when nothing or only the root is selected,
    * and an empty string for a type without a case.
    */
   private String getDeleteMessage( WsTreeNode wsNode )
   {
      int key = getNodeType();
      if( key == -1 )
      {
         return null;
      }
      String name = null;
      CMetadata srcMetadata = null;
      // Key nodes supply their metadata name for the message; folders use an empty name, and their
      // messages either take no name or use a child's name.
      if( wsNode instanceof cKeyNode )
      {
         cKeyNode keyNode = (cKeyNode)wsNode;
         WsDataTreeNode ckeyNode = (WsDataTreeNode)wsNode;
         srcMetadata = ckeyNode.getMetadata();
         name = srcMetadata.getName();
         key = keyNode.getNodeType();
      }
      else
      {
         name = "";
      }
      String msg = "";
      switch( key )
      {
         // The folder's first child is the primary key node, whose name goes into the message.
         case PRIMARY_KEY_FOLDER:
         {
            WsDataTreeNode ukNode = (WsDataTreeNode)wsNode.getFirstChild();
            UniqueKey uk = (UniqueKey)ukNode.getMetadata();
            try
            {
               AssociationList fkAsslist = uk.getForeignKeys();
               String objName = ukNode.getMetadata().getName();
               if( ( fkAsslist == null ) || ( fkAsslist.size() == 0 ) )
               {
                  msg = bundle.messageString( "Common.ConfirmDelete.Text.txt", objName );
               }
               else
               {
                  msg = bundle.messageString( "WAdminTree_TableKeys.UKFKConfirmDelete.txt", objName );
               }
            }
            catch( MdException e )
            {
               MessageUtil.displayMetadataExceptionMessage( e, "Reading" );
            }
         }
         break;
         case PRIMARY_KEY:
         {
            UniqueKey uk = (UniqueKey)srcMetadata;
            try
            {
               AssociationList fkAsslist = uk.getForeignKeys();
               if( ( fkAsslist == null ) || ( fkAsslist.size() == 0 ) )
               {
                  msg = bundle.messageString( "Common.ConfirmDelete.Text.txt", name );
               }
               else
               {
                  msg = bundle.messageString( "WAdminTree_TableKeys.UKFKConfirmDelete.txt", name );
               }
            }
            catch( MdException e )
            {
               MessageUtil.displayMetadataExceptionMessage( e, "Reading" );
            }
         }
         break;
         case UNIQUE_KEY:
         {
            UniqueKey uk = (UniqueKey)srcMetadata;
            try
            {
               // Unlike the primary key cases, a null foreign-key list is not checked here.
               if( uk.getForeignKeys().size() > 0 )
               {
                  msg = bundle.messageString( "WAdminTree_TableKeys.UKFKConfirmDelete.txt", name );
               }
               else
               {
                  msg = bundle.messageString( "Common.ConfirmDelete.Text.txt", name );
               }
            }
            catch( MdException e )
            {
               MessageUtil.displayMetadataExceptionMessage( e, "Reading" );
            }
         }
         break;
         case FK_COLUMN:
         {
            msg = bundle.messageString( "WAdminTree_TableKeys.FKColumnDelete.txt", name );
         }
         break;
         case FOREIGN_KEY:
         {
            msg = bundle.messageString( "Common.ConfirmDelete.Text.txt", name );
         }
         break;
         // The message names the foreign key rather than the table shown on the node. Inside an
         // associated-tables folder the node's index selects the key from the filtered list,
         // matching how that folder was filled; under a FOREIGN_KEY node the parent holds the key.
         case FK_TABLE:
         {
            WsTreeNode nFolderNode = (WsTreeNode)wsNode.getParent();
            int index = model.getIndexOfChild( nFolderNode, wsNode );
            ForeignKey fk = null;
            if( nFolderNode instanceof cKeyFolderNode )
            {
               cKeyNode ukTempNode = (cKeyNode)nFolderNode.getParent();
               try
               {
                  UniqueKey uk = (UniqueKey)ukTempNode.getMetadata();
                  List fkLists = Workspace.removeCheckouts( uk.getForeignKeys() );
                  fk = (ForeignKey)fkLists.get( index );
               }
               catch( MdException e )
               {
                  MessageUtil.displayMetadataExceptionMessage( e, "Reading" );
               }
            }
            else
            {
               WsDataTreeNode ckeyNode = (WsDataTreeNode)nFolderNode;
               fk = (ForeignKey)ckeyNode.getMetadata();
            }
            String fkName = (fk).getName();
            msg = bundle.messageString( "Common.ConfirmDelete.Text.txt", fkName );
         }
         break;
         // Four texts are chosen by two tests: whether the column's key is the primary key, and
         // whether the column has unique-key associations.
         case UK_COLUMN:
         {
            List cUniqueKeyAssocList = null;
            boolean isPrimary = false;
            WsTreeNode parentNode = (WsTreeNode)wsNode.getParent();
            WsTreeNode gParentNode = (WsTreeNode)parentNode.getParent();
            // The grandparent of a column node is its key node, whose type tells primary from
            // unique.
            if( ( (cKeyNode)gParentNode ).nodeType == PRIMARY_KEY )
            {
               isPrimary = true;
            }
            try
            {
               Column column = (Column)( (WsDataTreeNode)wsNode ).getMetadata();
               cUniqueKeyAssocList = column.getUniqueKeyAssociations();
            }
            catch( MdException e )
            {
               MessageUtil.displayMetadataExceptionMessage( e, "Reading" );
            }
            if( cUniqueKeyAssocList.size() > 0 )
            {
               if( isPrimary == true )
               {
                  msg = bundle.messageString( "WAdminTree_TableKeys.PKColumnWFKDelete.txt", name );
               }
               else
               {
                  msg = bundle.messageString( "WAdminTree_TableKeys.UKColumnWFKDelete.txt", name );
               }
            }
            else if( isPrimary == true )
            {
               msg = bundle.messageString( "WAdminTree_TableKeys.PKColumnDelete.txt", name );
            }
            else
            {
               msg = bundle.messageString( "WAdminTree_TableKeys.UKColumnDelete.txt", name );
            }
         }
         break;
         // Both folders share one message for removing all foreign keys.
         case FOREIGN_KEYS_FOLDER:
         case ASSOCIATED_TABLES_FOLDER:
         {
            msg = bundle.getString( "WAdminTree_TableKeys.AllFKConfirmDelete.txt" );
         }
         break;
         case COLUMN_FOLDER:
         {
            msg = bundle.getString( "WAdminTree_TableKeys.AllUKColumnsDelete.txt" );
         }
         break;
         case UNIQUE_KEYS_FOLDER:
         {
            msg = bundle.getString( "WadminTree_TableKeys.AllUKConfirmDelete.txt" );
         }
         break;
      }
      return msg;
   }

   /**
    * Removes each table foreign key from the last to the first, deleting its key associations
    * before the key itself.
    */
   private void removeAllTableForeignKeys()
      throws MdException
   {
      int num = tableForeignKeys.size() - 1;
      for( int i = num; i > -1; i-- )
      {
         ForeignKey fKey = (ForeignKey)tableForeignKeys.get( i );
         AssociationList assocList = fKey.getKeyAssociations();
         int k = assocList.size() - 1;
         for( int count = k; count > -1; count-- )
         {
            store.removeObjectFromStore( (CMetadata)assocList.get( count ), null );
         }
         store.removeObjectFromStore( fKey, null );
      }
   }

   /**
    * Removes every foreign key that refers to the given unique key, last to first, deleting each
    * key's associations before the key.
    */
   private void removeAllKeyForeignKeys( UniqueKey uniqueKey )
      throws MdException
   {
      AssociationList fkAssocList = uniqueKey.getForeignKeys();
      int num = fkAssocList.size() - 1;
      for( int i = num; i > -1; i-- )
      {
         ForeignKey fKey = (ForeignKey)fkAssocList.get( i );
         AssociationList ftColumnAssocList = fKey.getKeyAssociations();
         int num2 = ftColumnAssocList.size() - 1;
         for( int k = num2; k > -1; k-- )
         {
            store.removeObjectFromStore( (CMetadata)ftColumnAssocList.get( k ), null );
         }
         store.removeObjectFromStore( fKey, null );
      }
   }

   /**
    * Follows the Swing EventListenerList layout of alternating class and listener entries,
    * visiting pairs from the end and creating one event lazily that all matching listeners share.
    */
   public void fireForeignKeyRemovedEvent()
   {
      Object[] listeners = listenerList.getListenerList();
      ForeignKeyEvent eForeignKey = null;
      for( int i = listeners.length - 2; i >= 0; i -= 2 )
      {
         if( listeners[i] == ForeignKeyEventListener.class )
         {
            if( eForeignKey == null )
            {
               eForeignKey = new ForeignKeyEvent( this, this, ForeignKeyEvent.FOREIGNKEY_REMOVED );
            }
            ( (ForeignKeyEventListener)listeners[i + 1] ).foreignKeyRemoved( eForeignKey );
         }
      }
   }

   /**
    * Tree node for a key or a key member: primary key, unique key, table foreign key, a key
    * column, a foreign-key column or a table; nodeType selects its behaviour, its children and its
    * popup menu.
    */
   protected class cKeyNode extends WsDataTreeNode
   {
      protected WsAbstractAction actionMoveColumnUp;
      protected WsAbstractAction actionMoveColumnDown;
      protected int nodeType;

      /**
       * Key nodes keep their children unsorted so columns appear in keyed order; column nodes are
       * leaves with a column-type icon, and only key columns are drag sources and get move
       * actions.
       */
      public cKeyNode( CMetadata srcMetadata, int type )
      {
         super( srcMetadata );
         this.nodeType = type;
         if( ( nodeType == PRIMARY_KEY ) || ( nodeType == FOREIGN_KEY ) || ( nodeType == UNIQUE_KEY ) )
         {
            setSorted( false );
         }
         else if( ( nodeType == UK_COLUMN ) || ( nodeType == FK_COLUMN ) )
         {
            setAllowsChildren( false );
            setIcon( WsColumnMetadataUtil.getColumnTypeIcon( (Column)srcMetadata ) );
            if( nodeType == UK_COLUMN )
            {
               createActions();
            }
         }
         else
         {
            setAllowsChildren( false );
         }
         if( nodeType == UK_COLUMN )
         {
            setDragSource( true );
            setDropTarget( true );
         }
         else
         {
            setDragSource( false );
            setDropTarget( false );
         }
         m_bDeleteable = true;
         // Called last because for key columns setIsEditable enables the move actions, which
         // createActions must already have made; it also sets the drop target from the editable
         // flag.
         setIsEditable( WAdminTree_TableKeys.this.isEditable );
      }

      /**
       * Adds the columns folder first and the associated-tables folder second, and only when the
       * key has foreign keys; other code finds these folders by that order.
       */
      public void addChildren()
      {
         try
         {
            switch( nodeType )
            {
               case PRIMARY_KEY:
               {
                  // The primary key's foreign keys are read from the tree's primaryKey field
                  // rather than from this node's metadata.
                  String colFolderName = bundle.getString( "WAdminTree_TableKeys.ColumnsGroup.txt" );
                  addChild( createKeyFolderNode( colFolderName, COLUMN_FOLDER ) );
                  if( primaryKey.getForeignKeys().size() > 0 )
                  {
                     String tableFolderName = bundle.getString( "WAdminTree_TableKeys.AssociatedTables.txt" );
                     addChild( createKeyFolderNode( tableFolderName, ASSOCIATED_TABLES_FOLDER ) );
                  }
               }
               break;
               case UNIQUE_KEY:
               {
                  UniqueKey uk = (UniqueKey)this.m_oMetadata;
                  String colFolderName = bundle.getString( "WAdminTree_TableKeys.ColumnsGroup.txt" );
                  addChild( createKeyFolderNode( colFolderName, COLUMN_FOLDER ) );
                  if( uk.getForeignKeys().size() > 0 )
                  {
                     String tableFolderName = bundle.getString( "WAdminTree_TableKeys.AssociatedTables.txt" );
                     addChild( createKeyFolderNode( tableFolderName, ASSOCIATED_TABLES_FOLDER ) );
                  }
               }
               break;
               // A table foreign key lists its columns in keyed order followed by one node for the
               // table that owns the partner unique key.
               case FOREIGN_KEY:
               {
                  ForeignKey fk = (ForeignKey)this.m_oMetadata;
                  PhysicalTable table = (PhysicalTable)fk.getPartnerUniqueKey().getTable();
                  AssociationList fkColumns = fk.getKeyedColumns();
                  for( int i = 0; i < fkColumns.size(); i++ )
                  {
                     addChild( createKeyNode( (CMetadata)fkColumns.get( i ), FK_COLUMN ) );
                  }
                  addChild( createKeyNode( table, FK_TABLE ) );
               }
               break;
            }
         }
         catch( MdException e )
         {
            MessageUtil.displayMetadataExceptionMessage( e, "Reading" );
         }
      }

      public void setIsEditable( boolean editable )
      {
         super.setIsEditable( editable );
         setDropTarget( editable );
         if( nodeType == UK_COLUMN )
         {
            setAllowsMoveColumnDown( editable );
            setAllowsMoveColumnUp( editable );
         }
      }

      /**
       * Drops the metadata reference during tree cleanup.
       */
      public void saveSettingsAndCleanUp()
      {
         m_oMetadata = null;
      }

      public WsTreeNode createKeyFolderNode( String srcName, int cmtype )
      {
         return new cKeyFolderNode( srcName, cmtype );
      }

      public WsTreeNode createKeyNode( CMetadata srcMetadata, int type )
      {
         return new cKeyNode( srcMetadata, type );
      }

      /**
       * Handles a drop onto a key column: dropped columns go directly after this node. New columns
       * are added only when no column in the folder has the same FQID; dragged key-column nodes
       * are taken out of their source key and inserted here.
       */
      public void drop( DropTargetDropEvent dte )
      {
         Transferable transferable = dte.getTransferable();
         if( transferable.isDataFlavorSupported( DNDObject.dndObjectDataFlavor ) )
         {
            Vector vItems = null;
            try
            {
               vItems = (Vector)transferable.getTransferData( DNDObject.dndObjectDataFlavor );
            }
            catch( IOException ie )
            {
               Util.printOutputln( "IOException: " + ie.getLocalizedMessage() );
               dte.dropComplete( false );
               return;
            }
            catch( UnsupportedFlavorException uf )
            {
               Util.printOutputln( "UnSupportedFlavorException: " + uf.getLocalizedMessage() );
               dte.dropComplete( false );
               return;
            }
            try
            {
               cKeyFolderNode ckeyFolderNode = (cKeyFolderNode)getParent();
               cKeyNode ckeyNode = (cKeyNode)ckeyFolderNode.getParent();
               UniqueKey uk = (UniqueKey)ckeyNode.getMetadata();
               AssociationList columnsAL = uk.getKeyedColumns();
               for( int i = 0; i < vItems.size(); i++ )
               {
                  Object obj = vItems.get( i );
                  if( nodeType == UK_COLUMN )
                  {
                     // Worked out again for each item, because earlier items change the folder's
                     // children.
                     int insertAt = model.getIndexOfChild( ckeyFolderNode, this ) + 1;
                     if( obj instanceof Column )
                     {
                        boolean exists = true;
                        CMetadata mdata = (CMetadata)obj;
                        for( int k = 0; k < ckeyFolderNode.getChildCount(); k++ )
                        {
                           WsDataTreeNode ukcNode = (WsDataTreeNode)ckeyFolderNode.getChildAt( k );
                           if( ukcNode.getMetadata().getFQID().equals( mdata.getFQID() ) )
                           {
                              exists = false;
                              break;
                           }
                        }
                        if( exists == true )
                        {
                           WsTreeNode sourceNewNode = ckeyFolderNode.createKeyNode( mdata, UK_COLUMN );
                           model.insertNodeInto( sourceNewNode, ckeyFolderNode, insertAt );
                           columnsAL.insertElementAt( mdata, insertAt );
                        }
                     }
                     if( obj instanceof cKeyNode )
                     {
                        cKeyNode sourceNode = (cKeyNode)obj;
                        WsTreeNode fNode = (WsTreeNode)sourceNode.getParent();
                        cKeyNode parentNode = (cKeyNode)fNode.getParent();
                        // uk now refers to the source key; columnsAL still holds the target key's
                        // list captured above.
                        uk = (UniqueKey)parentNode.getMetadata();
                        int index = model.getIndexOfChild( fNode, sourceNode );
                        uk.getKeyedColumns().remove( index );
                        CMetadata mdata = sourceNode.getMetadata();
                        WsTreeNode sourceNewNode = ckeyFolderNode.createKeyNode( mdata, UK_COLUMN );
                        model.insertNodeInto( sourceNewNode, ckeyFolderNode, insertAt );
                        model.removeChild( sourceNode );
                        // The list index is read after the source node is removed, so it is right
                        // even when source and target share a folder. Example: columns A, B, C and
                        // A dropped on C: insertAt 3, list B, C; tree A, B, C, A' then B, C, A';
                        // A' is at 2, so the list becomes B, C, A.
                        columnsAL.insertElementAt( mdata, model.getIndexOfChild( ckeyFolderNode, sourceNewNode ) );
                     }
                  }
               }
               setPanelDataChanged( true );
            }
            catch( MdException e )
            {
               MessageUtil.displayMetadataExceptionMessage( e, "Reading" );
            }
         }
         else
         {
            dte.dropComplete( false );
         }
      }

      public int getNodeType()
      {
         return nodeType;
      }

      /**
       * The tree's delete action follows the editable flag of whichever node updates the UI.
       */
      public void updateWorkspaceUIComponents( boolean isEditable )
      {
         super.updateWorkspaceUIComponents( isEditable );
         WAdminTree_TableKeys.this.m_actDelete.setActive( isEditable );
      }

      /**
       * Only key-column nodes create these actions, so the setAllowsMove methods are only reached
       * for such nodes.
       */
      protected void createActions()
      {
         actionMoveColumnUp = this.createMoveColumnUpAction();
         actionMoveColumnDown = this.createMoveColumnDownAction();
      }

      /**
       * Moves a key column down; it acts on the tree's current selection through onMoveDown.
       */
      protected class cMoveColumnDownAction extends WsAbstractAction
      {
         public cMoveColumnDownAction( WAdminTree_TableKeys.cKeyNode node )
         {
            super( WAdminTree_TableKeys.bundle, "Tree.Column.MoveDown", false );
         }

         public void actionPerformed( ActionEvent e )
         {
            WAdminTree_TableKeys.this.onMoveDown();
         }
      }

      protected WsAbstractAction createMoveColumnDownAction()
      {
         return new cMoveColumnDownAction( this );
      }

      /**
       * Moves a key column up; it acts on the tree's current selection through onMoveUp.
       */
      protected class cMoveColumnUpAction extends WsAbstractAction
      {
         public cMoveColumnUpAction( WAdminTree_TableKeys.cKeyNode node )
         {
            super( WAdminTree_TableKeys.bundle, "Tree.Column.MoveUp", false );
         }

         public void actionPerformed( ActionEvent e )
         {
            WAdminTree_TableKeys.this.onMoveUp();
         }
      }

      protected WsAbstractAction createMoveColumnUpAction()
      {
         return new cMoveColumnUpAction( this );
      }

      /**
       * The inherited default action runs for every node type except foreign-key columns.
       */
      public void doDefaultAction()
      {
         if( ( nodeType == FK_TABLE ) || ( nodeType == PRIMARY_KEY ) || ( nodeType == UNIQUE_KEY ) || ( nodeType == UK_COLUMN ) || ( nodeType == FOREIGN_KEY ) )
         {
            super.doDefaultAction();
         }
      }

      public void updateName( String name )
      {
         // Names are cut to 60 characters before being stored in the node and its metadata.
         // Example: a 75-character name keeps its first 60 characters.
         if( name.length() > 60 )
         {
            m_sName = name.substring( 0, 60 );
         }
         else
         {
            m_sName = name;
         }
         m_oMetadata.setName( m_sName );
         // Passes the node to the model as both the old and new child after its name has changed,
         // then marks the panel as changed.
         m_Model.replaceChild( this, this );
         WAdminTree_TableKeys.this.setPanelDataChanged( true );
      }

      public void setAllowsMoveColumnUp( boolean canMove )
      {
         actionMoveColumnUp.setEnabled( canMove );
      }

      public void setAllowsMoveColumnDown( boolean canMove )
      {
         actionMoveColumnDown.setEnabled( canMove );
      }

      /**
       * Every key node gets Properties, Rename and Delete; key columns also get Move Up and Move
       * Down, whose enablement showPopupMenu sets before the menu opens.
       */
      public JPopupMenu getPopupMenu( WAdminResource resource )
      {
         JPopupMenu popup = new JPopupMenu();
         popup.add( m_actProperties );
         popup.addSeparator();
         if( nodeType == UK_COLUMN )
         {
            popup.add( new JMenuItem( actionMoveColumnUp ) );
            popup.add( new JMenuItem( actionMoveColumnDown ) );
            popup.addSeparator();
         }
         popup.add( WAdminTree_TableKeys.this.m_actRename );
         popup.add( WAdminTree_TableKeys.this.m_actDelete );
         return popup;
      }
   }

   /**
    * Folder node grouping keys, key columns, foreign keys or associated tables; it has no
    * metadata, is not draggable or renamable, and only a columns folder accepts drops.
    */
   protected class cKeyFolderNode extends WsTreeNode
   {
      protected int nodeType;

      public cKeyFolderNode( String displayName, int type )
      {
         super( displayName );
         this.nodeType = type;
         setSorted( false );
         setDragSource( false );
         setIsEditable( false );
         if( nodeType == COLUMN_FOLDER )
         {
            setDropTarget( true );
         }
         else
         {
            setDropTarget( false );
         }
         m_bDeleteable = true;
      }

      /**
       * Fills the folder from the tree's lists or from the parent key's metadata; each case keeps
       * child order equal to the source list order, which later index lookups rely on.
       */
      public void addChildren()
      {
         try
         {
            switch( nodeType )
            {
               case PRIMARY_KEY_FOLDER:
               {
                  // The node is kept in the tree's primaryKeyNode field so that
                  // setRootSelectionandExpandNodes can expand it.
                  primaryKeyNode = (WsDataTreeNode)createKeyNode( primaryKey, PRIMARY_KEY );
                  addChild( primaryKeyNode );
               }
               break;
               case COLUMN_FOLDER:  // Adds all columns to the UK or Primary Key;
               {
                  // A columns folder's parent is its key node, and the keyed-column list gives the
                  // order of the column nodes.
                  cKeyNode ukNode = (cKeyNode)getParent();
                  UniqueKey uk = (UniqueKey)ukNode.getMetadata();
                  AssociationList uColumnsAL = uk.getKeyedColumns();
                  for( int i = 0; i < uColumnsAL.size(); i++ )
                  {
                     CMetadata column = (CMetadata)uColumnsAL.get( i );
                     addChild( createKeyNode( column, UK_COLUMN ) );
                  }
               }
               break;
               case FOREIGN_KEYS_FOLDER: // For TableMetadata
               {
                  for( int i = 0; i < tableForeignKeys.size(); i++ )
                  {
                     addChild( createKeyNode( (CMetadata)tableForeignKeys.get( i ), FOREIGN_KEY ) );
                  }
               }
               break;
               case ASSOCIATED_TABLES_FOLDER:
               {
                  cKeyNode ukNode = (cKeyNode)getParent();
                  UniqueKey uk = (UniqueKey)ukNode.getMetadata();
                  // Filtered the same way as the table's foreign keys, so a table node's index in
                  // this folder picks its foreign key from the same filtered list.
                  List foreignKeys = Workspace.removeCheckouts( uk.getForeignKeys() );
                  for( int i = 0; i < foreignKeys.size(); i++ )
                  {
                     ForeignKey tfk = (ForeignKey)foreignKeys.get( i );
                     addChild( createKeyNode( (PhysicalTable)tfk.getTable(), FK_TABLE ) );
                  }
               }
               break;
               case UNIQUE_KEYS_FOLDER:
               {
                  for( int i = 0; i < uniqueKeys.size(); i++ )
                  {
                     UniqueKey uk = (UniqueKey)uniqueKeys.get( i );
                     // Compared by identity with the key populateStore picked as primary.
                     if( uk == primaryKey ) // the primary key has its own folder
                     {
                        continue;
                     }
                     addChild( createKeyNode( uk, UNIQUE_KEY ) );
                  }
               }
               break;
            }
         }
         catch( MdException e )
         {
            MessageUtil.displayMetadataExceptionMessage( e, "Reading" );
         }
      }

      public WsTreeNode createKeyNode( CMetadata srcMetadata, int type )
      {
         return new cKeyNode( srcMetadata, type );
      }

      /**
       * Overridden to do nothing for folder nodes.
       */
      public void doDefaultAction()
      {
      }

      public JPopupMenu getPopupMenu( WAdminResource resource )
      {
         JPopupMenu popup = new JPopupMenu();
         popup.add( WAdminTree_TableKeys.this.m_actDelete );
         return popup;
      }

      public int getNodeType()
      {
         return nodeType;
      }

      /**
       * Handles a drop onto a columns folder: every accepted item goes to index 0 of both the
       * folder and the key's column list. Example: dropping X then Y on a folder with A gives Y,
       * X, A.
       */
      public void drop( DropTargetDropEvent dte )
      {
         Transferable transferable = dte.getTransferable();
         if( transferable.isDataFlavorSupported( DNDObject.dndObjectDataFlavor ) )
         {
            Vector items = null;
            try
            {
               items = (Vector)transferable.getTransferData( DNDObject.dndObjectDataFlavor );
            }
            catch( IOException ie )
            {
               Util.printOutputln( "IOException: " + ie.getLocalizedMessage() );
               dte.dropComplete( false );
               return;
            }
            catch( UnsupportedFlavorException uf )
            {
               Util.printOutputln( "UnSupportedFlavorException: " + uf.getLocalizedMessage() );
               dte.dropComplete( false );
               return;
            }
            try
            {
               cKeyNode ukNode = (cKeyNode)this.getParent();
               UniqueKey uk = (UniqueKey)ukNode.getMetadata();
               AssociationList columnsAL = uk.getKeyedColumns();
               // The child count is read once before the loop; nodes inserted while handling
               // earlier items do not change this bound.
               int columnCount = getChildCount();
               for( int i = 0; i < items.size(); i++ )
               {
                  Object obj = items.get( i );
                  if( obj instanceof CMetadata )
                  {
                     boolean exists = true;
                     CMetadata mdata = (CMetadata)obj;
                     for( int k = 0; k < columnCount; k++ )
                     {
                        WsDataTreeNode ukcNode = (WsDataTreeNode)this.getChildAt( k );
                        if( ukcNode.getMetadata().getFQID().equals( mdata.getFQID() ) )
                        {
                           exists = false;
                           break;
                        }
                     }
                     if( exists == true )
                     {
                        WsTreeNode sourceNewNode = this.createKeyNode( mdata, UK_COLUMN );
                        model.insertNodeInto( sourceNewNode, this, 0 );
                        columnsAL.insertElementAt( mdata, 0 );
                     }
                  }
                  if( obj instanceof cKeyNode )
                  {
                     cKeyNode sourceNode = (cKeyNode)obj;
                     WsTreeNode fNode = (WsTreeNode)sourceNode.getParent();
                     cKeyNode parentNode = (cKeyNode)fNode.getParent();
                     uk = (UniqueKey)parentNode.getMetadata();
                     int index = model.getIndexOfChild( fNode, sourceNode );
                     // The source column is removed by index from its own key's list, whose order
                     // matches the source folder's nodes. Example: same folder A, B and B dropped:
                     // list A then B, A; tree B', A, B then B', A.
                     uk.getKeyedColumns().remove( index );
                     CMetadata mdata = sourceNode.getMetadata();
                     WsTreeNode sourceNewNode = this.createKeyNode( mdata, UK_COLUMN );
                     model.insertNodeInto( sourceNewNode, this, 0 );
                     columnsAL.insertElementAt( mdata, 0 );
                     model.removeChild( sourceNode );
                  }
               }
               setPanelDataChanged( true );
            }
            catch( MdException e )
            {
               MessageUtil.displayMetadataExceptionMessage( e, "Reading" );
            }
         }
         else
         {
            dte.dropComplete( false );
         }
      }

      /**
       * Only the delete action is updated here; the inherited behaviour is not called.
       */
      public void updateWorkspaceUIComponents( boolean isEditable )
      {
         WAdminTree_TableKeys.this.m_actDelete.setActive( isEditable );
      }
   }

   /**
    * Root node of the key tree; its children are built from the tree's fields, not from metadata
    * of its own.
    */
   protected class cRootNode extends WsTreeNode
   {
      public cRootNode( WAdminTree_TableKeys treeInst )
      {
         super( bundle.getString( "Common.TableKeys.Title.txt" ) );
         setDragSource( false );
         setDropTarget( false );
         setSorted( false );
      }

      /**
       * Folders are added in a fixed order, primary key first, which
       * setRootSelectionandExpandNodes relies on when it takes the root's first child as the
       * primary-key folder.
       */
      public void addChildren()
      {
         if( primaryKey != null )
         {
            addChild( createKeyFolderNode( bundle.getString( "WAdminTree_TableKeys.PrimaryNode.txt" ), PRIMARY_KEY_FOLDER ) );
         }
         if( hasUniqueKeys == true )
         {
            uniqueKeyFolderNode = createKeyFolderNode( bundle.getString( "WAdminTree_TableKeys.UniqueKeyNode.txt" ), UNIQUE_KEYS_FOLDER );
            addChild( uniqueKeyFolderNode );
         }
         if( tableForeignKeys.size() > 0 )
         {
            foreignKeyFolderNode = createKeyFolderNode( bundle.getString( "WAdminTree_TableKeys.ForeignNode.txt" ), FOREIGN_KEYS_FOLDER );
            addChild( foreignKeyFolderNode ); // foreignKeys
         }
      }

      public WsTreeNode createKeyFolderNode( String name, int type )
      {
         return new cKeyFolderNode( name, type );
      }
   }

   /**
    * Starts a drag only when dragging is enabled, no node name is being edited and every selected
    * node is a drag source; a single non-draggable node in the selection cancels the whole drag.
    */
   protected class cDragGestureListener implements DragGestureListener
   {
      public void dragGestureRecognized( DragGestureEvent dge )
      {
         if( m_bDraggingEnabled == false )
         {
            return;
         }
         if( isEditing() == true )
         {
            return;
         }
         WsTreeNode[] nodes = getSelectedNodes();
         if( nodes.length == 0 )
         {
            return;
         }

         DNDObject dndObject = new DNDObject();
         int nNodes = nodes.length;
         for( int i = 0; i < nNodes; i++ )
         {
            WsTreeNode wsNode = nodes[i];
            if( wsNode.isDragSource() == true )
            {
               dndObject.add( wsNode );
            }
            else
            {
               return;
            }
         }

         Image image = null;
         if( nNodes == 1 )
         {
            ImageIcon icon = (ImageIcon)nodes[0].getIcon();
            image = ( icon != null ) ? icon.getImage() : null;
         }
         // The drag carries the selected nodes in a DNDObject, which the drop methods of both node
         // classes read as a vector.
         m_dragSource.startDrag( dge,
                                 DragSource.DefaultCopyDrop,
                                 dndObject,
                                 WAdminTree_TableKeys.super.createDragSourceListener() );
         m_bDragging = true;
      }

   }

   /**
    * AWT event whose id is FOREIGNKEY_REMOVED and whose source is the tree that removed the
    * foreign key.
    */
   public static class ForeignKeyEvent extends AWTEvent
   {
      public static final int FOREIGNKEY_REMOVED = 1;
      private final WAdminTree_TableKeys tree;

      public ForeignKeyEvent( WAdminTree_TableKeys treeInst, WAdminTree_TableKeys source, int foreignKeyRemoved )
      {
         super( source, foreignKeyRemoved );
         tree = treeInst;
      }
   }

   /**
    * Implemented by code that must react after this tree deletes foreign keys; each registered
    * listener is called once per removal.
    */
   public static interface ForeignKeyEventListener extends EventListener
   {
      public abstract void foreignKeyRemoved( WAdminTree_TableKeys.ForeignKeyEvent foreignkeyevent );
   }
}
