package com.ralnoro.wadmin.visuals;

import com.ralnoro.editor.CodeEditorDefaults;
import com.ralnoro.editor.CodeEditorGeneralPane;
import com.ralnoro.editor.CodeLanguage;
import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * The EditorOptionsPropertyTab panel is a property tab that displays the code editor option pane.
 */
public class EditorOptionsPropertyTab extends WAPropertyTab {
	
	/**
	 * The CodeEditorGeneralPane used by this property tab
	 */
	protected CodeEditorGeneralPane genPane;
	
	/**
	 * The parent dialog
	 */
	protected Dialog parentFrame;
	
	/**
	 *
	 * Constructor.  Initializes the property tab for editor options.
	 * 
	 * @param parent The parent dialog
	 */
	public EditorOptionsPropertyTab(Dialog parent) {
		super ();
		parentFrame = parent;
		
		// initialize must run before layoutWidgets, because layoutWidgets adds genPane and genPane
		// is only created here.
		initialize();
	
		// layout the widgets
		layoutWidgets();
		setHelpProduct("texteditor");
		setHelpTopic("editoroptions");
	}
	
	/**
	 * Handles the initialization of this panel.  This method
	 * populates all the widgets with initial data.
	 */
 	protected void initialize() {
 		CodeEditorDefaults defaults = Workspace.getWorkspace().getCodeEditorDefaults();
 		// The pane edits the workspace-wide code editor defaults, so the settings on this tab are
 		// not tied to a single file.
 		genPane = new CodeEditorGeneralPane(parentFrame, defaults, true, true);
 		genPane.showReadOnlyCheckbox(false);
 		
 		// File type settings are offered for SAS only, while appearance settings also cover LOG
 		// and LIST.
 		CodeLanguage types[] = {CodeLanguage.SAS};
 		CodeLanguage appearanceTypes[] = {CodeLanguage.SAS, CodeLanguage.LOG, CodeLanguage.LIST};
 		genPane.customizeFileTypes(types); 
 		genPane.customizeAppearanceFileTypes(appearanceTypes);
 	}
 	
	/**
     * Layout the components in this panel.
     */  
	protected void layoutWidgets()
	{
	    // Create the layout
	    this.setLayout(new GridBagLayout());

		// Weights of 1.0 with BOTH fill let the single pane take the whole tab as it resizes.
		GridBagConstraints gc = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
	    		GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
	    		new Insets(0,0,0,0), 0, 0);
		this.add(genPane, gc);
	}
	
	/**
	 * Validates the data in this tab.
	 * 
	 * @return <code>true</code> if the data on the tab is valid and
	 * 		<code>false</code> otherwise.
	 */ 
	public boolean validateData() {
		return true;
	}
	
	 /**
     * Transfers data between the widgets in this
     * WAPropertyTab and their corresponding values in the
     * underlying metadata.
     * 
     * @param inout true == Transfer data from tab to metadata, false == 
     *      transfer data from metadata to tab
     * @return always true
     * @throws MdException 
     */
    public boolean doDataExchange(boolean inout)
    throws MdException
    {
    	// Only the tab-to-metadata direction does work. Loading is a no-op because the pane was
    	// already filled from the defaults in initialize.
    	if ( inout )
    		genPane.OnApply();
    	
    	return true;
    }
}
