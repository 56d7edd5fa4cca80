package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Document;
import com.ralnoro.metadata.MdException;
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Lists Document objects to pick from, leaving out those whose FQID occurs in the given id string.
 * getSelections() holds the documents of the selected rows once validateData() has run.
 */
public class WADocumentSelectionDialog extends WAStandardDialog {

	static WAdminResource bundle = new WAdminResource(WANoteSelectionDialog.class);
	protected cDocumentSelectionPanel m_pnlDocs;
	protected Vector m_vAddedDocs;
	protected String m_strIdsToRemove;

	/////////////////////////////////////////////////////////
	//
	// Constructor
	//
	/////////////////////////////////////////////////////////
	public WADocumentSelectionDialog(CMetadata objMetadata, String m_strIdsToRemove) {
		super(Workspace.getWorkspace(), bundle.messageString("WADocumentSelectionDialog.Title.txt"), true);
		this.m_strIdsToRemove = m_strIdsToRemove;

		m_pnlDocs = new cDocumentSelectionPanel(this, objMetadata);
		setMainPanel(m_pnlDocs);
		m_vAddedDocs = new Vector();

		setHelpProduct("shared");
		setHelpTopic("sel_doc");
	}

	/////////////////////////////////////////////////////////
	//
	// Returns the vector with selected metadata objects to
	// be added/updated.
	//
	/////////////////////////////////////////////////////////
	public Vector getSelections() {
		// Empty until validateData() runs. Nothing clears it, so each validation appends the
		// current selection again.
		return m_vAddedDocs;
	}

	/////////////////////////////////////////////////////////
	//
	// This method handles turns the edit mode on/off for
	// the dialog and for *all* the dialog button handlers.
	//
	/////////////////////////////////////////////////////////
	public void setEditable(boolean editable) {
		super.setEditable(editable);
	}

	/////////////////////////////////////////////////////////
	//
	// Called when the dialog is cancelled.
	//
	/////////////////////////////////////////////////////////
	public boolean onCancel() {
		if(super.onCancel()) {
			return true;
		}
		else {
			return false;
		}
	}

   static class cDocumentSelectionPanel extends WAPanel {

		private WAdminResource bundle;
		protected WATable m_table;
		protected CMetadata m_metadata;
		protected DocumentSelectionModel m_tableModel;
	    protected JScrollPane m_tableScrollPane;
	    final int SCROLL_PANE_WIDTH=265;
	    final int SCROLL_PANE_HEIGHT=315;
	    protected JLabel tempLabel;
		private final WADocumentSelectionDialog dialog;

		/////////////////////////////////////////////////////////
		//
		// Constructor
		//
		/////////////////////////////////////////////////////////
		public cDocumentSelectionPanel(WADocumentSelectionDialog dialog, CMetadata objMetadata) {
			this.dialog = dialog;
			bundle = new WAdminResource(WANoteSelectionDialog.class);

			m_metadata = objMetadata;

			initialize();
			layoutWidgets();
		}

		/////////////////////////////////////////////////////////
		//
		// Initializes class resources.
		//
		/////////////////////////////////////////////////////////
		public void initialize() {
			try {
		    	m_tableModel = new DocumentSelectionModel(dialog, m_metadata);
		    	
			    m_table = new WATable( m_tableModel );
			    m_table.setEditable(false);
			    m_table.setAutoResizeMode(WATable.AUTO_RESIZE_NEXT_COLUMN);
			    
			    Border defaultBorder  = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
	
			    // Create a scroll pane and put the table in it.
		    	m_tableScrollPane = new JScrollPane();
			    m_tableScrollPane.getViewport().setView(m_table);		    	
				m_tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			    m_tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			    m_tableScrollPane.setBorder(defaultBorder);
			    m_tableScrollPane.setPreferredSize(new Dimension(SCROLL_PANE_WIDTH, SCROLL_PANE_HEIGHT));
			    m_tableScrollPane.setToolTipText(bundle.getString("WADocumentSelectionDialog.TableToolTip.txt"));
			    m_table.setToolTipText(bundle.getString("WADocumentSelectionDialog.TableToolTip.txt"));
			    m_table.setShowGrid(false);
			} catch(Exception ex) {
				JOptionPane.showMessageDialog(this, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
			}
		}

		/////////////////////////////////////////////////////////
		//
		// Lays out the layout with control.
		//
		/////////////////////////////////////////////////////////
		protected void layoutWidgets() {

			setLayout(new GridBagLayout());
			add(m_tableScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 10), 0, 0));

		}

		/////////////////////////////////////////////////////////
		//
		// Sets the edit mode.
		//
		/////////////////////////////////////////////////////////
		public void setEditable(boolean isEditable) {
			// The argument is ignored: this table is for selection only and is never editable.
			super.setEditable(false);
			m_table.setEditable(false);
		}

		/////////////////////////////////////////////////////////
		//
		// Transfer the data between controls and model.
		//
		/////////////////////////////////////////////////////////
		public boolean doDataExchange(boolean editing) throws MdException {
			// Rows are loaded and sorted by the name column only on the load pass; the save pass
			// changes nothing.
			if(!editing) {
				m_tableModel.setupModel();
				m_table.enableSorting(true);
				m_table.sort(DocumentSelectionModel.COLUMN_COL,true);

			}

			return true;
		}
		
		/**
		 * Always false, so this dialog never reports pending edits.
		 */
		public boolean hasDataChanged() {
			return false;
		}		

