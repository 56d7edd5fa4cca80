package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.visuals.RepositoryPanel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Wizard tab used to supply a repository location.
*/  
public class ReposLocationWizardTab extends WsDescriptionWizardTab 
{
  /**
   * Tree of warehouse.
   */
  WAdminTree_Warehouse m_treeBrowse;
  /**
   * Application specific pane.
   */
  RepositoryPanel m_appPanel;

  /**
   * Shared by all instances of this tab; it supplies the localized description passed to the base
   * class.
   */
  private static WAdminResource bundle = new WAdminResource( ReposLocationWizardTab.class ); 
  
  /**
   * Basic constructor.
   */
  public ReposLocationWizardTab()
  {
    super( bundle.getString( "ReposLocationWizardTab.Description.txt" ) );

    // Must exist before _initialize runs, because _initialize sizes it and adds it to the layout.
    m_appPanel = new RepositoryPanel( false );

    _initialize(); 
  }  

  /**
   * Transfer data and synchronize to and from tab.
   * @param load When true, loads panel, otherwise extracts data.
    * @return true if Ok, false otherwise.
   */
  public boolean doDataExchange( boolean load ) throws MdException
  {
    // Only extraction does any work. A load request leaves the panel unchanged and still returns
    // true.
    if ( !load )
    {
      // This assumes the tab is showing inside a WAWizardDialog. Otherwise the cast fails, or the
      // ancestor is null.
      WAWizardDialog parent = (WAWizardDialog)this.getTopLevelAncestor();
      // activate hourglass
      parent.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

      try
      {
        // extract the data from the repository panel
        m_appPanel.doDataExchange( load );
      }
      finally
      {
        // set wait cursor off
        parent.setCursor( null );
      }
    }
    return true;
  }

  /**
   * Internally initializes this panel.
   */
  public void _initialize()
  {
    // size the repository panel
    m_appPanel.setPreferredSize( new Dimension(300, 150 ) );

    // build the GUI
    setLayout( new GridBagLayout() );

    // A single cell spanning 3x3 with full weight in both directions, so the panel fills the tab
    // when it is resized.
    add( m_appPanel, new GridBagConstraints( 0, 0, 3, 3, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0 ) ); 
  }  
 
  /**
   * Validates this tabs data.
   * @return true if valid, false otherwise. 
   */
  public boolean validateData()
  {
    return true;
  }  


}
