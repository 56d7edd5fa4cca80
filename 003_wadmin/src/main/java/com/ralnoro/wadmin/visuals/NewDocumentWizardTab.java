/*
 * Lets the user name a new Document metadata object, pick a file path for it and edit extra
 * properties before the wizard finishes. The load pass of doDataExchange registers the tab on the
 * wizard's object store and creates the document once. validateData saves the general panel and
 * moves the typed path into m_fullPath. The save pass then fixes the ID, attaches the objects
 * listed under ATTACHOBJECTS, sets the URI from that path, adds a group and publishes the
 * document. Wizard data keys such as OBJECTSTORE, REPOSITORY, GROUP and DOC are the state it
 * shares with other tabs, and createFinishString summarises from them.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Document;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStoreListener;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Tree;
import com.ralnoro.workspace.AbstractDesigner;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;
import com.ralnoro.workspace.visuals.WAGeneralPanel;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.border.BevelBorder;

/**
 * As a store listener, it reloads the general panel whenever objects in the wizard's store are
 * modified.
 */
public class NewDocumentWizardTab extends WsDescriptionWizardTab implements MdStoreListener
{
  /**
   * Shared by every instance; all labels, mnemonics and finish-string formats are looked up
   * through it.
   */
  private static WAdminResource bundle = new WAdminResource(NewDocumentWizardTab.class);
  protected Tree             m_groupTree       = null;
  protected JButton          m_additionalBtn   ;
  protected JButton          m_newButton;
  protected WAGeneralPanel   m_generalPanel;
  /**
   * Created on the first load pass and reused on every later pass, so values typed earlier survive
   * moving back and forth between tabs.
   */
  protected Document           m_doc ;
  protected WATextField           m_doctext;
  /**
   * Stays null until validateData succeeds; the save pass trims it, so validateData must run
   * first.
   */
  protected String           m_fullPath = null;

  public NewDocumentWizardTab()
  {
    super(bundle.getString("NewDocumentWizardTab.Description.txt"));
    // Components are built before the help settings are applied.
    _initialize();
    setHelpProduct("shared");
    setHelpTopic("new_doc_wiz");
  }

