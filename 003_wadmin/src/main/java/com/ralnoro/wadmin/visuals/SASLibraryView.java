/*
 * Builds the property tabs for a library. The general tab comes first, then a libname tab built on
 * a Library wrapper over the metadata's object store, then an optional DBMS libname tab, an assign
 * tab, and the notes, extended-attribute and generic tabs. The same wrapper is handed to the
 * libname, DBMS and assign tabs.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.DeployedDataPackage;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.AssignLibraryView;
import com.ralnoro.workspace.visuals.DBMSLibnamePropertyView;
import com.ralnoro.workspace.visuals.Library;
import com.ralnoro.workspace.visuals.LibraryPropertyView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

/**
 * Title:       SASLibraryView
 * Description: This class represents the view for SAS libraries of type
 *                <code>SASLibrary</code>.
 */
public class SASLibraryView extends WorkspaceOMAView
{
	/**
	 * Class-scoped bundle that supplies each tab title below.
	 */
	private static WAdminResource bundle = new WAdminResource (SASLibraryView.class);

public SASLibraryView ()
{
	super ();
}

/**
 * Create the property tab group for this view.
 * @return The property tab group.
 */
public WAPropertyTabGroup createView()
{
	super.createView();
	WAPropertyTabGroup pg = new WAPropertyTabGroup();
	WAGeneralPropertyTab genTab = new WAGeneralPropertyTab(m_metadata, null, false, false, true, true);
	pg.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), genTab);
	//libname tab
	Library l = new Library( Workspace.getWorkspace().getDefaultRepository().getFQID(), (DeployedDataPackage)m_metadata,(MdObjectStore)m_metadata.getObjectStore());
	pg.addTab(bundle.getString("LibraryPropertyView.Title.txt"), new LibraryPropertyView(l, 1));
	//dbms libname tab
	try
	{
		// Reads the library's metadata before its DBMS flag is checked. If the read fails, a
		// message is shown and the method goes on, so the check below relies on whatever
		// attributes are already loaded.
		MetadataUtil.getMetadataAllDepths (m_metadata, null, null, "", 8);
	}
	catch (MdException e)
	{
		MessageUtil.displayMetadataExceptionMessage (e, "Reading");
	}
	
	// Only a flag value of exactly 1 adds the DBMS tab. That gives seven tabs for a DBMS library
	// and six for any other.
	if(((SASLibrary)m_metadata).getIsDBMSLibname() == 1)
	{
		DBMSLibnamePropertyView propView = new DBMSLibnamePropertyView(l, 1);
		propView.setHelpTopic("libprop");
		pg.addTab(bundle.getString("DBMSLibnamePropertyView.Title.txt"), propView);
	}

	// The assign tab reuses the same Library wrapper as the libname tabs, so all of them work on
	// one object.
	AssignLibraryView assignView = new AssignLibraryView(l, 1);
	assignView.setHelpTopic("assign_tab");
	pg.addTab(bundle.getString("AssignLibraryView.Title.txt"), assignView);
	
	pg.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(m_metadata));
	pg.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata));
	pg.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata));

	return pg;
}
}
