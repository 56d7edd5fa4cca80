package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.wadmin.model.ColumnsTableModel2;
import com.ralnoro.wadmin.model.IndexTreeModel2;
import com.ralnoro.wadmin.model.IndexTreeNode;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDefaultClipboardOwner;
import com.ralnoro.workspace.WsDragSourceAdapter;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/** The <code>IndexTree</code> class is used to display the values
  * in a list of indexes and the columns assigned to each index.
  *
  * <p>
  * The <code>IndexTree</code> class supports a number of actions
  * and interactions:
  * <ul>
  *   <li>Users may add new indexes.</li>
  *   <li>Users may drop columns onto the <code>IndexTree</code> that were
  *       dragged from the <code>ColumnsTable</code>.</li>
  *   <li>Users may drag and move columns around within the <code>IndexTree</code>.</li>
  *   <li>Users may drop SAS Column objects onto the <code>IndexTree</code> in order
  *       to add a new Column to the Index.</li>
  * </ul>
  */
public class IndexTree extends JTree
{
  private static final int MOUSE_TOLERANCE = 10;
  /**
   * The resource bundle is tied to this class.
   */
  private static WAdminResource bundle = new WAdminResource(
                                            IndexTree.class
                                          );

  public static final String UNIQUE = "Unique";
  public static final String NOMISS = "NoMiss";
  public static final String CLUSTERED = "Clustered";

  /** The <code>PhysicalTable</code> that is being edited by this IndexTree  */
  protected PhysicalTable m_oTable;

  /** Model used to display the columns in the Table  */
  protected ColumnsTableModel2 m_mdlTable;

  /** Model used to display the indexes in the Table  */
  protected IndexTreeModel2 m_mdlIndexes;
  protected UndoManager m_mgrUndo;

  /** Listener for popup menu requests */
  protected WsPopupMenuRequestListener m_lsnrPopupMenuRequest;

  /** True if a drag is in progress  */
  protected boolean m_bDragInProgress;

  /** True if the drag should be done using non-default DnD
    * (move-vs-copy action menu).
    */
  protected boolean m_bNonDefaultDND;

  /** The Index nodes to be dragged if the drag is a move. */
  protected IndexTreeNode[] m_aDragNodes;

  /** Constructor.
    *
    *
    * @param mdlIndexes The model for the tree
    * @param mdlTable    The model for the table columns being indexed
    */
  public IndexTree(IndexTreeModel2 mdlIndexes,
                   ColumnsTableModel2 mdlTable)
  {
    // setUI, the drop target and the factory calls below run before m_mdlIndexes and m_mdlTable
    // are assigned at the end, so overrides of the create methods must not read those fields.
    super(mdlIndexes);

    setUI(createUI());

    // The DropTarget attaches itself to this component, so no reference is kept. Copy and move are
    // both allowed; dragOver and drop choose the action per drag.
    new DropTarget(this,
                   DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE,
                   createDropTargetListener(),
                   true);

    // The recognizer registers itself on this component; the returned object is not needed.
    createDragGestureRecognizer();

    // The root only holds the index nodes and is never shown; root handles let each index be
    // expanded.
    setRootVisible(false);
    setShowsRootHandles(true);
    setEditable(true);
    setAutoscrolls(true);
    setScrollsOnExpand(true);
    setSelectionModel(createSelectionModel());

    DefaultTreeCellRenderer renderer = createTreeCellRenderer();
    DefaultTreeCellEditor editor = createTreeCellEditor(renderer);

    setCellRenderer(renderer);
    setCellEditor(editor);

    m_mdlIndexes = mdlIndexes;
    m_mdlTable = mdlTable;
  }

  public boolean isDragInProgress() { return m_bDragInProgress; }

  public void setMetadataTable(PhysicalTable oTable) { m_oTable = oTable; }
  public PhysicalTable getMetadataTable() { return m_oTable; }

  public void setUndoManager(UndoManager mgrUndo) { m_mgrUndo = mgrUndo; }
  public UndoManager getUndoManager() { return m_mgrUndo; }

  public void setPopupMenuRequestListener(WsPopupMenuRequestListener lsnr) { m_lsnrPopupMenuRequest = lsnr; }
  public WsPopupMenuRequestListener getPopupMenuRequestListener() { return m_lsnrPopupMenuRequest; }
  protected void firePopupMenuRequested(MouseEvent evt)
  {
    if (m_lsnrPopupMenuRequest != null)
      m_lsnrPopupMenuRequest.popupMenuRequested(evt);
  }

  // ----------------------------------------------------------- //
  // ----------------------  Public Actions -------------------- //
  // ----------------------------------------------------------- //

  /** Add an index to the tree.
    */
  public void addNewIndex()
  {
    // An index is not added while another name edit cannot be committed.
    if (!stopNodeEditing())
      return;

    IndexTreeNode nodeIndex = m_mdlIndexes.createIndexNode();

    // The clear-selection edits bracket every change so that undo and redo leave exactly the
    // affected nodes selected. A CompoundEdit undoes its edits in reverse order. On undo, the last
    // edit (clear on undo) empties the selection before the node edits run, and
    // cRemoveNodeUndoable.undo then adds each node it puts back. On redo, the first edit (clear on
    // redo) empties the selection before cInsertNodeUndoable.redo adds each reinserted node. Every
    // compound edit built in this class uses the same bracket.
    CompoundEdit editor = new CompoundEdit();
    editor.addEdit(createClearSelectionUndoable(false, true));
    // Appended after the last index: with three indexes, the new one goes to position 3.
    editor.addEdit(undoableInsertNode(nodeIndex, getRoot(), m_mdlIndexes.getChildCount(m_mdlIndexes.getRoot())));
    editor.addEdit(createClearSelectionUndoable(true, false));
    editor.end();
    m_mgrUndo.addEdit(editor);

    TreePath pathIndex = new TreePath(nodeIndex.getPath());
    // Selected first because cCellEditor allows editing only when exactly one index is selected.
    setSelectionPath(pathIndex);
    scrollPathToVisible(pathIndex);
    startEditingAtPath(pathIndex);
  }

  /** Rename the selected index.
    */
  public void renameSelectedIndex()
  {
    IndexTreeNode nodeIndex = (IndexTreeNode)getLastSelectedPathComponent();
    startEditingAtPath(new TreePath(nodeIndex.getPath()));
  }

  /** Return true if the last tree node selected in the Indexes Tree
    * is an index node.  This is used for such purposes as greying out
    * or enabling components based on whether the user has selected
    * an index (True) or a column (False)
    */
  public boolean isIndexSelected()
  {
    IndexTreeNode nodeSelected = (IndexTreeNode)getLastSelectedPathComponent();
    return (nodeSelected != null && nodeSelected.isIndex());
  }

  /** Sets the value of a property for the index that is currently selected
    * in the tree.
    *
    * @param strProperty The property key to set
    * @param oValue     The property value
    */
  public void setSelectedIndexProperty(String strProperty, Object oValue)
  {
    IndexTreeNode nodeIndex = (IndexTreeNode)getLastSelectedPathComponent();

    // The old value is read before the change so that undo can restore it. As everywhere here, the
    // edit is recorded after the change is applied. Requires a selected index node.
    Object oOldValue = nodeIndex.getProperty(strProperty);
    nodeIndex.setProperty(strProperty, oValue);
    m_mgrUndo.addEdit(createPropertyChangeUndoable(nodeIndex, strProperty, oOldValue, oValue));
  }

  /** Returns the value of the specified property for the index that
    * is currently selected in the Tree.
    *
    * @param strProperty The property key to get
    */
  public Object getSelectedIndexProperty(String strProperty)
  {
    IndexTreeNode nodeIndex = (IndexTreeNode)getLastSelectedPathComponent();
    return nodeIndex.getProperty(strProperty);
  }

  public void cut()
  {
    // Copy runs first because the deletion changes the selection it reads. Only the deletion is
    // undoable; the clipboard keeps its content.
    copy();
    deleteSelectedNodes();
  }