  /**
   * Loads the document into the tab, creating it on first use, or stores
   * the values of the tab back into the document.
   * 
   * @param save
   *            Set to <code>true</code> if data is to be saved with in this
   *            wizard tab, otherwise set to <code>false</code>.
   * @throws MdException 
   */
  public boolean doDataExchange(boolean save) throws MdException
  {
    Document tmpdoc = null;
    
    // A false argument means a load into the widgets; true means storing the tab's values into the
    // document and wizard data.
    if (!save)
    {
   		//listen for changes made to the wizard's object store
   		WAWizardDialog dialog = (WAWizardDialog)this.getTopLevelAncestor();
    	WAWizardDialog wd = (WAWizardDialog)this.getTopLevelAncestor();
 		MdObjectStore objst = (MdObjectStore) wd.getWizardData("OBJECTSTORE");
  		// Lets MdObjectsModified refresh the general panel when objects in this store change.
  		objst.addMdStoreListener(this);

  		// Only the first load pass creates the document; later passes just show the existing one
  		// again.
  		if (m_doc == null)
        {
		   CMetadata repository= null;
		   repository = Workspace.getWorkspace().getDefaultRepository();
	  	   // Builds a name from the localized default base that is unique among objects of type
	  	   // Document.
	  	   String newdocname = WsMetadataNameUtil.getUniqueNameForType("Document", bundle.getString("NewDocumentWizardTab.DefaultDocumentName.txt")) ;
	  	      // The repository argument is characters 9 through 16 of the default repository's
	  	      // FQID (eight characters), so that FQID must be at least 17 characters long.
	  	      tmpdoc =  (Document)MdObjectFactory.createComplexMetadataObject(objst, "", "Document", repository.getFQID().substring(9,17));
	  	      tmpdoc.setName(newdocname);
		      m_doc = tmpdoc;
		  		  				   			      			       			
			  // Publishes the default tree role and display type name for the other parts of the
			  // wizard.
			  wd.addWizardData ("DEFAULTTREEROLE","Documents");
			  wd.addWizardData("MYNEWOBJECTTYPE",bundle.getString("NewDocumentWizardTab.NewObjectType.Name.txt"));
		}

        // Binds the panel to m_doc, then copies the document's values into the widgets.
        m_generalPanel.setMetadataObject(m_doc);
        m_generalPanel.doDataExchange(false);
    }
    else
    {
    	WAWizardDialog dialog = (WAWizardDialog)this.getTopLevelAncestor();
    	WAWizardDialog wd = (WAWizardDialog)this.getTopLevelAncestor();
		MdObjectStore objst = (MdObjectStore) wd.getWizardData("OBJECTSTORE");
		// Uses the repository chosen in the wizard, which may differ from the workspace default
		// used when the document was created.
		CMetadata repository = (CMetadata) wd.getWizardData("REPOSITORY");
      	// The ID is fixed against the chosen repository before any attached objects are added.
      	wd.fixupID(m_doc, repository.getFQID());
		//gotta do the creation of the doc:objects collection
     	Vector attachedobjects = (Vector) wd.getWizardData("ATTACHOBJECTS");
     	CMetadata attachobj = null;
 		// ATTACHOBJECTS is optional; when it is absent, the document gets no attached objects.
 		if (attachedobjects != null)
		{
	            
		  for ( int i = 0; i < attachedobjects.size(); i++)
		  {
			 attachobj = (CMetadata) attachedobjects.get(i);
			 // Builds a counterpart in the wizard's store with the same type and FQID, rather than
			 // adding the original object itself.
			 CMetadata rev1 = (CMetadata) MdObjectFactory.createComplexMetadataObject(objst, "",
		  															   attachobj.getCMetadataType(), attachobj.getFQID());

			 // Loads the counterpart's metadata to depth 8 before it goes into the document's
			 // Objects collection.
			 MetadataUtil.getMetadataAllDepths(rev1, null, null, "", 8);
			 m_doc.getObjects().add(rev1);
		  }
		 }	 
	    
		
      // Trimming drops the surrounding spaces, so "  C:\docs\a.txt " becomes "C:\docs\a.txt"
      // before it is set as the URI.
      String fullPathFilename = m_fullPath.trim();
      m_doc.setURI(fullPathFilename);  // MY URI field IS SET HERE
      //grab the default group if one exists
      Tree defaultTree = AbstractDesigner.getDefaultGroup(objst,repository, "Documents");
      // A group already chosen in the wizard wins. Otherwise the default Documents group is used
      // and stored under GROUP so that createFinishString reports it. With neither, the document
      // is added to no tree.
      if(wd.getWizardData("GROUP") == null)	         
      {
		 if (defaultTree != null)
		 {
		   wd.addWizardData("GROUP",defaultTree);
		   m_doc.getTrees().add(defaultTree);
		 }
	  }else
       {
	     m_doc.getTrees().add(wd.getWizardData("GROUP"));
	    }
	  // Other tabs and the wizard read the finished document as the master object and under the
	  // DOC key.
	  wd.setMasterObject(m_doc);
      wd.addWizardData("DOC", m_doc);
    }

    return true;
  }

