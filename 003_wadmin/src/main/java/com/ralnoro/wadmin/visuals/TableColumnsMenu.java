/*
 * Builds the right-click menu for a table's column grid and sends its commands to the owning
 * TableColumnsPanel. The constructor inserts Notes and Extended Attributes items after the base
 * menu's items. postPopup fixes the row selection and enables or disables items by their position
 * before showing the menu, and actionPerformed then dispatches on the item's action command.
 * setTab must be called before any command fires, since every branch calls through tab.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.Column;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.visuals.BaseTableMenu;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.CellEditor;
import javax.swing.JMenuItem;

public class TableColumnsMenu extends BaseTableMenu {
  static WAdminResource bundle = new WAdminResource(TableColumnsMenu.class);

  /**
   * Panel that receives every command; null until setTab is called.
   */
  protected TableColumnsPanel tab;

  public TableColumnsMenu(WATable pParent) {
    super(pParent);

    // Items are placed by position: the separator is appended, then Notes goes to index 3 and
    // Extended Attributes to index 4, the positions that postPopup toggles.
    int nIndex = 2;
    pMenu.addSeparator();
    ++nIndex;

    // notes
    jmi = new JMenuItem(bundle.getString("Common.Notes.txt"));
    jmi.setMnemonic(bundle.getString("Common.Notes.mnem").charAt(0));
    jmi.setActionCommand("notes");
    jmi.addActionListener(this);
    pMenu.insert(jmi, nIndex++);

    // extended attributes
    jmi = new JMenuItem(bundle.getString("Common.ExtAttr.txt"));
    jmi.setMnemonic(bundle.getString("Common.ExtAttr2.mnem").charAt(0));
    jmi.setActionCommand("extattr");
    jmi.addActionListener(this);
    pMenu.insert(jmi, nIndex++);
  }

  public void postPopup(int x, int y) {
    boolean isRowSelected = false;
    // Cancelling any open edit first discards the half-typed value instead of committing it to the
    // row the menu acts on.
    final CellEditor cedit = parent.getCellEditor();
    if (cedit != null)
      cedit.cancelCellEditing();
    Point p = new Point(x, y);
    int row = parent.rowAtPoint(p);
    int modelRow = parent.convertRowIndexToModel(row);

    // if no row is selected, select the row the cursor's on
    // if one is already selected, and the right-mouse is outside the already selected rows,
    // reset the selected rows to the single row we right-mouse'd.
    // if we right mouse'd on an already selected row, it will use the already
    // selected rows
    if (row != -1) {
      // For example, with rows 2 and 3 selected, a click on row 3 keeps both, while a click on row
      // 7 replaces them with row 7 alone, selected across all columns.
      int rowSelected[] = parent.getSelectedRows();
      if (rowSelected != null && rowSelected.length > 0) {
        isRowSelected = false;
        for (int i = 0; i < rowSelected.length; i++) {
          if (row == rowSelected[i])
            isRowSelected = true;
        }
        if (!isRowSelected) {

          // Reset the selected rows to only include the row under the cursor.
          parent.clearSelection();
          parent.setColumnSelectionInterval(0, parent.getColumnCount() - 1 );
          parent.setRowSelectionInterval(row, row);
        }
      } else {
        parent.clearSelection();
        parent.setColumnSelectionInterval(0, parent.getColumnCount() - 1 );
        parent.setRowSelectionInterval(row, row);
      }
      // A click on a row enables the row-dependent items; components 5 and 6 are touched only when
      // the IMPACTENABLED default is above 0.
      pMenu.getComponent(1).setEnabled(true);


      // Enable/disable menu items.
      pMenu.getComponent(3).setEnabled(true);
      pMenu.getComponent(4).setEnabled(true);
      if (Workspace.getWorkspace().getAppDefaultsFile().getPropertyInt("IMPACTENABLED", 0) > 0) {
        pMenu.getComponent(5).setEnabled(true);
        pMenu.getComponent(6).setEnabled(true);
      }

    } else {
      // A click below the last row, where rowAtPoint gives -1, clears the selection and disables
      // the same items.
      parent.clearSelection();
      pMenu.getComponent(1).setEnabled(false);

      // Enable/disable menu items.
      pMenu.getComponent(3).setEnabled(false);
      pMenu.getComponent(4).setEnabled(false);
      if (Workspace.getWorkspace().getAppDefaultsFile().getPropertyInt("IMPACTENABLED", 0) > 0) {
        pMenu.getComponent(5).setEnabled(false);
        pMenu.getComponent(6).setEnabled(false);
      }

    }

    super.postPopup(x, y);
  }

  public void setTab(TableColumnsPanel pTab) {
    tab = pTab;
  }

  public void actionPerformed(ActionEvent e) {

    // Dispatch is by action command string, so the strings set on the menu items must match these
    // literals exactly.
    if (e.getActionCommand().equals("delRow"))
      tab.deleteAction(e, false);
    else if (e.getActionCommand().equals("new"))
      tab.insertAction(e);
    else if (e.getActionCommand().equals("notes"))
      tab.columnNotesAction();
    else if (e.getActionCommand().equals("extattr"))
      tab.columnExtAttrAction();
    else if (e.getActionCommand().equals("impact")) {
      // Impact and reverse impact act only on the first selected row, read as the Column held in
      // model column 16; the two branches differ only in the title key and the last constructor
      // flag.
      int[] selectedRowNums = tab.getTable().getSelectedRows();
      Column selectedColumn = (Column)tab.getTable().getModel().getValueAt(tab.getTable().convertRowIndexToModel(selectedRowNums[0]), 16);
      String title = bundle.messageString("ImpactViewTitle.fmt", selectedColumn.getName());
      ImpactAnalysisFrame iaFrame = new ImpactAnalysisFrame(title, selectedColumn, null, false, false);
      try {
        // If bringing the new frame forward fails, the error is only printed and the frame stays
        // as built.
        iaFrame.setSelected(true);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else if (e.getActionCommand().equals("reverseimpact")) {
      int[] selectedRowNums = tab.getTable().getSelectedRows();
      Column selectedColumn = (Column)tab.getTable().getModel().getValueAt(tab.getTable().convertRowIndexToModel(selectedRowNums[0]), 16);
      String title = bundle.messageString("ReverseImpactViewTitle.fmt", selectedColumn.getName());
      ImpactAnalysisFrame iaFrame = new ImpactAnalysisFrame(title, selectedColumn, null, false, true);
      try {
        iaFrame.setSelected(true);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }
}
