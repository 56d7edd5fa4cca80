package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.DBMSNamesPropertiesPanel;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;

/**
 * Wizard panel used when creating or browsing for a new SAS Library object.
*/  
public class SASConnectWizardTab extends DBMSConnectWizardTab 
{
  static WAdminResource bundle = new WAdminResource( SASConnectWizardTab.class ); 

  protected DBMSNamesPropertiesPanel m_DBMSNamesPanel;
  
  /**
   * Basic constructor.
   */
  public SASConnectWizardTab()
  {
    super( bundle.getString( "SASConnectWizardTab.Description.txt" ) );

    // SASConnectPanel is the only package selection choice offered.
    ArrayList packageSelectionFilter = new ArrayList(1);
    packageSelectionFilter.add( "com.ralnoro.wadmin.visuals.SASConnectPanel" );

    m_appPanel = new LibraryConnectPanel( packageSelectionFilter, 0 );
    m_appPanel.setSelectionCriteria( null, "SAS" );

    // Must exist before _initialize runs, because _initialize adds it to the layout.
    m_DBMSNamesPanel = new DBMSNamesPropertiesPanel();

    // Edits made in the names panel count as data changes of this tab.
    listenForDataChangesTo(m_DBMSNamesPanel);

    _initialize(); 

    this.setHelpTopic("saslib_select_win");
  }  

  /**
   * Internally initializes this panel.
   */
  public void _initialize()
  {
    super._initialize();

    // Added after the base layout, starting at row 3, and stretches horizontally only.
    add( m_DBMSNamesPanel, new GridBagConstraints( 0, 3, 3, 3, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,5,5), 0, 0 ) ); 
  }  

  /**
 * Transfer data and synchronize to and from tab.
  * @param load When true, loads panel, otherwise extracts data.
   * @return true if Ok, false otherwise.
  */
public boolean doDataExchange( boolean load ) throws MdException
  {
    WAWizardDialog parent = (WAWizardDialog)this.getTopLevelAncestor();

    // handle the case values
    m_DBMSNamesPanel.doDataExchange( load );
    // Case and SpecChar are published here and again in validateData. Either way, the wizard holds
    // the panel's current values.
    parent.addWizardData( "Case", m_DBMSNamesPanel.getCaseValue() );
    parent.addWizardData( "SpecChar", m_DBMSNamesPanel.getSpecCharValue() );

    // The names panel is exchanged first, then the connection panel.
    m_appPanel.doDataExchange( load );
    return true;
  }

  /**
 * Validates this tabs data.
  * @return true if valid, false otherwise. 
  */
public boolean validateData()
  {
    WAWizardDialog parent = (WAWizardDialog)this.getTopLevelAncestor();

    // handle the case values
    m_DBMSNamesPanel.validateData();
    parent.addWizardData( "Case", m_DBMSNamesPanel.getCaseValue() );
    parent.addWizardData( "SpecChar", m_DBMSNamesPanel.getSpecCharValue() );

    // The result comes from the base class check alone.
    return super.validateData();
  }

  /**
   * Called just prior to the dialog's controller going to the next
   * tab in a wizard.
   */
  public void onNext()
  {
    // The base step runs before the names panel is told to advance.
    super.onNext();

    // handle the case values
    m_DBMSNamesPanel.onNext();
  }
}
