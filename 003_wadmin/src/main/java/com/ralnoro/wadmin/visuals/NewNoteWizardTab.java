/*
 * The first page of the new-note wizard: it creates a TextStore note, shows its general properties
 * and an editable HTML text pane, and fills the note when the page is persisted. Pages share data
 * through wizard keys. This page reads "OBJECTSTORE", "REPOSITORY", "ATTACHOBJECTS" and "GROUP".
 * It writes "DEFAULTTREEROLE", "MYNEWOBJECTTYPE", "GROUP" and "NOTE", and makes the note the
 * wizard's master object. doDataExchange(false) must run first, because m_note stays null until
 * then and validateData, createFinishString and the Additional Properties button all use it. As a
 * store listener, the page reloads the general panel whenever the store reports modified objects.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStoreListener;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.Tree;
import com.ralnoro.workspace.AbstractDesigner;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;
import com.ralnoro.workspace.visuals.WAGeneralPanel;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JScrollPane;

public class NewNoteWizardTab extends WsDescriptionWizardTab implements MdStoreListener {
  
  private static WAdminResource bundle = new WAdminResource(NewNoteWizardTab.class);

  protected Tree m_groupTree = null;
  protected JButton m_additionalBtn;
  protected WAGeneralPanel m_generalPanel;
  protected WAdminTree_Warehouse m_selTree;
  /**
   * Null until the first doDataExchange(false); that null check is also what marks the page's
   * first showing.
   */
  protected TextStore m_note;
  protected WANotesPreviewPane m_newTextArea;
  protected JScrollPane m_textScrollPane;

/** 
 * Constructor
 */
