/*
 * Shows and edits the description and the subset (where) text of the row selector attached to a
 * transformation step's first transformation. The constructor registers the tab as a listener on
 * the step, builds and lays out the widgets, and then wraps the step's store in a new object
 * store. Calling doDataExchange(false) reads the model into the text areas, creating a missing row
 * selector or text store as it goes, and keeps copies of what it showed. Calling
 * doDataExchange(true) writes back only the texts that differ from those copies, so a load must
 * happen before the first write. Both directions clear the changed flag and the undo history.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectListener;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStore;
import com.ralnoro.metadata.RowSelector;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.metadata.WorkTable;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceMenuSupport;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * This class handles the property panel for the SAS Extract transformation step
 */
public class SASExtractPropertyTab extends WAPropertyTab implements MdObjectListener {
	
	/**
	 * This will have the translations of used text
	 */
	private static WAdminResource bundle = new WAdminResource(SASExtractPropertyTab.class);

	/**
	 * The step being edited; this tab listens to it for modifications, and both the transformation
	 * list and the owning store come from it.
	 */
	protected TransformationStep	m_TS;
	protected AssociationList		m_vctTransforms;
	protected ClassifierMap			m_cmpRecordSelector;
	protected ClassifierMap			m_cmpLoader;
	protected Vector				m_vctRowSels;
	protected Vector				m_vctWTables;
	protected Vector				m_vctTargets;
	protected RowSelector			m_oRowSel;
	protected WorkTable				m_wrkRecordSelector;
	protected DataTable				m_ptblOdd;
	protected JLabel				m_lblTargets;
	protected JList					m_lstTargets;
	protected JScrollPane			m_scpTargets;
	protected JLabel				m_lblRowSelType;
	protected WAComboBox			m_cmbRowSelType;
	protected JLabel				m_lblDesc;
	protected JScrollPane			m_scpDesc;
	protected WATextArea			m_wtaDesc;
	protected JLabel				m_lblSubset;
	protected JScrollPane			m_scpSubset;
	protected WATextArea			m_wtaSubset;
	protected JButton				m_btnSubset;

	int				m_iTargetIndex		= -1;
	int				m_iPreviousIndex	= -1;
	int				m_rslIndexSave;

	TextStore		m_txsSubset;
	String			m_rslType;
	String			m_strSubsetSave, m_strDescSave;
	Frame			m_frame;
	String			m_strTitle		= bundle.getString("SASSplitterPropertyTab.DataLocation.Title.txt");
	
	/**
	 * The factory and the object store built from it receive any RowSelector or TextStore that
	 * doDataExchange has to create.
	 */
	MdObjectFactory mdof;
	MdStore owningStore;
	MdObjectStore os;

	/**
	 * Initialization of components and layout
	 */
	public SASExtractPropertyTab(TransformationStep ts) {
		super();

		m_TS = ts;
		m_TS.addMdObjectListener(this);
		initialize();
		layoutWidgets();
				
		mdof = MdObjectFactory.getInstance();
		owningStore = m_TS.getObjectStore();
		// The object store wraps the step's own store, so objects created during a load go through
		// the step's store.
		os = new MdObjectStore(owningStore, mdof);
	}


	protected void initialize() {

		// Starts with a single space, the same placeholder a load writes into a newly created
		// description.
		m_wtaDesc = new WATextArea(" ");
		m_wtaDesc.setToolTipText(bundle.getString("RowSelectionProperty.WATextArea.DescTooltip.txt"));
		m_wtaDesc.setLineWrap(true);
		m_wtaDesc.setWrapStyleWord(true);
		m_scpDesc = new JScrollPane(m_wtaDesc);
		m_lblDesc = new JLabel(bundle.getString("RowSelectionProperty.Label.Desc.txt"));
		m_lblDesc.setDisplayedMnemonic(bundle.getString("SASExtract.Label.Desc.mnem").charAt(0));
		m_lblDesc.setLabelFor(m_wtaDesc);
		listenForDataChangesTo(m_wtaDesc);
		// Text edits go through the inner listener into the tab's undo manager, and each data
		// exchange empties that manager again.
		m_wtaDesc.getDocument().addUndoableEditListener(new WAGUndoableEditListener());
		
		m_wtaSubset = new WATextArea();
		m_wtaSubset.setToolTipText(bundle.getString("RowSelectionProperty.WATextArea.SubsetTooltip.txt"));
		m_wtaSubset.setLineWrap(true);
		m_wtaSubset.setWrapStyleWord(true);
		m_scpSubset = new JScrollPane(m_wtaSubset);
		m_lblSubset = new JLabel(bundle.getString("WhereProperty.Label.Where.txt"));
		m_lblSubset.setDisplayedMnemonic(bundle.getString("SASExtract.Label.Where.mnem").charAt(0));
		m_lblSubset.setLabelFor(m_wtaSubset);
		listenForDataChangesTo(m_wtaSubset);
		m_wtaSubset.getDocument().addUndoableEditListener(new WAGUndoableEditListener());
		
		m_btnSubset = new JButton(bundle.getString("SASExtract.Button.Subset.txt"));
		m_btnSubset.setToolTipText(bundle.getString("RowSelectionProperty.Button.SubsetTooltip.txt"));
		m_btnSubset.setMnemonic(bundle.getString("SASExtract.Button.Subset.mnem").charAt(0));
	}


