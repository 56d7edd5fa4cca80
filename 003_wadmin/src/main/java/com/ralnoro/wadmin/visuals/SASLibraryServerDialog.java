package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.RelationalSchema;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

/**
 * An implementation of <code>WAStandardDialog</code> used to display the library,
 * server and schema information for a table. It is given the underlying table
 * metadata, which is used to retrieve the server information.
 */
public class SASLibraryServerDialog extends WAStandardDialog
{
	/**
	 * The bundle is static, so all dialogs share it and it is created once, when the class
	 * initializes.
	 */
	private static WAdminResource bundle = new WAdminResource (SASLibraryServerDialog.class); // Session's resource bundle. 
    
/**
 * Constructs a <code>SasLibraryServerDialog</code> using the table's
 * underlying <code>PhysicalTable</code>.
 *
 * @param metadata
 */
public SASLibraryServerDialog (PhysicalTable metadata)
{
	super(Workspace.getWorkspace(), bundle.messageString("SASLibraryServerDialog.Title.txt"), true);
	cSASLibraryServerPanel mainPanel = new cSASLibraryServerPanel(this, metadata);
	mainPanel.setPreferredSize(new Dimension(500, 200));
	setMainPanel(mainPanel);
	setEditable(false);
	setHelpProduct("wdb");
	setHelpTopic("display_lib_server");
}
	
/**
 * An implementation of <code>WAPanel</code> used to display the table's server
 * information.
 *
 */
static class cSASLibraryServerPanel extends WAPanel
{

	protected PhysicalTable m_metadata; // The table's metadata.
	protected WATextArea m_serverName; // Text area displaying the server name.
	protected JScrollPane m_serverScroll; // Used to scroll the server name.
	protected WATextArea m_libraryName; // Text area displaying the library metadata name.
	protected WATextArea m_schemaName; // Text area displaying the schema metadata name.
	protected AssociationList m_servers; // Used to hold the list of server information.
	protected String m_sLibname; // Used to store the library name.
	protected SASLibrary m_lib; //the library for this table. Used to populate the dialog
	protected DatabaseSchema m_dbSchema; // the schema. Will be used to populate the dialog if the library
	// is DBMS
	protected boolean m_isDBMSLibname; // true if this is a DBMS lib
    private final SASLibraryServerDialog dialog;

/**
 * Constructs the <code>SASLibraryServerPanel</code>.
 *
 * @param dialog
 * @param metadata
 */
public cSASLibraryServerPanel(SASLibraryServerDialog dialog, PhysicalTable metadata)
{
   this.dialog = dialog;
   m_isDBMSLibname = true;
   m_metadata = metadata;
   initialize();
	layoutWidgets();
}

/**
 * Initializes all the panel's widgets.
 */
public void initialize()
{
	// Library Name widget
	m_libraryName = new WATextArea();
	m_libraryName.setBehavior(1);
	m_libraryName.setAutoSelect(false);
	javax.swing.border.Border libNameBorder = new javax.swing.border.TitledBorder(new javax.swing.border.BevelBorder(BevelBorder.LOWERED), bundle.messageString("SASLibraryServerDialog.Library.Label.txt"));
	m_libraryName.setBorder(libNameBorder);

	// Server Name widget
	m_serverName = new WATextArea();
	m_serverName.setLineWrap(true);
	m_serverName.setWrapStyleWord(true);
	m_serverName.setBehavior(2);
	m_serverName.setAutoSelect(false);
	m_serverScroll = new JScrollPane(m_serverName);
	javax.swing.border.Border serverBorder = new javax.swing.border.TitledBorder(new javax.swing.border.BevelBorder(BevelBorder.LOWERED), bundle.messageString("SASLibraryServerDialog.AppServer.Label.txt"));
	m_serverScroll.setBorder(serverBorder);

	// Schema Name widget
	m_schemaName = new WATextArea();
	m_schemaName.setBehavior(1);
	m_schemaName.setAutoSelect(false);
	javax.swing.border.Border schemaBorder = new javax.swing.border.TitledBorder(new javax.swing.border.BevelBorder(BevelBorder.LOWERED), bundle.messageString("SASLibraryServerDialog.Schema.Label.txt"));
	m_schemaName.setBorder(schemaBorder);
	// Hidden until moveDataToView finds a DBMS library, so non-DBMS libraries show no schema
	// field.
	m_schemaName.setVisible(false);
	
	// Layout the widgets
	setLayout(new GridBagLayout());
	add(m_libraryName, new GridBagConstraints(0,0,1,1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,0,5,0), 0,0));
	add(m_serverScroll, new GridBagConstraints(0,1,1,1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5,0,5,0), 0,0));
	add(m_schemaName, new GridBagConstraints(0,2,1,1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5,0,0,0), 0,0));
}