  public void copy()
  {
    // Only Column objects go to the clipboard, so a paste creates new column nodes. Requires a
    // non-empty selection.
    DNDObject dndObject = new DNDObject();
    IndexTreeNode nodeColumn;
    TreePath[] aPaths = getSelectionPaths();
    int iNumPaths = aPaths.length;

    for (int i = 0; i < iNumPaths; i++)
    {
      nodeColumn = (IndexTreeNode)aPaths[i].getLastPathComponent();
      dndObject.add(nodeColumn.getColumn());
    }

    getToolkit().getSystemClipboard().setContents(dndObject,
                                                  new WsDefaultClipboardOwner());
  }

  public void paste()
  {
    Transferable transferable = getToolkit().getSystemClipboard().getContents(this);
    List lClipboard = getListFromTransferable(transferable);
    // Null means the clipboard holds no DNDObject data or it could not be read; nothing is pasted.
    if (lClipboard == null)
      return;

    IndexTreeNode nodeSelected = (IndexTreeNode)getLastSelectedPathComponent();
    IndexTreeNode nodeIndex = getIndexNodeForNode(nodeSelected);
    // Clipboard content can come from anywhere, so the item types and source table are checked as
    // well.
    if (validateColumns(lClipboard, nodeIndex, true))
    {
      // determine the index at which to add the column(s)
      int iInsertIndex = getInsertIndex(nodeIndex, nodeSelected);

      CompoundEdit editor = new CompoundEdit();
      editor.addEdit(createClearSelectionUndoable(false, true));
      editor.addEdit(undoableInsertColumns(lClipboard, nodeIndex, iInsertIndex));
      editor.addEdit(createClearSelectionUndoable(true, false));
      editor.end();
      m_mgrUndo.addEdit(editor);
    }
  }

  /** Removes the selected columns and/or indexes from the tree.
    */
  public void deleteSelectedNodes()
  {
    IndexTreeModel2 mdl = (IndexTreeModel2)getModel();
    IndexTreeNode nodeSelected, nodeToSelect;
    CompoundEdit editor = new CompoundEdit();
    // Requires a non-empty selection: getSelectionPaths returns null when nothing is selected.
    TreePath[] aPaths = getSelectionPaths();
    int iNumPaths = aPaths.length;
    int iLastRow = iNumPaths - 1;

    int i;
    for (i = 0; i < iLastRow; i++)
    {
      nodeSelected = (IndexTreeNode)aPaths[i].getLastPathComponent();
      editor.addEdit(undoableRemoveNode(nodeSelected));
    }

    // For the last path we will try to select the"successor" node if possible
    // (i.e., try next sibling, then previous sibling, or if that fails the parent).
    nodeSelected = (IndexTreeNode)aPaths[iLastRow].getLastPathComponent();
    // The successor is found before the last node is removed, because a detached node has no
    // siblings or parent. A column falls back to its index. An index's parent is the hidden root
    // and is not used, so deleting the only remaining index leaves nothing selected.
    nodeToSelect = (IndexTreeNode)nodeSelected.getNextSibling();
    if (nodeToSelect == null)
      nodeToSelect = (IndexTreeNode)nodeSelected.getPreviousSibling();
    if ((nodeToSelect == null) && !nodeSelected.isIndex())
      nodeToSelect = (IndexTreeNode)nodeSelected.getParent();
    editor.addEdit(undoableRemoveNode(nodeSelected));

    // This selection is not recorded. On undo, the closing clear-selection edit empties it and the
    // restored nodes are selected instead.
    if (nodeToSelect == null)
    {
      clearSelection();
    }
    else
    {
      setSelectionPath(new TreePath(nodeToSelect.getPath()));
    }

    editor.addEdit(createClearSelectionUndoable(true, false));
    editor.end();
    m_mgrUndo.addEdit(editor);
  }

  /** Moves the selected columns up one slot in the index in which they are
    * currently located.
    */
  public void moveSelectedColumnsUp()
  {
    CompoundEdit editor = new CompoundEdit();
    IndexTreeNode nodeColumn;
    IndexTreeNode nodeIndex;
    int iIndex;
    editor.addEdit(createClearSelectionUndoable(false, true));
    TreePath[] aPaths = getSelectionPaths();
    int[] aiRows = getSelectionRows();
    Arrays.sort(aiRows);

    int iNumRows = aiRows.length;
    // Rows are processed top to bottom. Moving the node at row r up swaps only rows r-1 and r, so
    // the higher rows still to be processed keep their numbers and the moved columns keep their
    // relative order. Example: columns at positions 1 and 2 move to 0 and 1. Every selected node
    // must be a column that is not first in its index, because position -1 cannot be inserted.
    for (int i = 0; i < iNumRows; i ++)
    {
      nodeColumn = (IndexTreeNode)getPathForRow(aiRows[i]).getLastPathComponent();
      nodeIndex = (IndexTreeNode)nodeColumn.getParent();
      iIndex = nodeIndex.getIndex(nodeColumn);
      editor.addEdit(undoableRemoveNode(nodeColumn));
      editor.addEdit(undoableInsertNode(nodeColumn, nodeIndex, iIndex - 1));
    }

    editor.addEdit(createClearSelectionUndoable(true, false));
    editor.end();
    m_mgrUndo.addEdit(editor);
    // The saved paths still end at the same node objects, so they select the moved columns at
    // their new rows.
    setSelectionPaths(aPaths);
  }

  /** Moves the selected columns down one slot in the index in which they are
    * currently located.
    */
  public void moveSelectedColumnsDown()
  {
    CompoundEdit editor = new CompoundEdit();
    IndexTreeNode nodeColumn;
    IndexTreeNode nodeIndex;
    int iIndex;
    editor.addEdit(createClearSelectionUndoable(false, true));
    TreePath[] aPaths = getSelectionPaths();
    int[] aiRows = getSelectionRows();
    Arrays.sort(aiRows);

    // Bottom to top, mirroring moveSelectedColumnsUp. Every selected column must not be last in
    // its index, because after its removal iIndex + 1 lies past the end.
    for (int i = aiRows.length - 1; i >= 0; i --)
    {
      nodeColumn = (IndexTreeNode)getPathForRow(aiRows[i]).getLastPathComponent();
      nodeIndex = (IndexTreeNode)nodeColumn.getParent();
      iIndex = nodeIndex.getIndex(nodeColumn);
      System.out.println(nodeColumn.getName());
      editor.addEdit(undoableRemoveNode(nodeColumn));
      editor.addEdit(undoableInsertNode(nodeColumn, nodeIndex, iIndex + 1));
    }

    editor.addEdit(createClearSelectionUndoable(true, false));
    editor.end();
    m_mgrUndo.addEdit(editor);
    setSelectionPaths(aPaths);
  }

  public void addColumns(List lColumns)
  {
    // Inserts at the selection like paste, but expects lColumns to hold Column objects of this
    // table; only duplicates in the target index are checked. Requires a selected node.
    IndexTreeNode nodeSelected = (IndexTreeNode)getLastSelectedPathComponent();
    IndexTreeNode nodeIndex = getIndexNodeForNode(nodeSelected);

    // validate the request
    if (validateColumns(lColumns, nodeIndex, false))
    {
      // determine the index at which to add the column(s)
      int iInsertIndex = getInsertIndex(nodeIndex, nodeSelected);

      CompoundEdit editor = new CompoundEdit();
      editor.addEdit(createClearSelectionUndoable(false, true));
      editor.addEdit(undoableInsertColumns(lColumns, nodeIndex, iInsertIndex));
      editor.addEdit(createClearSelectionUndoable(true, false));
      editor.end();
      m_mgrUndo.addEdit(editor);
    }
  }

