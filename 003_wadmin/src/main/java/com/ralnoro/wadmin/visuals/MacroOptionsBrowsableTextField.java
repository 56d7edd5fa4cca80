package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.Macro2;
import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.RelationalSchema;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractBrowsableTextField;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;

import java.awt.Cursor;
import java.util.LinkedHashMap;

import javax.swing.JOptionPane;

/**
 * Text field whose browse button opens one of two choosers. Metadata type "File" opens a remote
 * file or directory chooser. Any other type opens a metadata selector limited to that type.
 */
public class MacroOptionsBrowsableTextField extends WsAbstractBrowsableTextField{

    private static WAdminResource bundle = 
            new WAdminResource(MacroOptionsBrowsableTextField.class);
    private String m_objectType;
    private boolean m_browseDirectories = false;
    private boolean m_returnObjects = true;
    private MdObjectStore m_mdStore;

    /**
     * 
     * Creates an object selector with an object store. This object store is used to find
     * the {@link #setData data}.
     */
    public MacroOptionsBrowsableTextField(MdObjectStore store, String metadataType, 
            boolean returnObjects) {
    	
        this(store, metadataType);
        setReturnObjects(returnObjects);
    }

    /**
     * 
     * Creates an object selector with 
     * an object store. This object store is used to find the {@link #setData data}.
     */
    public MacroOptionsBrowsableTextField(MdObjectStore store, String metadataType) {
    	
        this(store);
        setMetadataType(metadataType);
    }

    /**
     * 
     * Creates an object selector without
     * an object store. The browsabletextfield data is the SAS Name of the object.
     */
    public MacroOptionsBrowsableTextField(String metadataType, boolean returnObjects) {
    	
        // With a null store, each browse creates a temporary store and disposes of it when the
        // dialog closes.
        this(null, metadataType);
        setReturnObjects(returnObjects);
    }

    /**
     * 
     * Creates an object selector without
     * an object store. The browsabletextfield data is the SAS Name of the object. 
     * The property {@link #setMetadataType metadata type} must be set.
     * 
     */
    public MacroOptionsBrowsableTextField() {
        // By default the chooser picks files rather than directories, and the selected object is
        // kept as the data.
        m_browseDirectories = false;
        m_returnObjects = true;
    }

    /**
     * 
     * Creates an object selector with
     * an object store. This object store is used to find the {@link #setData data}.
     * The property {@link #setMetadataType metadata type} must be set.
     * 
     */
    public MacroOptionsBrowsableTextField(MdObjectStore store) {
        this();
        m_mdStore = store;
    }
    
    /**
     * 
     * Creates an object selector without
     * an object store. The browsabletextfield data is the SAS Name of the object.
     * 
     */
    public MacroOptionsBrowsableTextField(String metadataType) {
        this();
        setMetadataType(metadataType);
    }
    
    /**
     * 
     * Set whether to allow user to browse the directory
     */
    public void setBrowseDirectories(boolean browseDirectories){
    	m_browseDirectories = browseDirectories;
    }
    
    /**
     * 
     * Set the metadata type to make the object selection of.
     */
    public void setMetadataType(String metadataType){
        m_objectType = metadataType;
    }