public NewNoteWizardTab()
{
	super( bundle.getString("NewNoteWizardTab.Description.txt"));
	_initialize();
	setHelpProduct("shared");
	setHelpTopic("new_note_wiz");
}


  /**
   * Exchange data between this wizard tab and the note
   * @param write false -- the note is shown in the tab;
   *              true  -- the tab's data is stored into the note
   */
  public boolean doDataExchange(boolean write) throws MdException 
  {
    if (write == false)
    {
        WAWizardDialog dlg = (WAWizardDialog)getTopLevelAncestor();
		
        WAWizardDialog d = (WAWizardDialog)getTopLevelAncestor();
    MdObjectStore store = (MdObjectStore)d.getWizardData("OBJECTSTORE");
    // Registers as a store listener the first time the page is shown. MdObjectsModified then refreshes
    // the general panel.
    if (m_note == null)
      store.addMdStoreListener(this);

      // create the note the first time the tab is shown
      if (m_note == null)
      {
        // The note is first created using the default repository's FQID slice; characters 9 to 16
        // are used, so that FQID must be at least 17 characters long.
        CMetadata srtRep = Workspace.getWorkspace().getDefaultRepository();
		
    		String name = bundle.getString("NewNoteWizardTab.DefaultNoteName.txt");
    		String uniqueName = WsMetadataNameUtil.getUniqueNameForType("TextStore", name );
    		m_note = (TextStore)MdObjectFactory.createComplexMetadataObject(store, "", "TextStore", srtRep.getFQID().substring(9,17));

		    m_note.setName( uniqueName );
            // These keys are written only once, when the note is created; the attach page reads
            // "MYNEWOBJECTTYPE" for its description.
            d.addWizardData("DEFAULTTREEROLE", "Note");
            d.addWizardData("MYNEWOBJECTTYPE", bundle.getString("NewNoteWizardTab.NewObjectType.Name.txt"));
      }
      // Reloads the panel from the note on every showing, so values saved by validateData appear
      // again after Back.
      m_generalPanel.setMetadataObject(m_note);
      m_generalPanel.doDataExchange(false);
    }
    else
    {	// persisting data
        WAWizardDialog dlg = (WAWizardDialog)getTopLevelAncestor();
        WAWizardDialog wizDialog = (WAWizardDialog)getTopLevelAncestor();
        MdObjectStore store = (MdObjectStore)wizDialog.getWizardData("OBJECTSTORE");

        CMetadata rep = (CMetadata)wizDialog.getWizardData("REPOSITORY");

        // The note was created under the default repository; here fixupID is given the FQID of the
        // repository chosen in the wizard.
        wizDialog.fixupID(m_note, rep.getFQID());

		// check for a list of object to associate
		Vector obj = (Vector)wizDialog.getWizardData("ATTACHOBJECTS");
		// The key is absent when the attach page never validated, and then no objects are added.
		if (obj != null)
		{			
			for (int i=0; i<obj.size(); i++)
			{
				// copy each object into the wizard's store so the note can refer to it
				CMetadata origObj = (CMetadata)obj.get(i);
				// A new object of the same type is created in the wizard's store from the
				// original's FQID, loaded with the arguments shown, and appended to the note's
				// objects in selection order.
				CMetadata retObj = MdObjectFactory.createComplexMetadataObject(store,
																						"",
                                                      (String)origObj.getCMetadataType(),
																						origObj.getFQID() );

				MetadataUtil.getMetadataAllDepths( retObj, null, null,"", (int)8 );
				Vector createdobj = m_note.getObjects();
				createdobj.add(retObj);
			}
		}

		// The pane's contents are stored as html text with the role "Note".
		String textContents = m_newTextArea.getContents();
    m_note.setStoredText(textContents);
      m_note.setTextRole("Note");
      m_note.setTextType("html");

        // The default "Notes" group is looked up every time but used only when no "GROUP" is set.
        // It is then stored, so the finish summary shows it.
        Tree grpTree = AbstractDesigner.getDefaultGroup(store,
						   rep,
						   "Notes");
        Object tmp = wizDialog.getWizardData("GROUP");

        if (tmp == null)
        {
          	wizDialog.addWizardData("GROUP", grpTree);
          	m_note.getTrees().add( grpTree );
        }
        else
          	m_note.getTrees().add(wizDialog.getWizardData("GROUP"));

        wizDialog.setMasterObject(m_note);
        wizDialog.addWizardData("NOTE", m_note);
    }
    return true;
  }


  /**
   * Initialize the components and layouts of this compound editor
   */
  public void _initialize() 
  {
    //Create Layout

    setLayout(new GridBagLayout());

    // Holds the note's general fields; validateData writes it into m_note, and
    // doDataExchange(false) reads m_note back into it.
    m_generalPanel = new WAGeneralPanel(bundle.getString("WAGeneralPropertyTab.Title.txt"), false, false, false);

    m_generalPanel.setPreferredSize(new Dimension(200, 100));

      add(m_generalPanel, new GridBagConstraints(0, 0, 3, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    //add text component
    m_newTextArea = new WANotesPreviewPane();
    m_newTextArea.setEditable(true);
    m_newTextArea.setEnabled(true);
    m_newTextArea.setPreferredSize(new Dimension (150, 100));
    m_newTextArea.getTextPane().setToolTipText(bundle.getString("NewNoteWizardTab.Note.Tooltip.txt"));

    add(m_newTextArea,new GridBagConstraints(0, 2, 3, 1, 1.0, .5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

    //add button - Additional Properties
    m_additionalBtn = new JButton(bundle.getString("NewNoteWizardTab.AdditionalProp.txt"));
    // The mnemonic is the first character of the resource string, which must not be empty.
    m_additionalBtn.setMnemonic((bundle.getString("NewNoteWizardTab.AdditionalProp.mnem")).charAt(0));
    m_additionalBtn.setToolTipText(bundle.getString("NewNoteWizardTab.AdditionalProp.Tooltip.txt"));

    m_additionalBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
	// hook up the dialog
  	MdObjectStore objectStore = MdObjectFactory.createObjectStore(m_note.getObjectStore());
      // The dialog works on theObject, built in a new object store created from the note's store,
      // not on m_note itself.
      WAPropertyDialog pane = new WAPropertyDialog(Workspace.getWorkspace(), bundle.getString("NewNoteWizardTab.AdditionalProp.Dialog.Title.txt"), true);
      try {
		// The panel's current values go into m_note first, so theObject starts from them; if this
		// fails the error is shown and the dialog still opens.
		m_generalPanel.doDataExchange(true);
      } catch (MdException es) {
        /* display error */
	    MessageUtil.displayMetadataExceptionMessage( es, "Accessing" );
      }
	TextStore theObject = (TextStore)MdObjectFactory.createComplexMetadataObject(objectStore, m_note.getObjectStore(), (CMetadata)m_note);
	pane.setMetadataObject(theObject);

	// create the note tabs
	WAGeneralPropertyTab m_generalTab = new WAGeneralPropertyTab(theObject);
	pane.addTab(bundle.getString("Common.General.txt"), m_generalTab);
	WAExtAttrPropertyTab m_extTab = new WAExtAttrPropertyTab(theObject);
	pane.addTab(bundle.getString("NewNoteWizardTab.ExtAttrTab.Title.txt"), m_extTab);

	WsGenericGeneralPropertyTab m_genericTab = new WsGenericGeneralPropertyTab(theObject);
	pane.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), m_genericTab);

        pane.show();
	// We have just returned from editing the object in the dialog. Make sure 
	// the text area is still editable.
	m_newTextArea.setEditable(true);
	m_newTextArea.setEnabled(true);
    }});

      add(m_additionalBtn, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));


  }


  /**
   * Called by the wizard when Next or Finish is clicked
   */
  public boolean validateData()
  {
    // check the general panel, if there is an error, don't persist.
    boolean isValid = m_generalPanel.validateData();

    // An invalid panel stops here, before anything is written into the note.
    if (isValid == false)
      return( isValid );

    // takes care of pulling the data into the object
    try {
		// A failed exchange is reported and blocks Next.
		m_generalPanel.doDataExchange(true);
    } catch (MdException es) {
       /* display error */
       MessageUtil.displayMetadataExceptionMessage( es, "Accessing" );
       return( false );
    }

    return( true );
  }


  /**
   * Override when description text needs to be parameterized at runtime
   */
  public String createFinishString() 
  {
    // The repository comes from "REPOSITORY", and the group from "GROUP" if set. For example, with
    // no group the group line is formatted with the literal "Ungrouped".
    WAWizardDialog wd = (WAWizardDialog)getTopLevelAncestor();
    CMetadata rep = (CMetadata)wd.getWizardData("REPOSITORY");

    StringBuffer buf = new StringBuffer(300);
    buf.append(bundle.getString("NewNoteWizardTab.FinishString.Intro.txt"));
    buf.append("\n\n");
    String repName = rep.getName();
    String msg = bundle.messageString( "NewNoteWizardTab.FinishString.Repository.txt", repName );
    buf.append(msg);
    buf.append("\n");

    Tree grpTree = (Tree)wd.getWizardData("GROUP");
    if ( grpTree != null )
    {
      repName = grpTree.getName();
      msg =bundle.messageString( "NewNoteWizardTab.FinishString.Group.txt", repName );
      buf.append(msg);
    }
    else
    {
       repName = "Ungrouped";
       msg =bundle.messageString( "NewNoteWizardTab.FinishString.Group.txt", repName );
       buf.append(msg);
    }
	buf.append("\n");

    String objName = m_note.getName();
    msg =bundle.messageString( "NewNoteWizardTab.FinishString.Name.fmt.txt", objName );
    buf.append(msg);
    buf.append("\n");

    String desc = m_note.getDesc();
    // The description is passed to the formatter as returned, even if it is null.
    msg =bundle.messageString( "NewNoteWizardTab.FinishString.Desc.fmt.txt", desc );
    buf.append(msg);
    buf.append("\n\n");

    return( buf.toString() );
  }


    /**
     * Runs for any modification the store reports, reloading the panel from m_note; errors are
     * shown, not thrown.
     */
    public void MdObjectsModified(MdEvent event, List list)
    {
    	try {
        	m_generalPanel.doDataExchange(false);
	    } catch (MdException es) {
    	    /* display error */
       		MessageUtil.displayMetadataExceptionMessage( es, "Accessing" );
	    }
    }

    public void MdObjectsRemoved(MdEvent event, List list)
    {
    }

    public void MdObjectsAdded(MdEvent event, List list)
    {
    }
}
