package com.ralnoro.wadmin.transforms.hadoop.common;

import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.wadmin.transforms.hive.HiveStatement;
import com.ralnoro.wadmin.transforms.pig.PigTransformModel;
import com.ralnoro.wadmin.visuals.common.CodeGenerationController;
import com.ralnoro.wadmin.visuals.common.CodePane;
import com.ralnoro.wadmin.visuals.common.enhancededitor.hive.HiveEditorKit;
import com.ralnoro.wadmin.visuals.common.enhancededitor.impl.EnhancedDocument;
import com.ralnoro.wadmin.visuals.common.enhancededitor.impl.EnhancedEditorPane;
import com.ralnoro.wadmin.visuals.common.enhancededitor.impl.FindHelper;
import com.ralnoro.wadmin.visuals.common.enhancededitor.pig.PigEditorKit;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.imsmc.visuals.MessageBox;
import com.ralnoro.workspace.visuals.WsAbstractEditorPropertyTab;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.JOptionPane;

/**
 * Code pane for editing Pig or Hive code in an enhanced editor.
 */
public class HadoopCodePane extends CodePane {

	private static final WAdminResource bundle = WAdminResource.getBundle(HadoopCodePane.class);
	
	private static final String PIG_FILTER = "res/pig_template_filter.txt";
	private static final String PIG_LOAD = "res/pig_template_load.txt";
	
	/**
	 * Editor type.
	 */
	public enum EditorType { PIG, HIVE }

	/**
	 * Enhanced text editor.
	 */
	private EnhancedEditorPane m_enhancedEditor = null;

	/**
	 * Editor type.
	 */
	private EditorType m_editorType = null;

	/**
	 * Cut button.
	 */
	private JButton m_btnCut;

	/**
	 * Copy button.
	 */
	private JButton m_btnCopy;

	/**
	 * Paste button.
	 */
	private JButton m_btnPaste;

	/**
	 * Delete button.
	 */
	private JButton m_btnDelete;

	/**
	 * Scroll to top button.
	 */
	private JButton m_btnScrollTop;

	/**
	 * Scroll to bottom button.
	 */
	private JButton m_btnScrollBottom;

	/**
	 * Button to find next match.
	 */
	private JButton m_btnFindNext;

	/**
	 * Button to find previous match.
	 */
	private JButton m_btnFindPrev;

	/**
	 * Find string text field box.
	 */
	private JTextField m_txtFind;

	/**
	 * Find string label.
	 */
	private JLabel m_lblFind;

	/**
	 * Length of the first part of the generated code.
	 */
	private int m_iHeaderLength;

	/**
	 * Action for adding a template to the code.
	 */
	private WsAbstractAction m_actAddTemplate;

	/**
	 * Constructor. Initializes the parent and editor type.
	 * @param parentObject Code source (parent node).
	 * @param type Editor type.
	 */
	public HadoopCodePane(IUserWrittenCodeContainer parentObject, EditorType type) {
		// The editor type's name is passed to the base class as its third argument.
		super(parentObject, null, type.toString());
		m_editorType = type;

		switch (type) {
			case PIG:
				this.setDefaultFileName("piglatin.pig");
				this.setDefaultMetadataName(PigTransformModel.DEFAULT_PIG_METADATA_NAME);
				this.setDefaultMetadataDesc(PigTransformModel.DEFAULT_PIG_METADATA_DESC);
				break;
			case HIVE:
				this.setDefaultFileName("hiveQL.hive");
				this.setDefaultMetadataName(HiveStatement.DEFAULT_HIVE_METADATA_NAME);
				this.setDefaultMetadataDesc(HiveStatement.DEFAULT_HIVE_METADATA_DESC);
				break;
		}

		// The editor is built after the default file and metadata names are set, and the pane's
		// code is loaded into it.
		createEnhancedEditor(parentObject, type);
	} 

