/*
 * Wizard page that shows a group-selection panel and publishes the chosen group to the hosting
 * wizard dialog under the key GROUP. When the page is built with a target Root, saving also adds
 * the chosen group to that object's trees.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.visuals.GroupPanel;

import java.awt.BorderLayout;

public class GroupWizardTab extends WsDescriptionWizardTab
{
	private GroupPanel m_appPanel;
	
	/*--------------------------------------------------------------
	 * Resource bundle access data
	 *--------------------------------------------------------------*/
  private static WAdminResource bundle = 
      new WAdminResource(GroupWizardTab.class
        );

	private Root m_oGroupee;
		
	public GroupWizardTab() 
	{
		// Call super constructor:
		super(bundle.getString("GroupWizardTab.Description.txt"));
		
    setHelpTopic("select_group_win");
		
    // Create the GroupPanel
		m_appPanel = new GroupPanel();
		initialize();
	}

  public GroupWizardTab(Root oGroupee, String strDescription)
  {
    super(strDescription);
    m_oGroupee = oGroupee;
    m_appPanel = new GroupPanel();
    initialize();

    setHelpTopic("select_group_win");
   }


  public boolean doDataExchange( boolean saveData ) throws MdException
	{
		boolean bSuccess = m_appPanel.doDataExchange(saveData);
		
		// The no-argument constructor leaves m_oGroupee null, so in that case only the panel's own
		// data is exchanged.
		if ( saveData  && null != m_oGroupee )
      m_oGroupee.getTrees().add( m_appPanel.getSelectedGroup() );

		return bSuccess;
	}


	protected void initialize()
	{
		setLayout( new BorderLayout(0,0) );
		add( m_appPanel, BorderLayout.CENTER );
	}
	
	/**
	 * The top-level ancestor must be a WAWizardDialog, or this cast throws ClassCastException; the
	 * same holds in onBack and validateData.
	 */
	public void onNext()
	{
		((WAWizardDialog)getTopLevelAncestor()).addWizardData("GROUP",m_appPanel.getSelectedGroup());
	}
	
	public void onBack()
	{
     ((WAWizardDialog)getTopLevelAncestor()).removeWizardData("GROUP");
	}

	public boolean validateData()
	{
		// Publishes the selection again on successful validation, so the wizard data matches the
		// current choice whenever validation passes.
		if( m_appPanel.validateData() )
		{
      ((WAWizardDialog)getTopLevelAncestor()).addWizardData("GROUP",m_appPanel.getSelectedGroup());
			return true;
		}
    
		return false;
	}

}
