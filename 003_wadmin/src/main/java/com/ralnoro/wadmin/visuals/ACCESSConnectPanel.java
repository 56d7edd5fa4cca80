/*
 * Shows two connection properties, DBSYSFILE and DATABASE, read from the library's client
 * connection, in a two-row read-only grid. Each row pairs a label with a text field. Loading
 * happens in doDataExchange(false), which clears both fields and then scans the connection's
 * property list. The inherited library must be set with setLibrary before loading, because the
 * scan starts from m_library.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.SASClientConnection;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

public class ACCESSConnectPanel extends AbstractConnectPanel
{
	// Resource Bundle
	static WAdminResource bundle = new WAdminResource(ACCESSConnectPanel.class);

	// Members
	// populated fields.
	protected WATextField m_librefField = new WATextField();
	protected WATextField m_dbsysfileField = new WATextField();
	protected WATextField m_databaseField = new WATextField();
	protected SASLibrary m_SASLibrary;
	/**
	 * ACCESSConnectPanel Constructor
	 */
	public ACCESSConnectPanel( boolean bAlphaDynamicDB )
	{
		// The base constructor accepts the flag but only delegates to its no-argument constructor,
		// which fetches the workspace.
		super(bAlphaDynamicDB);
		// The layout must be installed before _layoutWidgets runs, because the GridBagConstraints
		// passed to add only take effect under a GridBagLayout.
		setLayout(new GridBagLayout());
		_layoutWidgets();
	}
	/**
	 * ACCESSConnectPanel Constructor
	 */
	public ACCESSConnectPanel( )
	{
		super(false);
		setLayout(new GridBagLayout());
		_layoutWidgets();
	}
	/**
	 * Always true, because both fields are non-editable and hold nothing the user could make
	 * invalid.
	 */
	public boolean validateData() {
		return true;
	}
	public boolean doDataExchange( boolean bSaveData ) throws MdException
	{
		// Only the load direction does work; with bSaveData true the method returns true without
		// touching the library.
		if ( bSaveData == false )
		{
		    // Clearing first means a property missing from this connection shows as empty rather
		    // than keeping a previously loaded library's value.
		    clearAllFields();
			// LIB REF
			SASClientConnection m_SASClientConnection = m_library.getLibraryConnection();
			boolean bDbsysfileFound = false;
			boolean bDatabaseFound = false;

			// Names are matched ignoring case, so "dbsysfile" also matches. A repeated name seen
			// before both flags are set overwrites the earlier value.
			for ( int i = 0; i < m_SASClientConnection.getProperties().size(); i++ )
			{
				if (((Property) m_SASClientConnection.getProperties().elementAt(i)).getPropertyName().compareToIgnoreCase("DBSYSFILE") == 0)
				{
		            // If reading the default value throws, the field is reset to empty and its
		            // flag stays false, so a later property with the same name can still fill it.
		            try {
				    m_dbsysfileField.setText(((Property) m_SASClientConnection.getProperties().elementAt(i)).getDefaultValue());
		                bDbsysfileFound = true;
		            }
		            catch (Exception e) { m_dbsysfileField.setText(""); }
					
				} // endif Property found:  DBSYSFILE
				else if (((Property) m_SASClientConnection.getProperties().elementAt(i)).getPropertyName().compareToIgnoreCase("DATABASE") == 0 )
				{
		            try {
				    m_databaseField.setText(((Property) m_SASClientConnection.getProperties().elementAt(i)).getDefaultValue());
		                bDatabaseFound = true;
		            }
		            catch (Exception e) { m_databaseField.setText(""); }

				} // endif Property found:  DATABASE
				// Stops scanning as soon as both values are shown; any properties after that point
				// are never read.
				if (bDbsysfileFound == true && bDatabaseFound == true)
					return true;
			} // endfor

			// Got what we wanted so continue out
			return true;
		} // endif load data
		return true;
	}

	public void clearAllFields() {
		// populated fields
		m_dbsysfileField.setText("");
		m_databaseField.setText("");
	}
	/**
	 * ACCESSConnectPanel _layoutWidgets
	 */
	protected void _layoutWidgets()
	{
		// DBSYSFILE
		JLabel dbsysfileLabel = 
            new JLabel(bundle.getString("ACCESSConnectPanel.Label.Dbsysfile.txt")); 
		// charAt(0) requires the mnemonic resource string to be non-empty, otherwise construction
		// fails with StringIndexOutOfBoundsException.
		dbsysfileLabel.setDisplayedMnemonic((bundle.getString("ACCESSConnectPanel.Label.Dbsysfile.mnem")).charAt(0));
		dbsysfileLabel.setLabelFor(m_dbsysfileField);
		m_dbsysfileField.setToolTipText(bundle.getString("ACCESSConnectPanel.DbsysfileTooltip.txt"));
		m_dbsysfileField.setEditable(false);
		// The label sits in column 0 with no weight, and the field spans columns 1–2 with weight
		// 1.0 so it absorbs extra width. DBSYSFILE uses row 0 and DATABASE row 1.
		add(dbsysfileLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		add(m_dbsysfileField, new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 10, 10), 0, 0));

		// DATABASE
		JLabel databaseLabel = 
            new JLabel(bundle.getString("ACCESSConnectPanel.Label.Database.txt")); 
		databaseLabel.setDisplayedMnemonic((bundle.getString("ACCESSConnectPanel.Label.Database.mnem")).charAt(0));
		databaseLabel.setLabelFor(m_databaseField);
		m_databaseField.setToolTipText(bundle.getString("ACCESSConnectPanel.DatabaseTooltip.txt"));
		m_databaseField.setEditable(false);
		add(databaseLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		add(m_databaseField, new GridBagConstraints(1, 1, 2, 1, 1.0, 1.0, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 10, 10), 0, 0));
	}
}
