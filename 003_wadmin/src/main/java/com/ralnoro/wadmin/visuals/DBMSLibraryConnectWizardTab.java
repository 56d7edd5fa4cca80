/*
 * Library connection tab that adds a DBMS names panel below the inherited connection panel. Before
 * delegating validation and data exchange, it copies the names panel's Case and SpecChar values
 * into the wizard data. The parent's validateData reads SpecChar, so these writes must come before
 * the super call.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.DBMSNamesPropertiesPanel;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;

/**
 * The parent class for all DBMS library connection panels
 *
 **/
public class DBMSLibraryConnectWizardTab extends DBMSConnectWizardTab
{
/******************************************************************
*   Member Variables
*******************************************************************/
	protected DBMSNamesPropertiesPanel m_DBMSNamesPanel = new DBMSNamesPropertiesPanel();
	static WAdminResource bundle = new WAdminResource(
       DBMSLibraryConnectWizardTab.class);
   
/**************************************************************
*   Constructors
**************************************************************/
    /**
     *   overloaded constructor
     *
     */
public DBMSLibraryConnectWizardTab(String engine)
{
	// bundle is a static field initialized when the class loads, so it can already be used in this
	// super call.
	super(bundle.getString("DBMSLibraryConnectWizardTab.Description.txt"), engine);
	listenForDataChangesTo(m_DBMSNamesPanel);
	
	// A one-element list holding the engine panel's class name is passed to LibraryConnectPanel.
	ArrayList ext_libnvs = new ArrayList(1);
	
	// Builds the panel class name from the resolved engine; for example, "DB2UNXPC" gives
	// "com.ralnoro.wadmin.visuals.DB2UNXPCConnectPanel", and an empty engine gives "BASEConnectPanel".
	StringBuffer buffer = new StringBuffer();
	buffer.append("com.ralnoro.wadmin.visuals.");
    buffer.append(m_engineType);
    buffer.append("ConnectPanel");
	
	ext_libnvs.add(buffer.toString());

    m_appPanel = new LibraryConnectPanel(ext_libnvs, 0);

	_initialize();
}
public DBMSLibraryConnectWizardTab(String engine, String strDescription)
{
    super(strDescription, engine);
	listenForDataChangesTo(m_DBMSNamesPanel);
    // This form passes the raw engine string, not the resolved m_engineType.
    m_appPanel = new LibraryConnectPanel(engine);
	_initialize();
}

public void _initialize()
{
    super._initialize();
    
	// Placed at row 3, below the connection panel that fills rows 0–2.
	add(m_DBMSNamesPanel, new GridBagConstraints(0, 3  , 3, 3 , 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
		new Insets(0, 5, 5, 5), 0, 0));
}
public boolean doDataExchange(boolean fValidate) throws MdException {
	WAWizardDialog wdlg = (WAWizardDialog)this.getTopLevelAncestor();
	m_DBMSNamesPanel.doDataExchange(fValidate);
	wdlg.addWizardData("Case", m_DBMSNamesPanel.getCaseValue());
	wdlg.addWizardData("SpecChar", m_DBMSNamesPanel.getSpecCharValue());
	// Takes the wizard's "ENGINE" value as is, null included, and it replaces the constructor's
	// engine.
	m_engineType = (String) wdlg.getWizardData("ENGINE");
	m_appPanel.setSelectionCriteria(null,m_engineType);
	m_appPanel.doDataExchange(fValidate);
	return true;
}

public boolean validateData()
{   
	boolean result = true;
	WAWizardDialog wdlg = (WAWizardDialog)this.getTopLevelAncestor();
	// The names panel's result is ignored; only the parent's validation decides.
	m_DBMSNamesPanel.validateData();
	wdlg.addWizardData("Case", m_DBMSNamesPanel.getCaseValue());
	wdlg.addWizardData("SpecChar", m_DBMSNamesPanel.getSpecCharValue());
	    
	try {
		result = super.validateData();
	}
	catch (Exception e) {
	    result = false;
	}
	
    return result;
}
public void onNext()
{
	// The parent runs first, then the names panel.
	super.onNext();
	m_DBMSNamesPanel.onNext();
}
};
