package com.ralnoro.wadmin.transforms.hive;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.transforms.hadoop.common.HadoopIconFactory;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;

/**
 * Property tab listing the Hive statements in execution order, with a details panel for the
 * selected statement below a split.
 */
public class HiveCodePropertyTab extends WAPropertyTab
{
   /**
    * Resource bundle for this class.
    */
   private static final WAdminResource bundle = 
      WAdminResource.getBundle(HiveCodePropertyTab.class);

   /**
    * Key for storing the location of the divider on the split pane.
    */
   private static final String SPLIT_DETAILS_PANE_DIV_LOC =
                                                  "HiveCodeSplitPanelLocation";
   /**
    * Constant representing the direction to move the selected rows.
    */
   private static final int UP = 0;

   /**
    * Constant representing the direction to move the selected rows.
    */
   private static final int DOWN = 1;

   /**
    * Reference to the transformation.
    */
   protected HiveTransformModel m_model;

   /**
    * Model for the execution statements table.
    */
   private HiveStatementModel m_mdlStatements;

   /**
    * Toolbar used for table operations.
    */
   private JToolBar m_tools;

   /**
    * Scroll pane for the execution statements table.
    */
   private JScrollPane m_scrStatements;

   /**
    * Table of the Hive statements of this transformation.
    */
   private WsTable m_tblStatements;

   /**
    * Split pane avoiding scroll
    */
   private JSplitPane m_splitPane;

   /**
    * Allow the tab to layout itself before setting to divider location.
    */
   private boolean m_layoutComplete;

   /**
    * Action used to move the selected statement in the execution list
    * closer to the top of the list.
    */
   private WsAbstractAction m_actMoveUp;

   /**
    * Action used to move the selected statement in the execution list
    * closer to the bottom of the list.
    */
   private WsAbstractAction m_actMoveDown;

   /**
    * Removes the selected statements from the execution list.
    */
   private WsAbstractAction m_actRemove;

   /**
    * Adds a new statement.
    */
   private WsAbstractAction m_actAdd;

   /**
    * Panel containing details on a selected statement.
    */
   private HiveStatementDetailsPanel m_details;

   /**
    * Listener on the statement model's events; it can be told to ignore
    * them while the model is being rebuilt.
    */
   private TableModelListener m_tblMdlListener;

   /**
    * Creates a new code property tab.
    */
   public HiveCodePropertyTab(HiveTransformModel model)
   {
      setName(bundle.getString("HiveCodePropertyTab.Title.txt"));
      m_model = model;
      setHelpProduct("wdb");
      setHelpTopic("hadoop_hive_tab");
      initialize();
   }


