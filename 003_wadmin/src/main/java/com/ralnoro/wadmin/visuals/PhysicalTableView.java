/*
 * Builds the property view for a physical table as a fixed sequence of eight tabs. The columns,
 * index and keys tabs receive the same ColumnsTableModel2 instance, so all three are given a
 * shared column model. The metadata object is cast to DataTable and PhysicalTable for those tabs,
 * so it must be of those types or the casts throw ClassCastException.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.wadmin.model.ColumnsTableModel2;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

/**
 * Property view for a physical table.
 */
public class PhysicalTableView extends WorkspaceOMAView {
    private static WAdminResource bundle = new WAdminResource(PhysicalTableView.class);


    /**
     * Creates the PhysicalTableView view.
     */
    public WAPropertyTabGroup createView() {
        // The superclass version runs first, and its return value is ignored; the group built
        // below is what this method returns.
        super.createView();

        // This single model instance is passed to the columns, index and keys tabs below.
        ColumnsTableModel2 tableModel = new ColumnsTableModel2();
        WAPropertyTabGroup tabGroup = new WAPropertyTabGroup();

        // Tabs appear in the order they are added, each titled with its text from this class's
        // bundle.
        tabGroup.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"),
                new WAGeneralPropertyTab(m_metadata, null, false, false, true, true));
        tabGroup.addTab(bundle.getString("TableColumnsPropertyTab.Title.txt"),
                new TableColumnsPropertyTab2((DataTable)m_metadata, tableModel));
        tabGroup.addTab(bundle.getString("WATableIndexPropertyTab.Title.txt"),
                new WATableIndexPropertyTab((PhysicalTable)m_metadata, tableModel));
        tabGroup.addTab(bundle.getString("Common.TableKeys.Title.txt"),
                new TableKeysPropertyTab((DataTable)m_metadata, tableModel));
        tabGroup.addTab(bundle.getString("WAPhysicalStorageTab.Title.txt"),
                new WAPhysicalStorageTab(m_metadata));
        tabGroup.addTab(bundle.getString("WANotesPropertyTab.Title.txt"),
                new WANotesPropertyTab(m_metadata));
        tabGroup.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"),
                new WAExtAttrPropertyTab(m_metadata));
        tabGroup.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"),
                new WsGenericGeneralPropertyTab(m_metadata));

        return tabGroup;
    }
}
