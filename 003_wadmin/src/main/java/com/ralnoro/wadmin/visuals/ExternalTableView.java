/*
 * Shows the property tabs for an external table and owns the data model that the file tabs share.
 * createView builds a new ExternalTableDataModel bound to the metadata and fills it. The model
 * then decides what goes between the general tab and the trailing notes, extended and advanced
 * tabs: a warning for legacy objects, or else the file tabs. dispose releases the model after the
 * base cleanup.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.wadmin.efi2.ColumnDefinitionsPanel;
import com.ralnoro.wadmin.efi2.ExternalFileParametersTab;
import com.ralnoro.wadmin.efi2.ExternalFileTab;
import com.ralnoro.wadmin.efi2.ExternalTableDataModel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;
import javax.swing.JOptionPane;

public class ExternalTableView extends WorkspaceOMAView
{
	/**
	 * Shared by the file location, file parameters and columns tabs; null before createView runs
	 * and after dispose.
	 */
	private ExternalTableDataModel m_mdlTable;
  private static WAdminResource bundle = new WAdminResource(ExternalTableView.class);

	/**
	 * this method creates the main view and adds the appropriate tabs
	 */
	public WAPropertyTabGroup createView()
	{
		m_mdlTable = new ExternalTableDataModel();
		// The cast throws ClassCastException if the metadata is not an ExternalTable.
		m_mdlTable.setExternalTable(( ExternalTable )m_metadata );

		
		WAPropertyTabGroup tabgroup = new WAPropertyTabGroup();

		tabgroup.addTab( bundle.getString( "ExternalTableView.General.Title.txt" ),
		                 new WAGeneralPropertyTab( m_metadata ,null,false,false, true,true ));
		try
		{
			// populateStore must run before the legacy and user-written checks read the model. If
			// it throws, control jumps to the catch, none of the file tabs are added, and the
			// trailing three tabs still are.
			m_mdlTable.populateStore(); // to determine which tabs to display

			// A legacy object gets only the warning message, with no file location, parameters or
			// columns tab.
			if (ExternalTableDataModel.isLegacyEFIObject(m_mdlTable.getExternalTable()))
			{
				// legacy EFI objects get a warning instead of the file tabs
				MessageUtil.displayMessage(
					bundle.getString("ExternalTableView.Warning.OldStyleExternalTable.txt"),
					JOptionPane.WARNING_MESSAGE);
			}
			else
			{
				boolean bUserWritten = m_mdlTable.isUserWritten();
				// User-written tables skip the file location tab but keep parameters and columns.
				// Example: a user-written table yields General, File Parameters, Columns, Notes,
				// Extended and Advanced.
				if (!bUserWritten) //not user written
				{
				  tabgroup.addTab( bundle.getString( "ExternalTableView.FileLocation.txt" ),
				                   new ExternalFileTab(m_mdlTable));
				}

				tabgroup.addTab( bundle.getString( "ExternalTableView.FileParameters.txt" ),
				                 new ExternalFileParametersTab(m_mdlTable));

				tabgroup.addTab( bundle.getString( "ExternalTableView.Columns.txt" ),
				                 new ColumnDefinitionsPanel(m_mdlTable));
			}
		}
		catch (MdException mdx)
		{
			// The error is reported and the view still opens, with the general tab and the
			// trailing three.
			MessageUtil.displayMetadataExceptionMessage(mdx, "Accessing");
		}
		
		tabgroup.addTab( bundle.getString( "ExternalTableView.Notes.Title.txt" ),
		                 new WANotesPropertyTab( m_metadata ));
		tabgroup.addTab( bundle.getString( "ExternalTableView.Extended.Title.txt" ),
		                 new WAExtAttrPropertyTab( m_metadata ));
		tabgroup.addTab( bundle.getString( "ExternalTableView.Advanced.Title.txt" ),
		                 new WsGenericGeneralPropertyTab( m_metadata ));

		return tabgroup;
	}

	/**
	 * Do cleanup
	 */
	public void dispose()
	{
		super.dispose();
		// The check lets dispose run before createView or a second time; clearing the field makes
		// a repeated call skip the model.
		if (m_mdlTable != null)
		{
			m_mdlTable.dispose();
			m_mdlTable = null;
		}
	}
}