	protected void layoutWidgets() {
		
		setLayout(new GridBagLayout());
		// The two text areas each span two grid rows with weight 1.0, so they share the extra
		// height equally; the button sits alone in row 4 at the top right of its cell.
		add(m_lblDesc, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		add(m_scpDesc, new GridBagConstraints(1, 0, 1, 2, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 0), 0, 0));
		add(m_lblSubset, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
		add(m_scpSubset, new GridBagConstraints(1, 2, 1, 2, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 5, 5, 0), 0, 0));
		add(m_btnSubset, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
	}


	/**
	 * Does data validation. - overwrite
	 * 
	 * @return boolean - true if validation is successful.
	 */
	public boolean validateData() {

		return true;
	}


	/**
	 * Transfers data between class memebers and model depending on flag s_fill
	 * 
	 * @param s_fill - false for to view, true to populate data from view
	 * @return boolean if dataExchange culd be processed successfully
	 */
	public boolean doDataExchange(boolean s_fill) throws MdException {
		
		try {
			if (s_fill == false) {
				m_vctTransforms = m_TS.getTransformations();
				// Assumes the step has at least one transformation and that the first one is a
				// ClassifierMap; otherwise get or the cast throws.
				m_cmpRecordSelector = (ClassifierMap) m_vctTransforms.get(0);
				m_oRowSel = m_cmpRecordSelector.getAssociatedRowSelector();
				if (m_oRowSel == null) {
					String typeName = "RowSelector";
					String m_mdTypeName = "RowSelector";
					// The new object's last argument is the first eight characters of the
					// classifier map's FQID; substring throws if the FQID is shorter than eight.
					String db = m_cmpRecordSelector.getFQID().substring(0, 8);
					m_oRowSel = (RowSelector) MdObjectFactory.createComplexMetadataObject(os, typeName, m_mdTypeName, db);
					m_cmpRecordSelector.setAssociatedRowSelector(m_oRowSel);
				}
				// An existing text store is shown as it is; without one, a new store holding a
				// single space is created and attached, and the description is set to a space as
				// well.
				m_txsSubset = (TextStore) m_oRowSel.getSourceCode();
				if (m_txsSubset != null) {
					m_wtaSubset.setText(m_txsSubset.getStoredText());
				}
				else {
				    String typeName = "TextStore";
					String m_mdTypeName = "TextStore";
					String db = m_oRowSel.getFQID().substring(0, 8);
					m_txsSubset = (TextStore) MdObjectFactory.createComplexMetadataObject(os, typeName, m_mdTypeName, db);
					
				    m_txsSubset.setStoredText(" ");
				    m_oRowSel.setSourceCode(m_txsSubset);
				    m_wtaSubset.setText(" ");
				    m_oRowSel.setDesc(" ");
				}
				// These saved copies are what a later write compares against, so an unchanged
				// field never touches the model.
				m_strSubsetSave = m_wtaSubset.getText();
				
				m_strDescSave = m_oRowSel.getDesc();
				m_wtaDesc.setText(m_strDescSave);

				m_ptblOdd = (DataTable) m_cmpRecordSelector.getClassifierSources().get(0);
				m_wrkRecordSelector = (WorkTable) m_cmpRecordSelector.getClassifierTargets().get(0);
			}
			else {
				// compareTo returns non-zero for any textual difference, e.g. a single added
				// blank, which triggers a write; both saved strings must come from an earlier
				// load.
				if (m_strSubsetSave.compareTo(m_wtaSubset.getText()) != 0) {
					m_txsSubset.setStoredText(m_wtaSubset.getText());
				}
				if (m_strDescSave.compareTo(m_wtaDesc.getText()) != 0) {
					m_oRowSel.setDesc(m_wtaDesc.getText());
				}
			}
		}
		finally {
			// don't allow these commits to be undone
			setDataChanged(false);
			// Runs even when the exchange throws, so the panel is always left unmodified with an
			// empty undo history.
			waum.discardAllEdits();
		}

		return true;
	}


    /**
     * update the Workspace UI components whose state depends on the
     * contents of this panel.
     */
    public void updateWorkspaceUIComponents(boolean loseFocus) {

        WorkspaceMenuSupport.getWorkspaceMenuSupport();
    }

    /**
     * setEditable(). Enabling and disabling of components
     */
    public void setEditable(boolean edit) {

    	// Keeps the superclass's enabling in step with the two text areas and the subset button.
    	super.setEditable(edit);
    	m_wtaDesc.setEnabled(edit);
    	m_wtaSubset.setEnabled(edit);
    	m_btnSubset.setEnabled(edit);
    }


	/**
	 * This gets called to notify us that something has changed about the record.
	 * The tab is refreshed in response.
	 * 
	 * @param evt The event that signals the modification
	 */
	public void MdObjectModified(MdEvent evt) {
		
		try {
			// An MdException from the refresh is shown to the user as a reading error rather than
			// being passed on.
			refresh();
		}
		catch (MdException mde) {
			MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
		}			
	}

	/**
	 * Listens to the step again while the tab is shown
	 */
	public void addNotify() {

		super.addNotify();
		// Removing first leaves a single registration when the tab is shown again after being
		// registered in the constructor.
		m_TS.removeMdObjectListener(this);
		m_TS.addMdObjectListener(this);
	}

	/**
	 * Stops listening to the step once the tab leaves its window
	 */
	public void removeNotify() {

		m_TS.removeMdObjectListener(this);
		super.removeNotify();
	}

	/**
	 * Forwards document edits of the text areas to the tab's undo manager
	 */
	class WAGUndoableEditListener implements UndoableEditListener {

		public WAGUndoableEditListener() {
			super();
		}


		// forwards document edit events to the underlying undo manager
		public void undoableEditHappened(UndoableEditEvent e) {

			// Each document edit is added to the undo manager that doDataExchange discards after
			// every commit.
			getWAUndoManager().addEdit(e.getEdit());
		}
	}

}