  /** Validates the data in an Index and displays an error message and
    * returns false when:
    * a) no columns have been assigned to an index, or
    * b) the same column has been assigned to multiple simple indexes
    * c) a simple index has a name different from the name of its first (and only)
    *    column and this is a table in SAS.
    */
  public boolean validateData()
  {
    // Fails while a name being edited cannot be committed, so the checks below see the final
    // names.
    if (!stopNodeEditing())
      return false;

    // determine if this is in SAS
    String strDBMSName = null;
    try
    {
      strDBMSName = TransformUtil.getDBMSProductName(m_oTable);
    }
    catch(MdException e)
    {
      // On a metadata error the product name stays null and the SAS naming rule is not enforced.
      MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
    }
    boolean bMustEnforceSimpleIndexNaming = (strDBMSName != null) && strDBMSName.startsWith("SAS");

    // extract the Column objects for all Columns assigned to
    // all Indexes
    List lAssignedColumns = new ArrayList();

    IndexTreeNode nodeRoot = getRoot();  // not displayed; only holds the indexes
    int iNumIndexes = nodeRoot.getChildCount();
    Column oColumn;
    for (int i = 0; i < iNumIndexes; i++)
    {
      IndexTreeNode nodeIndex = (IndexTreeNode)nodeRoot.getChildAt(i);

      // validate for an empty index (no columns)
      int iNumColumns = nodeIndex.getChildCount();
      // Checks stop at the first failing index after selecting the offending node. Indexes renamed
      // earlier in the loop stay renamed when a later one fails.
      if (iNumColumns == 0)
      {
        setSelectionPath(new TreePath(nodeIndex.getPath()));
        MessageUtil.displayMessage(bundle.messageString("IndexTree.EmptyIndexError.fmt",
                                                        nodeIndex.getName()),
                                   JOptionPane.ERROR_MESSAGE);
        return false;
      }

      // if simple index, ensure that the column is NOT also
      // in another simple index and that the names of the
      // index and the column match
      if (iNumColumns == 1)
      {
        IndexTreeNode nodeColumn = (IndexTreeNode)nodeIndex.getChildAt(0);
        oColumn = nodeColumn.getColumn();

        // validate that the column is not already an element in
        // multiple simple indexes
        if (lAssignedColumns.contains(oColumn))
        {
          setSelectionPath(new TreePath(nodeColumn.getPath()));
          MessageUtil.displayMessage(bundle.messageString("IndexTree.ColumnInMultipleSimpleIndexes.fmt",
                                                          nodeColumn.getName()),
                                     JOptionPane.ERROR_MESSAGE);
          return false;
        }
        lAssignedColumns.add(oColumn);

        // validate that, if in SAS, the names of the index and
        // column match or must be made to match
        if (bMustEnforceSimpleIndexNaming)
        {
          String strIndexName = nodeIndex.getName();
          String strColumnName = nodeColumn.getName();
          if (!strIndexName.equals(strColumnName))
          {
            setSelectionPath(new TreePath(nodeIndex.getPath()));

            // determine whether the Index can be automatically renamed
            // to match the Column
            boolean bIsUnique = m_mdlIndexes.isIndexNameUnique(strColumnName, null);

            // If the name of the Index can be updated (uniqueness rule not violated),
            // prompt the user to determine whether:
            //    a. he is okay with renaming the index to match the column, or
            //    b. he wants to cancel and fix the problem manually
            //
            if (bIsUnique)
            {
              // confirm that the user wants to rename the index
              // before doing so
              if (MessageUtil.displayMessage(bundle.messageString("IndexTree.SimpleIndexWarning.fmt",
                                                                  strIndexName, strColumnName),
                                             JOptionPane.WARNING_MESSAGE,
                                             JOptionPane.YES_NO_OPTION)
                  != JOptionPane.YES_OPTION)
              {
                // Any answer other than Yes cancels validation without renaming.
                return false;
              }
              // The node is renamed directly and the model notified so the row repaints.
              nodeIndex.setName(strColumnName);
              m_mdlIndexes.nodeChanged(nodeIndex);
            }
            else // index name would NOT be unique
            {
              MessageUtil.displayMessage(
                bundle.messageString("IndexTree.SimpleIndexError.fmt", strIndexName, strColumnName),
                JOptionPane.ERROR_MESSAGE);
              return false;
            }
          }
        }
      }
    }

    return true;
  }

  // ----------------------------------------------------------- //
  // ---------------  Helper Methods And Event Handlers -------- //
  // ----------------------------------------------------------- //

  protected IndexTreeNode getRoot()
  {
    return (IndexTreeNode)m_mdlIndexes.getRoot();
  }

  protected boolean stopNodeEditing()
  {
    // stopEditing fails when the editor refuses its value; isEditing tells whether it is still
    // open. Returns true when nothing was being edited.
    stopEditing();
    return !isEditing();
  }

  protected UndoableEdit undoableInsertColumns(List lColumns, IndexTreeNode nodeIndex, int iInsertIndex)
  {
    clearSelection();
    IndexTreeModel2 mdl = (IndexTreeModel2)getModel();
    CompoundEdit editor = new CompoundEdit();
    editor.addEdit(createClearSelectionUndoable(false, true));

    int iNumColumns = lColumns.size();

    for (int i = 0; i < iNumColumns; i++)
    {
      IndexTreeNode nodeColumn = m_mdlIndexes.createColumnNode((Column)lColumns.get(i));
      // Column i goes to iInsertIndex + i, which keeps the list order. Example: three columns
      // inserted at 2 land at 2, 3 and 4. Each new node is added to the selection cleared above,
      // so the inserted columns end up selected.
      editor.addEdit(undoableInsertNode(nodeColumn, nodeIndex, iInsertIndex + i));
      addSelectionPath(new TreePath(nodeColumn.getPath()));
    }
    editor.end();

    return editor;
  }

  protected UndoableEdit undoableInsertNode(IndexTreeNode nodeChild, IndexTreeNode nodeParent, int iInsert)
  {
    insertNodeImpl(nodeChild, nodeParent, iInsert);
    return createInsertNodeUndoable(nodeChild, nodeParent, iInsert);
  }

  /**
   * Nodes are removed in array order, and each edit records the position the node had at its own
   * removal. The CompoundEdit undoes them in reverse, so every node returns to its slot. Example:
   * from A,B,C,D, removing B (at 1) and then D (now at 2) leaves A,C; undo reinserts D at 2 and
   * then B at 1, giving A,B,C,D.
   */
  protected UndoableEdit undoableRemoveNodes(IndexTreeNode[] aNodes)
  {
    IndexTreeModel2 mdl = (IndexTreeModel2)getModel();
    CompoundEdit editor = new CompoundEdit();

    for (IndexTreeNode aNode : aNodes)
    {
      editor.addEdit(undoableRemoveNode(aNode));
    }
    editor.end();
    return editor;
  }

  /**
   * The edit is created before the removal because cRemoveNodeUndoable reads the node's parent and
   * position in its constructor, and both are gone once the node is detached. undoableInsertNode
   * can act first because its edit needs only the values passed in.
   */
  protected UndoableEdit undoableRemoveNode(IndexTreeNode node)
  {
    UndoableEdit undo = createRemoveNodeUndoable(node);
    removeNodeImpl(node);
    return undo;
  }

  protected void insertNodeImpl(IndexTreeNode nodeChild, IndexTreeNode nodeParent, int iInsert)
  {
    // Editing is cancelled before the structure changes so an open editor is not left on a row
    // that moves or disappears. Any typed text is discarded.
    cancelEditing();
    m_mdlIndexes.insertNodeInto(nodeChild, nodeParent, iInsert);
  }

  protected void removeNodeImpl(IndexTreeNode node)
  {
    cancelEditing();
    m_mdlIndexes.removeNodeFromParent(node);
  }

