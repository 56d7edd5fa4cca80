/*
 * Wizard page that collects COBOL copybook paths, an import directory, a target operating system
 * and SAS options, then runs COB2SAS on the chosen application server when the page is validated.
 * moveDataToView fills the combo histories and the copybook list from the workspace profile and
 * adds the built-in SAS options and COB2SAS path, and moveDataToStore writes these back.
 * validateData checks the inputs and captures the server. runCOB2SAS then drives one COBOL2SAS
 * object through parameter setup, submission, sorting and summary, and opens a review dialog.
 * Confirming the review writes CSV files, file metadata objects and an optional SAS log. Nested
 * actions and dialogs edit the same list model, the combo boxes and the committed m_SASOptions and
 * m_COB2SASPath fields.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.editor.LogListViewer;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.File;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.metadata.ExternalFormatFileUtil;
import com.ralnoro.workspace.visuals.SASLogDialog;
import com.ralnoro.workspace.visuals.WsAppServerPanel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wizard tab that imports COBOL copybooks by running COB2SAS on an application server.
 */

public class ImportCobolCopyBookPanel extends WsDescriptionWizardTab
{

	/**
	 * Resource bundle shared by the panel and by every nested action and tab for labels, titles
	 * and messages; it is static so the static nested classes can reach it without an instance.
	 */
	private static WAdminResource bundle = new WAdminResource(ImportCobolCopyBookPanel.class);
	// Property keys.
	private static final String	IMPORT_DIRECTORY_KEY = "ImportCobolCopyBookPanel.ImportDirectory";
	/**
	 * Prefix for the copybook entries in the profile; an index is appended, so the first entry is
	 * stored as ImportCobolCopyBookPanel.COBOLCopybooks0, and loading stops at the first missing
	 * key.
	 */
	private static final String	COPYBOOK_LIST_KEY = "ImportCobolCopyBookPanel.COBOLCopybooks";
	/**
	 * Holds the last name returned by the copybook file browser, which becomes that browser's
	 * starting point the next time it opens.
	 */
	private static final String	COPYBOOK_DIRECTORY_KEY = "ImportCobolCopyBookPanel.CopybookDirectory";
	private static final String	OPERATING_SYSTEM_KEY = "ImportCobolCopyBookPanel.OperatingSystemKey";
	private static final String	SAS_OPTIONS_KEY = "ImportCobolCopyBookPanel.SASOptions";
	private static final String	COB2SASPATH_KEY = "ImportCobolCopyBookPanel.COB2SASPath";
	/**
	 * History sizes passed to loadItems and saveItems for each combo; the copybook list has its
	 * own bound of COPYBOOK_LIST_MAX entries.
	 */
	private static final int		IMPORT_DIRECTORY_MAX = 8;
	private static final int		COPYBOOK_LIST_MAX = 100;
	private static final int		SAS_OPTIONS_MAX = 8;
	private static final int		COB2SASPATH_MAX = 8;

	/**
	 * Operating system codes passed to COBOL2SAS and saved under OPERATING_SYSTEM_KEY;
	 * getOperatingSystemSelected and setRadioButtonSelection map them to and from the three radio
	 * buttons.
	 */
	private static final String		R2WIN = "r2win";
	private static final String		R2MVS = "r2mvs";
	private static final String		R2UNX = "r2unx";
	// Default SAS options
	private static final String		SASOptionsDebug = "options mlogic mprint symbolgen notes source source2 linesize=75 compress=no ";
	private static final String		SASOptionsStandard = "options notes nosource nosource2 linesize=75 compress=no ";
	/**
	 * Default COB2SAS program path added to the path history; getCob2sasDirectory cuts it to the
	 * part before r2cob1.sas before it is handed to COBOL2SAS.
	 */
	private static final String		StandardCOB2SASLocation = "!sasroot\\core\\sample\\r2cob1.sas";


	/**
	 * Server chooser; every remote browse, remote file check and run goes through its
	 * getAppServer().
	 */
	private WsAppServerPanel			m_pnlAppServer;
	private JLabel				m_lblOS;
	private JRadioButton			m_rbnWindows;
	private JRadioButton			m_rbnMVS;
	private JRadioButton			m_rbnUnix;
	private WsAbstractAction			m_actCobolCopybookFileBrowse;
	private WsAbstractAction			m_actImportDirectory;
	private WsAbstractAction			m_actAdvancedOptions;
	private WsAbstractAction			m_actEditCopybook;
	private WsAbstractAction			m_actAddCopybook;
	private WsAbstractAction			m_actRemoveCopybook;
	private JLabel				m_lblCopyBookList;
	private JList				m_lstCopyBookFiles;
	private JScrollPane			m_spCopyBooks;
	/**
	 * Backing model of the copybook list; the browse, add, edit and remove actions change it
	 * directly, and runCOB2SAS hands it to COBOL2SAS as the copybooks to submit.
	 */
	private DefaultListModel		m_lmCopyBooks;
	private JButton				m_btnCopyBooksSelect;
	private JButton				m_btnAddCopybook;
	private JButton				m_btnEditCopybook;
	private JButton				m_btnRemoveCopybook;
	private JLabel				m_lblImportDirectory;
	private WAComboBox				m_cmbImportDirectory;
	private JButton				m_btnImportDirectory;
	/**
	 * Shown and edited in AdvancedOptionsPanel, which places these same combo instances in its own
	 * layout; their histories are loaded and saved by this panel.
	 */
	private WAComboBox				m_cmbSASOptions;
	private WAComboBox				m_cmbCOB2SASPath;
	private JButton				m_btnAdvancedOptions;
	/**
	 * Rows read from the summary dataset of the last run; the review dialog, CSV writing and
	 * writeFileMetadataObjects all read this list, the last casting each row to
	 * COB2SASRunResultFileStructure.
	 */
	private List				m_lFileNames;
	/**
	 * Values last committed from the advanced options combos; the run uses these rather than the
	 * combos' current text, and onParentCancel restores the combos from them.
	 */
	private String				m_SASOptions;
	private String				m_COB2SASPath;
	/**
	 * Server captured in validateData just before the run; used by the run, metadata writing, log
	 * writing and the log dialog, and disposed in saveSettingsAndCleanUp.
	 */
	private WsAppServer			m_wsAppServer;
	/**
	 * Created in initialize and disposed in saveSettingsAndCleanUp; nothing else here reads it.
	 */
	private MdObjectStore			m_store;


	/**
	 * Action which enables user to browse to an import directory once
	 * the appserver has been specified.
	 */
	private static class cImportDirectoryBrowseAction extends WsAbstractAction
	{
		private final ImportCobolCopyBookPanel owner;


