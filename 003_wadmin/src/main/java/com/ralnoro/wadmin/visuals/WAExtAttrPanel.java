/*
 * Shows the extended attributes of a Root metadata object in an editable table, with buttons and
 * popup menus to add, delete and reorder rows. Data moves from the store into the table model
 * through populateStore and moveDataToView, and back through validateData and then
 * moveDataToStore. Listeners on the table model, the selection and the table's row model keep the
 * changed flags and the enabled state of the actions current. A new row order lives in the table's
 * row model and reaches the table model as row mappings only when validateData accepts it, so
 * validateData must run before moveDataToStore for a reordering to be stored.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Root;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.wadmin.model.WAExtAttrTableModel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAUndoManager;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.JOptionPane;

public class WAExtAttrPanel extends WAPanel
{

   /**
    * The bundle is bound to this panel's class before any action constructor reads it.
    */
   private static WAdminResource bundle = new WAdminResource(WAExtAttrPanel.class);

   /**
    * The metadata object passed to the constructor, cast to Root, and handed to the table model as
    * its source.
    */
   protected Root m_oData;
   protected WAExtAttrTableModel m_mdlExtAttrs;
   protected WsTable m_tblExtAttrs;
   protected JScrollPane m_scrExtAttrs;
   protected JPanel m_pnlButtons;
   protected JButton m_btnNew;
   protected JButton m_btnDelete;
   protected JButton m_btnMoveUp;
   protected JButton m_btnMoveDown;
   protected WsAbstractAction m_actNew;
   protected WsAbstractAction m_actDelete;
   protected WsAbstractAction m_actMoveUp;
   protected WsAbstractAction m_actMoveDown;
   /**
    * Set by any move, drag or remap of rows, and cleared once data is stored; validateData checks
    * it to decide whether to ask about the new order.
    */
   protected boolean m_bOrderChanged;
   protected boolean m_bSaveOrder;

   public WAExtAttrPanel(CMetadata metadata)
   {
      // The constructor casts the argument to Root, so any other CMetadata subtype fails here with
      // a ClassCastException.
      this.m_oData = (Root)metadata;
      this.initialize();
      this.layoutWidgets();
      this.setHelpProduct("shared");
      this.setHelpTopic("exattr_tab");
   }

   public void initialize()
   {
      // Actions must exist before the table and buttons are built, because both bind to these
      // action objects.
      this.createActions();
      this.createExtAttrsTable();
      this.createButtonsPanel();
   }

   protected void createExtAttrsTable()
   {
      this.m_mdlExtAttrs = new WAExtAttrTableModel();
      this.m_mdlExtAttrs.setMetadataObject(this.m_oData);
      this.m_mdlExtAttrs.addTableModelListener(this.createTableModelListener());
      this.m_tblExtAttrs = new WsTable(this.m_mdlExtAttrs);
      this.m_tblExtAttrs.getSelectionModel().addListSelectionListener(this.createTableSelectionListener());
      // Uses whatever undo manager the panel has at construction; setWAUndoManager replaces it
      // later on both the panel and the table.
      this.m_tblExtAttrs.setUndoManager(this.getWAUndoManager());
      this.m_tblExtAttrs.setColumnsReorderable(false);
      this.m_tblExtAttrs.setColumnHoldingEnabled(false);
      this.m_tblExtAttrs.setColumnHidingEnabled(false);
      this.m_tblExtAttrs.setRowHoldingEnabled(false);
      this.m_tblExtAttrs.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
      // The action object is its own action map key, which is the key the input map entry below
      // points to.
      this.m_tblExtAttrs.getActionMap().put(this.m_actDelete, this.m_actDelete);
      // Pressing the Delete key runs the same action as the Delete button.
      this.m_tblExtAttrs.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), this.m_actDelete);
      // Restores the table's saved settings under the same key that saveSettingsAndCleanUp writes.
      this.m_tblExtAttrs.restoreSettings("WAExtAttrPanel");
      this.m_tblExtAttrs.setRowHeaderPopupMenuRequestListener(this.createRowHeaderPopupMenuRequestListener());
      this.m_tblExtAttrs.setTablePopupMenuRequestListener(this.createTablePopupMenuRequestListener());
      this.m_tblExtAttrs.setViewportPopupMenuRequestListener(this.createViewportPopupMenuRequestListener());
      this.m_tblExtAttrs.getSelectionModel().addListSelectionListener(this.createTableSelectionListener());
      this.m_mdlExtAttrs.addTableModelListener(this.createTableModelListener());
      ((WsDefaultTableRowModel)this.m_tblExtAttrs.getRowModel()).addRowModelListener(this.createTableRowModelListener());
      this.m_scrExtAttrs = new JScrollPane(this.m_tblExtAttrs);
   }

   protected void createButtonsPanel()
   {
      this.m_btnMoveUp = WsUIUtilities.createToolButton(this.m_actMoveUp);
      this.m_btnMoveDown = WsUIUtilities.createToolButton(this.m_actMoveDown);
      this.m_btnNew = WsUIUtilities.createTextButton(this.m_actNew);
      this.m_btnDelete = WsUIUtilities.createTextButton(this.m_actDelete);
      JPanel movePanel = new JPanel(new WsButtonsLayout());
      JPanel editPanel = new JPanel(new WsButtonsLayout());
      movePanel.add(this.m_btnMoveUp);
      movePanel.add(this.m_btnMoveDown);
      editPanel.add(this.m_btnNew);
      editPanel.add(this.m_btnDelete);
      this.m_pnlButtons = new JPanel(new BorderLayout(10, 0));
      this.m_pnlButtons.add(movePanel, "West");
      this.m_pnlButtons.add(editPanel, "East");
   }

   protected void layoutWidgets()
   {
      // The table fills all extra space; the button row below takes only horizontal space, with a
      // 5-pixel gap above it.
      this.setLayout(new GridBagLayout());
      this.add(this.m_scrExtAttrs, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      this.add(this.m_pnlButtons, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
   }

   /**
    * Returns false when the open cell edit cannot be committed or the user refuses a new row
    * order, which keeps the tab from storing.
    */
   public boolean validateData()
   {
      CellEditor cellEditor = this.m_tblExtAttrs.getCellEditor();
      if (cellEditor != null && !cellEditor.stopCellEditing())
      {
         return false;
      }
      else
      {
         if (this.m_bOrderChanged && !this.m_tblExtAttrs.isOriginalOrder())
         {
            // The answers are compared with JOptionPane's option values: 0 is yes, 1 is no, 2 is
            // cancel and -1 is a closed dialog.
            switch (MessageUtil.displayMessage(bundle.getString("WAExtAttrPanel.SaveOrderMessage.txt"), bundle.getString("WAExtAttrPanel.SaveOrderTitle.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION))
            {
               case -1:
               case 2:
                  return false;
               case 0:
                  // Yes falls through to copy the row order into the model below.
                  break;
               case 1:
                  // No accepts the data but returns before the row mappings are copied, so the
                  // model keeps its original order.
                  return true;
               default:
                  return false;
            }
         }

         WsDefaultTableRowModel rowModel = (WsDefaultTableRowModel)this.m_tblExtAttrs.getRowModel();
         // The table model stores the view order as row mappings, so moveDataToStore writes rows
         // in the order the user sees.
         this.m_mdlExtAttrs.setRowMappings(rowModel.getRowMappings());
         return true;
      }
   }

   /**
    * Only a false value is passed on to the model, so the model reloads on the next populateStore;
    * the model is not told when the store is populated.
    */
   public void setStorePopulated(boolean populated)
   {
      super.setStorePopulated(populated);
      if (!populated)
      {
         this.m_mdlExtAttrs.setStorePopulated(populated);
      }

   }

   public void populateStore() throws MdException
   {
      // The model is filled only once until the populated flag is cleared again.
      if (!this.isStorePopulated())
      {
         this.m_mdlExtAttrs.populateStore();
         this.setStorePopulated(true);
      }
   }

   public void moveDataToView() throws MdException
   {
      // Listening is off while the model reloads, so the table-model events from loading do not
      // mark the panel as changed.
      this.setListeningForChanges(false);
      this.m_mdlExtAttrs.moveDataToModel();
      // Selects the first cell only when rows exist, which also fires the selection listener that
      // refreshes the actions.
      if (this.m_mdlExtAttrs.getRowCount() > 0)
      {
         this.m_tblExtAttrs.selectCell(0, 0);
      }

      this.setListeningForChanges(true);
   }

   public void moveDataToStore() throws MdException
   {
      // Nothing is written when nothing changed; otherwise the row mappings are cleared after the
      // write, so an old order is not applied again to later saves.
      if (this.hasDataChanged())
      {
         this.m_mdlExtAttrs.moveDataToStore();
         this.m_mdlExtAttrs.setRowMappings(null);
         this.setDataChanged(false);
         this.m_bOrderChanged = false;
      }

   }

   public void updateWorkspaceUIComponents(boolean active)
   {
      super.updateWorkspaceUIComponents(active);
      // Only the New and Delete actions follow the workspace state; the move actions do not.
      this.m_actNew.setActive(active);
      this.m_actDelete.setActive(active);
   }

   public void setEditable(boolean editable)
   {
      super.setEditable(editable);
      this.m_tblExtAttrs.setEditable(editable);
      // Sorting and row reordering follow editability, and updateActions then disables every
      // action when not editable.
      this.m_tblExtAttrs.setSortingEnabled(editable);
      this.m_tblExtAttrs.setRowsReorderable(editable);
      this.updateActions();
   }

   public void saveSettingsAndCleanUp()
   {
      this.m_tblExtAttrs.saveSettings("WAExtAttrPanel");
   }

   public void setWAUndoManager(WAUndoManager manager)
   {
      super.setWAUndoManager(manager);
      this.m_tblExtAttrs.setUndoManager(manager);
   }

   protected ListSelectionListener createTableSelectionListener()
   {
      return new WAExtAttrPanel.cTableSelectionListener();
   }

   protected WsTableRowModelListener createTableRowModelListener()
   {
      return new WAExtAttrPanel.cTableRowModelListener();
   }

   protected TableModelListener createTableModelListener()
   {
      return new WAExtAttrPanel.cTableModelListener();
   }

   protected WsPopupMenuRequestListener createRowHeaderPopupMenuRequestListener()
   {
      return new WAExtAttrPanel.cRowHeaderPopupMenuRequestListener();
   }

   protected WsPopupMenuRequestListener createTablePopupMenuRequestListener()
   {
      return new WAExtAttrPanel.cTablePopupMenuRequestListener();
   }

   protected WsPopupMenuRequestListener createViewportPopupMenuRequestListener()
   {
      // The viewport menu uses the same class as the table body menu, so both offer only New and
      // Delete.
      return new WAExtAttrPanel.cTablePopupMenuRequestListener();
   }

   protected void createActions()
   {
      this.m_actNew = this.createNewAction();
      this.m_actDelete = this.createDeleteAction();
      this.m_actMoveUp = this.createMoveUpAction();
      this.m_actMoveDown = this.createMoveDownAction();
   }

   protected void updateActions()
   {
      // Enables each action from the selected rows; for example, with 5 rows (lastRow 4) and rows
      // 0 and 2 selected, Move Up is off and Move Down is on, while with no selection Delete and
      // both moves are off.
      int[] selectedRows = this.m_tblExtAttrs.getSelectedRowsFromSelectedCells();
      boolean editable = this.isEditable();
      boolean hasSelection = selectedRows.length > 0;
      boolean canMoveUp = hasSelection;
      boolean canMoveDown = hasSelection;
      int lastRow = this.m_tblExtAttrs.getRowCount() - 1;
      int count = selectedRows.length;

      for(int i = 0; i < count; ++i)
      {
         if (selectedRows[i] == 0)
         {
            canMoveUp = false;
         }

         if (selectedRows[i] == lastRow)
         {
            canMoveDown = false;
         }
      }

      this.m_actDelete.setEnabled(editable && hasSelection);
      this.m_actNew.setEnabled(editable);
      this.m_actMoveUp.setEnabled(editable && canMoveUp);
      this.m_actMoveDown.setEnabled(editable && canMoveDown);
   }

   protected WsAbstractAction createNewAction()
   {
      return new WAExtAttrPanel.cNewAction(this);
   }

   protected WsAbstractAction createDeleteAction()
   {
      return new WAExtAttrPanel.cDeleteAction(this);
   }

   protected WsAbstractAction createMoveUpAction()
   {
      return new WAExtAttrPanel.cMoveUpAction(this);
   }

   protected WsAbstractAction createMoveDownAction()
   {
      return new WAExtAttrPanel.cMoveDownAction(this);
   }

   protected static class cMoveDownAction extends WsAbstractAction
   {
      private final WAExtAttrPanel panel;

      public cMoveDownAction(WAExtAttrPanel panel)
      {
         super(WAExtAttrPanel.bundle, "WAExtAttrPanel.MoveDown", true);
         this.panel = panel;
      }

      public void actionPerformed(ActionEvent event)
      {
         // Moves the selected rows one place down as an undoable step, then sets both flags so
         // that validateData will ask about the new order.
         this.panel.m_tblExtAttrs.undoableMoveSelectedRows(1);
         this.panel.setDataChanged(true);
         this.panel.m_bOrderChanged = true;
      }
   }

   protected class cTableSelectionListener implements ListSelectionListener
   {
      public void valueChanged(ListSelectionEvent event)
      {
         WAExtAttrPanel.this.updateActions();
      }
   }

   protected class cTableRowModelListener implements WsTableRowModelListener
   {
      public void rowDragged(TableRowModelEvent event)
      {
         // A row dragged to a new place changes the order just as the move buttons do.
         WAExtAttrPanel.this.setDataChanged(true);
         WAExtAttrPanel.this.m_bOrderChanged = true;
      }

      /**
       * Hiding and showing rows does not count as a change of data or order.
       */
      public void rowsHidden(WsTableRowModelEvent event)
      {
      }

      public void rowsShown(WsTableRowModelEvent event)
      {
      }

      public void rowsRemapped(ChangeEvent event)
      {
         WAExtAttrPanel.this.setDataChanged(true);
         WAExtAttrPanel.this.m_bOrderChanged = true;
      }
   }

   protected class cTableModelListener implements TableModelListener
   {
      public void tableChanged(TableModelEvent event)
      {
         // The check keeps reloads done by moveDataToView from counting as user edits.
         if (WAExtAttrPanel.this.isListeningForChanges())
         {
            WAExtAttrPanel.this.setDataChanged(true);
         }

      }
   }

   public class cRowHeaderPopupMenuRequestListener implements WsPopupMenuRequestListener
   {
      public void popupMenuRequested(MouseEvent event)
      {
         // Starts from the table's own row header menu and adds a separator only when that menu
         // already has items, so an empty menu does not begin with a separator.
         JPopupMenu menu = WAExtAttrPanel.this.m_tblExtAttrs.createRowHeaderPopupMenu();
         WsUIUtilities.addSpaceIconToPopupMenu(menu);
         if (menu.getComponentCount() != 0)
         {
            menu.addSeparator();
         }

         menu.add(new JMenuItem(WAExtAttrPanel.this.m_actNew));
         menu.add(new JMenuItem(WAExtAttrPanel.this.m_actDelete));
         menu.show((Component)event.getSource(), event.getX(), event.getY());
      }
   }

   public class cTablePopupMenuRequestListener implements WsPopupMenuRequestListener
   {
      public void popupMenuRequested(MouseEvent event)
      {
         JPopupMenu menu = new JPopupMenu();
         menu.add(new JMenuItem(WAExtAttrPanel.this.m_actNew));
         menu.add(new JMenuItem(WAExtAttrPanel.this.m_actDelete));
         menu.show((Component)event.getSource(), event.getX(), event.getY());
      }
   }

   protected static class cNewAction extends WsAbstractAction
   {
      private final WAExtAttrPanel panel;

      public cNewAction(WAExtAttrPanel panel)
      {
         super(WAExtAttrPanel.bundle, "WAExtAttrPanel.New", true);
         this.panel = panel;
         this.setMenuSupportId("new");
      }

      public void actionPerformed(ActionEvent event)
      {
         // Inserts the new row after the last selected row, as a step the undo manager can
         // reverse.
         this.panel.m_tblExtAttrs.undoableInsertNewRowAfterLastSelectedRow();
      }
   }

   protected static class cDeleteAction extends WsAbstractAction
   {
      private final WAExtAttrPanel panel;

      public cDeleteAction(WAExtAttrPanel panel)
      {
         super(WAExtAttrPanel.bundle, "WAExtAttrPanel.Delete", true);
         this.panel = panel;
         this.setMenuSupportId("delete");
      }

      public void actionPerformed(ActionEvent event)
      {
         // Removes the selected rows as one undoable step; the Delete key reaches this action too.
         this.panel.m_tblExtAttrs.undoableDeleteSelectedRows();
      }
   }

   protected static class cMoveUpAction extends WsAbstractAction
   {
      private final WAExtAttrPanel panel;

      public cMoveUpAction(WAExtAttrPanel panel)
      {
         super(WAExtAttrPanel.bundle, "WAExtAttrPanel.MoveUp", true);
         this.panel = panel;
      }

      public void actionPerformed(ActionEvent event)
      {
         // The same as Move Down but with a delta of -1, moving the selected rows one place up.
         this.panel.m_tblExtAttrs.undoableMoveSelectedRows(-1);
         this.panel.setDataChanged(true);
         this.panel.m_bOrderChanged = true;
      }
   }
}
