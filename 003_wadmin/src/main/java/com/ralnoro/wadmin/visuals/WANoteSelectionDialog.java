/*
 * Presents a modal list of note text objects drawn from metadata and collects the rows the user
 * selects. The dialog builds one cNoteSelectionPanel, and the panel builds a NoteSelectionModel
 * and a sortable WATable over it. When the panel's doDataExchange(false) is called, the model
 * queries the check-in repository, and also the default repository if it is a different one. It
 * then drops notes whose FQID occurs in the id string given to the constructor and inserts one row
 * per remaining note. The panel's validateData copies the TextStore behind each selected row into
 * the dialog's m_vAddedNotes, which getSelections returns. Panel and model both keep a reference
 * to the dialog and read or write its fields directly.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class WANoteSelectionDialog extends WAStandardDialog
{

	protected cNoteSelectionPanel m_pnlNotes;
	/**
	 * Written only by the panel's validateData and returned as the same Vector by getSelections,
	 * so callers see later additions too.
	 */
	protected Vector m_vAddedNotes;
	/**
	 * The model searches this string with indexOf for each note's FQID, so a note is dropped when
	 * its FQID occurs anywhere inside it as a substring. It must be non-null by the time
	 * setupModel finds any note.
	 */
	protected String m_strIdsToRemove;
	/**
	 * Static because the constructor reads it in the super(...) call, before instance fields
	 * exist.
	 */
	static WAdminResource bundle = new WAdminResource(WANoteSelectionDialog.class);
		
	/**
	 * Note Selection Dialog Constructor
	 * @param metadata - CMetadata
	 * @param FQIDs - ID string
	 */
	public WANoteSelectionDialog(CMetadata metadata, String FQIDs)
	{
		super(Workspace.getWorkspace(),bundle.messageString("WANoteSelectionDialog.Title.txt"),true);

		m_strIdsToRemove = FQIDs;
		
		// The panel receives this dialog before m_vAddedNotes is assigned below. That order is
		// safe because only validateData touches the vector, and it runs after construction.
		m_pnlNotes = new cNoteSelectionPanel(this, metadata);
		setMainPanel(m_pnlNotes);
		
		m_vAddedNotes = new Vector();
		setHelpProduct("shared");
		setHelpTopic("sel_note");
	}


	/**
	 * Holds every note added by each validateData call so far; the vector is never cleared here.
	 */
	public Vector getSelections()
	{
		return m_vAddedNotes;
	}

	public void setEditable(boolean b)
	{
		super.setEditable(b);
	}

	public boolean onCancel() {
    	if (super.onCancel())
			return true;
		else
			return false;
    }

	static class cNoteSelectionPanel extends WAPanel {
		
		private WAdminResource bundle;
		protected WATable   m_table;
		protected CMetadata m_metadata;
		
		protected NoteSelectionModel m_tableModel;
		protected JScrollPane m_tableScrollPane;
		final int SCROLL_PANE_WIDTH, SCROLL_PANE_HEIGHT;
		protected JLabel tempLabel;
		
		private final WANoteSelectionDialog dialog;
		
   		// **********************************************************
		// CONSTRUSCTOR
		// **********************************************************
		public cNoteSelectionPanel(WANoteSelectionDialog dialog, CMetadata metadata) {
			// Must be assigned before initialize() runs, because initialize passes the dialog on
			// to the table model.
			this.dialog = dialog;
			
			// Uses the outer dialog's class for its resource keys.
			bundle = new WAdminResource(WANoteSelectionDialog.class);
			
			// Preferred size of the scroll pane in pixels: 265 wide and 315 high.
			SCROLL_PANE_WIDTH = 265;
			SCROLL_PANE_HEIGHT = 315;
			m_metadata = metadata;
			// initialize must come first, since layoutWidgets adds the scroll pane that initialize
			// creates.
			initialize();
			layoutWidgets();
		}
		
		 // **********************************************************
		// INITIALIZE
		// **********************************************************
		public void initialize() {

			// The NoteSelectionModel constructor can throw MdException; any exception here is
			// shown to the user with its toString text instead of being propagated.
			try {
				//---------------------------------------------------------------------------
				// Grid Table
				//---------------------------------------------------------------------------
				m_tableModel = new NoteSelectionModel(dialog,m_metadata);
				m_table = new WATable(m_tableModel);
				m_table.setEditable(false);
				m_table.enableDefaultKeyTraversal(false);
				// Multiple, non-contiguous rows can be selected; validateData handles each
				// selected row.
				m_table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				m_table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

				Border border = BorderFactory.createBevelBorder(BevelBorder.LOWERED);

				m_tableScrollPane = new JScrollPane();
				m_tableScrollPane.getViewport().setView(m_table);
				m_tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
				m_tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				m_tableScrollPane.setBorder(border);
				m_tableScrollPane.setPreferredSize(new Dimension(SCROLL_PANE_WIDTH,SCROLL_PANE_HEIGHT));
				m_tableScrollPane.setToolTipText(bundle.getString("WANoteSelectionDialog.TableToolTip.txt"));
				m_table.setToolTipText(bundle.getString("WANoteSelectionDialog.TableToolTip.txt"));
				m_table.setShowGrid(false);
			}
			catch (Exception ex)
			{
      			JOptionPane.showMessageDialog(this,
                 ex.toString(),
                 "",
                 JOptionPane.ERROR_MESSAGE);
			}
		}

		// **********************************************************
		// LAYOUT
		// **********************************************************
		protected void layoutWidgets() {
    		setLayout(new GridBagLayout());
			
    		// The single grid cell at (0,0) has weight 1.0 in both directions and fills BOTH, so
    		// the table grows with the dialog. The insets are 5 pixels on top, left and bottom and
    		// 10 on the right.
    		add(m_tableScrollPane,
				new GridBagConstraints(0,0,
									   1,1,
									   1.0,1.0,
									   GridBagConstraints.CENTER,
									   GridBagConstraints.BOTH,
									   new Insets(5,5,5,10),0,0));
    	}

    	/**
    	 * The argument is ignored: both the panel and the table are always set to not editable.
    	 */
    	public void setEditable(boolean b) {
			super.setEditable(false);	
    		m_table.setEditable(false);
    	}
     	
    		
		// **********************************************************
	    // doDataExchange()
		// **********************************************************
		public boolean doDataExchange(boolean exportData) throws MdException {
			// Only the load direction (false) fills the model; an export call does nothing, and
			// every call returns true.
			if (exportData == false) {
				m_tableModel.setupModel();
				m_table.enableSorting(true);
				// Sorts the rows on column 0, the note name, once they are loaded.
				m_table.sort(0,true);
			}
			return true;
		}

		
		// **********************************************************
		// VALIDATEDATA()
	    // **********************************************************
		public boolean validateData()
		{
			// add the selected notes
			int[] selectedrows = m_table.getSelectedRows();
			// Column 1 of each row holds the TextStore behind the name in column 0; the selected
			// rows are rows of the sorted view. Each call appends to m_vAddedNotes without clearing it.
			for (int i = 0; i < m_table.getSelectedRowCount(); i++) {
				TextStore tempNote = (TextStore)m_tableModel.getValueAt(m_table.convertRowIndexToModel(selectedrows[i]),1);
				dialog.m_vAddedNotes.add(tempNote);
			}
		
			return true;
		}

		// **********************************************************
		// HASDATACHANGED()
	    // **********************************************************
		public boolean hasDataChanged()
		{
			// Always reports no change, whatever the selection.
			return false;
		}
	}

	/** ************************************************************************************************
	 * Note Selection Table Model
	 */
	public static class NoteSelectionModel extends WATableModel 
	{
		protected CMetadata m_metadata;
		protected ArrayList m_cellChoices;
		protected boolean isColumnEditable[] = { false, true };
		/**
		 * Guards the repository queries so they run only on the first setupModel call.
		 */
		private boolean modelPopulated;
		
		private WAdminResource bundle;
		
		// ***** initialize the table model *****
		public static final int COLUMN_COL = 0;
		
		/**
		 * Each row stores two values, the name and the TextStore, but only one column is reported;
		 * validateData reads the TextStore at index 1.
		 */
		public static final int TOTAL_COLS = 1;
		
		protected CMetadata m_Object;
		
		private final WANoteSelectionDialog dialog;
		
		// ============================================
		// NoteSelectionModel CONSTRUCTOR
		// ============================================
		public NoteSelectionModel (WANoteSelectionDialog dialog, CMetadata metadata) throws MdException	{
			this.dialog = dialog;
			
			m_metadata = null;
			m_cellChoices = new ArrayList();
			
			isColumnEditable = new boolean[] { false, true };
			
			modelPopulated = false;
			
			// Unlike the panel, this model keys its bundle by the nested model class.
			bundle = new WAdminResource(WANoteSelectionDialog.NoteSelectionModel.class);
			
			m_metadata = metadata;
			
			// just use a column name
			columnNames.add(bundle.getString("NoteSelectionModel.Column.txt"));
		}
		
		// populate the model
		public void setupModel()
		{
			// Stays empty on any call after the first, so a later call inserts no rows.
			List l = new Vector();
			try
			{
				if (!modelPopulated)
				{
					if (m_metadata != null)
					{
						// get the checkin repository
						String checkinRepID = Workspace.getWorkspace().getCheckinRepository().getFQID();
						String defRepFQID = Workspace.getWorkspace().getDefaultRepository().getFQID();

						// Selects only objects whose TextRole attribute equals Note.
						String xmlSelect = "<XMLSELECT Search=\"*[@TextRole='Note']\"/>";
						// get all notes
						l = MetadataUtil.getMetadataObjectsSubset(
							m_metadata.getObjectStore(),
							checkinRepID, 
							"TextStore", 
							392,
							xmlSelect);
						
						// When the two FQIDs are equal, the second query is skipped;
						// Objects.equals also treats two null ids as equal.
						if (!Objects.equals(defRepFQID, checkinRepID)) // if it is the same place, possible to return duplicates, so be careful.
						{
							new Vector();
							// get the notes in Default Repository in repository
							List  l2 = MetadataUtil.getMetadataObjectsSubset(
							m_metadata.getObjectStore(),
							defRepFQID, 
							"TextStore", 
							392,
							xmlSelect);
							// now check all the notes to make sure they aren't modified.
							for (int i = 0; i < l2.size(); i++)
							{
								TextStore textStore =(TextStore)l2.get(i);
								// A default-repository note is added only if its change state is
								// the empty string; any non-empty state excludes it.
								if (textStore.getChangeState().length() == 0)
									l.add(textStore);
							}
						}
					}
					modelPopulated = true;
				}

				// remove any selected objects.
				for (int i = l.size(); i > 0; i--)
				{
					// Walking from the last index down to 0 means that removing an element never
					// shifts the entries still to be visited.
					TextStore textStore =(TextStore)l.get(i-1);
					if (dialog.m_strIdsToRemove.indexOf(textStore.getFQID()) > -1)
						l.remove(textStore);
				}
				// all done.  finish off the model
				for (int i = 0; i < l.size(); i++)
				{
					TextStore textStore =(TextStore)l.get(i);
					// The note name becomes the visible cell, and the TextStore itself rides along
					// in the same row.
					insertRow(textStore.getName(), textStore);
				}
				
				// A single event covers rows 0 through data.size() - 1, which includes any rows
				// already present. The size check avoids firing with an end index of -1 when the
				// model is empty.
				if (data.size() > 0)
					fireTableRowsInserted(0, data.size() - 1);
			}
			catch (Exception e)
			{
				// Failures are printed and shown, and the model keeps any rows inserted before the
				// error.
				e.printStackTrace();
				// The error dialog has an empty title, and the model keeps any rows inserted
				// before the failure.
				JOptionPane.showMessageDialog(dialog, e.toString(), "", JOptionPane.ERROR_MESSAGE);
			}
		}
		
		// ============================================
		// GETCOLUMNCOUNT
		// ============================================
		public int getColumnCount()	{
			return TOTAL_COLS;
		}
			
		// ============================================
		// INSERTROW
		// ============================================
		public boolean insertRow(String colValue, TextStore modelObject) {
			// increase
			instanceCount++;

			// Row layout is [name, TextStore], matching the column indexes that validateData
			// reads.
			ArrayList row = new ArrayList();

			row.add(colValue); // assumes default type is string for COLUMN_COL
			row.add(modelObject);
			data.add(row);

			return true;
		}
	}
	
}
