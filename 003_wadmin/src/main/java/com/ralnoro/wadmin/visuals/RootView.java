/*
 * Builds the property view for a root object: createView runs the inherited view setup, then
 * assembles a new tab group whose four tabs are each titled from this class's resource bundle and
 * bound to the inherited m_metadata object.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

/**
 * Property view for a root object.
*/
public class RootView extends WorkspaceOMAView
{
  /**
   * Every tab title key below, and the general tab's note text, resolves against the bundle tied
   * to RootView.
   */
  private static WAdminResource bundle = new WAdminResource( RootView.class ); 
  /**
   * Basic constructor.
   */  
  public RootView() 
  {

  }  

  /**
   * Creates the view.
   * @return The created WAPropertyTabGroup.
   */
  public WAPropertyTabGroup createView()
  {
    WAPropertyTabGroup tabGroup = null;
    
    // The inherited createView runs first; its result is discarded and the new tab group built
    // below is returned instead.
    super.createView();
        
    tabGroup = new WAPropertyTabGroup();

    //
    // add required Tabs
    //
    tabGroup.addTab( bundle.getString( "WAGeneralPropertyTab.Title.txt" ), new WAGeneralPropertyTab( m_metadata, bundle.getString( "Group.GeneralNote.txt" ) ) );

    tabGroup.addTab( bundle.getString( "WANotesPropertyTab.Title.txt" ), new WANotesPropertyTab( m_metadata ) );

    tabGroup.addTab( bundle.getString( "WAExtAttrPropertyTab.Title.txt" ), new WAExtAttrPropertyTab( m_metadata ) );

    tabGroup.addTab( bundle.getString( "WsGenericGeneralPropertyTab.Title.txt" ), new WsGenericGeneralPropertyTab( m_metadata ) );

    return tabGroup;
  }  
}
