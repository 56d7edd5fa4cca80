package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.workspace.RepositoryUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Dialog prompting the user to select a project repository.
 */

public class ReposPromptDialog extends WAStandardDialog
{
  private static WAdminResource bundle = new WAdminResource( ReposPromptDialog.class ); 
  /**
   * renders the repositories 
   */
  JList m_lstRepositories;
  /**
   * used to scroll the repositories list
   */
  JScrollPane m_scrListPane;
  /**
   * model to collect the repositories
   */
  DefaultListModel m_repositoriesModel;
  /**
   * vector with the ids of the repositories
   */
  Vector m_vecRepositoryIDs;

  /**
   * Specific dialog constructor.
   */
  public ReposPromptDialog( Dialog parent, String title )
  {
    // Modal, so the caller blocks until the dialog closes and can then read getSelectedRepository.
    super( parent, title, true );

    _initialize(); 
  }  

  /**
   * Specific dialog constructor.
   */
  public ReposPromptDialog( Frame parent, String title )
  {
    super( parent, title, true );

    _initialize(); 
  }  

  /**
 * Transfer data and synchronize to and from dialog.  This method is
 * usually called by the container when creating the dialog as well as
 * right before the dialog is presented to the user.
 * @param load When true, loads panel, otherwise extracts data.
  * @return true if Ok, false otherwise.
 */
public boolean doDataExchange( boolean load )
  {
    if ( !load )
    {
      // The list is rebuilt from scratch on every extraction, so repeated calls do not duplicate
      // entries.
      m_repositoriesModel.removeAllElements();
      m_vecRepositoryIDs = new Vector();

      try{
        List lstRepositories = MetadataUtil.getRepositories();
        int size = lstRepositories.size();
        for( int i=0; i < size; i++ )
        {
          // The model holds the CMetadata object itself, so the list shows that object's toString
          // text.
          CMetadata md = (CMetadata) lstRepositories.get( i );
          // Only repositories whose type compares equal to "PROJECT" are listed. All other types
          // are skipped.
          if ( RepositoryUtil.getRepositoryType( Workspace.getWorkspace().getCMRHandle(), md.getFQID() ).compareTo( "PROJECT" ) == 0 )
            m_repositoriesModel.addElement( md );
        }
      }
      catch( Exception e )
      {
        JOptionPane.showMessageDialog( this, e.toString(), getTitle(), JOptionPane.ERROR_MESSAGE );
      }

      // With no project repositories the model is empty, so nothing gets selected and
      // getSelectedRepository returns null.
      m_lstRepositories.setSelectedIndex( 0 );
      m_lstRepositories.requestFocus();
    }
    return true;
  }

  /**
 * Validates dialog data.
 * @return true if validation succeeds, false otherwise.
 */
public boolean validateData()
  {
    return true;
  }  

  /**
   * returns the selected repository
   */
  public CMetadata getSelectedRepository() 
  {
    // Returns null when nothing is selected. Single selection mode means there is at most one
    // value.
    return (CMetadata) m_lstRepositories.getSelectedValue();
  }

  /**
   * internally initializes the dialog panel.
   */
  protected void _initialize()
  {
    WAPanel appPanel = new WAPanel(); 

    appPanel.setLayout( new GridBagLayout() );

    m_repositoriesModel = new DefaultListModel();
    m_lstRepositories = new JList( m_repositoriesModel );
    m_scrListPane = new JScrollPane( m_lstRepositories );

    // Single selection ensures getSelectedRepository always refers to one repository.
    m_lstRepositories.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

    appPanel.add( new JLabel( bundle.getString( "ReposPromptDialog.Select.txt" ) ), new GridBagConstraints( 0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 0, 0 ) );
    appPanel.add( m_scrListPane, new GridBagConstraints( 0, 1, 3, 3, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,0,0,0), 0, 0 ) ); 

    appPanel.setPreferredSize( new Dimension( 200, 200 ) );
    setMainPanel( appPanel );
  }  
}
