package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.Directory;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

/**
 * This panel collects the information needed for a SAS library.
 *
 */
public class SASConnectPanel extends LibraryDetailsPanel
{
  static WAdminResource bundle;

  public SASConnectPanel()
  {
    // Defaults the package type to "SAS".
    this( "SAS" );
  }

  public SASConnectPanel( String packageType )
  {
    // These names line up with the fields filled below: field 1 is the libref, field 2 the engine,
    // and field 3 the path.
    super( packageType, "LIBREF", "ENGINE" , "PATH", false );

    bundle = new WAdminResource( SASConnectPanel.class );
  }

  /**
   * Called to load or unload the data.
   * 
   * @param load if true, data is loaded
   * @return the resulting state.
   * @exception MdException Thrown on any errors.
   */
  public boolean doDataExchange( boolean load ) throws MdException
  {
    // This cast assumes the panel sits inside a WAWizardDialog.
    WAWizardDialog parent = (WAWizardDialog)getTopLevelAncestor();
    MdObjectStore store = (MdObjectStore)parent.getWizardData( "OBJECTSTORE" );
    
    // The fields are filled only when load is false. Passing true changes nothing.
    if( load == false )
    {
      m_textField1.setText( m_library.getLibref() );
      m_textField2.setText( m_library.getEngine() );

      // Build our list of paths to search metadata...
      AssociationList usingPackages = m_library.getUsingPackages();
      
      // If there are packages...
      if ( usingPackages.isEmpty() == false )
      {
        // Only the first using package is shown. Any others are ignored.
        Directory aPackage = (Directory)usingPackages.get( 0 );
        // Reads the package's metadata before its directory name is taken.
        MetadataUtil.getMetadataAllDepths( aPackage, null, null, "", 8 );

        m_textField3.setText( aPackage.getDirectoryName() );
      }
      else
      {
        // Clears any path left over from an earlier library.
        m_textField3.setText( "" );
      }
    } 
    
    return true;
  }

  protected boolean validateLibraryMetadata()
  {
    // SAS libraries get no extra checks here, so this always passes.
    return true;
  }
}
