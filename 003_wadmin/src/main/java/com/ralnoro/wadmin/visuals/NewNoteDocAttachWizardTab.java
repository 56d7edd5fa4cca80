/*
 * A wizard page that shows a read-only repository tree so the user can pick existing objects to
 * attach to the new note. Each time the page is shown, it reads the object type that the note page
 * put into the wizard data and uses it in the page description. It then narrows the tree to the
 * selected repository that matches the wizard's repository, and resets the tree. validateData
 * turns away nodes that have no metadata or are environments, and hands the accepted objects to
 * the wizard under "ATTACHOBJECTS", which the note page reads when it persists. createFinishString
 * lists the same objects for the summary page.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStoreListener;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.WsTreeNode;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class NewNoteDocAttachWizardTab extends WsDescriptionWizardTab implements MdStoreListener {
  
	private static WAdminResource bundle = new WAdminResource(NewNoteDocAttachWizardTab.class);

	/**
	 * Declared as the warehouse tree, but _initialize assigns a project tree instead when change
	 * management is on.
	 */
	protected WAdminTree_Warehouse m_treeBrowse;
  protected JScrollPane m_treeScrollPane;

  /**
   * Refilled from scratch on each validateData; createFinishString reads whatever the last
   * validation left here.
   */
  protected Vector m_validObjects = new Vector();

/** 
 * Constructor
 */
public NewNoteDocAttachWizardTab()
{
	super();
	_initialize();
	setHelpProduct("shared");
	setHelpTopic("new_obj_wiz_assoc");
}


  public boolean doDataExchange(boolean write) throws MdException 
  {
    if (write == false)
    {
        WAWizardDialog dlg = (WAWizardDialog)getTopLevelAncestor();
		
        WAWizardDialog d = (WAWizardDialog)getTopLevelAncestor();
		
        // "MYNEWOBJECTTYPE" is set by the note page when it first creates its note, so that page
        // must be shown before this one.
        Object wizTitle = d.getWizardData("MYNEWOBJECTTYPE");

        setDescription( bundle.messageString( "NewNoteDocAttachWizardTab.Description.fmt.txt", wizTitle ) );

    MdObjectStore store = (MdObjectStore)d.getWizardData("OBJECTSTORE");
    CMetadata rep = (CMetadata)d.getWizardData("REPOSITORY");
    // Only characters 9 to 16 of the FQID are compared, so the FQID must be at least 17 characters
    // long or substring throws.
    String newRepId = (rep.getFQID()).substring(9,17);

    	Vector reps = new Vector(1);

		List selectedReps = Workspace.getWorkspace().getSelectedRepositories();
		int len = selectedReps.size();
		// The first selected repository whose FQID slice matches is taken and the loop stops, so
		// reps holds zero or one entry.
		for (int i = 0; i < len; i++)
		{
 			CMetadata repInTree = (CMetadata)selectedReps.get(i);
			String repIdFromTree = (repInTree.getFQID()).substring(9,17);
			if (newRepId.equals(repIdFromTree))
			{
				reps.add(repInTree);
				break;
			}
		}

		// If no selected repository matches, the tree keeps whatever repository list it already
		// had.
		if (reps.size() == 1)
			m_treeBrowse.setVectorOfRepositories(reps);
        
        // Runs on every showing, including after Back, so any earlier selection is cleared each
        // time the page is entered.
        m_treeBrowse.initialize();
        m_treeBrowse.setListenForChanges(false);
        m_treeBrowse.setPopupMenusEnabled(false);
        m_treeBrowse.clearSelection();

      return true;
    }
    else
    {	// persisting data
    	// Nothing to store here; the chosen objects reach the wizard through validateData.
    	return true;
    }
  }


  /**
   * Initialize the components and layouts of this compound editor
   */
  public void _initialize() 
  {
    setLayout(new GridBagLayout());
    
    if (Workspace.getWorkspace().getChangeManagementState() == Workspace.CHANGEMANAGEMENT_ON)
	  	m_treeBrowse = new WAdminTree_Project();
	else
 	   m_treeBrowse = new WAdminTree_Warehouse();

    m_treeBrowse.setEditable(false);
    m_treeScrollPane = new JScrollPane( m_treeBrowse );
    m_treeScrollPane.setToolTipText( bundle.getString( "NewNoteDocAttachWizardTab.Tree.Tooltip.txt") );
    m_treeScrollPane.setPreferredSize(new Dimension (150, 100));
    add(m_treeScrollPane,
		new GridBagConstraints(0, 0, 3, 7, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
  }


  /**
   * Called by the wizard when Next or Finish is clicked
   */
  public boolean validateData()
  {
    // nodes[i] and selRows[i] are taken to describe the same selection entry. For example, if the
    // second node is an environment, row selRows[1] is deselected and false is returned. Objects
    // accepted before it stay in m_validObjects but are not sent to the wizard.
    WsTreeNode nodes[] = m_treeBrowse.getSelectedNodes();
	m_validObjects.clear();

    int selRows[] = m_treeBrowse.getSelectionRows();

    for (int i=0; i<nodes.length; i++)
    {
		CMetadata newObj = nodes[i].getMetadata();
		String newObjName = nodes[i].getName();

		// check for valid objects
		if (newObj == null || newObj.getCMetadataType().equalsIgnoreCase("environment"))
		{	
			// put up an informative message dialog
			JOptionPane.showMessageDialog(this, bundle.messageString("NewNoteDocAttachWizardTab.errorcannotaddto.txt", newObjName),
										  bundle.getString("NewNoteDocAttachWizardTab.Title.errorattach.txt"),
										  JOptionPane.ERROR_MESSAGE);

			// clear the selection
			m_treeBrowse.removeSelectionRow(selRows[i]);
    		return false;
    	}
		else
			m_validObjects.add(newObj);
    }
    WAWizardDialog dlg = (WAWizardDialog)getTopLevelAncestor();
	WAWizardDialog wizDialog = (WAWizardDialog)getTopLevelAncestor();

	// The note page reads this key when it persists, and adds each object to the note.
	wizDialog.addWizardData("ATTACHOBJECTS", m_validObjects);
	return true;
  }


  /**
   * Override when description text needs to be parameterized at runtime
   */
  public String createFinishString() 
  {
	// With objects A and B the result is the associate text, a blank line, then "   A" and "   B"
	// on their own lines; with none it is the empty string.
	String ret = "";
	if (m_validObjects.size() > 0)
	{
    	String assocStr = bundle.getString("NewNoteDocAttachWizardTab.FinishString.Associate.txt");
    	ret = assocStr + "\n\n";
	}

	for (int i=0; i<m_validObjects.size(); i++)
	{
		String tmpName = ((CMetadata)m_validObjects.get(i)).getName();
		ret = ret + "   " + tmpName + "\n";
	}

    return ret;
  }



  /* Restore the document path when going back to the previous panel. */
	public void onBack()
	{
 		WAWizardDialog dlg = (WAWizardDialog)getTopLevelAncestor();
		// The key may be absent, in which case going back does nothing here.
		NewDocumentWizardTab tab = (NewDocumentWizardTab)dlg.getWizardData("THEDOCPATH");
		if (tab != null)
			tab.setDocPath(); 
	}

  public void MdObjectsModified(MdEvent event, List list) {}

  public void MdObjectsRemoved(MdEvent event, List list) {}

  public void MdObjectsAdded(MdEvent event, List list) {}
}
