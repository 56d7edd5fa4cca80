package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.DBMSNamesPropertiesPanel;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;

/**
 * OracleConnectWizardTab class extends the DBMSConnectWizardTab and 
 * adds the case sensitivity Oracle property panel.
 */
public class OracleConnectWizardTab extends DBMSConnectWizardTab
{
    static WAdminResource bundle = new WAdminResource(OracleConnectWizardTab.class);
    protected DBMSNamesPropertiesPanel m_DBMSNamesPanel;

    /**
     *  OracleConnectWizardTab is constructed with the Oracle description from
     *  the resource bundle; the passed description is ignored.
    */
    public OracleConnectWizardTab( String desc )
    {
        // The description comes from the resource bundle, so the desc argument has no effect on
        // what is shown.
        super( bundle.getString("OracleConnectWizardTab.Description.txt") );

        m_engineType = "ORACLE";
        m_DBMSNamesPanel = new DBMSNamesPropertiesPanel();

        // This will let the base class know that this panel is providing
        // The DBMS names properties data.
        listenForDataChangesTo( m_DBMSNamesPanel );

        // A panel consisting of information and radio
        // buttons for selecting the SAS Application server.  
        ArrayList list = new java.util.ArrayList(1);

        // Built from m_engineType, so it must be set first; here the name becomes
        // com.ralnoro.wadmin.visuals.ORACLEConnectPanel.
        list.add( "com.ralnoro.wadmin.visuals." + m_engineType + "ConnectPanel" );
        m_appPanel = new LibraryConnectPanel( list, 0 );

        // Runs after m_DBMSNamesPanel and m_appPanel exist, because _initialize adds the names
        // panel to the layout.
        _initialize();
    }

    /**
     *  Load the attribute panels for this wizard tab.
    */
    public void _initialize()
    {
        super._initialize();

        setHelpProduct( "wdb" );
        setHelpTopic( "oracle_server_win" );

        add( m_DBMSNamesPanel, 
            new GridBagConstraints(0, 3, 3, 3, 1.0, 1.0,
                                   GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 5, 5, 5), 0, 0));
    }

    /**
     * Do data exchange for all components in this panel. 
     */
    public boolean doDataExchange( boolean saveAndValidate ) throws MdException
    {
        // Requires this tab to sit inside a WAWizardDialog; any other top-level ancestor makes the
        // cast throw.
        WAWizardDialog handle = (WAWizardDialog)this.getTopLevelAncestor();

        // The exchange runs before the values are read, so Case and SpecChar reflect the panel
        // after the exchange.
        m_DBMSNamesPanel.doDataExchange( saveAndValidate );
        handle.addWizardData("Case", 
             m_DBMSNamesPanel.getCaseValue() );
        handle.addWizardData("SpecChar", 
             m_DBMSNamesPanel.getSpecCharValue() );

        // When loading (not saving), the selection criteria are set before the application panel
        // exchanges its data.
        if( !saveAndValidate )
        {
            // Set the selection criteria for the association pane.
            m_appPanel.setSelectionCriteria( null, "ORACLE" );
        }
	
        m_appPanel.doDataExchange( saveAndValidate );

	return( true );
    }

    /**
     * Validate user input for the wizard data. 
     */
    public boolean validateData()
    {
        WAWizardDialog handle = (WAWizardDialog)this.getTopLevelAncestor();

        boolean namesValid = m_DBMSNamesPanel.validateData();
        // The same Case and SpecChar values are pushed here, so wizard data stays current even
        // when validation runs without a data exchange.
        handle.addWizardData("Case", 
             m_DBMSNamesPanel.getCaseValue() );
        handle.addWizardData("SpecChar", 
             m_DBMSNamesPanel.getSpecCharValue() );

        return( super.validateData() && namesValid );
    }

    /**
     * Passes the next step on to the base class and the DBMS names panel.
     */
    public void onNext()
    {
        // The base class goes first, then the names panel.
        super.onNext();
        m_DBMSNamesPanel.onNext();
    }
}
