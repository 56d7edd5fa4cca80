package com.ralnoro.wadmin.visuals;

import com.ralnoro.editor.CodeEditor;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.File;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.SASCatalog;
import com.ralnoro.metadata.SASCatalogEntry;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.AppServerDialog;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceUtil;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JOptionPane;

/**
 * Lets the user choose whether source code lives in a file or as text in metadata, and moves that
 * choice to and from a com.ralnoro.metadata.Text object. m_iType decides which child panel is
 * validated, saved, enabled and returned.
 */
public class SourceCodePanel extends WAPanel 
{
  // Define our widgets
  protected JLabel m_lblType;
  protected WAComboBox m_cmbType;
  protected JButton m_btnEdit;
  
  protected boolean m_bEditEnabled = false;
  protected boolean m_bEditable = true;
  
  // Panel for File, SAS, and MetaData panels
  protected WAPanel m_pnlSourceType;
  protected CardLayout m_SourceTypeCards;
  
  // File, SAS and Metadata source panels
  protected cSASTypePanel m_pnlSASType;
  protected cFileTypePanel m_pnlFileType;
  protected cMetaTypePanel m_pnlMetaType;
  
  protected com.ralnoro.metadata.Text m_mdText;
  protected MdObjectStore m_mdStore;
  protected String m_strSourceCode;
  
  protected SourceCodePanel m_pnlSourceCode;
  
  protected int m_iType = FILE_TYPE;
  
  private final String m_strFileType = bundle.getString("SourceCodePanel.strFileType.txt");
  private final String m_strSASType = bundle.getString("SourceCodePanel.strSASType.txt");
  private final String m_strMetaType = bundle.getString("SourceCodePanel.strMetaType.txt");
  
  public static final int FILE_TYPE = 1;
  public static final int SAS_TYPE = 2;
  public static final int META_TYPE = 3;
  
  public static final int FileSourceType = 1;
  public static final int SASSourceType = 2;
  public static final int MetaSourceType = 3;

  static WAdminResource bundle = new WAdminResource(SourceCodePanel.class);
  