   /**
    * Initialize this tab.
    */
   public void initialize()
   {
      JPanel statements;
      JLabel slbl;

      // The listener is kept in a field so that moveDataToView can mute it while the rows are
      // rebuilt.
      m_tblMdlListener = new TableModelListener();
      m_mdlStatements = new HiveStatementModel(m_model);
      m_mdlStatements.addTableModelListener(m_tblMdlListener);

      // The panel starts with no statement; updateSelectedStatement supplies one later.
      m_details = new HiveStatementDetailsPanel(m_model,
                                                null);
      m_details.setBorder(WsUIUtilities.createTitledBorder(bundle.
            getString("HiveCodePropertyTab.DetailsPanel.Title.txt")));

      setLayout(new GridBagLayout());

      // Order matters. The toolbar and the table both use the actions, and the label below needs
      // m_scrStatements from createTable.
      createActions();
      createToolBar();
      createTable();

      // assemble the statements table and its toolbar
      statements = new JPanel();
      statements.setLayout(new GridBagLayout());

      slbl = WsUIUtilities.createLabelAndToolTipForComponent(
            m_scrStatements,bundle,"HiveCodePropertyTab.HiveStatements");
      
      statements.add(slbl,
                    new GridBagConstraints(0, 0,    // position (x,y)
                       1, 1,                   // size (w, h)
                       0.0, 0.0,               // growth (wx, wy)
                       GridBagConstraints.WEST,      // anchor
                       GridBagConstraints.HORIZONTAL,  // fill
                       new Insets(5, 5, 0, 0), // insets
                       0, 0));                 // padding (x, y)

      statements.add(m_tools,
                    new GridBagConstraints(0, 1,    // position (x,y)
                       1, 1,                   // size (w, h)
                       0.0, 0.0,               // growth (wx, wy)
                       GridBagConstraints.WEST,      // anchor
                       GridBagConstraints.HORIZONTAL,  // fill
                       new Insets(5, 0, 0, 0), // insets
                       0, 0));                 // padding (x, y)

      statements.add(m_scrStatements,
                    new GridBagConstraints(0, 2,    // position (x,y)
                       1, 1,                   // size (w, h)
                       1.0, 1.0,               // growth (wx, wy)
                       GridBagConstraints.WEST ,      // anchor
                       GridBagConstraints.BOTH,        // fill
                       new Insets(0, 0, 0, 0), // insets
                       0, 0));                 // padding (x, y)

      // The second argument turns on continuous layout, so both panes redraw while the divider is
      // dragged.
      m_splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
      m_splitPane.setTopComponent(statements);
      m_splitPane.setBottomComponent(m_details);

      add(m_splitPane,
                    new GridBagConstraints(0, 1,    // position (x,y)
                       1, 1,                   // size (w, h)
                       1.0, 1.0,               // growth (wx, wy)
                       GridBagConstraints.WEST ,      // anchor
                       GridBagConstraints.BOTH,        // fill
                       new Insets(0, 0, 0, 0), // insets
                       0, 0));                 // padding (x, y)
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void doLayout()
   {
      // The divider is set only on the first layout, from the stored value or 100 by default.
      // Later layouts keep wherever the user left it.
      if(!m_layoutComplete)
      {
         WorkspaceFile appDefaults =
               Workspace.getWorkspace().getAppDefaultsFile();

         m_splitPane.setDividerLocation(
               appDefaults.getPropertyInt(SPLIT_DETAILS_PANE_DIV_LOC, 100));
         // A weight of 0.5 shares any extra height equally between the two panes.
         m_splitPane.setResizeWeight(0.5d);

         m_layoutComplete = true;
      }
      super.doLayout();
   }

   /**
    * Creates, configures and assembles the {@link WsTable table}, which will be
    * used as a view of {@link HiveStatementModel Hive Statement Model}.
    */
   private void createTable()
   {
      WsDefaultTableRowModel mdlRows;
      ListSelectionListener listnr;
      WsPopupMenuRequestListener lsnrPopup;

      m_tblStatements = new WsTable(m_mdlStatements);
      m_scrStatements = new JScrollPane(m_tblStatements);

      // Sorting stays off so that view rows match list order. moveSelectedStatements uses view row
      // numbers directly as list indexes.
      m_tblStatements.setSortingEnabled(false);
      m_tblStatements.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
      m_tblStatements.setRowSelectionAllowed(true);
      // With single selection, the multi-row paths below normally see one row.
      m_tblStatements.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      m_tblStatements.setCellSelectionEnabled(false);
      // configures the table to show popup menu when user clicks its right mouse button
      lsnrPopup = new TablePopupMenuListener();
      m_tblStatements.setTablePopupMenuRequestListener(lsnrPopup);
      m_tblStatements.setRowHeaderPopupMenuRequestListener(lsnrPopup);

      listnr = new TableSelectionListener();
      m_tblStatements.getRowModel().getSelectionModel().addListSelectionListener(listnr);

      // This cast assumes WsTable supplies a WsDefaultTableRowModel.
      mdlRows = (WsDefaultTableRowModel)m_tblStatements.getRowModel();
      mdlRows.addRowModelListener(new RowModelListener());

      // The Delete key runs the same action as the Remove button.
      m_tblStatements.setDeleteKeyAction(m_actRemove);
   }

   /**
    * Creates {@link WsAbstractAction actions}, which are used in assembling
    * the user interface.
    */
   private void createActions()
   {
      m_actMoveUp = new MoveUpAction();
      m_actMoveDown = new MoveDownAction();
      m_actRemove = new DeleteStatementAction();
      m_actAdd = new AddStatementAction();
   }

   /**
    * Creates a tool bar and adds buttons to it.
    */
   private void createToolBar()
   {
      m_tools = WsUIUtilities.createToolBar();

      m_tools.add(WsUIUtilities.createFlatTextIconButton(m_actAdd));
      m_tools.addSeparator();
      m_tools.add(WsUIUtilities.createFlatToolButton(m_actMoveUp));
      m_tools.add(WsUIUtilities.createFlatToolButton(m_actMoveDown));
      m_tools.addSeparator();
      m_tools.add(WsUIUtilities.createFlatToolButton(m_actRemove));
   }

   /**
    * Sets this code property tab as editable (allowed to change) or read only.
    * 
    * @param bEditable If true, this property tab will be editable.
    */
   @Override
   public void setEditable(boolean bEditable)
   {
      // All actions follow the editable flag; Move Up and Move Down are also narrowed to the
      // current selection.
      super.setEditable(bEditable);
      m_details.setEditable(bEditable);
      updateActions();
   }

   /**
    * Stores information about this tab.
    */
   @Override
   public void saveSettingsAndCleanUp()
   {
      super.saveSettingsAndCleanUp();

      // The divider position is saved for the next first-time doLayout.
      Workspace.getWorkspace().getAppDefaultsFile().setPropertyInt(
                                       SPLIT_DETAILS_PANE_DIV_LOC,
                                       m_splitPane.getDividerLocation());
      m_details.saveSettingsAndCleanUp();
   }

   /**
    * Overrides {@link WAPropertyTab#validateData()} and delegates it
    * to the {@link #m_details details panel}.
    *
    * @return True, if current data are valid, otherwise - false.
    *
    * @see WAPropertyTab#validateData()
    */
   @Override
   public boolean validateData()
   {
      // Only the details panel is validated; the table holds no editable data of its own.
      return m_details.validateData();
   }

   @Override
   public void populateStore()
      throws MdException, RemoteException
   {
      // currently selected statement might be in edit mode and do not set values yet
      m_details.populateStore();
   }

   /**
    * The selected view row is remembered so that moveDataToView can restore it after the rows are
    * rebuilt.
    */
   @Override
   public void moveDataToStore()
      throws MdException, RemoteException
   {
      // currently selected statement might be in edit mode and
      // needs to be moved to model.
      _lastSelection = m_tblStatements.getSelectedRow();
      m_details.moveDataToStore();
   }
   /**
    * -1 means no row is remembered.
    */
   private int _lastSelection = -1;
   
   /**
    * {@inheritDoc}
    */
   @Override
   public void moveDataToView()
   {
      // rebuild the statement rows without reacting to model events
      boolean listen = m_tblMdlListener.isListening();
      // The model listener is muted so rebuild events do not move the selection. Its previous
      // state is restored in finally, even if the rebuild throws.
      m_tblMdlListener.setListening(false);
      try
      {
         m_mdlStatements.moveDataToModel();
         // With no remembered row and at least one row present, the first row is selected.
         if(_lastSelection < 0 &&
            m_tblStatements.getRowCount() > 0)
         {
            // first row always selected when there is a least one row
            m_tblStatements.selectRow(0);
         }
         else
         {
            m_tblStatements.selectRow(_lastSelection);
         }
         // The details and actions are refreshed even if the selection did not change.
         updateSelectedStatement();
      }
      finally
      {
         m_tblMdlListener.setListening(listen);
      }
   }

   /**
    * Shows the selected statement in the details panel.
    */
   protected void updateSelectedStatement()
   {
      HiveStatement transform;
      int aRow;

      // Actions are updated first, from the current selection.
      updateActions();

      aRow = m_tblStatements.getSelectedRow();
      transform = null;
      if(aRow > -1)
      {
         // Convert the view row to a model row; column 4 of the statement model is read as the
         // HiveStatement itself.
         aRow = m_tblStatements.convertRowIndexToModel(aRow);
         transform = (HiveStatement)m_mdlStatements.getValueAt(aRow, HiveStatementModel.STATEMENT_COLUMN);
      }
      // A null statement clears the details panel when no row is selected.
      m_details.setStatement(transform);
   }

   /**
    * Selects a statement in the hive statement table and updates the
    * details panel.
    *
    * @param row Index (view) of the row to select.
    */
   private void setSelectedRow(int row)
   {
      m_tblStatements.selectRow(row);
      updateSelectedStatement();
   }


   /**
    * Update the actions to take in account
    * the new selection.
    */
   private void updateActions()
   {
      int row = m_tblStatements.getSelectedRow();
      boolean bEditable = isEditable();

      m_actAdd.setEnabled(bEditable);
      // With 3 rows, Move Down is enabled for rows 0 and 1 and Move Up for rows 1 and 2.
      m_actMoveDown.setEnabled(bEditable && (row < (m_tblStatements.getRowCount()-1)));
      m_actMoveUp.setEnabled(bEditable && row > 0);
      m_actRemove.setEnabled(bEditable);
   }

   /**
    * Moves the selected statements in the specified direction within the
    * execution order list.
    *
    * @param eDir Direction to move the statement.
    */
   private void moveSelectedStatements(int eDir)
   {
      int aRows[];
      List lTransforms;
      HiveStatement transform;

      // Any value other than UP or DOWN is rejected.
      if(eDir != UP && eDir != DOWN)
         throw(new IllegalArgumentException("Direction must be UP or DOWN " +
                                    "but is: " + eDir));

      // Any pending cell edit is committed first; if the editor refuses, nothing moves.
      if(!m_tblStatements.stopCellEditing())
         return;

      // The selection changes and the reorder form one undo step. It is closed in finally.
      m_model.getModel().startCompoundUndoable();
      try
      {
         aRows = m_tblStatements.getSelectedRowsFromSelectedCells();

         m_tblStatements.clearSelection();
         // Selection undoables are recorded before (true) and after (false) the move, so undo and
         // redo also restore the selection.
         m_model.getModel().undoableEditHappened(m_tblStatements.createSelectRowsUndoable(aRows, true));

         // Move each selected row by one, starting from the end it moves
         // towards. Re-Select each row to keep the multiple selection.
         lTransforms = m_model.getHiveStatementList();
         // Rows are processed starting from the end they move toward, so a moved row never lands
         // on one still waiting. For example, rows {1,2} moving down go 2→3, then 1→2. No bounds
         // check is made, so the first row must not move up and the last row must not move down.
         if(eDir == DOWN)
         {
            for(int iRow=aRows.length-1;iRow>=0;iRow--)
            {
               transform = m_mdlStatements.getStatementForRow(aRows[iRow]);
               lTransforms.remove(transform);
               aRows[iRow] = aRows[iRow] + 1;
               lTransforms.add(aRows[iRow], transform);
            }
         }
         else
         {
            for(int iRow=0;iRow<aRows.length;iRow++)
            {
               transform = m_mdlStatements.getStatementForRow(aRows[iRow]);
               lTransforms.remove(transform);
               aRows[iRow] = aRows[iRow] - 1;
               lTransforms.add(aRows[iRow], transform);
            }
         }
         m_tblStatements.selectRows(aRows);
         m_model.getModel().undoableEditHappened(m_tblStatements.createSelectRowsUndoable(aRows, false));
      }
      finally
      {
         m_model.getModel().endCompoundUndoable();
         // The details panel is refreshed after the undo step closes, even on failure.
         updateSelectedStatement();
      }
   }

   /**
    * Handles displaying the popup menu for the statements table.
    */
   private class TablePopupMenuListener implements WsPopupMenuRequestListener
   {
      /**
       * Default constructor.
       */
      public TablePopupMenuListener()
      {
         super();
      }

      /**
       * This is called when the user triggers the popup menu
       * somewhere on the table. This method is responsible
       * for building and displaying the popup menu.
       *
       * @param ev Event representing the popup menu request and information
       * about the triggering of it.
       */
      @Override
   public void popupMenuRequested(MouseEvent ev)
      {
         JPopupMenu mnuPopup;

         mnuPopup = new JPopupMenu();

         mnuPopup.add(
               WsUIUtilities.createMenuItem(m_actAdd));

         mnuPopup.addSeparator();

         mnuPopup.add(
               WsUIUtilities.createMenuItem(m_actMoveUp));

         mnuPopup.add(
               WsUIUtilities.createMenuItem(m_actMoveDown));

         mnuPopup.addSeparator();

         mnuPopup.add(
               WsUIUtilities.createMenuItem(m_actRemove));

         mnuPopup.show((Component)ev.getSource(), ev.getX(), ev.getY());
      }
   }

   /**
    * Listener to changes to the selected rows in the statements table.
    */
   private class TableSelectionListener implements ListSelectionListener
   {
      @Override
      public void valueChanged(ListSelectionEvent e)
      {
         updateSelectedStatement();
      }
   }

   /**
    * Handles the responding to row model events, specifically row drags (moves).
    */
   private class RowModelListener implements WsTableRowModelListener
   {
      @Override
      public void rowDragged(TableRowModelEvent ev)
      {
         WsDefaultTableRowModel mdlRows;

         mdlRows =
               (WsDefaultTableRowModel)m_tblStatements.getRowModel();
         // Row drags are cleared immediately, so dragging a row header never reorders statements;
         // only the move actions do.
         mdlRows.clearRowMoves();
      }

      @Override
      public void rowsRemapped(ChangeEvent ev)
      {
      }

      @Override
      public void rowsHidden(WsTableRowModelEvent ev)
      {
      }

      @Override
      public void rowsShown(WsTableRowModelEvent ev)
      {
      }
   }

   /**
    * Removes the first selected statement from the list and selects the
    * row above it.
    */
   private void removeSelectedStatements()
   {
      // Only the first selected row is removed. If a row is above it, that row is then selected.
      int aRow[];
      HiveStatement obj;

      // The removal and the selection change form one undo step.
      m_model.getModel().startCompoundUndoable();
      try
      {
         aRow = m_tblStatements.getSelectedRowsFromSelectedCells();

         int iRow = 0;
         if(iRow<aRow.length)
         {
            obj = m_mdlStatements.getStatementForRow(aRow[iRow]);
            m_model.removeHiveStatement(obj);
            if((aRow[iRow]-1)>=0)
            {
               m_tblStatements.selectRow(aRow[iRow]-1);
            }
         }
         updateSelectedStatement();
      }
      finally
      {
         m_model.getModel().endCompoundUndoable();
      }
   }

   /**
    * Creates a new execution statement.
    */
   private void createNewStatement()
   {
      m_model.getModel().startCompoundUndoable();
      try
      {
         // The new ID is derived from this transform's ID through its model.
         HiveStatement statement =
                                 new HiveStatement(
                                                   m_model.getModel().
                                                   createIDForNewObject(
                                                                        m_model.getID()),
                                                   m_model.getModel());
         statement.setName(m_model.getNewStatementName());
         // If the statement model reports this as an INSERT, TableModelListener selects the new
         // row.
         m_model.addHiveStatement(statement);
      }
      finally
      {
         m_model.getModel().endCompoundUndoable();
      }
   }

   /**
    * Moves the specified statement to the specified place in the execution list.
    *
    * @param iFrom Real row to move it from.
    * @param iTo Row to move the statement to.
    */
   private void moveStatement(int iFrom, int iTo)
   {
      // The statement is removed before it is inserted, so iTo counts positions after removal. For
      // example, moving row 0 to 2 in a 3-item list puts it last.
      boolean bInExecution;
      List lExecution;
      HiveStatement xfm;

      if(!m_tblStatements.stopCellEditing())
         return;

      m_model.getModel().startCompoundUndoable();
      try
      {
         // A selection undoable is recorded before (true) and after (false) the move so undo
         // restores the selection.
         m_model.getModel().undoableEditHappened(m_tblStatements.createSelectRowUndoable(iFrom, true));

         m_tblStatements.clearSelection();

         xfm = m_mdlStatements.getStatementForRow(iFrom);
         lExecution = m_model.getHiveStatementList();

         bInExecution = lExecution.contains(xfm);

         // Remove it first, then insert it at the new position.
         if(bInExecution)
            lExecution.remove(xfm);

         // The statement is inserted only if iTo is within the shortened list.
         if(iTo <= lExecution.size())
            lExecution.add(iTo, xfm);

         m_tblStatements.selectRow(iTo);
         m_model.getModel().undoableEditHappened(m_tblStatements.createSelectRowUndoable(iTo, false));
      }
      finally
      {
         m_model.getModel().endCompoundUndoable();
      }
   }

   /**
    * Adds a new statement to the execution list.
    */
   private class AddStatementAction extends WsAbstractAction
   {
      /**
       * Creates a new add action.
       */
      public AddStatementAction()
      {
         super(bundle, "HiveStatement.Action.New", 0);
         setIcon(HadoopIconFactory.getInstance().
                 getIcon("HadoopIconFactory.Add.image"));
      }

      @Override
      public void actionPerformed(ActionEvent event)
      {
         createNewStatement();
      }
   }

   /**
    * Removes the selected statements from the execution list.
    */
   private class DeleteStatementAction extends WsAbstractAction
   {
      /**
       * Creates a new delete action.
       */
      public DeleteStatementAction()
      {
         super(bundle, "HiveStatement.Action.Delete", 0);
         setIcon(HadoopIconFactory.getInstance().
                 getIcon("HadoopIconFactory.Delete.image"));
      }

      @Override
      public void actionPerformed(ActionEvent event)
      {
         removeSelectedStatements();
      }
   }

   /**
    * Moves a statement up in the execution list by one.
    */
   private class MoveUpAction extends WsAbstractAction
   {
      /**
       * Creates a new move up action.
       */
      public MoveUpAction()
      {
         super(bundle, "HiveStatement.Action.MoveUp", 0);
         setIcon(AppIconFactory.getInstance().getIconForAction("Common:MoveUp"));
      }

      @Override
      public void actionPerformed(ActionEvent ev)
      {
         moveSelectedStatements(UP);
      }
   }

   /**
    * Moves a statement down in the execution list by one.
    */
   private class MoveDownAction extends WsAbstractAction
   {
      /**
       * Creates a new move down action.
       */
      public MoveDownAction()
      {
         super(bundle, "HiveStatement.Action.MoveDown", 0);
         setIcon(AppIconFactory.getInstance().getIconForAction("Common:MoveDown"));
      }

      @Override
      public void actionPerformed(ActionEvent ev)
      {
         moveSelectedStatements(DOWN);
      }
   }

   /**
    * Reacts to statement model inserts and deletes by moving the selection. It can be muted while
    * the rows are rebuilt.
    */
   private class TableModelListener implements javax.swing.event.TableModelListener
   {
      private boolean m_isListening;

      public TableModelListener()
      {
         super();
         m_isListening = true;
      }


      /**
       * @return Returns the isListening.
       */
      public boolean isListening()
      {
         return m_isListening;
      }


      /**
       * @param listen The isListening to set.
       */
      public void setListening(boolean listen)
      {
         m_isListening = listen;
      }


      @Override
      public void tableChanged(TableModelEvent e)
      {
         // Don't listen.
         if(!m_isListening)
            return;

         // The user has added a new statement. Select the
         // newly added statement.
         if(e.getType()==TableModelEvent.INSERT)
         {
            // The first inserted row becomes selected and is shown in the details panel.
            setSelectedRow(e.getFirstRow());
         }
         // The user has deleted a statement
         // Select the one above it
         else if(e.getType()==TableModelEvent.DELETE)
         {
            // Deleting row 0 leaves the selection unchanged here.
            if(e.getFirstRow()-1 >= 0)
               setSelectedRow(e.getFirstRow()-1);
         }
      }
   }
}
