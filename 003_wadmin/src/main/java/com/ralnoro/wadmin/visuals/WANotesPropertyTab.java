package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Property tab that stacks a notes pane over a documents pane for one metadata item. Only one
 * delete action is active at a time, following whichever pane last gained focus.
 */
public class WANotesPropertyTab extends WAPropertyTab {

	/**
	 * the metadata item whose notes and documents are edited.
	 */
	protected Root m_oMetadata;

	/**
	 * the currently active delete action
	 */
	protected WsAbstractAction m_actDelete;

	/**
	 * The notes panel.
	 */
	protected WANotesPane m_pnlNotes;
	protected WADocumentPane m_pnlDocuments;

	/**
	 * the base constructor for the class.
	 */
	public WANotesPropertyTab(CMetadata metadata) {
		// m_oMetadata must be assigned before initialize, because the panes are built from it.
		// initialize must run before layoutWidgets, which adds those panes.
		super();

		// save off the item whose notes and documents we want to see.
		m_oMetadata = (Root) metadata;

		// do our initialization
		initialize();

		// and do our layout
		layoutWidgets();
		
		setHelpProduct("shared");
		setHelpTopic("notestab");
	}

	
	public boolean validateData() {
		// Notes are validated first; if they fail, the documents pane is never validated.
		if(m_pnlNotes.validateData() == false) {
			return false;
		}
		return m_pnlDocuments.validateData();
		}
	public boolean doDataExchange(boolean bSave) throws MdException {
		try {
			// Both panes are exchanged in order, and && short-circuits: if the notes pane returns
			// false, the documents pane is not exchanged at all. The finally block still runs when
			// an exception escapes, so the changed flag and undo history are cleared on success,
			// on failure and on a throw.
			return m_pnlNotes.doDataExchange(bSave) && m_pnlDocuments.doDataExchange(bSave);
		} finally {
			// regardless of whether this is a save or a refresh, the data
			// is now in sync.
			setDataChanged(false);

			// make it so that our user has no straggling undo/redo ops.
			waum.discardAllEdits();
		}
	}

	public void saveSettingsAndCleanUp() {
		m_pnlNotes.saveSettingsAndCleanUp();
		m_pnlDocuments.saveSettingsAndCleanUp();
	}


	public void updateWorkspaceUIComponents(boolean bOnOff) {
		// be sure general updates are done
		super.updateWorkspaceUIComponents(bOnOff);

		// are we not initilized?
		if (m_actDelete == null) {
			// find delete object
			m_actDelete = m_pnlNotes.getDeleteAction();
		}

		// enable/disable it
		m_actDelete.setActive(bOnOff);
		
		// also, notify all our child panels
		m_pnlNotes.updateWorkspaceUIComponents(bOnOff);
		
		m_pnlDocuments.updateWorkspaceUIComponents(bOnOff);		
	}

	public void setEditable(boolean bEditable) {
		// notify all our children.
		super.setEditable(bEditable);
		m_pnlNotes.setEditable(bEditable);
		m_pnlDocuments.setEditable(bEditable);
	}

	/**
	 * initializes all child objects and variables for this view
	 */
	protected void initialize() {
		// create the notes and documents panels.
		m_pnlNotes = new WANotesPane(m_oMetadata);
		m_pnlDocuments = new WADocumentPane(m_oMetadata);

		// pass on important info to some of our children.
		m_pnlNotes.setWAUndoManager(getWAUndoManager());
		// Both panes record their edits in the undo manager returned by getWAUndoManager.
		m_pnlDocuments.setWAUndoManager(getWAUndoManager());

		// listen for changes to some of our children
		listenForDataChangesTo(m_pnlNotes);
		listenForDataChangesTo(m_pnlDocuments);
    
    //special listeners for changing which delete listener should be active

    m_pnlNotes.addNotesFocusListener(new NFListener(this));
    m_pnlDocuments.addDocFocusListener(new DFListener(this));

	}



	/**
	 * layoutWidgets positions the GUI components on the edit area.
	 */
	protected void layoutWidgets() {
		this.setLayout(new GridBagLayout());

		// and force a preferred size we should have
    m_pnlNotes.setPreferredSize(new Dimension(550,200));
    m_pnlDocuments.setPreferredSize(new Dimension(550,200));

		// setup notes panel
		this.add(m_pnlNotes, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
		// setup docs panel
		this.add(m_pnlDocuments, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

 // focus listeners that switch the active delete action when a panel gains focus
    static class NFListener extends FocusAdapter {
    	private final WANotesPropertyTab tab;
      NFListener(final WANotesPropertyTab wnPTab) { tab = wnPTab; }
      /**
       * The delete action of the pane that gained focus becomes the single active one. The
       * previous action is switched off first, and nothing happens when that pane's action is
       * already current.
       */
      public void focusGained(FocusEvent fe) {
        WsAbstractAction a = tab.m_pnlNotes.getDeleteAction();
        if(a != tab.m_actDelete) {
          if(tab.m_actDelete != null) {
            tab.m_actDelete.setActive(false);
          }
          tab.m_actDelete = a;
          tab.m_actDelete.setActive(true);
        }
      }
    }
    
    static class DFListener extends FocusAdapter {
    	private final WANotesPropertyTab tab;
      DFListener(final WANotesPropertyTab wnPTab) { tab = wnPTab; }
      public void focusGained(FocusEvent fe) {
        WsAbstractAction a = tab.m_pnlDocuments.getDeleteAction();
        if(a != tab.m_actDelete) {
          if(tab.m_actDelete != null) {
            tab.m_actDelete.setActive(false);
          }
          tab.m_actDelete = a;
          tab.m_actDelete.setActive(true);
        }
      }
    }
}
