/*
 * Presents a TableKeysPanel for a table's keys as a property tab, built from the same
 * ColumnsTableModel2 type the columns tab uses. Store population, view loading, validation,
 * storing and cleanup are forwarded to the panel in the same pattern as the columns tab.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.wadmin.model.ColumnsTableModel2;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class TableKeysPropertyTab extends WAPropertyTab {
  private static WAdminResource bundle = new WAdminResource(TableKeysPropertyTab.class);
  protected TableKeysPanel keyPanel;

  /**
   * t and m go straight to the panel; the tab keeps no reference of its own to either.
   */
  public TableKeysPropertyTab(DataTable t, ColumnsTableModel2 m) {
    keyPanel = new TableKeysPanel(t, m);
    initialize();
    layoutWidgets();
    setHelpProduct("shared");
    setHelpTopic("keys_tab");
  }

  public void initialize() {
    super.listenForDataChangesTo(keyPanel);
    keyPanel.setWAUndoManager(getWAUndoManager());

  }

  public void layoutWidgets() {
    setLayout(new BorderLayout());
    add(keyPanel, BorderLayout.CENTER);
    keyPanel.setPreferredSize(new Dimension(200, 200));
  }

  public boolean isStorePopulated() { return keyPanel.isStorePopulated(); }

  public void setStorePopulated(boolean pIsPopulated) { keyPanel.setStorePopulated(pIsPopulated); }

  public void populateStore() throws MdException { keyPanel.populateStore(); }

  public void moveDataToView() throws MdException { keyPanel.moveDataToView(); }

  public boolean validateData() {
    return keyPanel.validateData();
  }

  public void moveDataToStore() throws MdException {
    keyPanel.moveDataToStore();
    // Only a store write that returns without an MdException clears the changed flag.
    setDataChanged(false);
  }

  public void updateWorkspaceUIComponents(boolean pIsConnected) {
    keyPanel.updateWorkspaceUIComponents(pIsConnected);
  }

  public void setEditable(boolean pIsEditable) { keyPanel.setEditable(pIsEditable); }

  public void saveSettingsAndCleanUp() { keyPanel.saveSettingsAndCleanUp(); }
}