  public void _initialize()
  {
    // Grid: the general panel fills rows 0–1 across four columns, row 3 holds the path label,
    // field and browse button, and row 4 holds the properties button on the right.
    this.setLayout(new GridBagLayout());

    m_generalPanel = new WAGeneralPanel(bundle.getString("WAGeneralPropertyTab.Title.txt"),
                                        false, false, false);
    m_generalPanel.setPreferredSize(new Dimension(200,100));
    

    this.add(m_generalPanel, new GridBagConstraints(0, 0, 4, 2, 
                                                    1.0, 1.0,
                                                    GridBagConstraints.NORTHWEST, 
                                                    GridBagConstraints.BOTH,
                                                    new Insets(0, 0, 0, 0), 0, 0));

    JLabel doclabel = new JLabel(bundle.getString("NewDocumentWizardTab.Label.Path.txt"));
    // Uses the first character of the bundle string; an empty string would throw.
    doclabel.setDisplayedMnemonic(bundle.getString("NewDocumentWizardTab.Label.Path.mnem").charAt(0));
    this.add(doclabel, new GridBagConstraints(0, 3, 1, 1, 
                                              0.0, 0.0,
                                              GridBagConstraints.NORTHWEST, 
                                              GridBagConstraints.NONE,
                                              new Insets(5, 0, 0, 0), 0, 0));

    m_doctext = new WATextField();
    m_doctext.setBehavior(0);
    m_doctext.setToolTipText(bundle.getString("NewDocumentWizardTab.Label.Path.Tooltip.txt"));
    // Uses the same character as the label's mnemonic, so one key both labels and focuses the
    // field.
    m_doctext.setFocusAccelerator(bundle.getString("NewDocumentWizardTab.Label.Path.mnem").charAt(0));
    m_doctext.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    this.add(m_doctext, new GridBagConstraints(1, 3, 2, 1, 
                                               1.0, 0.0,
                                               GridBagConstraints.NORTHWEST, 
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(5, 42, 0, 0), 0, 0));
    m_newButton = new JButton(bundle.getString("NewDocumentWizardTab.NewButton.txt"));
    m_newButton.setMnemonic(bundle.getString("NewDocumentWizardTab.NewButton.mnem").charAt(0));
    m_newButton.setToolTipText(bundle.getString("NewDocumentWizardTab.NewButton.Tooltip.txt"));
    m_newButton.addActionListener( new ActionListener()
    {
    	 // Kept in the listener between clicks, so the dialog reopens in the last directory used.
    	 String m_selectedDir = null;
    	 
    	   public void actionPerformed(ActionEvent e)
    	   {
    		 String _selectedFile = null;  
    	   	   	   	      
    	      FileDialog fd = new FileDialog(Workspace.getWorkspace());
    	      // On the first click, it falls back to the workspace's default path.
    	      if (m_selectedDir!= null)
    	       fd.setDirectory(m_selectedDir);
    	      else
    	       fd.setDirectory(Workspace.getWorkspace().getDefaultPath());
    	       
    	      fd.setMode(FileDialog.LOAD);
    	      // FileDialog is modal, so getFile is read only after the user closes it; it returns
    	      // null if the user cancels.
    	      fd.show();
    	      _selectedFile = fd.getFile();
    	      m_selectedDir = fd.getDirectory();
    	      fd.dispose();
    	      if (_selectedFile != null){
    	       String dirName = fd.getDirectory(); 
    	       // Joins the directory and file name directly; for example, directory "C:\docs\" and
    	       // file "a.txt" give "C:\docs\a.txt".
    	       String thepath = new StringBuffer().append(dirName).append(_selectedFile).toString();
    	       if(thepath != null)
    	        m_doctext.setText(thepath);
    	      	
    	      }
    	   }
    	      } );
    this.add(m_newButton, new GridBagConstraints(3, 3, 1, 1, 
    												  0.0, 0.0,
    												  GridBagConstraints.EAST, 
    												  GridBagConstraints.BOTH,
    												  new Insets(5, 5, 0, 0), 0, 0));

    m_additionalBtn = new JButton(bundle.getString("NewDocumentWizardTab.AdditionalProp.txt"));
    m_additionalBtn.setMnemonic(bundle.getString("NewDocumentWizardTab.AdditionalProp.mnem").charAt(0));
    m_additionalBtn.setToolTipText(bundle.getString("NewDocumentWizardTab.AdditionalProp.Tooltip.txt"));
            
    m_additionalBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        // A separate store is derived from the document's store, so the dialog edits a copy
        // instead of m_doc.
        MdObjectStore objst2 = MdObjectFactory.createObjectStore(m_doc.getObjectStore());
        final WAPropertyDialog propDlg = new WAPropertyDialog(Workspace.getWorkspace(),
        																			bundle.getString("NewDocumentWizardTab.AdditionalProp.Dialog.Title.txt"), true);
        try
        {
          // The panel is saved first so that the copy carries the latest name and description. A
          // failure is reported, and the dialog still opens.
          m_generalPanel.doDataExchange(true); // Save to metadata object            
        }
        catch (MdException mde)
        {
          MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
        }
        // Copies m_doc into objst2; all three tabs below edit this copy.
        Document  copydoc =
        (Document) MdObjectFactory.createComplexMetadataObject(objst2, m_doc.getObjectStore(), m_doc);
        propDlg.setMetadataObject(copydoc);
 
        propDlg.addTab(bundle.getString("Common.General.txt"),
               new WAGeneralPropertyTab(copydoc));
      
        propDlg.addTab(bundle.getString("NewDocumentWizardTab.ExtAttrTab.Title.txt"),
                 new WAExtAttrPropertyTab(copydoc));
        propDlg.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"),
                 new WsGenericGeneralPropertyTab(copydoc));
        propDlg.show();
      }
    }); 
    
    this.add(m_additionalBtn, new GridBagConstraints(2, 4, 2, 1, 
                                                      0.0, 0.0,
                                                      GridBagConstraints.EAST, 
                                                      GridBagConstraints.NONE,
                                                      new Insets(10, 0, 0, 0), 0, 0));
                                                      
  }

  public boolean validateData()
  {
    
    // A failure in the general panel ends validation before the path is checked.
    boolean isValid = m_generalPanel.validateData();
    
    if (!isValid)
      return isValid;
      
    // A blank or all-space path shows an error and keeps the wizard on this tab.
    String docpath = m_doctext.getText().trim();
    
    if ((docpath == null)|| (docpath.trim().equals("")))
    {
         //need an error dialog to explain why this continue button doesn't work
    	 JOptionPane.showMessageDialog(this,
                                       bundle.getString("NewDocumentWizardTab.errornodoc.txt"),
                                       bundle.getString("NewDocumentWizardTab.Title.errornodoc.txt"),
                                       JOptionPane.ERROR_MESSAGE);
         return false;
         
    }else{
     try
     {
      // If this save throws, m_fullPath keeps its old value and validation fails.
      m_generalPanel.doDataExchange(true);
    	    m_fullPath = docpath;
    	    // Replaces the field's text with a single space and registers this tab under
    	    // THEDOCPATH; setDocPath puts the saved path back.
    	    m_doctext.setText(" ");
      		((WAWizardDialog)this.getTopLevelAncestor()).addWizardData("THEDOCPATH",this);
     }
     catch (MdException mde)
     {
      MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
      return false;
     }

     // This returns true only when saving the panel succeeded.
     return true;
  }
  }
    /**
     * Copies m_fullPath back into the path field; before validateData has succeeded, this sets
     * null.
     */
    public void setDocPath()
    {
    	m_doctext.setText(m_fullPath);
    }
  
  public String createFinishString()
  {
    WAWizardDialog wd =
      (WAWizardDialog)this.getTopLevelAncestor();
    // Expects REPOSITORY to be set in wizard data; its name is the first summary line.
    CMetadata _repository = (CMetadata)wd.getWizardData("REPOSITORY");
    
    // The initial capacity is 300 characters, and the buffer grows if the text is longer.
    StringBuffer finishString = new StringBuffer(300);

    finishString.append(bundle.getString("NewDocumentWizardTab.FinishString.Intro.txt"));
    finishString.append("\n\n");
    finishString.append(bundle.messageString("NewDocumentWizardTab.FinishString.Repository.txt",
                                                              _repository.getName()));
    finishString.append("\n");
    Tree tree = null;
    tree = (Tree)wd.getWizardData("GROUP");
    // When no group was chosen or defaulted, the literal "Ungrouped" is reported.
    if (tree != null)
    {
       finishString.append(bundle.messageString("NewDocumentWizardTab.FinishString.Group.txt",
       		     														               tree.getName()));
	}else
	  {
		finishString.append(bundle.messageString("NewDocumentWizardTab.FinishString.Group.txt",
																			 "Ungrouped"));
	   }		                                                 


 
    finishString.append("\n");
    // Name and description come from m_doc, so they reflect the last save of the general panel.
    finishString.append(bundle.messageString("NewDocumentWizardTab.FinishString.Name.fmt.txt",
                                                              m_doc.getName()));
    finishString.append("\n");
    finishString.append(bundle.messageString("NewDocumentWizardTab.FinishString.Desc.fmt.txt",
                                                              m_doc.getDesc()));
    finishString.append("\n\n");

                                                              
    return finishString.toString();
  }

/**
 * Reloads the panel from m_doc, replacing whatever the widgets currently show.
 */
public void MdObjectsModified(MdEvent event, List objects)
{
 	   try
	   {
		 m_generalPanel.doDataExchange(false);
	   }
	   catch (MdException mde)
	   {
		 MessageUtil.displayMetadataExceptionMessage(mde,"Accessing");
	   }	
}
/**
 * Removals from the store are ignored.
 */
public void MdObjectsRemoved(MdEvent event, List objects)
{

}
/**
 * Additions to the store are ignored.
 */
public void MdObjectsAdded(MdEvent event, List objects)
{

}

}