	/**
	 * Create the enhanced editor and load the code into it.
	 * @param parentObject Code source (parent node).
	 * @param type Editor type.
	 */
	private void createEnhancedEditor(IUserWrittenCodeContainer parentObject, EditorType type) {

		m_enhancedEditor = new EnhancedEditorPane();

		switch (type) {
			case PIG:
				createPigCodePane();
				break;
			case HIVE:
				createHiveCodePane();
				break;
		}

		// A 12-point monospaced font keeps code columns aligned.
		m_enhancedEditor.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));

		JScrollPane scrPreCode = new JScrollPane(m_enhancedEditor, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		WsUIUtilities.adjustScrollPanePreferredSize(scrPreCode);

		m_enhancedEditor.pack();
		// Line numbers are turned on after pack().
		m_enhancedEditor.setLineNumberVisible(true);

		// Add the editor's scroll pane to the panel

		add(scrPreCode, BorderLayout.CENTER);

		// Load text into editor

		try {
			m_enhancedEditor.setText(parentObject != null ? parentObject.getCode() : "");
			// Clearing the undo stack after the initial load stops Undo from reverting the editor
			// back to empty.
			clearUndoStack();
		} 
		catch (ServerException e) {
			// On a load failure the editor keeps its empty initial text and the error is
			// reported to the user.
			e.printStackTrace();
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Clear the undo stack, most likely after a call to SetText().
	 */
	private void clearUndoStack() {
		if (m_enhancedEditor != null) {
			EnhancedDocument doc = (EnhancedDocument) m_enhancedEditor.getDocument();
			if (doc != null) {
				doc.getUndoManager().ClearUndoStack();
			}
		}
	}

	/**
	 * Remove some of the existing buttons from the toolbar and add the editor's own.
	 */
	protected JToolBar createToolbar() {
		JToolBar toolbar = super.createToolbar();

		// The loop keeps only the first five components (indices 0 to 4) of the inherited toolbar.
		// It removes from the end so the remaining indices stay valid while it runs.
		for (int i = toolbar.getComponentCount() - 1; i > 4; i--) {
			toolbar.getComponent(i);
			toolbar.remove(i);
		}
		toolbar.validate();

		// Create Actions

		m_actCut 			= new cCutAction2();
		m_actCopy 			= new cCopyAction2();
		m_actPaste 			= new cPasteAction2();
		m_actDelete 		= new cDeleteAction2();
		m_actScrollTop 		= new cScrollTopAction2();
		m_actScrollBottom 	= new cScrollBottomAction2();

		// Create buttons using actions

		m_btnCut 			= WsUIUtilities.createFlatToolButton(m_actCut);
		m_btnCopy 			= WsUIUtilities.createFlatToolButton(m_actCopy);
		m_btnPaste 			= WsUIUtilities.createFlatToolButton(m_actPaste);
		m_btnDelete 		= WsUIUtilities.createFlatToolButton(m_actDelete);
		m_btnScrollTop 		= WsUIUtilities.createFlatToolButton(m_actScrollTop);
		m_btnScrollBottom	= WsUIUtilities.createFlatToolButton(m_actScrollBottom);

		// Add buttons to toolbar

		toolbar.add(m_btnCut);
		toolbar.add(m_btnCopy);
		toolbar.add(m_btnPaste);
		toolbar.add(m_btnDelete);
		toolbar.addSeparator();
		toolbar.add(m_btnScrollTop);
		toolbar.add(m_btnScrollBottom);
		
		// Create the 'Add Template' button
		m_actAddTemplate = new AddTemplateAction();
		toolbar.addSeparator();
		toolbar.add(WsUIUtilities.createFlatToolButton(m_actAddTemplate));
		toolbar.addSeparator();
		

		// Create find widgets

		m_btnFindNext = WsUIUtilities.createFlatTextIconButton(new FindAction(true));
		m_btnFindPrev = WsUIUtilities.createFlatTextIconButton(new FindAction(false));
		m_txtFind = new WATextField(25);
		m_lblFind = WsUIUtilities.createLabelAndToolTipForComponent(m_txtFind, bundle, "HadoopCodePane.Find");

		ImageIcon findNextIcon = new ImageIcon(getClass().getResource("res/FindNext.gif"));
		m_btnFindNext.setIcon(findNextIcon);

		ImageIcon findPrevIcon = new ImageIcon(getClass().getResource("res/FindPrevious.gif"));
		m_btnFindPrev.setIcon(findPrevIcon);

		// Add find widgets

		toolbar.add(m_lblFind);
		toolbar.add(m_txtFind);
		toolbar.add(m_btnFindNext);
		toolbar.add(m_btnFindPrev);

		return toolbar;
	}

	/**
	 * Lay out the text editor.
	 */
	protected void layoutWidgets() {
		super.layoutWidgets();
		// The base editor component is dropped from the layout because the enhanced editor's
		// scroll pane, added in createEnhancedEditor, takes its place.
		remove(m_cmpEditor);
	}

	/**
	 * Create Pig-style editor for editing code.
	 */
	protected void createPigCodePane() {
		PigEditorKit kit = new PigEditorKit();
		m_enhancedEditor.setEditorKitForContentType("text/pig", kit);
		m_enhancedEditor.setContentType("text/pig");
	}

	/**
	 * Create HIVE-style editor for editing code.
	 */
	protected void createHiveCodePane() {
		HiveEditorKit kit = new HiveEditorKit();
		m_enhancedEditor.setEditorKitForContentType("text/hive", kit);
		m_enhancedEditor.setContentType("text/hive");
	}

	/**
	 * Gets the text from the enhanced editor.
	 */
	public String getText() {
		return m_enhancedEditor.getText() ;
	}    

	/**
	 * Load a block of text into the editor.
	 */
	public void setText(String text) {
		if (m_enhancedEditor != null) {
			m_enhancedEditor.setText(text);
			// After new text is loaded, the caret moves to the top so the view starts at the
			// beginning.
			m_enhancedEditor.setCaretPosition(0);
		}
	}

	public void saveCode() {
		save();
	}

	/**
	 * Read from a local file.
	 * @param sFileName File name (as a fully qualified path).
	 * @return True if the file read operation succeeded.
	 */
	protected boolean readLocalFile(String sFileName) {
		try {
			File fStream = new File(sFileName);
			// A missing file is reported with the bundle's message through the catch below, and
			// the method returns false.
			if (!fStream.exists()) {
				FileNotFoundException ex = new FileNotFoundException(bundle.getString("HadoopCodePane.FileDoesNotExistWarning.txt"));
				throw ex;
			}
			return m_enhancedEditor.openFile(sFileName);
		}
		catch (IOException ex) {
            MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
		return false;
	}

	/**
	 * Open a remote file.
	 * @param sFileName File name.
	 * @return True if file read succeeded.
	 */
	protected boolean readRemoteFile(String sFileName) {
		// read the file using the application server
		WsAppServer appServer = WsAppServer.createDefaultAppServer();
		try {
			String contents = appServer.readFile(sFileName);
			m_enhancedEditor.setText(contents);
			return true;
		} 
		catch (GenericError ex) {
            MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} 
		catch (WsAppServerFailException ex) {
            MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} 
		finally {
			// The app server is disposed whether or not the read succeeded.
			appServer.dispose();
		}  

		return false;
	}

	/**
	 * Sets the source of the code to be formatted and edited.
	 * @param codeSource The code container associated with this GUI (the code model).
	 * @param bReloadCode If true, then the code will be reloaded from the code source, rather than from the cached copy.
	 * @param useDISHeaderAndFooters If true then header and footers are added.
	 * @return Length of the first part of the generated code.
	 */
	public int setCodeSource(CodeGenerationController controller, IUserWrittenCodeContainer codeSource, 
			boolean bReloadCode, boolean useDISHeaderandFooters) {
		m_iHeaderLength = super.setCodeSource(controller, codeSource, bReloadCode, useDISHeaderandFooters);
		// The undo stack is cleared again after the base class reloads the code, so Undo cannot
		// step back across the code-source change.
		clearUndoStack();
		return m_iHeaderLength;
	}

	@Override
	public void setEditable(boolean bEditable) {
		super.setEditable(bEditable);
		if (m_enhancedEditor != null) {
			m_enhancedEditor.setEditable(bEditable);
		}
	}

	public boolean validateData() {
		if (!super.validateData())
			return false;

		IUserWrittenCodeContainer codeSource = getCodeSource(); 
		if (codeSource != null) {
			try {
				String savedText = codeSource.getCode();
				String visualText = getText();
				// If the editor text equals the saved code, the pane validates without asking.
				if (visualText.equals(savedText)) {
					// visual code is same as saved code, so return true right away
					return true;
				} 
				else {
					int response = MessageUtil.displayMessage(
							bundle.getString("HadoopCodePane.CodeDifferentThanSavedCode.txt"), 
							JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
                    // Yes writes the editor text into the code source, No reverts the editor to
                    // the saved code, and any other response cancels validation.
                    if (response == JOptionPane.YES_OPTION) {
						// visual code is different than saved code, update source code
						codeSource.setUserWrittenCode(visualText);
						return true;
					} 
					else if (response == JOptionPane.NO_OPTION) {
						// visual code is different than saved code, update visual code
						setText(savedText);
						return true;
					} 
					else {
						// Cancel pressed
						return false;
					}
				}
			} 
			catch (ServerException e) {
				// A ServerException while reading or storing the code is reported and fails
				// validation.
				e.printStackTrace();
				MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				return false;
			}  
		} 
		else {
			return true;
		}
	}

	/**
	 * Gets the filters for file open widget.
	 * @return File filter map.
	 */
	protected LinkedHashMap getOpenFileTypes() {
		LinkedHashMap mapFileTypes = new LinkedHashMap();

		// LinkedHashMap keeps insertion order, so the type-specific filter is listed before the
		// all-files "*" entry.
		switch (m_editorType) {
			case PIG:
				mapFileTypes.put(bundle.getString("HadoopCodePane.OpenPanel.PigFileTypes.txt"), "PIG");
				break;
			case HIVE:
				mapFileTypes.put(bundle.getString("HadoopCodePane.OpenPanel.HiveFileTypes.txt"), "HIVE");
				break;
		}

		mapFileTypes.put(bundle.getString("HadoopCodePane.OpenPanel.AllFileTypes.txt"), "*");

		return mapFileTypes;
	}
	
	/**
	 * Gets a list of user-defined templates.
	 * @return The list of files.
	 */
	private File[] getUserTemplates() {
		// User templates are stored in a folder below the working directory
		String rootPath = System.getProperty("user.dir");
		String localFolderPath = null;
		
		switch (m_editorType) {
		case PIG:
			// User templates are looked up in a subfolder of the working directory, for example
			// user.dir + "\Hadoop\Pig". The folder path is built with backslash separators.
			localFolderPath = "\\Hadoop\\Pig";
			break;
		case HIVE:
			localFolderPath = "\\Hadoop\\Hive";
			break;
		}
		
		File f = new File(rootPath + localFolderPath);
		// listFiles returns null when the folder is missing or is not a directory, so callers must
		// handle null.
		return f.listFiles();
	}
	
	/**
	 * This class implements the action for adding a script template into the code.
	 */
	private class AddTemplateAction extends WsAbstractAction {
		
		public AddTemplateAction() {
			super(bundle, "HadoopCodePane.Action.AddTemplateAction", 18);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Panel with non-editable list of available templates
			CodeTemplatesPanel pnlTemplates = new CodeTemplatesPanel();
			WAStandardDialog dlgTemplates = new WAStandardDialog(Workspace.getWorkspace(),
					bundle.getString("HadoopCodePane.CodeTemplatesPanel.Title.txt"),
					true,
					pnlTemplates);
			
            dlgTemplates.setHelpProduct("wdb");
            dlgTemplates.setHelpTopic("hadoop_add_template");

			dlgTemplates.setResizable(true);
			
			dlgTemplates.show();
			
			// Any other return value from the dialog leaves the editor unchanged.
			if (dlgTemplates.getReturnValue() == 1) {
				InputStream stream = null;
				BufferedReader reader = null;
				StringBuilder template = new StringBuilder();
				String selectedTemplate = pnlTemplates.getSelectedItem();
				
				// Get the template and paste into the editor box.
				// First look for a built-in template whose bundle value matches the selection
				// and read it from the resources.
				Enumeration allKeys = bundle.getKeys();
				// Every bundle key is scanned, not only template keys, and the first key whose
				// value equals the selected text wins. If nothing matches, the selection is
				// treated as a user template file name.
				while (allKeys.hasMoreElements()) {
					String thisKey = allKeys.nextElement().toString();
					String thisValue = bundle.getString(thisKey);
					if (thisValue.equals(selectedTemplate)) {
						String[] keyTokens = thisKey.split("\\.");
						// The second-to-last dot-separated token of the key names the resource
						// file. For example, a key ending in ".Filter.txt" loads
						// "res/pig/filter.txt" for the Pig editor, lowercasing both the editor
						// type and the token.
						String templateName = keyTokens[keyTokens.length - 2];
						stream = this.getClass().getResourceAsStream("res/" + m_editorType.toString().toLowerCase() + 
								"/" + templateName.toLowerCase() + ".txt");
						break;
					}
				}
				
				// See if it's a user template
				if (stream == null) {
					// If the template folder does not exist, listFiles returns null. The resulting
					// exception is caught below and reported, and the stream stays null.
					File[] files = getUserTemplates();
					try {
						for (int i = 0; i < files.length; i++) {
							// Names are matched case-insensitively against the file names added to
							// the list by CodeTemplatesPanel.
							if (files[i].getName().equalsIgnoreCase(selectedTemplate)) {
								stream = new FileInputStream(files[i]);
								break;
							}
						}
					} catch (Exception e1) {
						MessageBox.showMessageBox(null, "Error", "Unable to find the selected template.", MessageBox.ICON_INFORMATION);
					}						
				}
				
				try {
					if (stream == null) {
						// A null stream means neither a built-in nor a user template matched. The
						// error is shown and an empty template is inserted below.
						throw new FileNotFoundException("Unable to find the selected template.");
					}
					else {
						reader = new BufferedReader(new InputStreamReader(stream));
						String line = null;
						while((line = reader.readLine()) != null) {
							template.append(line);
							// A separator follows every line, including the last, so the inserted
							// template always ends with a line break.
							template.append(System.getProperty("line.separator"));
						}
					}
				} catch (Exception ex) {
					MessageBox.showMessageBox(null, bundle.getString("HadoopCodePane.TemplateError.title.txt"), ex.getLocalizedMessage(), MessageBox.ICON_INFORMATION);
				} finally {
					try{
						if (reader != null) {
							reader.close();
						}
					} catch (Exception ex) { 
						MessageBox.showMessageBox(null, bundle.getString("HadoopCodePane.TemplateError.title.txt"), ex.getLocalizedMessage(), MessageBox.ICON_INFORMATION);
					} 
				}
			
				try {
					int startPos = m_enhancedEditor.getCaretPosition();
					String fullText = m_enhancedEditor.getText();
										
					// Normalize the end-of-line sequence \r\n to \n
					String fullTextSimpleLineFeeds = fullText.replaceAll("\r\n", "\n");
					
					int sz = fullTextSimpleLineFeeds.length();
					// Caret positions are compared against the normalized text. When the caret
					// sits at the very end of non-empty text, a line feed is appended so the
					// template starts on its own line. For example, with "ab\ncd" (length 5) and
					// the caret at 5, the text becomes "ab\ncd\n" and the insert point becomes 6.
					if (sz > 0 && sz == startPos) {
						StringBuffer fullTextBuffer = new StringBuffer(fullTextSimpleLineFeeds);
						
						// caret is at the end, so start the template on a new line
						fullTextBuffer.append("\n");
						fullTextSimpleLineFeeds = fullTextBuffer.toString();
						startPos = fullTextBuffer.length();
						
					} 
					else if (!fullTextSimpleLineFeeds.equals("")) {
						// If the caret is right before a line feed, the insert point moves past it
						// so the template begins the next line. For example, with "ab\ncd" and the
						// caret at 2, the template is inserted at 3, in front of "cd".
						if (fullTextSimpleLineFeeds.charAt(startPos) == '\n') {
							startPos++; // avoid inserting before a line feed
						}
					}

					String textBeforeInsertSimpleLineFeeds = fullTextSimpleLineFeeds.substring(0, startPos);
					String textAfterInsertSimpleLineFeeds = fullTextSimpleLineFeeds.substring(startPos);
					
					// Each template line was read with the platform separator appended, so it is
					// reduced to \n here to match the normalized editor text.
					String templateNoLineFeeds = template.toString().replaceAll("\r\n", "\n");
					
					m_enhancedEditor.setText(textBeforeInsertSimpleLineFeeds + templateNoLineFeeds + textAfterInsertSimpleLineFeeds);
					// The caret is placed just after the inserted template but is capped at the
					// last index of the new text. For example, with an insert at 6 and a
					// 10-character template, the caret goes to 16, or lower if the text is
					// shorter.
					m_enhancedEditor.setCaretPosition(Math.min(startPos + templateNoLineFeeds.length(), m_enhancedEditor.getText().length() - 1));
					
				} catch (Exception e2) {
					MessageBox.showMessageBox(null, bundle.getString("HadoopCodePane.TemplateError.title.txt"), e2.getLocalizedMessage(), MessageBox.ICON_INFORMATION);					
				}
			}
		}
	}
	
	/**
	 * Panel for displaying code templates and letting user pick a template.
	 */
	private class CodeTemplatesPanel extends WAPanel {

		/**
		 * Label for the templates.
		 */
		private JLabel m_lblTemplates;

		/**
		 * List of available templates (non-editable).
		 */
		private JList m_lstTemplates;

		/**
		 * The scroll pane associated with the panel.
		 */
		private JScrollPane m_scrTemplates;

		/**
		 * Construct the code templates panel.
		 */
		public CodeTemplatesPanel() {
			initialize();
			layoutWidgets();
		}

		/**
		 * Create the panel's components.
		 */
		protected void initialize() {
			// Populate list of available templates
			String templateKeyBase = null;
			ArrayList templateList = new ArrayList();
			
			switch (m_editorType) {
				case PIG:
					templateKeyBase = "HadoopCodePane.CodeTemplatePanel.Template.PIG";
					break;
				case HIVE:
					templateKeyBase = "HadoopCodePane.CodeTemplatePanel.Template.HIVE";
					break;
			}
			
			Enumeration allKeys = bundle.getKeys();
			while (allKeys.hasMoreElements()) {
				String thisKey = allKeys.nextElement().toString();
				// Any key that contains the type's base string counts as a built-in template, and
				// its bundle value becomes the displayed name.
				if (templateKeyBase != null && thisKey.contains(templateKeyBase)) {
					String  thisValue = bundle.getString(thisKey);
					templateList.add(thisValue);
				}
			}
			
			// Add in user-defined templates
			File[] files = getUserTemplates();
			// The user template folder may not exist, and in that case only built-in templates are
			// listed.
			if (files != null) { 
				for (int i = 0; i < files.length; i++) {
					templateList.add(files[i].getName());
				}
			}
			
			// Sort the template list alphabetically and add to list control widget
			Collections.sort(templateList);
			Object[] templates = templateList.toArray();
			m_lstTemplates = new JList(templates);
			m_lstTemplates.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			m_lstTemplates.setCellRenderer(new TemplateCellRenderer());

			// Create the scrollpane and add the list to the scrollpane
			m_scrTemplates = new JScrollPane(m_lstTemplates);

			// Create the label and associate it with the list box
			m_lblTemplates = WsUIUtilities.createLabelForComponent(m_lstTemplates, bundle.getString("HadoopCodePane.CodeTemplatesPanel.Label.txt"));
		}

		/**
		 * Lay out the panel's widgets.
		 */
		protected void layoutWidgets() {
			setLayout(new GridBagLayout());

			// Add label
			add(m_lblTemplates,
					new GridBagConstraints
					(0,
							0,
							1,
							1,
							0,
							0,
							GridBagConstraints.NORTHWEST,
							GridBagConstraints.NONE,
							new Insets(0, 0, 5, 0),
							0,
							0)
			);

			// Add list
			add(m_scrTemplates,
					new GridBagConstraints
					(0,
							1,
							1,
							1,
							1,
							1,
							GridBagConstraints.CENTER,
							GridBagConstraints.BOTH,
							new Insets(0, 0, 0, 0),
							0,
							0)
			);
		}

		/**
		 * Validate that the user picked an item to view.
		 * @return True if the user selected a list item.
		 */
		public boolean validateData() {
			// A null selected value means nothing is chosen. The dialog stays open after showing
			// the warning.
			if (m_lstTemplates.getSelectedValue() == null) {
				MessageUtil.displayMessage(bundle.getString("HadoopCodePane.CodeTemplatePanel.NoTemplateSelected.txt"),
						bundle.getString("HadoopCodePane.CodeTemplatePanel.NoTemplateSelected.title"));
				return false;
			} 
			else {
				return true;
			}
		}

		/**
		 * Get the selected item from the list control.
		 * @return Name of the selected template (value on the list).
		 */
		public String getSelectedItem() {
			return (String) m_lstTemplates.getSelectedValue();
		}
	}
	
	/**
	 * Custom cell renderer for templates list.
	 */
	private class TemplateCellRenderer extends DefaultListCellRenderer {

		/**
		 * Every list entry shows the same icon regardless of whether the template is built-in or
		 * user-defined.
		 */
		private final Icon m_icon = bundle.getIcon("HadoopCodePane.CodeTemplatePanel.Template.image");

		public Component getListCellRendererComponent(
				JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			setIcon(m_icon);
			return this;
		}
	}

	/**
	 * Search forward or backwards using the find string.
	 */
	private class FindAction extends WsAbstractAction {

		/**
		 * If true, search forward.
		 */
		private boolean m_findNext;

		/**
		 * Helper class to do the find.
		 */
		private FindHelper m_findHelper;

		/**
		 * Initialize the action.
		 * @param findNext If true, search forward.
		 */
		public FindAction(boolean findNext) {
			super(bundle, (findNext ? "HadoopCodePane.FindNext" : "HadoopCodePane.FindPrev"), 0);
			m_findNext = findNext;
		}

		/**
		 * Action listener. Performs the find.
		 * @param e Action being performed.
		 */
		public void actionPerformed(ActionEvent e) {
			// The find helper is fetched once per action instance, and its direction is fixed at
			// that point by setForward. The next/previous buttons therefore each keep their own
			// helper.
			if (m_findHelper == null) {
				m_findHelper = m_enhancedEditor.getFindHelper();
				m_findHelper.setForward(m_findNext);
			}

			// The find string is reread on every click, so edits to the text field take effect on
			// the next search.
			m_findHelper.setFindString(m_txtFind.getText());
			// Search direction already comes from setForward, so both branches call findNext.
			if (m_findNext) {
				m_findHelper.findNext();
			} 
			else {
				m_findHelper.findNext();
			}
			// Focus returns to the editor so the match found is visible as the selection.
			m_enhancedEditor.requestFocusInWindow();
		}
	}

	protected class cCutAction2 extends WsAbstractEditorPropertyTab.cCutAction {
		private static final long serialVersionUID = 1L;

		public cCutAction2() {
			super();
		}

		public void actionPerformed(ActionEvent e) {
			m_enhancedEditor.cut();
		}
	}

	protected class cCopyAction2 extends WsAbstractEditorPropertyTab.cCopyAction {
		private static final long serialVersionUID = 1L;

		public cCopyAction2() {
			super();
		}

		public void actionPerformed(ActionEvent e) {
			m_enhancedEditor.copy();
		}
	}

	protected class cPasteAction2 extends WsAbstractEditorPropertyTab.cPasteAction {
		private static final long serialVersionUID = 1L;

		public cPasteAction2() {
			super();
		}

		public void actionPerformed(ActionEvent e) {
			m_enhancedEditor.paste();
		}
	}

	protected class cDeleteAction2 extends CodePane.cDeleteAction {

		public cDeleteAction2() {
			super();
		}

		public void actionPerformed(ActionEvent e) {
			// Replacing the selection with an empty string deletes only the selected text; with no
			// selection nothing is removed.
			m_enhancedEditor.replaceSelection("");
		}
	}

	protected class cScrollTopAction2 extends CodePane.cScrollTopAction {

		public cScrollTopAction2() {
			super();
		}

		public void actionPerformed(ActionEvent e) {
			// Moving the caret and then selecting 0 to 0 both scrolls to the top and clears any
			// selection.
			m_enhancedEditor.moveCaretPosition(0);
			m_enhancedEditor.select(0, 0);
		}
	}

	protected class cScrollBottomAction2 extends CodePane.cScrollBottomAction {

		public cScrollBottomAction2() {
			super();
		}

		public void actionPerformed(ActionEvent e) {
			// Placing the caret at the text length scrolls the editor to the end of the document.
			m_enhancedEditor.setCaretPosition(m_enhancedEditor.getText().length());
		}
	}
}
