/*
 * Shows one document's path in an editable text field with a browse button, and moves that path
 * between the field and the document's URI. The constructor stores the metadata, initialize builds
 * the inner panel, and layoutWidgets places it; that order matters because each step uses what the
 * one before set up. Typing in the field goes through two tab-owned listeners: one raises the
 * tab's data-changed flag and the other feeds the tab's undo manager, which the inner panel also
 * receives. doDataExchange loads or saves the URI and then resets both the flag and the undo
 * history.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Document;
import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceMenuSupport;

import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.PlainDocument;
import javax.swing.undo.UndoableEdit;

public class WADocumentDetailTab
	extends WAPropertyTab
{

	/**
	 * Static, so it is shared with the nested cDocPanel, which reads its label, tooltip and
	 * mnemonic strings from it.
	 */
	private static WAdminResource bundle = new WAdminResource(WADocumentDetailTab.class);
  Document m_doc = null;
  CMetadata m_metadata;
  protected cDocPanel m_pnlDoc;

  /////////////////////////////////////////////////////////
  //
  // Constructor
  //
  /////////////////////////////////////////////////////////
  public WADocumentDetailTab(CMetadata metadata)
  {
    // m_metadata must be set before initialize, which hands it to cDocPanel, and initialize must
    // run before layoutWidgets, which adds m_pnlDoc.
    m_metadata = metadata;
    initialize();
    layoutWidgets();
    setHelpProduct("shared");
    setHelpTopic("details_tab_documents");
  }

  public void initialize()
  {
    m_pnlDoc = new cDocPanel(this, m_metadata);
    // The panel gets the tab's own undo manager, so undo and redo act on the same history.
    m_pnlDoc.setWAUndoManager(getWAUndoManager());
  }  
	
	/////////////////////////////////////////////////////////
	//
	// Validates the data entered by user.
	//
	/////////////////////////////////////////////////////////
	public boolean validateData()
	{
		return true;
	}

	/////////////////////////////////////////////////////////
	//
	// Transffer the data between controls and model.
	//
	/////////////////////////////////////////////////////////
	public boolean doDataExchange(boolean editing) throws MdException
	{
		// Loading text with setText fires document and undoable-edit events, which raise the flag
		// and record edits; the finally block clears both, even if the exchange throws.
		try
		{
			m_pnlDoc.doDataExchange(editing);
		}
		finally
		{
			setDataChanged(false);
			waum.discardAllEdits();
		}

		return true;
	}

	/////////////////////////////////////////////////////////
	//
	// This method handles turns the edit mode on/off for
	// the panel and for *all* the panel button handlers.
	//
	/////////////////////////////////////////////////////////
	public void setEditable(boolean editable)
	{
		super.setEditable(editable);
		m_pnlDoc.setEditable(editable);
	}

	/////////////////////////////////////////////////////////
	//
	// Method creates an instance of each widget in class
	// and adds its to the panel.
	//
	/////////////////////////////////////////////////////////
	protected void layoutWidgets()
	{
		setLayout(new GridBagLayout());
		// Weight 1.0 on x with HORIZONTAL fill lets the panel widen with the tab, and the
		// NORTHWEST anchor keeps it at the top-left.
		add(m_pnlDoc, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/////////////////////////////////////////////////////////
	//
	// Updates the UI components.
	//
	/////////////////////////////////////////////////////////
	public void updateWorkspaceUIComponents(boolean isActive)
	{
		super.updateWorkspaceUIComponents(isActive);
		WorkspaceMenuSupport.getWorkspaceMenuSupport();
		m_pnlDoc.updateWorkspaceUIComponents(isActive);
	}

	/**
	 * This is a non-static inner class, so setDataChanged marks the enclosing tab; any insert,
	 * remove or attribute change counts as a change.
	 */
	class DocDetailListener
		implements DocumentListener
	{
		public void changedUpdate(DocumentEvent e)
		{
			setDataChanged(true);
		}

		public void insertUpdate(DocumentEvent e)
		{
			setDataChanged(true);
		}

		public void removeUpdate(DocumentEvent e)
		{
			setDataChanged(true);
		}

	}

	/**
	 * Adds each edit from the path document to the tab's undo manager.
	 */
	class DocUndoableEditListener
		implements UndoableEditListener
	{

		public void undoableEditHappened(UndoableEditEvent e)
		{
			getWAUndoManager().addEdit(e.getEdit());
		}

	}

	/**
	 * On any list selection change it calls die on the stored edit, after which that edit can no
	 * longer be undone or redone.
	 */
	class UndoWorkaround
		implements ListSelectionListener
	{

		public void valueChanged(ListSelectionEvent e)
		{
			ed.die();
		}

		UndoableEdit ed;

		public UndoWorkaround(UndoableEdit e)
		{
			ed = null;
			ed = e;
		}
	}

	/////////////////////////////////////////////////
	//
	// Internal panel holding the document path field
	// and the button to browse for the file.
	//
	/////////////////////////////////////////////////
	static class cDocPanel
		extends WAPanel
	{

		protected WATextField m_txtDoc;// use WATextField for Undo/Redo
		protected JLabel m_doclabel;
		protected CMetadata m_metadata;
		protected Document m_doc;
		protected JButton m_pathButton;
		WorkspaceMenuSupport wms;
		/**
		 * The panel is a static class, so it needs this explicit tab reference to create the tab's
		 * inner listener classes with tab.new.
		 */
		private final WADocumentDetailTab tab;


		public cDocPanel(WADocumentDetailTab tab, CMetadata parentMetadata)
		{
			this.tab = tab;
			m_metadata = parentMetadata;
			// The cast requires the metadata to be a Document; any other CMetadata throws
			// ClassCastException here.
			m_doc = (Document) parentMetadata;
			initialize();
			layoutWidgets();
		}

		public void initialize()
		{
			m_txtDoc = new WATextField();
			m_txtDoc.setToolTipText(bundle.getString("WADocumentDetailTab.Path.Tooltip.txt"));
			// The accelerator is the first character of the resource string, and the label reuses
			// the same key, so that key focuses the field.
			m_txtDoc.setFocusAccelerator((bundle.getString("WADocumentDetailTab.Path.mnem")).charAt(0));
			PlainDocument plainDoc = new PlainDocument();
			// A new PlainDocument is installed before the listeners are attached; a document set
			// on the field later would not carry these listeners.
			m_txtDoc.setDocument(plainDoc);
			
			//add listeners to the document for undo/redo functions
			plainDoc.addDocumentListener(tab.new DocDetailListener());
			plainDoc.addUndoableEditListener(tab.new DocUndoableEditListener());
			wms = com.ralnoro.workspace.Workspace.getWorkspace().getMenuObject();
			m_txtDoc.setEnabled(true);

			m_doclabel = new JLabel(bundle.getString("WADocumentDetailTab.Label.Path.txt"));
			m_doclabel.setDisplayedMnemonic((bundle.getString("WADocumentDetailTab.Path.mnem")).charAt(0));
			// Ties the label's mnemonic to the field, so pressing it moves focus there.
			m_doclabel.setLabelFor(m_txtDoc);

			m_pathButton = new JButton(bundle.getString("WADocumentDetailTab.PathButton.txt"));
			m_pathButton.setMnemonic((bundle.getString("WADocumentDetailTab.PathButton.mnem")).charAt(0));
			m_pathButton.setToolTipText(bundle.getString("WADocumentDetailTab.PathButton.Tooltip.txt"));
			m_pathButton.addActionListener(new ActionListener()
			{
				// Keep user path for later usage
				String m_selectedDir = null;

				public void actionPerformed(ActionEvent e)
				{
					Object obj = null;
					FileDialog fDialog = new FileDialog(Workspace.getWorkspace());

					// The first click opens in the workspace default path; each later click
					// reopens the last directory, even after a cancel, because the directory is
					// stored before the cancel check.
					if(m_selectedDir != null)
					{
						fDialog.setDirectory(m_selectedDir);
					}
					else
					{
						fDialog.setDirectory(Workspace.getWorkspace().getDefaultPath());
					}

					fDialog.setMode(0); // FileDialog.LOAD

					// FileDialog is modal, so show blocks until the user picks a file or cancels.
					fDialog.show();

					// Returns the selected file or null if the dialog was cancelled.
					String strFileName = fDialog.getFile();
					m_selectedDir = fDialog.getDirectory();
					fDialog.dispose();

					if(strFileName == null)
						return;

					String strDir = fDialog.getDirectory();
					// The path is a plain concatenation: for example, directory "/data/" and file
					// "a.txt" give "/data/a.txt".
					String strFile = strDir + strFileName;

					if(strFile != null)
					{
						// setText fires document events, so a browsed path marks the tab changed
						// and can be undone like typing.
						m_txtDoc.setText(strFile);
					}

				} // endActionPerformed
			});
		}

		/**
		 * Disabling the button along with the field keeps a browsed path from being written while
		 * the panel is read-only.
		 */
		public void setEditable(boolean editable)
		{
			super.setEditable(editable);
			m_txtDoc.setEditable(editable);
			m_pathButton.setEnabled(editable);
		}

		protected void layoutWidgets()
		{

			setLayout(new GridBagLayout());

			add(m_doclabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			// The label sits on row 0, the field spans both columns on row 1, and the button sits
			// in column 1 on row 2, anchored EAST under the field's right end.
			add(m_txtDoc, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			add(m_pathButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
		}

		/////////////////////////////////////////////////////////
		//
		// Transffer the data between controls and model.
		//
		/////////////////////////////////////////////////////////
		public boolean doDataExchange(boolean editing)
		{

			try
			{
				// When editing is false the field is loaded from the document URI; when it is true
				// the field text is written to the document.
				if(!editing)
				{
					m_txtDoc.setText(m_doc.getURI());
				}
				else
				{
					m_doc.setURI(m_txtDoc.getText());
				}

			}
			finally
			{
				// Clears this panel's own flag and waum after the transfer, for the same reason as
				// the tab's exchange.
				setDataChanged(false);
				waum.discardAllEdits();
			}

			return true;
		}

		/////////////////////////////////////////////////////////
		//
		// Validates the data entered by user.
		//
		/////////////////////////////////////////////////////////
		public boolean validateData()
		{
			return true;
		}

		/////////////////////////////////////////////////////////
		//
		// Updates the UI components.
		//
		/////////////////////////////////////////////////////////
		public void updateWorkspaceUIComponents(boolean isActive)
		{
			super.updateWorkspaceUIComponents(isActive);
		}
	}
  
}
