/*
 * Builds the property view for a table collection as five tabs in a fixed order: general, columns,
 * notes, extended attributes and generic general. The base createView runs first, then each tab is
 * given the metadata object in m_metadata. The columns tab casts it to DataTable, so any other
 * metadata type fails with ClassCastException.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.DataTable;
import com.ralnoro.wadmin.model.ColumnsTableModel2;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

public class TableCollectionView extends WorkspaceOMAView
{
    private static WAdminResource bundle;
    
    public WAPropertyTabGroup createView() {
        super.createView();
        // A new column model is made on each call and shared only with the columns tab.
        final ColumnsTableModel2 model = new ColumnsTableModel2();
        final WAPropertyTabGroup waPropertyTabGroup = new WAPropertyTabGroup();
        waPropertyTabGroup.addTab(TableCollectionView.bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(this.m_metadata, TableCollectionView.bundle.getString("Job.GeneralNote.txt"), false, false, true, true));
        waPropertyTabGroup.addTab(TableCollectionView.bundle.getString("TableColumnsPropertyTab.Title.txt"), new TableColumnsPropertyTab2((DataTable)this.m_metadata, model));
        waPropertyTabGroup.addTab(TableCollectionView.bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(this.m_metadata));
        waPropertyTabGroup.addTab(TableCollectionView.bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(this.m_metadata));
        waPropertyTabGroup.addTab(TableCollectionView.bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(this.m_metadata));
        return waPropertyTabGroup;
    }
    
    static {
        TableCollectionView.bundle = new WAdminResource(TableCollectionView.class);
    }
}
