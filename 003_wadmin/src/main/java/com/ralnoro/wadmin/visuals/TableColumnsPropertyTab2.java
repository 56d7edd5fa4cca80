/*
 * Presents a TableColumnsPanel2 as a property tab that moves data through a store. populateStore
 * and moveDataToView fill the panel, validateData and moveDataToStore write it back, and
 * saveSettingsAndCleanUp ends its use. Apart from setup and layout, each method forwards to the
 * panel; the tab adds only its help topic and the reset of the changed flag.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.wadmin.model.ColumnsTableModel2;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class TableColumnsPropertyTab2 extends WAPropertyTab {
  protected TableColumnsPanel2 m_pnlTable;
  private static WAdminResource bundle = new WAdminResource(TableColumnsPropertyTab2.class);

  public TableColumnsPropertyTab2(DataTable pTable) {
    this(pTable, null);
  }

  public TableColumnsPropertyTab2(DataTable pTable, ColumnsTableModel2 pModel) {
    m_pnlTable = new TableColumnsPanel2(pTable, pModel);
    // initialize runs before layoutWidgets, so the panel already has the undo manager and change
    // listener when it is added.
    initialize();
    layoutWidgets();
    setHelpProduct("shared");
    setHelpTopic("columns_tab");
  }

  public boolean isStorePopulated() { return m_pnlTable.isStorePopulated(); }

  public void setStorePopulated(boolean pIsPopulated) { m_pnlTable.setStorePopulated(pIsPopulated); }

  public void populateStore() throws MdException { m_pnlTable.populateStore(); }

  public void moveDataToView() throws MdException { m_pnlTable.moveDataToView(); }

  public boolean validateData() {
    return m_pnlTable.validateData(); }

  public void moveDataToStore() throws MdException {
    m_pnlTable.moveDataToStore();
    // The changed flag is cleared only when the panel's write returns; an MdException skips this
    // and leaves the tab marked changed.
    setDataChanged(false);
  }

  public void setEditable(boolean pIsEditable) { m_pnlTable.setEditable(pIsEditable); }

  public void updateWorkspaceUIComponents(boolean pIsConnected) { m_pnlTable.updateWorkspaceUIComponents(pIsConnected); }

  public void saveSettingsAndCleanUp() { m_pnlTable.saveSettingsAndCleanUp(); }

  protected void initialize() {
    m_pnlTable.setWAUndoManager(getWAUndoManager());
    listenForDataChangesTo(m_pnlTable);
  }

  protected void layoutWidgets() {
    setLayout(new BorderLayout());
    add(m_pnlTable, BorderLayout.CENTER);
    m_pnlTable.setPreferredSize(new Dimension(350, 400));
  }
}