  /** Returns a List of Column objects from the Transferable object.
    */
  protected List getListFromTransferable(Transferable transferable)
  {
    // Get the data from the clipboard
    if (transferable.isDataFlavorSupported(DNDObject.dndObjectDataFlavor))
    {
      try
      {
        return (List)transferable.getTransferData(DNDObject.dndObjectDataFlavor);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      catch (UnsupportedFlavorException e)
      {
        e.printStackTrace();
      }
    }
    return null;
  }

  /** Returns the IndexTreeNode representing the index to which a new column
    * should be added.  If the node passed in is an IndexNode, that node
    * is returned; if the node passed in is a ColumnNode, the parent node
    * is returned;
    *
    * @param oNode The node for which the index node is sought.
    */
  protected IndexTreeNode getIndexNodeForNode(IndexTreeNode oNode)
  {
    // Column nodes are only inserted under index nodes, so a column's parent is its index. oNode
    // must not be null.
    if (oNode.isIndex())
      return oNode;
    return (IndexTreeNode)oNode.getParent();
  }

  /**
   * Selecting an index inserts at its start; selecting a column inserts right after it. Example:
   * with the column at position 2 selected, new columns start at 3.
   */
  protected int getInsertIndex(IndexTreeNode nodeIndex, IndexTreeNode nodeSelected)
  {
    if (nodeIndex == nodeSelected)  // parent node is selected ==> inserting first
      return 0;
    return nodeIndex.getIndex(nodeSelected) + 1;
  }

  /**
   * bValidateType is true for data from outside the tree, such as the clipboard or an external
   * drag. Each item must then be a Column of the table being edited, compared by FQID. When it is
   * false, items are cast to Column unchecked. In both cases the index must not already hold a
   * column with the same FQID. Returns false at the first failure after showing a message; an
   * empty list passes.
   */
  protected boolean validateColumns(List lColumns,
                                    IndexTreeNode nodeIndex,
                                    boolean bValidateType)
  {
    String strTableFQID = m_oTable.getFQID();
    int iNumColumns = lColumns.size();

    for (int i = 0; i < iNumColumns; i++)
    {
      // validate that the columns are of the correct type
      // (SAS Column objects)
      Object oColumn = lColumns.get(i);
      if (bValidateType && !(oColumn instanceof Column))
      {
        MessageUtil.displayMessage(bundle.getString("IndexTree.InvalidTypeError.txt"), JOptionPane.ERROR_MESSAGE);
        return false;
      }

      Column oSourceColumn = (Column)oColumn;
      if (bValidateType)
      {
        // validate that the columns are in the same table as the table for
        // which the indexes are being managed
        try
        {
          String strSourceTableFQID = oSourceColumn.getTable().getFQID();
          if (!strTableFQID.equals(strSourceTableFQID))
          {
            MessageUtil.displayMessage(bundle.getString("IndexTree.InvalidTableError.txt"), JOptionPane.ERROR_MESSAGE);
            return false;
          }
        }
        catch(MdException e)
        {
          // If the source table cannot be read, a message is shown and the table check is skipped
          // for this column; validation goes on.
          MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }
      }

      // validate that the columns are not already assigned to the index
      String strColumnFQID = oSourceColumn.getFQID();
      int iNumChildren = nodeIndex.getChildCount();
      for (int iChild = 0; iChild < iNumChildren; iChild ++)
      {
        IndexTreeNode nodeChild = (IndexTreeNode)nodeIndex.getChildAt(iChild);
        if (strColumnFQID.equals(nodeChild.getColumn().getFQID()))
        {
          MessageUtil.displayMessage(
            bundle.messageString("IndexTree.DuplicateColumnError.fmt", nodeChild.getColumn().getSASColumnName()),
            JOptionPane.ERROR_MESSAGE);
          return false;
        }
      }
    }

    return true;
  }

  protected DragGestureRecognizer createDragGestureRecognizer()
  {
    return new cDragGestureRecognizer(this,
                                      new DragSource(),
                                      this,
                                      DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY,
                                      createDragGestureListener());
  }

  protected DragGestureListener createDragGestureListener()
  {
    return new cDragGestureListener();
  }

  protected DragSourceListener createDragSourceListener()
  {
    return new cDragSourceListener(this);
  }

  protected DropTargetListener createDropTargetListener()
  {
    return new cDropTargetListener();
  }

  protected TreeUI createUI()
  {
    return new cIndexTreeUI(this);
  }

  protected TreeSelectionModel createSelectionModel()
  {
    return new cSelectionModel(this);
  }

  protected DefaultTreeCellRenderer createTreeCellRenderer()
  {
    return new IndexTreeCellRenderer();
  }

  protected DefaultTreeCellEditor createTreeCellEditor(DefaultTreeCellRenderer renderer)
  {
    WATextField txt = new WATextField();
    // Index names are limited to 60 characters by the text field.
    txt.setMaxCharacters(60);
    txt.setBorder(UIManager.getBorder("Tree.editorBorder"));
    cCellEditor editor = new cCellEditor(this, txt);
    return new DefaultTreeCellEditor(this, renderer, editor);
  }

  protected DefaultCellEditor createCellEditor(JTextField txt)
  {
    return new cCellEditor(this, txt);
  }

  protected cNonDefaultDNDMenu createNonDefaultDNDMenu(List lColumns, IndexTreeNode[] aRemoveNodes)
  {
    return new cNonDefaultDNDMenu(this, lColumns, aRemoveNodes);
  }

  protected UndoableEdit createInsertNodeUndoable(IndexTreeNode nodeChild, IndexTreeNode nodeParent, int iInsert)
  {
    return new cInsertNodeUndoable(this, nodeChild, nodeParent, iInsert);
  }

  protected UndoableEdit createRemoveNodeUndoable(IndexTreeNode nodeChild)
  {
    return new cRemoveNodeUndoable(this, nodeChild);
  }

  protected UndoableEdit createPropertyChangeUndoable(IndexTreeNode nodeIndex,
                                                                     String strProperty, Object oOldValue, Object oNewValue)
  {
    return new cPropertyChangeUndoable(this, nodeIndex, strProperty, oOldValue, oNewValue);
  }

  protected UndoableEdit createNameChangeUndoable(IndexTreeNode nodeIndex, String strOldName, String strNewName)
  {
    return new cNameChangeUndoable(this, nodeIndex, strOldName, strNewName);
  }

  protected UndoableEdit createClearSelectionUndoable(boolean bClearOnUndo, boolean bClearOnRedo)
  {
    return new cClearSelectionUndoable(this, bClearOnUndo, bClearOnRedo);
  }

  // ----------------------------------------------------------- //
  // ---------------  Helper Named Classes --------------------- //
  // ----------------------------------------------------------- //

  /** The <code>cClearSelectionUndoable</code> class provides a mechanism
    * to clear the selection prior to an operation and/or after undo/
    * redo operations.  It is used to clear the tree selection before
    * and after such operations as cut, paste, insert, remove, etc.
    */
  protected static class cClearSelectionUndoable extends AbstractUndoableEdit
  {
    /** True if the selection will be cleared on undo  */
    boolean m_bClearOnUndo;

    /** True if the selection will be cleared on redo  */
    boolean m_bClearOnRedo;

    /**
     * This form clears the selection on undo only.
     */
    public cClearSelectionUndoable(IndexTree tree)
    {
      this(tree, true, false);
    }
    public cClearSelectionUndoable(IndexTree tree, boolean bClearOnUndo, boolean bClearOnRedo)
    {
      indexTree = tree;
      m_bClearOnUndo = bClearOnUndo;
      m_bClearOnRedo = bClearOnRedo;
    }

    public void undo()
    {
      super.undo();
      if (m_bClearOnUndo)
        indexTree.clearSelection();
    }

    public void redo()
    {
      super.redo();
      if (m_bClearOnRedo)
        indexTree.clearSelection();
    }
    private final IndexTree indexTree;

  }

  /** The cNameChangeUndoable class provides an undo/redo
    * mechanism for changing the name of an Index.
    *
    * It selects the index within the tree to highlight the
    * change being undone/redone.
    */
  protected static class cNameChangeUndoable extends AbstractUndoableEdit
  {
    protected IndexTreeNode m_nodeIndex;
    protected String m_sOldName;
    protected String m_sNewName;

    public cNameChangeUndoable(IndexTree tree, IndexTreeNode node, String strOldName, String strNewName)
    {
      indexTree = tree;
      m_nodeIndex = node;
      m_sOldName = strOldName;
      m_sNewName = strNewName;
    }

    public void undo()
    {
      super.undo();
      // Sets the name on the node directly, bypassing the cell editor and its checks.
      m_nodeIndex.setName(m_sOldName);
      indexTree.m_mdlIndexes.nodeChanged(m_nodeIndex);
      indexTree.clearSelection();
      indexTree.setSelectionPath(new TreePath(m_nodeIndex.getPath()));
    }

    public void redo()
    {
      super.redo();
      m_nodeIndex.setName(m_sNewName);
      indexTree.m_mdlIndexes.nodeChanged(m_nodeIndex);
      indexTree.clearSelection();
      indexTree.setSelectionPath(new TreePath(m_nodeIndex.getPath()));
    }
    private final IndexTree indexTree;

  }

  /** The cPropertyChangeUndoable class provides an undo/redo
    * mechanism for changing the settings of the Unique, NoMiss,
    * and Clustered properties of an IndexTreeNode.
    *
    * It selects the index within the tree to highlight the
    * change being undone/redone.
    */
  protected static class cPropertyChangeUndoable extends AbstractUndoableEdit
  {
    protected IndexTreeNode m_nodeIndex;
    protected String m_sProperty;
    protected Object m_oOldValue;
    protected Object m_oNewValue;

    public cPropertyChangeUndoable(IndexTree tree, IndexTreeNode node, String strProperty, Object oOldValue, Object oNewValue)
    {
      indexTree = tree;
      m_nodeIndex = node;
      m_sProperty = strProperty;
      m_oOldValue = oOldValue;
      m_oNewValue = oNewValue;
    }

    public void undo()
    {
      super.undo();
      m_nodeIndex.setProperty(m_sProperty, m_oOldValue);
      indexTree.clearSelection();
      indexTree.setSelectionPath(new TreePath(m_nodeIndex.getPath()));
    }

    public void redo()
    {
      super.redo();
      m_nodeIndex.setProperty(m_sProperty, m_oNewValue);
      indexTree.clearSelection();
      indexTree.setSelectionPath(new TreePath(m_nodeIndex.getPath()));
    }
    private final IndexTree indexTree;

  }

  /** Undo/Redo support class for removal of Indexes or Columns from
    * an Index.
    *
    * On undo, selects the previously-removed node to highlight the
    * change being undone.
    */
  static class cRemoveNodeUndoable extends AbstractUndoableEdit
  {
    protected IndexTreeNode m_nodeParent;
    protected IndexTreeNode m_nodeChild;
    protected int m_iInsert;

    public cRemoveNodeUndoable(IndexTree tree, IndexTreeNode nodeChild)
    {
      indexTree = tree;
      // Save the child, its parent and its position at the time of removal.
      m_nodeChild = nodeChild;
      // Must run while the node is still attached, because its parent and position are read now.
      m_nodeParent = (IndexTreeNode)nodeChild.getParent();
      m_iInsert = m_nodeParent.getIndex(nodeChild);
    }

    public void undo()
    {
      super.undo();
      // Added to, not replacing, the selection, so several restored nodes end up selected
      // together. The enclosing clear-selection edit empties the selection first.
      indexTree.insertNodeImpl(m_nodeChild, m_nodeParent, m_iInsert);
      indexTree.addSelectionPath(new TreePath(m_nodeChild.getPath()));
    }

    public void redo()
    {
      super.redo();
      indexTree.removeNodeImpl(m_nodeChild);
    }
    private final IndexTree indexTree;

  }

  /** Undo/Redo support class for insertion of Indexes or Columns in
    * an Index.
    */
  protected static class cInsertNodeUndoable extends AbstractUndoableEdit
  {
    protected IndexTreeNode m_nodeParent;
    protected IndexTreeNode m_nodeChild;
    protected int m_iInsert;

    public cInsertNodeUndoable(IndexTree tree, IndexTreeNode nodeChild, IndexTreeNode nodeParent, int iInsert)
    {
      indexTree = tree;
      m_nodeParent = nodeParent;
      m_nodeChild = nodeChild;
      m_iInsert = iInsert;
    }

    public void undo()
    {
      super.undo();
      indexTree.removeNodeImpl(m_nodeChild);
    }

    public void redo()
    {
      super.redo();
      // The recorded position is valid again because later edits in the same compound edit were
      // redone after this one, in order.
      indexTree.insertNodeImpl(m_nodeChild, m_nodeParent, m_iInsert);
      indexTree.addSelectionPath(new TreePath(m_nodeChild.getPath()));
    }
    private final IndexTree indexTree;

  }

  protected static class cNonDefaultDNDMenu extends JPopupMenu
  {
    WsAbstractAction m_actMove;
    WsAbstractAction m_actCopy;
    WsAbstractAction m_actCancel;
    List m_lColumns;
    IndexTreeNode[] m_aRemoveNodes;

    public cNonDefaultDNDMenu(IndexTree tree, List lColumns, IndexTreeNode[] aRemoveNodes)
    {
      indexTree = tree;
      m_lColumns = lColumns;
      m_aRemoveNodes = aRemoveNodes;

      m_actMove = createMoveAction();
      m_actCopy = createCopyAction();
      m_actCancel = createCancelAction();

      add(m_actMove);
      add(m_actCopy);
      addSeparator();
      add(m_actCancel);
    }

    public void setCopyEnabled(boolean b) { m_actCopy.setEnabled(b); }
    public void setMoveEnabled(boolean b) { m_actMove.setEnabled(b); }

    protected WsAbstractAction createCopyAction()
    {
      return new cCopyAction(this);
    }
    protected WsAbstractAction createMoveAction()
    {
      return new cMoveAction(this);
    }
    protected WsAbstractAction createCancelAction()
    {
      return new cCancelAction(this);
    }
    protected static class cCopyAction extends WsAbstractAction
    {
      public cCopyAction(cNonDefaultDNDMenu menu)
      {
        super(bundle, "IndexTree.Copy", false, false);
        this.menu = menu;
      }

      public void actionPerformed(ActionEvent evt)
      {
        // The drop selected the node under the cursor (getDropTargetNode), so the current
        // selection is the drop target.
        IndexTreeNode nodeSelected = (IndexTreeNode)menu.indexTree.getSelectionPath().getLastPathComponent();
        IndexTreeNode nodeIndex = menu.indexTree.getIndexNodeForNode(nodeSelected);

        // determine the index at which to add the column(s)
        int iInsertIndex = menu.indexTree.getInsertIndex(nodeIndex, nodeSelected);

        // validate that the columns can be dropped here and add them if so
        if (menu.indexTree.validateColumns(menu.m_lColumns, nodeIndex, false))
        {
          CompoundEdit editor = new CompoundEdit();
          editor.addEdit(menu.indexTree.createClearSelectionUndoable(false, true));
          editor.addEdit(menu.indexTree.undoableInsertColumns(menu.m_lColumns, nodeIndex, iInsertIndex));
          editor.addEdit(menu.indexTree.createClearSelectionUndoable(true, false));
          editor.end();
          menu.indexTree.m_mgrUndo.addEdit(editor);
        }
      }
      private final cNonDefaultDNDMenu menu;

    }

    protected static class cMoveAction extends WsAbstractAction
    {
      public cMoveAction(cNonDefaultDNDMenu menu)
      {
        super(bundle, "IndexTree.Move", false, false);
        this.menu = menu;
      }

      public void actionPerformed(ActionEvent evt)
      {
        IndexTreeNode nodeSelected = (IndexTreeNode)menu.indexTree.getSelectionPath().getLastPathComponent();
        IndexTreeNode nodeIndex = menu.indexTree.getIndexNodeForNode(nodeSelected);

        // determine the index at which to add the column(s)
        int iInsertIndex = menu.indexTree.getInsertIndex(nodeIndex, nodeSelected);

        // validate that the columns can be moved here and add them if so
        boolean bMoveValid = false;
        // Within the same index the move only reorders columns. The duplicate check is skipped
        // here because it would find the originals and reject the columns as duplicates of
        // themselves. The first node stands for all of them, since the selection never spans two
        // parents.
        if (menu.m_aRemoveNodes[0].getParent() == nodeIndex)
        {
          bMoveValid = true;
        }
        else if (menu.indexTree.validateColumns(menu.m_lColumns, nodeIndex, false))
        {
          bMoveValid = true;
        }
        if (bMoveValid)
        {
          // Insertion runs before removal, and iInsertIndex was computed with the originals still
          // in place. Example: columns at 0 and 1 dropped onto the column at 3 are inserted at 4
          // and 5; removing the originals then leaves the moved columns at 2 and 3.
          CompoundEdit editor = new CompoundEdit();
          editor.addEdit(menu.indexTree.createClearSelectionUndoable(false, true));
          editor.addEdit(menu.indexTree.undoableInsertColumns(menu.m_lColumns, nodeIndex, iInsertIndex));
          editor.addEdit(menu.indexTree.undoableRemoveNodes(menu.m_aRemoveNodes));
          editor.addEdit(menu.indexTree.createClearSelectionUndoable(true, false));
          editor.end();
          menu.indexTree.m_mgrUndo.addEdit(editor);
        }
      }
      private final cNonDefaultDNDMenu menu;

    }

    protected static class cCancelAction extends WsAbstractAction
    {
      public cCancelAction(cNonDefaultDNDMenu menu)
      {
        super(bundle, "IndexTree.Cancel", false, false);
        this.menu = menu;
      }

      /**
       * Choosing Cancel leaves the tree unchanged; the drop has already been accepted.
       */
      public void actionPerformed(ActionEvent evt)
      {
      }
      private final cNonDefaultDNDMenu menu;

    }

    private final IndexTree indexTree;

  }

  protected static class cCellEditor extends DefaultCellEditor
  {
    public cCellEditor(IndexTree tree, JTextField txt)
    {
      super(txt);
      indexTree = tree;
      setClickCountToStart(1);
    }

    public boolean isCellEditable(EventObject event)
    {
      if (indexTree.isIndexSelected() && indexTree.getSelectionCount() == 1)  // only Indexes are editable, and only a single Index at a time
        return super.isCellEditable(event);
      else
        return false;
    }

    /** Ensures a unique name is chosen for the Index */
    public boolean stopCellEditing()
    {
      String strName = (String)getCellEditorValue();
      if (strName.trim().length() == 0)
      {
        MessageUtil.displayMessage(bundle.getString("IndexTree.NoNameError.txt"), JOptionPane.ERROR_MESSAGE);
        return false;
      }

      IndexTreeNode nodeSelected = (IndexTreeNode)indexTree.getLastSelectedPathComponent();

      boolean bIsUnique = indexTree.m_mdlIndexes.isIndexNameUnique(strName, nodeSelected);
      if (!bIsUnique)
      {
        MessageUtil.displayMessage(bundle.getString("IndexTree.DuplicateNameError.txt"), JOptionPane.ERROR_MESSAGE);
        return false;
      }

      // If the name changed, push an undoable edit for name change
      if (!strName.equals(nodeSelected.getName()))
      {
        indexTree.m_mgrUndo.addEdit(indexTree.createNameChangeUndoable(nodeSelected, nodeSelected.getName(), strName));
      }
      return super.stopCellEditing();
    }
    private final IndexTree indexTree;

  }

  protected static class cSelectionModel extends DefaultTreeSelectionModel
  {
    protected cSelectionModel(IndexTree tree) { indexTree = tree; }

    public void addSelectionPaths(TreePath[] aPaths)
    {
      // If one of the new nodes being added has a different
      // parent node than the other nodes currently selected
      // then reset the selection to the FIRST node only.
      // We must validate the new path(s) against another
      // TreeNode rather than what the lead selection path is
      // because the lead selection path can change (example:
      // click and shift-click in one direction will make the
      // LAST node selected the lead, but if you select again
      // in the opposite direction, the FIRST node that
      // you click on becomes the lead; with a lead selection
      // of the first node, and Shift-clicking in the opposite
      // direction, leads to the FIRST node being selected
      // -- out of order!
      //
      // In order to preserve the order in which the selection
      // was made, we will validate that the new selections
      // all have the same parent as the CURRENT selection,
      // regardless of which node is the "lead" selection.

      // retrieve a node to validate against
      TreeNode node = (IndexTreeNode)indexTree.getLastSelectedPathComponent();
      // With nothing selected yet, the first new path supplies the parent to compare against.
      if (node == null)
        node = (TreeNode)aPaths[0].getLastPathComponent();
      TreeNode oParent = node.getParent();

      boolean bValid = isSelectionValid(aPaths, oParent);
      if (!bValid)
      {
        setSelectionToFirstPath(aPaths);
      }
      else
      {
        super.addSelectionPaths(aPaths);
      }
    }

    /**
     * Reads aPaths[0], so this must not be called with null or an empty array.
     */
    public void setSelectionPaths(TreePath[] aPaths)
    {
      // If one of the new nodes being added has a different
      // parent node than the other nodes currently selected
      // then reset the selection to the FIRST node only.
      boolean bValid = isSelectionValid(aPaths, ((TreeNode)aPaths[0].getLastPathComponent()).getParent());
      if (!bValid)
      {
        setSelectionToFirstPath(aPaths);
      }
      else
      {
        super.setSelectionPaths(aPaths);
      }
    }

    /**
     * Passes only when every path ends at a child of oParent. Together with the resets to the
     * first path, this keeps the selection inside one parent: either all indexes or columns of a
     * single index. Code that inspects only the first selected node depends on this, such as the
     * drag start, m_aDragNodes[0] in drop and the move actions.
     */
    protected boolean isSelectionValid(TreePath[] aPaths, TreeNode oParent)
    {
      int iNumPaths = aPaths.length;
      for (int i = 0; i < iNumPaths; i++)
      {
        TreePath pth = aPaths[i];
        if (((IndexTreeNode)pth.getLastPathComponent()).getParent() != oParent)
        {
          return false;
        }
      }
      return true;
    }

    protected void setSelectionToFirstPath(TreePath[] aPaths)
    {
      TreePath[] oPaths = new TreePath[] {aPaths[0]};
      super.setSelectionPaths(oPaths);
    }
    private final IndexTree indexTree;

  }

  protected static class cIndexTreeUI extends BasicTreeUI
  {
    protected cIndexTreeUI(IndexTree tree) { indexTree = tree; }

    protected MouseListener createMouseListener()
    {
      return new cMouseHandler(this);
    }

    public static class cMouseHandler extends MouseHandler
    {
      public cMouseHandler(cIndexTreeUI ui)
      {
        // MouseHandler is an inner class of BasicTreeUI, so this static nested class must name the
        // enclosing UI instance explicitly.
        ui.super();
        this.ui = ui;
      }

      public void mousePressed(MouseEvent evt)
      {
        if (!ui.tree.isEnabled())
          return;
        // If the open editor refuses to stop, for example on a blank or duplicate name, the press
        // is swallowed and the editor stays open.
        if (ui.tree.isEditing())
        {
          if (!ui.tree.stopEditing())
          {
            return;
          }
        }

        // Popup triggers are checked on both press and release because platforms differ in which
        // event reports isPopupTrigger.
        if (evt.isPopupTrigger())
        {
          triggerPopup(evt);
          return;
        }

        // We're saving the current selection here so that later
        // when the drag is initiated all of the currently selected
        // nodes will still be selected and will be handled correctly
        // in the Drag-and-Drop process.  If we did not have this
        // logic then clicking on a node that is part of a multiple
        // selection will wipe out any previous selection and,
        // presumably, dragging will initiate a drag-and-drop for
        // only the single selected item.  By saving the selection
        // and checking against it in the mouseReleased() handler
        // (before calling super.mouseReleased()), we prevent the cell
        // editor for the selected (but uneditable) row(s)
        // from being activated unless only that row is selected.
        if ((ui.tree.getSelectionCount() > 1) &&
            !(evt.isControlDown() || evt.isShiftDown()) &&
            (isPointOnSelectedPath(evt.getPoint())))
        {
          ui.tree.requestFocus();
        }
        else
        {
          super.mousePressed(evt);
        }
      }

      public void mouseReleased(MouseEvent evt)
      {
        if (!ui.tree.isEnabled())
          return;
        if (evt.isPopupTrigger())
        {
          triggerPopup(evt);
          return;
        }

        // The press on a node of a multiple selection was not passed
        // on in mousePressed(), so a fake mousePressed event is
        // generated here; the selection is then changed only when
        // the mouse is released without a drag.
        if ((ui.tree.getSelectionCount() > 1) &&
            !(evt.isControlDown() || evt.isShiftDown()) &&
            (isPointOnSelectedPath(evt.getPoint())))
        {
          MouseEvent postEvt = new MouseEvent((Component)evt.getSource(),
                                              MouseEvent.MOUSE_PRESSED,
                                              evt.getWhen(),
                                              evt.getModifiers(),
                                              evt.getX(),
                                              evt.getY(),
                                              evt.getClickCount(),
                                              false,
                                              evt.getButton());
          super.mousePressed(postEvt);
        }
        super.mouseReleased(evt);
      }

      /** Returns true if the specified point lies on a selected path.
        */
      protected boolean isPointOnSelectedPath(Point pt)
      {
        TreePath pth = ui.indexTree.getPathForLocation(pt.x, pt.y);
        return ((pth != null) && ui.tree.isPathSelected(pth));
      }

      /**
       * Right-clicking an unselected node selects it alone. Right-clicking inside the selection
       * keeps the selection, so the popup acts on every selected node.
       */
      protected void triggerPopup(MouseEvent evt)
      {
        TreePath path = ui.indexTree.getPathForLocation(evt.getX(), evt.getY());
        if ((path != null) && !ui.tree.isPathSelected(path))
        {
          ui.tree.setSelectionPath(path);
        }
        ui.indexTree.firePopupMenuRequested(evt);
      }
      private final cIndexTreeUI ui;

    }
    private final IndexTree indexTree;

  }

  protected class cDropTargetListener implements DropTargetListener
  {
    public void dragEnter(DropTargetDragEvent evt)
    {
      // The selection is cleared on entry because getDropTargetNode selects the node under the
      // cursor during the drag. That selection later gives the insert position, also for the
      // cNonDefaultDNDMenu actions.
      clearSelection();
      // Nothing is accepted until dragOver finds a node under the cursor.
      evt.acceptDrag(DnDConstants.ACTION_NONE);
      m_bDragInProgress = true;
    }

    public void dragExit(DropTargetEvent evt)
    {
      m_bDragInProgress = false;
    }

    public void dragOver(DropTargetDragEvent evt)
    {
      WsUIUtilities.autoscrollForDragEvent(evt);

      // only allow drops on nodes other than the root
      //
      IndexTreeNode nodeSelected = getDropTargetNode(evt.getLocation());
      if (nodeSelected == null)
      {
        evt.rejectDrag();
      }
      // If drag is from an external source there will be no
      // shift or control key results from event -- allow only
      // copy actions in this case
      else if (m_aDragNodes == null)
      {
        evt.acceptDrag(DnDConstants.ACTION_COPY);
      }
      else
      {
        evt.acceptDrag(evt.getDropAction());
      }
    }

    public void drop(DropTargetDropEvent evt)
    {
      // m_bDragInProgress is true only between dragEnter and drop or dragExit, with this tree as
      // the target.
      m_bDragInProgress = false;

      // only allow drops on nodes other than the root
      //
      Point pt = evt.getLocation();
      IndexTreeNode nodeSelected = getDropTargetNode(pt);

      if (nodeSelected != null)
      {
        // get the transferable and extract the Columns from it
        List lColumns = getListFromTransferable(evt.getTransferable());
        if (lColumns != null)
        {
          // determine the parent Index node and the index at which
          // to insert in that index.  We'll need these parameters to
          // actually perform the modification.
          IndexTreeNode nodeIndex = getIndexNodeForNode(nodeSelected);
          int iInsertIndex = getInsertIndex(nodeIndex, nodeSelected);

          // m_bNonDefaultDND is only set together with m_aDragNodes, so m_aDragNodes is non-null
          // here. The drop is accepted at once. Any change happens later, when the user picks Move
          // or Copy, and the menu keeps its own reference to the dragged nodes.
          if (m_bNonDefaultDND)
          {
            m_bNonDefaultDND = false;  // ensure not left as true (e.g., user hit escape)

            boolean bSameParent = m_aDragNodes[0].getParent() == nodeIndex;

            // prompt user for how to handle the drop
            cNonDefaultDNDMenu menu = createNonDefaultDNDMenu(lColumns, m_aDragNodes);
            // Copying into the index the columns came from would only add duplicates, so only Move
            // is offered there.
            menu.setCopyEnabled(!bSameParent);
            menu.show(IndexTree.this, pt.x, pt.y);

            evt.acceptDrop(evt.getDropAction());
            m_aDragNodes = null;
            return;
          }

          // True if the drag started within this tree
          boolean bDragFromWithinTree = m_aDragNodes != null;

          boolean bIsMove = false;
          boolean bSameParent = false;
          if (bDragFromWithinTree)
          {
            bIsMove = (evt.getDropAction() & DnDConstants.ACTION_MOVE) != 0;
            bSameParent = m_aDragNodes[0].getParent() == nodeIndex;
          }

          // We will accept and process the drag if:
          //    a. This is a move from within the tree into the same
          //       index (the columns are only reordered, so no
          //       validation is needed)
          //    OR
          //    b. The columns pass validation; the types are only
          //       checked for an external drag (e.g., from the table).
          // In all other cases, REJECT the drag.
          if (!((bDragFromWithinTree && bIsMove && bSameParent) ||
                validateColumns(lColumns, nodeIndex, !bDragFromWithinTree)))
          {
            evt.rejectDrop();
            return;
          }

          // At this point we know we have validated the addition of the columns,
          // so we should accept the drag action for visual
          // feedback to the user.
          evt.acceptDrop(bDragFromWithinTree && bIsMove ? DnDConstants.ACTION_MOVE : DnDConstants.ACTION_COPY);

          CompoundEdit editor = new CompoundEdit();
          editor.addEdit(createClearSelectionUndoable(false, true));
          editor.addEdit(undoableInsertColumns(lColumns, nodeIndex, iInsertIndex));

          // for a move, remove the dragged node(s) after inserting
          // the new one(s)
          //
          if (bDragFromWithinTree && bIsMove)
          {
            // Removal follows insertion; see cMoveAction for how the positions come out.
            editor.addEdit(undoableRemoveNodes(m_aDragNodes));
          }
          editor.addEdit(createClearSelectionUndoable(true, false));
          editor.end();
          m_mgrUndo.addEdit(editor);

          // Cleared so that a later external drag is not taken for an internal one.
          // cDragSourceListener.dragDropEnd also clears it when a drag ends without reaching this
          // point.
          m_aDragNodes = null;
          return;
        }
      }

      evt.rejectDrop();
    }

    public void dropActionChanged(DropTargetDragEvent evt) { }

    protected IndexTreeNode getDropTargetNode(Point pt)
    {
      // get the selection path at this point; reject if no path
      TreePath pathSelected = getPathForLocation(pt.x, pt.y);
      if (pathSelected != null)
      {
        // get the tree node; reject if root
        IndexTreeNode nodeSelected = (IndexTreeNode)pathSelected.getLastPathComponent();
        if (!nodeSelected.isRoot())  // root is NOT displayed but exists in the model
        {
          setSelectionPath(pathSelected);       // <-- DnD does NOT modify the selection.  This is needed for proper undo/redo handling of "selection restoration"!
          return nodeSelected;
        }
      }

      clearSelection();
      return null;
    }

  }

  protected static class cDragSourceListener extends WsDragSourceAdapter
  {
    protected cDragSourceListener(IndexTree tree) { indexTree = tree; }

    public void dragDropEnd(DragSourceDropEvent evt)
    {
      indexTree.m_bNonDefaultDND = false;  // ensure not left as true (in case user entered ESCape to cancel)
      indexTree.m_aDragNodes = null;       // ensure is not left set (in case user entered ESCape to cancel)
    }
    private final IndexTree indexTree;

  }

  protected class cDragGestureListener implements DragGestureListener
  {
    public void dragGestureRecognized(DragGestureEvent evt)
    {
      if (!isEditable())
        return;

      InputEvent inputEvt = evt.getTriggerEvent();
      // Presses with Ctrl or Shift held never start a drag here; a right-button drag is the way to
      // choose between copy and move.
      if (!(inputEvt.isControlDown() || inputEvt.isShiftDown()))
      {
        // ignore drags that do not start on a node
        //
        if (inputEvt instanceof MouseEvent)
        {
          MouseEvent mouseEvt = (MouseEvent)inputEvt;
          Point ptTrigger = mouseEvt.getPoint();
          TreePath pathSelected = getPathForLocation(ptTrigger.x, ptTrigger.y);
          if (pathSelected == null)
            return;
        }

        TreePath[] aPaths = getSelectionPaths();
        if (aPaths == null)
          return;
        // The selection stays within one parent, so the first node decides for all of them: a
        // selection of columns can be dragged, a selection of indexes cannot.
        IndexTreeNode nodeFirst = (IndexTreeNode)aPaths[0].getLastPathComponent();

        // Rule:  Can drag all leaf nodes regardless of branch
        if (!nodeFirst.isRoot() && !nodeFirst.isIndex())
        {
          // a right-button drag lets the user choose the drop action from a menu
          m_bNonDefaultDND = (inputEvt.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK;
          // The nodes are kept so that a move within the tree can remove the originals after the
          // drop. The transferable carries only the Column objects.
          m_aDragNodes = new IndexTreeNode[aPaths.length];

          DNDObject dndObj = new DNDObject();
          IndexTreeNode nodeColumn;
          int iNumPaths = aPaths.length;
          for (int i = 0; i < iNumPaths; i++)
          {
            nodeColumn = (IndexTreeNode)aPaths[i].getLastPathComponent();
            m_aDragNodes[i] = nodeColumn;
            dndObj.add(nodeColumn.getColumn());
          }

          evt.getDragSource().startDrag(evt, DragSource.DefaultMoveDrop, dndObj, createDragSourceListener());
        }
      }
    }

  }

  protected static class cDragGestureRecognizer extends MouseDragGestureRecognizer
  {
    /*
     * The distance the mouse must move before a drag is recognized
     */

    static final int dragThreshold = 5;

    /*
     * The event mask to catch the modifiers
     */

    protected static final int ButtonMask = MouseEvent.BUTTON1_MASK |  // Left button
                                            MouseEvent.BUTTON3_MASK;   // Right button

    /*
     * The key modifiers used to determine the drag operation
     */

    protected static final int KeysMask = InputEvent.SHIFT_MASK |
                                          InputEvent.CTRL_MASK;

    protected cDragGestureRecognizer(IndexTree tree, DragSource ds, Component c, int sourceActions, DragGestureListener dgl)
    {
      super(ds, c, sourceActions, dgl);
      indexTree = tree;
    }

    /*
     * Map the modifier flags to an action
     */

    protected int mapDragOperationFromModifiers(MouseEvent evt)
    {
      // Mapping: no key gives MOVE, Ctrl gives COPY, Ctrl+Shift gives LINK, and Shift alone or any
      // other modifier gives NONE. Exactly one of the left and right buttons must be down. In the
      // old modifier flags BUTTON3_MASK shares its bit with META_MASK and BUTTON2_MASK with
      // ALT_MASK. So Alt is refused, and Meta with the left button reads as both buttons and is
      // refused too.
      int buttonState = 0;

      /*
       * If we have any other modifiers - no can't do
       *
       * for further information on InputEvent.getModifiers()
       * @see InputEvent.getModifiers()
       */

      if ((evt.getModifiers() & ~(KeysMask | ButtonMask)) != 0)
      {
        return DnDConstants.ACTION_NONE;
      }

      /*
       * only the left or right mouse button may start a drag
       */

      buttonState = evt.getModifiers() & ButtonMask;
      if (((buttonState != InputEvent.BUTTON3_MASK) && (buttonState != InputEvent.BUTTON1_MASK)))
        return DnDConstants.ACTION_NONE;
      buttonState = evt.getModifiers() & KeysMask;

      /*
       * no modifiers ? we return the default
       */

      if (buttonState == 0)
      {
        return DnDConstants.ACTION_MOVE;
      }

      if (buttonState == KeysMask)
      {
        return DnDConstants.ACTION_LINK;
      }

      if (buttonState == InputEvent.CTRL_MASK)
      {
        return DnDConstants.ACTION_COPY;
      }

      return DnDConstants.ACTION_NONE;
    }

    /*
     * mouse dragged !
     */

    public void mouseDragged(MouseEvent evt)
    {
      // An empty list means the press could not start a drag or the gesture was cleared, so the
      // drag is ignored.
      if (!events.isEmpty())
      {
        int dragAction = mapDragOperationFromModifiers(evt);

        if (dragAction == DnDConstants.ACTION_NONE)
          return;

        /*
         * if we have a drag threshold then check it
         */

        Point dragOrigin = ((MouseEvent)events.get(0)).getPoint();
        // The threshold is measured from the first recorded press. A press at (10,10) dragged to
        // (16,12) gives dx 6 > 5 and fires; a move to (14,13) is only recorded.
        Point newPoint = evt.getPoint();

        int dx = Math.abs(dragOrigin.x - newPoint.x);
        int dy = Math.abs(dragOrigin.y - newPoint.y);

        if ((dx > dragThreshold) || (dy > dragThreshold))
          fireDragGestureRecognized(dragAction, dragOrigin);
        else
          appendEvent(evt);
      }
    }

    /*
     * don't care ..
     */

    public void mouseMoved(MouseEvent evt) {}

    public void mouseReleased(MouseEvent evt)
    {
      // release our threshold - short circuit
      // a click
      events.clear();
    }

    public void mousePressed(MouseEvent evt)
    {
      // Only a press whose modifiers map to an action is recorded, so other presses can never grow
      // into a drag.
      events.clear();

      /*
       * remember the press if it can start a drag
       */

      if (mapDragOperationFromModifiers(evt) != DnDConstants.ACTION_NONE)
        appendEvent(evt);
    }

    public void mouseEntered(MouseEvent evt)
    {
      events.clear(); // here we should check, if we support TRANSLINK/LINK
    }

    public void mouseExited(MouseEvent evt)
    {
      // Leaving the component with a press recorded fires at once, without the threshold, so a
      // fast drag out of the tree still starts. The origin is the first recorded event.
      if (!events.isEmpty())
      {
        int da = mapDragOperationFromModifiers(evt);

        if (da == DnDConstants.ACTION_NONE)
        {
          events.clear();
          return;
        }
        else
        {
          appendEvent(evt);
          fireDragGestureRecognized(da, ((MouseEvent)getTriggerEvent()).getPoint());
        }
      }
    }

    public void mouseClicked(MouseEvent evt) {}
    private final IndexTree indexTree;

  }
}