	public void showDialog()
	{
		// The metadata type must be set before browsing.
		if(m_objectType.equals("File")) //$NON-NLS-1$
		{ 
			// Set up the filter
			LinkedHashMap fileFilter = new LinkedHashMap();
			fileFilter.put(bundle.getString("RemoteFilePanel.AllFileTypes.txt"), "*"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			// Invoke the file selector dialog
			setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
			String selectedFileOrDirectory = null;
			WsAppServer currentAppServer = WsAppServer.createDefaultAppServer();
			try
			{
				if ( m_browseDirectories )
				{
					selectedFileOrDirectory = currentAppServer.promptForDirectory(
												bundle.getString("RemoteFilePanel.RemoteFileSelectorDirectory.Title.txt"), //$NON-NLS-1$
												getText(), 
												fileFilter);
				}
				else
				{
					selectedFileOrDirectory = currentAppServer.promptForFilename(
												bundle.getString("RemoteFilePanel.RemoteFileSelector.Title.txt"), //$NON-NLS-1$
												getText(), 
												fileFilter);
				}
			}
			catch (WsAppServerFailException fe)
			{
				// The cursor is reset here because the return skips the reset after the prompt.
				setCursor(Cursor.getDefaultCursor());
				MessageUtil.displayMessage(fe.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				return;
			} 
			catch (com.ralnoro.iom.SASIOMDefs.GenericError fe) 
			{
				setCursor(Cursor.getDefaultCursor());
				MessageUtil.displayMessage(fe.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				return;
			}
				
			// A null result leaves the field text unchanged.
			setCursor(Cursor.getDefaultCursor());

			// Update text of the field if user selected a file
			if (null != selectedFileOrDirectory)
				setText(selectedFileOrDirectory);
		}
		else
		{
			// Create the object selector panel
			com.ralnoro.wadmin.visuals.ObjectSelectorPanel browsePanel 
				= new com.ralnoro.wadmin.visuals.ObjectSelectorPanel(m_objectType);
			browsePanel.setReturnExistingObject(true);
			boolean createdObjectStore = false;
			Root objectForSelection = null;

			// Without a caller's store, the current text is looked up to preselect an object. For
			// PhysicalTable the text is split on dots, so "MYLIB.ORDERS" gives ["MYLIB",
			// "ORDERS"]. For SASLibrary the whole text is used. A failed lookup is reported, but
			// the dialog still opens.
			if (m_mdStore == null ) {
				m_mdStore = MdObjectFactory.createObjectStore();
				createdObjectStore = true;
				try {
					if(m_objectType.equals("PhysicalTable")){ //$NON-NLS-1$
						objectForSelection = Macro2.findTable(getText().split("\\."),//$NON-NLS-1$
								m_mdStore);
					} else if(m_objectType.equals("SASLibrary")){ //$NON-NLS-1$
						objectForSelection = Macro2.findLibrary(getText(),m_mdStore);
					}
				} catch (MdException e) {
					MessageUtil.displayMetadataExceptionMessage(e,"Accessing"); //$NON-NLS-1$
				}
			} else if (getData() != null && (getData() instanceof Root)) {
				objectForSelection = (Root) getData();
			}

			browsePanel.setReturnedObjectStore(m_mdStore);
			browsePanel.setTreesToShow(1);
			// Setup the title for the dialog
			String selectionType = ""; //$NON-NLS-1$
			// Other metadata types get an empty word in the title.
			if(m_objectType.equals("PhysicalTable")){ //$NON-NLS-1$
				selectionType = "Table"; //$NON-NLS-1$
			} else  
				if(m_objectType.equals("SASLibrary")) //$NON-NLS-1$
				{
					selectionType = "Library"; //$NON-NLS-1$
				}

			String  browsePanelTitle
				= bundle.messageString("MacroUserOptionsTable.SelectionType.title.txt", selectionType);

			browsePanel.setTypesToShow(new String[] { m_objectType });
			// An optional selection lets OK close with nothing picked, which clears the field
			// below.
			browsePanel.setSelectionOptional(true);
			if (objectForSelection != null)
				browsePanel.setSelectedObject(objectForSelection);

			// Show the Dialog
			WAStandardDialog browseDialog = new WAStandardDialog(
													Workspace.getWorkspace(), 
													browsePanelTitle, 
													true, 
													browsePanel);
			browseDialog.setResizable(true);
			browseDialog.show();
			// Only a return value of 1 changes the field. Any other value leaves the text and data
			// as they were.
			if (browseDialog.getReturnValue() == WAStandardDialog.OK) {
				// An empty selection clears the field

				if (browsePanel.getSelectedObject() != null){

					Root selectedObj = browsePanel.getSelectedObject();

					String objectText = selectedObj.toString();

					// In object mode the data holds the object and the text holds its toString.
					// Otherwise the data is untouched and the text is a SAS-style name. If the
					// table name can't be read, the toString text is kept.
					if(m_returnObjects){
						setData(selectedObj);
					} else if(selectedObj instanceof PhysicalTable){
						try {
							objectText = getTableTextDisplay((PhysicalTable)selectedObj);
						} catch (MdException e) {
							MessageUtil.displayMetadataExceptionMessage(e, "Accessing"); //$NON-NLS-1$
						}
					} else if(selectedObj instanceof SASLibrary){
						objectText = ((SASLibrary)selectedObj).getLibref();
					}

					setText(objectText);
				}
				else{
					// Clearing sets the data to the empty string, not null.
					setData("");  //$NON-NLS-1$
					setText(""); //$NON-NLS-1$
				}
			}
			// Only a store created here is disposed. It is reset to null so the next browse
			// creates a fresh one, and a caller's store stays open.
			if(createdObjectStore) {
				m_mdStore.dispose();
				m_mdStore = null;
			}
		}
	}
		
	/**
	 * Builds a dotted display name for a table, or returns null for a null table. A table in a
	 * DatabaseSchema gets the schema name, then the libref of the first library using that schema
	 * when one exists, as in "MYLIB.DBO.ORDERS". A table in any other package gets that package's
	 * libref, as in "MYLIB.ORDERS".
	 */
	public static String getTableTextDisplay(PhysicalTable table) throws MdException{
		String objectText = (table != null) ? table.getSASTableName() : null;
		
		
		if(table != null){
			RelationalSchema rpkg = table.getTablePackage();
			if(rpkg != null && rpkg instanceof DatabaseSchema){
				objectText = ((DatabaseSchema)rpkg).getSchemaName() + '.' + objectText;
				//get the library for the rpkg
				if(!(rpkg.getUsedByPackages(false).isEmpty())){
					SASLibrary lib = (SASLibrary)rpkg.getUsedByPackages(false).get(0);
					if(lib != null){
						objectText = lib.getLibref() + '.' + objectText;
					}
				}
				
			} else if(rpkg != null){
				objectText = ((SASLibrary)rpkg).getLibref() + '.' + objectText;
			}
		}
		return objectText;
	}
	

    public void setReturnObjects(boolean returnObjects) {
        m_returnObjects = returnObjects;
    }
    
    
    public boolean getReturnObjects() {
        return m_returnObjects;
    }
}