  //********************************************************************
  /**
   *  Class Constructor
   */
  public SourceCodePanel()
  { 
    // Kept so the Edit listener can find the parent frame for the editor dialog.
    m_pnlSourceCode = this;
    m_SourceTypeCards = new CardLayout();
    m_pnlSourceType = new WAPanel();
    
    // The child panels are built before initialize, which registers change listeners on them.
    m_pnlSASType = new cSASTypePanel(this);
    m_pnlFileType = new cFileTypePanel(this);
    m_pnlMetaType = new cMetaTypePanel(this);

    initialize(); 
    layoutWidgets();
  }
  //********************************************************************
  /** 
   *  Class initialize
   *  - The purpose of this function is to create all of the 
   *    widgets to be used in the program. 
   */
  protected void initialize() 
  { 
    // The combo offers the file and metadata types. Its strings are also the CardLayout names, so
    // a card is shown by its combo label.
    final String strTypes[] = 
    {
      m_strFileType,
      m_strMetaType
    };

    m_btnEdit = new JButton();
    m_lblType = new JLabel();
    m_cmbType = new WAComboBox(strTypes);

    // Set labels & text
    m_btnEdit.setText(bundle.getString("SourceCodePanel.btnEdit.txt"));
    m_lblType.setText(bundle.getString("SourceCodePanel.lblType.txt"));
    
    // Set accelerator keys
    m_btnEdit.setMnemonic(bundle.getString("SourceCodePanel.btnEdit.mnem").charAt(0));
    m_lblType.setDisplayedMnemonic(bundle.getString("SourceCodePanel.lblType.mnem").charAt(0));

    // Set tool tips
    m_btnEdit.setToolTipText(bundle.getString("SourceCodePanel.btnEdit.ToolTip.txt"));
    m_cmbType.setToolTipText(bundle.getString("SourceCodePanel.cmbType.ToolTip.txt"));
    
    // Set labels
    m_lblType.setLabelFor(m_cmbType);
    
    listenForDataChangesTo(m_cmbType);
    listenForDataChangesTo(m_pnlFileType);
    listenForDataChangesTo(m_pnlMetaType);
    listenForDataChangesTo(m_pnlSASType);
    listenForDataChangesTo(m_pnlSourceType);

    m_btnEdit.setEnabled(false);

    // Switch the source panel when the source type changes
    m_cmbType.addActionListener(new ActionListener() 
    { 
      public void actionPerformed(ActionEvent e) 
      { 
        String strValue;

        strValue = (String)m_cmbType.getSelectedItem();
    
        // Matching is by localized label, so the type strings used here, in the combo and as card
        // names must stay identical.
        if(strValue.compareTo(m_strSASType) == 0)
        {
          setSourcePanel(SASSourceType);
          m_iType = SAS_TYPE;
          
          m_btnEdit.setEnabled(false);
        }
       
        if(strValue.compareTo(m_strFileType) == 0)
        {
          setSourcePanel(FileSourceType);
          m_iType = FILE_TYPE;
          
          m_btnEdit.setEnabled(false);
        }
    
        if(strValue.compareTo(m_strMetaType) == 0)
        {
          setSourcePanel(MetaSourceType);
          m_iType = META_TYPE;
          
          // The Edit button is enabled only for the metadata type; the other types turn it off.
          m_btnEdit.setEnabled(true);
        }
        
        // Remembered so that enableUserWritten can restore the button after disableUserWritten
        // turns it off.
        m_bEditEnabled = m_btnEdit.isEnabled();
      }
    });
  
    m_btnEdit.addActionListener(new ActionListener() 
    { 
      public void actionPerformed(ActionEvent e) 
      { 
        cEditorDlg sd;
 
        // The dialog reads and writes m_strSourceCode on this panel. The metadata panel stores
        // that text when it saves.
        sd = new cEditorDlg(SourceCodePanel.this, WorkspaceUtil.getParentFrame(m_pnlSourceCode)); 
        // In a read-only panel the dialog opens with its editor read-only.
        sd.setEditable(m_bEditable);
        
        sd.show(); 
      } 
    });
  } 
  //********************************************************************
  /** 
   *  Class layoutWidgets()
   *  - This method is called to layout all the widgets in the GUI. 
   */
  protected void layoutWidgets() 
  { 
    JSeparator sepGen;
    int iWidth = 1;
    int iHeight = 1;
    
    // Add the source type panels as cards
    m_pnlSourceType.setLayout(m_SourceTypeCards);
    
    // Cards are keyed by the same localized strings as the combo items. setSourcePanel can
    // therefore name a card by its label.
    m_pnlSourceType.add(m_pnlFileType, m_strFileType);
    m_pnlSourceType.add(m_pnlMetaType, m_strMetaType);
  
    // Create the separator
    sepGen = new JSeparator();

    // Layout Class 
    setLayout(new GridBagLayout()); 
    
    // Inset, padding, anchor and fill values shared by the widgets
    int iInsets = 5, iPad = 0;
    int iAnchor = GridBagConstraints.NORTHWEST;
    int iFill = GridBagConstraints.HORIZONTAL;
    
    // Begin adding widgets
    add(m_lblType, new GridBagConstraints(0,0,iWidth,iHeight,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, iInsets, iInsets), iPad, iPad));
    add(m_cmbType, new GridBagConstraints(1,0,iWidth,iHeight,1.0,0.0,GridBagConstraints.WEST, iFill, new Insets(0, iInsets, iInsets, iInsets), iPad, iPad));
    add(m_btnEdit, new GridBagConstraints(2,0,iWidth,iHeight,0.0,0.0,iAnchor, GridBagConstraints.NONE, new Insets(0, iInsets, iInsets, 0), iPad, iPad));
    add(sepGen, new GridBagConstraints(0,1,3,iHeight,1.0,0.0,iAnchor, iFill, new Insets(iInsets, 0, iInsets, 0), iPad, iPad));
    add(m_pnlSourceType, new GridBagConstraints(0,2,3,iHeight,1.0,1.0,iAnchor, iFill, new Insets(iInsets, 0, 0, 0), iPad, iPad));
  } 
    
  //********************************************************************
  /**
   *  Function validateData
   */
  public boolean validateData()
  {       
    boolean bRet;
    
    // Only the panel for the selected type is checked. An unknown type fails.
    switch(m_iType)
    {
      case FILE_TYPE : 
      {
        bRet = m_pnlFileType.validateData();
        break;
      }
      case META_TYPE : 
      {
        bRet = m_pnlMetaType.validateData();
        break;
      }
      case SAS_TYPE : 
      {
        bRet = m_pnlSASType.validateData();
        break;
      }
      default : 
      {
        bRet = false;
      }
    }

    return bRet;
  }
  //********************************************************************
  /**
   *  Function doDataExchange : With fSaveChanges true, saves the selected
   *                            source panel into metadata; otherwise
   *                            populates the panels from the metadata.
   */
  public boolean doDataExchange(boolean fSaveChanges)
    throws com.ralnoro.metadata.MdException
  {       
    // Any exception, MdException included, is caught below and reported as false. The change flag
    // and the undo history are therefore reset only on success.
    try
    {
      if(fSaveChanges)
      {
        switch(m_iType)
        {
          case FILE_TYPE : 
          {
            m_pnlFileType.doDataExchange(fSaveChanges);
            
            // Saving one type replaces a text object of another type. The old object is deleted
            // only after the selected panel has saved, and only when its class differs from the
            // type now chosen.
            if(m_mdText != null && !(m_mdText instanceof com.ralnoro.metadata.File))
              m_mdText.delete();
            break;
          }
          
          case SAS_TYPE : 
          {
            m_pnlSASType.doDataExchange(fSaveChanges);
            
            if(m_mdText != null && !(m_mdText instanceof com.ralnoro.metadata.SASCatalogEntry))
              m_mdText.delete();
            break;
          }
          
          case META_TYPE : 
          {
            m_pnlMetaType.doDataExchange(fSaveChanges);
            
            if(m_mdText != null && !(m_mdText instanceof com.ralnoro.metadata.TextStore))
              m_mdText.delete();
            break;
          }
          
          default : 
          {
            break;
          }
        }
      }
      else
      {        
        // Loading needs a store for the file panel. The text object's store is used, or a new
        // store is made when there is no text object. A store set earlier is kept.
        if(m_mdStore == null)
        {
          if(m_mdText != null)
            m_mdStore = (MdObjectStore)m_mdText.getObjectStore();
          else
            m_mdStore = com.ralnoro.metadata.MdObjectFactory.createObjectStore();
        }
        
        // The type is chosen from the object's class. With no text object, or an object of another
        // class, the type and the card stay as they were.
        if(m_mdText instanceof TextStore)
        {
          // The combo is set so the visible choice matches. m_iType and the card are then set
          // directly.
          m_cmbType.setSelectedItem(m_strMetaType);
          m_iType = META_TYPE;
          setSourcePanel(MetaSourceType);
        }
        else if(m_mdText instanceof File)
        {
          m_cmbType.setSelectedItem(m_strFileType);
          m_iType = FILE_TYPE;
          setSourcePanel(FileSourceType);
        }
        else if(m_mdText instanceof SASCatalogEntry)
        {
          m_cmbType.setSelectedItem(m_strSASType);
          m_iType = SAS_TYPE;
          setSourcePanel(SASSourceType);
        }
        
        // The metadata and file panels are both loaded whatever the type. Each fills itself only
        // from an object of its own class; otherwise the file panel gets the store for a new file.
        m_pnlMetaType.doDataExchange(fSaveChanges);
        m_pnlFileType.doDataExchange(fSaveChanges);
      }
      
      // Now the panel is not modified
      setDataChanged(false);
      
      // Discard any pending undo edits
      getWAUndoManager().discardAllEdits();
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return false;
    }

    return true; 
  }
  //**********************************************************************
  public void setEditable(boolean fEdit)
  {
    super.setEditable(fEdit);
    m_bEditable = fEdit;    
    
    m_cmbType.setEnabled(fEdit);
    
    m_pnlFileType.setEditable(fEdit);
    m_pnlMetaType.setEditable(fEdit);
    m_pnlSASType.setEditable(fEdit);
  }
  //**********************************************************************
  public void setMetadataObject(CMetadata metadata)
  {
    // metadata must be a non-null Text. Other classes fail the cast, and null fails on
    // getObjectStore. The object's store replaces any store set earlier.
    m_mdText = (com.ralnoro.metadata.Text)metadata;
    m_mdStore = (MdObjectStore)m_mdText.getObjectStore();
  }
  //**********************************************************************
  public void setMetadataStore(MdObjectStore store)
  {
    // Used when there is no text object yet, so that saving makes new objects in this store.
    m_mdStore = store;
  }
  //**********************************************************************
  public void setButtonSize(Dimension dim)
  {    
  }
  //**********************************************************************
  public void disableAll()
  {
    disableUserWritten();
  }
  //**********************************************************************
  public void enableAll()
  { 
    enableUserWritten();
  }
  //**********************************************************************
  public int getSourceTypeEnum()
  {
    return m_iType;
  }
  //**********************************************************************
  public WAComboBox getSourceTypeCombo()
  {
    return m_cmbType;
  }
  //**********************************************************************
  public cFileTypePanel getFilePanel()
  {
    return m_pnlFileType;
  }
  //**********************************************************************
  public cMetaTypePanel getMetaPanel()
  {
    return m_pnlMetaType;
  }
  //**********************************************************************
  public cSASTypePanel getSASPanel()
  {
    return m_pnlSASType;
  }
  //**********************************************************************
  protected void setSourcePanel(int iCode)
  {
    // FileSourceType, SASSourceType and MetaSourceType share their values with FILE_TYPE, SAS_TYPE
    // and META_TYPE, so m_iType can hold either set. A code outside 1 to 3 is stored but shows no
    // card.
    m_iType = iCode;
    switch(m_iType)
    {
      case FileSourceType : 
      {
        m_SourceTypeCards.show(m_pnlSourceType, m_strFileType);
        break;
      }
      case SASSourceType : 
      {
        m_SourceTypeCards.show(m_pnlSourceType, m_strSASType);
        break;
      }
      case MetaSourceType : 
      {
        m_SourceTypeCards.show(m_pnlSourceType, m_strMetaType);
        break;
      }
    }
  }
  //**********************************************************************
  protected void disableUserWritten()
  {
    m_lblType.setEnabled(false);
    m_cmbType.setEnabled(false);
    m_btnEdit.setEnabled(false);
    m_pnlSourceType.setEnabled(false);
    
    switch(m_iType)
    {
      case FILE_TYPE : 
      {
        m_pnlFileType.disableFileTypePanel();
        break;
      }
      case SAS_TYPE : 
      {
        m_pnlSASType.disableSASTypePanel();
        break;
      }
      case META_TYPE : 
      {
        m_pnlMetaType.disableMetaTypePanel();
        break;
      }
    }
  }
  //**********************************************************************
  protected void enableUserWritten()
  {
    // Nothing is re-enabled while the panel is read-only.
    if(m_bEditable)
    {
      m_lblType.setEnabled(true);
      m_cmbType.setEnabled(true);
      
      // The Edit button comes back only if the selected type allowed it before it was disabled.
      if(m_bEditEnabled)
        m_btnEdit.setEnabled(true);
      else
        m_btnEdit.setEnabled(false);
      
      switch(m_iType)
      {
        case FILE_TYPE : 
        {
          m_pnlFileType.enableFileTypePanel();
          break;
        }
        case SAS_TYPE : 
        {
          m_pnlSASType.enableSASTypePanel();
          break;
        }
        case META_TYPE : 
        {
          m_pnlMetaType.enableMetaTypePanel();
          break;
        }
      }
    }
  }
  //**********************************************************************
  protected String getSourceType()
  {
    // Throws when the combo has no selection.
    return m_cmbType.getSelectedItem().toString();
  }
  //**********************************************************************
  protected String getSASHostLoc()
  {
    return m_pnlSASType.getSASHostLoc();
  }
  //**********************************************************************
  protected String getLibrary()
  {
    return m_pnlSASType.getLibrary();
  }
  //**********************************************************************
  protected String getCatalog()
  {
    return m_pnlSASType.getCatalog();
  }
  //**********************************************************************
  protected String getCatEntry()
  {
    return m_pnlSASType.getCatEntry();
  }
  //**********************************************************************
  protected String getPath()
  {
    return m_pnlFileType.getPath();
  }
  //**********************************************************************
  protected String getMetaName()
  {
    return m_pnlMetaType.getMetaName();
  }
  //**********************************************************************
  protected String getMetaDesc()
  {
    return m_pnlMetaType.getMetaDesc();
  }
  //**********************************************************************
  protected String getSourceCode()
  {
    return m_strSourceCode;
  }
  //**********************************************************************
  public com.ralnoro.metadata.Text getTextObject()
  {
    // Returns the object held by the selected type's panel after a load or save. It is null for an
    // unknown type or before that panel has an object.
    com.ralnoro.metadata.Text mdText;
    
    mdText = null;
    
    switch(m_iType)
    {
      case FILE_TYPE :
      {
        mdText = m_pnlFileType.getFileObject();
        break;
      }
      
      case SAS_TYPE :
      {
        mdText = m_pnlSASType.getSASObject();
        break;
      }
      
      case META_TYPE :
      {
        mdText = m_pnlMetaType.getTextStoreObject();
        break;
      }
    }
    
    return mdText;
  }
  
  //**********************************************************************
  class WAGUndoableEditListener
    implements javax.swing.event.UndoableEditListener
  {
    public void undoableEditHappened(javax.swing.event.UndoableEditEvent ex)
    {
      // Record the edit only while listening for changes
      if(isListeningForChanges())
        getWAUndoManager().addEdit(ex.getEdit());
    }
  }
  //********************************************************************
  protected static class cEditorDlg extends WAStandardDialog 
  {
    protected CodeEditor m_editor;
    private final SourceCodePanel sourcePanel;    

    //********************************************************************
    /**
     *  Constructor
     */
    public cEditorDlg(SourceCodePanel tmpPanel, java.awt.Frame owner)
    {
      super(owner, bundle.getString("SourceCodePanel.EditSourceCode.txt"), true);
      sourcePanel = tmpPanel;
      setHelpProduct("texteditor");
      setHelpTopic("editorspace");
      
      initialize();
      layoutWidgets();
    }
    //********************************************************************
    protected void initialize() 
    {
      super.initialize();
      
      m_editor = new CodeEditor(Workspace.getWorkspace(), Workspace.getWorkspace().getCodeEditorDefaults());
      // With zero weights and no fill in layoutWidgets, the editor stays at this 600 by 400 size
      // when the dialog grows.
      m_editor.setPreferredSize(new Dimension(600, 400));
    }
    //********************************************************************
    protected void layoutWidgets()
    {      
      super.layoutWidgets();
    
      int iInsetTop = 0, iInsetLeft = 0, iInsetBottom = 0, iInsetRight = 0;
      int iPadX = 0, iPadY = 0;
      int iCol = 0, iRow = 0;
      int iWidth = 1, iHeight = 1;
      double dWeightX = 0.0, dWeightY = 0.0;
      int iAnchor = GridBagConstraints.WEST;
      int iFill = GridBagConstraints.NONE;
 
      WAPanel pMainPanel = new WAPanel();

      pMainPanel.setLayout(new GridBagLayout());
      pMainPanel.add(m_editor, new GridBagConstraints(iCol, iRow, iWidth, iHeight, dWeightX, dWeightY, iAnchor, iFill, new Insets(iInsetTop, iInsetLeft, iInsetBottom, iInsetRight), iPadX, iPadY));
      setMainPanel(pMainPanel);
      
    }
    //********************************************************************
    public boolean validateData()
    {       
      return true;
    }
    //********************************************************************
    public boolean doDataExchange(boolean fToTextEditor) 
    {       
      // True moves the editor text into the outer panel's m_strSourceCode. False loads that text
      // into the editor and focuses it.
      if(fToTextEditor)
        sourcePanel.m_strSourceCode = m_editor.getText();
      else
      {
        m_editor.setText(sourcePanel.m_strSourceCode);
        m_editor.requestFocus();
      }

      return true;
    }
    //**********************************************************************
    /**
     *  Calls super and makes the editor read-only when not editable
     */
    public void setEditable(boolean fEdit)
    {
      super.setEditable(fEdit);
      
      // Read-only is the inverse of editable.
      m_editor.SetReadOnly(!fEdit);
    }
    //**********************************************************************
    public String getText()
    {
      return m_editor.getText();
    }
    //**********************************************************************
    public void setText(String strText)
    {
      m_editor.setText(strText);
    }
  }
  //**********************************************************************
  protected static class cMetaTypePanel extends WAPanel 
  { 
    /**
     * Holds code as TextStore metadata. The name and description come from the fields, and the
     * text comes from the outer panel.
     */
    private final SourceCodePanel sourcePanel;

    // Define our widgets
    protected JLabel m_lblName;
    protected WATextField m_tfName;
    protected JLabel m_lblDesc;
    protected WATextField m_tfDesc;
    
    protected TextStore m_mdTextStore;

    protected boolean m_bPnlEditable = true;
    
    //**********************************************************************
    public cMetaTypePanel(SourceCodePanel tmpPanel)
    { 
      // Initialize variables 
      sourcePanel = tmpPanel;  
      m_mdTextStore = null;
      
      initialize(); 
      layoutWidgets();
    } 
   
    //**********************************************************************
    /** 
     *  Class initialize
     *  - The purpose of this function is to create all of the 
     *    widgets to be used in the program. 
     */
    protected void initialize() 
    { 
      // Create the widgets 
      m_lblName = new JLabel();
      m_tfName = new WATextField();
      m_lblDesc = new JLabel();
      m_tfDesc = new WATextField();
      
      // Set labels and text
      m_lblName.setText(bundle.getString("SourceCodePanel.lblName.txt"));
      m_lblDesc.setText(bundle.getString("SourceCodePanel.lblDesc.txt"));
      
      // Set accelerator keys
      m_lblName.setDisplayedMnemonic(bundle.getString("SourceCodePanel.lblName.mnem").charAt(0));
      m_lblDesc.setDisplayedMnemonic(bundle.getString("SourceCodePanel.lblDesc.mnem").charAt(0));
      
      // Set tool tips
      m_tfName.setToolTipText(bundle.getString("SourceCodePanel.tfName.ToolTip.txt"));
      m_tfDesc.setToolTipText(bundle.getString("SourceCodePanel.tfDesc.ToolTip.txt"));
      
      // Set Labels   
      m_lblName.setLabelFor(m_tfName);
      m_lblDesc.setLabelFor(m_tfDesc);
     
      // Set character limits
      m_tfName.setMaxCharacters(60);
      m_tfDesc.setMaxCharacters(200);
      
      //*******************************************
      // Data change and undo listeners
      //*******************************************
      listenForDataChangesTo(m_tfName);
      // The listener is an inner instance of the outer panel, so these edits go to the outer
      // panel's undo manager. They are recorded only while that panel is listening for changes.
      m_tfName.getDocument().addUndoableEditListener(sourcePanel.new WAGUndoableEditListener());
      
      listenForDataChangesTo(m_tfDesc);
      m_tfDesc.getDocument().addUndoableEditListener(sourcePanel.new WAGUndoableEditListener());
    } 
  
    //**********************************************************************
    /** 
     *  Class layoutWidgets()
     *  - This method is called to layout all the widgets in the GUI. 
     */
    protected void layoutWidgets() 
    { 
      // Layout Class 
      setLayout(new GridBagLayout());
      
      int iColLeftLbl = 0, iColRightCntl = 1;
      int iRow1 = 0, iRow2 = 1, iRow3 = 2;
      int iWidth = 1, iHeight = 1;
      
      // Inset and padding values for labels and controls
      int iTopLbl = 0, iTopCntl = 5, iBottomLbl = 5, iBottomCntl = 0;
      int iLeftLbl = 0, iLeftCntl = 5, iRightLbl = 5, iRightCntl = 0;
      int iPadXY = 0;
      
      int iAnchor = GridBagConstraints.NORTHWEST;
      int iFill = GridBagConstraints.HORIZONTAL;
      
      // Begin adding widgets
      add(m_lblName, new GridBagConstraints(iColLeftLbl,iRow1,iWidth,iHeight,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(iTopLbl, iLeftLbl, iBottomLbl, iRightLbl), iPadXY, iPadXY));
      add(m_tfName, new GridBagConstraints(iColRightCntl,iRow1,iWidth,iHeight,1.0,0.0,iAnchor, iFill, new Insets(iTopLbl,iLeftCntl, iBottomLbl, iRightCntl), iPadXY, iPadXY));
        
      add(m_lblDesc, new GridBagConstraints(iColLeftLbl,iRow2,iWidth,iHeight,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(iTopCntl, iLeftLbl, iBottomCntl, iRightLbl), iPadXY, iPadXY));
      add(m_tfDesc, new GridBagConstraints(iColRightCntl,iRow2,iWidth,iHeight,1.0,0.0,iAnchor, iFill, new Insets(iTopCntl,iLeftCntl, iBottomCntl, iRightCntl), iPadXY, iPadXY));       
      
      add(new WAPanel(), new GridBagConstraints(iColLeftLbl,iRow3,iWidth + 1,iHeight,1.0,1.0,iAnchor, GridBagConstraints.BOTH, new Insets(0,0,0,0), iPadXY, iPadXY));
    } 
  
    //**********************************************************************
    public boolean validateData()
    {     
      // A name is required; otherwise focus the field and show an error
      if(m_tfName.getText().length() == 0)
      {
        m_tfName.requestFocus();
        MessageUtil.displayMessage(bundle.getString("SourceCodePanel.tfName.Error.txt"), JOptionPane.ERROR_MESSAGE);
        return false;
      }
      
      // A name made only of spaces passes, unlike the trimmed checks in the SAS panel.
      return true;  
    }
    //********************************************************************
    /**
     * doDataExchange copies back and forth the values between
     * the metadata object and your GUI objects
     * 
     * @param fToMetadata false to populate the GUI with the Metadata values,
     * true to change the Metadata objects to the values of the GUI.
     * @see com.ralnoro.metadata.MdException 
     */
    public boolean doDataExchange(boolean fToMetadata)
      throws com.ralnoro.metadata.MdException
    {      
      // This will check to see if we are transfering data to the metadata side
      // from the GUI  
      if(fToMetadata)
      {
        // If it has a store, copy the information
        if(sourcePanel.m_mdStore != null)
        {
          // First create a Metadata TextStore object
          if(m_mdTextStore == null)
          {
            // The TextStore is made once and then reused, so later saves update the same object. A
            // load that finds one sets it as well.
            String strRepFqid = Workspace.getWorkspace().getDefaultRepository().getFQID();
            // Same rule as the SAS panel: "R1.X2" gives "X2", and an FQID with no dot is used
            // whole.
            String strId = strRepFqid.substring(strRepFqid.indexOf(".") + 1);
            
            m_mdTextStore = (TextStore)com.ralnoro.metadata.MdObjectFactory.createComplexMetadataObject(sourcePanel.m_mdStore, null, "TextStore", "TextStore", strId, null);
          }    
          
          // Now put information into the text store object
          m_mdTextStore.setName(getMetaName());
          m_mdTextStore.setDesc(getMetaDesc());

          // The code text comes from the outer panel, where the editor dialog leaves it. This runs
          // only when the outer panel has a store.
          m_mdTextStore.setStoredText(sourcePanel.getSourceCode());
        }
      }
      // Here we are populating the GUI with information from
      // the Metadata side
      else
      {
        // If we already have a Metadata object set, and it is
        // this type, then populate values
        if(sourcePanel.m_mdText != null && sourcePanel.m_mdText instanceof TextStore)
        {
          // Taking the loaded object here makes a later save update it rather than create a new
          // TextStore.
          m_mdTextStore = (com.ralnoro.metadata.TextStore)sourcePanel.m_mdText;
         
          m_tfName.setText(m_mdTextStore.getName());
          m_tfDesc.setText(m_mdTextStore.getDesc());
          
          sourcePanel.m_strSourceCode = m_mdTextStore.getStoredText();
        }
      }

      // Now the panel is not modified
      setDataChanged(false);
      
      // Discard any pending undo edits
      getWAUndoManager().discardAllEdits();
      
      return true; 
    } 
    //**********************************************************************
    public void setEditable(boolean fEdit)
    {
      super.setEditable(fEdit);
      m_bPnlEditable = fEdit;
      m_tfName.setEditable(fEdit);
      m_tfDesc.setEditable(fEdit);
    }
    //**********************************************************************
    public WATextField getTextStoreNameText()
    {
      return m_tfName;
    }
    //**********************************************************************
    public WATextField getTextStoreDescriptionText()
    {
      return m_tfDesc;
    }
    //**********************************************************************
    public void setButtonSize(Dimension dim)
    {    
    }
    //**********************************************************************
    protected void disableMetaTypePanel()
    {
      m_lblName.setEnabled(false);
      m_tfName.setEnabled(false);
      // Editable is cleared along with enabled, and enableMetaTypePanel sets both back. That
      // happens only while the panel is editable.
      m_tfName.setEditable(false);
      
      m_lblDesc.setEnabled(false);
      m_tfDesc.setEnabled(false);
      m_tfDesc.setEditable(false);
    }
    //**********************************************************************
    protected void enableMetaTypePanel()
    {
      if(m_bPnlEditable)
      {
        m_lblName.setEnabled(true);
        m_tfName.setEnabled(true);
        m_tfName.setEditable(true);
        
        m_lblDesc.setEnabled(true);
        m_tfDesc.setEnabled(true);
        m_tfDesc.setEditable(true);
      }
    }
    //**********************************************************************
    public String getMetaName()
    {
      return m_tfName.getText();
    } 
    //**********************************************************************
    public void setMetaName(String strName)
    {
      m_tfName.setText(strName);
    }
    //**********************************************************************
    public String getMetaDesc()
    {
      return m_tfDesc.getText();
    } 
    //**********************************************************************
    public void setMetaDesc(String strDesc)
    {
      m_tfDesc.setText(strDesc);
    }
    //**********************************************************************
    public TextStore getTextStoreObject()
    {
      return m_mdTextStore;
    }
  }
  //**********************************************************************
  protected static class cFileTypePanel extends WAPanel 
  { 
    private final SourceCodePanel sourcePanel;

    // Define our widgets
    protected RemoteFilePanel m_pnlRemoteFile;

    //********************************************************************
    public cFileTypePanel(SourceCodePanel tmpPanel)
    { 
      sourcePanel = tmpPanel;
      
      initialize(); 
      layoutWidgets();
    } 
  
    //********************************************************************
    /** 
     *  Class initialize
     *  - The purpose of this function is to create all of the 
     *    widgets to be used in the program. 
     */
    protected void initialize() 
    { 
      // Create the widgets 
      m_pnlRemoteFile = new RemoteFilePanel();
      
      // Track data changes in the remote file panel
      listenForDataChangesTo(m_pnlRemoteFile);
    } 
  
    //********************************************************************
    /** 
     * Class layoutWidgets()
     * - This method is called to layout all the widgets in the GUI. 
     */
    protected void layoutWidgets() 
    { 
      int iAnchor = GridBagConstraints.NORTHWEST;
      int iFill = GridBagConstraints.BOTH;
      
      // Layout Class 
      setLayout(new GridBagLayout()); 
      
      // Inset and padding values
      int iTop = 0, iLeft = 0, iBottom = 0, iRight = 0;
      int iPadXY = 0;
      
      add(m_pnlRemoteFile, new GridBagConstraints(0,0,1,1,1.0,1.0,iAnchor, iFill, new Insets(iTop, iLeft, iBottom, iRight), iPadXY, iPadXY));
    }
    
    //********************************************************************
    public boolean validateData()
    {       
      return m_pnlRemoteFile.validateData();
    }
    //********************************************************************
    /**
     * doDataExchange copies back and forth the values between
     * the metadata object and your GUI objects
     * 
     * @param fToTextEditor false to populate the GUI with the Metadata values,
     * true to change the Metadata objects to the values of the GUI.
     * @see com.ralnoro.metadata.MdException 
     */
    public boolean doDataExchange(boolean fToTextEditor)
      throws com.ralnoro.metadata.MdException
    {   
      boolean fRet;
      
      // If we are copying information into the panel, then we must
      // verify that we have a store.  If we do, we set some variables and
      // we pass in the remote file metadata object.
      if(!fToTextEditor)
      {
        // Loading needs a store. Without one nothing is loaded, and the change flag and the undo
        // history are left as they were.
        if(sourcePanel.m_mdStore == null)
         return false;
        
        // An existing File object is given to the remote panel for editing. Otherwise the remote
        // panel gets only the store, for a new file.
        if(sourcePanel.m_mdText != null && sourcePanel.m_mdText instanceof com.ralnoro.metadata.File)
          m_pnlRemoteFile.setMetadataObject((com.ralnoro.metadata.File)sourcePanel.m_mdText);
        else
          m_pnlRemoteFile.setMetadataStore(sourcePanel.m_mdStore);
        m_pnlRemoteFile.setCreateMDFileObject(true);
      }
        
      // Saving goes straight to the remote panel, with no store check on this path.
      fRet = m_pnlRemoteFile.doDataExchange(fToTextEditor);
      
      // Now the panel is not modified
      setDataChanged(false);
      
      // Discard any pending undo edits
      getWAUndoManager().discardAllEdits();
      return fRet; 
    }
    //**********************************************************************
    /**
     * Calls super and passes the editable state to the remote file panel
     */
    public void setEditable(boolean fEdit)
    {
      super.setEditable(fEdit);
      m_pnlRemoteFile.setEditable(fEdit);
    }
    //**********************************************************************
    protected void disableFileTypePanel()
    {
      m_pnlRemoteFile.setEnabled(false);
    }
    //**********************************************************************
    protected void enableFileTypePanel()
    {
      m_pnlRemoteFile.setEnabled(true);
    }
    //**********************************************************************
    protected String getPath()
    {
      return m_pnlRemoteFile.getPath();
    }
    //**********************************************************************
    public com.ralnoro.metadata.File getFileObject()
    {
      return m_pnlRemoteFile.getFileObject();
    }
  }
  //**********************************************************************
  protected static class cSASTypePanel extends WAPanel 
  { 
    /**
     * Panel for code in a SAS catalog entry. Host, library, catalog and entry are chosen from the
     * top down, and each list is filled from the selection above it.
     */
    private final SourceCodePanel sourcePanel;

    // Define our widgets
    protected JLabel m_lblHost;
    protected WAComboBox m_cmbHost;
    protected JButton m_btnDefine;
    protected JLabel m_lblLibrary;
    protected WAComboBox m_cmbLibrary;
    protected JLabel m_lblCatalog;
    protected WAComboBox m_cmbCatalog;
    protected JLabel m_lblCatEntry;
    protected WAComboBox m_cmbCatEntry;
    
    protected com.ralnoro.metadata.SASCatalogEntry m_mdCatEntry;
    
    /**
     * Name-to-object maps rebuilt by the populate methods. Lookups use the combo's selected name.
     */
    protected HashMap m_hmServerContexts;
    protected HashMap m_hmLibraries;
    protected HashMap m_hmCatalogs;
    protected HashMap m_hmCatEntries;
    
    protected boolean m_bPnlEditable = true;
    
    protected boolean m_bActionListenersEnabled;
    protected boolean m_bAppServerDefined;
     
    //********************************************************************
    public cSASTypePanel(SourceCodePanel tmpPanel)
    { 
      // Initialize the variables 
      sourcePanel = tmpPanel;
      m_mdCatEntry = null;

      initialize(); 
      layoutWidgets();
    } 
  
    //********************************************************************
    /** 
     *  Class initialize
     *  - The purpose of this function is to create all of the 
     *    widgets to be used in the program. 
     */
    protected void initialize() 
    { 
      // Create the widgets 
      m_lblHost = new JLabel();
      m_cmbHost = new WAComboBox();
      m_btnDefine = new JButton();
      m_lblLibrary = new JLabel();
      m_cmbLibrary = new WAComboBox();
      m_lblCatalog = new JLabel();
      m_cmbCatalog = new WAComboBox();
      m_lblCatEntry = new JLabel();
      m_cmbCatEntry = new WAComboBox();
 
      // Set labels and text
      m_lblHost.setText(bundle.getString("SourceCodePanel.lblHost.txt"));
      m_btnDefine.setText(bundle.getString("SourceCodePanel.btnDefine.txt"));
      m_lblLibrary.setText(bundle.getString("SourceCodePanel.lblLibrary.txt"));
      m_lblCatalog.setText(bundle.getString("SourceCodePanel.lblCatalog.txt"));
      m_lblCatEntry.setText(bundle.getString("SourceCodePanel.lblCatEntry.txt"));
     
      // Set accelerator keys
      m_lblHost.setDisplayedMnemonic(bundle.getString("SourceCodePanel.lblHost.mnem").charAt(0));
      m_btnDefine.setMnemonic(bundle.getString("SourceCodePanel.btnDefine.mnem").charAt(0));
      m_lblLibrary.setDisplayedMnemonic(bundle.getString("SourceCodePanel.lblLibrary.mnem").charAt(0));
      m_lblCatalog.setDisplayedMnemonic(bundle.getString("SourceCodePanel.lblCatalog.mnem").charAt(0));
      m_lblCatEntry.setDisplayedMnemonic(bundle.getString("SourceCodePanel.lblCatEntry.mnem").charAt(0));    
    
      // Set tool tips
      m_cmbHost.setToolTipText(bundle.getString("SourceCodePanel.cmbHost.ToolTip.txt"));
      m_btnDefine.setToolTipText(bundle.getString("SourceCodePanel.btnDefine.ToolTip.txt"));
      m_cmbLibrary.setToolTipText(bundle.getString("SourceCodePanel.cmbLibrary.ToolTip.txt"));
      m_cmbCatalog.setToolTipText(bundle.getString("SourceCodePanel.cmbCatalog.ToolTip.txt"));
      m_cmbCatEntry.setToolTipText(bundle.getString("SourceCodePanel.cmbCatEntry.ToolTip.txt"));   

      // Set labels
      m_lblHost.setLabelFor(m_cmbHost);
      m_lblLibrary.setLabelFor(m_cmbLibrary);
      m_lblCatalog.setLabelFor(m_cmbCatalog);
      m_lblCatEntry.setLabelFor(m_cmbCatEntry);
 
      // Set comboWidgets
      m_cmbCatalog.setEditable(true);
      m_cmbCatEntry.setEditable(true);

      // Turn on sorting
      m_cmbLibrary.setSorted(true);
      m_cmbCatalog.setSorted(true);
      m_cmbCatEntry.setSorted(true);
      
      m_btnDefine.addActionListener(new ActionListener() 
      { 
        public void actionPerformed(ActionEvent e) 
        { 
          // Standard dialog for defining an app server
          AppServer as = new AppServer();
          // The server list is reread only when the dialog returns 1, and the new server's context
          // name is then selected.
          AppServerDialog asd = new AppServerDialog(Workspace.getWorkspace(), as, bundle.getString("RemoteFilePanel.AppServer.Info.txt"));
          asd.show();
          if (asd.getReturnValue() == 1) 
          { 
            populateHosts();
            // Select the newly defined server
            m_cmbHost.setSelectedItem(as.getServerContext().getName());
          }
        } 
      });
    
      m_cmbLibrary.addActionListener(new ActionListener() 
      { 
        public void actionPerformed(ActionEvent e) 
        { 
          // The flag stops the refill from firing this listener or the catalog listener again.
          // Clearing and refilling the combos below would otherwise fire them part-way through the
          // update.
          if(m_bActionListenersEnabled)
          {
            m_bActionListenersEnabled = false;
            populateCatalogs();
            m_bActionListenersEnabled = true;
          }
        }
      });
    
      m_cmbCatalog.addActionListener(new ActionListener() 
      { 
        public void actionPerformed(ActionEvent e) 
        { 
          if(m_bActionListenersEnabled)
          {
            m_bActionListenersEnabled = false;
            populateCatalogEntries();
            m_bActionListenersEnabled = true;
          }
        }
      });

      m_btnDefine.setEnabled(false);
    } 
  
    //********************************************************************
    /** 
     * Class layoutWidgets()
     * - This method is called to layout all the widgets in the GUI. 
     */
    protected void layoutWidgets() 
    { 
      // Layout Class 
      setLayout(new GridBagLayout());
      
      int iColLeftLbl = 0, iColRightCntl = 1;
      int iRow1 = 0, iRow2 = 1, iRow3 = 2, iRow4 = 3, iRow5 = 4;
      int iWidth = 1, iHeight = 1;
 
      // Inset and padding values for labels and controls
      int iTopLbl = 0, iTopCntl = 5, iBottomLbl = 5, iBottomCntl = 0;
      int iLeftLbl = 0, iLeftCntl = 5, iRightLbl = 5, iRightCntl = 0;
      int iPadXY = 0;
      
      int iAnchor = GridBagConstraints.NORTHWEST;
      int iFill = GridBagConstraints.HORIZONTAL; 
      
      // Begin adding widgets
      
      // Machine Location Info
      add(m_lblHost, new GridBagConstraints(iColLeftLbl,iRow1,iWidth,iHeight,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(iTopLbl, iLeftLbl, iBottomLbl, iRightLbl), iPadXY, iPadXY));
      add(m_cmbHost, new GridBagConstraints(iColRightCntl,iRow1,iWidth,iHeight,1.0,0.0,GridBagConstraints.WEST, iFill, new Insets(iTopLbl, iLeftCntl, iBottomLbl, iRightLbl), iPadXY, iPadXY));
      add(m_btnDefine, new GridBagConstraints(iColRightCntl + 1,iRow1,iWidth,iHeight,0.0,0.0,iAnchor, iFill, new Insets(iTopLbl, iLeftCntl, iBottomLbl, iRightCntl), iPadXY, iPadXY));
     
      add(m_lblLibrary, new GridBagConstraints(iColLeftLbl,iRow2,iWidth,iHeight,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(iTopCntl, iLeftLbl, iBottomLbl, iRightLbl), iPadXY, iPadXY));
      add(m_cmbLibrary, new GridBagConstraints(iColRightCntl,iRow2,iWidth,iHeight,1.0,0.0,iAnchor, iFill, new Insets(iTopCntl,iLeftCntl, iBottomLbl, iRightLbl), iPadXY, iPadXY)); 
      
      add(m_lblCatalog, new GridBagConstraints(iColLeftLbl,iRow3,iWidth,iHeight,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(iTopCntl, iLeftLbl, iBottomLbl, iRightLbl), iPadXY, iPadXY));
      add(m_cmbCatalog, new GridBagConstraints(iColRightCntl,iRow3,iWidth,iHeight,1.0,0.0,iAnchor, iFill, new Insets(iTopCntl,iLeftCntl, iBottomLbl, iRightLbl), iPadXY, iPadXY));   
      
      add(m_lblCatEntry, new GridBagConstraints(iColLeftLbl,iRow4,iWidth,iHeight,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(iTopCntl, iLeftLbl, iBottomCntl, iRightLbl), iPadXY, iPadXY));
      add(m_cmbCatEntry, new GridBagConstraints(iColRightCntl,iRow4,iWidth,iHeight,1.0,0.0,iAnchor, iFill, new Insets(iTopCntl,iLeftCntl, iBottomCntl, iRightLbl), iPadXY, iPadXY));        
      
      add(new WAPanel(), new GridBagConstraints(iColLeftLbl,iRow5,iWidth + 1,iHeight,1.0,1.0,iAnchor, GridBagConstraints.BOTH, new Insets(0,0,0,0), iPadXY, iPadXY));
    } 
  
    //********************************************************************
    public boolean validateData()
    {     
      // Library, catalog and catalog entry are required; on the first
      // missing one, focus it and show an error
      final String strMsg;
      
      // The tests run in the order library, catalog, entry, so the message names the first missing
      // value. The catalog and entry combos are editable and their text is trimmed, so a blank
      // name counts as missing. A null catalog or entry selection throws on trim.
      strMsg = 
        (m_cmbLibrary.getSelectedItem() == null) ? 
          bundle.getString("SourceCodePanel.cmbLibrary.Error.txt") :
        (((String)m_cmbCatalog.getSelectedItem()).trim().length() == 0) ?
          bundle.getString("SourceCodePanel.cmbCatalog.Error.txt") :
        (((String)m_cmbCatEntry.getSelectedItem()).trim().length() == 0) ?
          bundle.getString("SourceCodePanel.cmbCatEntry.Error.txt") : null;
      
      if(strMsg != null)
      {
        // These tests repeat the ones above in the same order, so focus lands on the field the
        // message names. Keep the two chains in step.
        if(m_cmbLibrary.getSelectedItem() == null)
          m_cmbLibrary.requestFocus();
        else if(((String)m_cmbCatalog.getSelectedItem()).trim().length() == 0)
          m_cmbCatalog.requestFocus();
        else if(((String)m_cmbCatEntry.getSelectedItem()).trim().length() == 0)
          m_cmbCatEntry.requestFocus();
      
        MessageUtil.displayMessage(strMsg, JOptionPane.ERROR_MESSAGE);
        
        return false;
      }
      
      return true;  
    }
    //*******************************************************************
    /**
     * doDataExchange copies back and forth the values between
     * the metadata object and your GUI objects
     * 
     * @param fToTextEditor false to populate the GUI with the Metadata values,
     * true to change the Metadata objects to the values of the GUI.
     * @see com.ralnoro.metadata.MdException 
     */
    public boolean doDataExchange(boolean fToTextEditor)
      throws com.ralnoro.metadata.MdException
    {      
      // This will check to see if we are transfering data to the metadata side
      // from the GUI
      if(fToTextEditor)
      {
        // If it has a store, copy the information
        if(sourcePanel.m_mdStore != null)
        {
          String strRepFqid = Workspace.getWorkspace().getDefaultRepository().getFQID();
          // strId is the part of the repository FQID after its first dot, so "R1.X2" gives "X2".
          // With no dot, indexOf returns -1 and the whole FQID is used.
          String strId = strRepFqid.substring(strRepFqid.indexOf(".") + 1);
          
          // Get the selected SASLibrary
          SASLibrary mdLibrary = (SASLibrary)m_hmLibraries.get(m_cmbLibrary.getSelectedItem());
        
          // Look up the selected SASCatalog, creating it if it does not exist
          String strCatName = (String)m_cmbCatalog.getSelectedItem();
          // Names are looked up in the maps built by populateCatalogs and populateCatalogEntries.
          // A name typed into the editable combo that matches none of them makes a new object.
          SASCatalog mdCatalog = (SASCatalog)m_hmCatalogs.get(strCatName);
          if(mdCatalog == null)
          {         
            mdCatalog = (SASCatalog)com.ralnoro.metadata.MdObjectFactory.createComplexMetadataObject(sourcePanel.m_mdStore, null, strCatName, "SASCatalog", strId, null);        
            
            // Now we add the catalog to the catalog association list
            AssociationList lstCatalogs = mdLibrary.getSASCatalogs();
            // The new catalog is added to the selected library's catalogs, so the selected library
            // must be in m_hmLibraries whenever a new catalog is made.
            lstCatalogs.add(mdCatalog);
            lstCatalogs.setState(16);
          }
     
          // Get SAS Catalog Entry, creating it if it does not exist
          String strCatEntryName = (String)m_cmbCatEntry.getSelectedItem();
          // An entry found by name is reused unchanged; only a new entry is linked to the catalog.
          // m_mdCatEntry is what getSASObject hands to the outer panel.
          m_mdCatEntry = (com.ralnoro.metadata.SASCatalogEntry)m_hmCatEntries.get(strCatEntryName);
          if(m_mdCatEntry == null)
          {
            m_mdCatEntry = (com.ralnoro.metadata.SASCatalogEntry)com.ralnoro.metadata.MdObjectFactory.createComplexMetadataObject(sourcePanel.m_mdStore, null, strCatEntryName, "SASCatalogEntry", strId, null);
            m_mdCatEntry.setAssociatedSASCatalog(mdCatalog);
          }
        }
      }
      // Here we are populating the GUI with information from
      // the Metadata side
      else
      {
        // Populate these first, then select
        populateHosts();
        populateLibraries();
   
        // If we already have a Metadata object set, and it is
        // this type, then populate values
        if(sourcePanel.m_mdText != null && sourcePanel.m_mdText instanceof SASCatalogEntry)
        {
          m_mdCatEntry = (com.ralnoro.metadata.SASCatalogEntry)sourcePanel.m_mdText;
         
          // Get associated SASCatalog object
          SASCatalog mdCatalog = (SASCatalog)m_mdCatEntry.getAssociatedSASCatalog();
   
          // get SASLibrary
          List lstLib = mdCatalog.getLibraries();
          // The catalog's first library is the one shown. A catalog with no libraries throws here.
          SASLibrary mdLibrary = (SASLibrary)lstLib.get(0);
          
          // Selections are set from the top down. With the listeners enabled again, a library
          // selection refills the catalogs and a catalog selection refills the entries. Either
          // would discard a lower selection made before it.
          m_cmbLibrary.setSelectedItem(mdLibrary.getName());
          m_cmbCatalog.setSelectedItem(mdCatalog.getName());
          m_cmbCatEntry.setSelectedItem(m_mdCatEntry.getName());
        }
      }
      
      // Now the panel is not modified
      setDataChanged(false);
      
      // Discard any pending undo edits
      getWAUndoManager().discardAllEdits();
      
      return true; 
    }
    //**********************************************************************
    protected void populateHosts()
    {
      m_cmbHost.removeAllItems();
      List lstServers;
      boolean fOldState = false;
      
      try
      {
        // Try to get a list of server contexts
        // First save old state and turn on getting from server 
        // for Metadata.  Then turn it back.
        fOldState = sourcePanel.m_mdStore.getIsGoToServerForMetadata();
        // Going to the server is forced on only for this query. The saved setting is put back from
        // fOldState once the query returns.
        sourcePanel.m_mdStore.setIsGotToServerForMetadata(true);
        try
        {
          lstServers = MetadataUtil.getMetadataObjectsSubset(sourcePanel.m_mdStore, Workspace.getWorkspace().getDefaultRepository().getFQID(), "ServerContext", 8460, "");
        }
        finally
        {
          sourcePanel.m_mdStore.setIsGotToServerForMetadata(fOldState);
        }
        
        m_hmServerContexts = new HashMap();
        // An empty list is handled like a failed query. The throw lands in the catch, which shows
        // the no-server text and disables the combo. A null store ends up there as well.
        if(lstServers.size() > 0)
        {
          String strDefFQID = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString("AppServer.Default");
          
          // Add the AppServers to the combo box
          ServerContext mdServer;
          String strName;
          int iCount = lstServers.size();
          for (int i = 0; i < iCount; i++)
          {
            mdServer = (ServerContext)lstServers.get(i);
            strName = mdServer.getName();
            
            // Add the host into the combo box and into the list            
            m_cmbHost.addItem(strName);
            // Names key the map. Two contexts with the same name both appear in the combo, but
            // both map to the last one. The library, catalog and entry maps behave the same way.
            m_hmServerContexts.put(strName, mdServer);
            
            // Check to see if this is the default app server
            if(strDefFQID != null)
            {
              // The default server is matched by FQID, not by name. With no default set, nothing
              // is selected here.
              if(mdServer.getFQID().compareTo(strDefFQID) == 0)
              {
                m_cmbHost.setSelectedItem(strName);
              }
            }
          }
          
          m_bAppServerDefined = true;
          m_cmbHost.setEnabled(true);
        }
        else
          throw new Exception();
      }
      catch (Exception e)
      {
        // If we cannot get them out of metadata, we need to
        // fill the combo box with something
        m_cmbHost.addItem(bundle.getString("RemoteFilePanel.cmbHost.NoAppServer.txt"));
        m_bAppServerDefined = false;
        m_cmbHost.setEnabled(false);
      }
    }
    //**********************************************************************
   protected void populateLibraries()
   {
     // Disable the item listener so it doesn't fire an event
     m_bActionListenersEnabled = false;
     
     // Clear the combo box
     m_cmbLibrary.removeAllItems();
     
     // Clear out the hash map
     m_hmLibraries = new HashMap();
     
     // Only MdException is caught below, so sourcePanel.m_mdStore must be non-null. A failed query
     // leaves the combo and the map empty, and the catalog and entry combos are still refilled,
     // here to empty.
     List lstLibraries = null;
     String strXMLQuery = "<XMLSelect search=\"*[@IsDBMSLibname = '0']\"/>";
     boolean fOldState;
     
     try 
     {
       // Try to get the non-DBMS SAS libraries
       fOldState = sourcePanel.m_mdStore.getIsGoToServerForMetadata();
       sourcePanel.m_mdStore.setIsGotToServerForMetadata(true);
       try
       {
         lstLibraries = MetadataUtil.getMetadataObjectsSubset(sourcePanel.m_mdStore, Workspace.getWorkspace().getDefaultRepository().getFQID(), "SASLibrary", 8580, strXMLQuery);
       }
       finally
       {
         sourcePanel.m_mdStore.setIsGotToServerForMetadata(fOldState);
       }
       
       // If there are libraries, populate the combo box
       if (lstLibraries != null && lstLibraries.size() > 0)
       {
         SASLibrary mdLibrary;
         String strName;
         
         int iCount = lstLibraries.size();
         for(int i = 0; i < iCount; i++)
         {
           mdLibrary = (SASLibrary)lstLibraries.get(i);
           strName = mdLibrary.getName();
           
           // Add to the combo box and the hash map           
           m_hmLibraries.put(strName, mdLibrary);
           m_cmbLibrary.addItem(strName);
         }
         
         // Set this to the first one
         m_cmbLibrary.setSelectedIndex(0);
       }
     } 
     catch (com.ralnoro.metadata.MdException e) 
     {
       // Do nothing
     }

     // Populate the first set of Source Catalogs
     populateCatalogs();
   }
   //**********************************************************************
   protected void populateCatalogs()
   {
     // Disable the item listener so it doesn't fire an event
     m_bActionListenersEnabled = false;
     
     // Clear the combo box
     m_cmbCatalog.removeAllItems();
     
     // Clear out the hash map
     m_hmCatalogs = new HashMap();
     
     String strLibraryName  = (String)m_cmbLibrary.getSelectedItem();

     // With no library selected, or a name missing from the map, the catalog combo stays empty.
     // The entry combo is emptied too by the call at the end.
     if(strLibraryName != null)
     {
       SASLibrary mdLibrary = (SASLibrary)m_hmLibraries.get(strLibraryName);
       if(mdLibrary != null)
       {
         AssociationList lstCatalogs = null;
         try
         {
           lstCatalogs = (AssociationList)mdLibrary.getSASCatalogs();
           if (lstCatalogs != null && lstCatalogs.size() > 0)
           {
             // Now we will iterate through them and put them in the combo box
             // and in the hash map
             SASCatalog mdCatalog;
             String strName;
             
             int iCount = lstCatalogs.size();
             for(int i = 0; i < iCount; i++)
             {
               mdCatalog = (SASCatalog)lstCatalogs.get(i);
               strName = mdCatalog.getName();
               
               m_hmCatalogs.put(strName, mdCatalog);
               m_cmbCatalog.addItem(strName);
             }
           
             // Select the first entry
             m_cmbCatalog.setSelectedIndex(0);
           }
         }
         catch (MdException e) 
         {
           // Do nothing
         }
       }
     }
     
     // Populate the Entries here as well, so both are consistent
     populateCatalogEntries();
   }
   //**********************************************************************
   protected void populateCatalogEntries()
   {
     // Disable the item listener so it doesn't fire an event
     m_bActionListenersEnabled = false;
     
     // Clear the combo box
     m_cmbCatEntry.removeAllItems();
     
     // Clear out the hash map
     m_hmCatEntries = new HashMap();
     
     String strCatalogName = (String)m_cmbCatalog.getSelectedItem();

     // With no catalog selected, or a name missing from the map, the entry combo stays empty.
     if(strCatalogName != null)
     {
       SASCatalog mdCatalog = (SASCatalog)m_hmCatalogs.get(strCatalogName);
       if(mdCatalog != null)
       {
         AssociationList lstCatalogEntries = null; 
         try
         {
           lstCatalogEntries = (AssociationList)mdCatalog.getSASCatalogEntries();         
           if (lstCatalogEntries != null && lstCatalogEntries.size() > 0)
           {
             // Now we will iterate through them and put them in the combo box
             // and in the hash map
             SASCatalogEntry mdCatEntry;
             String strName;
             
             int iCount = lstCatalogEntries.size();
             for(int i = 0; i < iCount; i++)
             {
               mdCatEntry = (SASCatalogEntry)lstCatalogEntries.get(i);
               strName = mdCatEntry.getName();
               
               m_hmCatEntries.put(strName, mdCatEntry);
               m_cmbCatEntry.addItem(strName);
             }
            
             // Select the first entry
             m_cmbCatEntry.setSelectedIndex(0);
           }
         }
         catch (MdException e) 
         {
           // Do nothing
         }
       }
     }
     
     // Only this last step of the library, catalog and entry chain turns the listeners back on.
     // populateLibraries and populateCatalogs leave the flag false. Until this first runs, the
     // flag holds its default false, so the library and catalog listeners do nothing.
     m_bActionListenersEnabled = true;
   }
   //**********************************************************************
   public void setEditable(boolean fEdit)
   {
     // Call super, then save the editable state and apply it to the combo boxes
     super.setEditable(fEdit);
     m_bPnlEditable = fEdit;
     
     m_cmbHost.setEnabled(fEdit);
     m_cmbLibrary.setEnabled(fEdit);
     m_cmbCatalog.setEnabled(fEdit);
     m_cmbCatEntry.setEnabled(fEdit);
   }
   //**********************************************************************
   public WAComboBox getSASCatEntryComboBox()
   {
     return m_cmbCatEntry;
   }
   //**********************************************************************
   public WAComboBox getSASLibraryComboBox()
   {
     return m_cmbLibrary;
   }
   //**********************************************************************
   public WAComboBox getSASHostLocComboBox()
   {
     return m_cmbHost;
   }
   //**********************************************************************
   public void setButtonSize(Dimension dim)
   {    
   }
   //**********************************************************************
   protected void disableSASTypePanel()
   {
     m_lblHost.setEnabled(false);
     m_cmbHost.setEnabled(false);
     m_lblLibrary.setEnabled(false);
     m_cmbLibrary.setEnabled(false);
     m_lblCatalog.setEnabled(false);
     m_cmbCatalog.setEnabled(false);
     m_lblCatEntry.setEnabled(false);
     m_cmbCatEntry.setEnabled(false);
   }
   //**********************************************************************
   protected void enableSASTypePanel()
   {
     if(m_bPnlEditable)
     {
       m_lblHost.setEnabled(true);
       // The host combo is enabled only when populateHosts found at least one server context.
       m_cmbHost.setEnabled(m_bAppServerDefined);
       m_lblLibrary.setEnabled(true);
       m_cmbLibrary.setEnabled(true);
       m_lblCatalog.setEnabled(true);
       m_cmbCatalog.setEnabled(true);
       m_lblCatEntry.setEnabled(true);
       m_cmbCatEntry.setEnabled(true);
     }
   }
  //**********************************************************************
  protected String getSASHostLoc()
  {
    // Throws when the combo has no selection, as do the library, catalog and entry getters below.
    return m_cmbHost.getSelectedItem().toString();
  }
  //**********************************************************************
  protected String getLibrary()
  {
    return m_cmbLibrary.getSelectedItem().toString();
  }
  //**********************************************************************
  protected String getCatalog()
  {
    return m_cmbCatalog.getSelectedItem().toString();
  }
  //**********************************************************************
  protected String getCatEntry()
  {
    return m_cmbCatEntry.getSelectedItem().toString();
  }
  //**********************************************************************
  public com.ralnoro.metadata.SASCatalogEntry getSASObject()
  {
    return m_mdCatEntry;
  }
}
}