		public cImportDirectoryBrowseAction(ImportCobolCopyBookPanel a_owner)
		{
			super(bundle, "ImportCobolCopyBookPanel.Action.ImportDirectoryBrowse", false, false);
			owner = a_owner;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				// The wait cursor is reset in finally, so the early return for an "OS" server and
				// every caught error still restore the normal cursor.
				owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// On OS we aren't able to browse.
				if (owner.m_pnlAppServer.getAppServer().getOperatingSystem().equalsIgnoreCase("OS")) //$NON-NLS-1$
				{
					MessageUtil.displayMessage(bundle.getString("ImportCobolCopyBookPanel.Error.UnableToBrowse.txt"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
					return;
				}
				else
				{
					// Set up the file types.  We put all of the "key" strings in the bundle,
					// but since the "type" strings are the same across
					// languages, they're hard-coded here.
					LinkedHashMap<String, String> filetypes = new LinkedHashMap<String, String>();
					filetypes.put(bundle.getString("ImportCobolCopyBookPanel.AllFileTypes.txt"), "*"); //$NON-NLS-1$

					String startingDirectory = (String)owner.m_cmbImportDirectory.getSelectedItem();
					if (startingDirectory == null)
						startingDirectory = ""; //$NON-NLS-1$

					// Asks the server for a directory starting at the combo's current text; a
					// non-empty answer is added to the history once and selected, while null or
					// empty leaves the combo as it was.
					String filename = owner.m_pnlAppServer.getAppServer().promptForDirectory(bundle.getString("ImportCobolCopyBookPanel.RemoteDirectorySelector.Title.txt"), //$NON-NLS-1$
							startingDirectory, filetypes);

					if (filename != null && filename.length() > 0)
					{
						// getIndexOf keeps the editable combo from listing the same directory
						// twice when it is picked again.
						if (((DefaultComboBoxModel)owner.m_cmbImportDirectory.getModel()).getIndexOf(filename) < 0)
							owner.m_cmbImportDirectory.addItem(filename);
						owner.m_cmbImportDirectory.setSelectedItem(filename);
					}
				}
			}
			catch (GenericError err)
			{
				MessageUtil.displayMessage(err.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}
			catch (WsAppServerFailException err)
			{
				MessageUtil.displayMessage(err.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}
			finally
			{
				owner.setCursor(Cursor.getDefaultCursor());
			}
		}
	}


	/**
	 * Action to allow browsing for COBOL Copybook Files
	 */
	private static class cCobolCopybookFileBrowseAction extends WsAbstractAction
	{
		private final ImportCobolCopyBookPanel owner;


		public cCobolCopybookFileBrowseAction(ImportCobolCopyBookPanel a_owner)
		{
			super(bundle, "ImportCobolCopyBookPanel.Action.CobolCopybookFileBrowse", false, false);
			owner = a_owner;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// Remember that on OS we aren't able to browse for a File.
				if (owner.m_pnlAppServer.getAppServer().getOperatingSystem().equalsIgnoreCase("OS")) //$NON-NLS-1$
				{
					MessageUtil.displayMessage(bundle.getString("ImportCobolCopyBookPanel.Error.UnableToBrowse.txt"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
					return;
				}

				// Set up the file types.  We put all of the "key" strings in the bundle,
				// but since the "type" strings are the same across
				// languages, they're hard-coded here.
				LinkedHashMap<String, String> filetypes = new LinkedHashMap<String, String>();

				filetypes.put(bundle.getString("ImportCobolCopyBookPanel.AllFileTypes.txt"), "*"); //$NON-NLS-1$

				WorkspaceFile pProfileFile = Workspace.getWorkspace().getAppDefaultsFile();
				String startingDirectory = pProfileFile.getPropertyString(COPYBOOK_DIRECTORY_KEY, ""); //$NON-NLS-1$
				if (startingDirectory == null)
					startingDirectory = ""; //$NON-NLS-1$

				// Multi-select remote prompt starting at the name remembered under
				// COPYBOOK_DIRECTORY_KEY; a null result skips both the add loop and the save of
				// the start point.
				List<String> fileNames = owner.m_pnlAppServer.getAppServer().promptForFilenames(bundle.getString("ImportCobolCopyBookPanel.RemoteFileSelector.Title.txt"), //$NON-NLS-1$
						startingDirectory, filetypes);
				String filename;
				// Null or empty names are skipped and names already in the list are not added
				// again, so picking a.cpy twice leaves one row; row 0 is selected if nothing was,
				// which enables Edit and Remove through the selection listener.
				for (int x = 0; (fileNames != null) && (x < fileNames.size()); x++)
				{
					filename = fileNames.get(x);
					if (filename != null && filename.length() > 0)
					{
						if (!owner.m_lmCopyBooks.contains(fileNames.get(x)))
							owner.m_lmCopyBooks.addElement(fileNames.get(x));
						if (owner.m_lstCopyBookFiles.getSelectedIndex() < 0)
							owner.m_lstCopyBookFiles.setSelectedIndex(0);
					}
				}
				if (fileNames != null && fileNames.size() > 0)
				{
					// The last returned name is stored as the next starting point, so picking
					// a.cpy and b.cpy saves b.cpy.
					String directory = fileNames.get(fileNames.size() - 1);
					if (directory != null)
						pProfileFile.setPropertyString(COPYBOOK_DIRECTORY_KEY, directory);
				}
			}
			catch (GenericError err)
			{
				MessageUtil.displayMessage(err.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}
			catch (WsAppServerFailException err)
			{
				MessageUtil.displayMessage(err.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}
			finally
			{
				owner.setCursor(Cursor.getDefaultCursor());
			}
		}
	}


	/**
	 * Selection listener for the selected copybook list.
	 */
	private class cCopybookListSelectionAdapter implements ListSelectionListener
	{
		/**
		 * Keeps the Edit and Remove buttons in step with every change of the list selection.
		 */
		public void valueChanged(ListSelectionEvent e)
		{
			updateActions();
		}
	}


	private static class cAddCopybook extends WsAbstractAction
	{
		private final ImportCobolCopyBookPanel owner;


		public cAddCopybook(ImportCobolCopyBookPanel a_owner)
		{
			super(bundle, "ImportCobolCopyBookPanel.Action.AddCopybook", false, false);
			owner = a_owner;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Modal dialog with a single path field; on OK the entry is appended without the
			// duplicate check the browse action uses, and row 0 is selected if nothing was so the
			// buttons become enabled.
			CopybookFileTab panel = new CopybookFileTab(owner, "ImportCobolCopyBookPanel.Label.AddCopybook");//$NON-NLS-1$
			String title = bundle.getString("ImportCobolCopyBookPanel.AddCopybook.Title.txt"); //$NON-NLS-1$
			WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), title, true, panel);
			dlg.setMainPanel(panel);
			dlg.setResizable(true);
			dlg.setHelpButtonVisible(false);
			dlg.show();
			if (dlg.getReturnValue() == WAStandardDialog.OK)
			{
				owner.m_lmCopyBooks.addElement(panel.getFilename());
				if (owner.m_lstCopyBookFiles.getSelectedIndex() < 0)
					owner.m_lstCopyBookFiles.setSelectedIndex(0);
			}
		}
	}


	private static class cEditCopybook extends WsAbstractAction
	{
		private final ImportCobolCopyBookPanel owner;


		public cEditCopybook(ImportCobolCopyBookPanel a_owner)
		{
			super(bundle, "ImportCobolCopyBookPanel.Action.EditCopybook", false, false);
			owner = a_owner;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// The index is read before the modal dialog opens so the OK path replaces that same
			// row in place; the Edit button is enabled only when exactly one row is selected.
			int selectedIndex = owner.m_lstCopyBookFiles.getSelectedIndex();
			CopybookFileTab panel = new CopybookFileTab(owner, "ImportCobolCopyBookPanel.Label.EditCopybook");//$NON-NLS-1$
			panel.setFilename((String)owner.m_lstCopyBookFiles.getSelectedValue());
			String title = bundle.getString("ImportCobolCopyBookPanel.EditCopybook.Title.txt"); //$NON-NLS-1$
			WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), title, true, panel);
			dlg.setMainPanel(panel);
			dlg.setResizable(true);
			dlg.setHelpButtonVisible(false);
			dlg.show();
			if (dlg.getReturnValue() == WAStandardDialog.OK)
				owner.m_lmCopyBooks.setElementAt(panel.getFilename(), selectedIndex);
		}
	}


	private static class cRemoveCopybook extends WsAbstractAction
	{
		private final ImportCobolCopyBookPanel owner;


		public cRemoveCopybook(ImportCobolCopyBookPanel a_owner)
		{
			super(bundle, "ImportCobolCopyBookPanel.Action.RemoveCopybook", false, false);
			owner = a_owner;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// getSelectedIndices returns ascending indices, so subtracting the count already
			// removed tracks the shift: selecting rows 1, 3 and 4 removes rows 1, 2 and 2 of the
			// shrinking model.
			int[] selectedIndices = owner.m_lstCopyBookFiles.getSelectedIndices();
			// Each removal shifts the following indices down by one.
			for (int x = 0; x < selectedIndices.length; x++)
				owner.m_lmCopyBooks.removeElementAt(selectedIndices[x] - x);
		}
	}


	private static class cAdvancedOptionsAction extends WsAbstractAction
	{
		private final ImportCobolCopyBookPanel owner;


		public cAdvancedOptionsAction(ImportCobolCopyBookPanel a_owner)
		{
			super(bundle, "ImportCobolCopyBookPanel.Action.AdvancedOptions", false, false);
			owner = a_owner;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// The advanced panel works on this panel's own combos, so choices made in it show in
			// those combos while the dialog is open.
			AdvancedOptionsPanel panel = new AdvancedOptionsPanel(owner);
			String title = bundle.getString("ImportCobolCopyBookPanel.Dialog.AdvancedOptions.Title.txt"); //$NON-NLS-1$
			WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), title, true, panel);
			dlg.setResizable(true);
			dlg.show();

			// On OK nothing more happens here; any other return value puts the combos back to the
			// committed m_SASOptions and m_COB2SASPath.
			if (dlg.getReturnValue() == WAStandardDialog.OK)
			{
			}
			else
				panel.onParentCancel();
		}
	}


