/*
 * Builds the property tabs for a database schema: general, schema, notes, extended attributes and
 * generic general, in that order. The schema tab works on a DBSchema assembled from the default
 * repository's FQID, the schema metadata and its object store.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.DBSchema;
import com.ralnoro.workspace.visuals.SchemaPropertyView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

public class DatabaseSchemaView extends WorkspaceOMAView {
    private static WAdminResource bundle = new WAdminResource(DatabaseSchemaView.class);

    public WAPropertyTabGroup createView()
    {
      // The group returned by the superclass is not used; the tabs shown come from the group built
      // below.
      super.createView();
      WAPropertyTabGroup group = new WAPropertyTabGroup();
      group.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(m_metadata, null, false, false, true, true));
      // Both casts need m_metadata to be a DatabaseSchema whose object store is an MdObjectStore,
      // or a ClassCastException is thrown.
      DBSchema db = new DBSchema(Workspace.getWorkspace().getDefaultRepository().getFQID(), (DatabaseSchema)m_metadata, (MdObjectStore)m_metadata.getObjectStore());
      group.addTab(bundle.getString("SchemaPropertyView.Title.txt"), new SchemaPropertyView(db, 1));
      group.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(m_metadata));
      group.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata));
      group.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata));
      return group;
    }

}
