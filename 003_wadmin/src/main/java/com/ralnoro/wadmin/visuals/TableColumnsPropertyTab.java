/*
 * Wraps a TableColumnsPanel as a property tab and forwards validation, data exchange, refresh,
 * connection state and editability to the panel. The constructor wires the tab's undo manager and
 * change listening into the panel before laying it out.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.wadmin.model.IndexColumnTableModel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class TableColumnsPropertyTab extends WAPropertyTab {
  static WAdminResource bundle = new WAdminResource(TableColumnsPropertyTab.class);

  protected TableColumnsPanel m_pnlTable;

  public TableColumnsPropertyTab(DataTable pTable) {
    // With no model given, the null is passed straight to the panel.
    this(pTable, null);
  }

  public TableColumnsPropertyTab(DataTable pTable, IndexColumnTableModel pModel) {
    m_pnlTable = new TableColumnsPanel(pTable, pModel);
    initialize();
    layoutWidgets();
    setHelpProduct("shared");
    // This replaces the help topic that initialize copied from the panel.
    setHelpTopic("columns_tab");
  }

  public void initialize() {
    m_pnlTable.setWAUndoManager( getWAUndoManager() );
    listenForDataChangesTo(m_pnlTable);
    setHelpTopic(m_pnlTable.getHelpTopic());
  }

  public void layoutWidgets() {
    setLayout(new BorderLayout());
    add(m_pnlTable, BorderLayout.CENTER);
    m_pnlTable.setPreferredSize(new Dimension(350, 400));
  }

  public boolean validateData() {
    return m_pnlTable.validateData();
  }

  /**
   * The finally block clears the changed flag and discards all undo edits in both directions. When
   * exchanging from view to source, it does this only if the exchange succeeds.
   */
  public boolean doDataExchange(boolean pViewToSource) throws MdException {
    // For example, a view-to-source exchange that returns false or throws leaves the changed flag
    // and undo history intact, so the user's edits survive for another attempt.
    boolean ok = false;
    try {
      ok = m_pnlTable.doDataExchange(pViewToSource);
      return ok;
    } finally {
      if (ok || !pViewToSource) {
        setDataChanged(false);
        waum.discardAllEdits();
      }
    }
  }

  public void refresh() throws MdException {
    m_pnlTable.refresh();
  }

  public void updateWorkspaceUIComponents(boolean pIsConnected) {
    m_pnlTable.updateWorkspaceUIComponents(pIsConnected);
  }

  public void setEditable(boolean pIsEditable) { m_pnlTable.setEditable(pIsEditable); }
}