	/**
	 * Both constructors build the whole layout through initialize; the string form first passes
	 * its text to the superclass.
	 */
	public ImportCobolCopyBookPanel()
	{
		initialize();
	}


	public ImportCobolCopyBookPanel(String text)
	{
		super(text);
		initialize();
	}


	/**
	 * layout of main panel.
	 */
	public void initialize()
	{
		setHelpProduct("wdb");
		setHelpTopic("cobol_copybook_import");
		m_store = MdObjectFactory.createObjectStore(null, "WsAppServerPanel"); //$NON-NLS-1$

		m_pnlAppServer = new WsAppServerPanel();
		m_pnlAppServer.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("ImportCobolCopyBookPanel.TitledBorder.ApplicationServer.txt"))); //$NON-NLS-1$
		m_pnlAppServer.setUpdateDefault(false);
	
		m_lblOS = new JLabel(bundle.getString("ImportCobolCopyBookPanel.Label.OS.txt")); //$NON-NLS-1$
		m_rbnWindows = WsUIUtilities.createRadioButton(bundle, "ImportCobolCopyBookPanel.RadioButton.Windows");
		m_rbnMVS = WsUIUtilities.createRadioButton(bundle, "ImportCobolCopyBookPanel.RadioButton.MVS");
		m_rbnUnix = WsUIUtilities.createRadioButton(bundle, "ImportCobolCopyBookPanel.RadioButton.UNIX");
		// Windows is the starting choice; setRadioButtonSelection later replaces it with the saved
		// code.
		m_rbnWindows.setSelected(true);
		
		// The ButtonGroup makes the three choices exclusive, so getOperatingSystemSelected sees at
		// most one selected button.
		ButtonGroup bgRadioBtns = new ButtonGroup();
		bgRadioBtns.add(m_rbnWindows);
		bgRadioBtns.add(m_rbnMVS);
		bgRadioBtns.add(m_rbnUnix);


		m_actCobolCopybookFileBrowse = new cCobolCopybookFileBrowseAction(this);
		m_actImportDirectory = new cImportDirectoryBrowseAction(this);
		m_actAdvancedOptions = new cAdvancedOptionsAction(this);
		m_actAddCopybook = new cAddCopybook(this);
		m_actEditCopybook = new cEditCopybook(this);
		m_actRemoveCopybook = new cRemoveCopybook(this);

		m_btnCopyBooksSelect = WsUIUtilities.createTextButton(m_actCobolCopybookFileBrowse);
		m_btnAddCopybook = WsUIUtilities.createTextButton(m_actAddCopybook);
		m_btnEditCopybook = WsUIUtilities.createTextButton(m_actEditCopybook);
		m_btnRemoveCopybook = WsUIUtilities.createTextButton(m_actRemoveCopybook);

		m_lmCopyBooks = new DefaultListModel();
		m_lstCopyBookFiles = new JList(m_lmCopyBooks);
		cCopybookListSelectionAdapter cba = new cCopybookListSelectionAdapter();
		m_lstCopyBookFiles.addListSelectionListener(cba);
		m_spCopyBooks = new JScrollPane(m_lstCopyBookFiles);
		m_spCopyBooks.setPreferredSize(new Dimension(400, 200));
		m_lblCopyBookList = WsUIUtilities.createLabelAndToolTipForComponent(m_lstCopyBookFiles, bundle, "ImportCobolCopyBookPanel.Label.ReadCopyBooks");
		// Map Delete to m_lstCopyBookFiles
		KeyStroke ksDelete = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
		// Delete pressed on the focused list fires the same remove action as the Remove button.
		m_lstCopyBookFiles.getInputMap().put(ksDelete, "delete");
		m_lstCopyBookFiles.getActionMap().put("delete", m_actRemoveCopybook);


		m_cmbImportDirectory = new WAComboBox();
		m_cmbImportDirectory.setEditable(true);
		m_lblImportDirectory = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbImportDirectory, bundle, "ImportCobolCopyBookPanel.Label.ImportDirectory");
		m_btnImportDirectory = WsUIUtilities.createTextButton(m_actImportDirectory);
		m_btnAdvancedOptions = WsUIUtilities.createTextButton(m_actAdvancedOptions);

		m_cmbSASOptions = new WAComboBox();
		m_cmbCOB2SASPath = new WAComboBox();

		setLayout(new GridBagLayout());
		int row = 0;
		int col = 0;
		int x = col;
		int y = row;
		int selWidth = 5;
		// Full-width rows span 7 grid columns: the label column, the five-column list area and the
		// button column.
		int gridwidth = 2 + selWidth;
		int gridheight = 1;
		double weightx = 1;
		double weighty = 0;
		int anchor = GridBagConstraints.WEST;
		int fill = GridBagConstraints.HORIZONTAL;
		Insets insets = new Insets(0, 0, 0, 0);
		int padx = 0;
		int pady = 0;

		JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);

		WATextArea taDescription = new WATextArea();
		taDescription.setColumns(30);
		taDescription.setBehavior(1);
		taDescription.setText(bundle.getString("ImportCobolCopyBookPanel.Description.txt")); // $NON-NLS-1$
		taDescription.setAutosize(true);
		add(taDescription, new GridBagConstraints(x, y, gridwidth, gridheight, weightx, weighty, anchor, fill, insets, padx, pady));

		y += gridheight;
		add(separator, new GridBagConstraints(x, y, gridwidth, gridheight, weightx, weighty, anchor, fill, new Insets(10, 0, 10, 0), padx, 1));

		// App Server
		y += gridheight;
		add(m_pnlAppServer, new GridBagConstraints(x, y, gridwidth, gridheight, weightx, weighty, anchor, fill, new Insets(5, 0, 0, 0), padx, pady));

		y += gridheight;
		int yComponentGap = 10;
		add(m_lblOS, new GridBagConstraints(x, y, 1, gridheight, weightx, weighty, anchor, fill, new Insets(yComponentGap, 0, 0, 0), padx, pady));
		x++;
		add(m_rbnWindows, new GridBagConstraints(x, y, 1, gridheight, weightx, weighty, anchor, fill, new Insets(yComponentGap, 0, 0, 0), padx, pady));
		x++;
		add(m_rbnMVS, new GridBagConstraints(x, y, 1, gridheight, weightx, weighty, anchor, fill, new Insets(yComponentGap, 0, 0, 0), padx, pady));
		x++;
		add(m_rbnUnix, new GridBagConstraints(x, y, 1, gridheight, weightx, weighty, anchor, fill, new Insets(yComponentGap, 0, 0, 0), padx, pady));
		x = col;

		y += gridheight;
		add(m_lblCopyBookList, new GridBagConstraints(x, y, 1, gridheight, 0, weighty, anchor, fill, new Insets(yComponentGap, 0, 0, 0), padx, pady));
		x++;
		// The list starts in column 1 and spans 4 rows so the four buttons placed in column 6
		// stack beside it.
		add(m_spCopyBooks, new GridBagConstraints(x, y, selWidth, 4, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(yComponentGap, 5, 0, 0), padx, pady));
		x += selWidth;
		add(m_btnCopyBooksSelect, new GridBagConstraints(x, y, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(yComponentGap, 5, 0, 0), padx, pady));
		y++;
		add(m_btnAddCopybook, new GridBagConstraints(x, y, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(yComponentGap, 5, 0, 0), padx, pady));
		y++;
		add(m_btnEditCopybook, new GridBagConstraints(x, y, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(yComponentGap, 5, 0, 0), padx, pady));
		y++;
		add(m_btnRemoveCopybook, new GridBagConstraints(x, y, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(yComponentGap, 5, 0, 0), padx, pady));

		// Import Directory
		y += gridheight;
		// y is now one row below the last button, which is also below the list's four rows, so the
		// import directory row clears the list.
		x = col;
		add(m_lblImportDirectory, new GridBagConstraints(x, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(yComponentGap, 0, 0, 0), padx, pady));
		x++;
		add(m_cmbImportDirectory, new GridBagConstraints(x, y, selWidth, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(yComponentGap, 5, 0, 0), padx, pady));
		x += selWidth;
		add(m_btnImportDirectory, new GridBagConstraints(x, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(yComponentGap, 5, 0, 0), padx, pady));
		y += gridheight;
		// The advanced options button sits under the directory browse button in the same column,
		// one row lower.
		add(m_btnAdvancedOptions, new GridBagConstraints(x, y, 1, 1 , 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(yComponentGap, 5, 0, 0), padx, pady));
	}


	/**
	 * To store any data associated with this object.
	 * This applies to data in children of ImportCobolCopyBookPanel.
	 *
	 */
	public void populateStore() throws MdException
	{
		m_pnlAppServer.populateStore();

	}


	/**
	 * Load the data into the UI.
	 *
	 */
	public void moveDataToView() throws MdException
	{
		// Histories load first so loadDefaultOptionsAndDefaultPath adds the built-in SAS options
		// and COB2SAS path only when they are missing from the saved lists, and then reads the
		// initial selections.
		m_cmbImportDirectory.loadItems(IMPORT_DIRECTORY_KEY, IMPORT_DIRECTORY_MAX);
		m_cmbSASOptions.loadItems(SAS_OPTIONS_KEY, SAS_OPTIONS_MAX);
		m_cmbCOB2SASPath.loadItems(COB2SASPATH_KEY, COB2SASPATH_MAX);

		loadCopybooksList();
		loadDefaultOptionsAndDefaultPath();

		// The copybook list was just filled, so the button states are recomputed from the current
		// selection.
		updateActions();

		setRadioButtonSelection();

		m_pnlAppServer.moveDataToView();
	}


	/**
	 * Store the data into the Profile.
	 *
	 */
	public void moveDataToStore()
	{
		// save the rest
		WorkspaceFile pProfileFile = Workspace.getWorkspace().getAppDefaultsFile();
		// Saves the code of the selected button, for example r2unx when UNIX is chosen, for
		// setRadioButtonSelection to read back.
		pProfileFile.setPropertyString(OPERATING_SYSTEM_KEY, getOperatingSystemSelected());

		m_cmbImportDirectory.saveItems(IMPORT_DIRECTORY_KEY, IMPORT_DIRECTORY_MAX);

		m_cmbSASOptions.saveItems(SAS_OPTIONS_KEY, SAS_OPTIONS_MAX);

		m_cmbCOB2SASPath.saveItems(COB2SASPATH_KEY, COB2SASPATH_MAX);

		saveCopybooksList();
	}


	/**
	 * <p>Validate the input.  If valid, return true; else return false.</p>
	 *
	 */
	public boolean validateData()
	{
		// Checks run cheapest first: list not empty, import directory set, COB2SAS program
		// present, and only then the remote run, whose outcome becomes the result.
		boolean valid = true;

		// Need to select at least one copybook.
		if (m_lmCopyBooks.isEmpty())
		{
			MessageUtil.displayMessage(bundle.getString("ImportCobolCopyBookPanel.Error.NoCopybookSelected.txt"), JOptionPane.ERROR_MESSAGE);
			// Focus goes to the browse button so a copybook can be added straight away.
			m_btnCopyBooksSelect.requestFocus();
			return false;
		}

		// Need to select an import directory.
		String importDir = (String)m_cmbImportDirectory.getSelectedItem();
		// An empty or cleared combo text counts as no directory.
		if (importDir == null || importDir.length() == 0)
		{
			MessageUtil.displayMessage(bundle.getString("ImportCobolCopyBookPanel.Error.NoImportDirectorySelected.txt"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Check that the COB2SAS program exists on the server.
		try
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// A GenericError from fileExists is read as a missing program and the user may still
			// go on; a server failure only shows its message and the run proceeds.
			m_pnlAppServer.getAppServer().fileExists(m_COB2SASPath);
		}
		catch (WsAppServerFailException err)
		{
			MessageUtil.displayMessage(err.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			// Continue anyway.
		}
		catch (GenericError err)
		{
			if (MessageUtil.displayMessage(bundle.messageString("ImportCobolCopyBookPanel.Error.NoCOB2SAS.fmt.txt", m_COB2SASPath),
					JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			{
				return false;
			}
		}
		finally
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		// Captured here because runCOB2SAS builds COBOL2SAS from m_wsAppServer, and the later
		// metadata, log writing and log dialog use the same instance.
		m_wsAppServer = m_pnlAppServer.getAppServer();

		try
		{
			// runCOB2SAS returns false when the review is cancelled or the log write fails, which
			// makes validateData false.
			valid = runCOB2SAS();
		}
		catch (WsAppServerFailException merr)
		{
			MessageUtil.displayMessage(merr.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		catch (WsAppServerCodeException serr)
		{
			// A SAS code error shows its message with an offer to open the run's log, and the page
			// then reports invalid.
			showSASLogDialog(serr.getLocalizedMessage());
			valid = false;
		}

		return valid;
	}


	public void saveSettingsAndCleanUp()
	{
		super.saveSettingsAndCleanUp();

		// Disposes the server from the last run and this panel's object store; m_wsAppServer is
		// nulled so a second call skips the server.
		if (m_wsAppServer != null)
			m_wsAppServer.dispose();
		m_wsAppServer = null;
		m_store.dispose();
		MdObjectFactory.dumpDetailHashMap();
	}


	/**
	 * Returns the SAS options combo box
	 *
	 * WAComboBox
	 */
	public WAComboBox getCmbSASOptions()
	{
		return m_cmbSASOptions;
	}


	/**
	 * Returns the Cob2Sas Path
	 *
	 * String
	 */
	public String getCOB2SASPath()
	{
		return m_COB2SASPath;
	}


	/**
	 * Returns the SAS Options entered
	 *
	 * String
	 */
	public String getSASOptions()
	{
		return m_SASOptions;
	}


	/**
	 * Sets the SAS Options entered
	 *
	 * @param s
	 */
	public void setSASOptions(String s)
	{
		// Called by AdvancedOptionsPanel.moveDataToStore to commit the options the run will use.
		m_SASOptions = s;
	}


	/**
	 * Sets the Cob2Sas Path
	 *
	 * @param s
	 */
	public void setCOB2SASPath(String s)
	{
		m_COB2SASPath = s;
	}


	/**
	 * Load the Copybook List into the appropriate widget.  This is stored in the AppDefault (.profile).
	 *
	 */
	public void loadCopybooksList()
	{
		WorkspaceFile pProfileFile = Workspace.getWorkspace().getAppDefaultsFile();

		String copybook;
		// Reads entries 0, 1, 2 and so on until the first empty value or 100 entries; with entries
		// 0 and 1 stored and 2 missing, two rows are appended to the model, which is not cleared
		// first.
		for (int x = 0; x < COPYBOOK_LIST_MAX; x++)
		{
			copybook = pProfileFile.getPropertyString(COPYBOOK_LIST_KEY + x, "");
			if (copybook.length() == 0)
				break;
			m_lmCopyBooks.addElement(copybook);
		}
	}


	/**
	 * Save the Copybook List. This is stored in the AppDefault (.profile).
	 *
	 */
	public void saveCopybooksList()
	{
		WorkspaceFile pProfileFile = Workspace.getWorkspace().getAppDefaultsFile();

		Object copybook;
		// At most 100 entries are written under consecutive keys, and the second loop removes the
		// keys from the list size up to 99 so a shorter list leaves no stale tail; with 3 rows,
		// keys 0 to 2 are written and 3 to 99 removed.
		for (int x = 0; x < m_lmCopyBooks.size() && x < COPYBOOK_LIST_MAX; x++)
		{
			copybook = m_lmCopyBooks.get(x);
			pProfileFile.setPropertyString(COPYBOOK_LIST_KEY + x, copybook.toString());
		}
		for (int x = m_lmCopyBooks.size(); x < COPYBOOK_LIST_MAX; x++)
			pProfileFile.removeProperty(COPYBOOK_LIST_KEY + x);
	}


	/**
	 * Load and register Default SAS Options and the Default Location of  COB2SAS
	 *
	 */
	private void loadDefaultOptionsAndDefaultPath()
	{
		// Built-in choices are appended after the saved history, and only when not already
		// present, so they never appear twice.
		if (m_cmbSASOptions.getIndexOf(SASOptionsDebug) < 0)
			m_cmbSASOptions.addItem(SASOptionsDebug);

		if (m_cmbSASOptions.getIndexOf(SASOptionsStandard) < 0)
			m_cmbSASOptions.addItem(SASOptionsStandard);

		if (m_cmbCOB2SASPath.getIndexOf(StandardCOB2SASLocation) < 0)
			m_cmbCOB2SASPath.addItem(StandardCOB2SASLocation);

		// The current selections become the committed values the run uses until the advanced
		// options dialog changes them.
		m_SASOptions = (String)m_cmbSASOptions.getSelectedItem();
		m_COB2SASPath = (String)m_cmbCOB2SASPath.getSelectedItem();
	}


	/**
	 * turn path and file to just path
	 *
	 * @param cob2sasFilename
	 * @return the path without the COB2SAS file name
	 */
	public static String getCob2sasDirectory(String cob2sasFilename)
	{
		String cob2sasDirectory;

		// If r2cob1.sas is in the path, then remove it.
		int index = cob2sasFilename.toLowerCase().indexOf("r2cob1.sas");
		if (index < 0)
			index = cob2sasFilename.toLowerCase().indexOf("(");
		// A match at position 0, or no match at all, returns the name unchanged.
		if (index > 0)
			cob2sasDirectory = cob2sasFilename.substring(0, index);
		else
			cob2sasDirectory = cob2sasFilename;

		return cob2sasDirectory;
	}


	/**
	 * Submit the COB2SAS code and show the results for review.
	 *
	 */
	public boolean runCOB2SAS() throws WsAppServerFailException, WsAppServerCodeException
	{
		boolean bValidData = true;

		try
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Steps run in this order on one COBOL2SAS object: parameters from the screen,
			// submission of every listed copybook, sort and summary, reading the summary into
			// m_lFileNames, then the review dialog whose answer decides the result.
			COBOL2SAS sasCodeSubmitter = new COBOL2SAS(m_wsAppServer);
			setupCOB2SASParameters(sasCodeSubmitter);
			sasCodeSubmitter.submitCOB2SASCode(m_lmCopyBooks);
			sasCodeSubmitter.sortAndSummarize();
			m_lFileNames = sasCodeSubmitter.getFilenamesFromSummaryDataset();
			bValidData = showCOB2SASRunResultFilePanel(sasCodeSubmitter);
		}
		catch (SQLException err) 
		{
			// A SQLException from these steps is printed and shown and the page reports invalid;
			// server failures and SAS code errors pass up to validateData.
			err.printStackTrace();
			MessageUtil.displayMessage(err.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE); // $NON-NLS-1$
			bValidData = false;
		}
		finally
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		// Is it ok to go to next page? or stay and fix problems?
		return bValidData;
	}


	/**
	 * 	Set up variables for COBOL2SAS for use when we submit code.
	 *
	 * @param cob2Sas
	 */
	public void setupCOB2SASParameters(COBOL2SAS cob2Sas)
	{
		// Set up from screen
		cob2Sas.setEFFDirectory((String)m_cmbImportDirectory.getSelectedItem());
		// The options come from the committed field set through the advanced dialog, not from the
		// combo's current text.
		cob2Sas.setOperatingSystem(getOperatingSystemSelected());
		cob2Sas.setSASOptions(m_SASOptions);
		// Pass only the directory of the COB2SAS program.

		cob2Sas.setCOB2SASLocation(getCob2sasDirectory(m_COB2SASPath));

	}


	/**
	 * Returns the COB2SAS code of the selected operating system.
	 * @return operating system string
	 */
	private String getOperatingSystemSelected()
	{
		// Stays an empty string when none of the three buttons is selected.
		String strOperatingSystem = "";

		if (m_rbnWindows.isSelected())
		{
			strOperatingSystem = R2WIN;
		}
		else if (m_rbnMVS.isSelected())
		{
			strOperatingSystem = R2MVS;
		}
		else if (m_rbnUnix.isSelected())
		{
			strOperatingSystem = R2UNX;
		}

		return strOperatingSystem;
	}


	private void updateActions()
	{
		int[] selectedIndices = m_lstCopyBookFiles.getSelectedIndices();
		// Edit needs exactly one selected row; Remove needs at least one, so selecting rows 0 and
		// 2 enables Remove and disables Edit.
		if (selectedIndices.length != 1)
			m_btnEditCopybook.setEnabled(false);
		else
			m_btnEditCopybook.setEnabled(true);
		if (selectedIndices.length < 1)
			m_btnRemoveCopybook.setEnabled(false);
		else
			m_btnRemoveCopybook.setEnabled(true);
	}


	/**
	 * 	display the run results to the user and allow for editing.
	 *
	 * @param sasCodeSubmitter
	 * @return true if valid run; else false
	 * @throws WsAppServerFailException
	 * @throws WsAppServerCodeException
	 */
	private boolean showCOB2SASRunResultFilePanel(COBOL2SAS sasCodeSubmitter) throws WsAppServerFailException, WsAppServerCodeException
	{
		boolean bValidData = true;
		COB2SASRunReviewPanel reviewPanel = new COB2SASRunReviewPanel();
		// The review panel shows the summary rows read from this run.
		reviewPanel.setCOB2SASReviewValues(m_lFileNames);

		String title = bundle.getString("ImportCobolCopyBookPanel.Dialog.COB2SASReview.Title.txt"); //$NON-NLS-1$
		// The dialog is modal, so the CSV, metadata and log writes below wait until the user
		// closes it.
		WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), title, true, reviewPanel);
		dlg.setMainPanel(reviewPanel);
		dlg.setResizable(true);
		dlg.setHelpProduct("wdb");
		dlg.setHelpTopic("cobol_copybook_import_review");
		dlg.show();
		// Return value OK writes the CSV files, the metadata and the optional log. Return value CANCEL
		// keeps the user on the page. Any other value leaves bValidData true.
		if (dlg.getReturnValue() == WAStandardDialog.OK)
		{
			try
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// Write out the .csv files
				sasCodeSubmitter.writeOutCSVFiles(m_lFileNames);
				// Register METADATA
				try 
				{
					// A metadata error is shown but leaves bValidData unchanged, so the page can
					// still report valid.
					writeFileMetadataObjects();
				}
				catch (MdException err)
				{
					MessageUtil.displayMetadataExceptionMessage(err, "Writing");
				}

				// Save the SAS log if a log file was given.
				String saslogfile = reviewPanel.getSASLogFile();
				if (saslogfile != null && saslogfile.length() != 0)
				{
					// A failed log write makes the result false; without a log file name the
					// result stays true.
					bValidData = writeSASLogFile(saslogfile);
				}
			}
			finally
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
		else if (dlg.getReturnValue() == WAStandardDialog.CANCEL)
		{
			bValidData = false;
		}

		return bValidData;
	}


	/**
	 * Create the SAS File Metadata object
	 *
	 * @throws MdException
	 */
	private void writeFileMetadataObjects() throws MdException
	{
		MdObjectStore store = null;
		// A separate store collects the new objects; updatedMetadataAll commits them, and finally
		// disposes the store even when building fails.
		store = MdObjectFactory.createObjectStore(null, "COBOL2SAS"); //$NON-NLS-1$

		try
		{
			String repositoryId = Workspace.getWorkspace().getDefaultRepositoryId();
			List<File> fileList = new ArrayList<File>(m_lFileNames.size());

			ExternalFormatFileUtil efu = new ExternalFormatFileUtil(store, repositoryId);
			String srcName = "";
			File prevFile = null;
			// Only a row whose source matches the row just before it passes the previous object
			// back in: sources A, A, B pass null, the object built for the first A, then null,
			// while A, B, A pass null each time.
			for (int x = 0; x < m_lFileNames.size(); x++)
			{
				String sourceFile = ((COB2SASRunResultFileStructure)m_lFileNames.get(x)).getSourceFile();

				// Reuse the previous file object when the source copybook is the same.
				File existingFile = srcName.equals(sourceFile) ? prevFile : null;
				srcName = sourceFile;

				prevFile = efu.buildCobolFormatFileMd(existingFile,
						((COB2SASRunResultFileStructure)m_lFileNames.get(x)).getCSVFilePath(),
						srcName, m_wsAppServer.getServerContext());

				fileList.add(prevFile);
			}
			store.updatedMetadataAll(); 
		}
		finally
		{
			store.dispose();
		}
	}


	/**
	 * 	Write the SAS log to the given file, asking before overwriting it.
	 *
	 * @return true unless writing the log failed
	 */
	private boolean writeSASLogFile(String strLogFilePath)
	{
		boolean valid = true;
		LogListViewer sasLogListViewer = null;
		try
		{
			// Wraps the server's SAS log from the run so it can be saved to a local file.
			sasLogListViewer = new LogListViewer(Workspace.getWorkspace(), 1, m_wsAppServer.getLog(),
					Workspace.getWorkspace().getCodeEditorDefaults());

			java.io.File logFile = new java.io.File(strLogFilePath);
			// An existing file is overwritten only after Yes; No opens a local file chooser and
			// retries recursively with the new name, and cancelling that chooser returns true
			// without writing anything.
			if (logFile.exists())
			{
				// prompt for overwrite
				if (MessageUtil.displayMessage(bundle.messageString("ImportCobolCopyBookPanel.FileOverwrite.txt", strLogFilePath), JOptionPane.WARNING_MESSAGE,
						JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				{
					sasLogListViewer.saveFile(strLogFilePath);
				}
				else
				{
					// browse
					String newFilename = promptForSASLogFile(bundle.getString("WsSASLogFile.BrowseSASLogFile.Title.txt"), strLogFilePath);
 					if (newFilename != null)
 						valid = writeSASLogFile(newFilename);
				}
			}
			else
				sasLogListViewer.saveFile(strLogFilePath);
		}
		catch (IOException err)
		{
			// A write or server error shows a message and makes the result false; the viewer is
			// cleaned up in finally in every case.
			MessageUtil.displayMessage(err.getLocalizedMessage(), bundle.getString("ImportCobolCopyBookPanel.ErrorWritingLog.title.txt"), JOptionPane.ERROR_MESSAGE);
			valid = false;
		}
		catch (WsAppServerFailException ose)
		{
			MessageUtil.displayMessage(ose.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			valid = false;
		}
		finally
		{
			// Clean up the listeners.
			if (sasLogListViewer != null)
				sasLogListViewer.cleanup();

			sasLogListViewer = null;
		}

		return valid;
	}


	/**
	 * Set which radio button is selected, from the saved operating system.
	 *
	 * Default Windows
	 */
	public void setRadioButtonSelection()
	{
		WorkspaceFile pProfileFile = Workspace.getWorkspace().getAppDefaultsFile();
		String strOperatingSystem = pProfileFile.getPropertyString(OPERATING_SYSTEM_KEY, "");
		// Empty or r2win selects Windows; an unknown saved value leaves the current selection,
		// which is Windows right after initialize.
		if (strOperatingSystem.length() == 0 || strOperatingSystem.compareTo(R2WIN) == 0)
		{
			m_rbnWindows.setSelected(true);
		}
		else if (strOperatingSystem.compareTo(R2MVS) == 0)
		{
			m_rbnMVS.setSelected(true);
		}
		else if (strOperatingSystem.compareTo(R2UNX) == 0)
		{
			m_rbnUnix.setSelected(true);
		}
	}


	/**
	 * Display the error message and, if the user agrees, the SAS log.
	 *
	 * @param strSasLogFile
	 */
	protected void showSASLogDialog(String strSasLogFile)
	{
		// Yes opens the SAS log from the server used for the run; any other answer only
		// dismisses the message.
		int iUserChoice = MessageUtil.displayMessage(strSasLogFile, JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION);

		if (iUserChoice == JOptionPane.YES_OPTION)
		{
			// Opens the log of m_wsAppServer, the server captured in validateData before the run.
			SASLogDialog dlgSasLog = new SASLogDialog(Workspace.getWorkspace(), bundle.getString("ImportCobolCopyBookPanel.SASLog.Title.txt"), true, m_wsAppServer);
			dlgSasLog.show();
		}
	}


	/**
	 * Brings up a dialog to browse for a local file.
	 *
	 * @param title title of the dialog
	 * @param strDefaultFilename starting file
	 * @return the selected filename, or null if nothing was selected
	 */
	protected String promptForSASLogFile(String title, String strDefaultFilename)
	{
		java.io.File fileRetVal = null;

		// Starts the local chooser at the given path; only files, not directories, can be picked.
		JFileChooser chooser = new JFileChooser(strDefaultFilename);

		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		// Show the JFileChooser
		int retval = chooser.showOpenDialog(chooser);

		// Only get filenames if user approved.
		if (retval == JFileChooser.APPROVE_OPTION)
			fileRetVal = chooser.getSelectedFile();

  		// Returns null when the user cancels or closes the chooser, which writeSASLogFile treats
  		// as nothing to write.
  		if (fileRetVal != null)
    			return fileRetVal.toString();

  		return null;
	}


	// Copybook File tab.
	//
	public static class CopybookFileTab extends WAPropertyTab
	{
		private JLabel			m_lblFilename;
		private WATextField		m_tfFilename;
		/**
		 * Bundle key for the label, so the same tab serves both the add and the edit dialogs.
		 */
		private String			m_sLabelProperty;
		/**
		 * Gives access to the outer panel's server chooser for the remote file check.
		 */
		private final ImportCobolCopyBookPanel owner;


		public CopybookFileTab(ImportCobolCopyBookPanel a_owner, String labelProperty)
		{
			owner = a_owner;
			m_sLabelProperty = labelProperty;
			initialize();
		}


		protected void initialize()
		{
			m_tfFilename = new WATextField();
			m_lblFilename = WsUIUtilities.createLabelAndToolTipForComponent(m_tfFilename, bundle, m_sLabelProperty);
			m_lblFilename.setLabelFor(m_tfFilename);

			setLayout(new GridBagLayout());
			int row = 0;
			int col = 0;
			int x = col;
			int y = row;
			int gridwidth = 1;
			int gridheight = 1;
			double weightx = 0;
			double weighty = 0;
			int anchor = GridBagConstraints.WEST;
			int fill = GridBagConstraints.NONE;
			Insets insets = new Insets(0, 0, 0, 5);
			int padx = 0;
			int pady = 0;
			add(m_lblFilename, new GridBagConstraints(x, y, gridwidth, gridheight, weightx, weighty, anchor, fill, insets, padx, pady));
			x++;
			gridwidth = 4;
			weightx = 1;
			fill = GridBagConstraints.HORIZONTAL;
			insets = new Insets(0, 5, 0, 5);
			// Adds 250 pixels of internal width to the text field so long paths fit.
			padx = 250;
			add(m_tfFilename, new GridBagConstraints(x, y, gridwidth, gridheight, weightx, weighty, anchor, fill, insets, padx, pady));

		}


		public void populateStore() throws MdException
		{
		}


		public void moveDataToView()
		{
			// Listening is switched off and straight back on; no data is loaded into the field
			// here.
			setListeningForChanges(false);
			setListeningForChanges(true);
		}


		public void moveDataToStore()
		{
			// Nothing to store.
		}


		public boolean validateData()
		{
			boolean valid = true;

			// Check the file path to verify the location.
			try
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// Same policy as the outer panel's COB2SAS check: a server failure shows the error
				// and still accepts the name, while a GenericError is read as file not found and a
				// No answer rejects it.
				owner.m_pnlAppServer.getAppServer().fileExists(m_tfFilename.getText());

				valid = true;
			}
			catch (WsAppServerFailException err)
			{
				MessageUtil.displayMessage(err.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				valid = true;
			}
			catch (GenericError err)
			{
				if (MessageUtil.displayMessage(bundle.messageString("ImportCobolCopyBookPanel.Error.FileNotFound.fmt.txt", m_tfFilename.getText()), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				{
					valid = false;
				}
			}
			finally
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}

			return valid;
		}


		public String getFilename()
		{
			return m_tfFilename.getText();
		}


		public void setFilename(String a_filename)
		{
			m_tfFilename.setText(a_filename);
		}
		
	}


	// Advanced Options Panel
	//

	/**
	 * Action which enables user to browse for COB2SAS program file
	 */
	private static class cCOB2SASPathAction extends WsAbstractAction
	{
		/**
		 * Reaches the outer panel through the advanced panel's owner to use its COB2SAS path combo
		 * and server chooser.
		 */
		private final AdvancedOptionsPanel advancedPanel;


		public cCOB2SASPathAction(AdvancedOptionsPanel a_advancedPanel)
		{
			super(bundle, "ImportCobolCopyBookPanel.Action.COB2SASFileBrowse", false, false);
			advancedPanel = a_advancedPanel;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				advancedPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// Set up the file types.  We put all of the "key" strings in the bundle,
				// but since the "type" strings are the same across
				// languages, they're hard-coded here.
				LinkedHashMap<String, String> filetypes = new LinkedHashMap<String, String>();

				filetypes.put(bundle.getString("ImportCobolCopyBookPanel.COB2SASFileType.txt"), "*"); //$NON-NLS-1$

				// Browsing starts from the path shown in the combo; null becomes an empty start.
				String defaultFilename = (String)advancedPanel.owner.m_cmbCOB2SASPath.getSelectedItem();
				if (defaultFilename == null)
					defaultFilename = ""; //$NON-NLS-1$

				if (!advancedPanel.owner.m_pnlAppServer.getAppServer().getOperatingSystem().equalsIgnoreCase("OS")) //$NON-NLS-1$
				{
					String filename = advancedPanel.owner.m_pnlAppServer.getAppServer().promptForFilename(bundle.getString("ImportCobolCopyBookPanel.r2cob1FileSelector.Title.txt"), defaultFilename, filetypes); //$NON-NLS-1$

					// A chosen name is only selected in the combo; it reaches m_COB2SASPath when
					// AdvancedOptionsPanel.moveDataToStore runs.
					if (filename != null && filename.length() != 0)
						advancedPanel.owner.m_cmbCOB2SASPath.setSelectedItem(filename);
				}
				else
				{
					// Remember that on OS we aren't able to browse for a File.
					MessageUtil.displayMessage(bundle.getString("ImportCobolCopyBookPanel.Error.UnableToBrowse.txt"), JOptionPane.ERROR_MESSAGE);  //$NON-NLS-1$
					return;
				}
			}
			catch (WsAppServerFailException err)
			{
				MessageUtil.displayMessage(err.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}
			catch (GenericError err)
			{
				MessageUtil.displayMessage(err.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}
			finally
			{
				// The cursor is restored in finally, including after the early return for an "OS"
				// server.
				advancedPanel.setCursor(Cursor.getDefaultCursor());
			}
		}
	}


	/**
	 * Panel for the SAS options and the COB2SAS program location.
	 */
	private static class AdvancedOptionsPanel extends WAPanel
	{
		private JLabel				m_lblSASOptions;
		private JLabel				m_lblCOB2SASPath;
		private JButton				m_btnCOB2SASPath;
		private WsAbstractAction				m_actCOB2SASPath;
		/**
		 * The outer panel whose combos this dialog shows and whose committed values it sets.
		 */
		private final ImportCobolCopyBookPanel owner;


		public AdvancedOptionsPanel(ImportCobolCopyBookPanel a_owner)
		{
			owner = a_owner;
			setHelpProduct("wdb");
			setHelpTopic("cobol_copybook_import_adv");
			initialize();
		}


		protected void initialize()
		{
			m_actCOB2SASPath = new cCOB2SASPathAction(this);

			// Both combos are made editable here, so options and paths can be typed as well as
			// picked from the history.
			owner.m_cmbSASOptions.setEditable(true);
			m_lblSASOptions = WsUIUtilities.createLabelAndToolTipForComponent(owner.m_cmbSASOptions, bundle, "ImportCobolCopyBookPanel.Label.SASOptions");

			owner.m_cmbCOB2SASPath.setEditable(true);
			m_lblCOB2SASPath = WsUIUtilities.createLabelAndToolTipForComponent(owner.m_cmbCOB2SASPath, bundle, "ImportCobolCopyBookPanel.Label.COB2SASPath");
			m_btnCOB2SASPath = WsUIUtilities.createTextButton(m_actCOB2SASPath);

			setLayout(new GridBagLayout());
			int row = 0;
			int col = 0;
			int x = col;
			int y = row;
			int gridwidth = 1;
			int gridheight = 1;
			double weightx = 1;
			double weighty = 1;
			int anchor = GridBagConstraints.WEST;
			int fill = GridBagConstraints.HORIZONTAL;
			Insets insets = new Insets(0, 0, 0, 0);
			int padx = 0;
			int pady = 0;
			add(m_lblSASOptions, new GridBagConstraints(x, y, gridwidth, gridheight, weightx, weighty, anchor, fill, insets, padx, pady));
			x++;
			insets = new Insets(0, 5, 0, 0);
			add(owner.m_cmbSASOptions, new GridBagConstraints(x, y, gridwidth, gridheight, weightx, weighty, anchor, fill, insets, padx, pady));

			y++;
			x = col;
			int yComponentGap = 10;
			insets = new Insets(yComponentGap, 0, 0, 0);
			add(m_lblCOB2SASPath, new GridBagConstraints(x, y, gridwidth, gridheight, weightx, weighty, anchor, fill, insets, padx, pady));
			x++;
			insets = new Insets(yComponentGap, 5, 0, 0);
			add(owner.m_cmbCOB2SASPath, new GridBagConstraints(x, y, gridwidth, gridheight, weightx, weighty, anchor, fill, insets, padx, pady));
			x++;
			add(m_btnCOB2SASPath, new GridBagConstraints(x, y, gridwidth, gridheight, 0, weighty, anchor, fill, insets, padx, pady));
		}


		public void populateStore()
		{

		}


		public void moveDataToView()
		{

		}


		public void moveDataToStore()
		{
			// Commits the combo selections into the owner's fields that runCOB2SAS and its setup
			// read.
			owner.setSASOptions((String)owner.m_cmbSASOptions.getSelectedItem());
			owner.setCOB2SASPath((String)owner.m_cmbCOB2SASPath.getSelectedItem());
		}


		public boolean validateData()
		{
			return true;
		}

		/**
		 * The user has hit Cancel.  We'll need to restore the previously-known state.
		 *
		 */
		// Called by cAdvancedOptionsAction when the dialog is cancelled (WAPanel has no such hook).
		public void onParentCancel()
		{
			// Puts back the last committed values, undoing anything browsed or typed in the
			// cancelled dialog.
			owner.m_cmbSASOptions.setSelectedItem(owner.getSASOptions());
			owner.m_cmbCOB2SASPath.setSelectedItem(owner.getCOB2SASPath());
		}
	}
}