/**
 * Places the server information into the dialog to be displayed to the user.
 */
public void moveDataToView()
{
	// A null library means none was found for the table, and the field shows a message instead of
	// a name.
	if(m_lib != null)
	{
		m_libraryName.setText(m_lib.getName());
		
		if(m_lib.getIsDBMSLibname() == 1)
		{
			m_schemaName.setVisible(true);
		}
	}
	else
	{
		m_libraryName.setText(bundle.messageString("SASLibraryServerDialog.NoLibraryMessage.txt"));
	}
	
	// Only set for DBMS libraries. Otherwise the no-schema message is written, but the field stays
	// hidden.
	if(m_dbSchema != null)
	{
		//the library is DBMS libname
		m_schemaName.setText(m_dbSchema.getName());
	}
	else
	{
		m_schemaName.setText(bundle.messageString("SASLibraryServerDialog.NoSchemaMessage.txt"));
	}
	
	// Null when no library was found. The server area is then left blank; the no-server message
	// appears only for an empty list.
	if(m_servers != null)
	{
		for(int i=0; i<m_servers.size(); i++)
		{
			// The separator goes before every name but the first, so there is no trailing newline.
			if(i > 0)
			{
				// add line separator
				m_serverName.append("\n");
			}
			// Every deployed component is cast, so the list must hold only DeployedComponent
			// objects.
			DeployedComponent depServer = (DeployedComponent)m_servers.get(i);
			m_serverName.append(depServer.getName());
		}
		if(m_servers.size()==0)
		{
			m_serverName.append(bundle.messageString("SASLibraryServerDialog.NoServerMessage.txt"));
		}
	}
	// Appending leaves the caret at the end; moving it to 0 scrolls the area back to the first
	// server.
	m_serverName.setCaretPosition(0);
}

/**
 * Populates the table's metadata.
 *
 * @throws MdException On any metadata failure.
 */
public void populateStore() throws MdException
{
	// Cleared first, so a metadata failure below leaves no library from an earlier call.
	m_lib = null;	
	// The table's packages are read; libraries also bring their deployed servers, and database
	// schemas their using packages.
	String sTable = "<Templates>"
			               + "<SASLibrary>"
			               + "<DeployedComponents/>"
			               + "</SASLibrary>"
			               + "<DatabaseSchema>"
			               + "<UsedByPackages/>"
			               + "</DatabaseSchema>"
			               + "</Templates>";
	
	
	// The association followed from the table to reach its library and schema.
	Vector v = new Vector();
	v.add("TablePackage");
	
	MetadataUtil.getMetadataAllDepths(m_metadata, null, v, sTable, 8204);
	
	AssociationList tablePackages = m_metadata.getTablePackages();
	m_lib = LibraryUtil.findLibraryForTable(tablePackages);
	
	if(m_lib!=null && m_lib.getIsDBMSLibname() == 1)
	{
		//find the database schema among the table's packages
		RelationalSchema schema;
		// If several packages are DatabaseSchema objects, the last one wins. Every package is cast
		// to RelationalSchema.
		for(int i=0; i< tablePackages.size(); i++)
		{
			schema = (RelationalSchema)tablePackages.get(i);
			if(schema instanceof DatabaseSchema)
			{
				m_dbSchema = (DatabaseSchema)schema;
			}
		}
	}
	
	// the servers the library is deployed to
	if (m_lib != null)		
		m_servers = m_lib.getDeployedComponents();
}

/**
 * Validates the information that was entered in the dialog.
 *
 * @return <code>true</code>, if the data entered in the dialog is valid.
 */
public boolean validateData()
{
	// The dialog is not editable, so there is nothing to reject.
	return true;
}

}

}