		/////////////////////////////////////////////////////////
		//
		// Adds the documents of all selected rows to the
		// dialog's list of selected documents.
		//
		/////////////////////////////////////////////////////////
		public boolean validateData() {	
		    int[] rows = m_table.getSelectedRows();
			
		    for(int i =0 ; i < m_table.getSelectedRowCount(); i++)
		    {
		    	// Column index 1 holds the Document itself beside its name in column 0.
		    	Document doc = (Document)m_tableModel.getValueAt(rows[i],DocumentSelectionModel.TOTAL_COLS);
				dialog.m_vAddedDocs.add(doc);
		    }
			return true;
		}
		
	} 
   

   
   /**
    * Each row holds two values: the name at index 0 and the Document at index 1. getColumnCount()
    * returns 1, so only the name is shown.
    */
   public static class DocumentSelectionModel extends WATableModel
   {
		// keep the data
		protected CMetadata m_metadata;
		protected ArrayList m_cellChoices;// initial list of choices of the cell
		protected boolean[] isColumnEditable;
		private boolean modelPopulated;
		private WAdminResource bundle;
		private final WADocumentSelectionDialog dialog;
		public static final int COLUMN_COL = 0;
		public static final int TOTAL_COLS = 1;
		protected CMetadata m_Object;


		/////////////////////////////////////////////////////////
		//
		// Creates a new DocumentSelectionModel, storing the
		// reference to the metadata object.
		//
		/////////////////////////////////////////////////////////
		public DocumentSelectionModel(WADocumentSelectionDialog dialog, CMetadata objMetadata) throws MdException
		{
			this.dialog = dialog;
			this.m_metadata = null; // Metadata server object
			m_cellChoices = new ArrayList();
			isColumnEditable = new boolean[] { false, true };
			modelPopulated = false;
			bundle = new WAdminResource(DocumentSelectionModel.class);
            // Get and store the reference to the metadata object.
			m_metadata = objMetadata;
			columnNames.add(bundle.getString("DocumentSelectionModel.Column.txt"));
					
		}


		//////////////////////////////////////////////////////////
		//
		// populate model if not already done previously
		// remove any already chosen documents
		//
		/////////////////////////////////////////////////////////
		public void setupModel()
		{
			// Only the first call fetches documents. Later calls start from this empty list, so
			// they add no rows.
			List noteList = new Vector();
			try
		    {
				if (!modelPopulated) {
					if (m_metadata != null)
					{
						String strfqidCheckout = Workspace.getWorkspace().getCheckinRepository().getFQID();
						String strfqidReps = Workspace.getWorkspace().getDefaultRepository().getFQID();

						String objectType = "Document";
						int searchflag =  0x108;
						 
						// 0x108 already has the 0x100 bit set, so searchflag stays 0x108.
						searchflag = searchflag | 0x100;
		                //
						// get the list of candidate documents to be considered
		                //
						noteList = com.ralnoro.metadata.MetadataUtil.getMetadataObjectsSubset(m_metadata.getObjectStore(),strfqidCheckout,objectType,searchflag,"");
						// The second query runs only when the two repository ids differ.
						if(!strfqidReps.equals(strfqidCheckout))
						{
							List repsList = new Vector();
							// not in same repository, so add only the unchanged documents of the default repository
							repsList = com.ralnoro.metadata.MetadataUtil.getMetadataObjectsSubset(m_metadata.getObjectStore(),strfqidReps,objectType,searchflag | 0x80,"");
							for(int z = 0; z < repsList.size(); z++)
							{
								Document document = (Document)repsList.get(z);
								String strChangeState = document.getChangeState();
								if (strChangeState.length() == 0)
									noteList.add(document);
							}			
						}
					}
					modelPopulated = true;
				}
				//the candidate list is adjusted so that the values are not reflected back as new candidates
				for(int xx = noteList.size(); xx > 0; xx--)
				{
			    	Document mdo = (Document)noteList.get(xx-1);
					
			    	String strFQID = mdo.getFQID();
			    	int nFound = dialog.m_strIdsToRemove.indexOf(strFQID);
			    	if(nFound > -1)
			    	{
						noteList.remove(mdo);
					}					
				}//for loop
                
				 // move the filtered set into the table
				 for (int ii = 0; ii < noteList.size(); ii++) {
				 	Document mdo = (Document)noteList.get(ii);
					 insertRow(mdo.getName(),mdo);
				 }
			   if(data.size() > 0)
			   {	
			  		// One event covers every row from 0. With 3 documents it reports rows 0 to 2.
			  		fireTableRowsInserted( 0, data.size() - 1 );
			  	}
		        
		    }
			catch (Exception e)
			{
				// Something happened when getting document objects to the list
				e.printStackTrace();
				JOptionPane.showMessageDialog(dialog, e.toString(), "", JOptionPane.ERROR_MESSAGE);
			}
		}

   		/////////////////////////////////////////////////////////////
		//
		// returns the number of columns in this table model; used to
		// cycle through when asking for individual column values.
		//
		/////////////////////////////////////////////////////////////
		public int getColumnCount()
		{
			return 1;
		}

   		/////////////////////////////////////////////////////////////
		//
		// Appends a row holding the document name and the document.
		//
		/////////////////////////////////////////////////////////////
		public boolean insertRow(String notename, Document note)
		{
			instanceCount++;
			ArrayList rowData = new ArrayList();
			rowData.add(notename);
			rowData.add(note);
			data.add(rowData);

			return true;
		}
   } // end of DocumentSelectionModel class
}
