/*
 * Edits free-form note text held by a metadata object through a property tab. The tab builds a
 * cPasswordPanel, which wraps a WANotesPreviewPane and hands it two of the tab's inner listeners.
 * One sends document edits to the tab's undo manager; the other marks the tab changed on any
 * insert, removal or attribute change. doDataExchange(false) loads the stored text into the pane,
 * and doDataExchange(true) writes the pane's HTML back. Both then clear the changed flag and
 * discard pending undo edits.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

public class WANotesDetailTab extends WAPropertyTab {
	TextStore m_tstore = null;
	CMetadata m_metadata;
	protected cPasswordPanel m_pnlNotes;

	public WANotesDetailTab(CMetadata metadata) {
		m_metadata = metadata;
		// initialize must run before layoutWidgets, because layoutWidgets adds the panel that
		// initialize creates.
		initialize();
		layoutWidgets();
		setHelpProduct("shared");
		setHelpTopic("details_tab_notes");
	}


	public void initialize() {
		m_pnlNotes  = new cPasswordPanel(this, m_metadata);
		m_pnlNotes.setWAUndoManager(getWAUndoManager());
	}

	public boolean validateData() {
		return true;
	}

	public void saveSettingsAndCleanUp() {
		m_pnlNotes.saveSettingsAndCleanUp();
	}
	/**
	 * Delegates to the panel, then clears the changed flag and the inherited waum edits in the
	 * finally block even if the exchange throws. This way a load or save never leaves the tab
	 * marked modified or with undoable steps.
	 */
	public boolean doDataExchange(boolean bGet) throws MdException{
		try {
			m_pnlNotes.doDataExchange(bGet);
		}
		finally {
			setDataChanged(false);
			waum.discardAllEdits();
		}
		return true;
	}
	public void setEditable(boolean bEditable) {
		super.setEditable(bEditable);
		m_pnlNotes.setEditable(bEditable);
	}

	protected void layoutWidgets(){
		setLayout(new GridBagLayout());
		m_pnlNotes.setPreferredSize(new Dimension(350, 200));
		add(m_pnlNotes,
			new GridBagConstraints(0, 0, 1, 1, 1.0, .5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}
	public void updateWorkspaceUIComponents(boolean bUpdateStrings) {
		super.updateWorkspaceUIComponents(bUpdateStrings);
		m_pnlNotes.updateWorkspaceUIComponents(bUpdateStrings);
	}

		/**
		 * Forwards each edit from the note document to the tab's undo manager. It is an inner
		 * class so that it can reach getWAUndoManager, which is why the panel creates it with
		 * tab.new.
		 */
		class NoteUndoableEditListener implements UndoableEditListener {
				public void undoableEditHappened(UndoableEditEvent e) {
					getWAUndoManager().addEdit(e.getEdit());
				}
			} //NoteUndoableEditListener


		/**
		 * Calls die on the given edit whenever a list selection changes, after which that edit can
		 * no longer be undone or redone.
		 */
		class UndoWorkaround implements ListSelectionListener {
			UndoableEdit ed = null;
			public UndoWorkaround(UndoableEdit u){ed = u;}

			public void valueChanged(ListSelectionEvent e) {
					ed.die();
			}
		}

		/**
		 * Static nested class, so it keeps the tab in a field and uses it to create the tab's
		 * inner listener classes.
		 */
		static class cPasswordPanel extends WAPanel {

			protected WANotesPreviewPane m_txtNote;
			protected CMetadata m_metadata;
			protected TextStore m_tstore = null;
			private final WANotesDetailTab tab;

			public cPasswordPanel(WANotesDetailTab tab, CMetadata metadata) {
				this.tab = tab;
				m_metadata = metadata;
				// The metadata must also be a TextStore; otherwise this cast throws
				// ClassCastException while the tab is being constructed.
				m_tstore = (TextStore)m_metadata;
				initialize();
				layoutWidgets();
			}

			public void initialize() {
				m_txtNote = new WANotesPreviewPane();
				m_txtNote.setUndoableEditListener(tab.new NoteUndoableEditListener());
				// The pane stores both listeners, attaches them to its current document, and
				// reattaches them each time setContents swaps in a new document.
				m_txtNote.setDocumentListener(tab.new NotesDetailListener());
				m_txtNote.setEnabled(true);
			}

			public void saveSettingsAndCleanUp() {
				m_txtNote.dispose();
			}

			public void setEditable(boolean bEditable) {
				super.setEditable(bEditable);
				m_txtNote.setEditable(bEditable);
				m_txtNote.setEnabled(bEditable);
			}

			protected void layoutWidgets() {
				setLayout(new GridBagLayout());

				add(m_txtNote,
					new GridBagConstraints(0, 0, 1, 1, 1.0, .5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
				m_txtNote.setPreferredSize(new Dimension(350, 400));

			}

			public boolean doDataExchange(boolean bGet) {
				try {
					// bGet false loads the stored text into the pane and enables the pane only if
					// this panel is editable; bGet true saves the pane's HTML into the store.
					if (!bGet) {
						m_txtNote.setContents(m_tstore.getStoredText());
						m_txtNote.setEnabled(isEditable());
					} else {
						m_tstore.setStoredText(m_txtNote.getContents());
					}
				} finally {
					setDataChanged(false);
					waum.discardAllEdits();
				}
				return(true);
			}
			public boolean validateData() {
				return(true);
			}

			public void updateWorkspaceUIComponents(boolean bUpdateStrings) {
				super.updateWorkspaceUIComponents(bUpdateStrings);
			}

		} //cPasswordPanel

	/**
	 * Any change to the note document sets the tab's changed flag, including a change that only
	 * alters attributes, such as applying bold.
	 */
	class NotesDetailListener implements DocumentListener {

	  public void changedUpdate(DocumentEvent arg0) {
		setDataChanged(true);
	}


	  public void insertUpdate(DocumentEvent arg0) {
		   setDataChanged(true);
	}


	  public void removeUpdate(DocumentEvent arg0) {
		   setDataChanged(true);
	}
	}

}
